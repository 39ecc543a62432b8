/* Stand-in for the WeChat SDK (phone without WeChat): receiver of WeChat requests and answers. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
