/*
 * Lists the chosen drawings by name. The adapter works on the caller's list directly, so a tap on
 * a row's delete icon removes that drawing from the caller's list. After each removal it refreshes
 * the rows, resizes the ListView to fit them through ViewUtil, and hides the ListView once the
 * list is empty.
 */
package com.ixvivel.zlys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.zlys.R;

import java.util.List;

/**
 * The drawings picked for a new record, each with a button that removes it from the list. The
 * list view is resized to its rows after each change, as it sits inside a scroll view.
 */
public class DrawingsSelectAdapter extends BaseAdapter {

    private Context context;
    private List<Drawing> drawings;
    private ListView listView;

    /**
     * The constructor does not resize the list view; only setData and a deletion call ViewUtil.
     */
    public DrawingsSelectAdapter(Context context, List<Drawing> drawings, ListView listView) {
        this.context = context;
        this.drawings = drawings;
        this.listView = listView;
    }

    /**
     * Shows another list (the caller's list is then the one edited).
     */
    public void setData(List<Drawing> drawings) {
        this.drawings = drawings;
        notifyDataSetChanged();
        // Resizing comes after notifyDataSetChanged, so the height is measured for the new rows.
        ViewUtil.setListViewHeightBasedOnChildren(listView);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, but getItem and getView assume a non-null list.
        return drawings == null ? 0 : drawings.size();
    }

    @Override
    public Object getItem(int position) {
        return drawings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawings_select, parent, false);
            holder = new ViewHolder();
            holder.tv_item_drawing = (TextView) convertView.findViewById(R.id.tv_item_drawing);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_item_drawing.setText(drawings.get(position).getName());
        // A new listener is set on each bind because a recycled row may now show a different
        // position.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes from the caller's list itself, so the caller sees the deletion without
                // any callback.
                drawings.remove(position);
                notifyDataSetChanged();
                ViewUtil.setListViewHeightBasedOnChildren(listView);
                if (drawings.isEmpty()) {
                    // Only this removal path hides the list view; setData does not change its
                    // visibility.
                    listView.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's two child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_item_drawing;
        ImageView iv_delete;
    }
}
