/*
 * Shows the user's projects as a two-level expandable list loaded from the local user database
 * into mProjects. The inner adapter reads that field directly on every call. The list is reloaded
 * from the database in two cases: when observer key 1002 fires, and when the add-project dialog is
 * dismissed. Each reload replaces mProjects and tells the adapter to redraw. initView must run
 * inside onCreateView, because the adapter, the database handle and the observer are all set up
 * there. The observer it registers is removed again in onDestroyView.
 */
package com.ixvivel.mobilejlpz.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.SelectCheckSideActivity;
import com.ixvivel.mobilejlpz.SideListActivity;
import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * 我的项目
 *
 */

public class MyProjectFragment extends Fragment {
    private ExpandableListView elv_projects;
    private List<Project> mProjects;
    private ProjectAdapter adapter;
    private Context context;
    private UserDBOperation udb;
    private ImageView iv_add_or_select_pro;
    private View view;
    private ObserverListener mProjectsObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("InlinedApi")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_projects, container, false);
        initView();

        // On API 19 and later the status bar turns translucent, so content draws beneath it; older
        // versions switch to full screen. The title padding set in initView keeps the title clear
        // of the bar in both cases.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same key, 1002, and the same listener instance stored in initView are needed here,
        // or the listener stays registered after the view is gone.
        AppObserverUtils.unregisterObserver(1002, mProjectsObserver);
    }



    private void initView() {
        iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);
        LinearLayout title_container= (LinearLayout) view.findViewById(R.id.title_container);
        // Top padding equal to the status bar height pushes the title below the translucent status
        // bar requested in onCreateView.
        title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0 ,0);
        // View
        elv_projects = (ExpandableListView) view.findViewById(R.id.elv_projects);
        //Data
        context = getActivity();
        // A shared database instance is used, and the observer and dismiss callbacks later query
        // it again for fresh data.
        udb = UserDBOperation.getInstance();
        //查询项目数据
        mProjects = udb.getProjects();

        // The adapter is created only after mProjects has been loaded. getGroupCount treats a null
        // list as zero groups, so an empty database shows an empty list.
        adapter = new ProjectAdapter();
        elv_projects.setAdapter(adapter);

        // Visibility is set on the button's parent so the whole add area is shown or hidden. The
        // flag is read only here, so a later change takes effect the next time the view is
        // created.
        if (Constants.IS_PERSONAL) {
            ((View) iv_add_or_select_pro.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) iv_add_or_select_pro.getParent()).setVisibility(View.GONE);
        }
        iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProject();
            }
        });
        // The listener is assigned inside the call so onDestroyView can unregister this exact
        // instance. The bundle and object sent with the notification are ignored, and the full
        // list is always re-read.
        AppObserverUtils.registerObserver(1002, mProjectsObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                if (mProjects != null && mProjects.size() > 0) {
                    // The old list object is emptied before the field is pointed at the newly
                    // queried list.
                    mProjects.clear();
                }
                mProjects = udb.getProjects();

                if (adapter == null) {
                    adapter = new ProjectAdapter();
                    elv_projects.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addProject() {
        NewProjectUtils newProjectUtils = new NewProjectUtils(getActivity());
        // The refresh callback is attached after the dialog is shown. The list is re-queried
        // whenever the dialog is dismissed, whatever the user did in it.
        newProjectUtils.showAddProdialog(null, null);
        newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
            @Override
            public void onDismiss() {
                if (mProjects != null && mProjects.size() > 0) {
                    mProjects.clear();
                }
                mProjects = udb.getProjects();

                if (adapter == null) {
                    adapter = new ProjectAdapter();
                    elv_projects.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Groups are the entries of mProjects, and the children of group i are the entries of its
     * getSingleProjects() list, which are also rendered as Project. Both kinds of row are recycled
     * through the shared ViewHolder, and each row fills only the fields from its own layout.
     */
    class ProjectAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // This expects every project to return a non-null getSingleProjects() list.
            return mProjects.get(i).getSingleProjects().size();
        }

        @Override
        public Object getGroup(int i) {
            return mProjects.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return mProjects.get(i).getSingleProjects().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            // IDs are plain positions, so they change whenever the list is reloaded, which matches
            // hasStableIds returning false.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the tag avoids repeated findViewById calls.
            if (view == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
                holder.g_name = (TextView) view.findViewById(R.id.textview);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.g_name.setText(mProjects.get(i).getProjectName());

            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_project_list, viewGroup, false);

                holder = new ViewHolder();
                holder.ibtn_start_check = (ImageButton) view.findViewById(R.id.ibtn_start_check);

                holder.tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Project project = (Project) getChild(i, i1);
            holder.tv_project_name.setText(project.getProjectName());
            // Both click listeners are set again on every bind, because a recycled row would
            // otherwise keep the listeners of the project it showed before.
            holder.ibtn_start_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The start-check button opens SelectCheckSideActivity with the id under
                    // "projectId". A tap on the row itself passes the same id to SideListActivity
                    // under "monomer_id".
                    Intent intent = new Intent(getActivity(), SelectCheckSideActivity.class);
                    intent.putExtra("projectId", project.getId());
                    startActivity(intent);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SideListActivity.class);
                    intent.putExtra("monomer_id", project.getId());
                    startActivity(intent);
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        class ViewHolder {
            TextView g_name, tv_project_name;

            ImageButton ibtn_start_check;

        }
    }

}
