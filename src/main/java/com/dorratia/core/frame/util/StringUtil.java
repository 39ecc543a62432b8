/*
 * Null-aware and blank-aware string checks that share one empty-string constant. getSubstring
 * passes both cuts of its text to PathUtil.
 */
package com.dorratia.core.frame.util;

public class StringUtil {

	private static String mEmpty = "";

	public static boolean isNullOrEmpty(String str) {
		return str == null || mEmpty.equals(str);
	}

	public static boolean isNullOrEmptyOrSpace(String str) {
		// A string of only spaces, such as "  ", counts as empty once trimmed.
		return str == null || mEmpty.equals(str.trim());
	}

	public static String getSubstring(String src, String beginExpr,
			String endExpr, boolean isContains) {
		if (isNullOrEmptyOrSpace(src)) {
			return Empty();
		}
		// The end marker is applied first, and the begin marker only to what remains; isContains
		// goes to both cuts.
		String sub = PathUtil.getBeforeLastTagString(src, endExpr, isContains);
		return PathUtil.getAfterLastTagString(sub, beginExpr, isContains);
	}

	public static String Empty() {
		return mEmpty;
	}

	public static String formatString(String src, String defaultStr) {
		if (isNullOrEmptyOrSpace(src)) {
			return defaultStr;
		} else {
			return src;
		}
	}
}
