/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): a text message. */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
