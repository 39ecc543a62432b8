/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): a share request to the Weibo app. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
