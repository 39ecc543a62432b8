/*
 * Declares a class with no fields or methods, so it offers nothing beyond its default constructor.
 */
package com.dorratia.hiplayer.share.tencent;

public class TecentShareManager {
}
