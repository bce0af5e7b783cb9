/*
 * Handles push-service broadcasts by saving each broadcast's extras in a field and logging them.
 * When Constants.isIntoApp is 1 it also starts a storage-permission request with code 400, and the
 * success callback parses the extras' JSON into a PushMessage and stores it. The action string
 * then picks a branch, and only a notification-opened broadcast does more than log: it calls
 * intentTo to launch a screen. intentTo reads ModuleType, Type, checkID and jzqyRecordId, which
 * only insertMessage and insertJzqyWzMessage write, so routing depends on that callback having run
 * on this instance first; while the fields are still empty the user gets an error toast instead.
 */
package com.ixvivel.mobile_xmxt.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvivel.cloudaqjc.activity.CheckDetailActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.activity.DataPendingActivity;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.mobile_xmxt.activity.WarningRectifiedActivity;
import com.ixvivel.mobilejzqy.activity.NewCheckActivityWzPush;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * ModuleType and Type are copied from the last accepted PushMessage, and their empty defaults
	 * send intentTo to its error toast.
	 */
	private String ModuleType = "";
	private String Type = "";
	/**
	 * Passed on as checkResultId, approvedId or rectifiedId depending on the module.
	 */
	private String checkID;
	/**
	 * Set only by insertJzqyWzMessage, for the ModuleType "3" / Type "4" screen.
	 */
	private String jzqyRecordId;
	/**
	 * Kept so the permission callback, which receives only a request code and a permission list,
	 * can reach this broadcast's extras.
	 */
	private Bundle bundle;// 当前广播的 extras

	// 1、权限
	private PermissionListener permissionListener = new PermissionListener() {

		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// 400 matches the request code set in onReceive, so only that request leads to storing
			// the message.
			if (requestCode == 400) {
				insertMessage(bundle);
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {

		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Storing the message hangs on this permission request, so with isIntoApp not 1 nothing is
		// parsed or saved and the routing fields keep their current values.
		if (Constants.isIntoApp == 1) {
			AndPermission.with(context)
					.requestCode(400)
					.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.callback(permissionListener)
					.start();
		}

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Routing uses the fields that insertMessage filled, not this broadcast's extras
			// directly.
			intentTo(context);

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each known key is read with the getter for its type: NOTIFICATION_ID as int,
		// CONNECTION_CHANGE as boolean, EXTRA as a JSON string expanded to one line per JSON key,
		// and anything else as a string.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					// An empty extra adds nothing to the output rather than being handed to the
					// JSON parser.
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON is logged and skipped, and lines already appended for other
					// keys stay in the result.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void intentTo(Context context) {
		// 跳转
		Intent intent = new Intent(context, MainActivity.class);
		// MainActivity is the fallback for branches that keep the default intent. For example,
		// ModuleType "1" with Type "2" launches MainActivity, while ModuleType "2" with Type "4"
		// shows the upgrade tip and launches nothing.
		if (!TextUtils.isEmpty(ModuleType) && !TextUtils.isEmpty(Type)) {
			if (TextUtils.equals(ModuleType, "1")) {// 安全1.0消息
				if (TextUtils.equals(Type, "1")) {// cloudaqjc消息
					intent = new Intent(context, CheckDetailActivity.class);
					intent.putExtra("checkResultId", checkID);
					intent.putExtra("flag", 1);
				}

			} else if (TextUtils.equals(ModuleType, "2")) {//mobileaqjc消息

				if (TextUtils.equals(Type, "1")// 隐患信息提醒
						|| TextUtils.equals(Type, "2")// 任务到期提醒
						|| TextUtils.equals(Type, "3")) {// 工作流提醒
					intent = new Intent(context, PushMessageActivity.class);

				} else {// 高版本功能
					showNewVersionTip(context);
					return;
				}

			} else if (TextUtils.equals(ModuleType, "3")) {// 开工见证取样
				if (TextUtils.equals(Type, "4")) {
					intent = new Intent(context, NewCheckActivityWzPush.class);
					intent.putExtra("jzqyRecordId", jzqyRecordId);
				} else {// 高版本功能
					showNewVersionTip(context);
					return;
				}
			} else if (TextUtils.equals(ModuleType, "101")) {
				// 工作流待办
				intent = new Intent(context, DataPendingActivity.class);
				// Type is not checked here beyond the non-empty test above.
				intent.putExtra("approvedId", checkID);
			} else if (TextUtils.equals(ModuleType, "102")) {
				// 整改通知单提醒
				intent = new Intent(context, WarningRectifiedActivity.class);
				intent.putExtra("rectifiedId", checkID);
			} else {// 没有模块暂时这样处理
				showNewVersionTip(context);
				return;
			}
			// NEW_TASK is needed to start an activity from a receiver's non-activity context, and
			// CLEAR_TOP removes activities above an existing instance of the target.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else {
			ToastUtil.showToast(context, "消息有误，请联系开发人员！");
		}
	}

	// 高版本功能
	private void showNewVersionTip(Context context) {
		ToastUtil.showToast(context, "请升级最新版本享用此功能！");
	}

	// 2、插入数据库
	private void insertMessage(Bundle bundle) {
		if(bundle != null){
			String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			String message = bundle.getString("cn.jpush.android.ALERT");
			String json = bundle.getString("cn.jpush.android.EXTRA");
			System.out.println("zlw=====json = "+json);

			Log.e("zlw", "JpushBundle json " + json);

			if (!TextUtils.isEmpty(json)) {
				PushMessage pm = new Gson().fromJson(json.toString(),
						PushMessage.class);

				// A message without an ID returns before the routing fields are touched, so they
				// keep their earlier values.
				if (pm == null || TextUtils.isEmpty(pm.getID()))//检测数据合法性
					return;

				ModuleType = pm.getModuleType();
				Type = pm.getType();
				checkID = pm.getCheckID();

				// Here the fields are already overwritten, so an empty Type leaves intentTo
				// showing its error toast.
				if (TextUtils.isEmpty(ModuleType) || TextUtils.isEmpty(Type))//检测数据合法性
					return;

				if (TextUtils.equals(ModuleType, "1")// 安全1.0
						|| TextUtils.equals(ModuleType, "2")// mobileaqjc、云安全通
						|| TextUtils.equals(ModuleType, "101")// 工作流待办
						|| TextUtils.equals(ModuleType, "102")// 整改通知单
						) {
					// Example: ModuleType "2" with Type "0" is stored here, yet intentTo gives
					// that pair the upgrade tip.
					if (TextUtils.equals(Type, "0")// 问题
							|| TextUtils.equals(Type, "1")// 隐患信息提醒
							|| TextUtils.equals(Type, "2")// 任务到期提醒
							|| TextUtils.equals(Type, "3")) {// 工作流提醒
						UserDBOperationXMXTCommom.getInstance().insertPushMessage(pm);
					}
				} else if (TextUtils.equals(ModuleType, "3")) {
					// Module "3" messages are saved only for Type "4", the one type intentTo can
					// open.
					if (TextUtils.equals(Type, "4")) {
						insertJzqyWzMessage(pm);
					}
				}
			}
		}
	}

	/**
	 * 插入见证取样消息
	 */
	private void insertJzqyWzMessage(PushMessage pm) {
		List<GoodsDetail> details = pm.getGoodsDetails();
		// Only the first GoodsDetail is used. A null or empty list skips both inserts but still
		// notifies observers at the end.
		if (details != null && details.size() > 0) {
			Checkrecords records = new Checkrecords();
			RecordsAttached attached = new RecordsAttached();

			GoodsDetail detail = details.get(0);

			String material_standard = detail.getGoods_id();
			// Looked up in the local standards table by the goods id, and used later for the
			// attachment's check standard.
			MaterialStandard ms = SystemDBOperation.getInstance().getMaterialStandard(material_standard);

			records.setId(pm.getJzqyRecordId());
			// Remembered so intentTo can pass it to NewCheckActivityWzPush.
			jzqyRecordId = pm.getJzqyRecordId();
			records.setSampling_name(detail.getGood_name());
			records.setT_chapterID("");
			records.setProjectID(pm.getProjectId());
			records.setDbUnit(detail.getNumberUnit());
			records.setTest_period(detail.getTest_period());
			records.setQyr(detail.getQyMan());
			records.setJzr(detail.getJzMan());
			// The record starts at progress 4 and uploaded 0, meaning it has not been sent yet.
			records.setReportprogress(4);//3：待填写试验编号 4：待填写登记报告日期
			records.setUploaded(0);
			records.setSreportentrytime(TimeUtil.getStringDateShort());
			records.setSourceType(1);

			// The record is inserted before its attachment, which refers to it through record_id.
			UserDBOperation_JZQY.getInstance().insertCheckRecord(records);

			attached.set_id(pm.getRecordsAttachedId());
			attached.setRecord_id(records.getId());
			attached.setApproach_number(detail.getNumber());//当前批次号
			attached.setSpecimen_size(detail.getSpecifications());
			attached.setManufacture_factory(detail.getProduce_factory());
			attached.setCheck_standard(ms.getStandard_name());
			attached.setApproach_time(TimeUtil.getStringDateShort());
			attached.setFactory_number(detail.getFactoryNum());

			UserDBOperation_JZQY.getInstance().insertRecordsattached(attached);
		}
		// Runs whether or not any rows were inserted, signalling listeners of
		// UPDATE_MESSAGE_NUMBER_NEW to refresh.
		AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, null, null);// 模块jzqy
	}
}
