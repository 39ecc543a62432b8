/* Stand-in for the WeChat SDK (phone without WeChat): the API it makes finds no WeChat app, so nothing
 * registers, no request is sent and no intent comes from WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            // Always false, unlike the real check for an installed WeChat app.
            public boolean isWXAppInstalled() {
                return false;
            }

            public int getWXAppSupportAPI() {
                return 0;
            }

            public boolean sendReq(BaseReq req) {
                return isWXAppInstalled();
            }
        };
    }
}
