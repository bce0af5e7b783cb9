/*
 * Lists the current project's check records that have no report entered yet. The list can be
 * narrowed by a material chosen in a PopMaterial popup and by a keyword from the title-bar search
 * box. The checkrecords field is the adapter's data: each filter change replaces it through
 * notifyMaterials and then tells the adapter to redraw. Back, from the title or the system key,
 * first closes an open search and reloads without a keyword; only a second back finishes the
 * activity. Tapping a row opens ReportInputActivity for that record.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.PopMaterial;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * <p>Description: 录入提醒</p>
 */
public class EntryReminderActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView title_name;
    /**
     * Material list for the popup, loaded from the database on the first open only and reused on
     * later opens.
     */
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

    /**
     * Overlay made visible while the material popup is open and hidden again only in the popup's
     * dismiss callback.
     */
    private View view;
    private View mTitleBarView;
    /**
     * Material filter passed to every record query. It starts as "0", the same value the first
     * load in initView uses, and is replaced by whatever id the popup returns.
     */
    private String materialId = "0";
    private String projectName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_reminder);
        // initView must run after setContentView because it looks up views in the inflated layout.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        this.context = EntryReminderActivity.this;
        title_name = (TextView) findViewById(R.id.title_name);
        ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
        ll_select_material = (LinearLayout) findViewById(R.id.ll_select_material);
        view = findViewById(R.id.view);
        lv_remind_list = (ListView) findViewById(R.id.lv_remind_list);
        tv_material_name = (TextView) findViewById(R.id.tv_material_name);
        et_search = (EditText) findViewById(R.id.et_search);

        udb = UserDBOperation_JZQY.getInstance();
        Intent intent = getIntent();
        projectId = intent.getStringExtra("project_id");
        // The title shows the shared PROJECT_NAME constant rather than an intent extra, and
        // setSearchEditText restores this same value when search closes.
        projectName = Constants.PROJECT_NAME;
        // The first load uses material "0" and no keyword, matching the materialId default, so a
        // search before any popup choice queries the same set.
        checkrecords = udb.getNoEntryCheckRecords(projectId, "0", null);
        title_name.setText(projectName);

        ibtn_add.setOnClickListener(this);
        // Tapping the title acts as back, see back().
        title_name.setOnClickListener(this);
        ll_select_material.setOnClickListener(this);
        mAdapter = new ReminderAdapter();
        // The adapter holds no copy of the data; it reads the checkrecords field on each redraw.
        lv_remind_list.setAdapter(mAdapter);

        //编辑搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a query, using the current materialId. An
                // empty or whitespace-only entry shows a toast and keeps the current list.
                // Returning false lets the editor continue its default handling of the action.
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

        // Below API 19 the title bar height is fixed to 47dp converted with DensityUtils; on newer
        // versions the layout's own height is kept.
        if (Build.VERSION.SDK_INT < 19) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 47f));
            mTitleBarView.setLayoutParams(layoutParams);
        }

    }

    /**
     * true swaps the search button (ibtn_add) for an emptied search box and blanks the title.
     * false restores the button and project name but leaves the typed text in the box.
     */
    private void setSearchEditText(boolean b) {
        if (b) {
            //要显示
            et_search.setVisibility(View.VISIBLE);
            ((View) ibtn_add.getParent()).setVisibility(View.GONE);
            title_name.setText("");
            et_search.setText("");
        } else {
            //要隐藏
            et_search.setVisibility(View.GONE);
            ((View) ibtn_add.getParent()).setVisibility(View.VISIBLE);
            title_name.setText(projectName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_add:
                setSearchEditText(true);
                break;

            case R.id.title_name:
                back();
                break;

            case R.id.ll_select_material:
                // Loaded lazily once. A null check only, so an empty list from the database is
                // kept and not re-queried.
                if (materials == null) {
                    materials = udb.getMaterials(projectId);
                }
                PopMaterial pop = new PopMaterial(materials, this);

                pop.show(v);
                view.setVisibility(View.VISIBLE);

                pop.setOnDismissListener(new PopMaterial.DismissListener() {

                    @Override
                    public void onDismiss(String material_id,
                                          String material_name) {
                        // The id is stored before notifyMaterials runs, so the reload below uses
                        // the new material.
                        materialId = material_id;
                        view.setVisibility(View.GONE);
                        String keyword = et_search.getVisibility() == View.VISIBLE ? et_search.getText().toString().trim() : null;
                        // The new material is combined with whatever is in the visible search box;
                        // an empty box is passed as "" and a hidden box as null.
                        notifyMaterials(keyword);
                        tv_material_name.setText(material_name);
                    }
                });
                break;

            default:
                break;
        }

    }

    private void notifyMaterials(String keyword) {

        // The query runs only when materialId is non-empty; otherwise the list and adapter are
        // left as they were.
        if (!TextUtils.isEmpty(materialId)) {

            checkrecords = udb.getNoEntryCheckRecords(projectId, materialId, keyword);

            // Reassigning the field and then notifying is enough, because getCount, getItem and
            // getView all read checkrecords directly.
            mAdapter.notifyDataSetChanged();

        }

    }

    private void back() {
        // An open search box is closed and the list reloaded for the current material without a
        // keyword; the activity finishes only when no search is showing.
        if (et_search.getVisibility() == View.VISIBLE) {

            setSearchEditText(false);
            notifyMaterials(null);

        } else {

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }



    class ReminderAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list shows as zero rows instead of failing.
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
            ViewHolder holder = null;
            // Standard holder pattern: views are looked up once per inflated row and reused
            // through the tag when the row is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_reminder, parent, false);
                holder.tv_reportentrytime = (TextView) convertView.findViewById(R.id.tv_reportentrytime);
                // The entry-time view is tinted red once at inflation; recycled rows keep that
                // colour.
                holder.tv_reportentrytime.setTextColor(getResources().getColor(R.color.red));
                holder.sampling_name = (TextView) convertView.findViewById(R.id.tv_sampling_name);
                holder.sPoint = (TextView) convertView.findViewById(R.id.tv_spoint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }



            final Checkrecords checkrecord = checkrecords.get(position);
            holder.sampling_name.setText(checkrecord.getSampling_name());
            // The sampling point text (qybw) is set through FontUtil together with the Numbers.TTF
            // asset path.
            FontUtil.yinYongFonts_TextView(context,"fonts/Numbers.TTF",holder.sPoint,checkrecord.getQybw());

            // The listener is replaced on each bind, so a recycled row opens the record it
            // currently shows, captured in the final checkrecord.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //跳转ReportInputActivity,传材料id，项目id，试验批次id
                    Intent intent = new Intent(context, ReportInputActivity.class);
                    // Extras read by ReportInputActivity: record id, the record's project id, and
                    // its T_chapterID sent as material_id.
                    intent.putExtra("checkrecordId", checkrecord.getId());
                    intent.putExtra("project_id", checkrecord.getProjectID());
                    intent.putExtra("material_id", checkrecord.getT_chapterID());
                    startActivity(intent);

                }
            });
            return convertView;

        }

        class ViewHolder {
            TextView tv_reportentrytime;
            TextView sampling_name;
            TextView sPoint;
        }
    }
}
