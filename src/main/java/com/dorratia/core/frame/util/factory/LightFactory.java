/*
 * Reads and changes screen brightness for its Context. System brightness and the auto-brightness
 * mode are read and written through Settings.System, while setBrightness changes only the current
 * Activity window. The constructor snapshots the auto mode and the system brightness so callers
 * can restore them later. reset refreshes only the brightness snapshot.
 */
package com.dorratia.core.frame.util.factory;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

public class LightFactory extends FrameFactory {

	private boolean mDefaultIsAutoLight = false;
	private int mDefaultBrightness = 0;

	public LightFactory(Context context) {
		super(context);
		init();
	}

	private void init() {
		mDefaultIsAutoLight = this.isAutoBrightness();
		mDefaultBrightness = getBrightness();
	}

	public void reset() {
		mDefaultBrightness = getBrightness();
	}

	public boolean getDefaultIsAutoBrightness() {
		return mDefaultIsAutoLight;
	}

	public int getDefaultBrightness() {
		return mDefaultBrightness;
	}

	/**
	 * Returns false when the mode setting is missing, because the exception is caught and the
	 * default stays false.
	 */
	public boolean isAutoBrightness() {
		boolean automicBrightness = false;
		ContentResolver resolver = getContext().getContentResolver();
		try {
			automicBrightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**
	 * Differs from getBrightness only in its fallback: an unreadable setting yields 0 here but 255
	 * there.
	 */
	public int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = getContext().getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	public int getBrightness() {
		return Settings.System.getInt(getContext().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);// 亮度状态
	}

	/**
	 * Scales a 0–255 value to the window's 0–1 range: 128 gives about 0.502 and 255 gives 1.0. The
	 * Context must be an Activity, and the system setting is left unchanged.
	 */
	public void setBrightness(int brightness) {
		WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
		lp.screenBrightness = Float.valueOf(brightness)
				* (1f / 255);
		Log.d("DEBUG", "screen:" + lp.screenBrightness);
		((Activity) getContext()).getWindow().setAttributes(lp);
	}

	public int getMaxBrightness() {
		return 255;
	}

	@Override
	public void onDestory() {

	}

	/**
	 * Forces manual mode. The static startAutoBrightness needs an Activity instead of the stored
	 * context.
	 */
	public void stopAutoBrightness() {
		Settings.System.putInt(getContext().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * Notifying the setting's URI after the write lets observers of screen_brightness see the new
	 * value.
	 */
	public void saveBrightness(int brightness) {
		ContentResolver resolver = getContext().getContentResolver();
		Uri uri = Settings.System.getUriFor("screen_brightness");
		Settings.System.putInt(resolver, "screen_brightness", brightness);
		resolver.notifyChange(uri, null);
	}

}
