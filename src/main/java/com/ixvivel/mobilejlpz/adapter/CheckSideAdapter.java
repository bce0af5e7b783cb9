/*
 * Lists check-side records grouped under date headers, each row showing the record's time range,
 * part and name, plus an upload button. A row shows its date header and separator only when its
 * check date differs from the row above, so the list is expected to arrive sorted by date. Each
 * row queries UserDBOperation to see whether its project and date are already uploaded, and that
 * decides the button's icon and whether it is enabled. Tapping a row opens one of two detail
 * activities depending on a SystemDBOperation lookup. Long-press and upload actions are handed to
 * listeners registered by the owner, and nothing happens if none is set.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.mobilejlpz.CheckSideActivity;
import com.ixvivel.mobilejlpz.CustomCheckSideActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.commonlib.util.TimeUtil;

import java.util.List;

public class CheckSideAdapter extends BaseAdapter{
	private List<CheckSide> mCheckSides;
	private Context context;
	private UserDBOperation udb;
	private OnUploadListener uploadListener;
	private OnDeleteRecordListener deleteListener;
	
	public CheckSideAdapter(List<CheckSide> srr,Context context){
		this.mCheckSides = srr;
		this.context = context;
		// A database lookup is made for every row bound in getView, not once per date group.
		udb = UserDBOperation.getInstance();
	}
	
	public void setDatas(List<CheckSide> srr){
		this.mCheckSides = srr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so setDatas(null) simply clears the view.
		return mCheckSides == null ? 0 : mCheckSides.size();
	}

	@Override
	public Object getItem(int position) {
		return mCheckSides.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		LinearLayout ll_title,ll_item;
		TextView tv_date,tv_name,tv_time,tv_part;
		ImageButton ibtn_upload;
		View line;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_side_item, parent, false);
			holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_part = (TextView) convertView.findViewById(R.id.tv_part);
			holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
			holder.line = convertView.findViewById(R.id.line);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CheckSide side = (CheckSide) getItem(position);
		// Upload state is per project and check date, so all rows of one date show the same button
		// state.
		boolean upload = udb.isUploadSide(side.getProjectId(), side.getCheckDate());
		
		// The first row always starts a group. Later rows compare their date with the previous
		// row's, so equal dates spread apart in the list would each get a header.
		if(position == 0 ){
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
		}else{
			String Date = mCheckSides.get(position-1).getCheckDate();
			if(TextUtils.equals(Date, side.getCheckDate())){
				holder.ll_title.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}else{
				holder.ll_title.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		// Uploaded dates get a disabled button, so onUpload is only reached for dates not yet
		// uploaded.
		if(upload){
			holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
			holder.ibtn_upload.setEnabled(false);
		}else{
			holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
			holder.ibtn_upload.setEnabled(true);
		}
		
		holder.tv_date.setText(TimeUtil.dateToDate100(side.getCheckDate()));
		
		String startTime = side.getStartTime();
		String endTime = side.getEndTime();
		
		// 结束时间不含时分秒时使用当前时间
		if(!endTime.contains(":")){
			endTime = TimeUtil.getStringTime();
		}
		startTime = TimeUtil.dateToDate101(startTime);
		holder.tv_time.setText(startTime+" - "+endTime);
		// Sets the part text in the bundled numbers font.
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", holder.tv_part, side.getPart());
		
		holder.tv_name.setText(side.getSideName());
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断点击的项内是否为自定义条目
				SystemDBOperation sdb = SystemDBOperation.getInstance();
				// Custom sides open CustomCheckSideActivity and the rest open CheckSideActivity;
				// both receive the same extras.
				boolean flag = sdb.isCustomSide(side.getSideId());
				Intent intent;
				if (flag) {
					intent = new Intent(context, CustomCheckSideActivity.class);
				} else {
					intent = new Intent(context, CheckSideActivity.class);
				}
				// 将检查记录信息传给下一个Activity
				intent.putExtra("pid", side.getId());
				intent.putExtra("name", side.getSideName());
				intent.putExtra("side_id", side.getSideId());
				intent.putExtra("uploaded", side.getUploaded());
				intent.putExtra("projectId", side.getProjectId());
				context.startActivity(intent);
			}
		});
		holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(deleteListener != null){
					deleteListener.onDelete(side.getId(),position);
				}
				// Returning true consumes the long press, so the row's click handler does not also
				// fire.
				return true;
			}
		});
		holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uploadListener != null){
					// Passes only the check date, so the owner uploads by date rather than by
					// single record.
					uploadListener.onUpload(side.getCheckDate());
				}
			}
		});
		
		return convertView;
	}
	
	public void setOnUploadListener(OnUploadListener listener){
		this.uploadListener = listener;
	}
	
	public void setOnDeleteRecordListener(OnDeleteRecordListener listener){
		this.deleteListener = listener;
	}
	
	/**
	 * Receives the record id and its list position when a row is long-pressed.
	 */
	public interface OnDeleteRecordListener{
		void onDelete(String checkId,int position);
	}
	public interface OnUploadListener{
		void onUpload(String time);
	}

}
