/*
 * Shows a safety item's note as HTML in an X5 WebView and its pertinence text in a TextView, with
 * both taken from the fragment's arguments instead of a network request. init configures the
 * WebView, syncs cookies, then loads safeNote as inline HTML.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.view.X5WebView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

/**
 * @Description: 新接口文字解读
 */

public class WzjdNewFragment extends BasePageFragment {
    private X5WebView mWebView;
    private String libId;
    private TextView zdx_edt;
    private String pertinence;
    private String safeName;
    private String safeNote;
    private String twoBarCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wzjd_new, container, false);
        Bundle arguments = getArguments();
        // Every value comes from the arguments, so the fragment must be created with a Bundle; a
        // null one throws.
        libId = arguments.getString("id");
        safeName = arguments.getString("safeName");
        safeNote = arguments.getString("safeNote");
        pertinence = arguments.getString("pertinence");
        twoBarCode = arguments.getString("twoBarCode");
        init(view);
        return view;
    }

    private void init(View view) {
        mWebView = (X5WebView) view.findViewById(R.id.xweb);
        zdx_edt = (TextView) view.findViewById(R.id.zdx_edt);
        zdx_edt.setText(pertinence);
        // Turns on JavaScript, DOM storage, zoom, a wide viewport and file access for the note's
        // HTML.
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);//支持缩放
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        // The app cache has no size cap; cache, database and geolocation data go to private app
        // directories from getDir with mode 0.
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        mWebSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        mWebSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // createInstance must run before getInstance can return the sync manager.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        // With a null base URL, relative links in the note have no base to resolve against; the
        // HTML is read as UTF-8.
        mWebView.loadDataWithBaseURL(null, safeNote, "text/html", "utf-8", null);
    }

    @Override
    public void fetchData() {

    }
}
