/*
 * Creates a safety briefing record. On start it reads the library id, briefing id and name, part,
 * work type, team and a picture list from the intent, sets up the X5 web view, and requests the
 * briefing's note by id. The note HTML is shown in the web view and kept in mNote. Confirm uploads
 * the record with that note, the text from zdx_edt, the trimmed team text and the pictures encoded
 * as JSON. One listener routes both replies by tag and acts only when code is 1. After a
 * successful upload it notifies observers with 20007, opens AqjdActivity and finishes.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.WzjdBean;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.view.X5WebView;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewJdTwoActivity extends BaseActivity {

    private X5WebView mWebView;
    private String mLibId;
    private String mJdId;
    private String mUrl;
    private String mJdName;
    private AutoCompleteTextView zdx_edt;
    /**
     * init replaces this with the "picList" extra, and uploadData loops over it, so that extra
     * must be present.
     */
    private List<Bean_CheckPicture> pictures = new ArrayList<>();
    private String team;
    private String safyPart;
    private String workType;
    /**
     * Stays null until getWzjd returns a bean; uploadData passes whatever it holds at the time of
     * confirm.
     */
    private String mNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jd_two);
        init();
        getData();
    }


    private void init() {
        mLibId = getIntent().getStringExtra("lbid");
        mJdId = getIntent().getStringExtra("jdid");
        mJdName = getIntent().getStringExtra("jdname");
        safyPart = getIntent().getStringExtra("safyPart");
        workType = getIntent().getStringExtra("workType");
        team = getIntent().getStringExtra("team");
        pictures = (List<Bean_CheckPicture>) getIntent().getSerializableExtra("picList");
        mWebView = (X5WebView) findViewById(R.id.xweb);
        zdx_edt = (AutoCompleteTextView) findViewById(R.id.zdx_edt);
        setTitle("新建安全交底");
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache, web databases and geolocation data go into app-private directories from
        // getDir with mode 0.
        String appCachePath = getDir("appcache", 0).getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long startWeb = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - startWeb));
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // The activity is the click listener; onClick sends the confirm button to uploadData.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void getData() {
        // The "getWzjd" tag is what the listener uses to route the reply to parseData.
        MobileEduService.getInstance(NewJdTwoActivity.this).getWzjd(mJdId, "getWzjd", listener);

    }


    private void uploadData() {
        String jdrText = zdx_edt.getText().toString().trim();
        String teamText = team;
        if (!TextUtils.isEmpty(team)) {
            // A non-empty team must contain a comma. Everything from the last comma on is dropped,
            // e.g. "A,B," becomes "A,B". The field keeps the value as passed, so each confirm
            // sends the same teams.
            int index = team.lastIndexOf(",");
            teamText = team.substring(0, index);
        }
        Gson gson = new Gson();
        List<Map<String, String>> piclist = new ArrayList<>();
        // Each picture becomes a map with the single key "picUrl", holding
        // BitmapUtils.getPhotoString of its file path. The list serializes to a JSON array such as
        // [{"picUrl":"..."}], or "[]" when there are no pictures.
        for (int i = 0; i < pictures.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("picUrl", BitmapUtils.getPhotoString(pictures.get(i).getPicturePath()));
            piclist.add(map);
        }
        String picstring = gson.toJson(piclist);
        // The "uploadJdRecord" tag routes this reply to the upload branch of the listener.
        MobileEduService.getInstance(NewJdTwoActivity.this).uploadJdRecord(mLibId, mJdId, mJdName, safyPart, workType, teamText,
                mNote, jdrText, picstring, "uploadJdRecord", listener);


    }

    private void parseData(String data) {
        // A null result from JsonTools skips the update. Otherwise getData() is read without a
        // check.
        WzjdBean bean = JsonTools.fromJson(data, WzjdBean.class);
        if (bean != null) {
            mNote = bean.getData().getNoteMessage();
            if (!TextUtils.isEmpty(mNote)) {
                // The note is loaded as HTML in UTF-8, with no base URL and no history URL.
                mWebView.loadDataWithBaseURL(null, mNote, "text/html",
                        "utf-8", null);
            }
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String s, String tag) {
            // code is inherited from RequestCallBackModel and is read only after super.onSuccess
            // has run.
            super.onSuccess(s, tag);
            if ("getWzjd".equals(tag)) {
                if (code == 1) {
                    parseData(s);
                }
            } else if ("uploadJdRecord".equals(tag)) {
                if (code == 1) {
                    // Observers registered for 20007 are notified before the briefing list opens
                    // and this screen closes.
                    AppObserverUtils.notifyDataChange(20007, null, null);
                    Intent intent = new Intent(NewJdTwoActivity.this, AqjdActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // Failures get only the base class handling; nothing is retried here.
            super.onFailed(volleyError);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            uploadData();
        }
    }
}
