/*
 * Thin static wrappers that turn JSON text into objects or a typed list, and objects back into
 * JSON, with a new Gson built on each call.
 */
package com.ixvivel.cloudaqjc.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;

import java.util.List;

public class JsonParse {
	public static <T> T toObject(String jsonStr, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, clazz);
	}

	public static List<BaseSafeAcceptanceItem> toList(String jsonStr) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the element type, so Gson builds
		// BaseSafeAcceptanceItem objects and not generic maps.
		return gson.fromJson(jsonStr,
				new TypeToken<List<BaseSafeAcceptanceItem>>() {
				}.getType());
	}

	public static String toJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}
}
