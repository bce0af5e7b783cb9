/*
 * Lets the user pick a material standard, from either a recent-materials tab or a tab of all
 * inspection categories, and then continue the check flow with it. onCreate gets the user
 * database, then findView builds the two ViewPager pages and loads the recent list. setLinstener
 * wires the category list and the add button, and initData reads the intent extras and loads the
 * categories on a background task. Choosing a category fills a right-hand material list through
 * showMaterial. Tapping a material either opens a new check (intentFlag 0) or rewrites the
 * existing record named by jzqyRecordId.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilejzqy.adapter.MyPagerAdapter;
import com.ixvivel.mobilewzys.bean.InspectionCategory;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChooseSimpleActivity extends BaseActivity{

	/**
	 * Obtained in initData; showMaterial and addMaterial rely on it having run first.
	 */
	private SystemDBOperation sDB;
	private UserDBOperation_JZQY udb;
	private TextView tv_resent, tv_all;
	private ViewPager viewPager;
	private View moveView1, moveView2;

	private String projectId = ""; // 工程id
	/**
	 * 模块的标志位，0 为模块开始的列表，其他为待办的修改
	 */
	private int intentFlag = 0;
	private String jzqyRecordId = "";// 记录id

	private LinearLayout ll_container;
	private ListView lv_resent_select;
	private ExpandableListView elv_type_item;

	private ListView lv_check_item;

	private MyScrollView myView;
	private ImageView iv_img_add;
	private EditText editTextName;

	/**
	 * Top-level categories; childTypeList is index-aligned with it, so entry i holds the children
	 * of typeList entry i.
	 */
	private List<InspectionCategory> typeList;
	private List<List<InspectionCategory>> childTypeList;
	/**
	 * Materials of the category last passed to showMaterial, shown in lv_check_item.
	 */
	private List<MaterialStandard> materialStandards;
	private lvxmAdapter adapter;
	/**
	 * Category last shown by showMaterial; addMaterial reads it to decide whether to refresh the
	 * visible list.
	 */
	private String categoryId;


	/**
	 * Screen width in pixels, used by layoutLeftView to offset the material panel.
	 */
	private int mScreenWidth;

	private TypeExpandableListAdapter typeExpandableListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_select_jzqy);
		// Must be set before findView, because findView loads the recent materials through udb.
		udb=UserDBOperation_JZQY.getInstance();
		findView();
		setLinstener();
		initData();
	}

	private void findView() {
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// Read before the pager views are built, since layoutLeftView needs the width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		iv_img_add = (ImageView) findViewById(R.id.iv_refresh_pro);
		iv_img_add.setImageResource(R.drawable.add);
		iv_img_add.setVisibility(View.VISIBLE);
		iv_img_add.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_back));

		tv_resent = (TextView) findViewById(R.id.tv_resent);
		tv_all = (TextView) findViewById(R.id.tv_all);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);

		moveView1 = findViewById(R.id.move_view1);
		moveView2 = findViewById(R.id.move_view2);

		// Each tag is the pager page index the tab switches to when tapped.
		tv_resent.setTag(0);
		tv_all.setTag(1);
		tv_resent.setOnClickListener(exchangeTextviewListener);
		tv_all.setOnClickListener(exchangeTextviewListener);
		// resentMaterials was already filled while building the pager pages, so when nothing was
		// used recently the all-categories page opens instead.
		if(resentMaterials==null ||resentMaterials.size() == 0){
			viewPager.setCurrentItem(1);
		}
		setTitle(getResources().getString(R.string.select_qycailiao));
	}

	// 设置阴影部分宽度
	private void layoutLeftView() {
		// Pushes the container right by one third of the screen, e.g. 1080 px wide gives a 360 px
		// left margin.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		params.leftMargin = mScreenWidth / 3;
		ll_container.setLayoutParams(params);
	}

	/**
	 * Returns the pages in pager order: index 0 is the recent list, index 1 is the category
	 * browser with its material panel.
	 */
	private List<View> initPagerViews() {
		List<View> viewList = new ArrayList<View>();
		View layout_resent_select = LayoutInflater.from(this).inflate(
				R.layout.layout_resent_select, null);
		lv_resent_select = (ListView) layout_resent_select
				.findViewById(R.id.lv_resent_select);
		// Fills resentMaterials before the adapter is created from it.
		getLatestMaterials();
		lv_resent_select.setAdapter(new lvxmAdapter(this, resentMaterials));

		View layout_all_select = LayoutInflater.from(this).inflate(
				R.layout.layout_all_select, null);
		elv_type_item = (ExpandableListView) layout_all_select
				.findViewById(R.id.elv_type_item);
		myView = (MyScrollView) layout_all_select.findViewById(R.id.myView);
		ll_container = (LinearLayout) layout_all_select
				.findViewById(R.id.ll_container);
		lv_check_item = (ListView) layout_all_select
				.findViewById(R.id.lv_check_item);

		// The margin is set before myView takes over ll_container.
		layoutLeftView();
		myView.setView(ll_container, this);

		viewList.add(layout_resent_select);
		viewList.add(layout_all_select);
		return viewList;
	}
	private String date;
	private static final int pagerCount=100;
	private int pager=1;
	/**
	 * 得到近期检查
	 */
	private List<MaterialStandard> resentMaterials;
	/**
	 * The cutoff date is computed once, as thirty days before now in yyyy-MM-dd form, and reused
	 * on later calls. The query asks for page 1 with up to 100 rows.
	 */
	private void getLatestMaterials(){
		if(TextUtils.isEmpty(date)){
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, -30);
			Date time = calendar.getTime();
			date = new SimpleDateFormat("yyyy-MM-dd").format(time);
			System.out.println(date);
		}
		resentMaterials=udb.getLatestMaterials(pager, pagerCount, date);

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Shows the underline of the selected tab, hides the other one, and colours the
			// selected tab blue and the other black.
			if (position == 0) {
				moveView1.setVisibility(View.VISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				tv_resent.setTextColor(getResources().getColor(
						R.color.common_blue));
				tv_all.setTextColor(getResources()
						.getColor(R.color.black));
			} else if (position == 1) {
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.VISIBLE);
				tv_resent.setTextColor(getResources()
						.getColor(R.color.black));
				tv_all.setTextColor(getResources()
						.getColor(R.color.common_blue));
			}
		}
	};

	private View.OnClickListener exchangeTextviewListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	/**
	 * Must run after findView, because elv_type_item and iv_img_add are found there. The callbacks
	 * also read the adapter created by initData.
	 */
	private void setLinstener() {
		elv_type_item
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group, so at most one category is open at a time.
						for (int i = 0; i < typeExpandableListAdapter
								.getGroupCount(); i++) {
							if (i != groupPosition) {
								if (elv_type_item.isGroupExpanded(i)) {
									elv_type_item.collapseGroup(i);
								}
							}
						}
					}
				});

		elv_type_item
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// A group with children toggles open or closed. A group without children
						// is treated as a leaf and shows its own materials.
						if (typeExpandableListAdapter
								.getChildrenCount(groupPosition) > 0) {
							if (elv_type_item
									.isGroupExpanded(groupPosition)) {
								elv_type_item.collapseGroup(groupPosition);
							} else {
								elv_type_item.expandGroup(groupPosition);
							}
						} else {
							showMaterial(typeList.get(groupPosition)
									.get_id());
						}
						// Returning true consumes the click, so the list's default expand handling
						// does not run on top of the manual toggle.
						return true;
					}
				});

		iv_img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAddDialog();
			}
		});
	}

	private void showAddDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChooseSimpleActivity.this);
		View layout = getLayoutInflater().inflate(R.layout.layout_add_dialog,
				null);
		editTextName = (EditText) layout.findViewById(R.id.edit_add_name);
		builder.setView(layout);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The name is trimmed, so input made only of spaces counts as empty in
				// addMaterial.
				String materialName = editTextName.getText().toString().trim();
				addMaterial(materialName);
			}
		});
		builder.show();
	}

	private void addMaterial(String materialName) {
		if (TextUtils.isEmpty(materialName)) {
			showShortToast("请输入材料名称");
		} else {
			// Result 1 means a material with the same name exists and nothing more happens. Result
			// 2 reloads the category tree. Any other result skips the reload but still reports
			// success.
			int flag = sDB.insertMaterial(materialName);
			if (flag == 2) {
				initData();
			} else if (flag == 1) {
				showShortToast("存在同名材料，添加失败");
				return;
			}
			showShortToast("添加成功");
			// Only when the category currently shown is "1" is its material list reloaded, so that
			// the new entry appears.
			if ("1".equals(categoryId)) {
				showMaterial(categoryId);
			}
		}

	}

	private void initData() {
		Intent intent2 = getIntent();
		if (intent2.hasExtra("project_id")) {
			projectId = intent2.getStringExtra("project_id");
		}
		// Defaults to 0 (new check) when the extra is absent. The two string fields keep their ""
		// default when their extras are absent.
		intentFlag = intent2.getIntExtra("intentFlag", 0);
		if (intent2.hasExtra("jzqyRecordId")) {
			jzqyRecordId = intent2.getStringExtra("jzqyRecordId");
		}

		sDB = SystemDBOperation.getInstance();
		// A progress indicator is shown while the categories load off the UI thread. The adapter
		// is built or refreshed only in onPostExecute, back on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showConnectionProgress();
			}

			@Override
			protected Void doInBackground(Void... params) {

				typeList = new ArrayList<InspectionCategory>();
				childTypeList = new ArrayList<List<InspectionCategory>>();
				// These assignments replace the empty lists created just above; the child lists
				// are derived from the loaded top-level list, which keeps the two index-aligned.
				typeList = sDB.getAllInspectionCategory();
				childTypeList = sDB.getAllChildInspectionCategory(typeList);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The first load creates and attaches the adapter. Later loads, for example after
				// addMaterial, swap the data into the existing adapter.
				if (typeExpandableListAdapter == null) {
					typeExpandableListAdapter = new TypeExpandableListAdapter(
							ChooseSimpleActivity.this, typeList, childTypeList);
					elv_type_item.setAdapter(typeExpandableListAdapter);
				} else {
					typeExpandableListAdapter.setData(typeList, childTypeList);
				}
				closeConnectionProgress();
			}
		}.execute();
	}

	/**
	 * Runs the query synchronously on the calling thread and opens the sliding panel before
	 * filling it. The list adapter is created on the first call and reused afterwards.
	 */
	private void showMaterial(String id) {
		categoryId = id;
		myView.open();
		if (materialStandards == null) {
			materialStandards = new ArrayList<MaterialStandard>();
		} else {
			materialStandards.clear();
		}

		materialStandards = sDB.getAllMaterialStandard(id);
		if (adapter == null) {
			adapter = new lvxmAdapter(ChooseSimpleActivity.this,
					materialStandards);
			lv_check_item.setAdapter(adapter);
		} else {
			adapter.setData(materialStandards);
		}
	}

	/**
	 * Used for both the recent list and the material list of a category. Each row shows the
	 * trimmed material name, and tapping a row acts according to intentFlag.
	 */
	class lvxmAdapter extends BaseAdapter{
		private List<MaterialStandard > list;
		private Context content;

		public lvxmAdapter(Context context, List<MaterialStandard> list){
			this.content = context;
			this.list = list;
		}
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * The row position doubles as the id.
		 */
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Replaces the list reference rather than copying items, then redraws.
		 */
		public void setData(List<MaterialStandard> data) {
			list = data;
			notifyDataSetChanged();
		}

		/**
		 * Reuses a recycled row and its holder when one is given, otherwise inflates a new row and
		 * stores the holder in its tag.
		 */
		public View getView(int position, View convertView, final ViewGroup viewGroup) {
			ViewHolder holder;
			View view=convertView;
			if (view == null) {
				holder=new ViewHolder();
				view = LayoutInflater.from(ChooseSimpleActivity.this).inflate(
						R.layout.layout_type_child_item, null);
				holder.text = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			}else {
				holder=(ViewHolder)view.getTag();
			}
			final MaterialStandard yclEntity = list.get(position);
			final String material = yclEntity.getMaterial_name().trim();
			holder.text.setText(material);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flag 0 starts a new check, passing the material, its test period, the
					// project and the material id, then closes this screen.
					if(intentFlag==0){
						Intent intent = new Intent(ChooseSimpleActivity.this,
								NewCheckActivity.class);
						intent.putExtra("materialName", material);
						intent.putExtra("test_period", yclEntity.getTest_period());
						intent.putExtra("project_id", projectId);
						intent.putExtra("material_id", yclEntity.get_id());
						startActivity(intent);
						finish();
					}else{// 修改待办提交  a检查另外一个界面
						int updateResult;

						// Edit mode first rewrites the record's material fields and its attached
						// standard name. The next screen opens only when the record update returns
						// 1; otherwise an error toast is shown and this screen stays open.
						updateResult = UserDBOperation_JZQY.getInstance()
								.updateCheckRecord(jzqyRecordId,
										yclEntity.getMaterial_name(),
										yclEntity.get_id(),
										yclEntity.getTest_period());
						UserDBOperation_JZQY
								.getInstance()
								.updateRecordsattached(jzqyRecordId, yclEntity.getStandard_name());

						if (updateResult == 1) {
							Intent intent = new Intent(
									ChooseSimpleActivity.this,
									NewCheckActivityWzPush.class);
							intent.putExtra("jzqyRecordId", jzqyRecordId);
							startActivity(intent);
							finish();
						}else{
							ToastUtil.showToast(context, "数据有误请联系开发人员");
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Supplies the category tree to elv_type_item, with names on group and child rows, an arrow
	 * that reflects the expanded state, and a highlight on the selected child.
	 */
	public class TypeExpandableListAdapter extends
			BaseExpandableListAdapter {
		List<InspectionCategory> groupList;
		List<List<InspectionCategory>> childList;

		private Context context;
		private int groupPosition;
		private int childPosition;

		public TypeExpandableListAdapter(Context context,
										 List<InspectionCategory> typeList,
										 List<List<InspectionCategory>> childTypeList) {
			this.context = context;
			this.groupList = typeList;
			this.childList = childTypeList;
		}

		/**
		 * Swaps both lists and invalidates the list view, so it rebuilds all rows from the new
		 * data.
		 */
		public void setData(List<InspectionCategory> list1,
							List<List<InspectionCategory>> list2) {
			this.groupList = list1;
			this.childList = list2;
			notifyDataSetInvalidated();
		}

		public void notifyChange(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childList having an entry for every group index.
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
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
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			ViewHolder holder;
			Drawable drawable;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_type_group_item, parent, false);
				holder.text = ((TextView) view.findViewById(R.id.text));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.text.setText(groupList.get(groupPosition).getName());
			// The arrow drawable is picked on each bind, because a recycled row may come from a
			// group in the other state.
			if (isExpanded) {
				drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable, null);
			} else {
				drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable, null);
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Both stay at -1 until a child is chosen, and while either is -1 no child is highlighted.
		 */
		public int selectedparentPosition = -1;
		public int selectedchildrenPosition = -1;

		/**
		 * 设置选定位置
		 *
		 * @param parentPosition
		 * @param childrenPosition
		 */
		public void setSelectedPosition(int parentPosition,
										int childrenPosition) {
			selectedparentPosition = parentPosition;
			selectedchildrenPosition = childrenPosition;
			notifyDataSetChanged();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_type_child_item, parent, false);
				holder.text = ((TextView) view.findViewById(R.id.text));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.text.setText(childList.get(groupPosition).get(childPosition)
					.getName());
			// Every non-matching row is reset to white, so a recycled view does not keep an
			// earlier highlight.
			if (selectedparentPosition != -1
					&& selectedchildrenPosition != -1) {
				if (selectedparentPosition == groupPosition
						&& selectedchildrenPosition == childPosition) {
					view.setBackgroundResource(R.drawable.item_bg_pressed);
				} else {
					view.setBackgroundResource(R.color.white);
				}
			} else {
				view.setBackgroundResource(R.color.white);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the highlight first, then loads that child category's materials into
					// the right-hand list.
					setSelectedPosition(groupPosition, childPosition);
					showMaterial(childList.get(groupPosition).get(childPosition)
							.get_id());
				}
			});
			return view;
		}

	}

	/**
	 * One holder type serves the material rows and both kinds of category rows, since each shows a
	 * single TextView with id text.
	 */
	class ViewHolder {
		public TextView text;
	}

}
