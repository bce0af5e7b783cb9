/*
 * Adapter for a date-grouped list of check-form records. Each row shows the form name, the time of
 * day, an upload checkbox and a countersign status badge. A date header shows on the first row and
 * wherever a row's date part differs from the previous row's, so records group only when adjacent.
 * Checkbox states live in a position-keyed map that outlives row recycling. Tapping a row opens
 * the form viewer, and long presses, the upload icon and the sign badge are reported through the
 * callback interface.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.util.HashMap;
import java.util.List;

/***检查表记录列表适配器***/
public class CheckFormRecordAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{

	private Context mContext;
	/**
	 * getCount tolerates null, but the constructor iterates this list, so the first list passed in
	 * must not be null.
	 */
	private List<CheckInfoDetail> mResults = null;
    private CheckFormViewCallBack mCallback;

	public CheckFormRecordAdapter(Context context, List<CheckInfoDetail> results, CheckFormViewCallBack callBack) {
		this.mContext = context;
		this.mResults = results;
		this.mCallback = callBack;
		initData();
	}


	/**
	 * Seeds false for each initial position; the map is declared further down, but field
	 * initializers run before the constructor body, so it already exists here.
	 */
	private void initData() {
		for (int i = 0; i < mResults.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * Only the list is swapped; the selection map keeps its entries, and any position without one
	 * gets false when first drawn.
	 */
	public void setNewDatas(List<CheckInfoDetail> dataList) {
		this.mResults = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public CheckInfoDetail getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
   
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_check_record_list, parent, false);
			holder.chk_upload = (CheckBox) convertView.findViewById(R.id.ckb_upload);
			holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
			holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
			holder.title = (View) convertView.findViewById(R.id.title);
			holder.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.upload_iv = (ImageView) convertView.findViewById(R.id.ibtn_upload);
			holder.itemChildSingNameTv = (TextView) convertView.findViewById(R.id.tv_sign_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		String CreateTime = mResults.get(position).CreateTime;
		// Keeps everything up to and including the last '日' as the date part; with no '日',
		// lastIndexOf gives -1 and the result is empty.
		String CreateDate = CreateTime.substring(0, CreateTime.lastIndexOf("日")+1);
		//判断对比 设置显示
		if(position == 0){
			holder.title.setVisibility(View.VISIBLE);
		}else{
			String tempCreateTime = mResults.get(position-1).CreateTime;
			String template = tempCreateTime.substring(0, tempCreateTime.lastIndexOf("日")+1);
			if(!TextUtils.equals(CreateDate, template)){
				holder.title.setVisibility(View.VISIBLE);
			}else{
				holder.title.setVisibility(View.GONE);
			}
		}
		// The header text is set only when the header is visible.
		if(holder.title.getVisibility() == View.VISIBLE){
			holder.tv_date.setText(CreateDate);
		}
		
			
		holder.tv_check_des.setText(mResults.get(position).getuTableName());
		String CreateTimeString = mResults.get(position).getCreateTime();
	    String cTime = CreateTimeString;
		if(!TextUtils.isEmpty(CreateTimeString)){
			// The time part is whatever follows the last '日'; an empty or null time is shown
			// unchanged.
			cTime = CreateTimeString.substring(CreateTimeString.lastIndexOf("日")+1);
		}
		holder.tv_check_time.setText(cTime);
		// Records with IsUpload 1 get a disabled checkbox, and further down it is also made
		// invisible.
		holder.chk_upload.setEnabled(mResults.get(position).IsUpload !=1?true:false);

		holder.ll_check_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CommonFormViewActivity.class);
				intent.putExtra("intent_from", CommonFormViewActivity.FLAG_SHOW);
				intent.putExtra("TableId", mResults.get(position).getTableID());
				intent.putExtra("RecordId", mResults.get(position).getuTableID());
				intent.putExtra("TableName", mResults.get(position).getuTableName());
				intent.putExtra("DrawingPath", mResults.get(position).getDrawingPath());
				mContext.startActivity(intent);
			}
		});
		// The position tag lets the callback's click recover the row index from the long-pressed
		// view.
		holder.ll_check_list.setTag(position);
		holder.ll_check_list.setOnLongClickListener(this);
		holder.chk_upload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles this position's entry; setIsSelected receives the same map, so
						// the state lives in the map alone.
						if (getIsSelected().get(position)) {
							getIsSelected().put(position, false);
							setIsSelected(isSelected);
						} else {
							getIsSelected().put(position, true);
							setIsSelected(isSelected);
						}
					}

				});

		// Fills a missing entry before setChecked below, which would otherwise unbox null.
		if (isSelected.get(position) == null) {
			isSelected.put(position, false);
		}

		
        if(mResults.get(position).getIsUpload() == 1){
        	holder.chk_upload.setVisibility(View.INVISIBLE);
        }else{
        	holder.chk_upload.setVisibility(View.VISIBLE);
        }
		holder.chk_upload.setChecked(getIsSelected().get(position));

		// This listener hands only the view to the callback, and the row's position tag is not set
		// on this icon here.
		holder.upload_iv.setOnClickListener(this);

		holder.itemChildSingNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.signClick(getItem(position));
			}
		});

		setSignState(holder.itemChildSingNameTv, getItem(position));
		return convertView;
	}

	class ViewHolder {
		CheckBox chk_upload;
		TextView tv_check_time;
		TextView tv_check_des;
		TextView tv_date;
		View title;
		LinearLayout ll_check_list;
		ImageView iv_state;
		ImageView upload_iv;
		TextView itemChildSingNameTv;
	}
	
	
	private void setSignState(TextView itemChildSingNameTv, CheckInfoDetail information) {
		itemChildSingNameTv.setVisibility(View.VISIBLE);
		// Counts signers whose path is non-empty. For example, 0 of 3 shows 未会签, 3 of 3 shows 已会签
		// and 1 of 3 shows 会签中. An empty list also shows 未会签 because the zero test comes first.
		int signState = getUserSignNumber(information.getSignNameList());
		if (signState == 0) {
			itemChildSingNameTv.setText("未会签");
			itemChildSingNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
			itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_whq_blue);
		} else if (signState == information.getSignNameList().size()) {
			itemChildSingNameTv.setText("已会签");
			itemChildSingNameTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_yhq);
		} else {
			itemChildSingNameTv.setText("会签中");
			itemChildSingNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
			itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_hqz_yellow);
		}
	}

	/**
	 * 统计已会签的人数
	 */
	private int getUserSignNumber(List<SignNameSGJLXCSY> signNameSGJLXCSYList) {
		int successSign = 0;
		for (SignNameSGJLXCSY signNameSGJLXCSY:signNameSGJLXCSYList) {
			if (!TextUtils.isEmpty(signNameSGJLXCSY.getPath())) {
				successSign++;
			}
		}
		return successSign;
	}

	/**
	 * Marks the record as uploaded rather than removing it, so its checkbox is hidden when the row
	 * is next drawn.
	 */
	public void remove(int position) {
		mResults.get(position).setIsUpload(1);
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	private HashMap<Integer, Boolean> isSelected = new HashMap<>();

    @Override
    public void onClick(View view) {
        mCallback.click(view);

    }

	@Override
	public boolean onLongClick(View view) {
		mCallback.click(view);
		// Returning false leaves the long press unconsumed, so releasing the touch can also fire
		// the row's click that opens the form viewer.
		return false;
	}

	/**
	 * click receives the long-pressed row or the tapped upload icon, and signClick receives the
	 * record whose badge was tapped.
	 */
	public interface  CheckFormViewCallBack{
        public void click(View v);

		/***开始会签***/
		public void signClick(CheckInfoDetail item);
    }
}
