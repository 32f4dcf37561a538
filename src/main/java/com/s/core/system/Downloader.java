/*
 * Fetches an update package asynchronously with AsyncHttpClient into a given file. On success it
 * asks the system to open that file as an Android package archive; on failure it shows only a
 * toast.
 */
package com.s.core.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.s.core.response.UpdateInfo;

import java.io.File;

import org.apache.http.Header;

/**
 * 新版本安装包下载
 */
public final class Downloader {

    /**
     * Saves info.url to storePath, then hands the file to the package installer. A failed download
     * only shows a toast.
     */
    public static void download(final Context context, String storePath, UpdateInfo info) {
        // The handler writes the response body to storePath, and its callbacks run later, after
        // download has returned.
        new AsyncHttpClient().get(info.url, new FileAsyncHttpResponseHandler(new File(storePath)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK lets the install screen start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
