/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): an error reported to the listeners. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
