/*
 * Stand-in for AbJsonUtil of the AndBase library (com.ab.util), which is not served here. It hands
 * on to Gson in the forms the app calls: fromJson(String, Class) is generic, so callers may assign
 * its result without a cast; fromJson(String, TypeToken) for generic types; toJson(Object).
 */
package com.ab.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AbJsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * Object to JSON text.
	 */
	public static String toJson(Object src) {
		return GSON.toJson(src);
	}

	/**
	 * JSON text to an object of the class; null when the text does not fit it.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON text to an object of a generic type; null when the text does not fit it.
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		try {
			return GSON.fromJson(json, typeToken.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
