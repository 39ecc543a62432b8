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
	 * Filled once by the first getDisplayMetrics call and reused for every later call.
	 */
	private static DisplayMetrics Static_DisplayMetrics = null;
	private static PowerManager.WakeLock mWakeLock = null;
	/**
	 * Lock object guarding every read and write of mWakeLock.
	 */
	private static Object mWakeLockState = new Object();

	/**
	 * 获得设备的AndroidId
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Reads at most 99 lines of /proc/cpuinfo and takes the trimmed text after the colon on the
	 * first line containing "Serial". If there is no such line, or the read fails, it keeps the
	 * sixteen-zero default.
	 */
	public static String getCPUSerial() {
		String str = "", strCPU = "", cpuAddress = "0000000000000000";
		try {
			// 读取CPU信息
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");

			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// 查找CPU序列号

			for (int i = 1; i < 100; i++) {

				str = input.readLine();
				if (str != null) {
					// 查找到序列号所在行
					if (str.indexOf("Serial") > -1) {
						// 提取序列号
						strCPU = str.substring(str.indexOf(":") + 1,
								str.length());

						// 去空格
						cpuAddress = strCPU.trim();
						break;
					}
				} else {
					// 文件结尾
					break;
				}

			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		}
		return cpuAddress;
	}

	/**
	 * Builds "<IMEI>__<current millis>.txt". A null or empty IMEI is replaced by
	 * "0000_0000_0000_0000".
	 */
	public static String getPhoneTaskInfo(Context context) {
		String fileName = "";
		PhoneEntity info = getInfo(context);
		String str = "0000_0000_0000_0000";
		if (info.getImei() != null && !info.getImei().equals("")) {
			str = info.getImei();
		}

		Date dt = new Date();
		fileName = str + "__" + dt.getTime();
		fileName += ".txt";
		return fileName;
	}

	public static String[] getPhoneInfo() {
		String str1 = "/proc/iphonesubinfo";
		String str2 = "";
		String[] cpuInfo = { "", "" };
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();
			String[] arrayOfString = str2.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			str2 = localBufferedReader.readLine();
			arrayOfString = str2.split("\\s+");
			cpuInfo[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (IOException e) {

		}
		return cpuInfo;
	}

	/**
	 * Element 0 is the third and later whitespace-separated tokens of line one, each followed by a
	 * space. Element 1 is the third token of line two.
	 */
	public static String[] getCpuInfo() {
		String str1 = "/proc/cpuinfo";
		String str2 = "";
		String[] cpuInfo = { "", "" };
		try {
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			str2 = localBufferedReader.readLine();
			String[] arrayOfString = str2.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			str2 = localBufferedReader.readLine();
			arrayOfString = str2.split("\\s+");
			cpuInfo[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (IOException e) {

		}
		return cpuInfo;
	}

	/**
	 * Element 0 is total memory from the first line of /proc/meminfo, whose value is in kB.
	 * Element 1 is ActivityManager's availMem. Both are formatted for display. If the file cannot
	 * be read, the total is shown as 0.
	 */
	public static String[] getTotalMemory(Context context) {
		String[] arrayOfString = { "", "" };

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// 可用内存
		long availableMegs = mi.availMem;
		String str1 = "/proc/meminfo";
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fileReader,
					8192);
			String str2 = localBufferedReader.readLine();

			String[] arrayOfString1 = str2.split("\\s+");

			// total Memory
			initial_memory = Integer.valueOf(arrayOfString1[1]).intValue() * 1024L;
			// 关闭
			localBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		arrayOfString[0] = Formatter.formatFileSize(context, initial_memory);
		arrayOfString[1] = Formatter.formatFileSize(context, availableMegs);

		return arrayOfString;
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
	 * The number is never set here, so getNumber stays null for entities built by this method.
	 */
	public static PhoneEntity getInfo(Context context) {
		PhoneEntity info = new PhoneEntity();
		TelephonyManager mTm = (TelephonyManager) context
				.getSystemService(Activity.TELEPHONY_SERVICE);
		info.setImei(mTm.getDeviceId());
		info.setImsi(mTm.getSubscriberId());
		info.setModel(android.os.Build.MODEL);

		return info;
	}

	/**
	 * getInfo always returns a new entity, so the result comes straight from getDeviceId.
	 */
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
	 * The cast truncates toward zero: density 1.5 × 3 dip = 4.5, which gives 4 px.
	 */
	public static int toPixel(float dip, Context context) {
		DisplayMetrics display = getDisplayMetrics(context);
		return (int) ((display.density * dip));
	}

	/**
	 * The first caller must pass an Activity for the cast. Later calls ignore context and return
	 * the cached metrics.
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
	 * Always returns true. With no lock held it does nothing.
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
