/*
 * Lists flow sections by name in a RecyclerView. The section whose ID equals mSelectFlowId gets
 * blue text and all others get black text. A tap on a name hands the section to the
 * OnFlowSectionSelectListener, but the adapter itself never changes mSelectFlowId, which is set
 * only in the constructor. The highlight therefore stays where it started unless the adapter is
 * replaced.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;

import java.util.List;

public class FlowSectionAdapter extends RecyclerView.Adapter<FlowSectionAdapter.MyFlowViewHolder>{
    private Context mContext;
    private List<FlowSection> mFlowSections;
    private OnFlowSectionSelectListener listener;
    /**
     * A null value highlights any section whose ID is also null.
     */
    private String mSelectFlowId;

    public FlowSectionAdapter(Context mContext, List<FlowSection> mFlowSections, String selectId) {
        this.mContext = mContext;
        this.mFlowSections = mFlowSections;
        this.mSelectFlowId = selectId;
    }


    private FlowSection getItem(int position) {
        return mFlowSections.get(position);
    }

    @Override
    public int getItemCount() {
        return mFlowSections.size();
    }

    @Override
    public MyFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_folw_section, parent, false);
        return new MyFlowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyFlowViewHolder holder, int position) {
        final FlowSection section = getItem(position);
        holder.itemFlowSecNameTv.setText(section.getFlowSectionName());
        // TextUtils.equals treats two nulls as equal. With selectId null, a section with a null ID
        // turns blue, while an empty-string ID does not.
        if(TextUtils.equals(section.getID(), mSelectFlowId)) {
            holder.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
        } else {
            holder.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
        }
        // The listener is attached to the name text view rather than the whole item view, and it
        // is set again on each bind so it captures the section currently shown.
        holder.itemFlowSecNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set after the list is displayed;
                // taps before that are ignored.
                if (listener != null) {
                    listener.onSelect(section);
                }
            }
        });
    }

    class MyFlowViewHolder extends RecyclerView.ViewHolder {
        TextView itemFlowSecNameTv;
        public MyFlowViewHolder(View v) {
            super(v);
            // The text view is found once per holder, and onBindViewHolder reuses it on every
            // bind.
            itemFlowSecNameTv = (TextView) v.findViewById(R.id.tv_flow_section_name);
        }
    }

    public void setOnFlowSectionSelectListener(OnFlowSectionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFlowSectionSelectListener {
        public void onSelect(FlowSection flowSection);
    }
}
