/*
 * Lets the user pick a unit project, optionally a flow section, and type a part location for a
 * sampling point, then returns the point and its related items to the caller. onCreate binds the
 * views and decides the keypad variant (isGd), wires the listeners, then loads the intent data.
 * That data either creates a new point with a random id or restores an existing one. Keypad keys
 * and dictionary words go through addText, which edits the text field at the cursor. An observer
 * registered under key 1002 until onDestroy fills in missing unit project and record ids on the
 * related items.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.JzqyValue;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 部位录入界面
 */
public class CheckPartActivity_new extends BaseActivity {

	private Spinner sp_unit_project;
	private AutoCompleteTextView tv_check_part;
	private MyGridView gv_part_select;
	private ListView lv_part_select;
	private TextView tv_enter_words;
	private TextView btn_part_input_ok, btn_part_input_cancel;
	private UserDBOperation_JZQY udb;
	private String project_id = "";// 当前工程id
	/**
	 * Id and name of the selected unit project. The name is the prefix of the stored checkpoint,
	 * so both change together with the spinner.
	 */
	private String unitProID = "";
	private String unitProName = "";
	private Context context;
	private GLdialog gldialog;
	private String checkrecordId = "";
	/**
	 * Result code passed to setResult: 111 for a newly created point, 112 when an existing point
	 * was passed in.
	 */
	private int RESULT_CODE = 111;
	private TextView mFlowSectionTv;
	private View mFlowSectionView;
	private String[] ITEMS_1 = { "区", "号", "层", "段", "轴线", "单元", "", "删除", "", "~", "-",
			"/", "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "7", "8", "9" };
	/**
	 * Keypad rows for the default variant. Each inner array becomes one grid row, and addText
	 * treats the word 删除 as a backspace instead of inserting it.
	 */
	private String[][] ITEMS_2 = {
			{ "区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除" },
			{ "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3" },
			{ "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6" },
			{ "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9" },
			{ "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫" },
			{ "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳" } };
	/**
	 * Keypad rows used instead of ITEMS_2 when isGd is true, with the same shape and the same 删除
	 * handling.
	 */
	private String[][] ITEMS_3 = {
			{ "站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除" },
			{ "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3" },
			{ "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6" },
			{ "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9" },
			{ "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫" },
			{ "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpart_jzqy_new);
		// findView must run first: it sets isGd, which the keypad adapter and initData both read,
		// and setListener needs the views it finds.
		findView();
		setListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Uses the same key 1002 and the same listener instance registered in setListener, so the
		// observer stops receiving notifications once the screen is gone.
		AppObserverUtils.unregisterObserver(1002, mPartObserver);
		super.onDestroy();
	}

	private void findView() {
		context = CheckPartActivity_new.this;
		// Flow sections are only used for the MobileXMXT build when the project item type is "3".
		// isGd then switches both the flow section row and the keypad layout.
		if (Constants.mVerEnum == VerEnum.MobileXMXT) {
			String itemType = UserDBOperationXMXTCommom.getInstance().getProjectItemType();
			if(TextUtils.equals(itemType, "3")){
				isGd = true;
			}
		}
		sp_unit_project = (Spinner) findViewById(R.id.sp_unit_project);
		tv_check_part = (AutoCompleteTextView) findViewById(R.id.edit_check_part);
		FontUtil.yinYongFonts_TextView(context,"fonts/Numbers.TTF", tv_check_part,"");
		lv_part_select = (ListView) findViewById(R.id.lv_part_select);
		tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
        // The keypad adapter is set only after isGd is known, because its row count and key sets
        // depend on it.
        lv_part_select.setAdapter(new MyListViewAdapter());
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);
		btn_part_input_ok = (TextView) findViewById(R.id.btn_part_input_ok);
		btn_part_input_cancel = (TextView) findViewById(R.id.btn_part_input_cancel);
		mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);
		mFlowSectionView = findViewById(R.id.view_flow_section);
		if(isGd){
			mFlowSectionView.setVisibility(View.VISIBLE);
		}else{
			mFlowSectionView.setVisibility(View.GONE);
		}
		setTitle("使用部位");
	}

