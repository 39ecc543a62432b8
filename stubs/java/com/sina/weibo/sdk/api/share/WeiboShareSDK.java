/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): the share API it makes finds no Weibo app, so
 * nothing registers, no request is sent and no intent carries an answer. */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            // Always false, unlike the real check for an installed Weibo app.
            public boolean isWeiboAppInstalled() {
                return false;
            }

            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            public boolean sendRequest(SendMessageToWeiboRequest request) {
                return isWeiboAppInstalled();
            }
        };
    }
}
