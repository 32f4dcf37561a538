package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog button that closes the dialog, rechecks pending payment, then asks the player to exit.
 */
class SPlatformWrapper$6 implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    SPlatformWrapper$6(SPlatformWrapper sPlatformWrapper) {
        wrapper = sPlatformWrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        wrapper.checkPendingPay();
        Toast.makeText(SPlatformWrapper.hostActivity(wrapper), "请退出游戏", Toast.LENGTH_SHORT).show();
    }
}
