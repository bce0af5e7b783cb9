/*
 * Shows one acceptance record as an always-expanded checklist of groups and sub-items with
 * pass/fail icons, above a grid of detail fields, and saves the grid's data as JSON in the user
 * database. onCreate runs initView, which reads the intent extras and calls initData to load the
 * checklist from the system database and the grid from stored JSON or a template; setListener then
 * wires the buttons. The int `marked` decides which table (original or recheck) is written and
 * which new `marked` value is stored. The checklist list and grid list are shared fields that the
 * record-type popup can replace. SafeAcceptCacheData's two caches are cleared whenever the screen
 * confirms or returns.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.SafeAcceptCacheData;
import com.ixvivel.cloudaqjc.view.CustomGridLayout;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Item clicks open SafeAcceptanceItemDetailActivity with a [group, child] position, and the
 * observer registered under id 2 applies pass results for such positions back onto the checklist.
 */
public class SafeAcceptanceItemActivity extends BaseActivity {
    private View mConfirm;
    private ExpandableListView mSafeAcceptanceEl;
    private AqjcUserDBOperation mUdb;
    private AqysSystemDBOperation mSysdb;
    /**
     * Parent item id from the "pid" extra; it keys every system-database query and the rows
     * inserted by the save paths.
     */
    private String mPid;
    /**
     * 列表项目
     */
    private List<SafeAcceptanceItemBean> acceptanceItemBeans;
    private SafeAcceptanceAdapter acceptanceAdapter;
    /**
     * Record key from the "_id" extra, used by every user-database read and write on this screen.
     */
    private String recordId;
    /**
     * From the "select_click" extra; 1 makes initData load stored data through getStorageData, and
     * the value is forwarded to the detail screen.
     */
    private int flag;
    private CustomGridLayout mCustomGridview;
    private Context mContext;
    private String part;
    private String filePath;
    /**
     * Record state code. Draft saves in returnOperation move 0 to 7, 2 to 3, 3 or 5 to 3 and keep
     * 7; confirm in sureClick maps a pass state of 1 or 2 onto 1/2 for original data or 4/5 for
     * recheck data.
     */
    private int marked;
    private TextView mTvRecordType;
    /**
     * Created anew on each showRecordTypePop call and dismissed by the adapter's item click.
     */
    PopupWindow pop;
    /**
     * Index 0 is the original-record label and index 1 the recheck label; RecordTypeAdapter
     * branches on these positions and the popup height is scaled by the list size.
     */
    private List<String> mRecordTypes;
    private TextView tv_other_requirements;
    private LinearLayout ll_other_requirements;
    /**
     * 是否是原记录
     */
    private boolean isOriginalRecord = false;
    /**
     * From the "interFlag" extra; when returnOperation is called with isSend, 1 sends notification
     * 20002 and 2 sends 20004, and other values send neither.
     */
    private int interFlag = 0;

    /**
     * Data behind the grid; replaced from stored JSON or the system template, and turned back into
     * JSON through mCustomGridview.getSafeAcceptanceItem before every save.
     */
    private List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems = new ArrayList<BaseSafeAcceptanceItem>();
    /**
     * 是否是新增记录
     */
    private int isNewRecord = 0;
    /**
     * 是否是编辑
     */
    private int isEdit = 0;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up.
        setContentView(R.layout.activity_safe_acceptance);

        initView();

