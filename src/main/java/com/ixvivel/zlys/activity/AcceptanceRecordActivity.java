/*
 * Shows the checklist of a single inspection lot record as an expandable two-level list, opens the
 * matching check screen for each item, and on confirmation combines all item results into one
 * pass/fail result for the record. GetJypItemsTask rebuilds the item tree, the pass marks and a
 * new JypItemAdapter from the user and system databases. It runs at start, on every later resume,
 * on observer key 9994, and whenever the record-type popup or the original-record list changes
 * jypRecordId and flag. Click handlers write the selection into mGroupPosition/mChildPosition, and
 * refreshAdapter then copies it into the adapter. An optional footer button opens a checklist of
 * side-station records, and the ticked ids are stored against the current record.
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
 * 验收人验收收工后记录检查页面
 */
public class AcceptanceRecordActivity extends BaseActivity {

    /**
     * User database singleton. The record, its item records, hidden-check records, variable values
     * and side-station links are all read and written through it.
     */
    private UserDBOperation udb;
    private SystemDBOperation sdb;
    /**
     * Identifies the lot definition in the system database. Unlike jypRecordId, it never changes
     * while the screen is open.
     */
    private String jypId;
    /**
     * Id of the record currently shown. The record switchers replace it before reloading, so every
     * later query, save and link uses the new value.
     */
    private String jypRecordId;

    private ExpandableListView elv_jyp_item;//一级目录列表
    private TextView tv_jyp_name;//检验批名称

    private List<JypItem> firstItems;//一级目录列表
    private JypItemAdapter jypItemAdapter;
    private Button bt_confirm;//确认
    private JypInfo.SubJypInfo jypInfo;

    private Dialog editDialog;//弹出的对话框
    private TextView tv_radioName;//变量值
    private TextView tv_design_requirement;
    private TextView tv_sample_count;//最小抽查数
    private TextView tv_rule;
    private TextView tv_variables;//变量名称
    private GridView gv_drawing_check;
    private TextView tv_dialog_title;//弹出对话框标题
    /**
     * Reloaded by each GetJypItemsTask run. clickDialogSure writes the result into whichever
     * record was loaded last.
     */
    private JypRecord jypRecord;
    /**
     * Item record edited in the drawing-check dialog. It is shared by initData, setFollowTypeView,
     * showVariableDialog, initGridView and the save button. It can be null after the database
     * lookup until initData gives it a fresh instance.
     */
    private JypItemRecord jypItemRecord;
    /**
     * Set only when the lot reports hidden works. When it is non-null, onPostExecute appends the
     * extra hidden-check group to the list.
     */
    private HiddenContent hContent;
    /**
     * Item id taken from the record. The footer logic and the side-station queries use it to find
     * the related records.
     */
    private String item_id;

    /**
     * True when the project item type is "3". Together with an existing side-station record, this
     * decides whether the side-station footer is added.
     */
    private boolean isGd = false;
    /**
     * Also used as the index into recordTypes for the selector label, so only 0 and 1 are valid.
     */
    private int flag = 0;//flag为0，加载当前记录页。flag为1，加载复查记录页
    /**
     * Target of the "review" popup entry. The background task sets it the first time flag is 1,
     * and GetOriginalRecordsTask sets it to the last record of the chain.
     */
    private JypRecord reviewRecord;//复查记录
    /**
     * Two labels whose positions match the values of flag: index 0 is the original record and
     * index 1 is the review.
     */
    private List<String> recordTypes;

    /**
     * When non-empty, this path from the intent overrides each item's own drawing path when the
     * drawing screen is opened.
     */
    private String drawingPath;//CAD图片路径
    private String projectId;
    private String monomerId;
    /**
     * Parent id of the current record. An empty value means the current record is itself the root
     * of its chain, so its own id is used to fetch the chain.
     */
    private String pid;
    private int isCopy = 0;//判断是否是整体复制跳转 0否 1是

    private int mGroupPosition = 0;//当前一级目录列表的位置
    /**
     * -1 means the group row itself is selected rather than one of its children.
     */
    private int mChildPosition = 0;//当前二级目录列表的位置

    private ListView lv_review_record;//复查Listview
    private Dialog reviewRecordDialog;//复查记录的dialog
    private List<JypRecord> reviewRecords;
    private JLPZ_UserDBOperation jlpzUdb;//旁站

    /**
     * False only until the first onResume. init has already started a load, so the first resume
     * skips it. Every later resume reloads so that results saved on child screens appear.
     */
    private boolean frush = false;

    /**
     * Hidden-check record of the previous record in the chain, or of the same record when flag is
     * 0. Its id is passed to the hidden-check screen when it exists.
     */
    private HiddenCheckRecord oldHcRecord = null;//之前的隐蔽工程记录
    private HiddenCheckRecord curHcRecord = null;//当前的隐蔽工程记录

    /**
     * Static, so it is shared by every instance of this activity. initData sets it to 1 for items
     * with radio names, and the save button stores it in new item records.
     */
    private static int curRadioIndex;

    /**
     * Non-null only while GetOriginalRecordsTask shows its progress dialog. It is reset to null
     * afterwards so the next run creates a new one.
     */
    private ProgressDialog proDialog;

    /**
     * Every record in the chain that shares one root. Size 1 means there is only the root, with no
     * review.
     */
    private List<JypRecord> allRecords = new ArrayList<>();
    /**
     * The same list object is handed to OriginalRecordAdapter. GetOriginalRecordsTask clears and
     * refills it in place, so notifying the adapter is enough to show the new rows.
     */
    private List<JypRecord> originalRecords = new ArrayList<>();//原记录集合
    private Dialog originalRecordDialog;//原记录的dialog
    private ListView lv_original_record;//原记录Listview

    private OriginalRecordAdapter originalAdapter;

    PopupWindow pop;//记录类型选择

    private Button btn_glpz;//管理旁站
    private AlertDialog pzDialog;
    private ListView lv_pz_listview;
    private PzAdapter pzAdapter;
    /**
     * Replaced by each side-station query. The dialog's full list, the search filter and the name
     * and part suggestions all read it.
     */
    private List<CheckSide> pzSideList;//旁站list
    /**
     * Ids ticked in the side-station dialog. PzAdapter adds and removes entries in place, and the
     * OK button saves the whole list for jypRecordId.
     */
    private List<String> selectSideIds;
    /**
     * Sub-department id, and below it the department id. Both are resolved on the footer click
     * before the side-station query, and frushPzlist reuses them.
     */
    private String t_sdep_id;
    private String t_dep_id;

