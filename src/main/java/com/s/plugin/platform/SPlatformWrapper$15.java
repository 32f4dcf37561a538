package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.ui.CertificationCallback;

/**
 * Dialog button that closes the dialog and fails the pending payment as rejected.
 */
class SPlatformWrapper$15 implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    SPlatformWrapper$15(SPlatformWrapper sPlatformWrapper) {
        wrapper = sPlatformWrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        wrapper.onPayError(CertificationCallback.payRejected());
    }
}
