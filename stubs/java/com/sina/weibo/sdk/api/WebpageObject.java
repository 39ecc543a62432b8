/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): a web page message. */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
