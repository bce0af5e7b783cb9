/*
 * Shows and edits the acceptance result of one inspection item inside an inspection record.
 * initView reads the item, the record id and a copy flag from the intent extras. A background task
 * then loads the record, the item's saved result and the Fx_id, zFb_id, Fb_id chain. Back on the
 * UI thread it fills the radio group and text fields and decides whether saving inserts (isFirst)
 * or updates. createJZDialog lists check records to tick, and its confirm button rewrites the
 * item's sampling detail rows, which getJzDetail shows in the inline list. Other buttons open a
 * record-type popup, a guidance or standard dialog, and a special-words dialog.
 */
package com.ixvivel.zlys.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PopShowUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.SpecialWordsDialog;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.bean.Checkrecords;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Samplingdetial;
import com.ixvivel.zlys.db.BZT_SystemDBHelp;
import com.ixvivel.zlys.db.JZQY_UserDBHelp;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.zlys.util.Global;
import com.ixvivel.zlys.views.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNoPicActivity extends BaseActivity implements OnClickListener
{
	public static int MAIN_LIST_ITEM_CLICK = 1;
	/**
	 * Left at its default of 0 and sent as the intentMark extra when a dialog row opens
	 * SelectCheckedDetailActivity, so it differs from MAIN_LIST_ITEM_CLICK, which is 1.
	 */
	public static int DIALOT_LIST_ITEM_CLICK;

	private EditText et_design_require;
	private EditText et_report_code;

	private Context context;
	/**
	 * Conclusion written into the item record on save: 1 means pass (rdb_yes) and 2 means fail
	 * (rdb_no). It starts at 1 and only the radio listener changes it.
	 */
	private int checkPass = 1;
	private Button bt_confirm;
	private Button bt_selectcheckrecords;

	private UserDBOperation udb;
	private SystemDBOperation sdb;

	private JypItem jypItem;
	private String jypRecordId;

	private RadioGroup rdg_result;
	private RadioButton rb_yes;
	private RadioButton rb_no;
	private Button btn_tszf;
	/**
	 * True only when the item has no saved result and the whole record's result is still 0;
	 * saveResult then inserts a new row instead of updating jypItemRecord.
	 */
	private boolean isFirst = false;
	/**
	 * Pass value read from an existing item record: 0 clears the radio group, 1 checks yes and 2
	 * checks no.
	 */
	private int checkResult = 0;

	private JypItemRecord jypItemRecord;

	private JypRecord jypRecord;

	/**
	 * These three ids are resolved in the background task and passed both to the check-record
	 * query and to SelectCheckedDetailActivity.
	 */
	private String Fb_id = "";
	private String zFb_id = "";
	private String Fx_id = "";
	private int isCopy;
	/**
	 * Ids of check records whose checkbox went from checked to unchecked in the dialog. On confirm
	 * their sampling details are deleted when the item's rangeType is not 2.
	 */
	private final List<String> jzjlxqId = new ArrayList<String>();
	private ListView list;
	private ImageView serchBtn;
	private TextView quedingBtn;
	private DialogAdapter mListAdapter;
	AlertDialog dialog;
	PopupWindow pop;
	private List<String> recordTypes;
	private ListViewAdapter lvadapter;
	/**
	 * All check records for the resolved ids, reloaded by each createJZDialog task, with ischecked
	 * set on those already linked by a sampling detail; newckList holds the search result.
	 */
	private List<Checkrecords> ckList = new ArrayList<Checkrecords>();
	private List<Checkrecords> newckList = new ArrayList<Checkrecords>();
	private List<Samplingdetial> saList;
	private MyListView mListview;
	private LinearLayout ll_jzqy;
	private EditText dialoget_name;
	private EditText dialoget_part;
	String contentPath = "";
	private SystemDBOperation SystemDB = SystemDBOperation.getInstance();
	/**
	 * Non-null while the standard dialog is open. onClick opens a new one only when this is null,
	 * and the dialog's close button resets it.
	 */
	private AlertDialog standardDialog = null;
	private String serialnumber = "";
	private BZT_SystemDBHelp bztSystem = BZT_SystemDBHelp.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checknopic);
		initView();
	}

	private void initView()
	{
		iv_standard.setVisibility(View.VISIBLE);
		tv_record_type.setVisibility(View.VISIBLE);
		context = this;
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();
		et_design_require = (EditText) findViewById(R.id.et_design_require);
		et_report_code = (EditText) findViewById(R.id.et_report_code);
		et_report_code.setTypeface(Constants.fontFace);

		rdg_result = (RadioGroup) findViewById(R.id.rdg_result);
		rb_yes = (RadioButton) findViewById(R.id.rdb_yes);
		rb_no = (RadioButton) findViewById(R.id.rdb_no);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_selectcheckrecords = (Button) findViewById(R.id.bt_selectcheckrecords);
		mListview = (MyListView) findViewById(R.id.lvcheckrecords);
		ll_jzqy = (LinearLayout) findViewById(R.id.ll_jzqy);

		bt_confirm.setOnClickListener(this);
		btn_tszf = (Button) findViewById(R.id.btn_tszfs);
		btn_tszf.setOnClickListener(this);
		bt_selectcheckrecords.setOnClickListener(this);
		tv_record_type.setVisibility(View.INVISIBLE);
		// Exactly two entries. RecordTypeAdapter branches on the index: 0 shows the original
		// record and 1 the re-check.
		recordTypes = new ArrayList<String>();
		recordTypes.add("原记录");
		recordTypes.add("复    查");

		Bundle bundle = getIntent().getExtras();

		jypItem = (JypItem) bundle.get("jypItem");
		jypRecordId = bundle.getString("jypRecordId");
		isCopy = bundle.getInt("isCopy");

		mEditTitle.setText(jypItem.getName()); 

		// Database reads run off the UI thread. onPostExecute dereferences jypRecord, so
		// getJypRecord must find the record for jypRecordId.
		new AsyncTask<Void, Void, Void>()
		{

			@Override
			protected Void doInBackground(Void... params)
			{
				jypRecord = udb.getJypRecord(jypRecordId);
				jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
				// The order matters, because each lookup takes the id found by the previous one:
				// the record's item id, then its sub id, then its parent id.
				Fx_id = jypRecord.getItemId();
				zFb_id = sdb.getsub_dep_idByJyp_Id(Fx_id);
				Fb_id = sdb.getdep_idByJyp_Id(zFb_id);
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// Runs here and not in initView because the query needs jypRecord's id, which only
				// exists after doInBackground.
				getJzDetail();

				if (jypItemRecord == null)
				{
					// A record that already has a result but no row for this item leaves isFirst
					// false. saveResult would then find jypItemRecord null and return without
					// saving.
					if (jypRecord.getCheckResult() != 0)
					{
						isFirst = false;
					} else
					{
						tv_record_type.setVisibility(View.GONE);
						isFirst = true;
					}
				} else
				{
					checkResult = jypItemRecord.getPass();
					int jypResult = jypRecord.getCheckResult();
					isFirst = false;

					if (checkResult == 0)
					{
						rdg_result.clearCheck();
					} else if (checkResult == 1)
					{
						rb_yes.setChecked(true);
					} else if (checkResult == 2)
					{
						rb_no.setChecked(true);
					}
					et_design_require.setText(jypItemRecord.getDesginReq());
					et_report_code.setText(jypItemRecord.getCheck_content());

					// The item stays editable only while the whole record's result is 0; once the
					// record has a result the fields, radios and buttons are disabled.
					if (jypResult == 0)
					{
						setClickAble(true);
					} else
					{
						setClickAble(false);
					}
				}
				// Flag 0 builds the dialog without showing it. This preloads ckList and decides
				// whether the ll_jzqy block is visible.
				createJZDialog(0);
			}

		}.execute();

		rdg_result.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// clearCheck reports a checkedId that matches neither button, so checkPass keeps
				// its previous value.
				if (checkedId == R.id.rdb_yes)
				{
					checkPass = 1;
				} else if (checkedId == R.id.rdb_no)
				{
					checkPass = 2;
				}
			}
		});

	}

	/**
	 * Rebuilds the inline list of sampling details saved for this unit, item and record. A null or
	 * empty result hides the list instead of showing an empty one.
	 */
	private void getJzDetail()
	{
		if (ckList != null && ckList.size() > 0)
		{
			ckList.clear();
		}
		saList = udb.getAllSaplingdetial(Constants.MONOMER_ID, jypItem.getId(), jypRecord.getId());
		if (saList != null && saList.size() != 0)
		{
			lvadapter = new ListViewAdapter(saList);
			mListview.setAdapter(lvadapter);
			// Must run after setAdapter, because the height is computed from the adapter's rows.
			setListViewHeightBasedOnChildren(mListview);
			mListview.setVisibility(View.VISIBLE);
		} else
		{
			mListview.setVisibility(View.GONE);
		}
	}

	/**
	 * Gives the list a fixed height that fits every row, so it does not scroll on its own. The
	 * adapter is cast to ListViewAdapter, so only lists using that adapter can be passed; a null
	 * list or adapter returns without change.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		if (listView == null)
		{
			return;
		}

		ListViewAdapter listAdapter = (ListViewAdapter) listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// Example: three rows of 60 px with a 2 px divider give 180 + 10 + 2 × 2 = 194 px;
		// dividers sit only between rows, hence count − 1.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight + 10 + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Builds the item result from the form and either inserts or updates it, closing the activity
	 * only when the database call reports success. A failed insert or update leaves the screen
	 * open with no message.
	 */
	private void saveResult()
	{
		if (checkPass == 0)
		{
			showShortToast("请选择验收结论！");
		} else if (isFirst)
		{// 插入
			JypItemRecord jir = new JypItemRecord();

			// A new row gets a fresh random id and links to this record (jypRecordId) and this
			// item.
			jir.setId(UUID.randomUUID().toString());
			jir.setJypPosition_id(jypRecordId);
			jir.setItem_id(jypItem.getId());
			jir.setCheck_begin_row(jypItem.getRow());
			jir.setCheck_begin_col(jypItem.getCol());
			jir.setX_radio_position(jypItem.getRadioPosition());
			jir.setDesginReq(et_design_require.getText().toString());
			jir.setCheck_content(et_report_code.getText().toString());
			jir.setPageIndex(jypItem.getPageIndex());
			jir.setRadioIndex(0);
			jir.setPass(checkPass);

			if (udb.insertJypItemRecord(jir))
			{
				showShortToast("保存成功！");
				isFirst = false;
				finish();
			}
		} else
		{// 更新
			// Reached only when isFirst is false; with no loaded item record there is nothing to
			// update, so nothing is written.
			if (jypItemRecord == null)
			{
				return;
			}
			jypItemRecord.setJypPosition_id(jypRecordId);
			jypItemRecord.setItem_id(jypItem.getId());
			jypItemRecord.setCheck_begin_row(jypItem.getRow());
			jypItemRecord.setCheck_begin_col(jypItem.getCol());
			jypItemRecord.setX_radio_position(jypItem.getRadioPosition());
			jypItemRecord.setDesginReq(et_design_require.getText().toString());
			jypItemRecord.setCheck_content(et_report_code.getText().toString());
			jypItemRecord.setPageIndex(jypItem.getPageIndex());
			jypItemRecord.setRadioIndex(0);
			jypItemRecord.setPass(checkPass);
			if (udb.updateJypItemRecord(jypItemRecord))
			{
				finish();
			}
		}
	}

	/**
	 * Shows the record types as a drop-down under the anchor view. It is as wide as the anchor and
	 * one anchor height tall per entry, so two entries give twice the anchor's height.
	 */
	private void showRecordTypePop(View view)
	{
		View inflate = LayoutInflater.from(context).inflate(R.layout.select_pop_layout, null);
		ListView listView = (ListView) inflate.findViewById(R.id.lv_select);
		listView.setAdapter(new RecordTypeAdapter());
		int pwidth = view.getWidth();
		int pheight = view.getHeight() * recordTypes.size();
		pop = new PopupWindow(inflate);
		pop.setFocusable(true);
		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setWidth(pwidth);
		pop.setHeight(pheight);
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(view);
	}

	/**
	 * Listiew 的适配器
	 */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * 列表要绑定的数据
		 */
		private List<Samplingdetial> data;
		private String jypitem_id;

		/**
		 * 构造方法，初始化数据
		 * 
		 * @param data
		 */
		public ListViewAdapter(List<Samplingdetial> data) {
			this.data = data;
		}

		public void setjypitem_id(String id) {
			this.jypitem_id = id;
		}

		@Override
		public int getCount() {
			return data.size();

		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the tag-held ViewHolder and fills six columns from one
		 * sampling detail.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// 处理布局显示
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CheckNoPicActivity.this, R.layout.teighdwg_listview, null);

				holder.text1 = (TextView) convertView.findViewById(R.id.itme1);
				holder.text2 = (TextView) convertView.findViewById(R.id.itme2);
				holder.text3 = (TextView) convertView.findViewById(R.id.itme3);
				holder.text4 = (TextView) convertView.findViewById(R.id.itme4);
				holder.text5 = (TextView) convertView.findViewById(R.id.itme5);
				holder.text6 = (TextView) convertView.findViewById(R.id.itme6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Samplingdetial dl = data.get(position);
			holder.text1.setText(dl.getSam_name());
			holder.text2.setText(dl.getSam_point());
			holder.text3.setText(dl.getSam_num());
			holder.text4.setText(dl.getSam_ren());
			holder.text5.setText(dl.getJzr_ren());
			holder.text6.setText(dl.getJcr_time());
			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
			TextView text5;
			TextView text6;
		}
	}

	/**
	 * Listiew 的适配器
	 */
	class DialogAdapter extends BaseAdapter {
		/**
		 * 列表要绑定的数据
		 */
		List<Checkrecords> lists;

		/**
		 * 构造方法，初始化数据
		 * 
		 * @param lists
		 */
		public DialogAdapter(List<Checkrecords> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount()
		{
			return lists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return lists.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		private class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
			TextView text5;
			TextView text6;
			CheckBox checkbox;
		}

		String name;
		String buwei;
		String number;
		String jperson;
		String qperson;
		String date;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// 处理布局显示
			if (convertView == null)
			{
				convertView = View.inflate(CheckNoPicActivity.this, R.layout.dialogitme, null);
				holder = new ViewHolder();
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);

				holder.text1 = (TextView) convertView.findViewById(R.id.itme1);
				holder.text2 = (TextView) convertView.findViewById(R.id.itme2);
				holder.text3 = (TextView) convertView.findViewById(R.id.itme3);
				holder.text4 = (TextView) convertView.findViewById(R.id.itme4);
				holder.text5 = (TextView) convertView.findViewById(R.id.itme5);
				holder.text6 = (TextView) convertView.findViewById(R.id.itme6);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final Checkrecords ckr = lists.get(position);

			holder.text1.setText(ckr.getSampling_name());
			holder.text2.setText(ckr.getQybw());
			holder.text3.setText(ckr.getSimplingNum() + "");
			holder.text4.setText(ckr.getQyr());
			holder.text5.setText(ckr.getJzr());
			holder.text6.setText(ckr.getSreportentrytime());
			// Each row's checkbox reflects the model flag. The tag first holds the position, then
			// is replaced with a Boolean of the state before any tap, which the click listener
			// reads.
			holder.checkbox.setChecked(ckr.getIschecked());
			holder.checkbox.setTag(position);

			if (lists.get(position).getIschecked())
			{
				holder.checkbox.setChecked(true);
			}
			// 标签保存选择框点击前的选中状态
			holder.checkbox.setTag(Boolean.valueOf(holder.checkbox.isChecked()));
			// 选择框点击监听
			holder.checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					boolean ischeched = (Boolean) v.getTag();
					lists.get(position).setIschecked(!ischeched);
					v.setTag(Boolean.valueOf(!ischeched));
					if (ischeched)
					{
						String id = ckr.getId();
						jzjlxqId.add(id);
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * 筛选窗口Listiew 的适配器
	 */
	class RecordTypeAdapter extends BaseAdapter {
		class ViewHolder {
			TextView itemText;

		}

		@Override
		public int getCount()
		{
			return recordTypes.size();
		}

		@Override
		public Object getItem(int position)
		{
			return recordTypes.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			// 处理布局显示
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(R.layout.zlys_layout_spinner_item, parent, false);

				holder.itemText = (TextView) convertView.findViewById(R.id.zlys_itemText);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final String text = recordTypes.get(position);
			holder.itemText.setText(text);
			// Choosing an entry dismisses the popup first and then switches the form between the
			// original record and the re-check.
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					pop.dismiss();
					// Original view: with no pid this record's own item result is loaded,
					// otherwise the parent record's. The form becomes read-only and confirm is
					// hidden.
					if (position == 0)
					{
						tv_record_type.setText(text);
						setClickAble(false);
						if (TextUtils.isEmpty(jypRecord.getPid()))
						{
							jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
						} else
						{
							jypItemRecord = udb.getJypItemRecord(jypRecord.getPid(), jypItem.getId());
						}
						et_design_require.setText(jypItemRecord.getDesginReq());
						et_report_code.setText(jypItemRecord.getCheck_content());
						int pass = jypItemRecord.getPass();
						Log.w("chenxiao", "checkpass == " + pass);
						if (pass == 1)
						{
							rb_yes.setChecked(true);
							rb_no.setChecked(false);
						} else if (pass == 2)
						{
							rb_yes.setChecked(false);
							rb_no.setChecked(true);
						}
						bt_confirm.setVisibility(View.GONE);
					} else if (position == 1)
					{
						if (TextUtils.isEmpty(jypRecord.getPid()))
						{
							if (checkPass == 1)
							{// 合格

								showShortToast("检查合格，无需复查");
								tv_record_type.setText(recordTypes.get(0));
							}
						} else
						{
							jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
							tv_record_type.setText(text);

							setClickAble(true);
							et_design_require.setText(jypItemRecord.getDesginReq());
							et_report_code.setText(jypItemRecord.getCheck_content());
							int pass = jypItemRecord.getPass();
							if (pass == 0)
							{
								rb_yes.setChecked(false);
								rb_no.setChecked(false);
							} else if (pass == 1)
							{
								rb_yes.setChecked(true);
								rb_no.setChecked(false);
							} else if (pass == 2)
							{
								rb_yes.setChecked(false);
								rb_no.setChecked(true);
							}
							bt_confirm.setVisibility(View.VISIBLE);
						}
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Enables or disables every input the user could change, including confirm and the
	 * special-words button; the radio group itself is not touched.
	 */
	private void setClickAble(boolean b)
	{
		et_design_require.setEnabled(b);
		et_report_code.setEnabled(b);
		rb_yes.setEnabled(b);
		rb_no.setEnabled(b);
		bt_confirm.setEnabled(b);
		btn_tszf.setEnabled(b);
	}

	/**
	 * Builds the check-record selection dialog and reloads its list. Flag 1 shows it at once; flag
	 * 0 only preloads and updates the ll_jzqy visibility. Each call replaces the list, dialog and
	 * search field references, so the listeners below act on the newest dialog.
	 */
	public void createJZDialog(final int flag)
	{
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialogview, null);
		builer.setView(dialogView);
		list = (ListView)dialogView.findViewById(R.id.dialog_listview);
		quedingBtn = (TextView)dialogView.findViewById(R.id.quding_btn);
		serchBtn = (ImageView)dialogView.findViewById(R.id.dialog_serch);
		dialoget_part = (EditText)dialogView.findViewById(R.id.dialog_edit_part);
		dialoget_name = (EditText)dialogView.findViewById(R.id.dialog_edit_name);
		dialog = builer.create();
		if (flag == 1)
		{
			dialog.show();
		}

		WindowManager windowManager = CheckNoPicActivity.this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// 设置宽高
		dialog.getWindow().setLayout((int)(display.getWidth() * 0.9), (int)(display.getHeight() * 0.7));

		quedingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Confirm rewrites this item's sampling details. When rangeType is not 2, details
				// are deleted for each id queued by unchecking and then for this item. When
				// rangeType is 2, only this item's details are deleted. Every record
				// still checked is then inserted again under a fresh UUID.
				if (jypItem.getRangeType() != 2)
				{
					for (int i = 0; i < jzjlxqId.size(); i++)
					{
						udb.deleteSamplingdetialByjypuintck_id(jzjlxqId.get(i), Constants.MONOMER_ID, jypRecordId);

					}
					udb.deleteSamplingdetialByjypuintitem_id(jypItem.getId(), Constants.MONOMER_ID, jypRecordId);
				} else
				{
					udb.deleteSamplingdetialByjypuintitem_id(jypItem.getId(), Constants.MONOMER_ID, jypRecordId);

				}
				for (int i = 0; i < ckList.size(); i++)
				{
					if (ckList.get(i).getIschecked())
					{
						Checkrecords st = ckList.get(i);
						Samplingdetial s = new Samplingdetial();
						s.setId(UUID.randomUUID().toString());
						s.setJypjl_id(jypRecordId);
						s.setJypitem_id(jypItem.getId());
						s.setUnit_id(Constants.MONOMER_ID);
						s.setCk_id(st.getId());
						s.setSam_name(st.getSampling_name());
						s.setSam_point(st.getQybw());
						s.setSam_num(String.valueOf(st.getSimplingNum()));
						s.setSam_ren(st.getQyr());
						s.setJzr_ren(st.getJzr());
						s.setJcr_time(st.getSreportentrytime());
						udb.insertSd(s);
					}
				}
				// The click already runs on the UI thread, so this refreshes the inline list from
				// the rewritten rows and closes the dialog at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						getJzDetail();
						dialog.dismiss();

					}
				});

			}
		});

		// Keeps records whose name and part contain both typed texts. When nothing matches, the
		// full ckList is shown instead of an empty list.
		serchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				String name = dialoget_name.getText().toString().trim();
				String part = dialoget_part.getText().toString().trim();
				if (newckList != null && newckList.size() > 0)
				{
					newckList.clear();
				}
				for (int i = 0; i < ckList.size(); i++)
				{
					String ckname = ckList.get(i).getSampling_name();
					String ckpart = ckList.get(i).getQybw();
					if (ckname.contains(name) && ckpart.contains(part))
					{
						newckList.add(ckList.get(i));
					}
				}
				if ((name == null && part == null) || newckList.size() == 0)
				{

					mListAdapter = new DialogAdapter(ckList);
					list.setAdapter(mListAdapter);
				} else
				{
					mListAdapter = new DialogAdapter(newckList);
					list.setAdapter(mListAdapter);
				}

			}
		});

		// Opens the detail screen for the tapped record, passing the ids it needs plus the
		// DIALOT_LIST_ITEM_CLICK mark, and closes the dialog.
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(CheckNoPicActivity.this, SelectCheckedDetailActivity.class);
				String ckid = ((Checkrecords) parent.getItemAtPosition(position)).getId();
				intent.putExtra("position", position);
				intent.putExtra("intentMark", DIALOT_LIST_ITEM_CLICK);
				intent.putExtra("jypID", jypRecord.getJypId());
				intent.putExtra("jypPositionID", jypRecord.getId());
				intent.putExtra("Fb_id", Fb_id);
				intent.putExtra("zFb_id", zFb_id);
				intent.putExtra("Fx_id", Fx_id);
				intent.putExtra("unitProjectID", Constants.MONOMER_ID);
				intent.putExtra("ckr_id", ckid);
				startActivity(intent);
				dialog.dismiss();
			}

		});

		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params)
			{
				// When rangeType is not 2, the details loaded are all of the record's details, not
				// only this item's. A check record linked to any item then shows as ticked.
				ckList = JZQY_UserDBHelp.getInstance().getAllCheckRecordsBySamId(Fb_id, zFb_id, Fx_id, Constants.MONOMER_ID, jypRecord.getJypId());

				if (jypItem != null && jypItem.getRangeType() != 2)
				{
					saList = udb.getAllSaplingdetial(Constants.MONOMER_ID, jypRecord.getId());

				} else
				{
					saList = udb.getAllSaplingdetial(Constants.MONOMER_ID, jypItem.getId(), jypRecord.getId());

				}
				// Marks a check record ticked when any loaded detail's ck_id equals its id; for
				// example, a detail with ck_id "a" ticks the record whose id is "a".
				for (Checkrecords detialid : ckList)
				{
					for (Samplingdetial sd : saList)
					{
						if (detialid.getId().equals(sd.getCk_id()))
						{
							detialid.setIschecked(true);
						}
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				mListAdapter = new DialogAdapter(ckList);
				list.setAdapter(mListAdapter);
				// Only the silent preload decides ll_jzqy visibility: it is shown only in the
				// MobileXMXT version and only when check records exist.
				if (flag == 0)
				{
					if (Constants.mVerEnum == VerEnum.MobileXMXT)
					{
						if (ckList != null && ckList.size() > 0)
						{
							ll_jzqy.setVisibility(View.VISIBLE);
						} else
						{
							ll_jzqy.setVisibility(View.GONE);
						}
					} else
					{
						ll_jzqy.setVisibility(View.GONE);
					}
				}

			}

		}.execute();

		// Tapping the name field offers every non-empty sampling name in ckList as suggestions;
		// repeated names are kept as they are. The part field below does the same with qybw
		// values.
		dialoget_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				List<String> imeis = new ArrayList<String>();
				for (Checkrecords checkrecords : ckList)
				{
					String sj = checkrecords.getSampling_name();
					if (TextUtils.isEmpty(sj))
						continue;
					imeis.add(sj);
				}
				if (imeis.size() > 0)
					PopShowUtil.showPop(CheckNoPicActivity.this, imeis, dialoget_name);
			}
		});

		dialoget_part.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				List<String> imeis = new ArrayList<String>();
				for (Checkrecords checkrecords : ckList)
				{
					String sj = checkrecords.getQybw();
					if (TextUtils.isEmpty(sj))
						continue;
					imeis.add(sj);
				}
				if (imeis.size() > 0)
					PopShowUtil.showPop(CheckNoPicActivity.this, imeis, dialoget_part);
			}
		});

	}

	/**
	 * Straight-line distance between the first two pointers. It needs at least two pointers down,
	 * which ZoomHiddenListener ensures by calling it only when mode is 2 or more.
	 */
	private float spacing(MotionEvent event)
	{
		float d0 = event.getX(0);
		float d1 = event.getX(1);
		float d2 = event.getY(0);
		float d3 = event.getY(1);
		float dx = d0 - d1;
		float dy = d2 - d3;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Pinch-zoom for a TextView's text. mode counts fingers down, and textSize is captured from
	 * the view on the first touch. Returning true consumes every touch, so the view gets no other
	 * touch handling.
	 */
	class ZoomHiddenListener implements OnTouchListener
	{
		private int mode = 0;// 初始状态
		float oldDist;// 两根手指的开始距离
		float textSize = 0;// 记录原始字体大小
		TextView textView = null;// 当前textView

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			textView = (TextView) v;
			if (textSize == 0)
				textSize = textView.getTextSize();// 记录原始字体大小

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing1(event);
				mode += 1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode >= 2)
				{
					float newDist = spacing(event);
					// The 1 px dead band ignores tiny jitter. The size is multiplied by the ratio,
					// so going from 200 to 220 px apart turns a 30 px size into 33 px, and oldDist
					// moves on so each step compounds.
					if (newDist > oldDist + 1)
					{// zoom in
						zoom(newDist / oldDist);
						oldDist = newDist;
					}
					if (newDist < oldDist - 1)
					{// zoom out
						zoom(newDist / oldDist);
						oldDist = newDist;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode -= 1;
				break;
			}
			return true;
		}

		/**
		 * 缩放
		 */
		private void zoom(float f)
		{
			textSize *= f;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// 触碰两点间距离
		private float spacing1(MotionEvent event)
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
	}
	

	// 隐蔽工程标准按钮事件

	/**
	 * 弹出隐蔽工程指导dialog，并动态设置dialog的位置与大小
	 */
	public void OpenHiddenstandardDialog(String id)
	{

		AlertDialog.Builder hiddenstandardDialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_hidden_guiding, null);
		TextView tv_hiddenforgui = (TextView) view.findViewById(R.id.hiddenguiding);
		String contents = SystemDB.findybtw(id);
		tv_hiddenforgui.setText(contents);
		hiddenstandardDialog.setCancelable(true);
		tv_hiddenforgui.setOnTouchListener(new ZoomHiddenListener());
		final AlertDialog dialog = hiddenstandardDialog.create();
		dialog.show();
		// The content view is set after show() and the window is then sized to 70% of the display
		// and placed 20 px from the default vertical position.
		dialog.getWindow().setContentView(view);
		dialog.getWindow().getAttributes().y = 20;
		dialog.getWindow().setLayout((int)(getWindowManager().getDefaultDisplay().getWidth() * (double)0.7),
				(int)(getWindowManager().getDefaultDisplay().getHeight() * (double)0.7));
	}

	/**
	 * Looks up the chapter locally, fetches its content URL from the network and shows it in a
	 * WebView dialog. A missing chapter or no connection ends with a toast before any request is
	 * sent.
	 */
	public void openStandardDialog(String id)
	{
		Chapter chapter = bztSystem.getChapterByID(id);
		if (chapter == null)
		{
			showShortToast("对不起，没有找到对应的规范！");
			return;
		}
		if (!TextUtils.isEmpty(chapter.getStandard_id()))
		{
			serialnumber = bztSystem.getSerialnumberById(chapter.getStandard_id());
		}
		if (!PhoneUtil.checkNetInfo(this))
		{
			ToastUtil.showToast(this, "请检查网络连接");
			return;
		}
		showConnectionProgress();

		MobileEduService.getInstance(this).getChapterContent(id, "getChapterContentNet", new RequestCallBackModel() {
			@Override
			public void onSuccess(String result, String TAG)
			{
				super.onSuccess(result, TAG);

				Log.i("liuyang", result);
				closeConnectionProgress();
				// code is read after super.onSuccess has run; only 1 takes the success path, and
				// every other value or a JSON error shows the not-found toast.
				if (code == 1)
				{
					try
					{
						JSONObject object = new JSONObject(result);
						contentPath = object.getString("ContentUrl");
						Log.i("liuyang", "net  contentPath: " + contentPath);
						final AlertDialog.Builder builder = new AlertDialog.Builder(CheckNoPicActivity.this);
						View view = View.inflate(CheckNoPicActivity.this, R.layout.dialog_guifan, null);
						TextView tv_serialnumber = (TextView) view.findViewById(R.id.tv_serialnumber);
						WebView wv_guifan = (WebView) view.findViewById(R.id.wv_guifan);
						final Button bt_guifan_close = (Button) view.findViewById(R.id.bt_guifan_close);
						tv_serialnumber.setText(serialnumber);
						wv_guifan.getSettings().setBuiltInZoomControls(true);
						wv_guifan.getSettings().setUseWideViewPort(true);
						if (Global.ScreenHeight == 1200 && Global.ScreenDpi == 400)
						{
							wv_guifan.getSettings().setLoadWithOverviewMode(true);
							wv_guifan.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
							wv_guifan.getSettings().setSupportZoom(true);
						}
						wv_guifan.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
						wv_guifan.getSettings().setSupportZoom(true); // 设置出现缩放工具
						wv_guifan.loadUrl(contentPath);
						wv_guifan.getSettings().setLoadWithOverviewMode(true);
						// The dialog cannot be cancelled by back or an outside tap, so only the
						// close button clears standardDialog and lets onClick open another.
						builder.setCancelable(false);
						standardDialog = builder.create();
						standardDialog.show();
						standardDialog.getWindow().setContentView(view);
						standardDialog.getWindow().getAttributes().y = 20;
						standardDialog.getWindow().setLayout(
								(int) (getWindowManager().getDefaultDisplay().getWidth() * .85),
								(int) (getWindowManager().getDefaultDisplay().getHeight() * .85));
						bt_guifan_close.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v)
							{
								standardDialog.cancel();
								standardDialog = null;
							}
						});
					}
					catch (JSONException e)
					{
						closeConnectionProgress();
						showShortToast("对不起，没有找到对应的规范！");
						e.printStackTrace();
					}
				}
				else
				{
					closeConnectionProgress();
					showShortToast("对不起，没有找到对应的规范！");
				}
			}

			@Override
			public void onFailed(VolleyError error)
			{
				closeConnectionProgress();
				showShortToast("对不起，没有找到对应的规范！");
			}
		});

	}

	/**
	 * Routes taps to the record-type popup, guidance or standard dialog, save, the selection
	 * dialog or special words. super.onClick is called after every branch.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == tv_record_type)
		{
			showRecordTypePop(tv_record_type);
		} else if (v == iv_standard)
		{
			String contentId = jypItem.getContent_id();
			// rangeType 100 shows the local guidance text; any other item with a content id opens
			// the network standard dialog unless one is already open.
			if (jypItem.getRangeType() == 100)
			{
				OpenHiddenstandardDialog(contentId);
			} else if (!TextUtils.isEmpty(jypItem.getContent_id()))
			{
				if (standardDialog == null)
				{
					openStandardDialog(jypItem.getContent_id());
				}

			} else if (!TextUtils.isEmpty(jypItem.getContent_id()))
			{
				if (standardDialog == null)
				{
					openStandardDialog(jypItem.getContent_id());
				}

			}
		} else if (v.getId() == R.id.bt_confirm)
		{
			// Saving is refused once the whole record has a result, matching the read-only form
			// set in initView.
			if (jypRecord.getCheckResult() != 0)
			{
				showShortToast("记录已检查，不能修改检查项数据");
			} else
			{
				saveResult();
			}
		} else if (v.getId() == R.id.bt_selectcheckrecords)
		{
			createJZDialog(1);

		} else if (v.getId() == R.id.btn_tszfs)
		{
			new SpecialWordsDialog(context, et_report_code);
		}
		super.onClick(v);
	}

}
