/*
 * Feeds an expandable list with groups of YbprojectCiKu, where each group's children are taken
 * from its getList(). Group rows show a name and an up or down indicator, and child rows show a
 * name and a checkbox. Tapping a child row flips the ischecked flag on the item itself and mirrors
 * it in the checkbox. The check state therefore lives in the data rather than the view and
 * survives row reuse.
 */
package com.ixvivel.zlys.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.YbprojectCiKu;

import java.util.List;

public class CikuAdapter extends BaseExpandableListAdapter{
	private Context mcontext;
	private List<YbprojectCiKu> ybl;
   
    private int groupPosition = -1;

    public void setGroupPosition(int groupPosition) {
       
        this.groupPosition = groupPosition;
    }
    
    public CikuAdapter(Context context,List<YbprojectCiKu> ybl,int i){
    	this.groupPosition = i;
		  this.mcontext=context;
		  this.ybl=ybl;
    }
	@Override
	public int getGroupCount() {
		return ybl.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getList() must be non-null here and in getChild and getChildView.
		return ybl.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ybl.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ybl.get(groupPosition).getList().get(childPosition);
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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so each group row is inflated and looked up again on every call.
		View v = View.inflate(mcontext, R.layout.ciku_group_item, null);
		TextView tv=(TextView) v.findViewById(R.id.ciku_group_tv);
		ImageView iv=(ImageView) v.findViewById(R.id.ciku_iv);
		tv.setText(ybl.get(groupPosition).getYbproname());
		 // The arrow follows the expanded state passed in, so it flips each time the list redraws
		 // the group.
		 if (isExpanded) {
             iv.setImageResource(R.drawable.indicator_up);
         } else {
        	 iv.setImageResource(R.drawable.indicator_down);
         }
		return v;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        // Reused child rows carry their ViewHolder in the tag, which avoids repeating
        // findViewById.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	convertView=View.inflate(this.mcontext, R.layout.ciku_child_item, null);
        	viewHolder.tv=(TextView) convertView.findViewById(R.id.ciku_child_tv);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
        viewHolder.tv.setText(ybl.get(groupPosition).getList().get(childPosition).getYbproname());
		final CheckBox cb = viewHolder.checkbox;
		// The check is reset from the item on every bind, so a recycled row never shows the
		// previous item's state.
		cb.setChecked(ybl.get(groupPosition).getList().get(childPosition).isIschecked());
		
        // A new listener replaces the old one on each bind and captures this call's final
        // positions, so a tap toggles the item now shown; for example, an unchecked item becomes
        // checked in both the data and the box.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischecked = ybl.get(groupPosition).getList().get(childPosition).isIschecked();
                ybl.get(groupPosition).getList().get(childPosition).setIschecked(!ischecked);
                cb.setChecked(!ischecked);
            }
        });
        return convertView;
	}

	 class ViewHolder {
	        CheckBox checkbox;
	        TextView tv;
	    }
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
