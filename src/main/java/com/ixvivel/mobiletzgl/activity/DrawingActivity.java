/*
 * Lists the drawings stored locally for one unit project or classification, downloads the selected
 * ones, opens a downloaded file in DwgTzActivity, and adds or edits local drawings along with
 * their related drawings through a dialog. onCreate calls initView, initData, initEvent and
 * initEditEvent in that order: initView reads interFlag and registers observer 1001, and initData
 * then loads the list in the background. A file picked from the camera (through mBmpFactory and
 * listener) or from FileSelect sets mFilePath, mFileName and newPath, and fills addDrawing or
 * xgDrawing depending on addFlag. The dialog's OK button saves to udb, stores each relation as a
 * pair of Mid rows, and fires notifications 1001 and 1000. Observer 1001 then reloads the list and
 * sends message 18 to handler, which rebinds the views on the main thread.
 */
package com.ixvivel.mobiletzgl.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.adapter.DrawingAdapter;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.bean.Mid;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.mobiletzgl.net.MobileEduService;
import com.ixvivel.mobiletzgl.util.CreateBmpFactory;
import com.ixvivel.mobiletzgl.util.FileSelect;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements OnClickListener so that every dialog view registered with this in showAddDialog is
 * routed through the id switch in onClick.
 */
public class DrawingActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView drawingListView;
	private DrawingAdapter drawingAdapter;
	private Context context;
	/**
	 * Comes from the intent extra classifyId. It selects which drawings load when interFlag is 2
	 * and is stamped on every picked drawing.
	 */
	private String classifyId = "";

	// 用于本地图纸的显示
	private List<Drawing> drawings = new ArrayList<>();
	private UserDBOperation udb;
	private List<Mid> mids = new ArrayList<>();
	private View mNoDataView;
	private TextView mNoDataTv;

	// 下载进度
	private ProgressDialog pd;
	private Button ly_camera;
	private Button ly_select_photo;

	private ImageView img_camera;
	private TextView tv_adddialog_title;

	private RelativeLayout ry_gltz;
	private ListView lv_gltz;

	private DrawingAdapter gldrawingAdapter;
	private List<Drawing> glDrawings = new ArrayList<>();

	/**
	 * Built only when a file is picked in add mode. It stays null until then, and OK in add mode
	 * saves nothing while it is null.
	 */
	private Drawing addDrawing;
	/**
	 * Row chosen by a long press. The file-pick callbacks modify this same object, and OK saves it
	 * through updateDrawing.
	 */
	private Drawing xgDrawing;
	/**
	 * 0 means add and 1 means edit. It decides whether the pick callbacks, the dialog title and OK
	 * work on addDrawing or on xgDrawing.
	 */
	private int addFlag = 0;
	/**
	 * Id of xgDrawing captured at the long press, and written back into xgDrawing whenever a new
	 * file is picked in edit mode.
	 */
	private String drawingId = "";

	private EditText edit_gl_drawing_name;

	private TextView textview_name;

	private ImageView img_add_drawing_select;

	private Dialog addDialog;

	private LinearLayout ly_add_select;
	private View view_line;
	private TextView tv_gl_ok;
	private TextView tv_gl_cancel;
	private ImageView btn_gl;

	/**
	 * Read from the intent. Values 0 and 1 load drawings by Constants.MONOMER_ID, 2 loads them by
	 * classifyId; 0 and 1 also hide the add button in the MobileTZGL version.
	 */
	private int interFlag = 0;

	private CreateBmpFactory mBmpFactory;

	private String mFileName;
	private String mFilePath;
	/**
	 * Kept so that onDestroy can unregister the exact instance that initView registered.
	 */
	private ObserverListener mDrawingsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawing);
		// Created before the views because the camera button and onActivityResult both go through
		// it.
		mBmpFactory = new CreateBmpFactory(this);
		// initView must run first: it sets interFlag and drawingListView, which initData's task
		// and item listener depend on.
		initView();
		initData();
		initEvent();
		initEditEvent();
	}

	@Override
	protected void onDestroy() {
		// Uses the same id 1001 and the same listener instance as the registration in initView.
		AppObserverUtils.unregisterObserver(1001, mDrawingsObserver);
		super.onDestroy();
	}

	private void initEvent() {
		btn_tzgl_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding needs a selected project. The dialog then opens in add mode with no
				// pending file and an empty related list.
				if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
					showShortToast("请选择工程！");
					return;
				}
				addFlag = 0;
				addDrawing = null;
				glDrawings.clear();
				showAddDialog(glDrawings);
			}
		});
		all_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawings != null && drawings.size() > 0) {
					// The button's own label holds the toggle state: while it reads 全选, a press
					// checks every row and switches the label to 全不选.
					if (all_ok.getText().toString().compareTo("全选") == 0) {
						all_ok.setText("全不选");
						for (int i = 0; i < drawings.size(); i++) {
							drawingAdapter.setIsCheck(true);
						}
					} else {
						all_ok.setText("全选");
						for (int i = 0; i < drawings.size(); i++) {
							drawingAdapter.setIsCheck(false);
						}
					}
					drawingAdapter.notifyDataSetChanged();
				} else {
					showShortToast("暂无图纸");
				}
			}
		});
		downlode_png.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawings != null && drawings.size() > 0) {
					boolean YesSelected = false;
					// Stops at the first selected row; the download starts only when at least one
					// row is selected.
					for (int i = 0; i < drawingAdapter.getCount(); i++) {
						if (drawingAdapter.getItem(i).isSelect()) {
							YesSelected = true;
							break;
						}
					}
					if (YesSelected) {
						initDataDown();
					} else {
						showShortToast("请选择要下载的图纸");
					}

				} else {
					showShortToast("暂无图纸");
				}			}
		});
	}

	/**
	 * Downloads every selected row and its child drawings on a background thread and reports each
	 * download to the server. flag records the outcome: onPreExecute resets it to 0, each selected
	 * row sets it to 2 unless it is already 3, and any exception sets 3, which then sticks.
	 * Example: rows A and B are selected and A throws, so flag becomes 3, B keeps it at 3, and the
	 * failure toast is shown. With no selected row, flag stays 0 and no toast appears.
	 */
	private void initDataDown() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				// The progress dialog is created here on the UI thread, passed into every
				// downLoadPdfFile call, and dismissed at the end of doInBackground.
				pd = new ProgressDialog(DrawingActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage("正在下载");
				pd.setCancelable(false);
				flag = 0;
				pd.show();
			}

			@Override
			protected void onPostExecute(Void result) {
				if (flag == 2) {
					ToastUtil.showToast(DrawingActivity.this, "图纸已下载成功！");
				} else if (flag == 3) {
					ToastUtil.showToast(DrawingActivity.this, "下载失败，请重试！");
				}

			}

			@Override
			protected Void doInBackground(Void... params) {
				for (int i = 0; i < drawingAdapter.getCount(); i++) {
					if (drawingAdapter.getItem(i).isSelect()) {
						if (flag != 3) {
							flag = 2;
						}
						// An exception anywhere in this try skips the rest of the row, including
						// its count report and children, but later rows are still attempted.
						try {
							MobileEduService.getInstance(DrawingActivity.this)
									.downLoadPdfFile(
											drawingAdapter.getItem(i).getPath(),
											drawingAdapter.getItem(i).getName(),
											pd);
							// Reports one download per file through context, which initData sets.
							// Both callbacks only defer to the base class.
							MobileEduService
									.getInstance(context)
									.getUploadDownloadCount(
											Constants.USER_ID,
											drawingAdapter.getItem(i).get_id(),
											new RequestCallBackBase<GsonObjModel<String>>() {
												@Override
												public void onSuccess(
														String result, String api) {
													super.onSuccess(result,
															api);
												}

												@Override
												public void onFailed(
														VolleyError error) {
													super.onFailed(error);
												}

											}, "UploadDownloadCount");
							// Children are downloaded whenever their parent row is selected,
							// whatever their own selection state.
							if (drawingAdapter.getItem(i).getChilds() != null) {
								for (int j = 0; j < drawingAdapter.getItem(i)
										.getChilds().size(); j++) {
									MobileEduService
											.getInstance(DrawingActivity.this)
											.downLoadPdfFile(
													drawingAdapter.getItem(i)
															.getChilds()
															.get(j).getPath(),
													drawingAdapter.getItem(i)
															.getChilds().get(j)
															.getName(), pd);
									MobileEduService
											.getInstance(context)
											.getUploadDownloadCount(
													Constants.USER_ID,
													drawingAdapter
															.getItem(i)
															.getChilds()
															.get(j).get_id(),
													new RequestCallBackBase<GsonObjModel<String>>() {
														@Override
														public void onSuccess(
																String result,
																String api) {
															super.onSuccess(
																	result, api);
														}

														@Override
														public void onFailed(
																VolleyError error) {
															super.onFailed(error);
														}

													}, "UploadDownloadCount");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							flag = 3;
						}
					}
				}
				pd.dismiss();
				return null;
			}

		}.execute();
	}

	private void initView() {
		interFlag = getIntent().getIntExtra("interFlag", 0);
		// In the MobileTZGL version the add button shows only when interFlag is neither 0 nor 1.
		// initEditEvent also gates long-press editing on this visibility.
		if (Constants.mVerEnum == VerEnum.MobileTZGL) {
			btn_tzgl_add.setVisibility(View.VISIBLE);
			if (interFlag == 0 || interFlag == 1) {
				btn_tzgl_add.setVisibility(View.INVISIBLE);
			}
		}
		all_ok.setText("全选");
		all_ok.setVisibility(View.VISIBLE);
		downlode_png.setVisibility(View.VISIBLE);
		udb = UserDBOperation.getInstance(this);
		drawingListView = (ListView) findViewById(R.id.lv_drawings);
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_tzgl));
		// Reloads the list on a new thread whenever notification 1001 fires, for example after OK
		// saves a drawing. It queries with DRAWING_FLAG 0 or 1. For any other flag the list is
		// only cleared, so the empty view appears.
		AppObserverUtils.registerObserver(1001, mDrawingsObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle extra, Object data) {
				new Thread() {
					@Override
					public void run() {
						// Clearing empties the list object the adapter currently holds before the
						// query replaces the drawings reference.
						drawings.clear();
						if (Constants.DRAWING_FLAG == 0) {
							if (interFlag == 0 || interFlag == 1) {
								drawings = udb.getDrawingsByUnitProjectId(
										Constants.MONOMER_ID, 0);
							} else if (interFlag == 2) {
								drawings = udb.getDrawingsByClassifyId(
										classifyId, 0);
							}
							udb.getDrawings(drawings, 0);
						} else if (Constants.DRAWING_FLAG == 1) {
							if (interFlag == 0 || interFlag == 1) {
								drawings = udb.getDrawingsByUnitProjectId(
										Constants.MONOMER_ID, 1);
							} else if (interFlag == 2) {
								drawings = udb.getDrawingsByClassifyId(
										classifyId, 1);
							}
							udb.getDrawings(drawings, 1);
						}
						// The views are updated from handler message 18, which runs on the main
						// thread.
						Message msg = new Message();
						msg.what = 18;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	private void initData() {
		// Must be set before the adapters, the dialog or the download count report use context.
		context = this;
		// 获取Intent中的classifyname,classifyId
		Intent intent = this.getIntent();
		String classifyName = intent.getStringExtra("classifyName");
		// The starting intent must carry classifyName, because length() is called on it directly.
		// Names of seven or more characters show only their first seven; a ten-character name
		// shows characters 0 to 6.
		if (classifyName.length() >= 7) {
			mEditTitle.setText(classifyName.substring(0, 7));
		} else {
			mEditTitle.setText(classifyName);
		}
		classifyId = intent.getStringExtra("classifyId");
		// 从网络获取tzgl对应
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// getTzGl issues the relation request; the Mid rows from its response are inserted
				// in the request callback.
				getTzGl();
				if (interFlag == 0 || interFlag == 1) {
					drawings = udb.getDrawingsByUnitProjectId(Constants.MONOMER_ID,
							Constants.DRAWING_FLAG);
				} else if (interFlag == 2) {
					drawings = udb.getDrawingsByClassifyId(classifyId,
							Constants.DRAWING_FLAG);
				}
				udb.getDrawings(drawings, Constants.DRAWING_FLAG);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				closeConnectionProgress();
				if (drawings != null && drawings.size() > 0) {
					// An adapter is bound only when rows exist. Otherwise drawingAdapter keeps its
					// earlier value and the empty view is shown.
					drawingAdapter = new DrawingAdapter(context, drawings);
					drawingListView.setAdapter(drawingAdapter);
					mNoDataView.setVisibility(View.GONE);
				} else {
					mNoDataView.setVisibility(View.VISIBLE);
				}
				// 通知数据已变更
				AppObserverUtils.notifyDataChange(1000, null, null);
			}

		}.execute();
		// 设置对应的点击事件
		drawingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 检查文件是否存在
				String mPath = FileUtils.getDrawingPath()
						+ FileUtils.getFileName(
								drawings.get(position).getPath(), "");
				// A path containing storage looks up the file name with an empty second argument;
				// any other path passes the drawing name plus an underscore.
				if (!drawings.get(position).getPath().contains("storage")) {
					mPath = FileUtils.getDrawingPath()
							+ FileUtils.getFileName(drawings.get(position)
									.getPath(), drawingAdapter.getItem(position)
									.getName() + "_");
				}

				File file = new File(mPath);
				// A missing file means the drawing has not been downloaded yet.
				if (!file.exists()) {
					ToastUtil.showToast(context, "请下载查看");
					return;
				}
				try {
					// An exception from the availability check is only logged, and the file is
					// opened anyway.
					if (!FileUtil.fileAvailable(file)) {
						showShortToast("文件不存在或已删除");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 如果存在就跳转到DwgTzActivity
				Intent intent = new Intent(context, DwgTzActivity.class);
				// DwgTzActivity receives the local path, name, id and the Drawing itself. Its
				// title depends on DRAWING_FLAG.
				intent.putExtra("path", mPath);
				intent.putExtra("drawingName", drawings.get(position).getName());
				intent.putExtra("drawingId", drawings.get(position).get_id());
				intent.putExtra("drawing", drawings.get(position));
				if (Constants.DRAWING_FLAG == 0) {
					intent.putExtra("title", "变更洽商");
				} else {
					intent.putExtra("title", "关联图纸");
				}
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Where adding is offered, a long press on a row edits that drawing: the add dialog in edit
	 * mode (addFlag 1) takes a new name, a new file or more related drawings.
	 */
	private void initEditEvent() {
		// Returning false when the add button is hidden leaves the long press unhandled. The
		// related list is cleared so that only relations picked in this session are added.
		drawingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (btn_tzgl_add.getVisibility() != View.VISIBLE) {
					return false;
				}
				addFlag = 1;
				xgDrawing = drawings.get(position);
				drawingId = xgDrawing.get_id();
				glDrawings.clear();
				showAddDialog(glDrawings);
				return true;
			}
		});
	}

	/**
	 * 从服务器获取图纸的对应关系并保存到本地
	 */
	protected void getTzGl() {

		// Without a user id no request is made. On code 0 each returned Mid is tagged with
		// MONOMER_ID and inserted; a null jsonResult inserts nothing.
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			MobileEduService
					.getInstance(this)
					.getDrawAlertRelation(
							Constants.USER_ID,
							Constants.MONOMER_ID,
							new RequestCallBackBase<GsonObjModel<List<Mid>>>() {

								@Override
								public void onSuccess(String result, String api) {
									super.onSuccess(result, api);
									switch (code) {
									case 0:
										for (int i = 0; jsonResult != null && i < jsonResult.Data
												.size(); i++) {
											Mid mid = jsonResult.Data.get(i);
											mid.setUnit_pro_id(Constants.MONOMER_ID);
											udb.insertMid(mid);
										}
										break;

									default:
										break;
									}

								}

							}, "getDrawAlertRelation");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ly_camera) {// 拍照
			// The photo path comes back through onActivityResult, then mBmpFactory, then listener.
			mBmpFactory.OpenCamera();
		} else if (v.getId() == R.id.ly_select_photo) {// 选择图纸
			alterDrawing();
		} else if (v.getId() == R.id.btn_gl) {// 关联
			// Sends the current related list. The choice returns with request code 100 and result
			// code 101.
			Intent intent = new Intent(DrawingActivity.this,
					SelectDrawingActivity.class);
			intent.putExtra("drawings", (Serializable) glDrawings);
			startActivityForResult(intent, 100);

		} else if (v.getId() == R.id.tv_gl_cancel) {// 取消
			addDialog.dismiss();
		}else if (v.getId() == R.id.img_add_drawing_select) {
			// Shows or hides the select panel and its divider together.
			if (ly_add_select.getVisibility() == View.VISIBLE) {
				view_line.setVisibility(View.GONE);
				ly_add_select.setVisibility(View.GONE);
			} else {
				view_line.setVisibility(View.VISIBLE);
				ly_add_select.setVisibility(View.VISIBLE);
			}
		}
		else if (v.getId() == R.id.tv_gl_ok) {// 确定
			// Add mode saves only after a file has been picked. Without one, neither branch runs,
			// and the notifications and dismiss below still happen.
			if (addDrawing != null && addFlag == 0) {// 添加图纸

				// Despite its name, path holds the name typed for the drawing.
				String path = edit_gl_drawing_name.getText().toString().trim();
				if (TextUtils.isEmpty(path)) {
					ToastUtil.showToast(context, "请输入图纸名称");
					return;
				}
				addDrawing.setIsLocal(1);
				addDrawing.setName(path);
				addDrawing.setUnitProjectId(Constants.MONOMER_ID);
				// 保存drawing到本地
				if (udb.insertDrawing(addDrawing)) {
					// 复制图纸文件
					if (!TextUtils.equals(mFilePath, newPath)) {
						// Copies only when the source is not already the tzgl target. Example:
						// picking /sdcard/a.pdf copies it to SD_PATH/JKYDrawing/tzgl/a.pdf.
						FileUtil.copyFile(new File(mFilePath), new File(newPath));
					}
					// 更新分类
					udb.updateClassifyDrawingChangeNum(classifyId);
				} else {
					// 图纸名称已占用
					ToastUtil.showToast(context, "图纸名称已占用，添加失败");
					// Returning here keeps the dialog open so the user can enter a different name.
					return;
				}
				// 保存gl到本地
				for (int i = 0; i < glDrawings.size(); i++) {

					// Each relation is stored in both directions with separate UUIDs, so either
					// drawing finds the other. Two related drawings yield four Mid rows.
					Mid mid = new Mid();
					mid.set_id(UUID.randomUUID().toString());
					mid.setDrawing_id(addDrawing.get_id());
					mid.setGl_drawing_id(glDrawings.get(i).get_id());

					Mid mid1 = new Mid();
					mid1.set_id(UUID.randomUUID().toString());
					mid1.setDrawing_id(glDrawings.get(i).get_id());
					mid1.setGl_drawing_id(addDrawing.get_id());
					udb.insertMid(mid);
					udb.insertMid(mid1);
				}
			} else if (xgDrawing != null && addFlag == 1) {// 修改图纸
				// A blank name keeps the current name.
				String path = edit_gl_drawing_name.getText().toString().trim();
				if (!TextUtils.isEmpty(path)) {
					xgDrawing.setName(path);
				}
				// Copies only when a source path is set, xgDrawing points at newPath as a pick
				// leaves it, and the source is not already that target.
				if (!TextUtils.isEmpty(mFilePath) && TextUtils.equals(xgDrawing.getPath(), newPath)
						&& !TextUtils.equals(mFilePath, newPath)) {
					FileUtil.copyFile(new File(mFilePath), new File(newPath));
				}
				udb.updateDrawing(xgDrawing);
				for (int i = 0; i < glDrawings.size(); i++) {

					Mid mid = new Mid();
					mid.set_id(UUID.randomUUID().toString());
					mid.setDrawing_id(xgDrawing.get_id());
					mid.setGl_drawing_id(glDrawings.get(i).get_id());
					udb.insertMid(mid);

					Mid mid1 = new Mid();
					mid1.set_id(UUID.randomUUID().toString());
					mid1.setDrawing_id(glDrawings.get(i).get_id());
					mid1.setGl_drawing_id(xgDrawing.get_id());
					udb.insertMid(mid1);

				}
			}
			// 1001 triggers this activity's own reload; 1000 goes to other listeners. Both fire
			// even when nothing was saved.
			AppObserverUtils.notifyDataChange(1001, null, null);
			AppObserverUtils.notifyDataChange(1000, null, null);
			addDialog.dismiss();
		}
		// The base class also receives every click, including those handled above.
		super.onClick(v);
	}

	/**
	 * Target path in the tzgl folder. Both pick callbacks recompute it from the picked file name
	 * before any drawing uses it.
	 */
	private String newPath = Constants.SD_PATH + "/JKYDrawing/tzgl/" + mFileName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is first offered to mBmpFactory, with listener as its callback.
		mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);

		// A message is always sent. For other request codes what stays 0, which handler ignores.
		Message msg = new Message();
		if (requestCode == 320) {
			msg.what = 17;
		} else if (requestCode == 321) {
			msg.what = 33;
		} else if (requestCode == 100 && resultCode == 101) {
			// clear empties the old list object that the dialog adapter was built from; the field
			// then takes the returned list, which message 19 hands to that adapter.
			glDrawings.clear();
			glDrawings = (List<Drawing>) data.getSerializableExtra("drawings");
			msg.what = 19;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Builds a fresh dialog on each call and rebinds every dialog field to the new views.
	 * onClick's dialog branches and handler messages 17, 19, 20 and 33 use these fields, so they
	 * need this method to have run first. The adapter is built from the parameter, which callers
	 * pass as the field.
	 */
	public void showAddDialog(List<Drawing> glDrawings) {
		View dialog_add_drawing_view = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_drawing, null);
		ly_camera = (Button) dialog_add_drawing_view
				.findViewById(R.id.ly_camera);
		ly_select_photo = (Button) dialog_add_drawing_view
				.findViewById(R.id.ly_select_photo);
		ly_camera.setOnClickListener(this);
		ly_add_select = (LinearLayout) dialog_add_drawing_view
				.findViewById(R.id.ly_add_select);
		view_line = dialog_add_drawing_view.findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
		ly_add_select.setVisibility(View.GONE);
		ly_select_photo.setOnClickListener(this);
		edit_gl_drawing_name = (EditText) dialog_add_drawing_view
				.findViewById(R.id.edit_gl_drawing_name);
		tv_adddialog_title = (TextView) dialog_add_drawing_view
				.findViewById(R.id.tv_adddialog_title);
		textview_name = (TextView) dialog_add_drawing_view
				.findViewById(R.id.textview_name);
		btn_gl = (ImageView) dialog_add_drawing_view.findViewById(R.id.btn_gl);
		btn_gl.setOnClickListener(this);
		tv_gl_cancel = (TextView) dialog_add_drawing_view
				.findViewById(R.id.tv_gl_cancel);
		tv_gl_cancel.setOnClickListener(this);

		tv_gl_ok = (TextView) dialog_add_drawing_view
				.findViewById(R.id.tv_gl_ok);
		tv_gl_ok.setOnClickListener(this);
		img_camera = (ImageView) dialog_add_drawing_view
				.findViewById(R.id.img_camera);
		img_add_drawing_select = (ImageView) dialog_add_drawing_view
				.findViewById(R.id.img_add_drawing_select);
		img_add_drawing_select.setOnClickListener(this);
		img_camera.setVisibility(View.GONE);
		ry_gltz = (RelativeLayout) dialog_add_drawing_view
				.findViewById(R.id.ry_gltz);
		lv_gltz = (ListView) dialog_add_drawing_view.findViewById(R.id.lv_gltz);
		// Flag 0 asks for a drawing name and hides the related list; flag 1 asks for a change name
		// and shows it. Edit mode prefills the name from xgDrawing.
		if (Constants.DRAWING_FLAG == 0) {
			textview_name.setText("图纸名称:");
			ry_gltz.setVisibility(View.GONE);
			if (addFlag == 1) {
				tv_adddialog_title.setText("修改图纸");
				edit_gl_drawing_name.setText(xgDrawing.getName());
			} else if (addFlag == 0) {
				tv_adddialog_title.setText("添加图纸");
			}

		} else if (Constants.DRAWING_FLAG == 1) {
			textview_name.setText("变更名称:");
			ry_gltz.setVisibility(View.VISIBLE);
			if (addFlag == 1) {
				tv_adddialog_title.setText("修改变更");
				edit_gl_drawing_name.setText(xgDrawing.getName());
			} else if (addFlag == 0) {
				tv_adddialog_title.setText("添加变更");
			}
		}

		gldrawingAdapter = new DrawingAdapter(context, glDrawings);
		lv_gltz.setAdapter(gldrawingAdapter);
		addDialog = new Dialog(DrawingActivity.this, R.style.filletDialog);
		addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addDialog.setCanceledOnTouchOutside(false);
		addDialog.setContentView(dialog_add_drawing_view);
		// Width is two thirds of the screen, with integer division done first: 1080 becomes 360 *
		// 2 = 720, and 1000 becomes 333 * 2 = 666.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		addDialog.getWindow().setLayout(point.x / 3 * 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addDialog.show();
	}

	/**
	 * Download outcome shared between the background loop and onPostExecute: 0 nothing, 2 success,
	 * 3 failure.
	 */
	private int flag = 0;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages 291, 273 and 274 all close the base progress; 273 and 274 also show a
			// toast.
			if (msg.what == 291) {
				closeConnectionProgress();
			} else if (msg.what == 273) {
				closeConnectionProgress();
				showShortToast("下载失败，请重试！");
			} else if (msg.what == 274) {
				closeConnectionProgress();
				showShortToast("请选择下载");
			}
		}
	};
	/**
	 * Called with the path of a taken photo. It derives the file name and tzgl target, sends
	 * message 20 to prefill the name, then fills addDrawing or xgDrawing as alterDrawing does.
	 * Example: /a/b/photo.jpg gives mFileName photo.jpg, name photo, and newPath
	 * SD_PATH/JKYDrawing/tzgl/photo.jpg. The file name must contain a dot.
	 */
	private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {
		@Override
		public void onFilish(String path) {
			if (!TextUtils.isEmpty(path)) {
				mFilePath = path;//文件地址
				mFileName = path.substring(path.lastIndexOf("/") + 1, path.length());
				newPath = Constants.SD_PATH + "/JKYDrawing/tzgl/" + mFileName;
				String drawingName = mFileName.substring(0, mFileName.lastIndexOf("."));
				Message msg = new Message();
				msg.obj = drawingName;
				msg.what = 20;
				// The name field is set through handler message 20; alterDrawing sets it directly
				// instead.
				handler.sendMessage(msg);
				if (addFlag == 0) {
					addDrawing = new Drawing();
					addDrawing.set_id(UUID.randomUUID().toString().trim());
					addDrawing.setPath(newPath);
					addDrawing.setClassify_id(classifyId);
					addDrawing.setUploaded(0);

					if (Constants.DRAWING_FLAG == 0) {
						addDrawing.setType(0);
					} else if (Constants.DRAWING_FLAG == 1) {
						addDrawing.setType(1);
					}
				} else if (addFlag == 1) {
					// Writing drawingId back keeps the edit on the same record; uploaded is reset
					// to 0.
					xgDrawing.set_id(drawingId);
					xgDrawing.setPath(newPath);
					xgDrawing.setClassify_id(classifyId);
					xgDrawing.setUploaded(0);
					if (Constants.DRAWING_FLAG == 0) {
						xgDrawing.setType(0);
					} else if (Constants.DRAWING_FLAG == 1) {
						xgDrawing.setType(1);
					}
				}
			}
		}
	};
	private RequestListener alertListener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String api) {
			// On code 0 with api getDrawAlertRelation, the body is parsed as a single Mid and
			// inserted. A failure only closes the progress.
			super.onSuccess(result, api);
			switch (code) {
			case 0:
				if ("getDrawAlertRelation".equals(api)) {
					parseAlertRelation(result);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
		}
	};

	protected void parseAlertRelation(String result) {
		Mid drawingByPro = JsonParse.toObject(result.toString(), Mid.class);
		// A result that does not parse inserts nothing.
		if (drawingByPro == null) {
			return;
		}
		udb.insertMid(drawingByPro);
	}

	/**
	 * Main-thread UI updates: 17 and 33 show img_camera, 18 rebinds the main list, 19 refreshes
	 * the related list, and 20 fills the name field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 17) {
				img_camera.setVisibility(View.VISIBLE);
			} else if (msg.what == 18) {
				if (drawings != null && drawings.size() > 0) {
					// The adapter is created here when initData found no rows; otherwise it is
					// handed the newly loaded list.
					if (drawingAdapter == null) {
						drawingAdapter = new DrawingAdapter(DrawingActivity.this, drawings);
					} else {
						drawingAdapter.notify(drawings);
					}
					drawingListView.setAdapter(drawingAdapter);
					mNoDataView.setVisibility(View.GONE);
				} else {
					mNoDataView.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 33) {
				img_camera.setVisibility(View.VISIBLE);
			} else if (msg.what == 19) {
				gldrawingAdapter.notify(glDrawings);
				lv_gltz.setAdapter(gldrawingAdapter);
			}else if (msg.what == 20) {
				// obj is the name derived from the photo file by listener.
				edit_gl_drawing_name.setText(msg.obj.toString());
				
			}
		}
	};

	/**
	 * Opens a file chooser. A pick with a non-empty file name sets the source, target and name,
	 * fills addDrawing or xgDrawing like listener does, and sends message 33 to show img_camera.
	 * An empty file name changes nothing.
	 */
	private void alterDrawing() {
		final FileSelect select = new FileSelect(this);
		select.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {

			@Override
			public void onFileSelected(String selectfilepath, String filename) {

				if (!TextUtils.isEmpty(filename)) {// 已选择文件
					mFilePath = selectfilepath;
					mFileName = filename;
					// The picked file name must contain a dot: a.pdf gives the name a.
					String drawingName = mFileName.substring(0, mFileName.lastIndexOf("."));
					edit_gl_drawing_name.setText(drawingName);
					newPath = Constants.SD_PATH + "/JKYDrawing/tzgl/" + mFileName;

					if (addFlag == 0) {
						addDrawing = new Drawing();
						addDrawing.set_id(UUID.randomUUID().toString().trim());
						addDrawing.setPath(newPath);
						addDrawing.setClassify_id(classifyId);
						addDrawing.setUploaded(0);

						if (Constants.DRAWING_FLAG == 0) {
							addDrawing.setType(0);
						} else if (Constants.DRAWING_FLAG == 1) {
							addDrawing.setType(1);
						}
					} else if (addFlag == 1) {
						xgDrawing.set_id(drawingId);
						xgDrawing.setPath(newPath);
						xgDrawing.setClassify_id(classifyId);
						xgDrawing.setUploaded(0);
						if (Constants.DRAWING_FLAG == 0) {
							xgDrawing.setType(0);
						} else if (Constants.DRAWING_FLAG == 1) {
							xgDrawing.setType(1);
						}
					}
					Message msg = new Message();
					msg.what = 33;
					handler.sendMessage(msg);
				}

			}
		});
		select.showChosenDialog();
	}
}
