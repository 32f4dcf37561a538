/*
 * Builds, signs and sends SDK HTTP requests on one shared AsyncHttpClient. request and
 * buildPlatformRequest compose the full URL from the configured server URL, the game's app key,
 * the given path and the platform plugin's key. They then call buildRequest, which optionally adds
 * app, platform, SDK and device fields, stamps stime, computes stoken over the sorted fields and
 * starts the request before returning it. buildPlatformRequest, and buildRequest when adding
 * device fields, throw a RuntimeException when no PlatformPlugin is registered.
 */
package com.s.core.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.s.core.common.Logger;
import com.s.core.common.ParamMap;
import com.s.core.common.SdkConfig;
import com.s.core.common.SdkInfo;
import com.s.core.common.Signer;
import com.s.core.system.AppInfo;
import com.s.core.system.DeviceInfo;
import com.sdk.core.plugin.PluginManager;
import com.sdk.core.plugin.platform.PlatformPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求工厂类
 */
public final class RequestFactory {

    /**
     * Shared by every request built here, so the 30-second timeout set in HttpRequest.execute
     * applies to this one client.
     */
    private static AsyncHttpClient client;

    static {
        client = new AsyncHttpClient();
    }

    public static HttpRequest request(Context context, int method, String url, Map<String, String> params,
                                      RequestCallback callback) {
        // Always adds the device fields; callers that must skip them call buildPlatformRequest
        // directly.
        return buildPlatformRequest(context, method, url, params, callback, true);
    }

    /**
     * 创建网络请求
     * 
     * @param method HTTP方法 GET/POST
     * @param url 请求链接
     * @param data 请求参数
     * @param callback 回调接口
     * @return 请求对象
     */
    public static HttpRequest buildRequest(Context context, int method, String url, Map<String, String> data,
                                           RequestCallback callback, boolean addDeviceInfo) {

        // A copy, so that a map sent again (a login retried) carries no stime or stoken of before.
        ParamMap<String, String> params = new ParamMap<String, String>(data == null ? null : new HashMap<String, String>(data));
        // When false, the request carries only the caller's fields plus stime and stoken.
        if (addDeviceInfo) {
            // 应用信息
            AppInfo appInfo = new AppInfo(context);
            params.put("vcode", "" + appInfo.getVersionCode());
            params.put("vname", appInfo.getVersionName());
            params.put("app_identifier", appInfo.getPackageName());
            params.put("app_name", appInfo.getAppName());
            params.put("chid", appInfo.getChannel());

            // 平台信息
            PlatformPlugin platformPlugin = (PlatformPlugin) PluginManager.getInstance().findPluginByType(
                    PlatformPlugin.class);
            if (platformPlugin == null) {
                throw new RuntimeException("获取平台实例为空");
            }
            params.put("", platformPlugin.getPlatformSDKVersion());
            // SDK信息
            params.put("", SdkInfo.getSDKVersion());
            params.put("os_platform", SdkInfo.getPlatform());

            // 设备信息
            DeviceInfo deviceInfo = new DeviceInfo(context);
            params.put("udid", deviceInfo.getDeviceId());
            params.put("imei", deviceInfo.getDeviceId());
            params.put("mac", deviceInfo.getMacAddress());
            params.put("device", android.os.Build.MODEL);
            params.put("os_platform", SdkInfo.getPlatform());
            params.put("os_vname", android.os.Build.VERSION.RELEASE);
            params.put("os_vcode", "" + android.os.Build.VERSION.SDK_INT);
            params.put("resolution", deviceInfo.getScreenSize("*"));
            params.put("net_env", deviceInfo.getNetworkType());
            params.put("net_market", deviceInfo.getSubscriberId());
            params.put("", deviceInfo.getIpAddress());
            params.put("os_brand", android.os.Build.BRAND);
            params.put("android_id", deviceInfo.getAndroidId());
            // SDK配置信息
            params.put("debug", SdkConfig.getInstance().isDebug() ? "1" : "0");
            // The platform plugin's extra fields are added right after this, so they override any
            // same-named field set above.
            params.put("lang", SdkConfig.getInstance().getLanguage());
            // 额外固定信息
            params.putAll(platformPlugin.getExtraInfo());
        }
        // 请求安全验证信息
        String stime = "" + System.currentTimeMillis();
        params.put("stime", stime);
        // The signature input is the sorted copy of every field including stime, taken before
        // stoken is added, so the token is not part of its own input.
        ParamMap<String, String> signParams = new ParamMap<String, String>(params.getSortedMap());
        // stoken is sign(sorted query string followed by sign(appKey + stime)); any change to a
        // field or to stime after this line leaves the token stale.
        params.put("stoken", Signer.sign(signParams.toQueryString()
            + Signer.sign(SdkConfig.getInstance().getGameInfo().appKey + stime)));
        // Logs POST for every method other than 1.
        Logger.debug((1 == method ? "GET:" : "POST:") + url + "?" + params.toQueryString());
        HttpRequest request = new HttpRequest(method, url, params.getMap(), callback);
        request.client = client;
        // Sent before returning, so the caller gets a running request it can cancel or dispose.
        request.execute();
        return request;
    }

    /**
     * 发送SDK访问协议
     */
    public static HttpRequest buildPlatformRequest(Context context, int method, String url,
                                                   Map<String, String> params, RequestCallback callback, boolean addDeviceInfo) {
        PlatformPlugin platformPlugin = (PlatformPlugin) PluginManager.getInstance().findPluginByType(
                PlatformPlugin.class);
        if (platformPlugin == null) {
            throw new RuntimeException("获取平台实例为空");
        }
        // The URL is plain concatenation with no separators: server URL, app key, the given url,
        // then the platform key.
        return buildRequest(context, method,
            SdkConfig.getInstance().getServerUrl() + SdkConfig.getInstance().getGameInfo().appKey
                + "" + url + "" + platformPlugin.getPlatformKey(), params, callback, addDeviceInfo);
    }
}
