package com.ixvivel.commonlib.http;

import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestCallBackModel extends RequestListener{
	public int code = -1;
	public String msg;
	public String data;

	@Override
	public void onSuccess(String result, String flag) {
		//每次解析前将code重置为-1
		code = -1;
		msg = null;
		data = null;

		// Keys are read in order and later ones win: code/msg/data, then Code/Msg/Data, then
		// errorCode. So {"code":0,"errorCode":5} leaves code at 5. Malformed JSON leaves code at
		// -1. msg and data are reset to null before each parse.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			if(!jsonObject.isNull("code"))
				code = jsonObject.getInt("code");
			if(!jsonObject.isNull("msg"))
				msg = jsonObject.getString("msg");
			if(!jsonObject.isNull("data"))
				data = jsonObject.getString("data");

			if(!jsonObject.isNull("Code"))
				code = jsonObject.getInt("Code");
			if(!jsonObject.isNull("Msg"))
				msg = jsonObject.getString("Msg");
			if(!jsonObject.isNull("Data"))
				data = jsonObject.getString("Data");

			if(!jsonObject.isNull("errorCode"))
				code = jsonObject.getInt("errorCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(VolleyError error) {
		Log.e("错误信息",error.toString());
	}
}
