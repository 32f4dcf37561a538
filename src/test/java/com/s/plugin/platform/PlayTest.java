/*
 * Tests the in-game calls made after login. These are role reports to the channel (read from the
 * SFOnlineHelper log tag) and to the stub, role validation, and level and name changes. They also
 * cover the payment paths (unpaid, rejected by local rules, web pay, closed, and paid and found on
 * resume), exit, and forwarding of the Activity lifecycle. Session supplies the stub, the recorded
 * callbacks and the reset of singletons and channel answers.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.s.core.common.SdkConfig;
import com.s.example.GameExample;
import com.sdk.core.plugin.PluginManager;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.sy.framework.Session;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private Session session;

    @After
    public void stop() {
        // session stays null if the Session constructor threw.
        if (session != null) session.stop();
    }

    private static List<String> channelLog() {
        return ShadowLog.getLogsForTag("SFOnlineHelper").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Waits for at least one request of the action and returns the newest, so repeated reports are
     * read at their latest.
     */
    private Map<String, String> lastReceived(String action) throws InterruptedException {
        Session.idleUntil(() -> !session.server.received(action).isEmpty());
        List<Map<String, String>> received = session.server.received(action);
        return received.get(received.size() - 1);
    }

    private void loginWithRole() throws Exception {
        session = new Session();
        session.login();
        session.platform.setRoleInfo(GameExample.role("1"));
    }

    @Test
    public void roleGoesToTheChannelAndTheServer() throws Exception {
        loginWithRole();
        assertEquals("1", lastReceived("role").get("isnew"));
        List<String> log = channelLog();
        // A new role gives three channel entries in this order: setRoleData, setData createrole,
        // setData enterServer.
        assertTrue(log.get(log.size() - 3).startsWith("setRoleData r1 Hero 1 s1 Server 1"));
        assertTrue(log.get(log.size() - 2).startsWith("setData createrole {"));
        assertTrue(log.get(log.size() - 1).startsWith("setData enterServer {"));

        session.platform.setRoleInfo(GameExample.role("0"));
        // For an existing role, setRoleData is second to last, so no createrole entry comes
        // between it and the final entry.
        assertTrue(channelLog().get(channelLog().size() - 2).startsWith("setRoleData"));
    }

    @Test
    public void roleRulesShowTheLastBrokenRuleOrThrowInDebugMode() throws Exception {
        loginWithRole();
        Map<String, String> role = GameExample.role("1");
        role.put("roleName", "");
        session.platform.setRoleInfo(role);
        // An empty roleName shows a dialog naming the broken rule.
        assertEquals("角色信息->角色名为空", shadowOf(Session.dialog()).getMessage());

        // After reset no login exists for the fresh SPlatformWrapper, and debug mode turns the
        // rule failure into a thrown RuntimeException instead of a dialog.
        Session.reset();
        SdkConfig.getInstance().setDebug(true);
        RuntimeException error = assertThrows(RuntimeException.class, () -> new SPlatformWrapper().setRoleInfo(GameExample.role("1")));
        assertEquals("还未登录成功?", error.getMessage());
    }

    @Test
    public void levelAndNameChangesAreReported() throws Exception {
        loginWithRole();
        session.platform.onRoleLevelUpgrade(5);
        assertEquals("5", lastReceived("gamelevelchange").get("rolelevel"));
        List<String> log = channelLog();
        // The levelup payload carries roleLevel "5".
        assertTrue(log.get(log.size() - 1).matches("setData levelup \\{.*\"roleLevel\":\"5\".*"));
        session.platform.onRoleNameUpdate("Neo");
        assertEquals("Neo", lastReceived("rolenamechange").get("rolename"));
    }

    @Test
    public void unpaidChannelPaymentGivesCallbackEight() throws Exception {
        loginWithRole();
        session.platform.doPay(GameExample.order("6"));
        session.await(1, 3, 8);
        assertEquals("未支付", session.data.get(8).get("message"));
        assertEquals("6.0", lastReceived("order").get("amount"));
        // Price 6 gives 600 as price times 100, and 60.0 coins as 6 times coinRate 10, for count
        // 1; the stub numbers orders o1, o2 in turn.
        assertTrue(channelLog().contains("pay o1 600 60.0Gold x1"));
        session.platform.doPay(GameExample.order("6.5"));
        session.await(1, 3, 8, 8);
        // Price 6.5 likewise gives 650 and 65.0.
        assertTrue(channelLog().contains("pay o2 650 65.0Gold x1"));
    }

    @Test
    public void payRulesAreCheckedBeforeTheOrder() throws Exception {
        session = new Session();
        session.login();
        session.platform.doPay(GameExample.order("6"));
        // Without setRoleInfo, and then with price 0, doPay fails locally with callback 8 and no
        // order request reaches the stub.
        assertEquals("角色信息为空，未调用setRoleInfo?", session.data.get(8).get("message"));
        session.platform.setRoleInfo(GameExample.role("1"));
        session.platform.doPay(GameExample.order("0"));
        assertEquals("支付信息中productPrice必须大于0", session.data.get(8).get("message"));
        session.await(1, 3, 8, 8);
        assertEquals(0, session.server.received("order").size());
    }

    @Test
    public void webPayOpensThePayPage() throws Exception {
        loginWithRole();
        // With web pay on, doPay opens web_pay_url and gives no pay callback.
        session.server.rules.put("use_web_pay", 1).put("web_pay_url", "http://127.0.0.1:18620/web");
        session.platform.doPay(GameExample.order("6"));
        Session.idleUntil(() -> shadowOf(session.activity).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1:18620/web", shadowOf(session.activity).getNextStartedActivity().getDataString());
        session.await(1, 3);
    }

    @Test
    public void closedPaymentIsExplainedThenFails() throws Exception {
        loginWithRole();
        session.server.rules.put("pay_closed", 1);
        session.platform.doPay(GameExample.order("6"));
        AlertDialog dialog = Session.dialog();
        assertEquals("充值暂未开放", shadowOf(dialog).getMessage());
        LoginTest.click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The closed-payment notice must be confirmed before callback 8 arrives with code 30010.
        session.await(1, 3, 8);
        assertEquals("30010", session.data.get(8).get("code"));
    }

    @Test
    public void paidOrderIsFoundByThePendingCheck() throws Exception {
        SFOnlineHelper.setPaid(true);
        loginWithRole();
        session.platform.doPay(GameExample.order("6"));
        assertEquals("o1", lastReceived("pay").get("orderno"));
        // Once the stub reports o1 as paid, the check on the next onResume ends in callback 7; the
        // second onResume adds no callback, and the count pins the pay requests made in total.
        session.server.markPaid("o1");
        PluginManager.getInstance().onResume();
        session.await(1, 3, 7);
        PluginManager.getInstance().onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, session.server.received("pay").size());
    }

    @Test
    public void exitGoesToTheGameOrThePlatform() throws Exception {
        // No server is needed; without a channel confirmation doExit gives 10, and with one it
        // gives 9.
        session = new Session(false);
        session.platform.doExit();
        SFOnlineHelper.setExitConfirmed(true);
        session.platform.doExit();
        session.await(1, 10, 9);
    }

    @Test
    public void lifecycleReachesTheChannelAndReleaseEndsTheSession() throws Exception {
        session = new Session();
        session.login();
        PluginManager manager = PluginManager.getInstance();
        manager.onPause();
        manager.onStop();
        manager.onRestart();
        manager.onResume();
        manager.onDestroy();
        List<String> log = channelLog();
        // The five lifecycle calls reach the channel in the same order, and release then clears
        // the logged-in user.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onDestroy"), log.subList(log.size() - 5, log.size()));
        manager.release();
        assertNull(session.platform.getUser());
    }
}
