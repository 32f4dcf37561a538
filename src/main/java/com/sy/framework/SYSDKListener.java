package com.sy.framework;

import java.util.Map;

/**
 * The game's listener: every result of the SDK arrives here as an action code
 * (SIPlatformFinal.ACTION_*) with its data.
 */
public interface SYSDKListener {

    /**
     * data may be null; GameExample's listener checks for it.
     */
    void onCallBack(int action, Map<String, String> data);
}
