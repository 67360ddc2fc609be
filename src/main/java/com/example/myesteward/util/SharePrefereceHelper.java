/*
 * Holds one static field that resetPreference sets back to null.
 */
package com.example.myesteward.util;

public class SharePrefereceHelper {
	private static SharePrefereceHelper mshPrefereceHelper;

	/***
	 * 注销用户的时候
	 */
	public static void resetPreference() {
		if (mshPrefereceHelper != null)
			mshPrefereceHelper = null;
	}

}
