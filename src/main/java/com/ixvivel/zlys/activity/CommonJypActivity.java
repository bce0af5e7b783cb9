/*
 * Shows the current project's commonly used inspection batches in a list, loaded from the user
 * database on a background task. An icon switches the list into a delete mode in which each row
 * shows a checkbox. Tapping rows toggles their ids in a shared selection list, and a confirm
 * dialog deletes those ids and then reloads. Outside delete mode, tapping a row looks up its check
 * type in the system database and opens NewJypActivity. A notification registered under key 9997
 * triggers a reload whenever another screen signals it, and onDestroy removes that registration.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.CommonJypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用检验批列表
 */
public class CommonJypActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private UserDBOperation udb;
	private SystemDBOperation sdb;
	// --------------
	private CommonJypAdapter commonjypAdapter;
	/**
	 * Ids of the rows ticked in delete mode. The adapter and the delete dialog both read this
	 * list, and it is cleared only after a confirmed deletion.
	 */
	private ArrayList<String> selectids;
	private boolean isDeleteMode = false;
	private View mNoDataView;
	private TextView mTvNoData;
	// -----------------头部---------------------
	private TextView tv_loadmore;
	// --------List
	private ListView lv_delete_list;
	private List<CommonJypInfo> commonjyplist;
	private ImageView ibtn_delete;
	// ------------------底部按钮
	private LinearLayout ll_bottom;
	private Button btn_ok, btn_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonjyp);
		initView();
	}

	private void initView() {
		context = this;
		hideHeadBar();
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();
		ibtn_delete = (ImageView) findViewById(R.id.iv_delete);
		lv_delete_list = (ListView) findViewById(R.id.lv_commonjyp_list);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_jyp));
		findViewById(R.id.title_back).setOnClickListener(this);
		ibtn_delete.setOnClickListener(this);
		findViewById(R.id.ibtn_add).setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		// The same key must be passed to unRegisterObserver in onDestroy. Otherwise the listener,
		// and this activity through it, stay registered after the screen closes.
		AppObserverUtils.registerObserver(9997, freshCommonListener);
		selectids = new ArrayList<>();
		commonjyplist = new ArrayList<CommonJypInfo>();
		commonjypAdapter = new CommonJypAdapter();
		lv_delete_list.setAdapter(commonjypAdapter);
		getData();
	}

	private ObserverListener freshCommonListener = new ObserverListener() {

		@Override
		public void notifyChange(Bundle bundle, Object data) {
			getData();
		}
	};

	private void getData() {
		new AsyncTask<Void, Void, List<CommonJypInfo>>() {
			@Override
			protected List<CommonJypInfo> doInBackground(Void... params) {
				return udb.getCommonJypLists(Constants.PROJECT_ID);
			}

			@Override
			protected void onPostExecute(List<CommonJypInfo> result) {
				// The list the adapter reads is replaced here, on the main thread, right before
				// notifyDataSetChanged, so the shown rows never outlive their data.
				commonjyplist = result;
				// With an empty result the delete icon's parent is hidden, so delete mode cannot
				// be entered while no rows exist. A list of 3 items shows it again.
				if (commonjyplist.size() <= 0) {
					mNoDataView.setVisibility(View.VISIBLE);
					((View) ibtn_delete.getParent()).setVisibility(View.GONE);
				} else {
					mNoDataView.setVisibility(View.GONE);
					((View) ibtn_delete.getParent()).setVisibility(View.VISIBLE);
				}
				commonjypAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * Turning the mode on or off changes only the bottom bar and redraws the rows. The selection
	 * is left untouched, so ids ticked before a cancel are still there when delete mode is entered
	 * again.
	 */
	private void setDeleteMode(boolean isDelete) {
		isDeleteMode = isDelete;
		if (isDeleteMode) {
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_bottom.setVisibility(View.GONE);
		}
		commonjypAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除选中的数据
	 */
	private void deleteSelectSubJyps() {
		// The dialog is shown only when at least one id is selected. An empty selection gives a
		// toast instead.
		if (selectids != null && selectids.size() > 0) {
			showDeleteDialog();
		} else {
			showShortToast("请选择要删除的检验批！");
		}
	}

	private void showDeleteDialog() {
		SimpleDialog sdialog = new SimpleDialog(context, "温馨提示", "是否删除此检验批？", "取消", "确定", true);
		sdialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				// Deletes one id at a time, passing the monomer id rather than the project id used
				// for loading.
				for (String id : selectids) {
					udb.deletecommonJyp(id, Constants.MONOMER_ID);
				}
				// getData only starts the reload on a background task. Clearing the selection and
				// leaving delete mode run straight away, and setDeleteMode redraws the old rows
				// without checkboxes until the new data arrives.
				getData();
				selectids.clear();
				setDeleteMode(false);
			}

			@Override
			public void onMyCancle() {
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {// 返回
			finish();
		} else if (v.getId() == R.id.iv_delete) {// 删除
			setDeleteMode(!isDeleteMode);
		} else if (v.getId() == R.id.ibtn_add) {
			intoNextActivity(CommonJypSelectActivity.class);
		} else if (v.getId() == R.id.btn_ok) {// 删除选中的检验批
			deleteSelectSubJyps();
		} else if (v.getId() == R.id.btn_cancle) {
			setDeleteMode(false);
		}
	}

	private void intoNextActivity(Class<?> activity) {
		Intent intent = new Intent(context, activity);
		startActivity(intent);
	}

	private class CommonJypAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commonjyplist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the item, so callers of getItem get an Integer rather than
			// a CommonJypInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Toggles one id. For a selection of ["a"], tapping row "a" leaves [] and tapping row "b"
		 * gives ["a","b"]. The redraw then updates the checkboxes.
		 */
		public void setSelectId(String id) {
			if (selectids.contains(id)) {
				selectids.remove(id);
			} else {
				selectids.add(id);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_commonsubjyp_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.rll_select = (RelativeLayout) convertView.findViewById(R.id.rll_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(commonjyplist.get(position).getName());
			// The background is set on every bind, so recycled and new views look the same.
			convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			if (isDeleteMode) {
				holder.rll_select.setVisibility(View.VISIBLE);
				// The checkbox state always comes from selectids. Recycled views would otherwise
				// keep the tick of the row they showed before.
				if (selectids.contains(commonjyplist.get(position).getId())) {
					holder.checkbox.setChecked(true);
				} else {
					holder.checkbox.setChecked(false);
				}
			} else {
				holder.rll_select.setVisibility(View.GONE);
			}

			// A new listener is attached on every bind, so the captured position always matches
			// the row this view now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = commonjyplist.get(position).getId();
					commonjyplist.get(position).getName();
					String itemid = commonjyplist.get(position).getItemId();
					if (isDeleteMode) {
						setSelectId(id);
					} else {
						// 根据检验批ID查询类型
						String temptypeid = sdb.getcheckTypeID(id);
						Intent it = new Intent(context, NewJypActivity.class);
						it.putExtra("checkTypeId", Integer.valueOf(temptypeid));
						it.putExtra("itemId", itemid);
						it.putExtra("jypId", id);
						startActivity(it);
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
			CheckBox checkbox;
			RelativeLayout rll_select;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so a late notification cannot start another load for a
		// screen that is being torn down.
		AppObserverUtils.unRegisterObserver(9997);
		super.onDestroy();
	}
}
