/*
 * Lets the user pick a department, sub-department and item from the local standards database, then
 * open a check standard or start a random photo check. GetSafetyItemTask loads all departments
 * into the left expandable list. Tapping a sub-department fills itemListview through
 * GetItemAdapter. Tapping an item runs GetItemContentAndDetailsTask, which groups that item's
 * standards by type into the right expandable list. Along the way the selection builds fbName,
 * then fbfxName and itemId, which the ContentAndDetailAdapter click passes to StandardAct. The
 * flag intent extra decides whether the photo buttons show and how StandardAct is launched, and
 * results for request codes 100 and 300 are handed back to the caller before this activity
 * finishes.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Dep;
import com.ixvivel.cloudzljc.entity.BeanT_Item;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.BeanT_Sub_Dep;
import com.ixvivel.cloudzljc.entity.Bean_TstandardData;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectActivity extends BaseActivity{
	private Context context;
	private ImageView img_back;
	private int mScreenWidth;
	private TextView tv_safety_item;
	private MyScrollView myView;
	private LinearLayout ll_left_container, ll_container;
	private ExpandableListView elv_safety_item,elv_check_item;
	private SafetyItemAdapter safetyItemAdapter;
	private ListView itemListview;
	private TextView t_itemName;
	private SystemDBHelper sysdb;
	private List<BeanT_Dep> checkdepItems;
	private String projectName;
	/**
	 * Distinct standard type codes of the current item in display order; written by
	 * GetItemContentAndDetailsTask on its background thread and used to label the right-hand
	 * groups.
	 */
	private int[] fgs;
	private CreateBmpFactory mCreateBmpFactory;//打开相机、打开相册回调
	/**
	 * Launch mode read from the flag extra; setCameraView rereads it with default 200, replacing
	 * the value read in initView. Values 100 and 300 hide the photo buttons and make standard
	 * clicks return a result, 3 and 4 pass checkDate on to StandardAct, and 4 also picks the BIM
	 * check screen in the XMXT build.
	 */
	private int flag=0;
	private String checkDate;
	private List<BeanT_Standard> itemsubCursorStd;//检查分项下级对应的标准
	ContentAndDetailAdapter contentAndDetailAdapter;
	/**
	 * Id of the item last tapped in itemListview; sent to StandardAct as itemId.
	 */
	private String itemId="";
	/**
	 * Department and sub-department names joined with a hyphen, set when a sub-department is
	 * tapped.
	 */
	private String fbName="";
	/**
	 * fbName plus the tapped item name, so it reads department-subdepartment-item; passed to
	 * StandardAct.
	 */
	private String fbfxName="";
	/**
	 * Held so onDestroy can unregister the same listener instance that was registered.
	 */
	private ObserverListener mObserverListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_select_zljc);
		initView();
	}
	private void initView() {
		setTitle("选择分部");
		((View) iv_random_check.getParent()).setVisibility(View.VISIBLE);
		tv_total_score.setVisibility(View.VISIBLE);
		tv_total_score.setText("随机检查");
		tv_total_score.setTextColor(Color.WHITE);
		context = this;
		sysdb = SystemDBHelper.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		// These extras are forwarded unchanged to the check and standard screens opened from here.
		flag = getIntent().getIntExtra("flag", 0);
		projectName=getIntent().getStringExtra("projectName");
		checkDate=getIntent().getStringExtra("checkDate");
		// 获取屏幕宽度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;// 获取屏幕分辨率宽度
		// The right panel starts one third of the screen width in from the left, leaving the
		// department list visible beside it.
		int width = displayMetrics.widthPixels / 3;
		ll_left_container = (LinearLayout) findViewById(R.id.ll_left_container);
		tv_safety_item = (TextView) findViewById(R.id.tv_safety_item);
		elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);

		myView = (MyScrollView) findViewById(R.id.myView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);

		elv_check_item = (ExpandableListView) findViewById(R.id.elv_check_item);
		itemListview=(ListView) findViewById(R.id.itemListview);
		img_back=(ImageView) findViewById(R.id.img_back);
		((View) img_back.getParent()).setVisibility(View.INVISIBLE);
		t_itemName=(TextView) findViewById(R.id.t_itemName);
		// Runs after the views are found because it assigns iv_random_check and wires the photo
		// pop-ups; it also overwrites flag.
		setCameraView();

		// 为myView设置屏幕宽度
		myView.setScreenWidth(mScreenWidth);
		myView.setView(ll_container);

		// 设置ll_container的左边距为屏幕宽度的三分之一
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		params.leftMargin = width;
		ll_container.setLayoutParams(params);
		setListener();
		// Department data loads off the UI thread, so the left list has no adapter until
		// onPostExecute.
		new GetSafetyItemTask().execute();
		// Any TO_NORMAL_CHECK notification closes this screen; the listener is stored so onDestroy
		// can remove it.
		AppObserverUtils.registerObserver(MobileZljcApplication.TO_NORMAL_CHECK,
				mObserverListener = new ObserverListener() {
					
					@Override
					public void notifyChange(Bundle data, Object object) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(MobileZljcApplication.TO_NORMAL_CHECK, mObserverListener);
		super.onDestroy();
	}

	/**
	 * Shows or hides the random-check controls by flag. For 100 or 300 the parent of
	 * iv_random_check and the score text are gone and no listeners are set. Otherwise both
	 * controls open the same camera-or-gallery pop-up, whose image arrives later in
	 * onActivityResult.
	 */
	private void setCameraView() {
		flag = getIntent().getIntExtra("flag", 200);
		iv_random_check = (ImageView) findViewById(R.id.iv_random_check);
		if (flag == 100||flag==300) {//此时两按钮是隐藏
			((View) iv_random_check.getParent()).setVisibility(View.GONE);
			tv_total_score.setVisibility(View.GONE);
			iv_random_check.setClickable(false);
		} else {

			((View) iv_random_check.getParent()).setVisibility(View.VISIBLE);
			tv_total_score.setVisibility(View.VISIBLE);
			iv_random_check.setClickable(true);
			tv_total_score.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					MyPopBottom mypop = new MyPopBottom(context, "取消",new String[] { "拍照","从图库中选择" }, true);
					mypop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						public void myListItemClick(int position, String clickItem) {
							// Position 0 is the first option, taking a photo; any other position
							// opens the gallery.
							if(position==0)
							{
								mCreateBmpFactory.OpenCamera();
							}else{
								mCreateBmpFactory.OpenGallery();
							}
						}
						public void myCancleClick(String cancleItem){}
					});
				}
			});
			iv_random_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyPopBottom mypop = new MyPopBottom(context, "取消",new String[] { "拍照","从图库中选择" }, true);
					mypop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						public void myListItemClick(int position, String clickItem) {
							if(position==0)
							{
								mCreateBmpFactory.OpenCamera();
							}else{
								mCreateBmpFactory.OpenGallery();
							}
						}
						public void myCancleClick(String cancleItem){}
					});
				}
			});
		}
	}
	/**
	 * The back button returns from the standards list to the item list of the current
	 * sub-department; it is only made visible while the standards list is shown.
	 */
	private void setListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				elv_check_item.setVisibility(View.GONE);
				itemListview.setVisibility(View.VISIBLE);
				((View) img_back.getParent()).setVisibility(View.INVISIBLE);
				t_itemName.setText("分项");
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to CreateBmpFactory first; when it yields an image path, a
		// random check screen opens with flag 1 and that photo. The screen class depends on the
		// app version, and flag 4 selects the BIM variant in the XMXT build.
		mCreateBmpFactory.getBitmapFilePath(requestCode,resultCode,data,new CreateBmpFactory.OnFilishedListener() {
			@Override
			public void onFilish(String imagePath) {
				if(!TextUtils.isEmpty(imagePath)&&!TextUtils.isEmpty(imagePath)){
					Intent intent=null;
					if(VerEnum.MobileZLJC==MobileZljcApplication.getInstance().mVerEnum){
						intent = new Intent(ItemSelectActivity.this, NewCheckActivity_DanJiBan.class);
					} else if(VerEnum.MobileXMXT==MobileZljcApplication.getInstance().mVerEnum){
						if(flag==4){
							intent = new Intent(ItemSelectActivity.this, NewCheckActivity_XMXT_BIM.class);
						} else {
							intent = new Intent(ItemSelectActivity.this, NewCheckActivity_XMXT.class);
						}
					}
					intent.putExtra("flag", 1);//随机检查
					intent.putExtra("photopath", imagePath);
					intent.putExtra("projectName", projectName);
					intent.putExtra("checkDate", checkDate);
					intent.putExtra("fbfxName", "");
					startActivity(intent);
				}
			}
		});
		// These pairs match the startActivityForResult calls in ContentAndDetailAdapter: when
		// StandardAct answers with the same code, its data is passed back to this activity's
		// caller and this screen closes.
		if (requestCode == 100 && resultCode == 100) {
			setResult(100,data);
			finish();
		}
		if (requestCode == 300 && resultCode == 300) {
			setResult(300,data);
			finish();
		}
	}


	/********************************************数据填充*****************************************************************/
	class SafetyItemAdapter extends BaseExpandableListAdapter {
		/**
		 * Departments as groups, each with its sub-departments as children.
		 */
		private List<BeanT_Dep> checkItems;
		/**
		 * Position of the highlighted sub-department; -1 in either field means nothing is
		 * highlighted.
		 */
		private int groupPosition;
		private int childPosition;

		public SafetyItemAdapter(List<BeanT_Dep> data, int groupPosition, int childPosition) {
			this.checkItems = data;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setData(List<BeanT_Dep> data) {
			this.checkItems = data;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return checkItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return checkItems.get(groupPosition).getT_Sub_Deps().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return checkItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return checkItems.get(groupPosition).getT_Sub_Deps().get(childPosition);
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
			return false;
		}

		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item, parent,false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BeanT_Dep bean = checkItems.get(groupPosition);
			holder.text.setText(bean.getName().trim());
			convertView.setClickable(false);
			// The arrow at the right of the group text shows whether the department is expanded.
			if (isExpanded) {
				Drawable up = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
			} else {
				Drawable up = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,up, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item, parent,
						false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BeanT_Sub_Dep bean = checkItems.get(groupPosition).getT_Sub_Deps().get(childPosition);

			holder.text.setText(bean.getName().trim());

			// The background is set in every branch because a recycled row view may still carry
			// the pressed background of another row.
			if (this.groupPosition != -1 && this.childPosition != -1) {

				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.drawable.item_bg_pressed);
				}else{
					convertView.setBackgroundResource(R.drawable.item_bg);
				}
			}else{
				convertView.setBackgroundResource(R.drawable.item_bg);
			}

			// The listener is replaced on each bind so it captures this row's positions and bean,
			// not those of the view's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a sub-department records its name path, highlights it and shows its
					// items in itemListview. It also resets the right panel to the item list, even
					// if a standards list was open.
					fbName = checkItems.get(groupPosition).getName()+"-"+bean.getName();

					setSelectedPosition(groupPosition, childPosition);
					notifyDataSetChanged();
					myView.open();
					itemListview.setVisibility(View.VISIBLE);
					elv_check_item.setVisibility(View.GONE);
					((View) img_back.getParent()).setVisibility(View.INVISIBLE);
					t_itemName.setText("分项");
					itemListview.setAdapter(new GetItemAdapter(bean.getBeanT_Items())); 
				}
			});

			return convertView;
		}

		/**
		 * Children report not selectable; taps are handled by the listener set on each child view
		 * instead.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class ViewHolder {
			TextView text;
		}
	}
	/**
	 * Loads all departments with their sub-departments from SystemDBHelper behind a progress
	 * indicator, then builds a fresh SafetyItemAdapter with no selection.
	 */
	class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Written to the activity field on the background thread and only read in
			// onPostExecute, after the load completes.
			checkdepItems = sysdb.getAllT_Dep();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			closeConnectionProgress();
			safetyItemAdapter = new SafetyItemAdapter(checkdepItems, -1, -1);
			elv_safety_item.setAdapter(safetyItemAdapter);
		}
	}
	/**
	 * Builds the right-hand groups for one item: its standards are split by type code, each group
	 * named from the category string array and holding entries labeled with name and serial number
	 * plus the standard id.
	 */
	class GetItemContentAndDetailsTask extends AsyncTask<Void, Void, Void> {
		private String checkItemId;
		private List<Bean_TstandardData> mlistData;
		public GetItemContentAndDetailsTask(String checkItemId){
			mlistData=new ArrayList<Bean_TstandardData>();
			this.checkItemId=checkItemId;
		}
		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Type codes are used directly as indexes into this array, so each code must be below
			// its length.
			String[] arrays = getResources().getStringArray(R.array.category);
			itemsubCursorStd=sysdb.selectRangeByItemIDNew(checkItemId);
			List<Integer> fgList = new ArrayList<>();
			// Collects distinct type codes in first-seen order; standards of types 3, 0, 3, 5 give
			// the list [3, 0, 5].
			for(int i =0 ;i<itemsubCursorStd.size();i++){
				boolean flag = true;
				int typeDir= itemsubCursorStd.get(i).getType_dir();
				for (int j =0 ;j<fgList.size();j++){
					if(fgList.get(j) == typeDir ){
						flag=false;
						break;
					}
				}
				if(flag){
					fgList.add(typeDir);
				}
			}
			for (Integer i:fgList){
				Log.e("TAG"," id ----- "+i);
			}
			if (fgList.size() != 0) {
				String[] names = new String[fgList.size()];
				int[] fg = new int[fgList.size()];
				fgs = new int[fgList.size()];
				boolean bl = false;
				int index = -1;
				int aa = 0;
				// aa advances with i, so fg is a copy of fgList. bl records that type 0 exists and
				// index records where type 5 sits; each code appears once.
				for (int i = 0; i < fg.length; i++) {
					fg[aa]=fgList.get(i);

					if (fg[aa] == 0) {
						bl = true;
					} else if (fg[aa] == 5) {
						index = aa;
					}
					aa++;
				}
				// 类型5排在类型0之后，没有类型0时排在最前
				if (index > -1 && bl) {
					// Type 5 is placed right after type 0. With fg = [0, 3, 5], index is 2 and fgs
					// becomes [0, 5, 3].
					int k = 0;
					for (int i = 0; i < fg.length; i++) {
						if (i == index) {
							continue;
						}
						fgs[k++] = fg[i];
						if (fg[i] == 0) {
							fgs[k++] = fg[index];
						}
					}
				} else if (index > -1 && !bl) {
					fgs[0] = fg[index];
					for (int i = index; i > 0; i--) {
						fgs[i] = fg[i - 1];
					}
					for (int i = index + 1; i < fg.length; i++) {
						fgs[i] = fg[i];
					}
				} else {
					// Without type 5 the first-seen order stays as it is.
					fgs = fg;
				}
				for (int i = 0; i < fgs.length; i++) {
					names[i] = arrays[fgs[i]];
				}
				// Each group collects the standards whose type matches its code, keeping database
				// order.
				for (int i = 0; i < names.length; i++) {
					List<BeanT_Standard> listdata=new ArrayList<>();
					for(int c=0;c<itemsubCursorStd.size();c++){
						if(fgs[i] ==itemsubCursorStd.get(c).getType_dir()) {
							listdata.add(itemsubCursorStd.get(c));
						}

					}
					// Every code in fgs came from these standards, so each group finds at least
					// one entry.
					if(listdata.size()==0){
						return null;
					}else{
						Bean_TstandardData bean = new Bean_TstandardData();
						bean.setName(names[i]);
						bean.setId(checkItemId);
						List<Bean_TstandardData> mList = new ArrayList<Bean_TstandardData>();
						for(int k=0;k<listdata.size();k++){
							BeanT_Standard std=listdata.get(k);
							// The child label is the standard name with its serial number in
							// parentheses. Its id is the standard's own id, later sent to
							// StandardAct as stadId.
							String bianNm=std.getName()+" ("+std.getSerialnumber()+")";
							Bean_TstandardData beanChild = new Bean_TstandardData();
							beanChild.setName(bianNm);
							beanChild.setId(std.get_id());
							mList.add(beanChild);
							bean.setmChildList(mList);
						}
						mlistData.add(bean);
					}
				}
			} else {
				
				// Toasts must be shown on the UI thread; onPostExecute still runs afterwards and
				// installs an adapter over the empty list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ItemSelectActivity.this, "您好，你的标准库中没有本分项对应数据，请升级标准库。", Toast.LENGTH_LONG).show();
					}
				});
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			closeConnectionProgress();
			// A new adapter is made for each item, so no standard is highlighted after switching
			// items.
			contentAndDetailAdapter = new ContentAndDetailAdapter(mlistData, -1, -1);
			elv_check_item.setAdapter(contentAndDetailAdapter);			
		}
	}
	
	/**
	 * Standard types as groups, each holding its standards; the selection fields follow the same
	 * -1 rule as SafetyItemAdapter.
	 */
	class ContentAndDetailAdapter extends BaseExpandableListAdapter {
		private List<Bean_TstandardData> itemContents;
		private int groupPosition;
		private int childPosition;

		public ContentAndDetailAdapter(List<Bean_TstandardData> itemContents, int groupPosition, int childPosition) {
			this.itemContents = itemContents;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void setData(List<Bean_TstandardData> data) {
			this.itemContents = data;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return itemContents.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return itemContents.get(groupPosition).getmChildList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemContents.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemContents.get(groupPosition).getmChildList().get(childPosition);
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
			return false;
		}

		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item, parent,
						false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bean_TstandardData bean = itemContents.get(groupPosition);
			holder.text.setText(bean.getName());
			if (isExpanded) {
				Drawable up = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
			} else {
				Drawable up = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item, parent,
						false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean_TstandardData detail = itemContents.get(groupPosition).getmChildList().get(childPosition);

			holder.text.setText(detail.getName());
			if (this.groupPosition != -1 && this.childPosition != -1) {

				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.drawable.item_bg_pressed);
				}else{
					convertView.setBackgroundResource(R.drawable.item_bg);
				}
			}else{
				convertView.setBackgroundResource(R.drawable.item_bg);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a standard highlights it and opens StandardAct with the current
					// item, standard and name path. Flags 100 and 300 start it for a result with
					// the same request code and clear activities above it, and onActivityResult
					// forwards the reply. Flags 3 and 4 start it normally with checkDate. For
					// other flag values only the highlight and myView.open run.
					setSelectedPosition(groupPosition, childPosition);
					notifyDataSetChanged();
					myView.open();
					Intent intent=new Intent(context,StandardAct.class);
					intent.putExtra("itemId", itemId);
					intent.putExtra("stadId", detail.getId());
					intent.putExtra("sname", detail.getName());
					intent.putExtra("fbfxName", fbfxName);
					if(flag == 100){
						intent.putExtra("flag", 100);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 100);
					} else if (flag == 3 ){
						intent.putExtra("checkDate", checkDate);
						intent.putExtra("flag", 3);
						startActivity(intent);
					} else if (flag == 4 ){
						intent.putExtra("checkDate", checkDate);
						intent.putExtra("flag", 4);
						startActivity(intent);
					} else if(flag == 300 ){
						intent.putExtra("flag", 300);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 300);
					}
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class ViewHolder {
			TextView text;
		}
	}
	/**
	 * Items of the tapped sub-department, shown in itemListview.
	 */
	class GetItemAdapter extends BaseAdapter {
		private List<BeanT_Item> mList;
		public GetItemAdapter(List<BeanT_Item> mList)
		{
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, so layout attributes on the row's root element are
				// not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_fx_item, null);
				holder.tvname = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvname.setText(mList.get(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping an item extends the name path, stores its id and loads its standards
					// in the background. It then swaps the item list for the standards list and
					// shows the back button, which setListener wires to undo the swap.
					fbfxName = fbName+"-"+mList.get(position).getName();
					itemId=mList.get(position).getId();
					new GetItemContentAndDetailsTask(itemId).execute();
					t_itemName.setText(mList.get(position).getName());
					elv_check_item.setVisibility(View.VISIBLE);
					itemListview.setVisibility(View.GONE);
					((View) img_back.getParent()).setVisibility(View.VISIBLE);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tvname;
		}
	}
}
