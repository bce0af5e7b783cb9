/*
 * Shows a read-only detail preview of one check record side, loading everything from the local
 * database in a background task before any list content is built. When loading finishes, the task
 * sets the title, adds a header (start/end time and photo grid) and a footer (problem, suggestion,
 * remarks), attaches a grouped adapter and expands every group. Group clicks are swallowed so the
 * groups stay open. Tapping a photo opens a dialog with a scaled bitmap, guarded by a flag that a
 * background thread clears 800 ms later.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.zlys.R;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.zlys.bean.ItemDetail;
import com.ixvivel.zlys.bean.PzPicture;
import com.ixvivel.zlys.db.JLPZ_UserDBOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * preview activity
 */
public class PreviewActivit_Zlys extends BaseActivity implements View.OnClickListener {

	private ExpandableListView elp_listview;
	/**
	 * Item lists keyed by group number starting at 1; the adapter reads group position p from key
	 * p + 1, so group 0 shows key 1.
	 */
	private Map<Integer, List<ItemDetail>> allCheckSideMap;
	private JLPZ_UserDBOperation udb;
	private String check_record_id;
	private String side_id;
	private CheckSide checkSide;
	private TextView tv_problen, tv_suggestion, tv_remarks;
	private Context context;
	private MyGridView gv_scene_photo;
	/**
	 * Starts empty and is replaced by the database result in setDateTask before the grid adapter
	 * is created.
	 */
	private List<PzPicture> pictures;
	private GridViewAdapter picAdapter;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private MyAdapter adapter;

