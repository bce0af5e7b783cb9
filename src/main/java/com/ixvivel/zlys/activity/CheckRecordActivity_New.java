/*
 * Lists the locally stored inspection (acceptance) records for the chosen project and monomer,
 * grouped by date in an always-expanded list, and lets the user start new checks or copy, delete,
 * open, recheck, sign and upload each record. GetZlysRecordTask fills jypRecordMap off the main
 * thread, and UJypsAdapter reads that map by group index. Tapping a failed record creates a child
 * review record, and CopyJypItemRecords copies item and hidden-check rows into it before the
 * editor opens. An upload is a chain of Volley callbacks: the main record, then its photos or
 * drawings, its hidden-check record and photos, then each review record in turn, ending in
 * uploadDone. The callbacks share instance fields (record ids, photo lists, counters) that each
 * upload click resets or overwrites.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;
import com.ixvivel.xmxtcommonlib.utils.ModulePowerUtil;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypItemRecordJson;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.zlys.util.CopyRecordModel;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.zlys.views.SignNameDialogThreeTitle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The UncaughtExceptionHandler override only logs the throwable and returns.
 */
public class CheckRecordActivity_New extends BaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler {

	/**
	 * Set to this activity in onCreate; used for inflating rows, dialogs, toasts and as the
	 * service context.
	 */
	private Context context;
	/**
	 * Read-only lookup used to turn a record's jypId into the display name shown in each row.
	 */
	private SystemDBOperation sdb;

	private Button mBeganCheckBtn;
	private Button mBimCheckBtn;
	private View mNewCheckView;
	private View mNoDataView;
	private TextView mNoDataTv;

	private ExpandableListView elv_checkrecord;

