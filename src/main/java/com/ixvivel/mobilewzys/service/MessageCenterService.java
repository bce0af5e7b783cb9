/*
 * Polls the server every 30 seconds for the logged-in user's messages while the service runs,
 * unless Constants.IS_PERSONAL is set. Each poll reads user_id from the sp_Mobile_XMXT
 * preferences, fetches messages, joins their ids into a comma list and sends that list back as a
 * receipt. Only after the receipt succeeds does getSuccess store the messages and their details in
 * the local database. The fetched list is kept in the messages field, which the receipt callback
 * and getSuccess both read. A notification opening MessageCenterNewActivity is raised when at
 * least one message is new locally and dated today.
 */
package com.ixvivel.mobilewzys.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.activity.MessageCenterNewActivity;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduServiceNew;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageCenterService extends Service{
	/**
	 * Runs the polling task on its own background thread; onDestroy cancels it so no poll fires
	 * after the service is gone.
	 */
	private Timer timer=new Timer();
	/**
	 * Guards against scheduling the task again when onStartCommand is called more than once on the
	 * same instance.
	 */
	private boolean started=false;
	/**
	 * Counts poll attempts made with a logged-in user, for the log only.
	 */
	int counter=0;
	/**
	 * Used as the notification id, so each new notification replaces the previous one instead of
	 * stacking.
	 */
	private static final int NOTIFICATION_FLAG=1;

	/**
	 * Poll period in milliseconds: 1000 × 30 = 30000, that is 30 seconds.
	 */
	static final int UPDATE_INTERVAL=1000*30;
	/**
	 * Latest fetched list, written by the fetch callback and read later by getSuccess; a newer
	 * poll overwrites it.
	 */
	List<Message> messages;
    private String ids;

    private String suppliesId;
	
	@Override
    public void onCreate() {
    	Log.i("dev_user","MessageCenterService onCreate");
    	super.onCreate();
    }

	@Override
	public IBinder onBind(Intent intent) {
    	Log.i("dev_user","MessageCenterService onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.i("dev_user","MessageCenterService onStartCommand");
        // With IS_PERSONAL set, polling never starts; otherwise only the first start schedules the
        // timer and later starts just log.
        if(!Constants.IS_PERSONAL && !started){
            started=true;
            doSomethingRepeatedly();
        }
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 定时循环
	 */
	@SuppressLint("ShowToast")
	private void doSomethingRepeatedly(){
		// The first run happens at once (delay 0), then every UPDATE_INTERVAL ms; with fixed-rate
		// scheduling a late run is followed by quick catch-up runs.
		timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
            	String userId=getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id","");
            	// An empty user_id means no one is logged in, so the tick sends no request and the
            	// counter stays unchanged.
            	if(!TextUtils.isEmpty(userId)){

            	Log.i("dev_user","累计获取消息 "+String.valueOf(++counter)+" 次");
            	Log.i("dev_user","开始获取消息");
            	MobileEduServiceNew.getInstance(getApplicationContext()).getMessageNew(userId, "getMessage",
						new RequestCallBackBase<GsonObjModel<List<Message>>>() {
							@Override
							public void onSuccess(String msg, String result) {
								super.onSuccess(msg, result);
                                //如果有内容
								if(code == 0){
									// Only code 0 counts as success; the list then comes from
									// jsonResult.Data, and a null or empty list ends the tick with
									// no receipt sent.
									messages=jsonResult.Data;
                                    if (messages!=null && messages.size()>0){
                                        //拼接id
                                        StringBuilder stringBuilder=new StringBuilder();
                                        // Joins the ids with commas, e.g. ids 5, 8, 9 give
                                        // "5,8,9"; ids is rewritten on each pass, so after the
                                        // loop it holds the full list.
                                        for (int i = 0; i < messages.size(); i++) {
                                            if(i==0){
                                                stringBuilder.append(messages.get(i).getId());
                                            }else{
                                                stringBuilder.append(","+messages.get(i).getId());
                                            }
                                            ids=stringBuilder.toString();
                                        }
                                        Log.i("dev_user","确认获取到的消息");
                                        Log.i("dev_user","消息ids: "+ids.toString());
                                        //获取到消息，并确认接收该消息
                                        MobileEduServiceNew.getInstance(getApplicationContext()).getMessageSureNew(ids,"getMessageSure",
                                                new RequestCallBackBase<GsonObjModel<String>>() {
                                                    @Override
                                                    public void onSuccess(String msg, String result) {
                                                        super.onSuccess(msg, result);
                                                        // Messages are stored only after the server accepts
                                                        // the receipt; if the receipt fails, nothing is
                                                        // saved locally on this tick.
                                                        if(code == 0){
                                                            getSuccess();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(VolleyError error) {
                                                        super.onFailed(error);
                                                    }
                                                });
                                    }
								}
							}

							@Override
							public void onFailed(VolleyError error) {
								super.onFailed(error);
							}
						});
            }
        }
        }, 0, UPDATE_INTERVAL);
	}

	/**
	 * 获取消息成功
	 */
	protected void getSuccess(){
        // Set when any message is unknown locally and dated today; only then is the notification
        // raised.
        boolean hasNew=false;
        for (int i = 0; i < messages.size(); i++) {
            //如果本地没有该消息，且发送时间是当天的话，就要发起通知
            if(!UserDBOperation.getInstance().messageIsExist(messages.get(i).getId())){
                // Compares the message date string with TimeUtil.getStringDateShort(), so both
                // must use the same format; an unseen message from an earlier day is saved but not
                // announced.
                if(messages.get(i).getDate().equals(TimeUtil.getStringDateShort())){
                    hasNew=true;
                }
            }
            //消息持久化
            String userId=getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", "");
            messages.get(i).setUserId(userId);
            messages.get(i).setIsReade("0");
            UserDBOperation.getInstance().insertOrUpdateMessage(messages.get(i));

            // Details are stored under their parent message id; a null or empty detail list stores
            // nothing.
            String messageId=messages.get(i).getId();
            List<Message.MessageDetail> messageList=messages.get(i).getDetailList();
            if(messageList!=null&&messageList.size()>0){
                for (Message.MessageDetail messageDetail : messageList) {//消息详情持久化
                    UserDBOperation.getInstance().insertOrUpdateMessageDetail(messageId,messageDetail);
                }
            }
        }
        //控制消息中心未读消息条数
        AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, null, null);
        // The unread-count observers are told after every accepted receipt, and once more after
        // the notification when something new arrived.
        if(hasNew){//控制通知栏
            showNotification();
            AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, null, null);
        }
	}
	
	@SuppressLint("NewApi")
	private void showNotification() {
		NotificationManager nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		PendingIntent pIntent=PendingIntent.getActivity(this, 0, new Intent(this,MessageCenterNewActivity.class),PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder=new Notification.Builder(this);
		// From Android 8.0 (O), notifications without a channel are not shown, so the wzys_message
		// channel is created first; creating an existing channel again leaves it unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("wzys_message", "物资验收", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("wzys_message");
		}
		Notification notify=builder.setSmallIcon(R.drawable.ic_launcher).setTicker("您有新的物资")
				.setContentTitle("物资验收")
				.setContentText("您有新的物资，请注意查收！")
				.setContentIntent(pIntent)
				.getNotification();
		// Sound and vibration use the system defaults, and auto-cancel removes the notification
		// once it is tapped.
		notify.defaults=Notification.DEFAULT_SOUND;
		notify.defaults|=Notification.DEFAULT_VIBRATE;
		notify.flags|=Notification.FLAG_AUTO_CANCEL;//点击后自动清除
		nm.notify(NOTIFICATION_FLAG, notify);
	}

}
