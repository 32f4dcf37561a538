/*
 * Shows and hides one blocking progress dialog for the given context. All dialog work is posted to
 * that context's main looper, so both methods may be called from any thread. The dialog is created
 * on the first show and reused afterwards.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress加载
 */
public class LoadingHelper {

    private ProgressDialog progressDialog;
    private Context context;
    public LoadingHelper(Context context){
        this.context = context;
    }

    protected void showLoading(final String message) {
        // The dismiss runnable is queued before the show runnable, so an open dialog closes first
        // and then reopens with the new message.
        dismissLoading();
        android.os.Handler mainHandler = new android.os.Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is created lazily on the main thread and then kept, so later shows
                // only update its message.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.setMessage(message);
                // Neither outside touches nor the back key close the dialog; only dismissLoading
                // does.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public Context getContext(){
        return this.context;
    }

    /**
     * The isShowing check runs on the main thread with the cancel, after any show posted before.
     */
    protected void dismissLoading() {
        android.os.Handler mainHandler = new android.os.Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        });
    }
}
