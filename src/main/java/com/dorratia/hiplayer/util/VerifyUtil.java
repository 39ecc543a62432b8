/*
 * Checks phone and email strings against precompiled patterns. matches requires the whole string
 * to fit, and null is always false.
 */
package com.dorratia.hiplayer.util;

import java.util.regex.Pattern;

/**
 * <br>功能简述: 手机号、邮箱格式校验
 */
public class VerifyUtil {

	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");

	/**
	 * 以1开头的11位手机号
	 */
	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
