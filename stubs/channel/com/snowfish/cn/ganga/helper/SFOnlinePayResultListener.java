/*
 * Stand-in for the channel SDK's pay listener (see SFOnlineHelper).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onFailed(String message);

    void onSuccess(String message);

    void onOderNo(String orderNo);
}
