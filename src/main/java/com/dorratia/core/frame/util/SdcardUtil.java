/*
 * Builds a root folder under external storage plus Video and Mp3 subfolders, fixing the paths once
 * at class load; each getter creates its folder if missing and returns the path even when mkdirs
 * fails.
 */
package com.dorratia.core.frame.util;

import android.os.Environment;

import java.io.File;

public class SdcardUtil {

	private static String mRootPath = Environment.getExternalStorageDirectory().toString() + "/Dorratia/";
	private static String mVideoRootPath = mRootPath + "Video/";
	private static String mMp3RootPath = mRootPath + "Mp3/";

	public static String getRootPath() {
		File f = new File(mRootPath);
		if (!f.exists()) {
			f.mkdirs();
		}

		return mRootPath;
	}
	
	public static String getVideoRootPath() {
		File f = new File(mVideoRootPath);
		if (!f.exists()) {
			f.mkdirs();
		}

		return mVideoRootPath;
	}
	
	public static String getMp3RootPath() {
		File f = new File(mMp3RootPath);
		if (!f.exists()) {
			f.mkdirs();
		}

		return mMp3RootPath;
	}
}
