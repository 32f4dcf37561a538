/*
 * Shared integer codes for action results passed back to the game, anti-addiction states and hover
 * button positions.
 */
package com.sdk.core.plugin.platform;

public interface SIPlatformFinal {
    /**
     * Action codes run from 1 to 14, and the success and failure codes of one action are adjacent,
     * e.g. init is 1 and 2, pay is 7 and 8.
     */
    int ACTION_INIT_SUCCESS = 1;                        // 初始化成功
    int ACTION_INIT_FAILURE = 2;                        // 初始化失败
    int ACTION_LOGIN_SUCCESS = 3;                       // 登录成功
    int ACTION_LOGIN_FAILURE = 4;                       // 登录失败
    int ACTION_ACCOUNTSWITCH_LOGOUT_SUCCESS = 5;        // 登出成功
    int ACTION_ACCOUNTSWITCH_FAILURE = 6;               // 登出失败
    int ACTION_PAY_SUCCESS = 7;                         // 支付成功
    int ACTION_PAY_FAILURE = 8;                         // 支付失败
    int ACTION_EXIT_FROM_PLATFORM = 9;                  // 退出平台（平台有自己的退出对话框，SDK接收到平台退出消息）
    int ACTION_EXIT_FROM_GAME = 10;                     // 退出游戏（平台没有对应的退出对话框，SDK接收到游戏退出消息）
    int ACTION_WECHAT_QUERY_SUCCESS = 11;
    int ACTION_GAME_UPDATE = 12;
    int ACTION_ANTI_ADDICTION_QUERY_SUCCESS = 13;       // 防沉迷信息查询成功
    int ACTION_ANTI_ADDICTION_QUERY_FAILURE = 14;       // 防沉迷信息查询失败

    /**
     * SPlatformWrapper answers every anti-addiction query with ANTI_ADDICTION_ADULT.
     */
    int ANTI_ADDICTION_NONE = 0;                        // 防沉迷状态：未认证
    int ANTI_ADDICTION_NONAGE = 1;                      // 防沉迷状态：未成年认证
    int ANTI_ADDICTION_ADULT = 2;                       // 防沉迷状态：成年认证
    /**
     * The unsupported state is -1 so it stays apart from the certification states 0 to 2.
     */
    int ANTI_ADDICTION_UNSUPPORTED = -1;                // 防沉迷状态：不支持防沉迷

    /**
     * Six positions numbered row by row, from top to bottom with left before right.
     */
    int HOVER_BUTTON_TOP_LEFT = 1;
    int HOVER_BUTTON_TOP_RIGHT = 2;
    int HOVER_BUTTON_MID_LEFT = 3;
    int HOVER_BUTTON_MID_RIGHT = 4;
    int HOVER_BUTTON_BOTTOM_LEFT = 5;
    int HOVER_BUTTON_BOTTOM_RIGHT = 6;
}
