/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): an OpenAPI error, kept as its text. */
package com.sina.weibo.sdk.openapi.models;

public class ErrorInfo {
    private String mError;

    /**
     * Keeps the raw text; the real parser reads JSON error fields.
     */
    public static ErrorInfo parse(String text) {
        ErrorInfo info = new ErrorInfo();
        info.mError = text;
        return info;
    }
}
