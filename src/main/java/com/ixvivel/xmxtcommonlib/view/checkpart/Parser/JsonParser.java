/*
 * Loads a JSON word list from an asset file and returns its entries grouped by the first letter of
 * each description's spelling. getInitJson reads the whole asset as GB2312 text into one string,
 * and paserDicWord parses its "word" array into Word objects. Each Word goes into one of 26 static
 * buckets chosen by getPosition, and the buckets are then joined in order into a new list. The
 * buckets are shared by all calls, and each call clears them before it refills them.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart.Parser;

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
	private final static String TAG = "JsonParser";
	/**
	 * Holds one bucket per index that getPosition can return. Index 25 is the catch-all group.
	 */
	private static List<List<Word>> list = new ArrayList<List<Word>>();
	static {
		// Creates exactly 26 buckets, matching getPosition's range 0–25, so
		// list.get(getPosition(...)) never goes out of range.
		for (int i = 0; i < 26; i++) {
			list.add(new ArrayList<Word>());
		}
	}

	/**
	 * 获取首字母的索引，从A~Z，其余归为最后一组
	 */
	public static int getPosition(String columnName) {
		// The comparison is case-insensitive, so "A" and "a" both give 0. A null argument, "z", or
		// any string longer than one letter falls through to 25.
		if ("a".equalsIgnoreCase(columnName)) {
			return 0;
		} else if ("b".equalsIgnoreCase(columnName)) {
			return 1;
		} else if ("c".equalsIgnoreCase(columnName)) {
			return 2;
		} else if ("d".equalsIgnoreCase(columnName)) {
			return 3;
		} else if ("e".equalsIgnoreCase(columnName)) {
			return 4;
		} else if ("f".equalsIgnoreCase(columnName)) {
			return 5;
		} else if ("g".equalsIgnoreCase(columnName)) {
			return 6;
		} else if ("h".equalsIgnoreCase(columnName)) {
			return 7;
		} else if ("i".equalsIgnoreCase(columnName)) {
			return 8;
		} else if ("j".equalsIgnoreCase(columnName)) {
			return 9;
		} else if ("k".equalsIgnoreCase(columnName)) {
			return 10;
		} else if ("l".equalsIgnoreCase(columnName)) {
			return 11;
		} else if ("m".equalsIgnoreCase(columnName)) {
			return 12;
		} else if ("n".equalsIgnoreCase(columnName)) {
			return 13;
		} else if ("o".equalsIgnoreCase(columnName)) {
			return 14;
		} else if ("p".equalsIgnoreCase(columnName)) {
			return 15;
		} else if ("q".equalsIgnoreCase(columnName)) {
			return 16;
		} else if ("r".equalsIgnoreCase(columnName)) {
			return 17;
		} else if ("s".equalsIgnoreCase(columnName)) {
			return 18;
		} else if ("t".equalsIgnoreCase(columnName)) {
			return 19;
		} else if ("u".equalsIgnoreCase(columnName)) {
			return 20;
		} else if ("v".equalsIgnoreCase(columnName)) {
			return 21;
		} else if ("w".equalsIgnoreCase(columnName)) {
			return 22;
		} else if ("x".equalsIgnoreCase(columnName)) {
			return 23;
		} else if ("y".equalsIgnoreCase(columnName)) {
			return 24;
		}
		return 25;
	}

	public static List<Word> paserDicWord(String fileName, Context context) {
		List<Word> newList = new ArrayList<Word>();
		// On a read failure this is an empty string. new JSONObject("") then throws JSONException,
		// which is caught below, so an empty list is returned.
		String resultJson = getInitJson(fileName, context);
		// Buckets are cleared before parsing, so a failed parse returns no words of a previous
		// call.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).clear();
		}
		try {
			JSONObject jsonObj = new JSONObject(resultJson);
			// Throws if the "word" key is missing or is not an array. If a later element is not an
			// object, the words added before it are still returned.
			JSONArray wordArray = jsonObj.getJSONArray("word");
			for (int i = 0; i < wordArray.length(); i++) {
				JSONObject obj = wordArray.getJSONObject(i);
				Word word = new Word();
				// A missing "desc" becomes an empty string, and a missing "stat" or "type" becomes
				// 0.
				word.setDesc(obj.optString("desc"));
				word.setStat(obj.optInt("stat"));
				word.setType(obj.optInt("type"));
				word.setLetter(CnToSpell.getFirstSpell(word.getDesc()));
				// The bucket depends only on the letter that CnToSpell.getFirstSpell returns.
				list.get(getPosition(word.getLetter())).add(word);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Buckets are joined from 0 to 25, and each keeps its input order. For example, letters b,
		// a, b come out as a, b, b, with the two b words in their original order.
		for (List<Word> words : list) {
			for (Word word : words) {
				newList.add(word);
			}
		}
		return newList;
	}

	public static String getInitJson(String fileName, Context context) {
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName), "GB2312");
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				// Lines are joined without their line breaks. This is harmless between JSON
				// tokens.
				Result += line;
			}
		} catch (Exception e) {
			// Returns whatever text was read before the failure, which may be an empty string or a
			// partial document.
			e.printStackTrace();
			Log.i(TAG, "getInitJosn form assets has exception " + "the Result is"
					+ Result);
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return Result;
	}

}
