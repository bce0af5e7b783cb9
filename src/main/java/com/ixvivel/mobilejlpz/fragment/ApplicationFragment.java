/*
 * Shows a list of applications fetched from the server and opens a tapped entry's detail page.
 * initView builds the list and its adapter, then, if the network is available, asks
 * MobileEduService_new for one page of applications with the listener field as callback. On
 * success the parsed software entries replace the contents of appLists and the adapter redraws.
 * The adapter, the listener and the item-click handler all read that same appLists, so a row
 * position is always an index into it.
 */
package com.ixvivel.mobilejlpz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixvivel.PZApplication;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.WebActivity;
import com.ixvivel.mobilejlpz.bean.MyAPPlocationInfos;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilejlpz.util.BitmapCache;
import com.ixvivel.mobilejlpz.util.NetUtil;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;

/**
 * APP列表
 */
public class ApplicationFragment extends Fragment {

    private View view;
    /**
     * pageNum and pageCount are sent unchanged as the page number and page size of the request, so
     * the one request asks for page 1 with up to 20 entries; nothing in this class changes them.
     */
    private int pageNum = 1;
    private int pageCount = 20;
    private ArrayList<MyAPPlocationInfos.APPlocationInfo> appLists;
    private ListView lv_app;
    private AppAdapter appAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_application,container,false);
        initView();
        return view;
    }
/**
 *  初始化
 */
    private void initView() {
        // 设置状态栏的高度
        LinearLayout title_container= (LinearLayout) view.findViewById(R.id.title_container);
        title_container.setPadding(0,Utils.getStatusHeight(getActivity()),0,0);
        // The list is created here, before the adapter is attached and before the request starts,
        // so getCount and the callback never see a null list.
        appLists = new ArrayList<>();
        lv_app= (ListView) view.findViewById(R.id.lv_app);
        appAdapter = new AppAdapter();
        lv_app.setAdapter(appAdapter);
        //获取app列表
        if(NetUtil.isNetWorkEnable(getActivity())){
            MobileEduService_new.getInstance(getActivity()).getApplications(pageNum,pageCount,listener,"getApplications");
        } else{
            Toast.makeText(getActivity(),"请检查网络连接！",Toast.LENGTH_SHORT).show();
        }
        //app列表item的单击事件
        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network is checked again on each tap because the detail page loads the
                // entry's detailUrl; tag 3 tells WebActivity the page comes from the app list.
                if(NetUtil.isNetWorkEnable(getActivity())){
                        Intent intent = new Intent(getActivity(),WebActivity.class);
                        intent.putExtra("url",appLists.get(position).detailUrl);
                        intent.putExtra("appName",appLists.get(position).name);
                        intent.putExtra("tag",3);//标记跳转到app列表的详情页
                        startActivity(intent);


                } else{
                    Toast.makeText(getActivity(),"请检查网络连接！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //获取app列表的监听器
    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            // If parsing yields null, or softwares is null or empty, the current list and display
            // are left as they were.
            MyAPPlocationInfos myAPPlocationInfos= JsonParse.toObject(response,MyAPPlocationInfos.class);
            if(myAPPlocationInfos!=null){
                if(myAPPlocationInfos.softwares!=null&&myAPPlocationInfos.softwares.size()>0){
                    //获取软件成功
                    if(appLists.size()>=0){
                        // Clearing before addAll replaces the list rather than appending to it, so
                        // a repeated successful response does not duplicate rows;
                        // notifyDataSetChanged then makes the ListView re-read getCount.
                        appLists.clear();
                    }
                    appLists.addAll(myAPPlocationInfos.softwares);
                    appAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // A failed request is only logged under the request tag; the user sees no message and
            // the list keeps its previous contents.
            Log.e("getApplications",error.toString());
        }
    };


    //app列表适配器
    class AppAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return appLists.size();
        }

        @Override
        public Object getItem(int position) {

            // getItem returns the position itself, not the entry; entries are read from appLists
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated only when no recycled view is given; the ViewHolder stored as the
            // view's tag avoids repeating findViewById on reused rows.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem_jlpz,parent,false);
                holder.iv_appicon = (NetworkImageView) convertView.findViewById(R.id.network_image_view);
                holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
                holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            MyAPPlocationInfos.APPlocationInfo appPlaced = appLists.get(position);
            holder.tv_appname.setText(appPlaced.name);
            holder.tv_brief.setText(appPlaced.description);
            //默认加载的图片
            holder.iv_appicon.setDefaultImageResId(R.drawable.defelt_icon);
            holder.iv_appicon.setErrorImageResId(R.drawable.defelt_icon);

            //ImageLoader参数(RequestQueue queue, ImageLoader.ImageCache imageCache)
            ImageLoader loader=new ImageLoader(PZApplication.getRequestQueues(),new BitmapCache());

            //载入图片
            holder.iv_appicon.setImageUrl(appPlaced.iconUrl,loader);
            holder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        class ViewHolder{
            NetworkImageView iv_appicon;
            TextView tv_appname;
            TextView tv_brief;
            Button btn_download;
        }
    }
}
