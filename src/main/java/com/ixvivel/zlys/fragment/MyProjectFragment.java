/*
 * Shows the stored projects as expandable groups whose children are each project's unit projects,
 * and opens CheckRecordActivity_New when a unit is tapped. onCreateView builds the list and its
 * adapter with no data. onResume reloads the projects and their units from
 * UserDBOperationXMXTCommom and notifies the adapter, so the list refreshes each time the fragment
 * returns to the foreground. The adapter reads mProjects directly rather than holding a copy. A
 * tap stores the project and unit ids in static Constants fields before passing them as intent
 * extras.
 */
package com.ixvivel.zlys.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;

import java.util.List;

/**
 * My projects tab of the standalone app: the projects with their unit projects. A unit opens its
 * acceptance records.
 */
public class MyProjectFragment extends Fragment {
    private View view;
    private Context context;
    private ExpandableListView elv_projects;
    /**
     * Null until the first onResume. getGroupCount treats null as zero groups, so the adapter
     * shows an empty list until then.
     */
    private List<Project> mProjects;
    private ProjectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_projects, container, false);
        context = getActivity();
        elv_projects = (ExpandableListView) view.findViewById(R.id.elv_projects);
        view.findViewById(R.id.iv_add_or_select_pro).setVisibility(View.GONE);
        adapter = new ProjectAdapter();
        elv_projects.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, rather than once in onCreateView, picks up projects or units changed
        // while another screen was in front.
        loadProjects();
    }

    private void loadProjects() {
        mProjects = UserDBOperationXMXTCommom.getInstance().getSimpleProjects();
        for (Project project : mProjects) {
            // Runs one query per project, by its id, and attaches the result as that project's
            // children. getChildrenCount counts a null result as no children.
            project.setUnitProject(UserDBOperationXMXTCommom.getInstance().getProjectsByPid2(project.getId()));
        }
        // Needed because the adapter keeps no copy of the data. Without it the list keeps drawing
        // the old group and child counts.
        adapter.notifyDataSetChanged();
    }

    class ProjectAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public int getChildrenCount(int i) {
            List<Project> units = mProjects.get(i).getUnitProject();
            return units == null ? 0 : units.size();
        }

        @Override
        public Object getGroup(int i) {
            return mProjects.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            // Unlike getChildrenCount, there is no null check here, so it assumes the position
            // lies within the count that method reported.
            return mProjects.get(i).getUnitProject().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            // Positions serve as ids. hasStableIds returns false, so these ids are not kept across
            // reloads.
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
        public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
            // Rows are recycled. A null convertView means a new row is inflated; otherwise the old
            // row is reused and only its text is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
            }
            ((TextView) convertView.findViewById(R.id.textview)).setText(mProjects.get(i).getProjectName());
            return convertView;
        }

        @Override
        public View getChildView(final int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_project_list, viewGroup, false);
            }
            // Declared final so the listener below can capture it; i is final for the same reason.
            final Project unit = (Project) getChild(i, i1);
            ((TextView) convertView.findViewById(R.id.tv_project_name)).setText(unit.getProjectName());
            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids go into the static Constants first, and the extras are then read
                    // back from those fields, so the two always carry the same values.
                    Constants.PROJECT_ID = mProjects.get(i).getId();
                    Constants.MONOMER_ID = unit.getId();
                    Intent intent = new Intent(context, CheckRecordActivity_New.class);
                    intent.putExtra("project_id", Constants.PROJECT_ID);
                    intent.putExtra("monomer_id", Constants.MONOMER_ID);
                    startActivity(intent);
                }
            };
            ((ImageButton) convertView.findViewById(R.id.ibtn_start_check)).setOnClickListener(open);
            // The same listener goes on both the start button and the whole row, so either one
            // opens the unit's records.
            convertView.setOnClickListener(open);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Children report as selectable. Their taps are handled by the listeners set in
            // getChildView.
            return true;
        }
    }
}
