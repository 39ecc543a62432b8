/*
 * Request methods an HttpRequest can carry; Get is its default.
 */
package com.dorratia.core.util.net.para;

public enum enumHttpMethod {
    Post,Put,Get,Del
}
