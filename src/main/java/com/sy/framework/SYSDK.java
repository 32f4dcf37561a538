package com.sy.framework;

import android.app.Activity;

import com.s.core.callback.CallbackHolder;
import com.s.core.callback.ModuleRegistry;
import com.s.core.common.SdkConfig;
import com.s.core.response.GameInfo;
import com.sdk.core.plugin.PluginManager;
import com.sdk.core.plugin.platform.SIPlatformFinal;

/**
 * The SDK's platform module: the platform plugin hands its callbacks here, and they reach the
 * game's listener.
 */
public class SYSDK extends CallbackHolder implements SIPlatformFinal {

    /**
     * Starts the SDK from the game's Activity. The game then finds the platform plugin with
     * PluginManager.getInstance().findPluginByType(PlatformPlugin.class) and forwards its
     * Activity's lifecycle to PluginManager.
     */
    public static void init(Activity activity, GameInfo gameInfo, SYSDKListener listener) {
        // The game info is set before any plugin is loaded.
        SdkConfig.getInstance().setGameInfo(gameInfo);
        SYSDK module = new SYSDK();
        // The listener is set before registration; CallbackHolder holds earlier callbacks until
        // one is set, then delivers them in order.
        module.setListener(listener);
        ModuleRegistry.getInstance().register(module);
        PluginManager.getInstance().loadBuiltinPlugins();
        // Plugins get the Activity only after they are loaded.
        PluginManager.getInstance().attachActivity(activity);
    }
}
