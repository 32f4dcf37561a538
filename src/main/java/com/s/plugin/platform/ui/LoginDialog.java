package com.s.plugin.platform.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.s.core.common.LoadingHelper;
import com.s.core.common.Logger;
import com.s.core.common.SdkConfig;
import com.s.core.common.Signer;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;
import com.s.core.response.ApiResponse;
import com.s.core.response.ErrorResponse;
import com.s.core.system.DeviceInfo;
import com.s.core.system.Downloader;
import com.s.plugin.platform.model.InitResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the login verification request and then drives the follow-up dialogs: retry, restriction,
 * update and activation code. The outcome is reported only through resultCallback.
 */
public final class LoginDialog extends LoadingHelper {
    public final class LoginActivateInfo {
        public final int cancelKind = 0;
        public final int okKind = 1;

        public int status;
        public String title;
        public String message;
        public String okText;
        public String cancelText;
        public String url;
    }

    private PayCallback resultCallback;
    private Map<String, String> loginParams;
    private boolean retryRequested;
    private InitResult initResult;
    private EditText activateCodeInput;

    public LoginDialog(Context context, Map<String, String> params, PayCallback callback) {
        super(context);
        loginParams = params;
        resultCallback = callback;
        DeviceInfo deviceInfo = new DeviceInfo(getContext());
        String phoneNumber = deviceInfo.getPhoneNumber();
        // The phone number goes into the caller's own map under "pn", and only when it is
        // non-empty. That map is reused for every retry.
        if (null != phoneNumber && phoneNumber.length() > 0) loginParams.put("pn", phoneNumber);
        requestLogin();
    }

    private void requestLogin() {
        showLoading("登录验证中···");
        RequestFactory.request(getContext(), 2, "login", loginParams, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                initResult = new InitResult(result);
                // A successful login that needs activation (status 1) stops here. The callback is
                // told only after a code is accepted or the prompt is cancelled.
                if (initResult.success) {
                    InitResult.ActivateInfo activate = initResult.activate;
                    if (null != activate && 1 == activate.status) {
                        showActivateDialog(activate);
                        return;
                    }
                    resultCallback.onLoginVerified(initResult);
                } else {
                    switch (initResult.errno) {
                    case 30000: // login token expired
                        Logger.error("登录token超时");
                        ErrorResponse error = new ErrorResponse(30000, "登录token超时");
                        resultCallback.onLoginVerifyError(error);
                        break;
                    default:
                        // Other server errors, including 30001 and 30002, go to a dialog whose
                        // button and action depend on the errno.
                        showDialog(initResult.errno, initResult.title, initResult.errmsg);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                dismissLoading();
                // Once the user has chosen to retry, every later network failure goes to the
                // callback instead of offering another retry.
                if (retryRequested) {
                    resultCallback.onLoginVerifyError(new ErrorResponse(errno, errmsg));
                    return;
                }
                showDialog(-1, "登录验证失败", errmsg);
            }

        });
    }

    /**
     * errno -1 is the local code for a network failure and offers a retry. Codes without a case
     * only close the dialog and call nothing.
     */
    private void showDialog(final int errno, String title, final String message) {
        String confirmString = "确定";
        switch (errno) {
        case -1:
            confirmString = "重试";
            break;
        case 30001: // login restricted
            Logger.error("登录限制");
            confirmString = "我知道了";
            break;
        case 30002: // new version available
            Logger.info("有新版本");
            confirmString = "立即更新";
            break;
        default:
            break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (errno) {
                case -1:
                    retryRequested = true;
                    requestLogin();
                    break;
                case 30001:
                    ErrorResponse error = new ErrorResponse(30001, message);
                    resultCallback.onLoginVerifyError(error);
                    break;
                case 30002:
                    // Updates the SDK does not handle go to the callback. Otherwise openType 0
                    // opens the update URL and 1 downloads the package; any other openType does
                    // nothing.
                    if (!initResult.isUpdateBySelf) {
                        resultCallback.onUpdateInfo(initResult.updateInfo);
                        break;
                    }
                    if (0 == initResult.openType) Signer.openUrl(getContext(), initResult.updateInfo.url);
                    else if (1 == initResult.openType) {
                        // The download goes to external storage under
                        // "/SDownload/<appName>_update.apk". mkdir creates only this last
                        // directory.
                        String updatePath = Environment.getExternalStorageDirectory() + "/SDownload/";
                        File updateCache = new File(updatePath);
                        if (!updateCache.exists()) updateCache.mkdir();
                        String storePath = updatePath + SdkConfig.getInstance().getGameInfo().appName + "_update.apk";
                        Downloader.download(getContext(), storePath, initResult.updateInfo);
                    }
                    break;
                default:
                    break;
                }
            }
        });
        // Cancel is offered only for a non-forced update and continues the login with the same
        // result. A forced update shows only the update button.
        if (30002 == errno && !initResult.updateInfo.forceUpdate) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Logger.info("取消更新");
                    resultCallback.onLoginVerified(initResult);
                }
            });
        }
        builder.show();
    }

    /**
     * Activation prompt. The same EditText is reused, so text entered before a re-show is kept.
     */
    private void showActivateDialog(final InitResult.ActivateInfo info) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // Cancelling opens info.url when it is set and then reports the cancel.
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    if (null != info.url) Signer.openUrl(getContext(), info.url);
                    resultCallback.onActivateCancel();
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    String code = activateCodeInput.getText().toString();
                    // An empty code shows a toast and does not send a request.
                    if (null == code || 0 >= code.length()) {
                        Signer.showToast(getContext(), "激活码输入不能为空");
                        // the button has closed the dialog: show it again
                        showActivateDialog(info);
                        return;
                    }
                    dialog.dismiss();
                    activate(code);
                    break;
                default:
                    break;
                }
            }
        };
        if (null == activateCodeInput) {
            activateCodeInput = new EditText(getContext());
            activateCodeInput.setMaxLines(1);
        } else if (null != activateCodeInput.getParent()) {
            ((ViewGroup) activateCodeInput.getParent()).removeView(activateCodeInput);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(info.title);
        builder.setMessage(info.message);
        builder.setView(activateCodeInput);
        builder.setCancelable(false);
        builder.setPositiveButton(null == info.okText ? "确定" : info.okText, listener);
        builder.setNegativeButton(null == info.cancelText ? "取消" : info.cancelText, listener);
        builder.show();
    }

    private void activate(String cardNo) {
        showLoading("验证中···");
        Map<String, String> activateParams = new HashMap<String, String>();
        activateParams.put("cardno", cardNo);
        // The request is keyed by the puid from the login result, so userInfo must have been
        // parsed.
        activateParams.put("puid", initResult.userInfo.platformUserId);
        RequestFactory.request(getContext(), 2, "activate", activateParams, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                ApiResponse activateData = new ApiResponse(result);
                if (activateData.success) {
                    // The callback receives the original login result, not the activation
                    // response.
                    resultCallback.onLoginVerified(initResult);
                } else {
                    Signer.showToast(getContext(), activateData.errmsg);
                    // A rejected or failed activation shows the prompt again with the same info,
                    // until a code is accepted or the user cancels.
                    showActivateDialog(initResult.activate);
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                dismissLoading();
                Signer.showToast(getContext(), errmsg);
                showActivateDialog(initResult.activate);
            }
        });
    }
}
