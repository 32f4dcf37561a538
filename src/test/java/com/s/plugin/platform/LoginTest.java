/*
 * Drives doLogin through Session against the stub and checks each login path. It covers a verified
 * login, a channel failure, an expired token, a restricted user, the new-version dialog in three
 * update modes, activation codes, a refused signature, network retries, account switching and the
 * anti-addiction query. Each test picks its branch by editing server.rules before logging in,
 * answers dialogs with click, and checks the exact callback order with await. @After stops the
 * session, which also restores SFOnlineHelper's default answers.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.s.stub.SdkServerStub;
import com.sy.framework.Session;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Session session;

    /**
     * Every test here assigns session before it can fail, so no null check is made.
     */
    @After
    public void stop() {
        session.stop();
    }

    /**
     * Asserts the button is visible and labelled before clicking it, then idles the main looper so
     * work posted by the click runs; PlayTest reuses it.
     */
    static void click(AlertDialog dialog, int button) {
        Button shown = dialog.getButton(button);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotEquals("", shown.getText().toString());
        shown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginIsVerifiedOnTheServer() throws Exception {
        session = new Session();
        session.login();
        // The userId comes from the server's verification, while the uin sent is the channel user
        // id that Session.stop resets to "10001".
        assertEquals("100001", session.data.get(3).get("userId"));
        assertEquals("100001", session.platform.getUser().get("userId"));
        assertEquals("10001", session.server.received("login").get(0).get("uin"));
    }

    @Test
    public void channelLoginFailureGivesCallbackFour() throws Exception {
        SFOnlineHelper.setLoginFailure("cancelled");
        session = new Session();
        session.platform.doLogin();
        // A failed channel login gives callback 4 after 1, carrying code "11".
        session.await(1, 4);
        assertEquals("11", session.data.get(4).get("code"));
    }

    @Test
    public void expiredTokenIsRetriedOnceThenExplained() throws Exception {
        session = new Session();
        // With this user listed as expired, the login request is sent twice, then a message is
        // shown and no callback follows 1.
        session.server.rules.put("expired", new JSONArray().put("10001"));
        session.platform.doLogin();
        assertEquals("登录验证token超时，请检查网络连接或重启游戏", shadowOf(Session.dialog()).getMessage());
        assertEquals(2, session.server.received("login").size());
        session.await(1);
    }

    @Test
    public void restrictedUserGetsCallbackFour() throws Exception {
        session = new Session();
        session.server.rules.put("restricted", new JSONArray().put("10001"));
        session.platform.doLogin();
        // The restriction dialog must be confirmed before callback 4 arrives with code 30001.
        click(Session.dialog(), AlertDialog.BUTTON_POSITIVE);
        session.await(1, 4);
        assertEquals("30001", session.data.get(4).get("code"));
    }

    /**
     * Sets the stub's latest vcode to 2 with the given update flags and returns the dialog that
     * the login then shows.
     */
    private AlertDialog newVersion(int selfUpdate, int openType) throws Exception {
        session = new Session();
        session.server.rules.getJSONObject("latest").put("vcode", 2).put("is_update_by_self", selfUpdate).put("open_type", openType);
        session.platform.doLogin();
        return Session.dialog();
    }

    @Test
    public void newVersionGoesToTheGame() throws Exception {
        // With flags (0, 0), confirming hands the version to the game as callback 12 with
        // versionCode "2".
        click(newVersion(0, 0), AlertDialog.BUTTON_POSITIVE);
        session.await(1, 12);
        assertEquals("2", session.data.get(12).get("versionCode"));
    }

    @Test
    public void newVersionOpensTheUpdateUrl() throws Exception {
        // With flags (1, 0), confirming opens the update URL as a started activity.
        click(newVersion(1, 0), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(session.activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18620/download/game.apk", intent.getDataString());
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        click(newVersion(1, 1), AlertDialog.BUTTON_POSITIVE);
        // With flags (1, 1), the package is downloaded asynchronously, so the test polls until the
        // install intent is started; the file holds what the stub served.
        Session.idleUntil(() -> shadowOf(session.activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(session.activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("apk /download/game.apk", new String(Files.readAllBytes(Paths.get(install.getData().getPath()))));
    }

    @Test
    public void newVersionCancelledGoesOnWithTheLogin() throws Exception {
        // Declining the update lets the login finish with 1 then 3.
        click(newVersion(0, 0), AlertDialog.BUTTON_NEGATIVE);
        session.await(1, 3);
    }

    @Test
    public void activationTakesOneRightCode() throws Exception {
        session = new Session();
        session.server.rules.put("activation", 1).put("codes", new JSONArray().put("A1"));
        session.platform.doLogin();
        // Confirming with empty input only shows a toast and sends no activate request; a wrong
        // code "B2" gives a second toast, and "A1", the only listed code, completes the login.
        click(Session.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("激活码输入不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, session.server.received("activate").size());

        AlertDialog dialog = Session.dialog();
        ((EditText) shadowOf(dialog).getView()).setText("B2");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Session.idleUntil(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        dialog = Session.dialog();
        ((EditText) shadowOf(dialog).getView()).setText("A1");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        session.await(1, 3);
    }

    @Test
    public void leavingTheActivationOpensItsPage() throws Exception {
        session = new Session();
        session.server.rules.put("activation", 1);
        session.platform.doLogin();
        // Leaving activation opens the activation page and gives callback 9 instead of a login.
        click(Session.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("http://127.0.0.1:18620/activate", shadowOf(session.activity).getNextStartedActivity().getDataString());
        session.await(1, 9);
    }

    @Test
    public void refusedSignatureShowsTheServerMessage() throws Exception {
        session = new Session();
        session.server.rules.put("app_key", "another-key");
        session.platform.doLogin();
        // The stub's refusal message is shown as is, and no login callback follows 1.
        assertEquals("签名错误", shadowOf(Session.dialog()).getMessage());
        session.await(1);
    }

    @Test
    public void networkFailureCanBeRetried() throws Exception {
        // No server runs, so the login fails into a retry dialog; the stub is started before the
        // retry click, letting the retry succeed.
        session = new Session(false);
        session.platform.doLogin();
        AlertDialog dialog = Session.dialog();
        session.server = new SdkServerStub(18620, "example/rules.json");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        session.await(1, 3);
    }

    @Test
    public void retriedLoginThatFailsAgainGivesCallbackFour() throws Exception {
        // Without a server the retry fails too and ends in callback 4.
        session = new Session(false);
        session.platform.doLogin();
        click(Session.dialog(), AlertDialog.BUTTON_POSITIVE);
        session.await(1, 4);
    }

    @Test
    public void accountSwitchLogsOutAndInAgain() throws Exception {
        session = new Session();
        session.login();
        session.platform.doAccountSwitch();
        // A switch gives 5 and then a fresh 3 after the first 1, 3.
        session.await(1, 3, 5, 3);
    }

    @Test
    public void antiAddictionIsReportedOnlyWhenTheLoginAsksForIt() throws Exception {
        session = new Session();
        // The query before login gives nothing, and the query after it gives 13 with result "2".
        session.platform.doAntiAddictionQuery();
        session.login();
        session.platform.doAntiAddictionQuery();
        session.await(1, 3, 13);
        assertEquals("2", session.data.get(13).get("result"));

        // After anti_addiction is set to 1, the re-login plus a query makes exactly one
        // certification request, sent with is_adult "2".
        session.server.rules.put("anti_addiction", 1);
        session.platform.doAccountSwitch();
        session.await(1, 3, 13, 5, 3);
        session.platform.doAntiAddictionQuery();
        session.await(1, 3, 13, 5, 3, 13);
        Session.idleUntil(() -> session.server.received("certification").size() == 1);
        assertEquals("2", session.server.received("certification").get(0).get("is_adult"));
    }
}
