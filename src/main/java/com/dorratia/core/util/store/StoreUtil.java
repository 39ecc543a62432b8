/*
 * Reads the app's label, version name and versionCode from its own PackageInfo. It records the
 * versionCode in a per-class ValueStorage, so isNewSoftVersion can tell whether the installed
 * version differs from the last one saved. Callers check first and call saveSoftVersion
 * afterwards; until a save, every check reports new.
 */
package com.dorratia.core.util.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorratia.core.frame.util.ValueStorage;

/**
 * <br>功能简述: 软件名称、版本信息，及已记录版本的比较
 */
public class StoreUtil {

	private static final String KEY_VERSION_CODE = "soft_version_code";

	/**
	 * True when the installed versionCode differs from the stored one; nothing stored counts as new.
	 */
	public static boolean isNewSoftVersion(Context context) {
		// With versionCode 5 installed and 4 saved, or nothing saved (read as -1), the result is
		// true. Once 5 has been saved, it is false.
		return new ValueStorage(context, StoreUtil.class).getInt(KEY_VERSION_CODE, -1) != getPackageInfo(context).versionCode;
	}

	public static void saveSoftVersion(Context context) {
		new ValueStorage(context, StoreUtil.class).putInt(KEY_VERSION_CODE, getPackageInfo(context).versionCode);
	}

	public static String getSoftName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getSoftVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 自身的包总能找到
			throw new IllegalStateException(e);
		}
	}
}
