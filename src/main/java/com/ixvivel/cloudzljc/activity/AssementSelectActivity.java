/*
 * Shows the checked items of one quality score check as a list with each item's score, plus the
 * check's total score and grade. The score check id comes from the intent or, if absent, from a
 * lookup by today's date and project. A background task then gets the item ids for that check from
 * the user database, loads the matching items from one of two system databases, and computes the
 * total. Tapping an item highlights it and, for items without sub items (or any item in personal
 * mode), opens AssementActivity with the item, project and score check ids. The list reloads on
 * every resume, so scores entered there show up on return.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.bean.B_T_CheckItem;
import com.ixvivel.cloudzljc.db.DbDistinguish;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.util.CalculateScoreUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**评分项目选择
 * @ClassName: AssementSelectActivity
 */
public class AssementSelectActivity extends BaseActivity {

    private Context context ;
    private UserDBHelperZLJC udb ;

    private ListView elv_safety_item;
    private SafetyItemAdapter safetyItemAdapter;

    private ZljcSystemDBOperation sysdb;
    /**
     * Replaced by the background task only when the id query comes back non-empty; otherwise it
     * keeps its previous contents, which start empty.
     */
    private List<B_T_CheckItem> checkItems = new ArrayList<>();

    /**
     * Id of the score check being shown; it may stay empty until startNextActivity creates one.
     */
    private String scoreCheckId;
    private String projectId;
    /**
     * Id of the item last tapped; the adapter highlights the row whose item id equals it.
     */
    private String mCurrentCliecked;
    private int position=-1;

