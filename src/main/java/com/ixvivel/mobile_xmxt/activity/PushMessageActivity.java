/*
 * Shows the current user's messages on two swipeable pages: rectification messages grouped by
 * state in an expandable list, and feedback messages in a flat list, both read from the local
 * database and reloaded on every resume. A row of tab layouts and a sliding underline follow the
 * pager, and each tab's unread count appears as a badge. Pressing push on a state-1 message
 * uploads that message's feedback records as JSON and then each of their photos. The shared
 * counters, flag and photo list tie the request listener to the main-thread handler, and the
 * message is marked state 2 only when the record request and every photo request succeed.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessageActivity extends BaseActivity {

	private ExpandableListView elv_push_message;

	private ListView lv_feed_message;

	private TextView tv_check_num, tv_feedback_num, tv_check_info, tv_feedback_info, mCheckNoDataTv, mFeedBackNoDataTv;

	private View move_view, mCheckNoDataView, mFeedBackNoDataView;

	private ViewPager viewPager;

	private PushMessageAdapter pushAdapter;
	private FeedBackAdapter feedBackAdapter;
	/**
	 * Keys 0, 1 and 2 are the three state groups; the adapter uses the key directly as the group
	 * position.
	 */
	private Map<Integer, List<PushMessage>> pushMessageMap;
	private List<PushMessage> feedBackMessages;

	private UserDBOperationXMXTCommom udb;

	/**
	 * X offset where the underline's last animation ended, used as the start of the next one.
	 */
	private float lastMoveX = 0;

	/**
	 * Half the screen width, the width of one of the two tabs.
	 */
	private int moveViewWidth = 0;// 底部动态view宽度
	/**
	 * Tab layouts in on-screen order; the index of each equals its click tag and its pager
	 * position.
	 */
	private List<RelativeLayout> rlLists = new ArrayList<RelativeLayout>();

	private PushMessage thePushPositionMessage;// 保存当前操作的修改父对象，因为回执是异步的。

	/**
	 * All photos of all feedback records for the message being pushed; the handler sends them and
	 * the listener compares its size with the response count.
	 */
	List<PushPhoto> pushPhotoList;
	List<FeedBackRecord> feedBackList;

	/**
	 * 请求与响应次数标记，当请求次数和响应次数相同并且响应成功次数也和要推送的照片数相等的时候(创建动作单元照片和创建动作等照片)，
	 * 则表示该条整改信息推送成功。
	 */
	private int requestCount = 0;
	/**
	 * Counts only photo responses with code 0, so one failed photo keeps it below requestCount for
	 * the rest of that push.
	 */
	private int respondCount = 0;

	/**
	 * Reset to true at the start of each push and set false by a failed photo response; the
	 * handler checks it before sending each photo.
	 */
	private boolean success = true;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushmessagelist);
		initView();
	}

	@Override
	protected void onResume() {
		// Reloads both lists and badges each time the activity comes to the front; on first launch
		// this repeats the load already done while the pages were inflated.
		updatePushMessage();
		updateFeedBackMessage();
		super.onResume();
	}

	private void initView() {
		setTitle("我的消息");

		udb = UserDBOperationXMXTCommom.getInstance();
		thePushPositionMessage = new PushMessage();

		tv_check_info = (TextView) findViewById(R.id.tv_check_info);
		tv_feedback_info = (TextView) findViewById(R.id.tv_feedback_info);
		move_view = findViewById(R.id.move_view);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		tv_check_num = (TextView) findViewById(R.id.tv_check_num);
		tv_feedback_num = (TextView) findViewById(R.id.tv_feedback_num);

		// The pages are built here, and building them already calls the update methods, so the
		// badge views found just above have to exist before this line.
		MyPagerAdapter adapter = new MyPagerAdapter(initPagerViews());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// Must run after tv_check_info is found, since it colours that view to mark the first tab.
		loopAddLayout();// 添加选择菜单栏的点击事件

		// 底部动态View宽度
		moveViewWidth = CalcPixelValues.getScreenW(context) / 2;
		resetMoveViewW();
	}

	private List<View> initPagerViews() {
		List<View> views = new ArrayList<View>();
		// Order fixes page 0 as check messages and page 1 as feedback, which the tab tags and the
		// colours in onPageSelected rely on.
		views.add(getCheckMessageInfoView());
		views.add(getFeedBackMessageInfoView());
		return views;
	}

	/** 获取检查推送信息 */
	private View getCheckMessageInfoView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_check_message, null);
		elv_push_message = (ExpandableListView) view.findViewById(R.id.elv_push_message);
		mCheckNoDataView = view.findViewById(R.id.no_data_view);
		mCheckNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		mCheckNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
		updatePushMessage();
		return view;
	}

	/** 设置反馈信息 */
	private View getFeedBackMessageInfoView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_message, null);
		lv_feed_message = (ListView) view.findViewById(R.id.lv_feed_message);
		mFeedBackNoDataView = view.findViewById(R.id.no_data_view);
		mFeedBackNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		mFeedBackNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
		updateFeedBackMessage();
		return view;
	}

	private void updatePushMessage() {
		if (pushMessageMap == null) {
			pushMessageMap = new HashMap<Integer, List<PushMessage>>();
		} else {
			// The adapter still holds this map, so clearing it and notifying empties the list
			// before the database result replaces the reference below.
			pushMessageMap.clear();
			if (pushAdapter != null)
				pushAdapter.notifyDataSetChanged();
		}
		// 获取3种状态的推送信息集合
		pushMessageMap = udb.getPushMessages(Constants.USER_ID);
		// 设置左侧的消息提示数字
		setPushMessageNumber();
		// 设置内容
		if (pushMessageMap != null) {
			// Relies on the map holding a list under each of keys 0, 1 and 2.
			int groupNum = pushMessageMap.get(0).size() + pushMessageMap.get(1).size() + pushMessageMap.get(2).size();
			if (groupNum > 0) {
				mCheckNoDataView.setVisibility(View.GONE);
				// The first non-empty load creates and attaches the adapter; later loads only swap
				// its data.
				if (pushAdapter == null) {
					pushAdapter = new PushMessageAdapter(pushMessageMap);
					elv_push_message.setAdapter(pushAdapter);
				} else {
					pushAdapter.setData(pushMessageMap);
				}
				// 设置分组全部展开
				for (int i = 0; i < pushAdapter.getGroupCount(); ++i) {
					// 展开操作
					elv_push_message.expandGroup(i);
				}
				// 设置分组固定，不可点击关闭
				elv_push_message.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						// Consuming the group click stops the list from collapsing a group, so all
						// groups stay expanded.
						return true;
					}
				});

			} else {
				mCheckNoDataView.setVisibility(View.VISIBLE);
			}
		} else {
			mCheckNoDataView.setVisibility(View.VISIBLE);
		}
	}

	/** 设置左侧提示的消息数量 */
	private int setPushMessageNumber() {
		int number = 0;
		if (pushMessageMap != null && pushMessageMap.size() > 0) {
			// Example: two unread messages in group 0 and one in group 2 give a badge of 3; zero
			// hides the badge.
			for (int i = 0; i < 3; i++) {
				List<PushMessage> list = pushMessageMap.get(i);
				if (list != null && list.size() > 0)
					for (PushMessage message : list) {
						if (message.getIsReaded() == 0) {
							number++;
						}
					}
			}

		}
		tv_check_num.setText(number + "");
		if (number > 0)
			tv_check_num.setVisibility(View.VISIBLE);
		else
			tv_check_num.setVisibility(View.GONE);

		return number;
	}

	/** 更新反馈信息 */
	private void updateFeedBackMessage() {

		if (feedBackMessages == null) {
			feedBackMessages = new ArrayList<PushMessage>();
		} else {
			// Same reason as in updatePushMessage: the adapter still holds this list until it is
			// replaced below.
			feedBackMessages.clear();
			if (feedBackAdapter != null)
				feedBackAdapter.notifyDataSetChanged();
		}
		feedBackMessages = udb.getFeedBackMessages(Constants.USER_ID);

		// 设置左侧的消息提示数字
		setFeedBackMessageNum();

		// A null or empty result only shows the placeholder and leaves any existing adapter as it
		// is.
		if (feedBackMessages != null && feedBackMessages.size() > 0) {
			if (feedBackAdapter == null) {
				feedBackAdapter = new FeedBackAdapter(feedBackMessages);
				lv_feed_message.setAdapter(feedBackAdapter);
			} else {
				feedBackAdapter.setData(feedBackMessages);
			}
			mFeedBackNoDataView.setVisibility(View.GONE);
		} else {
			mFeedBackNoDataView.setVisibility(View.VISIBLE);
		}
	}

	/** 设置左侧反馈信息提示数量 */
	private int setFeedBackMessageNum() {
		int number = 0;
		if (feedBackMessages != null && feedBackMessages.size() > 0) {
			for (PushMessage pushMessage : feedBackMessages) {
				// Only messages with isReaded equal to 0 count toward the feedback badge.
				if (pushMessage.getIsReaded() == 0)
					number++;
			}
		}
		tv_feedback_num.setText(number + "");
		if (number > 0)
			tv_feedback_num.setVisibility(View.VISIBLE);
		else
			tv_feedback_num.setVisibility(View.GONE);

		return number;
	}

	/**
	 * Holds the two prebuilt pages; instantiateItem adds the existing view and destroyItem removes
	 * it, so pages are reused and never re-inflated.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object returned by instantiateItem is the page view itself, so identity is
			// the match.
			return view == object;
		}
	}

	/** 推送整改信息 */
	public void upLoadFeedBackData(final PushMessage pushPositionMessage) {
		feedBackList = new ArrayList<FeedBackRecord>();
		pushPhotoList = new ArrayList<PushPhoto>();
		List<PushPhoto> tempList = new ArrayList<PushPhoto>();
		// Feedback records stored for this message, looked up by its ID.
		feedBackList = udb.getFeedRecordListByCKID(pushPositionMessage.getID());

		// Without records nothing is sent, no progress is shown and the stored message is left
		// unchanged.
		if (feedBackList != null && feedBackList.size() > 0) {
			thePushPositionMessage = pushPositionMessage;
			for (int i = 0; i < feedBackList.size(); i++) {
				// addAll copies the element references into pushPhotoList, so clearing the
				// previous query result leaves the collected photos intact.
				tempList.clear();
				tempList = udb.getPushPhotosByRCID(feedBackList.get(i).getID());
				pushPhotoList.addAll(tempList);
			}
			String feedBackListString = JsonTools.toJsonString(feedBackList);
			showConnectionProgress();

			// Counters and flag are reset for this push before the first request can answer.
			requestCount = 0;
			respondCount = 0;
			success = true;
			// 推送整改记录信息
			MobileEduServiceCommon.getInstance(this).pushFeedBackInfo(feedBackListString, "pushFeedBackInfoData",
					listener);
		}
	}

	/**
	 * Created on the main thread, so listener results are handled there: 0x111 records accepted,
	 * 0x112 record or network failure, 0x113 all photos accepted, 0x114 a photo rejected.
	 */
	private Handler mHnadler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x111) { // 推送整改记录信息请求成功

				if (pushPhotoList != null && pushPhotoList.size() > 0) {// 推送所有整改动作单元和动作的照片
					// Sends one request per photo; requestCount is raised before each send so that
					// after the loop it equals the photo count.
					for (int i = 0; i < pushPhotoList.size(); i++) {
						if (success) {
							// 推送照片
							String photoId = pushPhotoList.get(i).getId();
							String recordId = pushPhotoList.get(i).getRecord_id();
							String base64 = "";
							try {
								base64 = BitmapUtils.getPhotoString(pushPhotoList.get(i).getPath());
							} catch (Exception e) {
								e.printStackTrace();
								// When the image can't be read, this text is sent in its place and
								// the request still goes out.
								base64 = "照片转化失败，请联系app开发人员";
							}

							requestCount++;
							MobileEduServiceCommon.getInstance(PushMessageActivity.this).pushFeedBackPhotos(photoId,
									recordId, base64, "pushFeedBackPhotoData", listener);

						} else {
							// Runs once for every remaining photo after the flag turns false.
							showShortToast("推送失败,请重试！");
							closeConnectionProgress();
						}

					}
				} else {// 没有照片直接更改状态显示推送成功
					// With no photos, the accepted record request alone completes the push.
					pushSuccess();
				}

			} else if (msg.what == 0x112) { // 推送失败
				Log.e("pushmsgdev", "推送信息失败");
				String error = (String) msg.obj;
				showShortToast("推送失败,请重试！");
				closeConnectionProgress();
			} else if (msg.what == 0x113) { // 推送成功
				pushSuccess();
			} else if (msg.what == 0x114) { // 推送失败
				Log.e("pushmsgdev", "推送照片失败");
				String error = (String) msg.obj;
				showShortToast("推送失败,请重试！");
				closeConnectionProgress();
			}
		};
	};

	/**
	 * Serves both the record request and the photo requests, told apart by the tag string passed
	 * when each was sent; code is read after super.onSuccess, and 0 takes the success branch.
	 */
	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String responseInfo, String resultCode) {
			super.onSuccess(responseInfo, resultCode);
			Message msg = new Message();
			if (TextUtils.equals("pushFeedBackInfoData", resultCode)) {
				if (code == 0) {
					msg.what = 0x111;
					msg.obj = responseInfo.toString();
					mHnadler.sendMessage(msg);
				} else {// 失败
					msg.what = 0x112;
					msg.obj = responseInfo.toString();
					mHnadler.sendMessage(msg);
				}
			} else if (TextUtils.equals("pushFeedBackPhotoData", resultCode)) {
				if (code == 0) {
					success = true;
					// 响应次数加一
					respondCount++;
					// 当请求和响应次数相同则认为已请求到各个照片，并且响应状态要为true(一次错误的响应即为false)，并通知显示馈成功
					if (requestCount == respondCount && respondCount == pushPhotoList.size()) {
						msg.what = 0x113;
						msg.obj = responseInfo.toString();
						mHnadler.sendMessage(msg);
					}
				} else {// 失败
					success = false;
					msg.what = 0x114;
					msg.obj = responseInfo.toString();
					mHnadler.sendMessage(msg);
				}

			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Any transport failure, for the record or a photo, is reported as 0x112.
			super.onFailed(error);
			Message msg = new Message();
			msg.what = 0x112;
			msg.obj = error.toString();
			mHnadler.sendMessage(msg);
		}

	};

	/**推送成功后处理*/
	private void pushSuccess(){
		// 修改推送消息状态，变为2：已完成
		udb.updateMessageState(thePushPositionMessage.getID(), 2);
		// 刷新消息页面布局和消息数量
		updatePushMessage();
		// The message is now stored with state 2, so the refresh above lists it in the third
		// group, where getChildView hides its push button.
		closeConnectionProgress();
		showShortToast("推送成功！");
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			// Example: selecting page 1 with its tab at x 540 after page 0 at x 0 slides the
			// underline from offset 0 to 540.
			float startX = rlLists.get(position).getX();
			moveFrontBg(move_view, lastMoveX, startX, 0, 0);
			lastMoveX = startX;

			// The selected tab's label gets the highlight colour and the other returns to black.
			if (position == 0) {
				tv_check_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
				tv_feedback_info.setTextColor(context.getResources().getColor(R.color.black));
			} else if (position == 1) {
				tv_check_info.setTextColor(context.getResources().getColor(R.color.black));
				tv_feedback_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * 将顶部布局里面的RelativeLayout取出来遍历添加点击事件，
	 * 
	 */
	private void loopAddLayout() {
		LinearLayout lay = (LinearLayout) findViewById(R.id.rel_message_title);
		int tag = 0;
		// Only RelativeLayout children get tags, counted separately from i, so other children of
		// the bar don't shift the page indices.
		for (int i = 0; i < lay.getChildCount(); i++) {
			View view = lay.getChildAt(i);
			if (view instanceof RelativeLayout) {
				view.setOnClickListener(exchangeTextviewListener);
				view.setTag(tag);

				rlLists.add((RelativeLayout) view);
				tag++;
			}
		}

		if (rlLists.size() > 0)
			tv_check_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
	}

	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in loopAddLayout is the page index.
			int index = (Integer) v.getTag();
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 移动底部
	 */
	private void moveFrontBg(View v, float startX, float toX, float startY, float toY) {
		// The offsets are relative to the view's laid-out position, and fillAfter keeps it at the
		// end offset once the 150 ms animation stops.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(150);
		anim.setFillAfter(true);
		v.getLayoutParams();

		v.startAnimation(anim);
	}

	private void resetMoveViewW() {
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				moveViewWidth * 2 / 3, CalcPixelValues.dip2px(context, 2));
		// With moveViewWidth 540 the bar is 360 wide with a 90 margin, centred under the first tab
		// (90 + 360 + 90 = 540).
		layoutParams.leftMargin = moveViewWidth / 6;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		move_view.setLayoutParams(layoutParams);
	}

	/*---------------------------------数据适配器-------------------------------*/

	/** 整改信息的数据适配器 */
	private class PushMessageAdapter extends BaseExpandableListAdapter {

		private Map<Integer, List<PushMessage>> pMap = new HashMap<Integer, List<PushMessage>>();

		public PushMessageAdapter(Map<Integer, List<PushMessage>> pMap) {
			super();
			this.pMap = pMap;
		}

		public void setData(Map<Integer, List<PushMessage>> pMap) {
			this.pMap = pMap;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			// Three when the map holds all three state keys.
			return pMap.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (pMap != null && pMap.size() > 0) {
				List<PushMessage> pList = pMap.get(groupPosition);
				if (pList != null && pList.size() > 0)
					return pList.size();
			}
			return 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns a blank message when the group's list is missing or empty.
			PushMessage p = new PushMessage();
			if (pMap != null && pMap.size() > 0) {
				List<PushMessage> pList = pMap.get(groupPosition);
				if (pList != null && pList.size() > 0)
					p = pList.get(childPosition);
			}
			return p;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// IDs are plain positions and change when the data changes.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View itemView, ViewGroup parent) {
			ViewHolder holder = null;
			if (itemView == null) {
				holder = new ViewHolder();
				itemView = LayoutInflater.from(PushMessageActivity.this.context).inflate(
						R.layout.layout_pushmessage_group, parent, false);
				holder.iv_state = (ImageView) itemView.findViewById(R.id.iv_state);
				holder.tv_state = (TextView) itemView.findViewById(R.id.tv_state);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}

			// getGroup maps the position to its state label.
			holder.tv_state.setText(getGroup(groupPosition).toString());

			// 加载图片
			if (groupPosition == 0)
				holder.iv_state.setImageResource(R.drawable.push_message_will_do);
			else if (groupPosition == 1)
				holder.iv_state.setImageResource(R.drawable.push_message_will_push);
			else if (groupPosition == 2)
				holder.iv_state.setImageResource(R.drawable.push_message_complete);

			// 若是该分组下面没有数据时不显示这个分组布局
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) itemView.getLayoutParams();
			// Group count is fixed by the map size, so an empty group's header is shrunk and
			// hidden rather than left out.
			if (getChildrenCount(groupPosition) == 0) {
				layoutParams.height = 1;
				itemView.setVisibility(View.GONE);
			} else {
				layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
				itemView.setVisibility(View.VISIBLE);
			}
			itemView.setLayoutParams(layoutParams);

			return itemView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View itemView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (itemView == null) {
				holder = new ViewHolder();
				itemView = LayoutInflater.from(PushMessageActivity.this.context).inflate(
						R.layout.layout_pushmessage_child_new, parent, false);
				holder.ll_child = (LinearLayout) itemView.findViewById(R.id.ll_child);
				holder.iv_new_tip = (ImageView) itemView.findViewById(R.id.iv_new_tip);
				holder.tv_dep_username = (TextView) itemView.findViewById(R.id.tv_dep_username);
				holder.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
				holder.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
				holder.btn_push = (Button) itemView.findViewById(R.id.btn_push);
				holder.view_split_line = itemView.findViewById(R.id.view_split_line);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}

			final PushMessage pushMessage = (PushMessage) getChild(groupPosition, childPosition);
			// Rows are reused, so the click listeners read the message from the view tag instead
			// of keeping the one bound first.
			holder.ll_child.setTag(pushMessage);
			// 未读消息提示
			if (pushMessage.getIsReaded() == 0)
				holder.iv_new_tip.setVisibility(View.VISIBLE);
			else
				holder.iv_new_tip.setVisibility(View.INVISIBLE);

			// 画下划线
			if (isLastChild)
				holder.view_split_line.setVisibility(View.VISIBLE);
			else
				holder.view_split_line.setVisibility(View.GONE);

			String depUserName = pushMessage.getDepName() + "——" + pushMessage.getPushManName();
			holder.tv_dep_username.setText(depUserName);

			String dateNew = pushMessage.getDateTime();
			// Drops everything from the last colon, so a time ending 10:15:30 is shown as 10:15.
			dateNew = dateNew.substring(0, dateNew.lastIndexOf(":"));
			holder.tv_date.setText(dateNew);

			String content = "", moduleName = "";
			// Module type 1 and 2 get a name; any other number leaves the name empty in the text.
			int moudleId = Integer.parseInt(pushMessage.getModuleType());
			if (moudleId == 1)
				moduleName = "安全检查";
			else if (moudleId == 2)
				moduleName = "质量检查";

			int state = pushMessage.getState();
			if (state == 0) {
				content = "给您推送一条" + moduleName + "信息，请及时处理！";

				holder.btn_push.setVisibility(View.GONE);
			} else if (state == 1) {
				content = "给您推送的" + moduleName + "信息已整改完毕，请及时推送！";

				holder.btn_push.setVisibility(View.VISIBLE);
			} else if (state == 2) {
				content = "给您推送的" + moduleName + "信息已处理完毕";

				holder.btn_push.setVisibility(View.GONE);
			}
			holder.tv_content.setText(content);

			// 设置点击事件
			holder.ll_child.setBackgroundResource(R.drawable.list_item_bg_selector);
			// Opens the detail page with the message as a Serializable under positionMessage and a
			// fixed title.
			holder.ll_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PushMessage feedBackInfo = (PushMessage) v.getTag();
					Intent intent = new Intent(PushMessageActivity.this, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("positionMessage", feedBackInfo);
					bundle.putString("title", "详情信息");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// 设置推送点击事件
			holder.btn_push.setTag(pushMessage);
			holder.btn_push.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PushMessage feedBackInfo = (PushMessage) v.getTag();
					// Starts the upload for the message tagged on this button.
					upLoadFeedBackData(feedBackInfo);
				}
			});

			return itemView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Positions outside 0 to 2 give an empty label.
			String state = "";
			if (groupPosition == 0)
				state = "待处理";
			else if (groupPosition == 1)
				state = "待反馈";
			else if (groupPosition == 2)
				state = "已完成";
			return state;
		}

		/**
		 * Caches the row's child views in its tag so reused rows skip the lookups.
		 */
		class ViewHolder {
			ImageView iv_state, iv_new_tip;
			TextView tv_state, tv_dep_username, tv_content, tv_date;
			Button btn_push;
			LinearLayout ll_child;// 子item布局

			View view_split_line;

		}
	}

	/** 整改反馈信息的数据适配器 */
	private class FeedBackAdapter extends BaseAdapter {

		private List<PushMessage> list;

		public FeedBackAdapter(List<PushMessage> list) {
			this.list = list;
		}

		public void setData(List<PushMessage> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			if (list != null && list.size() > 0)
				return list.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns a blank message when the list is null or empty.
			if (list != null && list.size() > 0)
				return list.get(position);
			else
				return new PushMessage();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			ViewHolder holder = null;
			if (itemView == null) {
				holder = new ViewHolder();
				itemView = LayoutInflater.from(PushMessageActivity.this.context).inflate(
						R.layout.layout_pushmessage_child, parent, false);
				holder.ll_child = (LinearLayout) itemView.findViewById(R.id.ll_child);
				holder.iv_new_tip = (ImageView) itemView.findViewById(R.id.iv_new_tip);
				holder.tv_dep_username = (TextView) itemView.findViewById(R.id.tv_dep_username);
				holder.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
				holder.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
				holder.btn_push = (Button) itemView.findViewById(R.id.btn_push);
				holder.view_split_line = itemView.findViewById(R.id.view_split_line);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}

			// Feedback rows reuse the child row layout but always hide the push button and the
			// split line.
			final PushMessage feedBackMessage = (PushMessage) getItem(position);
			holder.ll_child.setTag(feedBackMessage);
			// 未读消息提示
			if (feedBackMessage.getIsReaded() == 0)
				holder.iv_new_tip.setVisibility(View.VISIBLE);
			else
				holder.iv_new_tip.setVisibility(View.INVISIBLE);

			// 隐藏下划线
			holder.view_split_line.setVisibility(View.GONE);
			// 隐藏推送按钮
			holder.btn_push.setVisibility(View.GONE);

			String depUserName = feedBackMessage.getDepName() + "——" + feedBackMessage.getPushManName();
			holder.tv_dep_username.setText(depUserName);

			String dateNew = feedBackMessage.getDateTime();
			// Same trimming as in the check list: everything from the last colon is dropped.
			dateNew = dateNew.substring(0, dateNew.lastIndexOf(":"));
			holder.tv_date.setText(dateNew);

			// The module name is inserted only for types 1 and 2.
			String content = "给您反馈一条";
			int moudleId = Integer.parseInt(feedBackMessage.getModuleType());
			if (moudleId == 1)
				content += "安全检查";
			else if (moudleId == 2)
				content += "质量检查";

			content += "整改信息，点击查看！";
			holder.tv_content.setText(content);

			// 设置点击事件
			holder.ll_child.setBackgroundResource(R.drawable.list_item_bg_selector);
			// Opens the same detail page as a check message, with this row's tagged message.
			holder.ll_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PushMessage feedBackInfo = (PushMessage) v.getTag();
					Intent intent = new Intent(PushMessageActivity.this, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("positionMessage", feedBackInfo);
					bundle.putString("title", "详情信息");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return itemView;
		}

		class ViewHolder {
			ImageView iv_new_tip;
			TextView tv_dep_username, tv_content, tv_date;
			Button btn_push;
			LinearLayout ll_child;// 子item布局

			View view_split_line;

		}

	}

}
