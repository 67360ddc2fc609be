/*
 * Treats the device as online only when a connectivity service exists and its active network
 * reports connected; if either is missing, the device counts as offline.
 */
package com.example.estewardslib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
