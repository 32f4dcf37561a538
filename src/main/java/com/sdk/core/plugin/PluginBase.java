/*
 * Base class for plugins: attach stores the activity that getActivity later returns, and every
 * hook here only logs the class name and hook name. Subclasses override the hooks they need and
 * call super, which keeps the log line. PluginManager forwards activity events to these hooks in
 * registration order.
 */
package com.sdk.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.Logger;

public class PluginBase {

    /**
     * Null until attach runs, so getActivity returns null before that.
     */
    private Activity activity;

    /**
     * Called by PluginManager.attachActivity; SPlatformWrapper.attach does its own setup first and
     * then calls it.
     */
    protected void attach(Activity activity) {
        this.activity = activity;
        Logger.debug(getClass().getName() + "->init");
    }

    protected Activity getActivity() {
        return activity;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(getClass().getName() + "->onActivityResult");
    }


    protected void onBackPressed() {
        Logger.debug(getClass().getName() + "->onBackPressed");
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(getClass().getName() + "->onConfigurationChanged");
    }

    protected void onDestroy() {
        Logger.debug(getClass().getName() + "->onDestroy");
    }

    protected void onNewIntent(Intent intent) {
        Logger.debug(getClass().getName() + "->onNewIntent");
    }

    protected void onPause() {
        Logger.debug(getClass().getName() + "->onPause");
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        Logger.debug(getClass().getName() + "->onRequestPermissionsResult");
    }

    protected void onRestart() {
        Logger.debug(getClass().getName() + "->onRestart");
    }

    protected void onResume() {
        Logger.debug(getClass().getName() + "->onResume");
    }

    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(getClass().getName() + "->onSaveInstanceState");
    }

    protected void onStart() {
        Logger.debug(getClass().getName() + "->onStart");
    }

    protected void onStop() {
        Logger.debug(getClass().getName() + "->onStop");
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
        Logger.debug(getClass().getName() + "->onWindowFocusChanged");
    }

    /**
     * Only logs; PluginManager.release calls it for each plugin.
     */
    protected void release() {
        Logger.debug(getClass().getName() + "->release");
    }
}
