/*
 * Parses JSON into the given class with a new Gson on each call, returning null for null input or,
 * after printing the stack trace, for any runtime parse error.
 */
package com.example.estewardslib.util;

import com.google.gson.Gson;

/**
 * <p>
 * JSON 数据解析，无法解析时返回null
 * <p>
 */
public class JSONParse<T> implements IDataParse<T> {

	@Override
	public T toBean(String jsonString, Class<T> clazz) {
		if (jsonString == null) {
			return null;
		}
		try {
			return new Gson().fromJson(jsonString, clazz);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
