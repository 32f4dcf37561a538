/*
 * Stand-in for the channel SDK's login listener (see SFOnlineHelper).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object data);

    void onLoginFailed(String message, Object data);

    void onLogout(Object data);
}
