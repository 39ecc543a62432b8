/* Stand-in for the Tencent QQ SDK (phone without QQ): sharing to a QQ friend needs QQ, so it answers
 * onError on the main thread. */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

public class QQShare {
    public QQShare(Context context, QQToken token) {
    }

    /**
     * Always answers onError; the real SDK starts a share instead.
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "未安装QQ，无法分享", params.getString("targetUrl"))));
    }
}
