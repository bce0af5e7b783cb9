/*
 * Shows a two-step picker. A left expandable list of DepInfo groups and their sub-entries is
 * loaded from SystemDBOperation. Tapping a sub-entry slides the MyScrollView panel open and runs
 * GetJypTask, which loads the matching JypInfo groups off the main thread into the shared jepLists
 * field. A right expandable list then shows those groups. Tapping one of its children checks that
 * it has items, starts one of two follow-up activities chosen by the "flag" extra, and closes this
 * screen. Setup also resolves the current project from Constants.MONOMER_ID, writes it to private
 * preferences and calls AppObserverUtils.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.DepInfo;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.views.AbstractListViewAdapter;
import com.ixvivel.zlys.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class JypSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Always this activity; the inner adapters use it for inflating views, loading resources and
	 * building intents, so it must be set in initView before any adapter is attached.
	 */
	private Context context;
	/**
	 * Display width in pixels, captured in initView and used to place the sliding panel a third of
	 * the way across.
	 */
	private int mScreenWidth;
	private List<DepInfo> deplists;
	/**
	 * Replaced by GetJypTask.doInBackground on a worker thread and read back in onPostExecute on
	 * the main thread after the load finishes.
	 */
	private List<JypInfo> jepLists;
	private SystemDBOperation sdb;
	private ExpandableListView elv_dep_item, elv_jyp_item;
	private DepAdapter depAdapter;
	private JypAdapter jypAdapter;
	private MyScrollView myView;
	private LinearLayout ll_container;
	private PopupWindow popupWindow;
	private Project project;
	private UserDBOperation udb;
	/**
	 * 1 opens NewJypBimActivity from the right list; any other value, including the default 0 when
	 * the extra is absent, opens NewJypActivity.
	 */
	private int mIntentFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyp_select);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("devuser", "onRestart----");
		// Calling initView again rebuilds the project label, preference entry and left adapter
		// from the current MONOMER_ID and database. The right list keeps whatever adapter it last
		// had, because initView never touches it.
		initView();
	}

	private void initView() {
		setTitle("选择验收分项");
		context = this;
		Intent intent = getIntent();
		this.mIntentFlag = intent.getIntExtra("flag", 0);
		LogUtil.i("du", "mIntentFlag is: " + mIntentFlag);
		sdb = SystemDBOperation.getInstance();
		udb = UserDBOperation.getInstance();
		elv_dep_item = (ExpandableListView) findViewById(R.id.elv_dep_item);
		elv_jyp_item = (ExpandableListView) findViewById(R.id.elv_jyp_item);
		myView = (MyScrollView) findViewById(R.id.myView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		// With an empty MONOMER_ID no lookup happens, and project keeps its previous value, which
		// is null on first creation.
		if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
			project = udb.getProjectsByUnitid(Constants.MONOMER_ID);
		}
		// An empty Project gives the code below an object. When it has no unit list, the label is
		// left as it was.
		if (project == null) {
			project = new Project();
		}
		// The label shows "parent name—unit name" for the first unit whose id equals MONOMER_ID;
		// with no match the label is not changed.
		List<Project> list = project.getUnitProject();
		if (list != null && list.size() > 0) {
			for (Project item : list) {
				if (TextUtils.equals(Constants.MONOMER_ID, item.getId())) {
					tv_project_names.setText(project.getProjectName() + "—" + item.getProjectName());
					break;
				}
			}
		}
		// Stores MONOMER_ID in the private preferences file under the key held in
		// Constants.USER_ID, then passes event code 9995 to AppObserverUtils.notifyDataChange.
		getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, Constants.MONOMER_ID).commit();
		AppObserverUtils.notifyDataChange(9995,null,null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// The width must reach MyScrollView before the margin is laid out and the container is
		// handed over at setView.
		myView.setScreenWidth(mScreenWidth);
		layoutLeftView();
		myView.setView(ll_container);
		deplists = new ArrayList<DepInfo>();
		jepLists = new ArrayList<JypInfo>();
		// Replaces the empty list created just above. getGroupCount calls size() directly, so
		// getDepInfos must return a non-null list.
		deplists = sdb.getDepInfos();
		// Starts with -1, -1, meaning no child is highlighted.
		depAdapter = new DepAdapter(deplists, -1, -1);
		elv_dep_item.setAdapter(depAdapter);
		// Gives accordion behaviour: expanding one group collapses every other expanded group, so
		// at most one stays open.
		elv_dep_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				for (int i = 0, count = depAdapter.getGroupCount(); i < count; i++) {
					if (i != groupPosition) {
						if (elv_dep_item.isGroupExpanded(i))
							elv_dep_item.collapseGroup(i);
					}
				}
			}
		});
	}

	private void layoutLeftView() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		// Example: on a 1080 px wide screen the container's left margin becomes 360 px.
		params.leftMargin = mScreenWidth / 3;
		ll_container.setLayoutParams(params);
	}

	/**
	 * Adapter for the left list. The groupPosition and childPosition fields mark the single
	 * highlighted child; -1 in either means no highlight.
	 */
	private class DepAdapter extends BaseExpandableListAdapter {
		private List<DepInfo> deplist;
		private int childPosition;
		private int groupPosition;

		private DepAdapter(List<DepInfo> deplist, int groupPosition, int childPosition) {
			this.deplist = deplist;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		/**
		 * Swaps in a new list and redraws; the current highlight indices are kept.
		 */
		private void reSetDate(List<DepInfo> deplist) {
			this.deplist = deplist;
			notifyDataSetChanged();
		}
		/**
		 * Stores the highlight and calls notifyDataSetChanged so every visible child rebinds its
		 * background.
		 */
		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			notifyDataSetChanged();
		}
		@Override
		public int getGroupCount() {
			return deplist.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {

			List<DepInfo.SubdepInfo> subdeplist = deplist.get(groupPosition).getSubdepList();
			// A null or empty sub-list yields zero children, so the list never asks getChildView
			// for that group.
			if (subdeplist != null && subdeplist.size() > 0)
				return subdeplist.size();
			else
				return 0;
		}
		@Override
		public Object getGroup(int groupPosition) {
			return deplist.get(groupPosition);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<DepInfo.SubdepInfo> subdeplist = deplist.get(groupPosition).getSubdepList();
			if (subdeplist != null && subdeplist.size() > 0)
				return subdeplist.get(childPosition);
			else
				return null;
		}
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and are not stable, which matches hasStableIds returning
			// false.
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
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(deplist.get(groupPosition).getName());
			// Both branches set the arrow because a recycled view may still carry the other
			// state's drawable.
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			return convertView;
		}
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// No null check is needed here: this is only called for child indices counted by
			// getChildrenCount, which is 0 when the sub-list is null.
			final DepInfo.SubdepInfo subdep = deplist.get(groupPosition).getSubdepList().get(childPosition);
			holder.text.setText(subdep.getName());
			// Every branch sets a background explicitly, so a recycled row never keeps an old blue
			// highlight. Only the exact stored (group, child) pair turns blue.
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			// A new listener is attached on each bind, so a recycled row always acts on its
			// current subdep and positions. The click highlights the row, opens the panel and
			// starts a fresh load for the sub-entry's id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String depid = subdep.getId();
					setSelectedPosition(groupPosition, childPosition);
					myView.open();
					new GetJypTask(depid).execute();
				}
			});
			return convertView;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false leaves child handling to the per-row click listeners set in
			// getChildView.
			return false;
		}
		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Background load for the right list. onPreExecute shows the progress indicator,
	 * doInBackground fills jepLists, and onPostExecute hides the indicator and attaches a new
	 * adapter, all on the main thread except doInBackground.
	 */
	class GetJypTask extends AsyncTask<Void, Void, Void> {
		private String subDepid;

		public GetJypTask(String subDepid) {
			this.subDepid = subDepid;
		}

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only database work happens here; no views are touched off the main thread.
			jepLists = sdb.getJypInfos(subDepid);
			return null;
		}

		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// A fresh adapter with -1, -1 clears any highlight left over from a previous
			// sub-entry.
			jypAdapter = new JypAdapter(jepLists, -1, -1);
			elv_jyp_item.setAdapter(jypAdapter);
		}
	}

	/**
	 * Adapter for the right list. It follows the same highlight and recycling rules as DepAdapter
	 * and reuses its row layouts.
	 */
	private class JypAdapter extends BaseExpandableListAdapter {
		private List<JypInfo> jyplist;
		private int groupPosition;
		private int childPosition;

		private JypAdapter(List<JypInfo> jyplist, int groupPosition, int childPosition) {
			this.jyplist = jyplist;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		private void reSetDate(List<JypInfo> jyplist) {
			this.jyplist = jyplist;
			notifyDataSetChanged();
		}
		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			notifyDataSetChanged();
		}
		@Override
		public int getGroupCount() {
			return jyplist.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			// A null or empty child list reports zero children.
			List<JypInfo.SubJypInfo> subjyplist = jyplist.get(groupPosition).getSubJypList();
			if (subjyplist != null && subjyplist.size() > 0)
				return subjyplist.size();
			else
				return 0;
		}
		@Override
		public Object getGroup(int groupPosition) {
			return jyplist.get(groupPosition);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<JypInfo.SubJypInfo> subjyplist = jyplist.get(groupPosition).getSubJypList();
			if (subjyplist != null && subjyplist.size() > 0)
				return subjyplist.get(childPosition);
			else
				return null;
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
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(jyplist.get(groupPosition).getName());
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			return convertView;
		}
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Safe without a null check for the same reason as in DepAdapter: only counted
			// children are bound.
			final JypInfo.SubJypInfo subjyp = jyplist.get(groupPosition).getSubJypList().get(childPosition);
			holder.text.setText(subjyp.getName());
			// Background choice matches DepAdapter: blue only for the stored pair, the selector
			// otherwise.
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The highlight is applied before the check, so a child with no items stays
					// highlighted while the toast shows.
					setSelectedPosition(groupPosition, childPosition);
					Intent intent;
					JypInfo.SubJypInfo jypinfo = jyplist.get(groupPosition).getSubJypList().get(childPosition);
					String id = jypinfo.getId();
					// hasItems is checked against the child's id. When it returns false, a short
					// toast is shown and the screen stays open.
					if (!sdb.hasItems(id)) {
						Toast.makeText(JypSelectActivity.this, "该检验批下面没有条目！", Toast.LENGTH_SHORT).show();
					} else {
						if (mIntentFlag == 1) {
							intent = new Intent(context, NewJypBimActivity.class);
						} else {
							intent = new Intent(context, NewJypActivity.class);
						}
						// Passes the child's check type as an Integer extra together with the
						// child id and its parent group's id.
						intent.putExtra("checkTypeId", Integer.valueOf(jypinfo.getCheckTypeid()));
						intent.putExtra("jypId", jypinfo.getId());
						intent.putExtra("itemId", jyplist.get(groupPosition).getId());
						startActivity(intent);
						// Finishing removes this picker from the back stack, so going back from
						// the opened screen skips it.
						finish();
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
	 * Builds a drop-down listing the project's unit projects; without a project or units it only
	 * shows a toast.
	 */
	private void showUnitPop() {
		View anchor = tv_project_names;
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_unitpop, null);
		ListView lv_units = (ListView) layout.findViewById(R.id.lv_units);
		TextView tv_maxlength = (TextView) layout.findViewById(R.id.tv_maxlength);
		if (project != null) {
			List<Project> lists = project.getUnitProject();
			if (lists != null && lists.size() > 0) {// 若项目不为空且下面有单位工程
				// Finds the longest unit name, keeping the first on ties. For example, names of
				// length 3, 5 and 5 select the first 5-character name.
				String maxUnitProjectName = "";
				for (Project item : lists) {
					String projectName = item.getProjectName();
					if (projectName.length() > maxUnitProjectName.length()) {
						maxUnitProjectName = projectName;
					}
				}
				// The longest name is placed in tv_maxlength before measuring, so the wrap-content
				// popup size accounts for that text.
				tv_maxlength.setText(maxUnitProjectName);
				layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lv_units.setAdapter(new TypeSelectAdapter(context, project.getUnitProject()));
				// Focusable plus outside-touchable lets a tap outside close the popup; setting a
				// background drawable is what lets outside touches dismiss it on older Android
				// versions.
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAsDropDown(anchor, 10000, 0);
			} else {
				showShortToast("请选择工程");
			}
		} else {
			showShortToast("请选择工程");
		}
	}

	/**
	 * Row adapter for the unit popup; lists is the data list held by AbstractListViewAdapter.
	 */
	class TypeSelectAdapter extends AbstractListViewAdapter<Project> {
		public TypeSelectAdapter(Context context, List<Project> list) {
			super(context, list);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name and id are captured per bind, so the click listener below acts on this row's
			// unit even after recycling.
			final String uName = lists.get(position).getProjectName();
			final String uId = lists.get(position).getId();
			holder.text.setText(uName);
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a unit updates the label, closes the popup and makes that unit the
					// current MONOMER_ID.
					tv_project_names.setText(project.getProjectName() + "—" + uName);
					popupWindow.dismiss();
					Constants.MONOMER_ID = uId;
					// The preference key falls back to "default_user" when Constants.USER_ID is
					// empty; the value is the chosen unit id.
					getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID, uId).commit();
					AppObserverUtils.notifyDataChange(9995,null,null);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView text;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view does anything here, by finishing the activity; tv_project_names and
		// all other ids are ignored.
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.tv_project_names:
			break;
		default:
			break;
		}
	}
}
