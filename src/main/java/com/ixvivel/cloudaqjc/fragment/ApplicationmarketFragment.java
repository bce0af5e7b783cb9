/*
 * Shows a list of applications fetched from a remote service in a pull-to-refresh list and opens
 * the chosen app's detail page in WebActivity. The root view is inflated once and kept in a field,
 * and later onCreateView calls detach it from its old parent and return it again. findView wires
 * the list, adapter and click handler and sends one request for the first page. The callback
 * replaces appLists with the response, drops the entry named "安全检查", and sends message 273 so the
 * adapter refreshes on the handler's thread. appLists is shared by the adapter, the click handler
 * and the callback.
 */
package com.ixvivel.cloudaqjc.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.WebActivity;
import com.ixvivel.cloudaqjc.bean.MyAPPlocationInfos;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 应用市场
 */

public class ApplicationmarketFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView list_refresh_view;
    private ListView lv_app;
    /**
     * page is sent together with PAGE_COUNT as the page size. Nothing in this class changes page,
     * so only page 1 with up to 10 entries is requested.
     */
    private final int PAGE_COUNT = 10;
    private int page = 1;
    private AppAdapter appAdapter;
    private ArrayList<MyAPPlocationInfos.APPlocationInfo> appLists;
    /**
     * The handler is bound to the looper of the thread that creates the fragment. Message 273 is
     * the only one it acts on, and it triggers the list redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                appAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the kept view must be removed from its previous
        // container before it is returned for reattachment.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_applocationmarket_aqjc, container, false);
            findView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void findView() {
        LinearLayout title_container = (LinearLayout) view.findViewById(R.id.title_container);
        // Top padding equal to the status bar height keeps the title from sitting under the status
        // bar.
        title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
        // The image loader must be initialised before getView calls displayImage for each row's
        // icon.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        appLists = new ArrayList<>();
        list_refresh_view = (PullToRefreshListView) view.findViewById(R.id.lv_app);
        list_refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
        lv_app = list_refresh_view.getRefreshableView();
        // Pulling is switched off right after the mode is set, so the list is filled only by the
        // single request sent below.
        list_refresh_view.setPullToRefreshEnabled(false);
        appAdapter = new AppAdapter();
        lv_app.setAdapter(appAdapter);
        //获取应用软件
        if (NetUtil.isNetWorkEnable(getActivity())) {
            MobileEduService.getInstance().getApplications(page, PAGE_COUNT, callback, "getApplications");
        } else {
            Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 打开详情
                if (!NetUtil.isNetWorkEnable(getActivity())) {
                    showShortToast("请检查网络");
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // Row 0 is the pull-to-refresh header, so app rows start at position 1.
                    intent.putExtra("url", appLists.get(i - 1).detailUrl);
                    intent.putExtra("appName", appLists.get(i - 1).name);
                    intent.putExtra("tag", 3);
                    startActivity(intent);
                }

            }
        });
    }

    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows appLists directly. Changes to the list reach the screen only after
            // notifyDataSetChanged.
            return appLists.size();
        }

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
            ViewHolder holder = null;
            // A recycled row already carries its holder as a tag, so child views are looked up
            // only when a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem_aqjc, viewGroup, false);
                holder.iv_appicon = (ImageView) view.findViewById(R.id.iv_appicon);
                holder.tv_appname = (TextView) view.findViewById(R.id.tv_appname);
                holder.tv_brief = (TextView) view.findViewById(R.id.tv_brief);
                holder.btn_download = (Button) view.findViewById(R.id.btn_download);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The adapter index maps straight to appLists. The header offset is handled only in
            // the click listener.
            MyAPPlocationInfos.APPlocationInfo appL = appLists.get(i);
            holder.tv_appname.setText(appL.name);
            holder.tv_brief.setText(appL.description);
            imageLoader.displayImage(appL.iconUrl, holder.iv_appicon, optionsDraw, animateFirstListener);
            holder.btn_download.setOnClickListener(new View.OnClickListener() {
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

    private MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
        @Override
        public void onSuccess(String tag, String entity) {
            System.out.println(entity);
            // Only responses tagged "getApplications" update the list.
            if ("getApplications".equals(tag)) {
                MyAPPlocationInfos appInfos = JsonParse.toObject(entity, MyAPPlocationInfos.class);
                // A parsed response with at least one software entry replaces the list. A null,
                // unparsable or empty result leaves the previous entries in place.
                if (appInfos != null && appInfos.softwares != null && appInfos.softwares.size() > 0) {
                    if (!(appLists.size() < 0)) {
                        // Clearing first makes each response replace the list instead of appending
                        // to it.
                        appLists.clear();
                    }
                    appLists.addAll(appInfos.softwares);
                    // Only the first entry named "安全检查" is removed. Breaking right after remove(i)
                    // stops the loop from running on indices that have shifted. For example, [A,
                    // 安全检查, B] becomes [A, B].
                    for (int i = 0; i < appLists.size(); i++) {
                        if ("安全检查".equals(appLists.get(i).name)) {
                            appLists.remove(i);
                            break;
                        }
                    }
                    // The redraw is requested through the handler, so notifyDataSetChanged runs on
                    // the handler's thread.
                    handler.sendEmptyMessage(273);
                }
            }
            // Runs for any tag and for empty or unparsable responses, so the refresh indicator
            // always stops on success. onFailed stops it on the handler's thread.
            list_refresh_view.onRefreshComplete();
        }

        @Override
        public void onFailed(String entity) {
            //请求失败
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // getActivity returns null once the fragment is detached. In that case both
                    // the toast and the refresh-complete call are skipped.
                    if (getActivity() != null) {
                        showShortToast("获取应用列表失败");
                        list_refresh_view.onRefreshComplete();
                    }
                }
            });
        }
    };
}
