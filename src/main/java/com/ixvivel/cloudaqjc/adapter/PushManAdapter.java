/*
 * Lists OwnerMan entries with a checkbox for choosing who gets a push. Tapping a row flips that
 * entry's select flag on the object itself and redraws, so each checkbox follows the model on
 * every bind. The selection lives in the OwnerMan objects of the list passed in, so the caller can
 * read it from that same list.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.OwnerMan;

import java.util.List;

/**
 * 推送人员列表
 * @Package: com.ixvivel.cloudaqjc.adapter
 */
public class PushManAdapter extends BaseAdapter {

    /**
     * context
     */
    private Context         mContext;
    /**
     * data
     */
    private List<OwnerMan> mPushManList;

    /**
     * Constructor.
     */
    public PushManAdapter(Context context, List<OwnerMan> list) {
        mContext = context;
        mPushManList = list;
    }

    @Override
    public int getCount() {
        return mPushManList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPushManList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_man_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OwnerMan man = (OwnerMan) getItem(position);

        holder.text.setText(man.getOwnerMan());
        // The checkbox is set from the model on every bind because a recycled row may still show
        // another entry's state.
        holder.cb_check.setChecked(man.isSelect());

        // The whole row is clickable; after the flag is toggled, notifyDataSetChanged rebinds the
        // rows so the checkbox shows the new value.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                man.setSelect(!man.isSelect());
                notifyDataSetChanged();
            }
        });
        // The background is reset to white on every bind.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        return convertView;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        TextView text;
        CheckBox cb_check;
    }
}
