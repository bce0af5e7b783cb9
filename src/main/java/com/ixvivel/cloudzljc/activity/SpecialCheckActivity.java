/*
 * Shows a tree of check categories on the left and, in a sliding panel on the right, the check
 * items of the chosen category, with taps leading into the detail screens. The tree comes from one
 * flat list read from the database once. Rows with children expand or collapse in place inside
 * mShowList. A tapped leaf either opens SSCActivity or loads its items into mContentList and
 * slides the panel open. Both adapters read these activity lists directly, so every change to them
 * is followed by notifyDataSetChanged, and onResume reloads the remembered row's items each time
 * the screen returns.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SPSortList;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.cloudzljc.view.MyScrollView;
import com.ixvivel.cloudzljc.view.MyScrollView.OnScorllChangedListener;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialCheckActivity extends BaseActivity implements OnClickListener {
    private ListView lv_projects;
    private ListView lv_checking;
    private ProjectAdapter mProjectAdapter;
    private UserDBHelperZLJC mDB;
    /**
     * Check items of the selected leaf category; it stays null until the first load, and
     * CheckItemAdapter counts null as empty.
     */
    private List<SpecialCheck> mContentList;
    private CheckItemAdapter mCheckItemAdapter;
    private MyScrollView myView;
    private String mSpecialCheckId;
    private String mSpecialCheckName;
    /**
     * Every category row for this special check and project, flat; a row's children are the rows
     * whose pid equals its id.
     */
    private List<Bean_SPSortList> mTotalList;
    /**
     * Rows currently visible, in display order; it holds the same objects taken from mTotalList,
     * which lets remove() find them again.
     */
    private List<Bean_SPSortList> mShowList;
    private int mPosition;
    /**
     * Leaf row last tapped; once set, onResume reloads from it instead of indexing mShowList with
     * mPosition.
     */
    private Bean_SPSortList mSelectedSort;
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_check_zljc);
        lv_projects = (ListView) findViewById(R.id.lv_projects);
        lv_checking = (ListView) findViewById(R.id.lv_checking);
        myView = (MyScrollView) findViewById(R.id.right_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // The panel gets the full screen width in pixels before the check list is attached as its
        // sliding view.
        myView.setScreenWidth(screenWidth);
        myView.setView(lv_checking);
        // Missing extras come back as null; all three are reused in every database query and
        // passed on to the detail screens.
        mSpecialCheckId = getIntent().getStringExtra("id");
        mSpecialCheckName = getIntent().getStringExtra("name");
       projectId = getIntent().getStringExtra("projectId");
        mDB = UserDBHelperZLJC.getInstance();
        // Loaded once here; expanding and collapsing afterwards work only in memory on this list.
        mTotalList = mDB.getSpecialCheckSortList(mSpecialCheckId,projectId);
        // The argument is ignored; only layer-1 rows are shown at first.
        initShowList(null);
        LayoutParams params = (LayoutParams) lv_checking.getLayoutParams();
        // The check list starts a third of the screen in, e.g. 360 px on a 1080 px wide screen,
        // leaving the category list visible beside it.
        params.leftMargin = screenWidth / 3;
        lv_checking.setLayoutParams(params);
        myView.setOnScorllChangedListener(new OnScorllChangedListener() {

            @Override
            public void onScorlling(float scale, boolean toLeft) {
                // Fade the project list between 1.0 and 0.4 while the check list slides
                float alpha = 1.0f;
                // With scale 0.5 both branches give 0.7; a full slide left gives 0.4 and a full
                // slide back gives 1.0.
                if (toLeft) {
                    alpha = 1 - scale * 0.6f;
                } else {
                    alpha = 0.4f + scale * 0.6f;
                }
                lv_projects.setAlpha(alpha);
            }
        });
        mCheckItemAdapter = new CheckItemAdapter();
        lv_checking.setAdapter(mCheckItemAdapter);
        lv_checking.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(SpecialCheckActivity.this, SpecialCheckDetialActivity.class);
                // Positions match mContentList because CheckItemAdapter shows that list in order.
                SpecialCheck scc = mContentList.get(position);
                intent.putExtra("content", scc.getContent());
                intent.putExtra("score_according_to", scc.getScoreAccordingTo());
                intent.putExtra("id", scc.getId());
                intent.putExtra("projectId",projectId);
                intent.putExtra("specialCheckId", mSpecialCheckId);
                intent.putExtra("part", scc.getPart());
                // Row taps always pass selectFlag 0; only the result button can pass 1.
                intent.putExtra("selectFlag", 0);
                SpecialCheckActivity.this.startActivity(intent);
            }
        });
        mEditTitle.setText(mSpecialCheckName);
        mProjectAdapter = new ProjectAdapter();
        lv_projects.setAdapter(mProjectAdapter);
        lv_projects.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Bean_SPSortList sort = mShowList.get(position);
                // Rows with children only toggle the tree; only leaf rows lead to check items.
                if (sort.isHasSubDatas()) {
                    resetShowList(position);
                } else {

                    // Score-check leaves open SSCActivity, and mPosition -1 stops onResume from
                    // reloading items for them.
                    if (mDB.subIsScoreCheck(sort.getId(),projectId)) {
                        mPosition = -1;
                        Intent intent = new Intent(SpecialCheckActivity.this, SSCActivity.class);
                        intent.putExtra("pid", sort.getId());
                        intent.putExtra("name", sort.getDataStr());
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                    } else {
                        mPosition = position;
                        mSelectedSort = sort;
                        // Items are loaded before the panel opens, so the slide shows the new list
                        // rather than the previous leaf's.
                        mContentList = mDB.getContentCheckList(sort.getId(),projectId);
                        mCheckItemAdapter.notifyDataSetChanged();
                        myView.open();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPosition starts at 0, so the first resume loads the check items of the first shown row.
        // It is -1 after a score-check row opens SSCActivity, so nothing reloads then. Once a leaf
        // row is tapped, that row itself is kept, so expanding or collapsing other rows does not
        // change which items reload. Before that, the upper bound guards against a shrunk list.
        if (mPosition >= 0 && (mSelectedSort != null || mPosition < mShowList.size())) {
            Bean_SPSortList sort = mSelectedSort != null ? mSelectedSort : mShowList.get(mPosition);
            mContentList = mDB.getContentCheckList(sort.getId(),projectId);
            mCheckItemAdapter.notifyDataSetChanged();
        }
    }

    // Expands or collapses the children of the item at the given position
    private void resetShowList(int position) {
        Bean_SPSortList sortList= mShowList.get(position);
        // Children come back in mTotalList order, which is the order they are inserted below the
        // parent.
        List<Bean_SPSortList> subDatas = getSubDatas(mShowList.get(position).getId());
        boolean expand = sortList.isExpand();
        for (int i = 0; i < subDatas.size(); i++) {
            Bean_SPSortList subData = subDatas.get(i);

            if(expand) {
                // Collapsing must also take out deeper rows that are shown below this child, or
                // they would stay visible without their parent.
                if (subData.isHasSubDatas()) {
                    removeDescendants(subData.getId());
                }
                mShowList.remove(subData);
            } else {
                // Reinserted children start collapsed, matching that their own children are not
                // inserted with them.
                subData.setExpand(false);
                // E.g. a parent at position 2 with three children puts them at positions 3, 4 and
                // 5.
                mShowList.add(position + i + 1, subData);
            }
        }

        // Flipped after the loop, which branched on the value read before any change.
        mShowList.get(position).setExpand(!sortList.isExpand());

        mProjectAdapter.notifyDataSetChanged();
    }

    // Removes every shown row below the item with the given ID, at any depth
    private void removeDescendants(String ID) {
        // Depth first, so grandchildren go before their parent; rows not currently shown are
        // skipped, since List.remove just returns false for them. The pid links must form a tree
        // for this recursion to end.
        for (Bean_SPSortList sub : getSubDatas(ID)) {
            removeDescendants(sub.getId());
            mShowList.remove(sub);
        }
    }

    /**
     * Rebuilds mShowList in place so both adapters keep pointing at the same list object.
     */
    private void initShowList(String ID) {
        if (mShowList == null) {
            mShowList = new ArrayList<Bean_SPSortList>();
        } else {
            mShowList.clear();
        }
        for (int i = 0; i < mTotalList.size(); i++) {
            Bean_SPSortList subData = mTotalList.get(i);
            if (subData.getLayer() == 1) {
                mShowList.add(subData);
            }
        }
    }

    private List<Bean_SPSortList> getSubDatas(String ID) {
        List<Bean_SPSortList> list = new ArrayList<Bean_SPSortList>();
        for (int i = 0; i < mTotalList.size(); i++) {
            Bean_SPSortList sub = mTotalList.get(i);
            // TextUtils.equals treats two nulls as equal, so a null ID matches rows whose pid is
            // null.
            if (TextUtils.equals(sub.getPid(), ID)) {
                list.add(sub);
            }
        }
        return list;
    }

    /**
     * Draws mShowList as an indented tree, marking the rows that can expand.
     */
    private class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mShowList exists once initShowList has run in onCreate; the null check covers any
            // earlier layout pass.
            return mShowList == null ? 0 : mShowList.size();
        }

        @Override
        public Object getItem(int position) {
            return mShowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(SpecialCheckActivity.this).inflate(R.layout.item_standard, parent, false);
                holder.tv_data = (TextView) view.findViewById(R.id.standard_name);
                holder.icon = (ImageView) view.findViewById(R.id.icon_develop);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Views are recycled, so the icon state is reset on every bind.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.tv_data.setText(mShowList.get(position).getDataStr());
            LayoutParams params = (LayoutParams) holder.icon.getLayoutParams();
            // Indentation grows 30 px per layer, e.g. 30 px for layer 1 and 90 px for layer 3.
            params.leftMargin = 30 * mShowList.get(position).getLayer();
            holder.icon.setLayoutParams(params);
            holder.tv_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            // Leaf rows hide the expand icon and use the sub-item background; rows with children
            // show it.
            if (!mShowList.get(position).isHasSubDatas()) {
                view.setBackgroundResource(R.drawable.selector_scc_sub_item);
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.selector_scc_item);
            }

            return view;
        }

        class ViewHolder {
            TextView tv_data;
            ImageView icon;
        }

    }

    /**
     * Draws mContentList with a result label per item, each label also acting as a button into the
     * detail screen.
     */
    private class CheckItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContentList == null ? 0 : mContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * setBackground needs API level 16; the annotation silences lint for it.
         */
        @SuppressLint("NewApi") @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(SpecialCheckActivity.this).inflate(R.layout.item_special_check_content, parent,
                        false);
                holder.iv_icon = (ImageView) view.findViewById(R.id.check_result_icon);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_check_content);
                holder.btn_check_result = (TextView) view.findViewById(R.id.btn_check_result);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final SpecialCheck check = mContentList.get(position);
            // Codes 0 to 3 mean conforming, nonconforming with no rectification needed,
            // nonconforming with rectification needed, and rechecked; any other value shows "not
            // checked". Codes 2 and 3 get the filled button style.
            if (check.getCheckResult() == 0) {
                holder.iv_icon.setVisibility(View.INVISIBLE);
                holder.btn_check_result.setText("符合");
                holder.btn_check_result.setBackground(null);
                holder.btn_check_result.setTextColor(Color.BLACK);
            } else if (check.getCheckResult() == 1) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.btn_check_result.setText("不符合不需整改");
                holder.btn_check_result.setBackground(null);
                holder.btn_check_result.setTextColor(Color.BLACK);
            } else if (check.getCheckResult() == 2) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.btn_check_result.setText("不符合需整改");
                holder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
                holder.btn_check_result.setTextColor(Color.WHITE);
            } else if (check.getCheckResult() == 3) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.btn_check_result.setText("已复查");
                holder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
                holder.btn_check_result.setTextColor(Color.WHITE);
            } else {
                holder.iv_icon.setVisibility(View.INVISIBLE);
                holder.btn_check_result.setText("未检查");
                holder.btn_check_result.setBackground(null);
                holder.btn_check_result.setTextColor(Color.BLACK);
            }
            holder.tv_content.setText(check.getContent());
            // A new listener is set on each bind and captures this position's item, so a recycled
            // view never opens the item it showed before.
            holder.btn_check_result.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpecialCheckActivity.this, SpecialCheckDetialActivity.class);
                    // Only items whose result is "rectification needed" open the detail screen
                    // with selectFlag 1.
                    if(check.getCheckResult() == 2){
                        intent.putExtra("selectFlag", 1);
                    }else{
                        intent.putExtra("selectFlag", 0);
                    }
                    intent.putExtra("content", check.getContent());
                    intent.putExtra("score_according_to", check.getScoreAccordingTo());
                    intent.putExtra("id", check.getId());
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("specialCheckId", mSpecialCheckId);
                    intent.putExtra("part", check.getPart());
                    SpecialCheckActivity.this.startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_content;
            TextView btn_check_result;
        }
    }

    /**
     * The activity is registered as its own click listener, but it passes every click to
     * BaseActivity and handles none here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
