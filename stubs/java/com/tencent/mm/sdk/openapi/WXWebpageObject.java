/* Stand-in for the WeChat SDK (phone without WeChat): a web page to share. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
