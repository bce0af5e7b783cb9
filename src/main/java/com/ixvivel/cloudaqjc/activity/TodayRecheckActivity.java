/*
 * Shows the hazard items due for recheck today in four swipeable tabs: routine checks,
 * safety-standardization self-assessment scores, special checks and safety acceptance items.
 * getPagerViews builds one list page per tab, and getCheckAgains fills those pages from
 * AqjcUserDBOperation in onCreate and again in every onResume. Tapping a row calls checkAgain,
 * which uses the adapter's flag to pick the detail or recheck screen and the extras it needs. Tab
 * labels and the ViewPager move each other: a label click sets the page, and a page change
 * recolors the labels and cursors. Fields set when a flag-3 row opens are read again by the
 * observer registered for code 20004.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日复查
 */
public class TodayRecheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used as the Context for inflating rows and building
     * Intents.
     */
    private Context mContext;
    private AqjcUserDBOperation mDB;
    /**
     * Page views in tab order (routine, score, special, safety acceptance), filled by
     * getPagerViews and served by CheckAgainPagerAdapter.
     */
    private List<View> mViews;
    private ViewPager mViewPager;
    private TextView tv_special_check;
    private TextView tv_normal_check;
    private TextView tv_score_check;
    private TextView tv_safety_acceptance;
    /**
     * Cursor bars under the four tab labels; onPageSelected shows only the bar for the current
     * page.
     */
    private View move_view1;
    private View move_view2;
    private View move_view3;
    private View move_view4;
    private View safetyAcceptanceView;

    private ListView scoreCheckList;
    private ListView specialCheckList;
    private ListView normalCheckList;
    private ListView safeAceptancList;
    /**
     * Each adapter keeps the flag it was built with, and that flag chooses the target screen in
     * checkAgain; page 3 uses flag 4, not 3.
     */
    private CheckAgainAdapter normalAdapter;
    private CheckAgainAdapter scoreAdapter;
    private CheckAgainAdapter specialAdapter;
    private CheckAgainAdapter safeAdapter;

    /**
     * Today's score check id, loaded in getCheckAgains and sent as "recordID" when a score row is
     * opened.
     */
    private String mScoreCheckId;

    /**
     * Lists reloaded from the database on every getCheckAgains call; null or empty shows the tab's
     * no-data view.
     */
    private List<CheckAgain> mNormalCheckAgains;
    private List<CheckAgain> mScoreCheckAgains;
    private List<CheckAgain> mSpecialCheckAgains;
    private List<CheckAgain> mSafeCheckAgains;

    /**
     * No-data views, one per page; each is found inside that page's inflated layout in
     * getPagerViews.
     */
    private View mNoDataViewRCJC;
    private View mNoDataViewAQBZH;
    private View mNoDataViewZXJC;
    private View mNoDataViewAQYS;
    private TextView mTvNoDataRCJC;
    private TextView mTvNoDataAQBZH;
    private TextView mTvNoDataZXJC;
    private TextView mTvNoDataAQYS;

    /**
     * Saved by checkAgain when flag is 3 and read by the 20004 observer to reopen
     * SafeAcceptanceItemActivity with the same pid, id and content.
     */
    private String mPid;
    private int marked;
    private String recordId;
    private String content;
    /**
     * Kept so that onDestroy can unregister the same listener instance.
     */
    private ObserverListener mObserverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_recheck_aqjc);
        mContext = this;
        mDB = AqjcUserDBOperation.getInstance();
        tv_special_check = (TextView) findViewById(R.id.tv_special_check);
        tv_normal_check = (TextView) findViewById(R.id.tv_normal_check);
        tv_score_check = (TextView) findViewById(R.id.tv_score_check);
        tv_safety_acceptance = (TextView) findViewById(R.id.tv_safety_acceptance);

        move_view1 = findViewById(R.id.move_view1);
        move_view2 = findViewById(R.id.move_view2);
        move_view3 = findViewById(R.id.move_view3);
        move_view4 = findViewById(R.id.move_view4);
        mViewPager = (ViewPager) findViewById(R.id.vp_today_recheck);
        // 安全验收项目tab
        safetyAcceptanceView = findViewById(R.id.view_safety_acceptance);
        setTitle("隐患排查  " + TimeUtil.longToDate2(System.currentTimeMillis()));

        // Must run before getCheckAgains, which sets the visibility of the no-data views that
        // getPagerViews finds.
        getPagerViews();
        getCheckAgains();
        tv_special_check.setOnClickListener(this);
        tv_score_check.setOnClickListener(this);
        tv_normal_check.setOnClickListener(this);
        tv_safety_acceptance.setOnClickListener(this);

        // The page order here matches the indexes in the listener below and in onClick: 0 routine,
        // 1 score, 2 special, 3 safety acceptance.
        mViewPager.setAdapter(new CheckAgainPagerAdapter());
        // Only repaints the tabs: the selected label turns text_sel_color, the others black, and
        // only that tab's cursor is visible. Page content is not reloaded here.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.text_sel_color));
                        tv_score_check.setTextColor(getResources().getColor(R.color.black));
                        tv_special_check.setTextColor(getResources().getColor(R.color.black));
                        tv_safety_acceptance.setTextColor(getResources().getColor(R.color.black));
                        move_view1.setVisibility(View.VISIBLE);
                        move_view2.setVisibility(View.INVISIBLE);
                        move_view3.setVisibility(View.INVISIBLE);
                        move_view4.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.black));
                        tv_score_check.setTextColor(getResources().getColor(R.color.text_sel_color));
                        tv_special_check.setTextColor(getResources().getColor(R.color.black));
                        tv_safety_acceptance.setTextColor(getResources().getColor(R.color.black));
                        move_view1.setVisibility(View.INVISIBLE);
                        move_view2.setVisibility(View.VISIBLE);
                        move_view3.setVisibility(View.INVISIBLE);
                        move_view4.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.black));
                        tv_score_check.setTextColor(getResources().getColor(R.color.black));
                        tv_special_check.setTextColor(getResources().getColor(R.color.text_sel_color));
                        tv_safety_acceptance.setTextColor(getResources().getColor(R.color.black));
                        move_view1.setVisibility(View.INVISIBLE);
                        move_view2.setVisibility(View.INVISIBLE);
                        move_view3.setVisibility(View.VISIBLE);
                        move_view4.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.black));
                        tv_score_check.setTextColor(getResources().getColor(R.color.black));
                        tv_special_check.setTextColor(getResources().getColor(R.color.black));
                        // 选中的tab按钮
                        tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_sel_color));
                        move_view1.setVisibility(View.INVISIBLE);
                        move_view2.setVisibility(View.INVISIBLE);
                        move_view3.setVisibility(View.INVISIBLE);
                        // 选中的cursor
                        move_view4.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Listens for notifications sent under code 20004 and is unregistered in onDestroy. Each
        // notification starts SafeAcceptanceItemActivity with the pid, record id and content saved
        // by the last flag-3 click, with "marked" fixed at 3 and "select_click" at 1.
        AppObserverUtils.registerObserver(20004, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object observable) {
                // 跳转到复查页面
                if (marked == 2) {
                    marked++;
                }
                Intent intentDetail = new Intent(context, SafeAcceptanceItemActivity.class);
                intentDetail.putExtra("pid", mPid);
                intentDetail.putExtra("_id", recordId);
                intentDetail.putExtra("select_click", 1);
                intentDetail.putExtra("marked", 3);
                intentDetail.putExtra("content", content);
                startActivity(intentDetail);
            }
        });

    }
    /**
     * 添加pager页面的视图
     */
    private void getPagerViews() {
        // All four pages inflate the same layout, so each page's list and no-data views must be
        // looked up in its own inflated view.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v_normal_check = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);
        View v_score_check = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);
        View v_special_check = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);
        View v_safe_check = inflater.inflate(R.layout.layout_pager_check_again_mobileaqjc, null, false);

        normalCheckList = (ListView) v_normal_check.findViewById(R.id.lv_check_again);
        mNoDataViewRCJC = v_normal_check.findViewById(R.id.no_data_view);
        mTvNoDataRCJC = (TextView) v_normal_check.findViewById(R.id.no_data_tv);
        mTvNoDataRCJC.setText(getResources().getText(R.string.no_data_rcjcyh));

        scoreCheckList = (ListView) v_score_check.findViewById(R.id.lv_check_again);
        mNoDataViewAQBZH = v_score_check.findViewById(R.id.no_data_view);
        mTvNoDataAQBZH = (TextView) v_score_check.findViewById(R.id.no_data_tv);
        mTvNoDataAQBZH.setText(getResources().getText(R.string.no_data_aqbzhyh));

        specialCheckList = (ListView) v_special_check.findViewById(R.id.lv_check_again);
        mNoDataViewZXJC = v_special_check.findViewById(R.id.no_data_view);
        mTvNoDataZXJC = (TextView) v_special_check.findViewById(R.id.no_data_tv);
        mTvNoDataZXJC.setText(getResources().getText(R.string.no_data_zxjcyh));

        safeAceptancList = (ListView) v_safe_check.findViewById(R.id.lv_check_again);
        mNoDataViewAQYS = v_safe_check.findViewById(R.id.no_data_view);
        mTvNoDataAQYS = (TextView) v_safe_check.findViewById(R.id.no_data_tv);
        mTvNoDataAQYS.setText(getResources().getText(R.string.no_data_aqpjyh));
        // Built while the data lists are still unset, so the adapters report zero rows until
        // getCheckAgains passes them data through setDatas.
        normalAdapter = new CheckAgainAdapter(mNormalCheckAgains, 0);
        scoreAdapter = new CheckAgainAdapter(mScoreCheckAgains, 1);
        specialAdapter = new CheckAgainAdapter(mSpecialCheckAgains, 2);
        safeAdapter = new CheckAgainAdapter(mSafeCheckAgains, 4);
        normalCheckList.setAdapter(normalAdapter);
        scoreCheckList.setAdapter(scoreAdapter);
        specialCheckList.setAdapter(specialAdapter);
        safeAceptancList.setAdapter(safeAdapter);

        // Insertion order sets the page index, and it must stay in step with the tab indexes in
        // onPageSelected and onClick.
        mViews = new ArrayList<View>();
        mViews.add(v_normal_check);
        mViews.add(v_score_check);
        mViews.add(v_special_check);
        mViews.add(v_safe_check);
    }

    /**
     * 复查页面
     *
     * @param flag           复查类型
     * @param planCheckResultID
     * @param checkAgain
     */
    private void checkAgain(int flag, String planCheckResultID, CheckAgain checkAgain) {
        // Every flag starts from this Intent with checkResultId and projectId already set. Each
        // branch then picks the target class and adds its own extras.
        Intent intent = new Intent();
        intent.putExtra("checkResultId", planCheckResultID);
        intent.putExtra("projectId", Constants.PROJECT_ID);
        if (flag == 0) { // 日常检查

            intent.setClass(mContext, CheckDetailAndAgainActivity.class);
            // The routine check id is looked up from the result id, so the detail screen gets both
            // ids.
            intent.putExtra("normalCheckId", mDB.getNormalCheckId(planCheckResultID));
        } else if (flag == 1) { // 安全生产标准化自评
            intent.putExtra("intentFlag", 1);
            intent.putExtra("itemContentID", checkAgain.getId());
            intent.putExtra("itemRecordID", planCheckResultID);
            intent.putExtra("recordID", mScoreCheckId);
            intent.putExtra("title", checkAgain.getResultDescription());
            intent.setClass(mContext, AssementCheckDetailsActivity.class);
        } else if (flag == 2) { // 专项检查
            // The stored detail decides the screen: check type 1 opens AssementRecheckActivity
            // with only the special check id, and any other type opens the detail screen with the
            // item's basis, content, id and part.
            SpecialCheckDetail specialCheckDetail = mDB.getSpecialCheckDetail(planCheckResultID);
            if (specialCheckDetail.getCheckType() == 1) {
                intent.setClass(mContext, AssementRecheckActivity.class);
                intent.putExtra("special_check_id", specialCheckDetail.getSpecialCheckID());
            } else {
                intent.setClass(mContext, SpecialCheckDetialActivity.class);
                intent.putExtra("specialCheckId", specialCheckDetail.getSpecialCheckID());
                intent.putExtra("score_according_to", specialCheckDetail.getScoreAccordingTo());
                intent.putExtra("content", specialCheckDetail.getContent());
                intent.putExtra("id", specialCheckDetail.getID()); // 需要传入item的id
                intent.putExtra("part", specialCheckDetail.getCheckPart());
            }
            // Set for both special-check targets, after the branch picked the class.
            intent.putExtra("flag", 1);
        } else if (flag == 3) {
            // These four values are kept in fields so that the 20004 observer can reopen the same
            // item later.
            mPid = checkAgain.getCheckResultId();
            recordId = checkAgain.getId();
            content = checkAgain.getResultDescription();
            marked = checkAgain.getCheckResult();
            // A new Intent replaces the shared one, so checkResultId and projectId are not sent on
            // this path; the item is identified by "pid" and "_id".
            intent = new Intent(mContext, SafeAcceptanceItemActivity.class);
            intent.putExtra("pid", checkAgain.getCheckResultId());
            intent.putExtra("_id", checkAgain.getId());
            intent.putExtra("select_click", 1);
            intent.putExtra("marked", checkAgain.getCheckResult());
            intent.putExtra("content", checkAgain.getResultDescription());
            intent.putExtra("interFlag",2);

        }else if (flag == 4) {
            // 安全验收项目跳转到评价复查页面
            intent.setClass(mContext, AssementRecheckActivity.class);
            // Safety acceptance rows all open the same evaluation recheck. Its id is looked up by
            // today's date, project and user, not taken from the row that was tapped.
            String currentDate = TimeUtil.longToDate2(System.currentTimeMillis());
            String aqpjId = mDB.getAQPJScoreCheckID(currentDate, Constants.PROJECT_ID, Constants.USER_ID);
            intent.putExtra("flag", 0);
            intent.putExtra("special_check_id", aqpjId);
        }
        startActivity(intent);
    }

    /**
     * 获取复查列表数据
     */
    private void getCheckAgains() {
        // Routine, special and safety acceptance items come from getTodayCheckAgain with type
        // codes 0, 2 and 4. Score items come from a separate query.
        String projectID = Constants.PROJECT_ID;
        mNormalCheckAgains = mDB.getTodayCheckAgain(projectID, 0);
        mScoreCheckAgains = mDB.getRecheckScore(Constants.PROJECT_ID); // 获取当天评分的检查项目
        String now = TimeUtil.longToDate2(System.currentTimeMillis());
        // 获取当天的评分检查id
        mScoreCheckId = mDB.getScoreCheckID(now, projectID, Constants.USER_ID);
        mSpecialCheckAgains = mDB.getTodayCheckAgain(projectID, 2);
        mSafeCheckAgains = mDB.getTodayCheckAgain(projectID, 4);

        // Once adapters exist, setDatas swaps each list reference and calls notifyDataSetChanged
        // so the visible lists redraw.
        if (normalAdapter == null) {
            // 为空时初始化
            normalAdapter = new CheckAgainAdapter(mNormalCheckAgains, 0);
            scoreAdapter = new CheckAgainAdapter(mScoreCheckAgains, 1);
            specialAdapter = new CheckAgainAdapter(mSpecialCheckAgains, 2);
            safeAdapter = new CheckAgainAdapter(mSafeCheckAgains, 4);
        } else {
            normalAdapter.setDatas(mNormalCheckAgains);
            scoreAdapter.setDatas(mScoreCheckAgains);
            specialAdapter.setDatas(mSpecialCheckAgains);
            safeAdapter.setDatas(mSafeCheckAgains);
        }

        // A page shows its no-data view when its list is null or has no items, and hides it
        // otherwise.
        if (mNormalCheckAgains != null && mNormalCheckAgains.size() > 0) {
            mNoDataViewRCJC.setVisibility(View.GONE);
        } else {
            mNoDataViewRCJC.setVisibility(View.VISIBLE);
        }
        if (mScoreCheckAgains != null && mScoreCheckAgains.size() > 0) {
            mNoDataViewAQBZH.setVisibility(View.GONE);
        } else {
            mNoDataViewAQBZH.setVisibility(View.VISIBLE);
        }
        if (mSpecialCheckAgains != null && mSpecialCheckAgains.size() > 0) {
            mNoDataViewZXJC.setVisibility(View.GONE);
        } else {
            mNoDataViewZXJC.setVisibility(View.VISIBLE);
        }
        if (mSafeCheckAgains != null && mSafeCheckAgains.size() > 0) {
            mNoDataViewAQYS.setVisibility(View.GONE);
        } else {
            mNoDataViewAQYS.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads all four lists each time the screen returns to the foreground. Items rechecked
        // on a screen opened from here drop out or change without a restart.
        getCheckAgains();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so a 20004 notification cannot start a new
        // screen from a destroyed activity.
        AppObserverUtils.unregisterObserver(20004, mObserverListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        // Tab label clicks only change the page. The header and cursors are then updated by
        // onPageSelected.
        if (id == R.id.iv_common_back) {
            finish();
        } else if (id == R.id.tv_score_check) {
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.tv_normal_check) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.tv_special_check) {
            mViewPager.setCurrentItem(2);
        } else if (id == R.id.tv_safety_acceptance) {
            mViewPager.setCurrentItem(3);
        }
    }

    /**
     * Serves the four prebuilt views. No pages are created or dropped after setup, so the count is
     * always mViews.size().
     */
    class CheckAgainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so matching by identity is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The view is only detached, not discarded; it stays in mViews and is added again when
            // the pager brings the page back.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }
    }

    // 复查列表的适配器
    class CheckAgainAdapter extends BaseAdapter {

        private List<CheckAgain> checkAgains;
        private int flag; // 0日常检查 1安全生产标准化自评 2专项检查 4安全验收项目

        public CheckAgainAdapter(List<CheckAgain> checkAgains, int flag) {
            this.checkAgains = checkAgains;
            this.flag = flag;
        }

        /**
         * Replaces the reference instead of copying, so later changes to the list passed in show
         * up on the next redraw.
         */
        public void setDatas(List<CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the pager can show an adapter before any data is
            // loaded.
            return checkAgains == null ? 0 : checkAgains.size();
        }

        @Override
        public Object getItem(int position) {
            return checkAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable database id here, so the position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and the holder
            // saves repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_again_aqjc, parent, false);
                holder = new ViewHolder();
                holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
                holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so the click listener below opens this row's record even after the
            // view is reused for another position.
            final CheckAgain checkAgain = checkAgains.get(position);

            String checkTimePlan = checkAgain.getCheckTimePlan();
            if (!TextUtils.isEmpty(checkTimePlan)) {
                // The score list keeps characters 11 to 15 of a value at least 16 characters long
                // and turns dashes into colons. Shorter values are shown as stored.
                if (flag == 1) {
                    if (checkTimePlan.length() >= 16) {
                        checkTimePlan = checkTimePlan.substring(11, 16).replace("-", ":");
                    }
                } else {
                    // The other lists cut only values of exactly 19 characters. A 16 to 18
                    // character value is shown unchanged here, but the score list would cut it.
                    // Example: a slice "09-15" is shown as "09:15".
                    if (!TextUtils.isEmpty(checkTimePlan) && checkTimePlan.length() == 19) {
                        checkTimePlan = checkTimePlan.substring(11, 16);
                        checkTimePlan = checkTimePlan.replace("-", ":");
                    }
                }
            }
            holder.tv_recheck_time.setText(checkTimePlan);
            holder.tv_check_des.setText(checkAgain.getResultDescription());
            // The listener is replaced on every bind because recycled views would otherwise keep
            // the previous row's item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    checkAgain(flag, checkAgain.getCheckResultId(), checkAgain);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_check_des;
            TextView tv_recheck_time;
        }

    }
}
