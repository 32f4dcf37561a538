/*
 * Sends a named analytics event with string parameters through RequestFactory and parses the reply
 * as an ApiResponse. report is reportWithCallback with no callback. The callback runs only when
 * the reply parses with errno 0. A nonzero errno and a transport failure are both only logged, so
 * a caller waiting on the callback hears nothing in those cases.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.common.Logger;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;
import com.s.core.response.ApiResponse;

import java.util.Map;

public final class Analytics {

    public static void report(final Context context, final String eventName, Map<String, String> params) {
        // With a null callback, a successful reply is logged and nothing else runs.
        reportWithCallback(context, eventName, params, null);
    }

    public static void reportWithCallback(final Context context, final String eventName, Map<String, String> params, final AnalyticsCallback callback) {
        RequestFactory.request(
                context,
                2,
                eventName,
                params,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        ApiResponse apiResponse = new ApiResponse(response);
                        // success is true only for errno 0, so a reply with no errno or an
                        // unparsable body lands in the error log along with errmsg.
                        if (apiResponse.success) {
                            Logger.info("Analytics " + eventName + " \u63d0\u4ea4\u6210\u529f");
                            if (null != callback) {
                                callback.onResult(apiResponse);
                            }
                        } else {
                            Logger.error("Analytics " + eventName + " \u63d0\u4ea4\u5931\u8d25\uff0cerror is " + apiResponse.errmsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // The error code from the transport layer is dropped; only its message is
                        // logged.
                        Logger.error("Analytics " + eventName + " \u63d0\u4ea4\u5931\u8d25\uff0cerror is " + errorMessage);
                    }
                }
        );
    }
}
