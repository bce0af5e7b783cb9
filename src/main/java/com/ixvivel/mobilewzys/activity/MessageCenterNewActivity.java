/*
 * Shows the current user's messages from the local user database in a list that loads more when
 * pulled up, ten rows per page. The intent's flag chooses between today's messages only (flag 0)
 * and messages of any date. An AsyncTask loads the first page, marks those messages read and
 * notifies observers; each later pull-up loads the next page on the spot and appends it to the
 * shared messages list that MyAdapter draws. Tapping a message opens a dialog of the project's
 * send staff with checkboxes. The ticked staff IDs, gathered in checkedId, are joined and uploaded
 * with the message ID, and the listener reports the result with a toast.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterNewActivity extends BaseActivity {

	private PullToRefreshListView pullrefresh;
	private ListView listview;
	private UserDBOperation udb;
	private MyAdapter adapter;
	/**
	 * Page size passed to every query, and used together with page to tell whether the last page
	 * came back full.
	 */
	private final int PAGE_COUNT = 10;
	/**
	 * 1-based number of the last page loaded; it advances only when a pull-up returns rows.
	 */
	private int page = 1;
	private String userId;
	private View mNoDataView;
	private TextView mTvNoData;
	/**
	 * 0 limits queries to today's date string; any other value passes an empty date instead.
	 */
	private int flag = 0;
	private ArrayList<SendStaff> sendStaffs;
	/**
	 * Keyed by list position as a string and valued by staff ID, so a row's tick can be restored
	 * when its view is recycled; emptied on each dialog open and after confirm.
	 */
	private Map<String,String> checkedId = new HashMap<String, String>(); //被选中的发送人员ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center_new);
		initView();
		initEvent();

	}

	private void initView() {
		setTitle("消息中心");
		udb = UserDBOperation.getInstance();
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE);
		// userId becomes an empty string when no "user_id" is stored.
		userId = sp.getString("user_id", "");
		pullrefresh = (PullToRefreshListView) findViewById(R.id.plv_pulltorefresh);
		// Read before getData so the first query already uses the requested date filter.
		flag = getIntent().getIntExtra("flag", 0);
		// Only pulling up is enabled, so the gesture loads further pages rather than reloading
		// from the top.
		pullrefresh.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullrefresh.setOnRefreshListener(refreshListener);

		listview = pullrefresh.getRefreshableView();

		//所有发送人员的数据
		sendStaffs = udb.getSendStaffsByProjectId(Constants.PROJECT_ID);

		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_message));

		// The query runs in the background; the adapter is attached just after, and
		// onPostExecute's notifyDataSetChanged fills it when results arrive.
		getData();

		adapter = new MyAdapter();
		listview.setAdapter(adapter);

	}

	private void getData() {
		// An empty list is set first so the adapter counts zero rows until the task delivers.
		messages = new ArrayList<Message>();
		AsyncTask<Void, Void, List<Message>> task = new AsyncTask<Void, Void, List<Message>>() {

			@Override
			protected List<Message> doInBackground(Void... params) {
				if (flag == 0) {
					return udb.getTodayMessages(TimeUtil.getStringDateShort(),
							userId, page, PAGE_COUNT);
				} else {
					return udb.getTodayMessages("",
							userId, page, PAGE_COUNT);
				}
			}

			@Override
			protected void onPostExecute(List<Message> result) {
				messages = result;
				// 当数据被在消息中心查看后，更改未读标记
				udb.changeMessageRead(messages);
				// Tells registered observers that messages were marked read, after the database
				// update above.
				AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ,
						null, null);
				// The empty view appears when the first page has no rows, and hides otherwise.
				if (messages.size() <= 0) {
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					mNoDataView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}

		};

		task.execute();

	}

	private void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//注意Listview 加了HeaderView
				final int clickPosition = position -1;
				// Ticks left from an earlier dialog are dropped, so only this dialog's choices are
				// sent.
				checkedId.clear();
				View v = LayoutInflater.from(context).inflate(R.layout.dialog_send_message,null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
				ListView lv_send_to = (ListView) v.findViewById(R.id.lv_send_to);
				View mNoDataView = v.findViewById(R.id.no_data_view);
				TextView mTvNoData = (TextView) v.findViewById(R.id.no_data_tv);
				mTvNoData.setText(getResources().getText(R.string.no_data_wzyswqttsr));

				SendMessageAdapter sendMessageAdapter = new SendMessageAdapter();
				lv_send_to.setAdapter(sendMessageAdapter);
				// The dialog has its own empty view, shown when the project has no send staff.
				if(sendStaffs==null||sendStaffs.size()<=0){
					mNoDataView.setVisibility(View.VISIBLE);
				}else{
					mNoDataView.setVisibility(View.GONE);
				}
				builder.setView(v);
				final Dialog sendMessageDialog = builder.create();

				tv_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//确定发送，上传消息ID和所选转发人员的关系
						if(checkedId!=null && checkedId.size()>0){
							StringBuilder builder = new StringBuilder();
							for (Map.Entry<String, String> entry :checkedId.entrySet()){
								builder.append(entry.getValue()).append(",");
							}
							//截取去掉 最后一个,
							String staffids = builder.toString().substring(0,builder.toString().length()-1);
							//调用网络请求接口，上传消息转发人员关系
							Log.d("要上传的staffid",staffids);
							Log.d("消息id",messages.get(clickPosition).getId());
							// The method tag "uploadSendStaff" is what listener.onSuccess matches
							// before it parses the reply.
							MobileEduService.getInstance(MessageCenterNewActivity.this).
									uploadSendStaff(messages.get(clickPosition).getId(),staffids,listener,"uploadSendStaff");
						}
						// Dismiss and clear run even with nothing ticked, so confirming an empty
						// selection just closes the dialog.
						sendMessageDialog.dismiss();
						checkedId.clear();
					}
				});
				sendMessageDialog.show();
			}
		});
	}

	/**
	 * Lists sendStaffs, loaded once in initView; each row's checkbox both shows and updates
	 * checkedId.
	 */
	class SendMessageAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return (sendStaffs != null && sendStaffs.size() > 0) ? sendStaffs
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if(convertView==null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(MessageCenterNewActivity.this).inflate(R.layout.item_send_message,null);
				vh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				vh.sendStaff = (TextView) convertView.findViewById(R.id.tv_send_staff);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}

			vh.sendStaff.setText(sendStaffs.get(position).getName());
			// The tick is set from checkedId on every bind, since a recycled row still carries the
			// previous row's checkbox state.
			vh.checkbox.setChecked(checkedId.containsKey(position+""));

			final ViewHolder finalVh = vh;
			// A fresh listener on each bind captures this position, so a recycled checkbox edits
			// the entry of the row it now shows.
			vh.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//如果已选中,则添加人员ID值到map
					if(finalVh.checkbox.isChecked()){
						checkedId.put(position+"" , sendStaffs.get(position).getId());
					}else{
						//如果有取消,则移除map中的人员ID
						checkedId.remove(position+"");
					}
				}
			});

			return convertView;
		}

		class ViewHolder{
			CheckBox checkbox;
			TextView sendStaff;
		}
	}

	/**
	 * Runs on each pull-up: it queries page + 1 on the calling thread and appends the rows to
	 * messages.
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// 判断是否已经加载完全部
			if (messages != null && messages.size() < page * PAGE_COUNT) {
				showShortToast("已加载全部");
				pullrefresh.onRefreshComplete();
				return;
			}

			List<Message> tempMessages = new ArrayList<Message>();
			if (flag == 0) {
				tempMessages = udb.getTodayMessages(
						TimeUtil.getStringDateShort(), userId, page + 1,
						PAGE_COUNT);
				// Only in today mode are the new rows marked read and UPDATE_MESSAGE_NUMBER_NEW
				// sent; the any-date branch leaves read flags alone.
				udb.changeMessageRead(tempMessages);
				AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW,
						null, null);
			} else {
				tempMessages = udb.getTodayMessages("", userId, page + 1,
						PAGE_COUNT);
			}

			// page stays the same when nothing comes back, so the next pull asks for the same page
			// again.
			if (tempMessages != null && tempMessages.size() > 0) {
				messages.addAll(messages.size(), tempMessages);
				adapter.notifyDataSetChanged();
				page++;
			} else {
				showShortToast("无更多内容");
			}
			// Called on every path that gets this far, so the pull indicator always ends.
			pullrefresh.onRefreshComplete();
		}
	};

	/**
	 * Set by getData, appended by the refresh listener, and read by MyAdapter and the send
	 * dialog's confirm handler.
	 */
	private List<Message> messages;

	class MyAdapter extends BaseAdapter {

		/**
		 * Replaces messages and redraws; the expand toggle passes in the same list just to force a
		 * rebind.
		 */
		public void frushData(List<Message> list) {
			messages = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (messages != null && messages.size() > 0) ? messages.size()
					: 0;
		}

		@Override
		public Object getItem(final int position) {

			// When there are no messages, an empty Message is returned instead of indexing the
			// list.
			return (messages != null && messages.size() > 0) ? messages
					.get(position) : new Message();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup root) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflating with the parent but without attaching gives the row the list's layout
				// params.
				convertView = LayoutInflater.from(MessageCenterNewActivity.this).inflate(R.layout.layout_message_item, root,false);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
				viewHolder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
				viewHolder.tv_expend = (TextView) convertView.findViewById(R.id.tv_expend);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row still holds the detail views of its old message, so they are
				// removed before this message's details are added.
				viewHolder.ll_detail.removeAllViews();
			}

			final Message msObj = (Message) getItem(position);
			viewHolder.tv_date.setText(msObj.getDate());
			viewHolder.tv_content.setText("您项目将有一批 "+msObj.getName()+" 进场，注意及时验收！ ");
			viewHolder.tv_supplier.setText("供应厂商： "+ msObj.getSupplier());

			List<Message.MessageDetail> messageDetailList = msObj.getDetailList();
			if(messageDetailList!=null&&messageDetailList.size()>0){
				for (Message.MessageDetail detail : messageDetailList) {
					// One detail view is inflated and added per MessageDetail, in list order.
					View child = LayoutInflater.from(MessageCenterNewActivity.this.context).inflate(R.layout.layout_message_detail, null,false);
					TextView clmc = (TextView) child.findViewById(R.id.clmc);
					TextView ggxh = (TextView) child.findViewById(R.id.ggxh);
					TextView jcsl = (TextView) child.findViewById(R.id.jcsl);
					TextView sccj = (TextView) child.findViewById(R.id.sccj);
					TextView ccbh = (TextView) child.findViewById(R.id.ccbh);
					TextView hgzbh = (TextView) child.findViewById(R.id.hgzbh);

					clmc.setText(detail.getSuppliesName());
					ggxh.setText(detail.getSuppliesType());
					// Quantity and unit are joined with no separator, e.g. 50 and t show "50t".
					jcsl.setText(detail.getNum()+detail.getNumUnit());
					sccj.setText(detail.getProduceFactory());
					ccbh.setText(detail.getFactoryNum());
					hgzbh.setText(detail.getPassCode());
					viewHolder.ll_detail.addView(child);
				}
			}

			// The expanded state is kept on the Message rather than the view, so it survives
			// scrolling and recycling.
			if(msObj.isExpend()){
				viewHolder.tv_expend.setText("点击收起详情");
				viewHolder.tv_expend.setTextColor(getResources().getColor(R.color.common_blue));
				viewHolder.ll_detail.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_expend.setText("点击展开详情");
				viewHolder.tv_expend.setTextColor(getResources().getColor(R.color.red_text_color));
				viewHolder.ll_detail.setVisibility(View.GONE);
			}



			viewHolder.tv_expend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the flag and rebinds every row, so this row is redrawn in its new
					// state.
					msObj.setExpend(!msObj.isExpend());
					frushData(MessageCenterNewActivity.this.messages);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_date;
			TextView tv_content;
			TextView tv_supplier;
			LinearLayout ll_detail;
			TextView tv_expend;
		}
	}

	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String method) {

			if("uploadSendStaff".equals(method)){
				try {
					JSONObject json = new JSONObject(result);
					// Each field is stored only when present and not null, so a missing key keeps
					// the value code, msg or data held before.
					if (!json.isNull("Code")) {
						code = json.getInt("Code");
					}
					if (!json.isNull("Msg")) {
						msg = json.getString("Msg");
					}
					if (!json.isNull("Data")) {
						data = json.getString("Data");
					}
					// Only code 0 gives the success toast; other codes and JSON errors show
					// nothing to the user.
					if (code == 0) {
						//保存转发消息成功。提示
						Log.d("zhangsan", "转发消息成功");
						ToastUtil.showToast(MessageCenterNewActivity.this.context, "消息转发成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Failures are logged and the user is told.
			Log.e("错误信息", error.toString());
			showShortToast("消息转发失败");
		}
	};

}
