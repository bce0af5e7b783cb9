/*
 * Shows one month of a plan as a two-page pager: the first page lists plan detail rows read from
 * the user database by planId, with names filled in from the system database, and the second lists
 * the sub-items whose ids come from the plan's checked-items string. Both lists are reloaded in
 * onResume and again when the detail adapter reports a change, so edits made in other screens
 * appear on return. The upload icon reads the rows returned by getUploadHzPlanDetails, serializes
 * them with Gson as a PlanDetailInfo and sends them. The response listener marks the plan uploaded
 * when the server code is 0. The edit button toggles one edit mode that is shared by the button
 * label, the add button and the detail adapter.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejzqy.adapter.ItemCollectAdapter;
import com.ixvivel.mobilejzqy.adapter.MaterialCollectAdapter;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.PlanDetailInfo;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 年计划日历界面月详情页+添加子项
 */
public class MonthPlanActivity extends BaseActivity {

    private Context context;
    private TextView tv_plan_details, tv_items;
    private ImageView ibtn_upload;
    private Button btn_alter;
    /**
     * True while edit mode is on; it starts false, is flipped only by modeAlter and is passed on
     * to the detail adapter.
     */
    private boolean mode_alter;
    private Button btn_add;
    private ListView lv_material;
    private ListView lv_items;
    /**
     * Replaced on every updatePlan; the row click listener indexes it by list position, so it must
     * be the same list the adapter was last given.
     */
    private List<PlanDetail> mPlanDetails;
    private List<SubItem> mItems;
    private MaterialCollectAdapter mCollectAdapter;
    private ItemCollectAdapter mItemCollectAdapter;
    private UserDBOperation_JZQY udb;
    private SystemDBOperation sdb;
    private ViewPager mPager;
    private List<View> mViews;
    private View line1, line2;
    /**
     * planId, projectId, createTime and date come from the launching intent; planId selects the
     * local rows, and all four are copied into the upload payload.
     */
    private String planId;
    private String projectId;
    private String createTime;
    private String date;
    /**
     * Filled again on each upload tap, just before the request is built from it.
     */
    private List<PlanDetail> uploadDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_plan_jzqy);
        context = MonthPlanActivity.this;
        udb = UserDBOperation_JZQY.getInstance();
        sdb = SystemDBOperation.getInstance();

        // The extras are read before initView because initViewPager formats date and the first
        // list loads query by planId.
        planId = getIntent().getStringExtra("planId");
        projectId = getIntent().getStringExtra("projectId");
        createTime = getIntent().getStringExtra("create_time");
        date = getIntent().getStringExtra("date");
        initView();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        tv_plan_details = (TextView) findViewById(R.id.tv_plan_detail);
        tv_items = (TextView) findViewById(R.id.tv_items);
        ibtn_upload = (ImageView) findViewById(R.id.iv_refresh_pro);
        ibtn_upload.setBackgroundResource(R.drawable.selector_back);
        ibtn_upload.setImageResource(R.drawable.view_uploaded);
        // The header's refresh image is reused as the upload button, and the recheck button is
        // relabelled as the edit toggle.
        mPager = (ViewPager) findViewById(R.id.viewpager);
        btn_alter = (Button) findViewById(R.id.btn_recheck);

        btn_alter.setText("编辑");
        btn_alter.setVisibility(View.VISIBLE);
        btn_add = (Button) findViewById(R.id.btn_add);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        // initViewPager must run before the click listeners are attached, because modeAlter relies
        // on mCollectAdapter, which is created there.
        initViewPager();
        setTitle(Constants.PROJECT_NAME);
        ibtn_upload.setOnClickListener(this);
        tv_plan_details.setOnClickListener(this);
        btn_alter.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        tv_items.setOnClickListener(this);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the detail tab and its underline; any other position,
                // which here can only be 1, highlights the items tab instead.
                if (position == 0) {
                    line1.setVisibility(View.VISIBLE);
                    tv_plan_details.setTextColor(getResources().getColor(R.color.common_blue));
                    line2.setVisibility(View.INVISIBLE);
                    tv_items.setTextColor(Color.BLACK);
                } else {
                    line2.setVisibility(View.VISIBLE);
                    tv_items.setTextColor(getResources().getColor(R.color.common_blue));
                    tv_plan_details.setTextColor(Color.BLACK);
                    line1.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first start this repeats the loads already done in initViewPager; because the
        // adapters exist by then, it only calls setData.
        updatePlan();
        updateItems();
    }

    private void initViewPager() {
        mViews = new ArrayList<View>();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_plan_collect, null);
        lv_material = (ListView) view.findViewById(R.id.lv_details);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        // Turns a "year-month" string into the header text by replacing the hyphen with 年 and
        // appending 月, so "Y-M" reads "Y年M月"; the date extra must therefore be present.
        tv_date.setText(date.replace("-", "年") + "月");

        View view1 = LayoutInflater.from(context).inflate(R.layout.layout_item_collect, null);
        lv_items = (ListView) view1.findViewById(R.id.lv_items);
        // These first loads run after lv_material and lv_items are found, because they create the
        // adapters and attach them to those lists; mCollectAdapter must exist before its listener
        // is set below.
        updatePlan();
        updateItems();
        mViews.add(view);
        mViews.add(view1);
        mPager.setAdapter(new MyViewPagerAdapter());

        // A deletion reloads both pages because sub-items depend on the plan's details, while a
        // change only reloads the detail list.
        mCollectAdapter.setOnPlanChangeListener(new MaterialCollectAdapter.OnPlanChangeListener() {

            @Override
            public void planDeleted() {
                updatePlan();
                updateItems();
            }

            @Override
            public void planChanged(boolean plancChanged) {
                updatePlan();
            }
        });

        lv_material.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Opens the check screen for the tapped row, passing its detail id as material_id
                // along with its name and test period.
                Intent intent = new Intent(context, NewCheckActivity.class);
                intent.putExtra("materialName", mPlanDetails.get(position).getMaterialName());
                intent.putExtra("project_id", projectId);
                intent.putExtra("test_period", mPlanDetails.get(position).getTestPeriod());
                intent.putExtra("material_id", mPlanDetails.get(position).getDetailId());
                startActivity(intent);
            }
        });
    }

    /**
     * Creates the adapter and attaches it on the first call; later calls give the freshly queried
     * list to the existing adapter through setData.
     */
    private void updatePlan() {
        mPlanDetails = udb.getHzPlanDetails(planId);
        sdb.setMaterialName(mPlanDetails);
        if (mCollectAdapter == null) {
            mCollectAdapter = new MaterialCollectAdapter(context, mPlanDetails);
            lv_material.setAdapter(mCollectAdapter);
        } else {
            mCollectAdapter.setData(mPlanDetails);
        }
    }

    /**
     * Without a planId no items are queried. When the id string is empty, mItems becomes an empty
     * list.
     */
    private void updateItems() {
        // Starting from null means an empty planId falls through to the empty-list branch below.
        String itemsIdString = null;
        if (!TextUtils.isEmpty(planId)) {
            itemsIdString = udb.getCheckedItems(planId);
        }
        if (!TextUtils.isEmpty(itemsIdString)) {
            mItems = sdb.getSubItems(itemsIdString);
        } else {
            mItems = new ArrayList<SubItem>();
        }
        // Same create-once, then setData pattern as updatePlan.
        if (mItemCollectAdapter == null) {
            mItemCollectAdapter = new ItemCollectAdapter(context, mItems);
            lv_items.setAdapter(mItemCollectAdapter);
        } else {
            mItemCollectAdapter.setData(mItems);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_refresh_pro) {
            // The progress indicator is shown before the request, and every listener outcome
            // closes it.
            showConnectionProgress();
            uploadDetails = udb.getUploadHzPlanDetails(planId);
            uploadJZPlan(uploadDetails);
        } else if (id == R.id.tv_plan_detail) {
            mPager.setCurrentItem(0);
        } else if (id == R.id.tv_items) {
            mPager.setCurrentItem(1);
        } else if (id == R.id.btn_recheck) {
            modeAlter();
        } else if (id == R.id.btn_add) {
            // Starts sub-item selection for this project and month with flag set to true; new
            // items show up through onResume after returning.
            Intent intent = new Intent(context, SelectSubItemActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("date", date);
            intent.putExtra("flag", true);
            startActivity(intent);
        }
    }

    /**
     * Serves the two pages that were inflated earlier. instantiateItem adds the stored view and
     * returns it as the page key, so isViewFromObject is an identity check. destroyItem only
     * detaches the view, which stays in mViews for reuse.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // 上传计划的结果回调
    private RequestListener listener = new RequestListener() {
        // Parses the body as JSON and reads the integer "code". A code of 0 marks the plan
        // uploaded locally with flag 1, and any other code is shown in the failure toast. A body
        // that is not JSON or has no integer code ends in the catch block.
        @Override
        public void onSuccess(String jsonStrings, String requestCode) {
            try {
                JSONObject json = new JSONObject(jsonStrings);
                int code = json.getInt("code");
                if (code == 0) {
                    showShortToast("上传成功！");
                    // 更新数据库数据
                    udb.updatePlanUpload(planId, 1);
                } else {
                    showShortToast("上传失败！" + "code = " + code);
                }
                // The progress indicator is closed on both code branches here and in the catch
                // block.
                closeConnectionProgress();
            } catch (JSONException e) {
                closeConnectionProgress();
                showShortToast("上传失败！");
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            // Volley network and HTTP errors end here with the same generic failure message.
            closeConnectionProgress();
            showShortToast("上传失败！");
        }
    };

    /**
     * Copies each PlanDetail field by field into a PlanDetailInfo.Detail and wraps the list with
     * the plan id, create time, project and the month string as plan_time. The result is
     * serialized with Gson and posted with USER_ID under request code "uploadJZPlan". An empty
     * list still sends the plan header with no details.
     */
    private void uploadJZPlan(List<PlanDetail> uploadDetails) {
        PlanDetailInfo info = new PlanDetailInfo();
        List<PlanDetailInfo.Detail> onePlanDetails = new ArrayList<>();
        info.setId(planId);
        info.setCreate_time(createTime);
        info.setProjectId(projectId);
        info.setPlan_time(date);
        for (int i = 0; i < uploadDetails.size(); i++) {
            PlanDetailInfo.Detail planDetail = new PlanDetailInfo.Detail();
            planDetail.setId(uploadDetails.get(i).getId());
            planDetail.setClassification_id(uploadDetails.get(i).getClassificationId());
            // The local detail id is sent as the server's materialId; the sync in PlanActivity
            // maps it back the same way.
            planDetail.setMaterialId(uploadDetails.get(i).getDetailId());
            planDetail.setPlan_number(uploadDetails.get(i).getPlanNumber());
            planDetail.setActual_number(uploadDetails.get(i).getActualNumber());
            planDetail.setSet_time(uploadDetails.get(i).getSetTime());
            planDetail.setTest_period(uploadDetails.get(i).getTestPeriod());
            planDetail.setItem_id(uploadDetails.get(i).getItemId());
            onePlanDetails.add(planDetail);
        }
        info.setPlanDetails(onePlanDetails);
        String uploadStr = new Gson().toJson(info);
        Log.e("uploadJZPlan", "---------------uploadJZPlan------------------");
        MobileEduService.getInstance(MonthPlanActivity.this).uploadJZPlan(uploadStr, Constants.USER_ID, listener,
                "uploadJZPlan");
    }

    /**
     * Entering edit mode shows "完成" and reveals the add button; leaving it restores "编辑" and hides
     * the button. Either way the adapter then receives the new mode.
     */
    private void modeAlter() {
        if (mode_alter) {
            btn_alter.setText("编辑");
            mode_alter = false;
            btn_add.setVisibility(View.GONE);
        } else {
            btn_alter.setText("完成");
            mode_alter = true;
            btn_add.setVisibility(View.VISIBLE);
        }
        mCollectAdapter.changeMode(mode_alter);
    }

}
