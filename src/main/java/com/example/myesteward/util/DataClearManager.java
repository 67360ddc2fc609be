/*
 * Deletes the contents of the app's cache directory depth first, emptying each subfolder before
 * deleting it; the cache directory itself is kept, and a directory that cannot be listed is
 * skipped.
 */
package com.example.myesteward.util;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class DataClearManager {
	/** 清除本应用内部缓存（/data/data/包名/cache）中的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
