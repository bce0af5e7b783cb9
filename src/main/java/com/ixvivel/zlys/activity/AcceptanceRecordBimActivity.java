/*
 * Shows one acceptance inspection record for an inspection batch as an expandable list of check
 * items, and lets the user open each item's check page, switch between original and review
 * records, link side records (CheckSide) and confirm the record's overall result. init reads the
 * intent extras and starts GetJypItemsTask. Its background step rebuilds firstItems with sub-items
 * and pass states from the user (udb) and system (sdb) databases, and its post step appends the
 * hidden-check group and binds JypItemAdapter. Group and child clicks are routed by rangeType to
 * BimCheckActivity_New, CheckNoPicActivity or HiddenCheckActivity. Observer id 9994 triggers a
 * reload and 9993 is notified whenever the page is left. The page switches records by changing the
 * shared fields jypRecordId and flag and then rerunning GetJypItemsTask.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PopShowUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejlpz.CustomCheckSideActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.adapter.CheckDialogAdapter;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.HiddenContent;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.JLPZ_UserDBOperation;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.Global;
import com.ixvivel.zlys.util.JKYUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 验收记录页面(新)
 */
public class AcceptanceRecordBimActivity extends BaseActivity {

    /**
     * Shows the batch name, which the post step of GetJypItemsTask fills from sdb.getJypName.
     */
    private TextView tv_jyp_name;
    /**
     * The fields from here through tv_dialog_title belong to the drawing-check dialog.
     * showDrawingCheckDialog reassigns them each time it inflates a new dialog, and they stay null
     * until that method first runs.
     */
    private TextView tv_sample_count;//最小抽检样数
    private TextView tv_design_requirement;//设计要求
    private TextView tv_radioName;//单选名称
    private TextView tv_rule;//规范规定
    private TextView tv_variables;//变量
    /**
     * Grid of check points, bound to a CheckDialogAdapter that shares the jypItemRecord object, so
     * edits made in the grid land on the record the save button evaluates.
     */
    private GridView gv_drawing_check;
    private TextView tv_dialog_title;
    private ExpandableListView elv_jyp_item;
    /**
     * Singleton handles: udb reads and writes this record's data, and sdb supplies item
     * definitions and the department ids used for the side-record lookup.
     */
    private UserDBOperation udb;
    private SystemDBOperation sdb;
    /**
     * Loaded once in init so item_id is available at once, and reloaded by every GetJypItemsTask
     * run; a non-empty pid marks it as a review of another record.
     */
    private JypRecord jypRecord;
    private JypInfo.SubJypInfo jypInfo;
    /**
     * Both ids come from the intent; jypRecordId is reassigned when the user picks another
     * original record or the review record, and every later load and save uses the new value.
     */
    private String jypId;
    private String jypRecordId;
    /**
     * Parent record id copied during each load; when it is empty the record is treated as the
     * root, and its own id is used to fetch allRecords.
     */
    private String pid;
    /**
     * Top-level groups of the list, rebuilt on each load and then extended with the hidden-check
     * group; the whole list is serialized to BimCheckActivity_New together with the group
     * position.
     */
    private List<JypItem> firstItems;
    /**
     * Item record for the item open in the drawing-check dialog; initData replaces a null value
     * with a blank record so later reads of its fields do not meet null.
     */
    private JypItemRecord jypItemRecord;
    private JypItemAdapter jypItemAdapter;
    /**
     * Static, so its value outlives this activity instance; initData sets it to 1 for items with
     * radio names, and new item records store whatever value it holds when saved.
     */
    private static int curRadioIndex = 0;// 当前单选的值
    private String item_id;
    private JLPZ_UserDBOperation jlpzUdb;
    private Dialog editDialog;
    /**
     * Set when the project item type equals "3"; together with an existing side record for the
     * item, it adds the side-link footer to the list.
     */
    private boolean isGd = false;
    /**
     * Used only by GetOriginalRecordsTask; a non-null value means a loading dialog is already up,
     * so a second run does not open another one.
     */
    private ProgressDialog proDialog;
    /**
     * Loaded only when the batch info marks hidden works as 1; when non-null, the post step
     * appends the hidden-check group to the list.
     */
    private HiddenContent hContent;
    /**
     * Lives inside the footer view inflated in init, so the button is reachable only after that
     * footer has been added to the list.
     */
    private Button btn_glpz;// 关联旁站按钮
    private Button bt_confirm;
    private ListView lv_pz_listview;
    private AlertDialog pzDialog;
    /**
     * Reloaded from jlpzUdb each time the link button is pressed; the search in the dialog filters
     * a separate list and leaves this one intact.
     */
    private List<CheckSide> pzSideList;// 关联旁站集合
    /**
     * Resolved from item_id in the link button handler, and reused by frushPzlist for its query.
     */
    private String t_sdep_id;
    private String t_dep_id;
    private PzAdapter pzAdapter;
    /**
     * Also serves as the index into recordTypes for the record-type label, so it must stay 0 or 1.
     */
    private int flag = 0;// 0:原记录 1:复查记录
    private List<String> recordTypes;
    PopupWindow pop;
    /**
     * Flag read from sdb for the batch; a value of 1 adds the side-link footer when it is not
     * already present.
     */
    private int isGlpz;// 是否关联旁站

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance_record_bim);
        // init must run after setContentView because it looks up views in the layout, and
        // setListener must come after init because it attaches listeners to the list and the
        // confirm button found there.
        init();
        setListener();
    }

    /**
     * 旁站关联弹窗
     */
    private void createPZdialog() {
        // Expects pzSideList to be filled already by the link button handler. The dialog lists
        // those records with checkboxes (adapter type 1) and keeps the ticks in selectSideIds
        // until the confirm text writes them to the database.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_glpz, null);
        builder.setView(view);
        lv_pz_listview = (ListView) view.findViewById(R.id.lv_pz_listview);
        TextView tvPzQuding = (TextView) view.findViewById(R.id.tv_pz_quding);
        ImageView ivSideSearch = (ImageView) view.findViewById(R.id.iv_sideserch);
        final EditText et_edit_sidename = (EditText) view.findViewById(R.id.et_edit_sidename);
        final EditText et_edit_sidepart = (EditText) view.findViewById(R.id.et_edit_sidepart);
        pzDialog = builder.create();
        pzDialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = pzDialog.getWindow().getAttributes();
        // The dialog is sized from the display, for example 972 by 1344 pixels on a 1080 by 1920
        // screen, and the size is applied after show() so that it takes effect.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = (int) (d.getHeight() * 0.7);
        pzDialog.getWindow().setLayout(p.width,p.height);

        //用来存放设置后的旁站标记
        selectSideIds = udb.getSelectSideIds(jypRecordId);
        // selectSideIds has to be loaded before the adapter is built, because PzAdapter.getView
        // reads it to set each row's checkbox.
        pzAdapter = new PzAdapter(pzSideList, 1);
        lv_pz_listview.setAdapter(pzAdapter);

        ivSideSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String side_name = et_edit_sidename.getText().toString().trim();
                String side_part = et_edit_sidepart.getText().toString().trim();
                // At least one field must be filled. An empty field matches every record because
                // contains("") is true, so filling only the name filters by name alone.
                if (TextUtils.isEmpty(side_name) && TextUtils.isEmpty(side_part)) {
                    showToast("请输入内容！");
                    return;
                }
                List<CheckSide> sideList = new ArrayList<CheckSide>();
                for (CheckSide checkSide : pzSideList) {
                    String sideName = checkSide.getSideName();
                    String part = checkSide.getPart();
                    if (sideName.contains(side_name) && part.contains(side_part)) {
                        sideList.add(checkSide);
                    }
                }
                // When nothing matches, the full list is put back and a toast is shown, so the
                // user never sees an empty list.
                if (sideList.size() > 0) {
                    pzAdapter = new PzAdapter(sideList, 1);
                    lv_pz_listview.setAdapter(pzAdapter);
                } else {
                    pzAdapter = new PzAdapter(pzSideList, 1);
                    lv_pz_listview.setAdapter(pzAdapter);
                    showToast("未搜到结果！");
                }
            }
        });

        tvPzQuding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticks made in the dialog reach the database only here; insertGlpz stores the
                // current selectSideIds for this record, and the list is then queried again.
                pzDialog.dismiss();
                udb.insertGlpz(selectSideIds, jypRecordId);
                //保存选中的旁站后重新查询数据
                frushPzlist();
            }
        });

        //设置输入框的点击事件
        et_edit_sidename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the suggestion list from the name of every loaded side record, skipping
                // empty names and keeping duplicates, and shows it anchored to the field; when no
                // name exists, nothing is shown.
                List<String> sideNames = new ArrayList<String>();
                for (CheckSide pzSide : pzSideList) {
                    String sideName = pzSide.getSideName();
                    if (!TextUtils.isEmpty(sideName)) {
                        sideNames.add(sideName);
                    }
                }
                if (sideNames.size() > 0) {
                    PopShowUtil.showPop(AcceptanceRecordBimActivity.this, sideNames, et_edit_sidename);
                }
            }
        });
        et_edit_sidepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same suggestion popup as for the name field, built from the part values of the
                // loaded side records.
                List<String> sidePart = new ArrayList<String>();
                for (CheckSide pzSide : pzSideList) {
                    String part = pzSide.getPart();
                    if (!TextUtils.isEmpty(part)) {
                        sidePart.add(part);
                    }
                }
                if (sidePart.size() > 0) {
                    PopShowUtil.showPop(AcceptanceRecordBimActivity.this, sidePart, et_edit_sidepart);
                }
            }
        });

    }

    /**
     * Uses the inherited context field, so it shows a short toast tied to this activity.
     */
    private void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries the side records again with the ids that the link button handler resolved, then
     * reloads selectSideIds for the current record, so the next dialog reflects what was just
     * saved.
     */
    private void frushPzlist() {
        if (pzSideList == null) {
            pzSideList = new ArrayList<CheckSide>();
        } else {
            pzSideList.clear();
        }
        pzSideList = jlpzUdb.getPzCheckSideRecords(t_dep_id, t_sdep_id,
                item_id, Constants.MONOMER_ID);//根据条件去查询旁站列表，
        selectSideIds = udb.getSelectSideIds(jypRecordId);//获取选中的集合
        List<CheckSide> _sideList = new ArrayList<CheckSide>();
        for (CheckSide checkSide : pzSideList) {
            if (selectSideIds.contains(checkSide.getId())) {
                _sideList.add(checkSide);
            }
        }
    }

    private void init() {
        // The two labels are indexed by flag: 0 is the original record and 1 is the review record.
        recordTypes = new ArrayList<>();
        recordTypes.add("原记录");
        recordTypes.add("复    查");
        setTitle("验收记录");
        udb = UserDBOperation.getInstance();
        sdb = SystemDBOperation.getInstance();
        jypId = getIntent().getStringExtra("jypId");
        jypRecordId = getIntent().getStringExtra("jypRecordId");
        // A flag of 1 means the page opened on a review record; only then is the record-type
        // selector visible for switching back to an original.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            tv_record_type.setVisibility(View.VISIBLE);
        } else {
            tv_record_type.setVisibility(View.GONE);
        }

        tv_jyp_name = (TextView) findViewById(R.id.tv_jyp_name);
        elv_jyp_item = (ExpandableListView) findViewById(R.id.elv_jyp_item);
        // The footer is inflated without a parent and added to the list only under the conditions
        // below; its button listener is set in every case.
        View top_view = LayoutInflater.from(this).inflate(R.layout.layout_is_glpz, null, false);
        btn_glpz = (Button) top_view.findViewById(R.id.btn_glpz);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        jlpzUdb = JLPZ_UserDBOperation.getInstance();
        pzSideList = new ArrayList<CheckSide>();
        // The project item type is read from a different database depending on the app version
        // enum, and only a type of "3" sets isGd.
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            String ITEM_TYPE = UserDBOperationXMXTCommom.getInstance().getProjectItemType();
            //项目类型为3时显示旁站关联
            if (TextUtils.equals("3", ITEM_TYPE)) {
                isGd = true;
            }
        } else
            if (TextUtils.equals("3", UserDBOperation.getInstance().getProjectItemType())) {
                isGd = true;
            }

        // Read synchronously on the UI thread because item_id is needed below before the first
        // background load finishes.
        jypRecord = udb.getJypRecord(jypRecordId);
        item_id = jypRecord.getItemId();

        // The footer is added only in the MobileXMXT variant, either when isGd holds and a side
        // record exists for the item, or when the batch flag isGlpz is 1. The footer-count check
        // keeps the same view from being added twice.
        if (Constants.mVerEnum == VerEnum.MobileXMXT) {
            //根据配置选项,是灌注桩 添加关联旁站按钮
            if (isGd && jlpzUdb.isExistsPzRecord(jypRecord.getItemId(), Constants.MONOMER_ID)) {
                elv_jyp_item.addFooterView(top_view);
            }
            //有关联旁站的标识就添加按钮
            isGlpz = sdb.getIsGlpz(jypId);//检验批id
            if (isGlpz == 1 && elv_jyp_item.getFooterViewsCount() == 0) {
                elv_jyp_item.addFooterView(top_view);
            }
        }

        btn_glpz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolves the sub-department id from item_id and the department id from that,
                // then queries the side records; the dialog opens only when at least one record
                // comes back.
                t_sdep_id = sdb.getsub_dep_idByJyp_Id(item_id);
                t_dep_id = sdb.getdep_idByJyp_Id(t_sdep_id);

                pzSideList = jlpzUdb.getPzCheckSideRecords(t_dep_id, t_sdep_id,
                        item_id, Constants.MONOMER_ID);//根据条件去查询旁站记录
                Log.i("xiaoming","pzSideList is: "+pzSideList.toString());
                if (pzSideList != null && pzSideList.size() > 0) {
                    createPZdialog();
                } else {
                    showShortToast("没有关联的旁站记录");
                }
            }
        });

        // First load of the item tree; onResume skips its first call so that this load is not
        // repeated.
        new GetJypItemsTask().execute();

        //注册观察者
        AppObserverUtils.registerObserver(9994, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                new GetJypItemsTask().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // frush starts false, so the first onResume after onCreate does nothing; later resumes,
        // such as returning from a check page, reload items to pick up new results.
        if (frush) {
            new GetJypItemsTask().execute();
        }
        frush = true;
    }

    private boolean frush = false;

    private void setListener() {
        // Notifies 9993 before finishing, the same as onBackPressed, so listeners hear about the
        // exit whichever way the user leaves.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppObserverUtils.notifyDataChange(9993, null, null);
                finish();
            }
        });
        tv_record_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecordTypePop(view);
            }
        });
        elv_jyp_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Selecting a group sets the child position to -1, which the adapter reads as
                // "group selected" and uses to highlight the group row.
                mGroupPosition = groupPosition;
                mChildPosition = -1;
                JypItem item = firstItems.get(groupPosition);
                List<JypItem> subItems = item.getSubItems();
                // Only leaf check items open a page: no loaded sub-items, itemType 0 and no child
                // flag. rangeType 1 opens the drawing page with the whole list and position, and
                // any other range type opens the no-picture page with the single item.
                if (subItems == null || subItems.size() == 0) {
                    if (item.getItemType() == 0 && !item.isHasChild()) {
                        refreshAdapter();
                        if (item.getRangeType() == 1) {
                            Intent intent = new Intent(context, BimCheckActivity_New.class);
                            Bundle bundle = new Bundle();
                            // The cast requires the list object held in firstItems to be
                            // Serializable at runtime.
                            bundle.putSerializable("firstItems", (Serializable) firstItems);
                            bundle.putInt("groupPosition", groupPosition);
                            bundle.putString("jypRecordId", jypRecordId);
                            bundle.putInt("flag", flag);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AcceptanceRecordBimActivity.this, CheckNoPicActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("jypItem", item);
                            bundle.putString("jypRecordId", jypRecordId);
                            bundle.putInt("flag", flag);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
                // Returning true consumes the click, so the list does not toggle the group; groups
                // stay expanded as the load left them.
                return true;
            }
        });

        // Child clicks open a page by rangeType: 1 for the drawing page, 2 for the no-picture
        // page, and -1 for the hidden-check page. Other values only move the highlight.
        elv_jyp_item.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                mGroupPosition = groupPosition;
                mChildPosition = childPosition;
                refreshAdapter();
                JypItem item = firstItems.get(groupPosition).getSubItems().get(childPosition);
                int rangeType = item.getRangeType();
                if (rangeType == 1) {
                    Intent intent = new Intent(context, BimCheckActivity_New.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("firstItems", (Serializable) firstItems);
                    bundle.putInt("groupPosition", groupPosition);
                    bundle.putInt("childPosition", childPosition);
                    bundle.putString("jypRecordId", jypRecordId);
                    bundle.putInt("flag", flag);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (rangeType == 2) {
                    Intent intent = new Intent(context, CheckNoPicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jypItem", item);
                    bundle.putString("jypRecordId", jypRecordId);
                    bundle.putInt("flag", flag);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (rangeType == -1) {//跳转到隐检的activity
                    Intent intent = new Intent(context, HiddenCheckActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jypItem", item);
                    bundle.putString("content", hContent.getContent());
                    bundle.putString("jypId", jypId);
                    bundle.putString("jypRecordId", jypRecordId);
                    if (oldHcRecord != null) {
                        bundle.putString("hcRecordId", oldHcRecord.getId());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                return true;
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReminderDialog();
            }
        });
    }

    /**
     * 温馨提示弹框
     */
    private void showReminderDialog() {
        SimpleDialog mDialog = new SimpleDialog(context, "温馨提示", "请确认是否完成现场验收，确认后本记录不可编辑", "保存验收数据", "确定", false);
        mDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                clickDialogSure();
            }

            @Override
            public void onMyCancle() {
                finish();
            }
        });
    }

    /**
     * 点击对话框确定按钮
     * 根据检查内容是否有不合格的子动作确定检验批是否合格
     */
    private void clickDialogSure() {
        List<JypItemRecord> jypItemRecords = udb.getJypItemRecords(jypRecordId);
        HiddenCheckRecord hcRecord = udb.getHcRecord(jypRecordId, jypId);
        // With neither item records nor a hidden-check record there is nothing to judge, so the
        // method stops before changing anything.
        if (jypItemRecords.size() == 0 && hcRecord == null) {
            showShortToast("没有进行任何检查，无法确认");
            return;
        }
        // The default of 2 is always overwritten. The first branch sets the result itself, and the
        // else branch is reached only when hcRecord is non-null after the early return.
        int result = 2;
        if (jypItemRecords.size() > 0) {
            int failCount = 0;
            int passCount = 0;
            for (JypItemRecord jypItemRecord : jypItemRecords) {
                int pass = jypItemRecord.getPass();
                if (pass == 2) {
                    failCount++;
                }
                if (pass == 1) {
                    passCount++;
                }
            }

            // A hidden-check result other than 1 counts as a failure, not as pending.
            if (hcRecord != null) {
                int checkResult = hcRecord.getCheckResult();//1为合格
                if (checkResult == 1) {
                    //合格的++
                    passCount++;
                } else {
                    failCount++;
                }
            }
            if (failCount > 0) {
                result = 2;//存在不合格项
            } else if (passCount > 0) {
                result = 1;//合格
            } else {
                result = 0;//待检
            }
        } else {//jypItem项为0的情况
            // With only a hidden-check record, exactly one counter becomes 1, so this branch
            // yields 1 or 2 and never 0.
            if (hcRecord != null) {//只有隐检项
                int passCount = 0;
                int failCount = 0;
                int checkResult = hcRecord.getCheckResult();
                if (checkResult == 1) {
                    //合格的++
                    passCount++;
                } else {
                    failCount++;
                }
                if (failCount > 0){
                    result = 2;//存在不合格项
                }else if (passCount > 0){
                    result = 1;//合格
                }else {//未检查就等于待检
                    result = 0;//待检
                }
            }
        }
        // The record gets the new result and its uploaded flag reset to 0 before being written
        // back.
        jypRecord.setCheckResult(result);
        jypRecord.setUploaded(0);
        udb.updateJypRecord(jypRecord);
        // For a review record (non-empty pid), the parent record also stores the same value as its
        // recheck result, and its uploaded flag is reset.
        if (!TextUtils.isEmpty(jypRecord.getPid())) {
            JypRecord recheckRecord = udb.getJypRecord(jypRecord.getPid());
            recheckRecord.setRecheckResult(result);
            recheckRecord.setUploaded(0);
            udb.updateJypRecord(recheckRecord);
        }
        // Notifies 9993, opens the check record list and finishes this page.
        AppObserverUtils.notifyDataChange(9993, null, null);
        Intent intent = new Intent(context, CheckRecordActivity_New.class);
        startActivity(intent);
        finish();
    }

    /**
     * Current list selection shared with JypItemAdapter through refreshAdapter; a child position
     * of -1 means a group row is selected.
     */
    private int mGroupPosition = 0;
    private int mChildPosition = 0;

    /**
     * 刷新检验项目列表
     */
    public void refreshAdapter() {
        // Requires that a load has finished and created jypItemAdapter; invalidating makes the
        // list rebind every row with the new highlight.
        jypItemAdapter.setSelectedGroupPosition(mGroupPosition);
        jypItemAdapter.setSelectedChildPosition(mChildPosition);
        jypItemAdapter.notifyDataSetInvalidated();
    }

    /**
     * JKYUtil writes into the one-element array whether the minimum sample count is met, and the
     * background turns red when it is not. The capacity is parsed with Double.valueOf, so a
     * non-numeric capacity throws NumberFormatException.
     */
    public void setMinSampleText(JypItem item) {
        boolean[] isMeetMinSampleNum = new boolean[1];
        String minSampleText = JKYUtil.getMinSampleText(item, Double.valueOf(jypRecord.getCapacity()), getPopListSize(item), isMeetMinSampleNum);
        tv_sample_count.setText(minSampleText);

        if (isMeetMinSampleNum[0]) {
            tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
        } else {
            tv_sample_count.setBackgroundResource(R.color.red);
        }
    }

    /**
     * 获取当前记录已有的点位数量
     */
    public int getPopListSize(JypItem item) {
        if (jypItemRecord != null) {
            String pointSeries = jypItemRecord.getPointXY();
            int size = 0;
            if (!TextUtils.isEmpty(pointSeries)) {
                List<String> list = new ArrayList<>(Arrays.asList(pointSeries.split("\\|")));
                for (int i = 0; i < list.size(); i++) {
                    String s = list.get(i);
                    if (s != null) {
                        size++;
                    }
                }
                return size;
            }
        }
        return 0;
    }

    //图数检查对话框
    @SuppressLint("InflateParams")
    private void showDrawingCheckDialog(final JypItem jypItem) {
        // The record loaded here may be null; initData then swaps in a blank one. The dialog's
        // view fields are reassigned below, so they point at this dialog until the next one opens.
        jypItemRecord = new JypItemRecord();
        jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drawing_check_detail, null);
        final Button btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
        final Button btn_confirm = (Button) view.findViewById(R.id.dialog_btn_save);
        tv_sample_count = (TextView) view.findViewById(R.id.tv_sample_count);
        tv_design_requirement = (TextView) view.findViewById(R.id.tv_design_requirement);
        tv_radioName = (TextView) view.findViewById(R.id.tv_radioName);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_variables = (TextView) view.findViewById(R.id.tv_variables);
        gv_drawing_check = (GridView) view.findViewById(R.id.gv_drawing_check);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(jypItem.getName().toString());
        // initData may replace jypItemRecord with a new object and pads its points, so the adapter
        // must be built after it to share the final record.
        initData(jypItem);
        CheckDialogAdapter checkDialogAdapter = new CheckDialogAdapter(jypItemRecord, this, jypItem.getIsNumber());
        gv_drawing_check.setAdapter(checkDialogAdapter);

        builder.setView(view);
        editDialog = builder.create();
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.show();
        //让弹框内的输入框可以弹出软键盘
        editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //设置弹框的大小
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = editDialog.getWindow().getAttributes();
        // For example, a 1080 by 1920 display gives a dialog 972 pixels wide and 1152 pixels high.
        lp.height = (int) (display.getHeight() * 0.6);
        lp.width = (int) (display.getWidth() * 0.9);
        editDialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The evaluator fills pointNum with the passed point count at index 0 and the
                // total at index 1. isNumber values 0 and 1 use the yes/no evaluator; any other
                // value uses the variable evaluator together with the record's variable string.
                int[] pointNum = new int[2];
                int isPass = 0;
                if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {//是非点
                    isPass = JKYUtil.evaluateYN(jypItem, jypItemRecord.getCheck_content(), pointNum, Double.valueOf(jypRecord.getCapacity()), jypItemRecord.getPoint_pass());
                } else {
                    isPass = JKYUtil.evaluateVar(jypItem, jypItemRecord.getVariable(), jypItemRecord.getCheck_content(), pointNum, Double.valueOf(jypRecord.getCapacity()), jypItemRecord.getPoint_pass());
                }
                jypItemRecord.setPass(isPass);
                jypItemRecord.setPassPointNum(pointNum[0]);
                jypItemRecord.setTotalPointNum(pointNum[1]);
                // point_pass is stored from Global.pointPass, not from the value the evaluator was
                // given.
                jypItemRecord.setPoint_pass(Global.pointPass);
                //如果已经保存过就直接update,否则insert
                if (!TextUtils.isEmpty(jypItemRecord.getId())) {
                    udb.updateData(jypRecordId, jypItem.getId(), jypItemRecord);
                } else {
                    // A new record gets a random UUID and is linked to the current record id.
                    // Layout positions, page and variable cells are copied from the item, along
                    // with the current designReq and curRadioIndex, and the minimum sample count
                    // is saved as a string in drawingPath.
                    jypItemRecord.setId(UUID.randomUUID().toString().trim());
                    jypItemRecord.setJypPosition_id(jypRecordId);//此处应该为记录的id
                    if (!TextUtils.isEmpty(jypItem.getInputVariable())) {
                        jypItemRecord.setVariable(jypItem.getInputVariable());
                    }
                    jypItemRecord.setItem_id(jypItem.getId());
                    jypItemRecord.setCheck_begin_row(jypItem.getRow());
                    jypItemRecord.setCheck_begin_col(jypItem.getCol());
                    jypItemRecord.setX_radio_position(jypItem.getRadioPosition());
                    jypItemRecord.setDesginReq(designReq);
                    jypItemRecord.setRadioIndex(curRadioIndex);
                    jypItemRecord.setPageIndex(jypItem.getPageIndex());
                    jypItemRecord.setVariableRow(jypItem.getVariableRow());
                    jypItemRecord.setVariableCol(jypItem.getVariableCol());
                    jypItemRecord.setDrawingPath(Constants.minSample + "");
                    udb.insertJypItemRecord(jypItemRecord);
                }
                // Notifying 9994 triggers the observer registered in init, which reloads the list
                // so the item's new pass icon shows.
                AppObserverUtils.notifyDataChange(9994, null, null);
                editDialog.dismiss();
            }
        });
    }

    /**
     * 显示记录类型
     */
    private void showRecordTypePop(View v) {
        // The popup matches the selector's width and is one selector height per label, for example
        // 96 pixels for two labels at 48 pixels each. Being focusable with a background drawable
        // lets a touch outside dismiss it.
        View view = LayoutInflater.from(context).inflate(R.layout.select_pop_layout, null);
        ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
        RecordTypeAdapter recordTypeAdapter = new RecordTypeAdapter();
        lv_select.setAdapter(recordTypeAdapter);
        int width = tv_record_type.getWidth();
        int height = tv_record_type.getHeight() * recordTypes.size();
        pop = new PopupWindow(view);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(v);

    }

    private ListView lv_original_record;
    private OriginalRecordAdapter originalAdapter;
    private Dialog originalRecordDialog;
    private List<JypRecord> originalRecords = new ArrayList<>();
    private HiddenCheckRecord oldHcRecord = null;
    private HiddenCheckRecord curHcRecord = null;

    /**
     * The dialog is three quarters of the screen width, with integer division first, so 1080 gives
     * 810. The adapter is bound to the shared originalRecords list before GetOriginalRecordsTask
     * fills it.
     */
    private void showOriginalRecords() {
        View originalRecordView = LayoutInflater.from(context).inflate(R.layout.layout_review_record_dialog, null);
        lv_original_record = (ListView) originalRecordView.findViewById(R.id.lv_review_record);
        originalRecordDialog = new Dialog(context, R.style.filletDialog);
        originalRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        originalRecordDialog.setContentView(originalRecordView);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        Window window = originalRecordDialog.getWindow();
        window.setLayout(point.x / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        originalRecordDialog.show();
        originalAdapter = new OriginalRecordAdapter(originalRecords);
        lv_original_record.setAdapter(originalAdapter);
        GetOriginalRecordsTask getOriginalRecordsTask = new GetOriginalRecordsTask();
        getOriginalRecordsTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Notifies 9993 before the default back handling finishes the activity, matching the back
        // icon.
        AppObserverUtils.notifyDataChange(9993, null, null);
        super.onBackPressed();
    }

    /**
     * Set by setFollowTypeView for the item in the dialog and saved into new item records as their
     * design requirement.
     */
    String designReq = "";

    /**
     * The design requirement comes from the existing item record, or else from the item's input
     * value, and an empty or null value becomes "". followType selects the layout: 1 shows the
     * rule and variables; 2 to 5 show the design requirement with no prefix or with the prefix C,
     * M or MU; 6 shows all three; any other value changes nothing.
     */
    protected void setFollowTypeView(JypItem jypItem) {
        Integer followType = jypItem.getFollowType();
        boolean haveJypItemRecord = false;
        if (jypItemRecord != null) {
            designReq = TextUtils.isEmpty(jypItemRecord.getDesginReq()) ? "" : jypItemRecord.getDesginReq();
            haveJypItemRecord = true;
        } else {
            designReq = jypItem.getInputDesignReq();
            haveJypItemRecord = false;
        }
        if (TextUtils.isEmpty(designReq)) {
            designReq = "";
        }
        switch (followType) {
            case 1:
                tv_design_requirement.setVisibility(View.GONE);
                tv_rule.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    // Lists each variable with a question mark, so "a,b" shows "a = ? b = ? ".
                    // Known values then replace the marks, for example "a = 3 b = 5 ". Known
                    // values come from the record when one exists, otherwise from the item; when
                    // none are stored, the input dialog opens instead.
                    String[] variables = jypItem.getVariable().split(",");
                    StringBuilder variableSB = new StringBuilder();
                    for (int i = 0; i < variables.length; i++) {
                        variableSB.append(variables[i] + " = ? ");
                    }
                    tv_variables.setText(variableSB.toString());
                    if (haveJypItemRecord) {//设置变量
                        if (TextUtils.isEmpty(jypItemRecord.getVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] inputVariables = jypItemRecord.getVariable().split(",");
                            StringBuilder inputSB = new StringBuilder();
                            // The loop indexes the stored values by the number of variable names,
                            // so a stored string needs at least as many comma-separated parts as
                            // there are names.
                            for (int i = 0; i < variables.length; i++) {
                                inputSB.append(variables[i] + " = " + inputVariables[i] + " ");
                            }
                            tv_variables.setText(inputSB.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] inputVariables = jypItem.getInputVariable().split(",");
                            StringBuilder inputSB = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                inputSB.append(variables[i] + " = " + inputVariables[i] + " ");
                            }
                            tv_variables.setText(inputSB.toString());
                        }
                    }
                }
                break;
            case 2:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:" + designReq);
                break;
            case 3:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:C" + designReq);
                break;
            case 4:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:M" + designReq);
                break;
            case 5:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:MU" + designReq);
                break;
            case 6:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_rule.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    // Same variable rendering as case 1, but the design requirement row is also
                    // shown and filled below.
                    String[] variables = jypItem.getVariable().split(",");
                    StringBuilder variableSB = new StringBuilder();
                    for (int i = 0; i < variables.length; i++) {
                        variableSB.append(variables[i] + " = ? ");
                    }
                    tv_variables.setText(variableSB.toString());
                    if (haveJypItemRecord) {
                        if (TextUtils.isEmpty(jypItemRecord.getVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] inputVariables = jypItemRecord.getVariable().split(",");
                            StringBuilder inputSB = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                inputSB.append(variables[i] + " = " + inputVariables[i] + " ");
                            }
                            tv_variables.setText(inputSB.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] inputVariables = jypItem.getInputVariable().split(",");
                            StringBuilder inputSB = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                inputSB.append(variables[i] + " = " + inputVariables[i] + " ");
                            }
                            tv_variables.setText(inputSB.toString());
                        }
                    }
                }
                tv_design_requirement.setText("设计要求:" + designReq);
                break;
            default:
                break;
        }
    }

    /**
     * 输入变量
     */
    private void showVariableDialog(final JypItem jypItem) {
        final AlertDialog.Builder variableDialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_variable, null);
        variableDialog.setView(view);
        variableDialog.setTitle("请输入变量值");
        variableDialog.setCancelable(false);
        LinearLayout ll_variable1 = (LinearLayout) view.findViewById(R.id.ll_variable1);
        LinearLayout ll_variable2 = (LinearLayout) view.findViewById(R.id.ll_variable2);
        LinearLayout ll_variable3 = (LinearLayout) view.findViewById(R.id.ll_variable3);
        final TextView tv_variable1 = (TextView) view.findViewById(R.id.tv_variable1);
        final TextView tv_variable2 = (TextView) view.findViewById(R.id.tv_variable2);
        final TextView tv_variable3 = (TextView) view.findViewById(R.id.tv_variable3);
        final EditText et_variable1 = (EditText) view.findViewById(R.id.et_variable1);
        final EditText et_variable2 = (EditText) view.findViewById(R.id.et_variable2);
        final EditText et_variable3 = (EditText) view.findViewById(R.id.et_variable3);
        final String[] variables = jypItem.getVariable().split(",");
        switch (variables.length) {
            case 1:
                ll_variable1.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getVariable())) {
                    et_variable1.setText(jypItemRecord.getVariable());
                    et_variable1.setSelection(jypItemRecord.getVariable().length());
                }
                break;
            case 2:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getVariable())) {
                    // The stored string is split on commas and needs at least as many parts as
                    // there are variables to fill every field.
                    String[] split = jypItemRecord.getVariable().split(",");
                    et_variable1.setText(split[0]);
                    et_variable1.setSelection(jypItemRecord.getVariable().length());
                    et_variable2.setText(split[1]);
                }
                break;
            case 3:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                ll_variable3.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                tv_variable3.setText(variables[2] + " = ");
                if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getVariable())) {
                    String[] split = jypItemRecord.getVariable().split(",");
                    et_variable1.setText(split[0]);
                    et_variable1.setSelection(jypItemRecord.getVariable().length());
                    et_variable2.setText(split[1]);
                    et_variable3.setText(split[2]);
                }
                break;
            default:
                break;
        }
        variableDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // On confirm, the trimmed inputs are joined with commas, for example "3,5". The
                // result goes to the label, the item's input variable, the database through
                // updateVariable and, when present, the in-memory record, so a later save uses it.
                String variable1 = et_variable1.getText().toString().trim();
                String variable2 = et_variable2.getText().toString().trim();
                String variable3 = et_variable3.getText().toString().trim();
                StringBuilder variableSB = new StringBuilder();
                switch (variables.length) {
                    case 1:
                        variableSB.append(variable1);
                        tv_variables.setText(variables[0] + "=" + variable1);
                        break;
                    case 2:
                        variableSB.append(variable1);
                        variableSB.append(",");
                        variableSB.append(variable2);
                        tv_variables.setText(variables[0] + "=" + variable1 + " " + variables[1] + "=" + variable2);
                        break;
                    case 3:
                        variableSB.append(variable1);
                        variableSB.append(",");
                        variableSB.append(variable2);
                        variableSB.append(",");
                        variableSB.append(variable3);
                        tv_variables.setText(variables[0] + "=" + variable1 + " " + variables[1] + "=" + variable2 + " " + variables[2] + "=" + variable3);
                        break;
                    default:
                        break;
                }
                jypItem.setInputVariable(variableSB.toString());
                udb.updateVariable(jypRecordId, jypItem.getId(), variableSB.toString());
                if (jypItemRecord != null) {
                    jypItemRecord.setVariable(variableSB.toString());
                }

                dialogInterface.dismiss();
            }
        });
        variableDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        variableDialog.create().show();
    }

    /**
     * 填充弹出对话框的数据
     */
    private void initData(JypItem jypItem) {
        if (jypItem.isHasChild() || TextUtils.isEmpty(jypItem.getRadioName())) {
            tv_rule.setText("规范规定" + jypItem.getRangeName());
        } else {
            tv_rule.setText("规范规定" + jypItem.getRangeNum());
        }
        String radioName = jypItem.getRadioName();
        // Only the first radio option is shown, and curRadioIndex is set to 1; without radio names
        // the static index keeps whatever value it had before.
        if (!TextUtils.isEmpty(radioName)) {
            tv_radioName.setVisibility(View.VISIBLE);
            String[] radioNames = radioName.split(",");
            tv_radioName.setText(radioNames[0]);
            curRadioIndex = 1;
        } else {
            tv_radioName.setVisibility(View.GONE);
            tv_radioName.setText(radioName);
        }
        // setFollowTypeView runs while jypItemRecord may still be null, which it uses to decide
        // where values come from; a blank record is created only afterwards, before
        // setMinSampleText reads it.
        setFollowTypeView(jypItem);
        if (jypItemRecord == null) {
            jypItemRecord = new JypItemRecord();
        }
        setMinSampleText(jypItem);
        //设置变量
        if (!TextUtils.isEmpty(tv_variables.getText().toString())) {
            if (!TextUtils.isEmpty(jypItemRecord.getVariable())) {
                String[] inputVariables = jypItemRecord.getVariable().split(",");
                String[] variables = jypItem.getVariable().split(",");
                StringBuilder inputSB = new StringBuilder();
                for (int i = 0; i < variables.length; i++) {
                    inputSB.append(variables[i] + " = " + inputVariables[i] + " ");
                }
                tv_variables.setText(inputSB.toString());
            }
        }
        // Only numeric items (isNumber 2) get their check points padded to the minimum sample
        // count.
        if(jypItem.getIsNumber()==2){
            initGridView(jypItem);
        }
    }

    /**
     * 按最小抽样数补齐检查点
     */
    private void initGridView(JypItem jypItem) {
        String[] pointSeries = {};
        if (jypItemRecord == null || TextUtils.isEmpty(jypItemRecord.getCheck_content())) {
            jypItemRecord = new JypItemRecord();
        } else {
            pointSeries = jypItemRecord.getCheck_content().split("\\|");//获得点数
        }
        int minSampleNum = JKYUtil.getMinSampleNum(jypItem, Double.valueOf(jypRecord.getCapacity()));
        if (pointSeries.length == 0) {
            for (int i = 0; i < minSampleNum; i++) {
                if (i == 0) {
                    jypItemRecord.setPointXY("1000,1000");
                    jypItemRecord.setCheck_content("null");
                    jypItemRecord.setPoint_pic_id("new");
                } else {
                    jypItemRecord.setPointXY(jypItemRecord.getPointXY() + "|" + "1000,1000");
                    jypItemRecord.setCheck_content(jypItemRecord.getCheck_content() + "|" + "null");
                    jypItemRecord.setPoint_pic_id(jypItemRecord.getPoint_pic_id() + "|" + "new");
                }
            }
        } else if (minSampleNum > pointSeries.length && pointSeries.length > 0) {
            // Existing entries are counted from check_content, and only the shortfall is appended;
            // for example, 2 entries and a minimum of 5 add 3 more. When there are already enough,
            // nothing changes.
            for (int i = 0; i < minSampleNum - pointSeries.length; i++) {
                jypItemRecord.setPointXY(jypItemRecord.getPointXY() + "|" + "1000,1000");
                jypItemRecord.setCheck_content(jypItemRecord.getCheck_content() + "|" + "null");
                jypItemRecord.setPoint_pic_id(jypItemRecord.getPoint_pic_id() + "|" + "new");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the reload observer registered in init, so a notification after destruction no
        // longer starts a load.
        AppObserverUtils.unRegisterObserver(9994);
    }

    /**
     * 获取验收项目子项
     */
    class GetJypItemsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            jypRecord = udb.getJypRecord(jypRecordId);
            if (jypRecord != null) {
                pid = jypRecord.getPid();
            }
            // On the first load of a review record, that record is kept as reviewRecord; the
            // record-type popup later compares the current id against it.
            if (flag == 1 && reviewRecord == null) {
                reviewRecord = jypRecord;
            }
            jypInfo = sdb.getSubJypInfo(jypId);
            if (jypInfo.getHiddenWorks() == 1) {
                hContent = sdb.getHContent(jypInfo.getHiddenContentId());
            }
            // allRecords is keyed by the root of the chain: the record's own id for an original,
            // its pid for a review.
            if (TextUtils.isEmpty(pid)) {
                allRecords = udb.getAllRecords(jypRecordId);
            } else {
                allRecords = udb.getAllRecords(jypRecord.getPid());
            }
            firstItems = sdb.getRootJypItems(jypId);
            // addPassForItems attaches this record's pass state to each item, which the adapter
            // turns into the pass icons.
            firstItems = udb.addPassForItems(firstItems, jypRecordId);
            Log.i("xiaoming","firstitems: "+firstItems.toString());
            for (JypItem jypItem : firstItems) {
                if (jypItem.getItemType() == 0) {
                    // For an item with radio options and children, only the children matching the
                    // chosen option are loaded. The option index is the stored radioIndex of the
                    // first existing child record minus 1, floored at 0. For example, radioIndex 2
                    // with options "A,B" picks "B", and when no record exists the first option is
                    // used.
                    if (!TextUtils.isEmpty(jypItem.getRadioName())) {
                        if (jypItem.isHasChild()) {
                            List<JypItem> jypItems = sdb.getJypItemsByPid(jypItem.getId());
                            List<JypItemRecord> jypItemRecords = udb.isExistItem(jypRecordId, jypItems);
                            int index = 0;
                            if (jypItemRecords.size() != 0) {
                                index = jypItemRecords.get(0).getRadioIndex() - 1;
                            }
                            if (index <= 0) {
                                index = 0;
                            }
                            String rangeName = jypItem.getRadioName().trim().split(",")[index];// 获取单选值
                            ArrayList<JypItem> jypItemList = sdb.getChildItemByRange(rangeName, jypId, jypItems);
                            jypItem.setSubItems(udb.addPassForItems(jypItemList, jypRecordId));
                        } else {
                            jypItem.setSubItems(null);
                        }
                    } else {
                        // Items without radio options show all their children; leaves and items of
                        // other types get null sub-items, which the adapter counts as none.
                        if (jypItem.isHasChild()) {
                            List<JypItem> jypItems = sdb.getJypItemsByPid(jypItem.getId());
                            jypItems = udb.addPassForItems(jypItems, jypRecordId);
                            jypItem.setSubItems(jypItems);
                        } else {
                            jypItem.setSubItems(null);
                        }
                    }
                } else {
                    jypItem.setSubItems(null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            closeConnectionProgress();
            // Selection starts on group 1, on its child 0 when the first group has children and on
            // the group row itself otherwise.
            if (firstItems != null && firstItems.size() > 0) {
                if (firstItems.get(0).getSubItems() != null && firstItems.get(0).getSubItems().size() != 0) {
                    mGroupPosition = 1;
                    mChildPosition = 0;
                } else {
                    mGroupPosition = 1;
                    mChildPosition = -1;
                }
            }
            String jypName = sdb.getJypName(jypId);
            tv_jyp_name.setText(jypName);
            // The label comes from recordTypes by flag, so it follows the record just loaded.
            tv_record_type.setText(recordTypes.get(flag));
            //在最后进行隐蔽工程验收项目的设置
            if (hContent != null) {
                JypItem jypItem = new JypItem();
                jypItem.setName("隐检");
                jypItem.setItemType(3);
                jypItem.setRangeType(-1);
                firstItems.add(jypItem);
                JypItem hcItem = new JypItem();
                hcItem.setName("隐蔽工程验收");
                hcItem.setItemType(3);
                hcItem.setRangeType(-1);
                curHcRecord = udb.getHcRecord(jypRecordId, jypId);
                // For an original record, the earlier hidden-check record is the current one. For
                // a review, it belongs to the parent when there is one review, and otherwise to
                // the second-to-last review, for example the second of three.
                if (flag == 0) {
                    oldHcRecord = curHcRecord;
                } else if (flag == 1) {
                    List<JypRecord> reviewRecords = udb.getReviewRecords(jypRecord.getPid());
                    if (reviewRecords.size() == 1) {
                        oldHcRecord = udb.getHcRecord(jypRecord.getPid(), jypId);
                    } else if (reviewRecords.size() > 1) {
                        oldHcRecord = udb.getHcRecord(reviewRecords.get(reviewRecords.size() - 2).getId(), jypId);
                    }
                }
                if (oldHcRecord != null && curHcRecord != null) {
                    hcItem.setPass(curHcRecord.getCheckResult());
                }
                List<JypItem> subHcItems = new ArrayList<>();
                subHcItems.add(hcItem);
                jypItem.setSubItems(subHcItems);
            }

            // Confirming is offered only while the record's result is still 0; once any other
            // result is stored, the button is hidden.
            if (jypRecord.getCheckResult() != 0) {/// 不是待检状态
                bt_confirm.setVisibility(View.GONE);
            } else {
                bt_confirm.setVisibility(View.VISIBLE);
            }

            jypItemAdapter = new JypItemAdapter(firstItems, mGroupPosition, mChildPosition);
            elv_jyp_item.setAdapter(jypItemAdapter);
            // Every group is expanded after binding, and since group clicks are consumed, groups
            // stay expanded.
            for (int i = 0; i < firstItems.size(); i++) {
                elv_jyp_item.expandGroup(i);
            }
        }
    }

    /**
     * 检验项目适配器
     */
    class JypItemAdapter extends BaseExpandableListAdapter {

        private List<JypItem> jypItems = new ArrayList<>();
        private int groupPosition;
        private int childPosition;

        public JypItemAdapter(List<JypItem> jypItems, int groupPosition, int childPosition) {
            this.jypItems = jypItems;
            this.groupPosition = mGroupPosition;
            this.childPosition = mChildPosition;
        }

        public void setSelectedGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setSelectedChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        @Override
        public int getGroupCount() {
            return jypItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Null sub-items are counted as zero children, so leaf groups show no children.
            List<JypItem> items = jypItems.get(groupPosition).getSubItems();
            if (items == null) {
                items = new ArrayList<>();
            }
            return items.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return jypItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<JypItem> items = jypItems.get(groupPosition).getSubItems();
            if (items == null || items.size() <= 0) {
                items = new ArrayList<>();
            }
            return items.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which shift whenever the list is rebuilt, so they are not
            // stable.
            return false;
        }

        /**
         * Row colors: items with children are yellow, leaf items gray, and a leaf group selected
         * with child position -1 light gray. Items of type 0 show an icon by pass value (0 none, 1
         * pass, 2 fail); other types, such as the hidden-check group, are blue with no icon.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_jypitem_item, parent, false);
                holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.jyp_item_map = (ImageView) convertView.findViewById(R.id.jyp_item_map);
                holder.iv_item_ispass = (ImageView) convertView.findViewById(R.id.iv_item_ispass);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JypItem jypItem = jypItems.get(groupPosition);
            holder.tv_item_name.setText(jypItem.getName());
            // Text size and map-icon visibility are set on every bind because recycled rows keep
            // the settings of whatever item they showed before.
            holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.jyp_item_map.setVisibility(View.GONE);
            if (jypItem.getItemType() == 0) {
                if (jypItem.isHasChild()) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.item_yellow));
                } else {
                    convertView.setBackgroundColor(getResources().getColor(R.color.item_gray));
                    if (jypItem.getRangeType() == 1) {
                        holder.jyp_item_map.setVisibility(View.VISIBLE);
                    } else {
                        holder.jyp_item_map.setVisibility(View.GONE);
                    }
                }
                if (this.groupPosition == groupPosition && childPosition == -1) {
                    convertView.setBackgroundColor(0xffe9e9e9);
                }
                switch (jypItem.getPass()) {
                    case 0:// 待检
                        holder.iv_item_ispass.setVisibility(View.INVISIBLE);
                        break;
                    case 1://合格
                        holder.iv_item_ispass.setVisibility(View.VISIBLE);
                        holder.iv_item_ispass.setImageResource(R.drawable.btn_check_ok_on);
                        break;
                    case 2://不合格
                        holder.iv_item_ispass.setVisibility(View.VISIBLE);
                        holder.iv_item_ispass.setImageResource(R.drawable.btn_check_no_on);
                        break;
                }
            } else {
                convertView.setBackgroundColor(0xff70a7c9);
                holder.iv_item_ispass.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_jypitem_item, parent, false);
                holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.jyp_item_map = (ImageView) convertView.findViewById(R.id.jyp_item_map);
                holder.iv_item_ispass = (ImageView) convertView.findViewById(R.id.iv_item_ispass);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JypItem jypItem = jypItems.get(groupPosition).getSubItems().get(childPosition);
            holder.tv_item_name.setText(jypItem.getName());
            holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (jypItem.getRangeType() == 1) {
                holder.jyp_item_map.setVisibility(View.VISIBLE);
            } else {
                holder.jyp_item_map.setVisibility(View.GONE);
            }
            // A child row is highlighted only when both its group and its child position match the
            // selection.
            if (childPosition == this.childPosition && groupPosition == this.groupPosition) {
                convertView.setBackgroundColor(getResources().getColor(R.color.item_pressed_color));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.item_gray));
            }
            switch (jypItem.getPass()) {
                case 0:// 待检
                    holder.iv_item_ispass.setVisibility(View.INVISIBLE);
                    break;
                case 1://合格
                    holder.iv_item_ispass.setVisibility(View.VISIBLE);
                    holder.iv_item_ispass.setImageResource(R.drawable.btn_check_ok_on);
                    break;
                case 2://不合格
                    holder.iv_item_ispass.setVisibility(View.VISIBLE);
                    holder.iv_item_ispass.setImageResource(R.drawable.btn_check_no_on);
                    break;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            TextView tv_item_name;
            ImageView jyp_item_map;
            ImageView iv_item_ispass;
        }
    }

    /**
     * 记录类型适配器
     */
    class RecordTypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recordTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return recordTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_spinner_item, parent, false);
                holder.itemText = (TextView) convertView.findViewById(R.id.zlys_itemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String text = recordTypes.get(position);
            holder.itemText.setText(text);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 0) {
                        showOriginalRecords();
                    } else if (position == 1) {
                        // One record in allRecords means no review exists. With more, flag becomes
                        // 1, and the load runs only when the current id differs from
                        // reviewRecord's. reviewRecord must already be set, either by loading a
                        // review record or by fetching the original-record list.
                        if (allRecords.size() == 1) {
                            showShortToast("没有复查记录");
                        } else if (allRecords.size() > 1) {
                            flag = 1;
                            if (jypRecordId.equals(reviewRecord.getId())) {
                                showShortToast("当前已是复查纪录，无需重复查看");
                            } else {
                                jypRecordId = reviewRecord.getId();
                                GetJypItemsTask getJypItemsTask = new GetJypItemsTask();
                                getJypItemsTask.execute();
                            }
                            tv_record_type.setText(recordTypes.get(1));
                        }
                    }
                    // The popup closes whichever row was tapped.
                    pop.dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView itemText;
        }
    }

    /**
     * The chain of records sharing one root, filled by both load tasks; the code treats the last
     * entry as the review record and the earlier ones as originals.
     */
    private List<JypRecord> allRecords = new ArrayList<JypRecord>();
    private List<JypRecord> reviewRecords;
    private JypRecord reviewRecord;
    private Dialog reviewRecordDialog;
    /**
     * Ids of the side records ticked for this record, shared by the link dialog and PzAdapter and
     * written to the database only by the dialog's confirm text.
     */
    private List<String> selectSideIds;

    /**
     * 原记录适配器
     */
    class OriginalRecordAdapter extends BaseAdapter {
        private List<JypRecord> records;

        public OriginalRecordAdapter(List<JypRecord> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            if (records.size() > 0) {
                return records.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_review_record_item, viewGroup, false);
                holder.tv_position_name = (TextView) view.findViewById(R.id.tv_position_name);
                holder.tv_jyp_name = (TextView) view.findViewById(R.id.tv_jyp_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final JypRecord record = records.get(i);
            holder.tv_position_name.setText(record.getCheckPosition());
            holder.tv_jyp_name.setText(record.getJypName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    originalRecordDialog.dismiss();
                    jypRecordId = record.getId();
                    flag = 0;
                    GetJypItemsTask getJypItemsTask = new GetJypItemsTask();
                    getJypItemsTask.execute();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_position_name;
            TextView tv_jyp_name;
        }
    }

    /**
     * 加载原记录列表数据
     */
    class GetOriginalRecordsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            originalRecords.clear();
            if (proDialog == null) {
                proDialog = new ProgressDialog(context);
                proDialog.setMessage("加载中，请稍候");
                proDialog.setCanceledOnTouchOutside(false);
                proDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Uses the same root rule as the main load: the record's own id when pid is empty,
            // otherwise the pid.
            if (TextUtils.isEmpty(jypRecord.getPid())) {
                allRecords = udb.getAllRecords(jypRecordId);
            } else {
                allRecords = udb.getAllRecords(jypRecord.getPid());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
            // With one record there is nothing earlier to choose, so the dialog is closed. With
            // more, the last entry becomes reviewRecord and all earlier ones are listed; for 4
            // records, entries 0 to 2 appear. The size-2 branch gives the same result as the loop.
            if (allRecords.size() > 0) {
                if (allRecords.size() == 1) {
                    if (originalRecordDialog.isShowing()) {
                        originalRecordDialog.dismiss();
                    }
                    originalRecords.addAll(allRecords);
                } else {
                    reviewRecord = allRecords.get(allRecords.size() - 1);
                    if (allRecords.size() == 2) {
                        originalRecords.add(allRecords.get(0));
                    } else {
                        for (int i = 0; i < allRecords.size() - 1; i++) {
                            originalRecords.add(allRecords.get(i));
                        }
                    }
                    originalAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 旁站记录适配器
     */
    class PzAdapter extends BaseAdapter {

        List<CheckSide> pzSideList;
        //0 ：不显示  1：显示
        private int isShowCheckBox = 0;

        public PzAdapter(List<CheckSide> pzSideList, int type) {
            this.pzSideList = pzSideList;
            this.isShowCheckBox = type;
        }

        @Override
        public int getCount() {
            if (pzSideList != null && pzSideList.size() > 0) {
                return pzSideList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (pzSideList != null && pzSideList.size() > 0) {
                return pzSideList.get(i);
            }
            // With an empty list, a blank CheckSide is returned instead of indexing the list.
            return new CheckSide();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_pz_dialog_item, viewGroup, false);
                holder = new ViewHolder();
                holder.item_cb_pz = (CheckBox) view.findViewById(R.id.item_cb_pz);
                holder.itme_side_name = (TextView) view.findViewById(R.id.itme_side_name);
                holder.itme_side_part = (TextView) view.findViewById(R.id.itme_side_part);
                holder.itme_side_date = (TextView) view.findViewById(R.id.itme_side_date);
                holder.itme_side_weather = (TextView) view.findViewById(R.id.itme_side_weather);
                holder.itme_start_time = (TextView) view.findViewById(R.id.itme_start_time);
                holder.itme_end_time = (TextView) view.findViewById(R.id.itme_end_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final CheckSide side = (CheckSide) getItem(i);
            holder.itme_side_name.setText(side.getSideName());
            holder.itme_side_part.setText(side.getPart());
            holder.itme_side_date.setText(side.getCheckDate());
            holder.itme_side_weather.setText(side.getWeather());
            holder.itme_start_time.setText(side.getStartTime());
            holder.itme_end_time.setText(side.getEndTime());

            //根据类型来进行可选框的显示隐藏
            if (isShowCheckBox == 0) {
                holder.item_cb_pz.setVisibility(View.GONE);
            } else if (isShowCheckBox == 1) {
                holder.item_cb_pz.setVisibility(View.VISIBLE);
            }
            // The old listener is removed before setChecked, so a recycled row does not add or
            // remove the id of the side it showed before.
            holder.item_cb_pz.setOnCheckedChangeListener(null);
            if (selectSideIds.contains(side.getId())) {
                holder.item_cb_pz.setChecked(true);
            } else {
                holder.item_cb_pz.setChecked(false);
            }
            holder.item_cb_pz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Ticking adds the id once and unticking removes it, so the list never holds
                    // duplicates.
                    if (b) {
                        //选中的时候，判断情况判断增加选中的条目id
                        if (!selectSideIds.contains(side.getId())) {
                            selectSideIds.add(side.getId());
                        }
                    } else {
                        //未选中的时候，判断情况判断减少选中的条目id
                        if (selectSideIds.contains(side.getId())) {
                            selectSideIds.remove(side.getId());
                        }
                    }

                }
            });
            // A row with no side id only shows a toast. Custom side records open
            // CustomCheckSideActivity with the record id, side id, name and project; others open
            // the preview page with the record and side ids.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String checkrecordid=side.getSideId();
                    if(TextUtils.isEmpty(checkrecordid)){
                        showShortToast("数据有误，请联系开发人员！");
                        return;
                    }

                    Intent intent=null;
                    //自定义旁站与普通旁站跳转到不同的页面
                    boolean customSide = com.ixvivel.mobilejlpz.db.SystemDBOperation.getInstance().isCustomSide(checkrecordid);
                    if(customSide){
                        intent=new Intent(context,CustomCheckSideActivity.class);
                        intent.putExtra("pid", side.getId());//旁站记录id
                        intent.putExtra("side_id", checkrecordid);
                        intent.putExtra("name", side.getSideName());//旁站事项
                        intent.putExtra("isNewFlag", 0);
                        intent.putExtra("projectId", Constants.MONOMER_ID);
                        intent.putExtra("isZlysIntent",1);
                    }else{
                        intent = new Intent(context, PreviewActivit_Zlys.class);
                        intent.putExtra("check_record_id", side.getId());
                        intent.putExtra("side_id", side.getSideId());
                    }
                    startActivity(intent);
                }
            });
            return view;
        }

        private class ViewHolder {
            CheckBox item_cb_pz;//CheckBox
            TextView itme_side_name;//旁站名
            TextView itme_side_part;//旁站部位
            TextView itme_side_date;//日期
            TextView itme_side_weather;//天气
            TextView itme_start_time;//开始时间
            TextView itme_end_time;//结束时间

        }
    }
}
