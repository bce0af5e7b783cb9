/*
 * Lets the user choose which materials go into a sampling plan for one project and date. On start
 * it looks up the current user's plan for that project and date, creates one if none exists, and
 * loads the plan's detail rows into mPlanDetails. The left expandable list shows sub-items.
 * Tapping a child loads that child's items into the right panel, which then slides open. Tapping a
 * material on the right toggles it: a matching detail is deleted, or else a dialog asks for a
 * planned count and a new detail is saved. The confirm button either closes the screen or opens
 * MonthPlanActivity for the plan, depending on the flag extra.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.adapter.ItemAdapter;
import com.ixvivel.mobilejzqy.adapter.SubItemAdapter;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.List;
import java.util.UUID;

public class SelectSubItemActivity extends Activity implements View.OnClickListener{
    private Context context;
    private TextView title;
    private ExpandableListView elv_subItem;
    private ExpandableListView elv_item_material;
    private Button btn_confirm;
    private MyScrollView myView;
    private LinearLayout ll_right_view;
    private LinearLayout ll_left_container;
    /**
     * Items of the selected sub-item shown on the right. The right list's group positions index
     * into this list, so it must match what the adapter shows.
     */
    private List<SubItem> mItems;
    private List<SubItem> mSubItems;
    private SystemDBOperation sDB;
    private ItemAdapter mAdapter;
    private String projectId;//项目id
    private String planId;// 方案id
    /**
     * Id of the tapped child in the left list. It is used to reload the right panel and is saved
     * as the classification id of new details.
     */
    private String currentItem;
    private String date;
    private boolean flag;
    /**
     * In-memory copy of the plan's detail rows. Every insert or delete is applied both here and in
     * the database, so toggle checks can search this list instead of querying again.
     */
    private List<PlanDetail> mPlanDetails;
    private UserDBOperation_JZQY udb;
    /**
     * Together with textPeriod and itemId, this is set on each material tap and read later by
     * savePlanDetail when the dialog is confirmed.
     */
    private String materialId;
    private String itemId;
    private SubItemAdapter mSubItemAdapter;
    private String textPeriod;//送检周期
	private AlertDialog mAlertDialog;
	private EditText et_input;
    private String createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subitem);
        context = this;
        date = getIntent().getStringExtra("date");
        projectId = getIntent().getStringExtra("projectId");
        udb = UserDBOperation_JZQY.getInstance();
        planId = udb.getSamplingplanId(projectId, date, Constants.USER_ID);
        createTime = udb.getSamplingplanCreateTime(projectId, date, Constants.USER_ID);
        // When no plan exists yet, insertPlan fills planId and createTime, so the details load
        // below always has an id to use.
        if (TextUtils.isEmpty(planId))insertPlan();
        /**
         * flag =false 点击完成后进入月计划界面
         * flag =true 点击完成后直接关闭此界面
         */
        flag = getIntent().getBooleanExtra("flag",flag);
        // Runs after any insertPlan call; a newly created plan has no details yet.
        mPlanDetails = udb.getPlanDetails(planId);
        initView();
    }

    private void initView(){
        title = (TextView) findViewById(R.id.title_name);
        myView = (MyScrollView) findViewById(R.id.right_view);
        ll_right_view = (LinearLayout) findViewById(R.id.ll_right_view);
        ll_left_container = (LinearLayout) findViewById(R.id.ll_left_container);
        elv_subItem = (ExpandableListView) findViewById(R.id.elv_material);
        elv_item_material = (ExpandableListView) findViewById(R.id.elv_item_material);
        btn_confirm = (Button) findViewById(R.id.btn_ok);
        myView.setView(ll_right_view,this);
        // Fades the left column as the right panel scrolls, using the alpha value the scroll view
        // reports.
        myView.setOnScorllChangedListener(new MyScrollView.OnScorllChangedListener() {
            @Override
            public void onScorlling(float alpha, boolean isScorlling) {
                ll_left_container.setAlpha(alpha);
            }
        });
        title.setText(Constants.PROJECT_NAME);
        title.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        elv_subItem.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
                // i is the group and i2 the child, so this picks the tapped child of the tapped
                // sub-item.
                currentItem = mSubItems.get(i).getSubDeps().get(i2).getId();
                openRightView();
                return false;
            }
        });
        elv_subItem.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Collapses every other group, so at most one sub-item is expanded at a time.
                for(int j=0;j<mSubItems.size();j++){
                    if(j!=i){
                        elv_subItem.collapseGroup(j);
                    }
                }
            }
        });
        elv_item_material.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,int childPosition, long id) {
                MaterialStandard standard = mItems.get(groupPosition).getMaterials().get(childPosition);
                materialId = standard.get_id();
                textPeriod = standard.getTest_period();
                itemId = mItems.get(groupPosition).getId();
                //判断是否存在当前条目，存在则删除，不存在则添加
                boolean b = false;
                // A detail matches only when both its material id and its item id are equal. The
                // same material under another item counts as a separate entry.
                for(int i=0;i<mPlanDetails.size();i++){
                    PlanDetail p = mPlanDetails.get(i);
                    if (TextUtils.equals(p.getDetailId(),materialId)
                            &&TextUtils.equals(p.getItemId(),itemId)){
                        b=true;
                        udb.deletePlanDetail(p.getId());
                        // The loop breaks right after removing, so shifted indexes are never
                        // visited.
                        mPlanDetails.remove(i);
                        mAdapter.setDatas(mPlanDetails);
                        break;
                    }
                }
                // Asks for a count only when nothing was removed, so a single tap either removes
                // or starts an add, never both.
                if (!b){
                    showDialog();
                }
                return false;
            }
        });
        initData();
    }

	private void showDialog() {
		// The dialog is built once and reused. Each showing resets the input to "5" with the
		// cursor after it.
		if(mAlertDialog == null)createDialog();
		if(!mAlertDialog.isShowing()){
			et_input.setText("5");
			et_input.setSelection(1);
			mAlertDialog.show();
		}
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_set_check_cout, null, false);
		et_input = (EditText) v.findViewById(R.id.et_input);
		Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
		Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
		btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String number = et_input.getText().toString().trim();
				int num = 0;
				try{
					// Empty or non-numeric input leaves num at 0, and the detail is still saved.
					// For example, "abc" saves a plan number of 0.
					num = Integer.parseInt(number);
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
				savePlanDetail(num);
				mAlertDialog.dismiss();

			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		builder.setView(v);
		mAlertDialog = builder.create();
	}

	private void openRightView(){
        // Highlights the chosen sub-item and reloads its items from the system database. It passes
        // the current details as well, so the adapter can show which materials are already chosen.
        mSubItemAdapter.setCurrentItem(currentItem);
        mItems = sDB.getItems(currentItem);
        mAdapter.setDatas(mItems,mPlanDetails);
        myView.open();
    }

    /**
     * 将添加的送检内容存入送检内容列表中
     * @param num 计划数量
     */
    private void savePlanDetail(int num) {
        // A new detail starts with an actual number of 0, not uploaded, and a random id. It is
        // linked to the plan through pid.
        PlanDetail p = new PlanDetail();
        p.setActualNumber(0);
        p.setClassificationId(currentItem);
        p.setDetailId(materialId);
        p.setId(UUID.randomUUID().toString());
        p.setPid(planId);
        p.setPlanNumber(num);
        p.setSetTime(TimeUtil.getStringDate());
        p.setTestPeriod(textPeriod);
        p.setItemId(itemId);
        p.setUploaded(0);
        udb.insertPlanDetail(p);
        // Adding a detail marks the whole plan as not uploaded again.
        udb.updatePlanUpload(planId,0);//将方案标记为未上传
        // Adding the detail here lets a second tap on the same material find and delete it.
        mPlanDetails.add(p);
        mAdapter.setDatas(mPlanDetails);
    }

    private void initData() {
        // initData runs at the end of initView, so sDB and both adapters exist before any click
        // listener can fire.
        sDB = SystemDBOperation.getInstance();
        mSubItems = sDB.getSubItems();
        mSubItemAdapter = new SubItemAdapter(mSubItems, context);
        elv_subItem.setAdapter(mSubItemAdapter);
        mAdapter = new ItemAdapter(context);
        elv_item_material.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_name) {
            this.finish();
        } else if (id == R.id.btn_ok) {
            saveItems();
        }
    }

    /**
     * 新建传送计划表，将生成的主键id赋值给planId
     */
    private void insertPlan() {
        SamplingPlan plan = new SamplingPlan();
        // The id is generated locally, so onCreate can load details with it right away.
        planId = UUID.randomUUID().toString();
        plan.setId(planId);
        plan.setPlanTime(date);
        plan.setProjectId(projectId);
        plan.setUploaded(0);
        plan.setUserId(Constants.USER_ID);
        // Kept in the field so it can later be passed to MonthPlanActivity as "create_time".
        createTime = TimeUtil.getStringDate();
        plan.setCreateTime(createTime);
        udb.insertSamplingPlan(plan);
    }

    private void saveItems() {
        /**
         * 若送检内容选择完成，直接关闭此界面
         */
        if (flag)this.finish();
        else{
            Intent intent = new Intent(context,MonthPlanActivity.class);
            intent.putExtra("planId",planId);
            intent.putExtra("date",date);
            intent.putExtra("projectId",projectId);
            intent.putExtra("create_time",createTime);
            startActivity(intent);
        }
    }
}
