/*
 * Converts between JSON text and objects with one shared Gson instance; the list readers parse an
 * array and map each element to the given class.
 */
package com.ixvivel.commonlib.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Gson helpers. The list readers take a JSON array text and give an empty list for empty input.
 */
public class JsonTools {

    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return sGson.fromJson(json, cls);
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        // Null, empty or blank text gives an empty list instead of a parse error.
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        // Text that is not a JSON array makes getAsJsonArray throw IllegalStateException.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(sGson.fromJson(element, cls));
        }
        return list;
    }

    public static <T> LinkedList<T> jsonToLinkedList(String json, Class<T> cls) {
        return new LinkedList<>(jsonToArrayList(json, cls));
    }

    public static String toJsonString(Object object) {
        return sGson.toJson(object);
    }
}
