/*
 * Scores one check item for the current user: the activity loads or creates the item's score
 * record in the user database, shows its total, and lists the item's contents from the system
 * database, each with its rule details. Tapping a general item's header toggles whether it applies
 * and recalculates the totals. Tapping a detail's deduction opens ScoreCalculateActivity, and its
 * recheck button opens AssementRecheckActivity. Rows read the stored records on every bind, so
 * onResume only has to redraw them and reload the total, and an app-wide notification under id
 * 20006 reloads the contents. A dialog of related standards, built once, links to their detail
 * pages.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.bean.StandardItem;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;
import java.util.UUID;

/**
 * 考评
 *
 */
public class AssementActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ListView scoreItem;
    /**
     * Rows of the scoring list. They are replaced on the UI thread in initDatas and read by
     * ScoreAdapter, which reports zero rows while this is null.
     */
    private List<B_T_ItemContent> mItemContents;
    /**
     * Standards related to mItemID, loaded from sDB the first time the dialog is built.
     * StandardAdapter and the dialog's click handler both index this list by position.
     */
    private List<StandardItem> mStandards;
    private AqjcUserDBOperation uDB;
    private String mItemID;
    /**
     * Score record for this item, check and user. getScoreItem loads or creates it, and its id
     * keys every big and small detail record that the rows read and write.
     */
    private ScoreItem mScoreItem;
    private ScoreAdapter mScoreAdapter;
    private StandardAdapter mStandardAdapter;
    private String mItemName;
    /**
     * Taken from the intent, or generated in getScoreItem when absent. It is passed on to the
     * scoring and recheck screens.
     */
    private String scoreCheckId;
    /**
     * True when the loaded record's uploaded flag is 1, which blocks toggling of items. It is only
     * set when an existing record is found.
     */
    private boolean isUploaded;
    private AqjcSystemDBOperation sDB;
    private ProgressDialog mProgressDialog;
    private AlertDialog mDialog;
    private String projectId;
    /**
     * Kept so onDestroy can unregister the same instance that was registered under id 20006.
     */
    private ObserverListener mObserverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_assement_aqjc);
        scoreItem = (ListView) findViewById(R.id.score_list);
        mContext = this;
        uDB = AqjcUserDBOperation.getInstance();
        mItemID = getIntent().getStringExtra("itemId");
        mItemName = getIntent().getStringExtra("name");
        projectId = getIntent().getStringExtra("projectId");
        sDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        scoreCheckId = getIntent().getStringExtra("scoreCheckId");
        // Runs before initDatas because rows read mScoreItem's id when they are bound. It needs
        // uDB, mItemID, projectId and scoreCheckId, all assigned above.
        getScoreItem();
        mEditTitle.setText(mItemName);
        // The title bar's "规范" view opens the standards related to this item.
        iv_standard.setVisibility(View.VISIBLE);
        initDatas();
        //注册AppObserverUtils的监视
        AppObserverUtils.registerObserver(20006, mObserverListener = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object object) {
                // Each notification under id 20006 reloads the list contents from sDB in the
                // background; the Bundle and object passed in are not read.
                initDatas();
            }
        });
    }

    /**
     * Loads or creates the score record and shows its total. With no scoreCheckId, a new check id
     * is generated and a list score check row is inserted for projectId, so the record is always
     * new. Otherwise the record is looked up by check id, item id and current user, and created
     * only if none is found.
     */
    private void getScoreItem() {
        boolean exist = true;
        // The generated id stays in the field, so later calls, such as the one in onResume, take
        // the lookup branch and reread the stored record.
        if (TextUtils.isEmpty(scoreCheckId)) {
            scoreCheckId = UUID.randomUUID().toString();
            uDB.insertListScoreCheck(scoreCheckId, projectId);
            exist = false;
        } else {
            mScoreItem = uDB.getScoreItem(scoreCheckId, mItemID, Constants.USER_ID);
            if (mScoreItem != null) {
                // A stored uploaded value of 1 makes the toggle handler ignore taps; any other
                // value clears the flag.
                isUploaded = (mScoreItem.getUploaded() == 1 ? true : false);
            } else
                exist = false;
        }
        if (!exist) { //数据库不存在--->创建
            mScoreItem = new ScoreItem();
            mScoreItem.setId(UUID.randomUUID().toString());
            mScoreItem.setItemId(mItemID);
            // New records start at full marks, stored as the text "100", unchecked and not
            // uploaded.
            mScoreItem.setScore("100");
            mScoreItem.setIscheck(0);
            mScoreItem.setUploaded(0);
            mScoreItem.setUserId(Constants.USER_ID);
            mScoreItem.setScoreCheckId(scoreCheckId);
            uDB.insertScoreItem(mScoreItem);
        }
        // An empty stored score is shown as 100, matching the default given to new records.
        if (TextUtils.isEmpty(mScoreItem.getScore())) {
            tv_total_score.setText("分数:100");
        } else {
            tv_total_score.setText("分数:" + mScoreItem.getScore());
        }
        tv_total_score.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the rows so they reflect deductions saved by the screens opened from them, then
     * reloads the score record to refresh the total. On first launch this follows onCreate, so
     * getScoreItem runs twice; the second call finds the record by the check id the first call
     * stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        if (mScoreAdapter != null) {
            mScoreAdapter.notifyDataSetChanged();
        }
        getScoreItem();
    }

    /**
     * Unregisters the listener under the same id it was registered with, so notifications stop
     * reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        AppObserverUtils.unregisterObserver(20006, mObserverListener);
        super.onDestroy();
    }

    /**
     * Fetches the item contents for mItemID off the UI thread and installs a fresh ScoreAdapter
     * when done. Each call, including each observer notification, replaces the adapter.
     */
    private void initDatas() {
        new AsyncTask<Void, Void, Void>() {
            private List<B_T_ItemContent> loaded;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                //耗时操作
                loaded = sDB.getScoreCheckItems(mItemID);
                mScoreAdapter = new ScoreAdapter();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                //当doInBackground()完成后，系统会自动运行这个方法
                mItemContents = loaded;
                // The loaded list is assigned on the UI thread just before the adapter is
                // attached, so getCount and getView see the new rows.
                scoreItem.setAdapter(mScoreAdapter);
            }
        }.execute();
    }

    /**
     * Opens CheckBasisActivity with the given content id, a true flag and a DBFlag of db59. Each
     * row's rule area calls this with that row's content id.
     */
    private void checkReluer(String content_id) {
        Intent lIntent = new Intent(mContext, CheckBasisActivity.class);
        // 内容id
        lIntent.putExtra("itemContentId", content_id);
        lIntent.putExtra("flag", true);
        lIntent.putExtra("DBFlag", "db59");
        startActivity(lIntent);
    }

    /**
     * Lets the base activity handle its own clicks first, then handles the standards icon.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == iv_standard) {
            viewStandard();
        }
    }

    /**
     * Builds the dialog on first use and reuses it afterwards. Showing is skipped while the dialog
     * is already on screen.
     */
    private void viewStandard() {
        //弹出相关规范
        if (mDialog == null)
            createDialog();
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Standards and their adapter are created only once, so reopening the dialog reuses the first
     * query's results. mDialog is assigned before any item can be clicked, so the listener can
     * dismiss it after starting the detail screen.
     */
    private void createDialog() {
        if (mStandards == null) {
            mStandards = sDB.getRelaStandard(mItemID);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("相关规范");
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_relative_standard_aqjc, null);
        ListView standard = (ListView) view.findViewById(R.id.lv_standard);
        if (mStandardAdapter == null)
            mStandardAdapter = new StandardAdapter();
        standard.setAdapter(mStandardAdapter);
        builder.setView(view);
        builder.setNegativeButton("确定", null);
        mDialog = builder.create();
        standard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 查看标准的详细内容
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mStandards directly, matching StandardAdapter, which draws one
                // row per list element.
                Intent intent = new Intent(mContext, StandardDetailActivity.class);
                intent.putExtra("standard_id", mStandards.get(position).getId());
                intent.putExtra("standard_name", mStandards.get(position).getName());
                startActivity(intent);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Shows each related standard as its name followed by its serial number in parentheses, with a
     * book icon.
     */
    class StandardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows if the standards query gave null.
            return mStandards == null ? 0 : mStandards.size();
        }

        @Override
        public Object getItem(int position) {
            return mStandards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The two child views are looked up only for a newly inflated row; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_standard_aqjc, null);
                holder = new ViewHolder();
                holder.icon_develop = (ImageView) convertView.findViewById(R.id.icon_develop);
                holder.name = (TextView) convertView.findViewById(R.id.standard_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon_develop.setVisibility(View.VISIBLE);
            holder.icon_develop.setImageResource(R.drawable.book);
            //设置数据
            StandardItem item = mStandards.get(position);
            // A standard named A with serial number 12 is shown as A(12).
            holder.name.setText(item.getName() + "(" + item.getSerialnumber() + ")");
            return convertView;
        }

        class ViewHolder {
            ImageView icon_develop;
            TextView name;
        }
    }

    /**
     * Binds one row per item content. Each row has a header that toggles whether the item applies,
     * its full and remaining score, and one sub-row per detail rule with deduction, photo and
     * recheck controls. Every bind reads the current records from uDB, so notifyDataSetChanged is
     * enough to show changes saved elsewhere.
     */
    class ScoreAdapter extends BaseAdapter {
        class ViewHolder {
            TextView tv_content;
            LinearLayout ll_container;
            RelativeLayout rl_rule;
            //应得分
            TextView tv_should_score;
            //实得分
            TextView tv_getscore;
        }

        @Override
        public int getCount() {
            // Until the first load is assigned to mItemContents, the list reports no rows.
            return mItemContents == null ? 0 : mItemContents.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                //获取正规表列表项视图
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_assement_item_aqjc, null, false);
                holder.ll_container = (LinearLayout) view.findViewById(R.id.ll_score_item);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_getscore = (TextView) view.findViewById(R.id.tv_getscore);
                holder.tv_should_score = (TextView) view.findViewById(R.id.tv_should_score);
                holder.rl_rule = (RelativeLayout) view.findViewById(R.id.rl_rule);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
                // Detail sub-rows are rebuilt on every bind, so a recycled row must drop the
                // sub-rows of the item it showed before; otherwise they would pile up.
                holder.ll_container.removeAllViews();
            }
            //获取内容对象
            final B_T_ItemContent item = mItemContents.get(position);
            float score = item.getShouldScore();
            if (item.isItemType()) {//保证项目就删掉复选框
                holder.tv_content.setText(item.getTitle() + "（保证）");
                //取消文本两边的小图标
                holder.tv_content.setCompoundDrawables(null, null, null, null);
            } else {
                holder.tv_content.setText(item.getTitle() + "（一般）");
                Drawable drawable = getResources().getDrawable(R.drawable.checkstate);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first. Without this the icon would have empty bounds and would not
                // show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_content.setCompoundDrawables(drawable, null, null, null);
            }
            //对于保证项，就不可点击了
            holder.tv_content.setEnabled(!item.isItemType());
            //大项本项分数
            holder.tv_should_score.setText(score + "");
            // Looks up the big-item record for this score record and content; an empty id means
            // none is stored yet.
            final ScoreItemDetailBig big = uDB.getScoreItemDetailBig(mScoreItem.getId(), item.getId());
            //该大项分数
            float bigScore = item.getShouldScore();
            //去重新获取该大项信息
            if (!TextUtils.isEmpty(big.getId())) {
                // The shown score is the item's full score minus the stored deduction, clamped at
                // zero. For a full score of 10, a deduction of "3" shows 7.0 and a deduction of
                // "12.5" shows 0.0. The deduction text must parse as a float.
                final ScoreItemDetailBig vBig = uDB.getScoreItemDetailBig(mScoreItem.getId(), item.getId());
                //重新获取被扣分值
                bigScore = item.getShouldScore() - Float.parseFloat(vBig.getConScore());
                if (bigScore < 0)
                    bigScore = 0;
                // Header selection mirrors the stored chosen flag: 1 is selected, anything else is
                // not.
                final int chosen = big.getChosen();
                if (chosen == 1) {
                    holder.tv_content.setSelected(true);
                } else {
                    holder.tv_content.setSelected(false);
                }
            } else {
                // A missing record is created as chosen and shown selected, so a new item counts
                // as applicable and shows its full score.
                holder.tv_content.setSelected(true);
                //如果查不到,就新建一条这个大项的记录
                big.setId(UUID.randomUUID().toString());
                big.setItemContentId(item.getId());
                big.setScoreItemId(mScoreItem.getId());
                big.setChosen(1);
                uDB.insertScoreItemDetailBig_old(big);
            }
            final String bigId = big.getId();
            // One decimal place, so 7 is shown as 7.0.
            holder.tv_getscore.setText("实得分:" + String.format("%.1f", bigScore));
            //即使不被选中,也需要绑规则弹出事件
            holder.rl_rule.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    checkReluer(item.getId());
                }
            });
            // The scoring screen receives the item's full score, not the reduced score shown in
            // the row.
            final float bigscore = score;
            final ViewHolder contentHolder = holder;
            //绑定点击事件
            holder.tv_content.setOnClickListener(new View.OnClickListener() {

                // Ignored once uploaded. Otherwise the chosen flag flips between 1 and 0, the
                // header selection follows the new state, and the flag is stored together with the
                // current deduction.
                @Override
                public void onClick(View arg0) {
                    //已经上传后不允许操作
                    if (isUploaded) {
                        return;
                    }
                    int value = big.getChosen();
                    contentHolder.tv_content.setSelected(!(value == 1));
                    // (1+1)%2 gives 0 and (0+1)%2 gives 1.
                    int v = (value + 1) % 2;
                    big.setChosen(v);
                    uDB.updateScoreItemDetailBigChosen(bigId, v, big.getConScore());
                    //更新子项选中状态以后需要重新计算父项分数
                    String score = CalculateScoreUtil.calculateTotalScore_old(mScoreItem.getItemId(), mScoreItem.getId(), sDB);
                    //更新本地数据库
                    mScoreItem.setScore(score);
                    // After the flag changes, the item total is recalculated from the stored
                    // details and saved on the in-memory record and in uDB. The whole check's
                    // score is then updated through CalculateScoreUtil, and the new total is
                    // shown.
                    uDB.updateScoreItemScore(mScoreItem.getId(), score);
                    CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, sDB, 2);
                    // 更新界面
                    tv_total_score.setText("分数:" + score);
                }
            });

            // Each detail of the content becomes one sub-row appended to the row's container.
            List<B_T_ItemContent_Detail> smalls = item.getItemContentDetails();
            for (int j = 0; j < smalls.size(); j++) {
                //获取正规表列表项视图
                View small_item = LayoutInflater.from(mContext).inflate(R.layout.item_assement_aqjc, null, false);
                final TextView reduce_score = (TextView) small_item.findViewById(R.id.reduce_score);
                TextView tv_rule = (TextView) small_item.findViewById(R.id.tv_rule);
                final B_T_ItemContent_Detail detail = smalls.get(j);
                // Rule text and note are joined by a comma.
                tv_rule.setText(detail.getContentRule() + "," + detail.getConNote());
                final ImageView image = (ImageView) small_item.findViewById(R.id.image);
                final Button btnReCheck = (Button) small_item.findViewById(R.id.btn_recheck);
                ((View) image.getParent()).setVisibility(View.INVISIBLE);
                // The photo area and recheck button start hidden, so details without a stored
                // small record show neither.
                btnReCheck.setVisibility(View.GONE);
                if (big != null) {
                    //获取被检查条目的记录,根据扣分多少显示在小条目的扣分文本框
                    final ScoreItemDetailSmall content = uDB.getScoreItemDetailSamll(mScoreItem.getId(), big.getId(), detail.getId());
                    // Small records are found by score record id, big record id and detail id.
                    // When one is found, a deduction of zero or less is shown as 0.
                    if (content != null) {
                        //显示扣分
                        if (Float.parseFloat(content.getConScore()) > 0) {
                            reduce_score.setText("" + content.getConScore());
                        } else
                            reduce_score.setText("" + 0);
                        //更新是否存在图片
                        List<Bean_CheckPicture> pictures = uDB.getPhotos(content.getId());
                        ((View) image.getParent()).setVisibility(pictures != null && pictures.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                        // Tapping the photo opens PictureActivity for the small record's check
                        // result id with flag 0. The photo area is visible only when uDB holds at
                        // least one picture for that record.
                        image.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //需要查看图片
                                Intent lIntent = new Intent(mContext, PictureActivity.class);
                                lIntent.putExtra("check_id", content.getCheckResultId());
                                lIntent.putExtra("flag", 0);
                                startActivity(lIntent);
                            }
                        });
                        // The recheck button appears only when the record's recheck flag is 1. A
                        // stored result of 0 labels it as passed, 1 as failed, and any other value
                        // gives the plain label.
                        if (content.getHasRecheck() == 1) {
                            btnReCheck.setVisibility(View.VISIBLE);
                            int checkAgainResult = uDB.getCheckAgainResult(content.getId());
                            if (checkAgainResult == 0) {
                                btnReCheck.setText("复查符合");
                            } else if (checkAgainResult == 1) {
                                btnReCheck.setText("复查不符合");
                            } else
                                btnReCheck.setText("复查");
                        } else {
                            btnReCheck.setVisibility(View.GONE);
                        }
                    }
                }
                //复查
                btnReCheck.setOnClickListener(new View.OnClickListener() {

                    // Bound on every detail row, even while the button is hidden. Here bigId
                    // carries the content id, whereas the scoring screen gets the big record's id
                    // under the same key.
                    @Override
                    public void onClick(View v) {
                        Intent reCheckIntent = new Intent(mContext, AssementRecheckActivity.class);
                        reCheckIntent.putExtra("smallId", detail.getId());
                        reCheckIntent.putExtra("bigId", item.getId());
                        reCheckIntent.putExtra("scoreItemId", mScoreItem.getId());
                        reCheckIntent.putExtra("special_check_id", scoreCheckId);
                        startActivity(reCheckIntent);
                    }
                });
                //被选中时才能点击扣分
                reduce_score.setOnClickListener(new View.OnClickListener() {

                    // Deductions are refused while the item is marked as not applicable. Otherwise
                    // ScoreCalculateActivity receives the detail's max and min scores, the ids of
                    // the record chain, the check and project ids, and the current and full
                    // totals.
                    @Override
                    public void onClick(View arg0) {
                        //判断是否被选中
                        if (big.getChosen() == 0) {
                            showShortToast("本项不涉及，请勿操作！");
                            return;
                        }
                        reduce_score.getText().toString().trim();
                        float score = detail.getMaxScore();
                        float minScore = detail.getMinScore();
                        Intent intent = new Intent(mContext, ScoreCalculateActivity.class);
                        intent.putExtra("from_assement", true);
                        intent.putExtra("should_score", score);
                        intent.putExtra("minScore", minScore);
                        intent.putExtra("content", item.getTitle());
                        intent.putExtra("smallId", detail.getId());
                        intent.putExtra("bigId", bigId);
                        intent.putExtra("scoreItemId", mScoreItem.getId());
                        intent.putExtra("scoreCheckId", scoreCheckId);
                        intent.putExtra("totalScore", mScoreItem.getScore());
                        intent.putExtra("bigScore", bigscore);
                        intent.putExtra("itemId", mScoreItem.getItemId());
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("conNote", detail.getConNote());
                        startActivity(intent);
                    }
                });
                //将正规表项目条添加到条目总容器
                holder.ll_container.addView(small_item);
                // Dividers go only between sub-rows, so three details give three rows and two
                // lines.
                if (j != smalls.size() - 1) {
                    //添加分割线
                    View line = new View(mContext);
                    line.setBackgroundResource(R.color.pressed_color);
                    // Full width and 2 pixels high.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    line.setLayoutParams(params);
                    holder.ll_container.addView(line);
                }

            }
            return view;
        }
    }
}
