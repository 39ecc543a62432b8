/*
 * Reads device facts (Android ID, CPU serial, /proc fields, memory sizes, telephony IDs, Wi-Fi
 * MAC, screen density) and manages one process-wide screen wake lock. Two values are static and
 * shared. The display metrics are filled once from the first Activity passed in and are reused by
 * toPixel. The wake lock is created by openWakeLock, released by closeWakeLock and queried by
 * isWakeLock, all under one monitor.
 */
package com.dorratia.core.frame.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Date;

public class SystemUtil {

	/**
	 * Filled on the first getDisplayMetrics call; this class never refreshes it after that.
	 */
	private static DisplayMetrics Static_DisplayMetrics = null;
	/**
	 * Non-null exactly while this class holds an acquired lock; all access is guarded by
	 * mWakeLockState.
	 */
	private static PowerManager.WakeLock mWakeLock = null;
	private static Object mWakeLockState = new Object();

	/**
	 * 获得设备的AndroidId
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Scans at most 99 lines of cat /proc/cpuinfo for the first line containing "Serial" and
	 * returns the trimmed text after its first colon. For example, "Serial : 00ab" gives "00ab".
	 * With no such line, or on an IOException, the zero default is returned.
	 */
	public static String getCPUSerial() {
		String line = "", serial = "", cpuAddress = "0000000000000000";
		try {
			// 读取CPU信息
			Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");

			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// 查找CPU序列号

			for (int i = 1; i < 100; i++) {

				line = input.readLine();
				if (line != null) {
					// 查找到序列号所在行
					if (line.indexOf("Serial") > -1) {
						// 提取序列号
						serial = line.substring(line.indexOf(":") + 1,
								line.length());

						// 去空格
						cpuAddress = serial.trim();
						break;
					}
				} else {
					// 文件结尾
					break;
				}

			}
			input.close();
			// Destroying the process also ends the cat child when the loop stopped early at the
			// serial line.
			process.destroy();
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		}
		return cpuAddress;
	}

	/**
	 * Builds a file name from the IMEI and the current time. An IMEI of 123 at 1000 ms gives
	 * "123__1000.txt". A null or empty IMEI falls back to the underscored zero placeholder.
	 */
	public static String getPhoneTaskInfo(Context context) {
		String fileName = "";
		PhoneEntity info = getInfo(context);
		String imei = "0000_0000_0000_0000";
		if (info.getImei() != null && !info.getImei().equals("")) {
			imei = info.getImei();
		}

		Date dt = new Date();
		fileName = imei + "__" + dt.getTime();
		fileName += ".txt";
		return fileName;
	}

