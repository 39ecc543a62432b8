/*
 * Reports whether the device has an active network, and whether that network is Wi-Fi or mobile,
 * using ConnectivityManager's active network info.
 */
package com.dorratia.hiplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetInfoHelper {
	
	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetEnable(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// Any active network info counts as enabled; its connected state is not checked.
		if (info != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否有wifi连接
	 * 
	 */
	public static boolean isNetWifi(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// The && stops before info.getType whenever isNetEnable, which queries the active network
		// again, finds none.
		if (isNetEnable(context) && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为移动网络连接
	 */
	public static boolean isNetMobile(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// Same check as isNetWifi, but for TYPE_MOBILE; any other active network type returns
		// false.
		if (isNetEnable(context) && info.getType() == ConnectivityManager.TYPE_MOBILE) {
		
			return true;
		}
		return false;
	}
}
