/*
 * Shows a drawing in a TeighaDwgView and lets the user place check-point markers on it, each with
 * a popup form whose fields come from the form database. Startup opens the drawing file and loads
 * the form fields on a background task, along with any saved markers and their values when a
 * record id is given; mPdHandler then redraws those markers after a delay. Touches on the view
 * pan, orbit, zoom or rotate the drawing, add a marker in marker mode, or open the form popup for
 * a tapped marker. Saving the popup collects its field values into mJsonObject, redraws the marker
 * with its name and files the values under the marker's sort key in mapJSONObject. Native drawing
 * calls go through mView.queueEvent, while markerPoints and mapJSONObject are changed in runnables
 * posted back to mPdHandler; confirm returns every marker and its values to the caller as a JSON
 * array.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.FormDetailBean;
import com.ixvivel.xmxtcommonlib.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.utils.GetViewValueUtil;
import com.ixvivel.xmxtcommonlib.utils.IntentToExampleUtil;
import com.ixvivel.xmxtcommonlib.utils.SpecialWordsDialog;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for the toolbar and popup buttons and the touch listener for the
 * drawing view, so every gesture and button press passes through onTouch or onClick below.
 */
public class DrawingTypeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    //标注功能
    private LinearLayout mDrawingLy;
    private Button mBtnSave;
    private String mDrawingPath;
    private TeighaDwgView mView;
    private ImageButton ibtn_add_markers;
    /**
     * True only between a press on the add-marker button and the next touch on the drawing.
     * Clearing it in ACTION_DOWN limits each press to one new marker.
     */
    private Boolean marker_mode = false;//是否处于添加标注点模式
    private List<FormDetailBean.FormDetail> mFormDetailChildList = new ArrayList<FormDetailBean
            .FormDetail>();
    /**
     * Values of the popup that was saved last, built by getJsonInfo. drawNewTag reads it later,
     * inside a posted runnable, and files it under the marker's sort key.
     */
    JSONObject mJsonObject;
    private LinearLayout mPopInputLy;
    /**
     * Id of the parent form row. It selects the child fields shown in the popup and keys the saved
     * marker info.
     */
    private String tableDetailID;
    /**
     * Record id, read only when opening to show or update. When it is empty, no saved markers or
     * values are loaded.
     */
    private String mUTableID;
    private String monomerId;
    /**
     * 每个检查点对应的codeList
     */
    private Map<String, JSONObject> mapJSONObject = new HashMap<>();

    /**
     * Marker icon files sit in a marker folder under the app's work path. Every addShape call in
     * this class uses the first entry.
     */
    private String tagPath = FileUtil.getWorkPath()+"marker/";
    private String[] tagPaths = {
            tagPath+"maker_pass.ico",
            tagPath+"maker_pass_ok.ico",
            tagPath+"maker_pass_p.ico",
            tagPath+"maker_pass_a.ico",
            tagPath+"maker_pass_pa.ico",
            tagPath+"maker_unpass.ico",
            tagPath+"maker_unpass_p.ico",
            tagPath+"maker_unpass_a.ico",
            tagPath+"maker_unpass_pa.ico",
            tagPath+"no_maker_pass_p.ico",
            tagPath+"no_maker_unpass_p.ico",
            tagPath+"no_maker_unpass.ico"
            };
    /**
     * List position is meant to match each marker's sort value, because drawNewTag and drawNewTag1
     * insert the rebuilt point at the index that also becomes its sort.
     */
    private List<MarkerPoint> markerPoints = new ArrayList<>();

    /**
     * Index of the marker whose popup is open. showInputDialog sets it together with popIndex.
     */
    private int curResultIndex = 0;
    /**
     * One of FLAG_ADD, FLAG_SHOW or FLAG_UPDATE, read from the "intent_from" extra. It defaults to
     * FLAG_ADD and decides whether popup inputs are editable.
     */
    private int mIntentFrom;
    public static final int FLAG_ADD = 1;
    public static final int FLAG_SHOW = 2;
    public static final int FLAG_UPDATE = 3;
    private PopupWindow inputPopup;
    private View inputView;
    /**
     * Created with no looper argument while the activity is being constructed, so its messages run
     * on the main thread. Runnables posted to it from the view's queued events therefore change
     * marker state on the UI thread.
     */
    private Handler mPdHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    Bundle data = msg.getData();
                    float x = data.getFloat("x");
                    float y = data.getFloat("y");
                    break;
                case 101:
                    // Redraws every loaded marker once the view has loaded. Each marker's sort
                    // must hold an integer string, because Integer.parseInt turns it into the
                    // index drawNewTag1 uses.
                    for (int i = 0; i < markerPoints.size(); i++) {
                        float[] docPoint = {markerPoints.get(i).getxDocPoint(), markerPoints.get(i)
                                .getyDocPoint()};
                        setPopupIcon1(markerPoints.get(i).getlId(), Integer
                                .parseInt(markerPoints.get(i).getSort()), docPoint, markerPoints
                                .get(i).getName());
                    }
                    setMarker(marker_mode);
                    break;

                // Sent from onTouch with arg1 set to the index of the tapped marker.
                case 105://弹出界面
                    int arg1 = msg.arg1;
                    showInputDialog(arg1);
                    break;
                case 106://图片复位
                    // zoomExtents runs through the view's event queue, like the other native view
                    // calls in this class.
                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDWGJni.zoomExtents();
                        }
                    });
                    break;
            }
        }
    };
    private CheckBox cbxTypeNine;
    private int mLastMotionX;
    private int mLastMotionY;
    private boolean isMoved;
    /**
     * Movement in pixels, on either axis, that a press may make before it counts as a drag and the
     * pending long press is cancelled.
     */
    private static final int TOUCH_SLOP = 20;
    private PointF mTouchMid = new PointF();
    /**
     * Non-null only from a second finger going down until a pointer lifts. Three-finger rotation
     * in ACTION_MOVE needs it to be set.
     */
    private float[] mTouchLastEvent = null;
    /**
     * Drawing coordinates of the marker last tapped, saved in ACTION_DOWN and handed to
     * setPopupIcon when the popup is saved.
     */
    private float[] docPointSave;//保存单个检查点的坐标
    private float xDown;
    private float yDown;

    /**
     * Gesture states for onTouch. A press starts DRAG, or ORBIT on a quick second tap; a second
     * finger switches to ZOOM; lifting any finger returns to NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ORBIT = 3;
    private int mTouchMode = NONE;
    private PointF mTouchStart = new PointF();
    private float mTouchOldDist = 1f;
    private float mTouchOldRot = 0;
    private TextView mTypeElevenKeyTv;
    private TextView mDrawingNameTv;
    private TextView mTypeTwelveKeyTv;
    private TextView mTypeTwelveValueTv;
    private View mTypeTwelveTakePhoto;
    private View mTypeTwelveSelectPhoto;
    private FrameLayout mParentFly;
    /**
     * 长按弹出删除对话，长按事件
     */
    private class LongPressRunnable implements Runnable {

        /**
         * Index into markerPoints of the marker held down.
         */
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
     * Time of the last single press in milliseconds, or -1 after a double tap. The next press can
     * then never count as a second tap.
     */
    private long mTouchLastTime = -1;
    private LongPressRunnable mLongPressRunnable;
    /**
     * Each of these row views and their inputs is reassigned for every row of that type that
     * initView builds, so afterwards they refer to the last such row.
     */
    View mTypeZeroView;
    TextView mItemZeroFieldTv;
    EditText mItemZeroValueEt;
    View mTypeOneView;
    TextView mItemOneFieldTv;
    EditText mItemOneValueEt;
    View mTypeTwoView;
    private EditText mItemTwoValueEt;
    TextView mItemTwoFieldTv;
    private VoiceToWord mVoice;
    SpecialWordsDialog mSpecialdialog;
    /**
     * Remembered when an example icon is clicked so onActivityResult knows which input gets the
     * returned text.
     */
    private EditText mExampleEt;//范例 返回内容写入的输入框
    View mTypeThreeView;
    private TextView mDateKeyTv;
    private EditText mDateValueEt;
    View mTypeFourView;
    private EditText mNumEt;
    private TextView mItemFourFieldTv;
    View mTypeFiveView;
    private TextView mSelectKeyTv;
    private EditText mSelectValueEt;
    View mTypeSixView;
    View mTypeSevenView;
    private TextView mPartSelectKeyTv;
    private EditText mPartSelectValueEt;
    View mTypeEightView;
    private TextView mTypeEightKeyTv;
    private RadioGroup rgTypeEight;
    View mTypeNineView;
    private TextView mTypeNineKeyTv;
    View mTypeTenView;
    private TextView mTypeTenKeyTv;
    private LinearLayout mTypeTenLinearLayout;
    View mTypeElevenView;
    View mTypeTwelveView;
    View mTypeThirteenView;
    View mTypeFourteenView;
    View mTypeFifteenView;
    private List<String> mDataList = new ArrayList<>();
    View mTypeSixteenView;
    TextView mItemSixteenFieldTv;
    EditText mItemSixteenValueEt;
    /**
     * Set from the uValue of the last type 12 row built. getJsonInfo passes it on for type 12
     * rows.
     */
    private String mPhotoPath;//拍照获取图片路径
    private ImageView mIvSwich;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_type);
        init();
    }




    /**
     * Native init must come before the background open, and TeighaDWGJni.close and finit in
     * onDestroy undo both.
     */
    private void init() {
        setTitle("图纸");
        mVoice = new VoiceToWord(this);
        mParentFly = (FrameLayout) findViewById(R.id.fl_parent);
        mDrawingLy = ((LinearLayout) findViewById(R.id.ly_view_drawing));
        ibtn_add_markers = (ImageButton) findViewById(R.id.ibtn_add_markers);
        mBtnSave = (Button) findViewById(R.id.btn_confirm);
        mBtnSave.setOnClickListener(this);
        mIvSwich = (ImageView) findViewById(R.id.iv_swich);
        mIvSwich.setOnClickListener(this);
        ibtn_add_markers.setVisibility(View.VISIBLE);
        ibtn_add_markers.setOnClickListener(this);
        Intent intent = getIntent();
        mDrawingPath = intent.getStringExtra("drawingPath");
        tableDetailID = intent.getStringExtra("tableDetailID");
        //1创建  2查看 3编辑
        mIntentFrom = intent.getIntExtra("intent_from", FLAG_ADD);
        if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
            //主表id
            mUTableID = intent.getStringExtra("RecordId");
        }

        if (mIntentFrom == FLAG_SHOW) {
            mBtnSave.setVisibility(View.GONE);
        }
        mView = new TeighaDwgView(this);
        // FILL_PARENT in both directions, with weight 1, lets the drawing view take all the space
        // of mDrawingLy.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        params.width = LinearLayout.LayoutParams.FILL_PARENT;//全屏
        params.height = LinearLayout.LayoutParams.FILL_PARENT;//全屏
        params.weight = 1;//权重1；可以不设置
        mView.setLayoutParams(params);

        mDrawingLy.addView(mView);
        marker_mode = false;

        mView.setOnTouchListener(this);
        TeighaDWGJni.init();//对应TeighaLib的ini
        // Opening the file and the database reads run off the UI thread. onPostExecute then runs
        // on the UI thread and schedules the follow-up messages.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                TeighaDWGJni.open(mDrawingPath);//对应TeighaLib的ｏｐｅｎＦｉｌｅ//图纸的路径
                mFormDetailChildList = GdjtFormDBOperation.getInstance().getChildListDetailData
                        (tableDetailID);
                // Saved markers and their values are loaded only when both the record id and the
                // form row id are non-empty. Otherwise the lists stay empty and the drawing starts
                // with no markers.
                if (!TextUtils.isEmpty(mUTableID) && !TextUtils.isEmpty(tableDetailID)) {
                    mapJSONObject = GdjtUserDataDBOperation.getInstance().getMarkPointInfo
                            (mUTableID, tableDetailID);
                    markerPoints = GdjtUserDataDBOperation.getInstance().getMarkPoint(mUTableID);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mView.onLoad();
                // The suffix check is case-sensitive for exactly ".dwg" and ".DWG". Any other
                // path, including a mixed-case extension, gets the delayed zoom-to-extents message
                // 106.
                if (mDrawingPath.endsWith(".dwg") || mDrawingPath.endsWith(".DWG")) {

                } else {
                    //图片复位（居中，适应大小）
                    getmPdHandler().sendEmptyMessageDelayed(106, 1000);
                }

                // Message 101 redraws the loaded markers one second later, whatever the file type.
                mPdHandler.sendEmptyMessageDelayed(101, 1000);
            }
        }.execute();
    }

    /**
     * Rebuilds the popup from scratch on every call, so a popup already open for another marker is
     * dismissed first. Form rows come from mFormDetailChildList, filled with the tapped marker's
     * saved values when they exist.
     */
    private void showInputDialog(int index) {
        this.popIndex=index;
        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
        }
        curResultIndex = index;
        inputView = LayoutInflater.from(context).inflate(R.layout.layout_pop_input, null);
        mPopInputLy = (LinearLayout) inputView.findViewById(R.id.ly_pop_input);
        JSONObject object = new JSONObject();
        List<FormDetailBean.FormDetail> templist = new ArrayList<>();
        // Saved values are applied only when mapJSONObject holds more entries than index and has
        // an entry for the marker's sort string. They are matched to form fields by tableDetailID.
        if (mapJSONObject.size() > index && mapJSONObject.get(markerPoints.get(index).getSort()) != null) {
            // addAll copies only references, so setuValue below also changes the FormDetail
            // objects in mFormDetailChildList. Their earlier values are put back once the rows
            // are built.
            templist.addAll(mFormDetailChildList);
            // Original values are collected in list order so the loop after initView can put each
            // one back by position.
            List<String> origValues = new ArrayList<>();
            for (FormDetailBean.FormDetail formDetail : templist) {
                origValues.add(formDetail.getuValue());
            }
            object = mapJSONObject.get(markerPoints.get(index).getSort());
            // Each key is a tableDetailID. Its value overwrites uValue on every field with that
            // id, and a value that cannot be read as a string leaves "".
            Iterator it = object.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = "";
                try {
                    value = object.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (FormDetailBean.FormDetail formDetail : templist) {
                    if (TextUtils.equals(key, formDetail.getTableDetailID())) {
                        formDetail.setuValue(value);
                    }
                }
            }
            initView(mPopInputLy, templist);
            for (int i = 0; i < templist.size(); i++) {
                templist.get(i).setuValue(origValues.get(i));
            }
        } else {
            initView(mPopInputLy, mFormDetailChildList);
        }

        inputView.findViewById(R.id.pop_cancel_btn).setOnClickListener(this);
        inputView.findViewById(R.id.pop_save_btn).setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is 90% of the screen width, e.g. 972 px on a 1080 px display, and as tall as
        // its content. Being focusable lets its EditText fields take keyboard input.
        inputPopup = new PopupWindow(inputView, (int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        inputPopup.setFocusable(true);
        inputPopup.setOutsideTouchable(true);
        inputPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        mParentFly.getLocationInWindow(location);
        float headHeight = getResources().getDimension(R.dimen.window_title_height);
        inputPopup.setAnimationStyle(R.style.PopupAnimation); //设置加载动画
        // Gravity 80 is Gravity.BOTTOM, so the y offset lifts the popup from the bottom of the
        // parent by the title bar height.
        inputPopup.showAtLocation(mParentFly, 80, 0, (int) headHeight);

    }

    public Handler getmPdHandler() {
        return mPdHandler;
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

    /**
     * Native resources are released only when the activity is really finishing, not when it is
     * destroyed for a configuration change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            mView.onDestroy();
            TeighaDWGJni.close();//从TeighaLib关闭
            TeighaDWGJni.finit();
        }
    }

    /**
     * Distance between the first two pointers. For example, (0,0) and (30,40) give 50. The caller
     * must ensure at least two pointers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the halfway point of the first two pointers into point, reusing the given object
     * instead of allocating a new one.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0. For example, a dx of 0 and a dy of
     * 10 give atan2(10, 0), which is 90 degrees.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Packs screen coordinates into the message bundle under "x" and "y", the keys the case 100
     * branch reads back.
     */
    private void sendMsg(int what, float x, float y) {
        Message message = Message.obtain();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putFloat("x", x);
        bundle.putFloat("y", y);
        message.setData(bundle);
        getmPdHandler().sendMessage(message);
    }


    //长按对提示提示刪除
    protected void showDelMarkerDialog(final int index) {
        System.out.println("即将删除第" + index + "个标注点");
        SimpleDialog simpleDialog = new SimpleDialog(context, "提示", "确定删除该检查点吗？", "取消", "确定", true);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMyCancle() {
            }

            @Override
            public void onMySure() {
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int xMove = (int) event.getX();
        int yMove = (int) event.getY();
        int cnt = event.getPointerCount();
        int[] ids = new int[cnt];
        float[] xPositions = new float[cnt];
        float[] yPositions = new float[cnt];
        for (int i = 0; i < cnt; ++i) {
            ids[i] = event.getPointerId(i);
            xPositions[i] = event.getX(i);
            yPositions[i] = event.getY(i);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                mLastMotionX = xMove;
                mLastMotionY = yMove;
                int fingerId = event.getPointerId(0);
                final float xDown = xPositions[0];
                final float yDown = yPositions[0];


                this.xDown = xDown;
                this.yDown = yDown;

                long mTouchNowTime = System.currentTimeMillis();

                mTouchStart.set(event.getX(), event.getY());
                // A second press within 250 ms of a single press, starting from NONE, switches to
                // orbit when the view allows rotation. For example, presses at t=1000 and t=1200
                // differ by 200, so the second one orbits; mTouchLastTime is then reset to -1 so a
                // third quick press drags again.
                if ((mTouchNowTime - mTouchLastTime < 250) && (mTouchMode == NONE) && TeighaDWGJni.viewCanRotate()) {
                    mTouchMode = ORBIT;
                    mTouchLastTime = -1;
                } else {
                    mTouchMode = DRAG;
                    mTouchLastTime = mTouchNowTime;
                }
                mTouchLastEvent = null;

                // Hit-testing happens on every press. In marker mode a miss adds a marker; outside
                // marker mode a hit opens that marker's popup.
                int hasLoction = hasPoint(xDown, yDown);
                if (getMarker_mode()) {
                    if (hasLoction == -1) {
                        //添加检查
                        final float finalXDown = xDown;
                        final float finalYDown = yDown;
                        //建立新的点
                        Log.e("before ","xDown = "+xDown);
                        Log.e("before ","yDown = "+yDown);
                        // The new marker keeps its drawing coordinates, not screen pixels, so it
                        // stays in place when the view is panned or zoomed. Its name and sort are
                        // left unset until the popup is saved.
                        float[] docPoint = TeighaDWGJni.screenToWorld(xDown, yDown);
                        Log.w("before:", "图纸坐标   x = " + docPoint[0] + "  图纸坐标    y = " + docPoint[1]);
                        long lid = TeighaDWGJni.addShape(docPoint[0], docPoint[1], tagPaths[0], "", true);
                        MarkerPoint markerPoint = new MarkerPoint();
                        markerPoint.setlId(lid);
                        markerPoint.setxDocPoint(docPoint[0]);
                        markerPoint.setyDocPoint(docPoint[1]);
                        markerPoints.add(markerPoint);
                        marker_mode = false;
                        setMarker(marker_mode);

                    }
                } else {
                    if (hasLoction != -1) {
                        // The long-press callback is posted before the popup message is sent, so a
                        // press held in place both opens the popup and later runs
                        // showDelMarkerDialog. Moving past TOUCH_SLOP or lifting the finger
                        // cancels only the callback.
                        mLongPressRunnable = new LongPressRunnable(hasLoction);
                        mView.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                        Message message = new Message();
                        message.what = 105;
                        message.arg1 = hasLoction;
                        // The popup opens only when the hit index is inside markerPoints.
                        // docPointSave is set just before sending, so the save button redraws the
                        // marker at that point.
                        if (markerPoints.size() > hasLoction) {
                            docPointSave = new float[]{markerPoints.get(hasLoction).getxDocPoint(), markerPoints.get(hasLoction)
                                    .getyDocPoint()};
                            getmPdHandler().sendMessage(message);
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Each move pans by the offset since the previous event, and mTouchStart then
                // advances to the current point. For example, a start x of 100 and a move to 130
                // translate by 30, and the next move is measured from 130.
                if (mTouchMode == DRAG) {
                    final float dx = event.getX() - mTouchStart.x;
                    final float dy = event.getY() - mTouchStart.y;

                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDWGJni.viewTranslate(dx, dy);
                        }
                    });
                    mTouchStart.x += dx;
                    mTouchStart.y += dy;


                    // The slop is measured from the press point, not the previous move. The return
                    // here only ends this event early; the pan above has already been queued.
                    if (!isMoved && (Math.abs(mLastMotionX - xMove) > TOUCH_SLOP || Math
                            .abs(mLastMotionY - yMove) > TOUCH_SLOP)) {
                        isMoved = true;
                        if (mLongPressRunnable != null)
                            mView.removeCallbacks(mLongPressRunnable);
                        return true;
                    }

                } else if (mTouchMode == ORBIT) {
                    final float dx = event.getX() - mTouchStart.x;
                    final float dy = event.getY() - mTouchStart.y;

                    // Pixel offsets are divided by density and then by 2, giving degrees that are
                    // converted to radians. For example, a dx of 40 at density 2 turns the view by
                    // 10 degrees, about 0.1745 rad.
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float density = metrics.density;
                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDWGJni.viewOrbit((float) Math.toRadians(dx / density / 2),
                                    (float) Math
                                            .toRadians(dy / density / 2));
                        }
                    });
                    mTouchStart.x += dx;
                    mTouchStart.y += dy;
                } else if (mTouchMode == ZOOM) {

                    // Distances of 10 px or less are ignored. Otherwise the scale is relative to
                    // the last distance, which is then replaced, so steps compound: 200 to 250
                    // scales by 1.25, and a later 250 to 300 by 1.2.
                    float newDist = spacing(event);
                    if (newDist > 10) {
                        final float scale = newDist / mTouchOldDist;
                        mView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                TeighaDWGJni.viewScale(scale);
                            }
                        });
                        mTouchOldDist = newDist;
                    }

                    // Rotation applies only while exactly three pointers are down. It uses the
                    // change in angle between pointers 0 and 1 since the last event.
                    if ((mTouchLastEvent != null) && (event.getPointerCount() == 3)) {
                        final float newRot = rotation(event);
                        final float r = newRot - mTouchOldRot;
                        if (TeighaDWGJni.viewCanRotate()) {
                            mView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    TeighaDWGJni.viewRotate((float) Math.toRadians(r));
                                }
                            });
                        }
                        mTouchOldRot = newRot;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mLongPressRunnable != null)
                    mView.removeCallbacks(mLongPressRunnable);
                int fingerId2 = event.getPointerId(0);
                final float xUp = xPositions[0];
                final float yUp = yPositions[0];

                // Sends the press point, not the release point, as message 100.
                sendMsg(100, this.xDown, this.yDown);
                mTouchMode = NONE;
                mTouchLastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //有非主要点 up
                mTouchMode = NONE;
                mTouchLastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //有非主要点 down
                mTouchOldDist = spacing(event);
                if (mTouchOldDist > 10) {
                    midPoint(mTouchMid, event);
                    mTouchMode = ZOOM;
                }
                mTouchLastEvent = new float[4];
                mTouchLastEvent[0] = event.getX(0);
                mTouchLastEvent[1] = event.getX(1);
                mTouchLastEvent[2] = event.getY(0);
                mTouchLastEvent[3] = event.getY(1);
                mTouchOldRot = rotation(event);
                break;
        }
        return true;
    }

    //获取点的坐标的图标，返回是第几个，
    private int hasPoint(float x, float y) {
        long shapelId = 0;
        int index = -1;
        shapelId = TeighaDWGJni.pickShapeByCursor(x, y);
        if (shapelId == 0) {
            shapelId = -1;
        }
        for (int i = 0; i < markerPoints.size(); i++) {
            if (markerPoints.get(i).getlId() == shapelId) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //标注功能
        int id = v.getId();
        if (id == R.id.ibtn_add_markers) {
            // Toggles marker mode; setMarker then updates the button icon to match.
            if (marker_mode) {
                marker_mode = false;
            } else {
                marker_mode = true;
            }
            setMarker(marker_mode);
        } else if (v.getId() == R.id.pop_cancel_btn) {
            if (inputPopup != null) {
                inputPopup.dismiss();
                inputPopup = null;
            }
        } else if (v.getId() == R.id.pop_save_btn) {
            try {
                // Values are collected first so mJsonObject holds this popup's input before
                // drawNewTag's posted runnable files it under the marker's sort.
                getJsonInfo(mPopInputLy);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The marker name is the text of the first popup row's input, the child at position 1
            // inside that row's first LinearLayout. This relies on the first form field using such
            // a layout.
            String pointName = ((EditText) ((LinearLayout) ((LinearLayout) mPopInputLy.getChildAt(0)).getChildAt(0)).getChildAt(1))
                    .getText().toString().trim();
            // popIndex, not curResultIndex, picks the marker. Its sort is rewritten to this index
            // by drawNewTag.
            setPopupIcon(markerPoints.get(popIndex).getlId(), popIndex, docPointSave, pointName);
            if (inputPopup != null) {
                inputPopup.dismiss();
                inputPopup = null;
            }

        } else if (v.getId() == R.id.iv_swich) {
        } else if (v.getId() == R.id.btn_confirm) {
            // The result goes into the launching intent itself. Each marker entry carries its form
            // values, looked up in mapJSONObject by its sort, and the array is returned with
            // result code 21.
            Intent intent = getIntent();
            JSONArray array = new JSONArray();
            for (int i = 0; i < markerPoints.size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("lId", markerPoints.get(i).getlId());
                    object.put("name", markerPoints.get(i).getName());
                    object.put("sort", markerPoints.get(i).getSort());
                    object.put("xDocPoint", markerPoints.get(i).getxDocPoint());
                    object.put("yDocPoint", markerPoints.get(i).getyDocPoint());
                    object.put("tableDetailID",tableDetailID);
                    object.put("markPointTabliDetail",mapJSONObject.get(markerPoints.get(i).getSort()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            intent.putExtra("jsonArray", array.toString());
            setResult(21, intent);
            finish();
        } else if (v.getId() == R.id.content_iv) {//范例
            // The example icon's parent holds the caption at child 0 and the target input at child
            // 1. The input is remembered so onActivityResult can fill it when the example screen
            // returns.
            mExampleEt = (EditText) ((LinearLayout) v.getParent()).getChildAt(1);
            IntentToExampleUtil.startIntent(this, (String) v.getTag(), "", 1, ((TextView) ((LinearLayout) v.getParent()).getChildAt(0)).getText().toString());
        } else if (v.getId() == R.id.voice_iv) {//语音识别
            mVoice.setEditView((EditText) ((LinearLayout) v.getParent()).getChildAt(1));
        } else if (v.getId() == R.id.special_iv) {//特殊符号
            mSpecialdialog = new SpecialWordsDialog(context, (EditText) ((LinearLayout) v.getParent()).getChildAt(1));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes request code 1, the same value startIntent received above.
        IntentToExampleUtil.setExampleResultValue(requestCode, resultCode, data, 1, mExampleEt, "");//范例
    }

    //设置按钮状态
    private void setMarker(boolean isStart) {
        if (isStart) {
            ibtn_add_markers.setImageResource(R.drawable.loaction_normal);
        } else {
            ibtn_add_markers.setImageResource(R.drawable.linear_marked);
        }
    }

    /**
     * Redraws an existing marker after its popup is saved. The native work goes to the view's
     * event queue through drawNewTag.
     */
    private void setPopupIcon(final Long markerPointId, final int index, final float[] docPoint, final String
            pointName) {

        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                drawNewTag(markerPointId, index, docPoint, pointName);
            }
        });
    }

    /**
     * Draws a marker loaded at startup, with no old shape to delete, through drawNewTag1 on the
     * view's event queue.
     */
    private void setPopupIcon1(final Long markerPointId, final int index, final float[] docPoint, final String
            pointName) {

        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                drawNewTag1(markerPointId, index, docPoint, pointName);
            }
        });
    }

    /**
     * The old shape is deleted and a new one is added with pointName as its label, so the marker
     * gets a new shape id. The posted runnable then replaces the list entry at index, sets its
     * sort to index and stores this popup's values under that sort.
     */
    private void drawNewTag(Long markerPointId, final int index, final float[] docPoint, final String pointName) {
        TeighaDWGJni.deleteShape(markerPointId);
        final long lid = TeighaDWGJni.addShape(docPoint[0], docPoint[1], tagPaths[0], pointName, true);
        mPdHandler.post(new Runnable() {
            @Override
            public void run() {
                markerPoints.remove(index);
                MarkerPoint point = new MarkerPoint();
                point.setlId(lid);
                point.setxDocPoint(docPoint[0]);
                point.setyDocPoint(docPoint[1]);
                point.setName(pointName);
                point.setSort(index + "");
                markerPoints.add(index, point);
                marker_mode = false;
                setMarker(marker_mode);
                mapJSONObject.put(markerPoints.get(index).getSort(), mJsonObject);
            }
        });
    }

    /**
     * After drawing, the posted runnable drops entries whose sort equals index and inserts the new
     * point at position index. For example, a loaded marker with sort "2" is rebuilt at list
     * position 2 with the new shape id.
     */
    private void drawNewTag1(Long markerPointId, final int index, final float[] docPoint, final String pointName) {
        final long lid = TeighaDWGJni.addShape(docPoint[0], docPoint[1], tagPaths[0], pointName, true);
        mPdHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < markerPoints.size(); i++) {
                    if (markerPoints.get(i).getSort().equals(index + "")) {
                        markerPoints.remove(markerPoints.get(i));
                    }
                }
                MarkerPoint point = new MarkerPoint();
                point.setlId(lid);
                point.setxDocPoint(docPoint[0]);
                point.setyDocPoint(docPoint[1]);
                point.setName(pointName);
                point.setSort(index + "");
                markerPoints.add(index, point);
                marker_mode = false;
            }
        });
    }
    /**
     * Marker index whose popup is open. Set in showInputDialog and read when the popup is saved.
     */
    private int popIndex;
    /**
     * Adds one row per form field to ly, in list order, choosing the layout by the field's type
     * id. Each row's tag is that type id, which getJsonInfo reads to choose a value extractor.
     * Types 6, 10 and 13 add no row. In FLAG_SHOW mode most inputs are disabled.
     */
    public void initView(LinearLayout ly, List<FormDetailBean.FormDetail> formDetailChildList) {
        for (int i = 0; i < formDetailChildList.size(); i++) {
            FormDetailBean.FormDetail detail = formDetailChildList.get(i);
            int typeViewId = detail.getTypeId();
            if (typeViewId == 0) {
                mTypeZeroView = LayoutInflater.from(this).inflate(R.layout.item_type_zero, null);
                mItemZeroFieldTv = (TextView) mTypeZeroView.findViewById(R.id.item_zero_field_tv);
                mItemZeroValueEt = (EditText) mTypeZeroView.findViewById(R.id.item_zero_value_et);
                if (mIntentFrom == FLAG_SHOW) {
                    mItemZeroValueEt.setEnabled(false);
                }
                mItemZeroValueEt.setText(detail.getuValue());
                mItemZeroValueEt.setTag(detail.getTableDetailID());
                mItemZeroFieldTv.setText(detail.getCaption());
                mTypeZeroView.setTag(typeViewId);
                ly.addView(mTypeZeroView);
            } else if (typeViewId == 1) {
                mTypeOneView = LayoutInflater.from(this).inflate(R.layout.item_type_one, null);
                mItemOneFieldTv = (TextView) mTypeOneView.findViewById(R.id.item_one_field_tv);
                mItemOneValueEt = (EditText) mTypeOneView.findViewById(R.id.item_one_value_et);
                if (mIntentFrom == FLAG_SHOW) {
                    mItemOneValueEt.setEnabled(false);
                }
                mItemOneValueEt.setText(detail.getuValue());
                mItemOneValueEt.setTag(detail.getTableDetailID());
                mItemOneFieldTv.setText(detail.getCaption());
                mTypeOneView.setTag(typeViewId);
                ly.addView(mTypeOneView);
            } else if (typeViewId == 2) {
                mTypeTwoView = LayoutInflater.from(this).inflate(R.layout.item_type_two, null);
                mItemTwoValueEt = (EditText) mTypeTwoView.findViewById(R.id.content_et);
                mItemTwoFieldTv = (TextView) mTypeTwoView.findViewById(R.id.item_two_field_tv);
                if (mIntentFrom == FLAG_SHOW) {
                    mItemTwoValueEt.setEnabled(false);
                }
                mItemTwoValueEt.setText(detail.getuValue());
                mItemTwoFieldTv.setText(detail.getCaption());
                mItemTwoValueEt.setTag(detail.getTableDetailID());
                mTypeTwoView.findViewById(R.id.voice_iv).setTag(detail.getTableDetailID());
                mTypeTwoView.findViewById(R.id.special_iv).setTag(detail.getTableDetailID());
                mTypeTwoView.findViewById(R.id.content_iv).setTag(detail.getTableDetailID());
                mTypeTwoView.findViewById(R.id.content_iv).setOnClickListener(this);
                mTypeTwoView.findViewById(R.id.voice_iv).setOnClickListener(this);
                mTypeTwoView.findViewById(R.id.special_iv).setOnClickListener(this);
                mTypeTwoView.setTag(typeViewId);
                ly.addView(mTypeTwoView);
            } else if (typeViewId == 3) {
                mTypeThreeView = LayoutInflater.from(this).inflate(R.layout.item_type_three, null);
                mDateKeyTv = (TextView) mTypeThreeView.findViewById(R.id.tv_test_date_key);
                mDateValueEt = (EditText) mTypeThreeView.findViewById(R.id.et_test_date_value);
                mDateKeyTv.setText(detail.getCaption());
                if (mIntentFrom == FLAG_SHOW) {
                    mDateValueEt.setEnabled(false);
                }
                if (!TextUtils.isEmpty(detail.getuValue())) {
                    mDateValueEt.setText(detail.getuValue());
                } else {
                    // An empty value gets the first 12 characters of the current date string from
                    // TimeUtil as a default.
                    mDateValueEt.setText(TimeUtil.getCurDateStr().substring(0, 12));
                }
                mDateValueEt.setTag(detail.getTableDetailID());
                mDateValueEt.setOnClickListener(this);
                mTypeThreeView.setTag(typeViewId);
                ly.addView(mTypeThreeView);
            } else if (typeViewId == 4) {
                mTypeFourView = LayoutInflater.from(context).inflate(R.layout.item_type_four, null);
                mNumEt = (EditText) mTypeFourView.findViewById(R.id.et_num);
                mItemFourFieldTv = (TextView) mTypeFourView.findViewById(R.id.item_four_field_tv);
                mNumEt.setText(detail.getuValue());
                mNumEt.setTag(detail.getTableDetailID());
                mItemFourFieldTv.setText(detail.getCaption());
                if (mIntentFrom == FLAG_SHOW) {
                    mNumEt.setEnabled(false);
                }
                mTypeFourView.setTag(typeViewId);
                ly.addView(mTypeFourView);
            } else if (typeViewId == 5) {
                mTypeFiveView = LayoutInflater.from(this).inflate(R.layout.item_type_five, null);
                mSelectKeyTv = (TextView) mTypeFiveView.findViewById(R.id.et_select_key);
                mSelectValueEt = (EditText) mTypeFiveView.findViewById(R.id.et_select_value);
                mSelectValueEt.setText(detail.getuValue());
                if (mIntentFrom == FLAG_SHOW) {
                    mSelectValueEt.setEnabled(false);
                } else {
                    mSelectValueEt.setOnClickListener(this);
                }
                mSelectKeyTv.setText(detail.getCaption());
                // Type 5 inputs keep both the row position and the field id under separate keyed
                // tags, not the single tag the other types use.
                mSelectValueEt.setTag(R.id.select_view_position, i);
                mSelectValueEt.setTag(R.id.select_view_detial_id, detail.getTableDetailID());
                mTypeFiveView.setTag(typeViewId);
                ly.addView(mTypeFiveView);
            } else if (typeViewId == 6) {

            } else if (typeViewId == 7) {
                mTypeSevenView = LayoutInflater.from(this).inflate(R.layout.item_type_seven, null);
                mPartSelectKeyTv = (TextView) mTypeSevenView.findViewById(R.id.tv_select_part_key);
                mPartSelectValueEt = (EditText) mTypeSevenView.findViewById(R.id.et_select_part_value);
                mPartSelectKeyTv.setText(detail.getCaption());
                mPartSelectValueEt.setText(detail.getuValue());
                if (mIntentFrom == FLAG_SHOW) {
                    mPartSelectValueEt.setEnabled(false);
                } else {
                    mPartSelectValueEt.setOnClickListener(this);
                }
                mPartSelectValueEt.setTag(detail.getTableDetailID());
                mTypeSevenView.setTag(typeViewId);
                ly.addView(mTypeSevenView);
            } else if (typeViewId == 8) {
                mTypeEightView = LayoutInflater.from(this).inflate(R.layout.item_type_eight, null);
                mTypeEightKeyTv = (TextView) mTypeEightView.findViewById(R.id.tv_type_eight_key);
                rgTypeEight = (RadioGroup) mTypeEightView.findViewById(R.id.rb_type_eight);
                mTypeEightKeyTv.setText(detail.getCaption());
                List<FormDetailBean.FormDetail.DicBean> list = detail.getDicBeanList();
                // A missing dictionary list skips this field; the fields after it are still added
                // to the popup.
                if (list == null) continue;
                for (int j = 0; j < list.size(); j++) {
                    RadioButton radioButton = new RadioButton(context);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    radioButton.setText(list.get(j).getDicName());
                    radioButton.setTag(detail.getTableDetailID());
                    // Radio button ids are the dictionary positions 0, 1, 2 and so on. In add mode
                    // check(0) runs on each pass, so the first option ends up selected; in show
                    // and update modes the option whose name equals the saved value is checked.
                    radioButton.setId(j);
                    rgTypeEight.addView(radioButton, lp);
                    if (mIntentFrom == FLAG_SHOW) {
                        radioButton.setEnabled(false);
                        if (list.get(j).getDicName().equals(detail.getuValue())) {
                            rgTypeEight.check(j);
                        }
                    } else if (mIntentFrom == FLAG_UPDATE) {
                        radioButton.setEnabled(true);
                        //查看，编辑，选中编辑数据
                        if (list.get(j).getDicName().equals(detail.getuValue())) {
                            rgTypeEight.check(j);
                        }
                    } else {
                        rgTypeEight.check(0);
                        radioButton.setEnabled(true);
                    }
                }
                mTypeEightView.setTag(typeViewId);
                ly.addView(mTypeEightView);
            } else if (typeViewId == 9) {
                mTypeNineView = LayoutInflater.from(this).inflate(R.layout.item_type_nine, null);
                mTypeNineKeyTv = (TextView) mTypeNineView.findViewById(R.id.tv_type_nine_key);
                cbxTypeNine = (CheckBox) mTypeNineView.findViewById(R.id.cbx_type_nine);
                cbxTypeNine.setText(detail.getCaption());
                // The tag joins the field id and the dictionary id with a comma. The box is
                // checked only when the saved value is exactly "1".
                cbxTypeNine.setTag(detail.getTableDetailID() + "," + detail.getDicID());
                cbxTypeNine.setChecked(TextUtils.equals(detail.getuValue(), "1"));
                cbxTypeNine.setOnClickListener(this);
                mTypeNineView.setTag(typeViewId);
                ly.addView(mTypeNineView);
            } else if (typeViewId == 10) {
            } else if (typeViewId == 11) {
                mTypeElevenView = LayoutInflater.from(this).inflate(R.layout.item_type_eleven, null);
                mTypeElevenKeyTv = (TextView) mTypeElevenView.findViewById(R.id.tv_type_eleven_key);
                mDrawingNameTv = (TextView) mTypeElevenView.findViewById(R.id.item_eleven_value_et);
                mDrawingNameTv.setOnClickListener(this);
                mDrawingNameTv.setTag(detail.getTableDetailID());
                mTypeElevenView.findViewById(R.id.item_eleven_value_img_photo).setOnClickListener(this);
                mTypeElevenView.findViewById(R.id.item_eleven_value_img_folder).setOnClickListener(this);
                //图纸名称
                mTypeElevenKeyTv.setText(detail.getCaption());
                mTypeElevenView.setTag(typeViewId);
                ly.addView(mTypeElevenView);
            } else if (typeViewId == 12) {
                mTypeTwelveView = LayoutInflater.from(this).inflate(R.layout.item_type_twelve, null);
                mTypeTwelveKeyTv = (TextView) mTypeTwelveView.findViewById(R.id.tv_type_twelve_key);
                mTypeTwelveValueTv = (TextView) mTypeTwelveView.findViewById(R.id.item_twelve_value_path);
                mTypeTwelveTakePhoto = mTypeTwelveView.findViewById(R.id.item_twelve_value_img_photo);
                mTypeTwelveSelectPhoto = mTypeTwelveView.findViewById(R.id.item_twelve_value_img_folder);
                if (mIntentFrom == FLAG_SHOW) {
                    mTypeTwelveTakePhoto.setEnabled(false);
                    mTypeTwelveSelectPhoto.setEnabled(false);
                } else {
                    mTypeTwelveTakePhoto.setOnClickListener(this);
                    mTypeTwelveSelectPhoto.setOnClickListener(this);
                }
                mTypeTwelveValueTv.setOnClickListener(this);
                mPhotoPath = detail.getuValue();
                mTypeTwelveKeyTv.setText(detail.getCaption());
                // Shows only the file name after the last slash. For example, "/a/b/c.jpg" shows
                // "c.jpg", and a value with no slash is shown whole.
                mTypeTwelveValueTv.setText(mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1));
                mTypeTwelveValueTv.setTag(detail.getTableDetailID());
                mTypeTwelveTakePhoto.setTag(detail.getTableDetailID());
                mTypeTwelveSelectPhoto.setTag(detail.getTableDetailID());
                mTypeTwelveView.setTag(typeViewId);
                ly.addView(mTypeTwelveView);
            } else if (typeViewId == 13) {
            } else if (typeViewId == 14) {
                // Types 14 and 15 reuse the type 3 layout and differ only in their default time
                // text. getJsonInfo reads all three with the same extractor.
                mTypeFourteenView = LayoutInflater.from(this).inflate(R.layout.item_type_three, null);
                mDateKeyTv = (TextView) mTypeFourteenView.findViewById(R.id.tv_test_date_key);
                mDateValueEt = (EditText) mTypeFourteenView.findViewById(R.id.et_test_date_value);
                mDateValueEt.setTag(detail.getTableDetailID());
                mDateKeyTv.setText(detail.getCaption());
                if (mIntentFrom == FLAG_SHOW) {
                    mDateValueEt.setEnabled(false);
                }
                if (!TextUtils.isEmpty(detail.getuValue())) {
                    mDateValueEt.setText(detail.getuValue());
                } else {
                    mDateValueEt.setText(TimeUtil.getCurDateStr());
                }
                mDateValueEt.setTag(detail.getTableDetailID());
                mDateValueEt.setOnClickListener(this);
                mTypeFourteenView.setTag(typeViewId);
                ly.addView(mTypeFourteenView);
            } else if (typeViewId == 15) {
                mTypeFifteenView = LayoutInflater.from(this).inflate(R.layout.item_type_three, null);
                mDateKeyTv = (TextView) mTypeFifteenView.findViewById(R.id.tv_test_date_key);
                mDateValueEt = (EditText) mTypeFifteenView.findViewById(R.id.et_test_date_value);
                mDateValueEt.setTag(detail.getTableDetailID());
                mDateKeyTv.setText(detail.getCaption());
                if (mIntentFrom == FLAG_SHOW) {
                    mDateValueEt.setEnabled(false);
                }
                if (!TextUtils.isEmpty(detail.getuValue())) {
                    mDateValueEt.setText(detail.getuValue());
                } else {
                    mDateValueEt.setText(TimeUtil.getStringTimeShort());
                }
                mDateValueEt.setTag(detail.getTableDetailID());
                mDateValueEt.setOnClickListener(this);
                mTypeFifteenView.setTag(typeViewId);
                ly.addView(mTypeFifteenView);
            } else if (typeViewId == 16) {
                mTypeSixteenView = LayoutInflater.from(this).inflate(R.layout.item_type_zero, null);
                mItemSixteenFieldTv = (TextView) mTypeSixteenView.findViewById(R.id.item_zero_field_tv);
                mItemSixteenValueEt = (EditText) mTypeSixteenView.findViewById(R.id.item_zero_value_et);
                // Type 16 uses the type 0 layout but is always read-only, and getJsonInfo collects
                // nothing from it.
                mItemSixteenValueEt.setEnabled(false);
                mItemSixteenValueEt.setText(detail.getuValue());
                mItemSixteenValueEt.setTag(detail.getTableDetailID());
                mItemSixteenFieldTv.setText(detail.getCaption());
                mTypeSixteenView.setTag(typeViewId);
                ly.addView(mTypeSixteenView);
            }
        }
    }
    /**
     * Rebuilds mJsonObject from scratch, reading each row of ly by the type tag that initView set.
     * Each extractor gets the row's first child and returns the updated object. Rows of types 11
     * and 16 add nothing. The int cast requires every child of ly to carry an Integer tag.
     */
    private void getJsonInfo(LinearLayout ly) throws JSONException {
        mJsonObject = new JSONObject();
        for (int i = 0; i < ly.getChildCount(); i++) {
            int type = (int) ly.getChildAt(i).getTag();
            if (type == 0) {
                mJsonObject = GetViewValueUtil.getTypeZeroValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 1) {
                mJsonObject = GetViewValueUtil.getTypeOneValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 2) {
                mJsonObject = GetViewValueUtil.getTypeTwoValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 3) {
                mJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 4) {
                mJsonObject = GetViewValueUtil.getTypeFourValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 5) {
                mJsonObject = GetViewValueUtil.getTypeFiveValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 6) {

            } else if (type == 7) {
                mJsonObject = GetViewValueUtil.getTypeSevenValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject, "", "");
            } else if (type == 8) {
                mJsonObject = GetViewValueUtil.getTypeEightValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 9) {
                mJsonObject = GetViewValueUtil.getTypeNineValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 10) {

            } else if (type == 11) {

            } else if (type == 12) {
                // Type 12 goes one level deeper, to child 1 inside the first child, and passes
                // mPhotoPath as the stored photo path.
                mJsonObject = GetViewValueUtil.getTypeTwelveValue((LinearLayout) ((LinearLayout) ((LinearLayout) ly.getChildAt(i))
                        .getChildAt(0)).getChildAt(1), mPhotoPath, mJsonObject);
            } else if (type == 13) {

            } else if (type == 14) {
                mJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 15) {
                mJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) ly.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (type == 16) {

            }
        }
    }
}