    /**
     * 1 when the system database reports this lot as linked to side stations. In that case the
     * footer is added even when the other condition fails.
     */
    private int isGlpz = 0;//判断当前的检验批是否已经关联旁站

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance_record);
        // init must run before setListener, because the listeners attach to views that init looks
        // up and because the item list needs its adapter source.
        init();
        setListener();
    }

    /**
     * Builds the side-station dialog, shows it, then sizes it to 90% of the display width and 70%
     * of its height. It reloads the ticked ids of the current record and lists pzSideList with
     * checkboxes. The footer click calls it only after pzSideList has been loaded and found
     * non-empty.
     */
    private void createPZdialog() {
        AlertDialog.Builder pzDialogBuilder = new AlertDialog.Builder(this);

        View pzDialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_glpz, null);
        pzDialogBuilder.setView(pzDialogView);

        lv_pz_listview = (ListView) pzDialogView.findViewById(R.id.lv_pz_listview);

        TextView btnOk = (TextView) pzDialogView.findViewById(R.id.tv_pz_quding);
        ImageView ivSearch = (ImageView) pzDialogView.findViewById(R.id.iv_sideserch);//搜索按钮
        final EditText et_edit_sidename = (EditText) pzDialogView.findViewById(R.id.et_edit_sidename);//搜索框
        final EditText et_edit_sidepart = (EditText) pzDialogView.findViewById(R.id.et_edit_sidepart);//搜索框
        pzDialog = pzDialogBuilder.create();
        // The size is applied after show(), so the dialog's own sizing when it is shown does not
        // replace it.
        pzDialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        pzDialog.getWindow().setLayout((int) (d.getWidth() * 0.9), (int) (d.getHeight() * 0.7));


        // The ticks are read from the database each time the dialog opens. Ticks from an earlier
        // dialog that was closed without OK are therefore not carried over.
        selectSideIds = udb.getSelectSideIds(jypRecordId);
        // The second argument 1 makes the rows show their checkboxes.
        pzAdapter = new PzAdapter(pzSideList, 1);
        lv_pz_listview.setAdapter(pzAdapter);

        //搜索按钮绑定事件
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sd_name = et_edit_sidename.getText().toString().trim();
                String sd_part = et_edit_sidepart.getText().toString().trim();
                // With both fields blank the search stops at the toast, and the list keeps
                // whatever it currently shows.
                if (TextUtils.isEmpty(sd_name) && TextUtils.isEmpty(sd_part)) {
                    showToast("请输入内容！");
                    return;
                }
                List<CheckSide> searchPzSideList = new ArrayList<>();
                for (CheckSide c : pzSideList) {
                    String sideName = c.getSideName();
                    String part = c.getPart();
                    // Both terms must match, and an empty term is contained in every string. For
                    // example, name "A" with a blank part keeps every side whose name contains
                    // "A".
                    if (sideName.contains(sd_name) && part.contains(sd_part)) {
                        searchPzSideList.add(c);
                    }
                }
                // When nothing matches, the full list is shown again instead of an empty one.
                if (searchPzSideList.size() > 0) {
                    pzAdapter = new PzAdapter(searchPzSideList, 1);
                    lv_pz_listview.setAdapter(pzAdapter);
                } else {
                    pzAdapter = new PzAdapter(pzSideList, 1);
                    lv_pz_listview.setAdapter(pzAdapter);
                    showToast("未搜到结果！");
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the ticked ids against the current record and then reloads the
                // side-station data. The ticks are built by PzAdapter on both the full list and
                // the search results.
                pzDialog.dismiss();
                //写入数据库保存
                udb.insertGlpz(selectSideIds, jypRecordId);

                //刷新旁站列表
                frushPzlist();
            }
        });
        //绑定监听事件
        et_edit_sidename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name field passes all non-empty side names of the loaded list to
                // PopShowUtil.showPop, anchored to the field. Nothing is shown when no side has a
                // name.
                List<String> namelist = new ArrayList<>();
                for (CheckSide ck : pzSideList) {
                    String sideName = ck.getSideName();
                    if (!TextUtils.isEmpty(sideName)) {
                        namelist.add(sideName);
                    }
                }
                if (namelist.size() > 0) {
                    PopShowUtil.showPop(AcceptanceRecordActivity.this, namelist, et_edit_sidename);
                }
            }
        });
        et_edit_sidepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the name field, but with the non-empty part values of each loaded
                // side.
                List<String> partlist = new ArrayList<>();
                for (CheckSide ck : pzSideList) {
                    String side_part = ck.getPart();
                    if (!TextUtils.isEmpty(side_part)) {
                        partlist.add(side_part);
                    }
                }
                if (partlist.size() > 0) {
                    PopShowUtil.showPop(AcceptanceRecordActivity.this, partlist, et_edit_sidepart);
                }
            }
        });
    }

    private void showToast(String mesg) {
        Toast.makeText(context, mesg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads pzSideList with the department ids stored by the footer click, and reloads
     * selectSideIds from the database for the current record. Those ids must have been resolved
     * first.
     */
    private void frushPzlist() {
        if (pzSideList == null) {
            pzSideList = new ArrayList<>();
        } else {
            pzSideList.clear();
        }
        pzSideList = jlpzUdb.getPzCheckSideRecords(t_dep_id, t_sdep_id, item_id, Constants.MONOMER_ID);
        selectSideIds = udb.getSelectSideIds(jypRecordId);

        List<CheckSide> selectPZSizeList = new ArrayList<>();
        for (CheckSide cc : pzSideList) {
            if (selectSideIds.contains(cc.getId())) {
                selectPZSizeList.add(cc);
            }
        }
    }

    private void init() {
        // The order of these two labels matters, because onPostExecute shows recordTypes.get(flag)
        // as the selector text.
        recordTypes = new ArrayList<>();
        recordTypes.add("原记录");
        recordTypes.add("复    查");

        setTitle("验收记录");
        udb = UserDBOperation.getInstance();

        sdb = SystemDBOperation.getInstance();
        // jypRecordId is required. The record loaded from it a few lines below is used at once to
        // read the item id.
        jypId = getIntent().getStringExtra("jypId");
        jypRecordId = getIntent().getStringExtra("jypRecordId");
        drawingPath = getIntent().getStringExtra("drawingPath");
        projectId = getIntent().getStringExtra("projectId");
        monomerId = getIntent().getStringExtra("monomerId");

        // flag 1 means the screen was opened on a review record, and only then is the record-type
        // selector visible.
        flag = getIntent().getIntExtra("flag", 0);
        isCopy = getIntent().getIntExtra("isCopy", 0);
        if (flag == 1) {
            tv_record_type.setVisibility(View.VISIBLE);
        } else {
            tv_record_type.setVisibility(View.GONE);
        }

        tv_jyp_name = (TextView) findViewById(R.id.tv_jyp_name);
        elv_jyp_item = (ExpandableListView) findViewById(R.id.elv_jyp_item);

        // The footer is inflated without a parent and added to the list only under the conditions
        // below. Its button listener is set either way.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_is_glpz, null, false);
        btn_glpz = (Button) view.findViewById(R.id.btn_glpz);

        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        jlpzUdb = JLPZ_UserDBOperation.getInstance();
        pzSideList = new ArrayList<>();

        // The project item type is read from the user database of the running version. Only the
        // value "3" turns on isGd.
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        } else {
            if (TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        }
        // Loaded here on the main thread, because item_id is needed now for the footer check. The
        // background task loads the record again later.
        jypRecord = udb.getJypRecord(jypRecordId);
        item_id = jypRecord.getItemId();//分部的id(单位工程)

        // The footer exists only in the MobileXMXT version. It is added when isGd holds and a
        // side-station record exists for this item, or when the lot is flagged as linked. The
        // footer count check stops the second condition from adding it a second time.
        if (Constants.mVerEnum == VerEnum.MobileXMXT) {
            if (isGd && jlpzUdb.isExistsPzRecord(jypRecord.getItemId(), Constants.MONOMER_ID)) {
                elv_jyp_item.addFooterView(view);
            }

            //查询验收记录是否已经管理了旁站
            isGlpz = sdb.getIsGlpz(jypId);
            if (isGlpz == 1 && elv_jyp_item.getFooterViewsCount() == 0) {
                elv_jyp_item.addFooterView(view);
            }
        }

        btn_glpz.setOnClickListener(new View.OnClickListener() {//旁站按钮跳转
            @Override
            public void onClick(View view) {
                // Resolves the sub-department from item_id, then the department from the
                // sub-department, then queries the side stations. The two ids are kept in fields
                // so that frushPzlist can repeat the query.
                t_sdep_id = sdb.getsub_dep_idByJyp_Id(item_id);
                t_dep_id = sdb.getdep_idByJyp_Id(t_sdep_id);
                pzSideList = jlpzUdb.getPzCheckSideRecords(t_dep_id, t_sdep_id, item_id, Constants.MONOMER_ID);
                Log.i("AcceptanceRecord", "pzSideList is: " + pzSideList.toString());
                // The dialog opens only when at least one side-station record was found; otherwise
                // a toast explains there are none.
                if (pzSideList != null && pzSideList.size() > 0) {
                    createPZdialog();
                } else {
                    showShortToast("没有关联的旁站记录");
                }
            }
        });
        // First load of the item tree. onResume skips its first call so this load is not repeated.
        new GetJypItemsTask().execute();

        //注册观察者模式刷新列表数据
        AppObserverUtils.registerObserver(9994, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bunlde, Object obj) {
                new GetJypItemsTask().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume, straight after onCreate, only flips frush. Later resumes, such as a
        // return from a check screen, reload to pick up new results.
        if (frush) {
            new GetJypItemsTask().execute();
        }
        frush = true;
    }

    private void setListener() {
        // Notifies key 9993 before finishing, exactly as onBackPressed does, so listeners on that
        // key are told to refresh whichever way the user leaves.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppObserverUtils.notifyDataChange(9993, null, null);
                finish();
            }
        });

        tv_record_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordTypePop(v);
            }
        });

        elv_jyp_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // A group click selects the group itself, which child index -1 marks for
                // highlighting.
                mGroupPosition = i;
                mChildPosition = -1;

                JypItem jypItem = firstItems.get(i);
                List<JypItem> items = jypItem.getSubItems();
                // Groups with sub-items only change the selection. The click is consumed, so they
                // never collapse.
                if (items == null || items.size() == 0) {
                    // Only type-0 items without the has-child flag open a screen. Other item
                    // types, and items flagged as having children but without loaded ones, are
                    // ignored.
                    if (jypItem.getItemType() != 0 || jypItem.isHasChild()) {
                        return true;
                    }

                    // Updates the highlight before the next screen starts, so it is correct when
                    // the user returns.
                    refreshAdapter();

                    // rangeType 1 opens the drawing screen with the whole item tree and this
                    // group's position. Every other range type opens the no-picture check screen
                    // for this single item.
                    if (jypItem.getRangeType() == 1) {//跳转CAD界面
                        Intent intent = new Intent(context, DrawingCheckActivity_New.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("firstItems", (Serializable) firstItems);
                        bundle.putInt("groupPosition", i);
                        bundle.putString("jypRecordId", jypRecordId);
                        // The path from the intent takes priority, and the item's own drawing path
                        // is used only when the intent gave none.
                        if (TextUtils.isEmpty(drawingPath)) {
                            bundle.putString("drawingPath", jypItem.getDrawing_path());
                        } else {
                            bundle.putString("drawingPath", drawingPath);
                        }
                        bundle.putInt("flag", flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AcceptanceRecordActivity.this, CheckNoPicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("jypItem", jypItem);
                        bundle.putString("jypRecordId", jypRecordId);
                        bundle.putInt("flag", flag);
                        bundle.putInt("isCopy", isCopy);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                // Returning true consumes the click, so the list never expands or collapses a
                // group by itself. All groups are expanded after each load instead.
                return true;
            }
        });

        elv_jyp_item.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int parentIndex, int childIndex, long l) {

                // Chooses the screen by the child's rangeType: 1 opens the drawing screen, 2 the
                // no-picture check screen and -1 the hidden-check screen. Other values only move
                // the highlight.
                mGroupPosition = parentIndex;
                mChildPosition = childIndex;

                refreshAdapter();

                JypItem jypItem = firstItems.get(parentIndex).getSubItems().get(childIndex);

                //判断子节点能否选择的时候需要打开图纸
                int rangeType = jypItem.getRangeType();
                if (rangeType == 1) {//跳转CAD界面
                    Intent intent = new Intent(context, DrawingCheckActivity_New.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("firstItems", (Serializable) firstItems);
                    bundle.putInt("groupPosition", parentIndex);
                    bundle.putInt("childPosition", childIndex);
                    bundle.putString("jypRecordId", jypRecordId);
                    if (TextUtils.isEmpty(drawingPath)) {
                        bundle.putString("drawingPath", jypItem.getDrawing_path());
                    } else {
                        bundle.putString("drawingPath", drawingPath);
                    }
                    bundle.putInt("flag", flag);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (rangeType == 2) {
                    Intent intent = new Intent(context, CheckNoPicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jypItem", jypItem);
                    bundle.putInt("isCopy", isCopy);
                    bundle.putString("jypRecordId", jypRecordId);
                    bundle.putInt("flag", flag);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (rangeType == -1) {
                    Intent intent = new Intent(context, HiddenCheckActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jypItem", jypItem);
                    bundle.putString("content", hContent.getContent());
                    bundle.putString("jypId", jypId);
                    bundle.putString("jypRecordId", jypRecordId);
                    // The earlier hidden-check record is passed only when one was found, and its
                    // id identifies that record to the hidden-check screen.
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
            public void onClick(View v) {
                showReminderDialog();
            }
        });
    }

    private void showReminderDialog() {
        // The sure callback commits the result through clickDialogSure. The cancel callback only
        // closes the screen and leaves the record's result unchanged.
        new SimpleDialog(context, "温馨提示", "请确认是否完成现场验收，确认后本记录不可编辑", "保存验收数据", "确定", false).
                SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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
     * Combines item results into one record result: any failure gives 2, otherwise any pass gives
     * 1, otherwise 0. For example, items with pass values [1, 1, 0] and a hidden result of 1 give
     * 3 passes and 0 fails, so 1. Items [1, 2] give 2.
     */
    private void clickDialogSure() {
        List<JypItemRecord> list = udb.getJypItemRecords(jypRecordId);
        HiddenCheckRecord hcRecord = udb.getHcRecord(jypRecordId, jypId);
        // Without any item record and without a hidden-check record there is nothing to combine,
        // so the method stops before writing anything.
        if (list.size() == 0) {
            if (hcRecord == null) {
                showShortToast("没有进行任何检查，无法确认");
                return;
            }
        }
        int pass_count = 0;
        int fail_count = 0;
        if (list.size() > 0) {
            for (JypItemRecord jir : list) {
                int check_result = jir.getPass();
                // Only 1 and 2 are counted. An item record with pass 0 or any other value counts
                // as neither a pass nor a failure.
                if (check_result == 2) {
                    fail_count++;
                }
                if (check_result == 1) {
                    pass_count++;
                }
            }
            if (hcRecord != null) {
                // For the hidden-check record, every result other than 1, including 0, is counted
                // as a failure.
                int hcResult = hcRecord.getCheckResult();
                if (hcResult == 1) {
                    pass_count++;
                } else {
                    fail_count++;
                }
            }
        } else {
            if (hcRecord != null) {
                int hcResult = hcRecord.getCheckResult();
                if (hcResult == 1) {
                    pass_count++;
                } else {
                    fail_count++;
                }
            }
        }
        int result = 0;
        if (fail_count > 0) {
            result = 2;
        } else {
            if (pass_count > 0) {
                result = 1;
            }
        }
        // Stores the result and resets the uploaded flag to 0 on the record.
        jypRecord.setCheckResult(result);
        jypRecord.setUploaded(0);
        udb.updateJypRecord(jypRecord);


        // A record with a parent id is a review. The parent's recheck result gets the same value
        // and its uploaded flag is reset too.
        if (!TextUtils.isEmpty(jypRecord.getPid())) {
            JypRecord pRecord = udb.getJypRecord(jypRecord.getPid());
            pRecord.setRecheckResult(result);
            pRecord.setUploaded(0);
            udb.updateJypRecord(pRecord);
        }

        // Notifies key 9993 and then navigates: the MobileXMXT version opens the check record
        // list, and the other versions return to MainActivity. CLEAR_TOP removes the activities
        // above an existing MainActivity instance.
        AppObserverUtils.notifyDataChange(9993, null, null);
        //跳转到验收记录界面
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            Intent intent = new Intent(context, CheckRecordActivity_New.class);
            startActivity(intent);
        } else {
            Intent intent1 = new Intent(AcceptanceRecordActivity.this, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
        }
        finish();
    }

    //获取选中的条目位置
    public void refreshAdapter() {
        // Copies the activity's selection into the adapter and invalidates it so that every row is
        // drawn again with the new highlight. The adapter exists once the first load has finished,
        // which is before any row can be clicked.
        jypItemAdapter.setSelectedGroupPosition(mGroupPosition);
        jypItemAdapter.setSelectedChildPosition(mChildPosition);
        //通知adapter更新界面
        jypItemAdapter.notifyDataSetInvalidated();
    }

    //一级目录的adapter
    class JypItemAdapter extends BaseExpandableListAdapter {

        private int groupPosition;
        private int childPosition;

        private List<JypItem> jypItems = new ArrayList<>();

        /**
         * The starting selection is read from the activity's mGroupPosition and mChildPosition,
         * which onPostExecute sets just before creating the adapter.
         */
        public JypItemAdapter(List<JypItem> items, int selectedGroup, int selectedChild) {
            this.jypItems = items;
            this.groupPosition = mGroupPosition;
            this.childPosition = mChildPosition;
        }

        //手动设置Group的ID
        public void setSelectedGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        //手动设置Child的ID
        public void setSelectedChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        @Override
        public int getGroupCount() {
            return jypItems.size();
        }

        @Override
        public int getChildrenCount(int i) {
            JypItem jypItem = jypItems.get(i);
            List<JypItem> items = jypItem.getSubItems();
            // A group whose sub-item list is null reports zero children, so the list never asks
            // that group for a child.
            if (items == null) {
                items = new ArrayList<>();
            }
            return items.size();
        }

        @Override
        public Object getGroup(int i) {
            return jypItems.get(i);
        }

        @Override
        public Object getChild(int i, int j) {
            JypItem jypItem = jypItems.get(i);
            List<JypItem> items = jypItem.getSubItems();
            // For a group without sub-items this reads from an empty list and would throw. The
            // list does not make that call, because getChildrenCount reports zero.
            if (items == null || items.size() <= 0) {
                items = new ArrayList<>();
            }
            return items.get(j);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int j) {
            return j;
        }

        /**
         * Ids are plain positions and change whenever the tree is rebuilt, so they are declared
         * unstable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_jypitem_item, viewGroup, false);
                holder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
                holder.jyp_item_map = (ImageView) view.findViewById(R.id.jyp_item_map);
                holder.iv_item_ispass = (ImageView) view.findViewById(R.id.iv_item_ispass);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            JypItem jypItem = jypItems.get(i);
            holder.tv_item_name.setText(jypItem.getName());
            holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // The map icon is hidden first on every bind, because row views are reused and may
            // still show the previous item's icon.
            holder.jyp_item_map.setVisibility(View.GONE);
            if (jypItem.getItemType() == 0) {
                if (jypItem.isHasChild()) {
                    view.setBackgroundColor(getResources().getColor(R.color.item_yellow));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.item_gray));
                    if (jypItem.getRangeType() == 1) {
                        holder.jyp_item_map.setVisibility(View.VISIBLE);
                    } else {
                        holder.jyp_item_map.setVisibility(View.GONE);
                    }
                }

                // The group highlight applies only when the child index is -1, which means the
                // group row itself was clicked.
                if (this.groupPosition == i && this.childPosition == -1) {
                    view.setBackgroundColor(0xffe9e9e9);
                }

                // Pass 0 hides the icon, 1 shows the pass image and 2 the fail image. Any other
                // value leaves the icon as the reused row had it.
                switch (jypItem.getPass()) {
                    case 0:
                        holder.iv_item_ispass.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        holder.iv_item_ispass.setVisibility(View.VISIBLE);
                        holder.iv_item_ispass.setImageResource(R.drawable.btn_check_ok_on);
                        break;
                    case 2:
                        holder.iv_item_ispass.setVisibility(View.VISIBLE);
                        holder.iv_item_ispass.setImageResource(R.drawable.btn_check_no_on);
                        break;
                }
            } else {
                view.setBackgroundColor(0xff70a7c9);
                holder.iv_item_ispass.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        @Override
        public View getChildView(int i, int j, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_jypitem_item, viewGroup, false);
                holder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
                holder.jyp_item_map = (ImageView) view.findViewById(R.id.jyp_item_map);
                holder.iv_item_ispass = (ImageView) view.findViewById(R.id.iv_item_ispass);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            JypItem jypItem = jypItems.get(i).getSubItems().get(j);

            holder.tv_item_name.setText(jypItem.getName());
            holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            if (jypItem.getRangeType() == 1) {
                holder.jyp_item_map.setVisibility(View.VISIBLE);
            } else {
                holder.jyp_item_map.setVisibility(View.GONE);
            }

            // A child is highlighted only when both its group and child indexes match the
            // adapter's selection. Every other child is reset to gray.
            if (this.childPosition == j && this.groupPosition == i) {
                view.setBackgroundColor(getResources().getColor(R.color.item_pressed_color));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.item_gray));
            }

            switch (jypItem.getPass()) {
                case 0:
                    holder.iv_item_ispass.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.iv_item_ispass.setVisibility(View.VISIBLE);
                    holder.iv_item_ispass.setImageResource(R.drawable.btn_check_ok_on);
                    break;
                case 2:
                    holder.iv_item_ispass.setVisibility(View.VISIBLE);
                    holder.iv_item_ispass.setImageResource(R.drawable.btn_check_no_on);
                    break;
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        class ViewHolder {
            TextView tv_item_name;
            ImageView jyp_item_map;
            ImageView iv_item_ispass;
        }
    }

    //加载检验批列表里面检验项目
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
            // reviewRecord is set only on the first load with flag 1. Later loads keep it, so the
            // review entry always refers to the same record.
            if (flag == 1 && reviewRecord == null) {
                reviewRecord = jypRecord;
            }

            jypInfo = sdb.getSubJypInfo(jypId);
            // Hidden-check content is loaded only when the lot reports hidden works. Otherwise
            // hContent keeps its previous value, which for the same lot is null.
            if (jypInfo.getHiddenWorks() == 1) {
                hContent = sdb.getHContent(jypInfo.getHiddenContentId());
            }

            // The chain is fetched from its root: the record's own id when it has no parent,
            // otherwise the parent id.
            if (TextUtils.isEmpty(pid)) {
                allRecords = udb.getAllRecords(jypRecordId);
            } else {
                allRecords = udb.getAllRecords(jypRecord.getPid());
            }

            firstItems = sdb.getRootJypItems(jypId);
            // Adds the pass results of the current record to the freshly loaded root items.
            firstItems = udb.addPassForItems(firstItems, jypRecordId);

            Log.i("AcceptanceRecord", "firstitems: " + firstItems.toString());
            for (JypItem item : firstItems) {
                // Only type-0 items get children. Without radio names the children are all items
                // under the group. With radio names, the children are those matching the selected
                // radio name. Every other item type gets null.
                if (item.getItemType() == 0) {
                    if (TextUtils.isEmpty(item.getRadioName())) {
                        if (item.isHasChild()) {
                            List<JypItem> jypItemList = sdb.getJypItemsByPid(item.getId());
                            jypItemList = udb.addPassForItems(jypItemList, jypRecordId);
                            item.setSubItems(jypItemList);
                        } else {
                            item.setSubItems(null);
                        }
                    } else {
                        if (item.isHasChild()) {
                            List<JypItem> jypItemList = sdb.getJypItemsByPid(item.getId());
                            List<JypItemRecord> list1 = udb.isExistItem(jypRecordId, jypItemList);
                            // The radio choice comes from the first item record that already
                            // exists and is stored 1-based. For example, radioIndex 2 with names
                            // "A,B,C" gives index 1 and so "B". No record, or an index of 0 or 1,
                            // falls back to "A".
                            int radioId = 0;
                            if (list1.size() != 0) {
                                JypItemRecord jyR = list1.get(0);
                                int radioIndex = jyR.getRadioIndex();
                                radioId = radioIndex - 1;//选定哪个面板
                            }
                            if (radioId <= 0) {
                                radioId = 0;
                            }
                            String radioName = item.getRadioName().trim().split(",")[radioId];
                            List<JypItem> temps = sdb.getChildItemByRange(radioName, jypId, jypItemList);
                            temps = udb.addPassForItems(temps, jypRecordId);
                            item.setSubItems(temps);
                        } else {
                            item.setSubItems(null);
                        }
                    }
                } else {//是节点
                    item.setSubItems(null);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            closeConnectionProgress();
            // The default selection is group position 1. Its child index is -1 when the first
            // group has no sub-items and 0 when it does.
            if (firstItems != null && firstItems.size() > 0) {
                List<JypItem> jypItems = firstItems.get(0).getSubItems();
                if (jypItems == null || jypItems.size() == 0) {
                    mGroupPosition = 1;
                    mChildPosition = -1;
                } else {
                    mGroupPosition = 1;
                    mChildPosition = 0;
                }
            }

            String jypName = sdb.getJypName(jypId);
            tv_jyp_name.setText(jypName);
            // The selector label follows flag, so switching to the review record also changes the
            // label to the second entry.
            tv_record_type.setText(recordTypes.get(flag));

            // Appends an extra group of item type 3 with one child whose rangeType is -1. The
            // child click handler uses that range type to open the hidden-check screen.
            if (hContent != null) {
                JypItem item = new JypItem();
                item.setName("隐检");
                item.setItemType(3);
                item.setRangeType(-1);
                firstItems.add(item);

                JypItem item1 = new JypItem();
                item1.setName("隐蔽工程验收");
                item1.setItemType(3);
                item1.setRangeType(-1);

                // curHcRecord belongs to the current record. With flag 0, the earlier record is
                // the same one. With flag 1, it is the parent when there is one review, or
                // otherwise the second-to-last review. For example, reviews [r1, r2, r3] give r2's
                // hidden-check record.
                curHcRecord = udb.getHcRecord(jypRecordId, jypId);
                if (flag == 0) {
                    oldHcRecord = curHcRecord;
                } else if (flag == 1) {
                    List<JypRecord> recordList = udb.getReviewRecords(jypRecord.getPid());
                    if (recordList.size() == 1) {
                        oldHcRecord = udb.getHcRecord(jypRecord.getPid(), jypId);
                    } else if (recordList.size() > 1) {
                        oldHcRecord = udb.getHcRecord(recordList.get(recordList.size() - 2).getId(), jypId);
                    }
                }

                // The hidden-check child shows a pass mark only when both the earlier and the
                // current hidden-check records exist.
                if (oldHcRecord != null && curHcRecord != null) {
                    item1.setPass(curHcRecord.getCheckResult());
                }
                List<JypItem> items = new ArrayList<>();
                items.add(item1);

                item.setSubItems(items);
            }


            // Once the record holds a nonzero result it has been confirmed, so the confirm button
            // is hidden.
            if (jypRecord.getCheckResult() != 0) {
                bt_confirm.setVisibility(View.GONE);
            } else {
                bt_confirm.setVisibility(View.VISIBLE);
            }

            // A new adapter is created on every load. All groups are then expanded, since group
            // clicks never expand or collapse them.
            jypItemAdapter = new JypItemAdapter(firstItems, mGroupPosition, mChildPosition);
            elv_jyp_item.setAdapter(jypItemAdapter);

            for (int i = 0; i < firstItems.size(); i++) {
                elv_jyp_item.expandGroup(i);
            }
        }
    }

    /**
     * Counts the "|"-separated entries of the record's point coordinates. split never returns null
     * elements, so the result equals the number of segments; for example "1000,1000|1000,1000"
     * gives 2. A null record or empty string gives 0.
     */
    public int getPopListSize(JypItem jypItem) {
        int popListSize = 0;
        if (jypItemRecord != null) {
            if (!TextUtils.isEmpty(jypItemRecord.getPointXY())) {
                String dataString = jypItemRecord.getPointXY();
                List<String> mDataList = new ArrayList<>(Arrays.asList(dataString.split("\\|")));
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i) != null) {
                        popListSize++;
                    }
                }
            }
        }
        return popListSize;
    }

    public void setMinSampleText(JypItem jypItem) {
        boolean[] isMinSampling = new boolean[1];
        // JKYUtil builds the minimum-sample text from the item, the record capacity parsed as a
        // double, and the point count. It reports in the one-element array whether the minimum is
        // met. A capacity that is not numeric makes Double.valueOf throw.
        String minSampleNumText = JKYUtil.getMinSampleText(jypItem, Double.valueOf(jypRecord.getCapacity()), getPopListSize(jypItem), isMinSampling);
        tv_sample_count.setText(minSampleNumText);

        // The minimum-sampling background is used when JKYUtil sets the flag; otherwise the red
        // background is used.
        if (isMinSampling[0]) {
            tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
        } else {
            tv_sample_count.setBackgroundResource(R.color.red);
        }
    }

    @SuppressLint("InflateParams")
    private void showDrawingCheckDialog(final JypItem jypItem) {
        jypItemRecord = new JypItemRecord();
        // Can be null when the item has never been checked for this record. initData then replaces
        // it with an empty record.
        jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drawing_check_detail, null);
        final Button cancelBtn = (Button) view.findViewById(R.id.dialog_btn_cancel);

        final Button saveBtn = (Button) view.findViewById(R.id.dialog_btn_save);
        tv_sample_count = (TextView) view.findViewById(R.id.tv_sample_count);
        tv_design_requirement = (TextView) view.findViewById(R.id.tv_design_requirement);
        tv_radioName = (TextView) view.findViewById(R.id.tv_radioName);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_variables = (TextView) view.findViewById(R.id.tv_variables);
        gv_drawing_check = (GridView) view.findViewById(R.id.gv_drawing_check);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);

        tv_dialog_title.setText(jypItem.getName().toString());
        // initData must run before the grid adapter is created, because it can replace
        // jypItemRecord and pad its point strings. The adapter receives the record as it is after
        // that.
        initData(jypItem);

        final CheckDialogAdapter checkDialogAdapter = new CheckDialogAdapter(jypItemRecord, this, jypItem.getIsNumber());
        gv_drawing_check.setAdapter(checkDialogAdapter);

        builder.setView(view);
        editDialog = builder.create();
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for input fields inside an
        // AlertDialog.
        editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = editDialog.getWindow().getAttributes();
        params.height = (int) (display.getHeight() * 0.6); //设置Dialog高度
        params.width = (int) (display.getWidth() * 0.9); //设置Dialog宽度
        editDialog.getWindow().setAttributes(params);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNumber 0 or 1 are yes/no items and are judged by JKYUtil.evaluateYN. Any other
                // value is judged numerically together with the recorded variables. Both fill
                // pointValues with the passed and total point counts.
                int checkResult = 0;
                int[] pointValues = new int[2];//用来存储合格点数和点数的数组 pointValues[0] 存放合格点数 pointValues[1] 存放检查点数
                if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {//是或否
                    //已经知道允许偏差,和现场及时得到的数据,则可以用来计算是否满足施工规范
                    checkResult = JKYUtil.evaluateYN(jypItem, jypItemRecord.getCheck_content(), pointValues, Double.valueOf(jypRecord.getCapacity()), jypItemRecord.getPoint_pass());
                } else {//是数字
                    checkResult = JKYUtil.evaluateVar(jypItem, jypItemRecord.getVariable(), jypItemRecord.getCheck_content(), pointValues, Double.valueOf(jypRecord.getCapacity()), jypItemRecord.getPoint_pass());
                }
                jypItemRecord.setPass(checkResult);
                jypItemRecord.setPassPointNum(pointValues[0]);
                jypItemRecord.setTotalPointNum(pointValues[1]);
                jypItemRecord.setPoint_pass(Global.pointPass);

                // A record with an id already exists and is updated. Otherwise it gets a new UUID,
                // layout details copied from the item, the design requirement from
                // setFollowTypeView and the static radio index, and is then inserted.
                if (!TextUtils.isEmpty(jypItemRecord.getId())) {
                    udb.updateData(jypRecordId, jypItem.getId(), jypItemRecord);
                } else {
                    jypItemRecord.setId(UUID.randomUUID().toString().trim());
                    jypItemRecord.setJypPosition_id(jypRecordId);
                    //记录抽点的变量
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
                    jypItemRecord.setDrawingPath(String.valueOf(Constants.minSample));
                    udb.insertJypItemRecord(jypItemRecord);
                }

                // Key 9994 is the key this activity registered in init, so the item list reloads
                // with the new pass mark.
                AppObserverUtils.notifyDataChange(9994, null, null);
                editDialog.dismiss();
            }
        });
    }

    private void showRecordTypePop(View v) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_pop_layout, null);
        ListView listview = (ListView) contentView.findViewById(R.id.lv_select);
        RecordTypeAdapter adapter = new RecordTypeAdapter();
        listview.setAdapter(adapter);

        // The popup matches the selector's width, with one selector height per entry. For example,
        // a selector 40 px high with two entries gives an 80 px popup.
        int popWidth = tv_record_type.getWidth();
        int popHeight = tv_record_type.getHeight() * recordTypes.size();
        pop = new PopupWindow(contentView);
        pop.setFocusable(true);
        // A background drawable is set so that touches outside the popup dismiss it together with
        // the outside-touchable flag.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setWidth(popWidth);
        pop.setHeight(popHeight);
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(v);
    }

    /**
     * Lists the two record types. Row 0 opens the original-record list. Row 1 switches to
     * reviewRecord when the chain holds more than one record.
     */
    class RecordTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return recordTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.zlys_layout_spinner_item, viewGroup, false);
                holder.itemText = (TextView) view.findViewById(R.id.zlys_itemText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String recordType = recordTypes.get(i);
            holder.itemText.setText(recordType);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (i == 0) {//原记录
                        showOriginalRecords();
                    } else if (i == 1) {//复查
                        // A chain of size 1 holds only the root record, so there is no review to
                        // switch to.
                        if (allRecords.size() == 1) {
                            showShortToast("没有复查记录");
                        } else if (allRecords.size() > 1) {
                            // flag is set to 1 before the reload, so the task shows the review
                            // label and picks the earlier hidden-check record in review mode.
                            flag = 1;
                            // Reloads only when the review record differs from the one shown, and
                            // moves jypRecordId to it first.
                            if (jypRecordId.equals(reviewRecord.getId())) {
                                showShortToast("当前已是复查纪录，无需重复查看");
                            } else {
                                jypRecordId = reviewRecord.getId();
                                new GetJypItemsTask().execute();
                            }
                            tv_record_type.setText(recordTypes.get(1));
                        }
                    }
                    // The popup is dismissed after every row click, including the cases that only
                    // show a toast.
                    pop.dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView itemText;
        }
    }

    private void showOriginalRecords() {
        View reviewRecordDialogView = LayoutInflater.from(context).inflate(R.layout.layout_review_record_dialog, null);
        lv_original_record = (ListView) reviewRecordDialogView.findViewById(R.id.lv_review_record);

        originalRecordDialog = new Dialog(context, R.style.filletDialog);
        originalRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        originalRecordDialog.setContentView(reviewRecordDialogView);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        // The width is three quarters of the screen width, using integer division. For example,
        // 1080 gives 270 × 3 = 810, and 1081 also gives 810.
        originalRecordDialog.getWindow().setLayout((int) (3 * (x / 4)), ViewGroup.LayoutParams.WRAP_CONTENT);
        originalRecordDialog.show();

        // The adapter is bound to the shared, still empty originalRecords list, which the task
        // then fills in place.
        originalAdapter = new OriginalRecordAdapter(originalRecords);
        lv_original_record.setAdapter(originalAdapter);

        new GetOriginalRecordsTask().execute();
    }

    /**
     * Lists the original records of the chain. Tapping one closes the dialog, makes it the current
     * record with flag 0 and reloads the item tree.
     */
    class OriginalRecordAdapter extends BaseAdapter {

        private List<JypRecord> records;

        public OriginalRecordAdapter(List<JypRecord> recs) {
            records = recs;
        }

        @Override
        public int getCount() {
            // Returns the size of the shared list, which is 0 while the loading task is still
            // running.
            if (records.size() > 0) {
                return records.size();
            } else {
                return 0;
            }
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
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_review_record_item, viewGroup, false);
                viewHolder.tv_position_name = (TextView) view.findViewById(R.id.tv_position_name);
                viewHolder.tv_jyp_name = (TextView) view.findViewById(R.id.tv_jyp_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final JypRecord record = records.get(i);
            viewHolder.tv_position_name.setText(record.getCheckPosition());
            viewHolder.tv_jyp_name.setText(record.getJypName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    originalRecordDialog.dismiss();
                    jypRecordId = record.getId();
                    // flag 0 puts the reload into original-record mode, so the label and the
                    // choice of hidden-check record follow it.
                    flag = 0;
                    new GetJypItemsTask().execute();
                }
            });

            return view;
        }

        class ViewHolder {
            TextView tv_position_name;
            TextView tv_jyp_name;
        }
    }

    class GetOriginalRecordsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Clears on the main thread before the background work, so the open dialog starts
            // empty.
            originalRecords.clear();
            // A new progress dialog is created only when none is showing.
            if (proDialog == null) {
                proDialog = new ProgressDialog(context);
                proDialog.setMessage("加载中，请稍候");
                proDialog.setCanceledOnTouchOutside(false);
                proDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Fetches the chain from its root, in the same way as GetJypItemsTask.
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

            if (allRecords.size() > 0) {
                // With a single record there is nothing else to choose, so the dialog is closed.
                // The list still gets that record.
                if (allRecords.size() == 1) {//复查记录pid，只有一个
                    if (originalRecordDialog.isShowing()) {
                        originalRecordDialog.dismiss();
                    }
                    originalRecords.addAll(allRecords);
                } else {
                    // The last record of the chain becomes the review target, and all earlier ones
                    // are listed as originals. For example, [root, r1, r2] lists root and r1, and
                    // the review is r2. A chain of two lists only the root.
                    reviewRecord = allRecords.get(allRecords.size() - 1);
                    if (allRecords.size() == 2) {
                        originalRecords.add(allRecords.get(0));
                    } else {
                        for (int i = 0; i < allRecords.size() - 1; i++) {
                            JypRecord record = allRecords.get(i);
                            originalRecords.add(record);
                        }
                    }
                    originalAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Notifies the same key as the back icon, so listeners refresh whichever way the user
        // leaves.
        AppObserverUtils.notifyDataChange(9993, null, null);
        super.onBackPressed();
    }

    /**
     * Set by setFollowTypeView from the existing record or the item. The save button stores it in
     * newly inserted item records.
     */
    String designReq = "";

    /**
     * Picks the design requirement from the existing item record, or else from the item's input,
     * using "" when it is empty. followType decides the views: 1 shows the rule and variables, 2
     * to 5 show only the requirement with a type prefix, and 6 shows both. A null followType
     * throws on unboxing, and other values change nothing.
     */
    protected void setFollowTypeView(final JypItem jypItem) {

        Integer followType = jypItem.getFollowType();
        boolean isUsed = false;

        if (jypItemRecord != null) {
            designReq = TextUtils.isEmpty(jypItemRecord.getDesginReq()) ? "" : jypItemRecord.getDesginReq();
            isUsed = true;
        } else {
            designReq = jypItem.getInputDesignReq();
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

                    // Shows "name = ?" placeholders first. These are then replaced by stored
                    // values, or the variable dialog asks for them when none are stored.
                    String[] variables = jypItem.getVariable().split(",");
                    StringBuilder strbVars = new StringBuilder();
                    for (int i = 0; i < variables.length; i++) {
                        strbVars.append(variables[i] + " = " + "? ");
                    }
                    tv_variables.setText(strbVars.toString());

                    // An existing item record supplies the stored values; otherwise the item's own
                    // input values are used. For example, names "a,b" with values "3,4" give "a =
                    // 3 b = 4 ".
                    if (isUsed) {
                        if (TextUtils.isEmpty(jypItemRecord.getVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] curVariables = jypItemRecord.getVariable().split(",");
                            StringBuilder curStrbVars = new StringBuilder();
                            // Loops over the number of names and reads the stored value at the
                            // same position, so each value must line up with its name.
                            for (int i = 0; i < variables.length; i++) {
                                curStrbVars.append(variables[i] + " = " + curVariables[i] + " ");
                            }
                            tv_variables.setText(curStrbVars.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] curVariables = jypItem.getInputVariable().split(",");
                            StringBuilder curStrbVars = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                curStrbVars.append(variables[i] + " = " + curVariables[i] + " ");
                            }
                            tv_variables.setText(curStrbVars.toString());
                        }
                    }
                }
                break;
            // Cases 2 to 5 differ only in the text placed before the requirement: none, "C", "M"
            // or "MU".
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
                    // Case 6 builds the variable line in the same way as case 1, but also keeps
                    // the design requirement visible.
                    String[] variables = jypItem.getVariable().split(",");
                    StringBuilder strbVars = new StringBuilder();
                    for (int i = 0; i < variables.length; i++) {
                        strbVars.append(variables[i] + " = " + "? ");
                    }
                    tv_variables.setText(strbVars.toString());
                    if (isUsed) {
                        if (TextUtils.isEmpty(jypItemRecord.getVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] curVariables = jypItemRecord.getVariable().split(",");
                            StringBuilder curStrbVars = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                curStrbVars.append(variables[i] + " = " + curVariables[i] + " ");
                            }
                            tv_variables.setText(curStrbVars.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog(jypItem);
                        } else {
                            String[] curVariables = jypItem.getInputVariable().split(",");
                            StringBuilder curStrbVars = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                curStrbVars.append(variables[i] + " = " + curVariables[i] + " ");
                            }
                            tv_variables.setText(curStrbVars.toString());
                        }
                    }

                }
                tv_design_requirement.setText("设计要求:" + designReq);
                break;
        }
    }

    /**
     * Shows one input row per variable name. Only counts from 1 to 3 are handled, and the rows are
     * prefilled from the item record's comma-separated values. OK joins the trimmed inputs with
     * commas and stores them. Cancel discards them.
     */
    private void showVariableDialog(final JypItem jypItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_variable, null);
        builder.setView(view);
        builder.setTitle("请输入变量值");
        builder.setCancelable(false);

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
            case 3:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                ll_variable3.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                tv_variable3.setText(variables[2] + " = ");
                // Prefills the rows by position from the stored comma-separated values, so the
                // stored value needs at least as many parts as there are names.
                if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getVariable())) {
                    String[] values = jypItemRecord.getVariable().split(",");
                    et_variable1.setText(values[0]);
                    et_variable1.setSelection(jypItemRecord.getVariable().length());
                    et_variable2.setText(values[1]);
                    et_variable3.setText(values[2]);
                }
                break;
            case 2:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getVariable())) {
                    String[] values = jypItemRecord.getVariable().split(",");
                    et_variable1.setText(values[0]);
                    et_variable1.setSelection(jypItemRecord.getVariable().length());
                    et_variable2.setText(values[1]);
                }
                break;
            case 1:
                ll_variable1.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getVariable())) {
                    et_variable1.setText(jypItemRecord.getVariable());
                    et_variable1.setSelection(jypItemRecord.getVariable().length());
                }
                break;
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String value1 = et_variable1.getText().toString().trim();
                String value2 = et_variable2.getText().toString().trim();
                String value3 = et_variable3.getText().toString().trim();
                String variablesValue = "";
                switch (variables.length) {
                    case 3:
                        variablesValue = value1 + "," + value2 + "," + value3;
                        tv_variables.setText(variables[0] + "=" + value1 + " " + variables[1] + "=" + value2 + " " + variables[2] + "=" + value3);
                        break;
                    case 2:
                        variablesValue = value1 + "," + value2;
                        tv_variables.setText(variables[0] + "=" + value1 + " " + variables[1] + "=" + value2);
                        break;
                    case 1:
                        variablesValue = value1;
                        tv_variables.setText(variables[0] + "=" + value1);
                        break;
                }
                // The value is stored on the item, written for the current record and copied into
                // jypItemRecord. The save button reads the variable from jypItemRecord.
                jypItem.setInputVariable(variablesValue);
                udb.updateVariable(jypRecordId, jypItem.getId(), variablesValue);

                //更新变量值
                if (jypItemRecord != null) {
                    jypItemRecord.setVariable(variablesValue);
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Pads the record's three parallel "|"-separated strings (point coordinates, check content,
     * picture ids) to at least the minimum sample count. For example, minimum 3 on a new record
     * gives "1000,1000|1000,1000|1000,1000", "null|null|null" and "new|new|new". A record with 2
     * entries and minimum 5 gets 3 entries appended.
     */
    private void initGridView(JypItem jypItem) {
        String[] resultArray = {};
        // A missing record, or one without check content, is treated as a first visit and starts
        // from a new empty record.
        if (jypItemRecord == null || TextUtils.isEmpty(jypItemRecord.getCheck_content())) {
            jypItemRecord = new JypItemRecord();
        } else {
            resultArray = jypItemRecord.getCheck_content().split("\\|");
        }

        int minSampleNum = JKYUtil.getMinSampleNum(jypItem, Double.valueOf(jypRecord.getCapacity()));
        if (resultArray.length == 0) {//第一次进来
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
        } else if (minSampleNum > resultArray.length && resultArray.length > 0) {//之前点数小于最小抽点点数,则在后面增加点数
            for (int i = 0; i < minSampleNum - resultArray.length; i++) {
                jypItemRecord.setPointXY(jypItemRecord.getPointXY() + "|" + "1000,1000");
                jypItemRecord.setCheck_content(jypItemRecord.getCheck_content() + "|" + "null");
                jypItemRecord.setPoint_pic_id(jypItemRecord.getPoint_pic_id() + "|" + "new");
            }
        }
    }

    private void initData(JypItem jypItem) {
        // Leaf items with radio names show their range number in the rule text; all other items
        // show the range name.
        if (!jypItem.isHasChild() && !TextUtils.isEmpty(jypItem.getRadioName())) {
            //赋值规范名称
            tv_rule.setText("规范规定" + jypItem.getRangeNum());
        } else {
            //赋值规范名称
            tv_rule.setText("规范规定" + jypItem.getRangeName());
        }
        //赋值规范
        String radioName = jypItem.getRadioName();
        // With radio names, the first name is shown and the static radio index is set to 1, which
        // the save button stores with new records.
        if (!TextUtils.isEmpty(radioName)) {
            tv_radioName.setVisibility(View.VISIBLE);
            tv_radioName.setText(radioName.split(",")[0]);
            curRadioIndex = 1;
        } else {
            tv_radioName.setVisibility(View.GONE);
            tv_radioName.setText(radioName);
        }
        //赋值设计要求和变量
        setFollowTypeView(jypItem);

        // Ensures a non-null record before the sample text and the variable override below read
        // it.
        if (jypItemRecord == null) {
            jypItemRecord = new JypItemRecord();
        }
        //显示最小抽点数和结果 minSampleNum
        setMinSampleText(jypItem);

        // When the variable line is visible and the record holds values, the line is rebuilt from
        // the record. It pairs the values with the item's names by position.
        if (!TextUtils.isEmpty(tv_variables.getText().toString())) {
            if (!TextUtils.isEmpty(jypItemRecord.getVariable())) {
                //变量
                String[] item_variables = jypItemRecord.getVariable().split(",");
                String[] variables = jypItem.getVariable().split(",");
                StringBuilder strbVars = new StringBuilder();
                for (int i = 0; i < variables.length; i++) {
                    strbVars.append(variables[i] + " = " + item_variables[i] + " ");
                }
                tv_variables.setText(strbVars.toString());
            }
        }

        //赋值 抽点结果
        if (jypItem.getIsNumber() == 2) {
            initGridView(jypItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销观察者，防止内存泄漏
        AppObserverUtils.unRegisterObserver(9994);
    }

    /**
     * Lists side-station records, either the full list or a search result. isShowCheckBox 1 shows
     * checkboxes. Ticks are read from and written to the activity's selectSideIds, so all adapters
     * built for the dialog share one selection.
     */
    class PzAdapter extends BaseAdapter {
        List<CheckSide> pzSideList;
        private int isShowCheckBox = 0; //isShowCheckBox 为0 不显示checkBox 否则显示checkbox

        public PzAdapter(List<CheckSide> pzSideList, int isShowCheckBox) {
            this.pzSideList = pzSideList;
            this.isShowCheckBox = isShowCheckBox;
        }

        @Override
        public int getCount() {
            if (pzSideList != null && pzSideList.size() > 0) {
                return pzSideList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // With an empty list this returns a blank CheckSide. getCount reports 0 in that case,
            // so the list does not request it.
            if (pzSideList != null && pzSideList.size() > 0) {
                return pzSideList.get(i);
            } else {
                CheckSide cc = new CheckSide();
                return cc;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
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
            if (isShowCheckBox == 0) {
                holder.item_cb_pz.setVisibility(View.GONE);
            } else if (isShowCheckBox == 1) {
                holder.item_cb_pz.setVisibility(View.VISIBLE);
            }
            // The tick state comes from selectSideIds and not from the reused row, whose listener
            // (another record's) is dropped first so setting the tick changes no id.
            holder.item_cb_pz.setOnCheckedChangeListener(null);
            if (selectSideIds.contains(side.getId())) {
                holder.item_cb_pz.setChecked(true);
            } else {
                holder.item_cb_pz.setChecked(false);
            }
            holder.item_cb_pz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Adds the id only when it is absent, keeping the ids unique. Unticking
                    // removes the id when present.
                    if (b) {//选中复选框
                        if (!selectSideIds.contains(side.getId())) {
                            selectSideIds.add(side.getId());
                        }
                    } else {
                        if (selectSideIds.contains(side.getId())) {
                            selectSideIds.remove(side.getId());
                        }
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A side without a side id cannot be opened, so a toast is shown instead.
                    if (TextUtils.isEmpty(side.getSideId())) {//判断一下是否关联
                        showShortToast("数据有误，请联系开发人员！");
                    } else {
                        // Custom sides open their record read-only; other sides open the preview.
                        Intent intent;
                        // Whether the side is custom is checked in the side-station module's
                        // system database before the screen is chosen.
                        if (com.ixvivel.mobilejlpz.db.SystemDBOperation.getInstance().isCustomSide(side.getSideId())) {
                            intent = new Intent(context, com.ixvivel.mobilejlpz.CustomCheckSideActivity.class);
                            intent.putExtra("pid", side.getId());
                            intent.putExtra("side_id", side.getSideId());
                            intent.putExtra("name", side.getSideName());
                            intent.putExtra("isNewFlag", 0);
                            intent.putExtra("projectId", Constants.MONOMER_ID);
                            intent.putExtra("isZlysIntent", 1);
                        } else {
                            intent = new Intent(context, PreviewActivit_Zlys.class);
                            intent.putExtra("check_record_id", side.getId());
                            intent.putExtra("side_id", side.getSideId());
                        }
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        private class ViewHolder {
            CheckBox item_cb_pz;
            TextView itme_side_name;
            TextView itme_side_part;
            TextView itme_side_date;
            TextView itme_side_weather;
            TextView itme_start_time;
            TextView itme_end_time;
        }
    }
}