    /**
     * Computed in the background task from scoreCheckId and checkItems, and read in onPostExecute
     * to set the grade.
     */
    private double totalScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_assment_zljc);
        init();
        setListener() ;
    }

    private void init(){
        setTitle("质量评价");
        tv_total_score.setVisibility(View.VISIBLE);
        tv_score_level.setVisibility(View.VISIBLE);
        context = this;
        udb = UserDBHelperZLJC.getInstance();

        elv_safety_item = (ListView) findViewById(R.id.elv_safety_item_zljc);

        projectId = getIntent().getStringExtra("projectId");
        scoreCheckId = getIntent().getStringExtra("scoreCheckId");
        // With no id passed in, an existing score check for this project on today's date is looked
        // up. The result may still be empty, which startNextActivity handles.
        if(TextUtils.isEmpty(scoreCheckId)){
            String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
            scoreCheckId = udb.getScoreCheckID(checkDate,projectId);
        }

        int areaId = udb.getAreaId(projectId);

        //根据评分库标识选择检查项目数据源
        if(DbDistinguish.SCOREChECKDB == 1){
            // Item definitions come from DB383 when the flag is 1 and from DB592 for any other
            // value.
            sysdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
        }else {
            sysdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
        }
        new GetSafetyItemTask().execute() ;

    }
    private void setListener() {
        elv_safety_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long childPosition) {
                //判断是否有子项
                AssementSelectActivity.this.position=groupPosition;
                // groupPosition is the row index, which matches checkItems because each load
                // builds the adapter on this same list.
                B_T_CheckItem checkItem  = checkItems.get(groupPosition);
                List<B_T_CheckItem> subCheckItmes = checkItem.getSubCheckItems();
                boolean hasSubChild = false;
                if(subCheckItmes!=null && subCheckItmes.size()>0){
                    hasSubChild = true;
                }
                //记录数据
                String checkItemId = checkItem.getId();
                mCurrentCliecked = checkItemId;
                // Redraws the rows so the highlight moves to the tapped item before navigating.
                safetyItemAdapter.notifyDataSetChanged();
                //直接跳转到录入界面,并把最后一级检查项目id传递过去
                if(Constants.IS_PERSONAL){
                    startNextActivity(checkItemId);
                }else{
                    if(!hasSubChild){
                        startNextActivity(checkItemId);
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the list loads on first display and again each time
        // the user comes back, for example from AssementActivity, picking up newly saved scores.
        new GetSafetyItemTask().execute() ;
    }

    private void startNextActivity(String checkItemId){
        Intent intent = new Intent(this,AssementActivity.class);
        intent.putExtra("itemId", checkItemId);
        intent.putExtra("projectId", projectId);
        // With no score check yet, a random id is created and stored for the project. It is kept
        // in the field so later loads and taps reuse the same check.
        if(TextUtils.isEmpty(scoreCheckId)){
            scoreCheckId = UUID.randomUUID().toString();
            udb.insertScoreCheck(scoreCheckId, projectId);
        }
        intent.putExtra("scoreCheckId", scoreCheckId);
        startActivity(intent);
    }
    class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showConnectionProgress() ;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground runs off the UI thread, so the toast is posted to it. In this mode no
            // items are loaded and the total is computed over the current list.
            if (Constants.IS_PERSONAL) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast("个人版功能暂未开通，敬请期待！");
                    }
                });
            } else {
                // getCheckedItemIds returns query text for this check's items. When that text is
                // empty, checkItems is left as it was.
                String sql = udb.getCheckedItemIds(scoreCheckId);
                if(!TextUtils.isEmpty(sql)){
                    checkItems = sysdb.getCheckItems(sql);
                }
            }

            totalScore = CalculateScoreUtil.getScoreCheckScore(scoreCheckId,checkItems);
            return null ;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // A new adapter is set on each load because checkItems may now be a different list
            // object.
            safetyItemAdapter = new SafetyItemAdapter(checkItems) ;
            elv_safety_item.setAdapter(safetyItemAdapter);

            // Grade thresholds: 80 or more gives 优良, 70 up to below 80 gives 合格, and below 70
            // gives 不合格; for example, 79.99 gives 合格. Nothing is shown when no score check exists.
            if (!TextUtils.isEmpty(scoreCheckId)) {
                if(totalScore>=80){
                    tv_score_level.setText("评定等级：优良");
                }else if(totalScore>=70){
                    tv_score_level.setText("评定等级：合格");
                }else{
                    tv_score_level.setText("评定等级：不合格");
                }
                // The "0.00" pattern keeps two decimals, so 85.5 shows as 85.50.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                tv_total_score.setText("分数:"+decimalFormat.format(totalScore));
            }
        }
    }

    /**
     * Keeps its own reference to the list passed in. onPostExecute builds a fresh adapter rather
     * than updating this one.
     */
    class SafetyItemAdapter extends BaseAdapter {

        private List<B_T_CheckItem> checkItems;

        public SafetyItemAdapter(List<B_T_CheckItem>checkItems) {
            this.checkItems = checkItems;
        }
        public void setData(List<B_T_CheckItem> checkItems) {
            this.checkItems = checkItems;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkItems.size();
        }

        @Override
        public Object getItem(int position) {
            return checkItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            // Recycled rows reuse their ViewHolder, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent,false);
                holder.text = (TextView)convertView.findViewById(R.id.text);
                holder.score = (TextView) convertView.findViewById(R.id.tv_score);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            B_T_CheckItem checkItem = checkItems.get(position);
            holder.text.setText(checkItem.getItemName());
            double score = checkItem.getSmallScore();
            // A score of -1 marks an item with no score; it is shown as an empty cell instead of
            // -1.00.
            if(score!=-1) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                holder.score.setText(decimalFormat.format(score));
            }else{
                holder.score.setText("");
            }
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
          //高亮当前选中的项目
            if(TextUtils.equals(checkItem.getId(), mCurrentCliecked)){
                convertView.setBackgroundResource(R.color.common_blue);
                holder.text.setTextColor(Color.WHITE);
            }else {
                holder.text.setTextColor(Color.BLACK);
                convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            return convertView;
        }

        class ViewHolder {
        	TextView text;
            TextView score;
        }
    }
}
