package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Dialog button that closes the dialog, reports a game-side exit and asks for the game's own exit
 * dialog.
 */
class SPlatformWrapper$5 implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    SPlatformWrapper$5(SPlatformWrapper sPlatformWrapper) {
        wrapper = sPlatformWrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SPlatformWrapper.notifyGameExit(wrapper);
        Toast.makeText(SPlatformWrapper.hostActivity(wrapper), "请显示游戏退出对话框", Toast.LENGTH_SHORT).show();
    }
}
