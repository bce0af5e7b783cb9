/*
 * Shows all check records of the current project. A status popup under btn_select, a material
 * popup from PopMaterial and a keyword search in the title bar can each filter the list. The
 * checkrecords field is the adapter's data: the initial load, the material popup, the search and
 * the status filter each replace it. The status filter runs its query on a background Threads
 * instance and posts the result back through the main-thread handler. An observer registered in
 * onCreate under HZ_DETAIL reloads the whole project and is removed in onDestroy. Each row shows
 * entry time and report progress; tapping it opens ReportInputActivity with a flag derived from
 * those two values.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.PopMaterial;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

public class HzRecordsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView title_name;
    private List<MaterialStandard> materials;
    private LinearLayout ll_select_material;
    private ListView lv_remind_list;
    private List<Checkrecords> checkrecords;
    private TextView tv_material_name;
    private UserDBOperation_JZQY udb;
    private String projectId;
    private ReminderAdapter mAdapter;
    private ImageButton ibtn_add;
    private EditText et_search;
    private Button btn_select;
    private View view;
    private View mTitleBarView;
    /**
     * Empty until the intent or the material popup supplies an id; initView and notifyMaterials
     * substitute "0" for an empty value.
     */
    private String material_id = "";
    private String proName = "";

    /**
     * Filter code as getAllCheckRecords reads it: 0 all, 5 passed, 6 failed, 2 not entered, set by
     * the popup options.
     */
    private int type = 0;

    private TextView tv_select_all;
    private TextView tv_select_hege;
    private TextView tv_select_buhege;
    private TextView tv_select_weiluru;
    /**
     * Status-filter popup, created on the first showPopView call and reused afterwards.
     */
    private PopupWindow pop;
    /**
     * Popup size, set to a quarter of the screen in each direction by showPopView.
     */
    private int width;
    private int height;
    /**
     * Created during activity construction on the main thread, so runnables posted from Threads
     * execute on the UI thread.
     */
    private Handler handler = new Handler();
    private Button btn_start_jz;//开始见证
    /**
     * Recomputed by the row click handler just before each launch of ReportInputActivity.
     */
    private boolean initFlag;
    /**
     * Kept so onDestroy can unregister the exact instance that was registered.
     */
    private ObserverListener mRecordsObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_reminder);

        // When notified under HZ_DETAIL, all records of the project are reloaded, ignoring material_id,
        // type and any keyword.
        AppObserverUtils.registerObserver(WZYSApplication.HZ_DETAIL, mRecordsObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {

                // 通知更新界面数据源

                checkrecords = udb.getCheckRecordsByproId(projectId);

                // Setting the adapter again makes the list re-read checkrecords and rebuild its
                // rows.
                lv_remind_list.setAdapter(mAdapter);

            }
        });

        // The observer uses udb, mAdapter and lv_remind_list, which are assigned only inside
        // initView.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops HZ_DETAIL notifications from reaching this
        // destroyed activity.
        AppObserverUtils.unregisterObserver(WZYSApplication.HZ_DETAIL, mRecordsObserver);
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        this.context = HzRecordsActivity.this;
        title_name = (TextView) findViewById(R.id.title_name);
        ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
        ll_select_material = (LinearLayout) findViewById(R.id.ll_select_material);
        view = findViewById(R.id.view);
        btn_select = (Button) findViewById(R.id.btn_select);
        // The shared activity_entry_reminder layout is also used by EntryReminderActivity, which
        // never touches btn_select; this screen makes it visible.
        btn_select.setVisibility(View.VISIBLE);
        lv_remind_list = (ListView) findViewById(R.id.lv_remind_list);
        tv_material_name = (TextView) findViewById(R.id.tv_material_name);
        et_search = (EditText) findViewById(R.id.et_search);

        btn_start_jz = (Button) findViewById(R.id.btn_start_jz);


        udb = UserDBOperation_JZQY.getInstance();
        Intent intent = getIntent();
        projectId = intent.getStringExtra("project_id");

        // material_id is optional; without the extra the field keeps its empty default.
        if (intent.hasExtra("material_id")) {
            material_id = intent.getStringExtra("material_id");
        }

        proName = Constants.PROJECT_NAME;

        // An empty material_id is sent as "0". type is still 0 here, so the first load applies no
        // status filter.
        if (TextUtils.isEmpty(material_id)) {

            checkrecords = udb.getAllCheckRecords(projectId, "0", type);

        } else {

            checkrecords = udb.getAllCheckRecords(projectId, material_id, type);

        }

        title_name.setText(proName);
        // Here ibtn_add shows the query icon; clicking it opens the search box.
        ibtn_add.setImageResource(R.drawable.ic_query);
        ibtn_add.setVisibility(View.VISIBLE);

        ibtn_add.setOnClickListener(this);
        title_name.setOnClickListener(this);
        ll_select_material.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_start_jz.setOnClickListener(this);

        mAdapter = new ReminderAdapter();
        lv_remind_list.setAdapter(mAdapter);


        //编辑搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a query; an empty keyword shows a toast and
                // leaves the list unchanged. Returning false keeps the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_search.getText().toString().trim();

                    if (!TextUtils.isEmpty(keyword)) {

                        notifyMaterials(keyword);

                    } else {

                        Toast.makeText(context, "请输入关键字搜索！", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        mTitleBarView = findViewById(R.id.ry_base_widget_title_bar);

        // Below API 19 the title bar height is fixed to 47dp; newer versions keep the layout's
        // height.
        if (Build.VERSION.SDK_INT < 19) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 47f));
            mTitleBarView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_add:
                setSearchEditText(true);
                break;

            case R.id.btn_select:

                // Each click toggles the status popup: it is shown when hidden and dismissed when
                // showing.
                showPopView(v);
                break;

            case R.id.ll_select_material:
                // The material list is reloaded when it is null or empty, so a project that had no
                // materials is queried again on the next open.
                if (materials == null || materials.size() == 0) {
                    materials = udb.getAllMaterials(projectId);
                }
                PopMaterial pop = new PopMaterial(materials, this);

                pop.show(v);
                view.setVisibility(View.VISIBLE);

                pop.setOnDismissListener(new PopMaterial.DismissListener() {

                    @Override
                    public void onDismiss(final String material_id,
                                          String material_name) {

                        System.out.println("material_id = " + material_id);

                        // The field is updated even when the returned id is empty, though the list
                        // and label change only for a non-empty id.
                        HzRecordsActivity.this.material_id = material_id;
                        view.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(material_id)) {

                            // The material query keeps the current status filter type; a keyword
                            // in the search box is not applied here.
                            checkrecords = udb.getAllCheckRecords(projectId, material_id, type);

                            mAdapter.notifyDataSetChanged();

                            tv_material_name.setText(material_name);

                        }

                    }
                });
                break;

            case R.id.tv_select_all:
                // Each status option stores its code in type before starting its query thread.
                // This lets the thread's result check detect a newer choice. The button label
                // changes at once, before the query returns.
                type = 0;
                Threads allThread = new Threads(0);
                allThread.start();
                btn_select.setText("全部");
                break;

            case R.id.tv_select_hege:
                type = 5;
                Threads hegeThread = new Threads(5);
                hegeThread.start();
                btn_select.setText("合格");
                break;

            case R.id.tv_select_buhege:
                type = 6;
                Threads buhegeThread = new Threads(6);
                buhegeThread.start();
                btn_select.setText("不合格");
                break;

            case R.id.tv_select_weiluru:
                type = 2;
                Threads weiluruThread = new Threads(2);
                weiluruThread.start();
                btn_select.setText("未录入");
                break;

            case R.id.title_name:
                back();
                break;

            case R.id.btn_start_jz:
                // Starts the witness flow in ChooseSimpleActivity for this project.
                Intent intent = new Intent(context, ChooseSimpleActivity.class);
                intent.putExtra("project_id", projectId);
                startActivity(intent);
                break;

            default:
                break;
        }

    }


    private void notifyMaterials(String keyword) {

        // Keyword search goes through getNoEntryCheckRecords2 with the material, or "0" when none
        // is set. type is not passed, so the status filter is not part of this query.
        if (!TextUtils.isEmpty(material_id)) {

            checkrecords = udb.getNoEntryCheckRecords2(projectId, material_id, keyword);

            mAdapter.notifyDataSetChanged();

        } else {

            checkrecords = udb.getNoEntryCheckRecords2(projectId, "0", keyword);

            mAdapter.notifyDataSetChanged();

        }

    }

    private void back() {
        // An open search box is closed and the list reloaded without a keyword; only when no
        // search is showing does back finish the activity.
        if (et_search.getVisibility() == View.VISIBLE) {

            setSearchEditText(false);
            notifyMaterials(null);

        } else {

            finish();
        }
    }


    private void setSearchEditText(boolean b) {
        // Search mode hides both ibtn_add and btn_select and empties the box. Closing restores
        // both buttons and the project name but leaves the typed text in the hidden box.
        if (b) {
            //要显示
            et_search.setVisibility(View.VISIBLE);
            ibtn_add.setVisibility(View.GONE);
            btn_select.setVisibility(View.GONE);
            title_name.setText("");
            et_search.setText("");
        } else {
            //要隐藏
            et_search.setVisibility(View.GONE);
            ibtn_add.setVisibility(View.VISIBLE);
            btn_select.setVisibility(View.VISIBLE);
            title_name.setText(proName);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    class ReminderAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return checkrecords == null ? 0 : checkrecords.size();
        }

        @Override
        public Object getItem(int position) {
            return checkrecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Views are looked up once per inflated row and reused through the tag on recycling.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_reminder, parent, false);
                holder.reportentrytime = (TextView) convertView.findViewById(R.id.tv_reportentrytime);
                holder.reportentrytime2 = (TextView) convertView.findViewById(R.id.tv_reportentrytime2);
                holder.sampling_name = (TextView) convertView.findViewById(R.id.tv_sampling_name);
                holder.sPoint = (TextView) convertView.findViewById(R.id.tv_spoint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Checkrecords checkrecord = checkrecords.get(position);
            holder.sampling_name.setText(checkrecord.getSampling_name());
            FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", holder.sPoint, checkrecord.getQybw().toString().trim());
            // time and reportprogress are captured as finals because both the display branches and
            // the click listener below use them.
            final String time = checkrecord.getReportentrytime().toString().trim();
            final int reportprogress = checkrecord.getReportprogress();

            // State comes from the time length and reportprogress. A date-only time (yyyy-MM-dd,
            // 10 chars) with progress 1 or 2 adds a red underlined second line; with 3 it shows
            // the date alone. A 16-char "yyyy-MM-dd HH:mm" with 3 shows "yyyy-MM-dd" and "HH:mm"
            // on two lines, skipping the separator at index 10. Any other combination shows the
            // time alone in black.
            if (!TextUtils.isEmpty(time)) {
                if (time.length() == 10 && reportprogress == 1) {
                    holder.reportentrytime.setText(time);
                    holder.reportentrytime2.setVisibility(View.VISIBLE);
                    holder.reportentrytime2.setText("二次待见证");
                    holder.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    // Every black-text branch resets the paint flags to 0 because a recycled row
                    // may still carry the underline set by the red "待试验" branch.
                    holder.reportentrytime.getPaint().setFlags(0);
                    holder.reportentrytime2.setTextColor(getResources().getColor(R.color.red));
                    holder.reportentrytime2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (time.length() == 10 && reportprogress == 2) {
                    holder.reportentrytime.setText(time);
                    holder.reportentrytime2.setVisibility(View.VISIBLE);
                    holder.reportentrytime2.setText("二次待试验");
                    holder.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    holder.reportentrytime.getPaint().setFlags(0);
                    holder.reportentrytime2.setTextColor(getResources().getColor(R.color.red));
                    holder.reportentrytime2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (time.length() > 10 && reportprogress == 3) {
                    // Example: a 16-character "yyyy-MM-dd HH:mm" gives subSequence(0, 10) as the
                    // date and substring(11) as "HH:mm", joined by a newline.
                    holder.reportentrytime.setText(time.subSequence(0, 10)+"\n"+time.substring(11));
                    holder.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    holder.reportentrytime.getPaint().setFlags(0);
                    holder.reportentrytime2.setVisibility(View.GONE);
                } else {
                    holder.reportentrytime.setText(time);
                    holder.reportentrytime.setTextColor(getResources().getColor(R.color.black));
                    holder.reportentrytime.getPaint().setFlags(0);
                    holder.reportentrytime2.setVisibility(View.GONE);
                }
            } else {
                //展示为待试验，字体颜色为红色带下划线
                holder.reportentrytime.setText("待试验");
                // The second line is hidden so a recycled row does not keep another record's
                // status text.
                holder.reportentrytime2.setVisibility(View.GONE);
                holder.reportentrytime.setTextColor(getResources().getColor(R.color.red));
                holder.reportentrytime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }

            // The listener is replaced on each bind, so a recycled row opens the record it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //reportentrytime长度为10（yyyy-MM-dd）且reportprogress=1（二次见证）或reportprogress=2（二次试验）时，initFlag为true

                    if (!TextUtils.isEmpty(time)) {

                        // Example: a 10-character time with progress 2 sends true. A 16-character
                        // time with progress 3, or a 10-character time with progress 3, sends
                        // false.
                        initFlag = time.length() == 10 && (reportprogress == 1 || reportprogress == 2);

                        //跳转ReportInputActivity,传材料id，项目id，试验批次id
                        Intent intent = new Intent(context, ReportInputActivity.class);
                        intent.putExtra("checkrecordId", checkrecord.getId());
                        intent.putExtra("project_id", checkrecord.getProjectID());
                        intent.putExtra("material_id", checkrecord.getT_chapterID());
                        // The same three ids as in EntryReminderActivity are sent, plus this flag.
                        // An empty time always sends false.
                        intent.putExtra("flag", initFlag);
                        startActivity(intent);

                    } else {
                        //跳转ReportInputActivity,传材料id，项目id，试验批次id
                        initFlag = false;

                        Intent intent = new Intent(context, ReportInputActivity.class);
                        intent.putExtra("checkrecordId", checkrecord.getId());
                        intent.putExtra("project_id", checkrecord.getProjectID());
                        intent.putExtra("material_id", checkrecord.getT_chapterID());
                        intent.putExtra("flag", initFlag);
                        startActivity(intent);
                    }

                }
            });
            return convertView;

        }

        class ViewHolder {
            TextView reportentrytime;
            TextView reportentrytime2;
            TextView sampling_name;
            TextView sPoint;
        }
    }


    private void showPopView(View v) {

        int[] location = new int[2];
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Example: a 1080×1920 display gives a 270×480 popup.
        height = dm.heightPixels / 4;
        width = dm.widthPixels / 4;


        // The option view is inflated on every call, and its four options are wired to this
        // activity's onClick.
        View customView = LayoutInflater.from(this).inflate(
                R.layout.layout_pop_hz_select, null);
        tv_select_all = (TextView) customView.findViewById(R.id.tv_select_all);
        tv_select_hege = (TextView) customView.findViewById(R.id.tv_select_hege);
        tv_select_buhege = (TextView) customView.findViewById(R.id.tv_select_buhege);
        tv_select_weiluru = (TextView) customView.findViewById(R.id.tv_select_weiluru);


        tv_select_all.setOnClickListener(this);
        tv_select_hege.setOnClickListener(this);
        tv_select_buhege.setOnClickListener(this);
        tv_select_weiluru.setOnClickListener(this);

        // The PopupWindow is built only on the first call and then reused, keeping the content and
        // size from that call.
        if (pop == null) {
            pop = new PopupWindow(customView, width, height);
        }

        // The popup is non-focusable; onTouchEvent below dismisses it when a touch reaches the
        // activity.
        pop.setFocusable(false);
        v.getLocationOnScreen(location);
        if (!pop.isShowing()) {
            // Shown 20 pixels below btn_select with no horizontal offset.
            pop.showAsDropDown(findViewById(R.id.btn_select), 0, 20);
        } else {
            pop.dismiss();
        }


    }

    /**
     * Runs one status-filtered query off the main thread and hands the result to the UI thread
     * through handler.
     */
    class Threads extends Thread {

        /**
         * Status code for this query only, separate from the activity's type field.
         */
        private int type;

        public Threads(int type) {

            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            // Uses material_id as it is when the thread runs; an empty value is passed as is.
            final List<Checkrecords> result = udb.getAllCheckRecords(projectId, material_id, type);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stale results are dropped. Picking 5 then 6 quickly sets the field to 6, so
                    // if the 5 query finishes last its result is discarded and the 6 result is
                    // kept. The popup is dismissed in either case.
                    if (type == HzRecordsActivity.this.type) {
                        checkrecords = result;
                        lv_remind_list.setAdapter(mAdapter);
                    }
                    pop.dismiss();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the activity receives close an open status popup; the event is still passed on
        // to the base handler.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        return super.onTouchEvent(event);
    }
}