	/**
	 * Keyed by group position 0..n-1, because the adapter calls get(groupPosition) directly. The
	 * first record of each list supplies the group's date. It stays null until the first load, and
	 * the adapter guards against that.
	 */
	private Map<Integer, List<JypRecord>> jypRecordMap;
	private UJypsAdapter uJypsAdapter;
	/**
	 * User database used for records, item records, photos, signatures and review lookups, both on
	 * the main thread and in the background tasks.
	 */
	private UserDBOperation udb;
	/**
	 * Id of the main record whose upload chain is running. Set by the upload click and read by
	 * every upload listener and by uploadNextReviewRecord.
	 */
	private String jypRecordId = "";
	/**
	 * Set by uploadHcRecord to the hidden-check record being sent; every hidden-check photo upload
	 * is tagged with this id.
	 */
	private String hcRecordId;
	private String[] hcRecordTakePhotoPlaceStr;
	/**
	 * Copied once from the global constants in onCreate. onClick writes it back to the globals and
	 * to preferences before a new check starts.
	 */
	private String projectId;
	private String monomerId;
	/**
	 * Id of the review record currently in the chain. uploadNextReviewRecord uses it to find the
	 * next one, and the review branches use it to look up photos and the hidden-check record.
	 */
	private String reviewRecordId;
	/**
	 * Photos of the hidden-check record last passed to uploadHcRecord; uploadPhotoListener
	 * compares its success count with this list's size.
	 */
	private List<Photo> hiddenPhotos;
	/**
	 * Photos of the main record or of the current review record. The two photo counters are
	 * compared with this list's size to decide when to move on.
	 */
	private List<Photo> jypPhotos;
	private Project project;
	private Project monomer;
	/**
	 * Reset on every upload click by uploadedSignNamePhotos and cleared by any signature failure.
	 * uploadDone reads it to decide between marking the record uploaded and showing the failure
	 * dialog.
	 */
	private boolean mSignPhotoSuccess = true;
	/**
	 * Number of signature uploads that failed in the current chain; shown in the failure dialog
	 * built by uploadDone.
	 */
	private int mSignPhotoFaledConut = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record);
		context = this;
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();
		// The ids are snapshotted here. Later changes to the globals are not seen by this
		// activity's button checks until it is recreated.
		projectId = Constants.PROJECT_ID;
		monomerId = Constants.MONOMER_ID;

		initView();
	}

	/**
	 * Wires the buttons and the expandable list, and hides the new-check bar without add
	 * permission. It then loads the project and monomer rows and, after that, the record list. It
	 * also subscribes to reload requests from other screens.
	 */
	private void initView() {
		setTitle("验收记录");

		mNewCheckView = findViewById(R.id.ll_new_check);
		mBeganCheckBtn = (Button) findViewById(R.id.btn_began_check);
		mBimCheckBtn = (Button) findViewById(R.id.btn_bim_check);
		elv_checkrecord = (ExpandableListView) findViewById(R.id.elv_checkrecord);
		mBeganCheckBtn.setOnClickListener(this);
		mBimCheckBtn.setOnClickListener(this);

		// Both new-check buttons sit inside mNewCheckView, so without add permission for the
		// module neither is reachable.
		if (ModulePowerUtil.isAddAble(Constants.MODULE_TYPE)) {
			mNewCheckView.setVisibility(View.VISIBLE);
		} else {
			mNewCheckView.setVisibility(View.GONE);
		}

		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_ysjl));
		// Groups can't be collapsed by the user; GetZlysRecordTask expands every group after each
		// load, so all records stay visible.
		elv_checkrecord.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;// 拦截分组点击，分组不折叠
			}
		});

		uJypsAdapter = new UJypsAdapter();
		elv_checkrecord.setAdapter(uJypsAdapter);

		// Records load only when both ids are non-empty. Otherwise a toast asks the user to pick a
		// project, and the list keeps its empty adapter.
		if (!projectId.equals("") && !monomerId.equals("")) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// The project and monomer rows are fetched in the background.
					// enterNextActivity later reads their ids, so both must be non-null before a
					// row is tapped.
					project = udb.getProjectById(projectId);
					monomer = udb.getProjectById(monomerId);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// When the monomer row is missing, the title is left as it was, but the record
					// list still loads.
					if (monomer != null) {
						Constants.MONOMER_ID = monomer.getId();
						tv_project_name_zlys.setText(project.getProjectName() + "-" + monomer.getProjectName());
					}
					// The record load starts only after the lookup finishes, so the title and the
					// global monomer id are already set when the list fills.
					new GetZlysRecordTask().execute();
				}

			}.execute();

		} else {
			showShortToast("请选择工程");
		}
		// Any notification on this observer key reloads the list; onDestroy unregisters the same
		// key so the listener does not outlive the activity.
		AppObserverUtils.registerObserver(9993, new ObserverListener() {

			@Override
			public void notifyChange(Bundle arg0, Object arg1) {
				new GetZlysRecordTask().execute();
			}
		});
	}

	/**
	 * Shows a two-button tip dialog whose confirm opens the phone dialer with a fixed number
	 * already filled in; cancel does nothing.
	 */
	public void confirmDialg() {
		new SimpleDialog(this,
				"温馨提示", getResources().getString(R.string.remaingdays_tips), "取消",
				"确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
			@Override
			public void onMySure() {
				Uri uri = Uri.parse("tel:" + "4000000000");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}

			@Override
			public void onMyCancle() {

			}
		});
	}

	/**
	 * Reloads the grouped records for the monomer saved for the current user, falling back to the
	 * global project id when none is saved. It then refreshes the adapter and the no-data view on
	 * the main thread.
	 */
	class GetZlysRecordTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The preference key is the user id, or "default_user" when no one is logged in. This
			// is the same key onClick writes the monomer id under.
			String monomer = null;
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				monomer = "default_user";
			} else {
				monomer = Constants.USER_ID;
			}
			// This overwrites the global monomer id with the saved value, which is "" when nothing
			// was saved for this key.
			Constants.MONOMER_ID = ZlysApplication.getContext()
					.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(monomer, "");
			// An empty saved monomer id makes the query use the project id instead, so the list
			// then covers the project rather than one monomer.
			if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
				jypRecordMap = udb.getJypRecordGroupDate(Constants.MONOMER_ID, Constants.USER_ID);
			} else {
				jypRecordMap = udb.getJypRecordGroupDate(Constants.PROJECT_ID, Constants.USER_ID);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The no-data view is shown only when the loaded map has no groups.
			if (jypRecordMap.size() <= 0) {
				mNoDataView.setVisibility(View.VISIBLE);
			} else {
				mNoDataView.setVisibility(View.GONE);
			}
			uJypsAdapter.notifyDataSetChanged();
			// Each group is expanded after every reload, because group clicks are intercepted and
			// could not expand them.
			for (int i = 0; i < uJypsAdapter.getGroupCount(); i++) {
				elv_checkrecord.expandGroup(i);// 展开
			}
		}
	}

	/**
	 * Shows one group per map entry, headed by a formatted date, and one row per record in that
	 * entry's list. Each row carries click, long-click, upload and sign handlers bound to its
	 * record.
	 */
	private class UJypsAdapter extends BaseExpandableListAdapter {
		// 组元素的个数
		@Override
		public int getGroupCount() {
			// With a null or empty map the count is 0, so the list shows nothing and the no-data
			// view covers it.
			int count = 0;
			if (jypRecordMap != null && jypRecordMap.size() > 0) {
				count = jypRecordMap.size();
			}
			return count;
		}

		// 子元素的个数
		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			if (jypRecordMap != null && jypRecordMap.size() > 0) {
				List<JypRecord> jypRecords = jypRecordMap.get(groupPosition);
				if (jypRecords != null && jypRecords.size() > 0) {
					count = jypRecords.size();
				}
			}
			return count;
		}

		// get one record's check time
		@Override
		public Object getGroup(int groupPosition) {
			String day = "";
			if (jypRecordMap != null && jypRecordMap.size() > 0) {
				// Returns the first record's raw check time, while getGroupView shows the
				// formatted version. It assumes each group list has at least one record.
				day = jypRecordMap.get(groupPosition).get(0).getCheckTime();
			}
			return day;
		}

		// get one record
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			JypRecord jypRecord = new JypRecord();
			if (jypRecordMap != null && jypRecordMap.size() > 0) {
				List<JypRecord> jypRecords = jypRecordMap.get(groupPosition);
				if (jypRecords != null && jypRecords.size() > 0) {
					jypRecord = jypRecords.get(childPosition);
				}
			}
			return jypRecord;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups (every group has a child 0), which is why
			// hasStableIds reports false.
			return childPosition;
		}

		// 判断所有的组元素是否拥有唯一的id，有：true，无：false
		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Group rows reuse convertView with a ViewHolder and only set the date text.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_group, parent, false);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The header shows the first record's check time passed through TimeUtil.formatTime4;
			// every record in a group shares that date.
			String date = TimeUtil.formatTime4(jypRecordMap.get(groupPosition).get(0).getCheckTime());
			holder.tv_date.setText(date);
			return convertView;
		}

		/**
		 * Binds one record row: time, position, name, the result label and colour, the alarm icon,
		 * the upload icon and the signature state. It also attaches the long-press, tap, upload
		 * and sign handlers, each capturing this row's record.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_child_new,
						parent, false);
				holder.tv_position_name = (TextView) convertView.findViewById(R.id.tv_position_name);
				holder.tv_jyp_name = (TextView) convertView.findViewById(R.id.tv_jyp_name);
				holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
				holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
				holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
				holder.itemChildSingNameTv = (TextView) convertView.findViewById(R.id.tv_sign_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The record is read straight from the map by position; the handlers below capture
			// this instance as it was at bind time.
			final JypRecord jypRecord = jypRecordMap.get(groupPosition).get(childPosition);
			String time = jypRecord.getCheckTime();
			// Shows the part of the timestamp from index 11 on. For a "yyyy-MM-dd HH:mm:ss" value
			// that is "HH:mm:ss". The string must be at least 11 characters long.
			holder.tv_time.setText(time.substring(11));
			holder.tv_position_name.setText(jypRecord.getCheckPosition());
			// The display name comes from the system database by jypId, queried on every bind.
			holder.tv_jyp_name.setText(sdb.getsubJypName(jypRecord.getJypId()));
			// Label mapping: checkResult 0 is in progress and 1 is passed. checkResult 2 (failed)
			// is split by recheckResult: -1 not rechecked, 0 rechecking, 1 recheck passed, 2
			// recheck failed. The alarm shows for -1, 0 and 2 under a failed check.
			int recheckResult = jypRecord.getRecheckResult();
			final int checkResult = jypRecord.getCheckResult();
			// 上传状态
			if (jypRecord.getUploaded() == 1) {
				// Only uploaded == 1 disables the button and shows the uploaded icon. Any other
				// value keeps it enabled, but the click handler starts an upload only for 0 or 3.
				holder.ibtn_upload.setEnabled(false);
				holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
			} else {
				holder.ibtn_upload.setEnabled(true);
				holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
			}

			// 获取签名人数
			final int signNameCount = udb.getSignNameConut(jypRecord.getId());
			// The signature count is queried per bind, so reopening the sign dialog and reloading
			// the list updates the label.
			setSignState(checkResult, recheckResult, signNameCount, holder.itemChildSingNameTv);

			// 验收结果
			if (checkResult == 0) {
				holder.tv_result.setText("验  收  中");
				holder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
				holder.iv_alarm.setVisibility(View.INVISIBLE);
			} else if (checkResult == 1) {
				holder.tv_result.setText("验收合格");
				holder.tv_result.setTextColor(getResources().getColor(R.color.check_state2));
				holder.iv_alarm.setVisibility(View.INVISIBLE);
			} else if (checkResult == 2) {
				// 复查结果
				if (recheckResult == -1) {
					holder.tv_result.setText("未  复  查");
					holder.tv_result.setTextColor(getResources().getColor(R.color.check_state3));
					holder.iv_alarm.setVisibility(View.VISIBLE);
				} else if (recheckResult == 0) {
					holder.tv_result.setText("复  查  中");
					holder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
					holder.iv_alarm.setVisibility(View.VISIBLE);
				} else if (recheckResult == 1) {
					holder.tv_result.setText("复查合格");
					holder.tv_result.setTextColor(getResources().getColor(R.color.check_state2));
					holder.iv_alarm.setVisibility(View.INVISIBLE);
				} else if (recheckResult == 2) {
					holder.tv_result.setText("复查不合格");
					holder.tv_result.setTextColor(getResources().getColor(R.color.check_state3));
					holder.iv_alarm.setVisibility(View.VISIBLE);
				}
			} 
			// A long press shows a bottom menu: item 0 copies the record into a new check and item
			// 1 deletes it.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					final String[] names = { "复制", "删除" };
					final MyPopBottom myPopBottom = new MyPopBottom(context, "取消", names, true); // 创建窗口
					myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int pos, String str) {
							if (pos == 0) {
								// The record is re-read by position when the menu item is picked,
								// not taken from the bind-time capture.
								JypRecord jypRecord = jypRecordMap.get(groupPosition).get(childPosition);
								// A review record (non-empty pid) is not copied itself; its
								// parent, looked up by pid, is handed over through the
								// CopyRecordModel singleton before NewJypActivity opens with flag
								// 36.
								if (!jypRecord.getPid().equals("")) { // 是否是复查记录需要复制父记录
									CopyRecordModel.getInstance().setJypRecord(udb.getJypRecordByPid(jypRecord.getPid()));
								} else {
									CopyRecordModel.getInstance().setJypRecord(jypRecord);
								}
								Intent intent = new Intent(context, NewJypActivity.class);
								intent.putExtra("flag", 36);
								startActivity(intent);
							} else if (pos == 1) {
								JypRecord jr = jypRecordMap.get(groupPosition).get(childPosition);
								// Deletes by id, then reloads the whole list so the group and
								// child positions match the new map.
								udb.deleteJypRecord(jr.getId());
								new GetZlysRecordTask().execute();
							}
						}

						@Override
						public void myCancleClick(String str) {
						}
					});
					return true;
				}
			});
			// Taps route on the checkResult captured at bind time. In-progress and passed records
			// open directly with flag 0; failed records go through the recheck logic.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (checkResult) {
					case 0:
						enterNextActivity(jypRecord, 0);
						break;
					case 1:
						enterNextActivity(jypRecord, 0);
						break;
					case 2:
						// Review records of this parent; the branches below treat the last entry
						// as the one to open or copy from.
						List<JypRecord> jypRecords = udb.getReviewRecords(jypRecord.getId());
						// Not yet rechecked: a new review record is created with a fresh id, the
						// parent's id as pid, the current time and result 0. Position, capacity,
						// unit, drawing and item are copied from the parent.
						if (recheckResult == -1) {
							// 说明未复查，应复查当前记录，需要生成一个复查的新记录
							JypRecord jr = new JypRecord();
							jr.setId(UUID.randomUUID().toString());
							jr.setPid(jypRecord.getId());
							jr.setUserId(Constants.USER_ID);
							jr.setJypId(jypRecord.getJypId());
							jr.setProjectId(jypRecord.getProjectId());
							jr.setCheckPosition(jypRecord.getCheckPosition());
							jr.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
							jr.setCheckResult(0);
							jr.setCapacity(jypRecord.getCapacity());
							jr.setUnitType(jypRecord.getUnitType());
							jr.setDrawingPath(jypRecord.getDrawingPath());
							jr.setItemId(jypRecord.getItemId());
							udb.insertJypRecord(jr);
							// The parent is moved to recheckResult 0 before the copy runs, so
							// after a reload it shows "rechecking" and later taps open the latest
							// review instead of creating another.
							jypRecord.setRecheckResult(0);
							udb.updateJypRecord(jypRecord);
							// 将上一次的验收记录复制过来
							new CopyJypItemRecords(jypRecord, jr).execute();
						} else if (recheckResult == 0) {
							// Rechecking or recheck passed: opens the last review record with flag
							// 1. This needs at least one review record, since index size-1 is
							// used.
							enterNextActivity(jypRecords.get(jypRecords.size() - 1), 1);
						} else if (recheckResult == 1) {
							enterNextActivity(jypRecords.get(jypRecords.size() - 1), 1);
						} else if (recheckResult == 2) {
							// 复查不合格，再次进入检验记录生成新的复查记录
							JypRecord jr = new JypRecord();
							// Recheck failed: same as above, but the new review also points to the
							// previous review through rcRecordId, and its item rows are copied
							// from that last review rather than from the parent.
							jr.setId(UUID.randomUUID().toString());
							jr.setPid(jypRecord.getId());
							jr.setRcRecordId(jypRecords.get(jypRecords.size() - 1).getId());
							jr.setUserId(Constants.USER_ID);
							jr.setJypId(jypRecord.getJypId());
							jr.setProjectId(jypRecord.getProjectId());
							jr.setCheckPosition(jypRecord.getCheckPosition());
							jr.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
							jr.setCheckResult(0);
							jr.setCapacity(jypRecord.getCapacity());
							jr.setUnitType(jypRecord.getUnitType());
							jr.setDrawingPath(jypRecord.getDrawingPath());
							jr.setItemId(jypRecord.getItemId());
							udb.insertJypRecord(jr);
							jypRecord.setRecheckResult(0);
							udb.updateJypRecord(jypRecord);
							// 将上一次的复查记录复制过来
							new CopyJypItemRecords(jypRecords.get(jypRecords.size() - 1), jr).execute();
						}
						break;
					}
				}
			});
			holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Upload preconditions, in order: network, login (redirects to LoginActivity),
					// then a finished check (checkResult not 0), and finally uploaded state 0 or
					// 3. Other states do nothing.
					if (!PhoneUtil.checkNetInfo(context)) {
						// Toast duration 1 is LENGTH_LONG.
						Toast.makeText(context, "网络无连接！", 1).show();
						return;
					}
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						Toast.makeText(context, "您还没有登录，请先登录！", 1).show();
						Intent intent = new Intent(CheckRecordActivity_New.this, LoginActivity.class);
						startActivity(intent);
						return;
					}
					if (jypRecord.getCheckResult() == 0) {
						showShortToast("检查没有完成，无法上传数据");
					} else if (jypRecord.getUploaded() == 0 || jypRecord.getUploaded() == 3) {
						// Storing the id in the shared field starts a new chain; every upload
						// listener below reads jypRecordId to know which record the responses
						// belong to. The signature uploads sent next run in parallel and only
						// record failures.
						jypRecordId = jypRecord.getId();
						// 上传签名
						uploadedSignNamePhotos(jypRecordId);
						Map<String, String> params = BaseParams.getBaseParameter();
						params.put("id", TextUtils.isEmpty(jypRecordId) ? "" : jypRecordId);
						params.put("pid", TextUtils.isEmpty(jypRecord.getPid()) ? "" : jypRecord.getPid());
						params.put("userId", TextUtils.isEmpty(Constants.USER_ID) ? "" : Constants.USER_ID);
						params.put("jypId", TextUtils.isEmpty(jypRecord.getJypId()) ? "" : jypRecord.getJypId());
						params.put("projectId", TextUtils.isEmpty(jypRecord.getProjectId()) ? "" : jypRecord.getProjectId());
						// projectId_real is the parent id of the record's project row, or "" when
						// the record has no project, the row is missing, or it has no parent.
						if (!TextUtils.isEmpty(jypRecord.getProjectId())) {
							Project project = udb.getProjectById(jypRecord.getProjectId());
							if (project != null && !TextUtils.isEmpty(project.getParentId())) {
								params.put("projectId_real", project.getParentId());
							} else {
								params.put("projectId_real", "");
							}
						}else {
							params.put("projectId_real", "");
						}
						
						params.put("checkPosition", TextUtils.isEmpty(jypRecord.getCheckPosition()) ? "" : jypRecord.getCheckPosition());
						params.put("checkTime", TextUtils.isEmpty(jypRecord.getCheckTime()) ? "" : jypRecord.getCheckTime());
						params.put("checkResult", TextUtils.isEmpty(jypRecord.getCheckResult() + "") ? "" : jypRecord.getCheckResult() + "");
						params.put("capacity", TextUtils.isEmpty(jypRecord.getCapacity()) ? "" : jypRecord.getCapacity());
						params.put("unitType", TextUtils.isEmpty(jypRecord.getUnitType() + "") ? "" : jypRecord.getUnitType() + "");
						// The selected side ids for this record are sent as the string form of
						// whatever getSelectSideIds returns.
						params.put("glPZrecordId", udb.getSelectSideIds(jypRecordId).toString());
						params.put("ItemID", jypRecord.getItemId());
						params.put("waterPeriodID", TextUtils.isEmpty(jypRecord.getFlowSectionId()) ? "" : jypRecord.getFlowSectionId());
						// 复查结果字段的上传
						String recheckResult = String.valueOf(jypRecord.getRecheckResult());
						params.put("recheckResult", TextUtils.isEmpty(recheckResult) ? "" : recheckResult);

						// Each item record becomes a JypItemRecordJson, and the list is sent as
						// one Gson JSON string. An empty list sends "" here, while
						// uploadReviewRecord sends "[]".
						List<JypItemRecord> jypItemRecords = udb.getJypItemRecords(jypRecord.getId());
						List<JypItemRecordJson> list = new ArrayList<>();
						if (jypItemRecords.size() > 0) {
							for (JypItemRecord jypItemRecord : jypItemRecords) {
								JypItemRecordJson itemRecord = new JypItemRecordJson();
								itemRecord.setItemRecordId(jypItemRecord.getId());
								itemRecord.setItemId(jypItemRecord.getItem_id());
								itemRecord.setDesRequest(jypItemRecord.getDesginReq());
								itemRecord.setCheckContent(jypItemRecord.getCheck_content());
								itemRecord.setPointXY(jypItemRecord.getPointXY());
								itemRecord.setCheckResult(String.valueOf(jypItemRecord.getPass()));
								itemRecord.setPointPass(jypItemRecord.getPoint_pass());
								itemRecord.setPointPicId(jypItemRecord.getPoint_pic_id());
								itemRecord.setPage_index(TextUtils.isEmpty(jypItemRecord.getPageIndex() + "") ? "" : jypItemRecord.getPageIndex() + "");
								itemRecord.setCheck_begin_row(
										TextUtils.isEmpty(jypItemRecord.getCheck_begin_row() + "") ? "" : jypItemRecord.getCheck_begin_row() + "");
								itemRecord.setCheck_begin_col(
										TextUtils.isEmpty(jypItemRecord.getCheck_begin_col() + "") ? "" : jypItemRecord.getCheck_begin_col() + "");
								itemRecord.setPass_point_num(TextUtils.isEmpty(jypItemRecord.getPassPointNum() + "") ? "" : jypItemRecord.getPassPointNum() + "");
								itemRecord.setTotal_point_num(
										TextUtils.isEmpty(jypItemRecord.getTotalPointNum() + "") ? "" : jypItemRecord.getTotalPointNum() + "");
								itemRecord.setX_radio_row_col(
										TextUtils.isEmpty(jypItemRecord.getX_radio_position()) ? "" : jypItemRecord.getX_radio_position());
								itemRecord.setVariable(TextUtils.isEmpty(jypItemRecord.getVariable()) ? "" : jypItemRecord.getVariable());
								if (!TextUtils.isEmpty(jypItemRecord.getDrawingPath())) {
									// The blueprint id is the photo id found by the item's drawing
									// path and its position id, or "" when the item has no
									// drawing.
									String photoId = udb.getPhotoIdByPath(jypItemRecord.getDrawingPath(), jypItemRecord.getJypPosition_id());
									itemRecord.setBlueprintID(photoId);
								}else {
									itemRecord.setBlueprintID("");
								}
								list.add(itemRecord);
							}
						}
						if (list.size() > 0) {
							params.put("itemRecords", new Gson().toJson(list));
						} else {
							params.put("itemRecords", "");
						}

						// The witness-detail ids are read before any request is sent; an empty
						// result skips that upload.
						String jzDetialIds = udb.getJzDetialIds(jypRecordId);
						showConnectionProgressUpload();

						// 工程上传
						upLoadeProject();
						// The project upload (when the project is not yet uploaded) and this
						// record upload go out together; the record chain does not wait for the
						// project result. The "uploadRecords" tag routes the response into the
						// main-record branch of uploadRecordsListener.
						MobileEduService.getInstance(context).uploadRecords(params, "uploadRecords", uploadRecordsListener);
						if (!TextUtils.isEmpty(jzDetialIds)) {
							// Witness details travel on a separate request whose listener only
							// shows toasts, so they never advance or stop the chain.
							MobileEduService.getInstance(context).uploadJzDetail(jypRecordId, jzDetialIds, "uploadJzDetail", uploadJzDetailListener);
						}
					}
				}
			});

			// 点击弹出签名对话框
			holder.itemChildSingNameTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sign dialog receives the record id and its uploaded state. Dismissing it
					// reloads the list so the signature label reflects the new count.
					new SignNameDialogThreeTitle(context, udb, jypRecord.getId(), jypRecord.getUploaded())
							.SetOnMySignDialogListener(new SignNameDialogThreeTitle.OnMySignDialogListener() {
								@Override
								public void onMyDismiss() {
									shuaxinrightadapter();
								}
							});
				}
			});
			return convertView;
		}

		// get whether item clickable
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable through the list; all interaction goes through the listeners
			// set on each row view.
			return false;
		}

		// 定义内部类
		class ViewHolder {
			TextView tv_date;
			TextView tv_position_name;
			TextView tv_jyp_name;
			TextView tv_time;
			ImageView iv_alarm;
			TextView tv_result;
			TextView itemChildSingNameTv;
			ImageButton ibtn_upload;
		}
	}

	/**
	 * 处理签名上传
	 * 
	 * @param recordId
	 *            父记录的id
	 */
	protected void uploadedSignNamePhotos(String recordId) {
		// Reset before any signature request, so uploadDone reports only this chain's signature
		// failures.
		mSignPhotoSuccess = true;
		mSignPhotoFaledConut = 0;
		List<SignNamePhoto> signNamePhotos = udb.getSignNamePhotos(recordId);
		// Signatures are sent only when exactly three photos exist. With any other count nothing
		// is sent and the success flag stays true.
		if (signNamePhotos != null && signNamePhotos.size() > 0 && signNamePhotos.size() == 3) {
			// 上传签名
			for (SignNamePhoto photo : signNamePhotos) {
				String photoString = BitmapUtils.getPhotoString(photo.getPath(), 10);
				// All three requests share SignPhotoListener and are sent without waiting for each
				// other.
				MobileEduServiceCommon.getInstance(context).uploadSignPhoto(photo.getId(), photo.getRecordId(), photo.getModeType(), photo.getType() + "",
						photo.getUserId(), photo.getUserName(), photoString, 0, photo.getCreateDate(), "uploadSignPhotoListener", SignPhotoListener);
				Log.e("zhangsan", photo.getPath());
			}
		}
	}

	private com.ixvivel.commonlib.http.RequestListener SignPhotoListener = new com.ixvivel.commonlib.http.RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Only code 0 counts as success. Any other code, and any network error, sets the
			// failure flag and adds one to the count.
			if (code == 0) {
				Log.e("zhangsan", "签名上传成功");
			} else {
				mSignPhotoSuccess = false;
				mSignPhotoFaledConut++;
				Log.e("zhangsan", "签名上传失败" + "code=" + code);
			}
		}

		@Override
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			mSignPhotoSuccess = false;
			mSignPhotoFaledConut++;
			Log.e("zhangsan", "签名上传失败" + "error: " + arg0.toString());
		}
	};
	/**
	 * 
	 * 设置签名的显示的状态
	 * 
	 * @param checkResult
	 *            验收的结果
	 * @param recheckResult
	 *            复查的结果
	 * @param signNameCount
	 *            电子签名的总个数
	 * @param mSignTV
	 *            签名的TextView
	 */
	public void setSignState(final int checkResult, final int recheckResult, final int signNameCount, TextView mSignTV) {
		// 验收中(checkResult=0)：未会签，灰色不可点击
		// signNameCount=0：未会签；0<signNameCount<3：会签中；signNameCount=3或4：已会签
		// 验收不合格(checkResult=2)时，仅复查合格(recheckResult=1)可点击

		if (checkResult == 0) {
			// An in-progress check always shows the gray "not signed" label and cannot be tapped,
			// whatever the signature count.
			mSignTV.setText("未会签");
			mSignTV.setTextColor(getResources().getColor(R.color.white));
			mSignTV.setBackgroundResource(R.drawable.shape_sign_whq_gray);
			mSignTV.setEnabled(false);
		} else if (checkResult == 1) {
			// Passed check: 0 signatures gives blue "not signed", 1–2 gives yellow "signing", and
			// 3 or 4 gives "signed". For example, a count of 2 shows yellow. The label is always
			// enabled here.
			if (signNameCount == 0) {
				mSignTV.setText("未会签");
				mSignTV.setTextColor(getResources().getColor(R.color.white));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_whq_blue);
			} else if (signNameCount > 0 && signNameCount < 3) {
				mSignTV.setText("会签中");
				mSignTV.setTextColor(getResources().getColor(R.color.white));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_hqz_yellow);
			} else if (signNameCount == 3) {
				mSignTV.setText("已会签");
				mSignTV.setTextColor(getResources().getColor(R.color.common_blue));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_yhq);
			} else if (signNameCount == 4) {
				mSignTV.setText("已会签");
				mSignTV.setTextColor(getResources().getColor(R.color.common_blue));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_yhq);
			}
			mSignTV.setEnabled(true);
		} else if (checkResult == 2) {
			// Failed check: the same count bands, but 0 signatures is gray. Whether the label can
			// be tapped is decided by the recheck result below.
			if (signNameCount == 0) {
				mSignTV.setText("未会签");
				mSignTV.setTextColor(getResources().getColor(R.color.white));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_whq_gray);
			} else if (signNameCount > 0 && signNameCount < 3) {
				mSignTV.setText("会签中");
				mSignTV.setTextColor(getResources().getColor(R.color.white));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_hqz_yellow);
			} else if (signNameCount == 3) {
				mSignTV.setText("已会签");
				mSignTV.setTextColor(getResources().getColor(R.color.common_blue));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_yhq);
			} else if (signNameCount == 4) {
				mSignTV.setText("已会签");
				mSignTV.setTextColor(getResources().getColor(R.color.common_blue));
				mSignTV.setBackgroundResource(R.drawable.shape_sign_yhq);
			}

			// Only a passed recheck enables signing, and then a count of 0 is repainted blue. Any
			// other recheck result disables the label.
			if (recheckResult == 1) {
				mSignTV.setEnabled(true);
				if (signNameCount == 0) {
					mSignTV.setText("未会签");
					mSignTV.setTextColor(getResources().getColor(R.color.white));
					mSignTV.setBackgroundResource(R.drawable.shape_sign_whq_blue);
				}
			} else {
				mSignTV.setEnabled(false);
			}
		}
	}

	/**
	 * Copies a source record's item records, hidden-check record and hidden-check photos onto a
	 * target record, giving every row a new UUID, then opens the target in the editor.
	 */
	class CopyJypItemRecords extends AsyncTask<Void, Void, Void> {

		private JypRecord copyJypRecord;
		private JypRecord jypRecord;

		public CopyJypItemRecords(JypRecord copyJypRecord, JypRecord jypRecord) {
			this.copyJypRecord = copyJypRecord;
			this.jypRecord = jypRecord;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The database work runs on the background thread; only the navigation in
			// onPostExecute touches the UI.
			List<JypItemRecord> jypItemRecords = udb.getJypItemRecords(copyJypRecord.getId());
			for (JypItemRecord jypItemRecord : jypItemRecords) {
				// Each copy gets a new id and points to the target record through JypPosition_id.
				// The check and recheck fields are carried over unchanged.
				JypItemRecord jir = new JypItemRecord();
				jir.setId(UUID.randomUUID().toString());
				jir.setJypPosition_id(jypRecord.getId());
				jir.setItem_id(jypItemRecord.getItem_id());
				jir.setRadioIndex(jypItemRecord.getRadioIndex());
				jir.setX_radio_position(jypItemRecord.getX_radio_position());
				jir.setDesginReq(jypItemRecord.getDesginReq());
				jir.setVariable(jypItemRecord.getVariable());
				jir.setCheck_begin_row(jypItemRecord.getCheck_begin_row());
				jir.setCheck_begin_col(jypItemRecord.getCheck_begin_col());
				jir.setPageIndex(jypItemRecord.getPageIndex());
				jir.setCheck_content(jypItemRecord.getCheck_content());
				jir.setPointXY(jypItemRecord.getPointXY());
				jir.setPass(jypItemRecord.getPass());
				jir.setPassPointNum(jypItemRecord.getPassPointNum());
				jir.setTotalPointNum(jypItemRecord.getTotalPointNum());
				jir.setRecheck(jypItemRecord.getRecheck());
				jir.setRecheckTime(jypItemRecord.getRecheckTime());
				jir.setLatestRecheckTime(jypItemRecord.getLatestRecheckTime());
				jir.setIsFinish(jypItemRecord.getIsFinish());
				jir.setRedFlag(jypItemRecord.getRedFlag());
				jir.setPoint_pass(jypItemRecord.getPoint_pass());
				jir.setDrawingPath(jypItemRecord.getDrawingPath());
				udb.insertJypItemRecord(jir);
			}
			// 复制隐检表数据
			HiddenCheckRecord srcHc = udb.getHcRecord(copyJypRecord.getId(), copyJypRecord.getJypId());
			// The hidden-check record is looked up by the source record's id and jypId. When none
			// exists, only item rows are copied.
			if (srcHc != null) {
				int hcResult = srcHc.getCheckResult();
				HiddenCheckRecord hr = new HiddenCheckRecord();
				hr.setId(UUID.randomUUID().toString());
				hr.setJypId(srcHc.getJypId());
				hr.setJypRecordId(jypRecord.getId());
				hr.setHiddenContent(srcHc.getHiddenContent());
				// The copy is marked not uploaded so the next upload chain sends it, while its
				// check result is carried over.
				hr.setUploaded(0);
				hr.setCheckResult(hcResult);
				hr.setConDrawingNumber(srcHc.getConDrawingNumber());
				hr.setMaterialName(srcHc.getMaterialName());
				hr.setNegotiationNumber(srcHc.getNegotiationNumber());
				udb.insertHCheckRecord(hr);
				List<Photo> photos = udb.getPhotos(srcHc.getId());
				if (photos != null && photos.size() > 0) {
					for (Photo photo : photos) {
						// Each fetched photo gets a new id and is linked to the new hidden-check
						// record before it is inserted.
						photo.setId(UUID.randomUUID().toString());
						photo.setHcRecordId(hr.getId());
						udb.insertPhoto(photo);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs after all inserts have finished, so the editor opens on a record whose copied
			// rows already exist.
			enterNextActivity(jypRecord, 1);
		}
	}

	private void intoNextActivity(Class<?> cls, int dataType) {
		// Opens the given screen with only a flag extra; the project and monomer come from the
		// globals set just before in onClick.
		Intent intent = new Intent(context, cls);
		intent.putExtra("flag", dataType);
		startActivity(intent);
	}

	private void enterNextActivity(JypRecord jypRecord, int dataType) {
		// Passes the record's jypId, id and drawing path with the project and monomer ids. project
		// and monomer must already be loaded by initView, or the id reads fail.
		Intent intent = new Intent(context, AcceptanceRecordActivity.class);
		intent.putExtra("jypId", jypRecord.getJypId());
		intent.putExtra("jypRecordId", jypRecord.getId());
		intent.putExtra("drawingPath", jypRecord.getDrawingPath());
		intent.putExtra("projectId", project.getId());
		intent.putExtra("flag", dataType);
		intent.putExtra("monomerId", monomer.getId());
		startActivity(intent);
	}

	private void upLoadeProject() {
		// 工程未上传时先上传工程
		Project upLoadeProject = UserDBOperationXMXTCommom.getInstance()
				.getProjectById(Constants.PROJECT_ID);
		// Sends the global project only when its row exists and is marked not uploaded, attaching
		// its unit projects found by parent id. On code 0 the row is marked uploaded so later
		// clicks skip it.
		if (upLoadeProject != null && upLoadeProject.getUploaded() == 0) {
			upLoadeProject.setUnitProject(UserDBOperationXMXTCommom
					.getInstance().getProjectsByPid(Constants.PROJECT_ID));
			String jsonPro = CreateJsonUtil
					.getUploadProjectJson_XMXT(upLoadeProject);
			com.ixvivel.activity.net.MobileEduService.getInstance(context).uploadProject_new(jsonPro,
					"uploadProjectNew",
					new RequestCallBackBase<GsonObjModel<?>>() {
						@Override
						public void onSuccess(String result, String tag) {
							super.onSuccess(result, tag);
							if (code == 0) {
								UserDBOperationXMXTCommom.getInstance()
										.updateProjectuploaded(
												Constants.PROJECT_ID);
							} else {
								// Toast duration 0 is LENGTH_SHORT.
								Toast.makeText(context, "工程上传失败", 0).show();
							}
						}

						public void onFailed(VolleyError arg0) {
							super.onFailed(arg0);
							Toast.makeText(context, "工程上传失败", 0).show();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both buttons save the ids back to the globals and store the monomer id in preferences
		// under the user key that GetZlysRecordTask reads. They then open JypSelectActivity: flag
		// 0 for a normal check, 1 for the BIM check.
		if (v.getId() == R.id.btn_began_check) {
			if (!projectId.equals("") && !monomerId.equals("")) {
				Constants.PROJECT_ID = projectId;
				Constants.MONOMER_ID = monomerId;
				SharedPreferences spf = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
				String user = "default_user";
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					user = Constants.USER_ID;
				}
				// commit() writes synchronously, so the saved monomer is in place before the next
				// screen starts.
				spf.edit().putString(user, monomerId).commit();
				intoNextActivity(JypSelectActivity.class, 0);
			} else {
				showShortToast("请选择工程");
			}
		} else if (v.getId() == R.id.btn_bim_check) {
			if (!projectId.equals("") && !monomerId.equals("")) {
				Constants.PROJECT_ID = projectId;
				Constants.MONOMER_ID = monomerId;
				SharedPreferences spf = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
				String user = "default_user";
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					user = Constants.USER_ID;
				}
				spf.edit().putString(user, monomerId).commit();
				intoNextActivity(JypSelectActivity.class, 1);
			} else {
				showShortToast("请选择工程");
			}
		}
	}

	/**
	 * Handles both the main record ("uploadRecords") and each review record
	 * ("uploadReviewRecords") and picks the next step. Code 0 advances the chain; code 99 neither
	 * advances nor reports; any other code, or a network error, closes the progress and reports
	 * failure.
	 */
	private RequestListener uploadRecordsListener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("uploadRecords".equals(tag)) {
				if (code == 0) {
					// Main-record step order: the record's photos first; if there are none, its
					// drawings; if there are none, its hidden-check record; if there is none, the
					// review records.
					jypPhotos = udb.getPhotos(jypRecordId);
					// The counter is reset before the photos are sent; uploadJypPhotoListener
					// moves on when it reaches jypPhotos.size().
					jypphotoCount = 0;
					if (jypPhotos != null && jypPhotos.size() > 0) {
						for (Photo jypPhoto : jypPhotos) {
							BitmapFactory.Options bitOpt = new BitmapFactory.Options();
							String path = jypPhoto.getPath();
							Bitmap bitmap = BitmapFactory.decodeFile(path, bitOpt);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// A file that fails to decode sends no request and ends the upload as failed.
							if (bitmap != null) {
								// Photos are recompressed to JPEG at quality 50 and Base64-encoded
								// with flag 0 (DEFAULT) before sending.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
								byte[] photoBytes = baos.toByteArray();
								String photoStr = Base64.encodeToString(photoBytes, 0);
								bitmap.recycle();
								// Format and name are cut from the path: "/a/b/pic.jpg" gives
								// format "jpg" and name "pic". The path needs a dot after its last
								// slash for the name cut to work.
								String format = path.substring(path.lastIndexOf(".") + 1);
								String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								MobileEduService.getInstance(context).uploadJypPhoto(jypPhoto.getId(), jypPhoto.getHcRecordId(),
										jypPhoto.getCheckItemID(), photoStr, name, format, "uploadJypPhoto", uploadJypPhotoListener);
							} else {
								showShortToast("上传失败");
								closeConnectionProgress();
								break;
							}
						}
					} else {
						// 处理图纸
						drawings = udb.getUploadDrawings(jypRecordId);
						// Drawings are sent unchanged: each file is read whole into memory and
						// Base64-encoded.
						if (drawings.size() > 0) {
							for (int i = 0; i < drawings.size(); i++) {
								String path = drawings.get(i).getPath();
								String format = path.substring(path.lastIndexOf(".") + 1);
								File f = new File(path);
								try {
									FileInputStream photoIs = new FileInputStream(f);
									// The buffer is sized from the file length cast to int, and a
									// single read call is expected to fill it.
									byte[] photoBts = new byte[(int) f.length()];
									photoIs.read(photoBts);
									photoIs.close();
									String photoStr = Base64.encodeToString(photoBts, 0);
									// The count is reset inside the loop. Replies arrive later on
									// the main thread, so the count is still 0 when the first
									// reply comes.
									drawingsCount = 0;
									MobileEduService.getInstance(context).uploadDrawing(drawings.get(i).getId(), monomerId, jypRecordId,
											photoStr, format, "uploadDrawing", uploadDrawingListener);
								} catch (Exception e) {
									e.printStackTrace();
									closeConnectionProgress();
									showShortToast("上传失败");
									break;
								}
							}
						} else {
							// 上传隐检记录
							HiddenCheckRecord hc = udb.getHcRecord(jypRecordId);
							// No photos and no drawings: the chain goes straight to the
							// hidden-check record, or to the review records when there is none.
							if (hc != null) {
								uploadHcRecord(hc, "uploadHcRecord");
							} else {
								// 上传复查记录,父记录验收不合格，才会有复查记录，可能有多个复查记录
								// Review records exist only when the parent failed. They are sent
								// one at a time: each one's chain ends in uploadNextReviewRecord.
								uploadNextReviewRecord(null);
							}
						}
					}
				} else if (code != 99){
					// Code 99 is excluded, so that response neither advances the chain nor shows a
					// failure.
					showShortToast("上传失败");
					closeConnectionProgress();
				}
			} else if ("uploadReviewRecords".equals(tag)) {
				// reviewRecordId holds the review record being sent; only one is sent at a time.
				if (code == 0) {
					// Review-record step order: its photos; if there are none, its hidden-check
					// record; if there is none, the next review record.
					jypPhotos = udb.getPhotos(reviewRecordId);
					// Reset before sending; the review branch of uploadJypPhotoListener compares
					// it with jypPhotos.size().
					reviewJypPhotoCount = 0;
					if (jypPhotos != null && jypPhotos.size() > 0) {
						for (Photo jypPhoto : jypPhotos) {
							BitmapFactory.Options bitOpt = new BitmapFactory.Options();
							String path = jypPhoto.getPath();
							Bitmap bitmap = BitmapFactory.decodeFile(path, bitOpt);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							if (bitmap == null) {
								showShortToast("上传失败");
								closeConnectionProgress();
								break;
							}
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
							byte[] photoBytes = baos.toByteArray();
							String photoStr = Base64.encodeToString(photoBytes, 0);
							bitmap.recycle();
							String format = path.substring(path.lastIndexOf(".") + 1);
							String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
							MobileEduService.getInstance(context).uploadJypPhoto(jypPhoto.getId(), jypPhoto.getHcRecordId(),
									jypPhoto.getCheckItemID(), photoStr, name, format, "uploadReviewJypPhoto", uploadJypPhotoListener);
						}
					} else {
						// 上传隐检复查记录
						HiddenCheckRecord hcr = udb.getHcRecord(reviewRecordId);
						if (hcr != null) {
							uploadHcRecord(hcr, "uploadReviewHcRecord");
						} else {
							uploadNextReviewRecord(reviewRecordId);
						}
					}
				} else if (code != 99) {
					showShortToast("上传失败");
					closeConnectionProgress();
				}
			}
		}

		@Override
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			closeConnectionProgress();
			showShortToast("上传失败");
		}
	};

	/**
	 * Successful main-record photo replies in the current chain, compared with jypPhotos.size().
	 */
	private int jypphotoCount = 0;
	/**
	 * Successful review-record photo replies, kept apart from the main count because jypPhotos is
	 * reused for review photos.
	 */
	private int reviewJypPhotoCount = 0;
	/**
	 * Counts successful photo replies by tag. When the count reaches jypPhotos.size() the chain
	 * moves on: main photos go to drawings, then hidden check, then reviews; review photos go to
	 * the review's hidden check or the next review. With 3 photos, the third success triggers the
	 * next step.
	 */
	private RequestListener uploadJypPhotoListener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (code == 0) {
				if (tag.equals("uploadJypPhoto")) {
					Log.e("lisi", "照片上传成功");
					jypphotoCount += 1;
					if (jypphotoCount == jypPhotos.size()) {
						drawings = udb.getUploadDrawings(jypRecordId);
						// 处理空列表若果要空指针
						if (drawings == null) {
							// A null drawing list is replaced with an empty one, so the size check
							// below goes to the hidden-check branch instead of failing.
							drawings = new ArrayList<>();
						}
						if (drawings.size() > 0) {
							for (int i = 0; i < drawings.size(); i++) {
								String path = drawings.get(i).getPath();
								String format = path.substring(path.lastIndexOf(".") + 1);
								File f = new File(path);
								try {
									FileInputStream photoIs = new FileInputStream(f);
									byte[] photoBts = new byte[(int) f.length()];
									photoIs.read(photoBts);
									photoIs.close();
									String photoStr = Base64.encodeToString(photoBts, 0);
									drawingsCount = 0;
									MobileEduService.getInstance(context).uploadDrawing(drawings.get(i).getId(), monomerId, jypRecordId,
											photoStr, format, "uploadDrawing", uploadDrawingListener);
								} catch (Exception e) {
									e.printStackTrace();
									closeConnectionProgress();
									showShortToast("上传失败");
									break;
								}
							}
						} else {
							// 上传隐检记录
							HiddenCheckRecord hc = udb.getHcRecord(jypRecordId);
							if (hc != null) {
								uploadHcRecord(hc, "uploadHcRecord");
							} else {
								// 上传复查记录
								uploadNextReviewRecord(null);
							}
						}
					}
				} else if (tag.equals("uploadReviewJypPhoto")) {
					// Review photos go on to the hidden-check review record, looked up by
					// reviewRecordId.
					reviewJypPhotoCount += 1;
					// The last review photo moves on to that review's hidden-check record, or
					// straight to the next review when it has none.
					if (reviewJypPhotoCount == jypPhotos.size()) {
						// 上传隐检复查记录
						HiddenCheckRecord hcr = udb.getHcRecord(reviewRecordId);
						if (hcr != null) {
							uploadHcRecord(hcr, "uploadReviewHcRecord");
						} else {
							uploadNextReviewRecord(reviewRecordId);
						}
					}
				}
			} else if (code != 99){
				showShortToast("上传失败");
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			showShortToast("上传失败");
			closeConnectionProgress();
		}
	};

	/**
	 * Number of successful drawing replies; it also serves as the index of the drawing to mark
	 * uploaded next.
	 */
	private int drawingsCount = 0;
	/**
	 * Drawings of the main record being sent; filled by the photo and record listeners before any
	 * drawing request goes out.
	 */
	private List<Photo> drawings = new ArrayList<>();
	private RequestListener uploadDrawingListener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (code == 0) {
				// Replies are matched to drawings by arrival order: the nth successful reply marks
				// drawings.get(n-1) as uploaded.
				udb.updatePhotoUpload(drawings.get(drawingsCount).getId());
				drawingsCount += 1;
				// After the last drawing the chain goes to the main record's hidden-check record,
				// or to the review records when there is none.
				if (drawingsCount == drawings.size()) {
					// 上传隐检记录
					final HiddenCheckRecord hc = udb.getHcRecord(jypRecordId);
					if (hc != null) {
						uploadHcRecord(hc, "uploadHcRecord");
					} else {
						// 上传复查记录
						uploadNextReviewRecord(null);
					}
				}
			} else if(code != 99){
				closeConnectionProgress();
				showShortToast("上传失败");
			}
		}

		@Override
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			closeConnectionProgress();
			showShortToast("上传失败");
		}
	};

	/**
	 * "uploadHcRecord" goes on to hidden-check photos and then review records.
	 * "uploadReviewHcRecord" goes on to photos and then the next review record.
	 */
	private RequestListener uploadHiddenCheckRecordListener = new RequestCallBackModel() {

		// Unlike the other listeners, the review branch treats any non-zero code, including 99, as
		// a failure.
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("uploadHcRecord".equals(tag)) {
				if (code == 0) {
					// 上传隐检记录中的照片
					if (hiddenPhotos != null && hiddenPhotos.size() > 0) {
						// true makes the last hidden-check photo reply start the review records
						// from the first one.
						isUploadReviewRecord = true;
						for (int i = 0; i < hiddenPhotos.size(); i++) {
							String photoId = hiddenPhotos.get(i).getId();
							String path = hiddenPhotos.get(i).getPath().toString();
							String takePlace = hiddenPhotos.get(i).getTakePlace().toString();
							takePlace = TextUtils.isEmpty(takePlace) ? "" : takePlace;
							BitmapFactory.Options bitOpt = new BitmapFactory.Options();
							Log.e("lisi", "photo path  =  " + path);
							Bitmap bitmap = BitmapFactory.decodeFile(path, bitOpt);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// The decoded bitmap is used without a null check, so every
							// hidden-check photo path must decode.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
							byte[] photoBytes = baos.toByteArray();
							String photoStr = Base64.encodeToString(photoBytes, 0);
							bitmap.recycle();
							String format = path.substring(path.lastIndexOf(".") + 1);
							// Reset on each pass of the loop; all passes run before any reply
							// arrives, so counting starts from 0.
							photoCount = 0;
							// Every photo is tagged with hcRecordId, which uploadHcRecord set to
							// this hidden-check record.
							MobileEduService.getInstance(context).uploadPhoto(photoId, hcRecordId, photoStr, format, takePlace, "uploadPhoto",
									uploadPhotoListener);
						}
					} else {
						// 上传复查记录
						uploadNextReviewRecord(null);
					}
				} else if (code != 99){
					closeConnectionProgress();
					showShortToast("上传隐检记录失败");
				}
			} else if ("uploadReviewHcRecord".equals(tag)) {
				if (code == 0) {
					// 上传隐检复查记录中的照片
					if (hiddenPhotos != null && hiddenPhotos.size() > 0) {
						// Reset once before sending; uploadPhotoListener compares it with
						// hiddenPhotos.size().
						photoCount = 0;
						// false makes the last photo response end this review's chain.
						isUploadReviewRecord = false;
						for (int i = 0; i < hiddenPhotos.size(); i++) {
							String photoId = hiddenPhotos.get(i).getId();
							String path = hiddenPhotos.get(i).getPath().toString();
							String takePlace = hiddenPhotos.get(i).getTakePlace().toString();
							takePlace = TextUtils.isEmpty(takePlace) ? "" : takePlace;
							BitmapFactory.Options bitOpt = new BitmapFactory.Options();
							Bitmap bitmap = BitmapFactory.decodeFile(path, bitOpt);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
							byte[] photoBytes = baos.toByteArray();
							String photoStr = Base64.encodeToString(photoBytes, 0);
							bitmap.recycle();
							String format = path.substring(path.lastIndexOf(".") + 1);
							MobileEduService.getInstance(context).uploadPhoto(photoId, hcRecordId, photoStr, format, takePlace, "uploadPhoto",
									uploadPhotoListener);
						}
					} else {
						// A review hidden-check record without photos ends this review's chain and
						// moves to the review after it.
						uploadNextReviewRecord(reviewRecordId);
					}
				} else {
					closeConnectionProgress();
					showShortToast("上传失败");
				}
			}
		}

		@Override
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			closeConnectionProgress();
			showShortToast("上传失败");
		}
	};

	/**
	 * Successful hidden-check photo replies in the current step.
	 */
	private int photoCount = 0;
	/**
	 * Chooses what follows the last hidden-check photo: true starts the reviews from the first,
	 * false moves past the current review.
	 */
	private boolean isUploadReviewRecord = false;
	private RequestListener uploadPhotoListener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (code == 0) {
				Log.e("lisi", "照片上传成功");
				photoCount += 1;
				// When the count reaches the photo total, the main record's hidden check starts
				// the reviews at the first one, while a review's hidden check continues after
				// reviewRecordId.
				if (photoCount == hiddenPhotos.size()) {
					if (isUploadReviewRecord) {
						// 上传复查记录
						uploadNextReviewRecord(null);
					} else {
						uploadNextReviewRecord(reviewRecordId);
					}
				}
			} else if (code != 99){
				showShortToast("上传失败");
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			showShortToast("上传失败");
			closeConnectionProgress();
		}
	};

	private void uploadHcRecord(HiddenCheckRecord hc, String tag) {
		// The id and photo list are stored before the request, so uploadHiddenCheckRecordListener
		// and uploadPhotoListener know which photos follow and which id to tag them with.
		hcRecordId = hc.getId();
		// 获取隐检记录的照片
		hiddenPhotos = new ArrayList<>();
		// The photos are read here, before the record request is sent.
		hiddenPhotos = udb.getPhotos(hcRecordId);

		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("id", hc.getId());
		params.put("jypRecordId", hc.getJypRecordId());
		params.put("checkPoint", hc.getHiddenContent());
		params.put("sgtzCode", hc.getConDrawingNumber());
		params.put("bgqsCode", hc.getNegotiationNumber());
		params.put("clName", hc.getMaterialName());
		params.put("checkResult", hc.getCheckResult() + "");
		// The tag passed in selects the listener branch: "uploadHcRecord" for the main record,
		// "uploadReviewHcRecord" for a review.
		MobileEduService.getInstance(context).uploadHiddenCheckRecord(params, tag, uploadHiddenCheckRecordListener);
	}

	private void uploadReviewRecord(JypRecord jypRecord) {
		// Builds the same fields as the main upload, with these differences: null strings are not
		// replaced by "", drawingId is always "", items carry no blueprint id, and an empty item
		// list is sent as "[]".
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("id", jypRecord.getId());
		params.put("pid", jypRecord.getPid());
		params.put("userId", TextUtils.isEmpty(Constants.USER_ID) ? "" : Constants.USER_ID);
		params.put("jypId", jypRecord.getJypId());
		params.put("projectId", jypRecord.getProjectId());
		if (!TextUtils.isEmpty(jypRecord.getProjectId())) {
			Project project = udb.getProjectById(jypRecord.getProjectId());
			if (project != null && !TextUtils.isEmpty(project.getParentId())) {
				params.put("projectId_real", project.getParentId());
			} else {
				params.put("projectId_real", "");
			}
		}else {
			params.put("projectId_real", "");
		}
		
		params.put("checkPosition", jypRecord.getCheckPosition());
		params.put("checkTime", jypRecord.getCheckTime());
		params.put("checkResult", jypRecord.getCheckResult() + "");
		params.put("capacity", jypRecord.getCapacity());
		params.put("unitType", jypRecord.getUnitType() + "");
		// 图纸id上传
		String photoId = "";
		// drawingId is sent empty for review records.
		params.put("drawingId", photoId);
		// 复查结果字段的上传
		String recheckResult = String.valueOf(jypRecord.getRecheckResult());

		params.put("recheckResult", recheckResult);

		List<JypItemRecord> jypItemRecords = udb.getJypItemRecords(jypRecord.getId());
		List<JypItemRecordJson> list = new ArrayList<>();
		if (jypItemRecords.size() > 0) {
			for (JypItemRecord jypItemRecord : jypItemRecords) {
				JypItemRecordJson itemRecord = new JypItemRecordJson();
				itemRecord.setItemRecordId(jypItemRecord.getId());
				itemRecord.setItemId(jypItemRecord.getItem_id());
				itemRecord.setDesRequest(jypItemRecord.getDesginReq());
				itemRecord.setCheckContent(jypItemRecord.getCheck_content());
				itemRecord.setPointXY(jypItemRecord.getPointXY());
				itemRecord.setCheckResult(String.valueOf(jypItemRecord.getPass()));
				itemRecord.setPointPass(jypItemRecord.getPoint_pass());
				itemRecord.setPointPicId(jypItemRecord.getPoint_pic_id());
				itemRecord.setPage_index(TextUtils.isEmpty(jypItemRecord.getPageIndex() + "") ? "" : jypItemRecord.getPageIndex() + "");
				itemRecord.setCheck_begin_row(
						TextUtils.isEmpty(jypItemRecord.getCheck_begin_row() + "") ? "" : jypItemRecord.getCheck_begin_row() + "");
				itemRecord.setCheck_begin_col(
						TextUtils.isEmpty(jypItemRecord.getCheck_begin_col() + "") ? "" : jypItemRecord.getCheck_begin_col() + "");
				itemRecord.setPass_point_num(TextUtils.isEmpty(jypItemRecord.getPassPointNum() + "") ? "" : jypItemRecord.getPassPointNum() + "");
				itemRecord.setTotal_point_num(
						TextUtils.isEmpty(jypItemRecord.getTotalPointNum() + "") ? "" : jypItemRecord.getTotalPointNum() + "");
				itemRecord.setX_radio_row_col(
						TextUtils.isEmpty(jypItemRecord.getX_radio_position()) ? "" : jypItemRecord.getX_radio_position());
				itemRecord.setVariable(TextUtils.isEmpty(jypItemRecord.getVariable()) ? "" : jypItemRecord.getVariable());
				list.add(itemRecord);
			}
		}
		if (list.size() > 0) {
			String itemStr = new Gson().toJson(list);
			params.put("itemRecords", itemStr);
		} else {
			// An empty item list is sent as a JSON empty array here, unlike the "" used for the
			// main record.
			params.put("itemRecords", "[]");
		}

		// The "uploadReviewRecords" tag sends the reply into the review branch of
		// uploadRecordsListener, which reads reviewRecordId set just before this call.
		MobileEduService.getInstance(context).uploadRecords(params, "uploadReviewRecords", uploadRecordsListener);
		String jzDetialIds = udb.getJzDetialIds(jypRecord.getId());
		if (!TextUtils.isEmpty(jzDetialIds)) {
			// Review witness details use their own tag, so the shared listener shows a different
			// success toast; the result never affects the chain.
			MobileEduService.getInstance(context).uploadJzDetail(jypRecord.getId(), jzDetialIds, "uploadReviewJzDetail", uploadJzDetailListener);
		}
	}

	/**
	 * Sends the review record after the one with id previousId (the first when previousId is null)
	 * or, when none is left, ends the whole chain. Review records are sent one at a time, each when
	 * the chain of the one before ends.
	 */
	private void uploadNextReviewRecord(String previousId) {
		// The review list is re-queried on every call. Example: with reviews [A, B, C], null sends
		// A, "A" sends B, and "C" ends the chain. An id that is not in the list also ends it.
		List<JypRecord> jypRecords = udb.getUplodeReviewRecords(jypRecordId);
		// When previousId is null the first review is sent; otherwise the flag turns true only
		// after the review matching previousId.
		boolean next = previousId == null;
		for (int i = 0; jypRecords != null && i < jypRecords.size(); i++) {
			if (next) {
				reviewRecordId = jypRecords.get(i).getId();
				uploadReviewRecord(jypRecords.get(i));
				return;
			}
			next = jypRecords.get(i).getId().equals(previousId);
		}
		// Reached when no review is left to send, which completes the chain for the main record.
		uploadDone(jypRecordId);
	}

	private void uploadDone(String id) {
		// Success marks only the main record uploaded, updates record user ids and reloads the
		// list; the review records' flags are not changed here. The flag reflects only the
		// signature replies received before this point.
		if (mSignPhotoSuccess) {
			showShortToast("上传完成");
			udb.updateJypUpload(id);
			udb.updateJypRecordUserId();
			shuaxinrightadapter();
		} else {
			// The dialog reports how many signatures failed, with only its confirm button visible;
			// the record stays not uploaded, so the user can retry.
			SimpleDialog dialog = new SimpleDialog(context, "温馨提示", "有" + mSignPhotoFaledConut + "个签名上传失败 请重试", "取消", "确定", false);
			dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
				@Override
				public void onMySure() {

				}

				@Override
				public void onMyCancle() {

				}
			});
			dialog.setCancleBtnVisibility(false);
		}

		// The progress is closed on both outcomes, since this is the last step of every successful
		// chain.
		closeConnectionProgress();
	}

	private RequestListener uploadJzDetailListener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Results only show toasts. A network error is only logged, so witness-detail failures
			// never stop or finish the chain.
			if (code == 0) {
				if ("uploadJzDetail".equals(tag)) {
					showShortToast("见证详情上传成功");
				} else if ("uploadReviewJzDetail".equals(tag)) {
					showShortToast("复查见证详情上传成功");
				}
			} else if (code != 99){
				showShortToast("见证详情上传失败");
			}
		}

		@Override
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			Log.i("zhangsan", "见证详情上传失败");
		}
	};

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Only logs the error text; the exception is not rethrown.
		Log.e("zhangsan", "捕获到未知异常： " + e.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the reload observer added in initView, so no notification reaches this
		// finished activity.
		AppObserverUtils.unRegisterObserver(9993);
	}

	private void shuaxinrightadapter() {
		// Reloads the full grouped list from the database; used after signing and after a finished
		// upload so the labels and icons update.
		new GetZlysRecordTask().execute();

	}
}
