/*
 * Shows the locally stored goods records for the current project as a list, and lets the user
 * switch project, start a new manual record, open a record's details or upload a record to the
 * server. setMainProject resolves the project from shared preferences into Constants.PROJECT_ID,
 * and getGoodsList reads that project's records from UserDBOperation into goodsLists, which
 * RecordAdapter renders. Application events registered in initView and unregistered in
 * onDestroyView trigger reloads. An upload runs the uploadedYsRecord task, which sends the record
 * as JSON; its listener then sends each saved picture, counts the replies and, after the last
 * success, marks the record uploaded locally and reloads the list.
 */
package com.ixvivel.mobilewzys.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity_Personal;
import com.ixvivel.mobilewzys.activity.ManualTakeInActivity_Personal;
import com.ixvivel.mobilewzys.activity.SwapProjectActivityNew;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.ArrayList;
import java.util.List;

public class GoodsYsFragment extends BaseFragment {
	private View view;
	private TextView title_name;
	private ImageView sel_project;
	private Button btn_start_ys;
	private ListView lv_record;
	private RecordAdapter adapter;
	private List<GoodsList> goodsLists;
	private UserDBOperation udb;
	private ProgressDialog dialog;
	/**
	 * Project id read from preferences by setMainProject; it is emptied when no id is saved or the
	 * saved project no longer exists.
	 */
	private String mProJectId = "";
	private Handler handler = new Handler();
	private ObserverListener mRefreshObserver, mLogoutObserver, mWzysUpdateListObserver, mWzysSdlrListObserver, mNotifyListObserver;
	/**
	 * Message 529 is sent by the project-change and logout observers, so the project and title are
	 * resolved again before the list reloads, through this handler's looper rather than inside the
	 * observer callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 529) {
				setMainProject();
				goodsLists = getGoodsList();
				adapter.notifyDataSetChanged();
			} // 项目切换
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_goodsys, container, false);
		initView();
		initEvent();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each observer registered in initView is removed here, so a destroyed view no longer gets
		// reloads that would touch its adapter and title.
		AppObserverUtils.unregisterObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.LOGOUT, mLogoutObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.WZYS_UPDATE, mWzysUpdateListObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.WZYS_SDLR, mWzysSdlrListObserver);
		AppObserverUtils.unregisterObserver(WZYSApplication.NOTIFY, mNotifyListObserver);
	}

	private void initView() {
		title_name = (TextView) view.findViewById(R.id.title_name);
		sel_project = (ImageView) view.findViewById(R.id.sel_project);
		btn_start_ys = (Button) view.findViewById(R.id.btn_start_ys);
		lv_record = (ListView) view.findViewById(R.id.lv_record);
		goodsLists = new ArrayList<GoodsList>();
		udb = UserDBOperation.getInstance();
		// The list loads from Constants.PROJECT_ID as it stands at this point; setMainProject runs
		// later, at the end of initEvent.
		goodsLists = getGoodsList();
		adapter = new RecordAdapter();
		lv_record.setAdapter(adapter);
		// Events CHANGE_PROJECT and LOGOUT re-read the saved project before reloading; WZYS_UPDATE,
		// WZYS_SDLR and NOTIFY only reload the list for the current project.
		AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object msg) {
				System.out.println("GoosYs监听生效");
				mHandler.sendEmptyMessage(529);
			}
		});

		AppObserverUtils.registerObserver(WZYSApplication.LOGOUT, mLogoutObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object msg) {
				mHandler.sendEmptyMessage(529);
			}
		});

		AppObserverUtils.registerObserver(WZYSApplication.WZYS_UPDATE, mWzysUpdateListObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object msg) {
				goodsLists = getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
		AppObserverUtils.registerObserver(WZYSApplication.WZYS_SDLR, mWzysSdlrListObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object msg) {
				goodsLists = getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});

		AppObserverUtils.registerObserver(WZYSApplication.NOTIFY, mNotifyListObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object msg) {
				goodsLists = getGoodsList();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The result depends only on Constants.PROJECT_ID: an empty id gives a fresh empty list,
	 * otherwise the project's records come from the database. The field is assigned too, so the
	 * adapter reads the same list that is returned.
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

	private void initEvent() {
		sel_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SwapProjectActivityNew.class);
				startActivity(intent);

			}
		});
		btn_start_ys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty Constants.USER_ID stops here with a toast, so a new record needs a
				// logged-in user.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					showShortToast("您还没有登录！");
					return;
				} else {
					Intent intent = new Intent(getActivity(),
							ManualTakeInActivity_Personal.class);
					startActivity(intent);
				}

			}
		});
		setMainProject();
	}

	// 设置主工程，默认
	private void setMainProject() {
		// Each user's chosen project is stored under the user id, or under "default_user" when no
		// one is logged in, so a change of user also changes the saved project.
		String key = TextUtils.isEmpty(Constants.USER_ID) ? "default_user"
				: Constants.USER_ID;
		mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE).getString(key, null);
		// The "cancle" flag is set by either button of the no-project dialog and keeps that dialog
		// from showing again.
		boolean cancel = getActivity().getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE).getBoolean("cancle", false);
		// With no saved id, PROJECT_ID is cleared and the title asks for a project to be chosen.
		if (TextUtils.isEmpty(mProJectId)) {
			Constants.PROJECT_ID = "";
			if (!cancel) {
				showNoPorjectDialog();
			}
			title_name.setText(getResources().getString(
					R.string.choose_check_project));
		} else {
			Project cproject = UserDBOperation.getInstance().getProjectById(
					mProJectId);
			// The saved id points at a project no longer in the local database, so the stored id
			// is dropped; writing null through the editor removes the key, and Constants.PROJECT_ID
			// is cleared.
			if (cproject == null) {
				title_name.setText(getResources().getString(
						R.string.choose_check_project));
				mProJectId = null;
				Constants.PROJECT_ID = "";
				getActivity().getSharedPreferences("sp_Mobile_XMXT",
						Context.MODE_PRIVATE).edit().putString(key, null)
						.commit();
			} else {
				// Constants.PROJECT_ID takes the saved id here, once the project is confirmed to exist.
				Constants.PROJECT_ID = mProJectId;
				title_name.setText(cproject.getProjecName());
			}

		}
	}

	/**
	 * Both buttons store the same flag, so after either one setMainProject no longer shows this
	 * dialog.
	 */
	private void showNoPorjectDialog() {
		new SimpleDialog(getActivity(), "温馨提示", getResources().getString(
				R.string.no_check_project), "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						getActivity()
								.getSharedPreferences("sp_Mobile_XMXT",
										Context.MODE_PRIVATE).edit()
								.putBoolean("cancle", true).commit();
					}

					@Override
					public void onMyCancle() {
						getActivity()
								.getSharedPreferences("sp_Mobile_XMXT",
										Context.MODE_PRIVATE).edit()
								.putBoolean("cancle", true).commit();
					}
				});
	}

	/**
	 * list适配器
	 *
	 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return goodsLists != null && goodsLists.size() > 0 ? goodsLists
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// A null element is shown as an empty GoodsList instead of failing.
			return goodsLists.get(position) != null ? goodsLists
					.get(position) : new GoodsList();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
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
			// The date header shows for the first row and for any row whose date differs from the
			// row above, which groups records by date. Later rows set the visibility in both
			// branches because a recycled view keeps the visibility from the row it last showed.
			if (position == 0) {
				holder.ll_date.setVisibility(View.VISIBLE);
			}
			final GoodsList goods = (GoodsList) getItem(position);
			holder.tv_date.setText(goods.getDate());
			holder.tv_time.setText(goods.getTime());
			holder.tv_name.setText(goods.getMaterial_name());

			if (position > 0) {
				GoodsList preGoods = (GoodsList) getItem(position - 1);

				if (TextUtils.equals(preGoods.getDate(), goods.getDate())) {
					holder.ll_date.setVisibility(View.GONE);
				} else {
					holder.ll_date.setVisibility(View.VISIBLE);
				}

			}
			final int state = goods.getState();
			// State 0 shows the continue label and hides the upload icon's container; any other
			// state shows it, with state 1 using one icon and every other value another.
			if (state == 0) {
				holder.tv_continue.setVisibility(View.VISIBLE);
				((View) holder.img_upload.getParent()).setVisibility(View.GONE);
			} else {
				holder.tv_continue.setVisibility(View.GONE);
				((View) holder.img_upload.getParent()).setVisibility(View.VISIBLE);
				if (state == 1) {
					holder.img_upload.setImageResource(R.drawable.view_uploaded);
				} else {
					holder.img_upload.setImageResource(R.drawable.uploaded_new);
				}
			}
			holder.ll_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							GoodsMessageActivity.class);
					if (Constants.IS_PERSONAL) {
						intent = new Intent(getActivity(),
								GoodsMessageActivity_Personal.class);
					} else {
						intent = new Intent(getActivity(),
								GoodsMessageActivity.class);
					}
					intent.putExtra("goodsId", goods.getId());
					// The detail screen gets the goods id with flag 1 for state 0 and flag 2 for
					// any other state.
					if (state == 0) {
						intent.putExtra("flag", 1);
					} else {
						intent.putExtra("flag", 2);
					}
					startActivity(intent);
				}
			});
			holder.img_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uploading needs a login; without one, the login screen opens instead.
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
						return;
					}
					// uploadedSuccess writes state 2 after a full upload, so such records are not
					// sent again.
					if (goods.getState() == 2) {
						showShortToast("该记录已上传！");
					} else {
						new uploadedYsRecord().execute(goods);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_date;
			TextView tv_date;
			LinearLayout ll_detail;
			TextView tv_time;
			TextView tv_name;
			ImageView img_upload;
			TextView tv_continue;
		}

	}

	/**
	 * Runs on a background thread only to build the JSON and send the record request; the replies
	 * go to listener, which drives the picture uploads.
	 */
	class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void> {
		@Override
		protected void onPreExecute() {
			showConnectionProgress();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(GoodsList... arg0) {
			String depProjectId = "";
			// Kept in fields so listener can read itemGoods and pictures after this method
			// returns; a second upload started before the first finishes replaces them.
			itemGoods = arg0[0];
			pictures = null;
			for (int i = 0; itemGoods.getGoodsDetails() != null
					&& i < itemGoods.getGoodsDetails().size(); i++) {
				// Null jzMan values become empty strings, so Gson writes the field instead of
				// leaving it out, as it does with nulls by default.
				if (itemGoods.getGoodsDetails().get(i).getJzMan() == null) {
					itemGoods.getGoodsDetails().get(i).setJzMan("");
				}
			}
			if (itemGoods != null && itemGoods.getGoodsDetails() != null
					&& itemGoods.getGoodsDetails().size() > 0) {
				// If the department lookup throws, the record is sent with an empty department id.
				try {
					depProjectId = UserDBOperationXMXTCommom.getInstance()
							.getDepProjectId(Constants.MONOMER_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				itemGoods.setDepartmentID(depProjectId);
				// Pictures are gathered only when the record has details; otherwise pictures stays
				// null and the record reply alone finishes the upload.
				pictures = udb.getUploadedPictures(itemGoods.getGoodsDetails());
			}
			Gson gson =new Gson();
			goodJson = gson.toJson(itemGoods);
			MobileEduService.getInstance(getActivity()).uploadGoodsRecord(
					Constants.USER_ID, goodJson, listener, "uploadGoodsRecord");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// requestCount starts at 1 for the record upload, and each picture request adds one;
			// resultCount counts every reply with code 0. With 3 pictures, requestCount reaches 4,
			// and the upload finishes after the record reply plus 3 picture replies.
			requestCount = 1;
			resultCount = 0;
			super.onPostExecute(result);
		}
	}

	private GoodsList itemGoods;
	private List<GoodsPicture> pictures;
	private String goodJson = "";
	private int requestCount = 0;
	private int resultCount = 0;
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String response, String tag) {
			super.onSuccess(response, tag);
			// The base class's onSuccess runs first and sets code; any non-zero code ends the
			// upload with the failure toast.
			if (code == 0) {
				resultCount++;
				if ("uploadGoodsRecord".equals(tag)) {
					if (pictures != null && pictures.size() > 0) {
						for (int i = 0; i < pictures.size(); i++) {
							GoodsPicture picture = pictures.get(i);

							String fileid = picture.getId();
							String materialDetailID = picture
									.getGoods_detail_id();
							String userID = Constants.USER_ID;
							String pictureType = picture.getPicture_type() + "";
							String imgString = BitmapUtils
									.getPhotoString(picture.getPath());
							// Each picture request raises requestCount, the total that resultCount
							// has to reach.
							requestCount++;
							MobileEduService.getInstance(getActivity())
									.uploadPicture(fileid, materialDetailID,
											userID, pictureType, imgString,
											listener, "uploadPicture");
						}
					} else {
						closeConnectionProgress();
						uploadedSuccess();
					}
				} else if ("uploadPicture".equals(tag)) {
					// The upload completes only when every request, the record one included, has
					// returned code 0; a non-zero reply never raises resultCount, so the totals
					// cannot match after one.
					if (resultCount == requestCount) {
						closeConnectionProgress();
						uploadedSuccess();
					}
				}
			} else {
				closeConnectionProgress();
				showShortToast("部分数据上传失败，请重试！");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("部分数据上传失败，请重试！");

		}
	};

	protected void uploadedSuccess() {
		// Sets the record to state 2 in the local database, then reloads so its row shows the icon
		// for that state.
		udb.changeGoodsState(itemGoods.getId(), 2);
		showShortToast("上传成功");
		goodsLists = getGoodsList();
		adapter.notifyDataSetChanged();
	}

}
