/*
 * Shows the user's projects from the local database in a list and lets the user open, edit or
 * delete them. GetProjectTask loads the list off the UI thread and swaps it into the projects
 * field, and ProjectAdatper reads that field on each bind. A load starts on every resume and
 * whenever an AppObserverUtils notification with key 1000 arrives; the add button's dialog sends
 * that notification when it is dismissed. Long-pressing a row opens a bottom menu. Edit is allowed
 * only for records udb.isUploadProject accepts, and delete removes the record from the database
 * and from the list. showAddProdialog keeps its mode in the shared flag field, which its confirm
 * handler reads to pick one of four insert or update paths.
 */
package com.ixvivel.mobilejzqy.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.activity.ChooseSimpleActivity;
import com.ixvivel.mobilejzqy.activity.HzDetailActivity;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyProjectFragment extends BaseFragment {

    /**
     * Mode values stored in flag. The confirm handler in showAddProdialog switches on them.
     */
    private static final int ADD_PROJECT = 1;
    private static final int ADD_MONADIC = 2;
    private static final int EDIT_PROJECT = 3;
    private static final int EDIT_MONADIC = 4;

    private View view;
    private ListView lv_nc_project;
    private ProjectAdatper projectAdatper;
    private UserDBOperation_JZQY udb;
    /**
     * Replaced as a whole by GetProjectTask.onPostExecute and shrunk in place by the delete
     * action. ProjectAdatper always reads this field, so whichever list it holds is what the
     * ListView shows.
     */
    private List<Project> projects = new ArrayList<>();
    private Context context;
    private ImageView iv_add_or_select_pro;
    /**
     * Holds the most recently built dialog, and the confirm and cancel handlers dismiss it through
     * this field. Building a newer dialog therefore redirects those dismiss calls to the newer
     * one.
     */
    private AlertDialog addProDialog;
    private String current_date = "";
    private List<String> proTypeList;
    private int select_type = 0;//0：房屋建筑 1：市政工程 2：轨道交通
    private int flag = ADD_PROJECT;//区分ADD_PROJECT(1) ADD_MONADIC(2) EDIT_PROJECT(3) EDIT_MONADIC(4)
    /**
     * Kept so that onDestroy can unregister the same listener instance that onCreate registered.
     */
    private ObserverListener mProjectsObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        udb = UserDBOperation_JZQY.getInstance();
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());
        // Key 1000 is shared with the add button's dismiss callback, so any notifyDataChange(1000,
        // ...) reloads this list.
        AppObserverUtils.registerObserver(1000, mProjectsObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                // Flag 1 reloads without showing a progress dialog.
                new GetProjectTask(1).execute();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_project, container, false);
        initView();
        setLinstener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records changed in other activities show up when the user
        // comes back.
        new GetProjectTask(1).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unregisterObserver(1000, mProjectsObserver);
    }

    private void initView() {
        LinearLayout viewById = (LinearLayout) view.findViewById(R.id.title_container);
        viewById.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);

        iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);
        lv_nc_project = (ListView) view.findViewById(R.id.lv_project);
        // When the view is recreated, the adapter from an earlier load is reattached here. On the
        // first creation it is still null, and the first finished GetProjectTask creates and
        // attaches it.
        if (projectAdatper != null) {
            lv_nc_project.setAdapter(projectAdatper);
        }
        // The add entry, its parent container, is visible only when Constants.IS_PERSONAL is set;
        // otherwise the user cannot create projects from this screen.
        if (Constants.IS_PERSONAL) {
            ((View) iv_add_or_select_pro.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) iv_add_or_select_pro.getParent()).setVisibility(View.GONE);
        }
    }

    private void setLinstener() {
        iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewProjectUtils newProjectUtils = new NewProjectUtils(getActivity());
                // Two null arguments open the dialog for a new record, matching the edit call
                // below, which passes an id.
                newProjectUtils.showAddProdialog(null, null);
                newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
                    @Override
                    public void onDismiss() {
                        // Triggers the observer registered in onCreate, which reloads the list
                        // after the dialog closes.
                        AppObserverUtils.notifyDataChange(1000, null, null);
                    }
                });
            }
        });
    }

    /**
     * An empty or null proId builds the dialog in add mode; otherwise it edits the project with
     * that id. The dialog's view references are captured by the listeners below, so each dialog
     * instance works on its own widgets but on the fragment-wide flag.
     */
    private void showAddProdialog(String proId) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_add_pro_dialog, null);
        RadioGroup rg_container = (RadioGroup) dialogView.findViewById(R.id.rg_container);
        RadioButton rb_project = (RadioButton) dialogView.findViewById(R.id.rb_project);
        RadioButton rb_monomer = (RadioButton) dialogView.findViewById(R.id.rb_monomer);

        View ll_add_project_container = dialogView.findViewById(R.id.ll_add_project_container);
        EditText et_pro_name = (EditText) dialogView.findViewById(R.id.et_pro_name);
        Spinner spinner_pro_type = (Spinner) dialogView.findViewById(R.id.spinner_pro_type);
        View ll_add_monomer_container = dialogView.findViewById(R.id.ll_add_monomer_container);
        Spinner spinner_project = (Spinner) dialogView.findViewById(R.id.spinner_project);
        EditText et_monomer_name = (EditText) dialogView.findViewById(R.id.et_monomer_name);
        TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(dialogView);
        addProDialog = builder.create();
        addProDialog.show();
        //设置弹出确认框大小
        WindowManager.LayoutParams params = addProDialog.getWindow().getAttributes();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // The dialog takes 80% of the screen width. For a 1080 px screen, params.width becomes
        // 864.
        params.width = (int) (screenWidth * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addProDialog.getWindow().setAttributes(params);

        //修改工程名称时回绑
        if (!TextUtils.isEmpty(proId)) {
            // The record fetched here is used at once, so the id must exist in the database.
            Project project = udb.getProjectById(proId);
            et_pro_name.setText(project.getProjectName());
        }

        // The list order must match select_type: a spinner position of 1 maps to the second entry,
        // and that string is what gets stored as the structure type.
        proTypeList = new ArrayList<>();
        proTypeList.add("房屋建筑");
        proTypeList.add("市政工程");
        proTypeList.add("轨道交通");


        // Reset on every build because flag outlives earlier dialogs and would otherwise keep
        // their last mode.
        if (TextUtils.isEmpty(proId)) {
            flag = ADD_PROJECT;
        } else {
            flag = EDIT_PROJECT;
        }

        spinner_pro_type.setAdapter(new SpinnerTypeAdapter(proTypeList));

        rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the monomer branch writes flag; this branch only swaps which input
                // container is visible.
                if (checkedId == R.id.rb_project) {
                    ll_add_project_container.setVisibility(View.VISIBLE);
                    ll_add_monomer_container.setVisibility(View.GONE);

                } else if (checkedId == R.id.rb_monomer) {

                    if (TextUtils.isEmpty(proId)) {
                        List<Project> project_lists = udb.getProjects();
                        // With no projects at all, the radio selection is reverted and the method
                        // returns before flag changes, so the dialog stays in project mode.
                        if (project_lists.size() <= 0) {
                            showShortToast("还没有工程，无法添加单体");
                            rb_project.setChecked(true);
                            rb_monomer.setChecked(false);
                            return;
                        }
                        flag = ADD_MONADIC;
                        spinner_project.setAdapter(new SpinnerProjectAdapter(project_lists));
                    } else {
                        flag = EDIT_MONADIC;
                        // In edit mode, the spinner lists only the child records of proId, and the
                        // selected child is the one renamed on confirm.
                        List<Project> project_lists = udb.getProjectsByPid(proId);
                        spinner_project.setAdapter(new SpinnerProjectAdapter(project_lists));
                    }

                    ll_add_project_container.setVisibility(View.GONE);
                    ll_add_monomer_container.setVisibility(View.VISIBLE);
                }

            }
        });


        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("devlog", "flag = " + flag);
                switch (flag) {
                    case ADD_PROJECT:
                        // The name is trimmed first, so a name made only of spaces counts as empty
                        // and is rejected.
                        String pro_name = et_pro_name.getText().toString().trim();
                        if (TextUtils.isEmpty(pro_name)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        select_type = spinner_pro_type.getSelectedItemPosition();
                        Project addProject = new Project();
                        addProject.setId(UUID.randomUUID().toString());
                        addProject.setProjectName(pro_name);
                        addProject.setStructureType(proTypeList.get(select_type));
                        addProject.setUserId(Constants.USER_ID);
                        // The code treats a positive return from insertProject as a duplicate name
                        // and anything else as success. The second argument is 0 for top-level
                        // projects and 1 for child records.
                        long insertProject = udb.insertProject(addProject, 0);
                        if (insertProject > 0) {
                            showShortToast("存在同名工程，添加失败");
                        } else {
                            showShortToast("添加工程成功");
                            // If the new project has no child yet, which a return of 0 signals,
                            // one child is created with the same name. A new project therefore
                            // always starts with one monomer under it.
                            long check_id = udb.getProjectByPid(addProject.getId());
                            if (check_id == 0) {
                                Project monadic = new Project();
                                monadic.setId(UUID.randomUUID().toString());
                                monadic.setProjectName(pro_name);
                                monadic.setParentId(addProject.getId());
                                monadic.setUserId(Constants.USER_ID);
                                udb.insertProject(monadic, 1);
                            }
                            // Only the project branches here start a reload; the monomer branches
                            // just show a toast and close the dialog.
                            new GetProjectTask(1).execute();
                            addProDialog.dismiss();
                        }
                        break;

                    case ADD_MONADIC:
                        String monomer_name = et_monomer_name.getText().toString().trim();
                        if (TextUtils.isEmpty(monomer_name)) {
                            showShortToast("请输入单体名称");
                            return;
                        }
                        int position = spinner_project.getSelectedItemPosition();
                        Log.e("devlog", "addProDialog position ==  " + position);
                        // getItemAtPosition returns SpinnerProjectAdapter.getItem, so the cast
                        // yields the chosen parent Project, whose id becomes the new record's
                        // parentId.
                        Project project = (Project) spinner_project.getItemAtPosition(position);

                        Project monadic = new Project();
                        monadic.setId(UUID.randomUUID().toString());
                        monadic.setProjectName(monomer_name);
                        monadic.setParentId(project.getId());
                        monadic.setUserId(Constants.USER_ID);
                        // The insert is the same as the default child above, but here a positive
                        // result is reported as a duplicate monomer name.
                        long insertMonadic = udb.insertProject(monadic, 1);
                        if (insertMonadic > 0) {
                            showShortToast("存在同名单体，添加失败");
                        } else {
                            showShortToast("添加单体成功");
                            addProDialog.dismiss();
                        }
                        break;

                    case EDIT_PROJECT:
                        String pro_name2 = et_pro_name.getText().toString().trim();
                        if (TextUtils.isEmpty(pro_name2)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        select_type = spinner_pro_type.getSelectedItemPosition();

                        // Re-reads the record from the database and overwrites only its name and
                        // type, keeping its other stored fields. If the update returns false, no
                        // toast is shown and the dialog stays open.
                        Project edit_project = udb.getProjectById(proId);
                        edit_project.setProjectName(pro_name2);
                        edit_project.setStructureType(proTypeList.get(select_type));

                        boolean isSuccessful = udb.updateProject(edit_project);
                        if (isSuccessful) {
                            showShortToast("修改工程成功");
                            new GetProjectTask(1).execute();
                            addProDialog.dismiss();
                        }

                        break;

                    case EDIT_MONADIC:
                        String monomer_name2 = et_monomer_name.getText().toString().trim();
                        if (TextUtils.isEmpty(monomer_name2)) {
                            showShortToast("请输入单体名称");
                            return;
                        }
                        int position2 = spinner_project.getSelectedItemPosition();
                        // The spinner item is the Project object loaded for the spinner. It is
                        // renamed in place and written back with updateProject.
                        Project monadic2 = (Project) spinner_project.getItemAtPosition(position2);
                        monadic2.setProjectName(monomer_name2);
                        boolean updateProject = udb.updateProject(monadic2);
                        if (updateProject){
                            showShortToast("修改单体成功");
                            addProDialog.dismiss();
                        }
                        break;

                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProDialog.dismiss();
            }
        });
    }

    /**
     * position indexes projects as it stood at the long press. Both menu actions read
     * projects.get(position) only when an item is tapped, so a reload in between can make it point
     * at another record.
     */
    private void showEditDialog(final int position) {
        String[] stringArray = {"修改", "删除"};
        new MyPopBottom(context, "取消", stringArray, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
            @Override
            public void myListItemClick(int item, String string) {
                if (item == 0) {//修改工程
                    String id = projects.get(position).getId();
                    // udb.isUploadProject decides editability. Records it rejects get a toast
                    // instead of the edit dialog.
                    boolean projectUploadByMyUser = udb.isUploadProject(id);
                    if (projectUploadByMyUser) {//自建工程可以修改
                        flag = EDIT_PROJECT;
                        NewProjectUtils newProjectUtils = new NewProjectUtils(getActivity());
                        newProjectUtils.showAddProdialog(id, null);
                        newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
                            @Override
                            public void onDismiss() {
                                // Reloads when the edit dialog closes, so a changed name appears
                                // without waiting for the next resume.
                                new GetProjectTask(1).execute();
                            }
                        });
                    } else {//网络工程不可以修改
                        showShortToast("网络工程，不可以修改");
                    }

                } else if (item == 1) {//删除工程
                    new SimpleDialog(getActivity(), "提示", "将删除该工程下的所有信息数据，您确认删除吗？",
                            "取消", "确定", true)
                            .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                                @Override
                                public void onMySure() {
                                    // Deletes from the database first, then removes the same index
                                    // from the in-memory list and redraws, without a full reload.
                                    udb.deleteProject(projects.get(position).getId());
                                    projects.remove(position);
                                    projectAdatper.notifyDataSetChanged();
                                }

                                @Override
                                public void onMyCancle() {
                                }
                            });
                }

            }

            @Override
            public void myCancleClick(String string) {

            }
        });
    }

    /**
     * Reads the outer projects field on every call, so replacing that field and calling
     * notifyDataSetChanged is enough to show a new list.
     */
    class ProjectAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty ListView instead of throwing.
            return projects == null ? 0 : projects.size();
        }

        @Override
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not record ids, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated only when there is no recycled view. A recycled row reuses its
            // ViewHolder from the tag instead of searching the view tree again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_project_list, parent, false);
                holder = new ViewHolder();

                holder.ibtn_start_check = (ImageButton) convertView.findViewById(R.id.ibtn_start_check);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final Project project = projects.get(position);
            holder.tv_project_name.setText(project.getProjectName());

            // Listeners are set again on every bind, because a recycled row would otherwise still
            // act on the project it showed before.
            holder.ibtn_start_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start button opens ChooseSimpleActivity for this project.
                    Intent intent = new Intent(context, ChooseSimpleActivity.class);
                    intent.putExtra("project_id", project.getId());
                    startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row itself opens HzDetailActivity with both the id and the
                    // display name.
                    Intent intent = new Intent(getActivity(), HzDetailActivity.class);
                    intent.putExtra("project_id", project.getId());
                    intent.putExtra("projectName", project.getProjectName());
                    startActivity(intent);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showEditDialog(position);
                    // Returning true consumes the long press, so on release the row's click
                    // listener does not run.
                    return true;
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_project_name;
            ImageButton ibtn_start_check;
        }
    }

    /**
     * Backs the parent or child picker in the dialog with its own list. Its projects field shadows
     * the fragment's list of the same name.
     */
    class SpinnerProjectAdapter extends BaseAdapter {
        private List<Project> projects;

        public SpinnerProjectAdapter(List<Project> projects) {
            this.projects = projects;
        }

        @Override
        public int getCount() {
            // No null check here, unlike ProjectAdatper, so the list passed to the constructor
            // must not be null.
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_spinner_item, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(projects.get(position).getProjectName());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * Backs the structure-type spinner with the fixed strings from proTypeList. getItem returns
     * the string, while the confirm handler uses only the selected position.
     */
    class SpinnerTypeAdapter extends BaseAdapter {
        private List<String> lists;

        public SpinnerTypeAdapter(List<String> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call and convertView is ignored, so no holder is
         * needed. The lint warning is suppressed because the list has only three entries.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_spinner_item, parent, false);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_text);
            textView.setText(lists.get(position));
            return inflate;
        }
    }

    /**
     * Loads all projects in the background and publishes them on the UI thread. Flag 0 wraps the
     * load in the fragment's progress dialog, and any other value loads silently. Every call in
     * this class passes 1.
     */
    class GetProjectTask extends AsyncTask<Void, Void, Void> {

        /**
         * This field shadows the fragment's dialog-mode flag and only controls the progress
         * dialog.
         */
        private int flag = 0;

        /**
         * Holds the result between the background step and onPostExecute, so the shared projects
         * field is written only on the UI thread.
         */
        private List<Project> loaded;

        public GetProjectTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            if (flag == 0) {
                showConnectionProgress();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The list is loaded off the UI thread and swapped into the field in onPostExecute,
            // right before the adapter is notified.
            loaded = udb.getProjects();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (flag == 0) {
                closeConnectionProgress();
            }
            // Swapping the field and notifying happen together on the UI thread, so the adapter
            // never sees a list mid-load.
            projects = loaded;
            // The first finished load creates and attaches the adapter. Later loads only notify
            // it, which keeps the same adapter across reloads.
            if (projectAdatper == null) {
                projectAdatper = new ProjectAdatper();
                lv_nc_project.setAdapter(projectAdatper);
            } else {
                projectAdatper.notifyDataSetChanged();
            }
        }
    }


}
