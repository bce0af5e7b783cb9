/*
 * Binds a list of ZLBZH_Item entries to a RecyclerView. Each row shows the item's subentry name
 * and a checkbox that mirrors its selected flag. Tapping a row flips that flag on the item itself
 * and rebinds every row through frushData, so the checkbox always shows the state held in the
 * list. When the upload flag given to the constructor is 1, the rows are set non-clickable through
 * ViewClickAbleUtil.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.commonlib.util.ViewClickAbleUtil;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

public class SelectItemsAdapter extends RecyclerView.Adapter<SelectItemsAdapter.MyItemViewHolder> {
    private List<ZLBZH_Item> mItems;
    private Context mContext;
    /**
     * Only the value 1 disables row taps; any other value, including the default 0, leaves rows
     * clickable.
     */
    private int mUpload = 0;

    public SelectItemsAdapter(List<ZLBZH_Item> mItems, Context context, int isUpload) {
        this.mItems = mItems;
        this.mContext = context;
        this.mUpload = isUpload;
    }

    /**
     * Swaps in a new list reference and redraws every row. The click handler passes the same list
     * back here after toggling an item.
     */
    public void frushData(List<ZLBZH_Item> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public ZLBZH_Item getItem(int position) {
        return mItems.get(position);
    }
    @Override
    public MyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_items, parent, false));
    }

    @Override
    public void onBindViewHolder(MyItemViewHolder holder, final int position) {
        final ZLBZH_Item item = getItem(position);
        holder.itemItemNameTv.setText(item.getSubentryName());
        holder.itemSelectedCbx.setChecked(item.isSelected());
        if(mUpload==1){
            ViewClickAbleUtil.setClickAble(false,holder.itemView);
        }else{
            ViewClickAbleUtil.setClickAble(true,holder.itemView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the item inside the backing list, then redraws every row so
                // onBindViewHolder reads the new flag back into the checkbox.
                mItems.get(position).setSelected(!item.isSelected());
                frushData(mItems);
            }
        });
    }

    /**
     * Finds the name text and the checkbox once for each inflated row, so binding does not search
     * the view tree again.
     */
    class MyItemViewHolder extends RecyclerView.ViewHolder {
        TextView itemItemNameTv;
        CheckBox itemSelectedCbx;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            itemItemNameTv = (TextView) itemView.findViewById(R.id.text);
            itemSelectedCbx = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
