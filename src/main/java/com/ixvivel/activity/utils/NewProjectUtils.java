/*
 * Shows the dialogs that create or edit a project, or a monomer under a project, saves the change
 * to the local database through udb, and then, when Constants.USER_ID is non-empty, uploads it
 * through MobileEduServiceCommon. The shared field flag holds the dialog's mode: each show method
 * sets it when it opens, the radio group listener resets it, and the confirm click reads it to
 * choose what to save. Upload results reach listener, which posts a message to mHandler, and
 * mHandler shows the toast. Dismissing the dialog, or confirming the delete prompt, runs the
 * OnDismiss callback from setOndimissListener. firstProject records the first saved project as the
 * user's default in shared preferences.
 */
package com.ixvivel.activity.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.mobileloginlib.R;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.ProvinceInfo;
import com.ixvivel.xmxtcommonlib.bean.SimpleData;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one dialog and one mode at a time, so the two show methods share addProDialog and flag,
 * and a new call replaces what an earlier one set.
 */
public class NewProjectUtils {

    /**
     * Used to inflate layouts, show toasts, read the screen size and open the sp_Mobile_XMXT
     * preferences.
     */
    private Activity         activity;
    /**
     * Database singleton, fetched once in the constructor and used for every project and monomer
     * read and write.
     */
    private UserDBOperationXMXTCommom udb;
    /**
     * May stay null; each caller checks it before use.
     */
    private OnDismiss        dismissListener;
    /**
     * The click listeners read this field at click time, so they act on whichever dialog either
     * show method built last.
     */
    private AlertDialog      addProDialog;
    // 1 为添加工程 2 添加单体 3 修改工程 4 修改单体
    private int              flag;
    /**
     * Holds the same names in the same order as initProjectType, because the confirm handlers look
     * up the type spinner's position in this list.
     */
    private List<String>     proTypeList;
    private SimpleDialog     mTipDialog;

    /**
     * The activity must outlive the dialogs, since every toast, inflation and preference access
     * goes through it.
     */
    public NewProjectUtils(Activity activity){
        this.activity = activity;
        udb = UserDBOperationXMXTCommom.getInstance();
        proTypeList = new ArrayList<>();
        proTypeList.add("房屋建筑");
        proTypeList.add("市政工程");
        proTypeList.add("轨道交通");
    }

    /**
     * Built without a Looper argument, so it attaches to the looper of the thread that constructs
     * this object. That thread must have one, as the main thread does.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 277) {
                showShortToast("平台同步成功");
            }else if (msg.what == 278) {
                showShortToast("平台同步失败");
            }
        }
    };

    /**
     * Upload callback shared by every request in this class. A success with code 0 posts 277 and
     * any other code posts 278. A network failure also posts 278, so it shows the same failure
     * toast as a rejected request.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String url, String result) {
            // The super call runs before the inherited code field is read.
            super.onSuccess(url, result);
            Message msg = new Message();
            if (code == 0) {
                msg.what = 277;
                mHandler.sendMessage(msg);
            } else {
                msg.what = 278;
                mHandler.sendMessage(msg);

            }
        }

        @Override
        public void onFailed(VolleyError error) {
            Message msg = new Message();
            msg.what = 278;
            mHandler.sendMessage(msg);
        }

    };

    /**
     * Area list for the area spinner. The confirm handlers parse each entry's id with
     * Integer.parseInt, so every id must be numeric.
     */
    private List<SimpleData> initArea() {
        List<SimpleData> areas = ProvinceInfo.initProvinceData();
        return areas;
    }

    /**
     * 初始化项目类型（0：房屋建筑；1：市政工程；2：轨道交通）
     */
    private List<SimpleData> initProjectType() {
        // These ids run 0 to 2, while the stored ItemType uses "1" to "3". The dialogs therefore
        // convert between them by spinner position, never by these ids.
        List<SimpleData> projecTypes = new ArrayList<>();
        SimpleData data = new SimpleData();
        data.setId("0");
        data.setName("房屋建筑");
        projecTypes.add(data);

        SimpleData data2 = new SimpleData();
        data2.setId("1");
        data2.setName("市政工程");
        projecTypes.add(data2);

        SimpleData data3 = new SimpleData();
        data3.setId("2");
        data3.setName("轨道交通");
        projecTypes.add(data3);

        return projecTypes;
    }

