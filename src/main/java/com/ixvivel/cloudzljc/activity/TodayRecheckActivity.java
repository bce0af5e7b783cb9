/*
 * Activity form of the today's-recheck screen, with two pages (normal and special rechecks), each
 * a ListView in a ViewPager under two tab labels. onCreate gets the UserDBHelperZLJC singleton
 * before init, because init loads both lists, builds the adapters and page views, and sets the
 * pager adapter. setListener then links the tabs, the pager and the back button. Tapping a row
 * routes through checkAgain, which reuses TodayRecheckActivit_new.setSpecialTarget for special
 * rows. onResume reloads the lists and sends a refresh notice through AppObserverUtils.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class TodayRecheckActivity extends Activity {

    private List<Bean_CheckAgain> mNormalCheckAgains;
    private List<Bean_CheckAgain> mSpecialCheckAgains;
    private ImageButton title_back;
    private TextView title_name;
    private TextView tvName;
    private TextView tv_normal_check;
    private TextView tv_special_check;
    private View move_view1;
    private View move_view3;
    private ViewPager mViewPager;
    /**
     * Page views in pager order, 0 normal and 1 special, matching the positions in onPageSelected
     * and the tab click handlers.
     */
    private List<View> mViews;
    private CheckAgainAdapter normalAdapter;
    private CheckAgainAdapter specialAdapter;
    private ListView normalCheckList;
    private ListView specialCheckList;
    private UserDBHelperZLJC udb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_recheck);

        // Must be set before init, whose getCheckAgains queries the database.
        udb = UserDBHelperZLJC.getInstance();
        init();
        setListener();
    }

    private void init() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setVisibility(View.VISIBLE);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setVisibility(View.GONE);
        tv_normal_check = (TextView) findViewById(R.id.tv_normal_check);
        tv_special_check = (TextView) findViewById(R.id.tv_special_check);
        mViewPager = (ViewPager)findViewById(R.id.vp_today_recheck);
        move_view1 = findViewById(R.id.move_view1);
        move_view3 = findViewById(R.id.move_view3);

        // The title shows the current time, formatted by TimeUtil.longToDate4, after the fixed
        // label.
        String date = TimeUtil.longToDate4(System.currentTimeMillis());
        title_name.setText("今日复查  " + date);

        // Creates the adapters that getPagerViews then attaches to the two list views, so these
        // calls must run in this order; the pager adapter in turn needs the mViews list that
        // getPagerViews fills.
        getCheckAgains();
        getPagerViews();

        mViewPager.setAdapter(new CheckAgainPagerAdapter());
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the normal tab and its underline, and position 1 the
                // special one.
                switch (position) {
                    case 0:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.text_sel_color));
                        tv_special_check.setTextColor(getResources().getColor(R.color.black));
                        move_view1.setVisibility(View.VISIBLE);
                        move_view3.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.black));
                        tv_special_check.setTextColor(getResources().getColor(R.color.text_sel_color));
                        move_view1.setVisibility(View.INVISIBLE);
                        move_view3.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab taps only move the pager; the colors follow from onPageSelected.
        tv_special_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });
        tv_normal_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getCheckAgains() {
        String projectId = Constants.MONOMER_ID;
        mNormalCheckAgains = udb.getTodayCheckAgain(projectId, 0);
        // Both lists use MONOMER_ID; type 0 returns normal rows and type 2 special rows.
        mSpecialCheckAgains = udb.getTodayCheckAgain(projectId, 2);

        // Adapters are created on the first call from init and refilled on later calls from
        // onResume, so the ListViews stay bound to the same adapter objects.
        if (normalAdapter == null) {
            normalAdapter = new CheckAgainAdapter(mNormalCheckAgains,0);
            specialAdapter = new CheckAgainAdapter(mSpecialCheckAgains,2);
        } else {
            normalAdapter.setDatas(mNormalCheckAgains);
            specialAdapter.setDatas(mSpecialCheckAgains);
        }
    }

    /**
     * A recycling list adapter like the fragment's, but it always shows the result description;
     * flag only selects the target screen in checkAgain.
     */
    class CheckAgainAdapter extends BaseAdapter {

        private List<Bean_CheckAgain> checkAgains;
        private int flag;
        public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains, int flag) {
            this.checkAgains = checkAgains;
            this.flag = flag;
        }
        public void setDatas(List<Bean_CheckAgain> datas){
            checkAgains = datas;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return checkAgains == null ? 0 : checkAgains.size();
        }

        @Override
        public Object getItem(int i) {
            return checkAgains.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView tv_check_des;
            TextView tv_recheck_time;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row view is inflated and its TextViews cached in a ViewHolder only when no
            // recycled view is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(TodayRecheckActivity.this).inflate(R.layout.item_check_again, viewGroup,false);
                holder = new ViewHolder();
                holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
                holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            final Bean_CheckAgain checkAgain = checkAgains.get(i);

            String time = checkAgain.getCheckTimePlan();

            // A 19-character plan time keeps characters 11 to 15, with dashes turned into colons,
            // so a slice of "14-05" shows as "14:05". Other values show as they are.
            if (!TextUtils.isEmpty(time) && time.length() == 19) {
                time = time.substring(11, 16);
                time = time.replace("-", ":");
            }
            holder.tv_recheck_time.setText(time);
            holder.tv_check_des.setText(checkAgain.getResultDescription());
            // Set again on every getView so a recycled row routes with the item at its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkAgain(flag, checkAgain.getCheckResultID());

                }
            });
            return convertView;
        }
    }

    private void getPagerViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages reuse one layout, so each list view is looked up inside its own inflated
        // root.
        View normalV = inflater.inflate(R.layout.layout_pager_check_again, null, false);
        View specialV = inflater.inflate(R.layout.layout_pager_check_again, null, false);

        normalCheckList = (ListView)normalV.findViewById(R.id.lv_check_again);
        specialCheckList = (ListView)specialV.findViewById(R.id.lv_check_again);
        normalCheckList.setAdapter(normalAdapter);
        specialCheckList.setAdapter(specialAdapter);
        mViews = new ArrayList<>();
        mViews.add(normalV);
        mViews.add(specialV);
    }

    /**
     * 复查
     */
    private void checkAgain(int flag, String checkResultID) {

        // checkResultId and projectId go on every Intent before the flag picks the target.
        Intent intent = new Intent();
        intent.putExtra("checkResultId", checkResultID);
        intent.putExtra("projectId",Constants.PROJECT_ID);

        // Flag 0 opens CheckDetailAndAgainActivity_N with the normal check id looked up from the
        // result id. For 2 the target depends on the special detail's check type, and flag 1 is
        // always sent.
        if (flag == 0) {
            intent.setClass(TodayRecheckActivity.this, CheckDetailAndAgainActivity_N.class);
            String normalCheckId = udb.getNormalCheckId(checkResultID);
            intent.putExtra("normalCheckId",normalCheckId);
        } else if (flag == 2) {
            TodayRecheckActivit_new.setSpecialTarget(this, intent, udb.getSpecialCheckDetail(checkResultID));
            intent.putExtra("flag", 1);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume this runs straight after init's load, so both lists are queried
        // twice at start.
        getCheckAgains();
        // After the reload, sends a data-change notice under the observerREFRESHRECHECKNUM key
        // with null arguments.
        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class CheckAgainPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view but keeps it in mViews for reuse.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            // The view doubles as the page key, so isViewFromObject compares by identity.
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
