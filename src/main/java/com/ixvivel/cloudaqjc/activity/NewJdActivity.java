/*
 * Collects the inputs for a new 交底 record and passes them to NewJdTwoActivity: a checked part, a
 * work type, one or more work teams, and up to three photos. The part is typed with an on-screen
 * symbol keyboard, dictionary words or autocompletion, and it can be checked against a chosen
 * monomer project. onCreate reads the record ids from the Intent, builds the views and loads
 * projects and stored parts from the local database, then asks the server for work types. Choosing
 * a work type goes through an observer that requests the teams for that type, and both network
 * replies are routed by tag into parseData, which replaces mGzlist or mBzList. Photos come back
 * through onActivityResult and CreateBmpFactory, are posted to mHandler as message 546, and are
 * appended by addPhoto. The submit button checks the part, the work type and the teams, in that
 * order, before it starts the next screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.BzAdapter;
import com.ixvivel.cloudaqjc.bean.GzBean;
import com.ixvivel.cloudaqjc.bean.WorkTeamBean;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.view.CustomSpinnerView;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Passing this to setOnClickListener in init only compiles because BaseActivity implements
 * View.OnClickListener.
 */
public class NewJdActivity extends BaseActivity {

    /**
     * 部位常用符号
     */
    private String ITEMS_1[] = new String[]{
            "区", "号", "层", "段", "轴线", "单元", "", "删除", "",
            "~", "-", "/", "A", "B", "C", "D", "E", "F", "G", "H",
            "0", "1", "2", "3", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "4", "5", "6", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"};

    /**
     * Each inner array is one row of the part keyboard shown in lv_part_select, and each string is
     * one key. The 删除 key deletes the character before the cursor instead of inserting its label.
     */
    private String ITEMS_2[][] = new String[][]{
            {"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    /**
     * 另一套部位常用符号，isGd 为 true 时使用
     */
    private String ITEMS_3[][] = new String[][]{
            {"站", "层", "轴", "侧", "里程", "标高", "~", "-", "+", "/", "删除"},
            {"A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3"},
            {"I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6"},
            {"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9"},
            {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫"},
            {"⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"}};
    /**
     * 为 true 时部位键盘使用 ITEMS_3
     */
    private boolean isGd = false;
    /**
     * Rebuilt each time the team dialog opens, over the current mBzList.
     */
    private BzAdapter bzAdapter;
    private AqjcUserDBOperation udb;
    private TextView tv_drawing_name;
    private TextView tv_marker_count;
    private TextView tv_monomer_select;
    private TextView tv_select_work_team;
    private AutoCompleteTextView tv_check_part;
    private TextView tv_enter_words;
    private ListView lv_part_select;
    private MyGridView gv_scene_photo;
    private String monomerName;
    private AlertDialog selectMonomerDialog;
    private int checkNum;
    private Context context;
    private String part;
    private Dialog dialog;
    private MonomerAdapter monomerAdapter;
    /**
     * Index into projects of the selected monomer. It starts from the "position" extra, defaults
     * to 0, and changes when a row in the monomer dialog is tapped.
     */
    private int pos = 0;
    private String bimIds = "";
    private CreateBmpFactory mCreateBmpFactory;
    private CommonPictureAdapter gvAdapter;
    private CreateBmpFactory mBmpFactory;
    /**
     * Projects read from the local database for Constants.PROJECT_ID. They feed the monomer dialog
     * and the part autocompletion.
     */
    List<Project> projects;
    private String mLibId;
    private String mJdId;
    private String mJdName;

    /**
     * Work types from the getGz reply, passed to the work-type popup. It stays an empty list until
     * a reply with code 1 is parsed.
     */
    private List<GzBean.DataBean> mGzlist = new ArrayList<>();
    /**
     * Teams for the current work type. Each getWorkTeam reply with code 1 replaces the list, and
     * the team dialog lists and toggles its items.
     */
    private List<WorkTeamBean.DataBean> mBzList = new ArrayList<>();
    private Button mSubmitBtn;
    private View mWorkTypeView;
    private TextView mWorkTypeTv;
    /**
     * Null until the WORK_TYPE_CHOSEN observer fires. Submit refuses to continue while it is
     * empty, and getWorkTeam sends it as the filter.
     */
    private String mSelectWorkType;
    private Activity mActivity;
    private ObserverListener mObserverListener;

    /**
     * One listener serves both requests, and the tag passed with each request picks the branch.
     * Replies whose inherited code is not 1, and failures, leave mGzlist and mBzList unchanged.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("getGz".equals(tag)) {
                if(code == 1){
                    parseData(result, 0);
                }
            } else if("getWorkTeam".equals(tag)){
                if(code == 1){
                    parseData(result, 1);
                }
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * addPhoto runs there and not on the thread of the CreateBmpFactory callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 546 is the code that onActivityResult uses when it posts a picture path.
                case 546:
                    /**
                     * 图片路径
                     */
                    String mPath = (String) msg.obj;
                    addPhoto(mPath);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jd);
        mActivity = this;
        // These three extras go to NewJdTwoActivity unchanged, as lbid, jdid and jdname.
        mLibId = getIntent().getStringExtra("lbid");
        mJdId = getIntent().getStringExtra("jdid");
        mJdName = getIntent().getStringExtra("name");

        // init must run first, because the observer and setListener below use mWorkTypeTv,
        // mWorkTypeView and the other views it finds.
        init();

        // The WORK_TYPE_CHOSEN notification carries the chosen work type as a String. It updates
        // the label and fetches the teams for that type, replacing mBzList when the response arrives.
        AppObserverUtils.registerObserver(CustomSpinnerView.WORK_TYPE_CHOSEN, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                mSelectWorkType = (String) object;
                mWorkTypeTv.setText(mSelectWorkType);
                getWorkTeam();
            }
        });

        setListener();
        // Until this reply arrives, tapping the work-type row opens the popup with an empty list.
        getGzData();
    }

