/*
 * Shows a three-page tab screen of today's rechecks inside a fragment: normal rechecks, a record
 * page inflated from a fixed layout, and special rechecks. onCreateView loads both lists from the
 * UserDBHelperZLJC singleton and builds the page views around adapters that must already exist. It
 * then hooks the three tab labels and the pager's page-change listener so the tab highlight and
 * the pager position stay in step. Tapping a list row builds an Intent in checkAgain, whose target
 * screen depends on the adapter's flag, and onResume reloads both lists into the same adapters.
 * setSpecialTarget is static so TodayRecheckActivity can share the routing for special rows.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class TodayRecheckActivit_new extends BaseFragment implements View.OnClickListener{
    /**
     * Rows for the first page, queried with type 0; each reload assigns a new list rather than
     * adding to this one.
     */
    List<Bean_CheckAgain> mNormalCheckAgains;
    private List<Bean_CheckAgain> mSpecialCheckAgains;
    private TextView tv_normal_check;
    private TextView tv_special_check;
    private View move_view1;
    private View move_view3;
    private ViewPager mViewPager;
    /**
     * Page views in pager order: index 0 is the normal list, 1 the record page, 2 the special
     * list. The pager adapter, onPageSelected and onClick all rely on this order.
     */
    private List<View> mViews;
    private CheckAgainAdapter normalAdapter;
    private CheckAgainAdapter specialAdapter;
    private ListView normalCheckList;
    private ListView specialCheckList;
    private UserDBHelperZLJC mDB;
    private View mMoveView2;
    private TextView mZlbzhTv;
    /**
     * Set from getActivity() in onCreateView and used for every later inflation and Intent, so
     * those calls assume the view has already been created.
     */
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with a null parent, so the root layout's own layout parameters are not resolved
        // against a container.
        View convertView=LayoutInflater.from(getActivity()).inflate(R.layout.activity_today_recheck_aqjc_new,null);
        mDB = UserDBHelperZLJC.getInstance();
        tv_normal_check = (TextView) convertView.findViewById(R.id.tv_normal_check);
        mZlbzhTv = (TextView) convertView.findViewById(R.id.tv_zlbzh);
        tv_special_check = (TextView) convertView.findViewById(R.id.tv_special_check);
        move_view1 = convertView.findViewById(R.id.move_view1);
        mMoveView2 = convertView.findViewById(R.id.move_view2);
        move_view3 = convertView.findViewById(R.id.move_view3);

        mViewPager = (ViewPager)convertView.findViewById(R.id.vp_today_recheck);
        // Must run before getPagerViews, which hands normalAdapter and specialAdapter to the list
        // views; on this first call they are still null and are created here.
        getCheckAgains();
        getPagerViews();
        tv_special_check.setOnClickListener(this);
        mZlbzhTv.setOnClickListener(this);
        tv_normal_check.setOnClickListener(this);
        // The pager adapter serves the views built by getPagerViews, so mViews must be filled
        // before this line.
        mViewPager.setAdapter(new CheckAgainPagerAdapter());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Each case gives one tab label the selected color and shows only its underline
                // view; the positions match the order of mViews and the targets used in onClick.
                switch (position) {
                    case 0:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.text_sel_color));
                        mZlbzhTv.setTextColor(getResources().getColor(R.color.black));
                        tv_special_check.setTextColor(getResources().getColor(R.color.black));
                        move_view1.setVisibility(View.VISIBLE);
                        mMoveView2.setVisibility(View.INVISIBLE);
                        move_view3.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.black));
                        mZlbzhTv.setTextColor(getResources().getColor(R.color.text_sel_color));
                        tv_special_check.setTextColor(getResources().getColor(R.color.black));
                        move_view1.setVisibility(View.INVISIBLE);
                        mMoveView2.setVisibility(View.VISIBLE);
                        move_view3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        tv_normal_check.setTextColor(getResources().getColor(R.color.black));
                        mZlbzhTv.setTextColor(getResources().getColor(R.color.black));
                        tv_special_check.setTextColor(getResources().getColor(R.color.text_sel_color));
                        move_view1.setVisibility(View.INVISIBLE);
                        mMoveView2.setVisibility(View.INVISIBLE);
                        move_view3.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return convertView;
    }

    /**
     * Both list pages inflate the same layout, so each ListView is found inside its own inflated
     * root rather than through the fragment's view.
     */
    private void getPagerViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View normalV = inflater.inflate(R.layout.layout_pager_check_again_aqjc, null, false);
        View specialV = inflater.inflate(R.layout.layout_pager_check_again_aqjc, null, false);

        normalCheckList = (ListView)normalV.findViewById(R.id.lv_check_again);
        specialCheckList = (ListView)specialV.findViewById(R.id.lv_check_again);
        normalCheckList.setAdapter(normalAdapter);
        specialCheckList.setAdapter(specialAdapter);
        mViews = new ArrayList<>();
        mViews.add(normalV);
        // The middle page has no list or adapter; it is only the inflated record layout.
        mViews.add(getZlbzhReviewView());
        mViews.add(specialV);
    }

    private View getZlbzhReviewView() {

        return LayoutInflater.from(mContext).inflate(R.layout.layout_zlbzh_review_record,null);
    }

    /**
     * 复查
     */
    private void checkAgain(int flag, String checkResultID) {

        // Every target gets the result id and the project id, and the branches only add the screen
        // class and extras. The assessment screen receives flag 0 from flag 1 rows, and special
        // rows get flag 1 added after setSpecialTarget has put its own extras.
        Intent intent = new Intent();
        intent.putExtra("checkResultId", checkResultID);
        intent.putExtra("projectId",Constants.PROJECT_ID);

        if (flag == 0) {
            intent.setClass(mContext , CheckDetailAndAgainActivity_N.class);
            // The normal check id is looked up by result id when the row is tapped; it is not
            // stored on the row.
            String normalCheckId = mDB.getNormalCheckId(checkResultID);
            intent.putExtra("normalCheckId",normalCheckId);
        } else if (flag == 1) {
            intent.setClass(mContext,AssementRecheckActivity.class);
            intent.putExtra("flag",0);

        } else if(flag == 2) {
            // Reads the special detail for this result from the database and lets setSpecialTarget
            // choose between the assessment screen and the detail screen.
            setSpecialTarget(mContext, intent, mDB.getSpecialCheckDetail(checkResultID));
            intent.putExtra("flag",1);
        }
        startActivity(intent);
    }

    /**
     * The target of a special row, also for TodayRecheckActivity. Check type 1 goes to the
     * assessment recheck screen with only the special check id. Any other type goes to the detail
     * screen with the full set of fields.
     */
    static void setSpecialTarget(Context context, Intent intent, Bean_SpecialCheckDetail specialCheckDetail) {
        // The checkResultId and projectId extras put by the caller stay on the Intent in both
        // branches, so either target receives them along with the extras added here.
        if(specialCheckDetail.getCheckType() == 1){
            intent.setClass(context,AssementRecheckActivity.class);
            intent.putExtra("special_check_id",specialCheckDetail.getSpecialCheckID());
        }else {
            intent.setClass(context,SpecialCheckDetialActivity.class);
            intent.putExtra("specialCheckId",specialCheckDetail.getSpecialCheckID());
            intent.putExtra("score_according_to",specialCheckDetail.getScoreAccordingTo());
            intent.putExtra("content",specialCheckDetail.getContent());
            intent.putExtra("id",specialCheckDetail.getSpecialCheckDetailID());
            intent.putExtra("part", specialCheckDetail.getCheckPart());
        }
    }

    private void getCheckAgains() {
        // Normal rows are queried with MONOMER_ID and type 0, and special rows with PROJECT_ID and
        // type 2.
        String projectId = Constants.MONOMER_ID;
        mNormalCheckAgains = mDB.getTodayCheckAgain(projectId, 0);
        mSpecialCheckAgains = mDB.getTodayCheckAgain(Constants.PROJECT_ID, 2);
        // Adapters are built once and then kept, so the ListViews stay bound to the same objects.
        // Later calls, such as the one from onResume, swap in the new data and trigger a redraw.
        if (normalAdapter == null) {
            normalAdapter = new CheckAgainAdapter(mNormalCheckAgains,0);
            specialAdapter = new CheckAgainAdapter(mSpecialCheckAgains,2);
        } else {
            normalAdapter.setDatas(mNormalCheckAgains);
            specialAdapter.setDatas(mSpecialCheckAgains);
        }
    }

    /**
     * Backs one list page. flag picks the row text in getView and is passed to checkAgain to
     * choose the target screen on tap.
     */
    class CheckAgainAdapter extends BaseAdapter {

        private List<Bean_CheckAgain> checkAgains;
        private int flag;
        public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains, int flag) {
            this.checkAgains = checkAgains;
            this.flag = flag;
        }
        /**
         * Replaces the list reference and redraws; a null list shows as empty because getCount
         * counts it as zero rows.
         */
        public void setDatas(List<Bean_CheckAgain> datas){
            checkAgains = datas;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return checkAgains == null ? 0 : checkAgains.size();
        }

        @Override
        public Object getItem(int i) {
            return checkAgains.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so ids do not follow an item across reloads.
            return i;
        }

        class ViewHolder {
            TextView tv_check_des;
            TextView tv_recheck_time;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Rows are recycled: a row view is inflated and its two TextViews cached in a
            // ViewHolder tag only when ListView offers no old view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_again_aqjc, viewGroup,false);
                holder = new ViewHolder();
                holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
                holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Bean_CheckAgain checkAgain = checkAgains.get(i);

            String time = checkAgain.getCheckTimePlan();

            // Only a 19-character plan time is shortened. Characters 11 to 15 are kept and dashes
            // become colons, so a value whose slice is "08-30" shows as "08:30". An empty value or
            // any other length is shown unchanged.
            if (!TextUtils.isEmpty(time) && time.length() == 19) {
                time = time.substring(11, 16);
                time = time.replace("-", ":");
            }
            holder.tv_recheck_time.setText(time);
            // Flag 1 shows the score check part, read from the database by result id; other flags
            // show the row's result description.
            if (flag == 1) {
                String checkpart = mDB.getScoreCheckPart(checkAgain.getCheckResultID());
                holder.tv_check_des.setText(checkpart);
            } else {
                holder.tv_check_des.setText(checkAgain.getResultDescription());
            }

            // The listener is set again on every bind, so a recycled row opens the item now at
            // this position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkAgain(flag, checkAgain.getCheckResultID());
                }
            });
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries both lists on each resume and pushes them into the existing adapters;
        // onCreateView has already created those adapters by this point.
        getCheckAgains();
    }

    /**
     * Pages are the prebuilt views in mViews, so nothing is inflated when a page is requested.
     */
    class CheckAgainPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the same view that instantiateItem added; the view stays in mViews and can
            // be added again later.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            // Returns the view itself as the page key, which is why isViewFromObject can compare
            // by identity.
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View view) {
        // Tab taps only move the pager; the highlight then changes in onPageSelected.
        switch (view.getId()) {
            case R.id.tv_normal_check:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_zlbzh:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_special_check:
                mViewPager.setCurrentItem(2);
                break;
        }
    }
}
