/*
 * Holds version update details and flattens them into a string map.
 */
package com.s.core.response;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新信息
 */
public final class UpdateInfo extends BaseResponse {
    public int versionCode;
    public String versionName;
    public String content;
    public String url;
    public boolean forceUpdate;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("versionCode", "" + versionCode);
        map.put("versionName", versionName);
        map.put("content", content);
        map.put("url", url);
        // The flag is written as "1" or "0" under the key isForce, not forceUpdate.
        map.put("isForce", forceUpdate ? "1" : "0");
        return map;
    }
}
