/*
 * Shows a two-level list of check items from the system database, with the total score and a grade
 * label for the current score check, and opens AssementItemActivity for the item the user picks.
 * Each onResume runs GetSafetyItemTask, which reloads checkItems and totalScore in the background
 * and then rebuilds SafetyItemAdapter on the UI thread. A group without sub-items is picked by
 * expanding it, and a child row is picked by clicking it. Both paths store the item id in
 * mCurrentCliecked for highlighting and start the next screen with request code 1002. When that
 * screen returns data, its scoreCheckId replaces the current one and the list and score reload.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择安全项
 */
public class AssementSelectActivity extends BaseActivity {

    private Context context;
    private ExpandableListView elv_safety_item;
    private SafetyItemAdapter safetyItemAdapter;
    /**
     * Replaced by every GetSafetyItemTask run; each new adapter is built over the list instance
     * current at that time.
     */
    private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
    private AqjcSystemDBOperation sysdb;
    /**
     * 分数
     */
    private Double totalScore;
    private TextView mTotalScoreTv;
    private AqjcUserDBOperation udb;
    private TextView mScoreLevelTv;
    private String projectId;
    /**
     * Taken from the intent; if empty, init looks it up by today's date, project and user. It is
     * later overwritten by the value AssementItemActivity returns.
     */
    private String scoreCheckId;
    private String mMonthOrSeasonId;
    private String mType;
    /**
     * 当前被点击的二级目录
     */
    private String mCurrentCliecked;
    /**
     * Index of the last expanded group, -1 until one is expanded; after each reload onPostExecute
     * expands this group again if it has sub-items.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_assment_aqjc);
        // init must run first: it finds elv_safety_item, which setListener attaches to, and sets
        // sysdb and scoreCheckId before onResume starts the load task.
        init();
        setListener();
    }

    private void init() {
        setTitle("安全分项");
        context = this;
        udb = AqjcUserDBOperation.getInstance();
        elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);
        mTotalScoreTv = (TextView) findViewById(R.id.aqjc_tv_total_score);
        mScoreLevelTv = (TextView) findViewById(R.id.aqjc_tv_score_level);

        projectId = getIntent().getStringExtra("projectId");
        scoreCheckId = getIntent().getStringExtra("scoreCheckId");
        mMonthOrSeasonId = getIntent().getStringExtra("ID");
        mType = getIntent().getStringExtra("type");

        // With no id in the intent, one is read from the user DB keyed by the current time as
        // formatted by TimeUtil.longToDate2, the project id and Constants.USER_ID; if that is also
        // empty, the task leaves totalScore null and the labels show no value.
        if (TextUtils.isEmpty(scoreCheckId)) {
            String time = TimeUtil.longToDate2(System.currentTimeMillis());
            scoreCheckId = udb.getScoreCheckID(time, projectId,
                    Constants.USER_ID);
        }
        sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383);
    }

    private void setListener() {
        elv_safety_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                                     @Override
                                                     public void onGroupExpand(int groupPosition) {
                                                         // Remember the open group so onPostExecute can
                                                         // reopen it after the adapter is replaced.
                                                         position = groupPosition;
                                                         // Collapse every other group so at most one stays
                                                         // open. safetyItemAdapter is set only in
                                                         // onPostExecute, and groups exist only after that.
                                                         for (int i = 0; i < safetyItemAdapter.getGroupCount(); i++) {
                                                             if (i != groupPosition) {// 收起其他group
                                                                 if (elv_safety_item.isGroupExpanded(i)) {
                                                                     elv_safety_item.collapseGroup(i);
                                                                 }
                                                             }
                                                         }

                                                         B_T_CheckItem checkItem = checkItems.get(groupPosition);
                                                         List<B_T_CheckItem> subCheckItems = checkItem.getSubCheckItems();
                                                         boolean hasSubItem = (subCheckItems != null && subCheckItems.size() > 0);
                                                         // A leaf group has no children to reveal, so
                                                         // expanding it counts as a selection: highlight it,
                                                         // repaint and open the item screen.
                                                         if (!hasSubItem) {
                                                             // 表明无子条目，可以唯一确定安全分项,已经达到了最终子条目，直接跳转
                                                             String itemId = checkItem.getId();
                                                             String itemName = checkItem.getItemName();
                                                             mCurrentCliecked = itemId;
                                                             safetyItemAdapter.notifyDataSetChanged();
                                                             startNextActivity(itemId, itemName);
                                                         }
                                                     }
                                                 }

        );
    }

    /**
     * Inner AsyncTask sharing the activity's fields: doInBackground writes checkItems and
     * totalScore off the UI thread, and onPostExecute reads them to fill the labels and build the
     * adapter. A new instance runs on every onResume and on every 1002 result that carries data.
     */
    class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            checkItems = sysdb.getCheckItems();

