/*
 * Parses the order-creation response: title is always read, the rest only when errno is 0 and data
 * exists. orderno and sid share one try block, so a missing orderno leaves both null. The optional
 * "sdk" object supplies the pay code and web-pay settings, with optString giving empty strings for
 * absent keys.
 */
package com.s.plugin.platform.model;

import com.s.core.response.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderResult extends ApiResponse {
    public String title;
    public String orderId;
    public String sessionId;
    public JSONObject sdkInfo;
    public String payCode;
    public boolean useWebPay;
    public String webPayUrl;

    public OrderResult(String jsonString) {
        super(jsonString);
        title = root.optString("title");
        if (0 != errno || null == data) return;

        try {
            orderId = data.getString("orderno");
            sessionId = data.getString("sid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data.has("sdk")) {
            sdkInfo = data.optJSONObject("sdk");
            payCode = sdkInfo.optString("code");
            webPayUrl = sdkInfo.optString("web_pay_url");
            // Web pay is chosen only when use_web_pay is 1; a missing flag counts as 0.
            useWebPay = 1 == sdkInfo.optInt("use_web_pay", 0) && null != webPayUrl;
        }
    }
}
