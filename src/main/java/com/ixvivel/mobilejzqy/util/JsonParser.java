/*
 * Reads a word list from an app asset and returns its entries grouped by the first letter that
 * CnToSpell.getFirstSpell gives for each description. Entries go into 26 static buckets, which are
 * cleared on every call, filled in file order and then joined from a to z. Because the buckets are
 * shared static state, each call discards the previous call's contents.
 */
package com.ixvivel.mobilejzqy.util;

import android.content.Context;
import android.util.Log;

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
	/**
	 * Holds one bucket per letter, indexed by getPosition; the static block creates all 26 before
	 * first use.
	 */
	private static List<List<Word>> list = new ArrayList<List<Word>>();
	private static final String TAG ="JsonParser";
	static{
		for(int i =0;i<26;i++){ //  26个字母填充成26个集合放入list里面去
			list.add(new ArrayList<Word>());
		}
	}
	
	/**
	 * Maps a one-letter string to 0–25 regardless of case, so "C" gives 2. Anything unmatched,
	 * including null, longer strings and "z", gives 25.
	 */
	public static int getPosition(String l){
		if("a".equalsIgnoreCase(l))
			return 0;
		if("b".equalsIgnoreCase(l))
			return 1;
		if("c".equalsIgnoreCase(l))
			return 2;
		if("d".equalsIgnoreCase(l))
			return 3;
		if("e".equalsIgnoreCase(l))
			return 4;
		if("f".equalsIgnoreCase(l))
			return 5;
		if("g".equalsIgnoreCase(l))
			return 6;
		if("h".equalsIgnoreCase(l))
			return 7;
		if("i".equalsIgnoreCase(l))
			return 8;
		if("j".equalsIgnoreCase(l))
			return 9;
		if("k".equalsIgnoreCase(l))
			return 10;
		if("l".equalsIgnoreCase(l))
			return 11;
		if("m".equalsIgnoreCase(l))
			return 12;
		if("n".equalsIgnoreCase(l))
			return 13;
		if("o".equalsIgnoreCase(l))
			return 14;
		if("p".equalsIgnoreCase(l))
			return 15;
		if("q".equalsIgnoreCase(l))
			return 16;
		if("r".equalsIgnoreCase(l))
			return 17;
		if("s".equalsIgnoreCase(l))
			return 18;
		if("t".equalsIgnoreCase(l))
			return 19;
		if("u".equalsIgnoreCase(l))
			return 20;
		if("v".equalsIgnoreCase(l))
			return 21;
		if("w".equalsIgnoreCase(l))
			return 22;
		if("x".equalsIgnoreCase(l))
			return 23;
		if("y".equalsIgnoreCase(l))
			return 24;
		else
			return 25;
	}
	
	/**
	 * Reads desc, stat and type from each element of the "word" array, using the org.json defaults
	 * when a field is missing.
	 */
	public static List<Word> paserDicWord(String jsonName,Context mcontext){
		List<Word> mlist = new ArrayList<Word>();
		String json = getInitJson(jsonName,mcontext);
		for(int i =0;i<list.size();i++){  // 清空上次数据
			 list.get(i).clear();
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonArr = jsonObj.getJSONArray("word");
			for(int i =0;i<jsonArr.length();i++){
				JSONObject obj = jsonArr.getJSONObject(i);
				Word word = new Word();
				word.setDesc(obj.optString("desc"));
				word.setStat(obj.optInt("stat"));
				word.setType(obj.optInt("type"));
				word.setLetter(CnToSpell.getFirstSpell(word.getDesc()));
				list.get(getPosition(word.getLetter())).add(word);		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Joining the buckets orders entries by letter and keeps file order within a letter, so
		// entries b1, a1, b2 come out as a1, b1, b2.
		for(List<Word> mlists :list){
			for(Word w:mlists){
				mlist.add(w);
			}
		}
		return mlist;
	}
	
	/**
	 * 获取初始化关键字的JSON
	 * @return json
	 */
	public static String getInitJson(String form,Context mcontext){
		// Decodes the asset as GB2312 and joins lines without separators; on any failure it
		// returns the text read so far.
		String result = "";
		BufferedReader bff = null;
		try{ 
			InputStreamReader in = new InputStreamReader(mcontext.getResources().getAssets()  
					.open(form), "GB2312"); // 这里制定编码 防止传入值乱码
			bff = new BufferedReader(in);
			String line = "";
			while((line = bff.readLine())!= null){
			result += line;
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.i(TAG, "getInitJosn form assets has exception the Result is"+result);
		}finally{
			// The reader is closed in every case, and any close error is only printed.
			if(bff != null){
				try{
					bff.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
