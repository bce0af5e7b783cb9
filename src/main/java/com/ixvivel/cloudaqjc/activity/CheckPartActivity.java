/*
 * Lets the user compose a check-part description for one monomer (a Project whose parent is
 * Constants.PROJECT_ID), attach a drawing or photo with marker points and BIM ids, and send all of
 * it back to the caller with result code 211. The part text is typed with a key grid built from
 * ITEMS_2 or ITEMS_3 (picked by isGd), with dictionary words from ChooseDictActivity, or with
 * autocomplete from saved parts that have their monomer names stripped. The drawing state lives in
 * mFilePath, mFileName and mPointXY. The file picker, the camera handler, the DwgActivityNew
 * result and deleteDwg all write it, and each then calls setMarker to refresh the labels. Monomer
 * dialogs set pos, which picks the name put in front of the returned part.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.commonlib.util.FileSelect;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CheckPartActivity extends BaseActivity {

    private AutoCompleteTextView tv_check_part;// 维检部位
    private ImageButton btn_select_drawing, btn_takephoto;// 选择图纸，拍照
    private TextView tv_drawing_name, tv_enter_words, tv_marker_count, tvBim, tv_monomer_select;// 图纸名称，输入字词,标识数量
    private Button mCancleBtn;
    private ListView lv_part_select;
    private String[] ITEMS_1 = {"区", "号", "层", "段", "轴线", "单元", "", "删除", "", "~", "-", "/", "A", "B", "C", "D", "E", "F", "G", "H", "0", "1",
            "2", "3", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"};
    /**
     * Each inner array becomes one row of the key list. Row 0 holds the word and separator keys
     * plus the "删除" key, which addText treats as a backspace.
     */
    private String[][] ITEMS_2 = { {"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"}, {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"} };
    /**
     * Used in place of ITEMS_2 whenever isGd is true. It has the same layout, but its first row
     * has 11 keys.
     */
    private String[][] ITEMS_3 = { {"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"}, {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"} };
    private CreateBmpFactory mBmpFactory;
    /**
     * The drawing shared by every drawing path. mPointXY holds '|'-separated markers whose count
     * setMarker shows.
     */
    private String mFilePath, mFileName, mPointXY;
    private Context context;
    private Activity mActivity;
    /**
     * Set only in init, and only for the MobileXMXT version when the project item type is "3".
     */
    private boolean isGd = false;
    private MonomerAdapter monomerAdapter;
    private AlertDialog addMonomerDialog, selectMonomerDialog;
    private AqjcUserDBOperation udb;
    private String monomerName, part;
    /**
     * Index into projects of the chosen monomer. It comes from the "position" extra and is sent
     * back under the same key.
     */
    private int pos = 0;

    /**
     * Filled from the BIM screen's "ids" result and returned as "bim_id". It stays empty if that
     * screen never returns 200.
     */
    private String bimIds = "";

    /**
     * Monomers loaded in init. MonomerAdapter and the confirm handler read them, and
     * showAddMonomerDialog appends to them.
     */
    List<Project> projects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_part_aqjc_aqjc);
        mActivity = this;

        // init must run first, because setMarker, reached through initDrawing, writes to views
        // that init looks up. initDrawing restores a drawing passed in the launching intent's
        // "file", "filename" and "point_xy" extras.
        init();
        initDrawing(getIntent());
        setListener();
    }

    private void init() {
        setTitle("选择部位");
        if (AqjcApplication.mVerEnum == VerEnum.MobileXMXT && TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
            isGd = true;
        }

        context = this;
        udb = AqjcUserDBOperation.getInstance();

        // The caller passes back the values this screen returned before, so reopening it restores
        // the earlier choice.
        pos = getIntent().getIntExtra("position", 0);
        part = getIntent().getStringExtra("part");

        tv_drawing_name = (TextView) findViewById(R.id.tv_drawing_name);
        tv_marker_count = (TextView) findViewById(R.id.tv_marker_count);
        tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
        tv_check_part = (AutoCompleteTextView) findViewById(R.id.tv_check_part);
        tvBim = (TextView) findViewById(R.id.tv_bim);
        FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", tv_check_part, "");
        lv_part_select = (ListView) findViewById(R.id.lv_part_select);
        tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
        mCancleBtn = (Button) findViewById(R.id.btn_confirm);
        btn_select_drawing = (ImageButton) findViewById(R.id.btn_select_drawing);
        btn_takephoto = (ImageButton) findViewById(R.id.btn_takephoto);
        lv_part_select.setAdapter(new MyListViewAdapter());
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);

        projects = udb.getProjectsByPid(Constants.PROJECT_ID);
        if (projects.size() > 0) {
            tv_monomer_select.setText(projects.get(pos).getProjectName());

            // Strips the monomer prefix that the confirm handler added. For example, a project
            // named "B1" and a part "B1-3A" leave "-3A" in the field.
            if (!TextUtils.isEmpty(part)) {
                tv_check_part.setText(part.substring(projects.get(pos).getProjectName().length(), part.length()));
            }
        }

        // Saved parts become suggestions only after getParts removes the monomer names from them.
        List<String> list = udb.getCheckPart();
        CheckPartUtil.setAutoPart(this, getParts(projects, list), tv_check_part);
    }

    /**
     * For each project, and for each part that contains that project's name, adds the part with
     * every occurrence of the name removed. For example, projects "A" and "B" with parts "A-3" and
     * "B2" give "-3" and "2". A part that matches two projects is added twice, and parts that
     * match none are dropped. The result is empty when either list is null or empty.
     */
    private List<String> getParts(List<Project> mProjects, List<String> partList) {
        List<String> list = new ArrayList<>();
        if (mProjects == null || mProjects.size() <= 0) {
            return list;
        }

        if (partList == null || partList.size() <= 0) {
            return list;
        }

        for (Project project : mProjects) {
            for (String part : partList) {
                if (part.contains(project.getProjectName())) {
                    list.add(part.replace(project.getProjectName(), "").toString());
                }
            }
        }

        return list;
    }

    private void setListener() {
        tv_drawing_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer is opened only when both the name and the path are set.
                if (!TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mFilePath)) {
                    startDwgActivity();
                } else {
                    Toast.makeText(mActivity, "请选择图纸", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_drawing_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteDwg();
                return true;
            }
        });
        btn_select_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSelect fs = new FileSelect(mActivity);
                fs.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
                    @Override
                    public void onFileSelected(String filePath, String fileName) {
                        // A new file clears mPointXY before setMarker, so markers from the
                        // previous drawing are neither counted nor passed to the viewer.
                        if (!TextUtils.isEmpty(fileName)) {
                            mFileName = fileName;
                            mFilePath = filePath;
                            mPointXY = null;
                            setMarker();
                            startDwgActivity();
                        }
                    }
                });

                fs.showChosenDialog();
            }
        });
        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The factory is created once and kept. onActivityResult passes unmatched results
                // to it only when it is non-null.
                if (mBmpFactory == null) {
                    mBmpFactory = new CreateBmpFactory(mActivity);
                }
                mBmpFactory.OpenCamera();
            }
        });

        tv_monomer_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectMonomerDialog();
            }
        });
        tvBim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fast double click check stops a second BIM screen from being launched. Its
                // result is matched by request code 201.
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, WebViewAQBIMActivity.class);

                    startActivityForResult(intent, 201);
                }

            }
        });

        tv_enter_words.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseDictActivity.actionStartForResult(mActivity, ChooseDictActivity.WORD_TYPE_AQ);
            }
        });
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same intent that started this screen, with its extras overwritten.
                Intent intent = getIntent();
                String mCheckPart = tv_check_part.getText().toString().trim();
                // With no monomers the monomer name is empty. The returned part is the monomer
                // name followed by the typed text, and init strips that prefix again when the
                // screen is reopened.
                monomerName = projects.size() > 0 ? projects.get(pos).getProjectName() : "";
                intent.putExtra("part", monomerName + mCheckPart);
                intent.putExtra("position", pos);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);

                intent.putExtra("bim_id", bimIds);

                setResult(211, intent);
                finish();
            }
        });
    }

    /**
     * On confirm, all three drawing fields become empty strings, so setMarker blanks the name and
     * hides the count.
     */
    private void deleteDwg() {
        SimpleDialog sd = new SimpleDialog(context, "温馨提示", "确定删除图纸吗？", "取消", "确定", false);
        sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                mFilePath = "";
                mFileName = "";
                mPointXY = "";
                setMarker();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Request code 100 is accepted back only with result code 200. initDrawing then reads the same
     * three extras from the result.
     */
    private void startDwgActivity() {
        Intent intent = new Intent(mActivity, DwgActivityNew.class);
        intent.putExtra("file", mFilePath);
        intent.putExtra("filename", mFileName);
        intent.putExtra("point_xy", mPointXY);
        startActivityForResult(intent, 100);
    }

    /**
     * One list row per array row. Each call inflates a fresh row holding a MyGridView with its own
     * MyGridViewAdapter.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return isGd ? ITEMS_3.length : ITEMS_2.length;
        }

        @Override
        public Object getItem(int position) {
            return isGd ? ITEMS_3[position].toString() : ITEMS_2[position].toString();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item_aqjc, parent, false);
            MyGridView gv_part_select = (MyGridView) convertView.findViewById(R.id.part_select);
            // The last row borrows the column count of the row above it, so its keys keep the same
            // width. In ITEMS_2, the 8-key last row gets 12 columns and leaves 4 slots empty,
            // while row 0 gets its own 10. The getCount() >= 2 check keeps position - 1 valid.
            gv_part_select.setNumColumns(position == getCount() - 1 && getCount() >= 2 ? (isGd ? ITEMS_3[position - 1].length : ITEMS_2[position - 1].length) : (isGd ? ITEMS_3[position].length : ITEMS_2[position].length));
            if (isGd) {
                gv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
            } else {
                gv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
            }
            return convertView;
        }
    }

    class MyGridViewAdapter extends BaseAdapter {

        private String[] ITEMS;

        public MyGridViewAdapter(String[] ITEMS) {
            this.ITEMS = ITEMS;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item_aqjc, parent, false);
                holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Two-character labels are drawn at 13sp so they fit the key.
            if (ITEMS[position].length() == 2) {
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            // This call is where the key label comes from. Nothing else sets the text that the
            // click handler reads back.
            FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", holder.bt_part, ITEMS[position]);

            final TextView button = holder.bt_part;
            holder.bt_part.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The label is read back from the view, trimmed, and handed to addText as the
                    // inserted text.
                    String bt_value = button.getText().toString().trim();
                    addText(bt_value);
                }
            });

            return convertView;
        }
        class ViewHolder {
            TextView bt_part;
        }
    }

    /**
     * Edits the trimmed field text at the cursor, which is clamped to the trimmed length. The "删除"
     * key removes one character before the cursor: "3A-5" with the cursor at 2 becomes "3-5",
     * cursor 1. Any other text is put in front, inserted, or appended depending on where the
     * cursor is. For example, "3A" with the cursor at 1 plus "B" gives "3BA", cursor 2. The cursor
     * then moves by the length of the inserted text, so a two-character dictionary word moves it
     * by 2.
     */
    private void addText(String bt_value) {
        String value = tv_check_part.getText().toString().trim();
        int mIndex = Math.min(tv_check_part.getSelectionStart(), value.length());
        if ("删除".equals(bt_value)) {
            // Nothing is deleted at the start of the text or when the field is empty.
            if (value.length() > 0 && mIndex > 0) {
                String newValue = value.substring(0, mIndex - 1) + value.substring(mIndex, value.length());
                tv_check_part.setText(newValue);
                tv_check_part.setSelection(mIndex - 1);
            }
        } else {
            String new_value = "";
            if (TextUtils.isEmpty(value)) {
                new_value = bt_value;
            } else {
                if (mIndex == 0) {
                    new_value = bt_value + value;
                } else if (mIndex > 0 && mIndex < value.length()) {
                    new_value = value.subSequence(0, mIndex) + bt_value + value.substring(mIndex, value.length());
                } else {
                    new_value = value + bt_value;
                }
            }
            tv_check_part.setText(new_value);
            tv_check_part.setSelection(mIndex + bt_value.length());
        }
    }

    /**
     * Builds a new dialog on every call. The add button is shown only when Constants.IS_PERSONAL
     * is true.
     */
    private void showSelectMonomerDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_monomer_aqjc, null);
        ImageView iv_add_monomer = (ImageView) view.findViewById(R.id.iv_add_monomer);
        ImageView iv_dialog_back = (ImageView) view.findViewById(R.id.iv_dialog_back);
        ListView lv_monomer = (ListView) view.findViewById(R.id.lv_monomer);
        if (Constants.IS_PERSONAL) {
            iv_add_monomer.setVisibility(View.VISIBLE);
        } else {
            iv_add_monomer.setVisibility(View.GONE);
        }

        selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);

        // The adapter is given pos, so the current monomer shows as checked.
        monomerAdapter = new MonomerAdapter(pos);
        lv_monomer.setSelection(pos);
        lv_monomer.setAdapter(monomerAdapter);

        iv_add_monomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMonomerDialog();
                // The select dialog is dismissed while the add dialog is open. Cancel shows it
                // again, and a successful add builds a new one.
                selectMonomerDialog.dismiss();
            }
        });

        iv_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMonomerDialog != null) {
                    selectMonomerDialog.dismiss();
                }
            }
        });

    }

    private void showAddMonomerDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_monomer_dialog_aqjc, null);
        final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        addMonomerDialog = showAndSetDialog(view, addMonomerDialog);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String monomer_name = et_monomer_name.getText().toString().trim();
                if (TextUtils.isEmpty(monomer_name)) {
                    showShortToast("请输入单体名称");
                } else {
                    Project project = new Project();
                    // The new monomer gets a random UUID and is placed under the current project
                    // and user.
                    project.setId(UUID.randomUUID().toString());
                    project.setProjectName(monomer_name);
                    project.setParentId(Constants.PROJECT_ID);
                    project.setUserId(Constants.USER_ID);
                    // A return value greater than 0 is treated as a name clash. Only on 0 or less
                    // is the project added to projects and the list rebuilt, so the new entry
                    // shows up.
                    if (udb.insertProject(project, 1) > 0) {
                        showShortToast("存在同名单体，添加失败");
                    } else {
                        showShortToast("添加单体成功");
                        if (projects != null) {
                            projects.add(project);
                        }
                        addMonomerDialog.dismiss();
                        showSelectMonomerDialog();
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMonomerDialog.dismiss();
                selectMonomerDialog.show();
            }
        });
    }

    /**
     * The incoming dialog argument is replaced and never reused, so a new dialog is always built.
     * Its size is set after show(). The width is 80% of the display width, for example 864 px on a
     * 1080 px screen, and the height wraps its content.
     */
    private AlertDialog showAndSetDialog(View view, AlertDialog mDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        mDialog = builder.create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        params.width = (int) (size.x * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(params);
        return mDialog;
    }

    /**
     * position is the checked row, set from pos at construction and on each tap.
     */
    class MonomerAdapter extends BaseAdapter {

        private int position;

        public MonomerAdapter(int position) {
            this.position = position;
        }

        public void setSelectedPosition(int position) {
            this.position = position;
        }

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_monomer_item_aqjc, parent, false);
                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.tv_monomer_name = (TextView) convertView.findViewById(R.id.tv_monomer_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (this.position == position) {
                holder.iv_check.setImageResource(R.drawable.rb_checked);
            } else {
                holder.iv_check.setImageResource(R.drawable.rb_default);
            }
            holder.tv_monomer_name.setText(projects.get(position).getProjectName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap marks the row, updates the label and pos, and closes the dialog. The
                    // confirm handler works out the returned name from pos again.
                    setSelectedPosition(position);
                    notifyDataSetChanged();
                    monomerName = projects.get(position).getProjectName();
                    tv_monomer_select.setText(monomerName);
                    pos = position;
                    selectMonomerDialog.dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_check;
            TextView tv_monomer_name;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for ChooseDictActivity.REQ_CODE with a non-empty "word" extra is inserted at the cursor
        // like a key press.
        if (requestCode == ChooseDictActivity.REQ_CODE && resultCode == Activity.RESULT_OK) {
            String mResult = data.getStringExtra("word");
            if (!TextUtils.isEmpty(mResult)) {
                addText(mResult);
            }
        } else if (requestCode == 100 && resultCode == 200) {
            initDrawing(data);
        } else if (requestCode == 201 && resultCode == 200) {
            bimIds = data.getStringExtra("ids");
            Log.e("sss", "--- " + bimIds);
            // Only the label changes here. The ids are returned on confirm.
            tvBim.setText(Constants.PROJECT_NAME);

        } else if (mBmpFactory != null) {
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String bitmapFilePath) {
                    if (!TextUtils.isEmpty(bitmapFilePath)) {
                        // The photo path is posted to mHandler as message 546, which copies it and
                        // opens it in the viewer.
                        Message msg = new Message();
                        msg.obj = bitmapFilePath;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Created together with the activity. handleMessage runs on the thread that created it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 546:
                    String file = (String) msg.obj;
                    // The photo is copied into Constants.DRAWING_PATH as "<current millis>.png".
                    // The copy is made before the viewer opens, and the viewer is given the path
                    // of the copy. Old markers are cleared first.
                    mFileName = System.currentTimeMillis() + ".png";
                    mFilePath = Constants.DRAWING_PATH + mFileName;
                    mPointXY = null;
                    FileOperateUtil.copyFile(file, mFilePath);
                    setMarker();
                    startDwgActivity();
                    break;
            }
        }
    };

    private void initDrawing(Intent data) {
        // A missing extra leaves the matching field null, and setMarker then shows no name and no
        // count.
        mPointXY = data.getStringExtra("point_xy");
        mFilePath = data.getStringExtra("file");
        mFileName = data.getStringExtra("filename");

        setMarker();
    }

    /**
     * The marker count is the number of '|'-separated pieces. For example, "p1|p2|p3" gives 3.
     * split drops trailing empty pieces, so a value of only "|" gives 0 and the count is hidden. A
     * null or empty value blanks the count and hides it.
     */
    private void setMarker() {
        tv_drawing_name.setText(mFileName);
        if (!TextUtils.isEmpty(mPointXY)) {
            String[] markers = mPointXY.split("\\|");
            int count = markers.length;
            if (count > 0) {
                tv_marker_count.setVisibility(View.VISIBLE);
                tv_marker_count.setText("" + count);
            } else {
                tv_marker_count.setVisibility(View.GONE);
            }
        } else {
            tv_marker_count.setText("");
            tv_marker_count.setVisibility(View.GONE);
        }
    }
}
