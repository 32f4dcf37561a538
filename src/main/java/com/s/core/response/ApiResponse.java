/*
 * Parses a JSON server reply with errno, errmsg and optional data fields into public fields.
 * success means errno is 0.
 */
package com.s.core.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    /**
     * 错误码
     */
    public int errno;

    /**
     * 错误信息
     */
    public String errmsg;

    /**
     * 请求成功状态
     */
    public boolean success;

    /**
     * 请求成功时返回
     */
    public JSONObject data;

    public JSONObject root;

    protected final int resultType = 0;

    public ApiResponse(final String jsonString) {
        // These defaults stay when the body isn't valid JSON, so such a reply reads as failed with
        // "Parse error".
        errno = -1;
        errmsg = "Parse error";
        try {
            root = new JSONObject(jsonString);
            if (null != root) {
                errno = root.optInt("errno", -1);
                // errmsg is null when the reply has none, and a missing errno becomes -1, which
                // counts as failure.
                errmsg = root.optString("errmsg", null);

                if (root.has("data")) {
                    // If data is present but not an object, this throws and leaves data null,
                    // while errno, already read, still decides success.
                    data = root.getJSONObject("data");
                }
            }
        } catch (JSONException e) {

        }
        success = errno == 0;
    }
}
