/*
 * Stand-in for the channel SDK (a sign-in and billing service that is not rebuilt here). It answers
 * at once and logs what it receives under the tag "SFOnlineHelper": init succeeds, login succeeds
 * with a channel user and a fresh token, the channel has no exit screen and a payment stays unpaid.
 * Only a test's own call to the setters below reaches the other answers.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public final class SFOnlineHelper {
    private static final String TAG = "SFOnlineHelper";

    private static String initFailure;
    private static String loginFailure;
    private static String channelUserId = "10001";
    private static boolean exitConfirmed;
    private static boolean paid;
    private static SFOnlineLoginListener loginListener;

    /** Init answers "fail" with this message; null makes it answer "success". */
    public static void setInitFailure(String message) {
        initFailure = message;
    }

    /** Login fails with this message; null makes it succeed. */
    public static void setLoginFailure(String message) {
        loginFailure = message;
    }

    public static void setChannelUserId(String userId) {
        channelUserId = userId;
    }

    /** The channel shows its own exit screen and the player confirms it. */
    public static void setExitConfirmed(boolean confirmed) {
        exitConfirmed = confirmed;
    }

    /** The player pays in the channel's payment screen. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        Log.d(TAG, "onCreate");
        if (initFailure == null) {
            listener.onResponse("success", "");
        } else {
            listener.onResponse("fail", initFailure);
        }
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, String tag) {
        Log.d(TAG, "login " + tag);
        if (loginFailure == null) {
            loginListener.onLoginSuccess(new SFOnlineUser("stub", channelUserId, UUID.randomUUID().toString()), tag);
        } else {
            loginListener.onLoginFailed(loginFailure, tag);
        }
    }

    public static void logout(Activity activity, String tag) {
        Log.d(TAG, "logout " + tag);
        loginListener.onLogout(tag);
    }

    public static void pay(Activity activity, int price, String itemName, int count, String orderId,
                           String callbackUrl, SFOnlinePayResultListener listener) {
        Log.d(TAG, "pay " + orderId + " " + price + " " + itemName + " x" + count);
        listener.onOderNo(orderId);
        if (paid) {
            listener.onSuccess(orderId);
        } else {
            listener.onFailed("未支付");
        }
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        Log.d(TAG, "exit");
        if (exitConfirmed) {
            listener.onSDKExit(true);
        } else {
            listener.onNoExiterProvide();
        }
    }

    public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
                                   String zoneId, String zoneName) {
        Log.d(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
    }

    public static void setData(Activity activity, String key, String value) {
        Log.d(TAG, "setData " + key + " " + value);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
