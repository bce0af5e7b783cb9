/*
 * Lets the user pick which projects of a company or its sub-units are marked as checked, and shows
 * them in a list. onCreate binds the views, then initDatas branches on Constants.USER_TYPE: type 3
 * loads one company's projects straight into lv_company, while type 4 fills an expandable list of
 * sub-units. In type 4, a click on a sub-unit loads that unit's projects and slides the project
 * list open. Each load goes through notifyProjects, which rereads mProjects from
 * AqjcUserDBOperation using the companyId and isChecked fields and refreshes mUnderUnitAdapter.
 * Tapping a project row flips its checked flag in memory and in the database, and a full-screen
 * search dialog can also mark a project as checked.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.List;

public class SelectProjectActivity extends BaseActivity {
    private ImageView title_back;//返回

    private MyScrollView myView;

    private TextView tv_company_name;

    private ExpandableListView elv_son_company;

    private ListView lv_under_unit;

    private ImageButton ibtn_ok;//确定

    private ImageButton ibtn_search;//搜索按钮

    private Button btn_checked;//检查

    //子单位列表
    private List<Company> mCompany;

    //项目列表
    private List<Project> mProjects;

    /**
     * Filter passed to getProjectsByCompanyId and toggled by btn_checked; not the same as the
     * local isChecked in UnderUnitAdapter.getView, which holds one project's own flag.
     */
    private boolean isChecked;

    /**
     * Set only in the type 4 branch of initDatas, and only when at least one company is returned.
     */
    private SonCompanyAdapter mCompanyAdapter;

    /**
     * One instance serves lv_under_unit and, for user type 3, lv_company as well, so a single
     * notifyDataSetChanged refreshes whichever list is on screen.
     */
    private UnderUnitAdapter mUnderUnitAdapter;

    /**
     * Search dialog, built on the first search tap and reused afterwards; SearchProjectAdapter
     * also reads it to close the dialog after a pick.
     */
    private Dialog dialog;

    private Context mContext;

    private AqjcUserDBOperation udb;

    /**
     * Id of the company or unit whose projects are shown; btn_checked and the search adapter pass
     * it back to notifyProjects to reload the same unit.
     */
    private String companyId;

    /**
     * Screen width in pixels, filled only by initScoreView.
     */
    private int mScreenWidth;

    private FrameLayout frameLayout;

    private ListView lv_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project_aqjc);
        // initView must run before setListener, because setListener attaches listeners to the
        // views that initView looks up.
        initView();
        setListener();
    }

    private void initView() {
        mContext = this;
        udb = AqjcUserDBOperation.getInstance();

        title_back = (ImageView) findViewById(R.id.title_back);
        elv_son_company = (ExpandableListView) findViewById(R.id.elv_son_company);
        lv_under_unit = (ListView) findViewById(R.id.lv_under_unit);
        ibtn_ok = (ImageButton) findViewById(R.id.ibtn_ok);
        ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);
        btn_checked = (Button) findViewById(R.id.btn_checked);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        lv_company = (ListView) findViewById(R.id.lv_company);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        // The adapter is created before initDatas runs, so the notifyProjects call made from there
        // already has an adapter to refresh.
        mUnderUnitAdapter = new UnderUnitAdapter();
        lv_under_unit.setAdapter(mUnderUnitAdapter);

        initDatas();
    }

    private void initDatas() {
        // USER_TYPE 3 means one company for the user: its projects are listed directly and the
        // sub-unit frame is hidden.
        if (Constants.USER_TYPE == 3) {
            Company company = udb.getCompany(Constants.USER_ID);
            if (company != null) {
                tv_company_name.setText(company.getName());
                frameLayout.setVisibility(View.GONE);
                lv_company.setVisibility(View.VISIBLE);
                // lv_company shares mUnderUnitAdapter with lv_under_unit, so it shows the same
                // mProjects list.
                lv_company.setAdapter(mUnderUnitAdapter);

                companyId = company.getId();
                notifyProjects(companyId);
            }
        } else if (Constants.USER_TYPE == 4) {
            // USER_TYPE 4: only the first returned company is used, its sons become the groups and
            // their sons the children; with a null or empty result the expandable list gets no
            // adapter.
            mCompany = udb.getCompanys(Constants.USER_ID);
            initScoreView();
            if (mCompany != null && mCompany.size() > 0) {
                mCompanyAdapter = new SonCompanyAdapter(mCompany.get(0).getSon());
                elv_son_company.setAdapter(mCompanyAdapter);

                tv_company_name.setText(mCompany.get(0).getName());
            }
        }
    }

    /**
     * Gives MyScrollView the screen width, shifts lv_under_unit right by a third of it, and hands
     * the list to myView, whose open() the click listeners call to reveal it.
     */
    private void initScoreView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        //查找页面控件
        myView = (MyScrollView) findViewById(R.id.myView);
        //设置 内容 长度(宽度)
        myView.setScreenWidth(mScreenWidth);

        //内容布局的左边距为屏幕宽度的1/3
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv_under_unit.getLayoutParams();
        // Integer division: a 1080 px wide screen gives a 360 px margin, and 1081 px gives 360 as
        // well.
        lp.leftMargin = mScreenWidth / 3;
        lv_under_unit.setLayoutParams(lp);

        //设置 侧拉菜单
        myView.setView(lv_under_unit);
    }

    /**
     * Cancel dismisses the dialog and the search button queries projects by keyword, showing them
     * through a fresh SearchProjectAdapter each time; the window is then sized to the whole
     * display.
     */
    private void createSearchDialog() {
        dialog = new Dialog(this, R.style.processDialog);
        View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_search_aqjc, null);
        Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
        // This button belongs to the dialog layout and shadows the activity's ibtn_search field.
        ImageButton ibtn_search = (ImageButton) layout.findViewById(R.id.ibtn_search);
        final ListView lv_result = (ListView) layout.findViewById(R.id.lv_result);
        final EditText et_search = (EditText) layout.findViewById(R.id.et_search);

        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

		/*
		 * 搜索
		 */
        ibtn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String keywords = et_search.getText().toString().trim();
                // trim runs first, so input of only spaces counts as empty and only shows a toast.
                if (TextUtils.isEmpty(keywords)) {
                    Toast.makeText(SelectProjectActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Project> projects = udb.searchProjects(keywords);
                // A new adapter per search replaces the earlier results rather than updating them.
                SearchProjectAdapter adapter = new SearchProjectAdapter(projects);
                lv_result.setAdapter(adapter);
            }
        });

        dialog.setContentView(layout);

        WindowManager windowManager = getWindowManager();
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Top-left gravity with width and height equal to the display size makes the dialog cover
        // the full screen.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.height = display.heightPixels;
        lp.width = display.widthPixels;
        window.setAttributes(lp);
    }

    /**
     * Creates the dialog on first use, then shows it unless it is already visible, so repeated
     * taps do not open a second copy.
     */
    private void showSearchDialog() {
        if (dialog == null) {
            createSearchDialog();
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setListener() {
        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectProjectActivity.this.finish();
            }
        });

        ibtn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        elv_son_company.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Loads the projects of the tapped child unit and keeps its id for later reloads.
                // The child rows show no data of their own.
                companyId = mCompany.get(0).getSon().get(groupPosition).getSon()
                        .get(childPosition).getId();
                notifyProjects(companyId);
                myView.open();
                // Returning false leaves the default child-click handling in place.
                return false;
            }
        });

        elv_son_company.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                //如果groupPosition下面没有子节点,就显示该单位下的项目列表
                if (mCompanyAdapter.getChildrenCount(groupPosition) == 0) {
                    companyId = mCompany.get(0).getSon().get(groupPosition).getId();
                    notifyProjects(companyId);
                    myView.open();
                    // Returning true consumes the click, so a group with no children is not
                    // expanded; groups with children return false and expand or collapse as usual.
                    return true;
                }
                return false;
            }
        });

        /*
         * 确定
         */
        ibtn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm only closes the screen; each checked state was already written to the
                // database when its row was tapped.
                SelectProjectActivity.this.finish();
            }
        });

        /*
         * 已检查 全部检查
         */
        btn_checked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the checked filter and the button label, then reloads using the companyId
                // of the shown company or the last unit clicked. It stays null until one is set.
                isChecked = !isChecked;
                if (isChecked) {
                    btn_checked.setText("全部");
                } else {
                    btn_checked.setText("已检查");
                }

                notifyProjects(companyId);
            }
        });
    }

    /**
     * Replaces mProjects with the database result for the given unit and filter; the adapter reads
     * mProjects directly, so notifying it is enough to redraw.
     */
    private void notifyProjects(String companyId) {
        mProjects = udb.getProjectsByCompanyId(isChecked, companyId);
        if (mUnderUnitAdapter != null) {
            mUnderUnitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups are the sub-units passed in, and each group's child count is the size of that
     * sub-unit's own son list, or 0 when it is null. getGroup and getChild return null and ids are
     * 0, so the click listeners look items up through mCompany by position.
     */
    class SonCompanyAdapter extends BaseExpandableListAdapter {
        private List<Company> companys;

        public SonCompanyAdapter(List<Company> companys) {
            this.companys = companys;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_select_project_aqjc, parent, false);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return companys.get(groupPosition).getSon() == null ? 0 : companys
                    .get(groupPosition).getSon().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // A null list gives zero groups.
            return companys == null ? 0 : companys.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            TextView tv_group_name;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_group_aqjc, parent, false);

                tv_group_name = (TextView) convertView
                        .findViewById(R.id.tv_group_name);
                // The tag caches the TextView so recycled group views skip findViewById.
                convertView.setTag(tv_group_name);
            } else {
                tv_group_name = (TextView) convertView.getTag();
            }

            tv_group_name.setText(companys.get(groupPosition).getName()
            );
            // The right-hand arrow drawable follows the expanded state of the group.
            if (isExpanded) {
                tv_group_name.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.drawable.bottom_arrow_expend),
                        null);
            } else {
                tv_group_name.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.drawable.bottom_arrow_default),
                        null);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Lists mProjects, which notifyProjects replaces; getCount treats null as empty before the
     * first load.
     */
    class UnderUnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProjects == null ? 0 : mProjects.size();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_select_project_aqjc, parent, false);
                holder.tv_unit_name = (TextView) convertView
                        .findViewById(R.id.tv_unit_name);
                holder.checkbox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.checkbox.setVisibility(View.VISIBLE);

            // The project's own flag, read at bind time; 1 shows as checked and any other value as
            // unchecked.
            final int isChecked = mProjects.get(position).getCurrentChecked();
            int states = mProjects.get(position).getProjectState();

            if (isChecked == 1) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // A row is grey when the project state is 2 or it is checked, and white otherwise.
            if (states == 2 || isChecked == 1) {
                convertView.setBackgroundColor(0xffcccccc);
            } else {
                convertView.setBackgroundColor(0xffffffff);
            }

            holder.tv_unit_name.setText(mProjects.get(position).getProjectName()
            );
            final ViewHolder tempHolder = holder;
            // The click toggles from the value bound above: (isChecked + 1) % 2 turns 0 into 1 and
            // 1 into 0. It sets the checkbox, the model and the database, then notifies so the row
            // is rebound with the new value and a new listener.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tempHolder.checkbox.setChecked(isChecked == 0);
                    mProjects.get(position).setCurrentChecked((isChecked + 1) % 2
                    );

                    udb.updateProjectChecked(mProjects.get(position).getId(),
                            (isChecked + 1) % 2);
                    UnderUnitAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Stored as the row tag so recycled rows reuse the views they already looked up.
         */
        class ViewHolder {
            TextView tv_unit_name;
            CheckBox checkbox;
        }

    }

    /**
     * Shows one query's results in the search dialog, with a null list treated as empty.
     */
    class SearchProjectAdapter extends BaseAdapter {

        private List<Project> projects;

        public SearchProjectAdapter(List<Project> projects) {
            this.projects = projects;
        }

        @Override
        public int getCount() {
            return projects == null ? 0 : projects.size();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_select_project_aqjc, parent, false);
                holder.tv_unit_name = (TextView) convertView
                        .findViewById(R.id.tv_unit_name);
                holder.checkbox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_unit_name.setText(projects.get(position).getProjectName()
            );

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a project with flag 0 is marked checked; tapping one already checked
                    // leaves the database unchanged, and the dialog closes in both cases.
                    if (projects.get(position).getCurrentChecked() == 0) {
                        udb.updateProjectChecked(projects.get(position).getId(), 1);
                        // Reloads using the current companyId field.
                        notifyProjects(companyId);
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
