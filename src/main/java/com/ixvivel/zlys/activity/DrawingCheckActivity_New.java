package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.adapter.DialogDrawingsAdapter;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.MarkerPoint;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.zlys.util.Global;
import com.ixvivel.zlys.util.JKYUtil;
import com.ixvivel.zlys.util.StandardData;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;
import com.singularsys.jep.Jep;
import com.singularsys.jep.JepException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the value popup's keypad and photo buttons through onClick, and as
 * touch listener for the drawing view through onTouch; clicks also go on to BaseActivity.
 */
public class DrawingCheckActivity_New extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Choices offered by showDesginReqList: DESGINREQ_C for followType 3, DESGINREQ_M for 4 and
     * DESGINREQ_MU for 5. Only the bare number is stored; the C, M or MU prefix is added when the
     * label is drawn.
     */
    private static final String[] DESGINREQ_C = new String[]{"10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85"};
    private static final String[] DESGINREQ_M = new String[]{"2.5", "5", "7.5", "10", "15", "20"};
    private static final String[] DESGINREQ_MU = new String[]{"3.5", "5", "7.5", "10", "15", "20", "25", "30"};
    // 广东规则的规则ID
    private static final String RULE_ID_GD = "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}";
    // 标注点的检查结果
    private static final int RESULT_NOCHECK = 0;
    /**
     * setPopupIcon maps a point's stored text to one of these codes: "null" gives RESULT_NOCHECK,
     * "n" or a number outside the limits gives RESULT_UNPASS, and any other value gives
     * RESULT_PASS. drawTag then picks the icon from the code.
     */
    private static final int RESULT_PASS = 1;
    private static final int RESULT_UNPASS = 2;
    public View ll_parent;
    ImageButton ib_lookImage;
    ImageButton audioImage;
    private byte[] bKey;
    String contentPath = "";
    private AlertDialog standardDialog = null;
    /**
     * Starts true and LoadTagAsyncTask recomputes it from the record's state. When it is false,
     * tapping a marker only shows a toast, and marking, deleting and switching drawings are
     * refused.
     */
    private boolean isEdit = true;
    private Button bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9, bt_0, bt_point, bt_minus;
    private ImageButton ib_image;
    private EditText et_result;
    private RadioGroup radioGroup;
    private ImageButton ib_voice, ib_listenVoice;
    /**
     * Runs on the main thread and handles the messages this screen sends itself. 100 stores a
     * marker just placed, 101 refreshes the sample-count label, HasDelPoint opens the value popup,
     * CheckFilefmt zooms to the whole drawing before loading data, 273 rebuilds the drawing view
     * and reopens the file, and SHOWTAG draws one stored marker.
     */
    private Handler mPdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    // 标注模式下抬起手指时保存标注点
                    Bundle data = msg.getData();
                    // x and y are the screen coordinates of the ACTION_DOWN that added the marker.
                    // onTouch sends them on ACTION_UP, and they are converted to drawing
                    // coordinates again here for storage.
                    float x = data.getFloat("x");
                    float y = data.getFloat("y");
                    if (marker_mode) {
                        // With an existing record the new point is appended to both strings so
                        // they stay position-aligned. For example, check_content "y|12.5" and
                        // pointXY "1.0,2.0|3.0,4.0" become "y|12.5|null" and
                        // "1.0,2.0|3.0,4.0|5.0,6.0".
                        if (oldJypItemRecord != null) {
                            if (TextUtils.isEmpty(oldJypItemRecord.getCheck_content())) {
                                oldJypItemRecord.setCheck_content("null");
                            } else {
                                // Appending the null literal to a String produces the text "null",
                                // which is the token used for a point whose value has not been
                                // entered.
                                oldJypItemRecord.setCheck_content(oldJypItemRecord.getCheck_content() + "|" + null);
                            }
                            float[] after = TeighaDWGJni.screenToWorld(x, y);
                            if (after != null && after.length > 0) {
                                Log.e("after:", "图纸坐标   x = " + after[0] + "    图纸坐标    y = " + after[1]);
                                // An empty pointXY, or the literal text "null", means no point is
                                // stored yet, so the new point starts the string instead of being
                                // joined with a separator.
                                if (!TextUtils.isEmpty(oldJypItemRecord.getPointXY())
                                        && !"null".equals(oldJypItemRecord.getPointXY())) {
                                    oldJypItemRecord.setPointXY(oldJypItemRecord.getPointXY() + "|" + after[0] + "," + after[1]);
                                } else {
                                    oldJypItemRecord.setPointXY(after[0] + "," + after[1]);
                                }
                                udb.updateData(jypRecordId, jypItem.getId(), oldJypItemRecord);
                            }
                        } else {
                            // No record exists for this item yet, so the first marker creates one.
                            // It carries the item's position data, the unentered value "null" and
                            // the single point.
                            JypItemRecord jypItemRecord = new JypItemRecord();
                            jypItemRecord.setJypPosition_id(jypRecordId);
                            jypItemRecord.setId(UUID.randomUUID().toString());
                            if (!TextUtils.isEmpty(jypItem.getInputVariable())) {
                                jypItemRecord.setVariable(jypItem.getInputVariable());
                            }
                            jypItemRecord.setItem_id(jypItem.getId());
                            jypItemRecord.setCheck_begin_row(jypItem.getRow());
                            jypItemRecord.setCheck_begin_col(jypItem.getCol());
                            jypItemRecord.setX_radio_position(jypItem.getRadioPosition());
                            jypItemRecord.setCheck_content("null");
                            // The new record takes the design requirement entered for this item.
                            jypItemRecord.setDesginReq(jypItem.getInputDesignReq());
                            // curRadioIndex is static and set by initData: 1 when the item has a
                            // radio name, else 0.
                            jypItemRecord.setRadioIndex(curRadioIndex);
                            jypItemRecord.setPageIndex(jypItem.getPageIndex());
                            jypItemRecord.setVariableRow(jypItem.getVariableRow());
                            jypItemRecord.setVariableCol(jypItem.getVariableCol());
                            jypItemRecord.setDrawingPath("" + Constants.minSample);
                            float[] after = TeighaDWGJni.screenToWorld(x, y);
                            if (after != null && after.length != 0) {
                                Log.e("after:", "图纸坐标   x = " + after[0] + "    图纸坐标    y = " + after[1]);
                                jypItemRecord.setPointXY(after[0] + "," + after[1]);
                            }
                            jypItemRecord.setDrawingPath(drawingPath);
                            udb.insertJypItemRecord(jypItemRecord);
                            // From here on the new record is the current one, so the next marker
                            // goes through the append branch above.
                            oldJypItemRecord = jypItemRecord;
                        }
                        // Marker mode ends after each stored point, so the marker button has to be
                        // pressed again for the next one.
                        setMinSampleText();
                        marker_mode = false;
                        iv_marked.setImageResource(R.drawable.linear_marked);
                    }
                    break;
                }
                case 101:
                    setMinSampleText();
                    break;
                // Sent from onTouch when a touch lands on an existing marker outside marker mode;
                // arg1 carries that marker's index in markerPoints.
                case HasDelPoint:
                    if (isEdit) {
                        showInputDialog(msg.arg1);
                    } else {
                        showShortToast("原纪录不可编辑！");
                    }
                    break;
                // Sent by LoadTagAsyncTask for files not ending in .dwg or .DWG. The view is
                // zoomed to its full extents before initData draws the stored markers; the .dwg
                // path skips the zoom.
                case CheckFilefmt:
                    TeighaDWGJni.zoomExtents();
                    initData();
                    setMinSampleText();
                    break;
                // Sent by onOpenDefaultFile after finit has destroyed the view and engine. A fresh
                // TeighaDwgView replaces the old one, the engine starts and opens the drawingPath
                // field (msg.obj is not read), and LoadTagAsyncTask reloads the record for the
                // current item.
                case 273: {
                    // 重新创建图纸视图并打开图纸
                    ly_view_cad.removeView(mView);
                    mView = new TeighaDwgView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.weight = 1;
                    mView.setLayoutParams(params);
                    mView.setOnTouchListener(DrawingCheckActivity_New.this);
                    ly_view_cad.addView(mView);
                    TeighaDWGJni.init();
                    TeighaDWGJni.open(drawingPath);
                    mView.onLoad();
                    new LoadTagAsyncTask().execute();
                    break;
                }
                // initData builds one of these per stored point, with flag 1, so the marker is
                // added to markerPoints rather than redrawn in place.
                case SHOWTAG: {
                    Bundle bundle = (Bundle) msg.obj;
                    int isNumber = bundle.getInt("isNumber");
                    int index = bundle.getInt("index");
                    int photoCount = bundle.getInt("photoCount");
                    int audioCount = bundle.getInt("audioCount");
                    float[] docPoint = bundle.getFloatArray("docPoint");
                    int flag = bundle.getInt("flag");
                    setPopupIcon(isNumber, index, photoCount, audioCount, docPoint, flag);
                    break;
                }
                default:
                    break;
            }
        }
    };
    private Button inputDlgSure;
    private PopupWindow inputPopup;
    private RadioGroup mColorSelectRg;
    private View mRulerView;
    private LinearLayout ly_view_cad, linear_previous, linear_reset, linear_marked, linear_next, linear_drawing;
    private TextView tv_next, tv_sample_count, tv_design_requirement, tv_rule, tv_variables, tv_previous, tv_radioName;
    private TeighaDwgView mView;
    private Context context;
    private static final int NONE = 0;   /*无手势*/
    private static final int DRAG = 1;   /*拖拽*/
    private static final int ZOOM = 2;   /*两指放大*/
    private static final int ORBIT = 3;   /*旋转视图*/
    private int mTouchMode;             /*手势状态切换*/
    /**
     * Gesture state for onTouch. mTouchStart is the last finger position a pan or orbit step was
     * measured from, mTouchMid is the midpoint when two fingers go down, mTouchOldDist is the last
     * finger spacing for zoom, and mTouchOldRet is the last finger angle in degrees for rotation.
     */
    private PointF mTouchStart = new PointF();
    private PointF mTouchMid = new PointF();
    private float mTouchOldDist = 1f;
    private float mTouchOldRet = 0.0f;
    /**
     * Time of the previous ACTION_DOWN in milliseconds. A second down within 250 ms may start an
     * orbit; after an orbit starts the value is reset to -1, so a third tap is not read as another
     * double tap.
     */
    private long mTouchLastTime = -1L;
    private float[] mTouchLastEvent = null;
    /**
     * mLastMotionX/Y hold the down position for the TOUCH_SLOP test that cancels a long press;
     * xDown/yDown hold it for the marker message sent on finger lift.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    private float xDown;
    private float yDown;
    private int titleBarHeight;

    private LongPressRunnable mLongPressRunnable;
    private ImageButton ib_result_back;

    private BadgeView mPhotoNumBadgeView;
    private ImageView iv_drawing;
    /**
     * Index of the current item in jypList. When the opening item has sub-items, init switches
     * jypList to those sub-items and this becomes the child index.
     */
    private int groupPosition;
    private int childPosition;
    private JypItem jypItem;
    private ImageView iv_previous, iv_reset, iv_marked, iv_next;
    private Boolean marker_mode = false;//标注点模式
    public Handler getmPdHandler() {
        return mPdHandler;
    }

    private boolean nonNextSwitching = true, nonPreSwitching = true;
    private String monomerId;
    private UserDBOperation udb;
    private List<JypItem> jypList;
    private int isCopy;
    private String projectId;
    private String jypRecordId;
    private MarkerPoint markerPoint;
    /**
     * Folder of marker icon files under the work path; tagPaths lists the icons drawTag chooses
     * from.
     */
    private String tagPath = FileUtil.getWorkPath() + "marker/";


    /**
     * drawTag uses these indexes: 0 for an unchecked point or a passing number without media; 1
     * and 2 for a "y" point without and with photos; 5 and 6 for an "n" point without and with
     * photos; 9 for a passing number with photos; 11 and 10 for a failing number without and with
     * photos.
     */
    private String[] tagPaths = new String[]{tagPath + "maker_pass.ico", tagPath + "maker_pass_ok.ico", tagPath + "maker_pass_p.ico", tagPath + "maker_pass_a.ico", tagPath + "maker_pass_pa.ico", tagPath + "maker_unpass.ico", tagPath + "maker_unpass_p.ico", tagPath + "maker_unpass_a.ico", tagPath + "maker_unpass_pa.ico", tagPath + "no_maker_pass_p.ico", tagPath + "no_maker_unpass_p.ico", tagPath + "no_maker_unpass.ico"};
    /**
     * RGB triples for white, green and yellow markers. mColorSet is the index chosen with the
     * popup's colour buttons, and mSelectArray is the matching triple, passed with it to
     * addShapeSelect.
     */
    private int[][] mColorArray = new int[][]{{255, 255, 255}, {0, 255, 0}, {255, 255, 0}};
    private int mColorSet = 0;
    private int[] mSelectArray;


    /**
     * Holds one MarkerPoint per marker drawn on screen, indexed like the record's strings.
     * Runnables queued on the drawing view and main-thread code both change it, and it is wrapped
     * by Collections.synchronizedList.
     */
    private List<MarkerPoint> markerPoints;
    private ImageView inputDlgCancle;
    /**
     * Pass choice in the popup for pass/fail items: 1 saves "y" and 2 saves "n".
     */
    private int passOrNot = 1;
    private String drawingPath;
    private String newPicIDs;
    /**
     * Static, so the value survives between instances of this screen; initData sets it again on
     * each load.
     */
    private static int curRadioIndex = 0;
    /**
     * Pixels a finger may move from its down position before the long-press delete is cancelled.
     */
    private static final int TOUCH_SLOP = 20;
    /**
     * True when the project item type is "3". Together with Constants.PROJECT_RULEID equal to
     * RULE_ID_GD, it switches to the GD evaluation functions, the maximum-sample label and the
     * marker cap.
     */
    private boolean isGd = false;
    public int getWindowHeight() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public int getHeadHeight() {
        return (int) getResources().getDimension(R.dimen.head_hight);
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public Boolean getMarker_mode() {
        return marker_mode;
    }

    public void setMarker_mode(Boolean marker_mode) {
        this.marker_mode = marker_mode;
    }

    public String[] getTagPaths() {
        return tagPaths;
    }

    public List<MarkerPoint> getMarkerPoints() {
        return markerPoints;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_check_new);
        // init must run first because setListener attaches listeners to views and fields that init
        // sets up.
        init();
        setListener();
    }



    /**
     * Reads the launch extras, resolves the item and the drawing, builds the drawing view and
     * starts loading. The file is opened on a background thread, and the record is read only after
     * that finishes.
     */
    private void init() {

        // The project type is read from the database class that matches the running app variant
        // (ZlysApplication.mVerEnum).
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        } else {
            if (TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        }
        mSelectArray = mColorArray[mColorSet];
        iv_standard.setVisibility(View.VISIBLE);
        context = this;
        udb = UserDBOperation.getInstance();
        markerPoints = Collections.synchronizedList(new ArrayList<MarkerPoint>());
        drawings = new ArrayList<>();
        // Extras read: groupPosition, childPosition, isCopy, the serialized item list
        // "firstItems", jypRecordId and drawingPath.
        Bundle bundle = getIntent().getExtras();
        groupPosition = bundle.getInt("groupPosition");
        childPosition = bundle.getInt("childPosition");

        isCopy = bundle.getInt("isCopy");
        jypList = (List<JypItem>) bundle.getSerializable("firstItems");
        jypItem = jypList.get(groupPosition);
        // When the chosen item has sub-items the screen works on the sub-item list. For example,
        // groupPosition 2 and childPosition 1 give jypItem = sub-item 1 of item 2, jypList = that
        // item's sub-items and groupPosition = 1, so previous and next move among siblings.
        if (jypItem.getSubItems() != null && jypItem.getSubItems().size() > 0) {
            jypItem = (JypItem) jypList.get(groupPosition).getSubItems().get(childPosition);
            jypList = jypList.get(groupPosition).getSubItems();
            groupPosition = childPosition;
        }
        jypRecordId = bundle.getString("jypRecordId");
        drawingPath = bundle.getString("drawingPath");
        //获取到图纸 集合
        String id = udb.getJypRecordById(jypRecordId).getPid();
        String jypId;
        // A record with a parent id uses its parent's drawings; a record without one uses its own
        // id to look up drawings.
        if (TextUtils.isEmpty(id)) {
            jypId = jypRecordId;
        } else {
            jypId = id;
        }
        drawings = udb.getDrawings(jypId);

        // The item's own drawing replaces the drawingPath extra. When the item has none, the
        // record's first drawing is used; with no drawings at all the path stays empty.
        drawingPath = jypItem.getDrawing_path();
        if (TextUtils.isEmpty(drawingPath) && drawings.size() > 0) {
            drawingPath = drawings.get(0).getPath();
        }

        projectId = Constants.PROJECT_ID;
        monomerId = Constants.MONOMER_ID;
        ll_parent = findViewById(R.id.ll_parent);
        ly_view_cad = (LinearLayout) findViewById(R.id.ly_view_cad);
        // The engine draws into this view. Message 273 replaces mView with a new instance whenever
        // a drawing is reopened, so other code always goes through the field.
        mView = new TeighaDwgView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.weight = 1;
        mView.setLayoutParams(params);
        ly_view_cad.addView(mView);
        mView.setOnTouchListener(this);

        // 初始化图纸引擎
        TeighaDWGJni.init();

        tv_sample_count = (TextView) findViewById(R.id.tv_sample_count);
        tv_design_requirement = (TextView) findViewById(R.id.tv_design_requirement);
        tv_radioName = (TextView) findViewById(R.id.tv_radioName);

        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_variables = (TextView) findViewById(R.id.tv_variables);

        iv_previous = (ImageView) findViewById(R.id.iv_previous);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);
        iv_marked = (ImageView) findViewById(R.id.iv_marked);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_drawing = (ImageView) findViewById(R.id.iv_drawing);

        linear_previous = (LinearLayout) findViewById(R.id.linear_previous);
        tv_previous = (TextView) findViewById(R.id.tv_previous);
        linear_reset = (LinearLayout) findViewById(R.id.linear_reset);
        linear_marked = (LinearLayout) findViewById(R.id.linear_marked);
        linear_next = (LinearLayout) findViewById(R.id.linear_next);
        linear_drawing = (LinearLayout) findViewById(R.id.linear_drawing);

        iv_drawing = (ImageView) findViewById(R.id.iv_drawing);
        tv_next = (TextView) findViewById(R.id.tv_next);

        mRulerView = findViewById(R.id.ll_ruler);

        // Titles are cut to their first 15 characters; a 20-character name shows characters 0 to
        // 14.
        if (jypItem.getName().length() > 15) {
            mEditTitle.setText(jypItem.getName().substring(0, 15));
        } else {
            mEditTitle.setText(jypItem.getName());
        }

        marker_mode = false;
        iv_marked.setImageResource(R.drawable.linear_marked);
        // The file is opened in doInBackground. onLoad and the start of LoadTagAsyncTask run in
        // onPostExecute on the main thread, so markers are drawn only once the file is open.
        // startTime and endTime feed only the log line.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showConnectionProgress();
            }

            @Override
            protected Void doInBackground(Void... params) {
                startTime = getTime();
                TeighaDWGJni.open(drawingPath);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mView.onLoad();
                endTime = getTime();

                closeConnectionProgress();
                new LoadTagAsyncTask().execute();
                Log.e("zhangsan", "打开图纸耗时： " + (endTime - startTime));
            }
        }.execute();
    }

    private long startTime;
    private long endTime;

    public long getTime() {
        long curtime = new Date().getTime();
        return curtime;
    }

    // 删除的标注图形计数
    int count = 0;

    /**
     * The result record for jypRecordId and the current item, or null when none exists.
     * LoadTagAsyncTask loads it and the first marker creates it; deleting its last point or
     * switching drawings sets it back to null. The value popup and the delete path dereference it
     * and are reached only from a marker on screen.
     */
    private JypItemRecord oldJypItemRecord;

    private SystemDBOperation SystemDB = SystemDBOperation.getInstance();
    // 打开图纸时的同步锁
    private Object synObject = new Object();
    private boolean isStart = false;
    private List<Photo> drawings;
    /**
     * Index of the marker whose value popup is open. Photo counting, the photo viewer and the
     * camera all use folder curResultIndex + 1.
     */
    private int curResultIndex = 0;

    private void setBkey() {
        bKey = new byte[2];
        bKey[0] = 0x00; // 密钥占位
        bKey[1] = 0x00; // 密钥占位
    }

    public void showStandardDialog(String content_id) {
        if (!TextUtils.isEmpty(content_id)) {
            content_id = content_id.replace("{", "").replace("}", "");
        }
        Chapter chapter = SystemDB.getChapterByID(content_id);
        if (chapter == null) {
            getDataFormNet(content_id);
        } else {
            setBkey();
            String rtf = StandardData.getdata(chapter, bKey, 'a');
            String contentPath = "file:///" + rtf;
            showChapterDialog(contentPath);
        }
    }

    /**
     * Requests the chapter's ContentUrl; with no network only a toast is shown. The progress
     * dialog closes on every outcome. Code 1 with a parsable body shows the page; any other code,
     * a JSON error or a request failure shows the same not-found toast.
     */
    private void getDataFormNet(String content_id) {
        if (!PhoneUtil.checkNetInfo(this)) {
            ToastUtil.showToast(this, "请检查网络连接");
            return;
        }

        showConnectionProgress();
        MobileEduService.getInstance(this).getChapterContent(content_id, "getChapterContentNet", new RequestCallBackModel() {
            @Override
            public void onSuccess(String o, String method) {
                super.onSuccess(o, method);
                Log.i("zhangsan", o);
                closeConnectionProgress();
                if (code == 1) {
                    try {
                        JSONObject jo = new JSONObject(o);
                        contentPath = jo.getString("ContentUrl");

                        Log.i("zhangsan", "net  contentPath: " + contentPath);
                        showChapterDialog(contentPath);
                    } catch (JSONException e) {
                        closeConnectionProgress();
                        showShortToast("对不起，没有找到对应的规范！");
                        e.printStackTrace();
                    }
                } else {
                    closeConnectionProgress();
                    showShortToast("对不起，没有找到对应的规范！");
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                closeConnectionProgress();
                showShortToast("对不起，没有找到对应的规范！");
            }
        });
    }

    /**
     * Sets the window's alpha, from 0.0 to 1.0. The drawing picker dims it to 0.5, and its dismiss
     * listener restores 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shows a web page in a non-cancelable dialog sized to 85% of the screen. standardDialog stays
     * set while the dialog is open and its close button resets it to null; the standard button
     * checks it before opening another.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showChapterDialog(String contentPath) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_guifan, null);
        WebView wv_guifan = (WebView) view.findViewById(R.id.wv_guifan);
        Button bt_guifan_close = (Button) view.findViewById(R.id.bt_guifan_close);
        wv_guifan.getSettings().setBuiltInZoomControls(true);
        wv_guifan.getSettings().setUseWideViewPort(true);
        wv_guifan.getSettings().setSupportZoom(true);
        if (Global.ScreenHeight == 1200 && Global.ScreenDpi == 400) {
            wv_guifan.getSettings().setLoadWithOverviewMode(true);
            wv_guifan.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            wv_guifan.getSettings().setSupportZoom(true);
        }
        wv_guifan.getSettings().setJavaScriptEnabled(true);
        wv_guifan.getSettings().setUseWideViewPort(true);
        wv_guifan.getSettings().setLoadWithOverviewMode(true);
        wv_guifan.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        wv_guifan.getSettings().setSupportZoom(true);
        wv_guifan.loadUrl(contentPath);
        wv_guifan.getSettings().setLoadWithOverviewMode(true);
        builder.setCancelable(false);
        standardDialog = builder.create();
        if (!isFinishing()) {
            standardDialog.show();
        }
        standardDialog.getWindow().setContentView(view);
        standardDialog.getWindow().getAttributes().y = 20;
        // For example, a 1080 x 1920 screen gives a 918 x 1632 dialog.
        standardDialog.getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85), (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.85));
        bt_guifan_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                standardDialog.cancel();
                standardDialog = null;
            }
        });
    }

    /**
     * On returning to this screen, for example from the camera or the picture viewer, the drawing
     * is zoomed back to its full extents on the view's thread.
     */
    @Override
    protected void onRestart() {
        super.onRestart();


        mView.queueEvent(new Runnable() {

            @Override
            public void run() {
                TeighaDWGJni.zoomExtents();
            }
        });

    }

    // 显示隐藏规范点击跳出的dialog
    public void OpenHiddenstandardDialog(String content_id) {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_hidden_guiding, null);
        TextView tv_hiddenguiding = (TextView) view.findViewById(R.id.hiddenguiding);
        // The hidden-standard text comes from SystemDB.findybtw, and ZoomHiddenListener lets two
        // fingers change its size. The dialog is cancelable and sized to 70% of the screen.
        tv_hiddenguiding.setText(SystemDB.findybtw(content_id));
        builder.setCancelable(true);
        tv_hiddenguiding.setOnTouchListener(new ZoomHiddenListener());
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        dialog.getWindow().getAttributes().y = 20;
        dialog.getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7), (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7));
    }

    /**
     * Pinch-to-zoom for a TextView. mode counts fingers, oldDist is the finger spacing at the last
     * applied step, and textSize starts from the view's size in pixels on the first touch.
     */
    class ZoomHiddenListener implements View.OnTouchListener {
        private int mode = 0;//初始状态
        float oldDist;
        float textSize = 0;
        TextView text = null;

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            text = (TextView) v;
            if (textSize == 0) {
                textSize = text.getTextSize();

            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = 1;


                    break;
                //多点触摸
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing1(event);
                    mode += 1;
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Each step scales by the ratio to the last applied spacing, and only when the
                    // spacing changed by more than 1 px, so steps compound. Spacing 100 to 110 px
                    // turns 20 px text into 22 px; 110 to 121 px then turns it into 24.2 px.
                    if (mode >= 2) {
                        float newDist = spacing(event);
                        if (newDist > oldDist + 1) {
                            float zoom = newDist / oldDist;
                            zoom(zoom);
                            oldDist = newDist;
                        }
                        if (newDist < oldDist - 1) {
                            float zoom = newDist / oldDist;
                            zoom(zoom);
                            oldDist = newDist;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode -= 1;

                    break;
            }
            return true;

        }

        //负责缩放
        private void zoom(float zoom) {
            textSize = textSize * zoom;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        /**
         * Same distance formula as the outer spacing method; it runs when the second finger goes
         * down.
         */
        private float spacing1(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * Saves the current drawing path into the record, inserting a record that holds only ids and
     * the path when none is loaded. It then deletes markers whose value is still "null" and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (oldJypItemRecord == null) {
            JypItemRecord jypItemRecord = new JypItemRecord();
            jypItemRecord.setJypPosition_id(jypRecordId);
            jypItemRecord.setId(UUID.randomUUID().toString());
            jypItemRecord.setItem_id(jypItem.getId());
            jypItemRecord.setDrawingPath(drawingPath);
            udb.insertJypItemRecord(jypItemRecord);
        } else {
            oldJypItemRecord.setDrawingPath(drawingPath);
            udb.updateJypItemRecord(oldJypItemRecord);
        }

        if (oldJypItemRecord != null) {
            if (HasNullContent(oldJypItemRecord)) {
                String[] contents = oldJypItemRecord.getCheck_content().split("\\|");
                List<String> contentsList = new ArrayList<String>();
                Collections.addAll(contentsList, contents);
                if (contentsList.size() > 0) {
                    // After a removal i steps back, so the index handed to deleteCheckPoint counts
                    // positions in the already-shortened strings. For "y|null|null|n" it deletes
                    // index 1, then index 1 again, leaving "y|n".
                    for (int i = 0; i < contentsList.size(); i++) {
                        if ("null".equals(contentsList.get(i).toString())) {

                            deleteCheckPoint(i);
                            contentsList.remove(i);
                            i--;
                        }
                    }
                }
            }

        }


        finish();
    }

    /**
     * 点击事件监听
     */
    private void setListener() {

        // The toolbar back button repeats the onBackPressed steps: store the drawing path, purge
        // unentered markers, finish.
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (oldJypItemRecord == null) {
                    JypItemRecord jypItemRecord = new JypItemRecord();
                    jypItemRecord.setJypPosition_id(jypRecordId);
                    jypItemRecord.setId(UUID.randomUUID().toString());
                    jypItemRecord.setItem_id(jypItem.getId());
                    jypItemRecord.setDrawingPath(drawingPath);
                    udb.insertJypItemRecord(jypItemRecord);
                } else {
                    oldJypItemRecord.setDrawingPath(drawingPath);
                    udb.updateJypItemRecord(oldJypItemRecord);
                }

                if (oldJypItemRecord != null) {
                    if (HasNullContent(oldJypItemRecord)) {
                        String[] contents = oldJypItemRecord.getCheck_content().split("\\|");
                        List<String> contentsList = new ArrayList<String>();
                        Collections.addAll(contentsList, contents);
                        if (contentsList.size() > 0) {
                            for (int i = 0; i < contentsList.size(); i++) {
                                if ("null".equals(contentsList.get(i).toString())) {

                                    deleteCheckPoint(i);
                                    contentsList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                }


                finish();

            }
        });

        // 规范点击事件  隐藏规范
        iv_standard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // rangeType 100 shows the hidden-standard text. Otherwise the chapter opens only
                // when the item has a content id and no standard dialog is already showing.
                String content_id = jypItem.getContent_id();
                // 手机隐藏规范 跳出隐藏规范对话框
                if (jypItem.getRangeType() == 100) {
                    OpenHiddenstandardDialog(content_id);
                } else {
                    if (!TextUtils.isEmpty(jypItem.getContent_id())) {
                        if (standardDialog == null) {
                            showStandardDialog(jypItem.getContent_id());
                        }
                    } else {
                        if (!TextUtils.isEmpty(jypItem.getContent_id())) {
                            if (standardDialog == null) {
                                showStandardDialog(jypItem.getContent_id());
                            }
                        }
                    }
                }
            }
        });

        // 变量的点击事件
        tv_variables.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVariableDialog();
            }
        });

        // 设计要求的点击事件
        tv_design_requirement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // followType 2 and 6 take free text; 3, 4 and 5 offer fixed lists; any other value
                // does nothing on click.
                int followType = jypItem.getFollowType();
                switch (followType) {
                    case 2:
                    case 6:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("请输入");
                        final EditText input = new EditText(context);
                        input.setWidth(200);
                        // The label reads "prefix:value". With an empty value, split(":") drops
                        // the trailing empty part and returns one element, so the field stays
                        // blank instead of reading index 1.
                        if (tv_design_requirement.getText().toString().split(":").length == 2){//兼容规范变量  中设计要求为空的情况
                            String content = tv_design_requirement.getText().toString()
                                    .split(":")[1];

                            input.setText(content);
                            input.setSelection(content.length());
                        }
                        builder.setView(input);
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The trimmed value goes to the label and to jypItem, and
                                        // to the database only when a record exists. Without a
                                        // record, message 100 copies it into the next marker's new
                                        // record.
                                        String value = input.getText()
                                                .toString().trim();

                                        tv_design_requirement.setText("设计要求:"
                                                + value);
                                        // The same value goes to the item and to the saved record
                                        // when there is one.
                                        jypItem.setInputDesignReq(value);
                                        if (oldJypItemRecord != null) {
                                            oldJypItemRecord
                                                    .setDesginReq(value);
                                            // 更新数据库
                                            udb.updateData(jypRecordId,
                                                    jypItem.getId(),
                                                    oldJypItemRecord);// 更新checkitemID对应的数据。
                                        }

                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                        break;

                    case 5:
                        showDesginReqList(DESGINREQ_MU, 3);
                        break;
                    case 3:
                        showDesginReqList(DESGINREQ_C, 1);
                        break;
                    case 4:
                        showDesginReqList(DESGINREQ_M, 2);
                        break;
                }
            }
        });

        // 图纸选择键的点击事件
        linear_drawing.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Switching drawings deletes the item's existing results (see the list click
                // below), and it is refused while editing is locked.
                if (!isEdit) {
                    showShortToast("验收已完成，无法再切换图纸");
                    return;
                }
                int height;
                int width;
                View popWindow;

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The picker popup is three quarters of the screen width and one third of its
                // height, for example 810 x 640 on a 1080 x 1920 screen.
                height = dm.heightPixels / 3;
                width = dm.widthPixels * 3 / 4;

                popWindow = LayoutInflater.from(context).inflate(R.layout.dialog_drawings_select, null);
                ImageView iv_dismiss = (ImageView) popWindow.findViewById(R.id.iv_dialog_dismis);
                ListView lv_drawings = (ListView) popWindow.findViewById(R.id.lv_drawings_select);
                lv_drawings.setAdapter(new DialogDrawingsAdapter(context, drawings, drawingPath));

                lv_drawings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking the drawing already open does nothing and leaves the popup open.
                        if (!drawingPath.equals(drawings.get(position).getPath())) {
                            drawingPath = drawings.get(position).getPath();
                            Log.i("----------path--------",drawingPath.toString());
                            mView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the drawing view's thread. With an existing record,
                                    // it deletes the record, its markers on screen and every photo
                                    // and voice file of the item (point -1), then drops the
                                    // record. It then opens the new file, which ends in message
                                    // 273 on the main thread.
                                    if (oldJypItemRecord != null) {
                                        udb.deleteAlreadyExistData(oldJypItemRecord);

                                        mView.queueEvent(new Runnable() {
                                            @Override
                                            public void run() {
                                                markerPoints.clear();
                                                mPdHandler.sendEmptyMessage(101);
                                            }
                                        });
                                        deleteMarkers();


                                        oldJypItemRecord = null;

                                        // Media folders are keyed by monomerId when one is set,
                                        // otherwise by projectId, as in getPhotoCount.
                                        if (TextUtils.isEmpty(monomerId)) {
                                            JKYUtil.delPhoto(projectId, jypRecordId, jypItem.getId(), -1);//删除规范所有照片
                                            JKYUtil.delVoice(projectId, jypRecordId, jypItem.getId(), -1);
                                        } else {
                                            JKYUtil.delPhoto(monomerId, jypRecordId, jypItem.getId(), -1);//删除规范所有照片
                                            JKYUtil.delVoice(monomerId, jypRecordId, jypItem.getId(), -1);
                                        }
                                        startTime = getTime();
                                    }
                                    onOpenDefaultFile(drawingPath);
                                }
                            });
                            popupWindow.dismiss();
                        }
                    }
                });

                popupWindow = new PopupWindow(popWindow, width, height);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // 背景变暗
                backgroundAlpha(0.5f);
                iv_drawing.setImageResource(R.drawable.drawing_icon_clicked);
                // Anchored under the drawing button, shifted 320 px left and 30 px down.
                popupWindow.showAsDropDown(view, -320, 30, Gravity.NO_GRAVITY);
                iv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                // Dismissal by any route restores the button icon and the window alpha.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_drawing.setImageResource(R.drawable.drawing_icon);
                        backgroundAlpha(1f);
                    }
                });
            }
        });

        // 上一项的点击事件
        linear_previous.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                // Going back always re-enables the next button, even when the move is refused
                // below.
                linear_next.setEnabled(true);
                iv_next.setImageResource(R.drawable.linear_next);
                tv_next.setTextColor(getResources().getColor(R.color.white));

                if (oldJypItemRecord != null) {
                    if (HasNullContent(oldJypItemRecord)) {
                        String[] contents = oldJypItemRecord.getCheck_content().split("\\|");
                        List<String> contentsList = new ArrayList<String>();
                        Collections.addAll(contentsList, contents);
                        if (contentsList.size() > 0) {
                            for (int i = 0; i < contentsList.size(); i++) {
                                if ("null".equals(contentsList.get(i).toString())) {

                                    deleteCheckPoint(i);
                                    contentsList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                }


                // 查找第一个可标注项的位置
                int i;
                // The scan uses a local item, so jypItem stays on the current item.
                for (i = 0; i < jypList.size(); i++) {
                    JypItem item = jypList.get(i);
                    if ((item.getRangeType() == 1) || (item.getId() != null && udb.getJypItemRecord(jypRecordId, item.getId()) != null)) {
                        break;
                    }
                }
                // i is the first item that has rangeType 1 or already has a record, or 0 when
                // there is none. Going back is allowed only from a later position. For items [A
                // with rangeType 0 and no record, B with rangeType 1, C] at position 2, i is 1 and
                // the move proceeds; at position 1 the previous button is disabled.
                if (i >= jypList.size()) {
                    i = 0;
                }
                if (groupPosition > i) {
                    initPreviousDraw();
                } else {
                    showShortToast("没有可标注项");
                    linear_previous.setEnabled(false);
                    iv_previous.setImageResource(R.drawable.iv_previous_gray);
                    tv_previous.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });

        // 重置的点击事件
        linear_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset fits the whole drawing in the view, on the engine thread.
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDWGJni.zoomExtents();
                    }
                });
            }
        });

        // 标注的点击事件
        linear_marked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pressing while already in marker mode, or while editing is locked, does not
                // toggle the mode; only the locked case shows a toast.
                if (marker_mode == true || !isEdit) {
                    if (!isEdit) {
                        showShortToast("无法进行标注");
                    }
                } else {
                    // Under the GD rule the number of markers is capped at the item's minSample;
                    // for example, with minSample 5 and 5 markers drawn, the mode stays off.
                    if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, RULE_ID_GD)){
                        int minSample = jypItem.getMinSample();
                        if (getTitalPopListSize() >= minSample) {
                            showShortToast("已达到最大抽样数!");
                            return;
                        }
                    }

                    // The next touch on the drawing places a marker (onTouch ACTION_DOWN), and
                    // lifting the finger stores it (message 100).
                    marker_mode = true;
                    iv_marked.setImageResource(R.drawable.loaction_normal);
                }
            }
        });

        // 下一项的点击事件
        linear_next.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                // Going forward always re-enables the previous button, even when the move is
                // refused below.
                linear_previous.setEnabled(true);
                iv_previous.setImageResource(R.drawable.linear_previous);
                tv_previous.setTextColor(getResources().getColor(R.color.white));
                if (oldJypItemRecord != null) {
                    if (HasNullContent(oldJypItemRecord)) {
                        String[] contents = oldJypItemRecord.getCheck_content().split("\\|");
                        List<String> contentsList = new ArrayList<String>();
                        Collections.addAll(contentsList, contents);
                        if (contentsList.size() > 0) {
                            for (int i = 0; i < contentsList.size(); i++) {
                                if ("null".equals(contentsList.get(i).toString())) {

                                    deleteCheckPoint(i);
                                    contentsList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                }


                // initNextDraw reads jypList at groupPosition + 1, so the move is attempted only
                // below the last index; at the last item the next button is disabled.
                if (groupPosition < jypList.size() - 1) {
                    initNextDraw();
                } else {
                    showShortToast("最后一条数据了");
                    linear_next.setEnabled(false);
                    iv_next.setImageResource(R.drawable.iv_next_gray);
                    tv_next.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
    }


    /**
     * Reached from runnables queued on the drawing view. It tears down the view and the engine,
     * then hands reopening to message 273 on the main thread; an empty path does nothing.
     */
    public void onOpenDefaultFile(final String defaultFilePath) {

        if (TextUtils.isEmpty(defaultFilePath)) {
            return;
        }

        synchronized (synObject) {
            finit();
            mPdHandler.sendMessage(mPdHandler.obtainMessage(273, defaultFilePath));
            synObject.notify();
        }

    }

    /**
     * 用于销毁Teigha资源
     *
     */
    public void finit() {
        // The order is view, open file, then engine; onDestroy runs the same three steps when the
        // activity is finishing.
        mView.onDestroy();

        TeighaDWGJni.close();
        TeighaDWGJni.finit();
    }


    private void initPreviousDraw() {
        // clearAllmarkers refuses when the previous item has sub-items; otherwise it erases the
        // current item's markers before groupPosition moves.
        if (clearAllmarkers(groupPosition, 1)) {

            groupPosition--;
            jypItem = jypList.get(groupPosition);
            if (jypItem.getName().length() > 15) {
                mEditTitle.setText(jypItem.getName().substring(0, 15));
            } else {
                mEditTitle.setText(jypItem.getName());
            }
            // Items without an id, with a rangeType other than 1, or with children cannot be
            // marked, so stepping continues backward through them recursively.
            if ((jypItem.getId() == null || !(jypItem.getRangeType() == 1) || jypItem.isHasChild())) {
                initPreviousDraw();
            } else {
                showShortToast(jypItem.getName());
                // An item without a drawing inherits the one on screen, or the first drawing when
                // none is set, so the same file stays open across consecutive items that have no
                // drawing of their own.
                if (TextUtils.isEmpty(drawingPath)) {
                    drawingPath = drawings.get(0).getPath();
                }
                if (TextUtils.isEmpty(jypItem.getDrawing_path())) {
                    jypItem.setDrawing_path(drawingPath);
                }
                drawingPath = jypItem.getDrawing_path();
                // Reopening runs through onOpenDefaultFile on the view's thread and then message
                // 273, which also reloads the record for the new jypItem.
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        onOpenDefaultFile(drawingPath);
                    }
                });
                marker_mode = false;
                iv_marked.setImageResource(R.drawable.linear_marked);
            }
        }
    }
    /**
     * Moves forward the same way initPreviousDraw moves back. Skipping stops at the last item,
     * where the next button is disabled.
     */
    private void initNextDraw() {
        if (clearAllmarkers(groupPosition, 0)) {
            groupPosition++;
            jypItem = jypList.get(groupPosition);
            if (jypItem.getName().length() > 15) {
                mEditTitle.setText(jypItem.getName().substring(0, 15));
            } else {
                mEditTitle.setText(jypItem.getName());
            }
            if ((jypItem.getId() == null || !(jypItem.getRangeType() == 1) || jypItem.isHasChild())) {
                if (groupPosition < jypList.size() - 1) {
                    initNextDraw();
                } else {
                    showShortToast("最后一条数据了");
                    linear_next.setEnabled(false);
                    iv_next.setImageResource(R.drawable.iv_next_gray);
                    tv_next.setTextColor(getResources().getColor(R.color.gray));
                }
            } else {
                showShortToast(jypItem.getName());
                if (TextUtils.isEmpty(drawingPath)) {
                    drawingPath = drawings.get(0).getPath();
                }
                if (TextUtils.isEmpty(jypItem.getDrawing_path())) {
                    jypItem.setDrawing_path(drawingPath);
                }
                drawingPath = jypItem.getDrawing_path();
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        onOpenDefaultFile(drawingPath);
                    }
                });
                marker_mode = false;
                iv_marked.setImageResource(R.drawable.linear_marked);
            }
        }
    }

    /***
     * 清空当前项在图纸上的标注点  注：当前的position 值 ，要跳转的方向(0下一项，1上一项)
     * 如果要跳转到的项有子类分项，则不跳转
     */
    private boolean clearAllmarkers(int pos, int directionType) {

        // directionType 0 checks the next item and 1 the previous one. A neighbour with sub-items
        // refuses the move and leaves the markers in place. For direction 0, callers keep pos + 1
        // within jypList.
        if (directionType == 0) {
            if (jypList.get(pos + 1).getSubItems() != null && jypList.get(pos + 1).getSubItems().size() > 0) {
                showShortToast("下一项有子类分项 ，需重新选择");
                return false;
            }
        }

        if (directionType == 1) {
            if (pos - 1 >= 0 && jypList.get(pos - 1).getSubItems() != null && jypList.get(pos - 1).getSubItems().size() > 0) {
                showShortToast("上一项有子类分项 ，需重新选择");
                nonPreSwitching = false;
                return false;
            }
        }
        // Resets jypItem to the item at pos.
        jypItem = jypList.get(pos);
        // Each stored point is converted from drawing to screen coordinates, and the shape picked
        // one pixel right and one up from it is deleted. "x" entries and "null" coordinates are
        // skipped.
        if (jypItem.getId() != null) {
            JypItemRecord jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
            if (jypItemRecord != null) {
                String pointXY = jypItemRecord.getPointXY();
                if (!TextUtils.isEmpty(pointXY)) {
                    String[] points = pointXY.split("\\|");

                    for (int j = 0; j < points.length; j++) {

                        if (!"x".equals(points[j])) {
                            String[] point = points[j].split(",");
                            System.out.println("pointXY = " + point);
                            if (point[0] == null || point[0].equals("null"))//当key点坐标 为空时
                                continue;
                            float[] after = new float[]{Float.parseFloat(point[0]),
                                    Float.parseFloat(point[1])};
                            float[] point1 = TeighaDWGJni.worldToScreen(after[0],
                                    after[1], 0);
                            TeighaDWGJni.deleteShape(TeighaDWGJni.pickShapeByCursor(
                                    point1[0] + 1, (point1[1] - 1)));
                        }
                    }

                }

            }
        }
        return true;
    }


    /**
     * 图纸加载完成时初始化数据
     */
    private void initData() {
        // 规范规定
        if (jypItem.isHasChild() || TextUtils.isEmpty(jypItem.getRadioName())) {
            // Items with children or without a radio name show rangeName; the others show
            // rangeNum.
            tv_rule.setText("规范规定 " + jypItem.getRangeName());
        } else {
            tv_rule.setText("规范规定 " + jypItem.getRangeNum());
        }

        String radioName = jypItem.getRadioName();
        if (!TextUtils.isEmpty(radioName)) {
            tv_radioName.setVisibility(View.VISIBLE);
            // Only the first comma-separated radio name is shown; for example, "A,B" shows "A".
            tv_radioName.setText(radioName.split(",")[0]);
            curRadioIndex = 1;
        } else {
            tv_radioName.setVisibility(View.GONE);
            tv_radioName.setText(radioName);
            curRadioIndex = 0;
        }


        // 设置标注的布局 根据不同的followType值去赋不同的值
        setFollowTypeView(jypItem.getFollowType());

        // markerPoints is emptied here and refilled as the SHOWTAG messages sent below are handled
        // and their queued drawNewTag calls run, so it stays empty until after initData returns.
        markerPoints.clear();
        if (oldJypItemRecord != null) {
            Log.w("111111", "markerPoints.size() ==  " + markerPoints.size());
            String pointXY = oldJypItemRecord.getPointXY();
            if (!TextUtils.isEmpty(pointXY)) {
                int photoCount;
                int audioCount;

                String[] points = pointXY.split("\\|");

                // j counts every entry, including "x" and "null" coordinates, so each marker's
                // index is its position in check_content and its photo and audio folder is j + 1.
                for (int j = 0; j < points.length; j++) {

                    if (!"x".equals(points[j])) {
                        String[] point = points[j].split(",");
                        photoCount = getPhotoCount(j);
                        audioCount = getAudioCount(j);
                        System.out.println("pointXY = " + point);
                        if (point[0] == null || point[0].equals("null"))//当key点坐标 为空时
                            continue;
                        float[] after = new float[]{Float.parseFloat(point[0]),
                                Float.parseFloat(point[1])};
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("isNumber", jypItem.getIsNumber());
                        bundle.putInt("index", j);
                        bundle.putInt("photoCount", photoCount);
                        bundle.putInt("audioCount", audioCount);
                        bundle.putFloatArray("docPoint", after);
                        bundle.putInt("flag", 1);

                        message.what = SHOWTAG;
                        message.obj = bundle;
                        mPdHandler.sendMessage(message);

                    }
                }

            }


            setMinSampleText();
            // Values are split with limit -1 so empty values keep their place: "3,,5" gives three
            // values, and the middle variable shows as empty.
            if (!TextUtils.isEmpty(tv_variables.getText().toString()) && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                String[] variableValues = oldJypItemRecord.getVariable().split(",", -1);
                String[] variables = jypItem.getVariable().split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < variables.length; i++) {
                    sb.append(variables[i] + " = " + variableValues[i] + " ");
                }
                tv_variables.setText(sb.toString());
            }
        }

    }

    // 根据情况拼接不同的 合格数的字符串
    public void setMinSampleText() {
        // Single-element array that JKYUtil fills as an out-parameter; outside the GD rule, its
        // flag picks the label background.
        boolean[] needLV = new boolean[1];
        String minSampleText;
        // Under the GD rule the label shows the maximum-sample text. Its background is
        // min_sampling_bg once at least one non-null marker exists, and red before that.
        if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, RULE_ID_GD)){
            minSampleText = JKYUtil.getMaxSampleText(jypItem, Double.valueOf(jypRecord.getCapacity()), getPopListSize(), needLV);
            tv_sample_count.setText(minSampleText);
            if (getPopListSize()>0){
                tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
            }else {
                tv_sample_count.setBackgroundResource(R.color.red);
            }
        }else {
            minSampleText = JKYUtil.getMinSampleText(jypItem, Double.valueOf(jypRecord.getCapacity()), getPopListSize(), needLV);
            tv_sample_count.setText(minSampleText);

            if (needLV[0]) {
                tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);

            } else {
                tv_sample_count.setBackgroundResource(R.color.red);

            }


            String sampleCountText = tv_sample_count.getText().toString().trim();
            // When the label reads the full-inspection text, the colour follows the marker count
            // instead of the flag: min_sampling_bg with one marker or more, red with none.
            if (TextUtils.equals("全数检查", sampleCountText)){
                if (getPopListSize()>0){
                    tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
                }else {
                    tv_sample_count.setBackgroundResource(R.color.red);
                }
            }
        }

    }

    //拾取点的总数
    public int getPopListSize() {
        // Counts the non-null entries. getTitalPopListSize counts every entry and is the one used
        // for the GD marker cap.
        int size = 0;
        for (int i = 0; i < markerPoints.size(); i++) {
            if (markerPoints.get(i) != null) {
                size++;
            }
        }
        return size;
    }
    public int getTitalPopListSize() {

        if (markerPoints != null && markerPoints.size() > 0){
            return markerPoints.size();
        }else{
            return 0;
        }
    }

    /**
     * @param strs     弹出列表框显示的内容
     * @param followId 设计要求的类型(1显示C 2显示M 3显示MU)
     */
    protected void showDesginReqList(final String[] strs, final int followId) {
        // The list stores the bare choice, for example "30", in the item and, when present, the
        // record. Only the label carries the prefix, so a followId 1 label reads C30;
        // setFollowTypeView adds the prefix again on reload.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(strs, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (followId) {
                    case 3:
                        // MU
                        tv_design_requirement.setText("设计要求:MU"
                                + strs[which]);
                        break;
                    case 1:
                        // C
                        tv_design_requirement.setText("设计要求:C"
                                + strs[which]);
                        break;
                    case 2:
                        // M
                        tv_design_requirement.setText("设计要求:M"
                                + strs[which]);
                        break;
                }

                jypItem.setInputDesignReq(strs[which]);
                if (oldJypItemRecord != null) {
                    oldJypItemRecord.setDesginReq(strs[which]);
                    // 更新数据库
                    udb.updateData(jypRecordId, jypItem.getId(),
                            oldJypItemRecord);// 更新checkitemID对应的数据。
                }
            }
        });
        builder.show();
    }

    /**
     * 弹出输入值的对话框
     *
     * @param index 标注点位置
     */
    public void showInputDialog(final int index) {
        // Any open popup is closed first, so one value popup exists at a time. oldJypItemRecord
        // must be set, since the stored values are read from it.
        if (inputPopup != null) {
            dismissPopup();
        }
        // Each opening starts from colour index 0 and pass; the stored "y" or "n" below may then
        // change the pass choice.
        mColorSet = 0;
        passOrNot = 1;
        curResultIndex = index;
        inputView = LayoutInflater.from(context).inflate(R.layout.input_dialog_new, null);
        et_result = (EditText) inputView.findViewById(R.id.et_result);
        radioGroup = (RadioGroup) inputView.findViewById(R.id.radioGroup1);
        bt_0 = (Button) inputView.findViewById(R.id.bt_0);
        bt_1 = (Button) inputView.findViewById(R.id.bt_1);
        bt_2 = (Button) inputView.findViewById(R.id.bt_2);
        bt_3 = (Button) inputView.findViewById(R.id.bt_3);
        bt_4 = (Button) inputView.findViewById(R.id.bt_4);
        bt_5 = (Button) inputView.findViewById(R.id.bt_5);
        bt_6 = (Button) inputView.findViewById(R.id.bt_6);
        bt_7 = (Button) inputView.findViewById(R.id.bt_7);
        bt_8 = (Button) inputView.findViewById(R.id.bt_8);
        bt_9 = (Button) inputView.findViewById(R.id.bt_9);
        bt_point = (Button) inputView.findViewById(R.id.bt_point);
        bt_minus = (Button) inputView.findViewById(R.id.bt_minus);

        ib_image = (ImageButton) inputView.findViewById(R.id.ib_image);
        ib_lookImage = (ImageButton) inputView.findViewById(R.id.ib_lookImage);
        ib_result_back = (ImageButton) inputView.findViewById(R.id.ib_result_back);

        mColorSelectRg = (RadioGroup) inputView.findViewById(R.id.rg_color_select);
        inputDlgCancle = (ImageView) inputView.findViewById(R.id.iv_dialog_dismis);
        inputDlgSure = (Button) inputView.findViewById(R.id.bt_input_ok);

        ib_lookImage.setOnClickListener(this);
        bt_0.setOnClickListener(this);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_4.setOnClickListener(this);
        bt_5.setOnClickListener(this);
        bt_6.setOnClickListener(this);
        bt_7.setOnClickListener(this);
        bt_8.setOnClickListener(this);
        bt_9.setOnClickListener(this);
        bt_point.setOnClickListener(this);
        bt_minus.setOnClickListener(this);

        ib_result_back.setOnClickListener(this);
        ib_image.setOnClickListener(this);

        mPhotoNumBadgeView = new BadgeView(context);
        mPhotoNumBadgeView.setTargetView(ib_lookImage);

        // The colour buttons set both the index and the triple used when the marker is redrawn on
        // confirm.
        mColorSelectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbt_color_white) {
                    mColorSet = 0;
                    mSelectArray = mColorArray[mColorSet];
                } else if (checkedId == R.id.rbt_color_green) {
                    mColorSet = 1;
                    mSelectArray = mColorArray[mColorSet];
                } else if (checkedId == R.id.rbt_color_yellow) {
                    mColorSet = 2;
                    mSelectArray = mColorArray[mColorSet];
                }
            }
        });


        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radio0) {
                            passOrNot = 1;
                        } else if (checkedId == R.id.radio1) {
                            passOrNot = 2;
                        } else {
                            passOrNot = 1;
                        }
                    }
                });
        radioGroup.check(R.id.radio0);

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final String[] checkContents = oldJypItemRecord.getCheck_content()
                .split("\\|");
        newPhotos = new ArrayList<Photo>();
        newPicIDs = "";

        int width;
        // isNumber 0 or 1 means a pass/fail item shown with radio buttons; other values mean a
        // numeric item shown with the text field and keypad.
        if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {
            inputView.findViewById(R.id.linear_buttom).setVisibility(
                    View.VISIBLE);
            inputView.findViewById(R.id.linear_top)
                    .setVisibility(View.GONE);
            inputView.findViewById(R.id.linear_mid0).setVisibility(
                    View.GONE);
            inputView.findViewById(R.id.linear_mid1).setVisibility(
                    View.GONE);

            // isIndex checks that index is below the number of stored values; when it is out of
            // range, a toast is shown and the defaults stay.
            if (isIndex(index, checkContents)) {
                if ("y".equals(checkContents[index])) {
                    radioGroup.check(R.id.radio0);
                    passOrNot = 1;
                } else if ("n".equals(checkContents[index])) {
                    radioGroup.check(R.id.radio1);
                    passOrNot = 2;

                }
            } else {
                showShortToast("标注点信息发生错误，请退出重试！");
            }
            if (dm.heightPixels < dm.widthPixels) {
                width = dm.heightPixels / 2;
            } else {
                width = dm.widthPixels / 4;
            }
            // The width handed to the popup is 90% of the screen width, for example 972 px on a
            // 1080 px screen.
            width = (int) (dm.widthPixels * 0.9);

        } else {
            inputView.findViewById(R.id.linear_buttom).setVisibility(
                    View.GONE);
            inputView.findViewById(R.id.linear_top)
                    .setVisibility(View.VISIBLE);
            inputView.findViewById(R.id.linear_mid0).setVisibility(
                    View.VISIBLE);
            inputView.findViewById(R.id.linear_mid1).setVisibility(
                    View.VISIBLE);

            if (isIndex(index, checkContents)) {
                // "null" marks an unentered value and is shown as an empty field.
                if ("null".equals(checkContents[index])) {
                    et_result.setText("");
                } else {
                    et_result.setText(checkContents[index]);
                }

            } else {
                showShortToast("标注点信息发生错误，请退出重试！");
            }

            et_result.setSelection(et_result.getText().toString().length());

            if (dm.heightPixels < dm.widthPixels) {
                width = dm.heightPixels / 2;
            } else {
                width = dm.widthPixels;
            }
            width = (int) (dm.widthPixels * 0.9);

        }
        setImageCountIcon();

        ib_result_back.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                et_result.setText("");
                return false;
            }
        });

        et_result.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The input type is TYPE_NULL only while the touch is passed on, which moves the
                // cursor without raising the soft keyboard. The original type is then restored and
                // the cursor placed at the end, so entry goes through the popup keypad.
                int inputType = et_result.getInputType();
                et_result.setInputType(InputType.TYPE_NULL);
                et_result.onTouchEvent(event);
                et_result.setInputType(inputType);
                et_result.setSelection(et_result.getText().length());
                return true;
            }
        });

        inputPopup = new PopupWindow(inputView, width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        inputPopup.setFocusable(true);
        inputPopup.setOutsideTouchable(true);
        inputPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        ll_parent.getLocationInWindow(location);
        float mTitleBarHeight = getResources().getDimension(R.dimen.window_title_height);

        // Shown at the bottom of ll_parent, raised by the window title height dimension.
        inputPopup.showAtLocation(ll_parent, Gravity.BOTTOM, 0, (int) mTitleBarHeight);
        inputDlgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        inputDlgSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Writes the entered value at index and scores the whole item again. It then
                // redraws this marker, saves the picture ids and the record, and stores photos
                // taken while the popup was open.
                String[] pointXys = oldJypItemRecord.getPointXY()
                        .split("\\|");
                String content;
                // Pass/fail items save "y" for passOrNot 1 and "n" for 2; numeric items save the
                // field text as typed.
                if (jypItem.getIsNumber() == 1
                        || jypItem.getIsNumber() == 0) {
                    switch (passOrNot) {
                        case 0:
                            content = "";
                            break;
                        case 1:
                            content = "y";
                            break;
                        case 2:
                            content = "n";
                            break;
                        default:
                            content = null;
                            break;
                    }
                } else {
                    content = et_result.getText().toString();

                }
                // An empty value, a lone "-" or "-." is saved as "null", so the point counts as
                // not entered.
                if (pointXys.length == 1) {
                    if (!content.isEmpty() && !content.equals("-") && !content.equals("-.")) {

                        oldJypItemRecord.setCheck_content(content);
                    } else {

                        oldJypItemRecord.setCheck_content("null");
                    }
                } else {
                    // With several points only the entry at index changes, and the list is joined
                    // again with "|": "y|null|n" with index 1 and content "y" gives "y|y|n". With
                    // one point the whole string is replaced.
                    String[] checkContents = oldJypItemRecord.getCheck_content()
                            .split("\\|");
                    if (!content.isEmpty() && !content.equals("-") && !content.equals("-.")) {
                        checkContents[index] = content;
                    } else {
                        checkContents[index] = "null";
                    }
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < checkContents.length; j++) {
                        if (j == checkContents.length - 1) {
                            builder.append(checkContents[j]);
                        } else {
                            builder.append(checkContents[j] + "|");
                        }
                    }
                    oldJypItemRecord.setCheck_content(builder.toString());
                }
                // Out-array filled by the evaluation: [0] becomes the passing-point count and [1]
                // the total-point count stored below.
                int[] passPoints = new int[2];
                int pass;
                // evaluateVar scores numeric items and evaluateYN scores pass/fail items, with the
                // GD variants under the GD rule. Each receives the record capacity parsed as a
                // double and the previous point_pass.
                if (jypItem.getIsNumber() !=1 && jypItem.getIsNumber() != 0){
                    if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, RULE_ID_GD)){
                        pass = JKYUtil.evaluateVarGD(jypItem, oldJypItemRecord.getVariable(),
                                oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                    }else {
                        pass = JKYUtil.evaluateVar(jypItem, oldJypItemRecord.getVariable(),
                                oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                    }
                }
                else {
                    if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, RULE_ID_GD)){
                        pass = JKYUtil.evaluateYNGD(jypItem,
                                oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                    }else {
                        pass = JKYUtil.evaluateYN(jypItem,
                                oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                    }
                }

                oldJypItemRecord.setPass(pass);
                oldJypItemRecord.setPassPointNum(passPoints[0]);
                oldJypItemRecord.setTotalPointNum(passPoints[1]);
                // Global.pointPass is copied into the record right after evaluation and then reset
                // to an empty string, so a later copy does not pick it up.
                oldJypItemRecord.setPoint_pass(Global.pointPass);
                Global.pointPass="";
                // The marker is redrawn with flag 2, which deletes the old shape and replaces the
                // markerPoints entry at index with the new id and the coordinates already stored
                // there.
                String[] point = pointXys[index].split(",");
                System.out.println("point = " + point);
                int photoCount = getPhotoCount(index);
                int audioCount = getAudioCount(index);
                if (point[0] == null || point[0].equals("null"))//当key点坐标 为空时
                    ;
                else {
                    float[] after = new float[]{Float.valueOf(point[0]),
                            Float.valueOf(point[0])};
                    setPopupIcon(jypItem.getIsNumber(), index, photoCount, audioCount, after, 2);

                }

                // A photo taken during this popup has already produced newPicIDs in
                // onActivityResult. Otherwise buildPicIds pads the stored ids to the number of
                // values without adding one.
                if (!TextUtils.isEmpty(newPicIDs)) {
                    oldJypItemRecord.setPoint_pic_id(newPicIDs);

                } else {
                    oldJypItemRecord.setPoint_pic_id(buildPicIds());

                }


                udb.updateData(oldJypItemRecord.getJypPosition_id(),
                        oldJypItemRecord.getItem_id(), oldJypItemRecord);
                // New photos are inserted only here, so cancelling the popup leaves them out of
                // the database, and the next opening starts with an empty list.
                for (int i = 0; i < newPhotos.size(); i++) {
                    udb.insertPhoto(newPhotos.get(i));
                }
                dismissPopup();
            }
        });
    }


    /**
     * True when index is below the number of values; for example, 3 values accept index 2 but not
     * 3.
     */
    private boolean isIndex(int index, String[] checkContents) {

        return index < checkContents.length;
    }

    public void dismissPopup() {
        // The badge is dropped with the popup, so setImageCountIcon creates a new one for the next
        // popup's photo button.
        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
            if (mPhotoNumBadgeView != null) {
                mPhotoNumBadgeView = null;
            }
        }
    }

    public void setImageCountIcon() {
        // 当前标注点上的照片数量
        int count = getPhotoCount(curResultIndex);
        // The photo button shows a photo icon and a badge with the .jpg count in folder
        // curResultIndex + 1; the badge is recreated when dismissPopup has cleared it.
        if (count > 0) {
            if (ib_lookImage != null) {
                ib_lookImage.setImageResource(R.drawable.ic_input_picture);
                if (mPhotoNumBadgeView == null) {
                    mPhotoNumBadgeView = new BadgeView(context);
                    mPhotoNumBadgeView.setTargetView(ib_lookImage);
                }
                mPhotoNumBadgeView.setBadgeCount(count);
            }
        } else {
            if (ib_lookImage != null) {
                ib_lookImage.setImageResource(R.drawable.photo_icon);
                if (mPhotoNumBadgeView == null) {
                    mPhotoNumBadgeView = new BadgeView(context);
                    mPhotoNumBadgeView.setTargetView(ib_lookImage);
                }
                mPhotoNumBadgeView.setBadgeCount(0);
            }
        }
    }

    private void setAudioImage() {
        int count = getAudioCount(curResultIndex);
        if (count > 0) {
            Bitmap bitmap = BitmapFactory.decodeStream(getResources()
                    .openRawResource(R.drawable.voice_up));
            audioImage.setImageDrawable(
                    JKYUtil.getChangeCountIcon(DrawingCheckActivity_New.this, bitmap, count));
        } else {
            audioImage
                    .setImageResource(R.drawable.ic_action_volume_gray);
        }
    }

    /**
     * 统计某个标注点目录下指定扩展名的文件个数
     * 目录由当前检查项和点的index值确定
     *
     * @param index 标注点位置
     * @param type  根目录
     * @param ext   文件扩展名
     * @return 文件个数
     */
    private int getPhotoCount(final int index, String type, final String ext) {
        // Folder layout is type + (monomerId or projectId) + "/" + jypRecordId + "/" + item id +
        // "/" + (index + 1), so marker 0 uses folder 1.
        String path;
        if (TextUtils.isEmpty(monomerId)) {
            path = type + projectId + "/" + jypRecordId + "/"
                    + jypItem.getId() + "/" + (index + 1);
        } else {
            path = type + monomerId + "/" + jypRecordId + "/" + jypItem.getId()
                    + "/" + (index + 1);
        }
        File destExternalDir = new File(path);
        // The filter matches names that contain ext anywhere, not only at the end.
        File[] files = destExternalDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.contains(ext)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // listFiles returns null when the folder does not exist or cannot be listed, which gives
        // 0.
        if (files != null && destExternalDir.exists()) {
            return files.length;
        }
        return 0;
    }

    /**
     * 当前键点上的照片数量
     */
    private int getPhotoCount(int index) {

        // Counts .jpg files under Constants.ImgPath; getAudioCount does the same for .amr files
        // under Constants.AUDIO_PATH.
        return getPhotoCount(index, Constants.ImgPath, ".jpg");
    }

    /**
     * 当前键点上的语音数量
     */
    private int getAudioCount(int index) {
        return getPhotoCount(index, Constants.AUDIO_PATH, ".amr");
    }

    /**
     * 删除标注点对话框
     *
     * @param index 标注点位置
     */
    protected void showDelMarkerDialog(final int index) {
        // Reached through a long press on a marker. The value popup opened by the same touch is
        // closed before the edit lock is checked.
        System.out.println("即将删除第" + index + "个标注点");
        new SimpleDialog(context, "提示", "确定删除该检查点吗？", "取消", "确定", true)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {//将那个点的数据库删除  键点所对应的基础数据并且关联的图片文件删除
                        dismissPopup();
                        if (!isEdit) {
                            showShortToast("标注点不可删除！");
                            return;
                        }//删除index对应key点的数据
                        deleteCheckPoint(index);

                    }

                    @Override
                    public void onMyCancle() {
                    }
                });
    }

    /**
     * 删除所有图标
     */
    private void deleteMarkers() {


        // Each marker's shape is deleted on the view's thread. markerPoints itself is not changed
        // here; callers clear or replace it.
        if (markerPoints.size()>0){
            for (final MarkerPoint markerPoint : markerPoints){
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDWGJni.deleteShape(markerPoint.getlId());
                        count++;
                        mPdHandler.sendEmptyMessage(UPDATE_CURSOR);
                    }
                });
            }

        }

    }

    //删除键点

    /**
     * 从数据库中读取数据，然后找到坐标var点在当时视图中的位置，得到Ｉｄ删除，删除图片，删除语音，删除基本数据
     */
    private void deleteCheckPoint(final int index) {
        // Removes the marker at index from the drawing, from markerPoints and from the record,
        // then scores the item again; nothing happens when no points are stored.
        String pointXY = oldJypItemRecord.getPointXY();
        if (TextUtils.isEmpty(pointXY)) {
            return;
        }

        final String[] pointList = pointXY.split("\\|");


        // Counts the points that are neither "x" nor "null"; for example, "1,2|x|3,4" gives 2.
        int length = 0;// 当前有效标注点个数
        for (int i = 0; i < pointList.length; i++) {
            if ("x".equals(pointList[i])) {
            } else {
                if (pointList[i] == null || pointList[i].equals("null")) {

                } else {
                    length = length + 1;
                }
            }
        }


        // With a single remaining point the whole record goes: the database row, all markers, and
        // every photo and voice file of the item; oldJypItemRecord becomes null.
        if (length == 1) {

            udb.deleteAlreadyExistData(oldJypItemRecord);
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        TeighaDWGJni.deleteShape(markerPoints.get(index).getlId());
                       markerPoints.remove(index);
                        mPdHandler.sendEmptyMessage(101);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            deleteMarkers();
            oldJypItemRecord = null;

            // The media files are deleted on a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(monomerId)) {
                        JKYUtil.delPhoto(projectId, jypRecordId, jypItem.getId(), -1);//删除规范所有照片
                        JKYUtil.delVoice(projectId, jypRecordId, jypItem.getId(), -1);
                    } else {
                        JKYUtil.delPhoto(monomerId, jypRecordId, jypItem.getId(), -1);//删除规范所有照片
                        JKYUtil.delVoice(monomerId, jypRecordId, jypItem.getId(), -1);
                    }
                }
            }).start();
        } else {
            // The shape and the markerPoints entry at index are removed on the view's thread, and
            // message 101 then refreshes the sample label.
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        TeighaDWGJni.deleteShape(markerPoints.get(index).getlId());
                        markerPoints.remove(index);
                        mPdHandler.sendEmptyMessage(101);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // The same index is removed from both lists, and both are joined again using the
            // content list's length. Content "y|n|null" and points "a|b|c" with index 1 become
            // "y|null" and "a|c".
            List<String> contentList = new ArrayList<>(Arrays.asList(oldJypItemRecord.getCheck_content().split("\\|")));
            List<String> pointXyList = new ArrayList<>(Arrays.asList(oldJypItemRecord.getPointXY().split("\\|")));

            System.out.println("contentList的个数：" + contentList.size());
            System.out.println("pointList的个数：" + pointXyList.size());
            System.out.println("index = " + index);
            System.out.println("删除了第" + index + "个标注点");
           try {
               contentList.remove(index);
               pointXyList.remove(index);
           }catch (Exception e){
               e.printStackTrace();
           }
            StringBuilder tempContentBuilder = new StringBuilder();
            StringBuilder tempPointBuilder = new StringBuilder();
            for (int i = 0; i < contentList.size(); i++) {
                if (i == contentList.size() - 1) {
                    tempContentBuilder.append(contentList.get(i));
                    tempPointBuilder.append(pointXyList.get(i));
                } else {
                    tempContentBuilder.append(contentList.get(i) + "|");
                    tempPointBuilder.append(pointXyList.get(i) + "|");
                }
            }
            oldJypItemRecord.setCheck_content(tempContentBuilder.toString());
            oldJypItemRecord.setPointXY(tempPointBuilder.toString());
            // The item is scored again exactly as when a value is confirmed, since the set of
            // points has changed.
            int[] passPoints = new int[2];
            int pass;
            if (jypItem.getIsNumber() !=1 && jypItem.getIsNumber() !=0){
                if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, RULE_ID_GD)){
                    pass = JKYUtil.evaluateVarGD(jypItem, oldJypItemRecord.getVariable(), oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                }else {
                    pass = JKYUtil.evaluateVar(jypItem, oldJypItemRecord.getVariable(), oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                }
            }else {
                if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, RULE_ID_GD)){
                    pass = JKYUtil.evaluateYNGD(jypItem, oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                }else {
                    pass = JKYUtil.evaluateYN(jypItem, oldJypItemRecord.getCheck_content(), passPoints, Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                }
            }
            oldJypItemRecord.setPass(pass);
            oldJypItemRecord.setPassPointNum(passPoints[0]);
            oldJypItemRecord.setTotalPointNum(passPoints[1]);
            oldJypItemRecord.setPoint_pass(Global.pointPass);
            Global.pointPass="";
            udb.updateData(oldJypItemRecord.getJypPosition_id(),
                    oldJypItemRecord.getItem_id(), oldJypItemRecord);
            udb.updateAlreadyExistData(oldJypItemRecord.getId());//更新已存在的在oldJypItemRecord.getId()下面的所有数据


            // Removes the photos of folder index + 1.
            new Thread() {
                // Only folder index + 1 is emptied; for example, deleting marker 2 empties folder
                // 3.
                public void run() {
                    if (! TextUtils.isEmpty(monomerId)) {
                        JKYUtil.delPhoto(monomerId, jypRecordId, jypItem.getId(), index + 1);//删除该标注点的照片
                    } else {
                        JKYUtil.delPhoto(projectId, jypRecordId, jypItem.getId(), index + 1);//删除该标注点的照片
                    }
                }


            }.start();
        }

    }


    public void setPopupIcon(int isNumber, final int index, final int photoCount, final int audioCount,//index 是位置
                             final float[] docPoint, final int flag) {
        // Does nothing without a record. Otherwise it works out the point's state and queues
        // drawNewTag on the view's thread.
        if (oldJypItemRecord == null) {
            return;
        }
        final String[] checkContents = oldJypItemRecord.getCheck_content().split("\\|");

        if (isNumber != 1 && isNumber != 0) {//数值的时候
            double min = 0;
            double max = 0;
            // Without variables the limits are the item's min and max as numbers. When either is
            // empty both stay 0, so only the value 0 passes.
            if (TextUtils.isEmpty(jypItem.getVariable())) {
                if (!TextUtils.isEmpty(jypItem.getMin())
                        && !TextUtils.isEmpty(jypItem.getMax())) {
                    min = Double.parseDouble(jypItem.getMin().trim());
                    max = Double.parseDouble(jypItem.getMax().trim());
                }
            } else {//有变量的时候
                if (!TextUtils.isEmpty(jypItem.getMin())
                        && !TextUtils.isEmpty(jypItem.getMax())) {
                    String[] strArray = jypItem.getVariable().trim().split(",");
                    // With variables, min and max are Jep expressions evaluated with the record's
                    // values, matched by position. Variable "h" with value "200", min "h-5" and
                    // max "h+5" give 195 to 205, so 210 fails. A Jep error stops evaluation and
                    // keeps whatever limits were set so far, starting from 0.
                    Jep jep = new Jep();
                    String variable = oldJypItemRecord.getVariable();
                    if (!TextUtils.isEmpty(variable)) {
                        String[] values = variable.split(",");
                        // 有限制范围
                        String minJep = jypItem.getMin().trim();
                        String maxjep = jypItem.getMax().trim();

                        try {
                            for (int i = 0; i < strArray.length; i++) {
                                jep.addVariable(strArray[i],
                                        Double.parseDouble(values[i]));
                            }
                            jep.parse(minJep);
                            min = (Double) jep.evaluate();
                            jep.parse(maxjep);
                            max = (Double) jep.evaluate();
                        } catch (JepException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            int count = 1;
            Log.e("lisi", "count ==>  " + count);
            // "null" draws the unchecked icon and "x" draws nothing. A value outside [min, max]
            // fails; the bounds themselves pass.
            if ("null".equals(checkContents[index]) || "x".equals(checkContents[index])) {
                if ("null".equals(checkContents[index])) {
                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {

                            drawNewTag(RESULT_NOCHECK, index, photoCount, audioCount, docPoint, flag, checkContents[index]);
                        }
                    });
                }

            } else if (Double.parseDouble(checkContents[index]) < min || Double.parseDouble(checkContents[index]) > max) {

                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        drawNewTag(RESULT_UNPASS, index, photoCount, audioCount, docPoint, flag, checkContents[index]);
                    }
                });
            } else {
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        drawNewTag(RESULT_PASS, index, photoCount, audioCount, docPoint, flag, checkContents[index]);
                    }
                });
            }


        } else {//只有y n的时候
            // "n" fails, and any value other than "null" or "x" passes.
            if ("null".equals(checkContents[index]) || "x".equals(checkContents[index])) {
                if ("null".equals(checkContents[index])) {
                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {

                            drawNewTag(RESULT_NOCHECK, index, photoCount, audioCount, docPoint, flag, checkContents[index]);
                        }
                    });
                }

            } else if ("n".equals(checkContents[index])) {
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        drawNewTag(RESULT_UNPASS, index, photoCount, audioCount, docPoint, flag, checkContents[index]);
                    }
                });
            } else {
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        drawNewTag(RESULT_PASS, index, photoCount, audioCount, docPoint, flag, checkContents[index]);
                    }
                });
            }
        }

    }

    private void drawNewTag(int jypresult, int index, int photoCount, int audioCount, float[] docPoint, int flag, String content) {
        // flag 1 adds a marker read from the record. A point with exactly the same coordinates
        // already in markerPoints is not added again, so reloading does not duplicate list
        // entries.
        if (flag == 1) {
            long id = drawTag(jypresult, photoCount, audioCount, docPoint[0], docPoint[1], flag, content);
            markerPoint = new MarkerPoint();
            markerPoint.setxDocPoint(docPoint[0]);
            markerPoint.setyDocPoint(docPoint[1]);
            markerPoint.setlId(id);
            for (int i = 0; i < markerPoints.size(); i++) {
                if( markerPoints.get(i).getxDocPoint()== docPoint[0] &&  markerPoints.get(i).getyDocPoint() == docPoint[1]){
                    return;
                }
            }
            markerPoints.add(markerPoint);
            Log.e("lisi", markerPoint.toString());
            markerPoint = null;
            mPdHandler.sendEmptyMessage(101);
        } else if (flag == 2) {
            // flag 2 redraws an existing marker: the entry at index is replaced in place with the
            // new shape id, keeping its coordinates and its position in the list.
            long id = markerPoints.get(index).getlId();
            float xDocPoint = markerPoints.get(index).getxDocPoint();
            float yDocPoint = markerPoints.get(index).getyDocPoint();
            markerPoints.remove(index);
            long newid = drawTag(jypresult, photoCount, audioCount, xDocPoint, yDocPoint, flag, content);
            MarkerPoint markerPoint = new MarkerPoint();
            markerPoint.setlId(newid);
            markerPoint.setxDocPoint(xDocPoint);
            markerPoint.setyDocPoint(yDocPoint);
            markerPoints.add(index, markerPoint);
        }


    }

    public long drawTag(int jypresult, int photoCount, int audioCount, float xDocPoint, float yDocPoint, int flag, String content) {
        // -1 comes back when no icon branch applies.
        long id = -1;
        // An unchecked point uses icon 0 with no text and the label shown.
        if (jypresult == RESULT_NOCHECK) {
            id = drawTag(xDocPoint, yDocPoint, "", flag, tagPaths[0], true);
        } else if (jypresult == RESULT_PASS) {
            if (content.equals("y")) {
                if (photoCount == 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint, "", flag, tagPaths[1], false);

                } else if (photoCount > 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint, "", flag, tagPaths[2], false);

                }
            } else {
                // A passing value other than "y" shows its text, on icon 0 without media or icon 9
                // with photos.
                if (photoCount == 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint,content, flag, tagPaths[0], true);

                } else if (photoCount > 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint, content, flag, tagPaths[9], false);

                }
            }


        } else if (jypresult == RESULT_UNPASS) {
            // A failing "n" uses icon 5 or 6. A failing number shows its text, on icon 11 without
            // media or icon 10 with photos.
            if (content.equals("n")) {
                if (photoCount == 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint, "", flag, tagPaths[5], false);
                } else if (photoCount > 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint, "", flag, tagPaths[6], false);

                }
            }else {
                if (photoCount == 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint,content, flag, tagPaths[11], true);
                } else if (photoCount > 0 && audioCount == 0) {
                    id = drawTag(xDocPoint, yDocPoint,content, flag, tagPaths[10], false);

                }
            }



        }
        return id;
    }

    private long drawTag(float xDocPoint, float yDocPoint, String content, int flag, String tagPath, boolean show) {

        // A redraw first deletes the shape at the marker's screen position, picked one pixel right
        // and one up, as in clearAllmarkers.
        if (flag == 2) {
            float[] point1 = TeighaDWGJni.worldToScreen(xDocPoint,
                    yDocPoint, 0);
            if (point1 != null) {
                TeighaDWGJni.deleteShape(TeighaDWGJni.pickShapeByCursor(
                        point1[0] + 1, (point1[1] - 1)));
            }

        }
        // Returns the engine's id for the new shape; markerPoints stores it to find and delete the
        // shape later. The colour comes from mSelectArray and mColorSet.
        return TeighaDWGJni.addShapeSelect(xDocPoint, yDocPoint,
                tagPath, content, show, mSelectArray, mColorSet);

    }

    /**
     * 设置规范规定要求和变量的控件显示
     *
     * @param followType 跟随类型
     */
    protected void setFollowTypeView(Integer followType) {
        // The design value comes from the record when one exists, otherwise from the value typed
        // for the item; null becomes "".
        String designPerm = "";
        boolean isFromRecord = false;
        if (oldJypItemRecord != null) {
            isFromRecord = true;
            designPerm = TextUtils.isEmpty(oldJypItemRecord.getDesginReq()) ? "" : oldJypItemRecord.getDesginReq();
        } else {
            designPerm = jypItem.getInputDesignReq();
        }
        designPerm = TextUtils.isEmpty(designPerm) ? "" : designPerm;

        // followType 0 leaves the labels as they are and 1 shows the rule and the variables. 2 to
        // 5 show only the design requirement, with no prefix, C, M or MU; 6 shows the rule, the
        // variables and the design requirement.
        switch (followType) {
            case 0:
                break;
            case 1:
                tv_design_requirement.setVisibility(View.GONE);
                tv_rule.setVisibility(View.VISIBLE);
                // 规范规定 变量
                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    String[] variables = jypItem.getVariable().split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < variables.length; i++) {
                        sb.append(variables[i] + " = ? ");
                    }
                    tv_variables.setText(sb.toString());
                    // Values come from the record when one exists, otherwise from the item's typed
                    // values; when there are none, the variable dialog opens at once.
                    if (isFromRecord) {
                        if (TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                            showVariableDialog();
                        } else {
                            // Limit -1 keeps empty values; for example, "3," gives two values for
                            // two variables.
                            String[] variableValues = oldJypItemRecord.getVariable()
                                    .split(",", -1);
                            sb = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                sb.append(variables[i] + " = "
                                        + variableValues[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }

                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog();
                        } else {
                            String[] variableValues = jypItem.getInputVariable().split(",");
                            sb = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                sb.append(variables[i] + " = "
                                        + variableValues[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }
                    }

                }


                break;
            case 2:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:" + designPerm);
                break;
            case 3:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:C" + designPerm);
                break;
            case 4:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:M" + designPerm);
                break;
            case 5:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:MU" + designPerm);
                break;
            case 6:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_rule.setVisibility(View.VISIBLE);
                // 规范规定 变量
                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    String[] variables = jypItem.getVariable().split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < variables.length; i++) {
                        sb.append(variables[i] + " = ? ");
                    }
                    tv_variables.setText(sb.toString());

                    if (isFromRecord) {
                        if (TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                            showVariableDialog();
                        } else {
                            String[] variableValues = oldJypItemRecord.getVariable()
                                    .split(",", -1);
                            sb = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                sb.append(variables[i] + " = "
                                        + variableValues[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }

                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog();
                        } else {
                            String[] variableValues = jypItem.getInputVariable().split(",");
                            sb = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                sb.append(variables[i] + " = "
                                        + variableValues[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }
                    }

                }
                //设计要求 显示
                tv_design_requirement.setText("设计要求:" + designPerm);
                break;

        }
    }

    private void showVariableDialog() {
        // Non-cancelable dialog for up to three variables. The number of rows follows the number
        // of comma-separated names in the item's variable string.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_variable, null);
        builder.setView(view);
        builder.setTitle("请输入变量值");

        builder.setCancelable(false);
        LinearLayout ll_variable1 = (LinearLayout) view.findViewById(R.id.ll_variable1);// 存放一个变量的
        LinearLayout ll_variable2 = (LinearLayout) view.findViewById(R.id.ll_variable2);// 存放两个变量的
        LinearLayout ll_variable3 = (LinearLayout) view.findViewById(R.id.ll_variable3);// 存放三个变量的
        final TextView tv_variable1 = (TextView) view.findViewById(R.id.tv_variable1);
        final TextView tv_variable2 = (TextView) view.findViewById(R.id.tv_variable2);
        final TextView tv_variable3 = (TextView) view.findViewById(R.id.tv_variable3);
        final EditText et_variable1 = (EditText) view.findViewById(R.id.et_variable1);
        final EditText et_variable2 = (EditText) view.findViewById(R.id.et_variable2);
        final EditText et_variable3 = (EditText) view.findViewById(R.id.et_variable3);

        final String[] variables = jypItem.getVariable().split(",");
        switch (variables.length) {
            case 3:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                ll_variable3.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                tv_variable3.setText(variables[2] + " = ");
                // Stored values prefill the fields only from a record, not from jypItem's typed
                // values.
                if (oldJypItemRecord != null && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                    String[] values = oldJypItemRecord.getVariable().split(",", -1);
                    et_variable1.setText(values[0]);
                    // The cursor goes to the end of the first field.
                    et_variable1.setSelection(values[0].length());
                    et_variable2.setText(values[1]);
                    et_variable3.setText(values[2]);
                }

                break;
            case 2:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                if (oldJypItemRecord != null && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                    String[] values = oldJypItemRecord.getVariable().split(",", -1);
                    et_variable1.setText(values[0]);
                    et_variable1.setSelection(values[0].length());
                    et_variable2.setText(values[1]);
                }

                break;
            case 1:
                ll_variable1.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                if (oldJypItemRecord != null && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                    et_variable1.setText(oldJypItemRecord.getVariable());
                    et_variable1.setSelection(oldJypItemRecord.getVariable().length());
                }
                break;
        }
        // 设置按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are joined with commas in name order and saved to the item, the database
                // and the record. Names "a,b" with inputs "3" and "" save "3," and show "a=3 b=".
                // For more than three names no row is shown and an empty string is saved.
                StringBuilder sb = new StringBuilder();
                String variable1 = et_variable1.getText().toString().trim();
                String variable2 = et_variable2.getText().toString().trim();
                String variable3 = et_variable3.getText().toString().trim();
                switch (variables.length) {
                    case 3:
                        sb.append(variable1 + "," + variable2 + "," + variable3);
                        tv_variables.setText(variables[0] + "=" + variable1 + " "
                                + variables[1] + "=" + variable2 + " "
                                + variables[2] + "=" + variable3);
                        break;
                    case 2:
                        sb.append(variable1 + "," + variable2);
                        tv_variables.setText(variables[0] + "=" + variable1 + " "
                                + variables[1] + "=" + variable2);
                        break;
                    case 1:
                        sb.append(variable1);
                        tv_variables.setText(variables[0] + "=" + variable1);
                        break;
                }
                jypItem.setInputVariable(sb.toString());
                udb.updateVariable(jypRecordId, jypItem.getId(), sb.toString());
                if (oldJypItemRecord != null) {
                    oldJypItemRecord.setVariable(sb.toString());
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Digit keys insert at the cursor through setNum.
        if (v.getId() == R.id.bt_1) {
            setNum("1");

        } else if (v.getId() == R.id.bt_2) {
            setNum("2");

        } else if (v.getId() == R.id.bt_3) {
            setNum("3");
        } else if (v.getId() == R.id.bt_4) {
            setNum("4");
        } else if (v.getId() == R.id.bt_5) {
            setNum("5");
        } else if (v.getId() == R.id.bt_6) {
            setNum("6");
        } else if (v.getId() == R.id.bt_7) {
            setNum("7");
        } else if (v.getId() == R.id.bt_8) {
            setNum("8");
        } else if (v.getId() == R.id.bt_9) {
            setNum("9");
        } else if (v.getId() == R.id.bt_0) {
            setNum("0");
        } else if (v.getId() == R.id.bt_point) {
            // A decimal point is added only when the text has none and the cursor is not at
            // position 0; for example, "12" with the cursor at the end becomes "12.".
            int index = et_result.getSelectionStart();
            Editable editable = et_result.getEditableText();
            String str = et_result.getText().toString();
            if (!str.contains(".")) {
                // 获得当前光标位置
                if (index == 0)
                    return;
                if (index > 0 && index < editable.length()) {
                    editable.insert(index, ".");
                    // 光标所在位置插入文字
                } else if (index >= editable.length()) {
                    editable.append(".");
                }
            }
        } else if (v.getId() == R.id.bt_minus) {
            Editable editable = et_result.getEditableText();
            String str = et_result.getText().toString();
            // A minus sign is added only once, and always at the start, wherever the cursor is.
            if (!str.contains("-")) {
                editable.insert(0, "-");
            }
        } else if (v.getId() == R.id.ib_result_back) {
            int index = et_result.getSelectionStart();
            Editable editable = et_result.getEditableText();
            // Backspace removes the last character of the text, not the one before the cursor, and
            // only when the cursor is past position 0.
            if (index > 0) {
                editable.delete(editable.length() - 1, editable.length());
            }
        } else if (v.getId() == R.id.ib_lookImage) {
            // Collects the .jpg files of folder curResultIndex + 1 and opens PictureActivity with
            // their paths; when there are none, nothing opens.
            String path;
            if (!TextUtils.isEmpty(monomerId)) {
                path = Constants.ImgPath + monomerId + "/" + jypRecordId + "/"
                        + jypItem.getId() + "/" + (curResultIndex + 1);
            } else {
                path = Constants.ImgPath + projectId + "/" + jypRecordId + "/"
                        + jypItem.getId() + "/" + (curResultIndex + 1);
            }
            File externalDir = new File(path);
            File[] listFiles = externalDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.contains(".jpg")) {
                        return true;
                    }
                    return false;
                }
            });
            ArrayList<String> paths = new ArrayList<String>();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    paths.add(path + "/" + listFiles[i].getName());
                }
            }
            if (paths.size() != 0) {
                Intent intent = new Intent(this, PictureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("paths", paths);
                intent.putExtras(bundle);
                startActivityForResult(intent, LOOK_IMAGE_REQUEST_CODE);
            }

        } else if (v.getId() == R.id.ib_image) {
            // 获取照片数量
            int imageCount = getPhotoCount(curResultIndex);
            Log.i("zhangsan", "该标注点上的照片数量为： " + imageCount);

            // 如果 大于等于三张 就提示最多只能拍摄三张
            if (imageCount >= 3) {
                showShortToast("最多拍3张照片哦");
                return;
            }

            // 如果拍摄的照片数量小于3张 则启动拍摄照片的功能
            if (!TextUtils.isEmpty(monomerId)) {
                // Each marker holds at most three photos. The camera is started for folder
                // curResultIndex + 1, and the result comes back in onActivityResult.
                JKYUtil.getPhoto(this, monomerId, jypRecordId,
                        jypItem.getId(), curResultIndex + 1, 0);
            } else {
                JKYUtil.getPhoto(this, projectId, jypRecordId, jypItem.getId(),
                        curResultIndex + 1, 0);
            }

        }
        // Every click, matched above or not, also goes on to BaseActivity.onClick.
        super.onClick(v);
    }

    public void setNum(String str) {
        // A cursor inside the text inserts there; for example, "15" with the cursor at 1 and "0"
        // gives "105". A cursor at the end, or at -1, appends.
        int index = et_result.getSelectionStart();

        Editable editable = et_result.getEditableText();

        if (index >= 0 && index < editable.length()) { // 如果位置不正确，插入到结尾处。

            editable.insert(index, str);

        } else {

            editable.append(str);

        }
    }


    /**
     * Request codes handled in onActivityResult: 6 for a finished photo capture and 5 for the
     * picture viewer.
     */
    private static final int CATCH_IMAGE_REQUEST_CODE = 6;// 拍摄照片的 请求码
    private static final int LOOK_IMAGE_REQUEST_CODE = 5;
    private JypRecord jypRecord;
    private List<Photo> newPhotos;
    private View inputView;
    private PopupWindow popupWindow;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case CATCH_IMAGE_REQUEST_CODE:

                setImageCountIcon();

                if (resultCode == Activity.RESULT_OK) {
                    // A successful capture builds the id string now, adding a new id for the
                    // current marker; the confirm button saves it later.
                    newPicIDs = buildPicIds();

                } else {
                    showShortToast("未拍摄照片");
                }
                break;
            case LOOK_IMAGE_REQUEST_CODE:
                setImageCountIcon();

                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生成各标注点的照片ID串，并记录新拍摄的照片
     *
     * @return 照片ID串
     */
    private String buildPicIds() {


        // Loads the record from the database when none is held; a record must exist by this point.
        if (oldJypItemRecord == null) {
            oldJypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
        }
        String check_content = oldJypItemRecord.getCheck_content();

        String point_pic_id = oldJypItemRecord.getPoint_pic_id();

        // One id slot per stored value. Each slot starts as "new" and is overwritten by the stored
        // ids in order.
        String[] checkContents = check_content.split("\\|");
        String[] contents;
        if (checkContents != null && checkContents.length > 0) {

            contents = new String[checkContents.length];
        } else {

            contents = new String[100];

        }
        //给照片id数组初始化为 new
        for (int j = 0; j < contents.length; j++) {
            contents[j] = "new";
        }
        if (!TextUtils.isEmpty(point_pic_id)) {

            String[] ids = point_pic_id.split("\\|");
            for (int j = 0; j < ids.length; j++) {

                if (contents.length > j) {

                    contents[j] = ids[j];
                }
            }

        }
        //生成一个新的照片ID
        String uuid;
        // A pending photo path in Global.picPath gets a fresh UUID; without one, nothing is added.
        if (!TextUtils.isEmpty(Global.picPath)) {
            uuid = UUID.randomUUID().toString();
        } else {
            uuid = "new";
        }
        //新的照片ID是否和当前位置保存过的照片一样 不一样的话 处理逻辑
        if (TextUtils.equals(contents[curResultIndex].toString(), "new")) {

            contents[curResultIndex] = uuid;
        } else if (!TextUtils.equals(contents[curResultIndex].toString(), "new") && !uuid.equals("new")) {


            // A slot that already holds ids gets the new one appended with a comma. With
            // point_pic_id "id1|new" and new id U, marker 0 gives "id1,U|new" and marker 1 gives
            // "id1|U".
            contents[curResultIndex] = contents[curResultIndex] + "," + uuid;

        }
        String value = "";
        //对照片id进行规范格式规范
        for (int j = 0; j < contents.length; j++) {

            if (j == 0) {
                value = contents[j];
            } else {

                value += "|" + contents[j];
            }
        }
        // 记录新拍摄的照片
        if (!TextUtils.isEmpty(Global.picPath)) {
            // The new photo is only remembered here; it is inserted into the database when the
            // value is confirmed.
            Photo mPhoto = new Photo();
            mPhoto.setId(uuid);
            mPhoto.setHcRecordId(jypRecordId);
            mPhoto.setPath(Global.picPath);
            mPhoto.setCheckItemID(oldJypItemRecord.getId());
            newPhotos.add(mPhoto);

        }
        // The pending path is cleared, so the same photo is not recorded twice.
        Global.picPath = "";

        return value;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine and the view are released only when the activity is finishing.
        if (isFinishing()) {
            mView.onDestroy();

            TeighaDWGJni.close();
            TeighaDWGJni.finit();
        }
    }

    @Override
    public void finalize() {
    }


    private float spacing(MotionEvent event) {
        // Distance between the first two pointers; for example, (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        // Angle in degrees of the line between the first two pointers; for example, dx 0 and dy 10
        // give 90.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private void sendMsg(int key, float xDown, float yDown) {
        // Packs the down position as "x" and "y" for message 100.
        Message msg = Message.obtain();
        msg.what = key;
        Bundle b = new Bundle();
        b.putFloat("x", xDown);
        b.putFloat("y", yDown);
        msg.setData(b);
        getmPdHandler().sendMessage(msg);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Handles every touch on the drawing and always consumes it. Engine calls that move the
        // view are queued on the view's thread, while marker placement picks and adds shapes
        // directly.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        int count = motionEvent.getPointerCount();

        final int[] pid = new int[count];
        float[] x2 = new float[count];
        float[] y2 = new float[count];
        for (int i = 0; i < count; i++) {
            pid[i] = motionEvent.getPointerId(i);
            x2[i] = motionEvent.getX(i);
            y2[i] = motionEvent.getY(i);
        }
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                markerAdded = false;
                mLastMotionX = x;
                mLastMotionY = y;

                final int actId = motionEvent.getPointerId(0);
                xDown = x2[0];
                yDown = y2[0];

                // 记录按下时间，用于判断双击
                long curTime = System.currentTimeMillis();
                mTouchStart.set(motionEvent.getX(), motionEvent.getY());

                // A second down within 250 ms, with no gesture active and a rotatable view, starts
                // an orbit; any other down starts a pan.
                if ((curTime - mTouchLastTime) < 250 && mTouchMode == NONE && TeighaDWGJni.viewCanRotate()) {
                    // 双击且可以旋转，则即将执行的是旋转
                    mTouchMode = ORBIT;
                    mTouchLastTime = -1;
                } else {
                    mTouchMode = DRAG;
                    mTouchLastTime = curTime;
                }
                mTouchLastEvent = null;
                // pick is the markerPoints index of the marker under the finger, or -1 when the
                // engine finds no shape.
                final int pick = hasPoint(xDown, yDown);
                if (getMarker_mode()) {
                    if (pick == -1) {

                        final float mXDown = xDown;
                        final float mYDown = yDown;
                        Log.e("before ", "xDown = " + xDown);
                        Log.e("before ", "yDown = " + yDown);
                        // In marker mode, a touch away from existing markers draws an unchecked
                        // marker at once and adds it to markerPoints; markerAdded lets ACTION_UP
                        // save it.
                        float[] after = TeighaDWGJni.screenToWorld(
                                mXDown,mYDown );
                        if (after != null) {
                            Log.w("before:", "图纸坐标   x = " + after[0]
                                    + "  图纸坐标    y = " + after[1]);
                            int id = TeighaDWGJni.addShapeSelect(after[0],
                                    after[1], tagPaths[0], "", true, mSelectArray,mColorSet);
                            MarkerPoint markerPoint = new MarkerPoint();
                            markerPoint.setlId(id);
                            markerPoint.setxDocPoint(after[0]);
                            markerPoint.setyDocPoint(after[1]);
                            getMarkerPoints().add(markerPoint);
                            markerAdded = true;
                        }
                    }
                } else {
                    // Outside marker mode, a touch on a marker opens its value popup at once
                    // through HasDelPoint and schedules the delete dialog after the long-press
                    // timeout. Lifting the finger, or moving it beyond TOUCH_SLOP, cancels only
                    // the delete dialog.
                    if (pick != -1) {
                        mLongPressRunnable = new LongPressRunnable(pick);
                        mView.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());

                        Message msg = new Message();
                        msg.what = HasDelPoint;
                        msg.arg1 = pick;
                        getmPdHandler().sendMessage(msg);
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchOldDist = spacing(motionEvent);
                // Two fingers closer than 10 px apart do not start a zoom.
                if (mTouchOldDist > 10f) {
                    midPoint(mTouchMid, motionEvent);
                    mTouchMode = ZOOM;
                }

                // 记录手势启动两个点的位置方便确定旋转
                mTouchLastEvent = new float[4];
                mTouchLastEvent[0] = motionEvent.getX(0);
                mTouchLastEvent[1] = motionEvent.getX(1);
                mTouchLastEvent[2] = motionEvent.getY(0);
                mTouchLastEvent[3] = motionEvent.getY(1);
                mTouchOldRet = rotation(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers ends the gesture; panning resumes only after a
                // fresh ACTION_DOWN.
                mTouchMode = NONE;
                mTouchLastEvent = null;
                break;
            case MotionEvent.ACTION_UP:
                if (mLongPressRunnable != null) {
                    mView.removeCallbacks(mLongPressRunnable);
                }

                final int pid1 = motionEvent.getPointerId(0);
                final float xDown = x2[0];
                final float yDown = y2[0];

                // Message 100 gets the down-position fields, not the lift position held in the
                // local variables.
                if (getMarker_mode() && markerAdded) {
                    sendMsg(100, this.xDown, this.yDown);
                }
                mTouchMode = NONE;
                mTouchLastEvent = null;

                break;
            case MotionEvent.ACTION_MOVE:// 根据手势状态平移、旋转或缩放
                if (mTouchMode == DRAG) {
                    final float newPositionX = motionEvent.getX() - mTouchStart.x;
                    final float newPostionY = motionEvent.getY() - mTouchStart.y;

                    mView.queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            TeighaDWGJni.viewTranslate(newPositionX,   newPostionY);
                        }
                    });
                    // mTouchStart moves by the same delta, so each step is relative: a finger
                    // going from x 100 to 110 to 115 pans by 10, then by 5.
                    mTouchStart.x += newPositionX;
                    mTouchStart.y += newPostionY;
                    // The first move beyond TOUCH_SLOP on either axis cancels the long press;
                    // isMoved makes that happen once per touch.
                    if (isMoved
                            || (Math.abs(mLastMotionX - x) <= TOUCH_SLOP && Math
                            .abs(mLastMotionY - y) <= TOUCH_SLOP)) {
                        break;
                    }
                    isMoved = true;

                    if (mLongPressRunnable != null) {
                        mView.removeCallbacks(mLongPressRunnable);
                    }
                } else if (mTouchMode == ORBIT) {
                    // Orbit angles are pixels divided by density and by 2, taken as degrees: 180
                    // px at density 2 gives 45 degrees, about 0.785 radians.
                    final float newPositionX = motionEvent.getX() - mTouchStart.x;
                    final float newPostionY = motionEvent.getY() - mTouchStart.y;

                    DisplayMetrics dm = new DisplayMetrics();

                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    final float density = dm.density;

                    mView.queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            TeighaDWGJni.viewOrbit(
                                    (float) Math.toRadians(newPositionX
                                            / density / 2),
                                    (float) Math.toRadians(newPostionY
                                            / density / 2));
                        }
                    });

                    mTouchStart.x += newPositionX;
                    mTouchStart.y += newPostionY;
                    break;

                } else if (mTouchMode == ZOOM) {
                    float newDist = spacing(motionEvent);
                    if (newDist > 10f) {// 按两指距离的变化缩放
                        // The scale is relative to the last spacing, so 100 to 120 px zooms by
                        // 1.2, and 120 to 132 px zooms by another 1.1.
                        final float scale = newDist / mTouchOldDist;
                        mView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                TeighaDWGJni.viewScale(scale);
                            }
                        });
                        mTouchOldDist = newDist;
                    }
                    // 三指触摸时旋转
                    if (mTouchLastEvent != null && motionEvent.getPointerCount() == 3) {

                        // With three fingers down, the change in angle between the first two
                        // fingers rotates the view when the engine allows rotation.
                        final float newRet = rotation(motionEvent);
                        final float deltaRotate = newRet - mTouchOldRet;

                        if (TeighaDWGJni.viewCanRotate()) {
                            mView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    TeighaDWGJni.viewRotate((float) Math
                                            .toRadians(deltaRotate));
                                }
                            });
                        }
                        mTouchOldRet = newRet;

                    }
                }
                break;


        }
        return true;
    }

    /**
     * isMoved records that the finger passed TOUCH_SLOP during this touch; markerAdded records
     * that ACTION_DOWN placed a marker.
     */
    private boolean isMoved = false;
    private boolean markerAdded = false;
    private static final int SHOWTAG = 0x9901;
    private static final int UPDATE_CURSOR = 200;
    private static final int HasDelPoint = 105;
    private int secondFlag = 0;


    /**
     * Returns the markerPoints index of the shape under the point, or -1 when the engine picks
     * nothing (id 0); with ids [501, 502] and pick 502 it returns 1.
     */
    private int hasPoint(float xDown, float yDown) {
        int pick = TeighaDWGJni.pickShapeByCursor(xDown, yDown);
        if (pick == 0) {
            pick = -1;
        }
        for (int j = 0; j < getMarkerPoints().size(); j++) {
            if (getMarkerPoints().get(j).getlId() == pick) {
                pick = j;
            }
        }
        return pick;
    }

    /**
     * onTouch posts it with the long-press delay and removes it on lift or move; when it runs, it
     * asks before deleting the marker at index.
     */
    private class LongPressRunnable implements Runnable {
        private int index;

        public LongPressRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            showDelMarkerDialog(index);
        }
    }

    /**
     * 加载检验记录并初始化标注数据
     */
    class LoadTagAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the inspection record and the item's result record off the main thread;
            // onPostExecute needs jypRecord to have been found.
            if (jypRecordId != null) {
                jypRecord = udb.getJypRecord(jypRecordId);
            }
            oldJypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mRulerView.setVisibility(View.VISIBLE);
            // In a record with a parent id and check result 0, an item that already passed is
            // locked unless the record is a copy (isCopy 36); failed items and items without a
            // record stay editable. A non-zero check result locks editing.
            if (!TextUtils.isEmpty(jypRecord.getPid())) {
                if (jypRecord.getCheckResult() == 0) {
                    if (oldJypItemRecord != null) {
                        if ((oldJypItemRecord.getPass() != 1)
                                || isCopy == 36) {// 当此checkItem验证不通过或者是验证遗漏时解锁
                            isEdit = true;
                        } else {
                            isEdit = false;
                        }
                    } else {
                        isEdit = true;
                    }
                } else {
                    // 锁定 不可以再修改
                    isEdit = false;
                }
            } else {
                if (jypRecord.getCheckResult() == 0) {
                    // 解锁 允许验收
                    isEdit = true;
                } else {
                    // 锁定
                    isEdit = false;
                }
            }
            // 非dwg格式的图纸先缩放到全图再初始化数据
            if (!(drawingPath.endsWith(".dwg") || drawingPath.endsWith(".DWG"))) {
                // Only the lowercase and uppercase .dwg endings count as dwg; for example,
                // "plan.Dwg" takes the zoom-first path.
                Message msg = new Message();
                msg.what = CheckFilefmt;
                mPdHandler.sendMessage(msg);
            } else {
                // For .dwg files the data is loaded at once, without zooming first.
                initData();//实例化数据
                setMinSampleText();
            }
        }
    }


    private static final int CheckFilefmt = 106;

    private boolean HasNullContent(JypItemRecord ItemRecord) {
        // True when any value equals "null", as in "y|null"; false for an empty string.
        String Content = ItemRecord.getCheck_content();
        if (TextUtils.isEmpty(Content)) {
            return false;
        }

        String[] content = Content.split("\\|");

        for (int i = 0; i < content.length; i++) {
            if ("null".equals(content[i])) {
                return true;
            }

        }
        return false;
    }
}
