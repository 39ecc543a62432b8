/* Stand-in for the WeChat SDK (phone without WeChat): a request to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
