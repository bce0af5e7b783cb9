/*
 * Shows a first-run guide of four full-screen pictures in a ViewPager, with a row of dots marking
 * the current page and an enter button on the last page. initView first loads the saved login
 * fields into Constants, then builds one ImageView per picture and one dot per page, and attaches
 * the adapter and page listener. Leaving the guide, by the button or by a leftward fling on the
 * last page, goes through startNextActivity. That method picks the login or main screen by whether
 * a user id was loaded, and stores the haveEntered flag. When that flag is already set at start,
 * WellcomeActivity is started instead.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements OnTouchListener,
        OnGestureListener {
    /**
     * Guide pictures in page order; the number of pages and of dots both come from this array's
     * length.
     */
    private static int[] picIds = {R.drawable.guide1, R.drawable.guide2,
        R.drawable.guide3, R.drawable.guide4};
    private ArrayList<View> pageViews;
    private ImageView imageView;
    private ImageView[] imageViews;

    private ViewPager viewPager;

    private GestureDetector gd;
    /**
     * Smallest leftward travel, in pixels, that onFling accepts as a swipe past the last page; set
     * in initView.
     */
    private int FLING_MIN_DISTANCE;
    /**
     * Speed threshold for onFling; initView sets it to 0, so any fling with nonzero horizontal
     * speed passes.
     */
    private int FLING_MIN_VELOCITY;

    private ViewGroup contentView;

    private LinearLayout viewPoints;
    private Button btn_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // An intent carrying the boolean extra "stop" as true closes the activity and ends the
        // whole process instead of showing the guide.
        if (getIntent() != null&&getIntent().getBooleanExtra("stop", false)) {
            finish();
            System.exit(0);
        }

        initView();
    }

    private void initView() {
        initSp();
        // The haveEntered flag is written when the guide is left; once true, later launches go
        // straight to WellcomeActivity.
        SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
        boolean haveEntered = sp.getBoolean("haveEntered", false);
        if(haveEntered){
            startActivity(new Intent(this, WellcomeActivity.class));
            finish();
        }
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        FLING_MIN_DISTANCE = 80;
        FLING_MIN_VELOCITY = 0;
        gd = new GestureDetector(this);
        // Each picture becomes a full-size page view; the list is kept so the adapter can hand out
        // the same views by position.
        for (int i = 0; i < picIds.length; i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
            imageView.setScaleType(ScaleType.CENTER);
            imageView.setBackgroundResource(picIds[i]);
            pageViews.add(imageView);
        }
        imageViews = new ImageView[pageViews.size()];
        contentView = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.guidePagers);
        viewPoints = (LinearLayout) contentView.findViewById(R.id.viewPoints);
        btn_enter = (Button) contentView.findViewById(R.id.btn_enter);
        FontUtil.yinYongFonts_Button(this,"fonts/huawen.ttf",btn_enter,"马上进入");
        // Touches on the pager are passed to the GestureDetector so onFling can see a swipe on the
        // last page.
        viewPager.setOnTouchListener(this);
        viewPager.setLongClickable(true);
        // 把点点加入到ViewGroup中
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 20, 0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            // The first dot starts focused to match the pager's initial page 0; onPageSelected
            // keeps the dots in step afterwards.
            if (i == 0) {
                imageViews[i].setImageDrawable(this.getResources().getDrawable(
                        R.drawable.page_indicator_focused));
            } else {
                imageViews[i].setImageDrawable(this.getResources().getDrawable(
                        R.drawable.page_indicator_unfocused));
            }
            viewPoints.addView(imageViews[i]);
        }

        // 把ViewGroup放到view中
        setContentView(contentView);
        hideHeadBar();
        viewPager.setAdapter(new NavigationPageAdapter());
        viewPager
                .setOnPageChangeListener(new NavigationPageChangeListener());
        btn_enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startNextActivity();
            }
        });
    }
    private void initSp(){
        // Copies the stored login fields into static Constants; missing keys fall back to an empty
        // string or 0, and an empty user id later sends the user to login.
        Constants.USER_ID = PreferenceUtil.getString("user_id", "");// 用户id
        Constants.USER_NAME = PreferenceUtil.getString("user_name", "");// 用户名
        Constants.USER_TYPE = PreferenceUtil.getInt("user_type", 0);// 用户type

        Constants.UserInfo = new User();
        Constants.UserInfo.ID = Constants.USER_ID;
        Constants.UserInfo.UserType = Constants.USER_TYPE;
        Constants.UserInfo.FunctionModule = PreferenceUtil.getString("model_id", "");// 用户在当前模块所拥有的功能id集合
        Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");// 单位
        Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");// 职务
        Constants.USER_ACCOUNT = PreferenceUtil.getString("sp_user_account", "");// 账号
        Constants.UNIT_TYPE = PreferenceUtil.getString("unit_type", "");
        Constants.USER_PRO_TYPE = PreferenceUtil.getString("user_pro_type","");

        // User types 1 and 3 count as personal; any other value, including the default 0, does
        // not.
        if (Constants.USER_TYPE == 1 || Constants.USER_TYPE == 3) {
            Constants.IS_PERSONAL = true;
        } else {
            Constants.IS_PERSONAL = false;
        }
    }
    public void startNextActivity() {
        // TextUtils.isEmpty treats both null and "" as not logged in, which opens
        // LoginActivity_Xmxt; otherwise MainActivity opens with FLAG_ACTIVITY_CLEAR_TOP, so
        // activities above an existing instance in the task are cleared.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            startActivity(new Intent(this, LoginActivity_Xmxt.class));
        } else {
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        final SharedPreferences sp = this.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before finish and the next launch
        // skips the guide.
        sp.edit().putBoolean("haveEntered", true).commit();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same stop handling as in onCreate, for when the running activity receives a new intent.
        if(intent.getBooleanExtra("stop", false)){
            finish();
            System.exit(0);
        }else {
            super.onNewIntent(intent);
        }
    }

    // 指引页面更改事件监听器
    class NavigationPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every dot is first set focused and then reset to unfocused unless its index equals
            // position, so exactly one dot ends focused; for position 2 only the third dot keeps
            // the focused image.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setImageDrawable(getResources().getDrawable(
                        R.drawable.page_indicator_focused));
                if (position != i) {
                    imageViews[i].setImageDrawable(getResources().getDrawable(
                            R.drawable.page_indicator_unfocused));
                }
            }
            // The enter button shows only on the last page; with four pictures that is position 3.
            if (position == pageViews.size() - 1) {
                btn_enter.setVisibility(View.VISIBLE);
            } else {
                btn_enter.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // 指引页面数据适配器
    class NavigationPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Example: on the last page, a fling from x=500 to x=400 travels 100 px leftward, above
        // 80, and with any nonzero horizontal speed opens the next screen; a rightward fling gives
        // a negative difference and is ignored.
        if (viewPager.getCurrentItem() == pageViews.size() - 1) {
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                startNextActivity();
                final SharedPreferences sp = this.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
                sp.edit().putBoolean("haveEntered", true).commit();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onDown, onScroll, onSingleTapUp and onFling all return false, so the detector normally
        // reports the touch as unhandled and the ViewPager still pages on its own.
        return gd.onTouchEvent(event);
    }
}
