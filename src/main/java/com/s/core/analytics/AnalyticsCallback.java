/*
 * One-method callback that receives the server's ApiResponse for a reported event.
 */
package com.s.core.analytics;

import com.s.core.response.ApiResponse;

/**
 * 事件上报成功回调
 */
public interface AnalyticsCallback {

    void onResult(ApiResponse response);
}
