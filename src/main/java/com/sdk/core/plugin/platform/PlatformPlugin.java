/*
 * Defines the platform plugin contract on top of PluginBase. The do* actions, role updates and
 * hover button setters have defaults that only log, while the key, version, user and extra info
 * getters are abstract. A subclass overrides the actions its channel supports and calls super,
 * which keeps the log line.
 */
package com.sdk.core.plugin.platform;

import com.s.core.common.Logger;
import com.sdk.core.plugin.PluginBase;

import java.util.Map;

public abstract class PlatformPlugin extends PluginBase {

    public void doAccountSwitch() {
        Logger.debug(getClass().getName() + "->doAccountSwitch");
    }

    public void doAntiAddictionQuery() {
        Logger.debug(getClass().getName() + "->doAntiAddictionQuery");
    }


    public void doEnterPlatform() {
        Logger.debug(getClass().getName() + "->doEnterPlatform");
    }

    public void doExit() {
        Logger.debug(getClass().getName() + "->doExit");
    }

    public void doLogin() {
        Logger.debug(getClass().getName() + "->doLogin");
    }


    /**
     * order must be non-null, since its toString is called for the log.
     */
    public void doPay(Map<String, String> order) {
        Logger.debug(getClass().getName() + "->doPay" + " info:" + order.toString());
    }

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    public abstract Map<String, String> getUser();

    public abstract boolean hasPlatformUserCenter();

    public void onRoleLevelUpgrade(int newLevel) {
        Logger.debug(getClass().getName() + "->onRoleLevelUpgrade" + " newLevel:" + newLevel);
    }

    public void onRoleNameUpdate(String newName) {
        Logger.debug(getClass().getName() + "->onRoleNameUpdate" + " newName:" + newName);
    }

    public void setHoverButtonHidden(Boolean isHidden) {
        Logger.debug(getClass().getName() + "->setHoverButtonHidden" + " isHidden:" + isHidden);
    }

    public void setHoverButtonLocation(int location) {
        Logger.debug(getClass().getName() + "->setHoverButtonLocation" + " location:" + location);
    }

    /**
     * info must be non-null for the same reason.
     */
    public void setRoleInfo(Map<String, String> info) {
        Logger.debug(getClass().getName() + "->setRoleInfo" + " info:" + info.toString());
    }

    public abstract Map<String, String> getExtraInfo();
}
