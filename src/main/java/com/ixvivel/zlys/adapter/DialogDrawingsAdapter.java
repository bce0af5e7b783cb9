/*
 * Lists drawings by name for a picker dialog and colours the one whose path equals drawingPath
 * blue and the rest black, so the current drawing stands out. drawingPath is set only in the
 * constructor, so the highlight follows the value given there.
 */
package com.ixvivel.zlys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.Photo;

import java.util.List;

/**
 * @function 图纸列表
 */
public class DialogDrawingsAdapter extends BaseAdapter {

    private Context context;
    private List<Photo> drawings;
    private String drawingPath; // 当前选择图纸的路径



    public DialogDrawingsAdapter(Context context, List<Photo> drawings, String drawingPath) {
        this.context = context;
        this.drawings = drawings;
        this.drawingPath = drawingPath;
    }

    @Override
    public int getCount() {
        return drawings.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_drawings, null);
            viewHolder.tv_item_drawing = (TextView) view.findViewById(R.id.tv_item_drawing);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Text and colour are both set on every bind, so a recycled row never keeps another
        // drawing's name or highlight.
        viewHolder.tv_item_drawing.setText(drawings.get(position).getName());

        // Rows are matched by path, not by name, and equals is called on drawingPath, so it must
        // be non-null.
        if (drawingPath.equals(drawings.get(position).getPath())) {
            viewHolder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.common_blue));
        } else {
            viewHolder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }

    class ViewHolder {
        TextView tv_item_drawing;
    }
}
