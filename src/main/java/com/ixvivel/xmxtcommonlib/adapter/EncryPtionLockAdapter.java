/*
 * Lists strings with a delete label on each row. The adapter itself is the click listener for
 * every delete label and hands the clicked view to the callback, which can recover the row
 * position from that view's tag.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;

import java.util.ArrayList;
import java.util.List;

public class EncryPtionLockAdapter extends BaseAdapter implements View.OnClickListener  {
	public interface EncryPtionViewCallBack{
		/**
		 * The view passed in is the delete label, and its tag holds the row position as an
		 * Integer.
		 */
		public void click(View view);
	} 
	private List<String> mList = new ArrayList<String>();
	private EncryPtionViewCallBack mCallback;
	private Context mContext;
	public EncryPtionLockAdapter(Context mContext,List<String > mList,EncryPtionViewCallBack callBack) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mCallback = callBack;
	}

	@Override
	public int getCount() {
		 return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return  mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means layout parameters on the item layout's root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_encryption_lock, null);
			holder.info = (TextView) convertView.findViewById(R.id.tv_name);
			holder.delTv = (TextView) convertView.findViewById(R.id.tv_del);
			// The listener is attached only when the row is first created; reused rows keep it,
			// and only the tag changes.
			holder.delTv.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text and the delete label's tag (the row position, for the callback to read) are
		// rebound on reuse; the delete label keeps its listener.
		holder.info.setText(mList.get(position));
		holder.delTv.setTag(position);
		return convertView;
	}
	class ViewHolder {
		TextView info;
		TextView delTv;
	}

	@Override
	public void onClick(View v) {
		// mCallback must be non-null, as it is called on every delete tap.
		mCallback.click(v);
	}
}
