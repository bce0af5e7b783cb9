/*
 * Shows the goods acceptance records of the currently selected project, read from the local user
 * database, and lets the user upload them. The list is grouped by date, and each row shows a
 * continue marker or an upload icon depending on the record's state. Project-change and logout
 * events reach mHandler through application observers, which reload the saved project and the
 * list, while update and notify events only reload the list. An upload first sends the project if
 * it is not yet uploaded, then the record as JSON, then each of its pictures; the shared counters
 * decide when every response has arrived so the record can be marked uploaded.
 */
package com.ixvivel.mobilewzys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecordsActivity extends BaseActivity {

	private Context context;
	private ListView lv_record;
	private RecordAdapter adapter;

	private UserDBOperation udb;
	/**
	 * Replaced rather than mutated by getGoodsList, so the adapter always reads this field instead
	 * of keeping its own copy.
	 */
	private List<GoodsList> goodsLists;
	/**
	 * Pictures of the record being uploaded, filled by the background task and read later by the
	 * listener to send each image.
	 */
	private List<GoodsPicture> pictures;

	private ImageView sel_project;
	private Button btn_start_ys;

	private TextView title_name;
	private GoodsList itemGoods;// 记录点击的验收单

	private String mProJectId = "";

	/**
	 * Runs on the main thread, so list reloads requested from observer callbacks reach the adapter
	 * there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Re-reads the saved project before reloading, because the title and
			// Constants.PROJECT_ID may have changed.
			case 529:// 切换主项目名
					setMainProject();
					goodsLists = getGoodsList();
					adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	private String goodJson = "";

	/**
	 * Counts requests sent and successful responses for one record upload; the record itself
	 * counts as the first request.
	 */
	private int requestCount = 0;
	private int resultCount = 0;
	private ObserverListener mRefreshObserver, mLogoutObserver, mWzysUpdateObserver, mWzysSdlrObserver, mNotifyObserver;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_record);
		initView();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		// Unregisters each of the five observers registered in initView, so callbacks stop
		// reaching a destroyed activity.
		AppObserverUtils.unregisterObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.LOGOUT, mLogoutObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.WZYS_UPDATE, mWzysUpdateObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.WZYS_SDLR, mWzysSdlrObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.NOTIFY, mNotifyObserver);
		super.onDestroy();
	}

	private void initView() {
		hideHeadBar();
		context = this;
		title_name = (TextView) findViewById(R.id.tv_title_name);
		sel_project = (ImageView) findViewById(R.id.sel_project);// 切换项目按钮
		btn_start_ys = (Button) findViewById(R.id.btn_start_ys);// 开始验收
		lv_record = (ListView) findViewById(R.id.lv_record);

		goodsLists = new ArrayList<GoodsList>();
		udb = UserDBOperation.getInstance();
		goodsLists = getGoodsList();
		adapter = new RecordAdapter();
		lv_record.setAdapter(adapter);

		AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object data) {
				System.out.println("GoosYs监听生效");
				mHandler.sendEmptyMessage(529);
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.LOGOUT, mLogoutObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object data) {

				mHandler.sendEmptyMessage(529);
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_UPDATE, mWzysUpdateObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object data) {

				// getGoodsList assigns the field itself, so ignoring its return value still
				// refreshes the data the adapter reads.
				getGoodsList();
				adapter.notifyDataSetChanged();

			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_SDLR, mWzysSdlrObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object data) {

				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.NOTIFY, mNotifyObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object data) {

				getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Both branches on USER_ID do the same thing, so the result depends only on
	 * Constants.PROJECT_ID: an empty id gives an empty list, otherwise the records stored for that
	 * project.
	 */
	private List<GoodsList> getGoodsList() {
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
			} else {
				goodsLists = new ArrayList<GoodsList>();
			}
		} else {
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
			} else {
				goodsLists = new ArrayList<GoodsList>();
			}
		}
		return goodsLists;
	}

	/**
	 * 上传关联的项目
	 */
	private void upLoadeProject() {

		Project projct = UserDBOperationXMXTCommom.getInstance()
				.getProjectById(Constants.PROJECT_ID);
		// Runs only for a project found locally whose uploaded flag is 0, with its child projects
		// attached before it is turned into JSON.
		if (null != projct && projct.getUploaded() == 0) {
			List<com.ixvivel.xmxtcommonlib.bean.Project> list_projects = UserDBOperationXMXTCommom
					.getInstance().getProjectsByPid(Constants.PROJECT_ID);

			projct.setUnitProject(list_projects);

			String json_project = CreateJsonUtil
					.getUploadProjectJson_XMXT(projct);

			com.ixvivel.activity.net.MobileEduService
					.getInstance(context)
					.uploadProject_new(
							json_project,
							"uploadProjectNew",
							new RequestCallBackBase<GsonObjModel<?>>() {
								public void onFailed(
										com.android.volley.VolleyError error) {
									super.onFailed(error);
									Toast.makeText(context, "上传失败",
											Toast.LENGTH_SHORT).show();
								}

								public void onSuccess(String response,
										String requestTag) {
									super.onSuccess(response, requestTag);

									// A code of 0 from the server marks the project as uploaded,
									// so later record uploads skip sending it again.
									if (code == 0) {
										UserDBOperationXMXTCommom
												.getInstance()
												.updateProjectuploaded(
														Constants.PROJECT_ID);
									} else {
										Toast.makeText(context, "上传失败",
												Toast.LENGTH_SHORT).show();
									}
								};
							});
		}

	}

	/**
	 * 初始化事件，开始验收，切换项目按钮
	 */
	private void initEvent() {
		sel_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						SwapProjectActivityNew.class);
				startActivity(intent);
			}
		});

		btn_start_ys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					showShortToast("您还没有登录！");
				} else {

					Intent intentYs = new Intent(context,
							ManualTakeInActivity_Personal.class);
					startActivity(intentYs);
				}
			}
		});

		// Called here, after the listeners are set, so the title and Constants.PROJECT_ID match
		// the saved choice on first display.
		setMainProject();
	}

	/**
	 * 设置选择的项目为当前显示的项目
	 */
	private void setMainProject() {
		// The saved project is stored per user key, so each login and the logged-out state keep
		// their own selection.
		String userKey = null;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			userKey = "default_user";// 这个是当没有登陆或者 用户id获取出错时使用的
										// 默认id
		} else {
			userKey = Constants.USER_ID;
		}
		mProJectId = context.getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE).getString(userKey, null);
		boolean isCancle = context.getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE).getBoolean("cancle", false);

		// 设置标题名称
		if (TextUtils.isEmpty(mProJectId)) {
			// 没有选择项目提示框
			Constants.PROJECT_ID = "";
			// The "cancle" flag, set by either dialog button, stops the no-project prompt from
			// being raised again on later calls.
			if (!isCancle) {
				showNoPorjectDialog();
			}

			title_name.setText(getResources()
					.getString(R.string.choose_check_project));
		} else {
			// A saved id with no matching project in the database is treated as no selection, and
			// the saved value is cleared so it is not looked up again.
			com.ixvivel.mobilewzys.bean.Project pro = UserDBOperation.getInstance().getProjectById(
					mProJectId);
			if (pro != null) {
				Constants.PROJECT_ID = mProJectId;
				title_name.setText(pro.getProjecName());
			} else {
				title_name.setText(getResources()
						.getString(R.string.choose_check_project));
				mProJectId = null;
				Constants.PROJECT_ID = "";
				context.getSharedPreferences("sp_Mobile_XMXT",
						Context.MODE_PRIVATE).edit().putString(userKey, null)
						.commit();// 删除已保存的项目
			}
		}
	}

	private void showNoPorjectDialog() {
		SimpleDialog dialog = new SimpleDialog(context, "温馨提示", getResources()
				.getString(R.string.no_check_project), "取消", "确定", true);
		// Both buttons store the same flag, so pressing either one suppresses the prompt from then
		// on.
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				context.getSharedPreferences("sp_Mobile_XMXT",
						Context.MODE_PRIVATE).edit()
						.putBoolean("cancle", true).commit();
			}

			@Override
			public void onMyCancle() {
				context.getSharedPreferences("sp_Mobile_XMXT",
						Context.MODE_PRIVATE).edit()
						.putBoolean("cancle", true).commit();
			}
		});
	}

	private class RecordAdapter extends BaseAdapter {

		class ViewHolder {
			LinearLayout ll_date;
			TextView tv_date;

			LinearLayout ll_detail;
			TextView tv_time;
			TextView tv_name;
			ImageView img_upload;
			TextView tv_continue;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the adapter works before any records are
			// loaded.
			return goodsLists != null && goodsLists.size() > 0 ? goodsLists
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// A null element is replaced with an empty GoodsList so the row still binds without a
			// null check.
			return goodsLists.get(position) != null ? goodsLists.get(position)
					: new GoodsList();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_ys_record, parent, false);
				holder = new ViewHolder();
				holder.ll_date = (LinearLayout) convertView
						.findViewById(R.id.ll_date);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.ll_detail = (LinearLayout) convertView
						.findViewById(R.id.ll_detail);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.img_upload = (ImageView) convertView
						.findViewById(R.id.img_upload);
				holder.tv_continue = (TextView) convertView
						.findViewById(R.id.tv_continue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Views are recycled, so the date header visibility is set for every position; the
			// first row always shows its date.
			if (position == 0) {
				holder.ll_date.setVisibility(View.VISIBLE);
			}

			final GoodsList goods = (GoodsList) getItem(position);
			holder.tv_date.setText(goods.getDate());
			holder.tv_time.setText(goods.getTime());
			holder.tv_name.setText(goods.getMaterial_name());

			// The header shows only when the date differs from the previous row's date; for dates
			// A, A, B it shows at rows 0 and 2 and is hidden at row 1.
			if (position > 0) {
				if (TextUtils.equals(((GoodsList) getItem(position - 1))
						.getDate(), goods.getDate())) {
					holder.ll_date.setVisibility(View.GONE);
				} else {
					holder.ll_date.setVisibility(View.VISIBLE);
				}
			}
			//0 验收未完成，1 已保存，2已上传
			final int state = goods.getState();
			if (state == 0) {
				holder.tv_continue.setVisibility(View.VISIBLE);
				((View) holder.img_upload.getParent()).setVisibility(View.GONE);
			} else {
				holder.tv_continue.setVisibility(View.GONE);
				((View) holder.img_upload.getParent()).setVisibility(View.VISIBLE);
				if (state == 1) {
					holder.img_upload
							.setImageResource(R.drawable.view_uploaded);
				} else {
					holder.img_upload.setImageResource(R.drawable.uploaded_new);
				}
			}
			holder.ll_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(context,
							GoodsMessageActivity.class);
					// The target screen depends on Constants.IS_PERSONAL, and flag 1 opens an
					// unfinished record while flag 2 opens a saved or uploaded one.
					if (Constants.IS_PERSONAL) {
						intent2 = new Intent(context,
								GoodsMessageActivity_Personal.class);
					} else {
						intent2 = new Intent(context,
								GoodsMessageActivity.class);
					}

					intent2.putExtra("goodsId", goods.getId());

					if (state == 0) {
						intent2.putExtra("flag", 1);
					} else {
						intent2.putExtra("flag", 2);
					}
					startActivity(intent2);
				}
			});
			holder.img_upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (TextUtils.isEmpty(Constants.USER_ID)) {
						startActivity(new Intent(context, LoginActivity.class));
					} else {
						// The project upload starts before the state check, so it is attempted
						// even when the record is already uploaded.
						upLoadeProject();
						if (goods.getState() == 2) {
							showShortToast("该记录已上传！");
						} else {
							new uploadedYsRecord().execute(goods);
						}
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Depends on itemGoods having been set by the upload task, then stores state 2 and reloads the
	 * list so the row shows the uploaded icon.
	 */
	protected void uploadedSuccess() {
		udb.changeGoodsState(itemGoods.getId(), 2);
		showShortToast("上传成功");
		goodsLists = getGoodsList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Prepares the selected record off the main thread and starts its upload, whose responses
	 * arrive in the listener.
	 */
	class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgressUpload();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(GoodsList... params) {
			itemGoods = params[0];
			pictures = null;
			for (int i = 0; itemGoods.getGoodsDetails() != null
					&& i < itemGoods.getGoodsDetails().size(); i++) {
				// Null JzMan values are replaced with empty strings before the record is converted
				// to JSON.
				if (itemGoods.getGoodsDetails().get(i).getJzMan() == null) {
					itemGoods.getGoodsDetails().get(i).setJzMan("");
				}
			}
			if (itemGoods != null && itemGoods.getGoodsDetails() != null
					&& itemGoods.getGoodsDetails().size() > 0) {
				String depProjectId = "";
				// If the department lookup for Constants.MONOMER_ID throws, the id stays an empty
				// string and the upload still goes ahead.
				try {
					depProjectId = UserDBOperationXMXTCommom.getInstance()
							.getDepProjectId(Constants.MONOMER_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}

				itemGoods.setDepartmentID(depProjectId);
				// Pictures are collected only when the record has details; otherwise the field
				// stays null and the listener finishes after the record response.
				pictures = udb.getUploadedPictures(itemGoods.getGoodsDetails());
			}

			Gson gson = new Gson();
			goodJson = gson.toJson(itemGoods);

			MobileEduService.getInstance(context).uploadGoodsRecord(
					Constants.USER_ID, goodJson, listener,
					"uploadGoodsRecord");

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Resets the counters so the record request counts as 1 and no responses have been
			// counted yet.
			requestCount = 1;
			resultCount = 0;
			super.onPostExecute(result);
		}

	}

	/**
	 * Handles the record response and every picture response through the request tag passed with
	 * each call.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String json, String requestTag) {
			super.onSuccess(json, requestTag);
			if (code == 0) {
				resultCount++;
				// For the record response, one picture request per stored picture raises
				// requestCount; with no pictures, the upload finishes at once.
				if ("uploadGoodsRecord".equals(requestTag)) {
					if (pictures != null && pictures.size() > 0) {
						for (int i = 0; i < pictures.size(); i++) {
							GoodsPicture picture = pictures.get(i);
							String goodsId = picture.getId();
							String goodsDetailId = picture
									.getGoods_detail_id();
							String userId = Constants.USER_ID;
							String pictureType = picture.getPicture_type()
									+ "";
							String pictureIcon = BitmapUtils
									.getPhotoString(picture.getPath());
							requestCount++;
							//上传图片
							MobileEduService.getInstance(context).uploadPicture(
									goodsId, goodsDetailId, userId,
									pictureType, pictureIcon, listener,
									"uploadPicture");
						}
					} else {
						closeConnectionProgress();
						uploadedSuccess();
					}
				} else if ("uploadPicture".equals(requestTag)) {
					// The upload finishes when the counts match; with two pictures, requestCount
					// goes from 1 to 3 and resultCount reaches 3 on the second picture response.
					if (resultCount == requestCount) {
						closeConnectionProgress();
						uploadedSuccess();
					}
				}
			} else {
				// Any non-zero code closes the progress dialog and leaves the record's state
				// unchanged so the user can retry.
				closeConnectionProgress();
				showShortToast("部分数据上传失败，请重试！");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A network failure on either request ends the progress dialog without marking the
			// record uploaded.
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("部分数据上传失败，请重试！");
		}
	};

}
