/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): helpers. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
