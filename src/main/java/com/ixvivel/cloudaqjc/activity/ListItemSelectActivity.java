/*
 * Shows a project's check items as an expandable list and opens AssementActivity to score the leaf
 * item the user picks. GetSafetyItemTask reads the items and a total score off the UI thread. It
 * then builds a new SafetyItemAdapter and fills the total and level labels. The task runs on
 * create, on every resume and whenever observer event 20006 fires. The picked item's id and name
 * sit in activity fields that the adapter's highlighting and startNextActivity both read.
 * scoreCheckId is shared by the score calculation and the launched screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ListItemSelectActivity extends BaseActivity {

    /**
     * Replaced by a new instance each time a load finishes.
     */
    private SafetyItemAdapter safetyItemAdapter;
    /**
     * Top-level items, each of which may carry a sub-item list in getSubCheckItems. The load task
     * reassigns this field from its background thread, so the adapter keeps its own reference to
     * the list it was built from.
     */
    private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
    private ExpandableListView elv_safety_item;
    private Context context;
    private AqjcSystemDBOperation sysdb;
    /**
     * Index of the group last expanded, or -1 when none has been; after a reload it is used to
     * reopen that group.
     */
    private int position = -1;
    /**
     * scoreCheckId identifies the score check record that scores belong to; it can stay empty
     * until the first item is opened.
     */
    private String projectId,scoreCheckId;
    private AqjcUserDBOperation udb;
    private TextView mTotalScoreTv,mScoreLevelTv;
    private double totalScore;//总得分
    /**
     * Id of the item last opened; group and child rows whose id matches are drawn highlighted.
     */
    private String mCurrentClickId;
    private String mCurrentClickName;//点击item的名字
    /**
     * Kept so onDestroy can unregister the same listener instance that was registered.
     */
    private ObserverListener mObserverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_assment_aqjc);
        context = this;
        projectId = getIntent().getStringExtra("projectId");
        scoreCheckId = getIntent().getStringExtra("scoreCheckId");
        udb = AqjcUserDBOperation.getInstance();
        // With no id passed in, this looks up the record for today's date, this project and the
        // current user, so udb must be set first. The result can still be empty, and
        // startNextActivity handles that case.
        if(TextUtils.isEmpty(scoreCheckId)){
           String date= TimeUtil.longToDate2(System.currentTimeMillis());
            scoreCheckId = udb.getListScoreCheckID(date,projectId,Constants.USER_ID);
        }
        // setListener uses elv_safety_item, which init looks up, so init has to run first; init
        // also starts the first load.
        init();
        setListener();
    }

    private void init() {
        setTitle("安全评价");

        mTotalScoreTv = (TextView) findViewById(R.id.aqjc_tv_total_score);
        mScoreLevelTv = (TextView) findViewById(R.id.aqjc_tv_score_level);
        tv_total_score.setVisibility(View.GONE);//隐藏局部评价的显示
        tv_score_level.setVisibility(View.GONE);

        elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);

        // onResume fetches the same database handle again before each reload.
        sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        // 创建显示检查内容得异步操作
        GetSafetyItemTask safetyItemTask = new GetSafetyItemTask();
        safetyItemTask.execute();
    }

    private void setListener() {

        // 设置group的展开事件
        elv_safety_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Remembered so the next reload can expand this group again.
                position = groupPosition;
                // Keeps at most one group open; expanding group 2 while group 0 is open collapses
                // group 0.
                for (int i = 0; i < safetyItemAdapter.getGroupCount(); i++)
                    if (i != groupPosition && elv_safety_item.isGroupExpanded(i))
                        elv_safety_item.collapseGroup(i);

                B_T_CheckItem safetyItem = checkItems.get(groupPosition);
                List<B_T_CheckItem> safetyItemChilds = safetyItem.getSubCheckItems();
                boolean hasSafetyItemChilds = false;
                if (safetyItemChilds != null && safetyItemChilds.size() > 0)
                    hasSafetyItemChilds = true;
                // A group without sub-items has nothing to show when expanded, so expanding it
                // selects the item itself. It is highlighted and its assessment screen opens.
                if (!hasSafetyItemChilds) {
                    String itemId = safetyItem.getId();
                    String name = safetyItem.getItemName();
                    mCurrentClickId = itemId;
                    mCurrentClickName = name;
                    safetyItemAdapter.notifyDataSetChanged();
                    startNextActivity(itemId);
                }
            }
        });
        // Each notification starts a fresh load. The listener is stored so the same instance can
        // be removed in onDestroy.
        AppObserverUtils.registerObserver(20006, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                GetSafetyItemTask safetyItemTask = new GetSafetyItemTask();
                safetyItemTask.execute();
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloading on every resume makes the item scores and the total reflect the database each
        // time the user returns here. On the first start this load follows the one started in
        // init.
        sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        // 创建显示检查内容得异步操作
        GetSafetyItemTask safetyItemTask = new GetSafetyItemTask();
        safetyItemTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so notifications stop reaching this activity once it is
        // destroyed.
        AppObserverUtils.unregisterObserver(20006, mObserverListener);
        super.onDestroy();
    }

    /**
     * Loads the items and the total score off the UI thread, then rebinds the list. Callers create
     * a new task for each run because an AsyncTask can execute only once.
     */
    class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The progress indicator shown here is closed in onPostExecute.
            showConnectionProgress();
        };

        @Override
        protected Void doInBackground(Void... params) {
            // Writes checkItems and totalScore, which onPostExecute reads on the UI thread after
            // this returns.
            if (Constants.IS_PERSONAL)
                checkItems = sysdb.getCheckItems();
            else
                checkItems = sysdb.getCheckItems();

            totalScore = CalculateScoreUtil.getScoreCheckScore(scoreCheckId,checkItems,2);//局部评价,计算分数
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // A new adapter over the freshly loaded list replaces the old one, which leaves every
            // group collapsed.
            safetyItemAdapter = new SafetyItemAdapter(checkItems);
            elv_safety_item.setAdapter(safetyItemAdapter);
            // Reopens the group the user had expanded, but only when it has sub-items. This keeps
            // the expand from re-running the leaf selection in onGroupExpand and opening the
            // assessment screen again.
            if (position >= 0 && checkItems.get(position).getSubCheckItems().size() > 0){
                elv_safety_item.expandGroup(position);
            }
            //显示分数和评定等级
            if (!TextUtils.isEmpty(scoreCheckId)) {
                // Level thresholds: a total of 85 gets the first label, 75 the second and 69.9
                // falls through to the third. The labels are only filled when a score check id
                // exists.
                if (totalScore >= 80) {
                    mScoreLevelTv.setText("评定等级：优良");
                }else if (totalScore >= 70) {
                    mScoreLevelTv.setText("评定等级：合格");
                }else {
                    mScoreLevelTv.setText("评定等级：不合格");
                }
                // Rounded half-up to 2 places on the score's decimal text, so 2.675 shows as 2.68.
                BigDecimal decimal = BigDecimal.valueOf(totalScore).setScale(2, BigDecimal.ROUND_HALF_UP);
                mTotalScoreTv.setText("分数:" + decimal.toString());
            }
        }

    }

    /**
     * Binds top-level items as groups and their sub-items as children; both use the same row
     * layout.
     */
    class SafetyItemAdapter extends BaseExpandableListAdapter {

        /**
         * The list given at construction; later reassignment of the activity's field does not
         * change it.
         */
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
            // A null sub-item list counts as zero children.
            List<B_T_CheckItem> checkItemSubCheckItems = checkItems.get(groupPosition).getSubCheckItems();
            if (checkItemSubCheckItems != null && checkItemSubCheckItems.size() > 0)
                return checkItemSubCheckItems.size();
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return checkItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the group has no sub-items.
            List<B_T_CheckItem> checkItemSubCheckItems = checkItems.get(groupPosition).getSubCheckItems();
            if (checkItemSubCheckItems != null && checkItemSubCheckItems.size() > 0) {
                return checkItemSubCheckItems.get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so they are not stable across reloads, which hasStableIds
            // reports.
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
                holder.text = (TextView) view.findViewById(R.id.text);
                holder.score = (TextView) view.findViewById(R.id.tv_score);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            B_T_CheckItem safetyItem = checkItems.get(groupPosition);
            holder.text.setText(safetyItem.getItemName());
            // A value of -1 marks an item without a score and leaves the score text blank. Any
            // other value shows two decimals, so 7.5 shows as 7.50.
            double scores = safetyItem.getSmallScore();
            if (scores != -1) {
                DecimalFormat format = new DecimalFormat("0.00");
                holder.score.setText(format.format(scores));
            }else {
                holder.score.setText("");
            }

            List<B_T_CheckItem> safetyItemChilds = safetyItem.getSubCheckItems();
            boolean hasSafetyItemChilds = false;
            if (safetyItemChilds != null && safetyItemChilds.size() > 0)
                hasSafetyItemChilds = true;
            // Only groups that can expand get an arrow, and its image follows the expanded state.
            if (!hasSafetyItemChilds) {
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                if (isExpanded) {
                    Drawable top = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, top ,null);
                } else {
                    Drawable top = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, top, null);
                }
            }

            // Both branches set the colour and background because a recycled view may still carry
            // another row's highlight.
            if (TextUtils.equals(safetyItem.getId(), mCurrentClickId)) {
                view.setBackgroundResource(R.color.common_blue);
                holder.text.setTextColor(Color.WHITE);
            } else {
                holder.text.setTextColor(Color.BLACK);
                view.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
                holder.text = (TextView) view.findViewById(R.id.text);
                holder.score = (TextView) view.findViewById(R.id.tv_score);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            B_T_CheckItem safetyItem = checkItems.get(groupPosition).getSubCheckItems().get(childPosition);
            holder.text.setText(safetyItem.getItemName());
            // Children get 14 sp text and a 20 dp left margin so they stand indented under their
            // group. These values are set on every bind.
            holder.text.setTextSize(14);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            holder.text.setLayoutParams(lp);
            holder.score.setTextSize(14);
            double smallScore = safetyItem.getSmallScore();
            if (smallScore != -1) {
                DecimalFormat format = new DecimalFormat("0.00");
                holder.score.setText(format.format(smallScore));
            }else {
                holder.score.setText("");
            }
            // Captured for the click listener. The listener is replaced on every bind, so a
            // recycled row never opens the item it showed before.
            final String id = safetyItem.getId();
            final String name = safetyItem.getItemName();

            if (TextUtils.equals(id, mCurrentClickId)) {
                view.setBackgroundResource(R.color.common_blue);
                holder.text.setTextColor(Color.WHITE);
            } else {
                holder.text.setTextColor(Color.BLACK);
                view.setBackgroundResource(R.drawable.list_item_bg_selector);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id and name are set before startNextActivity, which reads
                    // mCurrentClickName for the intent.
                    mCurrentClickId = id;
                    mCurrentClickName = name;
                    SafetyItemAdapter.this.notifyDataSetChanged();
                    startNextActivity(id);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            TextView text,score;
        }

    }
    /**
     * Opens AssementActivity for one item. If no score check record exists yet, a random UUID
     * becomes its id and the record is inserted before the launch. The field keeps that id, so
     * items opened later reuse the same record.
     */
    private void startNextActivity(String itemId) {
        Intent intent = new Intent(ListItemSelectActivity.this,AssementActivity.class);
        intent.putExtra("itemId",itemId);
        intent.putExtra("name",mCurrentClickName);
        intent.putExtra("projectId",projectId);
        if (TextUtils.isEmpty(scoreCheckId)) {
            scoreCheckId = UUID.randomUUID().toString();
            AqjcUserDBOperation.getInstance().insertListScoreCheck(scoreCheckId, projectId);
        }
        intent.putExtra("scoreCheckId",scoreCheckId);
        startActivity(intent);
    }


}
