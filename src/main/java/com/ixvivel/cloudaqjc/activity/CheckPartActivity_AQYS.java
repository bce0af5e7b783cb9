/*
 * Builds a check-part string from a chosen monomer (a Project under Constants.PROJECT_ID) plus
 * text typed or tapped on on-screen key grids, and attaches a drawing image with marker points.
 * Intent extras read in init and initDrawing are kept in fields and forwarded, with the composed
 * part and drawing, to SafeAcceptanceItemActivity when confirm is pressed. Drawings come from a
 * file picker, the camera (through CreateBmpFactory and mHandler) or the DwgActivityNew editor,
 * whose result comes back through onActivityResult. The fields pos, projects, mFilePath, mFileName
 * and mPointXY are shared by the listeners, dialogs and adapters. Leaving through the back key or
 * the back icon deletes the stored safety records keyed by the "_id" extra.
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
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.commonlib.util.FileSelect;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.util.List;
import java.util.UUID;

public class CheckPartActivity_AQYS extends BaseActivity {

    private MyGridView gv_part_select;
    private ListView lv_part_select;
    private TextView tv_monomer_select;
    /**
     * Holds only the part text after the monomer name; addText edits it at the cursor, and the
     * name is put back in front on confirm.
     */
    private EditText tv_check_part;
    private TextView tv_enter_words;
    private TextView tv_confirm;

    private Context context;
    //图纸部分
    private TextView tv_drawing_name;
    private TextView tv_marker_count;
    private ImageButton btn_select_drawing;
    private ImageButton btn_takephoto;
    private CreateBmpFactory mBmpFactory;
    private Activity mActivity;
    /**
     * mFilePath, mFileName and mPointXY describe the current drawing; mPointXY is a '|'-separated
     * marker string whose piece count setMarker shows, and null or empty means no markers.
     */
    private String mFilePath;
    private String mFileName;
    private String mPointXY;

    private AqjcUserDBOperation udb;
    private AlertDialog selectMonomerDialog;
    private MonomerAdapter monomerAdapter;
    private AlertDialog addMonomerDialog;
    private String monomerName;
    private String part;

    /**
     * Copied from the launching intent and forwarded unchanged on confirm; id_2 is also the key
     * for every delete in deleteRecord.
     */
    private String mPid,content,id_2;
    private int uploaded,select_click,marked;
    private String[] ITEMS_1 = {"区", "号", "层", "段", "轴线", "单元",
            "", "删除",
            "", "~", "-", "/",
            "A", "B", "C", "D",
            "E", "F", "G", "H",
            "0", "1", "2", "3",
            "I", "J", "K", "L",
            "M", "N", "O", "P",
            "Q", "4", "5", "6",
            "R", "S", "T", "U",
            "V", "W", "X", "Y",
            "Z", "7", "8", "9"};

    /**
     * Each inner array becomes one GridView row in MyListViewAdapter, with one column per key; the
     * shorter last row is laid out with the column count of the row above it.
     */
    private String[][] ITEMS_2 = {
            {"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}
    };
    //工地专用版选择部位
    private String[][] ITEMS_3 = {
            {"站","层","轴","侧","里程","标高","~", "-", "+", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}
    };


    /**
     * Loaded once in init and appended to when a monomer is added; pos indexes into it for the
     * label, the checked dialog row and the prefix sent on confirm.
     */
    List<Project> projects;
    /**
     * Set only in the MobileXMXT version when the project item type is "3"; it switches every
     * MyListViewAdapter method from ITEMS_2 to ITEMS_3.
     */
    private boolean isGd=false;
    private int pos=0;

    /**
     * Receives camera results posted as message 546 from onActivityResult and handles them as a
     * new drawing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 546) {
                String sourcePath = (String) msg.obj;
                // Current milliseconds plus ".png" names the copy, so each photo gets its own file
                // under Constants.DRAWING_PATH.
                mFileName = System.currentTimeMillis() + ".png";
                mFilePath = Constants.DRAWING_PATH + mFileName;
                // Markers belong to the previous image, so they are cleared before the label is
                // refreshed and the editor opens.
                mPointXY = null;
                FileOperateUtil.copyFile(sourcePath, mFilePath);
                setMarker();
                startDwgActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because initDrawing calls setMarker, which writes to views that init
        // looks up; listeners are attached only once those views exist.
        setContentView(R.layout.activity_check_part_aqjc_aqys);
        mActivity = this;
        init();
        // The launching intent may already carry a file, a name and a point string, which are
        // shown right away.
        initDrawing(getIntent());
        setListener();
    }

    private void init() {
        setTitle("选择部位");
        mPid=getIntent().getStringExtra("pid");
        content=getIntent().getStringExtra("content");
        id_2=getIntent().getStringExtra("_id");
        // Missing int extras fall back to 0 and are passed on to the next screen unchanged.
        uploaded=getIntent().getIntExtra("uploaded",0);
        select_click=getIntent().getIntExtra("select_click",0);
        marked=getIntent().getIntExtra("marked",0);

        if(AqjcApplication.mVerEnum == VerEnum.MobileXMXT){
            if(TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(),"3")){
                isGd=true;
            }
        }

        context = CheckPartActivity_AQYS.this;
        udb = AqjcUserDBOperation.getInstance();
        // Used directly as an index into projects, so when the list is not empty it must be within
        // its range.
        pos = getIntent().getIntExtra("position", 0);
        part = getIntent().getStringExtra("part");
        tv_drawing_name = (TextView) findViewById(R.id.tv_drawing_name);
        tv_marker_count = (TextView) findViewById(R.id.tv_marker_count);
        tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
        tv_check_part = (EditText) findViewById(R.id.tv_check_part);
        FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", tv_check_part, "");
        lv_part_select = (ListView) findViewById(R.id.lv_part_select);
        tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        btn_select_drawing = (ImageButton) findViewById(R.id.btn_select_drawing);
        btn_takephoto = (ImageButton) findViewById(R.id.btn_takephoto);

        lv_part_select.setAdapter(new MyListViewAdapter());
        // Sizing the list from its children gives every key row its full measured height.
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);
        projects = udb.getProjectsByPid(Constants.PROJECT_ID);
        if (projects.size() > 0) {
            tv_monomer_select.setText(projects.get(pos).getProjectName());
            // Strips a prefix as long as the selected monomer name, so part must start with that
            // name: monomer "1号楼" and part "1号楼3层" leave "3层" in the editor.
            if(!TextUtils.isEmpty(part))
            tv_check_part.setText(part.substring(projects.get(pos).getProjectName().length(),part.length()));
        }
    }

    private void setListener() {

        // 修改显示的图纸
        tv_drawing_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The editor opens only when both a file path and a file name are set; otherwise a
                // toast asks for an image.
                if (!TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mFilePath)) {
                    startDwgActivity();
                } else {
                    Toast.makeText(mActivity, "请选择图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_drawing_name.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press so the click listener does not also fire.
                deleteDwg();
                return true;
            }
        });

        btn_select_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSelect fs = new FileSelect(mActivity);
                // A newly picked file replaces the drawing and drops the old markers, then opens
                // the editor so points can be placed on it.
                fs.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {

                    @Override
                    public void onFileSelected(String path, String filename) {
                        if (!TextUtils.isEmpty(filename)) {
                            mFileName = filename;
                            mFilePath = path;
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
            public void onClick(View arg0) {
                // Created lazily on the first photo; until then onActivityResult has no factory
                // and ignores camera results.
                if (mBmpFactory == null)
                    mBmpFactory = new CreateBmpFactory(mActivity);
                mBmpFactory.OpenCamera();
            }
        });
        tv_monomer_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectMonomerDialog();
            }
        });
        tv_enter_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen word comes back through onActivityResult with
                // ChooseDictActivity.REQ_CODE and is inserted at the cursor by addText.
                ChooseDictActivity.actionStartForResult(mActivity, ChooseDictActivity.WORD_TYPE_AQ);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SafeAcceptanceItemActivity.class);
                // The chosen monomer name is put in front of the edited part text, which is the
                // prefix init() cuts off on reopen.
                String monomer = (projects != null && projects.size() > 0) ? projects.get(pos).getProjectName() : "";
                intent.putExtra("part", monomer + tv_check_part.getText().toString().trim());
                intent.putExtra("file", mFilePath);
                intent.putExtra("pid", mPid);
                intent.putExtra("content", content);
                intent.putExtra("filename", mFileName);
                intent.putExtra("uploaded", uploaded);
                intent.putExtra("_id", id_2);
                intent.putExtra("filename", mFileName);
                intent.putExtra("select_click", select_click);
                intent.putExtra("marked", marked);
                // Tells the next screen the record is new; filename is put twice with the same
                // value, so the later put has no further effect.
                intent.putExtra("isNewRecord", 1);
                startActivity(intent);
                // Finishing here closes the screen without going through onBackPressed, so the
                // records under id_2 are kept on this path.
                finish();
            }
        });
    }

    /**
     * When the dialog is confirmed, the drawing state is set to empty strings and setMarker hides
     * the count; the drawing-name click treats empty like null and shows a toast.
     */
    private void deleteDwg() {
        String cont = "确定删除图纸吗？";
        SimpleDialog dialog = new SimpleDialog(context, "温馨提示", cont, "取消", "确定", false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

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
     * Flag 3 and request code 100 are passed to the editor; onActivityResult reloads the drawing
     * only when it returns result code 200.
     */
    private void startDwgActivity() {
        Intent intent_dwgNew = new Intent(mActivity, DwgActivityNew.class);
        intent_dwgNew.putExtra("file", mFilePath);
        intent_dwgNew.putExtra("filename", mFileName);
        intent_dwgNew.putExtra("point_xy", mPointXY);
        intent_dwgNew.putExtra("flag", 3);
        startActivityForResult(intent_dwgNew, 100);
    }

    /**
     * Works on the trimmed text while the cursor comes from the raw text, so the cursor is first
     * shifted past any leading spaces and clamped to the trimmed length.
     */
    private void addText(String data) {
        String raw = tv_check_part.getText().toString();
        String sta = raw.trim();
        int index = tv_check_part.getSelectionStart();
        if (index > 0) {
            // indexOf(sta) is the count of leading spaces: raw "  AB" with the cursor at 3 gives 3
            // - 2 = 1, within 0..2; for all-space text sta is empty and the index clamps to 0.
            index = Math.max(0, Math.min(index - raw.indexOf(sta), sta.length()));
        }
        // The "删除" key removes the character before the cursor: "3A层" with index 2 becomes "3层"
        // with the cursor at 1; at index 0 nothing changes.
        if ("删除".equals(data)) {
            if (sta.length() > 0) {
                if (index > 0) {
                    sta = sta.substring(0, index - 1) + sta.substring(index, sta.length());
                    tv_check_part.setText("" + sta);
                    tv_check_part.setSelection(index - 1);
                }
            }
        } else {
            if (TextUtils.isEmpty(sta))
                sta = data;
            else {
                // An index of 0 prepends, an index inside the text inserts there, and an index at
                // the end appends: "3层" with index 1 and "A" gives "3A层".
                if (index == 0)
                    sta = data + sta;
                else if (index > 0 && index < sta.length())
                    sta = sta.subSequence(0, index) + data + sta.substring(index, sta.length());
                else sta += data;
            }
            tv_check_part.setText(sta);
            // Puts the cursor right after the inserted text; when the text was empty the index was
            // clamped to 0, so the cursor lands at data.length().
            tv_check_part.setSelection(index + data.length());
        }
    }

    // 选择单体
    private void showSelectMonomerDialog() {
        // Each call inflates a new view and a new adapter, with the row at pos checked; the add
        // button is shown only when Constants.IS_PERSONAL is set.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_monomer_aqjc, null);
        ImageView iv_add_monomer = (ImageView) view.findViewById(R.id.iv_add_monomer);
        ListView lv_monomer = (ListView) view.findViewById(R.id.lv_monomer);
        if (Constants.IS_PERSONAL) {
            iv_add_monomer.setVisibility(View.VISIBLE);
        } else {
            iv_add_monomer.setVisibility(View.GONE);
        }
        // The dialog is kept in a field so the adapter's row click and the add button can dismiss
        // it.
        selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);
        monomerAdapter = new MonomerAdapter(pos);
        lv_monomer.setSelection(pos);
        lv_monomer.setAdapter(monomerAdapter);

        iv_add_monomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMonomerDialog();
                selectMonomerDialog.dismiss();
            }
        });
    }

    //添加单体
    private void showAddMonomerDialog() {
        // An empty or all-space name is refused with a toast before anything is written.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_monomer_dialog_aqjc, null);
        final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        addMonomerDialog = showAndSetDialog(view, addMonomerDialog);
        //确定
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_monomer_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showShortToast("请输入单体名称");
                    return;
                }
                // The new monomer gets a random UUID id, Constants.PROJECT_ID as parent and
                // Constants.USER_ID as owner.
                Project p = new Project();
                p.setId(UUID.randomUUID().toString());
                p.setProjectName(name);
                p.setParentId(Constants.PROJECT_ID);
                p.setUserId(Constants.USER_ID);
                int b = udb.insertProject(p, 1);
                // A positive return from insertProject is reported as a duplicate name; any other
                // value counts as success.
                if (b > 0) {
                    showShortToast("存在同名单体，添加失败");
                } else {
                    showShortToast("添加单体成功");
                    if (projects != null) {
                        // The in-memory list is updated and the select dialog rebuilt, so the new
                        // monomer appears without reloading from the database.
                        projects.add(p);
                    }
                    addMonomerDialog.dismiss();
                    showSelectMonomerDialog();
                }
            }
        });
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMonomerDialog.dismiss();
                // The select dialog was dismissed when this dialog opened; show() brings it back
                // with its current contents.
                selectMonomerDialog.show();
            }
        });

    }

    //显示dialog
    private AlertDialog showAndSetDialog(View view, AlertDialog mDialog) {
        // Always builds a new dialog; the passed-in dialog is overwritten, so callers must store
        // the returned one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        mDialog = builder.create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is 80% of the display width, applied after show(): a display 1080 px wide gives a
        // 864 px dialog.
        lp.width = (int) (size.x * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(lp);
        return mDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dictionary results are checked first, then editor results; any other result goes to the
        // camera factory, but only once it exists.
        if (requestCode == ChooseDictActivity.REQ_CODE && resultCode == RESULT_OK) {
            // With RESULT_OK the dictionary screen is expected to return an intent; an empty word
            // is ignored.
            String word = data.getStringExtra("word");
            if (!TextUtils.isEmpty(word)) {
                addText(word);
            }
        } else if (requestCode == 100 && resultCode == 200) {
            // The editor's intent replaces the file, the name and the markers all together.
            initDrawing(data);
        } else if(mBmpFactory != null){
            // The factory reports the saved photo path through the callback; a non-empty path is
            // posted to mHandler as message 546.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {
                        @Override
                        public void onFilish(String pBmpFilePath) {
                            if(!TextUtils.isEmpty(pBmpFilePath)){
                                Message msg = new Message();
                                msg.obj = pBmpFilePath;
                                msg.what = 546;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Any extra not present becomes null, which setMarker shows as no name and no marker count.
     */
    private void initDrawing(Intent intent) {
        mPointXY = intent.getStringExtra("point_xy");
        mFilePath = intent.getStringExtra("file");
        mFileName = intent.getStringExtra("filename");
        setMarker();
    }

    private void setMarker() {
        tv_drawing_name.setText(mFileName);
        if (!TextUtils.isEmpty(mPointXY)) {
            // The count is the number of pieces split on '|': "12,30|40,50" gives 2, while "|"
            // splits to no pieces and the count is hidden.
            int length = mPointXY.split("\\|").length;
            if (length > 0) {
                tv_marker_count.setVisibility(View.VISIBLE);
                tv_marker_count.setText("" + length);
            } else {
                tv_marker_count.setVisibility(View.GONE);
            }
        } else {
            tv_marker_count.setText("");
            tv_marker_count.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back icon's id comes from the common library; other clicks are left to BaseActivity.
        if (com.ixvivel.commonlib.R.id.iv_common_back == v.getId()) {
            deleteRecord();
        }
    }
    /**
     * Removes every row keyed by id_2 from the record, check, recheck, item, photo and other
     * tables, then notifies observers with code 20001.
     */
    private void deleteRecord(){
        udb.deleteSafeRecodes(id_2);
        udb.deleteSafeRecodesCheck(id_2);
        udb.deleteSafeRecodesItemRecheck(id_2);
        udb.deleteSafeAqysRecheck(id_2);
        udb.deleteSafeAqysItem(id_2);
        udb.deleteSafePhoto(id_2);
        udb.deleteSafeOther(id_2);
        AppObserverUtils.notifyDataChange(20001, null, null);
    }
    @Override
    public void onBackPressed() {
        // super finishes the activity first; the database deletes then run while it is closing.
        super.onBackPressed();
        deleteRecord();
    }

    /**
     * 部位选择ListView的适配器
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per key row of whichever table isGd selects.
            int count = ITEMS_2.length;
            if(isGd){
                count = ITEMS_3.length;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            String str = ITEMS_2[position].toString();
            if(isGd){
                str=ITEMS_3[position].toString();
            }
            return str;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A new row view is inflated for each call instead of reusing arg1.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item_aqjc, arg2, false);
            MyGridView gv_part_select = (MyGridView) view.findViewById(R.id.part_select);
            int len = ITEMS_2[position].length;
            // The last row borrows the previous row's column count so its keys keep the same
            // width: in ITEMS_2 the last row has 8 keys and the row above has 12, so it is laid
            // out in 12 columns.
            if (position == getCount() - 1 && getCount() >= 2) {
                len = ITEMS_2[position - 1].length;
            }
            if(isGd){
                // Overrides the length worked out from ITEMS_2 when isGd is set; in ITEMS_3 the
                // first row has 11 keys.
                len = ITEMS_3[position].length;
                if (position == getCount() - 1 && getCount() >= 2) {
                    len = ITEMS_3[position - 1].length;
                }
            }
            gv_part_select.setNumColumns(len);
            if(isGd){
                gv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
            }else {
                gv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
            }
            return view;
        }

    }

    /**
     * 部位选择GridView的适配器
     */
    class MyGridViewAdapter extends BaseAdapter {
        /**
         * The keys for one grid row, in display order.
         */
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
        public View getView(int position, View arg1, ViewGroup arg2) {
            ViewHolder holder = null;
            View view = arg1;
            // Recycled views keep their holder in the tag, so the TextView lookup happens only
            // when a view is inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item_aqjc, arg2, false);
                holder.bt_part = (TextView) view.findViewById(R.id.bt_part);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Two-character labels get 13sp text so they fit in a single key.
            if(ITEMS[position].length()==2){
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            }
            FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", holder.bt_part, ITEMS[position]);
            final TextView bt_part = holder.bt_part;
            bt_part.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key's own label is passed to addText, so the "删除" key deletes instead of
                    // inserting.
                    addText(bt_part.getText().toString().trim());
                }
            });
            return view;
        }

        class ViewHolder {
            TextView bt_part;
        }
    }

    class MonomerAdapter extends BaseAdapter {

        /**
         * Index of the checked row, starting at the activity's pos and changed by a row click.
         */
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
        public Object getItem(int i) {
            return projects.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_monomer_item_aqjc, viewGroup, false);
                vh.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                vh.tv_monomer_name = (TextView) view.findViewById(R.id.tv_monomer_name);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // Only the row matching the stored position shows the checked icon; all other rows
            // show the default icon.
            if (this.position == position) {
                vh.iv_check.setImageResource(R.drawable.rb_checked);
            } else {
                vh.iv_check.setImageResource(R.drawable.rb_default);
            }
            vh.tv_monomer_name.setText(projects.get(position).getProjectName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click moves the check mark, updates the monomer label, stores the index in
                    // pos for confirm and the next dialog, and closes the dialog.
                    setSelectedPosition(position);
                    notifyDataSetChanged();
                    monomerName = projects.get(position).getProjectName();
                    tv_monomer_select.setText(monomerName);
                    pos = position;
                    selectMonomerDialog.dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_check;
            TextView tv_monomer_name;
        }
    }
}
