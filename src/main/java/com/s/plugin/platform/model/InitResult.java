/*
 * Parses the initialization response, using the root, errno, errmsg and data fields set up by
 * ApiResponse. Only errno 0 or 30002 go on to read the login user, SDK settings and activation
 * prompt from data; update details from root are read only for 30002. Each group is parsed in its
 * own try block, so one malformed group leaves just its own field null and the rest still filled.
 */
package com.s.plugin.platform.model;

import com.s.core.response.ApiResponse;
import com.s.core.response.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitResult extends ApiResponse {
    public final class ActivateInfo {
        public final int cancelKind = 0;
        public final int okKind = 1;

        /**
         * Filled from the "activate" object; status, title, message and url are required, and both
         * button texts default to empty strings.
         */
        public int status;
        public String title;
        public String message;
        public String okText;
        public String cancelText;
        public String url;
    }

    public int antiAddiction;
    public UserInfo userInfo;
    public JSONObject sdkInfo;
    public ActivateInfo activate;
    public boolean isUpdateBySelf;
    public UpdateInfo updateInfo;
    public int openType;
    public String title;

    public InitResult(String jsonString) {
        super(jsonString);
        // Read before the errno check, so every response has a title; optString gives an empty
        // string when the key is absent.
        title = root.optString("title");
        if (0 != errno && 30002 != errno) return;

        if (null != data) {
            // Missing anti_addiction means 0.
            antiAddiction = data.optInt("anti_addiction", 0);
            try {
                // uid, puid, pfid and token are required; if any is missing the exception skips
                // the assignment below and userInfo stays null, while appid falls back to 0 and
                // custom to null.
                UserInfo userInfo = new UserInfo();
                userInfo.userId = data.getString("uid");
                userInfo.platformUserId = data.getString("puid");
                userInfo.platformId = data.getInt("pfid");
                userInfo.token = data.getString("token");
                userInfo.appId = data.optInt("appid", 0);
                userInfo.extend = data.optJSONObject("custom");
                this.userInfo = userInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optJSONObject yields null when "sdk" is present but not an object.
            if (data.has("sdk")) sdkInfo = data.optJSONObject("sdk");
            JSONObject activateJson = data.optJSONObject("activate");
            if (null != activateJson) {
                try {
                    ActivateInfo activateInfo = new ActivateInfo();
                    activateInfo.status = activateJson.getInt("status");
                    activateInfo.title = activateJson.getString("title");
                    activateInfo.message = activateJson.getString("message");
                    activateInfo.okText = activateJson.optString("ok_btn_text");
                    activateInfo.cancelText = activateJson.optString("cancel_btn_text");
                    activateInfo.url = activateJson.getString("url");
                    activate = activateInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 30002: a newer version is available
        if (30002 == errno) {
            try {
                // These keys are read from root, not data; is_update_by_self and isforce count as
                // true only when exactly 1.
                isUpdateBySelf = root.getInt("is_update_by_self") == 1;
                openType = root.getInt("open_type");
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.versionCode = root.getInt("vcode");
                updateInfo.versionName = root.getString("vname");
                // Pipe separators in the message become line breaks, so "a|b" shows as two lines.
                updateInfo.content = errmsg.replace("|", "\n");
                updateInfo.url = root.getString("updateurl");
                updateInfo.forceUpdate = root.getInt("isforce") == 1;
                this.updateInfo = updateInfo;
            } catch (JSONException e) {
                // A missing key stops here with updateInfo null, but flags already read, such as
                // isUpdateBySelf and openType, keep their values.
                e.printStackTrace();
            }
        }
    }
}
