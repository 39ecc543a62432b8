/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): the share API towards the Weibo app. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(SendMessageToWeiboRequest request);
}
