/*
 * Lets a user enter and review the test-report stage of a material inspection record and, when the
 * first result fails, a second sampling record linked to it by parent id. onCreate finds the tab
 * bar, and initData loads the record, its sampling points, fbfx rows, attached details, photo
 * paths, user lists and the material standard on a background task. Only after that load does
 * initPagerViews build the ViewPager pages, and setLinstener then wires handlers onto the views
 * those pages create. Which pages appear, and whether they are editable, follows from the length
 * of the stored report entry time and from reportProgress (1, 2 or 3). Photo handling shares the
 * PHOTO_TYPE field and the current page index between the click handlers, onActivityResult and the
 * photo-factory callback, while saving writes everything through UserDBOperation_JZQY, fires
 * observer events and finishes the activity.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.mobilejzqy.adapter.MyPagerAdapter;
import com.ixvivel.mobilejzqy.adapter.UsePositionAdapter;
import com.ixvivel.mobilejzqy.adapter.UserAdapter;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.ShowQyPlaceDialog;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.mobilejzqy.util.ViewUtils;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReportInputActivity extends BaseActivity{
	/**
	 * Singleton obtained in initData; every record, point, fbfx, photo and user read or write in
	 * this activity goes through it.
	 */
	private UserDBOperation_JZQY udb;
	/**
	 * Used only to load materialStandard for the material_id passed in the intent.
	 */
	private SystemDBOperation sdb;
	/**
	 * Taken from the "checkrecordId" extra and left empty when the extra is missing. It keys every
	 * first-round load, and btn_ok_twice stores it as the parent id (pid) of a newly created
	 * second record.
	 */
	private String checkrecordId="";//检查记录Id
	private String projectId = "";
	private String material_id="";
	/**
	 * Replaced by the record loaded in doInBackground; the default instance only covers the time
	 * before that load finishes.
	 */
	private Checkrecords checkrecords=new Checkrecords();//默认当前质量见证Checkrecords
	/**
	 * Stays this default instance unless a report time exists and reportProgress is 2 or 3. At
	 * progress 1, btn_ok_twice gives it a new UUID and fills it from the second page before
	 * inserting it.
	 */
	private Checkrecords checkrecordsTwice=new Checkrecords();//第二次检查记录Checkrecords
	private ViewPager viewpager;
	/**
	 * Page list handed to MyPagerAdapter. initPagerViews adds one or two of its four inflated
	 * views, so page index 0 or 1 is also what onActivityResult and the photo callback use to pick
	 * the first-round or second-round photo lists.
	 */
	List<View> views=new ArrayList<>();
	private EditText edit_material_name_once,edit_material_name_twice;//原材料名称
	private EditText edit_material_type_once,edit_material_type_twice;//材料型号规格
	private EditText edit_db_num_once,edit_db_num_twice;//代表数量
	private EditText edit_db_unit_once,edit_db_unit_twice;//单位
	private EditText edit_jc_unit_once,edit_jc_unit_twice;//见证送样单单位
	private EditText edit_qy_num_once,edit_qy_num_twice;//最小取样数量
	private TextView tv_cy_time_once,tv_cy_time_twice;//采样时间
	private TextView tv_qy_place_once,tv_qy_place_twice;//取样地点
	private EditText tv_qy_unit_once,tv_qy_unit_twice;//取样数量单位
	private Button btn_add_more_once,btn_add_more_twice;//添加更多信息
	private LinearLayout ly_add_more_once,ly_add_more_twice;//添加更多信息布局
	private ImageView iv_use_position_add_once,iv_use_position_add_twice;//使用部位
	private ListView lv_use_position_once,lv_use_position_twice;//使用部位
	private AutoCompleteTextView edit_qy_user_once,edit_qy_user_twice;//质量见证人员
	private AutoCompleteTextView edit_jz_user_once,edit_jz_user_twice;//见证人员
	private ImageView clphoto_once,clphoto_twice;
	private ImageView qyphoto_once,qyphoto_twice;
	private List<Users>  qyusers =new ArrayList<>();
	private List<Users>  jzusers=new ArrayList<>();
	private RadioButton rb_check_once_hg,rb_check_once_bhg;
	private ImageView add_clphoto_once,add_clphoto_twice;
	private ImageView add_qyphotp_once,add_qyphoto_twice;
	private RadioButton rb_check_twice_hg,rb_check_twice_bhg;
	private RadioGroup rg_input_once,rg_input_twice;
	private LinearLayout ly_suggestion_once,ly_suggestion_twice;
	private TextView tv_suggestion_once,tv_suggestion_twice;
	private ImageView edit_suggestion_add_photo_once,edit_suggestion_add_photo_twice;//处理意见添加照片
	private ImageView edit_suggestion_photo_once,edit_suggestion_photo_twice;//处理意见照片
	private Button btn_ok_twice;
	private TextView btn_ok_once;
	private EditText edit_checkreportcode_once;//检测报告编码（一次验证）
	private ImageView edit_report_photo_once;//检测报告照片(一次验证)
	private ImageView edit_report_add_photo_once;//添加检测报告照片（一次验证）
	private ImageView edit_report_photo_twice;//检测报告照片（二次验证）
	private ImageView edit_report_add_photo_twice;//添加检测报告照片(二次验证)
	private EditText edit_checkreportcode_twice;//检测报告编码（二次验证）
	private TextView tv_reportentrytime_once,tv_reportentrytime_twice;//检测报告录入时间
	private CreateBmpFactory mBmpFactory;		//点击图片调用图库功能
	private LinearLayout ly_input_twice;
	private EditText edit_manufacture_factory_once,edit_manufacture_factory_twice;//生产厂家
	private EditText edit_factory_number_once,edit_factory_number_twice;//出厂编号
	private EditText edit_approach_time_once,edit_approach_time_twice;//进场时间
	private EditText edit_approach_number_once,edit_approach_number_twice;//进场数量
	private EditText edit_specimen_size_once,edit_specimen_size_twice;//试件尺寸
	private EditText edit_sample_number_once,edit_sample_number_twice;//样品编号
	private EditText edit_submission_time_once,edit_submission_time_twice;//委托时间
	private EditText edit_inspection_unit_once,edit_inspection_unit_twice;//检测单位
	private EditText edit_product_standard_once,edit_product_standard_twice;//产品标准
	private EditText edit_check_standard_once,edit_check_standard_twice;//检测依据
	private EditText edit_design_requirement_once,edit_design_requirement_twice;//设计要求
	private EditText manufacture_factory_once,manufacture_factory_twice;//生产厂家
	private EditText factory_number_once,factory_number_twice;//出厂编号
	private EditText approach_time_once,approach_time_twice;//进场时间
	private EditText approach_number_once,approach_number_twice;//进场数量
	private EditText specimen_size_once,specimen_size_twice;//试件尺寸
	private EditText sample_number_once,sample_number_twice;//样品编号
	private EditText submission_time_once,submission_time_twice;//委托时间
	private EditText inspection_unit_once,inspection_unit_twice;//检测单位
	private EditText product_standard_once,product_standard_twice;//产品标准
	private EditText check_standard_once,check_standard_twice;//检测依据
	private EditText design_requirement_once,design_requirement_twice;//设计要求
	private RadioButton rb_input_once_hg,rb_input_once_bhg;
	private RadioButton rb_input_twice_hg,rb_input_twice_bhg;
	/**
	 * First-round paths per photo type 1 to 4, filled by getphotoPath only when a project id was
	 * passed. btn_ok_once saves only the type 3 and type 4 lists, since the first editable page
	 * hides the add buttons for types 1 and 2.
	 */
	private ArrayList<String> zlPhotoPath=new ArrayList<String>();//质量证明资料
	private ArrayList<String> qyPhotoPath=new ArrayList<String>();//取样照片
	private ArrayList<String> reportPhotoPath=new ArrayList<String>();//检测报告照片
	private ArrayList<String> suggestionPhotoPath=new ArrayList<String>();//处理意见照片
	/**
	 * Second-round lists, loaded only at reportProgress 2 or 3. New camera or gallery paths for
	 * types 1 and 2 are always appended here, whatever page is showing.
	 */
	private ArrayList<String> zlPhotoPathTwice=new ArrayList<String>();//质量证明资料（二次取样）
	private ArrayList<String> qyPhotoPathTwice=new ArrayList<String>();//取样照片（二次取样）
	private ArrayList<String> reportPhotoPathTwice=new ArrayList<String>();//检测报告照片（二次取样）
	private ArrayList<String> suggestionPhotoPathTwice=new ArrayList<String>();//处理意见照片（二次取样）
	/**
	 * Loaded in doInBackground. Its _id is reused when btn_ok_once saves, so a record that already
	 * has attached details keeps the same row id; an empty id makes the save generate a new UUID.
	 */
	private RecordsAttached attached=new RecordsAttached();
	/**
	 * Only loaded at progress 2 or 3; otherwise it stays a default object, so btn_ok_twice assigns
	 * a fresh UUID when it saves.
	 */
	private RecordsAttached attachedTwice=new RecordsAttached();
	private LinearLayout check_ly_add_more_once,check_ly_add_more_twice;
	private Button check_btn_add_more_once,check_btn_add_more_twice;
	private TextView material_name_once,material_name_twice;
	private TextView material_type_once,material_type_twice;
	private TextView db_num_once,db_num_twice;
	private TextView qy_num_once,qy_num_twice;
	private TextView cy_time_once,cy_time_twice;
	private TextView qy_place_once,qy_place_twice;
	private ListView lv_check_use_position_once,lv_check_use_position_twice;//使用部位
	private TextView qy_user_once,qy_user_twice;//质量见证人员
	private TextView jz_user_once,jz_user_twice;//见证人员
	private ImageView img_cl_photo_once,img_cl_photo_twice;
	private ImageView img_qy_photo_once,img_qy_photo_twice;
	private ImageView img_report_photo_once,img_report_photo_twice;
	private ImageView img_suggestion_photo_once,img_suggestion_photo_twice;
	private TextView tv_check_suggestion_once,tv_check_suggestion_twice;
	private TextView checkreportcode_once,checkreportcode_twice;
	private TextView reportentrytime_once,reportentrytime_twice;
	private LinearLayout ly_suggestion_check_once,ly_suggestion_check_twice;
	private View moveView1,moveView2;
	private TextView tv_input_record_once,tv_input_record_twice;//录入
	private LinearLayout nav_layout;		//viewpager切换按钮容器布局
	/**
	 * Message code that makes the handler show the tab bar; WHAT + 1 hides it.
	 */
	private static final int WHAT = 0x111;
	/**
	 * Created with the activity on the main thread, so messages sent from initPagerViews are
	 * handled later, in send order. When both codes are sent, the later WHAT + 1 leaves the bar
	 * hidden.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == WHAT) {
				nav_layout.setVisibility(View.VISIBLE);
			} else if (msg.what == WHAT + 1) {
				nav_layout.setVisibility(View.GONE);
			}
		}
	};
	private TextView tv_qy_unit_once_check,tv_qy_unit_twice_check;
	private TextView tv_db_unit_once_check,tv_jc_unit_once_check;
	private TextView tv_db_unit_twice_check,tv_jc_unit_twice_check;
	/**
	 * Report entry time of the first record. Empty means no report has been entered. Exactly 10
	 * characters means one entry. Anything longer means btn_ok_twice appended a newline and the
	 * second round's time.
	 */
	private String reportTime;//检查报告录入时间
	/**
	 * Read from the first record. Together with reportTime it picks the page layout in
	 * initPagerViews, the save branch in btn_ok_twice and whether the resample option shows in the
	 * suggestion dialog.
	 */
	private int reportProgress;//1一次检查，2二次检查，3检查完成
	/**
	 * Copied from the material standard in onPostExecute; it selects the formula used by
	 * autoQyNum, and an unknown value yields no automatic count.
	 */
	private int qy_type;//取样类型
	/**
	 * Written by the suggestion dialog from either page. btn_ok_once saves it and uses it to
	 * decide between progress 1 and 3, while btn_ok_twice reads tv_suggestion_twice instead of
	 * this field.
	 */
	private String primarytreatment="";//处理意见	
	/**
	 * Set from rg_input_once: 0 for pass and 1 for fail. It stays 0 when the user never touches
	 * the radio group, so an untouched form saves as pass.
	 */
	private int onecheckresult;//一次检测结果
	/**
	 * Set from rg_input_twice the same way, and saved into the second record's onecheckresult
	 * field by btn_ok_twice.
	 */
	private int twiceCheckresult;//二次检测结果
	private String primarytreatmentTwice="";//二次处理意见
	/**
	 * Sampling points of the first record. onActivityResult with request 101 appends or edits
	 * entries, and btn_ok_once stamps each with the record id before saving.
	 */
	private List<Simplingpoint> listPoint1 = new ArrayList<Simplingpoint>();
	/**
	 * Replaced wholesale by the list that CheckPartActivity_new returns, not merged.
	 */
	private List<Fbfxgl> mfbfxlist1 = new ArrayList<Fbfxgl>();
	/**
	 * Second-record points. They are loaded at progress 2 or 3, or copied from listPoint1 by
	 * copyUsePositionInfo at progress 1.
	 */
	private List<Simplingpoint> listPoint2 = new ArrayList<Simplingpoint>();
	private List<Fbfxgl> mfbfxlist2 = new ArrayList<Fbfxgl>();
	private List<Fbfxgl> mfbfxlistTwice = new ArrayList<Fbfxgl>();
	/**
	 * Material standard parameter read by autoQyNum. It is one integer for qy_type 2, 3, 8 and 9,
	 * and two comma-separated integers for qy_type 4, 6 and 7.
	 */
	private String baseNumber="";
	/**
	 * Refreshed by onActivityResult for request 101. Whichever of setViewCheckOnce or the
	 * no-report branch of initPagerViews ran last decides which list it drives.
	 */
	private UsePositionAdapter positionAdapter1;
	/**
	 * Refreshed by onActivityResult for request 100 with result 111 or 112. It is set in the
	 * progress-1 branch, in setViewTwice and in the two-read-only-pages branch.
	 */
	private UsePositionAdapter positionAdapter2;//使用部位adapter
	private String qy_unit="";
	private ScrollView scrollview_input_once,scrollview_input_twice;
	/**
	 * From the "flag" extra. When true, onPostExecute opens on page 1, which only exists when
	 * initPagerViews added two pages.
	 */
	private boolean initFlag;//为true时默认显示第二页
	private GLdialog gldialog;
	/**
	 * Loaded in doInBackground only while still null; onPostExecute reads its units, qy_type and
	 * base number from it.
	 */
	private MaterialStandard materialStandard;
	/**
	 * 初始化布局
	 */
	private void findView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		nav_layout = (LinearLayout) findViewById(R.id.nav_layout);
		// Kept hidden until initPagerViews decides, through handler messages, whether a second
		// page exists.
		nav_layout.setVisibility(View.GONE);
		tv_input_record_once=(TextView)findViewById(R.id.tv_input_record_once);
		tv_input_record_twice=(TextView)findViewById(R.id.tv_input_record_twice);
		setTitle("检查");
		// Underline indicators under the two tab labels; pageChangeListener shows one and hides
		// the other.
		moveView1=findViewById(R.id.move_view1);
		moveView2=findViewById(R.id.move_view2);
	}
	/**
	 * Moves the underline and the highlight colour between the two tab labels. Only indices 0 and
	 * 1 are handled, matching the at most two pages.
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {   
        @Override    
        public void onPageScrolled(int i, float v, int i2) {}   
        @Override    
        public void onPageSelected(int i) {   
           if(i==0){
        	   moveView1.setVisibility(View.VISIBLE);
        	   moveView2.setVisibility(View.INVISIBLE);
        	   tv_input_record_once.setTextColor(getResources().getColor(R.color.light_blue_bg));
        	   tv_input_record_twice.setTextColor(getResources().getColor(R.color.black));
           }else if(i==1){
        	   moveView1.setVisibility(View.INVISIBLE);
        	   moveView2.setVisibility(View.VISIBLE);
        	   tv_input_record_once.setTextColor(getResources().getColor(R.color.black));
        	   tv_input_record_twice.setTextColor(getResources().getColor(R.color.light_blue_bg));
           }
        }  
        @Override  
        public void onPageScrollStateChanged(int i) {}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before findView so that the findViewById lookups find the tab
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_input);
		
		findView();
		// Starts the asynchronous load; pages and handlers are not ready until its onPostExecute
		// runs.
		initData();
	}
	
	/**
	 * Reads the intent extras, each left at its field default when missing. It then runs the
	 * database loads off the main thread and builds the UI in onPostExecute.
	 */
	private void initData() {
		mBmpFactory = new CreateBmpFactory(this);
		udb=UserDBOperation_JZQY.getInstance();
		sdb = SystemDBOperation.getInstance();
		Intent ii=getIntent();
		if(ii.hasExtra("checkrecordId")){
			checkrecordId=ii.getStringExtra("checkrecordId");
		}
		if(ii.hasExtra("project_id")){
			projectId=ii.getStringExtra("project_id");
		}
		if(ii.hasExtra("material_id")){
			material_id=ii.getStringExtra("material_id");
		}
		if(ii.hasExtra("flag")){
			initFlag=ii.getBooleanExtra("flag", false);
		}
		
		// onPreExecute and onPostExecute run on the main thread, so the progress indicator and all
		// view work stay there, while doInBackground only fills fields.
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				showConnectionProgress();
			};
			@Override
			protected Void doInBackground(Void... params) {
				checkrecords=udb.getCheckrecordsById(checkrecordId);
				listPoint1=udb.getAllSimplingpointByckrId(checkrecordId);
				mfbfxlist1 = udb.getFbfx(checkrecordId);
				attached=udb.getRecordsattachedByRecordId(checkrecordId);
				// The null check keeps an already loaded standard; on first creation it is always
				// null, so it loads once.
				if(materialStandard == null) {
					materialStandard = sdb.getMaterialStandard(material_id);
				}
				// User lists and first-round photo paths are only loaded when a project id was
				// passed. Otherwise the empty field lists remain, and photo icons show a count of
				// zero.
				if(!TextUtils.isEmpty(projectId)){
					qyusers=udb.getqyUserListByproId(projectId);
					jzusers=udb.getjzUserListByproId(projectId);
					zlPhotoPath=udb.getphotoPath(checkrecordId, 1);
					qyPhotoPath=udb.getphotoPath(checkrecordId, 2);
					reportPhotoPath=udb.getphotoPath(checkrecordId, 3);
					suggestionPhotoPath=udb.getphotoPath(checkrecordId, 4);
				}
				// reportTime and reportProgress are copied here so initPagerViews, the save
				// handlers and showSuggestionDialog can branch on them later.
				reportTime=checkrecords.getReportentrytime();
				reportProgress=checkrecords.getReportprogress();
				// The second record is looked up by parent id only once a report time exists and
				// progress has reached 2 or 3. At progress 1 the second page is built from the
				// first record instead.
				if(!TextUtils.isEmpty(reportTime)){
					if(reportProgress==2||reportProgress==3){
						checkrecordsTwice=udb.getCheckrecordsByPid(checkrecordId);
						listPoint2 = udb.getAllSimplingpointByckrId(checkrecordsTwice.getId());
						mfbfxlist2 = udb.getFbfx(checkrecordsTwice.getId());
						attachedTwice=udb.getRecordsattachedByRecordId(checkrecordsTwice.getId());
						zlPhotoPathTwice=udb.getphotoPath(checkrecordsTwice.getId(), 1);
						qyPhotoPathTwice=udb.getphotoPath(checkrecordsTwice.getId(), 2);
						reportPhotoPathTwice=udb.getphotoPath(checkrecordsTwice.getId(), 3);
						suggestionPhotoPathTwice=udb.getphotoPath(checkrecordsTwice.getId(), 4);
					}
				}
				return null;
			}
			protected void onPostExecute(Void result) {
				
				// Pages must exist before the adapter is set and before setLinstener, which
				// attaches handlers to views created by this call.
				views=initPagerViews();
				
				viewpager.setAdapter(new MyPagerAdapter(views));
				viewpager.setOnPageChangeListener(pageChangeListener);
				// Selecting page 1 only has an effect when two pages were added.
				if(initFlag){
					viewpager.setCurrentItem(1);
				}
				// These tags are the page indices that exchangeTextviewListener reads when a tab
				// label is tapped.
				tv_input_record_once.setTag(0);
				tv_input_record_twice.setTag(1);
				tv_input_record_once.setOnClickListener(exchangeTextviewListener);
				tv_input_record_twice.setOnClickListener(exchangeTextviewListener);
				
				// Needs materialStandard loaded. The qy_type and baseNumber copied here are what
				// autoQyNum uses on every later edit of an amount field.
				sj_unit = materialStandard.getActual_unit();
				qy_unit = materialStandard.getQy_unit();
				qy_type = materialStandard.getQy_type();
				baseNumber = materialStandard.getBase_number();
				// The sampling unit from the standard goes to both editable and both read-only
				// pages; an empty unit leaves the layout text as it is.
				if(!TextUtils.isEmpty(qy_unit)){
					tv_qy_unit_once.setText(qy_unit);
					tv_qy_unit_twice.setText(qy_unit);
					tv_qy_unit_once_check.setText(qy_unit);
					tv_qy_unit_twice_check.setText(qy_unit);
				}
				// Must follow initPagerViews, because every view referenced in setLinstener is
				// assigned there.
				setLinstener();
				// Hides the progress indicator shown in onPreExecute once the UI is built.
				closeConnectionProgress();
			}
		}.execute();
		
	}
	/**
	 * Inflates four page views: an editable and a read-only page for each round. It fills the ones
	 * the current state needs and returns the page list. For example, an empty reportTime gives
	 * one editable first page. A 10-character time at progress 1 gives the read-only first page
	 * plus an editable second page prefilled from the first record. A longer time at progress 3
	 * gives both read-only pages.
	 */
	private List<View> initPagerViews(){
		//检查报告（一次验证）
		LayoutInflater infloter=LayoutInflater.from(this);
		// The editable first page reuses the second-round layout, which is why its lookups use ids
		// ending in _twice.
		final View reportOneView = infloter.inflate(R.layout.layout_edit_report_twice, null,false);
		scrollview_input_once=(ScrollView)reportOneView.findViewById(R.id.scrollview_input);
		edit_db_unit_once=(EditText)reportOneView.findViewById(R.id.edit_db_unit_twice);
		edit_jc_unit_once=(EditText)reportOneView.findViewById(R.id.edit_jc_unit);
		// Registered before any setText below, so filling the unit field also copies the text into
		// edit_jc_unit_once.
		edit_db_unit_once.addTextChangedListener(unitWatcherOne);
		tv_qy_unit_once=(EditText)reportOneView.findViewById(R.id.tv_qy_unit);
		btn_add_more_once=(Button)reportOneView.findViewById(R.id.btn_add_more);
		ly_add_more_once=(LinearLayout)reportOneView.findViewById(R.id.ly_add_more);
		ly_add_more_once.setVisibility(View.GONE);
		edit_material_name_once=(EditText)reportOneView.findViewById(R.id.edit_material_name_twice);
		edit_material_type_once=(EditText)reportOneView.findViewById(R.id.edit_material_type_twice);
		// The material type and specimen size fields use the shared Constants.fontFace on every
		// page.
		edit_material_type_once.setTypeface(Constants.fontFace);
		edit_db_num_once=(EditText)reportOneView.findViewById(R.id.edit_db_num_twice);
		edit_qy_num_once=(EditText)reportOneView.findViewById(R.id.edit_qy_num_twice);
		tv_cy_time_once=(TextView)reportOneView.findViewById(R.id.tv_cy_time_twice);
		tv_qy_place_once=(TextView)reportOneView.findViewById(R.id.tv_qy_place_twice);
		iv_use_position_add_once=(ImageView)reportOneView.findViewById(R.id.iv_use_position_add);
		lv_use_position_once=(ListView)reportOneView.findViewById(R.id.lv_use_position);
		edit_qy_user_once = (AutoCompleteTextView)reportOneView.findViewById(R.id.auto_qy_user_twice);
		edit_jz_user_once = (AutoCompleteTextView)reportOneView.findViewById(R.id.auto_jz_user_twice);
		clphoto_once=(ImageView)reportOneView.findViewById(R.id.edit_clphoto_twice);
		// The first editable page hides the parent containers of the add buttons for
		// material-proof and sampling photos (types 1 and 2). Only report and suggestion photos
		// can be added there.
		add_clphoto_once=(ImageView)reportOneView.findViewById(R.id.edit_add_clphoto_twice);
		((View) add_clphoto_once.getParent()).setVisibility(View.GONE);
		qyphoto_once=(ImageView)reportOneView.findViewById(R.id.edit_qyphoto_twice);
		add_qyphotp_once=(ImageView)reportOneView.findViewById(R.id.edit_add_qyphoto_twice);
		((View) add_qyphotp_once.getParent()).setVisibility(View.GONE);
		rg_input_once=(RadioGroup)reportOneView.findViewById(R.id.rg_input_twice);
		ly_suggestion_once=(LinearLayout)reportOneView.findViewById(R.id.ly_suggestion_twice);
		// The suggestion block stays hidden until rg_input_once reports a fail.
		ly_suggestion_once.setVisibility(View.GONE);
		tv_suggestion_once=(TextView)reportOneView.findViewById(R.id.tv_suggestion_twice);
		edit_suggestion_add_photo_once=(ImageView)reportOneView.findViewById(R.id.edit_suggestion_add_photo_twice);
		edit_suggestion_photo_once=(ImageView)reportOneView.findViewById(R.id.edit_suggestion_photo_twice);
		btn_ok_once = (TextView)reportOneView.findViewById(R.id.btn_ok_twice);
		edit_checkreportcode_once=(EditText)reportOneView.findViewById(R.id.edit_checkreportcode_twice);
		edit_report_photo_once=(ImageView)reportOneView.findViewById(R.id.edit_report_photo_twice);
		edit_report_add_photo_once=(ImageView)reportOneView.findViewById(R.id.edit_report_add_photo_twice);
		tv_reportentrytime_once=(TextView)reportOneView.findViewById(R.id.tv_reportentrytime_twice);
		edit_manufacture_factory_once=(EditText)reportOneView.findViewById(R.id.edit_manufacture_factory);
		edit_factory_number_once=(EditText)reportOneView.findViewById(R.id.edit_factory_number);
		edit_approach_time_once=(EditText)reportOneView.findViewById(R.id.edit_approach_time);
		// Not focusable, so a tap does not open the keyboard; setLinstener opens a date picker
		// that writes into the field instead.
		edit_approach_time_once.setFocusable(false);
		edit_approach_number_once=(EditText)reportOneView.findViewById(R.id.edit_approach_number);
		edit_specimen_size_once=(EditText)reportOneView.findViewById(R.id.edit_specimen_size);
		edit_specimen_size_once.setTypeface(Constants.fontFace);
		edit_sample_number_once=(EditText)reportOneView.findViewById(R.id.edit_sample_number);
		edit_submission_time_once=(EditText)reportOneView.findViewById(R.id.edit_submission_time);
		// The current short date is the default. The no-report branch below replaces it with the
		// stored submission time from attached.
		edit_submission_time_once.setText(TimeUtil.getStringDateShort());
		edit_submission_time_once.setFocusable(false);
		edit_inspection_unit_once=(EditText)reportOneView.findViewById(R.id.edit_inspection_unit);
		edit_product_standard_once=(EditText)reportOneView.findViewById(R.id.edit_product_standard);
		edit_check_standard_once=(EditText)reportOneView.findViewById(R.id.edit_check_standard);
		edit_design_requirement_once=(EditText)reportOneView.findViewById(R.id.edit_design_requirement);
		
		// Read-only summary of the first round, shown once a report time exists.
		final View reportOnceOneView = infloter.inflate(R.layout.layout_check_once, null);
		tv_db_unit_once_check=(TextView)reportOnceOneView.findViewById(R.id.tv_db_unit);
		tv_jc_unit_once_check=(TextView)reportOnceOneView.findViewById(R.id.tv_jc_unit);
		tv_qy_unit_once_check=(TextView)reportOnceOneView.findViewById(R.id.tv_qy_unit);
		check_btn_add_more_once=(Button)reportOnceOneView.findViewById(R.id.btn_add_more);
		check_ly_add_more_once=(LinearLayout)reportOnceOneView.findViewById(R.id.ly_add_more);
		check_ly_add_more_once.setVisibility(View.GONE);
		material_name_once=(TextView)reportOnceOneView.findViewById(R.id.tv_material_name);
		material_type_once=(TextView)reportOnceOneView.findViewById(R.id.tv_material_type);
		material_type_once.setTypeface(Constants.fontFace);
		db_num_once=(TextView)reportOnceOneView.findViewById(R.id.tv_db_num);
		qy_num_once=(TextView)reportOnceOneView.findViewById(R.id.tv_qy_num);
		cy_time_once=(TextView)reportOnceOneView.findViewById(R.id.tv_cy_time);
		qy_place_once=(TextView)reportOnceOneView.findViewById(R.id.tv_qy_place);
		lv_check_use_position_once=(ListView)reportOnceOneView.findViewById(R.id.lv_use_position);
		qy_user_once=(TextView)reportOnceOneView.findViewById(R.id.tv_qy_user);
		jz_user_once=(TextView)reportOnceOneView.findViewById(R.id.tv_jz_user);
		checkreportcode_once=(TextView)reportOnceOneView.findViewById(R.id.tv_checkreportcode);
		img_cl_photo_once=(ImageView)reportOnceOneView.findViewById(R.id.img_cl_photo);
		img_qy_photo_once=(ImageView)reportOnceOneView.findViewById(R.id.img_qy_photo);
		img_report_photo_once=(ImageView)reportOnceOneView.findViewById(R.id.img_report_photo);
		reportentrytime_once=(TextView)reportOnceOneView.findViewById(R.id.tv_reportentrytime);
		rb_check_once_hg=(RadioButton)reportOnceOneView.findViewById(R.id.rb_check_once_hg);
		rb_check_once_bhg=(RadioButton)reportOnceOneView.findViewById(R.id.rb_check_once_bhg);
		tv_check_suggestion_once=(TextView)reportOnceOneView.findViewById(R.id.tv_suggestion);
		img_suggestion_photo_once=(ImageView)reportOnceOneView.findViewById(R.id.img_suggestion_photo);
		ly_suggestion_check_once=(LinearLayout)reportOnceOneView.findViewById(R.id.ly_suggestion);
		manufacture_factory_once=(EditText)reportOnceOneView.findViewById(R.id.edit_manufacture_factory);
		factory_number_once=(EditText)reportOnceOneView.findViewById(R.id.edit_factory_number);
		approach_time_once=(EditText)reportOnceOneView.findViewById(R.id.edit_approach_time);
		approach_number_once=(EditText)reportOnceOneView.findViewById(R.id.edit_approach_number);
		specimen_size_once=(EditText)reportOnceOneView.findViewById(R.id.edit_specimen_size);
		specimen_size_once.setTypeface(Constants.fontFace);
		sample_number_once=(EditText)reportOnceOneView.findViewById(R.id.edit_sample_number);
		submission_time_once=(EditText)reportOnceOneView.findViewById(R.id.edit_submission_time);
		inspection_unit_once=(EditText)reportOnceOneView.findViewById(R.id.edit_inspection_unit);
		product_standard_once=(EditText)reportOnceOneView.findViewById(R.id.edit_product_standard);
		check_standard_once=(EditText)reportOnceOneView.findViewById(R.id.edit_check_standard);
		design_requirement_once=(EditText)reportOnceOneView.findViewById(R.id.edit_design_requirement);
		
		// Editable second-round page. It is added at progress 1 (prefilled from the first record)
		// and at progress 2 (loaded from the second record).
		final View reportOnceTwoView = infloter.inflate(R.layout.layout_edit_report_twice, null,false);
		scrollview_input_twice=(ScrollView)reportOnceTwoView.findViewById(R.id.scrollview_input);
		edit_db_unit_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_db_unit_twice);
		edit_jc_unit_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_jc_unit);
		// Like the first page, this mirrors the representative-amount unit into the test-unit
		// field on every change, including the setText calls below.
		edit_db_unit_twice.addTextChangedListener(unitWatcherTwo);
		tv_qy_unit_twice=(EditText)reportOnceTwoView.findViewById(R.id.tv_qy_unit);
		btn_add_more_twice=(Button)reportOnceTwoView.findViewById(R.id.btn_add_more);
		ly_add_more_twice=(LinearLayout)reportOnceTwoView.findViewById(R.id.ly_add_more);
		ly_add_more_twice.setVisibility(View.GONE);
		edit_material_name_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_material_name_twice);
		edit_material_type_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_material_type_twice);
		edit_material_type_twice.setTypeface(Constants.fontFace);
		edit_db_num_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_db_num_twice);
		edit_qy_num_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_qy_num_twice);
		tv_cy_time_twice=(TextView)reportOnceTwoView.findViewById(R.id.tv_cy_time_twice);
		tv_qy_place_twice=(TextView)reportOnceTwoView.findViewById(R.id.tv_qy_place_twice);
		iv_use_position_add_twice=(ImageView)reportOnceTwoView.findViewById(R.id.iv_use_position_add);
		lv_use_position_twice=(ListView)reportOnceTwoView.findViewById(R.id.lv_use_position);
		edit_qy_user_twice = (AutoCompleteTextView)reportOnceTwoView.findViewById(R.id.auto_qy_user_twice);
		edit_jz_user_twice = (AutoCompleteTextView)reportOnceTwoView.findViewById(R.id.auto_jz_user_twice);
		clphoto_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_clphoto_twice);
		add_clphoto_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_add_clphoto_twice);
		qyphoto_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_qyphoto_twice);
		add_qyphoto_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_add_qyphoto_twice);
		edit_report_photo_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_report_photo_twice);
		edit_report_add_photo_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_report_add_photo_twice);
		edit_checkreportcode_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_checkreportcode_twice);
		tv_reportentrytime_twice=(TextView)reportOnceTwoView.findViewById(R.id.tv_reportentrytime_twice);
		rg_input_twice=(RadioGroup)reportOnceTwoView.findViewById(R.id.rg_input_twice);
		ly_input_twice=(LinearLayout)reportOnceTwoView.findViewById(R.id.ly_input_twice);
		tv_suggestion_twice=(TextView)reportOnceTwoView.findViewById(R.id.tv_suggestion_twice);
		edit_suggestion_add_photo_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_suggestion_add_photo_twice);
		edit_suggestion_photo_twice=(ImageView)reportOnceTwoView.findViewById(R.id.edit_suggestion_photo_twice);
		ly_suggestion_twice=(LinearLayout)reportOnceTwoView.findViewById(R.id.ly_suggestion_twice);
		btn_ok_twice=(Button)reportOnceTwoView.findViewById(R.id.btn_ok_twice);
		//质量见证人员
		UserAdapter adapter = new UserAdapter(qyusers, this);
		edit_qy_user_twice.setAdapter(adapter);
		//设置输入几个字母开始提示
		edit_qy_user_twice.setThreshold(1);
		// 见证人员
		UserAdapter adapter1 = new UserAdapter(jzusers, this);
		edit_jz_user_twice.setAdapter(adapter1);
		//设置输入几个字母开始提示
		edit_jz_user_twice.setThreshold(1);
		edit_manufacture_factory_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_manufacture_factory);
		edit_factory_number_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_factory_number);
		edit_approach_time_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_approach_time);
		edit_approach_time_twice.setFocusable(false);
		edit_approach_number_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_approach_number);
		edit_specimen_size_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_specimen_size);
		edit_specimen_size_twice.setTypeface(Constants.fontFace);
		edit_sample_number_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_sample_number);
		edit_submission_time_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_submission_time);
		edit_submission_time_twice.setText(TimeUtil.getStringDateShort());
		edit_submission_time_twice.setFocusable(false);
		edit_inspection_unit_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_inspection_unit);
		edit_product_standard_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_product_standard);
		edit_check_standard_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_check_standard);
		edit_design_requirement_twice=(EditText)reportOnceTwoView.findViewById(R.id.edit_design_requirement);
		
		// Read-only second-round page. It inflates the same layout as the read-only first page, so
		// its radio buttons are found under the rb_check_once ids.
		final View reportTwiceView = infloter.inflate(R.layout.layout_check_once, null);
		tv_db_unit_twice_check=(TextView)reportTwiceView.findViewById(R.id.tv_db_unit);
		tv_jc_unit_twice_check=(TextView)reportTwiceView.findViewById(R.id.tv_jc_unit);
		tv_qy_unit_twice_check=(TextView)reportTwiceView.findViewById(R.id.tv_qy_unit);
		check_btn_add_more_twice=(Button)reportTwiceView.findViewById(R.id.btn_add_more);
		check_ly_add_more_twice=(LinearLayout)reportTwiceView.findViewById(R.id.ly_add_more);
		check_ly_add_more_twice.setVisibility(View.GONE);
		material_name_twice=(TextView)reportTwiceView.findViewById(R.id.tv_material_name);
		material_type_twice=(TextView)reportTwiceView.findViewById(R.id.tv_material_type);
		material_type_twice.setTypeface(Constants.fontFace);
		db_num_twice=(TextView)reportTwiceView.findViewById(R.id.tv_db_num);
		qy_num_twice=(TextView)reportTwiceView.findViewById(R.id.tv_qy_num);
		cy_time_twice=(TextView)reportTwiceView.findViewById(R.id.tv_cy_time);
		qy_place_twice=(TextView)reportTwiceView.findViewById(R.id.tv_qy_place);
		lv_check_use_position_twice=(ListView)reportTwiceView.findViewById(R.id.lv_use_position);
		qy_user_twice=(TextView)reportTwiceView.findViewById(R.id.tv_qy_user);
		jz_user_twice=(TextView)reportTwiceView.findViewById(R.id.tv_jz_user);
		img_cl_photo_twice=(ImageView)reportTwiceView.findViewById(R.id.img_cl_photo);
		img_qy_photo_twice=(ImageView)reportTwiceView.findViewById(R.id.img_qy_photo);
		img_report_photo_twice=(ImageView)reportTwiceView.findViewById(R.id.img_report_photo);
		img_suggestion_photo_twice=(ImageView)reportTwiceView.findViewById(R.id.img_suggestion_photo);
		checkreportcode_twice=(TextView)reportTwiceView.findViewById(R.id.tv_checkreportcode);
		reportentrytime_twice=(TextView)reportTwiceView.findViewById(R.id.tv_reportentrytime);
		img_cl_photo_twice=(ImageView)reportTwiceView.findViewById(R.id.img_cl_photo);
		img_qy_photo_twice=(ImageView)reportTwiceView.findViewById(R.id.img_qy_photo);
		rb_check_twice_hg=(RadioButton)reportTwiceView.findViewById(R.id.rb_check_once_hg);
		rb_check_twice_bhg=(RadioButton)reportTwiceView.findViewById(R.id.rb_check_once_bhg);
		tv_check_suggestion_twice=(TextView)reportTwiceView.findViewById(R.id.tv_suggestion);
		ly_suggestion_check_twice=(LinearLayout)reportTwiceView.findViewById(R.id.ly_suggestion);
		manufacture_factory_twice=(EditText)reportTwiceView.findViewById(R.id.edit_manufacture_factory);
		factory_number_twice=(EditText)reportTwiceView.findViewById(R.id.edit_factory_number);
		approach_time_twice=(EditText)reportTwiceView.findViewById(R.id.edit_approach_time);
		approach_number_twice=(EditText)reportTwiceView.findViewById(R.id.edit_approach_number);
		specimen_size_twice=(EditText)reportTwiceView.findViewById(R.id.edit_specimen_size);
		specimen_size_twice.setTypeface(Constants.fontFace);
		sample_number_twice=(EditText)reportTwiceView.findViewById(R.id.edit_sample_number);
		submission_time_twice=(EditText)reportTwiceView.findViewById(R.id.edit_submission_time);
		inspection_unit_twice=(EditText)reportTwiceView.findViewById(R.id.edit_inspection_unit);
		product_standard_twice=(EditText)reportTwiceView.findViewById(R.id.edit_product_standard);
		check_standard_twice=(EditText)reportTwiceView.findViewById(R.id.edit_check_standard);
		design_requirement_twice=(EditText)reportTwiceView.findViewById(R.id.edit_design_requirement);
		// A non-empty report time means the first round's report was entered, so the tab bar is
		// shown. The single-page progress-3 branch sends a hide message after this one.
		if(!TextUtils.isEmpty(reportTime)){
			Message msg=new Message();
			msg.what=WHAT;
			handler.sendMessage(msg);
			// A single entry time at progress 1 means the first result was a fail with resampling
			// chosen, and the second sample has not been recorded yet.
			if(reportTime.length()==10&&reportProgress==1){//一次检查
				setViewCheckOnce(checkrecords, attached);
				setPhotoIcon(img_report_photo_once, reportPhotoPath.size(), null);
				setPhotoIcon(img_suggestion_photo_once, suggestionPhotoPath.size(), null);
				checkreportcode_once.setText(checkrecords.getCheckreportcode());
				reportentrytime_once.setText(checkrecords.getReportentrytime());
				// At progress 1 the first result is shown as fail without reading onecheckresult.
				// Both radio buttons are made unclickable so the read-only page cannot change.
				rb_check_once_bhg.setChecked(true);
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				views.add(reportOnceOneView);
				// The editable second page is prefilled from the first record, so the user only
				// edits what differs for the new sample.
				edit_material_name_twice.setText(checkrecords.getSampling_name());
				edit_material_type_twice.setText(checkrecords.getMaterial_type());
				edit_db_num_twice.setText(checkrecords.getDbNum());
				edit_db_unit_twice.setText(checkrecords.getDbUnit());
				edit_qy_num_twice.setText(checkrecords.getQyNum());
				// The sampling time starts at the current date rather than at the first record's
				// sampling time.
				tv_cy_time_twice.setText(TimeUtil.getStringDateShort());
				tv_qy_place_twice.setText(checkrecords.getSimplingPlace());
				//填写使用部位
				copyUsePositionInfo();
				// Built after copyUsePositionInfo has filled listPoint2 and mfbfxlist2 with
				// copies, so the list shows the first record's positions under new ids belonging
				// to the second record.
				positionAdapter2=new UsePositionAdapter(context, listPoint2, mfbfxlist2,lv_use_position_twice,0);
				lv_use_position_twice.setAdapter(positionAdapter2);
				ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);
				edit_qy_user_twice.setText(checkrecords.getQyr());
				edit_jz_user_twice.setText(checkrecords.getJzr());
				// The report-entry section stays hidden at this stage; the same page shows it at
				// progress 2, once the second sample has been saved.
				ly_input_twice.setVisibility(View.GONE);
				edit_manufacture_factory_twice.setText(attached.getManufacture_factory());
				edit_factory_number_twice.setText(attached.getFactory_number());
				edit_approach_time_twice.setText(attached.getApproach_time());
				edit_approach_number_twice.setText(attached.getApproach_number());
				edit_specimen_size_twice.setText(attached.getSpecimen_size());
				edit_sample_number_twice.setText(attached.getSample_number());
				edit_submission_time_twice.setText(attached.getSubmission_time());
				edit_inspection_unit_twice.setText(attached.getInspection_unit());
				edit_product_standard_twice.setText(attached.getProduct_standard());
				edit_check_standard_twice.setText(attached.getCheck_standard());
				edit_design_requirement_twice.setText(attached.getDesign_requirement());
				views.add(reportOnceTwoView);
			}else if(reportTime.length()==10&&reportProgress==2){//一次检查二次录入
				((View) add_clphoto_twice.getParent()).setVisibility(ImageView.GONE);
				((View) add_qyphoto_twice.getParent()).setVisibility(ImageView.GONE);
				// At progress 2 the second sample exists. Its photo add buttons are hidden first,
				// and setViewTwice then fills the page from checkrecordsTwice; its setPhotoIcon
				// calls set those add containers' visibility again from the photo counts.
				setViewCheckOnce(checkrecords, attached);
				setPhotoIcon(img_report_photo_once, reportPhotoPath.size(), null);
				setPhotoIcon(img_suggestion_photo_once, suggestionPhotoPath.size(), null);
				checkreportcode_once.setText(checkrecords.getCheckreportcode());
				reportentrytime_once.setText(checkrecords.getReportentrytime());
				rb_check_once_bhg.setChecked(true);
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				views.add(reportOnceOneView);
				setViewTwice(checkrecordsTwice, attachedTwice);
				views.add(reportOnceTwoView);
				// The report-entry section opens for the second round, and the suggestion block
				// stays hidden until rg_input_twice reports a fail.
				ly_input_twice.setVisibility(View.VISIBLE);
				ly_suggestion_twice.setVisibility(View.GONE);
			}else if(reportTime.length()==10&&reportProgress==3){//一次检查完成
				// A single entry time at progress 3 means the check finished in one round, so only
				// the read-only first page is shown.
				setViewCheckOnce(checkrecords, attached);
				// A stored result of 0 is pass and hides the suggestion block; 1 is fail and shows
				// it. Any other value leaves both buttons unchecked and the layout's default
				// visibility.
				if(checkrecords.getOnecheckresult()==0){
					rb_check_once_hg.setChecked(true);
					ly_suggestion_check_once.setVisibility(View.GONE);
				}else if(checkrecords.getOnecheckresult()==1){
					rb_check_once_bhg.setChecked(true);
					ly_suggestion_check_once.setVisibility(View.VISIBLE);
				}
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				// Sent after the show message above, so this single-page case ends with the tab
				// bar hidden.
				Message msg1=new Message();
				msg1.what=WHAT+1;
				handler.sendMessage(msg1);
				views.add(reportOnceOneView);
			}else if(reportTime.length()>10&&reportProgress==3){//检查记录基本已录入（二次验证录入）
				setViewCheckOnce(checkrecords, attached);
				// The first round of a two-round record is always shown as fail with its
				// suggestion visible.
				rb_check_once_bhg.setChecked(true);
				ly_suggestion_once.setVisibility(View.VISIBLE);
				rb_check_once_hg.setClickable(false);
				rb_check_once_bhg.setClickable(false);
				tv_check_suggestion_once.setText(checkrecords.getPrimarytreatment());
				ly_suggestion_check_once.setVisibility(View.VISIBLE);
				views.add(reportOnceOneView);
				//二次检查记录
				//原材料名称
				material_name_twice.setText(checkrecordsTwice.getSampling_name());
				//原材料型号
				material_type_twice.setText(checkrecordsTwice.getMaterial_type());
				//代表数量
				db_num_twice.setText(checkrecordsTwice.getDbNum());
				//单位
				tv_db_unit_twice_check.setText("("+checkrecordsTwice.getDbUnit()+")");
				// Both unit labels show the stored representative-amount unit in parentheses; for
				// example, a stored "t" shows as "(t)".
				tv_jc_unit_twice_check.setText("("+checkrecordsTwice.getDbUnit()+")");
				//最少取样数量（单位默认）
				qy_num_twice.setText(checkrecordsTwice.getQyNum());
				//抽样时间
				cy_time_twice.setText(checkrecordsTwice.getSreportentrytime());
				//取样地点
				qy_place_twice.setText(checkrecordsTwice.getSimplingPlace());
				//部位方向
				positionAdapter2=new UsePositionAdapter(context, listPoint2, mfbfxlist2,lv_check_use_position_twice,1);
				lv_check_use_position_twice.setAdapter(positionAdapter2);
				ViewUtils.setListViewHeightBasedOnChildren(lv_check_use_position_twice);
				//质量见证人员
				qy_user_twice.setText(checkrecordsTwice.getQyr());
				//见证人员
				jz_user_twice.setText(checkrecordsTwice.getJzr());
				//质量证明资料图片
				setPhotoIcon(img_cl_photo_twice, zlPhotoPathTwice.size(), null);
				//取样照片
				setPhotoIcon(img_qy_photo_twice, qyPhotoPathTwice.size(), null);
				//检测报告照片
				setPhotoIcon(img_report_photo_twice, reportPhotoPathTwice.size(), null);
				//处理意见照片
				setPhotoIcon(img_suggestion_photo_twice, suggestionPhotoPathTwice.size(), null);
				//检测报告编码
				checkreportcode_twice.setText(checkrecordsTwice.getCheckreportcode());
				//检测报告录入时间
				reportentrytime_twice.setText(checkrecordsTwice.getReportentrytime());
				// btn_ok_twice stores the second round's pass or fail in the second record's
				// onecheckresult field, so that field is read here with the same 0 and 1 meanings.
				if(checkrecordsTwice.getOnecheckresult()==0){
					rb_check_twice_hg.setChecked(true);
					ly_suggestion_check_twice.setVisibility(View.GONE);
				}else if(checkrecordsTwice.getOnecheckresult()==1){
					rb_check_twice_bhg.setChecked(true);
					ly_suggestion_check_twice.setVisibility(View.VISIBLE);
				}
				rb_check_twice_hg.setClickable(false);
				rb_check_twice_bhg.setClickable(false);
				tv_check_suggestion_twice.setText(checkrecordsTwice.getPrimarytreatment());
				manufacture_factory_twice.setText(attachedTwice.getManufacture_factory());
				factory_number_twice.setText(attachedTwice.getFactory_number());
				approach_time_twice.setText(attachedTwice.getApproach_time());
				approach_number_twice.setText(attachedTwice.getApproach_number());
				specimen_size_twice.setText(attachedTwice.getSpecimen_size());
				sample_number_twice.setText(attachedTwice.getSample_number());
				submission_time_twice.setText(attachedTwice.getSubmission_time());
				inspection_unit_twice.setText(attachedTwice.getInspection_unit());
				product_standard_twice.setText(attachedTwice.getProduct_standard());
				check_standard_twice.setText(attachedTwice.getCheck_standard());
				design_requirement_twice.setText(attachedTwice.getDesign_requirement());
				views.add(reportTwiceView);
			}
		}else{
			// No report time yet: the tab bar is hidden and only the editable first page is built
			// from the loaded record.
			Message msg=new Message();
			msg.what=WHAT+1;
			handler.sendMessage(msg);
			//原材料名称
			edit_material_name_once.setText(checkrecords.getSampling_name());
			//原材料型号
			edit_material_type_once.setText(checkrecords.getMaterial_type());
			//代表数量
			edit_db_num_once.setText(checkrecords.getDbNum());
			//单位
			edit_db_unit_once.setText(checkrecords.getDbUnit());
			//最少取样数量（单位默认）
			edit_qy_num_once.setText(checkrecords.getQyNum());
			//抽样时间
			tv_cy_time_once.setText(checkrecords.getSreportentrytime());
			//取样地点
			tv_qy_place_once.setText(checkrecords.getSimplingPlace());
			//填写使用部位
			positionAdapter1=new UsePositionAdapter(context, listPoint1, mfbfxlist1,lv_use_position_once,0);
			// Mode 0 adapter on the editable list; items are tappable through
			// lv_use_position_once's click handler in setLinstener.
			lv_use_position_once.setAdapter(positionAdapter1);
			ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_once);
			edit_qy_user_once.setText(checkrecords.getQyr());
			edit_jz_user_once.setText(checkrecords.getJzr());
			//质量证明资料
			setPhotoIcon(clphoto_once, zlPhotoPath.size(), null);
			//取样照片
			setPhotoIcon(qyphoto_once, qyPhotoPath.size(), null);
			// 质量见证人员
			new UserAdapter(qyusers, ReportInputActivity.this);
			// Uses the adapter created above for edit_qy_user_twice, so both pages suggest from
			// qyusers.
			edit_qy_user_once.setAdapter(adapter);
			//设置输入几个字母开始提示
			edit_qy_user_once.setThreshold(1);
			// 见证人员
			new UserAdapter(jzusers, ReportInputActivity.this);
			// Likewise shares the jzusers adapter created for edit_jz_user_twice.
			edit_jz_user_once.setAdapter(adapter1);
			//设置输入几个字母开始提示
			edit_jz_user_once.setThreshold(1);
			edit_manufacture_factory_once.setText(attached.getManufacture_factory());
			edit_factory_number_once.setText(attached.getFactory_number());
			edit_approach_time_once.setText(attached.getApproach_time());
			edit_approach_number_once.setText(attached.getApproach_number());
			edit_specimen_size_once.setText(attached.getSpecimen_size());
			edit_sample_number_once.setText(attached.getSample_number());
			edit_submission_time_once.setText(attached.getSubmission_time());
			edit_inspection_unit_once.setText(attached.getInspection_unit());
			edit_product_standard_once.setText(attached.getProduct_standard());
			edit_check_standard_once.setText(attached.getCheck_standard());
			edit_design_requirement_once.setText(attached.getDesign_requirement());
			// This is the only page in the no-report state, so page index 0 always means first
			// round here.
			views.add(reportOneView);
		}
		return views;
	}

	/**
	 * Attaches every click, focus, check and text handler. It needs initPagerViews to have run
	 * first, since all the views it touches are assigned there, including views on pages that were
	 * not added to the pager.
	 */
	private void setLinstener() {
		//采样时间
		tv_cy_time_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// DateTimePickDialogUtil writes the picked value into the view it is given; the
				// save handlers later read that text back.
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(tv_cy_time_once);
			}
		});
		tv_cy_time_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(tv_cy_time_twice);
			}
		});
		edit_approach_time_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(edit_approach_time_twice);
			}
		});
		edit_submission_time_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(edit_submission_time_twice);
			}
		});
		edit_approach_time_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(edit_approach_time_once);
			}
		});
		edit_submission_time_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(edit_submission_time_once);
			}
		});
		// Toggles the extra-details block, flipping the label and background between the expand
		// and collapse states. A visibility other than VISIBLE or GONE is left unchanged.
		btn_add_more_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ly_add_more_once.getVisibility()==View.VISIBLE){
					ly_add_more_once.setVisibility(View.GONE);
					btn_add_more_once.setText("显示更多信息»»");
					btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector);
				}else if(ly_add_more_once.getVisibility()==View.GONE){
					ly_add_more_once.setVisibility(View.VISIBLE);
					btn_add_more_once.setText("收起更多信息»»");
					btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		btn_add_more_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ly_add_more_twice.getVisibility()==View.VISIBLE){
					ly_add_more_twice.setVisibility(View.GONE);
					btn_add_more_twice.setText("显示更多信息»»");
					btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector);
				}else if(ly_add_more_twice.getVisibility()==View.GONE){
					ly_add_more_twice.setVisibility(View.VISIBLE);
					btn_add_more_twice.setText("收起更多信息»»");
					btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		// The same toggle for the read-only first page's extra-details block.
		check_btn_add_more_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(check_ly_add_more_once.getVisibility()==View.VISIBLE){
					check_ly_add_more_once.setVisibility(View.GONE);
					check_btn_add_more_once.setText("显示更多信息»»");
					check_btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector);
				}else if(check_ly_add_more_once.getVisibility()==View.GONE){
					check_ly_add_more_once.setVisibility(View.VISIBLE);
					check_btn_add_more_once.setText("收起更多信息»»");
					check_btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		check_btn_add_more_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(check_ly_add_more_twice.getVisibility()==View.VISIBLE){
					check_ly_add_more_twice.setVisibility(View.GONE);
					check_btn_add_more_twice.setText("显示更多信息»»");
					check_btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector);
				}else if(check_ly_add_more_twice.getVisibility()==View.GONE){
					check_ly_add_more_twice.setVisibility(View.VISIBLE);
					check_btn_add_more_twice.setText("收起更多信息»»");
					check_btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});
		tv_qy_place_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ShowQyPlaceDialog fills the tapped view with the chosen sampling place.
				new ShowQyPlaceDialog(tv_qy_place_once, ReportInputActivity.this);
			}
		});
		tv_qy_place_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShowQyPlaceDialog(tv_qy_place_twice, ReportInputActivity.this);
			}
		});
		// Opens the position editor with request 101 for the first round; the second round uses
		// 100. onActivityResult tells these apart from photo results (also 100) by result code:
		// 111 adds, 112 edits, 200 is photos.
		iv_use_position_add_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportInputActivity.this, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist1);
				intent.putExtra("checkrecordId", checkrecordId);
				startActivityForResult(intent, 101);
			}
		});
		iv_use_position_add_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At progress 1 before the first save, checkrecordsTwice is still the default
				// object, so the id passed is whatever that object holds.
				Intent intent = new Intent(ReportInputActivity.this, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist2);
				intent.putExtra("checkrecordId", checkrecordsTwice.getId());
				startActivityForResult(intent, 100);
			}
		});
		// Tapping a listed position passes that point for editing; a result of 112 then updates
		// the matching entry by id.
		lv_use_position_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable)listPoint1.get(position));
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist1);
				intent.putExtra("checkrecordId", checkrecordId);
				startActivityForResult(intent, 101);
			}
		});
		lv_use_position_twice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable)listPoint2.get(position));
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist2);
				intent.putExtra("checkrecordId", checkrecordsTwice.getId());
				startActivityForResult(intent, 100);
			}
		});
		
		// Every photo viewer sets PHOTO_TYPE first, so the returned path list is routed to the
		// right list. Deleting is allowed unless the record is marked uploaded (uploaded == 1),
		// and a null record also allows it.
		img_suggestion_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(suggestionPhotoPath, deleteAble);
			}
		});
		
		img_suggestion_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(suggestionPhotoPathTwice, deleteAble);
			}
		});
		edit_suggestion_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(suggestionPhotoPath,  deleteAble);
			}
		});
		edit_suggestion_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(suggestionPhotoPathTwice, deleteAble);
			}
		});
		// Taking a new photo goes through mBmpFactory. The result arrives in the last branch of
		// onActivityResult and then in listener.onFilish, which uses PHOTO_TYPE and the current
		// page to pick the list.
		edit_suggestion_add_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				mBmpFactory.showPopTakePhoto(v,"采取处理意见照片");
			}
		});
		edit_suggestion_add_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 4;
				mBmpFactory.showPopTakePhoto(v,"采取处理意见照片");
			}
		});
		// Read-only second-page viewers open the same second-round lists as the editable page; a
		// returned list replaces them only when page 1 is showing.
		img_cl_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(zlPhotoPathTwice, deleteAble);
			}
		});
		img_qy_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(qyPhotoPathTwice, deleteAble);
			}
		});
		img_report_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(reportPhotoPathTwice, deleteAble);
			}
		});
		// Read-only first-page viewers for types 1 and 2. onActivityResult has no first-page
		// branch for these types, so a list returned from them is not stored.
		img_cl_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(zlPhotoPath, deleteAble);
			}
		});
		img_qy_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(qyPhotoPath, deleteAble);
			}
		});
		img_report_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(reportPhotoPath, deleteAble);
			}
		});
		edit_report_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(reportPhotoPathTwice,  deleteAble);
			}
		});
		edit_report_add_photo_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				mBmpFactory.showPopTakePhoto(v,"采取检测报告照片");
			}
		});
		edit_report_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(reportPhotoPath, deleteAble);
			}
		});
		// Adds a material-proof photo (type 1). The callback always appends it to
		// zlPhotoPathTwice.
		add_clphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				mBmpFactory.showPopTakePhoto(v,"采取材料资料照片");
			}
		});
		add_qyphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				mBmpFactory.showPopTakePhoto(v,"采取材料取样照片");
			}
		});
		edit_report_add_photo_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 3;
				mBmpFactory.showPopTakePhoto(v,"采取检测报告照片");
			}
		});
		clphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE=1;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(zlPhotoPathTwice, deleteAble);
			}
		});
		qyphoto_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE=2;
				boolean deleteAble = checkrecordsTwice == null || checkrecordsTwice.getUploaded() != 1;
				checkPictures(qyPhotoPathTwice, deleteAble);
			}
		});
		clphoto_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE=1;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(zlPhotoPath, deleteAble);
			}
		});
		qyphoto_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PHOTO_TYPE=2;
				boolean deleteAble = checkrecords == null || checkrecords.getUploaded() != 1;
				checkPictures(qyPhotoPath, deleteAble);
			}
		});
		// Opening the suggestion list on focus lets the user pick a stored name without typing;
		// the threshold of 1 set earlier covers typing.
		edit_qy_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		// Copies the user name at the clicked position in qyusers into the field.
		edit_qy_user_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit_qy_user_once.setText(qyusers.get(position).getUserName());
			}
		});
		// 见证人员
		edit_jz_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_jz_user_once.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit_jz_user_once.setText(jzusers.get(position).getUserName());
			}
		});
		// 质量见证人员
		edit_qy_user_twice.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_qy_user_twice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit_qy_user_twice.setText(qyusers.get(position).getUserName());
			}
		});
		// 见证人员
		edit_jz_user_twice.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		edit_jz_user_twice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit_jz_user_twice.setText(jzusers.get(position).getUserName());
			}
		});
		
		// The ids tested end in _twice because the first page inflates the second-round layout.
		// Pass hides the suggestion block and stores 0. Fail is posted with runOnUiThread: it
		// shows the block, stores 1, scrolls to the bottom so the block is visible and opens the
		// suggestion dialog.
		rg_input_once.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_input_twice_hg){//合格
					ly_suggestion_once.setVisibility(View.GONE);
					onecheckresult=0;
				}else if(checkedId==R.id.rb_input_twice_bhg){//不合格
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ly_suggestion_once.setVisibility(View.VISIBLE);
							onecheckresult=1;
							scrollview_input_once.fullScroll(ScrollView.FOCUS_DOWN);
							showSuggestionDialog(tv_suggestion_once);
						}
					});
					
				}
				
			}
		});
		// The same logic for the second page, storing the result in twiceCheckresult.
		rg_input_twice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_input_twice_hg){//合格
					ly_suggestion_twice.setVisibility(View.GONE);
					twiceCheckresult=0;
				}else if(checkedId==R.id.rb_input_twice_bhg){//不合格
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ly_suggestion_twice.setVisibility(View.VISIBLE);
							twiceCheckresult=1;
							scrollview_input_twice.fullScroll(ScrollView.FOCUS_DOWN);
							showSuggestionDialog(tv_suggestion_twice);
						}
					});
					
				}
				
			}
		});
		// Tapping the suggestion text reopens the dialog, letting the user change a choice already
		// made.
		tv_suggestion_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSuggestionDialog(tv_suggestion_once);
			}
		});
		tv_suggestion_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSuggestionDialog(tv_suggestion_twice);
			}
		});
		// Saves the first round and finishes. It builds a fresh Checkrecords under the first
		// record's id, then writes the attached details, sampling points, fbfx rows, report and
		// suggestion photos and the two user names.
		btn_ok_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops with a toast, saving nothing, when the representative-amount unit field is
				// empty.
				if(TextUtils.isEmpty(edit_db_unit_once.getText().toString().trim())){
					showShortToast("代表数量不能为空！");
					return;
				}
				String reportenTime=tv_reportentrytime_once.getText().toString().trim();
				// A report entry time is required. Without one only the toast shows, and the
				// activity stays open.
				if (!TextUtils.isEmpty(reportenTime)) {
					// Fields not set below keep the Checkrecords defaults, because the object is
					// new rather than the loaded record.
					Checkrecords checkrecords1=new Checkrecords();
					checkrecords1.setId(checkrecordId);
					checkrecords1.setSampling_name(edit_material_name_once.getText().toString().trim());
					checkrecords1.setMaterial_type(edit_material_type_once.getText().toString().trim());
					checkrecords1.setDbNum(edit_db_num_once.getText().toString().trim());
					checkrecords1.setDbUnit(edit_db_unit_once.getText().toString().trim());
					checkrecords1.setQyNum(edit_qy_num_once.getText().toString().trim());
					checkrecords1.setSreportentrytime(tv_cy_time_once.getText().toString().trim());
					checkrecords1.setSimplingPlace(tv_qy_place_once.getText().toString().trim());
					checkrecords1.setQybw(getUsePosition(listPoint1));
					checkrecords1.setSsfx_name(getStringfbfx(mfbfxlist1));
					checkrecords1.setQyr(edit_qy_user_once.getText().toString().trim());
					checkrecords1.setJzr(edit_jz_user_once.getText().toString().trim());
					checkrecords1.setCheckreportcode(edit_checkreportcode_once.getText().toString().trim());
					checkrecords1.setReportentrytime(reportenTime);
					// Choosing the resample option keeps progress at 1, so reopening shows the
					// editable second page. Any other suggestion, including none, saves progress
					// 3, which marks the check finished in one round.
					if("进行二次取样".equals(primarytreatment)){
						checkrecords1.setReportprogress(1);//检测报告进度一次验证
					}else{
						checkrecords1.setReportprogress(3);//检测报告进度完成（直接完成）
					}
					checkrecords1.setOnecheckresult(onecheckresult);
					checkrecords1.setPrimarytreatment(primarytreatment);
					// Uploaded 0 marks the saved row as changed; the photo delete flags compare
					// this field with 1.
					checkrecords1.setUploaded(0);
					checkrecords1.setSourceType(checkrecords.getSourceType());//记录数据来源
					udb.insertCheckRecord(checkrecords1);
					// Reuses the loaded attached row id when there is one, and otherwise generates
					// a UUID.
					RecordsAttached attached1=new RecordsAttached();
					if(!TextUtils.isEmpty(attached.get_id())){
						attached1.set_id(attached.get_id());
					}else{
						attached1.set_id(UUID.randomUUID().toString());
					}
					attached1.setRecord_id(checkrecordId);
					attached1.setManufacture_factory(edit_manufacture_factory_once.getText().toString().trim());
					attached1.setFactory_number(edit_factory_number_once.getText().toString().trim());
					attached1.setApproach_time(edit_approach_time_once.getText().toString().trim());
					attached1.setApproach_number(edit_approach_number_once.getText().toString().trim());
					attached1.setSpecimen_size(edit_specimen_size_once.getText().toString().trim());
					attached1.setSample_number(edit_sample_number_once.getText().toString().trim());
					attached1.setSubmission_time(edit_submission_time_once.getText().toString().trim());
					attached1.setInspection_unit(edit_inspection_unit_once.getText().toString().trim());
					attached1.setProduct_standard(edit_product_standard_once.getText().toString().trim());
					attached1.setCheck_standard(edit_check_standard_once.getText().toString().trim());
					attached1.setDesign_requirement(edit_design_requirement_once.getText().toString().trim());
					attached1.setUploaded(0);
					udb.insertRecordsattached(attached1);
					// Every point is stamped with the loaded record's id before the list is
					// written for that id.
					for(int i=0;i<listPoint1.size();i++){
						listPoint1.get(i).setCheckrecords_id(checkrecords.getId());
					}
					udb.insertUserPartList(listPoint1, checkrecords.getId());
					if (mfbfxlist1 != null && mfbfxlist1.size() > 0) {
						for (int i = 0; i < mfbfxlist1.size(); i++) {
							mfbfxlist1.get(i).setCheckrecord_id(checkrecords.getId());
						}
					}
					udb.insertFnfxgl(mfbfxlist1, checkrecords.getId());
					// Each save inserts one Photo row per path, each with a new UUID. Only types 3
					// and 4 are written here.
					for (int i = 0; i < reportPhotoPath.size(); i++) {
						Photo photo = new Photo();
						photo.setId(UUID.randomUUID().toString().trim());
						photo.setCheckrecordsID(checkrecords.getId());
						photo.setPath(reportPhotoPath.get(i));
						photo.setPhotoType(3);
						udb.insertPhoto(photo);
					}
					for (int i = 0; i < suggestionPhotoPath.size(); i++) {
						Photo photo = new Photo();
						photo.setId(UUID.randomUUID().toString().trim());
						photo.setCheckrecordsID(checkrecords.getId());
						photo.setPath(suggestionPhotoPath.get(i));
						photo.setPhotoType(4);
						udb.insertPhoto(photo);
					}
					// 将见证人员存入数据库
					Users users = new Users();
					// Two Users rows are written for the project on each save: the quality-witness
					// name as type 1 and the witness name as type 0. Both are written even when a
					// name is empty.
					users.setId(UUID.randomUUID().toString().trim());
					users.setProject_id(projectId);
					users.setUserName(edit_qy_user_once.getText().toString().trim());
					users.setUserType(1);
					Users users1 = new Users();
					users1.setId(UUID.randomUUID().toString().trim());
					users1.setProject_id(projectId);
					users1.setUserName(edit_jz_user_once.getText().toString().trim());
					users1.setUserType(0);
					udb.insertUsers(users1);
					udb.insertUsers(users);
					// Event codes HZ_DETAIL and 1003 go to observers registered through
					// AppObserverUtils.
					AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
					// Closes only after a successful save.
					finish();
				}else{
					Toast.makeText(ReportInputActivity.this, "请输入报告录入时间", Toast.LENGTH_SHORT).show();
				}
				// Runs after either branch, so event 1003 also fires when the report time is
				// missing and the activity stays open.
				AppObserverUtils.notifyDataChange(1003, null, null);
			}
			
		});
		// Saves the second round in two stages. At progress 1 it creates the second sample record
		// and its photos. At progress 2 it adds the report and result to that record and finishes
		// the first record. The attached details, points, fbfx rows and users are written after
		// either stage.
		btn_ok_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops with a toast, saving nothing, when the second page's unit field is empty.
				if(TextUtils.isEmpty(edit_db_unit_twice.getText().toString().trim())){
					showShortToast("代表数量不能为空！");
					return;
				}
				// Creating the second sample: the new record links to the first through pid and
				// copies its project and material id.
				if(reportTime.length()==10&&reportProgress==1){
					if(checkrecordsTwice==null){
						checkrecordsTwice=new Checkrecords();
					}
					// A new UUID is assigned each time this branch runs.
					checkrecordsTwice.setId(UUID.randomUUID().toString());
					checkrecordsTwice.setPid(checkrecordId);
					checkrecordsTwice.setT_chapterID(material_id);
					checkrecordsTwice.setProjectID(checkrecords.getProjectID());
					checkrecordsTwice.setSampling_name(edit_material_name_twice.getText().toString().trim());
					checkrecordsTwice.setMaterial_type(edit_material_type_twice.getText().toString().trim());
					checkrecordsTwice.setDbNum(edit_db_num_twice.getText().toString().trim());
					checkrecordsTwice.setDbUnit(edit_db_unit_twice.getText().toString().trim());
					checkrecordsTwice.setQyNum(edit_qy_num_twice.getText().toString().trim());
					checkrecordsTwice.setSreportentrytime(tv_cy_time_twice.getText().toString().trim());
					checkrecordsTwice.setSimplingPlace(tv_qy_place_twice.getText().toString().trim());
					checkrecordsTwice.setQybw(getUsePosition(listPoint2));
					checkrecordsTwice.setSsfx_name(getStringfbfx(mfbfxlist2));
					checkrecordsTwice.setQyr(edit_qy_user_twice.getText().toString().trim());
					checkrecordsTwice.setJzr(edit_jz_user_twice.getText().toString().trim());
					checkrecordsTwice.setUploaded(0);
					// Moving the first record to progress 2 makes the next opening show the second
					// page with its report-entry section.
					checkrecords.setReportprogress(2);//检测报告进度二次验证
					checkrecords.setUploaded(0);
					udb.updateCheckRecord(checkrecords);
					udb.insertCheckRecord(checkrecordsTwice);
					// Only material-proof and sampling photos belong to this stage; report and
					// suggestion photos are saved at progress 2.
					for (int i = 0; i < zlPhotoPathTwice.size(); i++) {
						Photo photo = new Photo();
						photo.setId(UUID.randomUUID().toString().trim());
						photo.setCheckrecordsID(checkrecordsTwice.getId());
						photo.setPath(zlPhotoPathTwice.get(i));
						photo.setPhotoType(1);
						udb.insertPhoto(photo);
					}
					for (int i = 0; i < qyPhotoPathTwice.size(); i++) {
						Photo photo = new Photo();
						photo.setId(UUID.randomUUID().toString().trim());
						photo.setCheckrecordsID(checkrecordsTwice.getId());
						photo.setPath(qyPhotoPathTwice.get(i));
						photo.setPhotoType(2);
						udb.insertPhoto(photo);
					}
				}else if(reportTime.length()==10&&reportProgress==2){
					// The second report needs its own entry time; without it the handler returns
					// before anything is written.
					String reportenTime=tv_reportentrytime_twice.getText().toString().trim();
					if(!TextUtils.isEmpty(reportenTime)){
						checkrecordsTwice.setSampling_name(edit_material_name_twice.getText().toString().trim());
						checkrecordsTwice.setMaterial_type(edit_material_type_twice.getText().toString().trim());
						checkrecordsTwice.setDbNum(edit_db_num_twice.getText().toString().trim());
						checkrecordsTwice.setDbUnit(edit_db_unit_twice.getText().toString().trim());
						checkrecordsTwice.setQyNum(edit_qy_num_twice.getText().toString().trim());
						checkrecordsTwice.setSreportentrytime(tv_cy_time_twice.getText().toString().trim());
						checkrecordsTwice.setSimplingPlace(tv_qy_place_twice.getText().toString().trim());
						checkrecordsTwice.setQybw(getUsePosition(listPoint2));
						checkrecordsTwice.setSsfx_name(getStringfbfx(mfbfxlist2));
						checkrecordsTwice.setQyr(edit_qy_user_twice.getText().toString().trim());
						checkrecordsTwice.setJzr(edit_jz_user_twice.getText().toString().trim());
						checkrecordsTwice.setCheckreportcode(edit_checkreportcode_twice.getText().toString().trim());
						checkrecordsTwice.setReportentrytime(reportenTime);
						checkrecordsTwice.setOnecheckresult(twiceCheckresult);
						checkrecordsTwice.setReportprogress(3);
						// The suggestion is read from the second page's text view, which the
						// dialog filled.
						checkrecordsTwice.setPrimarytreatment(tv_suggestion_twice.getText().toString().trim());
						checkrecords.setUploaded(0);
						checkrecords.setReportprogress(3);//二次验证
						// Appends a newline and the second time. For example, two 10-character
						// times give 21 characters, which initPagerViews reads as both rounds
						// done.
						checkrecords.setReportentrytime(checkrecords.getReportentrytime()+"\n"+tv_reportentrytime_twice.getText().toString().trim());
						// A pass in the second round overwrites the first record's result with
						// pass; a fail leaves the stored result unchanged.
						if(twiceCheckresult==0){
							checkrecords.setOnecheckresult(0);
						}
						udb.updateCheckRecord(checkrecords);
						udb.insertCheckRecord(checkrecordsTwice);
						for (int i = 0; i < reportPhotoPathTwice.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecordsTwice.getId());
							photo.setPath(reportPhotoPathTwice.get(i));
							photo.setPhotoType(3);
							udb.insertPhoto(photo);
						}
						for (int i = 0; i < suggestionPhotoPathTwice.size(); i++) {
							Photo photo = new Photo();
							photo.setId(UUID.randomUUID().toString().trim());
							photo.setCheckrecordsID(checkrecordsTwice.getId());
							photo.setPath(suggestionPhotoPathTwice.get(i));
							photo.setPhotoType(4);
							udb.insertPhoto(photo);
						}
					}else{
						Toast.makeText(ReportInputActivity.this, "请输入报告录入时间", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Reached from both branches and from any other state; the attached row belongs to
				// the second record.
				RecordsAttached attached1=new RecordsAttached();
				if(!TextUtils.isEmpty(attachedTwice.get_id())){
					attached1.set_id(attachedTwice.get_id());
				}else{
					attached1.set_id(UUID.randomUUID().toString());
				}
				attached1.setRecord_id(checkrecordsTwice.getId());
				attached1.setManufacture_factory(edit_manufacture_factory_twice.getText().toString().trim());
				attached1.setFactory_number(edit_factory_number_twice.getText().toString().trim());
				attached1.setApproach_time(edit_approach_time_twice.getText().toString().trim());
				attached1.setApproach_number(edit_approach_number_twice.getText().toString().trim());
				attached1.setSpecimen_size(edit_specimen_size_twice.getText().toString().trim());
				attached1.setSample_number(edit_sample_number_twice.getText().toString().trim());
				attached1.setSubmission_time(edit_submission_time_twice.getText().toString().trim());
				attached1.setInspection_unit(edit_inspection_unit_twice.getText().toString().trim());
				attached1.setProduct_standard(edit_product_standard_twice.getText().toString().trim());
				attached1.setCheck_standard(edit_check_standard_twice.getText().toString().trim());
				attached1.setDesign_requirement(edit_design_requirement_twice.getText().toString().trim());
				attached1.setUploaded(0);
				udb.insertRecordsattached(attached1);
				// Points and fbfx rows are stamped with the second record's id before being
				// written for that id.
				for(int i=0;i<listPoint2.size();i++){
					listPoint2.get(i).setCheckrecords_id(checkrecordsTwice.getId());
				}
				udb.insertUserPartList(listPoint2, checkrecordsTwice.getId());
				if (mfbfxlist2 != null && mfbfxlist2.size() > 0) {
					for (int i = 0; i < mfbfxlist2.size(); i++) {
						mfbfxlist2.get(i).setCheckrecord_id(checkrecordsTwice.getId());
					}
				}
				udb.insertFnfxgl(mfbfxlist2, checkrecordsTwice.getId());
				// 将见证人员存入数据库
				Users users = new Users();
				// As in the first save, both names are stored as project users, with type 1 for
				// quality witness and type 0 for witness.
				users.setId(UUID.randomUUID().toString().trim());
				users.setProject_id(projectId);
				users.setUserName(edit_qy_user_twice.getText().toString().trim());
				users.setUserType(1);
				Users users1 = new Users();
				users1.setId(UUID.randomUUID().toString().trim());
				users1.setProject_id(projectId);
				users1.setUserName(edit_jz_user_twice.getText().toString().trim());
				users1.setUserType(0);
				udb.insertUsers(users1);
				udb.insertUsers(users);
				// Observers are notified and the activity closes after every save that reaches
				// this point.
				AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
				AppObserverUtils.notifyDataChange(1003, null, null);
				finish();
			}
		});
		// The report entry time picked here is the value both save handlers require before saving.
		tv_reportentrytime_once.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(tv_reportentrytime_once);
			}
		});
		tv_reportentrytime_twice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil(ReportInputActivity.this, "").dateTimePicKDialog(tv_reportentrytime_twice);
			}
		});
		// Added after initPagerViews filled the amount, so loading a record does not overwrite its
		// stored sampling count; only later edits recompute it.
		edit_db_num_once.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				autoQyNum(edit_db_num_once,edit_qy_num_once);
			}
		});
		edit_db_num_twice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				autoQyNum(edit_db_num_twice,edit_qy_num_twice);
			}
		});
	}
	/**
	 * 弹出处理意见选择框
	 */
	private void showSuggestionDialog(final TextView textview) {
		// Builds a dialog whose choice is written to the shared primarytreatment field and into
		// textview when OK is tapped.
		AlertDialog.Builder builer=new AlertDialog.Builder(ReportInputActivity.this);
		View suggestView = getLayoutInflater().inflate(R.layout.layout_suggestion_dialog, null);
		builer.setView(suggestView);
		final AlertDialog dialog=builer.create();
		RadioGroup rg_suggestion=(RadioGroup) suggestView.findViewById(R.id.rg_suggestion);
		Button btn_ok=(Button)suggestView.findViewById(R.id.btn_ok);
		final EditText edit_suggestion=(EditText)suggestView.findViewById(R.id.edit_suggestion);
		RadioButton rb_suggestion_3=(RadioButton)suggestView.findViewById(R.id.rb_suggestion_3);
		// The resample option shows when no report exists yet and is hidden in the second round
		// (10-character time, progress 2), so a second round cannot request a third. Other states
		// keep the layout's default visibility.
		if(TextUtils.isEmpty(reportTime)){
			rb_suggestion_3.setVisibility(View.VISIBLE);
		}else{
			if(reportTime.length()==10&&reportProgress==2){
				rb_suggestion_3.setVisibility(View.GONE);
			}
		}
		// The radio choice updates primarytreatment immediately, so closing the dialog without OK
		// still leaves the field changed.
		rg_suggestion.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_suggestion_0){//退场
					primarytreatment="退场";
				}else if(checkedId==R.id.rb_suggestion_1){//材料降级使用
					primarytreatment="材料降级使用";
				}else if(checkedId==R.id.rb_suggestion_2){//实体检测
					primarytreatment="实体检测";
				}else if(checkedId==R.id.rb_suggestion_3){//二次取样
					primarytreatment="进行二次取样";
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text typed in the free field overrides the radio choice; an empty field keeps
				// the radio value.
				if(!TextUtils.isEmpty(edit_suggestion.getText().toString().trim())){
					primarytreatment=edit_suggestion.getText().toString().trim();
				}
				textview.setText(primarytreatment);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 设置照片数量图标
	 * @param imgview
	 * @param length
	 * @param addimg
	 */
	private void setPhotoIcon(ImageView imgview, int length, ImageView addimg) {
		// For 1 or 2 photos, it shows the icon with the count drawn on it and shows the add
		// container. For 0, it hides the icon and shows the add container. For 3 or more, it hides
		// the add container, which caps additions made this way at 3. A null addimg only changes
		// the icon.
		if (length > 0 && length < 3) {
			imgview.setVisibility(View.VISIBLE);
			if(addimg!=null){
				((View) addimg.getParent()).setVisibility(View.VISIBLE);
			}
			imgview.setImageBitmap(BitmapUtils.drawNumberToBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small), length + "", 15, 15));
		} else if (length == 0) {
			if(addimg!=null){
				((View) addimg.getParent()).setVisibility(View.VISIBLE);
			}
			imgview.setVisibility(View.GONE);
		} else if (length >= 3) {
			if(addimg!=null){
				((View) addimg.getParent()).setVisibility(View.GONE);
			}
			imgview.setVisibility(View.VISIBLE);
			imgview.setImageBitmap(BitmapUtils.drawNumberToBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small), length + "", 15, 15));
		}
	}
	
	/**
	 * Joins the checkpoint of each point with a trailing semicolon; points "A" and "B" give
	 * "A;B;", and an empty list gives "".
	 */
	private String getUsePosition(List<Simplingpoint> listposition) {
		StringBuffer sbf = new StringBuffer();// 使用部位
		for (int i = 0; i < listposition.size(); i++) {
			sbf.append(listposition.get(i).getCheckpoint() + ";");
		}
		return sbf.toString();
	}
	/**
	 * 自动填写取样数量
	 * @param source
	 * @param textview
	 */
	private void autoQyNum(EditText source,EditText textview){
		// Derives a sampling count from the amount field source and the material
		// standard's qy_type and baseNumber, then writes it to textview. The input is first rounded up
		// to a whole number: "12.5" gives 12 + 1 = 13, "12.0" and "12" give 12, and ".5" gives 1.
		// A value with a whole part of 0 and no positive fraction, such as "0.0", clears textview
		// and stops.
		int dbnum=0;
		// Empty input leaves dbnum at 0 and the formula still runs; with qy_type 1 that writes 1.
		// Text that Integer.parseInt cannot read, such as "12.5.1" or "abc", throws
		// NumberFormatException, which nothing here catches.
		if(!TextUtils.isEmpty(source.getText().toString().trim())){
			String dbnumold=source.getText().toString().trim();
			if(dbnumold.contains(".")){
				int index=dbnumold.indexOf(".");
				String first=dbnumold.substring(0,index);
				if(TextUtils.isEmpty(first)){
					first="0";
				}
				String last=dbnumold.substring(index+1);
				// The fraction is parsed as an integer, so "12.05" has fraction 5 and also rounds
				// up to 13.
				if(!TextUtils.isEmpty(last)&&(Integer.parseInt(last)>0)){
					dbnum=Integer.parseInt(first)+1;
				}else{
					if(Integer.parseInt(first)==0){
						textview.setText("");
						return;
					}
					dbnum=Integer.parseInt(first);
				}
			}else{
				dbnum=Integer.parseInt(dbnumold);
			}
		}
		int qynum=0;
		// The formula comes from the material standard's qy_type; every branch ends with qynum,
		// and a 0 means no count is written.
		switch (qy_type) {
		// Up to 100 gives 1. Up to 1000 it is the ceiling of dbnum / 100, so 250 gives 3. Above
		// 1000 it is the ceiling of dbnum / 200, so 1050 gives 6.
		case 1:
			if(dbnum<=100){
				qynum=1;
			}else if(dbnum<=1000){
				if(dbnum%100>0){
					qynum=dbnum/100+1;
				}else{
					qynum=dbnum/100;
				}
			}else if(dbnum>1000){
				if(dbnum%200>0){
					qynum=dbnum/200+1;
				}else{
					qynum=dbnum/200;
				}
			}
			break;
		// Ceiling of dbnum / base; with baseNumber "50", 120 gives 2 + 1 = 3.
		case 2:
			int base=Integer.parseInt(baseNumber);
			if(dbnum%base==0){
				qynum=dbnum/base;
			}else{
				qynum=dbnum/base+1;
			}
			break;
		// A fixed count from baseNumber, whatever the amount.
		case 3:
			qynum=Integer.parseInt(baseNumber);
			break;
		// The amount is multiplied by the first number, divided by 100 rounding up, then raised to
		// at least the second number. With "2,3", 120 gives 240, so 3; 50 gives 100, so 1, raised
		// to 3.
		case 4:
			String[] datas=baseNumber.split(",");
			int base1=Integer.parseInt(datas[0]);
			int base2=Integer.parseInt(datas[1]);
			dbnum=dbnum*base1;
			if(dbnum%100==0){
				qynum=dbnum/100;
			}else{
				qynum=dbnum/100+1;
			}
			qynum=qynum<base2?base2:qynum;
			break;
		// Four, plus 2 for every started 40 above 60, capped at the amount. 150 gives rest 90,
		// count 3, so 10; 3 gives 4, capped to 3.
		case 5:
			int rest=Math.max(dbnum-60,0);
			int count;
			if(rest%40==0){
				count=rest/40;
			}else{
				count=rest/40+1;
			}
			qynum=count*2+4;
			qynum=qynum>dbnum?dbnum:qynum;
			break;
		// Ceiling of dbnum / first number, times the second, capped at the amount. With "10,2", 25
		// gives 3 * 2 = 6.
		case 6:
			String[] datas1=baseNumber.split(",");
			int base3=Integer.parseInt(datas1[0]);
			int base4=Integer.parseInt(datas1[1]);
			if(dbnum%base3==0){
				qynum=dbnum/base3*base4;
			}else{
				qynum=(dbnum/base3+1)*base4;
			}
			qynum=qynum>dbnum?dbnum:qynum;
			break;
		// Above 500 it divides by the first number, otherwise by the second, rounding up. The
		// result is then doubled and capped at the amount. With "200,100", 600 gives 3, so 6; 250
		// gives 3, so 6.
		case 7:
			String[] datas2=baseNumber.split(",");
			int base5=Integer.parseInt(datas2[0]);
			int base6=Integer.parseInt(datas2[1]);
			if(dbnum>500){
				if(dbnum%base5==0){
					qynum=dbnum/base5;
				}else{
					qynum=dbnum/base5+1;
				}
			}else if(dbnum<=500){
				if(dbnum%base6==0){
					qynum=dbnum/base6;
				}else{
					qynum=dbnum/base6+1;
				}
			}
			qynum=qynum*2;
			qynum=qynum>dbnum?dbnum:qynum;
			break;
		// Same rounding-up division as type 2.
		case 8:
			 int base7=Integer.parseInt(baseNumber);
			if(dbnum%base7==0){
				qynum=dbnum/base7;
			}else{
				qynum=dbnum/base7+1;
			}
			break;
		// Amounts up to 2 give three times baseNumber; larger amounts give six times.
		case 9:
			int base8=Integer.parseInt(baseNumber);
			if(dbnum<=2){
				qynum=base8*3;
			}else if(dbnum>2){
				qynum=base8*6;
			}
			break;
		default:
			break;
		}
		// A result of 0 leaves the existing text unchanged; for example, an empty amount with
		// qy_type 2 keeps whatever count was shown.
		if(qynum!=0){
			textview.setText(qynum+"");
		}
	}
	// 弹出选择照片对话框
	private void checkPictures(ArrayList<String> zlpath, boolean bol) {
		// PictureActivity is started with request 100 and answers with result 200 and the edited
		// "paths" list. Photo results therefore share request 100 with the second-round position
		// editor and are told apart only by result code.
		Intent intent = new Intent(this, PictureActivity.class);
		intent.putStringArrayListExtra("paths", zlpath);
		intent.putExtra("deleteAble", bol);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo-list results replace the list for PHOTO_TYPE on the current page and refresh its
		// icon. First-page results exist only for types 3 and 4, so a type 1 or 2 list returned
		// while page 0 shows is not stored.
		if(requestCode == 100 && resultCode == 200) {
			if (PHOTO_TYPE==3&&viewpager.getCurrentItem()==0) {
				reportPhotoPath= data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_report_photo_once, reportPhotoPath.size(), edit_report_add_photo_once);
			}else if(PHOTO_TYPE==3&&viewpager.getCurrentItem()==1){
				reportPhotoPathTwice= data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size(), edit_report_add_photo_twice);
			}else if(PHOTO_TYPE==1&&viewpager.getCurrentItem()==1){
				zlPhotoPathTwice = data.getStringArrayListExtra("paths");
				setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size(), add_clphoto_twice);
			}else if(PHOTO_TYPE==2&&viewpager.getCurrentItem()==1){
				qyPhotoPathTwice = data.getStringArrayListExtra("paths");
				setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size(), add_qyphoto_twice);
			}else if(PHOTO_TYPE==4&&viewpager.getCurrentItem()==0){//处理意见照片
				suggestionPhotoPath= data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size(), edit_suggestion_add_photo_once);
			}else if(PHOTO_TYPE==4&&viewpager.getCurrentItem()==1){
				suggestionPhotoPathTwice= data.getStringArrayListExtra("paths");
				setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size(), edit_suggestion_add_photo_twice);
			}
		}else if(requestCode == 100 && resultCode == 111){//新增使用部位（二次验证）
			// A new second-round point: it is appended, the fbfx list is replaced by the returned
			// one, and the adapter is refreshed.
			Simplingpoint simplingpoint=(Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist2=(List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			listPoint2.add(simplingpoint);
			positionAdapter2.setData(listPoint2,mfbfxlist2);
		}else if(requestCode == 101 && resultCode == 111){//新增使用部位（一次验证）
			// The same for the first round (request 101).
			Simplingpoint simplingpoint=(Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist1=(List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			listPoint1.add(simplingpoint);
			positionAdapter1.setData(listPoint1,mfbfxlist1);
		}else if(requestCode == 101 && resultCode == 112){//编辑使用部位（一次验证）
			Simplingpoint simplingpoint=(Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist1=(List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			// An edited point is matched by id, and only its checkpoint and project id are copied
			// onto the stored entry; a point whose id is not in the list is ignored.
			for(int i=0;i<listPoint1.size();i++){
				if(listPoint1.get(i).getId().equals(simplingpoint.getId())){
					listPoint1.get(i).setCheckpoint(simplingpoint.getCheckpoint());
					listPoint1.get(i).setProjectId(simplingpoint.getProjectId());
					listPoint1.get(i).setCheckpoint(simplingpoint.getCheckpoint());
				}
			}
			positionAdapter1.setData(listPoint1,mfbfxlist1);
		}else if(requestCode == 100 && resultCode == 112){//编辑使用部位（二次验证）
			Simplingpoint simplingpoint=(Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist2=(List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			for(int i=0;i<listPoint2.size();i++){
				if(listPoint2.get(i).getId().equals(simplingpoint.getId())){
					listPoint2.get(i).setCheckpoint(simplingpoint.getCheckpoint());
					listPoint2.get(i).setProjectId(simplingpoint.getProjectId());
					listPoint2.get(i).setCheckpoint(simplingpoint.getCheckpoint());
				}
			}
			positionAdapter2.setData(listPoint2,mfbfxlist2);
		}else {
			// Any other result, such as a camera or gallery return, goes to mBmpFactory, which
			// reports the file path through listener.
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
		}
	}
	/**
	 * 设置第一次数据录入完后查看
	 * @param checkrecords2
	 * @param attached
	 */
	private void setViewCheckOnce(Checkrecords checkrecords2,RecordsAttached attached) {
		//原材料名称
		material_name_once.setText(checkrecords.getSampling_name());
		//原材料型号
		material_type_once.setText(checkrecords.getMaterial_type());
		//代表数量
		db_num_once.setText(checkrecords.getDbNum());
		//单位
		tv_db_unit_once_check.setText("("+checkrecords.getDbUnit()+")");
		// Fills the read-only first page from the checkrecords field rather than from the
		// checkrecords2 argument; every caller passes that same field. Both unit labels show the
		// stored unit in parentheses.
		tv_jc_unit_once_check.setText("("+checkrecords.getDbUnit()+")");
		//最少取样数量（单位默认）
		qy_num_once.setText(checkrecords.getQyNum());
		//抽样时间
		cy_time_once.setText(checkrecords.getSreportentrytime());
		//取样地点
		qy_place_once.setText(checkrecords.getSimplingPlace());
		//部位方向
		positionAdapter1=new UsePositionAdapter(context, listPoint1, mfbfxlist1,lv_check_use_position_once,1);
		// This reassigns positionAdapter1 to the read-only list, so later request-101 results
		// refresh this list.
		lv_check_use_position_once.setAdapter(positionAdapter1);
		ViewUtils.setListViewHeightBasedOnChildren(lv_check_use_position_once);
		//质量见证人员
		qy_user_once.setText(checkrecords.getQyr());
		//见证人员
		jz_user_once.setText(checkrecords.getJzr());
		//质量证明资料图片
		setPhotoIcon(img_cl_photo_once, zlPhotoPath.size(), null);
		//取样照片
		setPhotoIcon(img_qy_photo_once, qyPhotoPath.size(), null);
		//检测报告照片
		setPhotoIcon(img_report_photo_once, reportPhotoPath.size(), null);
		//处理意见照片
		setPhotoIcon(img_suggestion_photo_once, suggestionPhotoPath.size(), null);
		//检测报告编码
		checkreportcode_once.setText(checkrecords.getCheckreportcode());
		//检测报告录入时间
		reportentrytime_once.setText(checkrecords.getReportentrytime());
		// The extra details come from the attached argument, which shadows the field of the same
		// name.
		manufacture_factory_once.setText(attached.getManufacture_factory());
		factory_number_once.setText(attached.getFactory_number());
		approach_time_once.setText(attached.getApproach_time());
		approach_number_once.setText(attached.getApproach_number());
		specimen_size_once.setText(attached.getSpecimen_size());
		sample_number_once.setText(attached.getSample_number());
		submission_time_once.setText(attached.getSubmission_time());
		inspection_unit_once.setText(attached.getInspection_unit());
		product_standard_once.setText(attached.getProduct_standard());
		check_standard_once.setText(attached.getCheck_standard());
		design_requirement_once.setText(attached.getDesign_requirement());
	}
	/**
	 * 设置二次取样录入数据
	 * @param checkrecords
	 * @param attached
	 */
	private void setViewTwice(Checkrecords checkrecords,RecordsAttached attached){
		// Fills the editable second page from the given second record and attached details; both
		// parameters shadow the fields of the same names.
		edit_material_name_twice.setText(checkrecords.getSampling_name());
		edit_material_type_twice.setText(checkrecords.getMaterial_type());
		edit_db_num_twice.setText(checkrecords.getDbNum());
		edit_db_unit_twice.setText(checkrecords.getDbUnit());
		edit_qy_num_twice.setText(checkrecords.getQyNum());
		tv_cy_time_twice.setText(checkrecords.getSreportentrytime());
		tv_qy_place_twice.setText(checkrecords.getSimplingPlace());
		positionAdapter2=new UsePositionAdapter(context, listPoint2, mfbfxlist2,lv_use_position_twice,0);
		lv_use_position_twice.setAdapter(positionAdapter2);
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);
		edit_qy_user_twice.setText(checkrecords.getQyr());
		edit_jz_user_twice.setText(checkrecords.getJzr());
		// Passing the add buttons lets the photo counts decide whether more type 1 and 2 photos
		// can still be added (fewer than 3).
		setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size(), add_clphoto_twice);
		setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size(), add_qyphoto_twice);
		edit_manufacture_factory_twice.setText(attached.getManufacture_factory());
		edit_factory_number_twice.setText(attached.getFactory_number());
		edit_approach_time_twice.setText(attached.getApproach_time());
		edit_approach_number_twice.setText(attached.getApproach_number());
		edit_specimen_size_twice.setText(attached.getSpecimen_size());
		edit_sample_number_twice.setText(attached.getSample_number());
		edit_submission_time_twice.setText(attached.getSubmission_time());
		edit_inspection_unit_twice.setText(attached.getInspection_unit());
		edit_product_standard_twice.setText(attached.getProduct_standard());
		edit_check_standard_twice.setText(attached.getCheck_standard());
		edit_design_requirement_twice.setText(attached.getDesign_requirement());
	}
	
	/**
	 * Copies the first record's positions for the second record under new ids. Each fbfx row
	 * linked to an original point by use_position_id is cloned with a new _id and linked to the
	 * new point. For example, a point with two fbfx rows yields one new point and two new rows
	 * that point at it.
	 */
	private void copyUsePositionInfo(){
		for(int i=0;i<listPoint1.size();i++){
			String spId = UUID.randomUUID().toString().trim();
			Simplingpoint sp = new Simplingpoint();
			sp.setId(spId);
			sp.setCheckpoint(listPoint1.get(i).getCheckpoint());
			sp.setProjectId(listPoint1.get(i).getProjectId());
			listPoint2.add(sp);
			for(int j=0;j<mfbfxlist1.size();j++){
				// The match compares each fbfx row's use_position_id with the original point id,
				// so rows linked to no listed point are not copied.
				if(mfbfxlist1.get(j).getUse_position_id().equals(listPoint1.get(i).getId())) {
					Fbfxgl fb = new Fbfxgl();
					fb.set_id(UUID.randomUUID().toString().trim());
					fb.setFb_id(mfbfxlist1.get(j).getFb_id());
					fb.setFb_name(mfbfxlist1.get(j).getFb_name());
					fb.setFx_id(mfbfxlist1.get(j).getFx_id());
					fb.setFx_name(mfbfxlist1.get(j).getFx_name());
					fb.setUnitProjectId(mfbfxlist1.get(j).getUnitProjectId());
					fb.setUse_position_id(spId);
					fb.setZfb_id(mfbfxlist1.get(j).getZfb_id());
					fb.setZfb_name(mfbfxlist1.get(j).getZfb_name());
					mfbfxlist2.add(fb);
				}
			}
		}
	}
	
	/**
	 * Builds one "fb/zfb/fx," entry per row; two rows give two comma-terminated entries, and a
	 * null or empty list gives "".
	 */
	public String getStringfbfx(List<Fbfxgl> list) {
		StringBuffer track_pit_buf = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				track_pit_buf.append(list.get(i).getFb_name() + "/" + list.get(i).getZfb_name() + "/"
						+ list.get(i).getFx_name() + ",");
			}
		}
		return track_pit_buf.toString();
	}
	/**
	 * Set by every photo click before a viewer or the camera opens; onActivityResult and listener
	 * read it when the result returns.
	 */
	private int PHOTO_TYPE = 1;	//照片类型 1质量证明资料 2取样照片 3检测报告照片 4处理意见照片
	//拍照或选图完成后加入对应照片列表并刷新图标
	private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {
		@Override
		public void onFilish(String path) {
			// Empty paths are ignored. Types 1 and 2 always go to the second-round lists whatever
			// the page; types 3 and 4 go to the current page's list. Each icon refresh is posted
			// with runOnUiThread so it runs on the UI thread whichever thread calls onFilish.
			if (TextUtils.isEmpty(path)) {
				return;
			}
			if (PHOTO_TYPE == 1) {
				// The null checks cover lists replaced by getStringArrayListExtra in
				// onActivityResult, which returns null when the "paths" extra is missing.
				if (zlPhotoPathTwice == null) {
					zlPhotoPathTwice = new ArrayList<String>();
				}
				zlPhotoPathTwice.add(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size(), add_clphoto_twice);
					}
				});
			} else if (PHOTO_TYPE == 2) {
				if (qyPhotoPathTwice == null) {
					qyPhotoPathTwice = new ArrayList<String>();
				}
				qyPhotoPathTwice.add(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size(), add_qyphoto_twice);
					}
				});
			} else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 0) {
				if (reportPhotoPath == null) {
					reportPhotoPath = new ArrayList<String>();
				}
				reportPhotoPath.add(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPhotoIcon(edit_report_photo_once, reportPhotoPath.size(), edit_report_add_photo_once);
					}
				});
			} else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 1) {
				if (reportPhotoPathTwice == null) {
					reportPhotoPathTwice = new ArrayList<String>();
				}
				reportPhotoPathTwice.add(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size(), edit_report_add_photo_twice);
					}
				});
			} else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 0) {
				if (suggestionPhotoPath == null) {
					suggestionPhotoPath = new ArrayList<String>();
				}
				suggestionPhotoPath.add(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size(), edit_suggestion_add_photo_once);
					}
				});
			} else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 1) {
				if (suggestionPhotoPathTwice == null) {
					suggestionPhotoPathTwice = new ArrayList<String>();
				}
				suggestionPhotoPathTwice.add(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size(), edit_suggestion_add_photo_twice);
					}
				});
			}
		}
	};
	/**
	 * Mirrors the first page's representative-amount unit into its test-unit field on every
	 * change; the target field has no watcher, so this does not loop.
	 */
	private TextWatcher unitWatcherOne=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			edit_jc_unit_once.setText(s);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	/**
	 * The same mirroring for the second page.
	 */
	private TextWatcher unitWatcherTwo=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			edit_jc_unit_twice.setText(s);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	private String sj_unit= "";
	/**
	 * Each tab label carries its page index as a tag, set in onPostExecute, and a tap switches the
	 * pager to that index.
	 */
	private OnClickListener exchangeTextviewListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			viewpager.setCurrentItem(index);
		}
	};
}
