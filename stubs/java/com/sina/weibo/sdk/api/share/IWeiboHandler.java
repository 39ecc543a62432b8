/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): receiver of share answers. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
