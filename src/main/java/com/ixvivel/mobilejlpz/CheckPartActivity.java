/*
 * Creates or edits a side-station check record (CheckSide) and its linked item rows (Fbfxgl). On
 * open, init fills the part field from the intent, from the side's latest record, or from the
 * record being edited, and copies linked items for a new record. The part is typed with two
 * on-screen key grids that call addText at the cursor. Confirm is refused until mfbfxlist holds at
 * least one item; saveCheckSide then updates or inserts the record, rewrites the linked items to
 * point at it, and for a new record bumps a plan count and opens the check screen chosen by
 * enterFlag.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.commonlib.util.DatePickDialogUtil;
import com.ixvivel.mobilejlpz.util.GLdialog;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 测试部位界面
 */
public class CheckPartActivity extends BaseActivity {

    private MyGridView gv_part_select1, gv_part_select2;
    private MyGridViewAdapter gvAdapter1;
    private Context context;
    /**
     * Key labels for the first grid in the default mode; the final "删除" key deletes one character
     * instead of inserting.
     */
    private String[] wordsFj = new String[]{"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"};
    /**
     * Key labels used instead of wordsFj when isGd is set; it also ends with the delete key.
     */
    private String[] wordsGd = new String[]{"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"};
    /**
     * Letters, digits and circled numbers 1 to 20 for the second grid, inserted as typed.
     */
    private String[] words2 = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"
            , "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫", "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"};
    private String part, side_id;
    private AutoCompleteTextView et_check_part;
    private TextView tv_confirms, tv_side_date, tv_side_weather;
    /**
     * 0 opens CheckSideActivity after a new record is saved, 1 opens CustomCheckSideActivity.
     */
    private int enterFlag = 0;
    private String name;
    private String check_side_id;
    private TextView tv_fbfx;
    private GLdialog gldialog;
    private CheckSide mCheckSide;
    private CheckSide historyRecord;
    private LinearLayout ll_fbfx;
    private List<Fbfxgl> mfbfxlist = new ArrayList<>();
    /**
     * Linked items are written by saveCheckSide only while this is true. It is set once the picker
     * is opened or items were copied from the previous record.
     */
    boolean isGlFbfx = false;
    /**
     * Generated once per screen so copied linked items can reference the new record before it
     * exists; saveCheckSide uses it as the new record's id.
     */
    private String _id = "";
    private UserDBOperation udb;
    private String projectId;
    private Project monomer = new Project();
    private DatePickDialogUtil datePickUtil;
    private TextView mFlowSectionTv;
    private FlowSection mFlowSection = new FlowSection();
    private List<FlowSection> mFlowSections = new ArrayList<>();
    private View mFlowSectionView;
    /**
     * True only for the MobileXMXT version with project item type "3". It switches the first grid
     * to wordsGd and shows the flow-section picker.
     */
    private boolean isGd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_part_jlpz);
        init();
        setListener();
    }

    /**
     * The flow sections must be loaded before the picker can show them, so they are fetched here
     * under the same isGd test.
     */
    private void init() {
        if (PZApplication.mVerEnum == VerEnum.MobileXMXT && TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
            isGd = true;
            monomer = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.MONOMER_ID);
            mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(monomer.getId());
        }
        context = this;
        _id = UUID.randomUUID().toString().trim();
        udb = UserDBOperation.getInstance();
        part = getIntent().getStringExtra("part");
        side_id = getIntent().getStringExtra("side_id");
        name = getIntent().getStringExtra("name");
        projectId = getIntent().getStringExtra("projectId");
        enterFlag = getIntent().getIntExtra("enterFlag", 0);
        if (TextUtils.isEmpty(projectId)) {
            // An empty projectId falls back to Constants.MONOMER_ID, so saved records and linked
            // items always carry a project id.
            projectId = Constants.MONOMER_ID;
        }
        et_check_part = (AutoCompleteTextView) findViewById(R.id.tv_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", et_check_part, "");
        gv_part_select1 = (MyGridView) findViewById(R.id.gv_part_select1);
        gv_part_select2 = (MyGridView) findViewById(R.id.gv_part_select2);
        tv_confirms = (TextView) findViewById(R.id.tv_confirm);
        tv_side_date = (TextView) findViewById(R.id.tv_side_date);
        tv_side_weather = (TextView) findViewById(R.id.tv_side_weather);
        tv_fbfx = (TextView) findViewById(R.id.tv_fbfx);
        ll_fbfx = (LinearLayout) findViewById(R.id.ll_fbfx);
        mFlowSectionView = findViewById(R.id.view_flow_section);
        mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);
        if (isGd) {
            gvAdapter1 = new MyGridViewAdapter(wordsGd);
            mFlowSectionView.setVisibility(View.VISIBLE);
        } else {
            gvAdapter1 = new MyGridViewAdapter(wordsFj);
            mFlowSectionView.setVisibility(View.GONE);
        }
        MyGridViewAdapter gvAdapter2 = new MyGridViewAdapter(words2);
        gv_part_select1.setAdapter(gvAdapter1);
        gv_part_select2.setAdapter(gvAdapter2);
        // The "part" extra wins. Otherwise the part of the newest record for this side is
        // suggested, and the cursor is placed at the end.
        if (!TextUtils.isEmpty(part)) {
            et_check_part.setText(part);
            et_check_part.setSelection(part.length());
        } else if (!TextUtils.isEmpty(side_id)) {
            // udb.getMax_Id gives the newest record id for side_id. Its record is also kept in
            // historyRecord for the linked-item copy below.
            String id = udb.getMax_Id(side_id);
            historyRecord = udb.getCheckSide(id);
            if (historyRecord != null) {
                if (!TextUtils.isEmpty(historyRecord.getPart())) {
                    et_check_part.setText(historyRecord.getPart());
                    et_check_part.setSelection(historyRecord.getPart().length());
                }
            }
        }
        mEditTitle.setText("旁站设置");
        check_side_id = getIntent().getStringExtra("check_side_id");
        if (!TextUtils.isEmpty(check_side_id)) {
            mfbfxlist = udb.getFbfx(check_side_id);
        }

        // Editing an existing record: its values override any suggestion above, and its flow
        // section is loaded into mFlowSection so a save without reselecting keeps it.
        if (!TextUtils.isEmpty(check_side_id)) {
            mCheckSide = udb.getCheckSide(check_side_id);

            String part = mCheckSide.getPart();
            if (!TextUtils.isEmpty(part)) {
                et_check_part.setText(mCheckSide.getPart());
                et_check_part.setSelection(mCheckSide.getPart().length());

            }
            tv_side_weather.setText(mCheckSide.getWeather());
            tv_side_date.setText(mCheckSide.getCheckDate());
            tv_fbfx.setText(mCheckSide.getGlFbfxName());
            mFlowSection.setID(mCheckSide.getFlowSectionId());
            mFlowSection.setFlowSectionName(mCheckSide.getFlowSectionName());
            mFlowSectionTv.setText(mCheckSide.getFlowSectionName());

        } else {
            // A new record defaults its date to the current time, formatted by
            // TimeUtil.longToDate4.
            tv_side_date.setText(TimeUtil.longToDate4(System.currentTimeMillis()));
        }
        // New record: copy the linked items of the previous record for this side
        if (mCheckSide == null || TextUtils.isEmpty(mCheckSide.getId())) {
            if (historyRecord != null && !TextUtils.isEmpty(historyRecord.getId())) {
                tv_fbfx.setText(historyRecord.getGlFbfxName());
                List<Fbfxgl> fbfx = new ArrayList<>();
                fbfx = udb.getFbfx(historyRecord.getId());
                if (fbfx != null && fbfx.size() > 0) {
                    for (int i = 0; i < fbfx.size(); i++) {
                        // Each copy gets a fresh _id so the previous record's rows are not
                        // overwritten. The copies are inserted when the record is saved. Filling
                        // mfbfxlist lets confirm pass without opening the picker.
                        fbfx.get(i).set_id(UUID.randomUUID().toString());
                        fbfx.get(i).setCheckrecord_id(_id);
                        fbfx.get(i).setUnitProjectId(projectId);
                    }
                    mfbfxlist.clear();
                    mfbfxlist.addAll(fbfx);
                    isGlFbfx = true;
                }
            }
        }

        // When udb reports a customer record for this id, the linked-item row is hidden.
        if (!TextUtils.isEmpty(check_side_id) && udb.isCuscomerCheckSideRrcord(check_side_id)) {
            ll_fbfx.setVisibility(View.GONE);
        }

        // Feeds the stored part strings from udb.getCheckPart() to the field through
        // CheckPartUtil.setAutoPart.
        CheckPartUtil.setAutoPart(this, udb.getCheckPart(), et_check_part);

    }

    private void setListener() {
        tv_confirms.setOnClickListener(this);
        tv_side_date.setOnClickListener(this);
        tv_side_weather.setOnClickListener(this);
        tv_fbfx.setOnClickListener(this);
        mFlowSectionTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {
            // Saving needs at least one linked item; an empty list only shows a toast.
            if (mfbfxlist != null && mfbfxlist.size() > 0) {
                saveCheckSide();
            } else {
                ToastUtil.showToast(context, "请设置关联分项");
            }
        } else if (i == R.id.tv_side_date) {
            // The date picker is created on first use and reused, and writes into tv_side_date.
            if (datePickUtil == null) {
                datePickUtil = new DatePickDialogUtil(CheckPartActivity.this, null);
            }
            datePickUtil.dateTimePicKDialog(tv_side_date);
        } else if (i == R.id.tv_side_weather) {
            selectWeather();
        } else if (i == R.id.tv_fbfx) {
            // Marks the linked items for writing on save, even if the user closes the picker
            // without changes.
            isGlFbfx = true;
            if (gldialog == null) {
                // The first tap constructs the dialog with the shared mfbfxlist and tv_fbfx. Later
                // taps reuse it through dialogshow, so earlier choices stay in the same list.
                gldialog = new GLdialog(this, mfbfxlist, tv_fbfx);
            } else {
                gldialog.dialogshow();
            }
        } else if (R.id.tv_flow_section == i) {
            // A new popup is built on each tap, preselected with the current flow section id. A
            // selection replaces mFlowSection, which saveCheckSide reads.
            new FlowSectionPop(context, mFlowSections, mFlowSection.getID(), mFlowSectionTv).setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {
                @Override
                public void onSelect(FlowSection flowection) {
                    mFlowSection = flowection;
                    mFlowSectionTv.setText(mFlowSection.getFlowSectionName());
                }
            });
        }

        // Every click is also passed to BaseActivity, after the handling above.
        super.onClick(v);
    }

    private void selectWeather() {
        // The dialog lists R.array.weather_list, and the chosen entry is written into
        // tv_side_weather.
        final String[] weathers = getResources().getStringArray(R.array.weather_list);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择天气情况");
        builder.setItems(weathers, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_side_weather.setText(weathers[which]);
            }
        });
        builder.create().show();
    }


    /**
     * Reads the trimmed field values. An empty part or date aborts with a toast and leaves the
     * screen open. Otherwise it updates or inserts and always finishes.
     */
    private void saveCheckSide() {
        String partOfSide = et_check_part.getText().toString().trim();
        String side_date = tv_side_date.getText().toString().trim();
        String side_weahter = tv_side_weather.getText().toString().trim();
        String side_fbfx = tv_fbfx.getText().toString().trim();
        if (TextUtils.isEmpty(partOfSide) || TextUtils.isEmpty(side_date)) {
            showShortToast("请输入旁站部位！");
            return;
        }

        // Edit path: the existing record keeps its id, side and times, and only the editable
        // fields are replaced.
        if (mCheckSide != null) {
            mCheckSide.setCheckDate(side_date);
            mCheckSide.setPart(partOfSide);
            mCheckSide.setWeather(side_weahter);
            mCheckSide.setGlFbfxName(side_fbfx);
            mCheckSide.setFlowSectionId(mFlowSection.getID());
            mCheckSide.setFlowSectionName(mFlowSection.getFlowSectionName());
            udb.updateCheckSide(mCheckSide);
            // Each linked item is pointed at this record and the project before the batch insert.
            // The insert also runs when the list is empty.
            if (isGlFbfx) {
                if (mfbfxlist != null && mfbfxlist.size() > 0) {
                    for (int i = 0; i < mfbfxlist.size(); i++) {
                        new Fbfxgl();
                        Fbfxgl _gl = mfbfxlist.get(i);
                        _gl.setUnitProjectId(projectId);
                        _gl.setCheckrecord_id(mCheckSide.getId());
                    }
                }
                udb.insertFnfxgl(mfbfxlist);
            }
        } else {
            // Insert path: the id is the pre-generated _id that copied linked items already
            // reference. The end time is stored as raw epoch milliseconds, while the other times
            // go through TimeUtil.
            mCheckSide = new CheckSide();
            mCheckSide.setId(_id);
            mCheckSide.setPart(partOfSide);
            mCheckSide.setSideName(name);
            mCheckSide.setSideId(side_id);
            mCheckSide.setProjectId(projectId);
            mCheckSide.setStartTime(TimeUtil.getStringDate1());
            mCheckSide.setEndTime(System.currentTimeMillis() + "");
            mCheckSide.setCheckDate(side_date);
            mCheckSide.setWeather(side_weahter);
            mCheckSide.setGlFbfxName(side_fbfx);
            mCheckSide.setCreatTime(TimeUtil.longToDate(System.currentTimeMillis()));
            mCheckSide.setFlowSectionId(mFlowSection.getID());
            mCheckSide.setFlowSectionName(mFlowSection.getFlowSectionName());
            udb.insertCheckSide(mCheckSide);
            // With a "planid" extra, that plan's count for this side is updated. Otherwise the
            // plan is looked up by the current year and month.
            if (getIntent().hasExtra("planid")) {
                String planid = getIntent().getStringExtra("planid");
                udb.updateCheckNumber(planid, side_id);
            } else {
                // Calendar.MONTH is zero-based, so 1 is added and the value zero-padded. For
                // example, month index 2 becomes "03", giving "<year>-03" as the key for
                // getIdByDate.
                Calendar c = Calendar.getInstance();
                int month = c.get(Calendar.MONTH);

                String timeStr = "";
                if (month + 1 < 10) {
                    timeStr = "0" + (month + 1);
                } else {
                    timeStr = (month + 1) + "";
                }
                String time = c.get(Calendar.YEAR) + "-" + timeStr;
                Log.i("checkpart", "date is : " + time);
                String id = udb.getIdByDate(time);
                // If no plan matches the month, no count is updated.
                if (!TextUtils.isEmpty(id)) {
                    udb.updateCheckNumber(id, side_id);
                }
            }
            // Here the insert runs only when the list has items, unlike the edit path.
            if (isGlFbfx) {
                if (mfbfxlist != null && mfbfxlist.size() > 0) {
                    for (int i = 0; i < mfbfxlist.size(); i++) {
                        new Fbfxgl();
                        Fbfxgl _gl = mfbfxlist.get(i);
                        _gl.setUnitProjectId(projectId);
                        _gl.setCheckrecord_id(mCheckSide.getId());
                    }
                    udb.insertFnfxgl(mfbfxlist);
                }
            }
            Intent intent = null;
            // The next screen gets the new record id as "pid", with "isNewFlag" 1 marking it as
            // just created.
            if (enterFlag == 0) {
                intent = new Intent(context, CheckSideActivity.class);
            } else if (enterFlag == 1) {
                intent = new Intent(context, CustomCheckSideActivity.class);
            }
            intent.putExtra("pid", mCheckSide.getId());
            intent.putExtra("side_id", side_id);
            intent.putExtra("name", name);
            intent.putExtra("isNewFlag", 1);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Inserts a key label at the cursor, or deletes the character before it. It works on the
     * trimmed text, so any leading or trailing spaces are dropped from the field.
     */
    private void addText(String _word) {
        String rawStr = et_check_part.getText().toString();
        String originalStr = rawStr.trim();
        // The cursor index refers to the untrimmed text. Subtracting the leading-space count (the
        // indexOf of the trimmed text) and clamping to its length maps it onto the trimmed string.
        // For example, raw "  AB" with the cursor at 4 gives 4 - 2 = 2.
        int inserPosition = et_check_part.getSelectionStart();
        if (inserPosition > 0) {
            inserPosition = Math.max(0, Math.min(inserPosition - rawStr.indexOf(originalStr), originalStr.length()));
        }
        if ("删除".equals(_word)) {
            // Deletion needs a character before the cursor. For example, "1号2" with the cursor at
            // 2 becomes "12" with the cursor at 1. At position 0 nothing changes.
            if (originalStr.length() > 0 && inserPosition > 0) {
                String pre = originalStr.substring(0, inserPosition - 1);
                String end = originalStr.substring(inserPosition, originalStr.length());
                originalStr = pre + end;

                et_check_part.setText(originalStr);
                et_check_part.setSelection(inserPosition - 1);
            }
        } else {
            String newString;
            if (TextUtils.isEmpty(originalStr)) {
                newString = _word;
            } else {
                // Cursor at 0 prepends, an inner position splits the text, and the end appends.
                // For example, "区" at 1 in "12" gives "1区2".
                if (inserPosition == 0) {
                    newString = _word + originalStr;
                } else if (inserPosition > 0 && inserPosition < originalStr.length()) {
                    String pre = (String) originalStr.subSequence(0, inserPosition);
                    String end = originalStr.substring(inserPosition, originalStr.length());
                    newString = pre + _word + end;
                } else {
                    newString = originalStr + _word;
                }
            }
            et_check_part.setText(newString);
            // The cursor moves past the whole label, so two-character keys such as "轴线" advance it
            // by 2.
            et_check_part.setSelection(inserPosition + _word.length());
        }
    }

    /**
     * Serves one label array to a key grid. Each cell's click inserts its label through addText.
     */
    class MyGridViewAdapter extends BaseAdapter {

        private String[] ITEMS;

        public MyGridViewAdapter(String[] words) {
            this.ITEMS = words;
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

        /**
         * Reuses convertView with a ViewHolder, so the text view is looked up only when a cell is
         * first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item, parent, false);
                holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Two-character labels such as "单元" or "里程" are drawn at 13sp so they fit in a cell.
            if (ITEMS[position].length() == 2) {
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", holder.bt_part, ITEMS[position]);
            final TextView button = holder.bt_part;
            // The listener is replaced on each bind. It inserts the cell's current trimmed text,
            // so a recycled cell inserts its new label.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addText(button.getText().toString().trim());
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView bt_part;
        }
    }
}
