/*
 * Shows a pull-to-refresh list of applications fetched from MobileEduService, and opens
 * WebActivity with an app's detail URL and name when its row is tapped. onCreateView inflates the
 * layout once and calls findView, which sets up the image loader, the adapter and the listeners,
 * then starts the first load through connToNet. connToNet shows a progress dialog and requests
 * page `page` of PAGE_COUNT items. The callback parses the JSON and replaces appLists on the
 * handler's thread. Handler messages 273 (success) and 0x666 (failure) then close the dialog, end
 * the refresh, and either redraw the list or show a toast. appLists is shared by the adapter, the
 * item click listener and the callback.
 */
package com.ixvivel.cloudzljc.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudzljc.activity.WebActivity;
import com.ixvivel.cloudzljc.entity.Bean_MyAPPlocationInfos;
import com.ixvivel.cloudzljc.net.MobileEduService;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApplicationmarketFragment extends Fragment{

    /**
     * Cached across onCreateView calls so the layout, adapter and first load are set up only once
     * per fragment instance.
     */
    private View view;
    /**
     * Created anew by each connToNet call; the handler dismisses whichever dialog was created
     * last.
     */
    private ProgressDialog pDialog;

    /**
     * Backing list for AppAdapter; each successful load clears it and refills it with the parsed
     * entries.
     */
    private ArrayList<Bean_MyAPPlocationInfos.APPlocationInfo> appLists;
    private PullToRefreshListView list_refresh_view;
    private ListView lv_app;
    private AppAdapter appAdapter;
    private ImageLoader imageLoader=ImageLoader.getInstance();
    /**
     * Passed as the page size to getApplications, together with page.
     */
    private final int PAGE_COUNT=10;
    private int page=1;
    public DisplayImageOptions optionsDraw;
    public ImageLoadingListener animateFirstListener;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again; re-adding it while still attached would throw
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R
                            .layout.fragment_applocationmarket,
                    container, false);
            findView();
        }
        return view;
    }
    private void findView(){
        // Must run before the adapter's first displayImage call, which is why it comes first in
        // findView.
        imageLoader.init( ImageLoaderConfiguration.createDefault(getActivity()));

        // photo_icon is shown while loading, for an empty URI and on failure; a corner radius of 0
        // gives square icons, and results are cached on disk.
        optionsDraw = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_icon)
                .showImageForEmptyUri(R.drawable.photo_icon).showImageOnFail(R.drawable.photo_icon)
                .displayer(new RoundedBitmapDisplayer(0)).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        animateFirstListener = new AnimateFirstDisplayListener();
        LinearLayout logo = (LinearLayout) view.findViewById(R.id.title_container);
        // Pads the title bar's top by the height returned from Utils.getStatusHeight.
        logo.setPadding(0, Utils.getStatusHeight(getActivity()),0,0);
        appLists = new ArrayList<>();
        appAdapter = new AppAdapter();
        list_refresh_view=(PullToRefreshListView)view.findViewById(R.id.lv_app);
        // BOTH lets the list be pulled from the top or the bottom; both gestures reach the same
        // listener.
        list_refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
        list_refresh_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads only when nothing is shown yet; otherwise the gesture just ends
                // at once.
                if (appLists.size() == 0 || appLists == null)
                    connToNet();
                list_refresh_view.onRefreshComplete();
            }
        });

        // The adapter goes on the inner ListView that the wrapper manages, not on the wrapper
        // itself.
        lv_app=list_refresh_view.getRefreshableView();
        lv_app.setAdapter(appAdapter);
        connToNet();
        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), WebActivity.class);
                // Row 0 is the pull-to-refresh header, so app rows start at position 1.
                intent.putExtra("url",appLists.get(position - 1).detailUrl);
                intent.putExtra("appName",appLists.get(position - 1).name);
                intent.putExtra("tag",3);//应用市场的标记
                startActivity(intent);
            }
        });

    }

    /**
     * While a request is in flight, pulling is disabled so it can't start a second request. Only
     * the offline branch and the 0x666 failure path re-enable it; after a success it stays
     * disabled.
     */
    private void connToNet() {
        if (NetUtil.isNetWorkEnable(getActivity())) {
            list_refresh_view.setPullToRefreshEnabled(false);
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("正在加载，请稍后...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // The "getApplications" tag is what the callback matches to pick out this response.
            MobileEduService.getInstance(getActivity()).getApplications(page, PAGE_COUNT, callback, "getApplications");
        } else {
            // Offline: pulling is re-enabled, and since the list is still empty, a later pull
            // calls connToNet again.
            list_refresh_view.setPullToRefreshEnabled(true);
            Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    class AppAdapter extends  BaseAdapter{

        @Override
        public int getCount() {
            // Rows are indexed by adapter position with no header offset; the offset is applied
            // only in the click listener.
            return appLists.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the app entry.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // A recycled row already holds a ViewHolder in its tag, so findViewById runs only for
            // newly inflated rows.
            if (convertView == null) {
                viewholder = new AppAdapter.ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem, parent, false);
                viewholder.iv_appicon=(ImageView)convertView.findViewById(R.id.iv_appicon);
                viewholder.tv_appname=(TextView)convertView.findViewById(R.id.tv_appname);
                viewholder.tv_brief=(TextView)convertView.findViewById(R.id.tv_brief);
                viewholder.btn_download=(Button)convertView.findViewById(R.id.btn_download);
                convertView.setTag(viewholder);
            } else {
                viewholder = (AppAdapter.ViewHolder) convertView.getTag();
            }
            Bean_MyAPPlocationInfos.APPlocationInfo appInfo=appLists.get(i);
            viewholder.tv_appname.setText(appInfo.name);
            viewholder.tv_brief.setText(appInfo.description);
            // The icon loads asynchronously: the placeholder from optionsDraw shows first, and
            // animateFirstListener fades the bitmap in on its first display.
            imageLoader.displayImage(appInfo.iconUrl,viewholder.iv_appicon,
                    optionsDraw,animateFirstListener);
            // 下载按钮
            viewholder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_appicon;
            TextView tv_appname;
            TextView tv_brief;
            Button btn_download;
        }
    }

    private MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
        @Override
        public void onSuccess(String tag, String json) {
            // Responses with any other tag are ignored.
            if ("getApplications".equals(tag)) {
                final Bean_MyAPPlocationInfos infos = JsonParse.toObject(json, Bean_MyAPPlocationInfos.class);
                // An empty or unparsable response leaves the current list untouched and is
                // reported as a failure.
                if (infos != null && infos.softwares != null && infos.softwares.size() > 0) {
                    // The callback may arrive off the UI thread, so the list the adapter shows is
                    // changed on the handler's thread.
                    handler.post(new Runnable() { public void run() {
                    if (appLists.size() >= 0) {//防止数据翻倍
                        appLists.clear();
                    }
                    appLists.addAll(infos.softwares);
                    // Removes only the first entry with that exact name; break stops the scan, so
                    // later matches stay. Example: [A, X, B] with X matching becomes [A, B].
                    for (int i = 0; i < appLists.size(); i++) {
                        if ("质量检查".equals(appLists.get(i).name)){
                            appLists.remove(i);
                            break;
                        }
                    }
                    // Dialog and adapter updates go through the handler too: 273 for success,
                    // 0x666 for failure.
                    handler.sendEmptyMessage(273);
                    }});
                } else {
                    // msg.obj carries the toast text for the 0x666 branch.
                    Message msg = handler.obtainMessage();
                    msg.what = 0x666;
                    msg.obj = "加载失败，请稍后重试";
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailed(String errorMsg) {
            // The error text goes straight to the toast; String.valueOf turns a null message into
            // the text "null".
            Message msg = handler.obtainMessage();
            msg.what = 0x666;
            msg.obj = errorMsg;
            handler.sendMessage(msg);
        }
    };
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * the callback's posts and messages run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Success: the dialog and refresh spinner close, and the adapter redraws from the
            // refilled appLists.
            if (msg.what == 273) {
                pDialog.dismiss();
                list_refresh_view.onRefreshComplete();
                appAdapter.notifyDataSetChanged();
            } else if (msg.what == 0x666) {
                // Failure: appLists is left as it was, and pulling is re-enabled so the user can
                // retry.
                pDialog.dismiss();
                list_refresh_view.onRefreshComplete();
                list_refresh_view.setPullToRefreshEnabled(true);
                Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so shared by every listener instance and across fragment instances. Each
         * distinct URI stays in the list, so it fades in only once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The check and the add are separate calls, so two completions for the same URI
                // arriving together could both animate. Example: the first load of a URI fades
                // over 500 ms; later loads appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
