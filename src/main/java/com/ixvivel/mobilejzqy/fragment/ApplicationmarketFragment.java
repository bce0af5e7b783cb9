/*
 * Shows a list of applications fetched from MobileEduService in a pull-to-refresh list, and opens
 * the selected entry's detail page in WebActivity. The fragment inflates its layout once and
 * reuses that view on later onCreateView calls. So findView, which wires the adapter and sends the
 * one request for page 1 with PAGE_COUNT entries, runs only once per instance. The request's
 * callback parses the JSON into MyAPPlocationInfos, replaces appLists with the returned software
 * entries and signals the handler, which refreshes AppAdapter. appLists is the data shared by the
 * adapter and the click listener.
 */
package com.ixvivel.mobilejzqy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.mobilejzqy.activity.WebActivity;
import com.ixvivel.mobilejzqy.bean.MyAPPlocationInfos;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejzqy.util.JsonParse;
import com.ixvivel.molilejzqy.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ApplicationmarketFragment extends BaseFragment {
    private View view;
    private ListView lv_app;
    private AppAdapter appAdapter;
    /**
     * Backing data for AppAdapter and the click listener; only the success callback fills it.
     */
    private ArrayList<MyAPPlocationInfos.APPlocationInfo> appLists;
    private final int PAGE_COUNT = 10;
    /**
     * Page number sent with the request; it stays 1, since nothing here changes it.
     */
    private int page = 1;

    public ApplicationmarketFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The retained view must be detached from the container it was last added to before it is
        // returned again, since a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_applocationmarket, container, false);
            findView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void findView() {
        // imageLoader, optionsDraw and animateFirstListener are inherited members; the loader is
        // initialised here with a default configuration before any row binds an icon.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Created before the adapter is set, so getCount works on an empty list until data
        // arrives.
        appLists = new ArrayList<>();
        lv_app = ((PullToRefreshListView) view.findViewById(R.id.lv_app)).getRefreshableView();
        appAdapter = new AppAdapter();
        lv_app.setAdapter(appAdapter);
        // Without a network only a toast is shown and the list stays empty; nothing here retries
        // the request.
        if (NetUtil.isNetWorkEnable(getActivity())) {
            MobileEduService.getInstance(getActivity()).getApplications(page, PAGE_COUNT, callback, "getApplications");
        } else {
            Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh list's header row is position 0, so the clicked position is
                // one ahead of its appLists index.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", appLists.get(i - 1).detailUrl);
                intent.putExtra("appName",appLists.get(i - 1).name);
                intent.putExtra("tag", 3);
                startActivity(intent);
            }
        });
    }

    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appLists.size();
        }

        /**
         * Returns the position itself rather than the app entry.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Holder pattern: the child view lookups run only when a row is first inflated, and
            // recycled rows reuse the holder stored in the tag.
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem, viewGroup, false);
                viewHolder.iv_appicon = (ImageView) view.findViewById(R.id.iv_appicon);
                viewHolder.tv_appname = (TextView) view.findViewById(R.id.tv_appname);
                viewHolder.tv_brief = (TextView) view.findViewById(R.id.tv_brief);
                viewHolder.btn_download = (Button) view.findViewById(R.id.btn_download);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Every field is set again from the current entry, because a recycled row still shows
            // the previous entry's text and icon.
            MyAPPlocationInfos.APPlocationInfo app = appLists.get(i);
            viewHolder.tv_appname.setText(app.name);
            viewHolder.tv_brief.setText(app.description);
            imageLoader.displayImage(app.iconUrl, viewHolder.iv_appicon, optionsDraw, animateFirstListener);
            viewHolder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_appicon;
            TextView tv_appname;
            TextView tv_brief;
            Button btn_download;
        }
    }

    /**
     * Message 0x111 triggers the adapter refresh on the thread whose looper this handler was
     * created with, the one that constructed the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x111:
                    appAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
        @Override
        public void onSuccess(String tag, String response) {
            System.out.println(response);
            if ("getApplications".equals(tag)) {
                // A null result, null softwares or an empty softwares list leaves appLists and the
                // screen unchanged.
                MyAPPlocationInfos myAppLication = JsonParse.toObject(response, MyAPPlocationInfos.class);
                if (myAppLication != null && myAppLication.softwares != null && myAppLication.softwares.size() > 0) {
                    // Clearing before addAll makes each successful response replace the list
                    // instead of appending to it. For example, after a first response of 10
                    // entries, a second response of 3 leaves 3 rows, not 13.
                    if (appLists.size() >= 0) {
                        appLists.clear();
                    }
                    appLists.addAll(myAppLication.softwares);
                    // The refresh goes through the handler instead of calling the adapter directly
                    // from the callback.
                    handler.sendEmptyMessage(0x111);
                }
            }
        }

        @Override
        public void onFailed(String tag) {

        }
    };
}