    /**
     * 获取项目
     */
    private List<SimpleData> initProjects(List<Project> listPro) {
        // Returns null for a null or empty list. SimpleAdapter counts a null list as 0 rows, so
        // the spinner simply stays empty.
        if (listPro == null || listPro.size() == 0) {
            return null;
        }
        List<SimpleData> projects = new ArrayList<>();
        // Keeps the input order, so spinner position i matches listPro index i. The monomer lookup
        // in showAddProdialog depends on this.
        for (int i = 0; i < listPro.size(); i++) {
            SimpleData data = new SimpleData();
            data.setId(listPro.get(i).getId());
            data.setName(listPro.get(i).getProjectName());
            projects.add(data);
        }
        return projects;
    }

    /**
     * 是否删除工程
     */
    public void showDeleteDialog(Context context) {
        // The sure button only runs dismissListener, and the cancel button does nothing. No data
        // is removed in this method.
        final SimpleDialog dialog = new SimpleDialog(context, "提示", "是否删除该工程及该工程下的所有数据信息？",
                "取消", "确定", false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Project-only variant of showAddProdialog. The monomer button is hidden, and the mode is add
     * project (flag 1), or edit project (flag 3) when projectId is non-empty.
     */
    public void showAddProdialog2(String projectId) {
        final String proId = projectId;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_add_pro_dialog_commom, null);
        // No check-change listener is attached to the group here, so checking a button in it only
        // changes its state.
        final RadioGroup rg_container = (RadioGroup) view.findViewById(R.id.rg_container);
        RadioButton rb_monomer = (RadioButton) view.findViewById(R.id.rb_monomer);
        rb_monomer.setVisibility(View.GONE);
        // 工程
        final EditText et_pro_name = (EditText) view.findViewById(R.id.et_pro_name);
        final Spinner spinner_pro_type = (Spinner) view.findViewById(R.id.spinner_pro_type);
        final Spinner spinner_area = (Spinner) view.findViewById(R.id.spinner_area);

        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        final List<SimpleData> areas = initArea();
        spinner_area.setAdapter(new SimpleAdapter(areas));

        AlertDialog.Builder addProBuilder = new AlertDialog.Builder(activity, 3);
        addProBuilder.setView(view);
        addProDialog = addProBuilder.create();
        addProDialog.show();
        // The window attributes are read and changed after show(). The width becomes 80 percent of
        // the display width, e.g. 1080 px gives (int)(864.0) = 864 px, and the height wraps the
        // content.
        WindowManager.LayoutParams lp = addProDialog.getWindow().getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽度
        Point point = new Point();
        display.getSize(point);
        lp.width = (int) (point.x * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addProDialog.getWindow().setAttributes(lp);
        spinner_pro_type.setAdapter(new SimpleAdapter(initProjectType()));
        // Defaults to add mode and switches to edit below only when an id is given.
        flag = 1;
        if (!TextUtils.isEmpty(proId)) {
            // No null check follows, so proId must name an existing project, or the next line
            // throws.
            Project project = udb.getProjectById(proId);

            et_pro_name.setText(project.getProjectName());
            // Puts the cursor after the last character of the loaded name.
            et_pro_name.setSelection(project.getProjectName().length());
            // 所在区域

            int areaIndex = 0;
            // Compares the stored int area id, turned into a string, with each area id. If nothing
            // matches, areaIndex stays 0 and the first area is shown.
            for (int i = 0; i < areas.size(); i++) {
                if (TextUtils.equals(project.getAreaId() + "", areas.get(i).getId())) {
                    areaIndex = i;
                    break;
                }
            }
            spinner_area.setSelection(areaIndex);
            int s = 0;
            String ItemType = project.ItemType;

            // Stored ItemType "1" maps to spinner position 0, "2" to position 1 and "3" to position
            // 2. A null or unknown value also maps to 0.
            if ("1".equals(ItemType)) {
                s = 0;
            } else if ("2".equals(ItemType)) {
                s = 1;
            } else if ("3".equals(ItemType)) {
                s = 2;
            } else {
                s = 0;
            }
            // Type "2", for example, selects position 1, the second entry of initProjectType.
            spinner_pro_type.setSelection(s);
            flag = 3;
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner position indexes proTypeList, so proTypeList and initProjectType
                // must keep the same order. Positions 0, 1 and 2 become "1", "2" and "3"; an
                // unmatched name leaves itemType as "".
                int proTypePosi = spinner_pro_type.getSelectedItemPosition();
                final int areaPosi = spinner_area.getSelectedItemPosition();
                // areaPosi indexes the same list that fills spinner_area, so position and entry
                // stay in step.
                final String areaId = areas.get(areaPosi).getId();
                final String areaName = areas.get(areaPosi).getName();
                String proName = et_pro_name.getText().toString().trim();
                // 项目类型：1 房屋建筑，2 市政工程，3 轨道交通
                String itemType = "";
                if (!TextUtils.isEmpty(proTypeList.get(proTypePosi))) {
                    String proTname = proTypeList.get(proTypePosi);
                    if (TextUtils.equals(proTname, "房屋建筑")) {
                        itemType = "1";
                    } else if (TextUtils.equals(proTname, "市政工程")) {
                        itemType = "2";
                    } else if (TextUtils.equals(proTname, "轨道交通")) {
                        itemType = "3";
                    }
                }

                // Only modes 1 and 3 can be reached from this dialog, because flag is set only to
                // those values here.
                switch (flag) {
                    case 1:// 添加工程
                        if (TextUtils.isEmpty(proName)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        // A new project gets a random UUID as its id. Its area id comes from
                        // Integer.parseInt of the chosen area's id.
                        Project project = new Project();
                        project.setAreaId(Integer.parseInt(areaId));
                        project.setAreaName(areaName);
                        project.setId(UUID.randomUUID().toString());
                        project.setProjectName(proName);
                        project.ItemType = itemType;
                        project.setUserId(Constants.USER_ID);
                        // Any positive result is treated as a duplicate project name. Zero or less
                        // counts as success.
                        long result = udb.insertProject(project, 0);
                        if (result > 0) {
                            // 存在同名工程 添加失败
                            showShortToast("存在同名工程，添加失败");
                        } else {
                            // 本地创建工程成功
                            showShortToast("添加工程成功");
                            // Makes this project the default only if the user has none stored yet.
                            firstProject(project.getId());
                            addProDialog.dismiss();
                            rg_container
                                    .check(R.id.rb_monomer);
                            // 联网添加工程
                            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                                // Project uploads pass "1" with empty monomer id and name. Monomer
                                // uploads elsewhere pass "2" with those filled in.
                                MobileEduServiceCommon.getInstance(activity).uploadEditProject(
                                        Constants.USER_ID, project.getId(), itemType, "" + areaId,
                                        proName, "", "", "1", listener, "AddProject");
                            }
                        }
                        break;
                    case 3:// 编辑工程
                        if (TextUtils.isEmpty(proName)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        int position = spinner_pro_type.getSelectedItemPosition();
                        // Reloads the stored project so its other fields are kept, then overwrites
                        // only name, area and type before the update.
                        Project newProject = udb.getProjectById(proId);
                        newProject.setProjectName(proName);
                        newProject.setAreaId(Integer.parseInt(areaId));
                        newProject.setAreaName(areaName);
                        newProject.ItemType = itemType;
                        if (udb.updateProject(newProject)) {
                            showShortToast("修改工程成功");
                            AppObserverUtils.notifyDataChange(17, null, null);
                            addProDialog.dismiss();
                            // 联网修改工程
                            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                                MobileEduServiceCommon.getInstance(activity).uploadEditProject(
                                        Constants.USER_ID, proId, itemType, "" + areaId, proName, "",
                                        "", "1", listener, "EditProject");
                            }
                        }
                        break;
                }
                // 刷新工程列表
                AppObserverUtils.notifyDataChange(17, null,
                        null);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addProDialog.dismiss();
            }
        });
        // Runs for cancel, for a successful confirm, and for any other way the dialog closes.
        addProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Full dialog with project and monomer panels. No projectId opens add project (flag 1). A
     * projectId alone opens edit project (flag 3). A projectId with a monomerId opens edit monomer
     * (flag 4). Afterwards the radio group switches modes.
     */
    public void showAddProdialog(String projectId, String monomerId) {
        final String proId = projectId;
        final String momId = monomerId;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_add_pro_dialog_commom, null);
        final RadioGroup rg_container = (RadioGroup) view.findViewById(R.id.rg_container);
        final RadioButton rb_project = (RadioButton) view.findViewById(R.id.rb_project);
        final RadioButton rb_monomer = (RadioButton) view.findViewById(R.id.rb_monomer);
        final View ll_add_project_container = view.findViewById(R.id.ll_add_project_container);
        // 工程
        final EditText et_pro_name = (EditText) view.findViewById(R.id.et_pro_name);
        final Spinner spinner_pro_type = (Spinner) view.findViewById(R.id.spinner_pro_type);

        // 单体
        final View ll_add_monomer_container = view.findViewById(R.id.ll_add_monomer_container);
        final Spinner spinner_project = (Spinner) view.findViewById(R.id.spinner_project);
        final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
        final Spinner spinner_area = (Spinner) view.findViewById(R.id.spinner_area);

        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        // This one list fills the area spinner and is indexed again on confirm.
        final List<SimpleData> areas = initArea();
        spinner_area.setAdapter(new SimpleAdapter(areas));

        AlertDialog.Builder addProBuilder = new AlertDialog.Builder(activity, 3);
        addProBuilder.setView(view);
        addProDialog = addProBuilder.create();
        addProDialog.show();
        WindowManager.LayoutParams lp = addProDialog.getWindow().getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽度
        Point point = new Point();
        display.getSize(point);
        // Same sizing as showAddProdialog2: 80 percent of the display width, height wrapping
        // content.
        lp.width = (int) (point.x * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addProDialog.getWindow().setAttributes(lp);
        spinner_pro_type.setAdapter(new SimpleAdapter(initProjectType()));

        flag = 1;
        if (!TextUtils.isEmpty(proId)) {
            Project project = udb.getProjectById(proId);
            et_pro_name.setText(project.getProjectName());
            et_pro_name.setSelection(project.getProjectName().length());
            // 所在区域

            int areaIndex = 0;
            for (int i = 0; i < areas.size(); i++) {
                if (TextUtils.equals(project.getAreaId() + "", areas.get(i).getId())) {
                    areaIndex = i;
                    break;
                }
            }
            spinner_area.setSelection(areaIndex);
            int s = 0;
            String ItemType = project.ItemType;

            if ("1".equals(ItemType)) {
                s = 0;
            } else if ("2".equals(ItemType)) {
                s = 1;
            } else if ("3".equals(ItemType)) {
                s = 2;
            } else {
                s = 0;
            }
            spinner_pro_type.setSelection(s);

            // The group's listener is attached only further down, so these check calls fire no
            // callback. That is why the panels are toggled by hand in the monomer branch.
            if (TextUtils.isEmpty(momId)) {
                rg_container.check(R.id.rb_project);
                flag = 3;
            } else if (!TextUtils.isEmpty(momId)) {
                rg_container.check(R.id.rb_monomer);
                flag = 4;
                et_monomer_name.setHint("输入修改后的单体名称");

                // 选中工程
                ll_add_project_container.setVisibility(View.GONE);
                ll_add_monomer_container.setVisibility(View.VISIBLE);
                // Loads the project's monomers and selects the one whose id equals momId. If none
                // matches, the spinner stays at position 0. If the list is empty, spinner_project
                // gets no adapter.
                List<Project> proList = udb.getProjectsByPid(proId);
                // 更新spinner
                if (proList != null && proList.size() > 0) {
                    SimpleAdapter adapter = new SimpleAdapter(initProjects(proList));
                    spinner_project.setAdapter(adapter);

                    for (int i = 0; i < proList.size(); i++) {
                        if (momId.equals(proList.get(i).getId())) {
                            spinner_project.setSelection(i);
                            break;
                        }
                    }

                }
            }
        }

        RadioGroup.OnCheckedChangeListener checkedListener;
        // Keeps flag in step with the chosen radio button. It fires for user taps and for the
        // check and setChecked calls made after it is attached.
        rg_container.setOnCheckedChangeListener(checkedListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Back on the project panel, the mode is add or edit depending only on whether a
                // projectId was passed.
                if (checkedId == R.id.rb_project) {
                    ll_add_project_container.setVisibility(View.VISIBLE);
                    ll_add_monomer_container.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(proId)) {
                        flag = 1;
                    } else {
                        flag = 3;
                    }
                } else if (checkedId == R.id.rb_monomer) {
                    ll_add_project_container.setVisibility(View.GONE);
                    ll_add_monomer_container.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(proId)) {
                        List<Project> proList = udb.getSimpleProjects();
                        // If no project exists, setChecked(true) on rb_project fires this listener
                        // again with the project id. That shows the project panel and resets flag
                        // to 1.
                        if (proList.size() <= 0) {
                            showShortToast("还没有工程，无法添加单体");
                            rb_project.setChecked(true);
                            rb_monomer.setChecked(false);
                            return;
                        } else {
                            // 获取最新的
                            flag = 2;
                            SimpleAdapter adapter = new SimpleAdapter(initProjects(proList));
                            spinner_project.setAdapter(adapter);
                            spinner_project.setSelection(proList.size() - 1);
                            et_monomer_name.setText("");
                        }
                    } else {
                        // Editing monomers of proId. If it has none, checking rb_project fires
                        // this listener again and sets flag back to 3. Unlike the opening path, no
                        // entry is preselected here.
                        flag = 4;
                        // 选中工程
                        List<Project> proList = udb.getProjectsByPid(proId);
                        // 更新spinner
                        if (proList != null && proList.size() != 0) {
                            SimpleAdapter adapter = new SimpleAdapter(initProjects(proList));
                            spinner_project.setAdapter(adapter);
                            et_monomer_name.setHint("输入修改后的单体名称");
                        } else {
                            showShortToast("请先添加单体！");
                            rg_container.check(R.id.rb_project);
                        }

                    }
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("devuser", "flag = " + flag);
                // The spinner position indexes proTypeList, so proTypeList and initProjectType
                // must keep the same order. Positions 0, 1 and 2 become "1", "2" and "3".
                int proTypePosi = spinner_pro_type.getSelectedItemPosition();
                String proName = et_pro_name.getText().toString().trim();
                final int areaPosi = spinner_area.getSelectedItemPosition();
                final String areaId = areas.get(areaPosi).getId();
                final String areaName = areas.get(areaPosi).getName();
                // 项目类型：1 房屋建筑，2 市政工程，3 轨道交通
                String itemType = "";
                if (!TextUtils.isEmpty(proTypeList.get(proTypePosi))) {
                    String proTname = proTypeList.get(proTypePosi);
                    if (TextUtils.equals(proTname, "房屋建筑")) {
                        itemType = "1";
                    } else if (TextUtils.equals(proTname, "市政工程")) {
                        itemType = "2";
                    } else if (TextUtils.equals(proTname, "轨道交通")) {
                        itemType = "3";
                    }
                }

                switch (flag) {
                    case 1:// 添加工程
                        if (TextUtils.isEmpty(proName)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        Project project = new Project();
                        project.setAreaId(Integer.parseInt(areaId));
                        project.setAreaName(areaName);
                        project.setId(UUID.randomUUID().toString());
                        project.setProjectName(proName);
                        project.ItemType = itemType;
                        project.setUserId(Constants.USER_ID);
                        long result = udb.insertProject(project, 0);
                        if (result > 0) {
                            // 存在同名工程 添加失败
                            showShortToast("存在同名工程，添加失败");
                        } else {
                            // 本地创建工程成功
                            showShortToast("添加工程成功");
                            firstProject(project.getId());
                            // The dialog stays open here. Checking rb_monomer fires the group
                            // listener, which, with no proId, reloads the projects, selects the
                            // last one and sets flag to 2, so a monomer can be added next.
                            rg_container
                                    .check(R.id.rb_monomer);
                            // 联网添加工程
                            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                                MobileEduServiceCommon.getInstance(activity).uploadEditProject(
                                        Constants.USER_ID, project.getId(), itemType, "" + areaId,
                                        proName, "", "", "1", listener, "AddProject");
                            }
                        }
                        break;
                    // The parent is the selected project in spinner_project. Its SimpleData id
                    // becomes the monomer's parent id, and the monomer gets a new UUID.
                    case 2:// 添加单体
                        String monomerName = et_monomer_name.getText().toString().trim();
                        if (TextUtils.isEmpty(monomerName)) {
                            showShortToast("请输入单体名称");
                            return;
                        }

                        int position = spinner_project.getSelectedItemPosition();
                        Log.e("devuser", "addProDialog position ==  " + position);
                        SimpleData sucProject = (SimpleData) spinner_project
                                .getItemAtPosition(position);
                        Project project2 = new Project();
                        project2.setId(UUID.randomUUID().toString());
                        project2.setProjectName(monomerName);
                        project2.setParentId(sucProject.getId());
                        project2.setUserId(Constants.USER_ID);
                        // Second argument 1 here versus 0 for projects. As with projects, a
                        // positive result is reported as a duplicate name.
                        long projectId = udb.insertProject(project2, 1);
                        if (projectId > 0) {
                            showShortToast("存在同名单体，添加失败");
                        } else {
                            showShortToast("添加单体成功");
                            et_monomer_name.setText("");
                            addProDialog.dismiss();
                            // 尚无默认工程时设为默认工程
                            firstProject(sucProject.getId());

                            // 联网添加单体
                            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                                // Sends the parent id together with the type, area and name from
                                // the project fields, plus the new monomer's id and name.
                                MobileEduServiceCommon.getInstance(activity).uploadEditProject(
                                        Constants.USER_ID, sucProject.getId(), itemType, "" + areaId,
                                        proName, project2.getId(), monomerName, "2", listener,
                                        "AddMonomer");
                            }
                        }
                        break;
                    case 3:// 编辑工程
                        if (TextUtils.isEmpty(proName)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        // Same path as edit project in showAddProdialog2: reload, overwrite name,
                        // area and type, then update.
                        Project newProject = udb.getProjectById(proId);
                        newProject.setProjectName(proName);
                        newProject.setAreaId(Integer.parseInt(areaId));
                        newProject.setAreaName(areaName);
                        newProject.ItemType = itemType;
                        if (udb.updateProject(newProject)) {
                            showShortToast("修改工程成功");
                            AppObserverUtils.notifyDataChange(17, null, null);
                            addProDialog.dismiss();
                            // 联网修改工程
                            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                                MobileEduServiceCommon.getInstance(activity).uploadEditProject(
                                        Constants.USER_ID, proId, itemType, "" + areaId, proName, "",
                                        "", "1", listener, "EditProject");
                            }
                        }
                        break;
                    // The monomer to rename is whichever entry spinner_project shows. Only its id,
                    // the new name and the user id are set on the Project passed to updateMonomer.
                    case 4:// 编辑单体
                        String monomerName2 = et_monomer_name.getText().toString().trim();
                        if (TextUtils.isEmpty(monomerName2)) {
                            showShortToast("请输入单体名称");
                            return;
                        }
                        int position3 = spinner_project.getSelectedItemPosition();
                        SimpleData sucProject2 = (SimpleData) spinner_project
                                .getItemAtPosition(position3);
                        Project newProject2 = new Project();
                        newProject2.setId(sucProject2.getId());
                        newProject2.setProjectName(monomerName2);
                        newProject2.setUserId(Constants.USER_ID);
                        if (udb.updateMonomer(newProject2)) {
                            showShortToast("修改单体成功");
                            addProDialog.dismiss();
                            // 联网修改单体
                            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                                // The upload sends proId as the parent along with the renamed
                                // monomer's id and name.
                                MobileEduServiceCommon.getInstance(activity).uploadEditProject(
                                        Constants.USER_ID, proId, itemType, "" + areaId, proName,
                                        newProject2.getId(), monomerName2, "2", listener,
                                        "EditMonomer");
                            }
                        }
                        break;
                }
                // 刷新工程列表
                AppObserverUtils.notifyDataChange(17, null,
                        null);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addProDialog.dismiss();
            }
        });
        addProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Replaces any previous callback. Passing null turns the callbacks off, since every caller
     * checks for null.
     */
    public void setOndimissListener(OnDismiss dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismiss {
        void onDismiss();
    }

    /**
     * Short toast on the stored activity. Used for every user message in this class.
     */
    private void showShortToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置第一个工程为默认工程
     */
    private void firstProject(String projectId) {

        // 判断是否设置了项目，没有就设置一个
        String userId = "default_user";
        // The preference key is the user id, or "default_user" when Constants.USER_ID is empty.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            userId = Constants.USER_ID;
        }
        String sp_id = activity.getSharedPreferences("sp_Mobile_XMXT", android.app.Activity.MODE_PRIVATE).getString(userId,
                null);
        // Writes only when no value, or an empty one, is stored. If project A is saved first, a
        // later call with B leaves A as the default. commit writes synchronously before
        // Constants.PROJECT_ID changes.
        if (TextUtils.isEmpty(sp_id)) {
            activity.getSharedPreferences("sp_Mobile_XMXT", android.app.Activity.MODE_PRIVATE).edit()
                    .putString(userId, projectId).commit();
            Constants.PROJECT_ID = projectId;
            // 刷新工程列表
            AppObserverUtils.notifyDataChange(17, null, null);
        }
    }

    /**
     * 第一次登录提示
     */
    public void showFristLoginDialog() {
        // The "不再提示" (do not remind) label is passed in the cancel position, so choosing it runs
        // onMyCancle, while "知道了" (got it) runs onMySure, which does nothing.
        mTipDialog = new SimpleDialog(activity, "温馨提示", activity.getResources().getString(
                R.string.upload_tip), "不再提示", "知道了", false);
        mTipDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {

            }

            @Override
            public void onMyCancle() {
                // The flag key is the user id followed by "no_reminder", e.g. user "42" gives
                // "42no_reminder". This key has no "default_user" fallback, unlike firstProject.
                activity.getSharedPreferences("sp_Mobile_XMXT", android.app.Activity.MODE_PRIVATE).edit().putBoolean(
                        Constants.USER_ID + "no_reminder", true).commit();
            }

        });
    }

    /**
     * 数据的适配器
     */
    class SimpleAdapter extends BaseAdapter {
        /**
         * May be null, as initProjects returns. getCount then reports 0, so getItem and getView
         * are never asked for a row.
         */
        private List<SimpleData> datas;

        public SimpleAdapter(List<SimpleData> datas){
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            // The dialogs cast this result to SimpleData when they read spinner_project's selected
            // item.
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv_text = null;
            // Stores the TextView as the row's tag, so recycled rows skip findViewById.
            // BaseAdapter's default drop-down view also comes from this method.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.layout_spinner_item_common, parent, false);
                tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(tv_text);
            } else {
                tv_text = (TextView) convertView.getTag();
            }
            String text = datas.get(position).getName();
            tv_text.setText(text);
            return convertView;
        }
    }
}
