/*
 * Lets the user build a part string by typing into an auto-complete field or tapping two grids of
 * word and character keys, then returns the text to the caller as the "part" result extra. Callers
 * start it through the static launch helpers, which pack the starting text and labels into the
 * intent and use REQ_CODE_CHECK_PART. onCreate settles site mode before any layout is built,
 * because init() picks the first key row from isGd. One of the content-view methods then runs
 * init() and setListener(). Every key tap and every word chosen on the dictionary screen goes
 * through addText(), which edits the text at the cursor. When the table named by the static dbes
 * exists, parts read from it feed the auto-complete list.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckPartActivity extends BaseActivity {

    /**
     * Request code used by every launcher, so a caller can pick out this screen's result, which
     * carries the "part" extra set in onClick.
     */
    public static final int REQ_CODE_CHECK_PART = 99999;
    /**
     * Starting text from the "part" extra, read again on each init() run.
     */
    public String mPart;
    public AutoCompleteTextView mCheck_part;
    private MyGridView mGridViewPartSelect1;
    private MyGridView mGridViewPartSelect2;
    private TextView tv_confirm;
    /**
     * First-grid keys in normal mode. init() lays out these ten entries as one row of ten columns.
     * The "删除" entry is not inserted; addText treats it as a backspace.
     */
    private final String[] words1 = {"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"};
    private final String[] words2 = {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9",
            "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫","⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"};
    /**
     * First-grid keys in site mode. The eleven entries match the eleven columns set in init().
     */
    private final String[] wordsGd = {"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"};
    private ViewGroup mViewGroup;
    /**
     * True when the user database reports project item type "3". onCreate sets it and init() reads
     * it to swap words1 for wordsGd.
     */
    public boolean isGd = false;
    private List<Project> projects;
    /**
     * Static, so values that actionStartForResults sets before the start are seen by the new
     * instance. init() checks that the table named by dbes exists and then reads stored parts with
     * both values. They keep their values across instances until overwritten.
     */
    private static String partes;
    private static String dbes;

    /**
     * Opens this activity with an optional starting part. The context is cast to Activity, so
     * passing any other context throws ClassCastException. isTop=1 makes onCreate set the default
     * layout itself.
     */
    public static void actionStartForResult(Context contex, String part) {
        final Intent intent = new Intent(contex, CheckPartActivity.class);
        if(!TextUtils.isEmpty(part)){
            intent.putExtra("part", part);
        }
        intent.putExtra("isTop",1);
        ((Activity)contex).startActivityForResult(intent,REQ_CODE_CHECK_PART);

    }

    /**
     * Like the variant above, plus an optional screen title and part label. Each is added only
     * when non-empty, so init() keeps its defaults otherwise.
     */
    public static void actionStartForResult(Context contex, String part,String title,String partTitle) {
        final Intent intent = new Intent(contex, CheckPartActivity.class);
        if(!TextUtils.isEmpty(part)){
            intent.putExtra("part", part);
        }
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("title", title);
        }
        if(!TextUtils.isEmpty(partTitle)){
            intent.putExtra("partTitle", partTitle);
        }
        intent.putExtra("isTop", 1);
        ((Activity) contex).startActivityForResult(intent, REQ_CODE_CHECK_PART);

    }

    /**
     * Starts the given class instead of this one. monomerId is added even when null, and nothing
     * in this class reads it.
     */
    public static void actionStartForResult(Context contex, String part,String title,String partTitle,String monomerId,Class<?> clz) {
        final Intent intent = new Intent(contex, clz);
        if(!TextUtils.isEmpty(part)){
            intent.putExtra("part", part);
        }
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("title", title);
        }
        if(!TextUtils.isEmpty(partTitle)){
            intent.putExtra("partTitle", partTitle);
        }
        intent.putExtra("isTop",1);
        intent.putExtra("monomerId", monomerId);
        ((Activity)contex).startActivityForResult(intent,REQ_CODE_CHECK_PART);

    }

    /**
     * Adds flowSectionId to the previous variant's extras. This class does not read it.
     */
    public static void actionStartForResult(Context contex, String part,String title,String partTitle,String monomerId,String sectionId,Class<?> clz) {
        final Intent intent = new Intent(contex, clz);
        if(!TextUtils.isEmpty(part)){
            intent.putExtra("part", part);
        }
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("title", title);
        }
        if(!TextUtils.isEmpty(partTitle)){
            intent.putExtra("partTitle", partTitle);
        }
        intent.putExtra("isTop",1);
        intent.putExtra("monomerId", monomerId);
        intent.putExtra("flowSectionId", sectionId);
        ((Activity)contex).startActivityForResult(intent,REQ_CODE_CHECK_PART);

    }

    /**
     * Like the previous variant, plus partTag, which this class also does not read.
     */
    public static void actionStartForResult(Context contex, String part,String title,String partTitle,String monomerId,String sectionId,String partTag, Class<?> clz) {
        final Intent intent = new Intent(contex,clz);
        if(!TextUtils.isEmpty(part)){
            intent.putExtra("part", part);
        }
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("title", title);
        }
        if(!TextUtils.isEmpty(partTitle)){
            intent.putExtra("partTitle", partTitle);
        }
        intent.putExtra("isTop",1);
        intent.putExtra("monomerId", monomerId);
        intent.putExtra("flowSectionId", sectionId);
        intent.putExtra("partTag", partTag);
        ((Activity)contex).startActivityForResult(intent,REQ_CODE_CHECK_PART);

    }

    /**
     * Sends isTop=0, so onCreate sets no layout, and init() runs only once the started class calls
     * a content-view method. partes and dbes go into the static fields rather than the intent, and
     * they are written here before the launch so init() sees them.
     */
    public static void actionStartForResults(Context contex, String part,String title,String partTitle,
                                             String monomerId,String partes,String dbes, Class<?> clz) {
        final Intent intent = new Intent(contex,clz);
        if(!TextUtils.isEmpty(part)){
            intent.putExtra("part", part);
        }
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("title", title);
        }
        if(!TextUtils.isEmpty(partTitle)){
            intent.putExtra("partTitle", partTitle);
        }
        intent.putExtra("isTop",0);
        intent.putExtra("monomerId", monomerId);
        CheckPartActivity.partes =  partes;
        CheckPartActivity.dbes = dbes;
        ((Activity)contex).startActivityForResult(intent,REQ_CODE_CHECK_PART);

    }
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            String projectItemType = UserDBOperationXMXTCommom.getInstance().getProjectItemType();
            // Site edition is project item type "3". The check runs before any layout so init()
            // builds the matching key row.
            if(TextUtils.equals(projectItemType,"3")){//工地版
                isGd = true;
            }
        } catch (Exception e) {
            // A failed lookup is treated as the personal edition, which keeps the normal key row.
            Log.e("partlog", "当前应该为个人版");
            isGd = false;
            e.printStackTrace();
        }
        // With isTop 0 nothing is shown until a content-view method is called.
        if(getIntent().getIntExtra("isTop",0)==1){
            setContentView(R.layout.layout_check_part);
        }
    }
    /**
     * 去掉拼接的部位 获取本节点的 部位
     * @param projectList
     * @param list
     * @return
     */
    private List<String> getParts(List<Project> projectList,List<String> list){
        // Removes the leading segment up to the first "-" from each stored part. The inner pass
        // runs once for each project, adding the stripped entries again on each pass. The result
        // is empty when either list is null or empty.
        List<String> list1 = new ArrayList<>();
        if(projectList != null && projectList.size() > 0 && list != null && list.size() > 0){
            for(Project project : projectList){
                for(String s : list){
                    if(!TextUtils.isEmpty(s)){
                        // Example: for "A-1区", split("-")[0] is "A", and removing "A-" leaves
                        // "1区". A part with no "-" stays as it is, because s+"-" never occurs in
                        // it. replace removes every occurrence of the prefix, not only the first.
                        s = s.replace(s.split("-")[0]+"-","").toString();
                        list1.add(s);
                    }
                }
            }
        }
        return list1;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base class puts the requested layout, once, inside linearlayout_base below the
        // title bar. init() and setListener() then run again on every call.
        super.setContentView(layoutResID);
        mViewGroup = (ViewGroup) findViewById(R.id.linearlayout_base);
        mTitleBarView = mViewGroup.findViewById(R.id.layout_base_widget_title_bar);
        init();
        setListener();
    }


    /**
     * Sets layout_check_part, then inflates layoutResID into its lin_add_base container.
     */
    public void setBaseContentView(int layoutResID) {
        setBaseContentView(layoutResID, true);
    }

    /**
     * When isAddBaseView is false, layout_check_part must already be the content view, because
     * lin_add_base is looked up in the current window.
     */
    public void setBaseContentView(int layoutResID,boolean isAddBaseView) {
        if(isAddBaseView){
            super.setContentView(R.layout.layout_check_part);
        }
        mViewGroup = (ViewGroup) findViewById(R.id.lin_add_base);
        this.getLayoutInflater().inflate(layoutResID, mViewGroup);
        mTitleBarView = mViewGroup.findViewById(R.id.layout_base_widget_title_bar);
        init();
        setListener();
    }

    public void setBaseContentView(int layoutResID,boolean isAddBaseView,String dbes, String partes) {
        if(isAddBaseView){
            super.setContentView(R.layout.layout_check_part);
        }
        mViewGroup = (ViewGroup) findViewById(R.id.lin_add_base);
        this.getLayoutInflater().inflate(layoutResID, mViewGroup);
        mTitleBarView = mViewGroup.findViewById(R.id.layout_base_widget_title_bar);
        // Writes the shared static fields before init(), so the stored-part lookup uses these
        // values.
        this.dbes = dbes;
        this.partes = partes;
        init();
        setListener();
    }


    public void setTopContentView(int layoutResID) {
        setTopContentView(layoutResID, true);
    }

    /**
     * Same as setBaseContentView, but the extra layout goes into the lin_add_top container.
     */
    public void setTopContentView(int layoutResID,boolean isAddBaseView) {
        if(isAddBaseView){
            super.setContentView(R.layout.layout_check_part);
        }
        mViewGroup = (ViewGroup) findViewById(R.id.lin_add_top);
        this.getLayoutInflater().inflate(layoutResID, mViewGroup);
        mTitleBarView = mViewGroup.findViewById(R.id.layout_base_widget_title_bar);
        init();
        setListener();
    }

    /**
     * Binds views, fills the text and labels from the intent, sets up both key grids, and adds the
     * auto-complete list when the stored-part table exists. It runs on every content-view call, so
     * the adapters and the field text are rebuilt each time.
     */
    private void init() {
        setTitle("请选择部位");
        mCheck_part = (AutoCompleteTextView) findViewById(R.id.tv_check_part);
        // 设置字体
        FontUtil.yinYongFonts_TextView(mContext, "fonts/Numbers.TTF", mCheck_part, "");
        mCheck_part.setOnClickListener(this);
        if(getIntent()!=null){
            mPart = getIntent().getStringExtra("part");
            if(!TextUtils.isEmpty(mPart)){
                mCheck_part.setText(mPart);
                int length = mPart.length();
                // Puts the caret after the last character, so the first taps append.
                mCheck_part.setSelection(length);
            }
            String title = getIntent().getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                setTitle(title);
            }
            String partTitle = getIntent().getStringExtra("partTitle");
            if(!TextUtils.isEmpty(partTitle)){
                TextView tv_part_title = (TextView) findViewById(R.id.tv_part_title);
                tv_part_title.setText(partTitle);
            }
        }
        mGridViewPartSelect1 = (MyGridView) findViewById(R.id.gv_part_select1);
        mGridViewPartSelect2 = (MyGridView) findViewById(R.id.gv_part_select2);
        tv_confirm = (TextView) findViewById(R.id.tv_word_other);
        MyGridViewAdapter partSelect1Adapter = null;
        if(isGd){
            partSelect1Adapter = new MyGridViewAdapter(wordsGd);
            // The column count equals the key count, so the first grid shows a single row.
            mGridViewPartSelect1.setNumColumns(11);
        }else{
            partSelect1Adapter = new MyGridViewAdapter(words1);
            mGridViewPartSelect1.setNumColumns(10);
        }
        MyGridViewAdapter partSelect2Adapter = new MyGridViewAdapter(words2);
        mGridViewPartSelect1.setAdapter(partSelect1Adapter);
        mGridViewPartSelect2.setAdapter(partSelect2Adapter);
        if(UserDBOperationXMXTCommom.getInstance().tabbleIsExist(dbes)){
            projects = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
            List<String> checkParts = UserDBOperationXMXTCommom.getInstance().getCheckPart(partes, dbes);
            List<String> parts = getParts(projects, checkParts);
            // 对部位信息设置自动匹配
            CheckPartUtil.setAutoPart(this, parts, mCheck_part);
        }
    }

    private void setListener() {
        tv_confirm.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_word_other) {
            // 跳转到字典选取界面
            ChooseDictActivity.actionStartForResult(mContext, ChooseDictActivity.WORD_TYPE_ZL);
        } else if (v.getId() == R.id.btn_ok) {
            // Returns the field text untrimmed, even when empty.
            Intent intent = new Intent();
            intent.putExtra("part", mCheck_part.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.iv_common_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only dictionary-screen results with RESULT_OK are used, and data is read only in that
        // case. Any other result leaves the text unchanged.
        if (requestCode == ChooseDictActivity.REQ_CODE && resultCode == RESULT_OK) {
            String word = data.getStringExtra("word");
            if (!TextUtils.isEmpty(word)) {
                addText(word);
            }
        }
    }

    /**
     * 在光标处添加文字，如果在最后面，则直接append
     *
     * @param word
     */
    private void addText(String word) {
        String rawContent = mCheck_part.getText().toString();
        String curContent = rawContent.trim();
        // getSelectionStart() 获取光标所在位置，如果有选中字符则获取到选中字符的开始位置
        int curCursorIndex = mCheck_part.getSelectionStart();
        // Maps the cursor from the raw text into the trimmed text. With raw " AB" and the cursor
        // at 3, indexOf("AB") is 1, so the index becomes 2, clamped to the range 0..2. Values of 0
        // or less skip this step.
        if (curCursorIndex > 0) {
            curCursorIndex = Math.max(0, Math.min(curCursorIndex - rawContent.indexOf(curContent), curContent.length()));
        }
        if ("删除".equals(word)) {
            // Deletes the character before the cursor. "A1区" with the cursor at 2 becomes "A区"
            // with the cursor at 1. Nothing happens when the cursor is at 0 or the text is empty.
            if (curContent.length() > 0 && curCursorIndex > 0) {
                String result = curContent.substring(0, curCursorIndex - 1) +
                        curContent.substring(curCursorIndex, curContent.length());
                mCheck_part.setText(result);
                mCheck_part.setSelection(curCursorIndex - 1);
            }
        } else {
            // Every branch writes back the trimmed text, so any key tap drops surrounding spaces.
            if (TextUtils.isEmpty(curContent)) {
                mCheck_part.setText(word);
            } else if (curCursorIndex == 0) {
                mCheck_part.setText(word + curContent);
            } else if (curCursorIndex > 0 && curCursorIndex < curContent.length()) {
                CharSequence c1 = curContent.subSequence(0, curCursorIndex);
                CharSequence c2 = curContent.substring(curCursorIndex, curContent.length());
                StringBuffer sb = new StringBuffer();
                mCheck_part.setText(sb.append(c1).append(word).append(c2));
            } else {
                // curCursorIndex==curContent.length()
                mCheck_part.setText(curContent + word);
            }
            // 将光标移到插入的文字之后
            curCursorIndex = curCursorIndex + word.length();
            // Continuing that example, the cursor moves to 2. A two-character word such as "轴线"
            // moves it by two.
            mCheck_part.setSelection(curCursorIndex);
        }
    }

    /**
     * Shows a fixed string array as grid cells. Each cell is a text button that passes its own
     * label to addText.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private String[] ITEMS;

        public MyGridViewAdapter(String[] items) {
            this.ITEMS = items;
        }

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEMS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled cell through its ViewHolder tag and inflates only when none is
            // supplied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_gv_part_item, parent, false);
                holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = ITEMS[position];
            // Two-character labels such as "轴线" or "删除" get 13sp text.
            if(item.length()==2){
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            }
            // 设置字体
            FontUtil.yinYongFonts_TextView(mContext, "fonts/Numbers.TTF", holder.bt_part, ITEMS[position]);
            final TextView finalHolder_bt_part = holder.bt_part;
            holder.bt_part.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is trimmed before it is inserted, so tapping "删除" reaches
                    // addText's delete branch.
                    addText(finalHolder_bt_part.getText().toString().trim());
                }
            });
            return convertView;
        }

        /**
         * Caches the cell's TextView so getView skips findViewById on recycled cells.
         */
        class ViewHolder {
            TextView bt_part;
        }
    }
}
