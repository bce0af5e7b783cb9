/*
 * Runs the screen for editing one check record, keyed by the "pid" extra, and writes each change
 * back through UserDBOperation.updateCheckSide as it happens rather than on a single save. The
 * start and end times come from the record in initCheckTime, change through the date-time dialog,
 * and the end time is stamped automatically in onStop until one is set by hand. A circular menu
 * opens a detail panel of check items, and a second panel holds the problem and suggestion text;
 * only one of the two panels is shown at a time. Photos are added through a popup and stored as
 * Picture rows linked to the record. Observer 1004 closes every open instance when any instance
 * confirms.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejlpz.adapter.CheckSideDetailAdapter;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.GetCheckSideMap;
import com.ixvivel.mobilejlpz.util.PopWindowUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejlpz.view.CircleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class CheckSideActivity extends BaseActivity implements CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener, TimePicker.OnTimeChangedListener, DatePicker.OnDateChangedListener{
	private ImageButton ibtn_close;
	private View checkDetailsView;
	private TextView tv_check_name;
	private ListView lv_check_details;
	private CircleLayout circleLayout;
	private CheckSideDetailAdapter mDetailAdapter;
	private List<ItemDetail> mDetails;
	/**
	 * Key passed to every UserDBOperation call and to the detail adapter, pictures and preview
	 * screen; read once from the intent in init.
	 */
	private String pid; // 表id
	private String side_id; // 断面id
	private String sideName; // 表名
	private SystemDBOperation sdb;
	private UserDBOperation udb;
	private TextView tv_start_time, tv_end_time, tv_problem, tv_suggestion;
	private Button btn_ok, btn_preview;
	private EditText et_problems;
	private ImageButton ibtn_problems;

	private CheckSide mCheckSide;
	
	private PopWindowUtil mPop;
	private View view;
	private TextView tv_takephoto;
	private TextView tv_gallery;
	private TextView tv_photos;
	private LinearLayout ll_add_photo;
    private CreateBmpFactory mBmpFactory;
    
    /**
     * Upload state from the intent: the dialogs return early when it is 1, and the text,
     * photo-section and automatic end-time writes run only when it is 0.
     */
    private int uploaded;
    
    /**
     * 1 marks a record created by hand; it makes init build the record's check items and makes the
     * back button ask before leaving.
     */
    private int isNewFlag = 0;
    private String projectId = "";
    
    //设置时间的变量----------------------------
    private AlertDialog timeDialog; // 时间设置对话框
    private TimePicker timePicker; // 时间设置控件
    /**
     * Twelve alternating half-hour labels; setNumberPickerTextSize gives the minute picker indexes
     * 0 to 11, so it can show only 00 or 30.
     */
    String[] minuts = { "00", "30", "00", "30", "00", "30", "00", "30", "00", "30", "00", "30" }; // 设置的分钟数组
    private View problems; // 问题界面
    
    private int problemType = 0; // 默认问题类型类型 0：问题 1：建议
    /**
     * Once true it is never reset in this class, so onStop stops overwriting end_time for the rest
     * of this instance's life.
     */
    private boolean isSetEndTime;//是否手动设置了结束时间
    /**
     * Title text shown when the date-time dialog is built; onDateChanged replaces it right after
     * the dialog is shown.
     */
    private String initDateTime;
    
    private DatePicker datePicker;// 定义一个datePicker
	private AlertDialog ad;
	/**
	 * Last value formatted by onDateChanged as "yyyy年MM月dd日 HH:mm"; this exact string is what the
	 * 设置 button stores and compares.
	 */
	private String dateTime;
	private ObserverListener mCloseObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_side);
		init();
	}
	
	/**
	 * Shared by the time dialogs: 1 means the start time is being edited, 2 the end time; set by
	 * onClick just before a dialog is opened.
	 */
	private int flag;
	private void init(){
		((View) iv_random_check.getParent()).setVisibility(View.VISIBLE);
		sdb = SystemDBOperation.getInstance();
		udb = UserDBOperation.getInstance();
		problems = findViewById(R.id.problems);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time); // 检测开始时间
		tv_end_time = (TextView) findViewById(R.id.tv_end_time); // 检测结束时间
		checkDetailsView = findViewById(R.id.ll_details_container);
		tv_check_name = (TextView)findViewById(R.id.tv_check_name);
		lv_check_details = (ListView)findViewById(R.id.lv_check_details);
		ibtn_close = (ImageButton)findViewById(R.id.ibtn_close);
		circleLayout = (CircleLayout) findViewById(R.id.main_circle_layout);
		ibtn_problems = (ImageButton) findViewById(R.id.ibtn_problems);
		et_problems = (EditText) findViewById(R.id.et_problem);
		tv_problem = (TextView) findViewById(R.id.tv_problem);
		tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_preview = (Button) findViewById(R.id.btn_preview); // 预览按钮
		// The record id, section id and upload state are read before the record is loaded, because
		// udb.getCheckSide and every later write depend on pid.
		pid = getIntent().getStringExtra("pid");
		sideName = getIntent().getStringExtra("name");
		side_id = getIntent().getStringExtra("side_id");
		uploaded = getIntent().getIntExtra("uploaded", 0);
		isNewFlag = getIntent().getIntExtra("isNewFlag", 0);
		projectId = getIntent().getStringExtra("projectId");
		// Loaded before initCheckTime and the problem-text setup below, which both read from it.
		mCheckSide = udb.getCheckSide(pid);
		mEditTitle.setText(sideName);
		
		ibtn_close.setOnClickListener(this);
		circleLayout.setOnItemSelectedListener(this);
		circleLayout.setOnItemClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		ibtn_problems.setOnClickListener(this);
		tv_problem.setOnClickListener(this);
		tv_suggestion.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_preview.setOnClickListener(this);
		initCheckTime();
		// 此表是手动新创建的--》创建检测项
		if(isNewFlag == 1){
			// 初始化监测指标
			new GetCheckSideMap().initCheckSideDetails(pid, side_id);
		}
		
		// 初始化问题或建议文本框显示内容
		String content = mCheckSide.getProblem(); // 问题
		if(!TextUtils.isEmpty(content)){
			et_problems.setText(content);
			et_problems.setSelection(content.length());
		}
		
		// 文本编辑框失去焦点时存贮此表的问题或建议
		et_problems.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Saves on focus loss, under the column matching the current tab: problemType 0 writes
			// "problem", 1 writes "feedback"; records with uploaded other than 0 are never
			// written.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && uploaded == 0){
					String content = et_problems.getText().toString().trim();
					ContentValues cv = new ContentValues();
					if(problemType == 0){
						cv.put("problem", content);
					} else if(problemType == 1){
						cv.put("feedback", content);
					}
					udb.updateCheckSide(cv, pid);
				}
			}
		});
		
		// The listener is kept in a field so onDestroy can unregister the same instance; any
		// notify on 1004, including this screen's own OK button, finishes this activity.
		AppObserverUtils.registerObserver(1004, mCloseObserver = new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle data, Object obj) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// Reloaded because onStop may have just written an automatic end_time, so returning to the
		// screen shows the time it was last left.
		mCheckSide = udb.getCheckSide(pid);
		initCheckTime();
	}
	/**
	 * 初始化检测时间
	 */
	private void initCheckTime(){
		// 开始时间
		if(!TextUtils.isEmpty(mCheckSide.getStartTime())){
			// A stored start time is shown as is; with none, the current time is shown but not
			// written to the database.
			tv_start_time.setText(mCheckSide.getStartTime());
		} else {
			tv_start_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
		// 结束时间
		if(!TextUtils.isEmpty(mCheckSide.getEndTime())){
			// 此字段返回一个字符串--》可能是带":"的时间 也可能是毫秒数
			if(mCheckSide.getEndTime().contains(":")){//手动设置的结束时间
				tv_end_time.setText(mCheckSide.getEndTime());
				isSetEndTime = true;
			}else{//自动保存结束时间,返回日期的毫秒数
				// An end_time without ":" that is not all digits makes parseLong throw
				// NumberFormatException here.
				Long endTimeLong = Long.parseLong(mCheckSide.getEndTime());
				tv_end_time.setText(TimeUtil.longToDate3(endTimeLong));
			}
			
		}else{
			tv_end_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only the end time is written here; start time and text fields are saved by their own
		// handlers.
		ContentValues cv = new ContentValues();
		//保存结束时间到数据库
		if(!isSetEndTime && uploaded == 0){//判断是否手动设置了结束时间
			// Stored as digits only, so initCheckTime, which tests for ":", reads it back as an
			// automatic value. For a record not yet uploaded this runs on every stop until a
			// manual end time exists, so the automatic end time follows the last time the screen was left.
			cv.put("end_time", ""+System.currentTimeMillis());
			udb.updateCheckSide(cv, pid);
		}
	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(1004, mCloseObserver);
		super.onDestroy();
	}
	
	/**
	 * 组件点击事件回调
	 */
	@Override
	public void onClick(View v) {
		// Every branch compares either the view's id or the view object, and BaseActivity's
		// onClick still runs after them for each click.
		int id = v.getId();
        if (v == mIvBack) {
        	// Values of isNewFlag other than 0 or 1 make the back button do nothing in this
        	// branch.
        	if(isNewFlag == 1){	//新手动创建的表提示保存
        		showSureDialog();	
        	}else if(isNewFlag == 0){

        		finish();
        	}
		} else if(id == R.id.ibtn_close){
			// Type 0 only toggles the panel; it never reloads the item list.
			showCheckDetailView(0, null,true);
		} else if(id == R.id.tv_start_time){
			// flag must be set before the dialog is built, because the dialog reads it for its
			// title, prefill and which column it writes.
			flag =1;
			showDateTimeSelectDialog();
		} else if(id == R.id.tv_end_time){
			flag =2;
			showDateTimeSelectDialog();
		} else if(id == R.id.ibtn_problems){
			showProblemsView();
		} else if (v == iv_random_check) {
			photo();
        } else if (id == R.id.tv_takephoto) {
            // mBmpFactory and mPop exist here because these three views are only inflated, and
            // given this listener, inside photo().
            mBmpFactory.OpenCamera();
            mPop.dissmis();
        } else if (id == R.id.tv_gallery) {
            mBmpFactory.OpenGallery();
            mPop.dissmis();
        } else if (id == R.id.tv_photos) {
            Intent intent = new Intent(context, PictureActivity.class);
            intent.putExtra("check_id", pid);
            intent.putExtra("uploaded", uploaded);
            startActivity(intent);
            mPop.dissmis();
        } else if (id == R.id.tv_problem) {
        	// The tapped tab is disabled so it cannot be tapped again while active, and
        	// problemType is changed before showProblemOrSuggestion, which relies on the new
        	// value.
        	problemType = 0;
        	tv_problem.setEnabled(false);
        	tv_suggestion.setEnabled(true);
        	showProblemOrSuggestion();
        } else if (id == R.id.tv_suggestion) {
        	problemType = 1;
        	tv_suggestion.setEnabled(false);
        	tv_problem.setEnabled(true);
        	showProblemOrSuggestion();
        } else if(id == R.id.btn_ok){
        	// Finishes every instance registered on 1004, this one included, before the section
        	// list is opened.
        	AppObserverUtils.notifyDataChange(1004, null,  null);
        	Intent it = new Intent(this, SideListActivity.class);
        	it.putExtra("projectId", projectId);
        	startActivity(it);
        	finish();
        }  else if(id == R.id.btn_preview){
        	//跳转到预览界面
        	Intent it = new Intent(context, PreviewActivity.class);
        	it.putExtra("check_record_id", pid);
        	it.putExtra("side_id", side_id);
        	it.putExtra("projectId", projectId);
        	startActivity(it);
        	
 
        } 
		super.onClick(v);
	}
	/**
	 * 显示问题或建议内容
	 */
	private void showProblemOrSuggestion() {
		// The record is reloaded first so the text shown for the new tab comes from the database,
		// not from the copy loaded at create time.
		mCheckSide = udb.getCheckSide(pid);
		// 切换前先对当前的选中内容进行存贮
		ContentValues cv = new ContentValues();
		// problemType already holds the new tab, so the editor still holds the previous tab's
		// text; switching to 0 therefore stores that text as "feedback", and switching to 1 stores
		// it as "problem".
		if(problemType == 0){
			String content = et_problems.getText().toString().trim();
			// Empty text is not written, so clearing the editor and switching tabs leaves the old
			// stored value in place.
			if(!TextUtils.isEmpty(content) && uploaded == 0){
				cv.put("feedback", content);
				udb.updateCheckSide(cv, pid);
				et_problems.setText("");
			}
			
			tv_problem.setTextColor(getResources().getColor(R.color.common_blue));
			tv_suggestion.setTextColor(getResources().getColor(R.color.black));
			content = mCheckSide.getProblem();
			if(TextUtils.isEmpty(content)){
				et_problems.setText("");
				et_problems.setHint("发现问题");
			} else {
				et_problems.setText(content);
				et_problems.setSelection(content.length());
			}
		}else if(problemType == 1){
			String content = et_problems.getText().toString().trim();
			if(!TextUtils.isEmpty(content) && uploaded == 0){
				cv.put("problem", content);
				udb.updateCheckSide(cv, pid);
				et_problems.setText("");
			}
			
			tv_problem.setTextColor(getResources().getColor(R.color.black));
			tv_suggestion.setTextColor(getResources().getColor(R.color.common_blue));
			content = mCheckSide.getSuggestion();
			if(TextUtils.isEmpty(content)){
				et_problems.setText("");
				et_problems.setHint("处理意见");
			} else {
				et_problems.setText(content);
				et_problems.setSelection(content.length());
			}
		}
	}

	// 273：保存照片成功 274：保存失败
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 273 and 274 mean comes from onActivityResult, which sends them after a picture
            // is stored or fails.
            if (msg.what == 273) {
                showShortToast("保存照片成功");
            } else if (msg.what == 274) {
                showShortToast("保存失败");
            }
        };
    };
	
	/**
	 * 添加现场图片
	 */
    private void photo() {
        // The popup, its views and the bitmap factory are built once and reused on later taps.
        if (mPop == null) {
            mPop = new PopWindowUtil();
            view = LayoutInflater.from(context).inflate(R.layout.layout_photos, null);
            tv_takephoto = (TextView) view.findViewById(R.id.tv_takephoto);
            tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
            tv_photos = (TextView) view.findViewById(R.id.tv_photos);
            ll_add_photo = (LinearLayout) view.findViewById(R.id.ll_add_photo);

            tv_takephoto.setOnClickListener(this);
            tv_gallery.setOnClickListener(this);
            tv_photos.setOnClickListener(this);

            mBmpFactory = new CreateBmpFactory(this);

        }
        List<Picture> pictures = udb.getPictures(pid);
        boolean unTwo;
        // With pictures null or fewer than three, unTwo is true; for example two stored pictures
        // on a record with uploaded 0 show the add section, and a third hides it.
        if (pictures != null && pictures.size() >= 3) {
            unTwo = false;
        } else {
            unTwo = true;
        }
        // Any uploaded value other than 1 allows adding, while viewing existing photos through
        // tv_photos stays available in every case.
        if (uploaded != 1 && unTwo) {
            ll_add_photo.setVisibility(View.VISIBLE);
        } else {
            ll_add_photo.setVisibility(View.GONE);
        }

        mPop.showPopWindow(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mBmpFactory is created in photo(), the popup that starts the camera or the gallery, or
        // here when the activity was recreated in the meantime.
        if (mBmpFactory == null) {
            mBmpFactory = new CreateBmpFactory(this);
            // A new factory has no camera file (tempFile), so the camera's picture is reported
            // as not saved, as CreateBmpFactory does when that file is missing.
            if (requestCode == 320) {
                handler.sendEmptyMessage(274);
                return;
            }
        }
        // A non-empty path becomes a new Picture row with a random UUID id, linked to pid and
        // stamped with the current time; an empty path only reports failure.
        mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String bm_path) {
                if (!TextUtils.isEmpty(bm_path)) {
                    Picture picture = new Picture();
                    picture.setId(UUID.randomUUID().toString());
                    picture.setPath(bm_path);
                    picture.setRecordId(pid);
                    picture.setTime(System.currentTimeMillis());
                    udb.insertPicture(picture);

                    handler.sendEmptyMessage(273);
                } else {
                    handler.sendEmptyMessage(274);
                }
            }
        });

    }

	private void showTimeDialog(){
		// Editing is blocked for uploaded records before the dialog is created.
		if(uploaded==1){
			//已上传的记录不可再修改
			return;
		}
		// Created once and reused, so the picker keeps its last value unless the prefill below
		// replaces it.
		if (timeDialog == null) {
			createTimeDialog();
		}
		if (!timeDialog.isShowing()) {
			String time = "";
			if(flag ==1)
				time= tv_start_time.getText().toString().trim();
			else
				time= tv_end_time.getText().toString().trim();
			
			if(!TextUtils.isEmpty(time)){
				// Only text that splits into exactly two parts on ":" prefills the picker; for
				// "08:30" the hour is 8 and the minute 30.
				String[] split = time.split(":");
				if(split.length==2){
					int hour = Integer.parseInt(split[0]);
					int minuts = Integer.parseInt(split[1]);
					timePicker.setCurrentHour(hour);
					timePicker.setCurrentMinute(minuts);
				}
			}
			
			timeDialog.show();
		}
	}

	/**
	 * Builds the reusable time-only dialog whose confirm button writes start_time or end_time as
	 * "HH:mm" according to flag.
	 */
	private void createTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflate = LayoutInflater.from(context);

		View view1 = inflate.inflate(R.layout.layout_time_set, null);
		timePicker = (TimePicker) view1.findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(true);
		builder.setView(view1);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				int hour = timePicker.getCurrentHour();
				int min = timePicker.getCurrentMinute();
				String time = "";
				// Each part is zero-padded to two digits; hour 9 and minute 5 become "09:05".
				if (hour < 10) {
					time = "0" + hour + ":";
				} else {
					time = hour + ":";
				}
				if (min < 10) {
					time += "0" + min;
				} else {
					time += min;
				}
				// A manual end time here contains ":", which initCheckTime later reads as set by
				// hand, and isSetEndTime stops onStop from overwriting it.
				ContentValues cv = new ContentValues();
				if(flag==1){
					tv_start_time.setText(time);
					cv.put("start_time", time);
				}else{
					tv_end_time.setText(time);
					cv.put("end_time", time);
					isSetEndTime = true;
				}
				udb.updateCheckSide(cv, pid);
			}
		});
		builder.setNegativeButton("取消", null);
		timeDialog = builder.create();
	}

	/**
	 * 修改显示日期和时间
	 */
	private void showDateTimeSelectDialog() {
		if(uploaded==1){
			//已上传的记录不可再修改
			return;
		}
		// A new dialog with freshly inflated pickers is built on every call, unlike the reused
		// dialog in showTimeDialog.
		creatDateTimeSelectDialog();
	}
	
	private void creatDateTimeSelectDialog() {
		//加载对话框布局文件
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layoutTimepaker = (LinearLayout) inflater.inflate(R.layout.layout_datetimepaker, null);
		 
		// The fields datePicker and timePicker are replaced here, and onDateChanged reads these
		// fields, so it always follows the dialog built last.
		datePicker = (DatePicker) layoutTimepaker.findViewById(R.id.datepicker);
		timePicker = (TimePicker) layoutTimepaker.findViewById(R.id.timepicker);
		// Pickers are filled before the change listener is attached below, and onDateChanged also
		// needs ad, which is assigned only after show().
		timePicker.setIs24HourView(true);
		
		//初始化DatePicker和TimePicker
		if(flag==1){
			init(datePicker, timePicker,tv_start_time);
			}
		else if(flag==2){
			init(datePicker, timePicker,tv_end_time);
		}
		//时间改变时更新标题
		timePicker.setOnTimeChangedListener(this);
		
		// The field ad holds the result of show(), which onDateChanged needs in order to set the
		// title; that is why onDateChanged is called only after this statement.
		ad = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
		.setTitle(
				(flag==1?"开始时间：":"结束时间：")
				+ initDateTime).setView(layoutTimepaker)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both flags write the same "yyyy年MM月dd日 HH:mm" string, which contains ":"
						// and so is read back by initCheckTime as a manual value.
						ContentValues cv = new ContentValues();
						if(flag==1){
							tv_start_time.setText(dateTime);
							cv.put("start_time", dateTime);
						}else if(flag==2){
							// The start time is read from what is on screen, not from the
							// database, and parsed with the same TimeUtil method as the new end
							// time.
							long start = TimeUtil.dateToLong2(tv_start_time.getText().toString());
							long end = TimeUtil.dateToLong2(dateTime);
							// Equal times are rejected as well, and the early return leaves both
							// the text view and the database unchanged.
							if(end<=start){
								showShortToast("结束时间不能小于开始时间！");
								return;
							}
							tv_end_time.setText(dateTime);
							cv.put("end_time", dateTime);
							isSetEndTime = true;
						}
						
						udb.updateCheckSide(cv, pid);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancelling writes nothing, so dateTime keeps the last formatted value until
					// the next dialog refreshes it.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
		// 用选择器当前的日期时间刷新标题
		onDateChanged(null, 0, 0, 0);
		
	}
	/**
	 * 用当前时间初始化日期和时间选择器
	 */
	public void init(DatePicker datePicker, TimePicker timepicker,TextView tv) {
		// Calendar.getInstance starts from the current local time.
		Calendar calendar = Calendar.getInstance();
		tv.getText().toString().trim();
		if(!TextUtils.isEmpty("")){
			initDateTime = tv.getText().toString();
			calendar = getCalendarByInintData(initDateTime);
		}else{
			initDateTime = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日 " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ calendar.get(Calendar.MINUTE);
		}
		
		// Passing this as the listener routes each date change to onDateChanged, which rebuilds
		// the title from both pickers.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),this);
		timepicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timepicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}
	/**
	 * 将TimePicker的分钟选择器改为显示minuts数组
	 * @param view
	 */
	private void setNumberPickerTextSize(ViewGroup view) {
		// Each picker whose toString contains "id/minute" gets the range 0 to 11 and the minuts
		// labels, so position 1 shows "30" and position 2 shows "00" again.
		List<NumberPicker> npList = findNumberPicker(view);
		if(npList!=null){
			for (NumberPicker np : npList) {
				if(np.toString().contains("id/minute")){
					np.setMinValue(0);
					np.setMaxValue(minuts.length-1);
					np.setDisplayedValues(minuts);
				}
			}
		}
	}
	/**
	 * 递归查找控件
	 * @param viewTree
	 * @return
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewTree) {
		// Only LinearLayout children are searched deeper; the first nested layout that yields any
		// pickers is returned at once, and otherwise only the pickers directly in this group are
		// returned.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		if (null != viewTree) {
			View child = null;
			for (int i = 0; i < viewTree.getChildCount(); i++) {
				child = viewTree.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0)
						return result;
				}
			}
		}
		return npList;
	}
	
	/**
	 * 获取Calendar，用于初始化DatePicker
	 * @param str
	 * @return
	 */
	private Calendar getCalendarByInintData(String str) {
		// Expects "Y年M月D日 H:m": the text is cut at 日, then 年, then 月 for the date and at ":" for
		// the time; trim removes the space after 日.
		Calendar calendar = Calendar.getInstance();
		String header = spliteString(str, "日", "index", "front");
		String timeHeader = spliteString(str, "日", "index", "back");
		String yearStr = spliteString(header, "年", "index", "front");
		String dayAndMonthStr = spliteString(header, "年", "index", "back");

		String monthStr = spliteString(dayAndMonthStr, "月", "index", "front");
		String dayStr = spliteString(dayAndMonthStr, "月", "index", "back");

		String hour = spliteString(timeHeader, ":", "index", "front");
		String minute = spliteString(timeHeader, ":", "index", "back");

		int year = Integer.valueOf(yearStr.trim()).intValue();
		int month = Integer.valueOf(monthStr.trim()).intValue();
		int day = Integer.valueOf(dayStr.trim()).intValue();
		int hourInt = Integer.valueOf(hour.trim()).intValue();
		int minuteInt = Integer.valueOf(minute.trim()).intValue();
		// The month is lowered by one because Calendar months start at 0; a parsed month of 1 is
		// stored as 0.
		calendar.set(year, month - 1, day, hourInt, minuteInt);
		return calendar;
	}
	/**
	 * 将字符串从index或lastIndex开始拆分成两个，并返回前面或后面的字符串
	 * @param str 待拆分的字符串
	 * @param key	拆分的参照字符        “：”
	 * @param cha	判断选用index方法还是lastIndex方法
	 * @param get	判断返回前面的字符串还是后面的字符串
	 * @return
	 */
	public static String spliteString(String str, String key, String cha, String get) {
		// Any cha other than "index" uses lastIndexOf; for "12:30" with key ":", "front" gives
		// "12" and "back" gives "30", and a missing key gives "" either way.
		int index;
		if (cha.equalsIgnoreCase("index")) {
			index = str.indexOf(key);
		} else {
			index = str.lastIndexOf(key);
		}

		if (get.equalsIgnoreCase("front")) {
			if (index != -1) {
				return str.substring(0, index);
			} else {
				return "";
			}
		} else {

			// Only one character after the match is skipped, so the key is treated as a single
			// character.
			if (index != -1) {
				return str.substring(index + 1, str.length());
			} else {
				return "";
			}

		}
	}
	
		
	/**
	 * Time changes reuse the date handler so both kinds of change produce the same title and
	 * dateTime.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 获得日历实例
		Calendar calendar = Calendar.getInstance();

		// The arguments are ignored and all six values are read from the picker fields, which is
		// why callers pass null and zeros.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker
				.getDayOfMonth(), timePicker.getCurrentHour(), timePicker
				.getCurrentMinute());

		// The result has zero-padded fields and 24-hour time, which is the form the 设置 button
		// stores.
		dateTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
				.format(calendar.getTime());
		ad.setTitle((flag==1?"开始时间：":"结束时间：")+dateTime);
	}

	/**
	 * 显示子指标检测内容，如结果、异常值、检测仪器等
	 * @param type 子指标类型
	 * @param checkName 子指标名称
	 */
	private void getCheckItemDetails(int type, String checkName){
		  // Item definitions come from the system database by section and type; setCheckResult
		  // then fills in this record's results from the user database.
		  mDetails = sdb.getCheckSideItemDetails(side_id, type);
		  udb.setCheckResult(mDetails, pid); // 设置检测结果
		  // The adapter is created and attached once; later calls only replace its data, keeping
		  // the same ListView binding.
		  if(mDetailAdapter==null){
			  mDetailAdapter = new CheckSideDetailAdapter(mDetails, this, pid, uploaded);
			  lv_check_details.setAdapter(mDetailAdapter);
		  } else {
			  mDetailAdapter.setDatas(mDetails);
		  }
		  tv_check_name.setText(checkName);
	}
	
	/**
	 * 显示子指标内容
	 * @param type 子指标类型
	 * @param anim 子指标内容关闭时带上效果
	 */
	private void showCheckDetailView(int type, String checkName, boolean anim){
		// The problems panel is hidden first so the two panels are never visible together.
		if(problems.getVisibility() == View.VISIBLE){
			problems.setVisibility(View.GONE);
		}
		int visible = checkDetailsView.getVisibility();
		// clearAnimation stops a hide animation still running from an earlier call before the
		// visibility is checked again.
		checkDetailsView.clearAnimation();
		// A visible panel with anim false stays visible; only its contents are replaced below.
		if(visible == View.VISIBLE){
			if(anim){
				Animation pophiddenAnim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
				checkDetailsView.setAnimation(pophiddenAnim);
				pophiddenAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// GONE is set only when the hide animation ends, so the panel stays on
						// screen while it animates out.
						checkDetailsView.setVisibility(View.GONE);
					}
				});
			}
		} else {
			Animation popShowAnim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
			checkDetailsView.setAnimation(popShowAnim);
			checkDetailsView.setVisibility(View.VISIBLE);
		}
		// Type 0 from the close button skips loading; item clicks always pass at least 1.
		if(type != 0){
			getCheckItemDetails(type, checkName);
		}
	}
	
	/**
	 * 显示问题或建议界面
	 */
	private void showProblemsView() {
		// Mirrors showCheckDetailView: the details panel is hidden first, then this panel is
		// toggled with the same show and hide animations.
		if(checkDetailsView.getVisibility() == View.VISIBLE){
			checkDetailsView.setVisibility(View.GONE);
		}
		int visible = problems.getVisibility();
		problems.clearAnimation();
		if(visible == View.VISIBLE){
			Animation pophiddenAnim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
			problems.setAnimation(pophiddenAnim);
			pophiddenAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					problems.setVisibility(View.GONE);
				}
			});
		} else {
			Animation popShowAnim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
			problems.setAnimation(popShowAnim);
			problems.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemSelected(View view, int position, long id, String name) {
	}
	
	@Override
	public void onItemClick(View view, int position, long id,  String name,boolean anim) {
		// Position is zero-based, so adding one maps the first circle item to type 1 and keeps 0
		// free for the close button.
		showCheckDetailView(position+1 ,name,anim);
		System.out.println("onItemClick");
	}

	private void showSureDialog(){
		// Both callbacks finish the activity; only the cancel callback removes the record first.
		new SimpleDialog(context, "温馨提示：", "是否保存当前记录？", "放弃", "保存",false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
			
			@Override
			public void onMySure() {
				finish();
			}
			
			@Override
			public void onMyCancle() {
				// Deleting by pid drops the record created by hand for this screen before closing.
				udb.deleteCheckSide(pid);
				finish();
			}
		});
	}
}
