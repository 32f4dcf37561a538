package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog button that drops the session and reopens login, then tells the player to go back to the
 * pre-login screen.
 */
class SPlatformWrapper$16 implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    SPlatformWrapper$16(SPlatformWrapper sPlatformWrapper) {
        wrapper = sPlatformWrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        wrapper.onQuit();
        wrapper.doLogin();
        Toast.makeText(SPlatformWrapper.hostActivity(wrapper), "切换账号成功，此时SDK会重新调起登录，游戏请返回登录前的页面", Toast.LENGTH_LONG).show();
    }
}
