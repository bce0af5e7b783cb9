/*
 * Records one inspection result against a BIM model element or a drawing point: the user picks a
 * result, writes a description, attaches up to three photos, names the responsible people and
 * chooses a check basis. The intent extra "flag" selects the layout and the mode. For flag 2,
 * initCheckData loads stored records so that saveData updates them instead of inserting. Child
 * screens return the location, the basis and photo edits to onActivityResult, matched by request
 * code. The confirm button runs saveData, plus saveCheckAgain for results needing a recheck. Both
 * go through UserDBHelperZLJC and read state that the listeners fill in: checkResult, the owner
 * fields, pictures and the drawing fields.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.L;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 三维场景下新建检查点
 */
public class NewCheckActivity_XMXT_BIM extends BaseActivity {
    /**
     * The extra is read in onCreate with default 1 and in findView with default 0, and the basis
     * button reads it again with default 1. A launch without the extra therefore gets the
     * random-check layout but is treated as 0 in findView's branching.
     */
    private int flag = 0; //1从条文新建，2从选中的检查记录修改，3其他情况-->巡检新建检查
    private String projectName = "";
    private String checkDate = "";
    private String t_chapterId = "";
    private String itemId = "";
    private String stadId = "";
    private String cname = "";
    /**
     * Default description texts. The result radio listener writes one of these into et_check_des
     * on every change, which replaces whatever the user had typed.
     */
    private String fhString = "检查结果符合规范要求";
    private String fhnotString = "检查结果不符合规范要求";
    private String fhneedString = "检查结果不符合规范要求，需要整改";
    private List<Project> mProjects;

    private int projectType = 0;
    /**
     * Also selects the save path: 0 and 1 go through saveData only, and 2 goes through
     * saveCheckAgain, which calls saveData and then writes a recheck plan.
     */
    private int checkResult = 0; //0--符合，1--不符合,无需复查, 2--不符合,需复查
    /**
     * An empty path means no recording, so setAudioImage hides the play button.
     */
    private String audioPath = "";
    private Context context;

    private RadioGroup rg_result_select;
    private RadioButton rb_eligibility, rb_not_need_recheck, rb_need_recheck;
    private LinearLayout ll_recheck_time_container, ll_recheck_require_container, ll_resp_person_container;
    private EditText set_recheck_time, et_recheck_require, et_check_des;
    private TextView et_responsible_person; // 负责人
    private Spinner sp_responsible_person;
    private MyGridView gv_scene_photo;
    private CommonPictureAdapter gvAdapter;
    private ImageView iv_audio_record, iv_audio_play;
    private TextView set_check_part, tv_check_basis;

    private Button bt_check_basis, bt_confirm, bt_cancel;

    private String checkDes = "", checkPart = "";//基本信息
    /**
     * Captured when confirm is pressed and stored through TimeUtil.longToDate5 as the result's
     * check time.
     */
    private long millis = 0;
    private String recheckRequire = "";//复查要求
    /**
     * Set from the drawing result (resultCode 211) or the BIM result (resultCode 200).
     */
    private String part = "";
    /**
     * Element ids returned by the BIM screen, saved as the detail's part id.
     */
    private String bimIds = "";

    /**
     * Replaced with a new object by each location result in onActivityResult. In edit mode it is
     * filled from the stored detail.
     */
    private FlowSection mFlowSection = new FlowSection();//选择的施工部位ID和名称

    private UserDBHelperZLJC udb;
    private SystemDBHelper sdb;

    /**
     * After setMan these hold comma-joined ids and names. After an automatic or single-department
     * pick they hold a department id and name. Both are cleared when the result is set to
     * conforming.
     */
    private String ownerManId = "";
    private String ownerManName = "";
    private String checkResultId = "";
    private String checkDetailId = "";
    // 是否反馈整改
    private int isNeedFeedBack = 0;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * The same list is handed to gvAdapter. Whenever the field is replaced (edit load, return from
     * the photo viewer), gvAdapter.setData must be called again so the grid shows the new list.
     */
    private List<Bean_CheckPicture> pictures;
    private int position = 0;

    /**
     * Created while the activity is being constructed, so messages are handled on the UI thread.
     * This lets a path delivered from CreateBmpFactory's callback reach addPathtoList there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // 546 is the message code that onActivityResult uses when it posts a picked image
            // path.
            if (msg.what == 546) {
                String filepath = (String) msg.obj;
                addPathtoList(filepath);
            }
        }
    };

    private ImageButton ibtn_dwg;
    private AlertDialog mDialog;
    private Bean_CheckResult mCheckResult;
    private VoiceToWord mVoiceToWord;

    private Bean_NormalCheckDetail detail;
    private Bean_CheckResult bcr;
    private Bean_NormalCheck normalCheck;

    private boolean doubleClick = true;

    private String mProjectId;
    private String mDwgId;
    /**
     * mPointXY holds points separated by "|". setDwgIcon draws the point count onto the drawing
     * button.
     */
    private String mPointXY, mFilePath, mFileName;
    private UserDBOperationXMXTCommom udb_xmxt;
    private String fbfxName = "";

