/*
 * Shows a toast on the given activity's UI thread from any thread, and can also log the message as
 * an error through LogManager. A static field keeps at most one progress dialog, so
 * showProgressDialog dismisses the previous dialog before showing a new one.
 */
package com.dorratia.hiplayer.share.qq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.dorratia.core.frame.util.LogManager;

/**
 * <br>功能简述: QQ分享的提示：Toast 在 UI 线程显示，进度对话框的显示与关闭
 */
public final class Util {
    private static final String TAG = Util.class.getSimpleName();

    /**
     * Holds the dialog until dismissDialog, which clears this reference even when the dialog was
     * no longer showing.
     */
    private static ProgressDialog mProgressDialog;

    public static void toastMessage(final Activity activity, final String message) {
        // runOnUiThread runs the task at once on the UI thread and posts it otherwise, so callers
        // on worker threads may use this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * logLevel "e" also logs the message as an error.
     */
    public static void toastMessage(final Activity activity, final String message, String logLevel) {
        if ("e".equals(logLevel)) {
            // The message reaches the log only while LogManager is open; the toast shows either
            // way.
            LogManager.e(TAG, message);
        }
        toastMessage(activity, message);
    }

    public static void showProgressDialog(Activity activity, String title, String message) {
        dismissDialog();
        mProgressDialog = ProgressDialog.show(activity, title, message);
    }

    public static void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
