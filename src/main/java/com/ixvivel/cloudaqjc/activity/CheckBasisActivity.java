/*
 * Shows two HTML texts from one item content record in a two-page ViewPager, with a tab label and
 * an indicator view for each page. The record is read from a system database chosen by the
 * project's area id or by a "db59" extra. Tapping a label switches the page, and each page change
 * recolors the labels. An optional button opens SafetyItemSelectActivity with request 111; a 222
 * result from it is passed on to this screen's caller, and this screen finishes.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class CheckBasisActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_alter_basis;
    private TextView tv_chapter_rule, tv_chapter_basis;
    private ViewPager viewPager;
    private ChapterPagerAdapter mPagerAdapter;
    private List<View> views;
    private View view1, view2;
    private AqjcSystemDBOperation sDB;
    private String itemContentId;
    private B_T_ItemContent itemContent;
    /**
     * Read from the intent; true hides the change-basis button.
     */
    private boolean flag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_basis_aqjc);
        tv_chapter_rule = (TextView) findViewById(R.id.tv_chapter_rule);
        tv_chapter_basis = (TextView) findViewById(R.id.tv_chapter_basis);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        btn_alter_basis = (Button) findViewById(R.id.btn_alter_basis);
        itemContentId = getIntent().getStringExtra("itemContentId");
        flag = getIntent().getBooleanExtra("flag", false);
        if (flag) {
            btn_alter_basis.setVisibility(View.GONE);
        } else {
            btn_alter_basis.setVisibility(View.VISIBLE);
        }
        //检查是否属于北京地区
        if (TextUtils.equals("110000", AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID))) {
            // The project's area id, read from the user DB by Constants.PROJECT_ID, picks the
            // database: "110000" selects DB383_RCJC, and any other value selects DB592.
            sDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC);
        } else {
            sDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        }
        //DB59特殊处理
        if (TextUtils.equals("db59",getIntent().getStringExtra("DBFlag"))) {
            // A "db59" DBFlag extra overrides the area-based choice, so this check must stay after
            // it.
            sDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        }
        // Without an itemContentId no record is loaded, itemContent stays null, initPagerViews
        // adds no pages and the pager shows nothing.
        if (!TextUtils.isEmpty(itemContentId)) {
            itemContent = sDB.getItemContentById(itemContentId);
            System.out.println(itemContent.toString());
        }
        tv_chapter_rule.setOnClickListener(this);
        tv_chapter_basis.setOnClickListener(this);
        btn_alter_basis.setOnClickListener(this);
        mEditTitle.setText("查看依据");
        // The pages must exist before the adapter is set, because getCount reads views.
        initPagerViews();

        mPagerAdapter = new ChapterPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page 0 holds the rule text with view1 as its indicator, and page 1 the basis
                // text with view2. The selected page's label turns common_blue and the other turns
                // black.
                if (arg0 == 0) {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                    tv_chapter_basis.setTextColor(getResources().getColor(
                            R.color.black));
                    tv_chapter_rule.setTextColor(getResources().getColor(
                            R.color.common_blue));
                } else {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                    tv_chapter_basis.setTextColor(getResources().getColor(
                            R.color.common_blue));
                    tv_chapter_rule.setTextColor(getResources().getColor(
                            R.color.black));
                }
            }
        });

    }

    /**
     * 章条内容
     */
    private void initPagerViews() {
        // The order sets the page indices: getTwshm() fills page 0 and getGfyj() fills page 1,
        // matching the label mapping in onClick and onPageSelected.
        views = new ArrayList<View>();
        if (itemContent != null) {
            views.add(getView(itemContent.getTwshm()));
            views.add(getView(itemContent.getGfyj()));
        }
    }

    /**
     * Inflates one page and loads str as HTML with a null base URL and "gbk" encoding. Wide
     * viewport with overview mode fits the content to the width, and zoom is enabled with the
     * on-screen controls hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private View getView(String str) {
        // Inflated without a parent because instantiateItem attaches it to the pager.
        View view = LayoutInflater.from(this).inflate(R.layout.item_chapter_basis_aqjc,
                null);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, str, "text/html", "gbk", null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setSupportZoom(true);
        return view;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_chapter_basis) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.tv_chapter_rule) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.btn_alter_basis) {
            alterBasis();
        }
        // super.onClick runs after the local handling, so BaseActivity also receives every click.
        super.onClick(v);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 111 with result 222 is acted on: the data goes unchanged to this screen's
        // caller and this screen closes; any other result leaves the screen as it is.
        if (requestCode == 111 && resultCode == 222) {
            CheckBasisActivity.this.setResult(222, data);
            CheckBasisActivity.this.finish();
        }
    }

    /**
     * 更改依据
     */
    private void alterBasis() {

        Intent intent = new Intent(CheckBasisActivity.this,
                SafetyItemSelectActivity.class);
        intent.putExtra("flag",1);
        startActivityForResult(intent,111);

    }


    /**
     * Serves the prebuilt views list: instantiateItem adds the existing view and returns it as the
     * page key, isViewFromObject compares by identity, and destroyItem removes the view, so page
     * views are reattached rather than rebuilt.
     */
    class ChapterPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return views == null ? 0 : views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 把position的view 从container中删除
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);// 将创建的view加入到container中
            return view; // 靠这个object和view关联
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
