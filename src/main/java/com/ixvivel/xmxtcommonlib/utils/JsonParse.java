/*
 * Thin wrappers around a new Gson instance that convert between JSON strings and objects or lists.
 */
package com.ixvivel.xmxtcommonlib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * json数据解析
 */
public class JsonParse {

	/**
	 * json数据转换成对象
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T toObject(String json,Class<T> clazz) {
		// Malformed JSON is printed and yields null, so callers must handle a null result.
		try {
			return new Gson().fromJson(json, clazz); // 得到是一个泛型的对象
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将泛型对象转换成json字符串
	 */
	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}

	/**
	 * json 到集合传输
	 */
	public static <T> List<T> toArray(String json, Class<T> clazz) {
		//定义类型
		Type type=TypeToken.getParameterized(LinkedList.class, clazz).getType();
		// Builds the runtime type LinkedList<clazz> so Gson creates elements of clazz; syntax
		// errors here are not caught.
		return new Gson().fromJson(json, type);
	}

}
