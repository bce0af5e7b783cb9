/*
 * Builds the spoken text from a dictation result by taking the first candidate word of each
 * segment in order. For {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} it returns "ab".
 */
package com.ixvivel.xmxtcommonlib.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the text out of a dictation result: {"ws":[{"cw":[{"w":"word"}, ...]}, ...]}; the first
 * candidate word of each segment, joined.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 is used; an empty cw array throws JSONException here.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (JSONException e) {
            // Any JSONException ends the loop, so the words appended so far are returned; input
            // that does not parse gives "".
            e.printStackTrace();
        }
        return ret.toString();
    }
}
