/*
 * Lets the user build a check-part text from a key pad, dictionary words or typing, and optionally
 * attach a drawing (a picked file or a photo) with marker points. In one project mode it also lets
 * the user pick a flow section. Values arrive as intent extras ("part", "file", "filename",
 * "point_xy", "mFlowSection") and are kept in fields. The drawing viewer (request 100), the
 * dictionary picker and the photo handler update those fields. Confirm returns them on the same
 * intent with result code 211. Whenever a new drawing is chosen, mPointXY is cleared, then
 * setMarker refreshes the label and count before the viewer opens.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudzljc.view.FileSelect;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckPartActivity extends BaseActivity {
    private String[] ITEMS_1 = {"区", "号", "层", "段", "轴线", "单元", "", "删除", "", "~", "-", "/", "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"};
    /**
     * Key rows used outside isGd mode: each inner array fills one grid row of the pad, and its
     * index is passed on as mIndex for text sizing.
     */
    private String[][] ITEMS_2 = {{"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"}
            , {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"}, {"①", "②", "③", "④", "⑤", "⑥", "⑦"
            , "⑧", "⑨", "⑩", "⑪", "⑫"}, {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    // keys used when the project item type is "3"
    private String[][] ITEMS_3 = {{"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"}, {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"}
            , {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"}, {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"}, {"①", "②", "③", "④", "⑤", "⑥", "⑦"
            , "⑧", "⑨", "⑩", "⑪", "⑫"}, {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    private CreateBmpFactory mBmpFactory;
    private ListView lv_part_select;
    private TextView tv_confirm;
    private TextView tv_enter_words;
    private String part;
    private ImageButton btn_select_drawing, btn_takephoto;
    private Context context;
    private AutoCompleteTextView tv_check_part;
    private UserDBHelperZLJC udb;

    /**
     * True only in the MobileXMXT version when the project item type is "3"; it selects ITEMS_3
     * and shows the flow-section row.
     */
    private boolean isGd = false;
    /**
     * Current drawing; an empty mFilePath makes startDwgActivity show a toast instead of opening
     * the viewer.
     */
    private String mFilePath, mFileName;
    /**
     * Marker points as a '|'-separated string; the number of pieces is shown in tv_marker_count,
     * e.g. "a|b|c" shows 3.
     */
    private String mPointXY;
    private TextView tv_drawing_name, tv_marker_count;
    private Project monomer = new Project();
    /**
     * Never null after init, because a missing extra is replaced by an empty FlowSection; it is
     * sent back on confirm.
     */
    private FlowSection mFlowSection;
    private View mFlowSectionView;
    private TextView mFlowSectionTv;
    private List<FlowSection> mFlowSections = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_part_zljc);
		// Created before init so that onActivityResult can hand camera and gallery results to it.
		mBmpFactory = new CreateBmpFactory(this);
		init();
		setListener();
	}

	private void init() {
		context = this;
        udb = UserDBHelperZLJC.getInstance();
        setTitle("选择部位");
        // In isGd mode, the monomer is loaded by Constants.MONOMER_ID and its flow sections fill
        // the list offered by FlowSectionPop.
        if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT && TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
            isGd = true;
            monomer = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.MONOMER_ID);
            mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(monomer.getId());
        }
        // Extras that were not supplied leave these fields null.
        part = getIntent().getStringExtra("part");
		mPointXY = getIntent().getStringExtra("point_xy");
        mFilePath = getIntent().getStringExtra("file");
        mFileName = getIntent().getStringExtra("filename");
		mFlowSection = (FlowSection) getIntent().getSerializableExtra("mFlowSection");
		if (mFlowSection == null) {
			mFlowSection = new FlowSection();
		}

		tv_drawing_name = (TextView) findViewById(R.id.tv_drawing_name);
		tv_marker_count = (TextView) findViewById(R.id.tv_marker_count);
		tv_check_part = (AutoCompleteTextView) findViewById(R.id.tv_check_part);
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_check_part, "");
		lv_part_select = (ListView) findViewById(R.id.lv_part_select);
		tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		btn_select_drawing = (ImageButton) findViewById(R.id.btn_select_drawing);
		btn_takephoto = (ImageButton) findViewById(R.id.btn_takephoto);
		mFlowSectionView = findViewById(R.id.view_flow_section);
		mFlowSectionTv = (TextView) findViewById(R.id.tv_flow_section);

		if (isGd) {
			mFlowSectionView.setVisibility(View.VISIBLE);
			mFlowSectionTv.setText(mFlowSection.getFlowSectionName());
		} else {
			mFlowSectionView.setVisibility(View.GONE);
		}

		lv_part_select.setAdapter(new MyListViewAdapter());
		ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);

		if (!TextUtils.isEmpty(part)) {
			tv_check_part.setText(part);
			// The cursor is placed at the end so that later input continues after the existing
			// text.
			tv_check_part.setSelection(part.length());
		}

		// Reads the same drawing extras again and refreshes the drawing name and marker count.
		initDrawing(getIntent());

		CheckPartUtil.setAutoPart(this, udb.getCheckPart(), tv_check_part);
    }

	private void setListener() {
		mFlowSectionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pop receives the current section ID; a selection replaces mFlowSection and
				// its label.
				new FlowSectionPop(context, mFlowSections, mFlowSection.getID(), mFlowSectionTv)
						.setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {
							@Override
							public void onSelect(FlowSection flowSection) {
								mFlowSection = flowSection;
								mFlowSectionTv.setText(mFlowSection.getFlowSectionName());
							}
						});
			}
		});

		btn_select_drawing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileSelect fileSelect = new FileSelect(CheckPartActivity.this);
				fileSelect.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
					@Override
					public void onFileSelected(String filePath, String fileName) {
						// An empty file name is ignored; otherwise old markers are dropped because
						// they belonged to the previous drawing, then the viewer opens.
						if (!TextUtils.isEmpty(fileName)) {
							mFileName = fileName;
							mFilePath = filePath;
							mPointXY = null;
							setMarker();
							startDwgActivity();
						}
					}
				});
				fileSelect.showChosenDialog();
			}
		});

		btn_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
					@Override
					public void myListItemClick(int index, String title) {
						// Index 0 opens the camera and any other index opens the gallery; the
						// picture comes back through onActivityResult into mBmpFactory.
						if (index == 0) {
							mBmpFactory.OpenCamera();
						} else {
							mBmpFactory.OpenGallery();
						}
					}

					@Override
					public void myCancleClick(String title) {

					}
				});
			}
		});

		tv_enter_words.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen word returns under ChooseDictActivity.REQ_CODE and is inserted at the
				// cursor by addText.
				ChooseDictActivity.actionStartForResult(CheckPartActivity.this, ChooseDictActivity.WORD_TYPE_ZL);
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The launching intent is reused, so extras not overwritten here go back
                // unchanged; the result code is 211, not RESULT_OK.
                Intent intent = getIntent();
                intent.putExtra("part", tv_check_part.getText().toString().trim());
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("mFlowSection", mFlowSection);
				setResult(211, intent);
				finish();
			}
		});
		tv_drawing_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the viewer with the current drawing and markers.
				startDwgActivity();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A dictionary word is inserted and a viewer result (100/200) reloads the drawing; any
		// other result goes to mBmpFactory, which resolves a file path and posts it as message 546
		// to mHandler.
		if (requestCode == ChooseDictActivity.REQ_CODE && resultCode == RESULT_OK) {
			String word = data.getStringExtra("word");
			if (!TextUtils.isEmpty(word)) {
				addText(word);
			}
		} else if (requestCode == 100 && resultCode == 200) {
			initDrawing(data);
		} else if (mBmpFactory != null) {
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
				@Override
				public void onFilish(String filePath) {
					if (!TextUtils.isEmpty(filePath)) {
						Message msg = new Message();
						msg.obj = filePath;
						msg.what = 546;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/************************** 录阶段名称部分 ********************************/
	private void addText(String text) {
		// Inserts text at the cursor in the trimmed text, or, for "删除", removes the character
		// before the cursor.
		String rawText = tv_check_part.getText().toString();
		String sText = rawText.trim();

		int pos = tv_check_part.getSelectionStart();
		if (pos > 0) {
			// Maps the cursor from raw to trimmed text by subtracting leading whitespace, clamped
			// to 0..sText.length(). Example: raw "  A1", cursor 4, indexOf 2, so pos is min(2, 2)
			// = 2 and the text is appended.
			pos = Math.max(0, Math.min(pos - rawText.indexOf(sText), sText.length()));
		}
		if ("删除".equals(text)) {
			// Deletion needs non-empty text and a cursor past the start; the character at pos-1 is
			// removed.
			if (sText.length() > 0 && pos > 0) {
				String pStr = sText.substring(0, pos - 1) + sText.substring(pos, sText.length());
				tv_check_part.setText(pStr);
				tv_check_part.setSelection(pos - 1);
			}
		} else {
			String pStr;
			if (TextUtils.isEmpty(sText)) {
				pStr = text;
			} else if (pos == 0) {
				pStr = text + sText;
			} else if ((pos > 0) && (pos < sText.length())) {
				String front = sText.subSequence(0, pos) + text;
				String behind = sText.substring(pos, sText.length());
				pStr = front + behind;
			} else {
				pStr = sText + text;
			}

			tv_check_part.setText(pStr);
			tv_check_part.setSelection(pos + text.length());
		}
	}

	private void initDrawing(Intent data) {
		// All three fields are overwritten; a missing extra becomes null and clears that part of
		// the drawing.
		mPointXY = data.getStringExtra("point_xy");
		mFilePath = data.getStringExtra("file");
		mFileName = data.getStringExtra("filename");

		setMarker();
	}

	private void setMarker() {
		tv_drawing_name.setText(mFileName);
		if (!TextUtils.isEmpty(mPointXY)) {
			// The bar is escaped because split takes a regex; "|" alone splits to an empty array,
			// so the count is hidden.
			String[] p = mPointXY.split("\\|");
			int len = p.length;
			if (len > 0) {
				tv_marker_count.setVisibility(View.VISIBLE);
				tv_marker_count.setText(len + "");
			} else {
				tv_marker_count.setVisibility(View.GONE);
			}
		} else {
			tv_marker_count.setText("");
			tv_marker_count.setVisibility(View.GONE);
		}
	}

	// 加载图纸
	private void startDwgActivity() {
		if (!TextUtils.isEmpty(mFilePath)) {
			Intent intent = new Intent(CheckPartActivity.this, DwgActivityNew.class);
			intent.putExtra("file", mFilePath);
			intent.putExtra("filename", mFileName);
			intent.putExtra("point_xy", mPointXY);
			// Request code 100 matches the branch in onActivityResult that expects result code 200
			// with updated extras.
			startActivityForResult(intent, 100);
		} else {
			Toast.makeText(context, "请先选择一张图纸", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Supplies one list row per key row, taken from ITEMS_3 or ITEMS_2 depending on isGd.
	 */
	class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return isGd ? ITEMS_3.length : ITEMS_2.length;
		}

		@Override
		public Object getItem(int position) {
			return isGd ? ITEMS_3[position].toString() : ITEMS_2[position].toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each row always gets a fresh grid and a new grid adapter.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item_zljc, parent, false);
			MyGridView gv = (MyGridView) convertView.findViewById(R.id.part_select);
			// the last row uses the column count of the row above it
			int count = (position == getCount() - 1 && getCount() >= 2) ? (isGd ? ITEMS_3[position - 1].length : ITEMS_2[position - 1].length) : (isGd ? ITEMS_3[position].length : ITEMS_2[position].length);
			gv.setNumColumns(count);
			if (isGd) {
				gv.setAdapter(new MyGridViewAdapter(ITEMS_3[position], position));
			} else {
				gv.setAdapter(new MyGridViewAdapter(ITEMS_2[position], position));
			}
			return convertView;
		}

	}

	/**
	 * Fills one grid row of keys; mIndex is that row's position in the list and controls text
	 * size.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		private String[] ITEMS;
		private int mIndex;

		public MyGridViewAdapter(String[] strings, int index) {
			ITEMS = strings;
			mIndex = index;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item, parent, false);
				holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Two-character labels such as "轴线", "删除" or "里程" get 13sp text.
			if (ITEMS[position].length() == 2) {
				holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			// Row 5 and the keys at positions 10 and 11 of row 4, which are circled numbers, get
			// 18dip text.
			if (mIndex == 5 || (mIndex == 4 && (position == 10 || position == 11))) {
				holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
			holder.bt_part.setText(ITEMS[position]);
			final TextView button = holder.bt_part;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike addText, a key press ignores the cursor: it always appends to, or
					// removes the last character of, the trimmed text, and moves the cursor to the
					// end.
					String part = tv_check_part.getText().toString().trim();
					if (button.getText().equals("删除")) {
						if (part.length() > 0) {
							part = part.substring(0, part.length() - 1);
							tv_check_part.setText(part);
							tv_check_part.setSelection(part.length());
						}
					} else {
						part = part + button.getText().toString().trim();
						tv_check_part.setText(part);
						tv_check_part.setSelection(part.length());
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView bt_part;
		}
	}

	/**
	 * Message 546 copies the picked photo to Constants.DRAWING_PATH under a name made of the
	 * current millisecond time plus ".png". It then clears markers and opens the viewer on the
	 * copy.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 546:
					String parPath = (String) msg.obj;
					mFileName = "" + System.currentTimeMillis() + ".png";
					mFilePath = Constants.DRAWING_PATH + mFileName;
					mPointXY = null;
					FileOperateUtil.copyFile(parPath, mFilePath);
					setMarker();
					startDwgActivity();
					break;
			}
		}
	};

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            // 取出每一个字符
            char c = string.charAt(i);
            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c));
        }
        return unicode.toString();
    }
}
