/*
 * Lists the check items of one check-side record and lets the user enter, pick or date each
 * result. A row tap stores its index in currentPosition and opens an editor chosen by item
 * category: a text input dialog, an options list loaded from SystemDBOperation, or a date-time
 * picker. Every editor reports back through saveResult or deleteResult, which act on the item at
 * currentPosition, so the tap must set that index before any dialog callback runs. Both methods
 * refuse to change anything once the record is marked uploaded (value 1). Otherwise they update
 * the in-memory item, refresh the list and write the change to UserDBOperation.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejlpz.util.InputDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

public class CheckSideDetailAdapter extends BaseAdapter{
	private List<ItemDetail> details;
	private Context context;
	private String checkSideId;
	/**
	 * Value 1 means the record is uploaded and read-only; saveResult and deleteResult check it
	 * before any change.
	 */
	private int uploaded;
	/**
	 * Index of the last tapped row. It is shared by the shared input dialog and all editor
	 * callbacks, which do not carry a position themselves.
	 */
	private int currentPosition;
	private SystemDBOperation sdb;
	private UserDBOperation udb;
	private InputDialog mInputDialog;
	
	public CheckSideDetailAdapter(List<ItemDetail> srr,Context context,String checkSideId,int uploaded){
		this.details = srr;
		this.context = context;
		this.checkSideId = checkSideId;
		this.uploaded = uploaded;
		sdb = SystemDBOperation.getInstance();
		udb = UserDBOperation.getInstance();
		// One input dialog is made per adapter and reused for every row. Its callbacks always act
		// on currentPosition.
		mInputDialog = new InputDialog(context);
		mInputDialog.setOnCompleteListener(new InputDialog.OnCompleteListener() {
			@Override
			public void onComplete(String msg) {
				saveResult(msg);
			}
		});
		mInputDialog.setOnDeleteListener(new InputDialog.OnDeleteListener() {
			@Override
			public void onDelete(String msg) {
				deleteResult();
			}
		});
	}
	
	public void setDatas(List<ItemDetail> srr){
		this.details = srr;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView tv_name,tv_input;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_checkside_details, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_input = (TextView) convertView.findViewById(R.id.tv_input);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ItemDetail detail = (ItemDetail) getItem(position);
		// Numbers rows from 1: position 0 shows "1. " before the name.
		holder.tv_name.setText(position+1+". "+detail.getName());
		final int itemCategory = detail.getItemCategory();
		holder.tv_input.setText(detail.getResultName());
		// Captured so the date picker can write into this row's view and onSet can read the chosen
		// value back from it.
		final TextView tvInput = holder.tv_input;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition = position;
				// Categories other than 1, 2 and 3 do nothing on tap.
				if(itemCategory == 1){//直接输入
					mInputDialog.showInputDialog(detail.getName(), detail.getResultName());
				}else if(itemCategory == 2){//选项
					showSelectDialog(detail.getOptionsIds(),detail.getName());
				}else if(itemCategory == 3){//时间
					//选日期
					DateTimePickDialogUtil dateTimePicKDialogUtil = new DateTimePickDialogUtil(context,tvInput.getText().toString(), 1);
		            dateTimePicKDialogUtil.dateTimePicKDialog(tvInput);
		            dateTimePicKDialogUtil.setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {
						@Override
						public void onSet() {
							String timeResult = tvInput.getText().toString();
							saveResult(timeResult);
						}
						@Override
						public void onDelete() {
							deleteResult();
						}
						@Override
						public void onCancle() {
						}
					});
				}
			}
		});
		
		return convertView;
	}
	
	private void showSelectDialog(String ids,final String titleName){
		if(TextUtils.isEmpty(ids)){
			return;
		}
		// Builds a quoted SQL IN list from the comma-separated option ids: "a,b" becomes
		// "('a','b')" after the trailing comma is cut.
		String[] id = ids.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < id.length; i++) {
			sb.append("'");
			sb.append(id[i]);
			sb.append("',");
		}
		String idStr = sb.toString();
		if(!TextUtils.isEmpty(idStr)  && idStr.length()>1){
			idStr = "("+idStr.substring(0,idStr.length()-1)+")";
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The local uploaded shadows the field: it is 2 when a saved result for this item
			// already exists and 1 otherwise. It is only passed to getOptions and does not affect
			// editing.
			boolean exist = udb.hasCheckSideDetailExist(checkSideId, details.get(currentPosition).getId());
			int uploaded = 1;
			if(exist){
				uploaded = 2;
			}
			final List<SimpleData> datas = sdb.getOptions(idStr,uploaded);
			// Dialog entries follow the order of datas, so the index which maps straight back to
			// the chosen SimpleData.
			String[] items = new String[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				items[i] = datas.get(i).getName();
			}
			builder.setTitle(titleName);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String resultName = datas.get(which).getName();
					// An option named "删除" clears the result instead of saving that text.
					if(TextUtils.equals(resultName, "删除")){
						deleteResult();
					} else {
						saveResult(resultName);
					}
				}
			});
			AlertDialog dialog = builder.create();
			
			// 通过反射替换标题控件,使标题可以多行显示
			try{
				Class<?> clazz = dialog.getClass();
				Log.e("dialogtitle",clazz.getName());
				Field field = clazz.getDeclaredField("mAlert");
				field.setAccessible(true);
				Log.e("dialogtitle",field.getName()+"----"+field.get(dialog));
				
				Object mAlertObj = field.get(dialog);
				clazz = field.get(dialog).getClass();
				field = clazz.getDeclaredField("mTitleView");
				field.setAccessible(true);
				
				// Must happen before dialog.show, which builds the dialog's views.
				field.set(mAlertObj, new TextView(context));
				dialog.show();
				
				TextView titleTv = (TextView) field.get(mAlertObj);
				titleTv.setSingleLine(false);
			} catch(Exception e){
				e.printStackTrace();
				dialog.show();
			}
		}
	}
	
	private void saveResult(String resultName){
		if(uploaded == 1){
			Toast.makeText(context, "数据已上传不可以修改！", 0).show();
			return;
		}
		// Updates the cached item first and refreshes, so the row shows the new result at once.
		details.get(currentPosition).setResultName(resultName);
		notifyDataSetChanged();
		SideDetail detail = new SideDetail();
		detail.setCheckResult(resultName);
		detail.setCheckSideId(checkSideId);
		// Each save builds a new record with a fresh random id. It is keyed to the side and item
		// ids, and insertOrUpdateCheckSideDetail decides whether to add or replace.
		detail.setId(UUID.randomUUID().toString());
		detail.setItemDetailsId(details.get(currentPosition).getId());
		detail.setItemDetailsName(details.get(currentPosition).getName());
		udb.insertOrUpdateCheckSideDetail(detail);
	}
	
	private void deleteResult(){
		if(uploaded == 1){
			Toast.makeText(context, "数据已上传不可以修改！", 0).show();
			return;
		}
		// Clears the displayed result even when the database delete below is skipped.
		details.get(currentPosition).setResultName("");
		notifyDataSetChanged();
		String checkSideId = this.checkSideId;
		String id = details.get(currentPosition).getId();
		// The stored row is deleted only when both the side id and the item id are non-empty.
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(checkSideId)){
			udb.deleteSingleCheckSideDetail(checkSideId,id);
		}
	}
	
}
