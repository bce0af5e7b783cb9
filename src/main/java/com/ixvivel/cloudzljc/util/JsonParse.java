package com.ixvivel.cloudzljc.util;

import com.google.gson.Gson;

/**
 * Json解析类，底层封装Gson解析框架
 * 
 * 包含功能： 
 * 
 * 1.Json解析成Java对象 
 * <br>
 * 2.Java对象解析成Json字符串 
 * 
 */
public class JsonParse {

	/**
	 * 解析Json字符串返回一个对应的Java Bean实体对象
	 * 
	 * @param json
	 *            Json格式字符串
	 * @param classOfT
	 *            Java类型
	 * @return
	 */
	public static <T> T toObject(String json, Class<T> classOfT) {
		// A new Gson is built on each call, so no shared configuration applies.
		Gson gson = new Gson();
		// Fields are matched by name, and unknown JSON keys are ignored.
		return gson.fromJson(json, classOfT);
	}

	/**
	 * 把JavaBean实体对象解析成对应的Json格式字符串
	 * @param object 需要解析的Java对象
	 * @return 返回解析好的Json字符串
	 */
	public static String toJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

}
