/*
 * Persists HTTP requests in a SQLite table and resends them until each succeeds or fails a set
 * number of times. open must be called first with a Context; before that every read or write
 * reports not ready by returning null or false. retryAll loads every row as a CachedRequest and
 * retries it. A success deletes the row, and a failure either raises the stored retry count or
 * deletes the row once the limit is reached.
 */
package com.s.core.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK内部网络数据请求缓冲器
 */
public final class RequestCache {

    private static RequestCache instance;

    private List<CachedRequest> pending;

    private SQLiteOpenHelper helper;
    private final String dbName = "ht_game_proxy_request_cache.db";
    private final int dbVersion = 1;
    private final String tableName = "history";
    // 每次失败后总是继续尝试的次数，如果达到这个次数后将删除该记录
    private int maxRetries = 5;

    public RequestCache() {
        super();
        pending = new ArrayList<CachedRequest>();
    }

    public static RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }

    /**
     * Ready means open has installed a helper and the database can be opened; this check itself
     * opens the database.
     */
    private boolean isReady() {
        return helper != null && helper.getReadableDatabase() != null;
    }

    /**
     * 解析参数字符串, 返回参数Map
     * 
     * @param paramStr
     * @return
     */
    private Map<String, String> parseParams(String paramStr) {
        // Reads back text in the form of a Map's toString. For example, "{a=1, b=x=y}" gives a→1
        // and b→"x=y", because each pair splits only at its first '='. A piece without '=' is
        // dropped, so "{}" gives an empty map, and a comma inside a value splits that value.
        Map<String, String> params = new HashMap<String, String>();
        paramStr = paramStr.replace("{", "").replace("}", "").trim();
        String[] pairs = paramStr.split(",");

        for (String str : pairs) {
            String[] keyValue = str.split("=", 2);
            if (keyValue.length == 2) params.put(keyValue[0].trim(), keyValue[1].trim());
        }
        return params;
    }

    public List<CachedRequest> loadAll() {
        if (!isReady()) {
            return null;
        }

        List<CachedRequest> list = new ArrayList<CachedRequest>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Columns are read by position, so they must stay in the order of the CREATE TABLE
        // statement in open: req_id, http_mode, url, params, retry_count.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CachedRequest request = new CachedRequest();
            request.requestId = cursor.getString(0).trim();
            request.method = cursor.getInt(1);
            request.url = cursor.getString(2).trim();
            request.params = parseParams(cursor.getString(3).trim());
            request.retryCount = cursor.getInt(4);
            list.add(request);
        }
        cursor.close();
        return list;
    }

    public void retryAll() {
        List<CachedRequest> requests = loadAll();
        if (requests != null) {
            for (CachedRequest request : requests) {
                retry(request);
            }
        }
    }

    public void retry(final CachedRequest request) {
        if (request != null) {
            // Cancelling first stops any earlier send of the same object before the new callback
            // replaces the old one.
            request.dispose(); // 先停止可能处于等待重试的请求
            request.setCallback(new RequestCallback() {
                @Override
                public void onSuccess(String jsonData) {
                    deleteRequest(request.requestId);
                }

                @Override
                public void onFailure(int code, String message) {
                    // Worked example with maxRetries 5: a row stored with 3 fails, so count 4 is
                    // written back. The next retryAll reads 4, fails again, reaches 5, and the row
                    // is deleted. Only the row changes, not the in-memory retryCount.
                    int count = request.retryCount + 1;
                    if (count >= maxRetries) {
                        deleteRequest(request.requestId);
                    } else {
                        updateRetryCount(request.requestId, count);
                    }
                }
            });

            request.execute();
        }
    }

    public boolean updateRetryCount(String requestId, int retryCount) {
        if (!isReady()) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("retry_count", retryCount);

        return db.update(tableName, values, "req_id = ?", new String[] { requestId }) > 0;
    }

    public void open(Context context) {
        // Creating the helper opens nothing yet; the database file is created, and onCreate runs,
        // on the first getReadableDatabase call.
        helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                String sql = "CREATE TABLE IF NOT EXISTS " + tableName
                    + " (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)";
                db.execSQL(sql);
            }
        };
    }

    public boolean deleteRequest(String requestId) {
        if (!isReady()) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.delete(tableName, "req_id = ?", new String[] { requestId }) > 0;
    }
}
