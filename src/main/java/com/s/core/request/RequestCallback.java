/*
 * Receives an HttpRequest's outcome: the body text, or a status code and message.
 */
package com.s.core.request;

/**
 * 网络请求回调接口
 */
public interface RequestCallback {

    void onFailure(int code,String message);

    void onSuccess(String data);

}
