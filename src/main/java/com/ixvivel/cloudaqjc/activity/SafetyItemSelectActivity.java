/*
 * Shows a two-pane picker for safety check items: the left expandable list holds top-level check
 * items and their sub-items, and picking one loads that item's content groups and detail entries
 * into the right list. Data is read in background tasks from one of two system databases, chosen
 * by the project's area id, and each task builds a fresh adapter with no selection. Each adapter
 * keeps a selected group/child pair, where -1 means none, and paints the chosen row blue. The flag
 * extra decides what picking a detail does: with 1 the detail goes back to the caller under result
 * code 222, otherwise a new-check screen starts.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * @des 安全检查项选择/检查项依据选择（ 共用同一页面，依据flag来判断）
 */
public class SafetyItemSelectActivity extends BaseActivity{
	/**
	 * Set to this activity in init; the adapters use it to inflate rows and load drawables, so it
	 * must be set before either task finishes.
	 */
	private Context context;
	private LinearLayout ll_container;
	private ExpandableListView elv_safety_item;
	private MyScrollView myView;
	private int mScreenWidth;
	private SafetyItemAdapter safetyItemAdapter;
	private AqjcSystemDBOperation sysdb;
	private ExpandableListView elv_check_item;
	private ContentAndDetailAdapter contentAndDetailAdapter;
	/**
	 * Replaced, not filled, by GetSafetyItemTask in the background; the adapter then holds the
	 * same list reference.
	 */
	private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
	/**
	 * Replaced each time a left-hand item is picked, by GetItemContentAndDetailsTask.
	 */
	private List<B_T_ItemContent> itemContents = new ArrayList<B_T_ItemContent>();
	private String projectName;
	private String checkDate;
	/**
	 * 0 (the default when the extra is absent) means pick an item to start a new check; 1 means
	 * pick a basis and return it to the caller.
	 */
	private int flag = 0;
	/**
	 * Label of the picked left-hand entry, either "group-sub" or just the group name for a group
	 * without sub-items; prefix of fbfxName.
	 */
	private String fbName="";
	private String fbfxName="";
	/**
	 * Kept so onDestroy can unregister the same instance that init registered.
	 */
	private ObserverListener mObserverListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_select_aqjc);
		// init must run before setListener, because setListener attaches listeners to the views
		// init looks up.
		init();
		setListener();
	}

	private void init() {
		setTitle("新建检查");
		setClassImg(R.drawable.search);
		((TextView) findViewById(R.id.tv_common_classify)).setText("搜索");
		context = this;
		// The area id of the current project selects the database: "110000" uses DB383_RCJC, any
		// other value (including null) uses DB592.
		if (TextUtils.equals("110000",AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID))) {
			sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC);
		} else {
			sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
		}
		projectName = getIntent().getStringExtra("projectName");
		checkDate = getIntent().getStringExtra("checkDate");
		flag = getIntent().getIntExtra("flag", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);
		myView = (MyScrollView) findViewById(R.id.myView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		elv_check_item = (ExpandableListView) findViewById(R.id.elv_check_item);
		// The scroll view gets the screen width before layoutLeftView and setView, which read and
		// use the same measured width.
		myView.setScreenWidth(mScreenWidth);
		layoutLeftView();
		myView.setView(ll_container);
		// Started after the views are found, because onPostExecute sets the adapter on
		// elv_safety_item.
		new GetSafetyItemTask().execute();
		if (flag == 0) {
			iv_random_check.setVisibility(View.GONE);
			setTitle("新建检查");
		} else {
			iv_random_check.setVisibility(View.GONE);
			setTitle("选择依据");
		}
		// While this screen is alive, a notification under key 6 closes it with result code 222
		// and passes the received object on as the result Intent.
		AppObserverUtils.registerObserver(6, mObserverListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object obj) {
				setResult(222, (Intent) obj);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener added in init so the observer no longer calls finish on a
		// destroyed activity.
		AppObserverUtils.unregisterObserver(6, mObserverListener);
		super.onDestroy();
	}

	private void setListener() {
		elv_safety_item.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Accordion behaviour: expanding one group collapses every other expanded group,
				// so at most one left-hand group is open at a time.
				int len = safetyItemAdapter.getGroupCount();
				for (int i = 0; i < len; i++) {
					if (i != groupPosition && elv_safety_item.isGroupExpanded(i)) {
						// 关闭所有展开的条目
						elv_safety_item.collapseGroup(i);
					}
				}
			}
		});
		// Same one-open-group rule for the right-hand list; it needs contentAndDetailAdapter,
		// which exists only after an item has been picked and its contents loaded.
		elv_check_item.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int len = contentAndDetailAdapter.getGroupCount();
				for (int i = 0; i < len; i++) {
					if (i != groupPosition && elv_check_item.isGroupExpanded(i)) {
						// 关闭所有展开的条目
						elv_check_item.collapseGroup(i);
					}
				}
			}
		});
		iv_random_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = null;
				// The target screen depends on the app's version enum; flag 1 and today's short
				// date are passed along with the current project id.
				if(VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
					it = new Intent(context, NewCheckActivity_DanJiBan.class);
				}else if(VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
					it = new Intent(context, NewCheckActivity.class);
				}
				it.putExtra("projectId", Constants.PROJECT_ID);
				it.putExtra("checkDate", TimeUtil.getStringDateShort());
				it.putExtra("flag", 1);
				it.putExtra("fbfxName", "");
				startActivity(it);
			}
		});
		mIvClassify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen and passes the current flag on, so a search runs in the
				// same mode (new check or basis) as this screen.
				Intent it = new Intent(SafetyItemSelectActivity.this,NormalItemSearchActivity.class);
				it.putExtra("flag", flag);
				startActivity(it);
			}
		});
		
	}
	
	/**
	 * 此方法可以进行动态设置左侧条目的宽度
	 */
	private void layoutLeftView() {  
        // The container's left margin is set to a third of the screen width; on a 1080 px wide
        // screen that is 360 px, which leaves that strip for the left list.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)ll_container.getLayoutParams();  
        linearParams.leftMargin = mScreenWidth/3;
        ll_container.setLayoutParams(linearParams);
    }  

	/**
	 * 获取大类和条目列表适配器
	 */
	class GetItemContentAndDetailsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Id of the picked check item or sub-item whose content groups are loaded.
		 */
		private String checkItemId;

		public GetItemContentAndDetailsTask(String checkItemId) {
			this.checkItemId = checkItemId;
		}

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; only the field is replaced here, and the adapter is built
			// in onPostExecute on the main thread.
			itemContents = sysdb.getItemContentsByCheckItemId(checkItemId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// A new adapter with -1/-1 is built for each load, so any earlier right-hand selection
			// is dropped when another left-hand item is picked.
			contentAndDetailAdapter = new ContentAndDetailAdapter(itemContents,-1,-1);
			elv_check_item.setAdapter(contentAndDetailAdapter);
		}

	}

	/**
	 * Right-hand list: each group is a content entry and its children are that entry's detail
	 * records.
	 */
	class ContentAndDetailAdapter extends BaseExpandableListAdapter {

		private List<B_T_ItemContent> itemContents;
		
		/**
		 * Selected group and child; -1 in either means nothing is highlighted. The method
		 * parameters with the same names shadow these fields, hence the explicit this. in
		 * getChildView.
		 */
		private int groupPosition;
		private int childPosition;

		public ContentAndDetailAdapter(List<B_T_ItemContent> itemContents,int groupPosition,int childPosition) {
			this.itemContents = itemContents;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		
		public void setSelectedPosition(int groupPosition,int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setData(List<B_T_ItemContent> itemContents) {
			this.itemContents = itemContents;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for a group without details; getChildrenCount reports 0 for such a
			// group, so the list does not ask for its children.
			List<B_T_ItemContent_Detail> details = itemContents.get(groupPosition).getItemContentDetails();
			if (details == null || details.size() <= 0) {
				return null;
			} else {
				return details.get(childPosition);
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder childHolder;
			if (convertView == null) {
				childHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc,parent,false);
				childHolder.text = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ViewHolder) convertView.getTag();
			}
			final B_T_ItemContent_Detail detail = (B_T_ItemContent_Detail)getChild(groupPosition, childPosition);
			childHolder.text.setText(detail.getCheckName());
			
			// Only the exact selected group/child pair turns blue; every other row, including
			// recycled views, is reset to white.
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.color.white);
				}
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			
			// The listener is replaced on every bind, so a recycled row always acts on the
			// position it currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Joins the left-hand label and this group's title with "-"; for example
					// fbName "A-B" and title "C" give "A-B-C".
					fbfxName = fbName+"-"+itemContents.get(groupPosition).getTitle();
					// Records the selection and redraws so the tapped row turns blue before the
					// result is sent or the next screen opens.
					setSelectedPosition(groupPosition,childPosition);
					notifyDataSetChanged();
					myView.open();
					Intent it = null;
					if(VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
						it = new Intent(context, NewCheckActivity_DanJiBan.class);
					}else if(VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
						it = new Intent(context, NewCheckActivity.class);
					}
					it.putExtra("flag", 0);
					it.putExtra("checkDate", checkDate);
					it.putExtra("itemContentDetailId", detail.getId());
					it.putExtra("itemContentId", detail.getPid());
					it.putExtra("fbfxName", fbfxName);
					Log.e("devtag",fbfxName.toString().trim());
					try {
						// The article bytes are decoded as GBK; if that charset is reported
						// unsupported, the stack trace is printed and the extra is left out.
						String article = new String(detail.getArticle(), "GBK");
						it.putExtra("article", article);
						Log.i("article", article);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// In basis mode (flag 1) the detail goes back to the caller with code 222 and
					// this screen closes; in any other mode a new-check screen starts.
					if (flag == 1) {
						setResult(222, it);
						finish();
					} else {
						startActivity(it);
					}
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<B_T_ItemContent_Detail> details = itemContents.get(groupPosition).getItemContentDetails();
			if (details == null || details.size() <= 0) {
				return 0;
			} else {
				return details.size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemContents.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return itemContents.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			ViewHolder groupHolder;
			if (convertView == null) {
				groupHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item_aqjc,parent,false);
				groupHolder.text = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (ViewHolder) convertView.getTag();
			}
			B_T_ItemContent itemContent = (B_T_ItemContent)getGroup(groupPosition);
			groupHolder.text.setText(itemContent.getTitle());
			Drawable dr=null;
			if (isExpanded) {
				dr = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
			} else {
				dr = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
			}
			groupHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Returning false keeps the list itself from selecting children; taps are handled by the
		 * listener set on each child row instead.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Caches the row's TextView in the view tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView text;
		}

	}

	class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Loads the whole top-level item list, with each item's sub-items, on the background
			// thread.
			checkItems = sysdb.getCheckItems();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// The adapter starts with no selection (-1, -1).
			safetyItemAdapter = new SafetyItemAdapter(checkItems,-1,-1);
			elv_safety_item.setAdapter(safetyItemAdapter);
		}
	}

	/**
	 * Left-hand list: groups are top-level check items and children are their sub-items; a group
	 * without sub-items is itself selectable.
	 */
	class SafetyItemAdapter extends BaseExpandableListAdapter {

		private List<B_T_CheckItem> checkItems;
		
		/**
		 * Selected group and child; a group without sub-items is stored as (group, -1).
		 */
		private int groupPosition;
		private int childPosition;
		
		public SafetyItemAdapter(List<B_T_CheckItem> checkItems,int groupPosition,int childPosition) {
			this.checkItems = checkItems;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		
		public void setData(List<B_T_CheckItem> checkItems) {
			this.checkItems = checkItems;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			
			List<B_T_CheckItem> subItems = checkItems.get(groupPosition).getSubCheckItems();
			if (subItems == null || subItems.size() <= 0) {
				return null;
			} else {
				return subItems.get(childPosition);
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder childHolder;
			if (convertView == null) {
				childHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc,parent,false);
				childHolder.text = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ViewHolder) convertView.getTag();
			}
			final B_T_CheckItem subItem = (B_T_CheckItem)getChild(groupPosition, childPosition);
			childHolder.text.setText(subItem.getItemName());
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.color.white);
				}
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a sub-item stores its label "group-sub", for example "X" and "Y"
					// give "X-Y", and loads contents by the sub-item's id.
					setSelectedPosition(groupPosition,childPosition);
					notifyDataSetChanged();
					myView.open();
					fbName = checkItems.get(groupPosition).getItemName()+"-"+subItem.getItemName();
					new GetItemContentAndDetailsTask(subItem.getId()).execute();
				}
			});
			return convertView;
		}
		
		public void setSelectedPosition(int groupPosition,int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<B_T_CheckItem> subItems = checkItems.get(groupPosition).getSubCheckItems();
			if (subItems == null || subItems.size() <= 0) {
				return 0;
			} else {
				return subItems.size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return checkItems.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return checkItems.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			ViewHolder groupHolder;
			if (convertView == null) {
				groupHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item_aqjc,parent,false);
				groupHolder.text = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (ViewHolder) convertView.getTag();
			}
			final B_T_CheckItem item = (B_T_CheckItem)getGroup(groupPosition);
			groupHolder.text.setText(item.getItemName());
			List<B_T_CheckItem> childs = item.getSubCheckItems();
			// A group without sub-items is treated as a selectable item: no arrow, blue when it is
			// the selected group, and a tap loads that group's own contents.
			if (childs == null || childs.size() == 0) {
				groupHolder.text.setCompoundDrawables(null, null, null, null);
				if (this.groupPosition != -1) {
					if (this.groupPosition == groupPosition) {
						convertView.setBackgroundResource(R.color.common_blue);
					} else {
						convertView.setBackgroundResource(android.R.color.transparent);
					}
				} else {
					convertView.setBackgroundResource(android.R.color.transparent);
				}
				// A row with its own click listener takes the tap, so the list does not try to
				// expand this group.
				convertView.setClickable(true);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Child -1 records that the group itself is selected, so no child row
						// matches the highlight check in getChildView.
						setSelectedPosition(groupPosition,-1);
						notifyDataSetChanged();
						myView.open();
						fbName = item.getItemName();
						new GetItemContentAndDetailsTask(item.getId()).execute();
					}
				});
			} else {
				// Turning clickability off undoes the leaf setup a recycled row may carry, so the
				// tap reaches the list and the group expands instead.
				convertView.setClickable(false);
				convertView.setBackgroundResource(android.R.color.transparent);
				Drawable dr=null;
				if (isExpanded) {
					dr = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				} else {
					dr = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				}
				groupHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class ViewHolder {
			TextView text;
		}

	}

}
