/*
 * Shows one standard as a paged list of chapters, with a side drawer menu of heading rows and a
 * dialog that displays a chapter's content or caption pages. `initView` wires everything: it loads
 * page 1 from `AqjcSystemDBOperation`, then pull-up loads append further pages into the shared
 * `mChapters` list. The forced-only toggle replaces that list with page 1 of the filtered query.
 * After every change to `mChapters`, `resetMenu` rebuilds `mMenus`, so each drawer entry keeps the
 * index of its chapter row. Tapping a menu entry scrolls the chapter list to that index. Tapping a
 * chapter looks it up again by id and opens the dialog.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.Chapter;
import com.ixvivel.cloudaqjc.bean.Menu;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.util.StandardData;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class StandardDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Page size passed to every `getChapters` call; a page shorter than this is treated as the
     * last one.
     */
    private static final int mPagerCount = 20;

    private AqjcSystemDBOperation sDB;
    private ImageButton title_back;
    private TextView title_name;
    private List<Chapter> mChapters;
    private ChapterAdapter mAdapter;
    private PullToRefreshListView refreshView;
    private ListView lv_chapter;
    private String standard_id;
    /**
     * One-based number of the last page appended to `mChapters`; it is reset to 1 whenever the
     * forced filter changes.
     */
    private int mPager = 1;
    private ToggleButton tb_chapter;
    /**
     * Mirrors the toggle state and is passed to each `getChapters` query, so later pages use the
     * same filter as page 1.
     */
    private boolean isForced;
    /**
     * Derived from `mChapters` by `resetMenu`; each entry's position is an index into `mChapters`.
     */
    private List<Menu> mMenus = new ArrayList<Menu>();
    private ListView lv_menu;
    private MenuAdapter mMenuAdapter;
    /**
     * Filled by `setBkey` just before `StandardData.getdata` reads it when building the dialog
     * paths.
     */
    private byte[] bKey;
    private DrawerLayout drawerlayout;
    private LinearLayout ll_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_detail_aqjc);
        initView();
    }

    private void initView() {
        sDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);

        // 设置侧滑目录宽度为屏幕宽度的1/2
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = ll_menu.getLayoutParams();
        // The drawer is sized to half the screen width, so a 1080-pixel-wide display gives a
        // 540-pixel menu.
        params.width = metrics.widthPixels / 2;

        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        tb_chapter = (ToggleButton) findViewById(R.id.tb_chapter);
        tb_chapter.setVisibility(View.VISIBLE);

        title_back.setOnClickListener(this);
        title_name.setText(getIntent().getStringExtra("standard_name"));
        standard_id = getIntent().getStringExtra("standard_id");
        refreshView = (PullToRefreshListView) findViewById(R.id.refreshView);
        // Only pulling up at the list end triggers loading; no pull-down refresh is configured.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        refreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The page counter is advanced before the query, so the first pull asks
                        // for page 2.
                        mPager++;
                        List<Chapter> chapters = sDB.getChapters(mPager,
                                mPagerCount, standard_id, isForced);

                        if (chapters.size() > 0) {
                            mChapters.addAll(chapters);
                            mAdapter.notifyDataSetChanged();
                            resetMenu();

                            // With 45 chapters, pages return 20, 20 and 5 rows, so the third pull
                            // disables further pulling.
                            if (chapters.size() < mPagerCount) {
                                refreshView.setPullToRefreshEnabled(false);
                            }

                        } else {
                            refreshView.setPullToRefreshEnabled(false);
                            // An empty page rolls the counter back, keeping `mPager` equal to the
                            // last page that actually returned rows.
                            mPager--;
                        }
                        // This ends the refresh indicator on every path, including the empty-page
                        // path.
                        refreshView.onRefreshComplete();
                    }
                });

        // The first page uses the default `isForced` of false, so all chapters are listed until
        // the toggle is checked.
        mChapters = sDB.getChapters(mPager, mPagerCount, standard_id, isForced);
        lv_chapter = refreshView.getRefreshableView();
        mAdapter = new ChapterAdapter();
        lv_chapter.setAdapter(mAdapter);

        mMenuAdapter = new MenuAdapter();
        lv_menu.setAdapter(mMenuAdapter);
        // This must run after `mMenuAdapter` is created, because `resetMenu` notifies that
        // adapter.
        resetMenu();
        // 点击目录
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The stored position is the chapter's index in `mChapters`, so the list jumps
                // straight to that heading row.
                lv_chapter
                        .setSelection(mMenus.get(position).getPosition());
                drawerlayout.closeDrawers();
            }
        });
        // 点击章节
        lv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the clicked row's id is taken from the list; the chapter handed to the
                // dialog comes from a fresh `getChapter` lookup.
                showChapterDialog(sDB.getChapter(mChapters.get(position).getId()));
            }
        });
        // 查看强条
        tb_chapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isForced = isChecked;
                // Switching the filter discards all loaded pages and starts again from page 1 with
                // a new list.
                mPager = 1;
                mChapters = sDB.getChapters(mPager, mPagerCount, standard_id,
                        isForced);
                mAdapter.notifyDataSetChanged();
                resetMenu();

                // A full first page means more rows may follow, so pulling is enabled. If exactly
                // 20 exist, the next pull returns nothing and disables pulling again.
                if (mChapters.size() == mPagerCount) {
                    refreshView.setPullToRefreshEnabled(true);
                } else {
                    refreshView.setPullToRefreshEnabled(false);
                }
            }
        });

    }

    /**
     * A new two-byte array is assigned on each call, so every dialog gets its own buffer.
     */
    private void setBkey() {
        bKey = new byte[2];
        bKey[0] = 0x00;
        bKey[1] = 0x00;
    }

    /**
     * 显示内容
     *
     * @param mChapter 章节
     */
    private void showChapterDialog(Chapter mChapter) {

        // 创建dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        View view = LayoutInflater.from(StandardDetailActivity.this)
                .inflate(R.layout.dialog_chapter_aqjc, null, false);

        // 创建控件
        Button btn_caption = (Button) view.findViewById(R.id.btn_caption);
        Button btn_content = (Button) view.findViewById(R.id.btn_content);
        final WebView tv_chapter = (WebView) view.findViewById(R.id.tv_chapter);
        final View line_content = view.findViewById(R.id.line_content);
        final View line_caption = view.findViewById(R.id.line_caption);

        // 获取内容所需数据
        setBkey();
        // Two file paths are derived from the same chapter and key: 'a' gives the content page and
        // 'b' gives the caption page.
        final String conPath = StandardData.getdata(mChapter, bKey, 'a');
        final String capePath = StandardData.getdata(mChapter, bKey, 'b');

        // 设定WebView支持缩放
        WebSettings webSettings = tv_chapter.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // The dialog opens on the content page, matching the initial state of the two indicator
        // lines in the layout.
        tv_chapter.loadUrl("file:///" + conPath);

        // 点击内容按钮
        btn_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button reloads its page and swaps which indicator line is visible, so the
                // visible line always marks the loaded page.
                tv_chapter.loadUrl("file:///" + conPath);
                line_content.setVisibility(View.VISIBLE);
                line_caption.setVisibility(View.INVISIBLE);
            }
        });

        // 点击注释按钮
        btn_caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_chapter.loadUrl("file:///" + capePath);
                line_content.setVisibility(View.INVISIBLE);
                line_caption.setVisibility(View.VISIBLE);
            }
        });

        builder.setView(view);
        builder.create().show();
    }

    /**
     * 通过章节得到目录，显示在目录列表中
     */
    private void resetMenu() {
        // The menu is rebuilt from scratch each time, so it never keeps stale positions after the
        // list is replaced.
        mMenus.clear();
        for (int i = 0; i < mChapters.size(); i++) {
            // 判断目录并添加到菜单列表中
            String name = mChapters.get(i).getName();
            if (isMenu(name)) {
                Menu menu = new Menu();
                menu.setName(name);
                // For names "总则", "1.0.1 …" and "术语", entries are created at positions 0 and 2,
                // since a name starting with a digit is skipped.
                menu.setPosition(i);
                mMenus.add(menu);
            }
        }
        // The drawer list is refreshed even when no heading rows were found.
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是不是目录
     */
    private boolean isMenu(String name) {
        // 判断第一个字是不是数字
        if (!TextUtils.isEmpty(name) && name.length() > 0) {
            // Only the first character is checked, so "3" and "3.1 …" both count as non-headings,
            // while null or empty names count as headings.
            char s = name.charAt(0);
            if (s >= '0' && s <= '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds `mMenus` to the drawer list, showing only each entry's name.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMenus.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv_name;
            View view;
            // The name `TextView` is stored as the row's tag, so recycled rows skip
            // `findViewById`.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(StandardDetailActivity.this);
                view = inflater.inflate(R.layout.item_standard_aqjc, parent,
                        false);
                tv_name = (TextView) view.findViewById(R.id.standard_name);
                view.setTag(tv_name);
            } else {
                view = convertView;
                tv_name = (TextView) view.getTag();
            }

            Menu menu = mMenus.get(position);
            tv_name.setText(menu.getName());
            return view;
        }

    }

    /**
     * 给ListView提供的适配器,章节adapter
     */
    private class ChapterAdapter extends BaseAdapter {

        /**
         * `ChapterAdapter` reads the `mChapters` field on each call, so it follows the toggle's
         * list replacement after `notifyDataSetChanged`.
         */
        @Override
        public int getCount() {
            return mChapters.size();
        }

        @Override
        public Object getItem(int position) {
            return mChapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv_name;
            View view;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(StandardDetailActivity.this);
                view = inflater.inflate(R.layout.item_standard_aqjc, parent,
                        false);
                tv_name = (TextView) view.findViewById(R.id.standard_name);
                view.setTag(tv_name);
            } else {
                view = convertView;
                tv_name = (TextView) view.getTag();
            }

            Chapter chapter = mChapters.get(position);
            // Rows display the chapter's brief text, while heading detection in `resetMenu` uses
            // the name.
            tv_name.setText(chapter.getBrief());

            // Color is set on both branches because recycled rows may carry the other chapter's
            // color.
            if (chapter.isIsforced()) {
                tv_name.setTextColor(Color.RED);
            } else {
                tv_name.setTextColor(Color.BLACK);
            }

            // Heading rows are made clickable and numbered rows are not, using the same `isMenu`
            // rule as the drawer.
            boolean isMenu = isMenu(chapter.getName());
            if (!isMenu) {
                view.setClickable(false);
            } else {
                view.setClickable(true);
            }

            // Multi-line text is allowed so long brief texts wrap instead of being cut off.
            tv_name.setSingleLine(false);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener; it closes the activity.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }
}
