/*
 * Shows unit projects as groups of an expandable list, each expanding into its dated normal
 * checks, and starts the matching activity when a row is tapped. Every count, lookup, id, bind and
 * click first asks isHaveCheckCurrentDay whether the group already has a check dated current_date.
 * If it does not, an extra leading row for starting a check on that date sits before the checks,
 * shifting each check down by one position. Group rows show the unit name. Check rows show the
 * check date plus three numbers read from UserDBHelperZLJC by check id. A tap writes the group's
 * project and unit into the static Constants fields before starting either activity.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.NormalCheckListActivity;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;

/** 正在检查适配器
 */
public class ChildAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order; each element's normal-check list supplies that group's rows. The
     * list is stored by reference, so later changes to it appear when the list is next drawn.
     */
    private ArrayList<Bean_UnitProject> mChilds;
    private Context mContext;
    /**
     * Singleton helper, used here only to fetch the three numbers for a check id when binding
     * check rows.
     */
    private UserDBHelperZLJC uDbHelper = UserDBHelperZLJC.getInstance();
    /**
     * Date that each check's date is compared with by exact string equality; it is also shown on
     * the leading start-check row and passed to ItemSelectActivity.
     */
    private String current_date = "";
    public ChildAdapter(Context context, ArrayList<Bean_UnitProject> childs, String check_date) {
        mContext = context;
        mChilds = childs;
        current_date = check_date;
    }
    @Override
    public int getGroupCount() {
        // A null list yields no groups.
        return mChilds != null ? mChilds.size() : 0;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = mChilds.get(groupPosition).getBean_NormalChecks().size();
        // Example: three checks, none dated current_date, gives 4 rows (leading row plus three);
        // if one of them is dated current_date, it gives 3.
        return ((isHaveCheckCurrentDay(groupPosition)) ? size : size + 1);
    }
    @Override
    public Object getGroup(int groupPosition) {
        return mChilds != null && mChilds.size()> 0 ? mChilds.get(groupPosition) : null;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Applies the same one-row shift as getChildrenCount: with no check today, child position
        // p maps to check p-1, and the leading row at 0 has no check behind it.
        return (isHaveCheckCurrentDay(groupPosition)) ? mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition) : mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition - 1);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With the leading row present, ids run one ahead of positions, e.g. child 0 gets id 1;
        // without it, id equals position.
        return (!isHaveCheckCurrentDay(groupPosition)) ? childPosition+1 : childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.elv_pro_expand_child_item, null);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Group holders are reused with recycled views, so the name is set again on every bind.
        groupHolder.update(mChilds.get(groupPosition));
        return convertView;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // The leading start-check row is inflated below without a holder tag. When that view comes
        // back as convertView, its null tag sends it here for a fresh check-row layout instead of
        // a failed cast to ChildHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.daily_check_list, null);
            holder = new ChildHolder();
            holder.timeText = (TextView)convertView.findViewById(R.id.dailyCheckTimeText);
            holder.afterMatrixText = (TextView)convertView.findViewById(R.id.afterMatrixNumberText);
            holder.afterTriangleText = (TextView)convertView.findViewById(R.id.afterTriangleNumberText);
            holder.afterRhombusText = (TextView)convertView.findViewById(R.id.afterRhombusNumberText);
            holder.matrixImage = (ImageView)convertView.findViewById(R.id.matrixImage);
            holder.triangleImage = (ImageView)convertView.findViewById(R.id.triangleImage);
            holder.rhombusImage = (ImageView)convertView.findViewById(R.id.rhombusImage);
            holder.uploadImage = (ImageView)convertView.findViewById(R.id.uploadImage);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // When today's check exists there is no leading row, so child positions index the checks
        // directly.
        if (isHaveCheckCurrentDay(groupPosition)) {
            Bean_NormalCheck bean_normalCheck1 = mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition);
            holder.timeText.setText(bean_normalCheck1.getCheckDate());
            // The first and third of the returned strings are shown as they are; the second is
            // only used in the subtraction below.
            String[] temp = uDbHelper.getThreeNumbersByNormalCheckID(bean_normalCheck1.getNormalCheckID());
            holder.afterMatrixText.setText(temp[0]);
            // Shows temp[1] minus the part of temp[2] before its first slash, e.g. temp[1] "5" and
            // temp[2] "2/3" show "3"; a part that is not an integer makes parseInt throw
            // NumberFormatException.
            holder.afterTriangleText.setText(String.valueOf(Integer.parseInt(temp[1]) - Integer.parseInt(temp[2].split("\\/")[0])));
            holder.afterRhombusText.setText(temp[2]);
        } else {
            if (childPosition == 0) {
                // 如果检查日期不是当天，显示创建新检查列表的item
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_begin_check_item, parent, false);
                TextView tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
                tv_check_time.setText(current_date);
            } else {
                // Past the leading row, row n reads check n-1.
                Bean_NormalCheck bean_normalCheck = mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition - 1);
                holder.timeText.setText(bean_normalCheck.getCheckDate());
                String[] temp = uDbHelper.getThreeNumbersByNormalCheckID(bean_normalCheck.getNormalCheckID());
                holder.afterMatrixText.setText(temp[0]);
                holder.afterTriangleText.setText(String.valueOf(Integer.parseInt(temp[1]) - Integer.parseInt(temp[2].split("\\/")[0])));
                holder.afterRhombusText.setText(temp[2]);
            }
        }
        // A new listener is set on each bind so that it captures this bind's group and child
        // positions rather than those of a recycled view's earlier row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The project and unit IDs and the unit name go into shared static fields before
                // either activity starts, replacing whatever was there.
                Constants.PROJECT_ID = mChilds.get(groupPosition).getProjectID();
                Constants.MONOMER_ID = mChilds.get(groupPosition).getUnitProjectID();
                Constants.MONOMER_NAME = mChilds.get(groupPosition).getUnitProjectName();
                // The leading row opens ItemSelectActivity for current_date. Every other row opens
                // NormalCheckListActivity for the check it shows, using the same mapping as binding.
                if (!isHaveCheckCurrentDay(groupPosition) && childPosition == 0) {
                    Intent intent = new Intent(mContext, ItemSelectActivity.class);
                    Constants.PROJECT_ID = mChilds.get(groupPosition).getProjectID();
                    Constants.MONOMER_ID = mChilds.get(groupPosition).getUnitProjectID();
                    intent.putExtra("projectName", mChilds.get(groupPosition).getUnitProjectName());
                    intent.putExtra("checkDate", current_date);
                    intent.putExtra("flag", 3);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, NormalCheckListActivity.class);
                    Bean_NormalCheck bean_normalCheck2;
                    if (!isHaveCheckCurrentDay(groupPosition)) {
                        // 如果检查日期不是当天，根据日期选择相应的常规检查
                        bean_normalCheck2 = mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition - 1);
                    } else {
                        bean_normalCheck2 = mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition);
                    }
                    // The extras carry the chosen check's id and date together with the unit's id
                    // and name.
                    intent.putExtra("normalCheckId", bean_normalCheck2.getNormalCheckID());
                    intent.putExtra("unitProId", mChilds.get(groupPosition).getUnitProjectID());
                    intent.putExtra("projectName", mChilds.get(groupPosition).getUnitProjectName());
                    intent.putExtra("checkDate", bean_normalCheck2.getCheckDate());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Keeps the group row's name view so that recycled group views skip the findViewById lookup.
     */
    class GroupHolder {
        private TextView childGroupTV;
        public GroupHolder(View view) {
            childGroupTV = (TextView) view.findViewById(R.id.tv_pro_child_name);
        }
        public void update(Bean_UnitProject bean_unitProject) {
            childGroupTV.setText(bean_unitProject.getUnitProjectName());
        }
    }
    /**
     * Caches a check row's views; it is created and filled only in getChildView.
     */
    class ChildHolder {
        TextView timeText, afterMatrixText, afterTriangleText, afterRhombusText;
        ImageView matrixImage, triangleImage, rhombusImage, uploadImage;
    }
    /**
     * Scans the group's checks in order for one whose date equals current_date, stopping at the
     * first match; an empty list gives false. It is recomputed on every call, so the answer always
     * follows the group's current check list.
     */
    private boolean isHaveCheckCurrentDay(int groupPosition) {
        boolean isHaveCheck = false;
        if (mChilds.get(groupPosition).getBean_NormalChecks().size() > 0) {
            for (Bean_NormalCheck bean_normalCheck : mChilds.get(groupPosition).getBean_NormalChecks()) {
                if (current_date.equals(bean_normalCheck.getCheckDate())) {
                    isHaveCheck = true;
                    break;
                }
            }
        }
        return isHaveCheck;
    }
}
