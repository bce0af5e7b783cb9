/*
 * Shows the current user's CheckSide records from the local user database and lets the user add,
 * rename or delete them, or open one in CheckPartActivity. getCustomSideListTask reads the list
 * off the UI thread, swaps it into sideList and refreshes SideAdapter, and every save or delete
 * ends by running that task again. One InputDialog serves both adding and renaming; addFlag and
 * editSideId decide whether the saved record gets a new UUID or keeps an existing id. Delete mode,
 * toggled from ll_edit, makes row taps add or remove ids in selectIds instead of navigating, and
 * showDeleteDialog removes those ids from the database.
 */
package com.ixvivel.mobilejlpz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.InputDialog;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CustomSideActivity extends Activity implements View.OnClickListener {
	private Context context;
	private PullToRefreshListView plv_side_list;
	private ListView listView;
	private Button btn_add_delete;
	private InputDialog mInputDialog;
	private LinearLayout ll_edit;
	private TextView tv_title, iv_edit;
	// 删除模式
	private boolean isDelterMode = false;
	private UserDBOperation udb;
	private List<CheckSide> sideList;
	private List<String> selectIds;// 要删除的旁站过程id
	private SideAdapter adapter;
	/**
	 * Starts true and is cleared the first time the empty-list prompt appears, so an empty list
	 * opens the add dialog by itself only once per activity instance.
	 */
	private boolean isShowAdd = true;
	/**
	 * Id of the row whose edit button was tapped last; saveOrUpdateSide reads it only when addFlag
	 * is 1.
	 */
	private String editSideId = "";
	// 编辑新增标识 0-添加；1-编辑
	private int addFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusNavUtils.setStatusBarColor(this, 0);
		setContentView(R.layout.activity_customside);
		initView();
	}

	private void initView() {
		context = this;
		udb = UserDBOperation.getInstance();
		mInputDialog = new InputDialog(context);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_edit = (TextView) findViewById(R.id.iv_edit);
		plv_side_list = (PullToRefreshListView) findViewById(R.id.plv_side_list);
		btn_add_delete = (Button) findViewById(R.id.btn_add_delete);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		plv_side_list.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = plv_side_list.getRefreshableView();
		tv_title.setOnClickListener(this);
		btn_add_delete.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		sideList = new ArrayList<CheckSide>();
		selectIds = new ArrayList<String>();
		adapter = new SideAdapter();
		listView.setAdapter(adapter);
		new getCustomSideListTask().execute();
		mInputDialog.setOnCompleteListener(new InputDialog.OnCompleteListener() {

			@Override
			public void onComplete(String text) {
				// Every loaded name is checked, including the row being renamed, so saving a
				// rename with its name unchanged shows the toast and writes nothing.
				for (CheckSide tempSide : sideList) {
					if (TextUtils.equals(tempSide.getSideName(), text)) {
						Toast.makeText(context, "存在同名旁站过程!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				saveOrUpdateSide(text);

			}
		});
	}

	/**
	 * With addFlag 0 a fresh UUID makes a new record; with addFlag 1 the record reuses editSideId,
	 * so insertOrUpdateCustomSide overwrites that row. The write runs on the calling (UI) thread,
	 * and the reload that follows picks up the change.
	 */
	protected void saveOrUpdateSide(String sideName) {
		CheckSide side = new CheckSide();
		if (addFlag == 0) {
			side.setId(UUID.randomUUID().toString());
		} else if (addFlag == 1) {
			side.setId(editSideId);
		}
		side.setUserId(Constants.USER_ID);
		side.setSideName(sideName);
		udb.insertOrUpdateCustomSide(side);
		new getCustomSideListTask().execute();
	}

	// 加载自定义旁站过程
	class getCustomSideListTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled on the background thread and handed to sideList only in onPostExecute, so the
		 * adapter's list is replaced only on the UI thread.
		 */
		private List<CheckSide> loadedList;

		@Override
		protected Void doInBackground(Void... params) {
			loadedList = udb.getCustomSideList(Constants.USER_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			sideList = loadedList;
			adapter.notifyDataSetChanged();
			// Runs after every reload, so it fires once, on the first load that finds no records.
			if (sideList.size() <= 0 && isShowAdd == true) {
				mInputDialog.showInputDialog("添加旁站过程", "");
				isShowAdd = false;
			}
		}
	}

	class SideAdapter extends BaseAdapter {
		class ViewHolder {
			TextView tv_name;
			CheckBox cb_check;
			ImageButton ib_edit;
		}

		// 向要删除的集合里添加移除id
		public void setSelectIds(String id) {
			if (selectIds.contains(id)) {
				selectIds.remove(id);
			} else {
				selectIds.add(id);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return sideList != null && sideList.size() > 0 ? sideList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// The empty CheckSide fallback is only reached if getView asks for an item while the
			// list is empty; with getCount at 0 it normally never is.
			return sideList != null && sideList.size() > 0 ? sideList.get(position) : new CheckSide();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so the child views are looked up
			// only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_customside_item, parent, false);
				holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ib_edit = (ImageButton) convertView.findViewById(R.id.ib_edit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CheckSide side = (CheckSide) getItem(position);
			holder.tv_name.setText(side.getSideName());

			// Rows are recycled, so both branches must set visibility and the checked state, or a
			// reused row would show the previous row's checkbox or edit button.
			if (isDelterMode) {
				holder.cb_check.setVisibility(View.VISIBLE);
				((View) holder.ib_edit.getParent()).setVisibility(View.VISIBLE);
				if (selectIds.contains(side.getId())) {
					holder.cb_check.setChecked(true);
				} else {
					holder.cb_check.setChecked(false);
				}
			} else {
				holder.cb_check.setVisibility(View.GONE);
				((View) holder.ib_edit.getParent()).setVisibility(View.GONE);
			}
			convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			// A new listener is bound on every getView so it captures this position's side rather
			// than the one the recycled view showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDelterMode) {
						setSelectIds(side.getId());
					} else {
						Intent intent = new Intent(CustomSideActivity.this, CheckPartActivity.class);
						intent.putExtra("side_id", side.getId());
						intent.putExtra("name", side.getSideName());
						intent.putExtra("projectId", getIntent().getStringExtra("projectId"));
						intent.putExtra("enterFlag", 1);
						startActivity(intent);
						// Finishing here takes this screen off the back stack once a record is
						// chosen.
						finish();
					}
				}
			});

			// The edit button's parent is visible only in delete mode, so renaming can only start
			// from there.
			holder.ib_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFlag = 1;
					editSideId = side.getId();
					mInputDialog.showInputDialog("编辑旁站过程", side.getSideName());
				}
			});
			return convertView;
		}
	}

	// 确认后从数据库中删除选中的旁站过程
	private void showDeleteDialog() {
		SimpleDialog dialog = new SimpleDialog(context, "温馨提示：", "确定删除已选中的旁站过程？", "取消", "确定", false);
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {

				// The database delete runs on a plain thread; clearing selectIds and reloading are
				// posted back to the UI thread, so the list and selection change only after the
				// rows are gone.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 删除选中的旁站过程
						udb.deleteCustomerSides(selectIds);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								selectIds.clear();
								new getCustomSideListTask().execute();
							}
						});

					}
				}).start();
			}

			@Override
			public void onMyCancle() {

			}
		});
	}

	// 设置删除模式，改变添加按钮和编辑按钮的状态
	private void setDeletMode(boolean isDelet) {
		isDelterMode = isDelet;
		Drawable drawable = null;
		if (isDelet) {
			btn_add_delete.setText("删    除");
			drawable = getResources().getDrawable(R.drawable.anvance_sure);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			iv_edit.setText("完成");
		} else {
			btn_add_delete.setText("添    加");
			drawable = getResources().getDrawable(R.drawable.edit);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			iv_edit.setText("编辑");
		}
		// The icon is placed above the text, which is why setBounds is set first;
		// setCompoundDrawables does not size the drawable itself.
		iv_edit.setCompoundDrawables(null, drawable, null, null);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			finish();
			break;
		case R.id.btn_add_delete:
			if (isDelterMode == false) {
				// 新增弹窗
				addFlag = 0;
				mInputDialog.showInputDialog("添加旁站过程", "");
			} else {
				if (selectIds != null && selectIds.size() > 0) {
					showDeleteDialog();
				} else {
					Toast.makeText(context, "您还没有选中任何旁站过程！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ll_edit:
			// Flips between normal and delete mode; setDeletMode then relabels the buttons and
			// redraws every row.
			setDeletMode((!isDelterMode) == true);
			break;
		}
	}
}
