/*
 * Drives iFlytek dictation into an EditText: it logs in through SpeechUser, asks for RECORD_AUDIO
 * with AndPermission under request code 300, then shows a RecognizerDialog. Control goes from
 * setEditView or the login callback to checkPermission, then permissionListener.onSucceed,
 * GetWordFromVoice and showIatDialog. Constants.XFYY_LOGIN is static state shared across
 * instances, and it skips the login once one has succeeded. Results reach either a caller-supplied
 * RecognizerDialogListener or the inner default one, which appends to et_input.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.JsonParser;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class  VoiceToWord extends Activity {
	private SpeechRecognizer iatRecognizer;
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private Toast mToast;
	private EditText et_input;
	private RecognizerDialogListener recognizerDialogListener = null;
	private Context context;
	public VoiceToWord(Context context) {
		this.context = context;
		init();
	}
	public VoiceToWord(Context cot,String APPID,RecognizerDialogListener recognizerDialogListener3) {
		this.context = cot;
		// Logging in here starts the flow at once: on success the listener sets the flag and
		// requests the permission, with no setEditView call needed.
		SpeechUser.getUser().login(cot, null, null, "appid="+APPID, listener);
		this.iatDialog = new RecognizerDialog(cot);
		this.mToast = Toast.makeText(cot, "", Toast.LENGTH_LONG);
		this.iatDialog = new RecognizerDialog(cot);
		mSharedPreferences = cot.getSharedPreferences(cot.getPackageName(), Activity.MODE_PRIVATE);
		// A non-null listener here makes showIatDialog skip creating the default one, so results
		// go to the caller instead of et_input.
		this.recognizerDialogListener = recognizerDialogListener3;
	}
	private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if(requestCode == 300) {
                // Only the request made by checkPermission proceeds to recognition.
                System.out.println("zlw=onSucceed = "+grantedPermissions.toString());
                GetWordFromVoice();
            }
        }

        // On denial the user is offered AndPermission's settings dialog, and recognition does not
        // start.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if(requestCode == 300) {
                // 用默认的提示语，提示用户到设置中授权。
                AndPermission.defaultSettingDialog(VoiceToWord.this.context)
                        .setTitle("权限申请失败")
                        .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
	/**
	 * The outcome arrives asynchronously in permissionListener.
	 */
	public void checkPermission() {
		AndPermission.with(context)
        .requestCode(300)
        .permission(Manifest.permission.RECORD_AUDIO)
        .callback(permissionListener)
        .start();
	}
	/**
	 * The target field must be set before speech starts, because the default result listener
	 * writes into it. Constants.XFYY_LOGIN is shared by every instance, so once any login
	 * succeeds, later calls go straight to the permission request.
	 */
	public void setEditView(EditText et_input2) {
	    this.et_input = et_input2;
	    if(Constants.XFYY_LOGIN){
	    	checkPermission();
	    }else{
	    	SpeechUser.getUser().login(context, null, null, "appid=YOUR_IFLYTEK_APPID", listener);
	    }
	}
	
	/**
	 * Used only by the single-argument constructor: it sets up no login and no result listener,
	 * leaving login to setEditView and the listener to showIatDialog.
	 */
	private void init(){
		this.iatDialog = new RecognizerDialog(this.context);
		this.mToast = Toast.makeText(this.context, "", Toast.LENGTH_LONG);
		this.iatDialog = new RecognizerDialog(this.context);
		mSharedPreferences = this.context.getSharedPreferences(this.context.getPackageName(), Activity.MODE_PRIVATE);
	}
	
	/**
	 * Only onCompleted affects state; the other callbacks just log.
	 */
	private SpeechListener listener = new SpeechListener(){

		@Override
		public void onData(byte[] data) {
			Log.e("wtt", " 讯飞语音 user login: onData");
		}

		@Override
		public void onCompleted(SpeechError error) {
			// The flag is set and recording is requested only when login succeeds.
			if(error == null){
				Constants.XFYY_LOGIN = true;
				checkPermission();
			}
			Log.e("wtt", " 讯飞语音 user login: onCompleted");
			if(error != null){
				Log.e("wtt", " 讯飞语音 user login success");
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			Log.e("wtt", " 讯飞语音 user login: onEvent");
		}
		
	};
	/**
	 * The "iat_show" preference defaults to true, so the dialog path runs unless false was stored.
	 * The other path creates the SpeechRecognizer once and reuses it.
	 */
	public void GetWordFromVoice() {
		// 显示听写对话框
		if (mSharedPreferences.getBoolean("iat_show", true)) {
			showIatDialog();
		} else {
			// 不显示听写对话框
			if (null == iatRecognizer) {
				this.iatRecognizer = SpeechRecognizer.createRecognizer(this.context);
			}

			if (iatRecognizer.isListening()) {
				iatRecognizer.stopListening();
			}
		}
	}  
	
	/**
	 * Null or empty text is ignored, and the one Toast is reused with the new text.
	 */
	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}
	/**
	 * 显示听写对话框
	 */
	public void showIatDialog() {
		    
		    if(iatDialog==null){
		    	iatDialog = new RecognizerDialog(this);
		    }
		    
		    // Engine and sample rate are read from preferences on every show, so changes apply to
		    // the next dialog.
		    String engin=mSharedPreferences.getString("iat_engine", "iat");
			
			iatDialog.setParameter("cloud_grammar", null);
			iatDialog.setParameter("domain", engin);
			
			String pref = mSharedPreferences.getString("sf", "sf");
			// Only "rate8k" selects 8000; the default "sf" and any other value give 16000.
			if(pref.equals("rate8k")){
				// 设置采样率，目前支持 16000 和 8000
				iatDialog.setParameter("sample_rate", "8000");
			}else{
				iatDialog.setParameter("sample_rate", "16000");
			}
			 
		    if(recognizerDialogListener==null)
		    	getRecognizerDialogListener();
		    
		    
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
	}
	private void getRecognizerDialogListener(){
		this.recognizerDialogListener = new MyRecognizerDialogLister(context);
	}
	
	
	/**
	 * Each result chunk is appended, whatever isLast says: field "abc" plus result "de" becomes
	 * "abcde" with the cursor set to 5. et_input must have been set through setEditView first.
	 */
	class MyRecognizerDialogLister implements RecognizerDialogListener{
		private Context context;  
		public MyRecognizerDialogLister(Context context){
			super();
			this.context = context;
		}
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			String text = JsonParser.parseIatResult(results.getResultString());

			System.out.println(text);
			et_input.setText(et_input.getText().toString() + text);
			et_input.setSelection(et_input.getText().toString().length());
		}

		@Override
		public void onError(SpeechError errorcode) {

			int errCode = errorcode.getErrorCode();
			// Only codes 10118 and 10204 are reported, on standard output; other codes are
			// silently ignored.
			switch(errCode){
			case 10118:
				//用户没有说话
				System.out.println("user don't speak anything");
				break;
			case 10204:
				//网络连接错误
				System.out.println("can't connect to internet");
			    break;
			}

		}

	}
}
