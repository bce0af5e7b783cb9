/*
 * Shows a DWG drawing in a TeighaDwgView through the TeighaDWGJni native calls, lets the user pan,
 * pinch-zoom, rotate and orbit it by touch, and in marker mode places marker shapes that are
 * returned to the caller as drawing coordinates. Native drawing calls are queued onto the view's
 * GL thread with queueEvent, and their results come back to the UI thread through mPdHandler posts
 * and messages. Opening another file runs finit on the GL thread and then sends message 273, which
 * rebuilds the view and calls init. A helper thread waits on synObject to dismiss the progress
 * dialog. Confirming joins the marker coordinates into an "x,y|x,y" string, sets result 200 and
 * finishes.
 */
package com.ixvivel.mobilewzys.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.xmxtcommonlib.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.view.FileSelect;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;

import java.util.ArrayList;
import java.util.List;

public class DwgActivityDwgActivity extends BaseActivity implements View.OnClickListener, android.view.View.OnTouchListener {
	private ProgressDialog mPd;
	private String mFilePath;
	private TeighaDwgView mGLSurfaceView;
	private LinearLayout mLayout;
	private int flag;
	private Button btn_confirm;
	private RelativeLayout rel_sure;
	/**
	 * Created during construction on the main thread, so messages run on the UI thread. By
	 * msg.what: 100 leaves marker mode, 105 asks to delete the marker at index arg1, 101 shows a
	 * toast, 111 dismisses mPd, and 273 rebuilds the view and opens the path in obj.
	 */
	private Handler mPdHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if (marker_mode) {
					marker_mode = false;
					setMarker(marker_mode);
				}
			} else if (msg.what == 105) {
				// Flag 1 blocks deletion here, and saveDatas returns no result in that case.
				if (flag == 1) {
					return;
				}
				// Index into markerPoints, taken from hasPoint in onTouch.
				final int i = msg.arg1;
				new SimpleDialog(context, "提示", "确定删除标注点吗？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						final MarkerPoint markerPoint = markerPoints.get(i);
						// The native shape is deleted on the GL thread first, and the list entry
						// is dropped afterwards on the UI thread. Removing by object rather than
						// by index i still finds the right entry if the list changed in between.
						mGLSurfaceView.queueEvent(new Runnable() {
							public void run() {
								TeighaDWGJni.deleteShape(markerPoint.getlId());
								mPdHandler.post(new Runnable() {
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

			} else if (msg.what == 101) {
				showShortToast("请删除已有标注点后再添加");
			} else if (msg.what == 111) {
				if (null != mPd && mPd.isShowing()) {
					mPd.dismiss();
				}
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
					}
				});

			} else if (msg.what == 273) {
				// Detaches the old view and adds a fresh one before opening, so the new file gets
				// a new GL surface. Here init runs on the UI thread, while onCreate runs it on the
				// GL thread.
				remove();
				addView();
				init((String) msg.obj);
			}
		}
	};
	/**
	 * True means a tap on empty space adds a marker; false means a tap on a marker offers to
	 * delete it.
	 */
	private Boolean marker_mode = false;
	/**
	 * Image file passed to addShape for every marker.
	 */
	public String tagPath = FileUtil.getWorkPath() + "marker/marker.png";

	/**
	 * Each call creates a new view that fills the layout and routes its touches to onTouch, so
	 * remove must run first when replacing the view.
	 */
	private void addView() {
		mGLSurfaceView = new TeighaDwgView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.weight = 1;
		mGLSurfaceView.setLayoutParams(layoutParams);
		mGLSurfaceView.setOnTouchListener(this);
		mLayout.addView(mGLSurfaceView);
	}

	private void remove() {
		mLayout.removeView(mGLSurfaceView);
	}

	/**
	 * mPd must already be showing, because this dismisses it once the view has loaded the opened
	 * file.
	 */
	public void init(String mFilePath) {
		TeighaDWGJni.init();
		TeighaDWGJni.open(mFilePath);

		mGLSurfaceView.onLoad();
		mPd.dismiss();
	}

	/**
	 * Releases in reverse order of init: the view, then the open document, then the native
	 * library.
	 */
	public void finit() {
		mGLSurfaceView.onDestroy();
		TeighaDWGJni.close();
		TeighaDWGJni.finit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_common_dwg);
		mEditTitle.setText("图纸");
		// Path of the drawing to open; saveDatas hands it back under the same key.
		mFilePath = getIntent().getStringExtra("file");
		mLayout = (LinearLayout) findViewById(R.id.linearlayout_tzgl);

		addView();
		// The dialog is shown before the open is queued, so init can dismiss it when loading
		// finishes.
		mPd = ProgressDialog.show(this, "请稍等 ", "正在打开图纸", true, false);
		mGLSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				init(mFilePath);

			}
		});

	}

	/**
	 * Header height plus two thirds of the screen height below it, e.g. a 1920 px screen with a
	 * 120 px header gives 120 + 1800 / 3 * 2 = 1320.
	 */
	public int getWindowHeight() {
		WindowManager wm = this.getWindowManager();

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int hight = dm.heightPixels;

		float f = getResources().getDimension(R.dimen.head_hight);
		int height = (int) (f + (hight - f) / 3 * 2);
		return height;
	}

	public int getHeadHeight() {

		// Sum of the two dimensions in pixels, truncated to int.
		return (int) (getResources().getDimension(R.dimen.head_hight) + getResources().getDimension(R.dimen.margin_10));
	}

	public Handler getmPdHandler() {
		return mPdHandler;
	}

	private List<MarkerPoint> markerPoints;

	/**
	 * Created lazily. hasPoint and the add-marker path use this getter, while saveDatas reads the
	 * field and treats null as no markers.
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			saveDatas();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void alterDrawing() {
		// The reopen runs on the GL thread, and the old markers are cleared because they belong to
		// the previous drawing.
		FileSelect fs = new FileSelect(DwgActivityDwgActivity.this);
		fs.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
			@Override
			public void onFileSelected(String strPath, String strName) {
				if (!TextUtils.isEmpty(strName)) {
					mFilePath = strPath;
					showProgressDialog();
					mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							onOpenDefaultFile(mFilePath);
							if (markerPoints != null && markerPoints.size() > 0) {
								markerPoints.clear();
							}
						}
					});
				}
			}
		});
		fs.showChosenDialog();
	}

	/**
	 * Called on the GL thread. It closes the current drawing and asks the UI thread (message 273)
	 * to reopen it. It then wakes the showProgressDialog waiter, and the notify sits outside the
	 * try so the waiter wakes even if finit throws. An empty path returns without notifying, so
	 * the waiter ends only by its 60 s timeout.
	 */
	public void onOpenDefaultFile(String mFilePath) {
		if (TextUtils.isEmpty(mFilePath)) {
			return;
		}

		synchronized (synObject) {
			try {
				finit();
				mPdHandler.sendMessage(mPdHandler.obtainMessage(273, mFilePath));
			} catch (Exception e) {
				Log.e("MxDw OpenFile Exception", e.getMessage());
			}
			synObject.notify();
		}
	}

	public void showProgressDialog() {
		mPd = ProgressDialog.show(this, "", "正在加载图纸，请稍候...", true, false);
		// Waits on synObject for up to 60000 ms or until onOpenDefaultFile notifies, then sends
		// 111 to dismiss the dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (synObject) {
					try {
						synObject.wait(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mPdHandler.sendEmptyMessage(111);
				}
			}
		}).start();
	}

	private void saveDatas() {
		// With flag 1 or no marker list, the activity finishes without setting a result.
		if (flag == 1 || markerPoints == null) {
			finish();
			return;
		}

		// 标注点图纸坐标x,y组成的点集，以|分隔
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < markerPoints.size(); i++) {
			MarkerPoint markerPoint = markerPoints.get(i);
			sb.append(markerPoint.getxDocPoint() + "," + markerPoint.getyDocPoint());
			sb.append("|");
		}
		String point_xy = sb.toString();

		// Drops the trailing separator, e.g. "1,2|3,4|" becomes "1,2|3,4". With no markers the
		// string stays empty.
		if (!TextUtils.isEmpty(point_xy) && point_xy.length() > 1) {
			point_xy = point_xy.substring(0, point_xy.length() - 1);
		}

		System.out.println("point_xy = " + point_xy);
		// Reuses the launching intent, so the returned "file" extra is overwritten with the
		// currently open path.
		Intent i = getIntent();
		i.putExtra("point_xy", point_xy);
		i.putExtra("file", mFilePath);
		setResult(200, i);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lifecycle is forwarded so the view's GL rendering pauses and resumes with the
		// activity.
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
		// Native resources are released only when the activity is really finishing.
		if (isFinishing()) {
			finit();
		}
	}

	// for gesture
	private int mTouchMode = NONE;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int ORBIT = 3;
	private PointF mTouchStart = new PointF();
	private float mTouchOldDist = 1f;
	private PointF mTouchMid = new PointF();
	private float mTouchOldRot = 0;
	/**
	 * First two pointer positions when a second finger went down; non-null allows rotation during
	 * ZOOM.
	 */
	private float[] mTouchLastEvent = null;
	/**
	 * Time of the last first tap; -1 after a double tap so a third tap starts a new pair.
	 */
	private long mTouchLastTime = -1;
	private boolean isLongPr = false;
	/**
	 * Monitor shared by the showProgressDialog waiter and onOpenDefaultFile.
	 */
	private Object synObject = new Object();

	/**
	 * Needs two pointers, e.g. (0,0) and (3,4) give 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees, -180 to 180, of the vector from pointer 1 to pointer 0.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Pixels a drag must move from its down point before isMoved is set.
	 */
	private static final int TOUCH_SLOP = 20;
	private int mLastMotionX;
	private int mLastMotionY;
	private boolean isMoved;
	private float xDown;
	private float yDown;

	/**
	 * Always returns true, so the view receives every event of the gesture.
	 */
	public boolean onTouch(View v, MotionEvent ev) {

		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		int count = ev.getPointerCount();
		int[] touchId = new int[count];
		float[] x1 = new float[count];
		float[] y1 = new float[count];

		for (int i = 0; i < count; i++) {
			touchId[i] = ev.getPointerId(i);
			x1[i] = ev.getX(i);
			y1[i] = ev.getY(i);
		}

		// Masking strips the pointer index so POINTER_DOWN and POINTER_UP match.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			isMoved = false;
			mLastMotionX = x;
			mLastMotionY = y;
			xDown = x1[0];
			yDown = y1[0];
			long t = System.currentTimeMillis();
			mTouchStart.set(ev.getX(), ev.getY());

			// check double tap
			if ((t - mTouchLastTime) < 250 && mTouchMode == NONE && TeighaDWGJni.viewCanRotate()) {
				// 2nd-hit
				mTouchMode = ORBIT;
				// Taps 200 ms apart (under 250) enter ORBIT; resetting the time makes the next tap
				// a first hit again.
				mTouchLastTime = -1;
			} else {
				// 1st-hit.
				mTouchMode = DRAG;
				mTouchLastTime = t;
			}

			mTouchLastEvent = null;
			// Picks at raw screen coordinates, before any marker is added.
			int id = hasPoint(xDown, yDown);
			if (getMarker_mode()) {// 标记模式
				if (id == -1) {
					// These are screen coordinates; screenToWorld converts them to drawing
					// coordinates on the GL thread.
					final float xDoc = xDown;
					final float yDoc = yDown;

					Log.e("before ", "xDown = " + xDown);
					Log.e("before ", "yDown = " + yDown);
					mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							final float[] point = TeighaDWGJni.screenToWorld(xDoc, yDoc);
							Log.w("before:", "图纸坐标   x = " + point[0] + "  图纸坐标    y = " + point[1]);
							final int tagId = TeighaDWGJni.addShape(point[0], point[1], tagPath, "", true);
							mPdHandler.post(new Runnable() {
								@Override
								public void run() {
									// Stores the native shape id for later picking and deletion,
									// and the drawing coordinates that saveDatas writes.
									MarkerPoint markerPoint = new MarkerPoint();
									markerPoint.setlId(tagId);
									markerPoint.setxDocPoint(point[0]);
									markerPoint.setyDocPoint(point[1]);
									getMarkerPoints().add(markerPoint);
								}
							});
						}
					});
				}
			} else {
				// Outside marker mode, tapping an existing marker sends 105 to confirm its
				// deletion.
				if (id != -1) {
					Message msg = new Message();
					msg.what = 105;
					msg.arg1 = id;
					mPdHandler.sendMessage(msg);
				}
			}

		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so the remaining finger does not pan until a
			// new down.
			mTouchMode = NONE;
			mTouchLastEvent = null;
			break;

		case MotionEvent.ACTION_MOVE: {

			if (mTouchMode == DRAG) {
				// Delta since the previous move; advancing mTouchStart sends only new motion, e.g.
				// 100→130→140 pans 30 then 10.
				float dx = ev.getX() - mTouchStart.x;
				float dy = ev.getY() - mTouchStart.y;
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						TeighaDWGJni.viewTranslate(dx, dy);
					}
				});
				mTouchStart.x += dx;
				mTouchStart.y += dy;

				// 超过TOUCH_SLOP视为已移动
				if (isMoved || Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
					isMoved = true;
				}

			} else if (mTouchMode == ORBIT) {
				float dx = ev.getX() - mTouchStart.x;
				float dy = ev.getY() - mTouchStart.y;
				// Pixels become dp, then are halved and used as degrees, e.g. density 2 and dx 40
				// give 10° (about 0.175 rad).
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				final float den = dm.density;
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						TeighaDWGJni.viewOrbit((float) (Math.toRadians(dx / den / 2)), (float) (Math.toRadians(dy / den / 2)));
					}
				});

				mTouchStart.x += dx;
				mTouchStart.y += dy;
			} else if (mTouchMode == ZOOM) {
				float dist = spacing(ev);
				// pinch zooming
				if (dist > 10f) {
					final float s = dist / mTouchOldDist;
					mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							TeighaDWGJni.viewScale(s);
						}
					});
					mTouchOldDist = dist;
				}
				// Rotates only with exactly three pointers, by the change in the angle between the
				// first two.
				if (mTouchLastEvent != null && ev.getPointerCount() == 3) {
					float rot = rotation(ev);
					final float r = rot - mTouchOldRot;
					if (TeighaDWGJni.viewCanRotate()) {
						mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								TeighaDWGJni.viewRotate((float) (Math.toRadians(r)));
							}
						});
					}
					mTouchOldRot = rot;
				}
			}

		}
			break;

		case MotionEvent.ACTION_POINTER_DOWN: {
			// The starting spacing and angle are saved so the first move yields relative scale and
			// rotation.
			mTouchOldDist = spacing(ev);
			if (mTouchOldDist > 10f) {
				midPoint(mTouchMid, ev);
				mTouchMode = ZOOM;
			}
			mTouchLastEvent = new float[4];
			mTouchLastEvent[0] = ev.getX(0);
			mTouchLastEvent[1] = ev.getX(1);
			mTouchLastEvent[2] = ev.getY(0);
			mTouchLastEvent[3] = ev.getY(1);
			mTouchOldRot = rotation(ev);
		}
			break;
		}
		return true;

	}

	// 返回命中标注点的下标；未命中任何标注点时返回拾取结果（无拾取为-1）
	private int hasPoint(float x, float y) {
		// A pick result of 0 means nothing was hit. For markers with ids 7 and 9, a pick of 9
		// returns index 1.
		int shapeId = TeighaDWGJni.pickShapeByCursor(x, y);
		if (shapeId == 0) {
			shapeId = -1;
		}
		for (int j = 0; j < getMarkerPoints().size(); j++) {

			if (getMarkerPoints().get(j).getlId() == shapeId) {
				shapeId = j;
			}
		}
		return shapeId;

	}

	private void setMarker(boolean marker_mode) {

	}

	@Override
	public void finalize() {

	}

}
