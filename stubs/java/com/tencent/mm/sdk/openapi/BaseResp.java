/* Stand-in for the WeChat SDK (phone without WeChat): WeChat's answer to a request. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
}
