/* Stand-in for the Tencent QQ SDK (phone without QQ): the login token; it has an open id only after a
 * login, and no login succeeds without QQ. */
package com.tencent.tauth;

public class QQToken {
    private String mOpenId;

    /**
     * Always null in this stub, since nothing sets it; the SDK's token receives the open id at
     * login.
     */
    public String getOpenId() {
        return mOpenId;
    }
}
