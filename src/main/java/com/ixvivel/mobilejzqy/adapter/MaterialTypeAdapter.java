/*
 * Backs an expandable list with InspectionCategory groups and the categories each returns from
 * getChilds. Both levels inflate layout_item and keep its single TextView as the view tag. Groups
 * get 16sp text and an expanded or collapsed arrow; children get 14sp. setCurrentItem stores an id
 * and redraws, and any group or child whose get_id equals it gets the common_blue background.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilewzys.bean.InspectionCategory;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class MaterialTypeAdapter extends BaseExpandableListAdapter {

	private List<InspectionCategory> mCategories;
	private Context context;
	/**
	 * Id of the highlighted category. TextUtils.equals treats two nulls as equal, so a null value
	 * also matches an item whose id is null.
	 */
	private String currentItem;

	public MaterialTypeAdapter(List<InspectionCategory> categories,
			Context context) {
		this.mCategories = categories;
		this.context = context;
	}

	@Override
	public Object getChild(int parent, int child) {
		// Requires getChilds to be non-null for each group; getChildrenCount relies on the same
		// thing.
		return mCategories.get(parent).getChilds().get(child);
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		// Every group and child id is 0 and hasStableIds is false, so the list cannot track rows
		// by id across data changes.
		return 0;
	}

	@Override
	public View getChildView(int parent, int position, boolean isLast,
			View view, ViewGroup parentView) {
		TextView textview = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.layout_item,
					parentView, false);
			textview = (TextView) view.findViewById(R.id.textview);
			view.setTag(textview);
		} else {
			textview = (TextView) view.getTag();
		}
		InspectionCategory category = (InspectionCategory) getChild(parent,
				position);
		textview.setText(category.getName());
		textview.setTextSize(14f);
		
		String _id = category.get_id();
		// Both branches set a background because a recycled row may still carry an earlier
		// highlight.
		if(TextUtils.equals(currentItem, _id)){
			view.setBackgroundResource(R.color.common_blue);
		}else{
			view.setBackgroundResource(R.drawable.list_child_bg_selector);
		}
		return view;
	}

	public void setCurrentItem(String currentItem) {
		this.currentItem = currentItem;
		notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(int parent) {
		return mCategories.get(parent).getChilds().size();
	}

	@Override
	public Object getGroup(int parent) {
		return mCategories.get(parent);
	}

	@Override
	public int getGroupCount() {
		// A null category list shows as empty, but the child methods still index it, so they must
		// not be reached for a null list.
		return mCategories == null ? 0 : mCategories.size();
	}

	@Override
	public long getGroupId(int arg0) {
		return 0;
	}

	@Override
	public View getGroupView(int parent, boolean isExpand, View view,
			ViewGroup viewgroup) {
		TextView textview = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.layout_item,
					viewgroup, false);
			textview = (TextView) view.findViewById(R.id.textview);
			view.setTag(textview);
		} else {
			textview = (TextView) view.getTag();
		}
		InspectionCategory category = (InspectionCategory) getGroup(parent);
		textview.setText(category.getName());
		textview.setTextSize(16f);
		// The arrow drawable follows isExpand, so a group's right edge shows whether it is open.
		Drawable rightDrawable = isExpand ? context.getResources()
				.getDrawable(R.drawable.bottom_arrow_expend)
				: context.getResources().getDrawable(
						R.drawable.bottom_arrow_default);
		textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
				rightDrawable, null);
		String _id = category.get_id();
		if(TextUtils.equals(currentItem, _id)){
			view.setBackgroundResource(R.color.common_blue);
		}else{
			view.setBackgroundResource(R.drawable.list_group_bg_selector);
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
