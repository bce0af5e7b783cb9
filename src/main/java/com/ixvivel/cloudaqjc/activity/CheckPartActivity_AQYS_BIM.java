/*
 * Screen for composing a location ("part") text for a record, choosing a monomer from the project
 * list, attaching a drawing with marker points and then passing all of it on to
 * SafeAcceptanceItemActivity. onCreate reads the launching extras in init, loads any drawing those
 * extras carry through initDrawing, then wires the listeners. The part text is built by keypad
 * grids (one ListView row per key row) whose taps go through addText at the cursor. mFilePath,
 * mFileName and mPointXY are shared state: file selection, the camera handler, the
 * drawing-activity result and drawing deletion all rewrite them and then call setMarker to refresh
 * the labels. Leaving by back removes every stored row for the record id, while confirming
 * forwards the data and finishes.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.commonlib.util.FileSelect;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.util.List;
import java.util.UUID;

public class CheckPartActivity_AQYS_BIM extends BaseActivity {
	private String[] ITEMS_1 = { "区", "号", "层", "段", "轴线", "单元", "",
			"删除", "", "~", "-", "/", "A", "B", "C", "D", "E", "F", "G", "H",
			"0", "1", "2", "3", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"4", "5", "6", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7",
			"8", "9" };
	/**
	 * Default keypad rows: the first row holds part words, symbols and the delete key, and the
	 * later rows hold letters, digits and circled numbers; each inner array becomes one grid row
	 * in MyListViewAdapter.
	 */
	private String[][] ITEMS_2 = {
			{ "区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除" },
			{ "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3" },
			{ "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6" },
			{ "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9" },
			{ "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫" },
			{ "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳" }, };
	/**
	 * Keypad rows used when isGd is true; the first row has 11 keys instead of 10 and adds "+".
	 */
	private String[][] ITEMS_3 = {
			{ "站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除" },
			{ "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3" },
			{ "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6" },
			{ "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9" },
			{ "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫" },
			{ "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳" }, };
	private ListView lv_part_select;

	private TextView tvBim;
	private EditText tv_check_part;
	private TextView tv_drawing_name;
	private TextView tv_enter_words;
	private TextView tv_confirm;
	private TextView tv_marker_count;
	private TextView tv_monomer_select;
	private MyGridView gv_part_select;// 每一项的部位汇总
	private ImageButton btn_select_drawing; // 选择图纸
	private ImageButton btn_takephoto; // 拍照按钮
	private String mFileName;// 图纸名称
	private String mFilePath;// 图纸路径
	private String mPointXY; // 标记点的坐标
	private String part;// 查看部位传递的部位数据
	private String mPid;
	/**
	 * This value, like content, select_click and marked, is read from the launching intent and
	 * only forwarded unchanged to SafeAcceptanceItemActivity on confirm.
	 */
	private int uploaded;// 上传状态
	private String id_2;// 记录的id
	private int select_click;// 记录点击部位的标记
	private int marked;// 点的标记
	private AlertDialog selectMonomerDialog;// 弹出来的框
	private String content;
	private AlertDialog addMonomerDialog;
	private MonomerAdapter monomerAdapter;
	private Context context;
	private AqjcUserDBOperation udb;
	private String monomerName;
	private Activity mActivity;
	List<Project> projects;// 查看工程的所有项目的集合

	// 项目类型为3时使用另一组部位按键
	private boolean isGd = false;

	/**
	 * Index into projects of the chosen monomer; it starts from the "position" extra and is
	 * updated when a row is tapped in the monomer dialog.
	 */
	private int pos = 0;

	/**
	 * Created lazily on the first camera tap and kept, so that onActivityResult can route the
	 * camera result back to the same instance.
	 */
	private CreateBmpFactory mBmpFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_part_aqjc_aqys_bim);
		mActivity = this;
		init();
		initDrawing(getIntent());
		setListener();
	}

	/**
	 * Reads every extra before any view is touched, because isGd must be decided before the part
	 * ListView's adapter is set and measured.
	 */
	private void init() {
		setTitle("选择部位");
		mPid = getIntent().getStringExtra("pid");
		content = getIntent().getStringExtra("content");
		id_2 = getIntent().getStringExtra("_id");
		uploaded = getIntent().getIntExtra("uploaded", 0);
		select_click = getIntent().getIntExtra("select_click", 0);
		marked = getIntent().getIntExtra("marked", 0);
		if (AqjcApplication.mVerEnum == VerEnum.MobileXMXT
				&& TextUtils
						.equals(UserDBOperationXMXTCommom.getInstance()
								.getProjectItemType(), "3")) {
			isGd = true;
		}
		context = this;
		udb = AqjcUserDBOperation.getInstance();
		pos = getIntent().getIntExtra("position", 0);
		part = getIntent().getStringExtra("part");
		tv_drawing_name = (TextView) findViewById(R.id.tv_drawing_name);
		tv_marker_count = (TextView) findViewById(R.id.tv_marker_count);
		tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
		tv_check_part = (EditText) findViewById(R.id.tv_check_part);
		tvBim = (TextView) findViewById(R.id.tv_bim);
		FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF",
				tv_check_part, "");
		lv_part_select = (ListView) findViewById(R.id.lv_part_select);
		tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		btn_select_drawing = (ImageButton) findViewById(R.id.btn_select_drawing);
		btn_takephoto = (ImageButton) findViewById(R.id.btn_takephoto);
		lv_part_select.setAdapter(new MyListViewAdapter());
		// The keypad ListView is sized to the full height of its rows rather than scrolling on its
		// own.
		ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);
		projects = udb.getProjectsByPid(Constants.PROJECT_ID);
		// When the project list is empty, the monomer label and the part text stay unset.
		if (projects.size() > 0) {
			tv_monomer_select
					.setText(projects.get(pos).getProjectName());
			if (!TextUtils.isEmpty(part)) {
				// The saved part is assumed to begin with the monomer name, so that prefix is cut
				// off. For example, with name "1#楼" and part "1#楼A区3层", the field shows "A区3层".
				// pos must be a valid index into projects here.
				tv_check_part.setText(part.substring(projects.get(pos)
						.getProjectName().length(), part.length()));

			}
		}
	}

	private void setListener() {
		// 打开已选择的图纸
		tv_drawing_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both name and path must be present, so after deleteDwg has emptied them a tap
				// only shows the toast.
				if (!TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mFilePath)) {
					startDwgActivity();
				}else{
					Toast.makeText(mActivity, "请选择图片", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 长按删除图纸
		tv_drawing_name.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteDwg();
				return true;
			}
		});

		// 选择图纸
		btn_select_drawing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FileSelect fileSelect = new FileSelect(mActivity);
				fileSelect
						.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {

							@Override
							public void onFileSelected(String filePath,
									String fileName) {
								if (!TextUtils.isEmpty(fileName)) {
									mFileName = fileName;
									mFilePath = filePath;
									// A newly chosen drawing starts with no markers, so the old
									// point list is dropped before the label refresh and before
									// the drawing screen opens.
									mPointXY = null;// 重新选择图纸时，清空数据
									setMarker();
									startDwgActivity();
								}
							}
						});
				fileSelect.showChosenDialog();
			}
		});

		// 打开相机
		btn_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBmpFactory == null) {
					mBmpFactory = new CreateBmpFactory(mActivity);
				}
				mBmpFactory.OpenCamera();
			}
		});

		// 单体选择选单体选择框
		tv_monomer_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectMonomerDialog();

			}
		});

		tvBim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The double-click guard keeps a fast double tap from launching the web view
				// twice; the result returns under request code 201.
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(context,
							WebViewAQBIMActivity.class);
					startActivityForResult(intent, 201);
				}
			}
		});

		// 录入词条
		tv_enter_words.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseDictActivity.actionStartForResult(mActivity, ChooseDictActivity.WORD_TYPE_AQ);
			}
		});

		// 确定的监听
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The part text is trimmed before it is forwarded. The drawing values sent are the
				// current shared fields, so a deleted drawing goes on as empty strings.
				Intent intent_2 = new Intent(context,
						SafeAcceptanceItemActivity.class);
				intent_2.putExtra("part", tv_check_part.getText().toString()
						.trim());
				intent_2.putExtra("file", mFilePath);
				intent_2.putExtra("pid", mPid);
				intent_2.putExtra("content", content);
				intent_2.putExtra("filename", mFileName);
				intent_2.putExtra("uploaded", uploaded);
				intent_2.putExtra("_id", id_2);
				intent_2.putExtra("filename", mFileName);
				// 记录查看部位点看的标记
				intent_2.putExtra("select_click", select_click);
				// 记录图纸状态
				intent_2.putExtra("marked", marked);
				// 标记为新的记录
				intent_2.putExtra("isNewRecord", 1);
				startActivity(intent_2);
				// Finishing here, rather than going back, leaves this screen without running
				// deleteRecord, so the record rows stay in place for the next screen.
				finish();
			}
		});

	}

	private void deleteDwg() {
		SimpleDialog dialog = new SimpleDialog(context, "温馨提示","确定删除图纸吗？", "取消", "确定", false);
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				mFilePath = "";
				mFileName = "";
				mPointXY = "";
				setMarker();
			}

			@Override
			public void onMyCancle() {

			}
		});
	}

	/**
	 * 启动图纸activity
	 */
	private void startDwgActivity() {
		// flag 3 and request code 100 go to the drawing screen; only a return with result code 200
		// is read back, in onActivityResult.
		Intent intent = new Intent(mActivity, DwgActivityNew.class);
		intent.putExtra("file", mFilePath);
		intent.putExtra("filename", mFileName);
		intent.putExtra("point_xy", mPointXY);
		intent.putExtra("flag", 3);

		startActivityForResult(intent, 100);
	}

	// 选择词条
	private void addText(String strings) {
		String string = tv_check_part.getText().toString().trim();
		int index = tv_check_part.getSelectionStart();
		// The cursor is clamped to the trimmed text length, because the selection index refers to
		// the untrimmed field contents.
		index = Math.min(index, string.length());
		if ("删除".equals(strings)) {
			// With the cursor at 0 or the text empty, delete does nothing. Example: "A3" with the
			// cursor at 2 becomes "A" with the cursor at 1.
			if (string.length() > 0 && index > 0) {
				// 删除光标左边的字符
				tv_check_part.setText(string.substring(0, index - 1)
						+ string.substring(index, string.length()));
				tv_check_part.setSelection(index - 1);
			}
		} else {
			String text;
			// Insertion cases: empty text becomes the token; cursor 0 prepends; a cursor inside
			// the text splits it; anything else, including a negative index when there is no
			// selection, appends. Example: "A3" with the cursor at 1 plus "层" gives "A层3" with the
			// cursor at 2.
			if (TextUtils.isEmpty(string)) {
				text = strings;
			} else if (index == 0) {
				text = strings + string;
			} else if (index > 0 && index < string.length()) {

				text = string.subSequence(0, index) + strings
						+ string.substring(index, string.length());
			} else {
				text = string + strings;
			}
			tv_check_part.setText(text);
			tv_check_part.setSelection(index + strings.length());
		}
	}

	/**
	 * 单体选择框
	 */
	private void showSelectMonomerDialog() {
		// A fresh view and dialog are built on every call, so the list always reflects the current
		// projects, including monomers just added.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_select_monomer_aqjc, null);
		ImageView ivAddMonomer = (ImageView) view
				.findViewById(R.id.iv_add_monomer);
		ListView lvMonomer = (ListView) view.findViewById(R.id.lv_monomer);
		// 个人版可以添加单体，否则不能添加单体
		if (Constants.IS_PERSONAL) {
			ivAddMonomer.setVisibility(View.VISIBLE);
		} else {
			ivAddMonomer.setVisibility(View.GONE);
		}

		selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);
		// The adapter starts with the current pos marked as checked.
		monomerAdapter = new MonomerAdapter(pos);
		lvMonomer.setSelection(pos);
		lvMonomer.setAdapter(monomerAdapter);
		ivAddMonomer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddMonomerDialog();
				// The picker is dismissed while the add dialog is open; cancelling the add dialog
				// shows the same picker again.
				selectMonomerDialog.dismiss();

			}
		});

	}

	/**
	 * 点击添加单体弹出来的框
	 */
	private void showAddMonomerDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_add_monomer_dialog_aqjc, null);
		final EditText et_monomer_name = (EditText) view
				.findViewById(R.id.et_monomer_name);
		TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		addMonomerDialog = showAndSetDialog(view, addMonomerDialog);
		tvConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Names are trimmed, and an empty name keeps the dialog open with a toast.
				String name = et_monomer_name.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showShortToast("请输入单体名称");
				} else {
					Project project = new Project();
					// A new monomer gets a random UUID and is parented to the current PROJECT_ID.
					// A positive result from insertProject is treated as a same-name conflict, and
					// nothing is added to the list.
					project.setId(UUID.randomUUID().toString());
					project.setProjectName(name);
					project.setParentId(Constants.PROJECT_ID);
					project.setUserId(Constants.USER_ID);
					if (udb.insertProject(project, 1) > 0) {
						showShortToast("存在同名单体，添加失败");
					} else {
						showShortToast("添加单体成功");
						if (projects != null) {
							// The in-memory list is extended as well, so the reopened picker shows
							// the new monomer without reloading from the database.
							projects.add(project);
						}
						addMonomerDialog.dismiss();
						showSelectMonomerDialog();
					}
				}

			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addMonomerDialog.dismiss();
				selectMonomerDialog.show();
			}
		});
	}

	/**
	 * 设置弹出框的展示，宽度为屏幕的80%
	 */
	private AlertDialog showAndSetDialog(View view, AlertDialog dialog) {
		// A new dialog is always created and returned; callers keep the returned reference to
		// dismiss or show it later.
		dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// The width is applied after show(), once the window exists, so it overrides the default
		// size. Example: on a 1080 px wide display the dialog is 864 px wide, with height
		// following its content.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		params.width = (int) (size.x * 0.8);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Supplies one keypad row per list item, each row being a MyGridView filled from ITEMS_2 or
	 * ITEMS_3 as chosen by isGd.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(!isGd){
				return ITEMS_2.length;
			}else {
				return ITEMS_3.length;
			}
			
		}

		@Override
		public Object getItem(int position) {

			if (!isGd) {
				return ITEMS_2[position].toString();
			} else {

				return ITEMS_3[position].toString();
			}

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row is inflated anew with no recycling, which the ViewHolder lint suppression
			// allows; the rows are few and fixed.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_select_part_item_aqjc, parent, false);

			gv_part_select = (MyGridView) convertView
					.findViewById(R.id.part_select);
			// 最后一行沿用上一行的列数
			int numColumns = position == getCount() - 1 && getCount() >= 2
					? isGd ? ITEMS_3[position - 1].length
							: ITEMS_2[position - 1].length
					: isGd ? ITEMS_3[position].length
							: ITEMS_2[position].length;
			gv_part_select.setNumColumns(numColumns);
			if (isGd) {
				gv_part_select
						.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
			} else {
				gv_part_select.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
			}

			return convertView;
		}

	}

	class MyGridViewAdapter extends BaseAdapter {

		private String[] ITEMS;

		public MyGridViewAdapter(String[] ITEMS) {
			this.ITEMS = ITEMS;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_gv_part_item_aqjc, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.bt_part = (TextView) convertView
						.findViewById(R.id.bt_part);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Two-character keys such as "轴线" or "里程" are drawn at 13sp so that they fit in one
			// cell.
			if (ITEMS[position].length() == 2) {
				viewHolder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}

			FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF",
					viewHolder.bt_part, ITEMS[position]);
			// A tap inserts the key's displayed, trimmed text through addText, so the text on the
			// view is what lands in the part field.
			final TextView button = viewHolder.bt_part;
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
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
	 * Lists the monomers in projects and draws a checked icon only on the row whose index matches
	 * the stored position.
	 */
	class MonomerAdapter extends BaseAdapter {

		private int position;

		public MonomerAdapter(int position) {
			this.position = position;
		}

		public void setSelectedPosition(int position) {
			this.position = position;
		}

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_monomer_item_aqjc, parent, false);
				viewHolder.iv_check = (ImageView) convertView
						.findViewById(R.id.iv_check);
				viewHolder.tv_monomer_name = (TextView) convertView
						.findViewById(R.id.tv_monomer_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (this.position == position) {
				viewHolder.iv_check.setImageResource(R.drawable.rb_checked);
			} else {
				viewHolder.iv_check.setImageResource(R.drawable.rb_default);
			}

			viewHolder.tv_monomer_name.setText(projects.get(position)
					.getProjectName());
			// Choosing a row moves the check mark, updates the monomer label and pos, and closes
			// the picker. The part text is left as it is.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelectedPosition(position);
					notifyDataSetChanged();
					monomerName = projects.get(position).getProjectName();
					tv_monomer_select.setText(monomerName);
					pos = position;
					selectMonomerDialog.dismiss();
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_check;
			TextView tv_monomer_name;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The dictionary picker returns a "word" extra that is inserted at the cursor like a key
		// press; an empty word is ignored.
		if (requestCode == ChooseDictActivity.REQ_CODE && resultCode == RESULT_OK) {
			String result = data.getStringExtra("word");
			if (!TextUtils.isEmpty(result)) {
				addText(result);
			}
		} else if (requestCode == 100 && resultCode == 200) {
			// 从绘图界面返回
			initDrawing(data);

		} else if (requestCode == 201 && resultCode == 200) {
			// The web view result only changes the label to Constants.PROJECT_NAME; the returned
			// "ids" are only logged.
			Log.e("sss", "--- " + (data != null ? data.getStringExtra("ids") : null));
			tvBim.setText(Constants.PROJECT_NAME);
		} else if (mBmpFactory !=null ) {
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					new CreateBmpFactory.OnFilishedListener() {

						@Override
						public void onFilish(String newFilePath) {
							if (!TextUtils.isEmpty(newFilePath)) {
								// The photo path is passed through mHandler, so the copy and the
								// UI updates run on the thread that built the handler, which is
								// the activity's thread.
								Message message = new Message();
								message.obj = newFilePath;
								message.what = 546;
								mHandler.sendMessage(message);
							}
						}
					});
		}

	}

	/**
	 * Handles the photo message (what 546), which copies the photo into DRAWING_PATH under a
	 * millisecond-timestamp .png name, clears the markers and opens the drawing screen on the
	 * copy.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 546) {
				final String tempPath = (String) msg.obj;
				mFileName = System.currentTimeMillis() + ".png";
				mFilePath = Constants.DRAWING_PATH + mFileName;
				mPointXY = null;
				FileOperateUtil.copyFile(tempPath, mFilePath);
				setMarker();
				startDwgActivity();
			}
		}

	};

	/**
	 * 初始化绘图设置
	 *
	 */
	private void initDrawing(Intent data) {
		// Used with both the launching intent and the drawing-screen result; missing extras leave
		// these fields null, which setMarker treats as having no drawing and no markers.
		mPointXY = data.getStringExtra("point_xy");
		mFilePath = data.getStringExtra("file");
		mFileName = data.getStringExtra("filename");
		setMarker();
	}

	private void setMarker() {
		// 文件名
		tv_drawing_name.setText(mFileName);
		if (!TextUtils.isEmpty(mPointXY)) {
			// 标记点个数
			int count = mPointXY.split("\\|").length;
			if (count > 0) {
				tv_marker_count.setVisibility(View.VISIBLE);
				tv_marker_count.setText(count + "");
			} else {
				tv_marker_count.setVisibility(View.GONE);
			}
		} else {
			tv_marker_count.setText("");
			tv_marker_count.setVisibility(View.GONE);
		}
	}

	/**
	 * The title bar back icon is handled like the system back key: after the base handling, the
	 * record's rows are deleted.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (com.ixvivel.commonlib.R.id.iv_common_back == v.getId()) {
			deleteRecord();
		}

	}

	/**
	 * 删除记录,无用的数据要删除
	 */
	private void deleteRecord() {

		// Every table is cleared for the same record id, and observers of event 20001 are notified
		// after all of the deletions.
		udb.deleteSafeRecodes(id_2);
		udb.deleteSafeRecodesCheck(id_2);
		udb.deleteSafeRecodesItemRecheck(id_2);
		udb.deleteSafeAqysRecheck(id_2);
		udb.deleteSafeAqysItem(id_2);
		udb.deleteSafePhoto(id_2);
		udb.deleteSafeOther(id_2);
		AppObserverUtils.notifyDataChange(20001, null, null);
	}
	@Override
	public void onBackPressed() {
		// Back runs the base handling first and then removes the record's rows; only the confirm
		// path finishes the screen while keeping them.
		super.onBackPressed();
		deleteRecord();
	}

}
