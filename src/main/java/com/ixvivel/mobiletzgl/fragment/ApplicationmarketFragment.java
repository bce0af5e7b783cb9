/*
 * Shows a list of applications fetched from the server and opens a tapped entry's detail page in
 * WebActivity. On its first inflation the fragment builds the list and adapter and, when the
 * network is available, makes a single request for page 1. The callback replaces appLists, drops
 * one entry by name, and signals the handler, which tells the adapter to redraw. appLists is
 * shared by the callback, the adapter and the click listener.
 */
package com.ixvivel.mobiletzgl.fragment;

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
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.activity.WebActivity;
import com.ixvivel.mobiletzgl.bean.MyAPPlocationInfos;
import com.ixvivel.mobiletzgl.net.MobileEduService;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ApplicationmarketFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView list_refresh_view;
    private ListView lv_app;
    //存放服务器数据
    private ArrayList<MyAPPlocationInfos.APPlocationInfo> appLists;
    // 适配器
    private AppAdapter appAdapter;

    //条目数
    private final int PAGE_COUNT = 10;
    //页码
    private int page = 1;

    /**
     * A Handler built with no Looper is bound to the thread that creates the fragment. Only
     * message 273 is acted on: it makes the adapter re-read appLists. Any other what value is
     * ignored.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 273:
                    appAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    //请求数据回调
    private MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
        @Override
        public void onSuccess(String methodName, String data) {
            System.out.println(data);
            // Only a "getApplications" reply is parsed. Whatever the method name,
            // onRefreshComplete still runs below, so the refresh indicator is always cleared.
            if ("getApplications".equals(methodName)) {
                MyAPPlocationInfos myAPPlocationInfos = JsonParse.toObject(data,MyAPPlocationInfos.class);
                // A null parse result or an empty softwares list keeps the rows already shown.
                if (myAPPlocationInfos!=null&&myAPPlocationInfos.softwares!=null&&myAPPlocationInfos.softwares.size()>0) {
                    // size() is never negative, so the list is cleared on every successful reply
                    // and each response replaces the previous one.
                    if (appLists.size() >= 0) {
                        appLists.clear();
                    }
                    appLists.addAll(myAPPlocationInfos.softwares);
                    // Removes only the first entry with the given name. The break stops the loop
                    // right after the removal, so later indices never shift during iteration.
                    for (int i = 0; i < appLists.size(); i++) {
                        if ("安全检查".equals(appLists.get(i).name)){
                            appLists.remove(i);
                            break;
                        }
                    }
                    // The adapter is told to redraw through the handler rather than directly.
                    handler.sendEmptyMessage(273);
                }
            }
            list_refresh_view.onRefreshComplete();
        }

        @Override
        public void onFailed(String msg) {
            // On failure the list keeps its old contents; the user gets a toast and the refresh
            // state ends.
            showShortToast("获取应用列表失败");
            list_refresh_view.onRefreshComplete();
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across calls. A View can have only one parent, so it must be
        // detached from its previous container before it is returned again. Because findView runs
        // only on the first inflation, the data request is made once per fragment instance.
        if(view!=null){
            ViewGroup p = (ViewGroup) view.getParent();
            if(p!=null){
                p.removeView(view);
            }
        }else {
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
        //图片加载初始化
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        appLists = new ArrayList<>();
        list_refresh_view = (PullToRefreshListView) view.findViewById(R.id.lv_app);
        // The mode allows both pull directions, but pull-to-refresh is switched off just below. No
        // gesture triggers a reload; only the initial request fills the list.
        list_refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
        lv_app = list_refresh_view.getRefreshableView();
        list_refresh_view.setPullToRefreshEnabled(false);
        appAdapter = new AppAdapter();
        lv_app.setAdapter(appAdapter);
        //请求数据
        if (NetUtil.isNetWorkEnable(getActivity()))
            MobileEduService.getInstance(getActivity()).getApplications(page, PAGE_COUNT, callback, "getApplications");
        else
            Toast.makeText(getActivity(),"请检查网络连接！",Toast.LENGTH_SHORT).show();

        //条目点击事件
        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetUtil.isNetWorkEnable(getActivity())){
                    showShortToast("请检查网络");
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The click position is one ahead of the appLists index. For example, row position
                // 1 reads appLists index 0.
                intent.putExtra("url", appLists.get(position - 1).detailUrl);
                intent.putExtra("appName",appLists.get(position - 1).name);
                intent.putExtra("tag",3);
                startActivity(intent);
            }
        });
    }

    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows appLists directly, so it changes as soon as the callback
            // modifies the list, before the handler notifies the adapter.
            return appLists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppAdapter.ViewHolder viewholder;
            // Recycled rows reuse their cached ViewHolder, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                viewholder = new AppAdapter.ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem, parent, false);
                viewholder.iv_appicon = (ImageView) convertView.findViewById(R.id.iv_appicon);
                viewholder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
                viewholder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
                viewholder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
                convertView.setTag(viewholder);
            } else {
                viewholder = (AppAdapter.ViewHolder) convertView.getTag();

            }
            // Every field is rebound on each call, because a recycled row still shows the data of
            // its previous position.
            final MyAPPlocationInfos.APPlocationInfo bean = appLists.get(position);
            viewholder.tv_appname.setText(bean.name);
            viewholder.tv_brief.setText(bean.description);
            //图片请求赋值
            imageLoader.displayImage(bean.iconUrl, viewholder.iv_appicon, optionsDraw, animateFirstListener);

            //下载按钮
            viewholder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views in the row's tag.
         */
        class ViewHolder {
            ImageView iv_appicon;
            TextView tv_appname;
            TextView tv_brief;
            Button btn_download;
        }
    }
}
