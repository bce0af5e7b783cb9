/*
 * Shows one special check as two panes: a tree of sort categories on the left and, for a chosen
 * leaf, its check items on the right inside a sliding MyScrollView. The whole category tree is
 * read once from AqjcUserDBOperation into mTotalList, using the intent's id and projectId.
 * mShowList holds only the visible rows; it starts with the layer-1 rows and grows or shrinks
 * through resetShowList. Tapping a leaf either opens SSCActivity, when the database marks it as
 * scored, or loads its items into mContentList and slides the right pane open. Tapping an item
 * opens SpecialCheckDetialActivity, and onResume reloads the picked leaf's items so results
 * changed there show up.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudzljc.bean.SPSortList;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class SpecialCheckActivity extends BaseActivity implements View.OnClickListener{
    private CheckItemAdapter mCheckItemAdapter;
    private ProjectAdapter mProjectAdapter;
    /**
     * Flat list of every sort node for this check and project, linked to parents through getPid.
     * It is only assigned in onCreate, and getSubDatas and initShowList search it.
     */
    private List<SPSortList> mTotalList;
    /**
     * Visible category rows in display order. They are the same objects as in mTotalList, so an
     * expand flag set on a row is also seen through mTotalList.
     */
    private List<SPSortList> mShowList;
    private AqjcUserDBOperation mDB;
    private MyScrollView myView;
    /**
     * Items of the selected leaf. It stays null until a leaf is picked, and CheckItemAdapter then
     * reports zero rows.
     */
    private List<SpecialCheck> mContentList;
    private String mSpecialCheckId;
    private String mSpecialCheckName;
    private ListView lv_projects;

    private ListView lv_checking;
    /**
     * -1 means no leaf's items should be refreshed; onResume reloads only when this is 0 or more.
     */
    private int mPosition = -1;
    private SPSortList mSelectedSort;

    private String projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_check_aqjc);
        lv_projects = (ListView) findViewById(R.id.lv_projects);
        lv_checking = (ListView) findViewById(R.id.lv_checking);
        myView = (MyScrollView) findViewById(R.id.right_view);
        // Screen width in pixels, used both by the scroll view and for the right list's left
        // margin.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        myView.setScreenWidth(width);
        myView.setView(lv_checking);
        mSpecialCheckId = getIntent().getStringExtra("id");
        mSpecialCheckName = getIntent().getStringExtra("name");
        projectId = getIntent().getStringExtra("projectId");
        mDB = AqjcUserDBOperation.getInstance();
        mTotalList = mDB.getSpecialCheckSortList(mSpecialCheckId,projectId);
        // Starts the tree collapsed, showing only layer-1 rows.
        initShowList(null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv_checking.getLayoutParams();
        // Offsets the item list by a third of the screen, e.g. 1080 px wide gives a 360 px margin,
        // so part of the category list stays visible beside it.
        layoutParams.leftMargin = width / 3;
        lv_checking.setLayoutParams(layoutParams);
        myView.setOnScorllChangedListener(new MyScrollView.OnScorllChangedListener() {
            @Override
            public void onScorlling(float scall, boolean flag) {
                // Fades the category list as the right pane moves. With flag set, alpha runs from
                // 1 down to 0.4; otherwise it runs from 0.4 up to 1. For example, scall 0.5 gives
                // 0.7 either way.
                float alpha = flag?1 - scall * 0.6f:0.4f + scall * 0.6f;
                lv_projects.setAlpha(alpha);
            }
        });
        mCheckItemAdapter = new CheckItemAdapter();
        lv_checking.setAdapter(mCheckItemAdapter);
        lv_checking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SpecialCheckActivity.this, SpecialCheckDetialActivity.class);
                // The position indexes mContentList directly, matching CheckItemAdapter's row
                // count.
                SpecialCheck content = mContentList.get(position);
                intent.putExtra("content", content.getContent());
                intent.putExtra("score_according_to", content.getScoreAccordingTo());
                intent.putExtra("id", content.getId());
                intent.putExtra("projectId", projectId);
                intent.putExtra("specialCheckId", mSpecialCheckId);
                intent.putExtra("part", content.getPart());
                startActivity(intent);
            }
        });
        setTitle(mSpecialCheckName);
        mProjectAdapter = new ProjectAdapter();
        lv_projects.setAdapter(mProjectAdapter);
        lv_projects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPSortList item = mShowList.get(position);
                // Rows with children only toggle in place; leaves load content.
                if(item.isHasSubDatas()){
                    resetShowList(position);
                }else{
                    // Asks the database whether this leaf is a scored check, which has its own
                    // screen instead of an item list.
                    boolean isShowScore = mDB.subIsScoreCheck(item.getId(),projectId);
                    if(isShowScore){
                        // Clears the selection so onResume does not reload items for the previous
                        // leaf.
                        mPosition = -1;
                        Intent intent = new Intent(SpecialCheckActivity.this,SSCActivity.class);
                        intent.putExtra("pid",item.getId());
                        intent.putExtra("name",item.getDataStr());
                        intent.putExtra("projectId",projectId);
                        startActivity(intent);
                    }else {
                        mPosition = position;
                        mSelectedSort = item;
                        // Replaces the right pane's data with this leaf's items and slides the
                        // pane open.
                        mContentList = mDB.getContentCheckList(item.getId(),projectId);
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
        // The picked leaf itself is kept, so expanding or collapsing rows above it does not
        // change which items reload.
        if (mPosition >= 0) {
            SPSortList item = mSelectedSort;
            mContentList = mDB.getContentCheckList(item.getId(), projectId);
            mCheckItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds mContentList rows, each showing the item text and a result label chosen by its check
     * result code.
     */
    private class CheckItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContentList == null?0:mContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(SpecialCheckActivity.this)
                        .inflate(R.layout.item_special_check_content_aqjc, parent, false);
                viewHolder.iv_icon = (ImageView) view.findViewById(R.id.check_result_icon);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_check_content);
                viewHolder.btn_check_result = (TextView) view.findViewById(R.id.btn_check_result);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final SpecialCheck content = mContentList.get(position);
            final int checkResult = content.getCheckResult();

            // Result codes map as follows: 0 is conforming, 1 is non-conforming with no
            // rectification needed, 2 is non-conforming with rectification needed, 3 is rechecked,
            // and any other value is unchecked. The icon shows only for 1 to 3, and the
            // highlighted white-on-drawable button only for 2 and 3.
            if(checkResult == 0){
                viewHolder.iv_icon.setVisibility(View.INVISIBLE);
                viewHolder.btn_check_result.setText("符合");
                // Views are recycled, so each branch resets background and colour; otherwise a row
                // reused from a code 2 or 3 row would keep its highlighted look.
                viewHolder.btn_check_result.setBackground(null);
                viewHolder.btn_check_result.setTextColor(Color.BLACK);
            }else if(checkResult == 1){
                viewHolder.iv_icon.setVisibility(View.VISIBLE);
                viewHolder.btn_check_result.setText("不符合不需整改");
                viewHolder.btn_check_result.setBackground(null);
                viewHolder.btn_check_result.setTextColor(Color.BLACK);
            } else if(checkResult == 2){
                viewHolder.iv_icon.setVisibility(View.VISIBLE);
                viewHolder.btn_check_result.setText("不符合需整改");
                viewHolder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
                viewHolder.btn_check_result.setTextColor(Color.WHITE);
            }else if(checkResult == 3){
                viewHolder.iv_icon.setVisibility(View.VISIBLE);
                viewHolder.btn_check_result.setText("已复查");
                viewHolder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
                viewHolder.btn_check_result.setTextColor(Color.WHITE);
            }else {
                viewHolder.iv_icon.setVisibility(View.INVISIBLE);
                viewHolder.btn_check_result.setText("未检查");
                viewHolder.btn_check_result.setBackground(null);
                viewHolder.btn_check_result.setTextColor(Color.BLACK);
            }

            // The listener is reattached on every bind, so it captures this row's position and
            // result code, not those of the view's earlier use.
            viewHolder.btn_check_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkResult == 2 || checkResult == 3){
                        Intent intent = new Intent(SpecialCheckActivity.this, SpecialCheckDetialActivity.class);
                        SpecialCheck content = mContentList.get(position);
                        intent.putExtra("content", content.getContent());
                        intent.putExtra("score_according_to", content.getScoreAccordingTo());
                        intent.putExtra("id", content.getId());
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("specialCheckId", mSpecialCheckId);
                        intent.putExtra("part", content.getPart());
                        // Extra flag 1 tells the detail screen the button was used, unlike a plain
                        // row tap, which sends no flag.
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    }
                }
            });

            viewHolder.tv_content.setText(content.getContent());


            return view;
        }

        class ViewHolder{
            ImageView iv_icon;
            TextView tv_content;
            TextView btn_check_result;
        }
    }

    /**
     * Renders mShowList rows, indented by depth, with an expand icon and a distinct background
     * only for rows that have children.
     */
    private class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShowList == null?0:mShowList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(SpecialCheckActivity.this)
                        .inflate(R.layout.item_standard_aqjc, parent, false);
                viewHolder.tv_data = (TextView) view.findViewById(R.id.standard_name);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon_develop);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.tv_data.setText(mShowList.get(position).getDataStr());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.icon.getLayoutParams();
            // Indents by 30 px per level below the first: layer 1 gives 0, layer 3 gives 60.
            layoutParams.leftMargin = (mShowList.get(position).getLayer() - 1) * 30;
            viewHolder.icon.setLayoutParams(layoutParams);
            viewHolder.tv_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            if (!mShowList.get(position).isHasSubDatas()) {
                view.setBackgroundResource(R.drawable.selector_scc_sub_item);
                viewHolder.icon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.selector_scc_item);
            }
            return view;
        }

        class ViewHolder {
            ImageView icon;
            TextView tv_data;
        }
    }


    /**
     * Toggles the row at pos. Expanding inserts its direct children right after it, in mTotalList
     * order, each marked collapsed. Collapsing removes the children and every row below them
     * from the visible list.
     */
    private void resetShowList(int pos) {
        SPSortList scc = mShowList.get(pos);
        // Children come from mTotalList in its order, whether or not they are currently shown.
        List<SPSortList> list = getSubDatas(mShowList.get(pos).getId());
        boolean opened = scc.isExpand();
        for (int i = 0; i < list.size(); i++) {
            SPSortList sc = list.get(i);
            if (opened) {
                // When collapsing, a child's own shown subtree is removed first, so no grandchild
                // rows stay orphaned in the list.
                if (sc.isHasSubDatas()) {
                    removeDescendants(sc.getId());
                }
                mShowList.remove(sc);
            } else {
                // When expanding, re-added children start collapsed, so their subtrees stay hidden
                // even if they were open before.
                sc.setExpand(false);
                // Each child goes right after the previous one. For example, with pos 2 and three
                // children, they land at indices 3, 4 and 5.
                mShowList.add(pos + i + 1, sc);
            }
        }
        mShowList.get(pos).setExpand(!scc.isExpand());
        mProjectAdapter.notifyDataSetChanged();
    }


    // Removes every shown row below the item with the given id, at any depth
    private void removeDescendants(String pid) {
        for (SPSortList sub : getSubDatas(pid)) {
            // Recurses before removing, so the deepest rows go first. Removing a row that is not
            // shown is harmless, because List.remove returns false.
            removeDescendants(sub.getId());
            mShowList.remove(sub);
        }
    }

    private void initShowList(String id) {
        // Keeps the same list instance that ProjectAdapter reads, clearing it instead of replacing
        // it.
        if (mShowList == null) {
            mShowList = new ArrayList<>();
        } else {
            mShowList.clear();
        }
        for (SPSortList scc : mTotalList) {
            if (scc.getLayer() == 1) {
                mShowList.add(scc);
            }
        }
    }

    /**
     * 获取父节点为 pid 的子项列表
     */

    private List<SPSortList> getSubDatas(String pid) {
        List<SPSortList> list = new ArrayList<SPSortList>();
        for (SPSortList scc : mTotalList) {
            // TextUtils.equals treats two nulls as equal, so a null pid matches nodes whose parent
            // id is null.
            if (TextUtils.equals(scc.getPid(), pid)) {
                list.add(scc);
            }
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
