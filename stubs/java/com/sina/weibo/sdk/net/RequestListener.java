/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): listener of an OpenAPI request. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
