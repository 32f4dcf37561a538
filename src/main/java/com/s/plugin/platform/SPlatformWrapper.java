/*
 * Connects the game's platform plugin to the SFOnlineHelper channel SDK. It initializes the
 * channel, logs in and passes the channel's login token to server verification, handles pay and
 * exit, and forwards activity lifecycle events. doLogin is the entry point: while not initialized
 * it only starts init, and once initialized it sets the login listener and opens the channel
 * login. A payment is kept in pendingOrder and counted as paid only after the server query in
 * checkPendingPay succeeds, which both the pay success callback and onResume trigger. Role data
 * goes to the channel when role info is set and on level-up.
 */
package com.s.plugin.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.s.core.common.SdkConfig;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;
import com.s.core.response.ApiResponse;
import com.sdk.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.base.PlatformBase;
import com.s.plugin.platform.model.ErrorResult;
import com.s.plugin.platform.model.OrderResult;
import com.s.plugin.platform.ui.CertificationCallback;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPlatformWrapper extends PlatformBase {
    /**
     * Default key returned by getPlatformKey; attach replaces it with the config's "pkey" value
     * when that value is non-empty.
     */
    private String platformKey = "yijie";

    /**
     * Order handed to the channel in onPlatformPay, pending until the server reports it paid.
     */
    private OrderResult pendingOrder;

    /**
     * Asks the server at payUrl about the pending order; once it is paid the game gets callback 7.
     * Otherwise the order stays pending for the next check. Does nothing without a pending order.
     */
    public void checkPendingPay() {
        // Reading the field once into a final local lets the callback check by identity that no
        // newer order replaced it while the request was in flight; a replaced order is then
        // neither cleared nor reported.
        final OrderResult order = pendingOrder;
        if (order == null) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderno", order.orderId);
        RequestFactory.buildRequest(getActivity(), 2, payUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (new ApiResponse(result).success && pendingOrder == order) {
                    pendingOrder = null;
                    onPaySuccess();
                }
            }

            // No error callback is made here, so the game hears nothing until a later check
            // succeeds.
            @Override
            public void onFailure(int code, String message) {
            }
        }, true);
    }

    /**
     * Sends one channel data event named by the caller, carrying the current role as a JSON
     * string; setRoleInfo and onRoleLevelUpgrade use it.
     */
    private void reportRoleEvent(final String event) {
        JSONObject data = new JSONObject();
        try {
            // roleId and roleLevel are joined to an empty string so they go out as JSON strings
            // rather than numbers.
            data.put("roleId", "" + role.roleId);
            data.put("roleName", role.roleName);
            data.put("roleLevel", "" + role.roleLevel);
            data.put("zoneId", role.zoneId);
            data.put("zoneName", role.zoneName);
            data.put("balance", role.balance);
            data.put("vip", role.roleVipLevel);
            data.put("partyName","无帮派");// 没帮派传无帮派
            // Both times are the current moment in whole seconds on every call, e.g. 1234567 ms
            // becomes 1234, not the real creation or level-up time.
            data.put("roleCTime", "" + System.currentTimeMillis() / 1000); // 创角时间，单位s
            data.put("roleLevelMTime", "" + System.currentTimeMillis() / 1000); // 角色等级变化时间，单位s
        } catch (Exception e) {
            e.printStackTrace();
        }

        SFOnlineHelper.setData(getActivity(), event, data.toString());
    }

    @Override
    public String getPlatformKey() {
        return platformKey;
    }

    @Override
    protected void onPlatformInit() {
        // The initStarted flag makes init run once, even though doLogin calls here whenever
        // initialized is false; a failed init clears it so that the next doLogin runs init again.
        if (!initStarted) {
            initStarted = true;
            Log.d("1111","111初始化");
            // SFOnlineHelper.onCreate is always posted to the UI thread, whatever thread doLogin
            // was called on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("1111","222初始化");
                    SFOnlineHelper.onCreate(getActivity(), new SFOnlineInitListener() {
                        @Override
                        public void onResponse(String type,String message) {
                            // On success initialized turns true so the next doLogin goes straight
                            // to the login call.
                            if(type.equalsIgnoreCase("success")) {
                                initialized = true;
                                onInitSuccess();
                                Log.d("1111","初始化成功");
                            } else if(type.equalsIgnoreCase("fail")) {
                                initialized = false;
                                initStarted = false;
                                Log.d("1111", message);
                                onInitFailed(ErrorResult.initFailure(message));
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onAntiAddictionQuery() { // 没有防沉迷功能
        // Answers at once with ANTI_ADDICTION_ADULT (2), so every player counts as a certified
        // adult.
        onCertificationResult(SIPlatformFinal.ANTI_ADDICTION_ADULT);
    }

    @Override
    public void attach(Activity activity) {
        // The config is read before super.attach, so platformKey already holds the configured
        // value when the base attach runs; a missing "pkey" makes getString throw and the default
        // stays.
        JSONObject json = SdkConfig.getInstance().loadParams(activity);
        try {
            if (!json.getString("pkey").isEmpty()) platformKey = json.getString("pkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.attach(activity);
    }

    @Override
    protected void onPlatformPay(OrderResult orderResult) {
        // Stored before the channel call so that the success callback, and onResume after the pay
        // screen, have an order to check. Price, name and count come from the inherited payOrder,
        // while the order number comes from orderResult.
        pendingOrder = orderResult;
        // Price in yuan to fen, rounded: 6.0 gives 600 and 6.5 gives 650.
        SFOnlineHelper.pay(getActivity(), Math.round(payOrder.productPrice * 100), payOrder.productName,
                payOrder.productCount, orderResult.orderId, "", new SFOnlinePayResultListener() {
                    @Override
                    public void onFailed(String message) {
                        // pendingOrder is not cleared on failure, so a later onResume still asks
                        // the server about this order.
                        onPayError(ErrorResult.payFailure(message));
                    }

                    @Override
                    public void onOderNo(String s) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        // Channel success does not report payment by itself; the game is told only
                        // after the server confirms the order.
                        checkPendingPay();
                    }
                });
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // The onLogout set in doLogin then reports the logout and calls doLogin again.
        SFOnlineHelper.logout(getActivity(), "LoginOut"); // 调此接口触发登出回调
    }

    @Override
    public void doExit() {
        super.doExit();
        SFOnlineHelper.exit(getActivity(), new SFOnlineExitListener() {
            @Override
            public void onNoExiterProvide() { // 如果渠道没提供退出界面
                onExitGame();
            }
            @Override
            public void onSDKExit(boolean sure) { // 渠道SDK提供退出界面并点了确认按钮，sure为true
                // Only a confirmed exit in the channel's own dialog reaches onExitFromPlatform;
                // cancel does nothing.
                if (sure) {
                    onExitFromPlatform();
                }
            }
        });
    }

    @Override
    public void doLogin() {
        super.doLogin();

        // Set on every call, including when this call only starts init and makes no login request.
        loginRequested = true;

        // Before init succeeds this call makes no login request itself; a second doLogin while
        // init is pending finds initStarted set and does nothing.
        if (!initialized) {
            onPlatformInit();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("1111","登录");
                    // A fresh listener is set on every login, before SFOnlineHelper.login, so the
                    // callbacks from this login reach it.
                    SFOnlineHelper.setLoginListener(getActivity(), new SFOnlineLoginListener() {
                        @Override
                        public void onLoginFailed(String message, Object data) {
                            Log.d("1111","失败");
                            // The channel's message and data are dropped; the game gets a generic
                            // login failure.
                            onLoginError(ErrorResult.loginFailure());
                        }

                        @Override
                        public void onLoginSuccess(SFOnlineUser user, Object data) {
                            Log.d("1111","成功");
                            // The channel token, channel id and channel user id go to server
                            // verification under the keys sess, channelid and uin.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sess", user.getToken());
                            params.put("channelid", user.getChannelId());
                            params.put("uin", user.getChannelUserId());
                            startLoginVerify(params);
                        }

                        @Override
                        public void onLogout(Object data) {
                            // Logout is reported first; then doLogin, with initialized still true,
                            // sets the listener again and reopens the channel login.
                            onLogoutSuccess();
                            doLogin();
                        }
                    });
                    SFOnlineHelper.login(getActivity(), "Login"); // 登录打点标记
                }
            });
        }
    }

    @Override
    public String getPlatformSDKVersion() {
        // Fixed string, not read from the channel helper.
        return "1.0.0";
    }

    @Override
    public void onDestroy() {
        // Each lifecycle hook here runs the base class first, then forwards to the channel helper
        // with the same activity.
        super.onDestroy();
        SFOnlineHelper.onDestroy(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        SFOnlineHelper.onPause(getActivity());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SFOnlineHelper.onRestart(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending order is checked before the helper resumes, so returning from the channel
        // pay screen asks the server again.
        checkPendingPay();
        SFOnlineHelper.onResume(getActivity());
    }

    @Override
    public void onRoleLevelUpgrade(int newLevel) {
        super.onRoleLevelUpgrade(newLevel);
        // The event carries whatever role holds after super.onRoleLevelUpgrade; newLevel is not
        // read here.
        reportRoleEvent("levelup");
    }

    @Override
    public void onStop() {
        super.onStop();
        SFOnlineHelper.onStop(getActivity());
    }

    @Override
    public void setRoleInfo(Map<String, String> info) {
        // role is read only after super has run; a new role sends createrole before enterServer,
        // any other role only enterServer.
        super.setRoleInfo(info);
        SFOnlineHelper.setRoleData(getActivity(), "" + role.roleId, role.roleName, "" + role.roleLevel,
                role.zoneId, role.zoneName);
        if(role.isNewRole) {
            reportRoleEvent("createrole");
        }
        reportRoleEvent("enterServer");
    }

    /**
     * Dialog button handler that closes the dialog, ends the game through onExitGame and shows a
     * toast.
     */
    static final class ExitGameListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        ExitGameListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            wrapper.onExitGame();
            Toast.makeText(wrapper.getActivity(), "请显示游戏退出对话框", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog button that closes the dialog and asks the server about the pending order again; the
     * toast shows before the asynchronous result arrives.
     */
    static final class PayCheckListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        PayCheckListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            wrapper.checkPendingPay();
            Toast.makeText(wrapper.getActivity(), "请退出游戏", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog button that closes the dialog and reports the pay as rejected with the error from
     * CertificationCallback.payRejected.
     */
    static final class PayRejectListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        PayRejectListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            wrapper.onPayError(CertificationCallback.payRejected());
        }
    }

    /**
     * Dialog button that runs the same logout-then-login sequence as onLogout in doLogin, followed
     * by a long toast.
     */
    static final class AccountSwitchListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        AccountSwitchListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            wrapper.onLogoutSuccess();
            wrapper.doLogin();
            Toast.makeText(wrapper.getActivity(), "切换账号成功，此时SDK会重新调起登录，游戏请返回登录前的页面", Toast.LENGTH_LONG).show();
        }
    }
}
