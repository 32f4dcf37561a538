package com.sy.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.s.core.callback.ModuleRegistry;
import com.s.core.common.SdkConfig;
import com.s.core.request.RequestCache;
import com.s.example.GameExample;
import com.s.stub.SdkServerStub;
import com.sdk.core.plugin.PluginManager;
import com.sdk.core.plugin.platform.PlatformPlugin;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's side of a test: fresh SDK singletons and channel answers, the server stand-in with
 * example/rules.json, and the SDK started from a plain Activity with a listener that records.
 */
public final class Session {
    /**
     * Not final: a test started without a server may put one in later.
     */
    public SdkServerStub server;
    public final Activity activity;
    public final PlatformPlugin platform;
    public final List<Integer> actions = new ArrayList<>();
    /**
     * Keeps only the latest data for each code.
     */
    public final Map<Integer, Map<String, String>> data = new HashMap<>();

    public Session() throws Exception {
        this(true);
    }

    public Session(boolean withServer) throws Exception {
        // Reset first, so the init below works on fresh singletons.
        reset();
        // Port 18620 is fixed, so the former session must have stopped its server.
        if (withServer) server = new SdkServerStub(18620, "example/rules.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SYSDK.init(activity, GameExample.gameInfo(), new SYSDKListener() {
            @Override
            public void onCallBack(int action, Map<String, String> values) {
                actions.add(action);
                data.put(action, values);
            }
        });
        // Looked up only after init has loaded the plugins.
        platform = (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
    }

    /** Drops the SDK's singletons that a former test left. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {PluginManager.class, ModuleRegistry.class, SdkConfig.class, RequestCache.class}) {
            // Each type must have a static field named instance, or getDeclaredField throws
            // NoSuchFieldException.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Stops the server and puts the channel's answers back to their defaults. */
    public void stop() {
        if (server != null) server.stop();
        // These answers are static, so a former test's settings would otherwise carry over.
        SFOnlineHelper.setInitFailure(null);
        SFOnlineHelper.setLoginFailure(null);
        SFOnlineHelper.setChannelUserId("10001");
        SFOnlineHelper.setExitConfirmed(false);
        SFOnlineHelper.setPaid(false);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with 50 ms sleeps is the ten seconds; the assert fails if done still doesn't
        // hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the game has received exactly these callbacks, in this order. */
    public void await(Integer... expected) throws InterruptedException {
        try {
            // Exact equality: an extra, missing or reordered callback fails.
            idleUntil(() -> actions.equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            throw new AssertionError("callbacks " + actions + ", expected " + Arrays.asList(expected));
        }
    }

    /** Waits for the latest dialog other than the loading one. */
    public static AlertDialog dialog() throws InterruptedException {
        // The loading dialog is a ProgressDialog and is skipped; the dialog must also be showing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public void login() throws InterruptedException {
        platform.doLogin();
        // A finished login gives init's 1, then 3.
        await(1, 3);
    }
}
