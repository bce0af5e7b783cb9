/*
 * Displays a drawing file in a Teigha DWG view, lets the user pan, zoom, orbit and rotate it by
 * touch, and lets the user switch to one of the drawing's child drawings. Every engine call is
 * queued through mView.queueEvent. init opens the file, and two seconds later message 2184 zooms
 * to extents for files not ending in .dwg. Picking a child in the dialog checks that its file
 * exists, posts 112 to retitle, and calls onOpenDefaultFile. That method closes the current
 * document and posts 273, which swaps in a fresh view and opens the new path. Touch input runs a
 * small mode machine (NONE, DRAG, ZOOM, ORBIT) that sends incremental translate, orbit, scale and
 * rotate calls.
 */
package com.ixvivel.mobiletzgl.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.Constants;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DwgTzActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private String mFilePath;
    private TeighaDwgView mView;
    /**
     * flag comes from the intent: 1 relabels the button "选择", and onClick opens the dialog only
     * when flag is 0. bianGengNum is the child-drawing count used in the button label.
     */
    private int flag = 0, bianGengNum = 0;
    private Drawing mDrawing;
    private String drawingName;
    private Context context;
    private Dialog dialog;
    /**
     * Handles only 2184, which init posts 2000 ms after opening a file.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2184) {
                // 非 dwg 文件时才缩放到全图
                if (!mFilePath.endsWith(".dwg") && !mFilePath.endsWith(".DWG")) {
                    // Queued like every other engine call, instead of being called from the main
                    // thread.
                    mView.queueEvent(new Runnable() {

                        public void run() {
                            TeighaDWGJni.zoomExtents();
                        }
                    });
                }
            }
        }
    };
    private Boolean marker_mode = false;
    private List<MarkerPoint> markerPoints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tz_dwg);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the engine is queued the same way opening was.
        mView.queueEvent(new Runnable() {

            public void run() {
                finit();
            }
        });
    }

    private LinearLayout mLayout;

    private void initView() {
        // Shown here, but initData hides it again unless a title and at least one child drawing
        // are present.
        btn_biangeng.setVisibility(View.VISIBLE);
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getIntExtra("flag", 0);
            if (flag == 1)
                btn_biangeng.setText("选择");
        }
        mLayout = (LinearLayout) findViewById(R.id.linearlayout_tzgl);
        // addView is also run by the 273 handler, so each newly opened file gets a new view.
        addView();
    }

    private void addView() {
        mView = new TeighaDwgView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // Weight 1 with MATCH_PARENT makes the view take the free space of mLayout.
        lp.weight = 1;
        mView.setLayoutParams(lp);
        mView.setOnTouchListener(this);
        mLayout.addView(mView);
    }

    private void remove() {
        mLayout.removeView(mView);
    }

    private void initData() {
        context = this;
        mFilePath = getIntent().getStringExtra("path");
        drawingName = getIntent().getStringExtra("drawingName");
        // The intent must carry drawingName, since length() is called on it; a name of 7 or more
        // characters is cut to its first 7, so "ABCDEFGHI" shows "ABCDEFG".
        if (drawingName.length() >= 7) {
            mEditTitle.setText(drawingName.substring(0, 7));
        } else {
            mEditTitle.setText(drawingName);
        }
        mDrawing = (Drawing) getIntent().getSerializableExtra("drawing");
        if (mDrawing != null) {
            List<Drawing> childs = mDrawing.getChilds();
            if (childs != null && childs.size() > 0) {
                bianGengNum = childs.size();
            }
        }
        String title = getIntent().getStringExtra("title");
        // With title "变更" and 3 children the button reads "变更(3)"; without a title or children it
        // is hidden.
        if (!TextUtils.isEmpty(title) && bianGengNum != 0) {
            btn_biangeng.setText(title + "(" + bianGengNum + ")");
        } else {
            btn_biangeng.setVisibility(View.GONE);
        }
        // mView already exists here because initView ran before initData.
        mView.queueEvent(new Runnable() {

            public void run() {
                init(mFilePath);
            }
        });

    }

    /**
     * Runs on the view's queue: it starts the engine, opens the path, calls onLoad, then schedules
     * 2184 after 2000 ms.
     */
    public void init(String path) {
        TeighaDWGJni.init();
        TeighaDWGJni.open(path);
        mView.onLoad();
        mHandler.sendEmptyMessageDelayed(2184, 2000);
    }

    public int getWindowHeight() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        float margin = getResources().getDimension(R.dimen.head_hight);
        // Header plus two thirds of the rest: a height of 1920 with a 120 header gives 1800 / 3 *
        // 2 + 120 = 1320.
        return (int) ((height - margin) / 3 * 2 + margin);
    }

    public List<MarkerPoint> getMarkerPoints() {
        // Created lazily, so this getter never returns null.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_biangeng:
                // The button is visible only when children exist, so mDrawing is non-null when
                // changeAdapter reads it.
                if (flag == 0) {
                    View contentView = LayoutInflater.from(context).inflate(
                            R.layout.dialog_biangeng, null);

                    TextView ckbg = (TextView) contentView
                            .findViewById(R.id.ckbg);
                    // The dialog heading follows Constants.DRAWING_FLAG: 0 gives "查看变更", any other
                    // value "查看图纸".
                    if (Constants.DRAWING_FLAG == 0) {
                        ckbg.setText("查看变更");
                    } else {
                        ckbg.setText("查看图纸");
                    }

                    ListView lv_biangeng = (ListView) contentView
                            .findViewById(R.id.lv_biangeng);

                    lv_biangeng.setAdapter(new changeAdapter());
                    dialog = new Dialog(context, R.style.filletDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(contentView);
                    WindowManager windowManager = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Integer math sets two thirds of the screen width, e.g. 1080 / 3 * 2 = 720;
                    // the height wraps the list.
                    dialog.getWindow().setLayout(size.x / 3 * 2,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                }
                break;
        }
        // Every click is passed on to BaseActivity after this handling.
        super.onClick(v);
    }

    /**
     * Lists mDrawing's child drawings by name; getCount gives 0 and getItem gives null when there
     * are no children.
     */
    class changeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mDrawing.getChilds() == null) {
                return 0;
            } else
                return mDrawing.getChilds().size();
        }

        @Override
        public Object getItem(int position) {
            if (mDrawing.getChilds() == null) {
                return null;
            } else
                return mDrawing.getChilds().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView itemText;
            // The row's TextView is kept as the view tag, so recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_spinner_item, parent, false);
                itemText = (TextView) view.findViewById(R.id.tv_text);
                view.setTag(itemText);
            } else {
                itemText = (TextView) view.getTag();
            }

            itemText.setText(mDrawing.getChilds().get(position)
                    .getName());
            final TextView textView = itemText;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tapped row gets the checked icon before the dialog is dismissed.
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.rb_checked),
                            null, null, null);
                    final String path = mDrawing.getChilds().get(position).getPath();
                    mView.queueEvent(new Runnable() {

                        public void run() {
                        	
                        	String pathheader = FileUtils.getDrawingPath()+ FileUtils.getFileName(path,"");
                            // As in the selection screen, a path without "storage" takes the
                            // child's name plus "_" as the file-name prefix, e.g. name "B2" gives
                            // getFileName(path, "B2_").
                            if(!path.contains("storage")){
                            	pathheader = FileUtils.getDrawingPath()+ FileUtils.getFileName(path,mDrawing.getChilds().get(position).getName()+"_");
                            }
                            
                            File file = new File(pathheader);
                            // If no local file exists, the user is told to download it and the
                            // current drawing stays open.
                            if(!file.exists()){
                                ToastUtil.showToast(context, "请下载查看");
                                return;
                            }
                            // Set before 112 is posted, so the handler shows the new name, here
                            // uncut, unlike the 7-character cut in initData.
                            drawingName = mDrawing.getChilds().get(position).getName();
                            mPdHandler.sendEmptyMessage(112);
                            
                            onOpenDefaultFile(pathheader);
                        }
                    });
                    // Dismissed right after queuing, without waiting for the load.
                    dialog.dismiss();
                }
            });
            return view;
        }

    }

    /**
     * Ignores an empty path. Under synObject it closes the current document, posts 273 with the
     * path, and wakes a thread waiting in showProgressDialog.
     */
    public void onOpenDefaultFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        synchronized (synObject) {
            finit();
            mPdHandler.sendMessage(mPdHandler.obtainMessage(273, filePath));
            synObject.notify();
        }
    }

    /**
     * Tears down in reverse of init: view, then document, then engine.
     */
    public void finit() {
        mView.onDestroy();
        TeighaDWGJni.close();
        TeighaDWGJni.finit();
    }

    private ProgressDialog mPd;

    public void showProgressDialog() {
        // The last argument makes the dialog not cancelable by the user.
        mPd = ProgressDialog.show(this, "", "正在加载图纸，请稍候...", true, false);
        new Thread(new Runnable() {

            public void run() {
                synchronized (synObject) {
                    try {
                        // Waits until onOpenDefaultFile notifies, or at most 60 s, then posts 111
                        // to close the dialog.
                        synObject.wait(60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mPdHandler.sendEmptyMessage(111);
                }
            }
        }).start();
    }

    private Object synObject = new Object();
    private Handler mPdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 111 closes the dialog on the main thread, then checks again on the view's queue.
            if (msg.what == 111) {
                if (mPd != null && mPd.isShowing())
                    mPd.dismiss();
                mView.queueEvent(new Runnable() {

                    public void run() {
                        if (mPd != null && mPd.isShowing())
                            mPd.dismiss();
                    }
                });
            } else if (msg.what == 112) {
                mEditTitle.setText(drawingName);
            }
            // A separate if, not else-if: 273 replaces the view with a fresh one, then queues init
            // with the path from msg.obj.
            if (msg.what == 273) {
                remove();
                addView();
                final String path = (String) msg.obj;
                mView.queueEvent(new Runnable() {

                    public void run() {
                        init(path);
                    }
                });
            }
        }
    };
    public String tagPath = "" + Constants.APP_FOLDER;
    // Touch modes
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ORBIT = 3;
    private int mTouchMode = NONE;

    /**
     * Lets other code post 111, 112 or 273 to this handler.
     */
    public Handler getmPdHandler() {
        return mPdHandler;
    }

    public int getHeadHeight() {
        // Header height plus the margin_10 dimension.
        int headHeight = (int) (getResources().getDimension(R.dimen.head_hight) + getResources().getDimension(R.dimen.margin_10));
        return headHeight;
    }

    // Remember some things for zooming
    private PointF mTouchStart = new PointF();
    private PointF mTouchMid = new PointF();
    private float mTouchOldDist = 1f;
    private float mTouchOldRot = 0;
    private float[] mTouchLastEvent = null;
    private long mTouchLastTime = -1;

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Fingers at (0,0) and (30,40) give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Calculate the degree to be rotated by.
    /**
     * @param event 中有两个坐标 线性运算
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 of the finger offset: delta (10,-10) gives -45 degrees.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pcnt = event.getPointerCount();
        if (true && pcnt > 1) {
            int[] pids = new int[pcnt];
            float[] mX = new float[pcnt];
            float[] mY = new float[pcnt];
            for (int i = 0; i < pcnt; i++) {
                pids[i] = event.getPointerId(i);
                mX[i] = event.getX(i);
                mY[i] = event.getY(i);
            }
        }

        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                long curTime = System.currentTimeMillis();
                mTouchStart.set(event.getX(), event.getY());
                // A down within 250 ms of the previous DRAG start, while the mode is NONE and the
                // engine allows rotation, starts ORBIT. mTouchLastTime is reset to -1 so the next
                // down cannot chain into another orbit.
                if (curTime - mTouchLastTime < 250
                        && mTouchMode == NONE
                        && TeighaDWGJni.viewCanRotate()) {
                    mTouchMode = ORBIT;
                    mTouchLastTime = -1;
                } else {
                    mTouchMode = DRAG;
                    mTouchLastTime = curTime;
                }
                mTouchLastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchOldDist = spacing(event);
                // Fingers under 10 px apart do not enter ZOOM, so later scale ratios never divide
                // by a tiny distance; the rotation baseline is stored either way.
                if (mTouchOldDist > 10f) {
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
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any extra finger drops to NONE, so the remaining finger stops panning
                // until a new down.
                mTouchMode = NONE;
                mTouchLastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == DRAG) {
                    final float dx = event.getX() - mTouchStart.x;
                    final float dy = event.getY() - mTouchStart.y;
                    mView.queueEvent(new Runnable() {

                        public void run() {
                            TeighaDWGJni.viewTranslate(dx, dy);
                        }
                    });
                    // The start point moves by the delta just sent, so each move sends only new
                    // motion: start 100 and move to 130 sends 30, and the start becomes 130.
                    mTouchStart.x += dx;
                    mTouchStart.y += dy;
                } else if (mTouchMode == ORBIT) {
                    float dx = event.getX() - mTouchStart.x;
                    float dy = event.getY() - mTouchStart.y;
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    final float density = metrics.density;
                    final float x = dx, y = dy;
                    mView.queueEvent(new Runnable() {

                        public void run() {
                            // Pixels are turned into degrees as px / density / 2, then into
                            // radians: 90 px at density 3 gives 15 degrees, about 0.262 rad.
                            TeighaDWGJni.viewOrbit((float) Math.toRadians(x / (density) / 2), (float) Math.toRadians(y / (density) / 2));
                        }
                    });
                    mTouchStart.x += dx;
                    mTouchStart.y += dy;
                } else if (mTouchMode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // The ratio is taken against the last distance, which is then updated, so
                        // scaling is incremental: 200 to 220 sends 1.1.
                        final float nDist = newDist / mTouchOldDist;
                        mView.queueEvent(new Runnable() {

                            public void run() {
                                TeighaDWGJni.viewScale(nDist);
                            }
                        });
                        mTouchOldDist = newDist;
                    }
                    if (mTouchLastEvent != null
                            && event.getPointerCount() == 3) {
                        float newRot = rotation(event);
                        final float r = newRot - mTouchOldRot;
                        if (TeighaDWGJni.viewCanRotate()) {
                            mView.queueEvent(new Runnable() {

                                public void run() {
                                    TeighaDWGJni.viewRotate((float) Math.toRadians(r));
                                }
                            });
                        }
                        mTouchOldRot = newRot;
                    }
                }
                break;
        }
        // Every event is consumed, so the view receives the whole gesture.
        return true;
    }

}
