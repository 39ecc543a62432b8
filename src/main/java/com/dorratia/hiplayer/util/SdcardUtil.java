/*
 * Declares a class that has no fields, constructors or methods.
 */
package com.dorratia.hiplayer.util;

public class SdcardUtil {
}
