/*
 * Wraps one asynchronous HTTP call made with AsyncHttpClient. The fields are filled by a
 * constructor or by the caller, and execute sends the request and routes the outcome to the
 * RequestCallback as either a string body or a status code and message. cancel or dispose stops a
 * request still in flight through the stored RequestHandle.
 */
package com.s.core.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.common.Logger;

import java.util.Map;

import org.apache.http.Header;

/**
 * HTTP请求封装类
 */
public class HttpRequest {

    /**
     * 1 sends GET and 2 sends POST; execute sends nothing for any other value.
     */
    public int method;

    public String url;

    public Map<String, String> params;

    public RequestCallback callback;

    /**
     * Reused when already set, as RequestFactory does with its shared client; otherwise execute
     * creates one.
     */
    public AsyncHttpClient client;

    public RequestHandle handle;

    public HttpRequest() {
        super();
    }

    public HttpRequest(int method, String url, Map<String, String> params, RequestCallback callback) {
        super();
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    /**
     * 执行请求
     */
    public void execute() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        // The 30-second timeout is set on the client itself, so a shared client carries it for
        // every request it sends.
        client.setTimeout(30000);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.debug(String
                    .format(
                        "onSuccess----url:%s  \nstatusCode:%d  \nresponse:%s",
                        url,
                        statusCode,
                        (responseBody != null ? new String(responseBody) : "")));
                if (callback != null) {
                    // The body is decoded with the platform default charset, and a null body
                    // reaches the callback as null.
                    callback.onSuccess(responseBody != null ? new String(responseBody) : null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Logger.error(String
                    .format(
                        "onFailure----url:%s  \nstatusCode:%d  \nerrorResponse:%s  \ne:%s",
                        url,
                        statusCode,
                        (errorResponse != null ? new String(errorResponse) : "")
                        , (e != null ? e.toString() : "")));
                if (callback != null) {
                    callback.onFailure(statusCode, e.getMessage());// 网络异常
                }
            }
        };
        RequestParams params = new RequestParams(this.params);
        switch (method) {
            case 1:
                handle = client.get(url, params, asyncHttpResponseHandler);
                break;
            case 2:
                handle = client.post(url, params, asyncHttpResponseHandler);
                break;
        }
    }
    
    public void dispose(){
        cancel();
        // Dropping the callback makes a late response skip it, since both handlers check the
        // callback for null.
        callback = null;
    }
    
    public boolean cancel(){
        boolean result = false;
        if (handle != null && !handle.isFinished()) {
            handle.cancel(true); // true 代表会中断请求
            // Returns true only when a started, unfinished request reports itself cancelled; a
            // request never sent or already finished gives false.
            result = handle.isCancelled();
        }
        return result;
    }

}
