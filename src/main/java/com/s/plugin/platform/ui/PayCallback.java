package com.s.plugin.platform.ui;

import com.s.core.response.ErrorResponse;
import com.s.core.response.UpdateInfo;
import com.s.plugin.platform.model.InitResult;

/**
 * Results of LoginDialog's login verification.
 */
public interface PayCallback {

    void onLoginVerified(InitResult result);

    void onLoginVerifyError(ErrorResponse error);

    /**
     * A newer version found during verification; LoginTest shows the player then chooses to update
     * or go on.
     */
    void onUpdateInfo(UpdateInfo info);

    /**
     * The player left the activation dialog.
     */
    void onActivateCancel();
}
