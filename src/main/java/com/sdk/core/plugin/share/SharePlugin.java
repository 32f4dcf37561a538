/*
 * Abstract share plugin whose three doShare overloads, for no target, one social platform id or
 * several, only log their arguments; subclasses override them.
 */
package com.sdk.core.plugin.share;

import com.s.core.common.Logger;
import com.sdk.core.plugin.PluginBase;

import java.util.Arrays;
import java.util.Map;

public abstract class SharePlugin extends PluginBase {

    /**
     * 分享
     */
    public void doShare(Map<String, Object> content) {
        Logger.debug(getClass().getName() + "->doShare contents:" + content.toString());
    }

    /**
     * 分享
     *
     * @param toSocial 社交平台id
     */
    public void doShare(Map<String, Object> contents, int toSocial) {
        Logger.debug(getClass().getName() + "->doShare contents:" + contents.toString() +
                "\ttoSocial:" + toSocial);
    }

    /**
     * 分享
     *
     * @param toSocials 社交平台id数组
     */
    public void doShare(Map<String, Object> contents, int[] toSocials) {
        // Arrays.toString prints null for a null array, while a null contents map throws on
        // toString.
        Logger.debug(getClass().getName() + "->doShare contents:" + contents.toString() +
                "\ttoSocials:" + Arrays.toString(toSocials));
    }
}
