/*
 * Detail screen for the rectification and recheck of one check result, named by the intent's
 * "mCheckResultId". onCreate runs initView, which reads the permission flags and hides the action
 * area, then getData, which checks the network, shows a loading dialog and requests the detail
 * under the tag "getNetRecordDetailNet". The listener closes the dialog; on code 0, parseData
 * turns the JSON into NetRecheckDetail and setData fills two sections, each with text fields and a
 * photo grid that opens CommonPictureViewActivity. Only after a successful load does
 * setNewCheckView show the action buttons allowed by mIsJudge and mIsCheck, which launch
 * NewRectificationActivity or NewReCheckActivity with the same id.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.NetRecheckDetail;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.DataInit;

import java.io.Serializable;
import java.util.List;

public class ReCheckDetailActivity extends BaseActivity {
    /**
     * This id is sent with the detail request and forwarded to whichever screen the buttons open.
     */
    private String mCheckResultId;
    /**
     * Permission flags from the intent: 1 means allowed, and a missing extra counts as 0.
     */
    private int mIsJudge,mIsCheck;
    /**
     * This is the container of both action buttons; it stays hidden until setNewCheckView runs
     * after a successful load.
     */
    private View mNewRecheckView;
    private Button mNewBtn,mRecheckBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recheck_detail);
        initView();
        getData();
    }

    private void initView(){
        setTitle("整改复查详情");
        Intent intent = getIntent();
        mIsCheck =  intent.getIntExtra("mIsCheck", 0);
        mIsJudge = intent.getIntExtra("mIsJudge", 0);
        mCheckResultId = intent.getStringExtra("mCheckResultId");

        mNewRecheckView = findViewById(R.id.ll_new_check);
        mNewBtn = (Button) findViewById(R.id.btn_new);
        mRecheckBtn = (Button) findViewById(R.id.btn_recheck_new);
        // The action area is hidden from the start, so no action is offered before the detail
        // loads or when loading fails.
        mNewRecheckView.setVisibility(View.GONE);
    }

    private void getData(){
        // With no network it returns before showing the dialog, leaving the screen empty and the
        // buttons hidden.
        if(!PhoneUtil.checkNetInfo(context)) {
            ToastUtil.showToast(context, "请检查网络连接");
            return;
        }
        LoadingDialog.ShowProgressDialog(context);
        // The tag string comes back as the url argument of onSuccess and is used there to route
        // the response.
        MobileEduServiceNew.getInstance(context).getRecheckDetail(mCheckResultId,"getNetRecordDetailNet",listener);
    }

    private void parseData(String result){
        // An empty result or a null bean leaves the screen untouched and the buttons hidden, since
        // only setData calls setNewCheckView.
        if(!TextUtils.isEmpty(result)){
            NetRecheckDetail bean = JsonTools.fromJson(result,NetRecheckDetail.class);
            if(bean!=null){
               setData(bean.getRectificationInfo(),bean.getRecheckInfo());
            }
        }
    }

    /**
     * Each section is filled only when its part is non-null, so either one may be absent.
     */
    private void setData(NetRecheckDetail.RectificationInfoBean rectificationInfo,NetRecheckDetail.RecheckInfoBean recheckInfo){
        if(rectificationInfo!=null){
            ((TextView) findViewById(R.id.tv_zg_time)).setText(rectificationInfo.getCheckTime());
            ((TextView) findViewById(R.id.tv_reorganizer)).setText(rectificationInfo.getReorganizer());
            ((TextView) findViewById(R.id.tv_reorganiz_des)).setText(rectificationInfo.getDescription());
            // The list is captured by the click listener and passed to the viewer, with the tapped
            // index sent as both "position" and "image_index".
            final List zgPictureList = DataInit.getPhotoList(rectificationInfo.getPicUrl());
            MyGridView gv_photo = (MyGridView) findViewById(R.id.gv_scene_photo_zg);
            CommonPictureAdapter adapter = new CommonPictureAdapter(zgPictureList, null, context, "1");
            gv_photo.setAdapter(adapter);
            gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intentp = new Intent(context,CommonPictureViewActivity.class);
                    intentp.putExtra("position", position);
                    intentp.putExtra("image_urls", (Serializable)zgPictureList);
                    intentp.putExtra("image_index", position);
                    intentp.putExtra("image_tag","1");
                    startActivityForResult(intentp, 10001);
                }
            });
        }

        if(recheckInfo!=null){
            ((TextView) findViewById(R.id.tv_cf_time)).setText(recheckInfo.getCheckTime());
            ((TextView) findViewById(R.id.tv_checker)).setText(recheckInfo.getChecker());
            ((TextView) findViewById(R.id.tv_plan_recheck_time)).setText(recheckInfo.getPlanTime());
            ((TextView) findViewById(R.id.tv_result)).setText(DataInit.getStateName(recheckInfo.getResult()+""));
            ((TextView) findViewById(R.id.tv_recheck_des)).setText(recheckInfo.getDescription());

            // The recheck photos go through the same grid-and-viewer setup as the rectification
            // photos above.
            final List fcPictureList = DataInit.getPhotoList(recheckInfo.getPicUrl());
            MyGridView gv_photo = (MyGridView) findViewById(R.id.gv_scene_photo_fc);
            CommonPictureAdapter adapterfc = new CommonPictureAdapter(fcPictureList, null, context, "1");
            gv_photo.setAdapter(adapterfc);
            gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intentp = new Intent(context,CommonPictureViewActivity.class);
                    intentp.putExtra("position", position);
                    intentp.putExtra("image_urls", (Serializable)fcPictureList);
                    intentp.putExtra("image_index", position);
                    intentp.putExtra("image_tag","1");
                    startActivityForResult(intentp, 10001);
                }
            });
        }
        // Buttons are set up after both sections, whichever of them were present.
        setNewCheckView();
    }

    /**
     * 根据整改/复查权限显示操作按钮
     */
    private void setNewCheckView() {
        // Both flags 1 show two buttons, the first labelled 整改; only mIsCheck shows one 整改 button;
        // only mIsJudge shows one 复查 button; neither flag hides the area. For example, mIsJudge=1
        // and mIsCheck=0 show only mNewBtn, labelled 复查.
        if(mIsJudge ==1&&mIsCheck ==1) {
            mNewRecheckView.setVisibility(View.VISIBLE);
            mNewBtn.setVisibility(View.VISIBLE);
            mRecheckBtn.setVisibility(View.VISIBLE);
            mNewBtn.setText("整改");
        } else if (mIsCheck ==1) {
            mNewRecheckView.setVisibility(View.VISIBLE);
            mNewBtn.setVisibility(View.VISIBLE);
            mRecheckBtn.setVisibility(View.GONE);
            mNewBtn.setText("整改");
        } else if(mIsJudge == 1) {
            mNewRecheckView.setVisibility(View.VISIBLE);
            mNewBtn.setVisibility(View.VISIBLE);
            mRecheckBtn.setVisibility(View.GONE);
            mNewBtn.setText("复查");
        } else {
            mNewRecheckView.setVisibility(View.GONE);
        }

        // The first button's target follows the same branch order as its label: 整改 opens
        // NewRectificationActivity and 复查 opens NewReCheckActivity.
        mNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if(mIsJudge ==1&&mIsCheck ==1) {
                    intent = new Intent(context, NewRectificationActivity.class);
                } else if (mIsCheck  ==1) {
                    intent = new Intent(context, NewRectificationActivity.class);
                } else if(mIsJudge ==1) {
                    intent = new Intent(context, NewReCheckActivity.class);
                }
                intent.putExtra("mCheckResultId",mCheckResultId);
                context.startActivity(intent);
            }
        });

        // The second button always opens the recheck screen, and it is visible only when both
        // flags are 1.
        mRecheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(context, NewReCheckActivity.class);
                intent.putExtra("mCheckResultId",mCheckResultId);
                context.startActivity(intent);
            }
        });
    }

    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String result,String url) {
            // The inherited fields code, data and msg are read only after super.onSuccess returns.
            super.onSuccess(result, url);
            LoadingDialog.CloseProgressDialog();
            // Only responses with this screen's tag are handled; any other response just closes
            // the dialog.
            if("getNetRecordDetailNet".equals(url)){
                // Code 0 counts as success, and any other code shows the server's msg.
                if(code==0){
                    parseData(data);
                }else {
                    ToastUtil.showToast(context,msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError result) {
            // On failure the dialog closes, a toast is shown and the action buttons stay hidden.
            super.onFailed(result);
            LoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(context,"数据获取失败");
        }

    };
}
