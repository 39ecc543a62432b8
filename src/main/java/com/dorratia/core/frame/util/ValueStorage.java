/*
 * Wraps a SharedPreferences file named either by a shared default or by a class's fully qualified
 * name, and gets or puts strings, ints and booleans by key. The preferences object is opened on
 * first use and then kept. Each put is written with commit before it returns.
 */
package com.dorratia.core.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratia.core.frame.FrameManager;

/**
 * <br>功能简述: 基于SharedPreferences的持久化键值存储
 * <br>(Context)为全应用共用的一个空间，(Context, Class)每个类一个空间；
 * <br>Context为空时在首次读写时取框架的主Context
 */
public class ValueStorage {

	private static final String DEFAULT_NAME = "ValueStorage";

	private Context mContext;
	private String mName;
	private SharedPreferences mPreferences;

	public ValueStorage(Context context) {
		mContext = context;
		mName = DEFAULT_NAME;
	}

	public ValueStorage(Context context, Class<?> cls) {
		mContext = context;
		mName = cls.getName();
	}

	private SharedPreferences getPreferences() {
		if (mPreferences == null) {
			// The context is resolved here rather than in the constructor, so a storage can be
			// created before FrameManager has a main context, as long as it is first read or
			// written after that.
			Context context = mContext != null ? mContext : FrameManager.getMainContext();
			mPreferences = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
		}
		return mPreferences;
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit blocks until the value is written, so a read made straight after sees it.
		getPreferences().edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