	/**
	 * Reads two lines. From the first line, every whitespace-separated token from the third one on
	 * is joined with a trailing space. From the second line, only the third token is kept. On an
	 * IOException the array keeps its empty strings.
	 */
	public static String[] getPhoneInfo() {
		String path = "/proc/iphonesubinfo";
		String line = "";
		String[] phoneInfo = { "", "" };
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			line = reader.readLine();
			String[] fields = line.split("\\s+");
			for (int i = 2; i < fields.length; i++) {
				phoneInfo[0] = phoneInfo[0] + fields[i] + " ";
			}
			line = reader.readLine();
			fields = line.split("\\s+");
			phoneInfo[1] += fields[2];
			reader.close();
		} catch (IOException e) {

		}
		return phoneInfo;
	}

	/**
	 * Parses /proc/cpuinfo the same way as getPhoneInfo. For example, "Processor : ARMv7 rev"
	 * splits into four tokens and gives "ARMv7 rev ".
	 */
	public static String[] getCpuInfo() {
		String path = "/proc/cpuinfo";
		String line = "";
		String[] cpuInfo = { "", "" };
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			line = reader.readLine();
			String[] fields = line.split("\\s+");
			for (int i = 2; i < fields.length; i++) {
				cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
			}
			line = reader.readLine();
			fields = line.split("\\s+");
			cpuInfo[1] += fields[2];
			reader.close();
		} catch (IOException e) {

		}
		return cpuInfo;
	}

	/**
	 * Returns {total, available} as formatted sizes. Total is the second field of the first
	 * /proc/meminfo line, read in kB: "MemTotal: 2048 kB" gives 2097152 bytes. Available comes
	 * from availMem. Total stays 0 on an IOException.
	 */
	public static String[] getTotalMemory(Context context) {
		String[] memory = { "", "" };

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// 可用内存
		long availableBytes = mi.availMem;
		String path = "/proc/meminfo";
		long totalBytes = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader,
					8192);
			String line = reader.readLine();

			String[] fields = line.split("\\s+");

			// total Memory
			totalBytes = Integer.valueOf(fields[1]).intValue() * 1024L;
			// 关闭
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		memory[0] = Formatter.formatFileSize(context, totalBytes);
		memory[1] = Formatter.formatFileSize(context, availableBytes);

		return memory;
	}

	public static int getColorByResId(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static String getMacAddress(Context context) {
		String mac = "";
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		mac = wifiInfo.getMacAddress();
		return mac;
	}

	public static class PhoneEntity {

		private String mImei;
		private String mImsi;
		private String mModel;
		private String mNumber;

		public void setImei(String imeiStr) {
			mImei = imeiStr;
		}

		public String getImei() {
			return mImei;
		}

		public void setImsi(String imsiStr) {
			mImsi = imsiStr;
		}

		public String getImsi() {
			return mImsi;
		}

		public void setModel(String model) {
			mModel = model;
		}

		public String getModel() {
			return mModel;
		}

		public void setNumber(String number) {
			mNumber = number;
		}

		public String getNumber() {
			return mNumber;
		}

	}

	/**
	 * Fills the IMEI, IMSI and model from TelephonyManager and Build; the number is left null.
	 */
	public static PhoneEntity getInfo(Context context) {
		PhoneEntity info = new PhoneEntity();
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Activity.TELEPHONY_SERVICE);
		info.setImei(telephonyManager.getDeviceId());
		info.setImsi(telephonyManager.getSubscriberId());
		info.setModel(android.os.Build.MODEL);

		return info;
	}

	public static String getIMEI(Context context) {
		PhoneEntity info = getInfo(context);
		if (null == info) {
			return "00000000000000";
		}
		return info.getImei();
	}

	public static String getPhoneName() {
		return android.os.Build.MODEL;
	}

	/**
	 * Multiplies by the cached density and truncates: 10 dp at density 1.5 gives 15, and 3 dp
	 * gives 4 (4.5 truncated).
	 */
	public static int toPixel(float dip, Context context) {
		DisplayMetrics display = getDisplayMetrics(context);
		return (int) ((display.density * dip));
	}

	/**
	 * The first call must receive an Activity, since its window manager fills the metrics; later
	 * calls ignore the context.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		if (Static_DisplayMetrics == null) {
			Static_DisplayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(Static_DisplayMetrics);
		}
		return Static_DisplayMetrics;
	}

	/**
	 * 防止一直休眠并成长明 参考权限 android.Manifest.permission.WAKE_LOCK
	 */
	public static boolean openWakeLock(Context context) {
		boolean isActived = false;
		synchronized (mWakeLockState) {
			if (mWakeLock == null) {
				if (context == null) {
					isActived = false;
				} else {
					PowerManager powerManager = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SystemUtil");
					mWakeLock.acquire();
					isActived = true;
				}
			} else {
				isActived = true;
			}
		}
		return isActived;
	}

	/**
	 * Returns true whether or not a lock was held before the call.
	 */
	public static boolean closeWakeLock() {
		boolean isActived = true;
		synchronized (mWakeLockState) {
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}
		}
		return isActived;
	}

	public static boolean isWakeLock() {
		boolean isActived = false;
		synchronized (mWakeLockState) {
			isActived = mWakeLock != null;
		}
		return isActived;
	}

}
