/*
 * Both methods delegate to the platform Base64 encoder, differing only in the line-wrapping flag
 * and in returning chars or a String.
 */
package com.example.myesteward.util;

import android.util.Base64;

/**
 * Base64 编码（图片上传）
 */
public class Base64Coder {
	/** 不换行的编码 */
	public static char[] encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}

	/** 每76个字符换行的编码 */
	public static String encodeLines(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
