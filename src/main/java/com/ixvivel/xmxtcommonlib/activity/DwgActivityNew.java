/*
 * Shows a drawing through the native TeighaDWGJni library in a GL view, lets the user place and
 * delete marker points on it, and returns them as an x,y|x,y string. Native calls for loading and
 * view changes are queued to the view's GL thread, and results come back to the main thread
 * through two handlers. onCreate opens the file from the intent and queues init, which posts code
 * 39321 to rebuild markers from point_xy and code 2184 to close the progress dialog. Replacing the
 * drawing goes alterDrawing, then showProgressDialog, then onOpenDefaultFile, then code 0x111,
 * with a waiting thread that sends code 111 once loading is signalled. saveDatas writes the
 * markers and file back into the result.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.view.FileSelect;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;

import java.util.ArrayList;
import java.util.List;

public class DwgActivityNew extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private LinearLayout mLayout;
    private TeighaDwgView mGLSurfaceView;
    private String mFilePath;
    private String mFileName;
    private ProgressDialog mPd;
    /**
     * Created during construction on the main thread, so its messages run there. Code 39321 builds
     * markers from mPointXY. Code 2184, sent 2000 ms after init, closes the dialog and queues
     * zoomExtents on the GL thread, but only for paths not ending in .dwg or .DWG.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 39321) {
                initPoint();
            } else if (msg.what == 2184) {
                mPd.dismiss();
                if (mFilePath.endsWith(".dwg") || mFilePath.endsWith(".DWG")) {

                } else {
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDWGJni.zoomExtents();
                        }
                    });

                }

            }
        }
    };

    /**
     * Taken from the intent extra flag, default 0. A value of 1 hides editing, blocks the delete
     * prompt and makes saveDatas finish with no result. A value of 3 also hides the confirm bar.
     */
    private int flag;
    /**
     * Pixels a drag must pass on either axis before isMoved becomes true.
     */
    private static final int TOUCH_SLOP = 20;


    private float xDown;
    private float yDown;

    /**
     * World coordinates as x,y pairs joined by '|', for example 1.5,2.0|3.0,4.0; the same format
     * is read by initPoint and written by saveDatas.
     */
    private String mPointXY;
    /**
     * Either created by getMarkerPoints or replaced whole by initPoint; code 105 refers to entries
     * by their index in this list.
     */
    private List<MarkerPoint> markerPoints;
    private RelativeLayout rel_sure;
    private Button btn_alter_drawings;
    private Button btn_confirm;
    private ImageButton ibtn_add_markers;
    /**
     * Main-thread handler for requests from touch handling, from the GL thread and from the loader
     * thread started in showProgressDialog.
     */
    private Handler mPdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            if (msg1.what == 100) { // 重置标注模式(添加标注)
                if (marker_mode) {
                    marker_mode = false;
                    setMarker(marker_mode);
                }
            } else if (msg1.what == 105) { // 选中要删除的标注点,起始位置
                // View-only mode offers no deletion.
                if (flag == 1) {
                    return;
                }
                // arg1 is the value hasPoint returned, used here as a list index at the time the
                // message is handled.
                final MarkerPoint markerPoint = markerPoints.get(msg1.arg1);
                new SimpleDialog(DwgActivityNew.this, "提示", "确定删除标注点吗？", "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        mGLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The native shape is removed on the GL thread; the list entry
                                // is removed after it, on the main thread.
                                TeighaDWGJni.deleteShape(markerPoint.getlId());
                                mPdHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        markerPoints.remove(markerPoint);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
            } else if (msg1.what == 101) {
                Toast.makeText(DwgActivityNew.this, "请删除已有标注点后再添加", Toast.LENGTH_SHORT).show();
            } else if (msg1.what == 111) {
                // The dialog may already have been dismissed, so it is checked first.
                if (mPd != null && mPd.isShowing()) {
                    mPd.dismiss();
                }
                // Markers are added again on the GL thread once the replacement drawing is loaded;
                // after alterDrawing, mPointXY is null, so none are added.
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        initPoint();
                    }
                });


            } else if (msg1.what == 0x111) {
                // Code 0x111 swaps in a new TeighaDwgView, because finit destroyed the old one,
                // then opens obj as a path on the new view's GL thread.
                remove();
                addView();
                final String openPath = (String) msg1.obj;
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        init(openPath);
                    }
                });
            }

        }
    };
    /**
     * When true, the next touch down on empty space adds one marker; ACTION_UP turns it off again,
     * so each toggle places at most one marker.
     */
    private Boolean marker_mode = false;
    /**
     * Icon file passed to addShape for every marker.
     */
    public String tagPath = FileUtil.getWorkPath() + "marker/marker.ico";

    /**
     * Monitor shared by the waiting thread in showProgressDialog and by onOpenDefaultFile.
     * mFileLoaded records whether the notify came before the wait began, so an early notify is not
     * lost.
     */
    private Object synObject = new Object();
    private boolean mFileLoaded;


    /**
     * Builds a new GL view that fills the layout with weight 1 and sends its touches to onTouch;
     * the field always points to the newest view.
     */
    private void addView() {
        mGLSurfaceView = new TeighaDwgView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.weight = 1;
        mGLSurfaceView.setLayoutParams(params);
        mGLSurfaceView.setOnTouchListener(this);
        mLayout.addView(mGLSurfaceView);
    }

    private void remove() {
        mLayout.removeView(mGLSurfaceView);
    }

    /**
     * Every caller queues this on the GL thread. It starts the native library, opens the file and
     * loads it into the view. It then asks the main handler for markers at once and for the dialog
     * to close after 2000 ms.
     */
    public void init(String filePath) {
        TeighaDWGJni.init();
        TeighaDWGJni.open(filePath);
        mGLSurfaceView.onLoad();
        handler.sendEmptyMessageDelayed(2184, 2000);
        handler.sendMessage(handler.obtainMessage(39321));
    }

    /**
     * Reverse order of init: the view is destroyed first, then the native document is closed and
     * the library shut down.
     */
    public void finit() {
        mGLSurfaceView.onDestroy();

        TeighaDWGJni.close();
        TeighaDWGJni.finit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_common_new);

        // The extras file, filename and point_xy are written back by saveDatas under the same
        // keys.
        mFilePath = getIntent().getStringExtra("file");
        mFileName = getIntent().getStringExtra("filename");
        mPointXY = getIntent().getStringExtra("point_xy");
        flag = getIntent().getIntExtra("flag", 0);
        mLayout = (LinearLayout) findViewById(R.id.linearlayout_tzgl);
        addView();
        // Closed by code 2184 two seconds after init runs.
        mPd = ProgressDialog.show(this, "请稍等 ", "正在打开图纸", true, false);
        // The file is opened on the view's GL thread, not on the main thread.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                init(mFilePath);
            }
        });

        btn_alter_drawings = (Button) findViewById(R.id.btn_alter_drawings);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        ibtn_add_markers = (ImageButton) findViewById(R.id.ibtn_add_markers);
        rel_sure = (RelativeLayout) findViewById(R.id.rel_sure);
        // Editing controls start visible and are hidden below when flag is 1 or 3.
        btn_alter_drawings.setVisibility(View.VISIBLE);
        ((View) ibtn_add_markers.getParent()).setVisibility(View.VISIBLE);
        ibtn_add_markers.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_alter_drawings.setOnClickListener(this);
        if (flag == 1) {// 查看
            btn_alter_drawings.setVisibility(View.GONE);
            ((View) ibtn_add_markers.getParent()).setVisibility(View.GONE);
        }
        if (flag == 3) {
            btn_alter_drawings.setVisibility(View.GONE);
            ((View) ibtn_add_markers.getParent()).setVisibility(View.GONE);
            rel_sure.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("newTitle")) {
            setTitle(getIntent().getStringExtra("newTitle"));
        } else {
            setTitle("图纸标注");
        }

    }


    /**
     * Each pair becomes a native shape, and the returned id is kept so the marker can be deleted
     * later. For example, '10.5,20' adds a shape at x 10.5, y 20. A null or empty string leaves
     * markerPoints untouched, and a pair without two float parts throws.
     */
    private void initPoint() {
        if (!TextUtils.isEmpty(mPointXY)) {

            String[] mpointxyarr = mPointXY.split("\\|");
            markerPoints = new ArrayList<MarkerPoint>();
            for (String str : mpointxyarr) {
                String[] xyarr = str.split(",");
                MarkerPoint m = new MarkerPoint();
                m.setlId(Long.valueOf(TeighaDWGJni.addShape(Float.parseFloat(xyarr[0]), Float.parseFloat(xyarr[1]), tagPath, "", false)));
                m.setxDocPoint(Float.parseFloat(xyarr[0]));
                m.setyDocPoint(Float.parseFloat(xyarr[1]));
                markerPoints.add(m);
            }
        }
    }

    public int getWindowHeight() {
        WindowManager wm = this.getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int hight = outMetrics.heightPixels;
        float headHight = getResources().getDimension(R.dimen.head_hight);
        // Header height plus two thirds of the remaining height; for example, 1920 px with a 120
        // px header gives (1920-120)/3*2+120 = 1320.
        int windowHeight = (int) ((hight - headHight) / 3.0f * 2 + headHight);
        return windowHeight;

    }

    public int getHeadHeight() {
        // Header height plus a margin, cast down to whole pixels.
        int headHeight = (int) (getResources().getDimension(R.dimen.head_hight) + getResources().getDimension(R.dimen.margin_10));
        return headHeight;
    }

    public Handler getmPdHandler() {
        return mPdHandler;
    }


    /**
     * Created lazily so touches and hasPoint work before any markers were loaded.
     */
    public List<MarkerPoint> getMarkerPoints() {
        if (markerPoints == null) {
            markerPoints = new ArrayList<MarkerPoint>();
        }
        return markerPoints;
    }

    public Boolean getMarker_mode() {
        return marker_mode;
    }

    public void setMarker_mode(Boolean marker_mode) {
        this.marker_mode = marker_mode;
    }

    /**
     * The marker button flips marker_mode and its icon; the other two buttons open a new drawing
     * or save and leave.
     */
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ibtn_add_markers) {
            if (marker_mode) {
                marker_mode = false;
            } else {
                marker_mode = true;
            }
            setMarker(marker_mode);
        } else if (id == R.id.btn_alter_drawings) {// 修改图纸
            alterDrawing();
        } else if (id == R.id.btn_confirm) {// 确认保存图纸
            saveDatas();
        }
    }

    /**
     * @Description:修改图纸
     */
    private void alterDrawing() {
        FileSelect fileselect = new FileSelect(this);
        fileselect.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
            @Override
            public void onFileSelected(String filePath, String fileName) {
                // An empty name means nothing was chosen, so the current drawing stays.
                if (!TextUtils.isEmpty(fileName)) {
                    mFilePath = filePath;
                    mFileName = fileName;
                    // Old markers belong to the previous drawing. Clearing mPointXY here, before
                    // the reload is queued, makes the later initPoint add nothing.
                    if (null != markerPoints && markerPoints.size() > 0) {
                        markerPoints.clear();
                    }
                    mPointXY = null;
                    // The dialog and waiting thread start before the reload is queued, and
                    // mFileLoaded is reset inside showProgressDialog before that. A signal from
                    // onOpenDefaultFile therefore either wakes the waiter or stops it from
                    // waiting.
                    showProgressDialog();
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            onOpenDefaultFile(mFilePath);
                        }
                    });
                }
            }
        });
        fileselect.showChosenDialog();
    }

    /**
     * 加载文件
     */
    public void onOpenDefaultFile(final String defaultFileName) {
        // Runs on the GL thread. It tears down the current document and hands the path to
        // mPdHandler as code 0x111 so the view is rebuilt and the file opened. mFileLoaded and
        // notify are set even when teardown throws, so the waiter is released.
        if (TextUtils.isEmpty(defaultFileName)) {
            return;
        }
        synchronized (synObject) {
            try {
                finit();
                mPdHandler.sendMessage(mPdHandler.obtainMessage(0x111, defaultFileName));
            } catch (Exception e) {
                Log.e("MxDraw onOpenFile Exception", e.getMessage());
            }
            mFileLoaded = true;
            synObject.notify();

        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {
        // Replaces mPd. Unless onOpenDefaultFile has already run, the worker waits on synObject
        // for up to 60000 ms (60 s). It then sends code 111 in every case, including after an
        // interrupt.
        mPd = ProgressDialog.show(this, "", "正在加载图纸，请稍候...", true, false);
        synchronized (synObject) {
            mFileLoaded = false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (synObject) {
                    try {
                        if (!mFileLoaded) {
                            synObject.wait(60000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mPdHandler.sendEmptyMessage(111);
                }
            }
        });
        thread.start();
    }


    /**
     * @Description:保存返回图纸数据
     */
    private void saveDatas() {
        // In view-only mode, or when no marker list was ever created, the activity closes without
        // setting a result.
        if (flag == 1 || markerPoints == null) {
            finish();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < markerPoints.size(); i++) {
            MarkerPoint markerPoint = markerPoints.get(i);
            // Each marker adds 'x,y|'; for example, two markers give '1.0,2.0|3.0,4.0|' before the
            // last bar is cut.
            sb.append(markerPoint.getxDocPoint() + "," + markerPoint.getyDocPoint());
            sb.append("|");
        }
        String show_all_point = sb.toString();
        // An empty list gives an empty string, which is still returned as point_xy.
        if (!TextUtils.isEmpty(show_all_point) && show_all_point.length() > 1) {
            show_all_point = show_all_point.substring(0, show_all_point.length() - 1);
        }

        System.out.println("point_xy = " + show_all_point);
        Intent dataIntent = this.getIntent();
        dataIntent.putExtra("point_xy", show_all_point);
        dataIntent.putExtra("file", mFilePath);
        dataIntent.putExtra("filename", mFileName);
        // Result code 200 is returned, reusing the launching intent so its other extras are passed
        // back too.
        setResult(200, dataIntent);
        finish();
    }

    /**
     * Changes only the button icon; the mode itself is held in marker_mode.
     */
    private void setMarker(boolean markerbool) {
        if (markerbool) {
            ibtn_add_markers.setImageResource(R.drawable.loaction_normal);
        } else {
            ibtn_add_markers.setImageResource(R.drawable.linear_marked);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Native teardown runs only when the activity is really finishing, not when it is
        // recreated.
        if (isFinishing()) {
            finit();
        }
    }

    private static final int NONE = 0;
    private static final int DRAG = 1; // drag
    private static final int ZOOM = 2; // pinch
    private static final int ORBIT = 3;

    /**
     * Gesture state is set on ACTION_DOWN and ACTION_POINTER_DOWN and read on ACTION_MOVE to
     * choose pan, zoom, rotate or orbit.
     */
    private int mTouchMode = NONE;
    private PointF mTouchStart = new PointF();
    private PointF mTouchMid = new PointF();
    private float mTouchOldDist = 1f;
    private float mTouchOldRot = 0.0f;
    private float[] mTouchLastEvent = null;
    /**
     * Time of the last single-finger down. A second down within 250 ms switches to ORBIT and
     * resets this to -1, so a third tap starts a DRAG again.
     */
    private long mTouchLastTime = -1;
    private boolean isLongPr = false;

    /**
     * Spacing is the base for zooming; values up to 10 px are ignored so the zoom ratio never
     * divides by a very small distance.
     */
    private float spacing(MotionEvent event) // 两点之间的距离
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) // 中点坐标
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, taken from atan2.
     */
    private float rotation(MotionEvent event) // 旋转角度
    {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * The native picker returns 0 when nothing is under the point, and that becomes -1. If the
     * picked id equals a marker's id, it is replaced by that marker's list index; otherwise the
     * native id is returned as it is.
     */
    private int hasPoint(float x, float y) {
        int lId = TeighaDWGJni.pickShapeByCursor(x, y);
        if (lId == 0) {
            lId = -1;
        }
        for (int i = 0; i < getMarkerPoints().size(); i++) {
            if (getMarkerPoints().get(i).getlId() == lId) {
                lId = i;
            }
        }
        return lId;
    }


    private boolean isMoved;
    private int mLastMotionX, mLastMotionY;


    public boolean onTouch(View v, MotionEvent event) {
        // Whole-pixel x and y feed the slop check; xs and ys hold every pointer.
        int x = (int) event.getX();
        int y = (int) event.getY();

        int pointerCount = event.getPointerCount();

        int[] pointerIds = new int[pointerCount];
        float[] xs = new float[pointerCount];
        float[] ys = new float[pointerCount];

        for (int i = 0; i < pointerCount; i++) {
            pointerIds[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // When the first touch happens, we must take note of the
            // timestamp and location so that if it results in a gesture,
            // that gesture will be consistent.
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                mLastMotionX = x;
                mLastMotionY = y;
                xDown = xs[0];
                yDown = ys[0];

                long currTime = System.currentTimeMillis();
                mTouchStart.set(event.getX(), event.getY());
                // A second tap within 250 ms while idle, on a view that can rotate, starts
                // orbiting.
                if (currTime - mTouchLastTime < 250 && mTouchMode == NONE
                        && TeighaDWGJni.viewCanRotate()) {
                    mTouchMode = ORBIT;
                    mTouchLastTime = -1;
                } else {
                    mTouchMode = DRAG;
                    mTouchLastTime = currTime;
                }
                mTouchLastEvent = null;

                // One pick serves both modes. In marker mode a miss adds a marker; otherwise a hit
                // asks mPdHandler to confirm deletion.
                int lId = hasPoint(xDown, yDown);
                if (getMarker_mode()) {
                    if (lId == -1) {
                        float xDocPoint = xDown;
                        float yDocPoint = yDown;
                        Log.e("before ", "xDown = " + xDown);
                        Log.e("before ", "yDown = " + yDown);
                        // Screen pixels are turned into world units, so stored points keep their
                        // place on the drawing whatever the zoom or pan.
                        float[] fs = TeighaDWGJni.screenToWorld(xDocPoint, yDocPoint);
                        int tId = TeighaDWGJni.addShape(fs[0], fs[1], tagPath, "", false);
                        MarkerPoint markerPoint = new MarkerPoint();
                        markerPoint.setlId(tId);
                        markerPoint.setxDocPoint(fs[0]);
                        markerPoint.setyDocPoint(fs[1]);
                        getMarkerPoints().add(markerPoint);
                    }
                } else {
                    if (lId != -1) {
                        Message msg1 = new Message();
                        msg1.what = 105;
                        msg1.arg1 = lId;
                        mPdHandler.sendMessage(msg1);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchOldDist = spacing(event);
                // Two fingers farther apart than 10 px start zooming around their midpoint.
                if (mTouchOldDist > 10f) {
                    midPoint(mTouchMid, event);
                    mTouchMode = ZOOM;
                }
                // Stored in the order x0, x1, y0, y1.
                mTouchLastEvent = new float[4];
                mTouchLastEvent[0] = event.getX(0);
                mTouchLastEvent[1] = event.getX(1);
                mTouchLastEvent[2] = event.getY(0);
                mTouchLastEvent[3] = event.getY(1);
                mTouchOldRot = rotation(event);
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger leaves marker mode, so each toggle adds at most one marker.
                if (getMarker_mode()) {
                    setMarker_mode(false);
                    setMarker(marker_mode);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode = NONE;
                mTouchLastEvent = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // The zoom ratio is taken against the previous spacing; for example, 200
                        // px to 220 px gives 1.1. That new spacing then becomes the base for the
                        // next step.
                        final float tScalar = newDist / mTouchOldDist;
                        mGLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                TeighaDWGJni.viewScale(tScalar);
                            }
                        });
                        mTouchOldDist = newDist;
                    }

                    // Rotation is applied only while three pointers are down, using the angle
                    // between the first two.
                    if (mTouchLastEvent != null && event.getPointerCount() == 3) {
                        float newRot = rotation(event);
                        final float r = newRot - mTouchOldRot;
                        if (TeighaDWGJni.viewCanRotate()) {
                            mGLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    TeighaDWGJni.viewRotate((float) Math.toRadians(r));
                                }
                            });
                        }

                        mTouchOldRot = newRot;
                    }
                } else if (mTouchMode == DRAG) {
                    // Only the change since the last move is sent, because mTouchStart is advanced
                    // by the same delta below.
                    final float dx = event.getX() - mTouchStart.x;
                    final float dy = event.getY() - mTouchStart.y;
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDWGJni.viewTranslate(dx, dy);
                        }
                    });
                    mTouchStart.x += dx;
                    mTouchStart.y += dy;

                    if (!isMoved) {
                        if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                            isMoved = true;
                        }
                    }
                } else if (mTouchMode == ORBIT) {
                    final float dx = event.getX() - mTouchStart.x;
                    final float dy = event.getY() - mTouchStart.y;

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Pixel deltas are divided by density and halved, then read as degrees; for
                    // example, 100 px at density 2.0 gives 25 degrees.
                    final float density = metrics.density;
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDWGJni.viewOrbit((float) Math.toRadians(dx / density / 2.0f), (float) Math.toRadians(dy / density / 2.0f));
                        }
                    });

                    mTouchStart.x += dx;
                    mTouchStart.y += dy;
                }
                break;
        }
        // Returning true keeps the rest of each gesture coming to this listener.
        return true;
    }

    @Override
    public void finalize() {
    }

}
