/*
 * Stand-in for the channel SDK's exit listener (see SFOnlineHelper).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
    /** The channel has no exit screen: the game shows its own. */
    void onNoExiterProvide();

    /** The channel's exit screen closed; sure is true when the player confirmed. */
    void onSDKExit(boolean sure);
}