	/**
	 * Click gate for the photo grid: a tap clears it and only setShow sets it back, so taps within
	 * 800 ms of an accepted one are ignored.
	 */
	private boolean doubleClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_zlys);
		initView();
	}

	/**
	 * The empty map and list are placeholders; setDateTask replaces both fields rather than
	 * filling them.
	 */
	private void initView() {
		setTitle("");
		context = this;

		udb = JLPZ_UserDBOperation.getInstance();
		allCheckSideMap = new HashMap<Integer, List<ItemDetail>>();
		pictures = new ArrayList<PzPicture>();

		elp_listview = (ExpandableListView) findViewById(R.id.elp_listview);
		check_record_id = getIntent().getStringExtra("check_record_id");
		side_id = getIntent().getStringExtra("side_id");
		// The header and footer views and the adapter do not exist yet; all of them are created in
		// the task's onPostExecute.
		new setDateTask().execute();

		// Returning true consumes the click, so the groups expanded after loading can never be
		// collapsed.
		elp_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 屏蔽组的点击（不可收起）
				return true;
			}
		});
	}

	/**
	 * Header and footer are inflated with no parent and disabled so their text cannot be edited;
	 * this must run before setHerdFooterDate, which writes into these views.
	 */
	private void addHeaderFooterView() {
		// footer的添加
		View footerView = LayoutInflater.from(context).inflate(R.layout.layout_preview_bottom_zlys, null);
		tv_problen = (TextView) footerView.findViewById(R.id.tv_problen);
		tv_suggestion = (TextView) footerView.findViewById(R.id.tv_suggestion);
		tv_remarks = (TextView) footerView.findViewById(R.id.tv_remarks);
		elp_listview.addFooterView(footerView);
		// header的添加
		View headerView = LayoutInflater.from(context).inflate(R.layout.layout_preview_header_zlys, null);
		tv_start_time = (TextView)headerView.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView)headerView.findViewById(R.id.tv_end_time);
		gv_scene_photo = (MyGridView) headerView.findViewById(R.id.gv_scene_photo);
		elp_listview.addHeaderView(headerView);

		// 设置内容为不可编辑.
		tv_start_time.setEnabled(false);
		tv_end_time.setEnabled(false);
		tv_problen.setEnabled(false);
		tv_suggestion.setEnabled(false);
		tv_remarks.setEnabled(false);
	}

	/**
	 * Needs checkSide loaded and the header/footer views created, so it runs last in
	 * onPostExecute.
	 */
	private void setHerdFooterDate() {
		tv_problen.setText(checkSide.getProblem());
		tv_suggestion.setText(checkSide.getSuggestion());
		initCheckTime();
		// 图片数据展示
		picAdapter = new GridViewAdapter();
		gv_scene_photo.setAdapter(picAdapter);
	}
	
	/**
	 * Empty start or end times fall back to the current time, formatted with longToDate3.
	 */
	private void initCheckTime() {
		if (!TextUtils.isEmpty(checkSide.getStartTime())) {
			tv_start_time.setText(checkSide.getStartTime());
		} else {
			tv_start_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
		if (!TextUtils.isEmpty(checkSide.getEndTime())) {
			// A value containing a colon is taken as already formatted; any other value must be a
			// decimal millisecond count, since Long.parseLong throws on anything else, e.g. "1500"
			// becomes 1500L before formatting.
			if (checkSide.getEndTime().contains(":")) {
				tv_end_time.setText(checkSide.getEndTime());
			} else {
				Long mills = Long.parseLong(checkSide.getEndTime());
				tv_end_time.setText(TimeUtil.longToDate3(mills));
			}
		} else {
			tv_end_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
	}

	/**
	 * Maps the grouped item lists onto the expandable list; group count is the number of map
	 * entries.
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		class ViewHolder {
			private TextView tv_name, tv_input;
		}

		@Override
		public int getGroupCount() {
			if (allCheckSideMap == null || allCheckSideMap.size() <= 0) {
				return 0;
			} else {
				return allCheckSideMap.size();
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (allCheckSideMap == null || allCheckSideMap.size() <= 0) {
				return 0;
			}
			// Missing or empty lists give zero children, which getGroupView shows as the no-child
			// notice.
			if (allCheckSideMap.get(groupPosition + 1) == null || allCheckSideMap.get(groupPosition + 1).size() <= 0) {
				return 0;
			}
			return allCheckSideMap.get(groupPosition + 1).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			// Positions at or past the map size get an empty label; positions 0 to 4 get fixed
			// one-character labels for keys 1 to 5.
			if (allCheckSideMap == null || allCheckSideMap.size() <= groupPosition) {
				return "";
			} else {
				if (groupPosition + 1 == 1) {
					return "人";
				} else if (groupPosition + 1 == 2) {
					return "机";
				} else if (groupPosition + 1 == 3) {
					return "料";
				} else if (groupPosition + 1 == 4) {
					return "法";
				} else if (groupPosition + 1 == 5) {
					return "环";
				}
			}
			return "";
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (allCheckSideMap == null || allCheckSideMap.size() <= 0) {
				return new ItemDetail();
			}
			if (allCheckSideMap.get(groupPosition + 1) == null || allCheckSideMap.get(groupPosition + 1).size() <= 0) {
				return new ItemDetail();
			}
			return allCheckSideMap.get(groupPosition + 1).get(childPosition);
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
			// A new group row is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);

			TextView textView = (TextView) convertView.findViewById(R.id.textview);
			TextView tv_no_child = (TextView) convertView.findViewById(R.id.tv_no_child);
			textView.setText((String) getGroup(groupPosition));
			convertView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
			// Shows the no-child notice only for groups whose list is missing or empty.
			if (getChildrenCount(groupPosition) == 0) {
				tv_no_child.setVisibility(View.VISIBLE);
			} else {
				tv_no_child.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_checkside_details, parent, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_input = (TextView) convertView.findViewById(R.id.tv_input);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Falls back to a new empty ItemDetail when the group has no list.
			ItemDetail item = (ItemDetail) getChild(groupPosition, childPosition);

			// Numbers children from 1 within each group, e.g. the third child reads "3. " followed
			// by its name.
			holder.tv_name.setText((childPosition + 1) + ". " + item.getName());
			holder.tv_input.setText(item.getResultName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@SuppressLint("ViewHolder")
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Relies on getPictures having returned a non-null list, since the size is read
			// directly.
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_picture_item, parent, false);
			ImageView iconImageView = (ImageView) view
					.findViewById(R.id.iconImageView);
			// Every cell shows the same placeholder icon; the real image is decoded only when the
			// cell is tapped.
			iconImageView.setImageResource(R.drawable.photo_up);
			iconImageView.setTag(pictures.get(position));
			iconImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs on the main thread; closing the gate here stops a second dialog opening
					// from a quick repeat tap.
					if (doubleClick) {
						doubleClick = false;
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
						View picView = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
						final ImageView bigPic = (ImageView) picView.findViewById(R.id.bigPic);
						// A scaled copy is decoded off the main thread.
						final String path = pictures.get(position).getPath();
						// Decoding a scaled copy in the background keeps the main thread free; the
						// dialog is shown first and its image is filled in when decoding ends.
						new AsyncTask<Void, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(Void... params) {
								return BitmapHelp.getSmallBitmap(path);
							}

							@Override
							protected void onPostExecute(Bitmap bitmap) {
								bigPic.setImageBitmap(bitmap);
							}
						}.execute();
						builder.setView(picView).setNegativeButton("返回", null).create().show();
						// 800毫秒后恢复可点击，防止重复点击
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(800);
									setShow();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			});
			return view;
		}
	}

	/**
	 * 恢复可点击状态
	 */
	private synchronized void setShow() {
		// Called from the background thread started in the click handler.
		doubleClick = true;
	}
	
	/**
	 * Loads the side, its pictures and its grouped details off the main thread, then builds the
	 * list on the main thread.
	 */
	class setDateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Assigns the shared fields directly; onPostExecute reads them afterwards on the main
			// thread, and getSideName needs checkSide to be non-null.
			checkSide = udb.getCheckSide(check_record_id);
			pictures = udb.getPictures(check_record_id);
			allCheckSideMap = udb.getAllCheckSideDetails(check_record_id, side_id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 设置标题
			setTitle(checkSide.getSideName() + "   详情");
			// 设置适配器
			adapter = new MyAdapter();
			// Header and footer are added before setAdapter, which older ListView versions
			// require.
			addHeaderFooterView();
			elp_listview.setAdapter(adapter);
			// 设置扩张
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				// Expands every group once; the group click listener keeps them expanded.
				elp_listview.expandGroup(i);
			}
			// 设置头部内容
			setHerdFooterDate();
		}
	}

}
