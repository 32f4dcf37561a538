/*
 * Stand-in for the SDK's account and payment server (a game's server, not rebuilt here): a plain
 * JDK HttpServer on 127.0.0.1 that the tests and the example start and stop in-process. It checks
 * each request's stoken and answers it from the request and a small JSON rules file read at start
 * (see example/rules.json). An order counts as paid only after markPaid, the channel's payment notice.
 * Paths that do not end with the platform key, other than downloads, get 404.
 */
package com.s.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServerStub {
    /** The rules read at start; a caller may change them while the server runs. */
    public final JSONObject rules;

    private final HttpServer server;
    private final String address;
    private final List<SimpleEntry<String, Map<String, String>>> received = new CopyOnWriteArrayList<>();
    // HttpServer's default executor answers one request at a time on its own thread.
    private final Map<String, String> uids = new HashMap<>();
    private final Set<String> activated = new HashSet<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private int lastOrder;

    public SdkServerStub(int port, String rulesFile) throws IOException, JSONException {
        rules = new JSONObject(new String(Files.readAllBytes(Paths.get(rulesFile)), StandardCharsets.UTF_8));
        address = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The channel's payment notice for an order. */
    public void markPaid(String orderNo) {
        paid.add(orderNo);
    }

    /** Parameters of each request received for an action ("pay" for the pay check), in order. */
    public List<Map<String, String>> received(String action) {
        List<Map<String, String>> list = new ArrayList<>();
        for (SimpleEntry<String, Map<String, String>> request : received) {
            if (request.getKey().equals(action)) list.add(request.getValue());
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String appKey = rules.optString("app_key"), pkey = rules.optString("pkey");
        byte[] body;
        int status = 200;
        if (path.startsWith("/download/")) {
            body = ("apk " + path).getBytes(StandardCharsets.UTF_8);
        } else if (!path.endsWith(pkey)) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String action = path.contains("/pay/") ? "pay"
                    : path.startsWith("/" + appKey) ? path.substring(1 + appKey.length(), path.length() - pkey.length()) : path;
            received.add(new SimpleEntry<>(action, params));
            try {
                body = (signed(params, appKey) ? answer(action, params)
                        : result(40001, "签名错误")).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                body = ("{\"errno\":500,\"errmsg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** stoken = md5(sorted "key=value" pairs joined by "&", values percent-decoded, + md5(appKey + stime)). */
    private static boolean signed(Map<String, String> params, String appKey) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String stoken = sorted.remove("stoken");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            if (query.length() > 0) query.append('&');
            String value = param.getValue();
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not percent-encoded: signed as it is
            }
            query.append(param.getKey()).append('=').append(value);
        }
        return md5(query + md5(appKey + sorted.get("stime"))).equals(stoken);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    private JSONObject answer(String action, Map<String, String> params) throws JSONException {
        switch (action) {
            case "login":
                return login(params);
            case "activate":
                String code = params.get("cardno");
                if (!listed("codes", code) || !usedCodes.add(code)) {
                    return result(1, "激活码无效");
                }
                activated.add(params.get("puid"));
                return result(0, "");
            case "order":
                if (rules.optInt("pay_closed") == 1) return result(30010, "充值暂未开放").put("title", "充值关闭");
                JSONObject sdk = new JSONObject().put("use_web_pay", rules.optInt("use_web_pay"))
                        .put("web_pay_url", rules.optString("web_pay_url"));
                return result(0, "").put("data", new JSONObject().put("orderno", "o" + ++lastOrder)
                        .put("sid", UUID.randomUUID().toString()).put("sdk", sdk));
            case "pay":
                return paid.contains(params.get("orderno")) ? result(0, "") : result(1, "未支付");
            default:
                return result(0, "");
        }
    }

    private boolean listed(String rule, String value) {
        JSONArray list = rules.optJSONArray(rule);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(value)) return true;
        }
        return false;
    }

    private JSONObject login(Map<String, String> params) throws JSONException {
        String uin = params.get("uin");
        if (listed("restricted", uin)) {
            return result(30001, "账号已被限制登录").put("title", "登录限制");
        }
        if (listed("expired", uin)) {
            return result(30000, "token expired");
        }
        String channelUser = params.get("channelid") + "/" + uin;
        if (!uids.containsKey(channelUser)) uids.put(channelUser, "" + (100000 + uids.size() + 1));
        String uid = uids.get(channelUser);
        JSONObject data = new JSONObject().put("uid", uid).put("puid", "p" + uid).put("pfid", 1)
                .put("token", UUID.randomUUID().toString()).put("anti_addiction", rules.optInt("anti_addiction"));
        if (rules.optInt("activation") == 1 && !activated.contains("p" + uid)) {
            data.put("activate", new JSONObject().put("status", 1).put("title", "账号激活")
                    .put("message", "请输入激活码").put("ok_btn_text", "激活").put("cancel_btn_text", "取消")
                    .put("url", address + "activate"));
        }
        JSONObject latest = rules.getJSONObject("latest");
        if (Integer.parseInt(params.get("vcode")) < latest.getInt("vcode")) {
            JSONObject update = result(30002, "有新版本|" + latest.getString("vname")).put("title", "版本更新");
            for (String key : new String[] {"vcode", "vname", "updateurl", "isforce", "is_update_by_self", "open_type"}) {
                update.put(key, latest.get(key));
            }
            return update.put("data", data);
        }
        return result(0, "").put("data", data);
    }
}
