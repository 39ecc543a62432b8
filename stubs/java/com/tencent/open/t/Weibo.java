/* Stand-in for the Tencent QQ SDK (phone without QQ): Tencent Weibo posting needs a logged-in token;
 * without one the listener hears onError on the main thread. */
package com.tencent.open.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

public class Weibo {
    private final QQToken mToken;

    public Weibo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Never posts, unlike the real API; openId only picks the error.
     */
    public void sendPicText(String content, String filePath, final IUiListener listener) {
        final String error = mToken.getOpenId() == null ? "未登录，无法发送腾讯微博" : "无法连接腾讯微博";
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, error, filePath)));
    }
}
