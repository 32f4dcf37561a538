/*
 * Application subclass that only runs the channel helper's own startup.
 */
package com.s.plugin.platform;

import com.snowfish.cn.ganga.helper.SFOnlineApplication;

public class SPlatformApplication extends SFOnlineApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
