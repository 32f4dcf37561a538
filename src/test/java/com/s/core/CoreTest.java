/*
 * Robolectric tests of core pieces. They check that CallbackHolder buffers callbacks until a
 * listener is set, that SNotificationCenter keeps one listener per name, and that Analytics signs
 * and reports events to the stub started by Session. They also check LoadingHelper's
 * show-then-dismiss ordering and that cached requests seeded into SQLite are resent when the SDK
 * starts. Tests that start a Session stop it in finally, so the port and the channel answers are
 * released even on failure.
 */
package com.s.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.s.core.analytics.Analytics;
import com.s.core.callback.CallbackHolder;
import com.s.core.common.LoadingHelper;
import com.s.core.common.SdkConfig;
import com.s.core.notification.SNotificationCenter;
import com.sy.framework.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void callbacksWaitForTheListenerThenGoInOrder() {
        CallbackHolder holder = new CallbackHolder();
        List<Integer> received = new ArrayList<>();
        // Callbacks issued before any listener exists are held rather than dropped; setListener
        // then replays them in order, and later callbacks go straight through.
        holder._callback(1, null);
        holder._callback(3, null);
        assertTrue(received.isEmpty());
        holder.setListener((action, data) -> received.add(action));
        assertEquals(List.of(1, 3), received);
        holder._callback(5, null);
        assertEquals(List.of(1, 3, 5), received);
    }

    @Test
    public void notificationCenterKeepsOneListenerPerName() {
        SNotificationCenter center = new SNotificationCenter();
        List<Object> received = new ArrayList<>();
        center.add("pay", notification -> received.add("first " + notification.data));
        // The second add for "pay" replaces the first, so only "pay 7" is recorded, and
        // post("other") reaches no listener.
        center.add("pay", notification -> received.add(notification.name + " " + notification.data));
        center.post("pay", 7);
        center.post("other");
        assertEquals(List.of("pay 7"), received);
        assertTrue(center.has("pay"));
        center.remove("pay");
        assertNull(center.get("pay"));
        center.add("login", notification -> { });
        center.clear();
        assertFalse(center.has("login"));
    }

    @Test
    public void eventsAreSignedWithAppAndDeviceInfoAndCallBackOnlyOnSuccess() throws Exception {
        Session session = new Session();
        try {
            List<Integer> results = new ArrayList<>();
            Map<String, String> params = new HashMap<>();
            params.put("k", "v");
            // The callback records errno; the first report is expected to succeed with 0.
            Analytics.reportWithCallback(session.activity, "share", params, response -> results.add(response.errno));
            Session.idleUntil(() -> results.size() == 1);
            Map<String, String> sent = session.server.received("share").get(0);
            // The event's own parameter k must be sent together with app, device, network,
            // language and signature fields.
            for (String key : new String[] {"k", "vcode", "app_identifier", "app_name", "os_platform", "device", "resolution", "net_env", "lang", "stime", "stoken"}) {
                assertTrue(key, sent.containsKey(key));
            }
            // Resolution is sent as width*height of the Robolectric screen.
            assertEquals("320*470", sent.get("resolution"));

            // Debug mode is turned on so the rejected report writes to the SYSDK log, which is the
            // only trace this test can wait on.
            SdkConfig.getInstance().setDebug(true);
            // A different app_key on the stub makes it refuse the signature; the callback is not
            // invoked on that failure, so results stays [0].
            session.server.rules.put("app_key", "another-key");
            Analytics.reportWithCallback(session.activity, "share", params, response -> results.add(response.errno));
            Session.idleUntil(() -> ShadowLog.getLogsForTag("SYSDK").stream().anyMatch(log -> log.msg.endsWith("error is 签名错误")));
            assertEquals(List.of(0), results);
        } finally {
            session.stop();
        }
    }

    @Test
    public void loadingDismissedBeforeItShowsStaysClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous subclass's initializer calls showLoading and dismissLoading back to back
        // before the looper runs, checking that a dismiss is not undone by a show that is posted
        // later.
        new LoadingHelper(activity) {{
            showLoading("登录验证中···");
            dismissLoading();
        }};
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Maps each req_id still in the cache table to its retry_count.
     */
    private static Map<String, Integer> cachedRows(SQLiteDatabase db) {
        Map<String, Integer> rows = new HashMap<>();
        try (Cursor cursor = db.query("history", new String[] {"req_id", "retry_count"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) rows.put(cursor.getString(0), cursor.getInt(1));
        }
        return rows;
    }

    @Test
    public void cachedRequestsAreResentAtStart() throws Exception {
        // The file name must be the one RequestCache opens, and the table is filled before Session
        // starts the SDK so the rows exist at start.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("ht_game_proxy_request_cache.db"), null);
        db.execSQL("CREATE TABLE history (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
        // Each row is {req_id, path on the stub, retry_count, params}.
        String[][] rows = {{"sent", "demo-app-keycachedsfo", "0", "{k=v}"}, {"raised", "missing", "1", "{k=v}"},
                {"dropped", "missing", "4", "{k=v}"}, {"empty", "demo-app-keycachedsfo", "0", "{}"}, {"blank", "demo-app-keycachedsfo", "0", "{k=}"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("req_id", row[0]);
            values.put("http_mode", 2);
            values.put("url", "http://127.0.0.1:18620/" + row[1]);
            values.put("params", row[3]);
            values.put("retry_count", Integer.parseInt(row[2]));
            db.insert("history", null, values);
        }
        Session session = new Session();
        try {
            // Expected end state: "sent", "empty", "blank" and "dropped" (which starts at 4) are
            // gone, and "raised", whose path fails, stays with its count raised from 1 to 2.
            Session.idleUntil(() -> cachedRows(db).equals(Map.of("raised", 2)));
            assertTrue(session.server.received("cached").contains(Map.of("k", "v")));
        } finally {
            session.stop();
            db.close();
        }
    }
}