	private void initData() {
		udb = UserDBOperation_JZQY.getInstance();
		project_id = getIntent().getStringExtra("project_id");// 获取当前工程id
		unitProjects = udb.getProjectsByPid(project_id);// 获取当前工程下的所有单位工程名称
		if(isGd){
			// Loads flow sections for the first unit project, which is the spinner's default
			// position.
			mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(unitProjects.get(0).getId());
		}
		getIntent().getStringExtra("use_part");// 使用部位
		// A passed-in point means edit mode; without one, a new point is built below.
		simplingpoint = (Simplingpoint) getIntent().getSerializableExtra("simplingpoint");
		mfbfxlist = (List<Fbfxgl>) getIntent().getSerializableExtra("mfbfxlist");
		//检查记录id
		if(getIntent().hasExtra("checkrecordId")){
			checkrecordId = getIntent().getStringExtra("checkrecordId");
		}
		sp_unit_project.setAdapter(new SpinnerUnitPorject(context, unitProjects));
		if (unitProjects != null && unitProjects.size() > 0) {
			unitProID = unitProjects.get(0).getId();
			JzqyValue.selectMonomerId = unitProjects.get(0).getId();
			unitProName = unitProjects.get(0).getProjectName();
		}
		if (simplingpoint == null) {
			// New point: random UUID id, linked to the check record and to the first unit project.
			// unitProID stays empty when the list is empty.
			simplingpoint = new Simplingpoint();
			simplingpoint.setId(UUID.randomUUID().toString());
			simplingpoint.setCheckrecords_id(checkrecordId);
			simplingpoint.setProjectId(unitProID);
			RESULT_CODE=111;
		} else {
			init = true;
			unitProID = simplingpoint.getProjectId();
			JzqyValue.selectMonomerId = unitProID;
			for (int i = 0; i < unitProjects.size(); i++) {
				if (unitProjects.get(i).getId().equals(unitProID)) {
					unitProName = unitProjects.get(i).getProjectName();
					// setSelection makes the spinner call back later, and the init flag set above
					// turns that one callback into a no-op.
					sp_unit_project.setSelection(i);
				}
			}
			mFlowSectionTv.setText(simplingpoint.getFlowSectionName());
			String checkpoint = simplingpoint.getCheckpoint();
			// The checkpoint is stored as unit project name plus typed text, so cutting the name's
			// length recovers the typed part. Example: "1#楼" + "3层A区" shows "3层A区".
			tv_check_part.setText(simplingpoint.getCheckpoint().substring(
					unitProName.length(), checkpoint.length()));
			RESULT_CODE=112;
		}
		List<String> parts = udb.getCheckPart();
		// Saved parts are offered as autocomplete suggestions only after the unit project name is
		// stripped, to match what the field holds.
		CheckPartUtil.setAutoPart(this, getParts(unitProjects,parts),tv_check_part);
	}

	/**
	 * Builds suggestions from saved parts by checking every part against every project name. Each
	 * part containing a name is added with all occurrences of that name removed, e.g. "1#楼3层" with
	 * project "1#楼" gives "3层". A part matching two projects is added twice, and empty or null
	 * inputs give an empty list.
	 */
	private List<String> getParts(List<Project> projects,List<String> parts){
		List<String> prolist=new ArrayList<>();
		if(projects!=null && projects.size()>0 && parts!=null && parts.size()>0){
			for (Project project : projects) {
				for (String part : parts) {
					if(part.contains(project.getProjectName())){
						prolist.add(part.replace(project.getProjectName(), "").toString());
					}
				}
			}
		}
		return prolist;
	}
	
