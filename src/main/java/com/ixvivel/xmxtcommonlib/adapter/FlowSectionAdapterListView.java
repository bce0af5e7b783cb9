/*
 * Lists flow sections by name for a ListView. The row whose section ID equals mSelectFlowId shows
 * blue text and the others show black. A tap on a name hands the section to the listener.
 * mSelectFlowId is set only in the constructor, so the highlight does not follow taps unless the
 * owner builds a new adapter.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;

import java.util.List;

public class FlowSectionAdapterListView extends BaseAdapter {
    private Context mContext;
    private List<FlowSection> mFlowSections;
    private OnFlowSectionSelectListener listener;
    private String mSelectFlowId;//选中的环节ID

    public FlowSectionAdapterListView(Context context, List<FlowSection> sectionList, String selectFlowId) {
        mContext = context;
        mFlowSections = sectionList;
        mSelectFlowId = selectFlowId;
    }

    @Override
    public int getCount()
    {

        // The section list must be non-null, since its size is read directly.
        return mFlowSections.size();

    }

    @Override
    public Object getItem(int position) {
        return mFlowSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is created only for a new row and kept in the view's tag, so a recycled row
        // skips the findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_folw_section, parent, false);
            holder.itemFlowSecNameTv = (TextView) convertView.findViewById(R.id.tv_flow_section_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding the text, color and listener on every call keeps a recycled row from showing
        // the previous section's state.
        final FlowSection section = (FlowSection) getItem(position);
        holder.itemFlowSecNameTv.setText(section.getFlowSectionName());
        // TextUtils.equals counts two nulls as a match, so a null selection highlights sections
        // whose ID is also null.
        if(TextUtils.equals(section.getID(), mSelectFlowId)) {
            holder.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
        } else {
            holder.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
        }
        // Only the text view takes taps; touches on the rest of the row go to the list's own item
        // handling.
        holder.itemFlowSecNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so setting it after the list appears
                // still takes effect.
                if (listener != null) {
                    listener.onSelect(section);
                }
            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView itemFlowSecNameTv;
    }
    public void setOnFlowSectionSelectListener(OnFlowSectionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * This interface is separate from the one nested in FlowSectionAdapter, so a listener for this
     * adapter must implement this type.
     */
    public interface OnFlowSectionSelectListener {
        public void onSelect(FlowSection flowSection);
    }

}