    @Override
    protected void onDestroy() {
        // The same listener instance that was registered in onCreate is passed here, so later
        // notifications no longer reach this destroyed activity.
        AppObserverUtils.unregisterObserver(CustomSpinnerView.WORK_TYPE_CHOSEN, mObserverListener);
        super.onDestroy();
    }

    private void init() {
        setTitle("新建交底记录");
        context = this;
        mCreateBmpFactory = new CreateBmpFactory(this);
        udb = AqjcUserDBOperation.getInstance();
        // The default project index. projects.get(pos) below expects it to be smaller than
        // projects.size().
        pos = getIntent().getIntExtra("position", 0);
        part = getIntent().getStringExtra("part");
        tv_drawing_name = findViewById(R.id.tv_drawing_name);
        tv_marker_count = findViewById(R.id.tv_marker_count);
        tv_monomer_select = findViewById(R.id.tv_monomer_select);
        tv_select_work_team = findViewById(R.id.tv_select_work_team);
        mWorkTypeTv = findViewById(R.id.tv_work_type);
        mWorkTypeView = findViewById(R.id.ll_work_type);
        // This listener is replaced by the one that setListener sets later in onCreate.
        mWorkTypeView.setOnClickListener(this);

        tv_check_part = findViewById(R.id.tv_check_part);
        FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", tv_check_part, "");
        lv_part_select = findViewById(R.id.lv_part_select);
        tv_enter_words = findViewById(R.id.tv_enter_words);

        mSubmitBtn = findViewById(R.id.btn_confirm);
        lv_part_select.setAdapter(new MyListViewAdapter());
        ViewUtil.setListViewHeightBasedOnChildren(lv_part_select);
        // The first project's name is shown only when the list is not empty. Otherwise the label
        // keeps its layout text.
        projects = udb.getProjectsByPid(Constants.PROJECT_ID);
        if (projects.size() > 0) {
            tv_monomer_select.setText(projects.get(pos).getProjectName());
        }
        List<String> check_part = udb.getCheckPart();
        // The autocompletion entries are the stored parts with the project names stripped off (see
        // getParts).
        CheckPartUtil.setAutoPart(this, getParts(projects, check_part), tv_check_part);

        gv_scene_photo = findViewById(R.id.gv_scene_photo);
        // The adapter is built over the same pictures list that addPhoto appends to. The field
        // initialiser further down has already run, so the list is not null here.
        gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "2");
        gv_scene_photo.setAdapter(gvAdapter);

        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to pictures.size() is the cell after the last picture, which
                // acts as the add cell. With two pictures, position 2 opens the picker while
                // positions 0 and 1 open the viewer. The picker is offered only while fewer than
                // three pictures exist.
                if (position == pictures.size()) {
                    if (pictures != null) {
                        if (pictures.size() < 3) {
                            MyPopBottom myPopBottom = new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true);
                            myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int position, String text) {
                                    switch (position) {
                                        case 0:
                                            // Only the camera path checks the permission. If it is
                                            // not granted, the tap does nothing, while the gallery
                                            // opens without a check.
                                            if (!PermissionUtil.isGrantExternalCamera((Activity) context))
                                                return;
                                            mCreateBmpFactory.OpenCamera();
                                            break;
                                        default:
                                            mCreateBmpFactory.OpenGallery();
                                            break;
                                    }
                                }

                                @Override
                                public void myCancleClick(String text) {

                                }
                            });
                        } else {
                            Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Other positions open the viewer with the whole list and the tapped index.
                    // Request code 10001 is not the dictionary code, so its result goes to the
                    // else branch of onActivityResult and is handed to CreateBmpFactory.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
    }

    private void getGzData(){
        MobileEduService mService = MobileEduService.getInstance(this);
        mService.getGz(Constants.PROJECT_ID, "getGz", listener);
    }

    private void getWorkTeam(){
        MobileEduService mService = MobileEduService.getInstance(this);
        // Teams are requested for the current mSelectWorkType, so each work-type choice triggers a
        // new request and a later reply replaces mBzList.
        mService.getWorkTeam(Constants.PROJECT_ID, mSelectWorkType, "getWorkTeam", listener);
    }

    /**
     * A type of 0 parses a work-type reply, and any other value parses a team reply. If the JSON
     * does not parse into a bean, the previous list is kept.
     */
    private void parseData(String result, int type){
        if(type == 0){
            GzBean gzBean = JsonTools.fromJson(result, GzBean.class);
            if(gzBean != null){
                mGzlist = gzBean.getData();
            }
        } else {
            WorkTeamBean bean = JsonTools.fromJson(result, WorkTeamBean.class);
            if(bean != null){
                mBzList = bean.getData();
            }
        }

    }

    /**
     * For every pair of a project and a stored part, a part that contains the project name is
     * added with every occurrence of that name removed. With project 1#楼 and stored part 1#楼3层,
     * the result is 3层. Duplicates are kept, and a part that matches two projects is added twice.
     * If either input is null or empty, the result is an empty list.
     */
    private List<String> getParts(List<Project> projects, List<String> check_part) {
        List<String> mAutoList = new ArrayList<>();
        if (projects != null && projects.size() > 0 && check_part != null && check_part.size() > 0) {
            for (Project mProject : projects) {
                for (String part : check_part) {
                    if (part.contains(mProject.getProjectName())) {
                        String mPart = part.replace(mProject.getProjectName(), "").toString();
                        mAutoList.add(mPart);
                    }
                }
            }
        }
        return mAutoList;
    }

    /**
     * Shows one row per inner array of ITEMS_2, or of ITEMS_3 when isGd is true. Each row holds
     * its own grid of keys.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int mCount = ITEMS_2.length;
            if (isGd) mCount = ITEMS_3.length;
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            Object mItem = ITEMS_2[position].toString();
            if (isGd) mItem = ITEMS_3[position].toString();
            return mItem;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            // Every call inflates a fresh row and a new grid adapter, and convertView is never
            // reused.
            convertView = mLayoutInflater.inflate(R.layout.layout_select_part_item_aqjc, parent, false);
            MyGridView mMyGridView = convertView.findViewById(R.id.part_select);
            int mColumns;
            // 最后一行沿用上一行的列数
            if (position == getCount() - 1 && getCount() >= 2) {
                // With ITEMS_2, the last row has 8 keys but gets 12 columns, the length of the row
                // above it. Its keys therefore keep the same width as the keys above and leave
                // four cells empty. With fewer than two rows, the row's own length is used.
                mColumns = isGd ? ITEMS_3[position - 1].length : ITEMS_2[position - 1].length;
            } else {
                mColumns = isGd ? ITEMS_3[position].length : ITEMS_2[position].length;
            }
            mMyGridView.setNumColumns(mColumns);
            if (isGd) {
                mMyGridView.setAdapter(new MyGridViewAdapter(ITEMS_3[position]));
            } else {
                mMyGridView.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
            }
            return convertView;
        }
    }

    /**
     * Adapter for one keyboard row. The array passed in is used directly as the key labels.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private String ITEMS[];

        public MyGridViewAdapter(String[] items) {
            this.ITEMS = items;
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mLayoutInflater = LayoutInflater.from(context);
                convertView = mLayoutInflater.inflate(R.layout.layout_gv_part_item_aqjc, parent, false);
                holder.bt_part = convertView.findViewById(R.id.bt_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String str = ITEMS[position];
            // Two-character labels such as 轴线, 单元, 删除, 里程 and 标高 are drawn at 13sp.
            if (str.length() == 2)
                holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            FontUtil.yinYongFonts_TextView(mActivity, "fonts/Numbers.TTF", holder.bt_part, str);
            TextView button = holder.bt_part;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed label is passed to addText, which treats 删除 as delete and
                    // inserts any other label at the cursor.
                    addText(button.getText().toString().trim());
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView bt_part;
        }
    }

    private void setListener() {
        tv_monomer_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectMonomerDialog();
            }
        });

        mWorkTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup receives the current mGzlist and the current choice, which is null
                // before any work type has been chosen.
                CustomSpinnerView.showGzLevelPop(context, mWorkTypeTv, mGzlist, mSelectWorkType);
            }
        });


        tv_enter_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word this returns is handled in onActivityResult and inserted at the cursor
                // through addText.
                ChooseDictActivity.actionStartForResult(mActivity, ChooseDictActivity.WORD_TYPE_AQ);
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The team string is rebuilt on every press, with each name followed by a comma.
                // ["甲班", "乙班"] becomes 甲班,乙班, and an empty selection gives an empty string, which
                // fails the team check below.
                mSelectBzStr = "";
                for(int i=0; i<selectBzList.size(); i++){
                    mSelectBzStr += selectBzList.get(i) + ",";
                }
                // The checks run in the order part, work type, team. The first one that fails
                // shows its toast and stops the submit.
                String partText = tv_check_part.getText().toString().trim();
                if(TextUtils.isEmpty(partText)){
                    ToastUtil.showToast(NewJdActivity.this, "请输入部位");
                    return;
                }

                if(TextUtils.isEmpty(mSelectWorkType)){
                    ToastUtil.showToast(NewJdActivity.this, "请选择工种");
                    return;
                }

                if(TextUtils.isEmpty(mSelectBzStr)){
                    ToastUtil.showToast(NewJdActivity.this, "请选择班组");
                    return;
                }

                Intent intent = new Intent(NewJdActivity.this, NewJdTwoActivity.class);
                intent.putExtra("lbid", mLibId);
                intent.putExtra("jdid", mJdId);
                intent.putExtra("jdname", mJdName);
                intent.putExtra("safyPart", partText);
                intent.putExtra("workType", mSelectWorkType);
                intent.putExtra("team", mSelectBzStr);
                // pictures is an ArrayList, so it can be sent as a Serializable extra.
                intent.putExtra("picList", (Serializable)pictures);
                startActivity(intent);
            }
        });

        tv_select_work_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectWorkTeamDialog();
            }
        });
    }

    /**
     * The photos shown in the grid and sent on submit. Only addPhoto adds to this list.
     */
    private List<Bean_CheckPicture> pictures = new ArrayList<>();
    /**
     * Team names confirmed in the team dialog. The dialog's OK button and showSelectMonomerDialog
     * clear this list.
     */
    private List<String> selectBzList = new ArrayList<>();

    /**
     * 选择班组
     */
    protected void showSelectWorkTeamDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_select_work_type, null);
        ListView bz_lv = dialogView.findViewById(R.id.bz_lv);
        Button btn_cancle = dialogView.findViewById(R.id.btn_cancle);
        Button btn_sure = dialogView.findViewById(R.id.btn_sure);

        bzAdapter = new BzAdapter(mBzList, this, 0);
        bz_lv.setAdapter(bzAdapter);
        // A tap flips isSelect only on the item at the tapped position. The loop does nothing for
        // any other index. The adapter is then refreshed so its check marks redraw.
        bz_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < bzAdapter.getList().size(); i++) {
                    if (position == i) {
                        if (bzAdapter.getList().get(position).isSelect()) {
                            bzAdapter.getList().get(i).setSelect(false);
                            checkNum--;
                        } else {
                            bzAdapter.getList().get(i).setSelect(true);
                            checkNum++;
                        }
                    }
                }
                bzAdapter.setData(bzAdapter.getList());
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without touching selectBzList, although any toggles
                // already made on the items stay set.
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK rebuilds selectBzList from scratch, using the names of every item currently
                // marked as selected.
                selectBzList.clear();
                for (int i = 0; i < bzAdapter.getList().size(); i++) {
                    if (bzAdapter.getList().get(i).isSelect()) {
                        selectBzList.add(bzAdapter.getList().get(i).getTeamName());
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();

        //调整dialog大小
        Display display = NewJdActivity.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is 60% of the display height and 80% of its width. On a 1080×1920 display,
        // that gives 864×1152.
        layoutParams.height = (int) (display.getHeight() * 0.6);
        layoutParams.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 添加图片
     *
     * @param mPath 图片路径
     */
    private void addPhoto(String mPath) {
        // An empty path is ignored. The name and the take time are formatted from the same
        // timestamp, the ID is a random UUID, and the picture starts with uploaded set to 0.
        if (!TextUtils.isEmpty(mPath)) {
            Bean_CheckPicture picture = new Bean_CheckPicture();
            long time = System.currentTimeMillis();
            picture.setPictureID(UUID.randomUUID().toString());
            picture.setPictureName(TimeUtil.longToDate6(time));
            picture.setPicturePath(mPath);
            picture.setTakeTime(TimeUtil.longToDate5(time));
            picture.setUploaded(0);
            pictures.add(picture);
            gvAdapter.setData(pictures);
        }
    }

    /**
     * Joined team names built at submit time, and only at submit time.
     */
    private String mSelectBzStr = "";
    /**
     * Edits the trimmed part text. The cursor is shifted by the length of the leading whitespace
     * and clamped to the trimmed length. For raw text " 3层" with the cursor at 3, indexOf gives 1,
     * so the cursor becomes 2, which is the end, and the key is appended. The text is written back
     * trimmed.
     */
    private void addText(String text) {
        String raw_str = tv_check_part.getText().toString();
        String equipment_str = raw_str.trim();
        int currentPositon = tv_check_part.getSelectionStart();//获取光标所在位置
        if (currentPositon > 0) {
            currentPositon = Math.max(0, Math.min(currentPositon - raw_str.indexOf(equipment_str), equipment_str.length()));
        }
        String newStr = "";
        if ("删除".equals(text)) {
            // Delete removes the character before the cursor and moves the cursor back by one.
            // With 1区号 and the cursor at 2, the result is 1号 with the cursor at 1. Nothing happens
            // at position 0 or on empty text.
            if (equipment_str.length() > 0 && currentPositon > 0) {
                newStr = equipment_str.substring(0, currentPositon - 1) + equipment_str.substring(currentPositon, equipment_str.length());
                tv_check_part.setText(newStr);
                tv_check_part.setSelection(currentPositon - 1);
            }
        } else {
            if (TextUtils.isEmpty(equipment_str)) {
                newStr = text;
            } else {
                // A cursor at 0 prepends, a cursor inside the text inserts, and a cursor at the
                // end appends. With 1号, the cursor at 1 and the key 区, the result is 1区号 and the
                // cursor moves to 2, just after the inserted text.
                if (currentPositon == 0) {
                    newStr = text + equipment_str;
                } else if (currentPositon > 0 && currentPositon < equipment_str.length()) {
                    newStr = equipment_str.subSequence(0, currentPositon) + text + equipment_str.substring(currentPositon, equipment_str.length());
                } else {
                    newStr = equipment_str + text;
                }
            }
            tv_check_part.setText(newStr);
            tv_check_part.setSelection(currentPositon + text.length());
        }
    }

    /**
     * position is the row drawn with the checked image. Tapping a row selects it, stores its index
     * in pos, shows its name in tv_monomer_select and closes selectMonomerDialog.
     */
    class MonomerAdapter extends BaseAdapter {
        private int position;

        public MonomerAdapter(int pos) {
            position = pos;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mLayoutInflater = LayoutInflater.from(context);
                convertView = mLayoutInflater.inflate(R.layout.layout_monomer_item_aqjc, parent, false);
                holder.iv_check = convertView.findViewById(R.id.iv_check);
                holder.tv_monomer_name = convertView.findViewById(R.id.tv_monomer_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (this.position == position) {
                holder.iv_check.setImageResource(R.drawable.rb_checked);
            } else {
                holder.iv_check.setImageResource(R.drawable.rb_default);
            }
            holder.tv_monomer_name.setText(projects.get(position).getProjectName());
            convertView.setOnClickListener(new View.OnClickListener() {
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

    /**
     * The dialog parameter is overwritten with a new dialog, so the caller must assign the
     * returned value, as showSelectMonomerDialog does. The width is 80% of the display width and
     * the height wraps the content.
     */
    private AlertDialog showAndSetDialog(View view, AlertDialog dialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) (size.x * 0.8);//设置dialog宽度为屏幕的0.8
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }


    private void showSelectMonomerDialog() {
        // Opening this dialog empties selectBzList, so the teams must be confirmed again before
        // submit passes its team check, even if the dialog is closed without a pick.
        selectBzList.clear();
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_select_monomer_aqjc, null);
        ImageView monomerBack = mView.findViewById(R.id.iv_dialog_back);
        View monomerAdd = mView.findViewById(R.id.iv_add_monomer);
        monomerAdd.setVisibility(View.GONE);
        ListView monomerListView = mView.findViewById(R.id.lv_monomer);
        selectMonomerDialog = showAndSetDialog(mView, selectMonomerDialog);
        // The new adapter starts with pos marked as checked, so the current monomer is shown as
        // selected.
        monomerAdapter = new MonomerAdapter(pos);
        monomerListView.setSelection(pos);
        monomerListView.setAdapter(monomerAdapter);
        monomerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMonomerDialog != null) {
                    selectMonomerDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with ChooseDictActivity.REQ_CODE is read as a dictionary word. It goes
        // through addText, like a key press, and an empty word is ignored.
        if (requestCode == ChooseDictActivity.REQ_CODE
                && resultCode == Activity.RESULT_OK) {
            String word = data.getStringExtra("word");
            if(!TextUtils.isEmpty(word)){
                addText(word);
            }
        } else {
            // All other results, including those from the camera, the gallery and the picture
            // viewer, go to CreateBmpFactory. A non-empty path it reports is posted to mHandler as
            // message 546, which adds it through addPhoto.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        Message msg = new Message();
                        msg.obj = path;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

}