    private List<PushMan.Department> departmentList;
    // 存放用户信息的map
    private Map<String, List<PushMan>> manMap;
    private Dialog dialog;
    private ManAdapter exAdapter;
    private List<PushMan> exList;
    ExpandableListView elv_department_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flag 1 gets the random-check layout and every other value gets the other layout. Both
        // layouts must contain every view id that findView looks up.
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 1) {//随机检查
            setContentView(R.layout.activity_random_check_xmxt_bim);
        } else {
            setContentView(R.layout.activity_new_check_zljc_xmxt_bim);
        }
        // initView loads the data, then finds the views, then attaches the listeners.
        initView();
    }

    /**
     * Minimal list adapter over the ownerMans field. It builds a new padded TextView per row
     * without recycling and returns 0 rows while the field is null.
     */
    class OwnerManAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            if (ownerMans == null)
                return 0;
            return ownerMans.size();
        }

        @Override
        public Object getItem(int position) {
            return ownerMans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(NewCheckActivity_XMXT_BIM.this);
            view.setPadding(20, 20, 20, 20);
            view.setText(ownerMans.get(position).getOwnerMan());
            return view;
        }
    }

    private OwnerManAdapter ownerManAdapter;

    private List<Bean_DicOwnerMan> ownerMans;

    /**
     * Filterable adapter over owner names. The first filter run snapshots the current list into
     * mOriginalValues, so every later query searches that full snapshot instead of the previous
     * filtered result.
     */
    class OwnerManAdapter extends BaseAdapter implements Filterable {
        private List<Bean_DicOwnerMan> mObjects;
        private final Object mLock = new Object();
        private ArrayList<Bean_DicOwnerMan> mOriginalValues;
        private ArrayFilter mFilter;

        public OwnerManAdapter(List<Bean_DicOwnerMan> list) {
            this.mObjects = list;
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NewCheckActivity_XMXT_BIM.this).inflate(R.layout.layout_ownerman_item,
                        parent, false);
                holder.tv_ownerman = (TextView) convertView.findViewById(R.id.tv_ownerman);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_ownerman.setText(mObjects.get(position).getOwnerMan());
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        class ViewHolder {

            TextView tv_ownerman;
        }

        public List<Bean_DicOwnerMan> getOwnerMans() {
            return mObjects;
        }

        private class ArrayFilter extends Filter {

            /**
             * Runs on the Filter's worker thread, which is why copies of the shared lists are
             * taken under mLock.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Bean_DicOwnerMan>(mObjects);
                    }
                }

                // A null or empty constraint returns a copy of the whole snapshot.
                if (constraint == null || constraint.length() == 0) {
                    ArrayList<Bean_DicOwnerMan> list;
                    synchronized (mLock) {
                        list = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Matching ignores case. An entry matches when the whole name, or any word of
                    // it split on single spaces, starts with the constraint. Example: for "Ab Cd"
                    // and the constraint "c", "ab cd" fails the whole-name test, but the word "cd"
                    // matches, so the entry is added once and the break stops the word loop.
                    String prefixString = constraint.toString().toLowerCase();

                    ArrayList<Bean_DicOwnerMan> values;
                    synchronized (mLock) {
                        values = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<Bean_DicOwnerMan> newValues = new ArrayList<Bean_DicOwnerMan>();

                    for (int i = 0; i < count; i++) {
                        final Bean_DicOwnerMan value = values.get(i);
                        final String valueText = value.getOwnerMan().toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. It clears the list ownerMans pointed to, then makes
                // ownerMans and mObjects the same filtered list. A count of 0 invalidates the view
                // instead of refreshing it.
                mObjects = (List<Bean_DicOwnerMan>) results.values;

                ownerMans.clear();
                ownerMans = mObjects;

                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }

    /**
     * Data sources are prepared before findView and setListener because setListener may call
     * initCheckData (flag 2), which needs udb, and the result listener reads departmentList.
     */
    private void initView() {

        mVoiceToWord = new VoiceToWord(this);

        tv_current_project.setVisibility(View.VISIBLE);

        context = this;

        departmentList = new ArrayList<>();
        manMap = new HashMap<>();

        sdb = SystemDBHelper.getInstance();
        udb = UserDBHelperZLJC.getInstance();
        udb_xmxt = UserDBOperationXMXTCommom.getInstance();
        // manMap is keyed by department id. It stays an empty map when the project has no
        // departments.
        departmentList = udb_xmxt.getPushManList_dah(Constants.PROJECT_ID);
        if (departmentList != null && departmentList.size() > 0) {
            Log.e("liming", "单位：" + departmentList.toString());
            manMap = udb_xmxt.getMapManList_dah(departmentList);
            Log.e("liming", "责任人：" + manMap.toString());
        }
        // Starts empty and is replaced by the background task in findView.
        ownerMans = new ArrayList<Bean_DicOwnerMan>();
        // pictures and mCreateBmpFactory must exist before findView builds gvAdapter from them.
        pictures = new ArrayList<>();
        mCreateBmpFactory = new CreateBmpFactory(this);
        findView();
        setListener();
    }

    private void findView() {
        setTitle("新建检查");

        rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
        rb_eligibility = (RadioButton) findViewById(R.id.rb_eligibility);
        rb_not_need_recheck = (RadioButton) findViewById(R.id.rb_not_need_recheck);
        rb_need_recheck = (RadioButton) findViewById(R.id.rb_need_recheck);

        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);

        ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);
        et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);

        // 责任人选取
        ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
        et_responsible_person = (TextView) findViewById(R.id.tv_responsible_person_newcheck_zljc);
        sp_responsible_person = (Spinner) findViewById(R.id.sp_responsible_person);

        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        et_check_des = (EditText) findViewById(R.id.et_check_des);
        iv_audio_record = (ImageView) this.findViewById(R.id.iv_audio_record);
        iv_audio_play = (ImageView) this.findViewById(R.id.iv_audio_play);
        iv_audio_play.setVisibility(View.INVISIBLE);

        set_check_part = (TextView) findViewById(R.id.set_check_part);
        // Applies the bundled numbers font to the location text.
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", set_check_part, "");

        tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
        bt_check_basis = (Button) findViewById(R.id.bt_check_basis);
        bt_confirm = (Button) findViewById(R.id.button_comfirm);
        bt_cancel = (Button) findViewById(R.id.button_cancel);

        // No result listener is attached yet (setListener runs after findView), so the default
        // description and the hidden rows for a conforming result are set by hand at the end of
        // findView.
        rg_result_select.check(R.id.rb_eligibility);

        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        ibtn_dwg.setOnClickListener(this);

        gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "2");
        gv_scene_photo.setAdapter(gvAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

                // A tap whose index equals pictures.size() is treated as the add cell after the
                // last photo. When three photos already exist, a toast (at most three pictures) is
                // shown instead of the picker.
                if (position == pictures.size()) {
                    if (pictures != null && pictures.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The bottom menu reports index 0 (camera) or another index (gallery) to
                    // MyListener.
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyListener());

                } else {
                    // Other cells open the photo viewer with the full list. The viewer's result
                    // comes back under request 10001, where removed photos are deleted.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "0");
                    startActivityForResult(intent, 10001);
                }
            }
        });

        flag = getIntent().getIntExtra("flag", 0);

        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        if (getIntent().hasExtra("fbfxName")) {
            fbfxName = getIntent().getStringExtra("fbfxName");
        }

        // Background work sets mProjectId from Constants.MONOMER_ID, fills projectName when it was
        // not passed, and reloads ownerMans. onPostExecute is empty, so no view or adapter is
        // refreshed when it ends.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                mProjectId = Constants.MONOMER_ID;

                if (TextUtils.isEmpty(projectName) && !TextUtils.isEmpty(mProjectId)) {

                    UserDBOperationXMXTCommom udb_xmxt = new UserDBOperationXMXTCommom();
                    Project mProject = udb_xmxt.getInstance().getProjectById(Constants.MONOMER_ID);
                    projectName = mProject.getProjectName(); // 项目名
                }

                ownerMans = udb.getOwnerMans(Constants.PROJECT_ID);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {

            }
        }.execute();

        // Each basis extra is optional. Missing ones keep their "" defaults, which saveData then
        // stores.
        if (getIntent().hasExtra("t_chapterId")) {
            t_chapterId = getIntent().getStringExtra("t_chapterId");
        }
        if (getIntent().hasExtra("itemId")) {
            itemId = getIntent().getStringExtra("itemId");
        }
        if (getIntent().hasExtra("stadId")) {
            stadId = getIntent().getStringExtra("stadId");
        }
        if (getIntent().hasExtra("cname")) {
            cname = getIntent().getStringExtra("cname");
        }

        // Flags 0 and 3 skip this block. Flag 2 with a basis name labels the button for modifying
        // and re-reads the extras. Any other case here (flag 1, or flag 2 with an empty cname)
        // labels it for selecting and adds the passed photo path as the first picture. Example:
        // flag 2 with cname "" takes the else branch.
        if (flag != 0 && flag != 3) {
            if (flag != 1 && !TextUtils.isEmpty(cname)) {
                if (flag == 2 && !TextUtils.isEmpty(cname)) {//修改检查
                    bt_check_basis.setText("修改依据");
                    itemId = getIntent().getStringExtra("itemId");
                    stadId = getIntent().getStringExtra("stadId");
                    cname = getIntent().getStringExtra("cname");
                    String mProjectName = getIntent().getStringExtra("projectName");
                    tv_current_project.setText(mProjectName);
                }
            } else {
                bt_check_basis.setText("选择依据");
                addPathtoList(getIntent().getStringExtra("photopath"));
            }
        }

        // Runs after the branch above, so the project label always ends as Constants.MONOMER_NAME,
        // replacing any text set in the flag 2 branch.
        tv_check_basis.setText(cname);
        tv_current_project.setText(Constants.MONOMER_NAME);

        // Initial view state for the default conforming result: recheck time, recheck requirement
        // and responsible person rows hidden, with the conforming text in the description.
        ll_recheck_time_container.setVisibility(View.GONE);
        ll_recheck_require_container.setVisibility(View.GONE);
        ll_resp_person_container.setVisibility(View.GONE);
        et_check_des.setText(fhString);
        et_check_des.setSelection(fhString.length());
    }

    /**
     * Sets the doubleClick field back to true while holding the activity's monitor.
     */
    private synchronized void setShow() {
        doubleClick = true;
    }

    private void setListener() {
        // Tapping the project label opens the project switch dialog, which also rewrites
        // Constants.MONOMER_ID.
        tv_current_project.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alterCheckProject();
            }
        });

        bt_check_basis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button's label decides the screen. "选择依据" opens ItemSelectActivity under
                // request 100. Otherwise flag 1 opens CheckBasisActivity_N under 100, flags 2 and
                // 3 open it under 300, and other flags do nothing. Both results reach setBackData,
                // which relabels the button.
                if (bt_check_basis.getText().toString().trim().equals("选择依据")) {
                    flag = getIntent().getIntExtra("flag", 1);
                    Intent intent = new Intent(NewCheckActivity_XMXT_BIM.this, ItemSelectActivity.class);
                    intent.putExtra("flag", 100);
                    startActivityForResult(intent, 100);

                } else {
                    if (flag == 1) {
                        Intent intent = new Intent(NewCheckActivity_XMXT_BIM.this, CheckBasisActivity_N.class);
                        intent.putExtra("flag", 100);
                        intent.putExtra("t_chapterId", t_chapterId);
                        startActivityForResult(intent, 100);
                    } else if (flag == 3 || flag == 2) {
                        Intent intent = new Intent(NewCheckActivity_XMXT_BIM.this, CheckBasisActivity_N.class);
                        intent.putExtra("flag", 300);
                        intent.putExtra("t_chapterId", t_chapterId);
                        startActivityForResult(intent, 300);
                    }
                }
            }
        });

        // 播放录音
        iv_audio_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playAudio(audioPath, iv_audio_play);
            }
        });

        iv_audio_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Speech recognition writes its text into the description field.
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        set_check_part.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The BIM screen is started with request 210. onActivityResult tells its answer
                // (resultCode 200) apart from the drawing screen's, which shares 210 but returns
                // 211.
                Intent intent = new Intent(context, WebViewBIMActivity_ZLJC.class);
                NewCheckActivity_XMXT_BIM.this.startActivityForResult(intent, 210);
            }
        });

        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Conforming clears the responsible person, because saveData stores an empty owner
                // for result 0 anyway.
                if (checkedId == R.id.rb_eligibility) {
                    ownerManId = "";
                    ownerManName = "";
                    checkResult = 0;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.GONE);
                    et_check_des.setText(fhString);
                    et_check_des.setSelection(fhString.length());

                } else if (checkedId == R.id.rb_not_need_recheck) { // 不符合,无需复查
                    checkResult = 1;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    et_check_des.setText(fhnotString);
                    et_check_des.setSelection(fhnotString.length());

                } else if (checkedId == R.id.rb_need_recheck) { // 不符合,需复查
                    // mCheckResult is set only inside initCheckData, which also loads bcr, so this
                    // restores the stored owner only after an edit load has finished.
                    if (mCheckResult != null) {
                        ownerManId = bcr.getOwnerManID();
                        ownerManName = bcr.getOwnerMan();
                        et_responsible_person.setText(ownerManName);
                    }

                    checkResult = 2;
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_recheck_require_container.setVisibility(View.VISIBLE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    et_check_des.setText(fhneedString);


                    // When the unit type is not "1", the department of Type "1" becomes the
                    // default responsible party. The loop keeps the last match. Example:
                    // departments A (Type 1), B (Type 2), C (Type 1) leave C selected.
                    if (!TextUtils.equals("1", Constants.UNIT_TYPE)) {
                        if (departmentList != null && departmentList.size() > 0) {
                            for (PushMan.Department department : departmentList) {
                                if (TextUtils.equals("1", department.Type)) {
                                    et_responsible_person.setText(department.DepName);
                                    ownerManId = department.DepID;
                                    ownerManName = department.DepName;
                                }
                            }
                        } else {
                            showShortToast("暂无责任人");
                        }
                    }

                }
            }
        });

        bt_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Validation order: a responsible person is required for results 1 and 2, and a
                // recheck time only for result 2. Example: result 2 with a name set but no time
                // shows the time toast and returns. After saving, the observers are notified and
                // the screen closes whether or not the writes succeeded.
                millis = System.currentTimeMillis();
                checkDes = et_check_des.getText().toString().trim();
                checkPart = set_check_part.getText().toString().trim();
                recheckRequire = et_recheck_require.getText().toString().trim();
                String recheckTime = set_recheck_time.getText().toString();

                if (TextUtils.isEmpty(et_responsible_person.getText().toString().trim()) && (checkResult != 0)) {
                    showShortToast("请输入责任人");
                    return;
                } else if (checkResult == 2) { // 不符合,需要复查
                    if (TextUtils.isEmpty(recheckTime)) {
                        showShortToast("请输入复查时间");
                        return;
                    }
                }

                if (checkResult == 0 || checkResult == 1) {
                    saveData();
                } else if (checkResult == 2) {
                    saveCheckAgain();
                }

                // Notifies both observer URIs so that screens listening for check data can reload.
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_NORMAL_CHECK, null, null);

                finish();
            }
        });

        set_recheck_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker writes the chosen date and time straight into set_recheck_time, which
                // saveCheckAgain later parses.
                DateTimePickDialogUtil_Review dateTimePickDialogUtil = new DateTimePickDialogUtil_Review(
                        NewCheckActivity_XMXT_BIM.this, "");
                dateTimePickDialogUtil.dateTimePicKDialog(set_recheck_time);
            }
        });

        et_responsible_person.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Always opens the department-and-person dialog, whatever the unit type or result.
                selectOwnmandah();
            }
        });

        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Placed after the result listener is attached. The rg_result_select.check calls in
        // initCheckData therefore fire it, and initCheckData then overwrites the owner and
        // description with the stored values.
        if (flag == 2) {
            initCheckData();
        }

        // Replaces the click listener set in findView. It opens the drawing screen with the
        // current points and file, and that screen answers under request 210 with resultCode 211.
        ibtn_dwg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });
    }

    /**
     * 初始化编辑的检查记录
     */
    private void initCheckData() {
        // checkResultId and checkDetailId come from the intent. The detail, the result and its
        // pictures are loaded from them. The radio is checked before the stored owner and
        // description are applied, because checking fires the listener that resets those fields.
        checkResultId = getIntent().getStringExtra("checkResultId");
        checkDetailId = getIntent().getStringExtra("checkDetailId");
        detail = udb.getNormalCheckDetail(checkDetailId);

        bcr = udb.getCheckResultByID(checkResultId);

        // Replaces the list given to the adapter in findView, so the adapter must be given the new
        // list.
        pictures = udb.getCheckPictureByCheckId(checkResultId);
        gvAdapter.setData(pictures);

        audioPath = bcr.getAudioPath();
        // Shows the play button only when a recording path is stored.
        setAudioImage();

        checkResult = bcr.getCheckResult();

        if (checkResult == 0) {//合格
            rg_result_select.check(R.id.rb_eligibility);
        } else if (checkResult == 1) {
            rg_result_select.check(R.id.rb_not_need_recheck);
            ownerManId = bcr.getOwnerManID(); //责任人
            ownerManName = bcr.getOwnerMan();
            et_responsible_person.setText(ownerManName);//责任人姓名

        } else if (checkResult == 2) {//不合格
            rg_result_select.check(R.id.rb_need_recheck);

            recheckRequire = bcr.getReckeckrequire();

            ownerManId = bcr.getOwnerManID(); //责任人
            ownerManName = bcr.getOwnerMan();
            et_recheck_require.setText(recheckRequire);
            et_responsible_person.setText(ownerManName);

            // The recheck time is read from the recheck table and reformatted for display.
            String recheckTime = udb.getRecheckTime(checkResultId);
            if (!TextUtils.isEmpty(recheckTime)) {
                recheckTime = TimeUtil.formatTime1(recheckTime);
                set_recheck_time.setText(recheckTime);
            }
        }

        // Loads a second result object by the same id, separate from bcr, to read the drawing id,
        // file and points.
        if (mCheckResult == null) {
            mCheckResult = udb.getCheckResultByID(checkResultId);
        }
        mFilePath = mCheckResult.getDrawingPath();
        mPointXY = mCheckResult.getPointXy();
        mDwgId = mCheckResult.getDrawingId();
        setDwgIcon();

        t_chapterId = bcr.getCheckAccordingTo();
        // Restored after the radio change above, which had replaced the description with a default
        // text.
        checkDes = bcr.getResultDescription(); //检查描述
        checkPart = detail.getCheckPart();
        part = detail.getCheckPart();

        mFlowSection.setID(detail.getFlowSectionId());
        mFlowSection.setFlowSectionName(detail.getFlowSectionName());

        set_check_part.setText(checkPart);
        et_check_des.setText(checkDes);

        L.e(bcr.getCheckAccordingDescription() + "3");
        tv_check_basis.setText(bcr.getCheckAccordingDescription());//依据描述
    }

    /**
     * The drawing button is visible only when a drawing file is set. With points present, their
     * count is painted on the icon. Example: "a|b|c" splits into 3 parts, so "3" is drawn at
     * offset 20,20.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {//图纸
            if (!TextUtils.isEmpty(mPointXY)) {
                String[] points = mPointXY.split("\\|");
                int num = points.length;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
                bmp = BitmapUtils.drawNumberToBitmap(bmp, num + "", 20, 20);
                ibtn_dwg.setImageBitmap(bmp);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else {
            ibtn_dwg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 选择责任人
     */
    private void selectOwnman() {
        // Chooses by Constants.UNIT_TYPE. Empty gives an error toast (wrong user type). "1" opens
        // the department-and-person dialog. "3" opens the single-department dialog only for result
        // 1. Any other type opens the person dialog for results 1 and 2. Every dialog needs at
        // least one department.
        if (TextUtils.isEmpty(Constants.UNIT_TYPE)) {
            showShortToast("用户类型错误！");
        } else if (TextUtils.equals("1", Constants.UNIT_TYPE)) {
            if (departmentList != null && departmentList.size() > 0) {
                showTypeOneDialog();
            } else {
                showShortToast("暂无责任人！");
            }
        } else if (TextUtils.equals("3", Constants.UNIT_TYPE)) {
            if (checkResult != 1) {
                return;
            } else {
                if (departmentList != null && departmentList.size() > 0) {
                    showUnitDialog();
                } else {
                    showShortToast("暂无责任人！");
                }
            }
        } else {
            if (checkResult == 1 || checkResult == 2) {
                if (departmentList != null && departmentList.size() > 0) {
                    showTypeOneDialog();
                } else {
                    showShortToast("暂无责任人！");
                }
            } else {
                return;
            }
        }
    }

    /**
     * 选择单位和责任人
     */
    private void selectOwnmandah() {
        // Opens the department-and-person dialog whenever departments exist, or shows a toast that
        // there is no responsible person.
        if (departmentList != null && departmentList.size() > 0) {
            showTypeOneDialog();
        } else {
            showShortToast("暂无责任人！");
        }
    }

    /**
     * Type "3" makes the adapter show a single row, the Type "1" department. Tapping it sets that
     * department as the responsible party and closes the dialog.
     */
    protected void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment, null);
        ListView lv_unit = (ListView) view.findViewById(R.id.lv_department);

        DepartmentAdapter adapter = new DepartmentAdapter(departmentList, "3");
        lv_unit.setAdapter(adapter);

        builder.setView(view);
        dialog = builder.create();

        dialog.show();
    }

    /**
     * Left list: departments. Right list: the people of the first department at first. Group
     * headers are hidden and group clicks are consumed, so each department's people always stay
     * expanded. The size is applied after show() as fractions of the display. Example: 1920 by
     * 1080 gives 1152 high by 972 wide.
     */
    protected void showTypeOneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment_type_one, null);
        ListView lv_unit = (ListView) view.findViewById(R.id.lv_unit);
        elv_department_user = (ExpandableListView) view.findViewById(R.id.elv_department_user);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

        DepartmentAdapter adapter = new DepartmentAdapter(departmentList, "1");

        lv_unit.setAdapter(adapter);

        // The people list starts as the first department's, which matches the row
        // DepartmentAdapter highlights while clickPosition is -1.
        exList = manMap.get(departmentList.get(0).DepID);
        exAdapter = new ManAdapter(exList);
        elv_department_user.setAdapter(exAdapter);
        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            elv_department_user.expandGroup(i);
        }
        elv_department_user.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMan();
            }
        });

        builder.setView(view);
        dialog = builder.create();

        dialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 选中责任人的方法刷新
     */
    public void setMan() {
        // Scans every department in manMap, not only the one on screen, so ticks made under
        // different departments are combined. Ids and names are comma-joined and the trailing
        // comma is removed. Example: "u1,u2," becomes "u1,u2". With nothing ticked, both fields
        // become empty.
        String ownerManid = "";
        String ownerMan = "";
        for (PushMan.Department i : departmentList) {
            List<PushMan> url = manMap.get(i.DepID);
            if (url != null && url.size() > 0) {
                for (PushMan j : url) {
                    for (PushMan.Man k : j.UserList) {
                        if (k.isChecked) {
                            ownerManid += k.UserID + ",";
                            ownerMan += k.UserName + ",";
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(ownerManid) && !TextUtils.isEmpty(ownerMan)) {
            ownerManid = ownerManid.substring(0, ownerManid.length() - 1);
            ownerMan = ownerMan.substring(0, ownerMan.length() - 1);
        }

        Log.e("liming", "ids is: " + ownerManid);
        Log.e("liming", "names is: " + ownerMan);
        ownerManId = ownerManid;
        ownerManName = ownerMan;
        et_responsible_person.setText(ownerManName);
        dialog.dismiss();
    }

    /**
     * Two-level list of groups and their users. Tick state lives in PushMan.Man.isChecked inside
     * manMap, so ticks survive department switches and reopened dialogs for the life of the
     * activity.
     */
    private class ManAdapter extends BaseExpandableListAdapter {

        private List<PushMan> list;

        public ManAdapter(List<PushMan> list) {
            this.list = list;
        }

        public void setData(List<PushMan> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).UserList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // A group's header is its first DepList entry.
            return list.get(groupPosition).DepList.get(0);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).UserList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushMan.Department group = (PushMan.Department) getGroup(groupPosition);
            holder.text.setText(group.DepName);
            // Group rows are shrunk to 1 pixel and hidden, so only the users show.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            layoutParams.height = 1;
            convertView.setVisibility(View.GONE);
            convertView.setLayoutParams(layoutParams);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_man_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushMan.Man man = (PushMan.Man) getChild(groupPosition, childPosition);
            holder.text.setText(man.UserName);

            if (man.isChecked) {
                holder.cb_check.setChecked(true);
            } else {
                holder.cb_check.setChecked(false);
            }

            // Row clicks toggle the user's flag and redraw the list. isChildSelectable returns
            // false, so this listener is what handles the tap.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (man.isChecked) {
                        man.isChecked = false;
                    } else {
                        man.isChecked = true;
                    }
                    notifyDataSetChanged();
                    Log.e("liming", "点击后的责任人：" + manMap.toString());
                }
            });
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        class ViewHolder {
            TextView text;
            CheckBox cb_check;
        }
    }

    /**
     * Type "1" lists all departments and highlights the selected one. Type "3" shows exactly one
     * row.
     */
    private class DepartmentAdapter extends BaseAdapter {

        public List<PushMan.Department> list;
        public String type;

        public int clickPosition = -1;

        public DepartmentAdapter(List<PushMan.Department> list, String type) {
            this.list = list;
            this.type = type;
        }

        @Override
        public int getCount() {
            if (TextUtils.equals("3", type)) {
                return 1;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // For type "3", every position returns the first department whose Type is "1". If none
            // matches, it falls back to the department at that position.
            if (TextUtils.equals("3", type)) {
                for (PushMan.Department department : list) {
                    if (TextUtils.equals("1", department.Type)) {
                        return department;
                    }
                }
            }
            return list.get(position);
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
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                if (TextUtils.equals("3", type)) {
                    holder.text.setGravity(Gravity.CENTER);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushMan.Department department = (PushMan.Department) getItem(position);
            holder.text.setText(department.DepName);

            if (TextUtils.equals("1", type)) {
                // Row 0 is highlighted until a row is clicked. After that, only clickPosition is
                // highlighted.
                if (clickPosition == -1 && position == 0) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
                } else if (clickPosition == position) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "3" picks the department itself as the owner. Type "1" switches the
                    // people list to the clicked department and re-expands every group, because
                    // setData builds new groups.
                    if (TextUtils.equals("3", type)) {
                        ownerManId = department.DepID;
                        ownerManName = department.DepName;
                        et_responsible_person.setText(ownerManName);
                        dialog.dismiss();
                    } else if (TextUtils.equals("1", type)) {
                        clickPosition = position;
                        exList = manMap.get(department.DepID);
                        exAdapter.setData(exList);
                        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
                            elv_department_user.expandGroup(i);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }

    /**
     * mProjects is loaded only once. In the ZLJC build it is built from unit projects (id, parent,
     * name), and in the XMXT build it is read directly. Any other build leaves it null, and the
     * list then shows no rows.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        if (mProjects == null) {
            if (MobileZljcApplication.mVerEnum == VerEnum.MobileZLJC) {
                mProjects = new ArrayList<Project>();
                List<Bean_UnitProject> projects = udb.getUnitProjectsByProId(Constants.PROJECT_ID);

                if (projects != null && projects.size() > 0) {
                    for (Bean_UnitProject u : projects) {
                        Project p = new Project();
                        p.setId(u.getUnitProjectID());
                        p.setParentId(u.getProjectID());
                        p.setProjectName(u.getUnitProjectName());
                        mProjects.add(p);
                    }
                }
            } else if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
                UserDBOperationXMXTCommom udb = new UserDBOperationXMXTCommom();
                mProjects = udb.getInstance().getProjectsByPid(Constants.PROJECT_ID);
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_project, null);
        ListView lv_project = (ListView) view.findViewById(R.id.lv_project);
        ProjectAdapter adapter = new ProjectAdapter();
        lv_project.setAdapter(adapter);

        lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A chosen row updates the label, mProjectId and the shared constants, then closes
                // the dialog.
                tv_current_project.setText(mProjects.get(arg2).getProjectName());
                mProjectId = mProjects.get(arg2).getId();
                // Writes the shared MONOMER_ID, which saveData uses to find or create the daily
                // check record, and MONOMER_NAME.
                Constants.MONOMER_ID = mProjectId;
                Constants.MONOMER_NAME = mProjects.get(arg2).getProjectName();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        builder.setView(view);
        builder.setNegativeButton("取消", null);
        mDialog = builder.create();
    }

    /**
     * The dialog is built once and reused, so the project list is not reloaded on later opens.
     */
    private void alterCheckProject() {
        if (mDialog == null) {
            createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 保存复查数据
     */
    private String saveCheckAgain() {
        // saveData runs first because the recheck row refers to its result id. An existing recheck
        // for that id is updated and otherwise a new one is inserted, with result -1 and uploaded
        // 0. The method returns "" when no time was entered or the write failed.
        String checkId = saveData();
        String checkAgainId = udb.hasCheckAgain(checkId);
        String planTime = set_recheck_time.getText().toString();
        if (TextUtils.isEmpty(planTime)) {
            showShortToast("请输入复查时间");
        } else {
            Bean_CheckAgain a = new Bean_CheckAgain();
            a.setCheckResultID(checkId);
            a.setCheckTimePlan(TimeUtil.getCalendarByInintData(planTime));
            a.setCheckResult(-1);
            a.setUploaded(0);

            boolean isSuccess;

            if (TextUtils.isEmpty(checkAgainId)) {
                a.setCheckAgainID(UUID.randomUUID().toString());
                isSuccess = udb.insertCheckAgain(a);
            } else {
                a.setCheckAgainID(checkAgainId);
                isSuccess = udb.updateCheckAgain(a);
            }

            if (isSuccess) {
                return a.getCheckAgainID();
            }
        }
        return "";
    }

    /**
     * 保存检查数据
     */
    private String saveData() {
        // Finds or creates the day's check for checkDate and Constants.MONOMER_ID, marking it not
        // uploaded. It then writes the detail, the result, the drawing and the pictures in that
        // order, because each later row needs the earlier row's id.
        normalCheck = udb.getNormalCheck(checkDate, Constants.MONOMER_ID);
        // The chapter and the standard are looked up now to fill the item number and standard name
        // below.
        BeanT_Chapter chapter = sdb.getBeanT_ChapterById(t_chapterId);
        BeanT_Standard standard = sdb.getBeanT_Standard(stadId);

        if (normalCheck == null) {
            normalCheck = new Bean_NormalCheck();
            String normalCheckId = UUID.randomUUID().toString();
            normalCheck.setNormalCheckID(normalCheckId);
            normalCheck.setUnitProjectID(Constants.MONOMER_ID);
            normalCheck.setCheckDate(checkDate);
            normalCheck.setUploaded(0);
            normalCheck.setUserID(Constants.USER_ID);
            udb.insertNormalCheck(normalCheck);
        } else {
            normalCheck.setUploaded(0);
            udb.updateNormalCheck(normalCheck);
        }

        // A new detail gets a random id and the current user. A loaded detail keeps its id and
        // only has its fields refreshed.
        if (detail == null) {
            detail = new Bean_NormalCheckDetail();
            String detailId = UUID.randomUUID().toString();
            detail.setNormalCheckDetailID(detailId);
            detail.setUserID(Constants.USER_ID);
        }
        detail.setNormalCheckID(normalCheck.getNormalCheckID());
        detail.setCheckPart(checkPart);
        detail.setFbfxName(fbfxName);
        detail.setFlowSectionId(mFlowSection.getID());
        detail.setFlowSectionName(mFlowSection.getFlowSectionName());
        detail.setPartId(bimIds);
        detail.setPartType(1);

        // Update versus insert depends only on flag 2, not on whether the detail was just created.
        if (flag == 2) {
            udb.updateNcDetail(detail);
        } else {
            udb.insertNcDetail(detail);
        }

        // A new result is linked to the detail id and given a random id.
        if (bcr == null) {
            bcr = new Bean_CheckResult();
            bcr.setCheck_detail_id(detail.getNormalCheckDetailID());
            bcr.setCheckResultID(UUID.randomUUID().toString());
        }
        bcr.setReckeckrequire(recheckRequire); //复查要求内容
        bcr.setResultDescription(checkDes);
        bcr.setCheckResult(checkResult);

        bcr.setCheckAccordingTo(t_chapterId);

        // The item name is set only when a chapter id exists.
        if (!"".equals(t_chapterId)) {
            bcr.setItemName(t_chapterId);
        }

        bcr.setCheckAccordingDescription(cname); //依据描述
        bcr.setStandID(stadId);
        bcr.setFbfxID(itemId);

        bcr.setAudioPath(audioPath);

        String itemNum = chapter.getSerialNumber();
        String standardNo = standard.getSerialnumber();
        String standardName = standard.getName();
        // Example: serial "GB 1" and name "X" give "《GB 1X》". If either part is empty, the stored
        // name is "".
        if (!TextUtils.isEmpty(standardNo) && !TextUtils.isEmpty(standardName)) {
            standardName = "《" + standard.getSerialnumber() + standard.getName() + "》";
        } else {
            standardName = "";
        }
        bcr.setStandardItem(itemNum);
        bcr.setStandardName(standardName);

        bcr.setCheckTime(TimeUtil.longToDate5(millis));

        isNeedFeedBack = 0;

        // The owner is stored only for non-conforming results. Result 2 also needs feedback.
        if (checkResult == 1 || checkResult == 2) {
            bcr.setOwnerManID(ownerManId);
            bcr.setOwnerMan(ownerManName);

            if (checkResult == 2) {
                bcr.setReckeckrequire(recheckRequire);
                isNeedFeedBack = 1;
            }
        } else {
            bcr.setOwnerManID("");
            bcr.setOwnerMan("");
        }

        bcr.setIsNeedFeedBack(isNeedFeedBack);
        bcr.setPushed(0);

        // Must run before mDwgId is copied, because saveDwging may generate that id.
        saveDwging();
        bcr.setDrawingId(mDwgId);
        bcr.setPointXy(mPointXY);
        bcr.setDrawingPath(mFilePath);

        boolean s;
        if (flag == 2) {
            s = udb.updateCheckResult(bcr);
        } else {
            s = udb.insertCheckResult(bcr);
        }

        // Stored photos are replaced by deleting every row for the result, then inserting the
        // current list. With an empty list, stored rows stay, and the viewer return handles
        // deletions.
        if (pictures.size() > 0) {
            udb.deletePhotoByCheckID(bcr.getCheckResultID());
            for (Bean_CheckPicture p : pictures) {
                p.setCheckID(bcr.getCheckResultID());
                udb.insertCheckPicture(p);
            }
        }

        // On success the project is marked as checked and the result id is returned for
        // saveCheckAgain. Otherwise "" is returned.
        if (s) {
            String projectID = Constants.PROJECT_ID;
            udb.updateProjectChecked(projectID);
            return bcr.getCheckResultID();
        }

        return "";
    }

    // 保存图纸
    private void saveDwging() {
        // Does nothing without a drawing file. Without an id, it creates a row (not uploaded)
        // under a new random id; otherwise it updates path and name.
        if (!TextUtils.isEmpty(mFilePath)) {
            if (TextUtils.isEmpty(mDwgId)) {
                mDwgId = UUID.randomUUID().toString();
                Dwging d = new Dwging();
                d.setId(mDwgId);
                d.setDrawingName(mFileName);
                d.setDrawingPath(mFilePath);
                d.setUploaded(0);
                d.setUserId(Constants.USER_ID);
                d.setProjectId(mProjectId);
                udb.insertDwging(d);
            } else {
                udb.updateDwging(mDwgId,mFilePath,mFileName);
            }
        }
    }

    /**
     * 设置录音的显示隐藏
     */
    private void setAudioImage() {
        // Shows the play button with its resting image when a recording path exists and hides it
        // otherwise.
        if (!TextUtils.isEmpty(audioPath)) {
            iv_audio_play.setVisibility(View.VISIBLE);
            iv_audio_play.setImageResource(R.drawable.voice_up4);
        } else {
            iv_audio_play.setVisibility(View.GONE);
        }
    }

    /**
     * 播放录音
     */
    private void playAudio(String audioPath, ImageView iv_audio_play) {
        Log.i("TAG", "audioPath ==>  " + audioPath);
        // The shared PlayerController plays the file and uses the given image for its playback
        // icon.
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, iv_audio_play);
        controller.startPlayer();
    }

    /**
     * The camera option returns silently when PermissionUtil reports the permission is not
     * granted. Any index other than 0 opens the gallery.
     */
    class MyListener implements MyPopBottom.MyPopClickListener {

        @Override
        public void myListItemClick(int index, String items) {
            if (index == 0) {//拍照
                if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                    return;
                }
                mCreateBmpFactory.OpenCamera();
            } else {//从图库中选择
                mCreateBmpFactory.OpenGallery();
            }
        }

        @Override
        public void myCancleClick(String items) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to CreateBmpFactory first. A non-empty file path it reports is posted
        // with code 546, so addPathtoList runs through the handler.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

            @Override
            public void onFilish(String filepath) {
                if (!TextUtils.isEmpty(filepath)) {
                    android.os.Message msg = new android.os.Message();
                    msg.obj = filepath;
                    msg.what = 546;
                    handler.sendMessage(msg);
                }
            }
        });
        // Drawing result: location text, point list, file and flow section replace the current
        // ones, and the drawing icon is redrawn with the new point count.
        if (requestCode == 210 && resultCode == 211) {
            Log.d("123", getClass().getSimpleName() + "---1107---返回数据210");
            part = data.getStringExtra("part");
            if (!TextUtils.isEmpty(part)) {
                set_check_part.setText(part);
            }

            position = data.getIntExtra("position", 0);
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            mFlowSection = (FlowSection) data.getSerializableExtra("mFlowSection");
            setDwgIcon();
        }

        // BIM result: the label is the flow section name followed by the element name. Example:
        // "1F" and "Wall-01" show "1FWall-01". The element ids go to bimIds.
        if (requestCode == 210 && resultCode == 200) {
            part = data.getStringExtra("bimName");
            bimIds = data.getStringExtra("ids");
            mFlowSection = new FlowSection();
            mFlowSection.setID(data.getStringExtra("flowSectionId"));
            mFlowSection.setFlowSectionName(data.getStringExtra("flowSectionName"));
            if (!TextUtils.isEmpty(part)) {
                set_check_part.setText(mFlowSection.getFlowSectionName() + part);
            }
        }

        // Both basis screens return the same extras, so both results are handled by setBackData.
        if (requestCode == 100 && resultCode == 100) {
            setBackData(data);
        }

        if (requestCode == 300 && resultCode == 300) {
            setBackData(data);
        }

        // Photos the viewer removed are deleted from the database by id. The returned list then
        // replaces pictures.
        if (requestCode == 10001 && data != null) {
            List<Bean_CheckPicture> returned = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
            for (Bean_CheckPicture old : pictures) {
                if (returned != null && !containsPicture(returned, old.getPictureID())) {
                    udb.deleteCheckPicture(old.getPictureID());
                }
            }
            pictures = returned;
            gvAdapter.setData(pictures);
        }
    }

    /**
     * Linear search by picture id.
     */
    private boolean containsPicture(List<Bean_CheckPicture> list, String pictureId) {
        for (Bean_CheckPicture p : list) {
            if (TextUtils.equals(p.getPictureID(), pictureId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the chosen chapter, item, standard and name, relabels the button to view the basis
     * ("查看依据") and shows the name. Null data leaves everything as it was.
     */
    private void setBackData(Intent data) {
        if (data != null) {
            t_chapterId = data.getStringExtra("t_chapterId");
            itemId = data.getStringExtra("itemId");
            stadId = data.getStringExtra("stadId");
            cname = data.getStringExtra("cname");
            bt_check_basis.setText("查看依据");
            L.e(cname + "4back");
            tv_check_basis.setText(cname);
        }
    }

    /**
     * The name and the take time come from the same timestamp. The picture gets a random id and
     * starts as not uploaded.
     */
    private void addPathtoList(String path) {
        Bean_CheckPicture p = new Bean_CheckPicture();
        long millis = System.currentTimeMillis();
        p.setPictureID(UUID.randomUUID().toString());
        p.setPictureName(TimeUtil.longToDate6(millis));
        p.setPicturePath(path);
        p.setTakeTime(TimeUtil.longToDate3(millis)); // 拍照时间
        p.setUploaded(0);
        pictures.add(p);
        gvAdapter.setData(pictures);
    }

    /**
     * The "取消" (cancel) button just closes. "重新录音" (record again) deletes the old file, takes a
     * new path from SDCardUtil and starts a recording dialog whose onStop refreshes the play
     * button. The dialog is stored in the shared dialog field.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNeutralButton("重新录音", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                File file = new File(audioPath);
                if (file.exists()) {
                    file.delete();
                    audioPath = "";
                }
                audioPath = SDCardUtil.getVoicePath();
                RecordDialog recordDialog = new RecordDialog(context, audioPath) {
                    @Override
                    public void onStop() {
                        setAudioImage();
                    }
                };
                recordDialog.start();

            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Rows show project names from mProjects, with zero rows while it is null.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mProjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_standard, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.standard_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(mProjects.get(position).getProjectName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
    }

    @Override
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // onMyCancle finishes the activity and onMySure does nothing, so the check stays open.
        new SimpleDialog(context, "温馨提示", "即将退出，是否继续检查？", "退出", "继续检查", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {

                    }

                    @Override
                    public void onMyCancle() {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        finish();
    }
}
