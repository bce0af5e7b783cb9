/*
 * Loads a typeface from an assets path, applies it to a text widget and sets the text. If loading
 * fails, the failure is logged and the text is still set with the widget's current typeface.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

/**
 * 字体工具类
 *
 */
public class FontUtil {
	public static void yinYongFonts_TextView(Context context, String jiaCunFilePath, TextView marquee_text, String content) {
		try{
			// Creates a new Typeface from assets on every call.
			Typeface mtf = Typeface.createFromAsset(context.getAssets(), jiaCunFilePath);
			marquee_text.setTypeface(mtf);
			marquee_text.setText(content);
		}catch(Exception e){
			e.printStackTrace();
			Log.e("FontUtil",context+"没找到字体文件");
			marquee_text.setText(content);
		}
	}
	/**
	 * Same steps as the TextView variant.
	 */
	public static void yinYongFonts_Button(Context context, String jiaCunFilePath, Button marquee_text, String content) {
		try{
			Typeface mtf = Typeface.createFromAsset(context.getAssets(), jiaCunFilePath);
			marquee_text.setTypeface(mtf);
			marquee_text.setText(content);
		}catch(Exception e){
			e.printStackTrace();
			Log.e("FontUtil",context+"没找到字体文件");
			marquee_text.setText(content);
		}
	}
}
