/*
 * An HttpRequest loaded from RequestCache, carrying its stored row id and its failure count.
 */
package com.s.core.request;

public class CachedRequest extends HttpRequest {
    public String requestId;// 请求ID
    public int retryCount;

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
