/*
 * Shows a two-pane picker that links one sampling point to work items. The left expandable list
 * shows top-level departments with their sub-departments, and the right list shows the items of
 * the chosen sub-department. Building the object creates, sizes and shows a separate AlertDialog,
 * then a background task loads the three-level tree from YsSystemDBHelp and attaches the click
 * listeners when loading ends. Ticking or unticking an item adds or removes an Fbfxgl entry in the
 * list passed in by the caller, so the caller sees every edit through that same list object. The
 * confirm button appears only when flag is 0; it dismisses the dialog and sends notification 1002.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilejzqy.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.db.YsSystemDBHelp;
import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GLdialog extends AlertDialog implements View.OnClickListener {
	/**
	 * Used to inflate layouts, show the loading spinner and build both adapters.
	 */
	private Context content;
	/**
	 * The caller's link list, edited in place by ListViewAdapter and read on every row bind to
	 * restore ticks.
	 */
	private List<Fbfxgl> mfbfxlist;
	/**
	 * The dialog the user actually sees; GLdialog's own window is used only to look up the display
	 * size.
	 */
	private AlertDialog alertDialog;
	private ExpandableListView expandlv;
	private ListView rightlv;
	private YsSystemDBHelp mGLDB = YsSystemDBHelp.getInstance();
	/**
	 * Scratch references reassigned on each loop pass in doInBackground; every list they point to
	 * is also stored on its parent through setContainData.
	 */
	private List<BeanT_Dep> mlist2;
	private List<BeanT_Dep> mlist3;
	private ListViewAdapter listviewAdapter;
	private ExpandlistviewAdapter expandAdapter;
	private String cksid = "";
	/**
	 * Zero shows the confirm button and enables rows; any other value hides the button.
	 */
	private int flag;
	AnimationLoadingDialog animationLoadingDialog;
	private Simplingpoint simplingpoint;
	private TextView btnOK;
	/**
	 * Top-level nodes filled in the background; each holds sub-departments in getContainData, and
	 * each of those holds its items the same way.
	 */
	public List<BeanT_Dep> mlist;
	/**
	 * Minus one means no child is highlighted; set by ExpandlistviewAdapter.setSelectedPosition
	 * and read by getChildView.
	 */
	public int selectedparentPosition = -1;
	public int selectedchildrenPosition = -1;

	/**
	 * Read when the dismissal happens, so it can be registered at any time before the dialog
	 * closes.
	 */
	private OnDismiss dismissListener;

	public interface OnDismiss {
		void onDismiss();
	}

	public void setOndimissListener(OnDismiss ondimissListener) {
		this.dismissListener = ondimissListener;
	}

	/**
	 * Construction shows the dialog and starts loading at once; i becomes flag.
	 */
	public GLdialog(Context context, List<Fbfxgl> fbfxlist, Simplingpoint sp, int i) {
		super(context);
		content = context;
		mfbfxlist = fbfxlist;
		simplingpoint = sp;
		flag = i;
		initview();
	}

	private void initview() {
		View view = LayoutInflater.from(content).inflate(R.layout.guanlian_layout, null);
		expandlv = (ExpandableListView) view.findViewById(R.id.gl_leftListview);
		rightlv = (ListView) view.findViewById(R.id.gl_rightListview);
		btnOK = (TextView)view.findViewById(R.id.btnfbzfbok);
		btnOK.setOnClickListener(this);
		if (flag == 0) {
			btnOK.setVisibility(View.VISIBLE);
		}else{
			btnOK.setVisibility(View.GONE);
		}
		// The size is applied after show(): 99% of display width and 50% of height, so a 1080×1920
		// display gives 1069×960.
		alertDialog = new AlertDialog.Builder(content).create();
		alertDialog.setView(view);
		alertDialog.show();
		WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		attributes.width = (int) (display.getWidth() * 0.99);
		attributes.height = (int) (display.getHeight() * 0.50);
		alertDialog.getWindow().setAttributes(attributes);
		// Loading starts once the dialog is visible, so the spinner appears over it.
		getFbFxList();
		// Dismissal forwards to the OnDismiss listener, whether it comes from the confirm button
		// or from elsewhere.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	// 获得部位分项
	private void getFbFxList() {
		// Database work runs in doInBackground; adapters and listeners are attached in
		// onPostExecute, so the lists stay empty until the whole tree is built.
		new AsyncTask<String, String, String>() {
			protected void onPreExecute() {
				AnimationLoadingDialog.ShowProgressDialog(content);
			};

			@Override
			protected String doInBackground(String... params) {
				mlist = new ArrayList<BeanT_Dep>();
				// Nested queries run once per node: findSubDeps for each top-level node, then
				// findItems for each sub-department.
				mlist = mGLDB.findAllDep(simplingpoint.getProjectId());
				for (int i = 0; i < mlist.size(); i++) {
					BeanT_Dep mdep = mlist.get(i); // 根据分部ID 去查找子分部
					mlist2 = mGLDB.findSubDeps(mdep.getId());
					mdep.setContainData(mlist2);
					for (int j = 0; j < mlist2.size(); j++) {
						BeanT_Dep zdep = mlist2.get(j); // 根据子分部ID去查找分项
						mlist3 = mGLDB.findItems(zdep.getId());
						for(int k = 0;k<mlist3.size();k++){
							// Each item gets the ids and names of both ancestors, so the tick
							// handler can fill a new Fbfxgl from the item alone.
							mlist3.get(k).setFb_id(mdep.getId());
							mlist3.get(k).setFb_name(mdep.getName());
							mlist3.get(k).setZfb_id(zdep.getId());
							mlist3.get(k).setZfb_name(zdep.getName());
						}
						zdep.setContainData(mlist3);
					}

				}
				// The result is unused; the tree reaches onPostExecute through the mlist field.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				expandAdapter = new ExpandlistviewAdapter(content, mlist);
				expandlv.setAdapter(expandAdapter);
				expandlv.setGroupIndicator(null);

				// A group click highlights its first child and shows that child's items. It
				// returns false so the list still expands or collapses the group. A group with no
				// children leaves the right list as it was.
				expandlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						if (mlist != null && mlist.get(groupPosition) != null) {
							if (mlist.get(groupPosition).getContainData() != null
									&& mlist.get(groupPosition)
											.getContainData().size() > 0) {
									BeanT_Dep bdp = mlist
											.get(groupPosition).getContainData()
											.get(0);
									expandAdapter.setSelectedPosition(
											groupPosition, 0);
									listviewAdapter = new ListViewAdapter(
											content, bdp.getContainData());
									rightlv.setAdapter(listviewAdapter);
							}
						}
						return false;
					}
				});

				// A child click highlights that child and replaces the right list with a new
				// adapter over its items.
				expandlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						BeanT_Dep mdbt = mlist.get(groupPosition)
								.getContainData().get(childPosition);
						expandAdapter.setSelectedPosition(groupPosition,
								childPosition);
						listviewAdapter = new ListViewAdapter(content,
								mdbt.getContainData());
						rightlv.setAdapter(listviewAdapter);
						return false;
					}

				});

				// The spinner closes only after both adapters and listeners are in place.
				AnimationLoadingDialog.CloseProgressDialog();
			};
		}.execute();

	}

	/**
	 * Each call builds and shows a new AlertDialog and reloads the tree from the database.
	 */
	public void dialogshow() {
		initview();
	}

	/**
	 * Groups are the entries of list, and children are each group's getContainData.
	 */
	class ExpandlistviewAdapter extends BaseExpandableListAdapter {
		private int curGroup = -1;
		private int curChild = -1;
		private List<BeanT_Dep> list;
		private Context cc;

		public ExpandlistviewAdapter(Context cc, List<BeanT_Dep> list) {
			this.cc = cc;
			this.list = list;
		}

		/**
		 * Writes the outer dialog's selection fields, then redraws so getChildView moves the
		 * highlight.
		 */
		public void setSelectedPosition(int parentPosition, int childPosition) {
			selectedparentPosition = parentPosition;
			selectedchildrenPosition = childPosition;
			notifyDataSetChanged();
		}

		public void notifyChange(int cg, int cc) {
			this.curGroup = cg;
			this.curChild = cc;
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getContainData().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		class Item {
			TextView proName;
			ImageView arrow;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			BeanT_Dep bdbt_child = list.get(groupPosition)
					.getContainData().get(childPosition);
			// Row views are recycled, and the Item holder is cached as the tag, so findViewById
			// runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(cc, R.layout.layout_type_child_item,
						null);
			}

			Item item = (Item) convertView.getTag();
			if (item == null) {
				item = new Item();
				item.proName = (TextView) convertView.findViewById(R.id.text);
				item.proName.setTextSize(14);
				convertView.setTag(item);
			}
			item.proName.setText(bdbt_child.getName());

				// Both branches set the background and text color, because a recycled view may
				// still carry another row's highlight.
				if (selectedparentPosition != -1
						&& selectedchildrenPosition != -1) {
					if (selectedparentPosition == groupPosition
							&& selectedchildrenPosition == childPosition) {
						convertView.setBackgroundResource(R.drawable.check_pressed);
						item.proName.setTextColor(cc.getResources().getColor(
								R.color.white));

					} else {
						convertView.setBackgroundResource(R.color.white);
						item.proName.setTextColor(cc.getResources().getColor(
								R.color.black));
					}
				} else {
					convertView.setBackgroundResource(R.color.white);
					item.proName.setTextColor(cc.getResources().getColor(
							R.color.black));
				}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getContainData().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			BeanT_Dep bdbt_header = list.get(groupPosition);
			if (convertView == null) {
				// Group rows reuse the child layout, and the selector background is set only when
				// the view is first inflated.
				convertView = View.inflate(cc, R.layout.layout_type_child_item,
						null);
				convertView
						.setBackgroundResource(R.drawable.list_group_bg_selector);
			}

			Item item = (Item) convertView.getTag();
			if (item == null) {
				item = new Item();
				item.proName = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(item);
			}
			Resources resource = cc.getResources();
			item.proName.setTextColor(resource.getColor(R.color.black));
			item.proName.setText(bdbt_header.getName());

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Dismissing also fires the OnDismiss listener; code 1002 goes out through AppObserverUtils
	 * with null arguments.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnfbzfbok:
			getStringfbfx();
			alertDialog.dismiss();
			AppObserverUtils.notifyDataChange(1002, null,null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取试验分项 返回字符串
	 */
	private String getStringfbfx() {
		// Joins each link as fb/zfb/fx names followed by a comma, so two links give
		// "A/B/C,D/E/F,"; an empty list gives an empty string.
		StringBuffer buffer = new StringBuffer();
		for(int i =0;i<mfbfxlist.size();i++){
			buffer.append(mfbfxlist.get(i).getFb_name()+"/"+mfbfxlist.get(i).getZfb_name()+"/"+mfbfxlist.get(i).getFx_name()+",");
		}
		return buffer.toString();
	}

	static class ViewHolder {
		TextView tvName;
		ImageView iv_check_state;
	}

	/**
	 * Right-hand list over one sub-department's items; taps edit mfbfxlist directly.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context c;
		List<BeanT_Dep> list;
		ViewHolder vh = null;

		private ListViewAdapter(Context c, List<BeanT_Dep> list) {
			this.c = c;
			this.list = list;
		}

		public void setData(List<BeanT_Dep> list) {
			this.list = list;
			this.notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(R.layout.item_material, null);
				vh.tvName = (TextView) convertView.findViewById(R.id.tv_check_name);
				vh.iv_check_state = (ImageView) convertView.findViewById(R.id.iv_check_state);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (flag == 0) { // flag==0 表示编辑状态 ； 其他为查看状态
				convertView.setEnabled(true);
			} else {
				convertView.setEnabled(false);
			}
			final BeanT_Dep tdep = list.get(position);
			vh.tvName.setText(tdep.getName());
			// A link matching both this item's id and this sampling point's id marks the bean
			// selected. The flag stays on the bean, so later binds show the tick even without this
			// loop.
			if (mfbfxlist != null && mfbfxlist.size() > 0) {
				for (int i = 0; i < mfbfxlist.size(); i++) {
					Fbfxgl gl =mfbfxlist.get(i);
					if (tdep.getId().equals(gl.getFx_id())&&gl.getUse_position_id().equals(simplingpoint.getId())) {
						tdep.setSelect(true);
						vh.iv_check_state.setImageResource(R.drawable.checked);
						break;
					}
				}
			}
			if (tdep.getIsSelect()) {
				vh.iv_check_state.setImageResource(R.drawable.checked);
			} else {
				vh.iv_check_state.setImageResource(R.drawable.no_check);
			}

			// Each tap toggles the bean's flag and keeps mfbfxlist in step with it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tdep.getIsSelect()) {
						tdep.setSelect(false);
						vh.iv_check_state
								.setImageResource(R.drawable.no_check);
						if (mfbfxlist != null && mfbfxlist.size() > 0) {
							for (int i = 0; i < mfbfxlist.size(); i++) {
								Fbfxgl fbfxgl = mfbfxlist.get(i);
								// Unticking removes this point's link to the item.
								if (tdep.getId().equals(fbfxgl.getFx_id())
										&& simplingpoint.getId().equals(fbfxgl.getUse_position_id())) {
									// Only the first matching link is removed, and the break stops
									// the loop before shifted indices are visited.
									mfbfxlist.remove(i); // 取消选中删除元素
									break;
								}
							}
						}
					} else {
						tdep.setSelect(true);
						vh.iv_check_state.setImageResource(R.drawable.checked);
						// A new link carries a random UUID, the ancestor ids and names copied
						// during loading, and the sampling point's id, check record id and project
						// id.
						Fbfxgl f= new Fbfxgl();
						f.set_id(UUID.randomUUID().toString().trim());
						f.setFx_id(tdep.getId());
						f.setFx_name(tdep.getName());
						f.setFb_id(tdep.getFb_id());
						f.setFb_name(tdep.getFb_name());
						f.setZfb_id(tdep.getZfb_id());
						f.setZfb_name(tdep.getZfb_name());
						f.setUse_position_id(simplingpoint.getId());
						f.setCheckrecord_id(simplingpoint.getCheckrecords_id());
						f.setUnitProjectId(simplingpoint.getProjectId());
						mfbfxlist.add(f);
					}
					// Rebinding all rows makes getView re-read mfbfxlist and the select flags.
					ListViewAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}



}
