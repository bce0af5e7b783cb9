/*
 * Shows a dialog where the user ticks items from a three-level tree loaded through YsSystemDBHelp,
 * and keeps the caller's list of Fbfxgl records in step with those ticks. The constructor inflates
 * the layout, shows a separate AlertDialog and starts a background load of top-level deps, their
 * sub-deps and each sub-dep's items. When loading ends, the left ExpandableListView shows the
 * first two levels, and clicking a group or child fills the right ListView with one sub-dep's
 * items. Ticking an item appends a new Fbfxgl to the shared mlists, and unticking removes the
 * matching record, so the caller's own list changes in place. The flag decides whether the OK
 * button shows and whether item rows are enabled.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart;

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
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.xmxtcommonlib.db.YsSystemDBHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles OK-button clicks, but the window the user sees is alertDialog built in initview; this
 * instance's own window is only used to read the display size.
 */
public class RelatePartdialog extends AlertDialog implements
		View.OnClickListener {

	private List<BeanT_Dep> mlist3;
	private OnDismiss dismissListener;
	private AlertDialog alertDialog;
	private ExpandableListView expandlv;
	private ExpandlistviewAdapter expandAdapter;
	private ListView rightlv;
	private ListViewAdapter listviewAdapter;
	private Context content;
	private List<BeanT_Dep> mlist2;
	private TextView btnOK;
	/**
	 * 0 shows the OK button and enables item rows; any other value hides the button and disables
	 * the rows.
	 */
	private int flag;
	
	public interface OnDismiss {
		public void onDismiss();
		
	}

	private YsSystemDBHelp mGLDB = YsSystemDBHelp.getInstance();
	private String cksid = "";
	/**
	 * The caller's list, edited in place. Records already in it for this sampling point make
	 * matching items appear ticked.
	 */
	private List<Fbfxgl> mlists;
	private Simplingpoint simplingpoint;

	/**
	 * Builds and shows the dialog at once, so callers need not call dialogshow afterwards.
	 */
	public RelatePartdialog(Context context, List<Fbfxgl> mlists, Simplingpoint simplingpoint, int flag) {
		super(context);
		this.content = context;
		this.mlists = mlists;
		this.simplingpoint = simplingpoint;
		this.flag = flag;
		initview();
	}

	private void initview() {
		View root = LayoutInflater.from(content).inflate(
				R.layout.guanlian_layout, null);
		expandlv = (ExpandableListView) root
				.findViewById(R.id.gl_leftListview);
		rightlv = (ListView) root.findViewById(R.id.gl_rightListview);
		btnOK = (TextView) root.findViewById(R.id.btnfbzfbok);
		btnOK.setOnClickListener(RelatePartdialog.this);
		if (flag == 0) {
			btnOK.setVisibility(View.VISIBLE);
		} else {
			btnOK.setVisibility(View.GONE);
		}
		alertDialog = new Builder(content).create();
		alertDialog.setView(root);
		alertDialog.show();
		// Size is set after show(), giving 99% of the display width and half its height; e.g. a
		// 1080x1920 display gives 1069 by 960.
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		Display d = getWindow().getWindowManager()
				.getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.99);
		lp.height = (int) (d.getHeight() * 0.5);
		alertDialog.getWindow().setAttributes(lp);
		
		// Loading starts after the dialog is visible, so the loading indicator appears over the
		// empty lists.
		getFbFxList();
		
		// Any dismissal of alertDialog, by OK or otherwise, is forwarded to the listener from
		// setOndimissListener, if one is set.
		alertDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (null != dismissListener) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	private void getFbFxList() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread; the matching close is the last step of onPostExecute.
				AnimationLoadingDialog.ShowProgressDialog(content);
			}

			@Override
			protected String doInBackground(String... params) {
				// mlist is the outer field that the click listeners below read by position, so it
				// must be filled before they can fire.
				mlist = new ArrayList<BeanT_Dep>();
				mlist = mGLDB.findAllDep(simplingpoint.getProjectId());
				// For each top-level dep, its sub-deps become its children, and each sub-dep's
				// items become the sub-dep's children.
				for (int i = 0; i < mlist.size(); i++) {
					BeanT_Dep t_dep = mlist.get(i);
					mlist2 = mGLDB.findSubDeps(t_dep.getId());
					t_dep.setContainData(mlist2);
					for (int ii = 0; ii < mlist2.size(); ii++) {
						BeanT_Dep tdep = mlist2.get(ii);
						mlist3 = mGLDB.findItems(tdep.getId());
						for (int j = 0; j < mlist3.size(); j++) {
							// Each item is stamped with its top-level and sub-level ids and names,
							// so a tick can build a full Fbfxgl without walking back up the tree.
							mlist3.get(j).setFb_id(t_dep.getId());
							mlist3.get(j).setFb_name(t_dep.getName());
							mlist3.get(j).setZfb_id(tdep.getId());
							mlist3.get(j).setZfb_name(tdep.getName());
						}
						tdep.setContainData(mlist3);
					}
				}
				// The result is unused; onPostExecute reads the fields filled above.
				return null;

			}

			@Override
			protected void onPostExecute(String result) {
				expandAdapter = new ExpandlistviewAdapter(content, mlist);
				expandlv.setAdapter(expandAdapter);
				// Removes the default expand arrow from group rows.
				expandlv.setGroupIndicator(null);
				expandlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// A group click selects the group's first sub-dep and shows its items. If
						// the group has no sub-deps, get(0) throws; the exception is caught and
						// logged, and the right list keeps its previous content.
						try {
							/** 取第一个子项 **/
							BeanT_Dep dep = mlist.get(groupPosition)
									.getContainData().get(0);
							expandAdapter.setSelectedPosition(groupPosition, 0);
							listviewAdapter = new ListViewAdapter(content, dep.getContainData());
							rightlv.setAdapter(listviewAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning false leaves the default expand and collapse behaviour in
						// place.
						return false;
					}
				});
				expandlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						// Each child click builds a fresh ListViewAdapter over that sub-dep's
						// items, replacing whatever the right list showed.
						BeanT_Dep dep = mlist .get(groupPosition) .getContainData().get(childPosition);
						expandAdapter.setSelectedPosition(groupPosition, childPosition);
						listviewAdapter = new ListViewAdapter(content, dep.getContainData());
						rightlv.setAdapter(listviewAdapter);
						return false;
					}
				});
				AnimationLoadingDialog.CloseProgressDialog();
				
			}

		};
		task.execute();
	}

	/**
	 * Groups are top-level deps and children are their sub-deps. The highlighted child follows the
	 * outer selectedparentPosition and selectedchildrenPosition.
	 */
	class ExpandlistviewAdapter extends BaseExpandableListAdapter {

		private List<BeanT_Dep> list;
		private Context cc;
		private int curGroup = -1;
		private int curChild = -1;

		public ExpandlistviewAdapter(Context cc, List<BeanT_Dep> list) {
			this.cc = cc;
			this.list = list;
		}
		
		/**
		 * Stores the selection in the outer dialog's fields and redraws, so getChildView can
		 * highlight the chosen row.
		 */
		public void setSelectedPosition(int group, int child) {
			selectedparentPosition = group;
			selectedchildrenPosition = child;
			notifyDataSetChanged();
		}
		
		public void notifyChange(int group, int child) {
			curGroup = group;
			curChild = child;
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

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			 BeanT_Dep dep = list.get(groupPosition).getContainData().get(childPosition);
			// Recycled views keep their Item holder in the tag, so findViewById runs only once per
			// view.
			if (convertView == null) {
				convertView = View.inflate(cc, R.layout.layout_type_child_item, null);
		    }
			 Item item = (Item) convertView.getTag();
		     if (item == null) {
		            item = new Item();
		            item.proName = (TextView) convertView.findViewById(R.id.text);
		            item.proName.setTextSize(14);
		            convertView.setTag(item);
		      }
		      item.proName.setText(dep.getName());
		      // Nothing is highlighted until the first click, because both positions start at -1.
		      // After a click on group 2, child 0, only that row gets check_pressed with white
		      // text; every other row is reset to white and black, since a recycled view may still
		      // carry an old highlight.
		      if (selectedparentPosition != -1 && selectedchildrenPosition != -1) {
		    	  if (selectedparentPosition == groupPosition && selectedchildrenPosition == childPosition) {
			    	  convertView.setBackgroundResource(R.drawable.check_pressed);
			    	  item.proName.setTextColor(cc.getResources().getColor(R.color.white));
			      	} else {
			      		convertView.setBackgroundResource(R.color.white);
			    		item.proName.setTextColor(cc.getResources().getColor(R.color.black));
			      	}
		      } else {
		      	convertView.setBackgroundResource(R.color.white);
		        item.proName.setTextColor(cc.getResources().getColor(R.color.black));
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
			BeanT_Dep dep = list.get(groupPosition);
		    if (convertView == null) {
		        // Groups reuse the child layout; the selector background is set only when the view
		        // is first inflated.
		        convertView = View.inflate(cc, R.layout.layout_type_child_item, null);
		        convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
		    }
		    Item item = (Item) convertView.getTag();
		    if (item == null) {
		        item = new Item();
		        item.proName = (TextView) convertView.findViewById(R.id.text);
		        convertView.setTag(item);
		      }
		      Resources res = cc.getResources();
		      item.proName.setTextColor(res.getColor(R.color.black));
		      item.proName.setText(dep.getName());
		      item.proName.setTextSize(16);
		      return convertView;
		}
		
		class Item {
			TextView proName;
			ImageView arrow;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Lists one sub-dep's items with check icons; each tick or untick edits mlists directly.
	 */
	class ListViewAdapter extends BaseAdapter {

		List<BeanT_Dep> list;
		private Context c;
		ViewHolder vh = null;

		private ListViewAdapter(Context c, List<BeanT_Dep> list) {
			this.c = c;
			this.list = list;
		}
		
		public void setData(List<BeanT_Dep> list) {
			this.list = list;
			notifyDataSetChanged();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(
						R.layout.item_material, null);
				vh.tvName = (TextView) convertView
						.findViewById(R.id.tv_check_name);
				vh.iv_check_state = (ImageView) convertView
						.findViewById(R.id.iv_check_state);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Enabled state is reapplied on every bind because rows are recycled.
			if (flag == 0) {
				convertView.setEnabled(true);
			} else {
				convertView.setEnabled(false);
			}
			final BeanT_Dep tdep = list.get(position);
			vh.tvName.setText(tdep.getName());
			// An item that already has a record in mlists for this sampling point is marked
			// selected, so earlier saved links show as ticked on first display.
			if (indexOf(tdep) >= 0) {
				tdep.setSelect(true);
				vh.iv_check_state.setImageResource(R.drawable.checked);
			}
			
			// The icon is always reset from the item's own state, because a recycled row may still
			// show another item's icon.
			if (tdep.getIsSelect()) {
				vh.iv_check_state.setImageResource(R.drawable.checked);
			} else {
				vh.iv_check_state.setImageResource(R.drawable.no_check);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tdep.getIsSelect()) {
						tdep.setSelect(false);
						vh.iv_check_state.setImageResource(R.drawable.no_check);
						// Only the first record with this item id for this sampling point is
						// removed.
						int index = indexOf(tdep);
						if (index >= 0) {
							mlists.remove(index);
						}
					}else {
						tdep.setSelect(true);
						vh.iv_check_state.setImageResource(R.drawable.checked);
						// The new record gets a random UUID and takes its ids from the item's
						// stamped fields and from the sampling point.
						Fbfxgl fbfx = new Fbfxgl();
						fbfx.set_id(UUID.randomUUID().toString().trim());
						fbfx.setFx_id(tdep.getId());
						fbfx.setFx_name(tdep.getName());
						fbfx.setFb_id(tdep.getFb_id());
						fbfx.setFb_name(tdep.getFb_name());
						fbfx.setZfb_id(tdep.getZfb_id());
						fbfx.setZfb_name(tdep.getZfb_name());
						fbfx.setUse_position_id(simplingpoint.getId());
						fbfx.setCheckrecord_id(simplingpoint.getCheckrecords_id());
						fbfx.setUnitProjectId(simplingpoint.getProjectId());
						mlists.add(fbfx);
					}
					// Redraws so every visible row re-checks its state against mlists.
					notifyDataSetChanged();
				}
				
			});

			
			return convertView;
		}

		/**
		 * The index of the first record in mlists with this item's id and the current sampling
		 * point's id, or -1 if there is none.
		 */
		private int indexOf(BeanT_Dep tdep) {
			// A null mlists is treated like an empty one.
			if (null != mlists) {
				for (int i = 0; i < mlists.size(); i++) {
					Fbfxgl fbfx = mlists.get(i);
					if (tdep.getId().equals(fbfx.getFx_id()) &&
							fbfx.getUse_position_id().equals(simplingpoint.getId())) {
						return i;
					}
				}
			}
			return -1;
		}

	}

	/**
	 * Runs initview again, which inflates a new layout, builds and shows another AlertDialog and
	 * reloads all data.
	 */
	public void dialogshow() {
		initview();
	}

	@Override
	public void onClick(View v) {
		// Builds the summary string and then dismisses, which triggers dismissListener through
		// alertDialog's dismiss handler.
		if (v.getId() == R.id.btnfbzfbok) {
			getStringfbfx();
			alertDialog.dismiss();
		}
	}

	/**
	 * Joins each record as fb/zfb/fx followed by a comma; e.g. records A/B/C and A/B/D give
	 * "A/B/C,A/B/D,". An empty mlists gives an empty string.
	 */
	private String getStringfbfx() {
		StringBuffer mstringbuffer = new StringBuffer();
		for (int i = 0; i < mlists.size(); i++) {
			mstringbuffer.append(mlists.get(i).getFb_name() + "/"
					+ mlists.get(i).getZfb_name() + "/"
					+ mlists.get(i).getFx_name() + ",");
		}
		return mstringbuffer.toString();
	}

	class ViewHolder {
		TextView tvName;
		ImageView iv_check_state;
	}
	
	/**
	 * Selection state for the left list is kept on the outer dialog; -1 means nothing is selected.
	 */
	public int selectedparentPosition = -1;
	public int selectedchildrenPosition = -1;
	/**
	 * Top-level deps with nested children; null until the background load runs.
	 */
	public List<BeanT_Dep> mlist;
	
	/**
	 * The listener is called after alertDialog is dismissed.
	 */
	public void setOndimissListener(OnDismiss dismissListener) {
		this.dismissListener = dismissListener;
	}

}
