/*
 * Stand-in for the channel SDK's init listener (see SFOnlineHelper).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
    /** type is "success" or "fail". */
    void onResponse(String type, String message);
}
