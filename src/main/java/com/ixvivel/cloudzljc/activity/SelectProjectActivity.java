/*
 * Lets the user browse a company's subsidiary tree and mark projects as checked, saving each mark
 * through UserDBHelperZLJC. onCreate binds views and the project adapter, then loads the companies
 * for Constants.USER_ID. With no companies, a flat list is filled at once. Otherwise the first
 * company's sons fill an expandable list, and a sliding MyScrollView holds the project list. Tree
 * clicks, the filter button and the search dialog all go through notifyProjects, which replaces
 * the shared mProjects list that UnderUnitAdapter reads. The full-screen search dialog is built on
 * first use and can mark a found project checked.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Company;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.util.TipUtil;
import com.ixvivel.cloudzljc.view.MyScrollView;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

public class SelectProjectActivity extends Activity{

    private ImageView title_back;

    private ExpandableListView elv_son_company;

    private SonCompanyAdapter mCompanyAdapter;

    private ListView lv_under_unit;
    private Button btn_checked;
    private ImageButton ibtn_ok;
    private ImageButton ibtn_search;

    private UserDBHelperZLJC udb;

    private Context mContext;

    private Dialog dialog;

    private ListView lv_company;
    private UnderUnitAdapter mUnderUnitAdapter;

    /**
     * Companies for the current user; the tree uses only the first one, and click listeners index
     * back into it rather than asking the adapter.
     */
    private List<Bean_Company> mCompany;
    private FrameLayout frameLayout;

    /**
     * Project rows shown by UnderUnitAdapter; null until the first notifyProjects call, and the
     * adapter shows zero rows while it is null.
     */
    private List<Bean_Project> mProjects;
    /**
     * Filter flag passed with every project query and flipped by btn_checked; the adapter's
     * getView declares a local with the same name that hides this field.
     */
    private boolean isChecked = false;

    private TextView tv_company_name;
    private MyScrollView myView;
    private int mScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);

        // initView must come first, because setListener attaches listeners to the views it looks
        // up and would throw on null fields otherwise.
        initView();
        setListener();

    }

    private void initView() {
        mContext = SelectProjectActivity.this;
        udb = UserDBHelperZLJC.getInstance();
        title_back = (ImageView) findViewById(R.id.title_back);
        elv_son_company = (ExpandableListView) findViewById(R.id.elv_son_company);

        lv_under_unit = (ListView) findViewById(R.id.lv_under_unit);
        ibtn_ok = (ImageButton) findViewById(R.id.ibtn_ok);
        ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);
        btn_checked = (Button) findViewById(R.id.btn_checked);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        lv_company = (ListView) findViewById(R.id.lv_company);

        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        // The adapter exists before initDatas runs, so the notifyProjects call in the
        // empty-company branch can refresh it at once.
        mUnderUnitAdapter = new UnderUnitAdapter();
        lv_under_unit.setAdapter(mUnderUnitAdapter);

        initDatas();
    }

    /**
     * 数据生成
     */
    private void initDatas() {

        // size() is called on the result directly, so the helper must return a list, possibly
        // empty, never null.
        mCompany = udb.getCompanys(Constants.USER_ID);
        // With no companies, the tree and sliding panel are hidden and lv_company shows the same
        // adapter instance as lv_under_unit. Projects load at once with a null unit id. In the
        // other branch nothing loads until a company is touched.
        if (mCompany.size() == 0) {
            frameLayout.setVisibility(View.GONE);
            lv_company.setVisibility(View.VISIBLE);
            lv_company.setAdapter(mUnderUnitAdapter);

            notifyProjects(null);

            tv_company_name.setVisibility(View.GONE);
        } else {
            // myView is assigned only here, so later calls to myView.open() rely on this branch
            // having run; in the empty branch the tree has no adapter and cannot fire them.
            initScoreView();
            mCompanyAdapter = new SonCompanyAdapter(mCompany.get(0).getSon());
            elv_son_company.setAdapter(mCompanyAdapter);

            tv_company_name.setText(mCompany.get(0).getName());
        }
    }

    private void initScoreView() {
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        mScreenWidth = dm.widthPixels;

        myView = (MyScrollView) findViewById(R.id.myView);
        myView.setScreenWidth(mScreenWidth);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_under_unit.getLayoutParams();
        // The project list is pushed right by a third of the screen, so the company tree stays
        // visible beside it; a 1080-pixel-wide display gives a 360-pixel margin.
        params.leftMargin = mScreenWidth/3;
        lv_under_unit.setLayoutParams(params);
        myView.setView(lv_under_unit);
    }

    /**
     * Builds the search dialog once; its views and listeners keep references to this layout, so
     * the text and results stay across later openings.
     */
    private void createSearchDialog() {
        dialog = new Dialog(this, R.style.processDialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_search,null);

        Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
        ImageButton ibtn_search = (ImageButton) layout.findViewById(R.id.ibtn_search);
        final ListView lv_result = (ListView) layout.findViewById(R.id.lv_result);

        final EditText et_search = (EditText) layout.findViewById(R.id.et_search);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ibtn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchStr = et_search.getText().toString().trim();
                // Empty or whitespace-only input stops here with a toast, before the keyboard is
                // closed or the database is queried.
                if (TextUtils.isEmpty(searchStr)) {
                    Toast.makeText(SelectProjectActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtil.closeKeybord(et_search,mContext);
                List<Bean_Project> searchs = udb.searchProjects(searchStr);

                // The adapter is still replaced when nothing is found, so results from an earlier
                // search are cleared; SearchProjectAdapter reports zero rows for a null list.
                if (searchs == null || searchs.size() <= 0) {
                    TipUtil.showShortToast(mContext, "无结果");
                }
                SearchProjectAdapter adapter = new SearchProjectAdapter(searchs);
                lv_result.setAdapter(adapter);
            }
        });

        dialog.setContentView(layout);

        WindowManager mWindowManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is anchored top-left and sized to the full display in pixels, for example
        // 1080 by 1920, so the dialog covers the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);

        int dialogHeight = dm.heightPixels;

        lp.height=dialogHeight;
        lp.width=dm.widthPixels;
        dialogWindow.setAttributes(lp);

    }

    /**
     * Creates the dialog on first use and reuses it afterwards; the isShowing check stops a second
     * show() call while it is already on screen.
     */
    private void showSearchDialog() {
        if(dialog == null){
            createSearchDialog();
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        // The child's id is read through mCompany.get(0), the same list the tree adapter was built
        // from, so group and child positions line up. Returning false leaves the click to the
        // list's default handling.
        elv_son_company.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Projects are reloaded for the touched child company.
                notifyProjects(mCompany.get(0).getSon().get(groupPosition).getSon().get(childPosition).getId());
                myView.open();
                return false;
            }
        });

        // A group with no children acts like a leaf: it loads that company's projects, opens the
        // panel and returns true so the list does not try to expand it. Groups with children
        // return false and expand or collapse as usual.
        elv_son_company.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mCompanyAdapter.getChildrenCount(groupPosition) == 0) {
                    notifyProjects(mCompany.get(0).getSon().get(groupPosition).getId());
                    myView.open();
                    return true;
                }
                return false;
            }
        });
        ibtn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the filter and reloads with a null unit id, so the filtered
                // list is no longer limited to the company last touched in the tree.
                isChecked = !isChecked;

                if (isChecked) {
                    btn_checked.setText("全部");
                } else {
                    btn_checked.setText("已检查");
                }
                notifyProjects(null);
            }
        });
    }

    /**
     * Replaces mProjects with a fresh query rather than changing the old list. The adapter reads
     * the field on every call, so notifyDataSetChanged is enough to show the new rows.
     */
    private void notifyProjects(String unitid) {
        mProjects = udb.getProjectsByCompanyId(isChecked, unitid);

        if (mUnderUnitAdapter != null) {
            mUnderUnitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups are the given companies and children are each company's getSon list. getGroup and
     * getChild return null and ids are 0, so callers index the company lists directly.
     */
    class SonCompanyAdapter extends BaseExpandableListAdapter{

        private List<Bean_Company> companys;

        public SonCompanyAdapter(List<Bean_Company> companys) {
            this.companys = companys;
        }

        @Override
        public int getGroupCount() {
            return companys.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group company must have a non-null son list, since size() is called on it
            // directly.
            return companys.get(groupPosition).getSon().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group,parent,false);
                tv = (TextView) convertView.findViewById(R.id.tv_group_name);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            //取分组名称
            if(groupPosition == 0){
                tv.setText(companys.get(groupPosition).getName());
            }else {
                tv.setText(companys.get(groupPosition).getName());

            }

            // The arrow at the right end of the group label follows the expanded state; it is set
            // on every bind because convertView may come from a row in the other state.
            Drawable drawable = null;
            if(isExpanded){// 展开
                drawable = getResources().getDrawable(R.drawable.bottom_arrow_expend);
            }else { // 收缩
                drawable = getResources().getDrawable(R.drawable.bottom_arrow_default);
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

            return convertView;
        }

        /**
         * No holder is used here, so the name view is looked up again on each bind.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The child row reuses the project item layout and shows the child company's name.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_project,parent,false);
            }
            ((TextView) convertView.findViewById(R.id.tv_unit_name)).setText(companys.get(groupPosition).getSon().get(childPosition).getName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Reads the outer mProjects field, not a copy, so one instance serves both lv_under_unit and
     * lv_company.
     */
    class UnderUnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProjects == null?0:mProjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mProjects.get(position);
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_project,parent,false);

                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checkbox is made visible on every bind so recycled rows always show it.
            holder.checkbox.setVisibility(View.VISIBLE);

            /**
             * 是否被选中，0：没有， 1：选中
             */
            final int isChecked = mProjects.get(position).getIsCurrentChecked();

            final int progressState = mProjects.get(position).getProjectState();

            if (isChecked == 1) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // A row is grey when its state is 2 or it is checked; a state-2 project that is not
            // checked is still grey.
            if (progressState == 2 || isChecked == 1) {
                convertView.setBackgroundColor(Color.LTGRAY);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            holder.tv_unit_name.setText(mProjects.get(position).getProjectName());

            // The listener is set again on each bind because it captures this position and the
            // checked value read above; notifyDataSetChanged rebinds the row, so the captured
            // value never goes stale.
            final ViewHolder clickHolder = holder;

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHolder.checkbox.setChecked(isChecked == 0);//状态切换

                    // (isChecked+1)%2 flips 0 to 1 and 1 to 0; the memory copy and the database
                    // are both updated, so a later reload agrees with what is shown.
                    mProjects.get(position).setIsCurrentChecked((isChecked+1)%2);//刷新当前数据列表选中状态

                    udb.updateProjectChecked(mProjects.get(position).getProjectID(), (isChecked+1)%2);//更新数据库项目单位选中状态
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_unit_name;
            CheckBox checkbox;
        }
    }

    /**
     * Lists search results in the dialog using the project row layout; only the name is bound
     * here, so the checkbox keeps its layout default.
     */
    class SearchProjectAdapter extends BaseAdapter {
        private List<Bean_Project> projects;

        public SearchProjectAdapter(List<Bean_Project> projects) {
            this.projects = projects;
        }

        @Override
        public int getCount() {
            return projects == null?0:projects.size();
        }

        @Override
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_project,parent,false);

                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_unit_name.setText(projects.get(position).getProjectName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only ever sets a project to checked; a project already checked is left
                    // alone. The main list is reloaded with a null unit id, and the dialog is
                    // closed in both cases.
                    if (projects.get(position).getIsCurrentChecked() == 0) {
                        udb.updateProjectChecked(projects.get(position).getProjectID(), 1);//更新数据库项目单位选中状态

                        notifyProjects(null);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });

            return convertView;
        }
        class ViewHolder {
            TextView tv_unit_name;
            CheckBox checkbox;
        }

    }
}
