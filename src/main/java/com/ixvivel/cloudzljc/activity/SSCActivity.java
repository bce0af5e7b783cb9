/*
 * Lists the score-check items for the pid and projectId passed in the intent, read from the local
 * database, in a pull-to-refresh list. Tapping a row opens ScoreCheckActivity_new with that item's
 * content, scores and ids, with specialFlag set to true. Rows whose check result is 2 or 3 show a
 * recheck button that opens AssementRecheckActivity for the item's check result. onResume re-reads
 * the list so changes made in those screens show on return.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

/**
 * 抽出的未查项列表
 */
public class SSCActivity extends BaseActivity implements View.OnClickListener{

    private ListView lvCheckItem;
    private ScoreAdapter mScoreAdapter;
    private List<SpecialCheck> mSpecialChecks;
    private UserDBHelperZLJC mDB;
    private String name;
    private PullToRefreshListView refreshview;
    private String pid;
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sscheck);
        name = getIntent().getStringExtra("name");
        // Back-view clicks reach onClick, which finishes the activity for the title_back id.
        mIvBack.setOnClickListener(this);
        mEditTitle.setText(name);
        mDB = UserDBHelperZLJC.getInstance();
        pid = getIntent().getStringExtra("pid");
        projectId = getIntent().getStringExtra("projectId");
        // Initial query; onResume runs after onCreate and repeats it on launch.
        mSpecialChecks = mDB.getScoreCheckList(pid,projectId);
        refreshview = (PullToRefreshListView) findViewById(R.id.refreshview);
        refreshview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Toast.makeText(SSCActivity.this,"下拉刷新",Toast.LENGTH_SHORT).show();
                // Pulling down only shows a toast and ends the refresh at once; no data is
                // reloaded here.
                refreshview.onRefreshComplete();
            }
        });
        lvCheckItem = refreshview.getRefreshableView();
        mScoreAdapter = new ScoreAdapter();
        lvCheckItem.setAdapter(mScoreAdapter);
        lvCheckItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the data here, so position 1 maps to
                // mSpecialChecks index 0.
                SpecialCheck check = mSpecialChecks.get(position-1);
                Intent intent = new Intent(SSCActivity.this,ScoreCheckActivity_new.class);
                intent.putExtra("content",check.getContent());
                // Multiplying by 1.f stores both scores as float extras, whatever numeric type the
                // getters return.
                intent.putExtra("should_score",check.getShouldScore()*1.f);
                intent.putExtra("score",check.getScore()*1.f);
                intent.putExtra("id",check.getId());
                intent.putExtra("part",check.getPart());
                intent.putExtra("specialFlag",true);//是否是抽出的未查项
                intent.putExtra("projectId",projectId);
                intent.putExtra("special_check_id",check.getSpecial_check_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter reads the field on each call, so reassigning it and notifying is enough to
        // show the new rows.
        mSpecialChecks = mDB.getScoreCheckList(pid,projectId);
        mScoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId){
            case R.id.title_back:
                finish();
                break;
        }
    }

    private class ScoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return mSpecialChecks == null ? 0 : mSpecialChecks.size();
        }

        @Override
        public Object getItem(int position) {
            return mSpecialChecks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if(convertView == null){
                convertView = LayoutInflater.from(SSCActivity.this).inflate(R.layout.item_special_check,parent,false);
                vh = new ViewHolder();
                vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                vh.tv_should_score = (TextView) convertView.findViewById(R.id.tv_should_score);
                vh.tv_score_according = (TextView) convertView.findViewById(R.id.tv_score_according);
                vh.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                vh.btn_recheck = (Button) convertView.findViewById(R.id.btn_recheck);
                // Saves the button's original label once per inflated row, so a recycled row that
                // showed "已复查" can get it back.
                vh.recheckText = vh.btn_recheck.getText();

                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            final SpecialCheck check = mSpecialChecks.get(position);
            vh.tv_score.setText(check.getScore()+"");
            vh.tv_should_score.setText(check.getShouldScore()+"");
            vh.tv_score_according.setText(check.getScoreAccordingTo()+"");
            if(check.isHasPhoto()){
                vh.iv_photo.setVisibility(View.VISIBLE);
            }else{
                vh.iv_photo.setVisibility(View.INVISIBLE);
            }

            // Result 2 shows the button with its original label, result 3 shows it as already
            // rechecked, and any other result hides it.
            if(check.getCheckResult() == 2){
                vh.btn_recheck.setVisibility(View.VISIBLE);
                vh.btn_recheck.setText(vh.recheckText);
            }else if(check.getCheckResult() == 3){
                vh.btn_recheck.setVisibility(View.VISIBLE);
                vh.btn_recheck.setText("已复查");
            }else {
                vh.btn_recheck.setVisibility(View.GONE);
            }

            // A new listener on each bind captures this row's item, so recycled rows open the
            // right record.
            vh.btn_recheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the stored check result by the item's id to get the id the recheck
                    // screen receives.
                    Bean_CheckResult bean =  mDB.getCheckResultByCheckDetailId(check.getId());
                    Intent intent = new Intent(SSCActivity.this, AssementRecheckActivity.class);
                    intent.putExtra("checkResultId", bean.getCheckResultID());
                    intent.putExtra("flag", 1);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("special_check_id",check.getSpecial_check_id());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder{
            TextView tv_score,tv_should_score,tv_score_according;
            ImageView iv_photo;
            Button btn_recheck;
            CharSequence recheckText;
        }
    }
}
