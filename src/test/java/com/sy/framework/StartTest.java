/*
 * Robolectric tests that start the SDK through a Session and check the channel platform plugin,
 * the splash view, the init request the server receives, the init-failure callback and the plugin
 * manager. Every test that builds a Session stops it in a finally block, so a failed assertion
 * still shuts it down.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.s.plugin.platform.SPlatformApplication;
import com.s.plugin.platform.SPlatformWrapper;
import com.sdk.core.plugin.PluginManager;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsTheChannelShowsTheSplashAndReportsInit() throws Exception {
        Session session = new Session();
        try {
            session.await(1);
            assertEquals("sfo", ((SPlatformWrapper) session.platform).getPlatformKey());
            ViewGroup content = session.activity.findViewById(android.R.id.content);
            // The splash must be the topmost child of the content view, so the last child is
            // checked rather than any child.
            assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
            // The init request can still be on its way after await returns, so the test idles
            // until the server has recorded exactly one.
            Session.idleUntil(() -> session.server.received("init").size() == 1);
        } finally {
            session.stop();
        }
    }

    @Test
    public void channelInitFailureGivesCallbackTwo() throws Exception {
        // The stub channel keeps this in a static field, so its onCreate answers "fail" with this
        // message for the Session built next.
        SFOnlineHelper.setInitFailure("no network");
        Session session = new Session(false);
        try {
            session.await(2);
            assertEquals("no network", session.data.get(2).get("message"));
            // Clears the static failure so that the retry through doLogin sees init succeed and
            // later tests start from success.
            SFOnlineHelper.setInitFailure(null);
            session.platform.doLogin();
            session.await(2, 1);
        } finally {
            session.stop();
        }
    }

    @Test
    public void hostApplicationRunsTheChannelApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SPlatformApplication);
        // The stub SFOnlineApplication writes this message under the SFOnlineHelper tag, so
        // finding it shows that the channel application's onCreate ran.
        assertTrue(ShadowLog.getLogsForTag("SFOnlineHelper").stream().anyMatch(log -> log.msg.equals("application onCreate")));
    }

    @Test
    public void pluginManagerLoadsTheBuiltinsAndSkipsMissingOnes() throws Exception {
        Session.reset();
        PluginManager manager = new PluginManager();
        manager.loadBuiltinPlugins();
        // Loading a second time must add no duplicates: both register calls below return false for
        // a plugin that is already present.
        manager.loadBuiltinPlugins();
        assertTrue(manager.findPluginByName("com.s.plugin.platform.SPlatformWrapper") instanceof SPlatformWrapper);
        // A built-in that cannot be found is skipped, so looking it up gives null instead of
        // failing the load.
        assertEquals(null, manager.findPluginByName("com.s.plugin.share.SShareWrapper"));
        assertEquals(false, manager.registerPlugin(SPlatformWrapper.class));
        assertEquals(false, manager.addPlugin(new SPlatformWrapper()));
    }
}
