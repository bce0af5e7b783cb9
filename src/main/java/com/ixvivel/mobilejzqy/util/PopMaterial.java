/*
 * Shows a drop-down popup under an anchor view that lists material standards, plus an entry for
 * all materials, and reports the picked id and name when the popup closes. The window is built on
 * the first show(). Picking a row or the all entry stores the id and name in fields and dismisses
 * the popup. The dismiss listener then reads those fields. Each later show() call toggles the
 * popup open or closed.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class PopMaterial {
	private Activity activity;
	private PopupWindow mPopupWindow;
	private List<MaterialStandard> standards;
	/**
	 * Half the screen height in pixels, worked out once in the constructor and used as the cap for
	 * long lists.
	 */
	private int height;
	/**
	 * The last picked id and name. They keep their values across openings and are null until
	 * something is picked, so a dismiss without a pick reports the previous choice.
	 */
	private String material_id;
	private String material_name;
	
	public PopMaterial(List<MaterialStandard> standards, Activity act){
		this.standards = standards;
		activity = act;
		
		WindowManager wm = act.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels/2;
	}
	
	private void initPopupWindow(){
		View contentview = LayoutInflater.from(activity).inflate(R.layout.pop_material, null);
		// Full width. The height follows the list unless it is capped below.
		mPopupWindow = new PopupWindow(contentview,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);  
        // The alpha byte of 0xffffff is zero, so this background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        mPopupWindow.setBackgroundDrawable(dw);
        ListView lv = (ListView) contentview.findViewById(R.id.lv_material_list);
        TextView tvAll = (TextView) contentview.findViewById(R.id.tv_all);
        lv.setAdapter(new MaterialAdapter());
        mPopupWindow.setAnimationStyle(R.style.popstandard_anim_style);
        
        lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				material_id = standards.get(position).get_id();
				material_name = standards.get(position).getMaterial_name();
				mPopupWindow.dismiss();
			}
		});
        
        // With seven or more entries the popup is capped at half the screen, e.g. 960 pixels on a
        // 1920-pixel-high screen, and the list scrolls; six or fewer entries wrap their content.
        if(standards != null && standards.size() > 6){
        	mPopupWindow.setHeight(height);
        }
        
        // "0" selects all materials
        tvAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				material_id = "0";
				material_name = "样品名称";
				mPopupWindow.dismiss();
			}
		});
	}
	
	class MaterialAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return standards == null ? 0 : standards.size();
		}

		@Override
		public Object getItem(int position) {
			return standards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the holder is created once with its view and fetched from the
			// view's tag on reuse.
			if(convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_material, parent, false);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_check_num);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_check_state);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
			// The count and state views come with the row layout and are hidden on every bind,
			// because only the name is shown.
			holder.tv_count.setVisibility(View.INVISIBLE);
			holder.iv_state.setVisibility(View.GONE);
			
			holder.tv_name.setText(standards.get(position).getMaterial_name());
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_name;
			TextView tv_count;
			ImageView iv_state;
		}
	}
	
	public void show(View view){
		if(mPopupWindow == null){
			initPopupWindow();
		}
		
		if(!mPopupWindow.isShowing()){
			// Opens just under the anchor, 2 pixels lower. A call while the popup is open closes
			// it instead.
			mPopupWindow.showAsDropDown(view,0,2);
		}else{
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Call this only after the first show(), because the popup window exists only once show() has
	 * built it.
	 */
	public void setOnDismissListener(final DismissListener listener){
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(listener != null){
					listener.onDismiss(material_id,material_name);
				}
			}
		});
	}
	
	public interface DismissListener{
		void onDismiss(String standard_id, String standard_name);
	}
}
