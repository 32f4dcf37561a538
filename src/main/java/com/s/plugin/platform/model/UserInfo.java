/*
 * Holds the logged-in user that InitResult fills from the init response, and flattens it to a
 * string map.
 */
package com.s.plugin.platform.model;

import com.s.core.response.BaseResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class UserInfo extends BaseResponse {
    public String userId;
    public String platformUserId;
    public int platformId;
    public String token;
    public int appId;
    public JSONObject extend;

    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("platformUserId", platformUserId);
        params.put("token", token);
        // Numbers go out as decimal text; extend becomes JSON text, or a null entry when no custom
        // object was sent.
        params.put("platformId", String.valueOf(platformId));
        params.put("appId", String.valueOf(appId));
        params.put("extend", null == extend ? null : extend.toString());
        return params;
    }
}