	private void setListener() {
		mFlowSectionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup receives the point's current section id. A selection updates both the
				// label and the point, which is returned on OK.
				new FlowSectionPop(context, mFlowSections,simplingpoint.getWaterPeriodID(),
						mFlowSectionTv).setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {
					@Override
					public void onSelect(FlowSection section) {
						mFlowSectionTv.setText(section.getFlowSectionName());
						simplingpoint.setWaterPeriodID(section.getID());
						simplingpoint.setFlowSectionName(section.getFlowSectionName());
					}
				});
			}
		});
		btn_part_input_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is returned only when at least one related item exists. Otherwise a
				// toast asks for one and the screen stays open.
				if (mfbfxlist != null && mfbfxlist.size() > 0) {
					simplingpoint.setProjectId(unitProID);
					// The unit project name is prepended here and stripped again in initData when
					// editing, so the field never shows it.
					simplingpoint.setCheckpoint(unitProName
							+ tv_check_part.getText().toString().trim());
					Intent intent = new Intent();
					intent.putExtra("simplingpoint", simplingpoint);
					intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					ToastUtil.showToast(context,"请设置关联分项");
				}
			}
		});
		btn_part_input_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty part a toast is shown instead. The first click builds a GLdialog
				// from the related items and the point, and later clicks call dialogshow on that
				// same instance.
				if(tv_check_part.getText().length()==0){
					ToastUtil.showToast(context, "请先输入部位");
				}else{
					if (gldialog == null) {
						gldialog = new GLdialog(CheckPartActivity_new.this,
								mfbfxlist, simplingpoint, 0);
					} else {
						gldialog.dialogshow();
					}
				}
			}
		});
		tv_enter_words.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用选择词典
				ChooseDictActivity.actionStartForResult(CheckPartActivity_new.this, 3);
			}
		});
		sp_unit_project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Set only when editing an existing point. The first selection callback, for the
				// restored position, is consumed here so the point's incoming related items are not
				// dropped and the flow section is not reset.
				if (init) {
					init = false;
					return;
				}
				// From here on, the selected project drives the point, the global selectMonomerId
				// and the checkpoint prefix used on OK.
				unitProID = unitProjects.get(position).getId();
				simplingpoint.setProjectId(unitProID);
				// This point's related items, tied to the previously selected unit project, are
				// dropped when the unit project changes; other points keep theirs.
				for (int i = mfbfxlist.size() - 1; i >= 0; i--) {
					// Walking from the last index down means remove(i) only shifts items that were
					// already checked.
					if (simplingpoint.getId().equals(mfbfxlist.get(i).getUse_position_id())) {
						mfbfxlist.remove(i);
					}
				}
				// 应用全局变量选中的单位工程id
				JzqyValue.selectMonomerId = unitProID;
				unitProName = unitProjects.get(position).getProjectName();
				//获取流水段
				setFlowSection(unitProjects.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 注册观察者
		AppObserverUtils.registerObserver(
				1002, mPartObserver = new ObserverListener() {

					@Override
					public void notifyChange(Bundle data, Object arg1) {
						// Only items without a unit project id are changed. They take the globally
						// selected unit project and this screen's check record id, so they are
						// tied to the current selection.
						if (mfbfxlist != null && mfbfxlist.size() > 0) {
							for (int i = 0; i < mfbfxlist.size(); i++) {
								if (TextUtils.isEmpty(mfbfxlist.get(i).getUnitProjectId())) {
									mfbfxlist.get(i).setUnitProjectId(
											JzqyValue.selectMonomerId);
									mfbfxlist.get(i).setCheckrecord_id(checkrecordId);
								}
							}
						}
					}
				});
	}
	
	private String getStringfbfx() {
		StringBuffer reb = new StringBuffer();
		if (mfbfxlist != null && mfbfxlist.size() > 0) {
			for (int i = 0; i < mfbfxlist.size(); i++) {
				String asd = mfbfxlist.get(i).getFb_name() + "/"
						+ mfbfxlist.get(i).getZfb_name() + "/"
						+ mfbfxlist.get(i).getFx_name() + ",";
				reb.append(asd);
			}
		}
		return reb.toString();
	}

	private List<Fbfxgl> mfbfxlist = new ArrayList<Fbfxgl>();
	private boolean isGd = false;
	private Simplingpoint simplingpoint;
	private List<Project> unitProjects = new ArrayList<Project>();
	/**流水段**/
	private List<FlowSection> mFlowSections = new ArrayList<>();
	private boolean init = false;
	private ObserverListener mPartObserver;

	/**
	 * 获取流水段
	 */
	private void setFlowSection(String id){
		// Reloads sections for the newly chosen unit project and clears the shown name and the
		// point's section, since the old section belongs to another unit project.
		if(isGd){
			mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(id);
			mFlowSectionTv.setText("");
			simplingpoint.setWaterPeriodID(null);
			simplingpoint.setFlowSectionName(null);
		}
	}

	/**
	 * Spinner adapter over the unit project list that shows each project's name. Views are reused
	 * through a ViewHolder stored as the view tag.
	 */
	class SpinnerUnitPorject extends BaseAdapter {

		private Context c;
		private List<Project> mlist;

		private SpinnerUnitPorject(Context c, List<Project> list) {
			this.c = c;
			this.mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertViews, ViewGroup parent) {
			ViewHolder holder;
			View convertView;
			if (convertViews == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(
						R.layout.choosesampleitems, null);
				holder.tv_unitName = (TextView) convertView
						.findViewById(R.id.tv_Choosesample);
				convertView.setTag(holder);
			} else {
				convertView = convertViews;
				holder = (ViewHolder) convertView.getTag();
			}
			Project p = mlist.get(position);
			holder.tv_unitName.setText(p.getProjectName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_unitName;
		}
	}

	/**
	 * Adapter for one keypad row. Each cell is a text key whose click inserts its label at the
	 * cursor.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private String[] ITEMS;

		public MyGridViewAdapter(String[] items) {
			ITEMS = items;
		}

		@Override
		public int getCount() {
			return ITEMS.length;
		}

		@Override
		public Object getItem(int position) {
			return ITEMS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertViews, ViewGroup parent) {
			ViewHolder holder;
			View convertView;
			if (convertViews == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_gv_part_item_jzqy, parent, false);
				holder.bt_part = (TextView) convertView
						.findViewById(R.id.bt_part);
				convertView.setTag(holder);
			} else {
				convertView = convertViews;
				holder = (ViewHolder) convertView.getTag();
			}
			// Two-character keys such as 轴线, 单元 or 里程 get a smaller 13sp size to fit the cell.
			if (ITEMS[position].length() == 2) {
				holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			FontUtil.yinYongFonts_TextView(context,"fonts/Numbers.TTF", holder.bt_part,ITEMS[position]);
			final TextView button = holder.bt_part;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inserts the key's displayed text, trimmed, through addText, so 删除 acts as a
					// backspace.
					addText(button.getText().toString().trim());
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView bt_part;
		}
	}

	/**
	 * Each list row is one keypad row. getView inflates a fresh row view every time and fills its
	 * grid with that row's keys, from ITEMS_3 when isGd and from ITEMS_2 otherwise.
	 */
	class MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int i =ITEMS_2.length;
			if(isGd){
				i = ITEMS_3.length;
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			String s = ITEMS_2[position].toString();
			if(isGd){
				s = ITEMS_3[position].toString();
			}
			return s;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item,
					parent, false);
			MyGridView lv_part_select = (MyGridView) convertView.findViewById(R.id.part_select);
			int l = 0;
			// 最后一行沿用上一行的列数
			if(position == getCount() - 1 && getCount() >= 2){
				l = ITEMS_2[position-1].length;
				if(isGd){
					l = ITEMS_3[position-1].length;
				}
			}
			else{
				l = ITEMS_2[position].length;
				if(isGd){
					l = ITEMS_3[position].length;
				}
			}
			lv_part_select.setNumColumns(l);
			if(isGd){
				lv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
			}
			else{
				lv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
			}
			return convertView;
		}

	}

	/**
	 * 选择的汉字或者符号插入到原文本中
	 */
	private void addText(String text) {
		// Edits the trimmed field text at the cursor and moves the cursor after the change. The
		// cursor is first mapped from the raw text onto the trimmed text.
		String result = "";
		String rawText = tv_check_part.getText().toString();
		String addText = rawText.trim();// 原来的文本
		int curPos = tv_check_part.getSelectionStart();// 光标所在位置
		if (curPos > 0) {
			// Shifts the cursor by the leading whitespace and clamps it to the trimmed length.
			// Example: raw "  3层" with cursor 4 gives indexOf 2, so curPos 2, which is the end of
			// "3层".
			curPos = Math.max(0, Math.min(curPos - rawText.indexOf(addText), addText.length()));
		}
		// 先判断，如果文本为空则不进行删除操作;	 if(增加操作：判断原文本是否为空,如果为空直接显示text) 否则当前光标的位置是否在字符串头部,如果是直接在头部插入text;光标不在头部判断光标是否在原文本尾部,如果在，则直接在原文本尾部插入text;如果在原文本的中间插入text;
		if("删除".equals(text)){
			if (addText.length() > 0 && curPos > 0) {// 添加删除操作 --
				// Removes the character before the cursor. Example: "3层A" with cursor 2 becomes
				// "3A", with the cursor at 1. With the cursor at 0 nothing is deleted.
				result = addText.substring(0, curPos-1)+ addText.substring(curPos,addText.length());
				tv_check_part.setText(result);
				tv_check_part.setSelection(curPos-1);
			}
			return;
		}
		if (TextUtils.isEmpty(addText)) {// 添加文本的字符串为空直接添加
			result = text;
		} else if (curPos == 0) {// 光标在空字符串之前
			result = text + addText;
		} else if (curPos > 0 && curPos < addText.length()) {// 光标在非首尾的地方添加
			// Example: "3层" with curPos 1 and text "A" becomes "3A层", and the cursor moves to 2.
			result = addText.subSequence(0, curPos)+ text+ addText.substring(curPos,addText.length());
		} else {// 光标在addText的结尾
			result = addText + text;
		}
		tv_check_part.setText(result);
		// The cursor lands right after the inserted text in every branch, because curPos is 0 for
		// the empty and head cases.
		tv_check_part.setSelection(curPos + text.length());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-empty word returned with RESULT_OK for request 11 is inserted at the cursor like a
		// key press.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			String word=data.getStringExtra("word");
			if(!TextUtils.isEmpty(word)){
				addText(word);
			}
		}
	}
}
