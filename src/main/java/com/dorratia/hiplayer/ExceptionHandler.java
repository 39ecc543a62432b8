/*
 * Installs itself as the default uncaught exception handler and logs each uncaught throwable with
 * its thread's name. It then passes the throwable to whichever handler was installed before, so
 * the usual crash handling still runs.
 */
package com.dorratia.hiplayer;

import android.util.Log;

/**
 * <br>功能简述: 全局异常处理，记录未捕获的异常后交给原有的处理者
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionHandler";

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private ExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		mDefaultHandler = defaultHandler;
	}

	/**
	 * Each call wraps whatever handler is current at that moment, so a second call would log every
	 * throwable twice.
	 */
	public static void registerUncaughtExceptionHandler() {
		Thread.setDefaultUncaughtExceptionHandler(
				new ExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
