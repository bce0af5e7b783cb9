/*
 * Wraps Gson to turn a JSON string into an object of the given class, returning null when the
 * syntax is invalid.
 */
package com.ixvivel.mobilejzqy.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonParse {


    public static <T> T toObject(String json, Class<T> objectType) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, objectType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

    }
}
