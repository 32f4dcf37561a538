/*
 * Creates an order as soon as it is constructed: it shows a loading message, sends the "order"
 * request and parses the reply into an OrderResult. A successful result goes to the callback's
 * onOrderCreated, while an error result shows a blocking alert. A request failure only shows a
 * toast, so the callback hears nothing in that case. The loading message is dismissed before
 * either outcome is handled.
 */
package com.s.plugin.platform.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.s.core.common.LoadingHelper;
import com.s.core.common.Logger;
import com.s.core.common.Signer;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;
import com.s.core.response.ErrorResponse;
import com.s.plugin.platform.model.OrderResult;

import java.util.Map;

public final class OrderDialog extends LoadingHelper {

    /**
     * The anonymous request callback uses the final constructor parameter, which is the same
     * object as this field.
     */
    private CertificationCallback callback;

    public OrderDialog(Context context, Map<String, String> orderParams, final CertificationCallback callback) {
        super(context);
        this.callback = callback;
        showLoading("订单号创建中···");
        RequestFactory.request(getContext(), 2, "order", orderParams, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                OrderResult orderResult = new OrderResult(result);
                // success comes from ApiResponse; a parsed reply with an error code takes the
                // alert path instead.
                if (orderResult.success) {
                    callback.onOrderCreated(orderResult);
                } else {
                    showOrderResult(orderResult);
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                dismissLoading();
                Signer.showToast(getContext(), errmsg);
            }
        });
    }

    private void showOrderResult(final OrderResult result) {
        // Default button label; code 30010 swaps in a different one below.
        String confirmString = "确定";
        switch (result.errno) {
        case 30010: // payment closed
            Logger.error("充值关闭");
            confirmString = "继续游戏";
            break;
        default:
            break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(result.title);
        builder.setMessage(result.errmsg);
        // The alert cannot be dismissed by back or an outside touch, so the button is the only way
        // out and, for 30010, the only route to onOrderError.
        builder.setCancelable(false);
        builder.setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (result.errno) {
                case 30010:
                    // Falls back to the default text when the server sent no message.
                    String message = result.errmsg != null ? result.errmsg : "充值关闭";
                    ErrorResponse error = new ErrorResponse(30010, message);
                    callback.onOrderError(error);
                    break;
                // Other codes just close the alert without telling the callback.
                default:
                    break;
                }
            }
        });
        builder.show();
    }
}
