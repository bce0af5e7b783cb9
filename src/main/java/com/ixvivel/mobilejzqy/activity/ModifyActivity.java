/*
 * Edits a stored check record and, when its progress calls for one, a second record whose pid is
 * the first record's id, on one or two ViewPager pages inflated from the same layout. initData
 * reads the records, their attached details, sampling points, fbfx links, user lists, photo paths
 * and the material standard on a background task. It then has initPagerViews fill the pages and
 * choose how many to show from reportentrytime and reportprogress, and has setLinstener wire the
 * controls. The shared fields PHOTO_TYPE and addFlag, together with the current page, route
 * picture-viewer and camera results into the matching path list. Each page's save button writes
 * its rows through UserDBOperation_JZQY, notifies HZ_DETAIL observers and finishes the activity.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.CreateBmpFactory.OnFilishedListener;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// 检测记录修改页面
public class ModifyActivity extends BaseActivity {

    // 第一页信息输入
    private EditText tv_qy_unit_once, edit_material_name_once,
            edit_material_type_once, edit_db_num_once, edit_db_unit_once,
            edit_qy_num_once, edit_manufacture_factory_once,
            edit_factory_number_once, edit_approach_time_once,
            edit_approach_number_once, edit_specimen_size_once,
            edit_sample_number_once, edit_submission_time_once,
            edit_inspection_unit_once, edit_product_standard_once,
            edit_check_standard_once, edit_design_requirement_once,
            edit_checkreportcode_once;
    /**
     * These are TextViews, not EditTexts, because their values come from taps: the sampling time
     * from a date picker, the place from ShowQyPlaceDialog and the suggestion from
     * showSuggestionDialog. btn_ok_once is the page-one save control; it is cast to TextView while
     * page two casts the same id to Button.
     */
    private TextView tv_cy_time_once, tv_qy_place_once, btn_ok_once,
            tv_reportentrytime_once, tv_suggestion_once;
    /**
     * User-name fields. initPagerViews gives them the qy and jz UserAdapter built from the
     * project's user lists, and sets a threshold of 1 so suggestions appear after one typed
     * character.
     */
    private AutoCompleteTextView edit_qy_user_once, edit_jz_user_once;
    private ImageView iv_use_position_add_once;
    private ListView lv_use_position_once;
    /**
     * Created in setViewOnce over listPoint1 and mfbfxlist1. onActivityResult calls setData on it
     * when CheckPartActivity_new returns an added or edited point for page one.
     */
    private UsePositionAdapter positionAdapter1;
    private Button btn_huoqu_once, btn_add_more_once;
    private LinearLayout ly_input_once, ly_add_more_once, ly_suggestion_once;
    /**
     * The plain photo views (clphoto, qyphoto, report photo, suggestion photo) show a count badge
     * through setPhotoIcon and open the picture viewer. The add views open the take-photo popup of
     * mBmpFactory.
     */
    private ImageView add_clphoto_once, clphoto_once, qyphoto_once,
            add_qyphoto_once, edit_report_photo_once,
            edit_suggestion_add_photo_once, edit_report_add_photo_once,
            edit_suggestion_photo_once;

    /**
     * 0 while the hg radio is checked and 1 while bhg is checked. btn_ok_once writes it into the
     * record's onecheckresult.
     */
    private int onecheckresult;
    /**
     * Indicator views under the two tab labels; pageChangeListener shows the one under the
     * selected page and hides the other.
     */
    private View moveView1, moveView2;
    private RadioGroup rg_input_once;
    private RadioButton rb_input_once_hg, rb_input_once_bhg;

    // 第二页信息输入
    private EditText tv_qy_unit_twice, edit_material_name_twice,
            edit_material_type_twice, edit_db_num_twice, edit_qy_num_twice,
            edit_manufacture_factory_twice, edit_factory_number_twice,
            edit_approach_time_twice, edit_approach_number_twice,
            edit_specimen_size_twice, edit_sample_number_twice,
            edit_submission_time_twice, edit_inspection_unit_twice,
            edit_product_standard_twice, edit_check_standard_twice,
            edit_design_requirement_twice, edit_checkreportcode_twice,
            edit_db_unit_twice;
    private TextView tv_cy_time_twice, tv_qy_place_twice, tv_reportentrytime_twice, tv_suggestion_twice;
    private AutoCompleteTextView edit_qy_user_twice, edit_jz_user_twice;
    private ImageView iv_use_position_add_twice, clphoto_twice,
            qyphoto_twice, add_clphoto_twice, add_qyphoto_twice,
            edit_report_photo_twice, edit_report_add_photo_twice, edit_suggestion_add_photo_twice,
            edit_suggestion_photo_twice;
    private ListView lv_use_position_twice;
    /**
     * Created either in initPagerViews for the progress-1 case or in setViewTwice.
     * onActivityResult calls setData on it for request code 100 results from
     * CheckPartActivity_new.
     */
    private UsePositionAdapter positionAdapter2;
    private ViewPager viewpager;
    private LinearLayout ly_add_more_twice, ly_input_twice;
    private Button btn_huoqu_twice, btn_add_more_twice, btn_ok_twice;
    /**
     * nav_layout holds the two tab labels. After findView hides it, only handler messages change
     * its visibility.
     */
    private LinearLayout nav_layout, ly_suggestion_twice;

    /**
     * Both database helpers are fetched as singletons in initData before the background task reads
     * through them.
     */
    private UserDBOperation_JZQY udb;
    private SystemDBOperation sdb;

    /**
     * Filled from intent extras in initData and left as empty strings when an extra is absent.
     * With an empty projectId the background task skips the user lists and photo paths.
     */
    private String checkrecordId = "", projectId = "", material_id = "";
    /**
     * checkrecords holds the first record as loaded and is the reference that btn_ok_once compares
     * against; the save handlers build separate objects for writing. checkrecordsTwice is replaced
     * only when a second record is loaded.
     */
    private Checkrecords checkrecords = new Checkrecords(), checkrecordsTwice = new Checkrecords();
    /**
     * Page-one sampling points and fbfx links. The background task replaces them with the stored
     * rows, and results from CheckPartActivity_new add to or replace them.
     */
    private List<Simplingpoint> listPoint1 = new ArrayList<>();
    private List<Fbfxgl> mfbfxlist1 = new ArrayList<>();

    /**
     * Page-two counterparts. They stay as these empty lists unless the second record is loaded or
     * CheckPartActivity_new returns data for request code 100.
     */
    private List<Simplingpoint> listPoint2 = new ArrayList<>();
    private List<Fbfxgl> mfbfxlist2 = new ArrayList<>();
    /**
     * initPagerViews appends the pages to this same list and returns it, so the assignment in
     * onPostExecute keeps the same object.
     */
    List<View> views = new ArrayList<>();

    /**
     * The lists behind the two UserAdapters. The auto-complete item clicks read the user name at
     * the clicked position from these lists.
     */
    private List<Users> qyusers = new ArrayList<>(), jzusers = new ArrayList<>();
    private UserAdapter qyUserAdapter, jzUserAdapter;
    /**
     * reportTime is the first record's reportentrytime. Its emptiness and length, together with
     * reportProgress, decide the pages shown, the options in the suggestion dialog and the branch
     * btn_ok_twice takes.
     */
    private String reportTime;
    private int reportProgress;
    /**
     * True when the "flag" extra is true. onPostExecute then opens the pager on page index 1.
     */
    private boolean initFlag;
    /**
     * Photo paths of the first record by type: zl 1, qy 2, report 3, suggestion 4. These are the
     * numbers passed to getphotoPath, insertPhoto and deletePhoto.
     */
    private ArrayList<String> zlPhotoPath = new ArrayList<>(), qyPhotoPath = new ArrayList<>(),
            reportPhotoPath = new ArrayList<>(), suggestionPhotoPath = new ArrayList<>();
    /**
     * The same four path lists for the second record, using the same type numbers.
     */
    private ArrayList<String> zlPhotoPathTwice = new ArrayList<>(), qyPhotoPathTwice = new ArrayList<>(),
            reportPhotoPathTwice = new ArrayList<>(), suggestionPhotoPathTwice = new ArrayList<>();
    /**
     * Attached details of the first and second record. On save, the loaded _id is kept when it is
     * non-empty; otherwise a new UUID is used.
     */
    private RecordsAttached attached = new RecordsAttached(), attachedTwice = new RecordsAttached();
    /**
     * Loaded once in the background task, since it starts null. onPostExecute reads the units,
     * qy_type and baseNumber from it.
     */
    private MaterialStandard materialStandard;

    /**
     * Set by the zl and qy add-photo buttons only: 1 for page one, 2 for page two. The photo
     * listener reads it to decide which list receives a type-1 or type-2 photo.
     */
    private int addFlag = 0;
    private String sj_unit = "";
    /**
     * Id used for every row that btn_ok_twice writes: a new UUID when the second record is
     * created, otherwise the loaded second record's id.
     */
    private String checkrecordsTwiceID;
    /**
     * qy_unit is shown in the unit field of both pages. baseNumber is parsed by autoQyNum either
     * as one integer or as two integers separated by a comma, depending on qy_type.
     */
    private String qy_unit = "", baseNumber = "";
    /**
     * Selects the formula in autoQyNum; values 1 to 9 have cases there, and any other value leaves
     * the count field unchanged.
     */
    private int qy_type;

    private RadioGroup rg_input_twice;
    private RadioButton rb_input_twice_hg, rb_input_twice_bhg;
    /**
     * Page-two counterpart of onecheckresult: 0 for hg, 1 for bhg. btn_ok_twice writes it into the
     * second record's onecheckresult.
     */
    private int twiceCheckresult;

    /**
     * Message codes for handler: WHAT shows the tab row and WHAT2 hides it.
     */
    private static final int WHAT = 0x111;
    private static final int WHAT2 = 0x112;
    private GLdialog gldialog;
    /**
     * Created in initData. It shows the take-photo popup and turns unclaimed activity results into
     * a file path delivered to listener.
     */
    private CreateBmpFactory mBmpFactory;
    /**
     * Built with the no-argument Handler constructor during activity construction, so it runs on
     * the main thread's looper. Messages sent from initPagerViews therefore run after that method
     * returns, and in order. The save thread in btn_ok_once also posts a Runnable here; a posted
     * Runnable runs as the message callback and does not reach handleMessage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the two codes are acted on; any other message is ignored.
            if (msg.what == WHAT) {
                nav_layout.setVisibility(View.VISIBLE);
            } else if (msg.what == WHAT2) {
                nav_layout.setVisibility(View.GONE);
            }
        }

    };

    /**
     * findView must run before initData because the background task's onPostExecute uses the pager
     * and tab views that findView binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_input);
        findView();
        initData();
    }

    /**
     * Binds only the frame around the pages. Page widgets are bound later in initPagerViews, since
     * the pages are inflated after the data has loaded.
     */
    private void findView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        nav_layout = (LinearLayout) findViewById(R.id.nav_layout);
        // Hidden at start so the tab row stays out of view until initPagerViews decides, through
        // handler messages, whether a second page exists.
        nav_layout.setVisibility(View.GONE);
        tv_input_record_once = (TextView) findViewById(R.id.tv_input_record_once);
        tv_input_record_twice = (TextView) findViewById(R.id.tv_input_record_twice);
        moveView1 = findViewById(R.id.move_view1);
        moveView2 = findViewById(R.id.move_view2);
        setTitle("修改检查报告");

    }

    /**
     * Reads the extras, then loads all data on a background task and builds the UI in its
     * onPostExecute, so nothing on the pages exists before that point.
     */
    private void initData() {
        mBmpFactory = new CreateBmpFactory(this);
        udb = UserDBOperation_JZQY.getInstance();
        sdb = SystemDBOperation.getInstance();

        // Each extra is read only if present, so missing ids stay "" and a missing flag leaves
        // initFlag false.
        Intent intent = getIntent();
        if (intent.hasExtra("checkrecordId")) {
            checkrecordId = intent.getStringExtra("checkrecordId");
        }
        if (intent.hasExtra("project_id")) {
            projectId = intent.getStringExtra("project_id");
        }
        if (intent.hasExtra("material_id")) {
            material_id = intent.getStringExtra("material_id");
        }
        if (intent.hasExtra("flag")) {
            initFlag = intent.getBooleanExtra("flag", false);
        }
        // Database reads run in doInBackground, off the main thread. Views are created and filled
        // only in onPostExecute, which runs on the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // Paired with closeConnectionProgress at the end of onPostExecute, so the progress
                // display covers both loading and page building.
                showConnectionProgress();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // The first record and its attached row, sampling points and fbfx links are looked
                // up by checkrecordId.
                checkrecords = udb.getCheckrecordsById(checkrecordId);
                attached = udb.getRecordsattachedByRecordId(checkrecordId);
                listPoint1 = udb.getAllSimplingpointByckrId(checkrecordId);
                mfbfxlist1 = udb.getFbfx(checkrecordId);
                if (materialStandard == null) {
                    materialStandard = sdb.getMaterialStandard(material_id);
                }
                // Users and photos are loaded only when a project id was passed. Otherwise the
                // lists keep their empty initial values, and every photo badge starts hidden.
                if (!TextUtils.isEmpty(projectId)) {
                    qyusers = udb.getqyUserListByproId(projectId);
                    jzusers = udb.getjzUserListByproId(projectId);
                    zlPhotoPath = udb.getphotoPath(checkrecordId, 1);
                    qyPhotoPath = udb.getphotoPath(checkrecordId, 2);
                    reportPhotoPath = udb.getphotoPath(checkrecordId, 3);
                    suggestionPhotoPath = udb.getphotoPath(checkrecordId, 4);
                }
                reportTime = checkrecords.getReportentrytime();
                reportProgress = checkrecords.getReportprogress();
                // A second record is read only when the first has a report entry time and progress
                // 2 or 3. It is found by its pid being checkrecordId.
                if (!TextUtils.isEmpty(reportTime)
                        && (reportProgress == 2
                        || reportProgress == 3)) {
                    checkrecordsTwice = udb.getCheckrecordsByPid(checkrecordId);
                    // The second record's children are looked up by the second record's own id,
                    // not by checkrecordId.
                    attachedTwice = udb.getRecordsattachedByRecordId(checkrecordsTwice.getId());
                    listPoint2 = udb.getAllSimplingpointByckrId(checkrecordsTwice.getId());
                    mfbfxlist2 = udb.getFbfx(checkrecordsTwice.getId());
                    zlPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 1);
                    qyPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 2);
                    reportPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 3);
                    suggestionPhotoPathTwice = udb.getphotoPath(checkrecordsTwice.getId(), 4);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The adapters must exist before initPagerViews, because that method calls
                // setAdapter on all four auto-complete fields with them.
                qyUserAdapter = new UserAdapter(qyusers, ModifyActivity.this);
                jzUserAdapter = new UserAdapter(jzusers, ModifyActivity.this);
                views = initPagerViews();
                MyPagerAdapter adapter = new MyPagerAdapter(views);
                viewpager.setAdapter(adapter);
                viewpager.setOnPageChangeListener(pageChangeListener);
                // ViewPager clamps an index beyond the last page, so when only one page was added
                // this stays on page 0.
                if (initFlag) {
                    viewpager.setCurrentItem(1);
                }
                // Tags are the page indices that exchangeTextviewListener casts back to int, so
                // they are set before the click listener is attached.
                tv_input_record_once.setTag(0);
                tv_input_record_twice.setTag(1);

                tv_input_record_once.setOnClickListener(exchangeTextviewListener);
                tv_input_record_twice.setOnClickListener(exchangeTextviewListener);
                // materialStandard is dereferenced here. These four values drive the unit display
                // and autoQyNum's count formula.
                sj_unit = materialStandard.getActual_unit();
                qy_unit = materialStandard.getQy_unit();
                qy_type = materialStandard.getQy_type();
                baseNumber = materialStandard.getBase_number();
                // The page-two field is filled too. Both inflated views are always bound, even
                // when page two is not added to the pager.
                if (!TextUtils.isEmpty(qy_unit)) {
                    tv_qy_unit_once.setText(qy_unit);
                    tv_qy_unit_twice.setText(qy_unit);
                }
                // Must follow initPagerViews, because every listener here targets widgets bound
                // there. Both pages are bound in full, so no widget is null even when only page
                // one is shown.
                setLinstener();
                closeConnectionProgress();
            }
        }.execute();
    }

    /**
     * Both pages inflate layout_edit_report_twice. That is why page-one fields are found by ids
     * containing "twice"; each findViewById searches only its own inflated view, so the two pages
     * get separate widgets. Pages are appended to views, and the branch taken decides whether one
     * or two are added.
     */
    private List<View> initPagerViews() {
        View view1 = LayoutInflater.from(this).inflate(
                R.layout.layout_edit_report_twice,
                null);
        tv_qy_unit_once = (EditText) view1.findViewById(R.id.tv_qy_unit);
        btn_huoqu_once = (Button) view1.findViewById(R.id.btn_huoqu_twice);
        ly_input_once = (LinearLayout) view1.findViewById(R.id.ly_input_twice);
        btn_add_more_once = (Button) view1.findViewById(R.id.btn_add_more);
        ly_add_more_once = (LinearLayout) view1.findViewById(R.id.ly_add_more);
        // The extra fields start collapsed; btn_add_more_once toggles them.
        ly_add_more_once.setVisibility(View.GONE);
        edit_material_name_once = (EditText) view1.findViewById(R.id.edit_material_name_twice);
        edit_material_type_once = (EditText) view1.findViewById(R.id.edit_material_type_twice);
        edit_db_num_once = (EditText) view1.findViewById(R.id.edit_db_num_twice);
        edit_db_unit_once = (EditText) view1.findViewById(R.id.edit_db_unit_twice);
        edit_qy_num_once = (EditText) view1.findViewById(R.id.edit_qy_num_twice);
        tv_cy_time_once = (TextView) view1.findViewById(R.id.tv_cy_time_twice);
        tv_qy_place_once = (TextView) view1.findViewById(R.id.tv_qy_place_twice);
        iv_use_position_add_once = (ImageView) view1.findViewById(R.id.iv_use_position_add);
        lv_use_position_once = (ListView) view1.findViewById(R.id.lv_use_position);
        edit_qy_user_once = (AutoCompleteTextView) view1.findViewById(R.id.auto_qy_user_twice);
        edit_jz_user_once = (AutoCompleteTextView) view1.findViewById(R.id.auto_jz_user_twice);
        clphoto_once = (ImageView) view1.findViewById(R.id.edit_clphoto_twice);
        add_clphoto_once = (ImageView) view1.findViewById(R.id.edit_add_clphoto_twice);
        qyphoto_once = (ImageView) view1.findViewById(R.id.edit_qyphoto_twice);
        add_qyphoto_once = (ImageView) view1.findViewById(R.id.edit_add_qyphoto_twice);
        rg_input_once = (RadioGroup) view1.findViewById(R.id.rg_input_twice);
        rb_input_once_hg = (RadioButton) view1.findViewById(R.id.rb_input_twice_hg);
        rb_input_once_bhg = (RadioButton) view1.findViewById(R.id.rb_input_twice_bhg);
        ly_suggestion_once = (LinearLayout) view1.findViewById(R.id.ly_suggestion_twice);
        // The suggestion section stays hidden until a bhg result is shown or chosen.
        ly_suggestion_once.setVisibility(View.GONE);
        tv_suggestion_once = (TextView) view1.findViewById(R.id.tv_suggestion_twice);
        edit_suggestion_add_photo_once = (ImageView) view1.findViewById(R.id.edit_suggestion_add_photo_twice);
        edit_suggestion_photo_once = (ImageView) view1.findViewById(R.id.edit_suggestion_photo_twice);
        btn_ok_once = (TextView) view1.findViewById(R.id.btn_ok_twice);
        edit_checkreportcode_once = (EditText) view1.findViewById(R.id.edit_checkreportcode_twice);
        edit_report_photo_once = (ImageView) view1.findViewById(R.id.edit_report_photo_twice);
        edit_report_add_photo_once = (ImageView) view1.findViewById(R.id.edit_report_add_photo_twice);
        tv_reportentrytime_once = (TextView) view1.findViewById(R.id.tv_reportentrytime_twice);
        edit_qy_user_once.setAdapter(qyUserAdapter);
        edit_qy_user_once.setThreshold(1);
        edit_jz_user_once.setAdapter(jzUserAdapter);
        edit_jz_user_once.setThreshold(1);
        edit_manufacture_factory_once = (EditText) view1.findViewById(R.id.edit_manufacture_factory);
        edit_factory_number_once = (EditText) view1.findViewById(R.id.edit_factory_number);
        edit_approach_time_once = (EditText) view1.findViewById(R.id.edit_approach_time);
        // With focus disabled, a tap on the field fires its click listener, which opens the date
        // picker, instead of a keyboard.
        edit_approach_time_once.setFocusable(false);
        edit_approach_number_once = (EditText) view1.findViewById(R.id.edit_approach_number);
        edit_specimen_size_once = (EditText) view1.findViewById(R.id.edit_specimen_size);
        edit_sample_number_once = (EditText) view1.findViewById(R.id.edit_sample_number);
        edit_submission_time_once = (EditText) view1.findViewById(R.id.edit_submission_time);
        edit_submission_time_once.setFocusable(false);
        edit_inspection_unit_once = (EditText) view1.findViewById(R.id.edit_inspection_unit);
        edit_product_standard_once = (EditText) view1.findViewById(R.id.edit_product_standard);
        edit_check_standard_once = (EditText) view1.findViewById(R.id.edit_check_standard);
        edit_design_requirement_once = (EditText) view1.findViewById(R.id.edit_design_requirement);

        // Page two comes from the same layout, so its widgets are looked up by the same ids as
        // page one.
        View view2 = LayoutInflater.from(this).inflate(
                R.layout.layout_edit_report_twice,
                null);
        tv_qy_unit_twice = (EditText) view2.findViewById(R.id.tv_qy_unit);
        btn_huoqu_twice = (Button) view2.findViewById(R.id.btn_huoqu_twice);
        btn_add_more_twice = (Button) view2.findViewById(R.id.btn_add_more);
        ly_add_more_twice = (LinearLayout) view2.findViewById(R.id.ly_add_more);
        ly_add_more_twice.setVisibility(View.GONE);
        edit_material_name_twice = (EditText) view2
                .findViewById(R.id.edit_material_name_twice);
        edit_material_type_twice = (EditText) view2
                .findViewById(R.id.edit_material_type_twice);
        edit_db_num_twice = (EditText) view2.findViewById(R.id.edit_db_num_twice);
        edit_db_unit_twice = (EditText) view2.findViewById(R.id.edit_db_unit_twice);
        edit_qy_num_twice = (EditText) view2.findViewById(R.id.edit_qy_num_twice);
        tv_cy_time_twice = (TextView) view2.findViewById(R.id.tv_cy_time_twice);
        tv_qy_place_twice = (TextView) view2.findViewById(R.id.tv_qy_place_twice);
        iv_use_position_add_twice = (ImageView) view2
                .findViewById(R.id.iv_use_position_add);
        lv_use_position_twice = (ListView) view2.findViewById(R.id.lv_use_position);
        edit_qy_user_twice = (AutoCompleteTextView) view2
                .findViewById(R.id.auto_qy_user_twice);
        edit_jz_user_twice = (AutoCompleteTextView) view2
                .findViewById(R.id.auto_jz_user_twice);
        clphoto_twice = (ImageView) view2.findViewById(R.id.edit_clphoto_twice);
        add_clphoto_twice = (ImageView) view2
                .findViewById(R.id.edit_add_clphoto_twice);
        qyphoto_twice = (ImageView) view2.findViewById(R.id.edit_qyphoto_twice);
        add_qyphoto_twice = (ImageView) view2
                .findViewById(R.id.edit_add_qyphoto_twice);
        edit_report_photo_twice = (ImageView) view2
                .findViewById(R.id.edit_report_photo_twice);
        edit_report_add_photo_twice = (ImageView) view2
                .findViewById(R.id.edit_report_add_photo_twice);
        edit_checkreportcode_twice = (EditText) view2
                .findViewById(R.id.edit_checkreportcode_twice);
        tv_reportentrytime_twice = (TextView) view2
                .findViewById(R.id.tv_reportentrytime_twice);
        rg_input_twice = (RadioGroup) view2.findViewById(R.id.rg_input_twice);
        rb_input_twice_hg = (RadioButton) view2.findViewById(R.id.rb_input_twice_hg);
        rb_input_twice_bhg = (RadioButton) view2
                .findViewById(R.id.rb_input_twice_bhg);
        ly_input_twice = (LinearLayout) view2.findViewById(R.id.ly_input_twice);
        tv_suggestion_twice = (TextView) view2
                .findViewById(R.id.tv_suggestion_twice);
        edit_suggestion_add_photo_twice = (ImageView) view2
                .findViewById(R.id.edit_suggestion_add_photo_twice);
        edit_suggestion_photo_twice = (ImageView) view2
                .findViewById(R.id.edit_suggestion_photo_twice);
        ly_suggestion_twice = (LinearLayout) view2
                .findViewById(R.id.ly_suggestion_twice);
        edit_manufacture_factory_twice = (EditText) view2.findViewById(R.id.edit_manufacture_factory);
        edit_factory_number_twice = (EditText) view2.findViewById(R.id.edit_factory_number);
        edit_approach_time_twice = (EditText) view2.findViewById(R.id.edit_approach_time);
        // Same focus rule as page one, so the page-two date fields also open the picker on a tap.
        edit_approach_time_twice.setFocusable(false);
        edit_approach_number_twice = (EditText) view2.findViewById(R.id.edit_approach_number);
        edit_specimen_size_twice = (EditText) view2.findViewById(R.id.edit_specimen_size);
        edit_sample_number_twice = (EditText) view2.findViewById(R.id.edit_sample_number);
        edit_submission_time_twice = (EditText) view2.findViewById(R.id.edit_submission_time);
        edit_submission_time_twice.setFocusable(false);
        edit_inspection_unit_twice = (EditText) view2.findViewById(R.id.edit_inspection_unit);
        edit_product_standard_twice = (EditText) view2.findViewById(R.id.edit_product_standard);
        edit_check_standard_twice = (EditText) view2.findViewById(R.id.edit_check_standard);
        edit_design_requirement_twice = (EditText) view2.findViewById(R.id.edit_design_requirement);
        btn_ok_twice = (Button) view2.findViewById(R.id.btn_ok_twice);

        edit_qy_user_twice.setAdapter(qyUserAdapter);
        edit_qy_user_twice.setThreshold(1);
        edit_jz_user_twice.setAdapter(jzUserAdapter);
        edit_jz_user_twice.setThreshold(1);
        // A non-empty report time first queues WHAT to show the tabs; the branch for progress 3
        // with a 10-character time later queues WHAT2, which, handled after it, hides them again.
        // Any other combination of length and progress adds no page to the list.
        if (!TextUtils.isEmpty(reportTime)) {
            Message msg = new Message();
            msg.what = WHAT;
            handler.sendMessage(msg);

            // Progress 1 is what btn_ok_once stores when the treatment changes to "进行二次取样". Page
            // one shows the reported record, and page two is prepared for a second record that
            // does not yet exist.
            if (reportTime.length() == 10
                    && reportProgress == 1) {
                setViewOnce(checkrecords, attached);
                setPhotoIcon(edit_report_photo_once,
                        reportPhotoPath.size());
                setPhotoIcon(edit_suggestion_photo_once,
                        suggestionPhotoPath.size());
                edit_checkreportcode_once.setText(checkrecords
                        .getCheckreportcode());
                tv_reportentrytime_once.setText(checkrecords .getReportentrytime());
                // In this branch page one is set to bhg with result 1 regardless of the stored
                // onecheckresult.
                rb_input_once_bhg.setChecked(true);
                onecheckresult = 1;
                ly_suggestion_once.setVisibility(View.VISIBLE);
                tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
                ly_suggestion_once.setVisibility(View.VISIBLE);
                views.add(view1);

                // Page two starts as a copy of the first record's sampling fields and attached
                // details, with today's date as its sampling time from TimeUtil.
                edit_material_name_twice.setText(checkrecords.getSampling_name());
                edit_material_type_twice.setText(checkrecords.getMaterial_type());
                edit_db_num_twice.setText(checkrecords.getDbNum());
                edit_db_unit_twice.setText(checkrecords.getDbUnit());
                edit_qy_num_twice.setText(checkrecords.getQyNum());
                tv_cy_time_twice.setText(TimeUtil.getStringDateShort());
                tv_qy_place_twice.setText(checkrecords.getSimplingPlace());
                // listPoint2 and mfbfxlist2 are still their empty initial lists here, because the
                // background task loads second-record children only for progress 2 or 3.
                positionAdapter2 = new UsePositionAdapter(context,listPoint2, mfbfxlist2, lv_use_position_twice, 0);
                lv_use_position_twice.setAdapter(positionAdapter2);
                ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);
                edit_qy_user_twice.setText(checkrecords.getQyr());
                edit_jz_user_twice.setText(checkrecords.getJzr());
                // The report section of page two is hidden; btn_ok_twice's progress-1 branch saves
                // no report code, entry time or result for the new record.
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
                views.add(view2);
            } else if (reportTime.length() == 10
                    && reportProgress == 2) {
                // Progress 2 means the second record exists without a report. Page two shows its
                // sampling data from setViewTwice with the report and suggestion sections hidden.
                setViewOnce(checkrecords, attached);
                setPhotoIcon(edit_report_photo_once,
                        reportPhotoPath.size());
                setPhotoIcon(edit_suggestion_photo_once,
                        suggestionPhotoPath.size());
                edit_checkreportcode_once.setText(checkrecords
                        .getCheckreportcode());
                tv_reportentrytime_once.setText(checkrecords .getReportentrytime());
                rb_input_once_bhg.setChecked(true);
                onecheckresult = 1;
                tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
                ly_suggestion_once.setVisibility(View.VISIBLE);
                views.add(view1);

                setViewTwice(checkrecordsTwice, attachedTwice);
                views.add(view2);
                ly_input_twice.setVisibility(View.GONE);
                ly_suggestion_twice.setVisibility(View.GONE);
            } else if (reportTime.length() == 10
                    && reportProgress == 3) {
                // Progress 3 with a 10-character time shows only page one, even though the
                // background task also loaded a second record for progress 3. btn_ok_once stores 3
                // when the treatment moves away from "进行二次取样" and deletes the second record.
                setViewOnce(checkrecords, attached);
                setPhotoIcon(edit_report_photo_once,
                        reportPhotoPath.size());
                setPhotoIcon(edit_suggestion_photo_once,
                        suggestionPhotoPath.size());
                edit_checkreportcode_once.setText(checkrecords
                        .getCheckreportcode());
                tv_reportentrytime_once.setText(checkrecords .getReportentrytime());

                tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
                // Restores the stored result: 0 checks hg and hides the suggestion, 1 checks bhg
                // and shows it. Any other value leaves both radios unchecked and onecheckresult at
                // 0.
                if (checkrecords.getOnecheckresult() == 0) {
                    rb_input_once_hg.setChecked(true);
                    onecheckresult = 0;
                    ly_suggestion_once.setVisibility(View.GONE);
                } else if (checkrecords.getOnecheckresult() == 1) {
                    rb_input_once_bhg.setChecked(true);
                    onecheckresult = 1;
                    ly_suggestion_once.setVisibility(View.VISIBLE);
                }

                tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
                views.add(view1);
                // Queued after the WHAT message sent at the top of this block, so the tab row ends
                // up hidden.
                Message msg2 = new Message();
                msg2.what = WHAT2;
                handler.sendMessage(msg2);
            } else if (reportTime.length() > 10
                    && reportProgress == 3) {
                // Both records are reported here, so page two also restores its own report code,
                // entry time, report and suggestion photo counts, and result.
                setViewOnce(checkrecords, attached);
                setPhotoIcon(edit_report_photo_once,
                        reportPhotoPath.size());
                setPhotoIcon(edit_suggestion_photo_once,
                        suggestionPhotoPath.size());
                edit_checkreportcode_once.setText(checkrecords
                        .getCheckreportcode());
                tv_reportentrytime_once.setText(checkrecords .getReportentrytime());
                rb_input_once_bhg.setChecked(true);
                onecheckresult = 1;
                tv_suggestion_once.setText(checkrecords.getPrimarytreatment());
                ly_suggestion_once.setVisibility(View.VISIBLE);
                views.add(view1);

                setViewTwice(checkrecordsTwice, attachedTwice);
                setPhotoIcon(edit_report_photo_twice,
                        reportPhotoPathTwice.size());
                setPhotoIcon(edit_suggestion_photo_twice,
                        suggestionPhotoPathTwice.size());
                edit_checkreportcode_twice.setText(checkrecordsTwice
                        .getCheckreportcode());
                tv_reportentrytime_twice.setText(checkrecordsTwice.getReportentrytime());

                tv_suggestion_twice.setText(checkrecordsTwice.getPrimarytreatment());
                // Same restore rule as page one, but applied to the second record's onecheckresult
                // and to twiceCheckresult.
                if (checkrecordsTwice.getOnecheckresult() == 0) {
                    rb_input_twice_hg.setChecked(true);
                    twiceCheckresult = 0;
                    ly_suggestion_twice.setVisibility(View.GONE);
                } else if (checkrecordsTwice.getOnecheckresult() == 1) {
                    rb_input_twice_bhg.setChecked(true);
                    twiceCheckresult = 1;
                    ly_suggestion_twice.setVisibility(View.VISIBLE);
                }

                tv_suggestion_twice.setText(checkrecordsTwice.getPrimarytreatment());
                views.add(view2);
            }
        } else {
            // With no report time the first record has no report yet. Tabs are hidden, the report
            // input section on page one is hidden, and only page one is added.
            Message msg = new Message();
            msg.what = WHAT2;
            handler.sendMessage(msg);
            setViewOnce(checkrecords, attached);
            ly_input_once.setVisibility(View.GONE);
            views.add(view1);
        }
        return views;
    }

    /**
     * Attaches the page controls' handlers. A View holds one OnClickListener, so where a view is
     * given one again further down, the later registration replaces the earlier one.
     */
    private void setLinstener() {
        tv_cy_time_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // DateTimePickDialogUtil writes the picked value into the view it is given; the
                // same pattern is used for every date field below.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ModifyActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(tv_cy_time_once);
            }
        });
        tv_cy_time_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ModifyActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(tv_cy_time_twice);
            }
        });
        edit_approach_time_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ModifyActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(edit_approach_time_twice);
            }
        });
        edit_submission_time_twice
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ModifyActivity.this, "");
                        dateTimePicKDialog.dateTimePicKDialog(edit_submission_time_twice);
                    }
                });
        edit_approach_time_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ModifyActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(edit_approach_time_once);
            }
        });
        edit_submission_time_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ModifyActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(edit_submission_time_once);
            }
        });

        // Toggles the extra-field block. Only VISIBLE and GONE are tested, which covers the block
        // because it starts GONE and is only ever switched between these two states; the button
        // text and background swap with it.
        btn_add_more_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ly_add_more_once.getVisibility() == View.VISIBLE) {
                    ly_add_more_once.setVisibility(View.GONE);
                    btn_add_more_once.setText("显示更多信息»»");
                    btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector);
                } else if (ly_add_more_once.getVisibility() == View.GONE) {
                    ly_add_more_once.setVisibility(View.VISIBLE);
                    btn_add_more_once.setText("收起更多信息»»");
                    btn_add_more_once.setBackgroundResource(R.drawable.add_more_selector2);
                }
            }
        });
        btn_add_more_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ly_add_more_twice.getVisibility() == View.VISIBLE) {
                    ly_add_more_twice.setVisibility(View.GONE);
                    btn_add_more_twice.setText("显示更多信息»»");
                    btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector);
                } else if (ly_add_more_twice.getVisibility() == View.GONE) {
                    ly_add_more_twice.setVisibility(View.VISIBLE);
                    btn_add_more_twice.setText("收起更多信息»»");
                    btn_add_more_twice.setBackgroundResource(R.drawable.add_more_selector2);
                }
            }
        });
        // ShowQyPlaceDialog receives the target TextView and the activity, one instance per tap.
        tv_qy_place_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShowQyPlaceDialog(tv_qy_place_once, ModifyActivity.this);
            }
        });
        tv_qy_place_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShowQyPlaceDialog(tv_qy_place_twice, ModifyActivity.this);
            }
        });
        // Request code 101 marks page one and 100 marks page two. The current fbfx list goes
        // along, and the returned list replaces it in onActivityResult. Result 111 adds a point;
        // result 112 updates one.
        iv_use_position_add_once.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyActivity.this, CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist1);
                intent.putExtra("checkrecordId", checkrecordId);
                startActivityForResult(intent, 101);
            }
        });
        iv_use_position_add_twice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyActivity.this, CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist2);
                // Page two passes the second record's id. For a second record not yet created this
                // is whatever checkrecordsTwice holds at the time.
                intent.putExtra("checkrecordId", checkrecordsTwice.getId());
                startActivityForResult(intent, 100);
            }
        });

        // Passing the tapped point lets CheckPartActivity_new edit it. The 112 result is then
        // matched back by id.
        lv_use_position_once.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("simplingpoint", (Serializable) listPoint1.get(position));
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist1);
                intent.putExtra("checkrecordId", checkrecordId);
                startActivityForResult(intent, 101);
            }
        });
        lv_use_position_twice.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context,
                        CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("simplingpoint", (Serializable) listPoint2
                        .get(position));
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist2);
                intent.putExtra("checkrecordId", checkrecordsTwice.getId());
                startActivityForResult(intent, 100);
            }
        });

        // PHOTO_TYPE must be set before opening the viewer, because onActivityResult combines it
        // with the current page to choose which list the returned paths replace.
        edit_suggestion_photo_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 4;
                checkPictures(suggestionPhotoPath);
            }
        });
        edit_suggestion_photo_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 4;
                checkPictures(suggestionPhotoPathTwice);
            }
        });

        // The suggestion and report add buttons leave addFlag unchanged. The photo listener routes
        // types 3 and 4 by the current pager page instead.
        edit_suggestion_add_photo_once
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PHOTO_TYPE = 4;
                        mBmpFactory.showPopTakePhoto(v, "采取处理意见照片");
                    }
                });
        edit_suggestion_add_photo_twice
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PHOTO_TYPE = 4;
                        mBmpFactory.showPopTakePhoto(v, "采取处理意见照片");
                    }
                });

        clphoto_twice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 1;
                checkPictures(zlPhotoPathTwice);
            }
        });
        qyphoto_twice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PHOTO_TYPE = 2;
                checkPictures(qyPhotoPathTwice);
            }
        });
        edit_report_photo_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 3;
                checkPictures(reportPhotoPathTwice);
            }
        });
        clphoto_once.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 1;
                checkPictures(zlPhotoPath);
            }
        });
        qyphoto_once.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 2;
                checkPictures(qyPhotoPath);
            }
        });
        edit_report_photo_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 3;
                checkPictures(reportPhotoPath);
            }
        });
        edit_report_photo_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 3;
                checkPictures(reportPhotoPathTwice);
            }
        });
        edit_report_add_photo_twice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 3;
                mBmpFactory.showPopTakePhoto(v, "采取检测报告照片");
            }
        });

        edit_report_photo_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 3;
                checkPictures(reportPhotoPath);
            }
        });
        // The zl and qy add buttons set addFlag with PHOTO_TYPE before showing the popup. The
        // listener needs both, because for types 1 and 2 it ignores the current page.
        add_clphoto_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addFlag = 1;
                PHOTO_TYPE = 1;
                mBmpFactory.showPopTakePhoto(v, "采取材料资料照片");
            }
        });

        add_qyphoto_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addFlag = 1;
                PHOTO_TYPE = 2;
                mBmpFactory.showPopTakePhoto(v, "采取材料取样照片");
            }
        });

        add_clphoto_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addFlag = 2;
                PHOTO_TYPE = 1;
                mBmpFactory.showPopTakePhoto(v, "采取材料资料照片");
            }
        });

        add_qyphoto_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addFlag = 2;
                PHOTO_TYPE = 2;
                mBmpFactory.showPopTakePhoto(v, "采取材料取样照片");
            }
        });

        edit_report_add_photo_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 3;
                mBmpFactory.showPopTakePhoto(v, "采取检测报告照片");
            }
        });

        clphoto_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 1;
                checkPictures(zlPhotoPath);
            }
        });

        qyphoto_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 2;
                checkPictures(qyPhotoPath);
            }
        });
        // Opening the dropdown on focus shows the suggestions without typing first.
        edit_qy_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edit_qy_user_once.showDropDown();
                }
            }
        });
        // Writes the user name found at the clicked position in qyusers into the field.
        edit_qy_user_once.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                edit_qy_user_once.setText(qyusers.get(position)
                        .getUserName());
            }
        });
        edit_jz_user_once.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edit_jz_user_once.showDropDown();
                }
            }
        });
        edit_jz_user_once.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                edit_jz_user_once.setText(jzusers.get(position)
                        .getUserName());
            }
        });

        edit_qy_user_twice.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edit_qy_user_twice.showDropDown();
                }
            }
        });
        edit_qy_user_twice.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                edit_qy_user_twice.setText(qyusers.get(position)
                        .getUserName());
            }
        });
        edit_jz_user_twice.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edit_jz_user_twice.showDropDown();
                }
            }
        });
        edit_jz_user_twice.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                edit_jz_user_twice.setText(jzusers.get(position)
                        .getUserName());

            }
        });
        // The radio ids carry "twice" names because both pages share one layout. Choosing hg also
        // clears the suggestion text and primarytreatment, so btn_ok_once then saves an empty
        // treatment with result 0.
        rg_input_once
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        if (checkedId == R.id.rb_input_twice_hg) {
                            ly_suggestion_once.setVisibility(View.GONE);
                            onecheckresult = 0;
                            tv_suggestion_once.setText("");
                            primarytreatment = "";
                        } else if (checkedId == R.id.rb_input_twice_bhg) {
                            ly_suggestion_once.setVisibility(View.VISIBLE);
                            onecheckresult = 1;
                        }
                    }
                });
        // Unlike page one, choosing hg here hides the suggestion but leaves its text, and
        // btn_ok_twice reads tv_suggestion_twice either way.
        rg_input_twice
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        if (checkedId == R.id.rb_input_twice_hg) {
                            ly_suggestion_twice.setVisibility(View.GONE);
                            twiceCheckresult = 0;
                        } else if (checkedId == R.id.rb_input_twice_bhg) {
                            ly_suggestion_twice.setVisibility(View.VISIBLE);
                            twiceCheckresult = 1;
                        }
                    }
                });

        // The dialog writes the chosen or typed treatment back into the TextView passed to it.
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

        // Saves page one under the existing checkrecordId. It writes the record, attached row,
        // sampling points, fbfx links, all four photo types and two user rows, then notifies
        // HZ_DETAIL observers and finishes.
        btn_ok_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String entryTime = tv_reportentrytime_once.getText().toString()
                        .trim();
                // Reads the treatment back from the TextView, so a value left in primarytreatment
                // by a dialog closed without OK does not leak into the save.
                primarytreatment = tv_suggestion_once.getText().toString()
                        .trim();

                // This local shadows the field. ModifyActivity.this.checkrecords is the loaded
                // copy, used below to compare treatments and to carry progress and source type.
                Checkrecords checkrecords = new Checkrecords();
                checkrecords.setId(checkrecordId);
                checkrecords.setSampling_name(edit_material_name_once.getText()
                        .toString().trim());
                checkrecords.setMaterial_type(edit_material_type_once.getText()
                        .toString().trim());
                checkrecords.setDbNum(edit_db_num_once.getText().toString()
                        .trim());
                checkrecords.setDbUnit(edit_db_unit_once.getText().toString()
                        .trim());
                checkrecords.setQyNum(edit_qy_num_once.getText().toString()
                        .trim());
                // The sampling time shown in tv_cy_time_once is stored through
                // setSreportentrytime.
                checkrecords.setSreportentrytime(tv_cy_time_once.getText()
                        .toString().trim());
                checkrecords.setSimplingPlace(tv_qy_place_once.getText()
                        .toString().trim());
                // Sampling points and fbfx links are also flattened into strings on the record by
                // getUsePosition and getStringfbfx.
                checkrecords.setQybw(getUsePosition(listPoint1));
                checkrecords.setSsfx_name(getStringfbfx(mfbfxlist1));
                checkrecords.setQyr(edit_qy_user_once.getText().toString()
                        .trim());
                checkrecords.setJzr(edit_jz_user_once.getText().toString()
                        .trim());
                checkrecords.setCheckreportcode(edit_checkreportcode_once
                        .getText().toString().trim());
                checkrecords.setReportentrytime(entryTime);
                checkrecords.setOnecheckresult(onecheckresult);
                checkrecords.setPrimarytreatment(primarytreatment);
                // Progress is set only when a report entry time is present. A loaded "进行二次取样" now
                // changed to something else gives 3 and removes the second record's rows.
                // Something else now changed to "进行二次取样" gives 1, so the next open offers page two
                // for a new second record. Any other pair keeps the loaded progress. With an empty
                // time, setReportprogress is not called on the new object.
                if (!TextUtils.isEmpty(entryTime)) {
                    if ("进行二次取样".equals(ModifyActivity.this.checkrecords.getPrimarytreatment()) && !"进行二次取样".equals(primarytreatment)) {
                        checkrecords.setReportprogress(3);
                        // The first record's type-4 photo rows are removed on the main thread
                        // before the worker clears the second record.
                        udb.deletePhoto(checkrecordId, 4);
                        // The second record's deletes run on a worker thread. The change notification is posted
                        // back through handler so observers are told on the main thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The second record's row is removed by pid, and its attached,
                                // fbfx, photo and sampling-point rows by its own id.
                                udb.deleteRecordsTwice(checkrecordsTwice.getPid());
                                udb.deleteRecordAttached(checkrecordsTwice.getId());
                                udb.deleteFbfxgl(checkrecordsTwice.getId());
                                udb.deletePhoto(checkrecordsTwice.getId());
                                udb.deleteSimplingPoint(checkrecordsTwice.getId());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
                                    }
                                });
                            }
                        }).start();
                    } else if (!"进行二次取样".equals(ModifyActivity.this.checkrecords.getPrimarytreatment()) && "进行二次取样".equals(primarytreatment)) {
                        checkrecords.setReportprogress(1);
                    } else {
                        checkrecords.setReportprogress(ModifyActivity.this.checkrecords.getReportprogress());
                    }
                }
                // Uploaded is reset to 0 on every save, and the loaded source type is carried over
                // to the new object.
                checkrecords.setUploaded(0);
                checkrecords.setSourceType(ModifyActivity.this.checkrecords.getSourceType());
                // The object carries the loaded id, so the write goes to the same record id
                // through insertCheckRecord.
                udb.insertCheckRecord(checkrecords);

                RecordsAttached attached = new RecordsAttached();
                // Keeps the loaded attached row's _id when it has one; a fresh UUID is used only
                // when the loaded row had none.
                if (!TextUtils.isEmpty(ModifyActivity.this.attached.get_id())) {
                    attached.set_id(ModifyActivity.this.attached.get_id());
                } else {
                    attached.set_id(UUID.randomUUID().toString());
                }
                attached.setRecord_id(checkrecordId);
                attached.setManufacture_factory(edit_manufacture_factory_once
                        .getText().toString().trim());
                attached.setFactory_number(edit_factory_number_once.getText()
                        .toString().trim());
                attached.setApproach_time(edit_approach_time_once.getText()
                        .toString().trim());
                attached.setApproach_number(edit_approach_number_once
                        .getText().toString().trim());
                attached.setSpecimen_size(edit_specimen_size_once.getText()
                        .toString().trim());
                attached.setSample_number(edit_sample_number_once.getText()
                        .toString().trim());
                attached.setSubmission_time(edit_submission_time_once
                        .getText().toString().trim());
                attached.setInspection_unit(edit_inspection_unit_once.getText()
                        .toString().trim());
                attached.setProduct_standard(edit_product_standard_once
                        .getText().toString().trim());
                attached.setCheck_standard(edit_check_standard_once.getText()
                        .toString().trim());
                attached.setDesign_requirement(edit_design_requirement_once
                        .getText().toString().trim());
                attached.setUploaded(0);
                udb.insertRecordsattached(attached);

                // Each point is relinked to the loaded record's id before the list is written,
                // which covers points added in CheckPartActivity_new.
                for (int i = 0; i < listPoint1.size(); i++) {
                    listPoint1.get(i).setCheckrecords_id(
                            ModifyActivity.this.checkrecords.getId());
                }
                udb.insertUserPartList(listPoint1, ModifyActivity.this.checkrecords.getId());

                // Each fbfx link is pointed at the same record id. insertFnfxgl is called even
                // with an empty list.
                if (mfbfxlist1 != null && mfbfxlist1.size() > 0) {
                    for (int i = 0; i < mfbfxlist1.size(); i++) {
                        mfbfxlist1.get(i).setCheckrecord_id(
                                ModifyActivity.this.checkrecords.getId());
                    }
                }
                udb.insertFnfxgl(mfbfxlist1, ModifyActivity.this.checkrecords.getId());

                // Every path currently in the list is inserted with a new UUID, including paths
                // that came from the database. Paths removed in the viewer were already handed to
                // deletePhotoPath.
                for (int i = 0; i < zlPhotoPath.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecordId);
                    photo.setPath(zlPhotoPath.get(i));
                    photo.setPhotoType(1);
                    udb.insertPhoto(photo);
                }
                for (int i = 0; i < qyPhotoPath.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecordId);
                    photo.setPath(qyPhotoPath.get(i));
                    photo.setPhotoType(2);
                    udb.insertPhoto(photo);
                }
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

                // Two user rows with new UUIDs are written per save: the qy name with type 1 and
                // the jz name with type 0.
                Users users = new Users();
                users.setId(UUID.randomUUID().toString().trim());
                users.setProject_id(projectId);
                users.setUserName(edit_qy_user_once.getText().toString()
                        .trim());
                users.setUserType(1);

                Users users2 = new Users();
                users2.setId(UUID.randomUUID().toString().trim());
                users2.setProject_id(projectId);
                users2.setUserName(edit_jz_user_once.getText().toString()
                        .trim());
                users2.setUserType(0);
                udb.insertUsers(users2);
                udb.insertUsers(users);
                // Observers of HZ_DETAIL are told before the activity closes. The cleanup thread
                // started above may still be running and posts its own notification later.
                AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
                finish();
            }
        });
        // Saves page two. With a 10-character report time and progress 1 it creates the second
        // record; otherwise it rewrites the loaded second record as reported. Both paths then
        // write its attached row, photos, points, fbfx links and users.
        btn_ok_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // New second record: a fresh UUID, pid set to checkrecordId, the chapter from
                // material_id and the project from the first record. No report code, entry time,
                // result or treatment is set.
                if (reportTime.length() == 10
                        && reportProgress == 1) {
                    checkrecordsTwiceID = UUID.randomUUID().toString();
                    Checkrecords checkrecords = new Checkrecords();
                    checkrecords.setId(checkrecordsTwiceID);
                    checkrecords.setPid(checkrecordId);
                    checkrecords.setT_chapterID(material_id);
                    checkrecords.setProjectID(ModifyActivity.this.checkrecords.getProjectID());
                    checkrecords.setSampling_name(edit_material_name_twice
                            .getText().toString().trim());
                    checkrecords.setMaterial_type(edit_material_type_twice
                            .getText().toString().trim());
                    checkrecords.setDbNum(edit_db_num_twice.getText()
                            .toString().trim());
                    checkrecords.setDbUnit(edit_db_unit_twice.getText().toString().trim());
                    checkrecords.setQyNum(edit_qy_num_twice.getText()
                            .toString().trim());
                    checkrecords.setSreportentrytime(tv_cy_time_twice
                            .getText().toString().trim());
                    checkrecords.setSimplingPlace(tv_qy_place_twice.getText()
                            .toString().trim());
                    checkrecords.setQybw(getUsePosition(listPoint2));
                    checkrecords.setSsfx_name(getStringfbfx(mfbfxlist2));
                    checkrecords.setQyr(edit_qy_user_twice.getText()
                            .toString().trim());
                    checkrecords.setJzr(edit_jz_user_twice.getText().toString()
                            .trim());
                    checkrecords.setUploaded(0);
                    // The first record moves to progress 2 before the child is inserted. On the
                    // next open, the background task's progress check then loads this child by its
                    // pid.
                    ModifyActivity.this.checkrecords.setReportprogress(2);
                    udb.updateCheckRecord(ModifyActivity.this.checkrecords);
                    udb.insertCheckRecord(checkrecords);
                } else {
                    // Existing second record: the loaded object is refilled from the page,
                    // including report code, entry time and result, and is stored with progress 3.
                    checkrecordsTwiceID = ModifyActivity.this.checkrecordsTwice.getId();
                    String entryTime = tv_reportentrytime_twice.getText()
                            .toString().trim();

                    checkrecordsTwice.setId(checkrecordsTwiceID);
                    checkrecordsTwice.setPid(checkrecordId);
                    checkrecordsTwice.setT_chapterID(material_id);
                    checkrecordsTwice.setProjectID(ModifyActivity.this.checkrecords.getProjectID());
                    checkrecordsTwice.setSampling_name(edit_material_name_twice
                            .getText().toString().trim());
                    checkrecordsTwice.setMaterial_type(edit_material_type_twice
                            .getText().toString().trim());
                    checkrecordsTwice.setDbNum(edit_db_num_twice.getText()
                            .toString().trim());
                    checkrecordsTwice.setDbUnit(edit_db_unit_twice.getText().toString()
                            .trim());
                    checkrecordsTwice.setQyNum(edit_qy_num_twice.getText()
                            .toString().trim());
                    checkrecordsTwice.setSreportentrytime(tv_cy_time_twice
                            .getText().toString().trim());
                    checkrecordsTwice.setSimplingPlace(tv_qy_place_twice
                            .getText().toString().trim());
                    checkrecordsTwice.setQybw(getUsePosition(listPoint2));
                    checkrecordsTwice.setSsfx_name(getStringfbfx(mfbfxlist2));
                    checkrecordsTwice.setQyr(edit_qy_user_twice.getText()
                            .toString().trim());
                    checkrecordsTwice.setJzr(edit_jz_user_twice.getText()
                            .toString().trim());
                    checkrecordsTwice.setCheckreportcode(
                            edit_checkreportcode_twice.getText().toString()
                                    .trim());
                    checkrecordsTwice.setReportentrytime(entryTime);
                    checkrecordsTwice.setOnecheckresult(twiceCheckresult);
                    checkrecordsTwice.setReportprogress(3);
                    checkrecordsTwice.setPrimarytreatment(tv_suggestion_twice
                            .getText().toString().trim());
                    // The first record is written back as loaded; nothing on it changes in this
                    // branch.
                    udb.updateCheckRecord(ModifyActivity.this.checkrecords);
                    udb.insertCheckRecord(checkrecordsTwice);

                    // Report and suggestion photos are written only in this branch, since the
                    // progress-1 branch hides the report section.
                    for (int i = 0; i < reportPhotoPathTwice.size(); i++) {
                        Photo photo = new Photo();
                        photo.setId(UUID.randomUUID().toString().trim());
                        photo.setCheckrecordsID(checkrecordsTwiceID);
                        photo.setPath(reportPhotoPathTwice.get(i));
                        photo.setPhotoType(3);
                        udb.insertPhoto(photo);
                    }
                    for (int i = 0; i < suggestionPhotoPathTwice.size(); i++) {
                        Photo photo = new Photo();
                        photo.setId(UUID.randomUUID().toString().trim());
                        photo.setCheckrecordsID(checkrecordsTwiceID);
                        photo.setPath(suggestionPhotoPathTwice.get(i));
                        photo.setPhotoType(4);
                        udb.insertPhoto(photo);
                    }
                }

                // Shared tail for both branches: the attached row keeps the loaded second _id or
                // takes a new UUID, linked to checkrecordsTwiceID.
                RecordsAttached attached = new RecordsAttached();
                if (!TextUtils.isEmpty(attachedTwice.get_id())) {
                    attached.set_id(attachedTwice.get_id());
                } else {
                    attached.set_id(UUID.randomUUID().toString());
                }
                attached.setRecord_id(checkrecordsTwiceID);
                attached.setManufacture_factory(edit_manufacture_factory_twice
                        .getText().toString().trim());
                attached.setFactory_number(edit_factory_number_twice.getText()
                        .toString().trim());
                attached.setApproach_time(edit_approach_time_twice.getText()
                        .toString().trim());
                attached.setApproach_number(edit_approach_number_twice
                        .getText().toString().trim());
                attached.setSpecimen_size(edit_specimen_size_twice.getText()
                        .toString().trim());
                attached.setSample_number(edit_sample_number_twice.getText()
                        .toString().trim());
                attached.setSubmission_time(edit_submission_time_twice
                        .getText().toString().trim());
                attached.setInspection_unit(edit_inspection_unit_twice
                        .getText().toString().trim());
                attached.setProduct_standard(edit_product_standard_twice
                        .getText().toString().trim());
                attached.setCheck_standard(edit_check_standard_twice.getText()
                        .toString().trim());
                attached.setDesign_requirement(edit_design_requirement_twice
                        .getText().toString().trim());
                attached.setUploaded(0);
                udb.insertRecordsattached(attached);

                for (int i = 0; i < zlPhotoPathTwice.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecordsTwiceID);
                    photo.setPath(zlPhotoPathTwice.get(i));
                    photo.setPhotoType(1);
                    udb.insertPhoto(photo);
                }
                for (int i = 0; i < qyPhotoPathTwice.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecordsTwiceID);
                    photo.setPath(qyPhotoPathTwice.get(i));
                    photo.setPhotoType(2);
                    udb.insertPhoto(photo);
                }


                // Points and fbfx links on page two are relinked to checkrecordsTwiceID before
                // they are written, the same way page one uses the first id.
                for (int i = 0; i < listPoint2.size(); i++) {
                    listPoint2.get(i).setCheckrecords_id(
                            checkrecordsTwiceID);
                }
                udb.insertUserPartList(listPoint2, checkrecordsTwiceID);

                if (mfbfxlist2 != null && mfbfxlist2.size() > 0) {
                    for (int i = 0; i < mfbfxlist2.size(); i++) {
                        mfbfxlist2.get(i).setCheckrecord_id(checkrecordsTwiceID);
                    }
                }
                udb.insertFnfxgl(mfbfxlist2, checkrecordsTwiceID);

                Users users = new Users();
                users.setId(UUID.randomUUID().toString().trim());
                users.setProject_id(projectId);
                users.setUserName(edit_qy_user_twice.getText().toString().trim());
                users.setUserType(1);

                Users users2 = new Users();
                users2.setId(UUID.randomUUID().toString().trim());
                users2.setProject_id(projectId);
                users2.setUserName(edit_jz_user_twice.getText().toString().trim());
                users2.setUserType(0);
                udb.insertUsers(users2);
                udb.insertUsers(users);
                AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
                finish();
            }
        });

        // Report entry times are picked the same way as the other dates. Their value decides the
        // progress written by btn_ok_once.
        tv_reportentrytime_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DateTimePickDialogUtil(ModifyActivity.this, "").dateTimePicKDialog(tv_reportentrytime_once);

            }
        });
        tv_reportentrytime_twice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateTimePickDialogUtil(ModifyActivity.this, "").dateTimePicKDialog(tv_reportentrytime_twice);
            }
        });

        // Both huoqu buttons only show a short toast; they change no data.
        btn_huoqu_twice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(ModifyActivity.this, "该功能正在开发维护当中，不急请耐心等待...",
                        Toast.LENGTH_SHORT).show();
            }
        });
        btn_huoqu_once.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(ModifyActivity.this, "该功能正在开发维护当中，不急请耐心等待...",
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Every edit of the db num field recomputes the qy num field of the same page through
        // autoQyNum. Only the db field is watched, so writing the target does not call back here.
        edit_db_num_once.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                autoQyNum(edit_db_num_once, edit_qy_num_once);
            }
        });
        edit_db_num_twice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                autoQyNum(edit_db_num_twice, edit_qy_num_twice);
            }
        });
    }

    /**
     * 处理意见选择提示dialog
     */
    private void showSuggestionDialog(final TextView textView) {
        // The choice is held in the shared primarytreatment field, and OK copies it into the
        // passed TextView.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_suggestion_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        RadioGroup rg_suggestion = (RadioGroup) view.findViewById(R.id.rg_suggestion);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        EditText edit_suggestion = (EditText) view.findViewById(R.id.edit_suggestion);

        RadioButton rb_suggestion3 = (RadioButton) view.findViewById(R.id.rb_suggestion_3);
        // The third option shows when there is no report time and is hidden for a 10-character
        // time with progress 2. Other cases keep the layout's own visibility.
        if (TextUtils.isEmpty(reportTime)) {
            rb_suggestion3.setVisibility(View.VISIBLE);
        } else if (reportTime.length() == 10 && reportProgress == 2) {
            rb_suggestion3.setVisibility(View.GONE);

        }

        final EditText et_sugtion = edit_suggestion;
        // Picking a radio writes primarytreatment at once, before OK is pressed.
        rg_suggestion.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_suggestion_0:
                        primarytreatment = "退场";
                        break;
                    case R.id.rb_suggestion_1:
                        primarytreatment = "材料降级使用";
                        break;
                    case R.id.rb_suggestion_2:
                        primarytreatment = "实体检测";
                        break;
                    case R.id.rb_suggestion_3:
                        primarytreatment = "进行二次取样";
                        break;
                }

            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text, once trimmed and non-empty, takes priority over the radio choice.
                if (!TextUtils.isEmpty(et_sugtion.getText().toString().trim())) {
                    primarytreatment = et_sugtion.getText().toString().trim();
                }
                textView.setText(primarytreatment);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * For a count above zero the view is shown with the small photo icon, and BitmapUtils draws
     * the count onto it, so 3 paths show the icon marked "3". A count of 0 hides the view.
     */
    private void setPhotoIcon(ImageView imageview, int size) {
        if (size > 0) {
            imageview.setVisibility(View.VISIBLE);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
            imageview.setImageBitmap(BitmapUtils.drawNumberToBitmap(bm, "" + size, 15, 15));
        } else {
            imageview.setVisibility(View.GONE);
        }
    }

    /**
     * PictureActivity opens with deletion allowed and the current paths. Its result, code 200 with
     * a "paths" list, is read in onActivityResult under request code 100.
     */
    private void checkPictures(ArrayList<String> paths) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("deleteAble", true);
        intent.putStringArrayListExtra("paths", paths);
        startActivityForResult(intent, 100);
    }

    /**
     * Called with the old list and the list returned by the viewer. After removeAll, oldPath holds
     * only the dropped paths: old [a, b, c] and new [a, c] leave [b], and only b is deleted from
     * the database.
     */
    private void deletePhotoPath(final List<String> oldPath, List<String> newPaths, final String checkrecordId, final int type) {
        oldPath.removeAll(newPaths);
        // With a null record id the list is still trimmed, but no rows are deleted.
        if (checkrecordId == null) {
            return;
        }
        // The worker walks oldPath, which each caller replaces in its field right after this call,
        // so the activity no longer changes that list while the thread reads it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < oldPath.size(); i++) {
                    udb.deletePhoto(oldPath.get(i), checkrecordId, type);
                }
            }
        }).start();
    }

    /**
     * Request code 100 is used by both the picture viewer and page two's CheckPartActivity_new, so
     * the result code separates them: 200 comes from the viewer, 111 and 112 from the part screen.
     * Request code 101 is page one's part screen. Any other pair is passed to mBmpFactory.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            // For viewer results, the page shown now and PHOTO_TYPE together choose the list. The
            // returned list replaces the old one after the removed paths are deleted.
            if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 0) {
                ArrayList<String> newreportPhotoPath = new ArrayList<String>();
                newreportPhotoPath = data.getStringArrayListExtra("paths");
                deletePhotoPath(reportPhotoPath, newreportPhotoPath, checkrecordId, 3);
                reportPhotoPath = newreportPhotoPath;
                setPhotoIcon(edit_report_photo_once, reportPhotoPath.size());
            } else if (PHOTO_TYPE == 1 && viewpager.getCurrentItem() == 0) {
                ArrayList<String> newzlPjotoPath = new ArrayList<String>();
                newzlPjotoPath = data.getStringArrayListExtra("paths");
                deletePhotoPath(zlPhotoPath, newzlPjotoPath, checkrecordId, 1);
                zlPhotoPath = newzlPjotoPath;
                setPhotoIcon(clphoto_once, zlPhotoPath.size());
            } else if (PHOTO_TYPE == 2 && viewpager.getCurrentItem() == 0) {
                ArrayList<String> newqyPjotoPath = new ArrayList<String>();
                newqyPjotoPath = data.getStringArrayListExtra("paths");
                deletePhotoPath(qyPhotoPath, newqyPjotoPath, checkrecordId, 2);
                qyPhotoPath = newqyPjotoPath;
                setPhotoIcon(qyphoto_once, qyPhotoPath.size());
            } else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 1) {
                ArrayList<String> newreportPhotoPathTwice = new ArrayList<String>();
                newreportPhotoPathTwice = data.getStringArrayListExtra("paths");
                // Page-two deletions use the second record's id, so the rows removed are the ones
                // saved under that id.
                deletePhotoPath(reportPhotoPathTwice, newreportPhotoPathTwice, checkrecordsTwice.getId(), 3);
                reportPhotoPathTwice = newreportPhotoPathTwice;
                setPhotoIcon(edit_report_photo_twice, reportPhotoPathTwice.size());
            } else if (PHOTO_TYPE == 1 && viewpager.getCurrentItem() == 1) {
                ArrayList<String> newzlPjotoPathTwice = new ArrayList<String>();
                newzlPjotoPathTwice = data.getStringArrayListExtra("paths");
                deletePhotoPath(zlPhotoPathTwice, newzlPjotoPathTwice, checkrecordsTwice.getId(), 1);
                zlPhotoPathTwice = newzlPjotoPathTwice;
                setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size());
            } else if (PHOTO_TYPE == 2 && viewpager.getCurrentItem() == 1) {
                ArrayList<String> newqyPjotoPathTwice = new ArrayList<String>();
                newqyPjotoPathTwice = data.getStringArrayListExtra("paths");
                deletePhotoPath(qyPhotoPathTwice, newqyPjotoPathTwice, checkrecordsTwice.getId(), 2);
                qyPhotoPathTwice = newqyPjotoPathTwice;
                setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size());
            } else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 0) {
                ArrayList<String> newpaths = new ArrayList<String>();
                newpaths = data.getStringArrayListExtra("paths");
                deletePhotoPath(suggestionPhotoPath, newpaths, checkrecordId, 4);
                suggestionPhotoPath = newpaths;
                setPhotoIcon(edit_suggestion_photo_once, suggestionPhotoPath.size());
            } else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 1) {
                ArrayList<String> newpaths = new ArrayList<String>();
                newpaths = data.getStringArrayListExtra("paths");
                deletePhotoPath(suggestionPhotoPathTwice, newpaths, checkrecordsTwice.getId(), 4);
                suggestionPhotoPathTwice = newpaths;
                setPhotoIcon(edit_suggestion_photo_twice, suggestionPhotoPathTwice.size());
            }
        } else if (requestCode == 100 && resultCode == 111) {
            Simplingpoint point = (Simplingpoint) data
                    .getSerializableExtra("simplingpoint");
            mfbfxlist2 = (List<Fbfxgl>) data
                    .getSerializableExtra("mfbfxlist");
            listPoint2.add(point);
            positionAdapter2.setData(listPoint2, mfbfxlist2);
        } else if (requestCode == 101 && resultCode == 111) {
            Simplingpoint point = (Simplingpoint) data
                    .getSerializableExtra("simplingpoint");
            mfbfxlist1 = (List<Fbfxgl>) data
                    .getSerializableExtra("mfbfxlist");
            listPoint1.add(point);
            positionAdapter1.setData(listPoint1, mfbfxlist1);
        } else if (requestCode == 101 && resultCode == 112) {
            Simplingpoint point = (Simplingpoint) data
                    .getSerializableExtra("simplingpoint");
            mfbfxlist1 = (List<Fbfxgl>) data
                    .getSerializableExtra("mfbfxlist");
            for (int i = 0; i < listPoint1.size(); i++) {
                if (listPoint1.get(i).getId().equals(point.getId())) {
                    listPoint1.get(i).setCheckpoint(point.getCheckpoint());
                    listPoint1.get(i).setProjectId(point.getProjectId());
                    listPoint1.get(i).setCheckpoint(point.getCheckpoint());
                }
            }
            positionAdapter1.setData(listPoint1, mfbfxlist1);
        } else if (requestCode == 100 && resultCode == 112) {
            Simplingpoint point = (Simplingpoint) data
                    .getSerializableExtra("simplingpoint");
            mfbfxlist2 = (List<Fbfxgl>) data
                    .getSerializableExtra("mfbfxlist");
            for (int i = 0; i < listPoint2.size(); i++) {
                if (listPoint2.get(i).getId().equals(point.getId())) {
                    listPoint2.get(i).setCheckpoint(point.getCheckpoint());
                    listPoint2.get(i).setProjectId(point.getProjectId());
                    listPoint2.get(i).setCheckpoint(point.getCheckpoint());
                }
            }
            positionAdapter2.setData(listPoint2, mfbfxlist2);
        } else {
            // Results not claimed above are treated as camera or gallery results. mBmpFactory
            // resolves a file path and hands it to listener.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }
    }

    /**
     * Receives the path of a new photo from mBmpFactory and adds it to the list chosen by
     * PHOTO_TYPE. Types 1 and 2 are routed by addFlag, types 3 and 4 by the current page.
     */
    private OnFilishedListener listener = new OnFilishedListener() {

        @Override
        public void onFilish(String path) {
            // An empty or null path adds nothing and changes no badge.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (PHOTO_TYPE == 1 && addFlag == 1) {
                if (zlPhotoPath == null) {
                    zlPhotoPath = new ArrayList<String>();
                }
                zlPhotoPath.add(path);
                // The badge update goes through runOnUiThread, which runs it at once when already
                // on the main thread and posts it otherwise.
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(clphoto_once, zlPhotoPath.size());
                    }
                });
            } else if (PHOTO_TYPE == 2 && addFlag == 1) {
                if (qyPhotoPath == null) {
                    qyPhotoPath = new ArrayList<String>();
                }
                qyPhotoPath.add(path);
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(qyphoto_once, qyPhotoPath.size());
                    }
                });
            } else if (PHOTO_TYPE == 1 && addFlag == 2) {
                if (zlPhotoPathTwice == null) {
                    zlPhotoPathTwice = new ArrayList<String>();
                }
                zlPhotoPathTwice.add(path);
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size());
                    }
                });
            } else if (PHOTO_TYPE == 2 && addFlag == 2) {
                if (qyPhotoPathTwice == null) {
                    qyPhotoPathTwice = new ArrayList<String>();
                }
                qyPhotoPathTwice.add(path);
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size());
                    }
                });
            } else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 0) {
                if (reportPhotoPath == null) {
                    reportPhotoPath = new ArrayList<String>();
                }
                reportPhotoPath.add(path);
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(edit_report_photo_once,
                                reportPhotoPath.size());
                    }
                });
            } else if (PHOTO_TYPE == 3 && viewpager.getCurrentItem() == 1) {
                if (reportPhotoPathTwice == null) {
                    reportPhotoPathTwice = new ArrayList<String>();
                }
                reportPhotoPathTwice.add(path);
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(edit_report_photo_twice,
                                reportPhotoPathTwice.size());
                    }
                });
            } else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 0) {
                if (suggestionPhotoPath == null) {
                    suggestionPhotoPath = new ArrayList<String>();
                }
                suggestionPhotoPath.add(path);
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(edit_suggestion_photo_once,
                                suggestionPhotoPath.size());
                    }
                });
            } else if (PHOTO_TYPE == 4 && viewpager.getCurrentItem() == 1) {
                if (suggestionPhotoPathTwice == null) {
                    suggestionPhotoPathTwice = new ArrayList<String>();
                }
                suggestionPhotoPathTwice.add(path);
                ModifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoIcon(edit_suggestion_photo_twice,
                                suggestionPhotoPathTwice.size());
                    }
                });
            }
        }
    };

    /**
     * Fills page one from a record and its attached row. It also creates positionAdapter1, which
     * later point results depend on, and sets the zl and qy badges from the loaded path lists.
     */
    private void setViewOnce(Checkrecords checkrecords, RecordsAttached attached) {
        edit_material_name_once.setText(checkrecords.getSampling_name());
        edit_material_type_once.setText(checkrecords.getMaterial_type());
        edit_db_num_once.setText(checkrecords.getDbNum());
        edit_db_unit_once.setText(checkrecords.getDbUnit());
        edit_qy_num_once.setText(checkrecords.getQyNum());
        tv_cy_time_once.setText(checkrecords.getSreportentrytime());
        tv_qy_place_once.setText(checkrecords.getSimplingPlace());

        positionAdapter1 = new UsePositionAdapter(context, listPoint1, mfbfxlist1, lv_use_position_once, 0);
        lv_use_position_once.setAdapter(positionAdapter1);
        // The list view's height is set through ViewUtils after the adapter is attached.
        ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_once);

        edit_qy_user_once.setText(checkrecords.getQyr());
        edit_jz_user_once.setText(checkrecords.getJzr());
        setPhotoIcon(clphoto_once, zlPhotoPath.size());
        setPhotoIcon(qyphoto_once,
                qyPhotoPath.size());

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
    }

    /**
     * Page-two twin of setViewOnce. It creates positionAdapter2 from listPoint2 and mfbfxlist2 and
     * sets the zl and qy badges from the second record's paths.
     */
    private void setViewTwice(Checkrecords checkrecords, RecordsAttached attached) {
        edit_material_name_twice.setText(checkrecords.getSampling_name());
        edit_material_type_twice.setText(checkrecords.getMaterial_type());
        edit_db_num_twice.setText(checkrecords.getDbNum());
        edit_db_unit_twice.setText(checkrecords.getDbUnit());
        edit_qy_num_twice.setText(checkrecords.getQyNum());
        tv_cy_time_twice.setText(checkrecords.getSreportentrytime());
        tv_qy_place_twice.setText(checkrecords.getSimplingPlace());

        positionAdapter2 = new UsePositionAdapter(context, listPoint2,
                mfbfxlist2, lv_use_position_twice, 0);
        lv_use_position_twice.setAdapter(positionAdapter2);
        ViewUtils.setListViewHeightBasedOnChildren(lv_use_position_twice);

        edit_qy_user_twice.setText(checkrecords.getQyr());
        edit_jz_user_twice.setText(checkrecords.getJzr());
        setPhotoIcon(clphoto_twice, zlPhotoPathTwice.size());
        setPhotoIcon(qyphoto_twice, qyPhotoPathTwice.size());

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


    // 按取样类型换算取样数量并写回输入框
    private void autoQyNum(EditText editText, EditText target) {
        // Reads a quantity from editText and rounds it up to a whole number. It then derives a
        // count by qy_type from the material standard and writes the count into target.
        int a = 0;
        // The quantity is rounded up to a whole number before the switch: "12.5" gives 13, "12.0"
        // and "12." give 12. An empty field leaves 0, which still enters the switch, so for type 1
        // it writes 1.
        int sizeNumber = 0;
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {

        } else {
            // Text before the point becomes c and text after it becomes d. Integer.parseInt throws
            // NumberFormatException on either part when it is not plain digits, for example
            // "1.2.3" gives d "2.3", and nothing here catches it.
            if (editText.getText().toString().trim().contains(".")) {
                int b = editText.getText().toString().trim().indexOf(".");
                String c = editText.getText().toString().trim().substring(0, b);
                // A leading point such as ".5" gives c "0", so ".5" rounds up to 1.
                if (TextUtils.isEmpty(c)) {
                    c = "0";
                }
                String d = editText.getText().toString().trim().substring(b + 1);
                if (TextUtils.isEmpty(d)) {
                    // A zero whole part with nothing after the point, such as "0." or ".", clears
                    // the target and stops.
                    if (Integer.parseInt(c) == 0) {
                        target.setText("");
                        return;
                    } else {
                        sizeNumber = Integer.parseInt(c);
                    }
                } else {
                    // Any nonzero fraction rounds up, since "05" parses to 5: "12.05" gives 13. A
                    // zero fraction with a zero whole part, such as "0.0", clears the target.
                    if (Integer.parseInt(d) > 0) {
                        sizeNumber = Integer.parseInt(c) + 1;
                    } else {
                        if (Integer.parseInt(c) == 0) {
                            target.setText("");
                            return;
                        }
                        sizeNumber = Integer.parseInt(c);
                    }
                }
            } else {
                sizeNumber = Integer.parseInt(editText.getText().toString().trim());
            }
        }
        switch (qy_type) {
            case 1:
                // Type 1: up to 100 gives 1, up to 1000 gives ceil(n/100), above 1000 gives
                // ceil(n/200). So 250 gives 3, 1000 gives 10 and 1500 gives 8.
                if (sizeNumber <= 100) {
                    a = 1;
                } else if (sizeNumber <= 1000) {
                    if (sizeNumber % 100 > 0) {
                        a = sizeNumber / 100 + 1;
                    } else {
                        a = sizeNumber / 100;
                    }
                } else if (sizeNumber > 1000) {
                    if (sizeNumber % 200 > 0) {
                        a = sizeNumber / 200 + 1;
                    } else {
                        a = sizeNumber / 200;
                    }
                }
                break;
            case 2:
                // Type 2: ceil(n/base). With baseNumber "50", a quantity of 120 gives 3.
                int b = Integer.parseInt(baseNumber);
                if (sizeNumber % b == 0) {
                    a = sizeNumber / b;
                } else {
                    a = sizeNumber / b + 1;
                }
                break;
            case 3:
                // Type 3 ignores the quantity and uses baseNumber as the count.
                a = Integer.parseInt(baseNumber);
                break;
            case 4:

                // Type 4 reads "c,d": the count is ceil(n*c/100), raised to at least d. With
                // "5,3", 40 gives 200/100 = 2, raised to 3.
                String str4[] = baseNumber.split(",");
                int c = Integer.parseInt(str4[0]);
                int d = Integer.parseInt(str4[1]);
                int e = sizeNumber * c;

                if (e % 100 == 0) {
                    a = e / 100;
                } else {
                    a = e / 100 + 1;
                }
                if (a < d) {
                    a = d;
                }
                break;
            case 5:

                // Above 60, f is ceil((n-60)/40) and the count is 4 + 2f, capped at n. So 140
                // gives f 2 and count 8, and 150 gives f 3 and count 10. Below 60 f is 0, so the
                // count is 4 capped at n: 30 gives 4.
                int f = Math.max(sizeNumber - 60, 0);
                if (f % 40 == 0) {
                    f = f / 40;
                } else {
                    f = f / 40 + 1;
                }
                a = 4 + f * 2;
                if (a > sizeNumber) {
                    a = sizeNumber;
                }
                break;
            case 6:
                // Type 6 reads "g,h": ceil(n/g)*h, capped at n. With "10,2", 25 gives 3*2 = 6, and
                // 3 gives 1*2 = 2.
                String str6[] = baseNumber.split(",");
                int g = Integer.parseInt(str6[0]);
                int h = Integer.parseInt(str6[1]);
                int i = 0;
                if (sizeNumber % g == 0) {
                    i = sizeNumber / g;
                } else {
                    i = sizeNumber / g + 1;
                }
                a = i * h;
                if (a > sizeNumber) {
                    a = sizeNumber;
                }
                break;
            case 7:
                // Type 7 reads "j,k": above 500 it divides by j, otherwise by k, rounding up, then
                // doubles and caps at n. With "100,50", 600 gives 12 and 120 gives 6.
                String str7[] = baseNumber.split(",");
                int j = Integer.parseInt(str7[0]);
                int k = Integer.parseInt(str7[1]);
                if (sizeNumber > 500) {
                    if (sizeNumber % j == 0) {
                        a = sizeNumber / j;
                    } else {
                        a = sizeNumber / j + 1;
                    }
                } else if (sizeNumber <= 500) {
                    if (sizeNumber % k == 0) {
                        a = sizeNumber / k;
                    } else {
                        a = sizeNumber / k + 1;
                    }
                }
                a = a * 2;
                if (a > sizeNumber) {
                    a = sizeNumber;
                }
                break;
            case 8:
                // Type 8 is the same rounded-up division as type 2, ceil(n/base).
                int l = Integer.parseInt(baseNumber);
                if (sizeNumber % l == 0) {
                    a = sizeNumber / l;
                } else {
                    a = sizeNumber / l + 1;
                }
                break;
            case 9:
                // Type 9 gives 3 times the base for quantities up to 2 and 6 times above 2, so
                // base "2" gives 6 or 12.
                int m = Integer.parseInt(baseNumber);
                if (sizeNumber <= 2) {
                    a = 3 * m;
                } else if (sizeNumber > 2) {
                    a = 6 * m;
                }
                break;

            // An unknown qy_type leaves a at 0, so the count field is not touched.
            default:
                break;
        }
        // A count of 0 leaves the target as it was, rather than writing "0".
        if (a != 0) {
            target.setText(a + "");
        }
    }

    /**
     * Joins each point's checkpoint followed by ";", so points A and B give "A;B;" and an empty
     * list gives "".
     */
    private String getUsePosition(List<Simplingpoint> listPoint) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < listPoint.size(); i++) {
            sb.append(listPoint.get(i).getCheckpoint() + ";");
        }
        return sb.toString();
    }

    /**
     * Each link becomes fb/zfb/fx followed by a comma, so one link gives "a/b/c,". A null or empty
     * list gives "".
     */
    public String getStringfbfx(List<Fbfxgl> mfbfxlist) {
        StringBuffer sb = new StringBuffer();
        if (mfbfxlist != null && mfbfxlist.size() > 0) {
            for (int i = 0; i < mfbfxlist.size(); i++) {
                sb.append(mfbfxlist.get(i).getFb_name() + "/" + mfbfxlist.get(i).getZfb_name() + "/" + mfbfxlist.get(i).getFx_name() + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Photo type of the last viewer or add tap, using the same numbers 1 to 4 as the database
     * calls. It stays set after the activity returns and is read again by onActivityResult and
     * listener.
     */
    private int PHOTO_TYPE = 1;
    private TextView tv_input_record_once;
    private TextView tv_input_record_twice;

    /**
     * Working treatment text shared by the suggestion dialog, the page-one radio group and
     * btn_ok_once.
     */
    private String primarytreatment = "";
    private String unitprojectId = "";
    /**
     * Highlights the selected tab: the indicator under it becomes visible and its label turns
     * light blue, while the other label turns black.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                moveView1.setVisibility(View.VISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                tv_input_record_once.setTextColor(getResources().getColor(R.color.light_blue_bg));
                tv_input_record_twice.setTextColor(getResources().getColor(R.color.black));
            } else if (arg0 == 1) {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.VISIBLE);
                tv_input_record_once.setTextColor(getResources().getColor(R.color.black));
                tv_input_record_twice.setTextColor(getResources().getColor(R.color.light_blue_bg));
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };
    /**
     * Switches the pager to the index stored in the tapped label's tag, 0 or 1, set in
     * onPostExecute.
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            viewpager.setCurrentItem((int) v.getTag());

        }
    };

}
