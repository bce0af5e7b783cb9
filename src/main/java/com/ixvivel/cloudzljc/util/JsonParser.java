/*
 * Loads a word dictionary from a JSON asset and returns its words grouped by the first letter of
 * each word's spelling. getInitJson reads the asset as GB2312 text. paserDicWord parses its "word"
 * array into Word objects, files each into one of 26 static buckets via getPosition, then flattens
 * the buckets in a-to-z order. The buckets are shared static state cleared at the start of each
 * parse, so calls must not overlap.
 */
package com.ixvivel.cloudzljc.util;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudaqjc.util.CnToSpell;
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
	 * There is one bucket per letter, all created in the static block; all 26 must exist before
	 * getPosition's indexes are used.
	 */
	private static List<List<Word>> list = new ArrayList<List<Word>>();
	static{
		for(int i=0;i<26;i++){
			list.add(new ArrayList<Word>());
		}
	}
	/**
	 * 获得指定字母的下标位置
	 * 
	 * @param s
	 * @return
	 */
	public static int getPosition(String s) {

		// The match ignores case. Anything other than a single letter from a to y, including z,
		// null, an empty string or a digit, lands in the last bucket, 25.
		if ("a".equalsIgnoreCase(s)) {
			return 0;
		} else if ("b".equalsIgnoreCase(s)) {
			return 1;
		} else if ("c".equalsIgnoreCase(s)) {
			return 2;
		} else if ("d".equalsIgnoreCase(s)) {
			return 3;
		} else if ("e".equalsIgnoreCase(s)) {
			return 4;
		} else if ("f".equalsIgnoreCase(s)) {
			return 5;
		} else if ("g".equalsIgnoreCase(s)) {
			return 6;
		} else if ("h".equalsIgnoreCase(s)) {
			return 7;
		} else if ("i".equalsIgnoreCase(s)) {
			return 8;
		} else if ("j".equalsIgnoreCase(s)) {
			return 9;
		} else if ("k".equalsIgnoreCase(s)) {
			return 10;
		} else if ("l".equalsIgnoreCase(s)) {
			return 11;
		} else if ("m".equalsIgnoreCase(s)) {
			return 12;
		} else if ("n".equalsIgnoreCase(s)) {
			return 13;
		} else if ("o".equalsIgnoreCase(s)) {
			return 14;
		} else if ("p".equalsIgnoreCase(s)) {
			return 15;
		} else if ("q".equalsIgnoreCase(s)) {
			return 16;
		} else if ("r".equalsIgnoreCase(s)) {
			return 17;
		} else if ("s".equalsIgnoreCase(s)) {
			return 18;
		} else if ("t".equalsIgnoreCase(s)) {
			return 19;
		} else if ("u".equalsIgnoreCase(s)) {
			return 20;
		} else if ("v".equalsIgnoreCase(s)) {
			return 21;
		} else if ("w".equalsIgnoreCase(s)) {
			return 22;
		} else if ("x".equalsIgnoreCase(s)) {
			return 23;
		} else if ("y".equalsIgnoreCase(s)) {
			return 24;
		} else {
			return 25;
		}
	}

	public static List<Word> paserDicWord(String assets) {
		List<Word> lswords = new ArrayList<Word>();
		// If reading fails this is an empty string, the JSONObject constructor then throws, and
		// the method returns an empty list.
		String json = getInitJson(assets);
		for(int i=0;i<list.size();i++){
			list.get(i).clear();
		}
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray jsonarray = jo.getJSONArray("word");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonwords = jsonarray.getJSONObject(i);
				/*
				 * { "stat":4, "type":12, "desc":"爱河" }
				 */

				Word word = new Word();
				// optString and optInt give "" and 0 for missing keys rather than throwing.
				word.setDesc(jsonwords.optString("desc"));
				word.setStat(jsonwords.optInt("stat"));
				word.setType(jsonwords.optInt("type"));
		        word.setLetter(CnToSpell.getFirstSpell(word.getDesc()));
		        //得到当前字母在list集合中的位置
		        int position = getPosition(word.getLetter());
		        //把word加入对应字母的集合
		        list.get(position).add(word);   
			}
		} catch (JSONException e) {
			// Words bucketed before a parse error are still returned below.
			e.printStackTrace();
		}
		// Flattening bucket by bucket gives letter order; within a letter, words keep their order
		// in the file.
		for(List<Word> ls:list){
			for(Word w:ls){
				lswords.add(w);
			}
		}
		return lswords;
	}

	public static String getInitJson(String assets) {
		String json = "";
		BufferedReader br = null;
		try {
			InputStreamReader input = new InputStreamReader(MobileZljcApplication.getInstance()
					.getResources().getAssets().open(assets), "GB2312");

			br = new BufferedReader(input);
			String line;
			while ((line = br.readLine()) != null) {
				// Lines are joined without separators, so line breaks inside the text are dropped.
				json += line;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On failure, whatever was read so far is returned, possibly an empty string.
			return json;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return json;
	}

}
