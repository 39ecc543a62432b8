/*
 * Gates debug and error logging behind one process-wide switch that starts closed, so nothing
 * reaches android.util.Log until openLog is called.
 */
package com.dorratia.core.frame.util;

import android.util.Log;

/**
 * <br>功能简述: 控制台日志开关，开启时才转给android.util.Log
 */
public class LogManager {

	private static boolean mIsOpen = false;

	public static boolean isOpen() {
		return mIsOpen;
	}

	public static void openLog() {
		mIsOpen = true;
	}

	public static void closeLog() {
		mIsOpen = false;
	}

	public static void d(String tag, String msg) {
		if (mIsOpen) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mIsOpen) {
			Log.e(tag, msg);
		}
	}
}
