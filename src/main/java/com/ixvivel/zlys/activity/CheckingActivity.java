/*
 * Shows a date-grouped list of JypRecord entries passed in by the launching Intent. The "flag"
 * extra picks either the in-acceptance list or the not-rechecked list, and the project and monomer
 * names are loaded on a background thread first. Tapping a row opens AcceptanceRecordActivity for
 * its record, and a long press offers copying into NewJypActivity or deleting from both the user
 * database and the list. Tapping a record whose check result is 2 and recheck result is -1 starts
 * a recheck: it inserts a child record linked to the original through pid, marks the original as
 * rechecking, and CopyJypItemRecords clones its item records, hidden-check record and photos
 * before opening the new record. The screenjypRecordList field is shared by the adapter, the
 * delete handler and the click handlers, and enterNextActivity reads the project and monomer
 * fields that the background load fills.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.FocusedTextView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.CopyRecordModel;
import com.ixvivel.commonlib.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CheckingActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private Project project;// 工程
	private Project monomer;// 单体

	private UserDBOperation udb;
	private SystemDBOperation sdb;

	private FocusedTextView tv_project_name;
	private TextView tv_title;

	private ExpandableListView elv_checking;
	private MyAdapter myAdapter;

	/**
	 * Both ids are copied from the global Constants at startup; if either is an empty string,
	 * nothing is loaded and only a toast is shown.
	 */
	private String projectId;// 工程id
	private String monomerId;// 单体id

	private ArrayList<List<JypRecord>> screenjypRecordList = new ArrayList<>();// 第一层为日期，第二层为每个日期拥有并且按条件筛选的JypRecord记录

	private View mNoDataView;
	private TextView mTvNoData;
	private int flag = 0;// 0为验收中，1为未复查

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checking);
		initView();
	}

	/**
	 * The flag extra chooses the title, the empty-state text and which serialized extra
	 * ("checkingList" or "recheckList") fills screenjypRecordList; any other flag leaves the list
	 * cleared and empty. The adapter is built only in onPostExecute, after project and monomer are
	 * loaded, so the header names are set before rows appear.
	 */
	private void initView() {
		hideHeadBar();
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();

		projectId = Constants.PROJECT_ID;
		monomerId = Constants.MONOMER_ID;
		context = this;

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_project_name = (FocusedTextView) findViewById(R.id.tv_project_name);
		elv_checking = (ExpandableListView) findViewById(R.id.elv_checking);
		findViewById(R.id.title_back).setOnClickListener(this);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);

		screenjypRecordList.clear();
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			tv_title.setText("验收中项目");
			// The extra replaces the field's initial list outright, so it can be null if the
			// caller did not supply it; the null check in onPostExecute handles that.
			screenjypRecordList = (ArrayList<List<JypRecord>>) getIntent().getSerializableExtra("checkingList");
			mTvNoData.setText(getResources().getText(R.string.no_data_yszxm));
		} else if (flag == 1) {
			tv_title.setText("未复查项目");
			screenjypRecordList = (ArrayList<List<JypRecord>>) getIntent().getSerializableExtra("recheckList");
			mTvNoData.setText(getResources().getText(R.string.no_data_wfcxm));
		}

		if (!projectId.equals("") && !monomerId.equals("")) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					project = udb.getProjectById(projectId);
					monomer = udb.getProjectById(monomerId);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread after both database lookups have finished.
					tv_project_name.setText(project.getProjectName() + "-" + monomer.getProjectName());

					if (screenjypRecordList != null && screenjypRecordList.size() > 0) {
						// Only the first group's size decides between the list and the empty view;
						// for example, one date group holding zero records shows the no-data view.
						if (screenjypRecordList.get(0).size() != 0) {
							myAdapter = new MyAdapter();
							elv_checking.setAdapter(myAdapter);
							// Every group is expanded, and the listener below returns true to
							// consume group clicks, so groups cannot be collapsed by tapping the
							// date header.
							for (int i = 0; i < myAdapter.getGroupCount(); i++) {
								elv_checking.expandGroup(i);
							}
							elv_checking.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
								@Override
								public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
									return true;
								}
							});
							mNoDataView.setVisibility(View.GONE);
						} else {
							mNoDataView.setVisibility(View.VISIBLE);
						}
					} else {
						mNoDataView.setVisibility(View.VISIBLE);
					}
				}

			}.execute();
		} else {
			showShortToast("请选择工程");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}

	/**
	 * Reads straight from screenjypRecordList, with one group per inner list (a date) and one
	 * child per JypRecord. Ids are plain positions, which is why hasStableIds returns false.
	 */
	private class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getGroupCount() {
			return screenjypRecordList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = 0;
			// A null or empty inner list counts as zero children instead of failing.
			List<JypRecord> childrenList = screenjypRecordList.get(groupPosition);
			if (childrenList != null && childrenList.size() > 0) {
				childCount = childrenList.size();
			}
			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group's value is its first record's check time, since all records in one inner
			// list share a date.
			return screenjypRecordList.get(groupPosition).get(0).getCheckTime();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			JypRecord jypRecord = null;
			List<JypRecord> childrenList = screenjypRecordList.get(groupPosition);
			if (childrenList != null && childrenList.size() > 0) {
				jypRecord = childrenList.get(childPosition);
			}
			return jypRecord;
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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_group, parent, false);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (screenjypRecordList.get(groupPosition).size() > 0)
				viewHolder.tv_date.setText((screenjypRecordList.get(groupPosition)).get(0).getCheckTime());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_child, parent, false);
				viewHolder.tv_position_name = (TextView) convertView.findViewById(R.id.tv_position_name);
				viewHolder.tv_jyp_name = (TextView) convertView.findViewById(R.id.tv_jyp_name);
				viewHolder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
				viewHolder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
				viewHolder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The record and both results are captured as finals at bind time, so the click
			// listener below decides using these values, not values re-read when tapped.
			final JypRecord record = screenjypRecordList.get(groupPosition).get(childPosition);
			final int recheckResult;
			recheckResult = record.getRecheckResult();
            final  int checkResult; //验收结果
            checkResult = record.getCheckResult();
			viewHolder.tv_position_name.setText(record.getCheckPosition());
			viewHolder.tv_jyp_name.setText(sdb.getsubJypName(record.getJypId()));
			// The alarm icon and upload button are always hidden on this screen.
			viewHolder.iv_alarm.setVisibility(View.GONE);
			viewHolder.ibtn_upload.setVisibility(View.GONE);

			// With flag 1, the label depends on both results: check 2 with recheck -1 shows 未复查,
			// check 2 with recheck 0 shows 复查中; any other combination sets no text here.
			if (flag == 0) {
				viewHolder.tv_result.setText("验收中");
				viewHolder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
			} else if (flag == 1) {
				if (record.getCheckResult() == 2 && record.getRecheckResult() == -1) {
					viewHolder.tv_result.setText("未复查");
					viewHolder.tv_result.setTextColor(getResources().getColor(R.color.check_state3));
				} else if (record.getCheckResult() == 2 && record.getRecheckResult() == 0) {
					viewHolder.tv_result.setText("复查中");
					viewHolder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
				}

			}
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Bottom popup with a cancel label and two options, where position 0 copies
					// and position 1 deletes.
					new MyPopBottom(context, "取消", new String[] { "复制", "删除" }, true)
							.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
								@Override
								public void myListItemClick(int position, String text) {
									if (position == 0) {
										JypRecord record = screenjypRecordList.get(groupPosition).get(childPosition);
										// A non-empty pid means this record belongs to a recheck
										// chain, so the copy source is looked up by that pid;
										// otherwise the record itself is copied. The source
										// reaches NewJypActivity through the CopyRecordModel
										// singleton, not through the Intent.
										if (!record.getPid().equals("")){
											CopyRecordModel.getInstance().setJypRecord(udb.getJypRecordByPid(record.getPid()));
										} else {
											CopyRecordModel.getInstance().setJypRecord(record);
										}
										Intent intent = new Intent(context,NewJypActivity.class);
										intent.putExtra("flag", 36);
										startActivity(intent);
									} else if (position == 1) {
										JypRecord record = screenjypRecordList.get(groupPosition).get(childPosition);
										// The database row is deleted first, then the in-memory
										// entry; a date group left empty is removed so no header
										// is shown without children.
										udb.deleteJypRecord(record.getId());
										screenjypRecordList.get(groupPosition).remove(childPosition);
										if (screenjypRecordList.get(groupPosition).isEmpty()) {
											screenjypRecordList.remove(groupPosition);
										}
										// A new adapter is set and all groups are re-expanded
										// instead of notifying the old adapter. If nothing
										// remains, the list view is hidden and the empty view
										// shown.
										if (screenjypRecordList != null && screenjypRecordList.size() > 0) {
											if (screenjypRecordList.get(0).size() != 0) {
												myAdapter = new MyAdapter();
												elv_checking.setAdapter(myAdapter);
												for (int i = 0; i < myAdapter.getGroupCount(); i++) {
													elv_checking.expandGroup(i);
												}
												elv_checking.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
													@Override
													public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
														return true;
													}
												});
												mNoDataView.setVisibility(View.GONE);
											} else {
												elv_checking.setVisibility(View.GONE);
												mNoDataView.setVisibility(View.VISIBLE);
											}
										} else {
											elv_checking.setVisibility(View.GONE);
											mNoDataView.setVisibility(View.VISIBLE);
										}

									}
								}

								@Override
								public void myCancleClick(String cancleText) {
								}
							});
					return true;
				}
			});
			// Check result 0 or 1 opens the record directly. Result 2 with recheck -1 starts a
			// recheck, and result 2 with recheck 0 opens the newest record of its review chain.
			// This activity finishes after the click in every branch, including combinations that
			// match none.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkResult == 0 || checkResult == 1) {
						enterNextActivity(record, flag);
					} else if (checkResult == 2) {
						if (recheckResult == -1) {
							// The new record copies the identity fields of the tapped record, gets
							// a fresh UUID, and sets pid to the original id, which links it into
							// the review chain. It also takes the current time as check time and
							// check result 0.
							JypRecord latestJypRecord = new JypRecord();
							latestJypRecord.setId(UUID.randomUUID().toString());
							latestJypRecord.setPid(record.getId());
							latestJypRecord.setUserId(Constants.USER_ID);
							latestJypRecord.setJypId(record.getJypId());
							latestJypRecord.setProjectId(record.getProjectId());
							latestJypRecord.setCheckPosition(record.getCheckPosition());
							latestJypRecord.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
							latestJypRecord.setCheckResult(0);//将最新的记录的验收结果设置为复查中
							latestJypRecord.setCapacity(record.getCapacity());
							latestJypRecord.setUnitType(record.getUnitType());
							latestJypRecord.setItemId(record.getItemId());
							latestJypRecord.setDrawingPath(record.getDrawingPath());
							udb.insertJypRecord(latestJypRecord);

							// Marking the original with recheck 0 makes later taps take the
							// review-chain branch instead of creating yet another record.
							record.setRecheckResult(0);//将前一条记录的复查结果设置为复查中
							udb.updateJypRecord(record);
							// Item copying and navigation happen in CopyJypItemRecords; its
							// onPostExecute runs after finish() below has already been called.
							new CopyJypItemRecords(record, latestJypRecord).execute();
						} else if (recheckResult == 0) {// 复查中
							List<JypRecord> reviewRecordChain = udb.getReviewRecords(record.getId());// list的第一条为初始记录
							// The last element is treated as the newest record in the chain, and
							// it is opened instead of the tapped one.
							JypRecord latestJypRecord = reviewRecordChain.get(reviewRecordChain.size() - 1);
							enterNextActivity(latestJypRecord, flag);
						}
					}
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_date;
			TextView tv_position_name;
			TextView tv_jyp_name;
			ImageView iv_alarm;
			TextView tv_result;
			ImageButton ibtn_upload;
		}
	}

	/**
	 * 进入下一个界面，填写检验点
	 *
	 * @param record
	 * @param flag   0为验收中，1为未复查
	 */
	private void enterNextActivity(JypRecord record, int flag) {
		// Reads ids from the project and monomer fields, so it relies on the background load in
		// initView having completed.
		Intent intent = new Intent(context, AcceptanceRecordActivity.class);
		intent.putExtra("jypId", record.getJypId());
		intent.putExtra("jypRecordId", record.getId());
		intent.putExtra("drawingPath", record.getDrawingPath());
		intent.putExtra("projectId", project.getId());
		intent.putExtra("flag", flag);
		intent.putExtra("monomerId", monomer.getId());
		startActivity(intent);
	}

	/**
	 * On a background thread, clones each item record of the original onto the new record with
	 * fresh UUIDs, then the hidden-check record and its photos if one exists. When that finishes,
	 * it opens the new record with flag 1.
	 */
	class CopyJypItemRecords extends AsyncTask<Void, Void, Void> {

		private JypRecord copyJypRecord;//要复制的记录
		private JypRecord jypRecord;//复制后生成的记录

		public CopyJypItemRecords(JypRecord copyJypRecord, JypRecord jypRecord) {
			this.copyJypRecord = copyJypRecord;
			this.jypRecord = jypRecord;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Each copy gets a new id and points at the new record through setJypPosition_id;
			// every other field is carried over unchanged, including pass counts and recheck
			// times.
			List<JypItemRecord> jypItemRecordList = udb.getJypItemRecords(copyJypRecord.getId());
			for (JypItemRecord jypItemRecord : jypItemRecordList) {
				JypItemRecord itemRecord = new JypItemRecord();
				itemRecord.setId(UUID.randomUUID().toString());
				itemRecord.setJypPosition_id(jypRecord.getId());
				itemRecord.setItem_id(jypItemRecord.getItem_id());
				itemRecord.setRadioIndex(jypItemRecord.getRadioIndex());
				itemRecord.setX_radio_position(jypItemRecord.getX_radio_position());
				itemRecord.setDesginReq(jypItemRecord.getDesginReq());
				itemRecord.setVariable(jypItemRecord.getVariable());
				itemRecord.setCheck_begin_row(jypItemRecord.getCheck_begin_row());
				itemRecord.setCheck_begin_col(jypItemRecord.getCheck_begin_col());

				itemRecord.setPageIndex(jypItemRecord.getPageIndex());
				itemRecord.setCheck_content(jypItemRecord.getCheck_content());
				itemRecord.setPointXY(jypItemRecord.getPointXY());
				itemRecord.setPass(jypItemRecord.getPass());

				itemRecord.setPassPointNum(jypItemRecord.getPassPointNum());
				itemRecord.setTotalPointNum(jypItemRecord.getTotalPointNum());
				itemRecord.setRecheck(jypItemRecord.getRecheck());
				itemRecord.setRecheckTime(jypItemRecord.getRecheckTime());
				itemRecord.setLatestRecheckTime(jypItemRecord.getLatestRecheckTime());
				itemRecord.setIsFinish(jypItemRecord.getIsFinish());
				itemRecord.setRedFlag(jypItemRecord.getRedFlag());
				itemRecord.setPoint_pass(jypItemRecord.getPoint_pass());
				itemRecord.setDrawingPath(jypItemRecord.getDrawingPath());
				udb.insertJypItemRecord(itemRecord);
			}

			// The hidden-check record is looked up by the original record id and jyp id; when none
			// exists, only the item records are copied.
			HiddenCheckRecord recheckRecord = udb.getHcRecord(copyJypRecord.getId(),copyJypRecord.getJypId());
            if(recheckRecord != null){
                int uploadFlag = recheckRecord.getCheckResult();
                HiddenCheckRecord recheckRecord1 = new HiddenCheckRecord();
                recheckRecord1.setId(UUID.randomUUID().toString());
                recheckRecord1.setJypId(recheckRecord.getJypId());
                recheckRecord1.setJypRecordId(jypRecord.getId());
                recheckRecord1.setHiddenContent(recheckRecord.getHiddenContent());
                // The copy keeps the original's check result, but its upload flag is reset to 0.
                recheckRecord1.setUploaded(0);
                recheckRecord1.setCheckResult(uploadFlag);
                recheckRecord1.setConDrawingNumber(recheckRecord.getConDrawingNumber());
                recheckRecord1.setMaterialName(recheckRecord.getMaterialName());
                recheckRecord1.setNegotiationNumber(recheckRecord.getNegotiationNumber());
                udb.insertHCheckRecord(recheckRecord1);

                List<Photo> photos = udb.getPhotos(recheckRecord.getId());
                if(photos!=null&&photos.size()>0){
                    // The Photo objects fetched for the original are reused: each gets a new id
                    // and the new hidden-check record id before being inserted, and this code does
                    // not alter the original rows.
                    for (Photo photo : photos) {
                        photo.setId(UUID.randomUUID().toString());
                        photo.setHcRecordId(recheckRecord1.getId());
                        udb.insertPhoto(photo);
                    }
                }
            }
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the UI thread after all inserts, so the next screen finds the copied items;
			// flag 1 is passed regardless of this activity's own flag.
			enterNextActivity(jypRecord, 1);
		}
	}

}
