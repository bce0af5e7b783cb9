/*
 * Shows the detail of one entry chosen in AqjdActivity, whose id and name arrive as intent extras.
 * onCreate sets up the views and then requests the detail. The callback fills the text fields,
 * turns each non-empty photo url into a picture entry for the grid, copies the work teams into
 * mBzList, and stores the remaining fields. The stored fields are passed on when the user opens
 * JdContentActivity. mBzList is read when the team dialog is built, so opening it before a
 * response arrives shows an empty list.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.BzAdapter;
import com.ixvivel.cloudaqjc.bean.AqjdDetailBean;
import com.ixvivel.cloudaqjc.bean.WorkTeamBean;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AqjdDetailActivity extends BaseActivity {

    private TextView tv_monomer_select;
    private TextView tv_check_part;
    private TextView tv_work_type;
    private android.widget.GridView gv_scene_photo;
    private List<Bean_CheckPicture> pictures = new ArrayList<>();
    private CommonPictureAdapter gvAdapter;
    private CreateBmpFactory mCreateBmpFactory;

    private List<WorkTeamBean.DataBean> mBzList = new ArrayList<>();
    private BzAdapter bzAdapter;

    private int checkNum;

    private String mItemId;
    private String mItemName;
    private Dialog dialog;

    private String safeName;
    private String libId;
    private String safeNote;
    private String pertinence;
    private String twoBarCode;
    /**
     * Replaced by the response's safeWorkTeam list and passed whole to JdContentActivity as the
     * workTeam extra.
     */
    private List<AqjdDetailBean.DataBean.SafeWorkTeamBean> mSafeWorkList = new ArrayList<>();
    /**
     * Copied from getIsCanModi() and sent to JdContentActivity as a string, so 1 becomes "1".
     */
    private int isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_record_detail);
        mCreateBmpFactory = new CreateBmpFactory(this);
        mItemId = getIntent().getStringExtra("itemid");
        mItemName = getIntent().getStringExtra("name");
        initView();
        getData();
    }

    private void initView() {
        setTitle(mItemName);
        tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
        tv_check_part = (TextView) findViewById(R.id.tv_check_part);
        tv_work_type = (TextView) findViewById(R.id.tv_work_type);
        gv_scene_photo = (GridView) findViewById(R.id.gv_scene_photo);

        gv_scene_photo = (GridView) findViewById(R.id.gv_scene_photo);
        // The adapter and the viewer opened on tap both work from this pictures list, which
        // addPhoto fills.
        gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "1");
        gv_scene_photo.setAdapter(gvAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                // The whole pictures list goes to the viewer with the tapped index, so it can
                // start at that photo and page through the rest.
                intent.putExtra("image_urls", (Serializable) pictures);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });

        findViewById(R.id.tv_select_work_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWorkTeamDialog();
            }
        });

        findViewById(R.id.view_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AqjdDetailActivity.this, JdContentActivity.class);
                intent.putExtra("itemid", mItemId);
                intent.putExtra("libId", libId);
                intent.putExtra("safeName", safeName);
                intent.putExtra("safeNote", safeNote);
                intent.putExtra("pertinence", pertinence);
                intent.putExtra("twoBarCode", twoBarCode);
                // Concatenating an empty string turns the int into a String extra.
                intent.putExtra("isModify", isModify+"");
                // The cast is needed because putExtra takes a Serializable, not a List.
                intent.putExtra("workTeam", (Serializable) mSafeWorkList);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        System.out.println("zlw =getSafetyList ");
        MobileEduService.getInstance(this).getAqjdDetail(mItemId,"getAqjdDetail", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String json, String tag) {
            super.onSuccess(json, tag);
            // Parses the inherited data field rather than the raw json, so the payload is read
            // straight into AqjdDetailBean.DataBean.
            if ("getAqjdDetail".equals(tag) && code == 1) {
                System.out.println("zlw=安全交底==getAqjdDetail = " + json);
                // 刷新
                parseData(data);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    private void parseData(String json) {
        // The text fields, photos and stored values change only when parsing gives a non-null
        // bean.
        AqjdDetailBean.DataBean bean = JsonTools.fromJson(json, AqjdDetailBean.DataBean.class);
        if (bean != null) {
            // The monomer field shows the shared Constants value, not a value from this response.
            tv_monomer_select.setText(Constants.MONOMER_NAME);
            tv_check_part.setText(bean.getSafePart());
            tv_work_type.setText(bean.getSafeWorkType());

            // Each url goes through addPhoto, which skips null or empty ones, so three urls with
            // one empty give two grid entries.
            for (int i = 0; i < bean.getSafeUrl().size(); i++) {
                addPhoto(bean.getSafeUrl().get(i).getUrl());
            }
            //队伍表
            for (int i = 0; i < bean.getSafeWorkTeam().size(); i++) {
                // Team entries are converted to WorkTeamBean.DataBean because BzAdapter works with
                // that type; only name and count are copied.
                WorkTeamBean.DataBean workTeamBean = new WorkTeamBean.DataBean();
                workTeamBean.setTeamName(bean.getSafeWorkTeam().get(i).getTeamName());
                workTeamBean.setTeamCount(bean.getSafeWorkTeam().get(i).getTeamCount());
                mBzList.add(workTeamBean);
            }
            // The adapter is refreshed once, after all photos have been added.
            gvAdapter.setData(pictures);

            safeName = bean.getSafeName();
            libId = bean.getLibId();
            safeNote = bean.getSafeNote();
            pertinence = bean.getPertinence();
            twoBarCode = bean.getTwoBarCode();
            mSafeWorkList = bean.getSafeWorkTeam();
            isModify = bean.getIsCanModi();
        }
    }

    private void addPhoto(String url) {
        // TextUtils.isEmpty covers both null and "", so neither adds a picture.
        if (!TextUtils.isEmpty(url)) {
            Bean_CheckPicture checkPicture = new Bean_CheckPicture();
            // One timestamp feeds both the name and the take time, so the two always agree; the
            // random UUID keeps ids distinct even for photos added in the same millisecond.
            long currentTime = System.currentTimeMillis();
            checkPicture.setPictureID(UUID.randomUUID().toString());
            checkPicture.setPictureName(TimeUtil.longToDate6(currentTime));
            checkPicture.setPicturePath(url);
            checkPicture.setUrl(url);
            checkPicture.setTakeTime(TimeUtil.longToDate5(currentTime));
            checkPicture.setUploaded(0);
            pictures.add(checkPicture);
        }
    }

    /**
     * Builds a new dialog and adapter on each call, over the current mBzList; only the confirm
     * button is left, and it just dismisses.
     */
    protected void showSelectWorkTeamDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_work_type, null);

        ListView bzListView = (ListView) view.findViewById(R.id.bz_lv);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancle);
        final Button sureButton = (Button) view.findViewById(R.id.btn_sure);
        //数据
        bzAdapter = new BzAdapter(mBzList, this, 1);
        bzListView.setAdapter(bzAdapter);
        // Hides the cancel button, so confirming is the only button that closes the dialog.
        view.findViewById(R.id.btn_cancle).setVisibility(View.GONE);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(view);
        // The dialog field is assigned before show, so the confirm handler, which can only run
        // after show, has a dialog to dismiss.
        dialog = builder.create();
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Size is set after show, as a fraction of the display; on a 1080 by 1920 screen this
        // gives a height of 1152 and a width of 864 pixels.
        lp.height = (int) (display.getHeight() * 0.6);
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

}