        setListener();
    }

    private void initView() {
        // The position of each label is meaningful: 0 selects original data and 1 selects recheck
        // data in RecordTypeAdapter.
        mRecordTypes = new ArrayList<String>();
        String str1 = "原记录";
        String str2 = "复    查";
        mRecordTypes.add(str1);
        mRecordTypes.add(str2);
        mSysdb = AqysSystemDBOperation.getInstance();
        mUdb = AqjcUserDBOperation.getInstance();
        mContext = this;
        // Int extras fall back to 0 when absent, so a bare intent behaves as marked 0, flag 0 and
        // not editing.
        mPid = getIntent().getStringExtra("pid");
        recordId = getIntent().getStringExtra("_id");
        part = getIntent().getStringExtra("part");
        filePath = getIntent().getStringExtra("file");
        flag = getIntent().getIntExtra("select_click", 0);
        marked = getIntent().getIntExtra("marked", 0);
        String content = getIntent().getStringExtra("content");
        interFlag = getIntent().getIntExtra("interFlag", 0);
        isNewRecord = getIntent().getIntExtra("isNewRecord", 0);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        mSafeAcceptanceEl = (ExpandableListView) findViewById(R.id.elv_safe_acceptance_item);
        mCustomGridview = (CustomGridLayout) findViewById(R.id.customGridview);
        mTvRecordType = (TextView) findViewById(R.id.tv_record_type_aqys);
        ll_other_requirements = (LinearLayout) findViewById(R.id.ll_other_requirements);
        mConfirm = findViewById(R.id.btn_confirm);

        // For an existing record the selector is shown only when a recheck row with JSON exists;
        // item[1] holds that JSON. initData reassigns the grid list in each of its branches
        // afterwards, so the visibility choice is what lasts from here.
        if ((1 == isNewRecord)) {
            mTvRecordType.setVisibility(View.GONE);
        } else {
            String[] item = mUdb.getAqysItemRecheck(recordId);
            if (item != null && item[1] != null) {
                String listToJson = item[1];
                baseSafeAcceptanceItems = JsonParse.toList(listToJson);
                if (listToJson == null) {
                    mTvRecordType.setVisibility(View.GONE);
                } else {
                    mTvRecordType.setVisibility(View.VISIBLE);
                }
            }
        }

        tv_other_requirements = (TextView) findViewById(R.id.tv_other_requirements);

        // mEditTitle is inherited from BaseActivity and shows the "content" extra.
        mEditTitle.setText(content);

        mCustomGridview = (CustomGridLayout) findViewById(R.id.customGridview);

        initData();
    }

    private void initData() {
        // The adapter reads the acceptanceItemBeans field on every call, so assigning a new list
        // later and calling notifyDataSetChanged is enough to show it.
        acceptanceItemBeans = new ArrayList<SafeAcceptanceItemBean>();
        acceptanceAdapter = new SafeAcceptanceAdapter();
        ll_other_requirements.setVisibility(View.GONE);
        // flag 1 restores saved grid data; otherwise the grid starts from the system template for
        // mPid.
        if (flag == 1) {
            getStorageData();
        } else {
            baseSafeAcceptanceItems = mSysdb.getSubSafeAcceptanceItemChildDetail(mPid);
        }

        // The checklist is always reloaded here with the current marked value, replacing any list
        // getStorageData set.
        acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, marked);

        // The last argument is false only for marked 1 or 4, the same values for which confirm
        // shows the "already qualified" toast.
        if (marked == 1 || marked == 4) {
            mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, false);
        } else {
            mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, true);
        }


        mSafeAcceptanceEl.setAdapter(acceptanceAdapter);
        //展开所有
        for (int i = 0; i < acceptanceItemBeans.size(); i++) {
            mSafeAcceptanceEl.expandGroup(i);
        }
        // A marked-2 record that is not being edited is saved straight away as a recheck draft
        // (marked becomes 3), sends 20001 plus the interFlag notification, and closes the screen.
        if (marked == 2 && isEdit != 1) {
            isOriginalRecord = false;
            returnOperation(true);
        }
        // INVISIBLE hides the selector but keeps its space in the layout.
        if (marked == 7) {
            mTvRecordType.setVisibility(View.INVISIBLE);
        }
        // When editing, the selector is shown only if a recheck row with JSON exists for this
        // record.
        if (isEdit == 1) {
            String[] item1 = mUdb.getAqysItemRecheck(recordId);
            if (item1 != null && item1[1] != null) {
                if (item1[1] == null) {
                    mTvRecordType.setVisibility(View.GONE);
                } else {
                    mTvRecordType.setVisibility(View.VISIBLE);
                }
            } else {
                mTvRecordType.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads grid JSON from the recheck table for marked 3, 4 or 5 and from the original table
     * otherwise, and sets the label to match; that label later decides the isRecheck extra. The
     * database must return a non-null array here.
     */
    private void getStorageData() {
        String[] item = null;
        if (marked == 3 || marked == 5 || marked == 4) {
            item = mUdb.getAqysItemRecheck(recordId);
            mTvRecordType.setText("复    查");
        } else {
            item = mUdb.getAqysItem(recordId);
            mTvRecordType.setText("原记录");
        }
        String listToJson = item[1];
        // Without saved JSON the grid falls back to the system template for mPid.
        if (listToJson == null) {
            baseSafeAcceptanceItems = mSysdb.getSubSafeAcceptanceItemChildDetail(mPid);
            acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, marked);
        } else {
            baseSafeAcceptanceItems = JsonParse.toList(listToJson);
        }
    }

    private void setListener() {
        // The Bundle carries "position" as [group, child], where child -1 means the group itself,
        // plus "isPass". For example [3,-1] sets group 3's pass value and [3,1] sets sub-item 1 of
        // group 3.
        AppObserverUtils.registerObserver(2, new ObserverListener() {
            @Override
            public void notifyChange(Bundle intent, Object value) {
                int[] position = intent.getIntArray("position");
                int isPass = intent.getInt("isPass");
                if (acceptanceItemBeans != null && acceptanceItemBeans.size() > 0) {
                    if (position[1] != -1) {
                        try {
                            acceptanceItemBeans.get(position[0]).getSubItem().get(position[1]).setPass(isPass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        acceptanceItemBeans.get(position[0]).setPass(isPass);
                    }
                }
                // Redraws the icons: pass 1 shows the ok image, 2 the no image, anything else
                // hides it.
                acceptanceAdapter.notifyDataSetChanged();
            }
        });

        mSafeAcceptanceEl.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click so the groups stay expanded as initData left
                // them.
                return true;
            }
        });

        mTvRecordType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordTypePop(v);
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isClick = true;
                if (isOriginalRecord) {
                    Toast.makeText(mContext, "原记录不可修改", Toast.LENGTH_SHORT).show();
                    isClick = false;
                } else if ((marked == 1 || marked == 4) && !(isEdit == 1 && marked != 3 && marked != 4 && marked != 5)) {
                    Toast.makeText(mContext, "记录已合格,不可修改", Toast.LENGTH_LONG).show();
                    isClick = false;
                }
                if (isClick) {
                    // The dialog's sure callback runs sureClick and its cancel callback runs
                    // returnOperation(false), as wired in MySimpleDialog.
                    SimpleDialog sd = new SimpleDialog(mContext, "提示", "请确认是否完成现场验收，确认后本记录不可编辑", "保存验收数据", "确认", false);
                    sd.SetOnMySimpleDialogListener(new MySimpleDialog());
                }
                // The caches are cleared on every confirm tap, including when confirm was refused.
                SafeAcceptCacheData.getInstance().getAcceptCacheModels().clear();
                SafeAcceptCacheData.getInstance().getRecheckIds().clear();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow saves a draft rather than simply leaving.
                returnOperation(false);
            }
        });
    }

    /**
     * Final save. It writes the grid JSON and sets marked from the pass state; a state of 0 means
     * nothing was checked, so the screen stays open with a toast even though the database writes
     * have already run.
     */
    private void sureClick() {
        String json = JsonParse.toJson(mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems));
        int state = mUdb.recordIsPass(recordId);
        if (marked == 2) {
            if (isEdit != 1) {
                // Each original line is copied into the recheck table under a new UUID unless its
                // parentId already has an entry in the recheck cache; in that case the pass state
                // is recomputed from recheck data. score must parse as an int or Integer.parseInt
                // throws.
                List<String[]> list = mUdb.getAqysItemRecodes(recordId);

                if (list != null && list.size() > 0) {
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        String[] data = list.get(i);
                        String id = data[0];
                        String parentId = data[1];
                        String content = data[2];
                        String score = data[3];
                        String deductScore = (String) SafeAcceptCacheData.getInstance().getRecheckIds().get(parentId);
                        if (deductScore == null) {
                            mUdb.insertAqysRecodeRecheck(parentId, UUID.randomUUID().toString(), content, Integer.parseInt(score), recordId);
                        } else {
                            state = mUdb.recordIsPassRecheck(recordId);
                        }
                    }
                }
                mUdb.insertAqysItemRecheck(mPid, recordId, json, filePath, part);
                if (state == 1) {
                    mUdb.updateMarked(recordId, 4);
                } else if (state == 2) {
                    mUdb.updateMarked(recordId, 5);
                }
                mUdb.updateAqysRecordState(recordId, 0);
            } else {
                // Editing a marked-2 record rewrites the original JSON and keeps it in the
                // original 1/2 range.
                mUdb.updateAqysItem(recordId, json);
                if (state == 1) {
                    mUdb.updateMarked(recordId, 1);
                } else if (state == 2) {
                    mUdb.updateMarked(recordId, 2);
                }
                mUdb.updateAqysRecordState(recordId, 0);
            }

        } else if (marked == 3 || marked == 5) {
            // Recheck records take their pass state from recheck data rather than from the value
            // read above.
            state = mUdb.recordIsPassRecheck(recordId);
            mUdb.updateAqysItemRecheck(recordId, json);
            if (state == 1) {
                mUdb.updateMarked(recordId, 4);
            } else if (state == 2) {
                mUdb.updateMarked(recordId, 5);
            }
            mUdb.updateAqysRecordState(recordId, 0);
        } else if (marked == 7) {
            mUdb.updateAqysItem(recordId, json);
            if (state == 1) {
                mUdb.updateMarked(recordId, 1);
            } else if (state == 2) {
                mUdb.updateMarked(recordId, 2);
            }
            mUdb.updateAqysRecordState(recordId, 0);
        } else if (marked == 0) {
            mUdb.insertAqysItem(mPid, recordId, json, filePath, part);
            if (state == 1) {
                mUdb.updateMarked(recordId, 1);
            } else if (state == 2) {
                mUdb.updateMarked(recordId, 2);
            }
            mUdb.updateAqysRecordState(recordId, 0);
        } else if (marked == 1 || marked == 4) {
            // Within this branch the inner test passes only for marked 1, so a marked-1 record
            // that is being edited is updated and marked 4 always gets the toast; either way the
            // state check below still runs.
            if (isEdit == 1 && !(marked == 3 || marked == 4 || marked == 5)) {

                mUdb.updateAqysItem(recordId, json);
                if (state == 1) {
                    mUdb.updateMarked(recordId, 1);
                } else if (state == 2) {
                    mUdb.updateMarked(recordId, 2);
                }
                mUdb.updateAqysRecordState(recordId, 0);
            } else {
                Toast.makeText(mContext, "记录已合格,不可修改", Toast.LENGTH_LONG).show();
            }
        }
        // On success, observers of 20001 are notified before the screen closes.
        if (state != 0) {
            AppObserverUtils.notifyDataChange(20001, null, null);
            finish();
        } else {
            Toast.makeText(mContext, "未添加检查", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draft save used by the back arrow, the back key, dialog cancel and the auto-save in
     * initData. Marked 0 inserts the original row and sets 7; 2 inserts the recheck row, copies
     * original lines and sets 3; 3 or 5 updates the recheck row and sets 3; 7 updates the original
     * row. Other marked values write nothing but still notify and finish.
     */
    private void returnOperation(boolean isSend) {
        if (isOriginalRecord) {
            finish();
        } else {
            if (isEdit != 1) {
                String json = JsonParse.toJson(mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems));
                if (marked == 0) {
                    mUdb.insertAqysItem(mPid, recordId, json, filePath, part);
                    mUdb.updateMarked(recordId, 7);
                    mUdb.updateAqysRecordState(recordId, 0);
                } else if (marked == 2) {
                    // The recheck row is inserted before the original lines are copied; entries
                    // already in the recheck cache are skipped, as in sureClick.
                    mUdb.insertAqysItemRecheck(mPid, recordId, json, filePath, part);
                    List<String[]> list = mUdb.getAqysItemRecodes(recordId);

                    if (list != null && list.size() > 0) {
                        int len = list.size();
                        for (int i = 0; i < len; i++) {
                            String[] data = list.get(i);
                            String id = data[0];
                            String parentId = data[1];
                            String content = data[2];
                            String score = data[3];
                            String deductScore = (String) SafeAcceptCacheData.getInstance().getRecheckIds().get(parentId);
                            if (deductScore == null) {
                                mUdb.insertAqysRecodeRecheck(parentId, UUID.randomUUID().toString(), content, Integer.parseInt(score), recordId);
                            }
                        }
                    }
                    mUdb.updateMarked(recordId, 3);
                    mUdb.updateAqysRecordState(recordId, 0);
                } else if (marked == 3 || marked == 5) {
                    mUdb.updateAqysItemRecheck(recordId, json);
                    mUdb.updateMarked(recordId, 3);
                    mUdb.updateAqysRecordState(recordId, 0);
                } else if (marked == 7) {
                    mUdb.updateAqysItem(recordId, json);
                    mUdb.updateMarked(recordId, 7);
                    mUdb.updateAqysRecordState(recordId, 0);
                }
                AppObserverUtils.notifyDataChange(20001, null, null);
                // isSend is true only on the auto-save path from initData.
                if (isSend) {
                    if (interFlag == 1) {
                        AppObserverUtils.notifyDataChange(20002, null, null);
                    } else if (interFlag == 2) {
                        AppObserverUtils.notifyDataChange(20004, null, null);
                    }
                }
                finish();
            } else {
                finish();
            }
        }

        // Runs on every path, including the read-only and editing exits.
        SafeAcceptCacheData.getInstance().getAcceptCacheModels().clear();
        SafeAcceptCacheData.getInstance().getRecheckIds().clear();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing the activity first, and returnOperation still
        // performs its writes afterwards.
        super.onBackPressed();
        returnOperation(false);
    }

    /**
     * 显示记录，复查类型
     */
    private void showRecordTypePop(View v) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.select_pop_layout, null);

        ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
        lv_select.setAdapter(new RecordTypeAdapter());

        //上面设置pop 需要的view以及布局，然后new出来pop
        int width = mTvRecordType.getWidth();
        int height = mTvRecordType.getHeight() * mRecordTypes.size();
        pop = new PopupWindow(view);

        pop.setFocusable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setOutsideTouchable(true);

        pop.showAsDropDown(v);

    }

    /**
     * Lists the two record-type labels and, on click, swaps both the checklist and the grid to
     * original or recheck data.
     */
    class RecordTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecordTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecordTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view;
            // Reuses a recycled row through its ViewHolder, but the click listener is set again
            // each time because the row's position can change.
            if (convertView == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.aqys_layout_spinner_item, parent, false);
                vh.itemText = (TextView) view.findViewById(R.id.aqys_itemText);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            String content = mRecordTypes.get(position);
            vh.itemText.setText(content);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        // Viewing the original of a record already in a recheck state (3, 4 or 5)
                        // makes the screen read-only.
                        if (marked == 3 || marked == 4 || marked == 5) {
                            isOriginalRecord = true;
                        } else {
                            isOriginalRecord = false;
                        }
                        String[] item = mUdb.getAqysItem(recordId);

                        if (item != null && item[1] != null) {
                            String listToJson = item[1];
                            baseSafeAcceptanceItems = JsonParse.toList(listToJson);
                            if (listToJson == null) {
                                Toast.makeText(mContext, "未进行检查,无法查看", Toast.LENGTH_LONG).show();
                            } else {
                                // The checklist for original data is always loaded as marked 1,
                                // whatever the record's real state.
                                acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, 1);

                                acceptanceAdapter.notifyDataSetChanged();

                                // The grid is emptied before being rebuilt, otherwise the new
                                // fields would be added after the old ones.
                                mCustomGridview.removeAllViewsInLayout();
                                if (isOriginalRecord) {
                                    mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, false);
                                } else {
                                    mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, true);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "未进行检查,无法查看", Toast.LENGTH_LONG).show();
                        }
                        // The label is set to the original text even when no data was found, so
                        // later detail intents send isRecheck 0.
                        mTvRecordType.setText("原记录");
                    } else if (position == 1) {
                        isOriginalRecord = false;

                        String[] item = mUdb.getAqysItemRecheck(recordId);

                        if (item != null && item[1] != null) {
                            String listToJson = item[1];
                            baseSafeAcceptanceItems = JsonParse.toList(listToJson);
                            if (listToJson == null) {
                                Toast.makeText(mContext, "没有复查记录,无法查看", Toast.LENGTH_LONG).show();
                            } else {
                                // Recheck data uses the real marked value, and its grid gets false
                                // as the last argument only for marked 4.
                                acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, marked);

                                acceptanceAdapter.notifyDataSetChanged();

                                mCustomGridview.removeAllViewsInLayout();

                                if (marked == 4) {
                                    mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, false);
                                } else {
                                    mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, true);
                                }
                            }
                            // Unlike the original branch, the label changes only when recheck data
                            // exists.
                            mTvRecordType.setText("复    查");
                        } else {
                            Toast.makeText(mContext, "没有复查记录,无法查看", Toast.LENGTH_LONG).show();
                        }
                    }
                    pop.dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView itemText;
        }
    }

    /**
     * Routes the confirm dialog's answers: sure performs the final save, cancel performs the draft
     * save.
     */
    class MySimpleDialog implements SimpleDialog.OnMySimpleDialogListener {
        @Override
        public void onMySure() {
            sureClick();
        }

        @Override
        public void onMyCancle() {
            returnOperation(false);
        }
    }

    /**
     * Builds a dialog that adds a custom sub-item under group position. The new bean gets a random
     * UUID as ID and the group's ID as PID, is shown at once, and is stored as JSON against
     * recordId. Any name is accepted, including an empty one.
     */
    private void showEditDialog(final int position) {
        Dialog editDialog = null;
        LayoutInflater factory = LayoutInflater.from(mContext);
        View view = factory.inflate(R.layout.add_other_requirements_dialog, null);

        final EditText et_requirements_name = (EditText) view.findViewById(R.id.et_requirements_name);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        final Dialog finalEditDialog = builder.create();
        editDialog = finalEditDialog;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalEditDialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SafeAcceptanceItemBean bean = new SafeAcceptanceItemBean();
                bean.setID(UUID.randomUUID().toString());
                bean.setPID(acceptanceItemBeans.get(position).getID());
                bean.setItemName(et_requirements_name.getText().toString());
                acceptanceItemBeans.get(position).getSubItem().add(bean);

                acceptanceAdapter.notifyDataSetChanged();
                mUdb.insertAqysOtherRequirements(recordId, JsonParse.toJson(bean));
                finalEditDialog.dismiss();
            }
        });
        // Outside touches do not close the dialog, so only its two buttons dismiss it.
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.show();
    }

    private void addOtherRequirements(int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration under id 2 in setListener, so the listener no longer updates
        // this activity's lists after it is destroyed.
        AppObserverUtils.unRegisterObserver(2);
    }

    /**
     * Groups are the items of acceptanceItemBeans and children are each group's sub-items. Ids are
     * plain positions and hasStableIds is false, so ids change when the lists change.
     */
    class SafeAcceptanceAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return acceptanceItemBeans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return acceptanceItemBeans.get(groupPosition).getSubItem().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return acceptanceItemBeans.get(groupPosition);
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition);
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
            return false;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView, so each row gets fresh
            // listeners.
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_safe_acceptance_item, null);
            TextView tv_safe_acceptance = (TextView) view.findViewById(R.id.tv_safe_acceptance);
            ImageView iv_result = (ImageView) view.findViewById(R.id.iv_result);
            tv_safe_acceptance.setText(acceptanceItemBeans.get(groupPosition).getItemName());
            if (acceptanceItemBeans.get(groupPosition).getPass() == 1) {
                iv_result.setVisibility(View.VISIBLE);
                iv_result.setImageResource(R.drawable.btn_check_ok_on);
            } else if (acceptanceItemBeans.get(groupPosition).getPass() == 2) {
                iv_result.setVisibility(View.VISIBLE);
                iv_result.setImageResource(R.drawable.btn_check_no_on);
            } else {
                iv_result.setVisibility(View.GONE);
            }
            // Only groups with isDetails 1 open the detail screen; clicks on other groups fall
            // through to the group listener, which consumes them.
            if (acceptanceItemBeans.get(groupPosition).getIsDetails() == 1) {
                tv_safe_acceptance.setBackgroundColor(android.R.color.transparent);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SafeAcceptanceItemBean bean = acceptanceItemBeans.get(groupPosition);
                        mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems);
                        Intent intent = new Intent(getApplicationContext(), SafeAcceptanceItemDetailActivity.class);
                        intent.putExtra("pid", bean.getID());
                        intent.putExtra("gid", bean.getPID());
                        intent.putExtra("content", bean.getItemName());
                        // Editing forwards the real marked value; otherwise, viewing the original
                        // forces 1. For example, a marked-5 record viewed as original with isEdit
                        // 0 sends marked 1.
                        if (isEdit == 1) {
                            intent.putExtra("marked", marked);
                        } else if (isOriginalRecord == true) {
                            intent.putExtra("marked", 1);
                        } else {
                            intent.putExtra("marked", marked);
                        }
                        int isRecheck = 0;
                        // Any label other than the original-record text counts as recheck; trim
                        // removes only the outer spaces, so the inner spaces in the recheck label
                        // stay.
                        if (TextUtils.equals("原记录", mTvRecordType.getText().toString().trim())) {
                            isRecheck = 0;
                        } else {
                            isRecheck = 1;
                        }
                        // Child -1 tells the observer in setListener to update the group itself.
                        intent.putExtra("position", new int[]{groupPosition, -1});
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("flag", flag);
                        intent.putExtra("isEdit", isEdit);
                        intent.putExtra("isRecheck", isRecheck);
                        startActivity(intent);
                    }

                });
            }
            if (acceptanceItemBeans.get(groupPosition).getItemName().equals("其他要求")) {
                ll_other_requirements.setVisibility(View.GONE);
            } else {
                ll_other_requirements.setVisibility(View.GONE);
            }

            // tv_other_requirements is one view for the whole activity, so each group view drawn
            // replaces its listener, and the most recently drawn group's position is used.
            tv_other_requirements.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!isOriginalRecord || marked != 1 || marked != 4) {
                        showEditDialog(groupPosition);
                    }
                }
            });
            return view;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Child rows reuse the group layout with a transparent text background and the same
            // pass-icon rules.
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_safe_acceptance_item, null);

            TextView tv_safe_acceptance = (TextView) view.findViewById(R.id.tv_safe_acceptance);

            tv_safe_acceptance.setText(acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition).getItemName());

            tv_safe_acceptance.setBackgroundColor(android.R.color.transparent);

            ImageView iv_result = (ImageView) view.findViewById(R.id.iv_result);
            if (acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition).getPass() == 1) {
                iv_result.setVisibility(View.VISIBLE);
                iv_result.setImageResource(R.drawable.btn_check_ok_on);
            } else if (acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition).getPass() == 2) {
                iv_result.setVisibility(View.VISIBLE);
                iv_result.setImageResource(R.drawable.btn_check_no_on);
            } else {
                iv_result.setVisibility(View.GONE);
            }

            // Unlike groups, every child row opens the detail screen, with the same marked and
            // isRecheck rules as group clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SafeAcceptanceItemBean bean = acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition);
                    Intent intent = new Intent(getApplicationContext(), SafeAcceptanceItemDetailActivity.class);
                    intent.putExtra("pid", bean.getID());
                    intent.putExtra("gid", bean.getPID());
                    intent.putExtra("content", bean.getItemName());
                    if (isEdit == 1) {
                        intent.putExtra("marked", marked);
                    } else if (isOriginalRecord == true) {
                        intent.putExtra("marked", 1);
                    } else {
                        intent.putExtra("marked", marked);
                    }

                    int isRecheck = 0;
                    if (TextUtils.equals("原记录", mTvRecordType.getText().toString().trim())) {
                        isRecheck = 0;
                    } else {
                        isRecheck = 1;
                    }
                    // The child index comes back through the observer and updates that sub-item.
                    intent.putExtra("position", new int[]{groupPosition, childPosition});
                    intent.putExtra("recordId", recordId);
                    intent.putExtra("flag", flag);
                    intent.putExtra("isEdit", isEdit);
                    intent.putExtra("isRecheck", isRecheck);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Clicks are handled by the row views' own listeners, not by list selection.
            return false;
        }
    }

}
