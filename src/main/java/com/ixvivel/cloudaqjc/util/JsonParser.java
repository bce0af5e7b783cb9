/*
 * Loads a word dictionary from a GB2312-encoded JSON asset and returns its words grouped by first
 * letter. getInitJson reads the asset into one string. paserDicWord parses its "word" array into
 * Word objects and files each into one of 26 buckets, chosen by getPosition from the letter that
 * CnToSpell.getFirstSpell gives for the word's description. It then joins the buckets in order.
 * The buckets are shared static state, and each parse clears them first.
 */
package com.ixvivel.cloudaqjc.util;

import android.content.Context;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.view.checkpart.bean.Word;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	private static final String TAG = "JsonParser";
	/**
	 * Twenty-six buckets, added by the static block below: indexes 0 to 24 hold a to y, and 25
	 * holds everything else.
	 */
	private static List<List<Word>> list = new ArrayList<List<Word>>();

	/**
	 * Maps a single letter, ignoring case, to its bucket: "a" gives 0 and "Y" gives 24, while "z",
	 * "#", null, longer strings or anything else fall through to 25.
	 */
	public static int getPosition(String s) {
		if ("a".equalsIgnoreCase(s))
			return 0;
		if ("b".equalsIgnoreCase(s))
			return 1;
		if ("c".equalsIgnoreCase(s))
			return 2;
		if ("d".equalsIgnoreCase(s))
			return 3;
		if ("e".equalsIgnoreCase(s))
			return 4;
		if ("f".equalsIgnoreCase(s))
			return 5;
		if ("g".equalsIgnoreCase(s))
			return 6;
		if ("h".equalsIgnoreCase(s))
			return 7;
		if ("i".equalsIgnoreCase(s))
			return 8;
		if ("j".equalsIgnoreCase(s))
			return 9;
		if ("k".equalsIgnoreCase(s))
			return 10;
		if ("l".equalsIgnoreCase(s))
			return 11;
		if ("m".equalsIgnoreCase(s))
			return 12;
		if ("n".equalsIgnoreCase(s))
			return 13;
		if ("o".equalsIgnoreCase(s))
			return 14;
		if ("p".equalsIgnoreCase(s))
			return 15;
		if ("q".equalsIgnoreCase(s))
			return 16;
		if ("r".equalsIgnoreCase(s))
			return 17;
		if ("s".equalsIgnoreCase(s))
			return 18;
		if ("t".equalsIgnoreCase(s))
			return 19;
		if ("u".equalsIgnoreCase(s))
			return 20;
		if ("v".equalsIgnoreCase(s))
			return 21;
		if ("w".equalsIgnoreCase(s))
			return 22;
		if ("x".equalsIgnoreCase(s))
			return 23;
		if ("y".equalsIgnoreCase(s))
			return 24;
		// 把#排到最后面
		return 25;
	}

	static {
		for (int i = 0; i < 26; i++) {
			list.add(new ArrayList<Word>());
		}
	}

	public static List<Word> paserDicWord(String path, Context context) {
		List<Word> words = new ArrayList<Word>();
		String json = getInitJson(path, context);
		JSONObject jsonObject = null;
		// 清空
		for (int i = 0; i < list.size(); i++) {
			list.get(i).clear();
		}
		try {
			jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray("word");

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Word word = new Word();
				word.setDesc(object.optString("desc"));
				word.setStat(object.optInt("stat"));
				word.setType(object.optInt("type"));
				word.setLetter(CnToSpell.getFirstSpell(word.getDesc()));
				// Within one bucket, words keep their order from the array, so two "b" words come
				// out in the order the file lists them.
				list.get(getPosition(word.getLetter())).add(word);
			}

		} catch (JSONException e) {
			// Words filed before a parse error stay in the buckets and are still returned below.
			e.printStackTrace();
		}

		// 按首字母顺序合并
		for (List<Word> letterWords : list) {
			for (Word word : letterWords) {
				words.add(word);
			}
		}
		return words;
	}

	public static String getInitJson(String path, Context mContext) {
		String Result = "";
		BufferedReader br = null;
		try {
			InputStreamReader input = new InputStreamReader(mContext
					.getResources().getAssets().open(path), "GB2312");
			br = new BufferedReader(input);
			String line = "";
			while ((line = br.readLine()) != null) {
				// Lines are joined without separators, so line breaks in the asset are dropped; on
				// a read error, the text read so far is returned.
				Result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG,
					"getInitJosn form assets has exception the Result is"
							+ Result);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return Result;
	}
}
