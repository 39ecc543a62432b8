/* Stand-in for the Tencent QQ SDK (phone without QQ): login and Qzone share need QQ, so both answer
 * onError on the main thread and the session stays invalid. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        // Both arguments are ignored here, and each call builds a new instance whose token is
        // empty.
        return new Tencent();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public boolean isSessionValid() {
        return mToken.getOpenId() != null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "未安装QQ，无法登录", scope)));
        return -1;
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "未安装QQ，无法分享到QQ空间", params.getString("targetUrl"))));
    }
}
