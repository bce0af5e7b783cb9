/*
 * Lets the user pick a material name. In the background it loads inspection categories and their
 * child categories from SystemDBOperation into an expandable list. Tapping a group with no
 * children, or tapping a child, calls showMaterial. That records categoryId, opens the
 * MyScrollView panel and lists the MaterialStandard rows for that category id. Tapping a row
 * returns the name, id and test period to the caller with result 222. The add button opens a
 * dialog that inserts a new material name and refreshes the data depending on the insert result.
 * typeList and childTypeList are parallel lists: the children of group i are at childTypeList
 * index i.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.InspectionCategory;
import com.ixvivel.mobilewzys.bean.MaterialStandard;
import com.ixvivel.mobilewzys.db.SystemDBOperation;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class WzNameActivity extends BaseActivity {
	private SystemDBOperation sDB;
	private UserDBOperation udb;
	/**
	 * Top-level categories. Group positions in the expandable list index this list directly.
	 */
	private List<InspectionCategory> typeList;
	/**
	 * Children of each top-level category at the same index as in typeList, so getChildrenCount(i)
	 * reads the children of typeList.get(i).
	 */
	private List<List<InspectionCategory>> childTypeList;
	private TypeExpandableListAdapter typeExpandableListAdapter;
	private ExpandableListView elv_type_item;
	private MyScrollView myView;
	private LinearLayout ll_container;
	private ListView lv_check_item;
	private List<MaterialStandard> materialStandards;
	private int mScreenWidth;
	private lvxmAdapter adapter;
	/**
	 * Id of the category whose materials were shown last; addMaterial reads it to decide whether
	 * to reload the material list.
	 */
	private String categoryId;
	private List<MaterialStandard> resentMaterials;
	private ListView lv_resent_select;

	private EditText editTextName;
	/**
	 * Defaults to an empty string when the launching intent has no "project_id" extra.
	 */
	private String projectId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzys_name);
		udb = UserDBOperation.getInstance();
		// findView runs before setLinstener and initData because both use the views it looks up.
		findView();
		setLinstener();
		initData();
	}

	private void findView() {
		setTitle("选择物资名称");
		btn_tzgl_add.setVisibility(View.VISIBLE);
		elv_type_item = (ExpandableListView) findViewById(R.id.wzelv_type_item);
		myView = (MyScrollView) findViewById(R.id.myView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		lv_check_item = (ListView) findViewById(R.id.lv_check_item);
	}

	private void setLinstener() {
		// Keeps at most one group open: expanding one group collapses every other expanded group.
		elv_type_item
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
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
						// A group with children is expanded, and its children are picked one by
						// one. A group without children shows its own materials directly.
						if ((typeExpandableListAdapter
								.getChildrenCount(groupPosition)) > 0) {
							elv_type_item.expandGroup(groupPosition);
						} else {
							showMaterial(typeList.get(groupPosition).get_id());
						}
						// Returning true consumes the click, so the list's default expand toggle
						// does not run and a tap never collapses a group.
						return true;
					}
				});
		btn_tzgl_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
	}

	private void showAddDialog() {
		AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
		View addview = getLayoutInflater().inflate(
				R.layout.layout_add_dialog, null);
		editTextName = (EditText) addview.findViewById(R.id.edit_add_name);
		mbuilder.setView(addview);
		mbuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mbuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed first, so input made only of spaces counts as empty
						// in addMaterial.
						String meterial_name = editTextName.getText().toString().trim();
						addMaterial(meterial_name);
					}
				});
		mbuilder.show();
	}

	/**
	 * Checks the name, inserts it through sDB, and reacts to the result. Result 2 reloads the
	 * categories. Result 1 shows a toast and stops before the success toast. Any other result goes
	 * straight to the success toast. The material list is reloaded only when the last shown
	 * category id is "1".
	 */
	private void addMaterial(String meterial_name) {
		if(TextUtils.isEmpty(meterial_name)){
			showShortToast("请输入材料名称");
			return;
		}
		int result =	sDB.insertMaterial(meterial_name);
		if(result==2){
			initData();
		}else if(result==1){
			showShortToast("存在同名材料，添加失败");
			return;
		}
		showShortToast("添加成功");
		if("1".equals(categoryId)){
			showMaterial(categoryId);
		}
	}

	private void initData() {
		Intent	intent = getIntent();
			// The project id is read on every initData call, so it is read again after each insert
			// with result 2.
			if (intent.hasExtra("project_id")) {
				projectId = intent.getStringExtra("project_id");
			}

		// sDB is assigned here, before the background task and before any dialog can call
		// addMaterial.
		sDB = SystemDBOperation.getInstance();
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
				// The query results replace the empty lists created above. The child lists are
				// built from the loaded typeList, so both lists stay aligned by index.
				typeList = sDB.getAllInspectionCategory();
				childTypeList = sDB.getAllChildInspectionCategory(typeList);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The adapter is created on the first load only. Later loads, such as after an
				// insert, swap in the new lists through setData.
				if (typeExpandableListAdapter == null) {
					typeExpandableListAdapter = new TypeExpandableListAdapter(
							WzNameActivity.this, typeList, childTypeList);
					elv_type_item.setAdapter(typeExpandableListAdapter);
				} else {
					typeExpandableListAdapter.setData(typeList, childTypeList);
				}
				closeConnectionProgress();
			}
		}.execute();
	}

	/**
	 * Remembers the category, opens the panel, and loads that category's material standards from
	 * the database into lv_check_item. The adapter is created once and then fed new lists.
	 */
	private void showMaterial(String TypeId) {
		this.categoryId = TypeId;
		myView.setView(ll_container, this);
		myView.open();
		if (materialStandards == null) {
			materialStandards = new ArrayList<MaterialStandard>();
		} else {
			materialStandards.clear();
		}
		// The freshly queried list replaces the field, and the adapter below is given this new
		// list.
		materialStandards = sDB.getAllMaterialStandard(TypeId);
		if (adapter == null) {
			adapter = new lvxmAdapter(this, materialStandards);
			lv_check_item.setAdapter(adapter);
		} else {
			adapter.setData(materialStandards);
		}
	}

	/**
	 * Row adapter for the material standards of one category. Each row's click handler returns
	 * that row's data to the caller.
	 */
	class lvxmAdapter extends BaseAdapter {
		private List<MaterialStandard> list;
		private Context context;

		public lvxmAdapter(Context context, List<MaterialStandard> areainfos) {
			super();
			this.context = context;
			list = areainfos;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the backing list and redraws the rows.
		 */
		public void setData(List<MaterialStandard> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated with a ViewHolder stored as the tag. Recycled rows reuse the
			// stored holder instead of looking up the text view again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(WzNameActivity.this).inflate(
						R.layout.layout_type_child_item, null);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

            final MaterialStandard itemData = list.get(position);
			// The name is trimmed before display, and the trimmed value is the one returned in
			// "etname".
			final String material = itemData.getMaterial_name().trim();
			final String selectGoodId = itemData.get_id();
			final String testPeriod = itemData.getTest_period();
			viewHolder.text.setText(material);
			// A new listener is set on every bind, so a recycled row always returns the item it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = getIntent();
					intent.putExtra("etname", material);
					intent.putExtra("selectGoodId", selectGoodId);
					intent.putExtra("testPeriod", testPeriod);
					// The caller gets result code 222 with the extras "etname", "selectGoodId" and
					// "testPeriod" on the launching intent.
					setResult(222, intent);
					finish();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the text view of a list row.
	 */
	class ViewHolder {
		TextView text;
	}

	/**
	 * Adapter for inspection categories and their child categories.
	 */
	public class TypeExpandableListAdapter extends BaseExpandableListAdapter {
		List<InspectionCategory> groupList;
		List<List<InspectionCategory>> childList;
		private Context context;
		/**
		 * Both indices stay -1 until a child is tapped; while either is -1, no child row is
		 * highlighted.
		 */
		public int selectedparentPosition = -1;
		public int selectedchildrenPosition = -1;
		private int groupPosition;
		private int childPosition;

		public TypeExpandableListAdapter(Context context,
				List<InspectionCategory> groupList,
				List<List<InspectionCategory>> childList) {
			this.context = context;
			this.groupList = groupList;
			this.childList = childList;
		}

		public void setData(List<InspectionCategory> groupList,
				List<List<InspectionCategory>> childList) {
			this.groupList = groupList;
			this.childList = childList;
			// Invalidates rather than just notifying a change, because the group and child lists
			// are replaced entirely.
			notifyDataSetInvalidated();
		}

		public void notifyChange(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			notifyDataSetChanged();
		}

		/**
		 * Records the tapped child and redraws, so getChildView can highlight it.
		 */
		public void setSelectedPosition(int parentPosition, int childPosition) {
			selectedparentPosition = parentPosition;
			selectedchildrenPosition = childPosition;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Reads the child list at the same index as the group, which relies on childList being
			// aligned with groupList.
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_type_group_item, parent, false);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.text.setText(groupList.get(groupPosition).getName());
			// The arrow at the right of the text shows whether the group is expanded or collapsed.
			if (isExpanded) {
				Drawable rightDra = context.getResources().getDrawable(
						R.drawable.bottom_arrow_expend);
				viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
						null, rightDra, null);
			} else {
				Drawable rightDra = context.getResources().getDrawable(
						R.drawable.bottom_arrow_default);
				viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null,
						null, rightDra, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_type_child_item, parent, false);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.text.setText(childList.get(groupPosition).get(
					childPosition).getName());
			// A child is blue only when a selection exists and both indices match this row, so
			// after tapping group 1, child 2, only that row is blue. Every other row, including
			// recycled ones, is reset to white.
			if (selectedparentPosition != -1
					&& selectedchildrenPosition != -1) {
				if (selectedparentPosition == groupPosition
						&& selectedchildrenPosition == childPosition) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.color.white);
				}
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped child is highlighted first, then its materials are listed in the
					// panel using the child's id.
					setSelectedPosition(groupPosition, childPosition);
					showMaterial(childList.get(groupPosition).get(childPosition)
							.get_id());

				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
