/*
 * Plays one whole game session under Robolectric against SdkServerStub on port 18620 loaded with
 * example/rules.json. It starts the SDK from a plain Activity, then logs in, reports a role and a
 * level, pays, switches account and exits. After each step it waits until the listener's latest
 * recorded callback is the expected action code. At the end it prints how many requests of each
 * action the stub received. The static gameInfo, role and order helpers are reused as fixed data
 * by Session and PlayTest.
 */
package com.s.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.s.core.response.GameInfo;
import com.s.stub.SdkServerStub;
import com.sdk.core.plugin.PluginManager;
import com.sdk.core.plugin.platform.PlatformPlugin;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, played once under Robolectric against the SDK server stand-in:
 * mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Filled by the game's listener and polled by await; only its last entry decides whether a
     * wait is over.
     */
    private final List<Integer> callbacks = new ArrayList<>();

    @Test
    public void play() throws Exception {
        SdkServerStub server = new SdkServerStub(18620, "example/rules.json");
        // The finally block stops the stub even when an await throws, so the port is released for
        // later runs.
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SYSDK.init(activity, gameInfo(), new SYSDKListener() {
                @Override
                public void onCallBack(int action, Map<String, String> data) {
                    System.out.println("callback " + action + " " + (data == null ? "" : data));
                    callbacks.add(action);
                }
            });
            // The lookup must come after init, because init is what loads the built-in plugins.
            PlatformPlugin platform = (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);

            platform.doLogin();
            await(3);

            platform.setRoleInfo(role("1"));
            platform.onRoleLevelUpgrade(2);

            Map<String, String> order = order("6");
            // order() starts from role("0"), whose roleLevel is "1", so the level is raised here
            // to match onRoleLevelUpgrade(2).
            order.put("roleLevel", "2");
            platform.doPay(order);
            await(8);

            platform.doAccountSwitch();
            await(3);

            platform.doExit();
            await(10);
            // Nothing is asserted here; the counts are only printed for the reader.
            for (String action : new String[] {"init", "login", "role", "gamelevelchange", "order"}) {
                System.out.println("server received " + action + ": " + server.received(action).size());
            }
        } finally {
            server.stop();
        }
    }

    /** The game's own identity, as its server account gives it. */
    public static GameInfo gameInfo() {
        GameInfo info = new GameInfo();
        info.gameId = "1001";
        info.appName = "Demo";
        info.appKey = "demo-app-key";
        return info;
    }

    /** The role the game reports after its login; isNewRole is "1" for a role made just now. */
    public static Map<String, String> role(String isNewRole) {
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("roleLevel", "1");
        role.put("roleVipLevel", "0");
        role.put("zoneId", "s1");
        role.put("zoneName", "Server 1");
        role.put("balance", "0");
        role.put("isNewRole", isNewRole);
        return role;
    }

    /** An order for one product at the given price in yuan, carrying the role's fields. */
    public static Map<String, String> order(String price) {
        // The order map begins as a role map with isNewRole "0", so every order carries the role's
        // fields.
        Map<String, String> order = role("0");
        order.put("productPrice", price);
        order.put("productCount", "1");
        order.put("productType", "0");
        order.put("coinRate", "10");
        order.put("coinName", "Gold");
        return order;
    }

    /** Runs the main looper until the given callback is the latest one. */
    private void await(int action) throws InterruptedException {
        // 200 rounds with a 50 ms sleep bound the wait to about ten seconds; idle runs posted
        // main-looper work, and the sleep gives background HTTP threads time to answer.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest callback is compared, so [1, 3] satisfies await(3) but [3, 1] does
            // not.
            if (!callbacks.isEmpty() && callbacks.get(callbacks.size() - 1) == action) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no callback " + action + " after " + callbacks);
    }
}
