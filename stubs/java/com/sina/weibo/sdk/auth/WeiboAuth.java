/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): the app's authorization settings. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    /**
     * Ignores its arguments; the real class keeps them.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
