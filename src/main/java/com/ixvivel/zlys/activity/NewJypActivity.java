/*
 * Creates a new inspection-batch record (JypRecord) for the current monomer, either filled in
 * fresh from intent extras or prefilled from CopyRecordModel when flag is 36. init reads the
 * project data and builds the part keyboard, the lexicon grid, the unit spinner and the drawing
 * list, then starts a background task that loads the capacity limit and whether drawings are
 * required. setListener attaches the pickers: every drawing source feeds drawingsSelect, and the
 * Handler redraws the list on message 514. Confirm validates the input, inserts the record and its
 * drawing photos, and for copies also the copied hidden-check record, its photos and its item
 * records. It then opens AcceptanceRecordActivity and finishes.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobiletzgl.activity.TzglActivity;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.FlowSectionPop;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.adapter.DrawingsSelectAdapter;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.CopyRecordModel;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.zlys.util.DraiwngsDialog;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.zlys.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.zlys.views.AbstractListViewAdapter;
import com.ixvivel.zlys.views.FileSelect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新建检验批
 */
public class NewJypActivity extends BaseActivity{
	/**
	 * Holds this activity for the inner listeners and adapters that need an Activity, such as
	 * CreateBmpFactory, FileSelect and FontUtil.
	 */
	private Activity mActivity;
	private UserDBOperation udb;
	private SystemDBOperation sdb;

	private Project project, monomer;
	private PopupWindow popupWindow;

	/**
	 * Filled in by the background task in init and false until that task ends. When false, the
	 * drawing container is hidden and confirm neither stores drawing photos nor passes a
	 * drawingPath extra.
	 */
	private boolean needDrawing = false;
	/**
	 * Drawings to be saved as photos of the new record. Copy mode and the TzglActivity result
	 * replace the whole list, while handler messages 513 and 515 append to it.
	 */
	private List<Drawing> drawingsSelect = new ArrayList<>();
	/**
	 * Zero means no limit: then no hint is shown and confirm skips the upper-bound check.
	 */
	private int rangeValue; // 检验批容量的限定值

	private AutoCompleteTextView et_check_part;// 检验批部位
	private LinearLayout ll_common_words_container;
	private MyGridView gv_common_words;
	private ListView lv_part_select;// 选择检验批部位
	private EditText et_jyp_capacity;// 检验批容量
	private Spinner sp_unit_select;// 选择容量单位
	private TextView mFlowSectionTv;// 流工序工艺
	private View mFlowSectionView;
	private LinearLayout ll_drawing_container;// 包含图纸列表
	private ListView lv_drawing_path;// 列出绑定的图纸路径
	/**
	 * Defaults to -1 when the extra is absent. It is also forwarded to AcceptanceRecordActivity as
	 * the isCopy extra.
	 */
	private int flag;// 36 为复制记录
	private ImageView iv_select_drawing;// 选择图纸
	private CreateBmpFactory mBmpFactory; // iv_take_photo
	private ImageView iv_take_photo;// 拍摄图纸
	private DraiwngsDialog mDialog;
	/**
	 * Name of the latest picked file. The file chooser sets it before posting 515, and handler
	 * case 513 sets it to the generated .png name.
	 */
	private String mFileName;
	private Button bt_confirm;// 确认
	private LinearLayout ll_jyp_rl;// 检验批容量行

	private String jypId, itemId;
	/**
	 * Flow section picks are written here before confirm, so those two fields survive while
	 * confirm fills in the rest.
	 */
	private JypRecord jypRecord = new JypRecord();//进行创建/赋值操作的jypRecord
	private int checkTypeId;
	private List<String> lexicon;
	/**
	 * Index into capacityUnits, used as the spinner's initial position.
	 */
	private int unitType;//单位
	/**
	 * Key rows of the part keyboard used when isGd is false. Each inner array becomes one grid
	 * row, and the "删除" key deletes the last character instead of being typed.
	 */
	private String[][] ITEMS_2 = {
			{ "区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除" },
			{ "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3" },
			{ "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6" },
			{ "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9" },
			{ "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫" },
			{ "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳" } };

	/**
	 * Key rows used instead of ITEMS_2 when isGd is true. They follow the same layout, with a
	 * different first row.
	 */
	private String[][] ITEMS_3 = {
			{ "站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除" },
			{ "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3" },
			{ "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6" },
			{ "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9" },
			{ "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫" },
			{ "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳" } };
	/**
	 * Set in init when the project item type equals "3". It switches the keyboard rows, shows the
	 * flow section picker and turns off capacity validation.
	 */
	private boolean isGd = false;//是否是工程

	/**
	 * Saved records keep only the position in this array (unitType), so reordering these entries
	 * changes the meaning of stored values. It holds 15 entries, indices 0 to 14.
	 */
	private String[] capacityUnits = new String[] { "平方米", "立方米", "米", "房间", "部", "樘", "台", "件", "组", "套", "处","批", "根", "个", "段" };
	private List<Drawing> mDrawings = new ArrayList<>();
	private List<FlowSection> mFlowSections = new ArrayList<>();// 流工序工艺数据源
	/**
	 * Empty unless the screen is in copy mode. Confirm uses it to look up the source hidden-check
	 * record.
	 */
	private String oldRecordId = "";// 需要复制的记录ID
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_new_jyp);
        mActivity = this;
 		init();
 		setListener();
    }
	private void init() {
		setTitle("新建检验批");
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();
        
        // Both are read from the global ids. monomer supplies the displayed name and the parent id
        // for flow sections.
        project=udb.getProjectById(Constants.PROJECT_ID);
        monomer=udb.getProjectById(Constants.MONOMER_ID);
        
        // Only the MobileXMXT variant loads flow sections, so on other variants the flow section
        // picker receives an empty list even when isGd is true.
        if(ZlysApplication.mVerEnum == VerEnum.MobileXMXT){
        	if(TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")){
        		isGd = true;
    			mFlowSections = UserDBOperationXMXTCommom.getInstance().getFlowSectionByPid(monomer.getId());
    		}
        }else{
			if(TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(), "3")){
				isGd = true;
			}
        }
		// Only MobileZLYS scans the drawing folder; the result feeds the DraiwngsDialog picker.
		if(Constants.mVerEnum == VerEnum.MobileZLYS){
			mDrawings = FileUtil.findDrawings(Constants.SD_PATH + "/JKYDrawing", getResources().getStringArray(R.array.drawing_property));
		}
		
        et_check_part = (AutoCompleteTextView) findViewById(R.id.et_check_part);
        FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", et_check_part, "");
        lv_part_select = (ListView) findViewById(R.id.lv_part_select);
        ll_common_words_container= (LinearLayout) findViewById(R.id.ll_common_words_container);
        gv_common_words= (MyGridView) findViewById(R.id.gv_common_words);
		et_jyp_capacity = (EditText) findViewById(R.id.et_jyp_capacity);
		sp_unit_select = (Spinner) findViewById(R.id.sp_unit_select);

		ll_drawing_container= (LinearLayout) findViewById(R.id.ll_drawing_container);
		lv_drawing_path = (ListView) findViewById(R.id.lv_drawing_path);
		// Stays hidden until at least one drawing is selected.
		lv_drawing_path.setVisibility(View.GONE);
		iv_select_drawing = (ImageView) findViewById(R.id.iv_select_drawing);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		ll_jyp_rl= (LinearLayout) findViewById(R.id.ll_jyp_rl);
		
		mFlowSectionView = (View)findViewById(R.id.view_flow_section);
		mFlowSectionTv = (TextView)findViewById(R.id.tv_flow_section);
		if (isGd) {//工程版下显示流工序工艺
			mFlowSectionView.setVisibility(View.VISIBLE);
		}else{
			mFlowSectionView.setVisibility(View.GONE);
		}
		TextView tv_monomer_name = (TextView) findViewById(R.id.tv_monomer_name);
		tv_monomer_name.setText("单 体 名 称 ："+ monomer.getProjectName());
		// Any value other than 36 is treated as a new record built from the checkTypeId, jypId and
		// itemId extras.
		flag = getIntent().getIntExtra("flag", -1);//复制过来的jyp标志（-1代表jyp添加）
		if(flag != 36){
			checkTypeId = getIntent().getIntExtra("checkTypeId", -1);
			jypId = getIntent().getStringExtra("jypId");
			itemId = getIntent().getStringExtra("itemId");
			// 为引用部件设置默认的capacityUnit
			unitType = sdb.getUnitTypeByJypID(jypId);
			// Keeps the spinner selection in range; for example, a stored unit type of 15 or
			// higher falls back to 0 (平方米). The copy branch below does no such clamping.
			if(unitType >= capacityUnits.length){
				unitType = 0;
			}
		}else{
			// In copy mode every value comes from the source record, and checkTypeId is looked up
			// from jypId because no extra carries it. The source id is kept for copying the
			// hidden-check record on confirm.
			oldRecordId = CopyRecordModel.getInstance().getJypRecord().getId();
			
			jypId = CopyRecordModel.getInstance().getJypRecord().getJypId();
			checkTypeId = sdb.getCheckTypeIdByJypID(jypId);
			itemId = CopyRecordModel.getInstance().getJypRecord().getItemId();
			// 为引用部件设置默认的capacityUnit
			unitType = CopyRecordModel.getInstance().getJypRecord().getUnitType();
			
			drawingPath = CopyRecordModel.getInstance().getJypRecord().getDrawingPath();
			et_jyp_capacity.setText(CopyRecordModel.getInstance().getJypRecord().getCapacity());
			et_check_part.setText(CopyRecordModel.getInstance().getJypRecord().getCheckPosition());
			// Reloads the source record's drawings by its id and shows them the same way handler
			// case 514 does.
			drawingsSelect = udb.getDrawingPhotos(CopyRecordModel.getInstance().getJypRecord().getId());
			if(drawingsSelect.size() > 0){
				lv_drawing_path.setVisibility(View.VISIBLE);
			}else{
				lv_drawing_path.setVisibility(View.GONE);
			}
			if(drawingsAdapter == null){
				drawingsAdapter = new DrawingsSelectAdapter(context, drawingsSelect, lv_drawing_path);
				lv_drawing_path.setAdapter(drawingsAdapter);
				ViewUtil.setListViewHeightBasedOnChildren(lv_drawing_path);
			}else{
				drawingsAdapter.setData(drawingsSelect);
			}
		}
		
		//CheckPosition记录
        MyListViewAdapter myListViewAdapter = new MyListViewAdapter();
        // ViewUtil sizes the list from its children so every keyboard row is laid out.
        lv_part_select.setAdapter(myListViewAdapter);
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);
        
        // Common words depend on checkTypeId. The grid is shown with 4 columns only when the
        // lexicon is non-empty, and a tap inserts the word at the cursor.
        lexicon = sdb.getLexicon(checkTypeId);
        if (lexicon != null && lexicon.size()>0) {
			ll_common_words_container.setVisibility(View.VISIBLE);
			gv_common_words.setNumColumns(4);
			ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(
					this, R.layout.lexicon_item, R.id.tv_lexicon,lexicon);
			gv_common_words.setAdapter(arrayadapter);
		}else{
			ll_common_words_container.setVisibility(View.GONE);
		}
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, R.id.textview1, capacityUnits);
        sp_unit_select.setAdapter(arrayAdapter);
        sp_unit_select.setSelection(unitType);
        // Limit and drawing requirement are read off the UI thread; onPostExecute then applies
        // them on the UI thread. Until it runs, confirm sees rangeValue 0 and needDrawing false,
        // and the drawing container stays visible.
        new AsyncTask<Void, Void, Void>(){
			@Override
			protected void onPreExecute() {
				showConnectionProgress();
			}
	
			@Override
			protected Void doInBackground(Void... params) {
				rangeValue = sdb.getRangeFromJYP(jypId);
				needDrawing = sdb.getNeedDrawing(jypId);
				return null;
			}
			
			protected void onPostExecute(Void result) {
				closeConnectionProgress();
				if(rangeValue != 0){
					et_jyp_capacity.setHint("限值为"+rangeValue);
				}
				if(needDrawing == false){
					ll_drawing_container.setVisibility(View.GONE);
				}
			}; 
		}.execute();
        
        // Under isGd, and only when PROJECT_RULEID equals this fixed id, the capacity row is
        // hidden. Because isGd skips capacity validation, a blank capacity is later saved as "0".
        if(isGd && TextUtils.equals(Constants.PROJECT_RULEID,"{0F4944D5-9900-47E2-9E71-D9C6DABC2901}")){//工程版该规则下，不显示检验批容量输入框
        	ll_jyp_rl.setVisibility(View.GONE);
        }else{
        	ll_jyp_rl.setVisibility(View.VISIBLE);
        }
        // 设置检验批部位自动补全
        CheckPartUtil.setAutoPart(this,udb.getCheckPart(),et_check_part);
    }
	
	private void setListener() {
		// 流工序工艺选择
		mFlowSectionTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup receives the current flow section id, which is null until a first
				// pick. onSelect writes the id and name into jypRecord, which confirm later saves.
				FlowSectionPop flowSectionPop = new FlowSectionPop(context, mFlowSections, jypRecord.getFlowSectionId(), mFlowSectionTv);
				flowSectionPop.setOnPopFlowSectionSelectListener(new FlowSectionPop.OnPopFlowSectionSelectListener() {
					
					@Override
					public void onSelect(FlowSection flowSection) {
						mFlowSectionTv.setText(flowSection.getFlowSectionName());
						
						jypRecord.setFlowSectionId(flowSection.getID());
						jypRecord.setFlowSectionName(flowSection.getFlowSectionName());
					}
				});
			}
		});

		tv_project_names.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		gv_common_words.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Cursor positions outside 0..length-1 append, and others insert. For example,
				// text "A区" with the cursor at 1 and the word "层" gives "A层区"; a cursor at 2
				// equals the length and appends.
				int index = et_check_part.getSelectionStart();//获取当前光标位置，即开始插入的位置
				Editable editable = et_check_part.getEditableText();//获取AutoCompleteTextView中的内容，并设置到editable中
				if(index < 0 || index >= editable.length()){
					editable.append(lexicon.get(position));	    	
				}else{
					editable.insert(index,lexicon.get(position));//光标所在位置插入文字
				}
			}
		});
		
		iv_select_drawing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new FileSelect(mActivity);
				// MobileZLYS reuses one dialog across clicks and redraws the list through message
				// 514 when it is dismissed with OK. MobileXMXT opens TzglActivity with the current
				// selection under request code 101, handled in onActivityResult.
				if (Constants.mVerEnum == VerEnum.MobileZLYS) {
					if(mDialog == null){
						mDialog =  new DraiwngsDialog(context, mDrawings, drawingsSelect);
					}else{
						mDialog.showDialog(context, mDrawings, drawingsSelect);
					}
					mDialog.setOndimissListener(new DraiwngsDialog.OnDismiss() {
						
						@Override
						public void onOkDismiss() {
							Message message = new Message();
							message.what = 514;
							handler.sendMessage(message);
						}
					});
				} else if (Constants.mVerEnum == VerEnum.MobileXMXT) {
					// The permission test is a substring check on the stored model_id string.
					String id = PreferenceUtil.getString("model_id", "");
					if (id.contains("1")) {// 必须得拥有图纸管理权限后，才能进行对选择图纸操作
						Intent intent = new Intent(context, TzglActivity.class);
						intent.putExtra("drawingsSelect",
								(Serializable) drawingsSelect);
						intent.putExtra("interFlag", 1);
						startActivityForResult(intent, 101);
					} else {
						ToastUtil.showToast(context, "还没有获取图纸管理的权限，不能进行选择图纸的操作");
					}
				}
			}
		});
		iv_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adding by camera, gallery or file is refused once five drawings are selected.
				if(drawingsSelect.size()>=5){
					ToastUtil.showToast(context, "最多选择5张图纸");
					return;
				}
				MyPopBottom bottom = new MyPopBottom(context, "取消",new String[]{"相机","照片"}, true);
				bottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
					
					@Override
					public void myListItemClick(int position, String name) {
						if (position==0) {
							// Created lazily and kept in a field because onActivityResult needs
							// the same instance to resolve the returned image.
							if (mBmpFactory == null) {
								mBmpFactory = new CreateBmpFactory(mActivity);
							}
							mBmpFactory.OpenCamera();
						}else if (position==1) {
							if (mBmpFactory == null) {
								mBmpFactory = new CreateBmpFactory(mActivity);
							}
							mBmpFactory.OpenGallery();
						} else if(position == 2) {//文件选择
							FileSelect fileSelect = new FileSelect(mActivity);
							fileSelect.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
								@Override
								public void onFileSelected(String drawingPath, String filename) {
									// A pick with an empty path or name is ignored. Otherwise the
									// path and name go into fields that handler case 515 reads to
									// build the Drawing.
									if(!TextUtils.isEmpty(drawingPath) && !TextUtils.isEmpty(filename)){
										mFileName = filename;
										NewJypActivity.this.drawingPath = drawingPath;
										Message message = new Message();
										message.obj = drawingPath;
										message.what = 515;
										handler.sendMessage(message);
									}
								}
							});
							fileSelect.showChosenDialog();
						}
					}
					
					@Override
					public void myCancleClick(String name) {
					}
				});
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation runs in order: the part is required; then, unless isGd, capacity must
				// be present, an integer, at most rangeValue when that is non-zero, and greater
				// than 0. For example, with a limit of 100, "120" and "0" are rejected, "12.5"
				// gives the invalid-value toast, and "50" passes.
				String checkPosition = et_check_part.getText().toString().trim();
				if(TextUtils.isEmpty(checkPosition)){
					showShortToast("请输入检验批部位");
					return;
				}
				String capacity = et_jyp_capacity.getText().toString().trim();
				// 工程版不校验检验批容量
				if(!isGd){
					if ( TextUtils.isEmpty(capacity)) {
						showShortToast("请输入检验批容量");
						return;
					}
					try {
						if (rangeValue != 0) {
							if (Integer.valueOf(capacity) > rangeValue) {
								showShortToast("输入的检验批容量超出了限值！");
								return;
							}
						}
					} catch (Exception e) {
						showShortToast("输入的检验批容量为错误的值");
						return;
					}
					try
					{
				        int number2 = Integer.parseInt(capacity);
				        if(number2 <= 0){
				        	showShortToast("输入的检验批容量必须大于 0");
							return;
				        }
					}catch(Exception e){
						showShortToast("输入的检验批容量为错误的值");
						return;
					}
				}
				// This id also becomes jypPosition_id of the copied item records below.
				String recordId = UUID.randomUUID().toString();
				jypRecord.setId(recordId);
				jypRecord.setPid("");
				jypRecord.setUserId(Constants.USER_ID);
				jypRecord.setJypId(jypId);
				jypRecord.setProjectId(Constants.MONOMER_ID);
				jypRecord.setCheckPosition(checkPosition);
				jypRecord.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
				// New records start with checkResult 0, recheckResult -1 and uploaded 0.
				jypRecord.setCheckResult(0);
				jypRecord.setRecheckResult(-1);
				jypRecord.setUploaded(0);
				// Capacity can be blank only when isGd, since validation is skipped there.
				capacity = TextUtils.isEmpty(capacity) == true?"0":capacity;
				jypRecord.setCapacity(capacity);
				jypRecord.setUnitType(sp_unit_select.getSelectedItemPosition());
				jypRecord.setItemId(itemId);

				// An early return here happens before any database insert. Each drawing becomes a
				// Photo keyed by the drawing's _id and linked to the new record id.
				if(needDrawing){
					if (drawingsSelect == null || drawingsSelect.size() == 0) {
						showShortToast("请选择一张图纸！");
						return;
					} else {
						
						for(int i=0;i<drawingsSelect.size();i++){
							Photo photo =  new Photo();
							photo.setId(drawingsSelect.get(i).get_id());
							photo.setHcRecordId(jypRecord.getId());
							String path = drawingsSelect.get(i).getPath();
							// Paths without "storage" are stored under FileUtils.getDrawingPath(),
							// and the name takes the path's extension. For example, name "A1" with
							// a path ending ".pdf" gives "A1.pdf".
							if(!path.contains("storage")){
								String name = drawingsSelect.get(i).getName() + drawingsSelect.get(i).getPath().substring(path.lastIndexOf("."));
								photo.setPath(FileUtils.getDrawingPath() + FileUtils.getFileName(drawingsSelect.get(i).getPath(), drawingsSelect.get(i).getName() + "_"));
								photo.setName(name);
							}else{
								photo.setPath(drawingsSelect.get(i).getPath());
								photo.setName(drawingsSelect.get(i).getName());
							}
							photo.setCheckItemID("");
							photo.setTakeTime(String.valueOf(System.currentTimeMillis()));
							photo.setTakePlace("");
							photo.setPhoto_type(drawingsSelect.get(i).getType());
							photo.setUpload(0);
							udb.insertPhoto(photo);
						}
					}
				}
				udb.insertJypRecord(jypRecord);
				
				//复制记录操作
				HiddenCheckRecord oldRecord = udb.getHcRecord(oldRecordId, jypId);
				if(oldRecord != null && !TextUtils.isEmpty(oldRecord.getId())){
					// The source id must be read before setId overwrites it, so that the photos
					// are fetched for the source record.
					String oldRecordId = oldRecord.getId();
					String newRecordId = UUID.randomUUID().toString();
					oldRecord.setId(newRecordId);
				    oldRecord.setJypRecordId(jypRecord.getId());
				    
				    udb.insertHCheckRecord(oldRecord);
				    
				    List<Photo> oldChetcRecordPhotos = udb.getPhotos(oldRecordId);
				    if(oldChetcRecordPhotos != null && oldChetcRecordPhotos.size() > 0){
				    	for(Photo photo : oldChetcRecordPhotos){
				    		photo.setId(UUID.randomUUID().toString());
				    		photo.setHcRecordId(newRecordId);
				    		udb.insertPhoto(photo);
				    	}
				    }
				}
				
				AppObserverUtils.notifyDataChange(9993, null, null);
				
				// drawingPath is the first selected drawing, with the path rewritten the same way
				// as for the stored photos.
				Intent intent = new Intent(context, AcceptanceRecordActivity.class);
				intent.putExtra("jypId", jypId);
				intent.putExtra("jypRecordId", jypRecord.getId());
				intent.putExtra("isCopy", flag);
				if(needDrawing){
					if(!drawingsSelect.get(0).getPath().contains("storage")){
						String path  = FileUtils.getDrawingPath() + FileUtils.getFileName(drawingsSelect.get(0).getPath(), drawingsSelect.get(0).getName() + "_");
						intent.putExtra("drawingPath", path);
					}else{
						intent.putExtra("drawingPath", drawingsSelect.get(0).getPath());
					}
				}
				if (flag ==36) {
					// 获取复制的item项目list   ，赋值给新的复制项
					List<JypItemRecord> oldJypItems = udb.getJypItemRecord(CopyRecordModel.getInstance().getJypRecord().getId());
					for(int i=0;i<oldJypItems.size();i++){
						JypItemRecord mItemRecord = oldJypItems.get(i);
						mItemRecord.setId(UUID.randomUUID().toString());
						mItemRecord.setJypPosition_id(recordId);
						udb.insertJypItemRecord(mItemRecord);
					}
					
				}
				
				
				startActivity(intent);
				// Finishing removes the form from the back stack, so returning does not show this
				// form again.
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 102 from TzglActivity replaces the selection with the returned list. Any
		// other result goes to mBmpFactory, if it exists, and a non-empty image path is posted as
		// 513 to be copied into the drawing folder.
		if(requestCode == 101 && resultCode == 102){
			drawingsSelect = (List<Drawing>) data.getSerializableExtra("drawingsSelect");
			Message message = new Message();
			message.what = 514;
			handler.sendMessage(message);
		}else{
			if (mBmpFactory!=null) {
				mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
					
					@Override
					public void onFilish(String path) {
						if(!TextUtils.isEmpty(path)){
							Message message = new Message();
							message.obj = path;
							message.what = 513;
							handler.sendMessage(message);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Last drawing path, set by copy mode, the file chooser or handler case 513. Handler case 515
	 * reads it.
	 */
	private String drawingPath;

	/**
	 * 显示单体contextmenu的pop
	 */
	private void showUnitPop(){
		// The longest unit name is put into tv_maxlength before measure, so the wrap-content popup
		// is measured with that text. With no unit list, a toast asks the user to choose a project
		// and no popup is shown.
		View popViewProjectName = LayoutInflater.from(context).inflate(R.layout.layout_unitpop, null);
		TextView tv_maxlength = (TextView) popViewProjectName.findViewById(R.id.tv_maxlength);
		Project projecs = udb.getProjectsByUnitid(Constants.MONOMER_ID);
		if (projecs != null) {
			List<Project> projectsList = projecs.getUnitProject();
			if (projectsList != null && projectsList.size()>0) {
				String unitMaxLength = "";
				for(int i=0;i<projectsList.size();i++){
					String unitName = projectsList.get(i).getProjectName();
					if(unitName.length() > unitMaxLength.length()){
						unitMaxLength = unitName;
					}
				}
				tv_maxlength.setText(unitMaxLength);
			}else{
				showShortToast("请选择工程");
				return;
			}
		}else{
			showShortToast("请选择工程");
			return;
		}
		
		popViewProjectName.measure(0, 0);
		popupWindow = new PopupWindow(popViewProjectName, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lv_project_names = (ListView) popViewProjectName.findViewById(R.id.lv_units);
		lv_project_names.setAdapter(new TypeSelectAdapter(context, projecs.getUnitProject()));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(tv_project_names, 10000, 0);
	}
	
	/**
	 * 切换不同单体的类容器
	 * 
	 */
	class TypeSelectAdapter extends AbstractListViewAdapter<Project> {

		public TypeSelectAdapter(Context context, List<Project> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row's holder so inflation happens only for new rows.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String uName = ((Project) lists.get(position)).getProjectName();
			final String uId = ((Project) lists.get(position)).getId();
			holder.text.setText(uName);
			
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title shows the project name and the chosen unit name, joined by a dash.
					tv_project_names.setText(project.getProjectName() + "—" +uName);
					popupWindow.dismiss();
					// Choosing a unit changes the global MONOMER_ID. It is also saved under the
					// current USER_ID (default_user when logged out) as the preference key, then
					// observers are notified.
					Constants.MONOMER_ID = uId;
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID, uId).commit();
					// Observers receive code 9995 once the new MONOMER_ID is saved.
					AppObserverUtils.notifyDataChange(9995, null, null);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}

	}
	/**
	 * Adapter for one keyboard row; each cell is a TextView key.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		private String[] items;

		public MyGridViewAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.length;
		}

		@Override
		public Object getItem(int position) {
			return this.items[position];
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
				convertView = LayoutInflater.from(NewJypActivity.this.context).inflate(
						R.layout.layout_gv_part_item, parent, false);
				holder.bt_part = (TextView) convertView.findViewById(R.id.bt_part);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Two-character labels such as "轴线" or "删除" get 13sp text.
			if (items[position].length() == 2) {
				holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			}
			FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", holder.bt_part, items[position]);
			final TextView button = holder.bt_part;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Keys work on the trimmed text and always act at the end, unlike the lexicon
					// grid. For example, "3层" plus "A" gives "3层A", and "删除" then gives "3层". The
					// cursor is moved to the end after each key.
					String et_value = et_check_part.getText().toString().trim();
					if(button.getText().equals("删除")){
						if (et_value.length() > 0) {
							String strTemp = et_value.substring(0, et_value.length() - 1);
							et_check_part.setText(strTemp);
							et_check_part.setSelection(strTemp.length());
						}
					}else{
						String temp = et_value+
								button.getText().toString().trim();
						et_check_part.setText(temp);
						et_check_part.setSelection(temp.length());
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
	 * Produces one grid row per array row; both key sets have 6 rows.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int length = ITEMS_2.length;
			return isGd?ITEMS_3.length:length;
		}

		@Override
		public Object getItem(int position) {
			return isGd?ITEMS_3[position].toString():ITEMS_2[position].toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh without recycling, as the SuppressLint notes.
			View view = LayoutInflater.from(NewJypActivity.this.context).inflate(R.layout.layout_select_part_item_zlys, parent,false);
			MyGridView gv_partSelect = (MyGridView) view.findViewById(R.id.part_select);
			int mNumColumns;
			// 最后一行沿用上一行的列数
			if (position == this.getCount() - 1&&this.getCount() >= 2) {
				// For example, ITEMS_2 row 5 has 8 keys but gets the 12 columns of row 4, so its
				// keys line up with the row above.
				mNumColumns = isGd?ITEMS_3[position-1].length:ITEMS_2[position-1].length;
			} else {
				mNumColumns = isGd?ITEMS_3[position].length:ITEMS_2[position].length;
			}
			gv_partSelect.setNumColumns(mNumColumns);
			MyGridViewAdapter adapter;
			if (isGd) {//工程版
				adapter = new MyGridViewAdapter(ITEMS_3[position]);
			}else{
				adapter = new MyGridViewAdapter(ITEMS_2[position]);
			}

			gv_partSelect.setAdapter(adapter);
			return view;
		}

	}
	/**
	 * Created by copy-mode init or by the first 514 message; later refreshes only swap its data.
	 */
	private DrawingsSelectAdapter drawingsAdapter;
	/**
	 * new Handler() binds to the looper of the constructing thread, the main thread, so the cases
	 * below run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 513:// 拍照或相册图片复制为图纸
				String path = (String) msg.obj;
				// The picked image is copied into Constants.DRAWING_PATH under a millisecond
				// timestamp name ending in .png, added as a type 1 Drawing, and then 514 redraws
				// the list.
				mFileName = System.currentTimeMillis() + ".png";
				drawingPath = Constants.DRAWING_PATH + mFileName;
				FileOperateUtil.copyFile(path, drawingPath);
				final Drawing media = new Drawing();
				media.set_id(UUID.randomUUID().toString().trim());
				media.setPath(drawingPath);
				media.setName(mFileName);
				media.setType(1);
				drawingsSelect.add(media);
				Message message = new Message();
				message.what = 514;
				handler.sendMessage(message);
				break;
			case 514:// 刷新图纸列表
				// Shows the list only when it is non-empty. A replaced drawingsSelect list is
				// passed to the adapter through setData.
				if(drawingsSelect.size() > 0){
					lv_drawing_path.setVisibility(View.VISIBLE);
				}else{
					lv_drawing_path.setVisibility(View.GONE);
				}
				if(drawingsAdapter == null){
					drawingsAdapter = new DrawingsSelectAdapter(context, drawingsSelect, lv_drawing_path);
					lv_drawing_path.setAdapter(drawingsAdapter);
					ViewUtil.setListViewHeightBasedOnChildren(lv_drawing_path);
				}else{
					drawingsAdapter.setData(drawingsSelect);
				}
				break;
			case 515:// 文件选择的图纸
				// Builds the Drawing from the drawingPath and mFileName fields that the file
				// chooser set before posting this message.
				final Drawing drawing = new Drawing();
				drawing.set_id(UUID.randomUUID().toString().trim());
				drawing.setPath(drawingPath);
				drawing.setName(mFileName);
				drawing.setType(1);
				drawingsSelect.add(drawing);
				Message message2 = new Message();
				message2.what = 514;
				handler.sendMessage(message2);
				break;

			default:
				break;
			}
		};
	};

}
