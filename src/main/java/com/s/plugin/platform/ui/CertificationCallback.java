/*
 * Receives the outcome of creating an order, either the created order or an error; payRejected
 * builds a pay-failure error with a fixed message.
 */
package com.s.plugin.platform.ui;

import com.s.core.response.ErrorResponse;
import com.s.plugin.platform.model.ErrorResult;
import com.s.plugin.platform.model.OrderResult;

/**
 * Results of OrderDialog's order creation.
 */
public interface CertificationCallback {

    void onOrderCreated(OrderResult result);

    void onOrderError(ErrorResponse error);

    static ErrorResponse payRejected() {
        return ErrorResult.payFailure("支付被拒绝");
    }
}
