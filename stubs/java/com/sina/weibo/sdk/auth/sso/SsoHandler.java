/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): single sign-on needs the Weibo app, so authorize
 * answers with an exception on the main thread. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    /**
     * Always reports an error; the real handler starts an authorisation.
     */
    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onWeiboException(new WeiboException("未安装新浪微博客户端，无法授权")));
    }
}
