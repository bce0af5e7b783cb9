/*
 * Keeps the login state in the "sp_Mobile_XMXT" preferences and mirrors it into static Constants
 * fields; also checks the format of a mobile number.
 */
package com.ixvivel.cloudaqjc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvivel.xmxtcommonlib.Constants;

public class LoginUtils {
	/**
	 * Loads the name, the id, the personal flag (default true) and the type (default 1) into
	 * Constants, and reports logged in when the stored id is non-empty.
	 */
	public static boolean getLoginState(Context context){
		SharedPreferences aqjcSp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		Constants.USER_NAME = aqjcSp.getString("user_name", null);
		Constants.USER_ID = aqjcSp.getString("user_id", null);
		Constants.IS_PERSONAL = aqjcSp.getBoolean("u_isperson", true);
		Constants.USER_TYPE = aqjcSp.getInt("u_type", 1);
		return !TextUtils.isEmpty(Constants.USER_ID);
	}
	
	/**
	 * 通过修改SP 文件中保存的用户id 来判断用户是否已登录过
	 * 
	 * @param context
	 */
	public static void logout(Context context){
		Constants.USER_ID = "";
		Constants.USER_NAME = "";
		Constants.IS_PERSONAL = true;
		Constants.USER_TYPE = 1;
		// Only the id, the flag and the type are written back; the stored user_name is left as it
		// is.
		SharedPreferences xmxtSp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = xmxtSp.edit();
		edit.putString("user_id", "");
		edit.putBoolean("u_isperson", true);
		edit.putInt("u_type", 1);
		edit.commit();
	}
	
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}else {
			// The whole string must be 11 digits, starting with 1 and then 3, 5, 7 or 8:
			// "15912345678" passes, while "12345678901" fails.
			return mobiles.matches("[1][3578]\\d{9}");
		}
	}
}
