/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): reading a user needs a valid token and the Weibo
 * service, which cannot be reached here; the listener hears why on the main thread. */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    private final Oauth2AccessToken mToken;

    public UsersAPI(Oauth2AccessToken token) {
        mToken = token;
    }

    /**
     * Never fetches, unlike the real API; the token only picks the error text.
     */
    public void show(long uid, final RequestListener listener) {
        final String error = mToken == null || !mToken.isSessionValid() ? "未授权" : "无法连接新浪微博";
        new Handler(Looper.getMainLooper()).post(() -> listener.onWeiboException(new WeiboException(error)));
    }
}