            if (!TextUtils.isEmpty(scoreCheckId)) {
                // The score for this score check is computed from the freshly loaded item list.
                // The third argument, 1, is passed to CalculateScoreUtil as is.
                totalScore = CalculateScoreUtil.getScoreCheckScore(scoreCheckId, checkItems, 1);
            } else {
                totalScore = null;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();

            if (totalScore == null) {
                mScoreLevelTv.setText("评定等级：");
                mTotalScoreTv.setText("分数:");
            } else {
                // Thresholds are tested from the top down. For example, 90.0 fails >= 95 but
                // passes >= 85 and gets 优良; 69.99 fails every test and gets 不合格.
                if (totalScore >= 95.0) {
                    mScoreLevelTv.setText("评定等级：优秀");
                } else if (totalScore >= 85.0) {
                    mScoreLevelTv.setText("评定等级：优良");
                } else if (totalScore >= 70.0) {
                    mScoreLevelTv.setText("评定等级：合格");
                } else {
                    mScoreLevelTv.setText("评定等级：不合格");

                }

                // Rounded half-up to two decimals before display: BigDecimal.valueOf(87.345) gives
                // 87.345, which becomes 87.35; 87.344 becomes 87.34.
                BigDecimal bgTotalScore = BigDecimal.valueOf(totalScore);
                bgTotalScore = bgTotalScore.setScale(2, BigDecimal.ROUND_HALF_UP);
                mTotalScoreTv.setText("分数:" + StrUtil.getScoreStr(bgTotalScore + ""));
            }

            // A new adapter is set on every reload, which drops the list's expansion state; the
            // position check below restores the open group.
            safetyItemAdapter = new SafetyItemAdapter(checkItems);
            elv_safety_item.setAdapter(safetyItemAdapter);


            // Only groups with sub-items are re-expanded. Expanding a leaf would fire
            // onGroupExpand, whose leaf branch would start AssementItemActivity again.
            if (position >= 0 && checkItems.get(position).getSubCheckItems() != null
                    && checkItems.get(position).getSubCheckItems().size() > 0) {
                elv_safety_item.expandGroup(position);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and every time the screen returns to the foreground, so scores
        // changed on the item screen are read again.
        new GetSafetyItemTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an Intent are ignored. onActivityResult is delivered before onResume,
        // which starts its own reload anyway.
        if (data == null) return;
        switch (requestCode) {
            case 1002:
                // The returned scoreCheckId replaces the current one before reloading. If the
                // extra is missing, it becomes null and the task sets totalScore to null.
                scoreCheckId = data.getStringExtra("scoreCheckId");
                new GetSafetyItemTask().execute();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the picked item along with this screen's project, type and period ids; 1002 is the
     * request code that onActivityResult handles.
     */
    private void startNextActivity(String itemId, String itemName) {

        Intent intent = new Intent(AssementSelectActivity.this,
                AssementItemActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemName", itemName);
        intent.putExtra("type", mType);
        intent.putExtra("projectId", projectId);
        intent.putExtra("monthOrSeasonId", mMonthOrSeasonId);
        intent.putExtra("scoreCheckId", scoreCheckId);
        startActivityForResult(intent, 1002);
    }

    /**
     * Groups are the top-level items and children are each item's getSubCheckItems(). Group and
     * child rows share one layout and ViewHolder, and getChildView restyles children on every
     * bind.
     */
    class SafetyItemAdapter extends BaseExpandableListAdapter {

        private List<B_T_CheckItem> checkItems;

        public SafetyItemAdapter(List<B_T_CheckItem> checkItems) {
            this.checkItems = checkItems;
        }

        public void setData(List<B_T_CheckItem> checkItems) {
            this.checkItems = checkItems;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return checkItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null or empty sub-item list counts as zero children; the same test makes a group a
            // leaf in onGroupExpand and in getGroupView.
            List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition)
                    .getSubCheckItems();
            if (subCheckItems == null || subCheckItems.size() <= 0) {
                return 0;
            }
            return subCheckItems.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return checkItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition)
                    .getSubCheckItems();
            if (subCheckItems == null || subCheckItems.size() <= 0) {
                return null;
            }
            return subCheckItems.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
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

        /**
         * Kept in the row's tag so a recycled row reuses its TextViews without calling
         * findViewById again.
         */
        class ViewHolder {
            TextView text;
            TextView score;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_safety_child_item_aqjc, parent, false);

                viewHolder.text = (TextView) convertView
                        .findViewById(R.id.text);
                viewHolder.score = (TextView) convertView.findViewById(R.id.tv_score);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            B_T_CheckItem checkItem = checkItems.get(groupPosition);
            viewHolder.text.setText(checkItem.getItemName());
            // A smallScore of -1 leaves the score cell blank. Any other value is shown with two
            // decimals and passed through StrUtil.getScoreStr, e.g. 3.5 is formatted as "3.50".
            double smallScore = checkItem.getSmallScore();

            if (smallScore != -1) {
                java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
                viewHolder.score.setText(StrUtil.getScoreStr(df.format(smallScore)));
            } else {
                viewHolder.score.setText("");
            }

            List<B_T_CheckItem> subCheckItems = checkItem.getSubCheckItems();
            // True when the group has no sub-items. Such rows get no arrow; other rows get an
            // arrow in the right-hand slot that reflects isExpanded.
            boolean hasText = (subCheckItems == null || subCheckItems.size() == 0);// 是否没有子item

            if (hasText) {
                // Clearing the drawables matters because a recycled view may come from a group
                // that showed an arrow.
                viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                if (isExpanded) {
                    Drawable leftDrawable = context.getResources().getDrawable(
                            R.drawable.bottom_arrow_expend);
                    viewHolder.text
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable,
                                    null);
                } else {
                    Drawable leftDrawable = context.getResources().getDrawable(
                            R.drawable.bottom_arrow_default);
                    viewHolder.text
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable,
                                    null);
                }
            }

            // Both branches set the background and the text color, so a recycled view never keeps
            // the previous row's highlight.
            if (TextUtils.equals(checkItem.getId(), mCurrentCliecked)) {
                convertView.setBackgroundResource(R.color.common_blue);
                viewHolder.text.setTextColor(0xffffffff);
            } else {
                viewHolder.text.setTextColor(0xff000000);
                convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_safety_child_item_aqjc, parent, false);

                viewHolder.text = (TextView) convertView
                        .findViewById(R.id.text);
                viewHolder.score = (TextView) convertView.findViewById(R.id.tv_score);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // This row has sub-items, since getChildrenCount returns 0 for a group without them
            // and no child views are requested then.
            final B_T_CheckItem checkItem = checkItems.get(groupPosition).getSubCheckItems().get(childPosition);

            viewHolder.text.setText(checkItem.getItemName());

            // Child rows reuse the group layout, so the smaller text and a 20dp left indent are
            // applied on each bind to mark the second level; at density 2.0 the indent is 40px.
            viewHolder.text.setTextSize(14);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.text.getLayoutParams();// 获取text的布局

            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            viewHolder.text.setLayoutParams(layoutParams);
            viewHolder.score.setTextSize(14);

            double smallScore = checkItem.getSmallScore();

            if (smallScore != -1) {
                DecimalFormat df = new DecimalFormat("0.00");
                // Unlike group rows, child scores are shown straight from DecimalFormat without
                // StrUtil.getScoreStr.
                viewHolder.score.setText(df.format(smallScore));
            } else {
                viewHolder.score.setText("");
            }

            final String id = checkItem.getId();
            final String title = checkItem.getItemName();
            if (TextUtils.equals(id, mCurrentCliecked)) {
                convertView.setBackgroundResource(R.color.common_blue);
                viewHolder.text.setTextColor(0xffffffff);
            } else {
                viewHolder.text.setTextColor(0xff000000);
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            }
            // A new listener is attached on each bind so it captures this row's id and title. A
            // click marks the row current, repaints both levels, then opens the item screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentCliecked = id;
                    SafetyItemAdapter.this.notifyDataSetChanged();
                    startNextActivity(id, title);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


}
