/*
 * Lists drawings with a checkbox each and keeps a caller-owned list of picked drawings,
 * drawingsSelect, in step with the ticks, matching entries by _id. getView restores each row's
 * tick from that list and attaches a listener that adds a type-2 copy on check, refused once five
 * are held, or removes matching entries on uncheck. After every change the counter TextView passed
 * in is rewritten with the current count out of five. notify only swaps the list; rows redraw when
 * the caller refreshes.
 */
package com.ixvivel.mobiletzgl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.bean.Drawing;

import java.util.List;

public class DrawingSelectAdapter extends BaseAdapter {

    private Context context;

    private List<Drawing> drawings;

    /**
     * Shared with the caller and changed in place; its size is what the counter shows.
     */
    private List<Drawing> drawingsSelect;

    /**
     * Counter label, rewritten on every checkbox change.
     */
    private TextView textView;

    public DrawingSelectAdapter(Context context, List<Drawing> drawings, List<Drawing> drawingsSelect, TextView textView) {
        this.context = context;
        this.drawings = drawings;
        this.drawingsSelect = drawingsSelect;
        this.textView = textView;
    }

    @Override
    public int getCount() {
        return drawings.size();
    }

    @Override
    public Drawing getItem(int position) {
        return drawings.get(position);
    }

    public void notify(List<Drawing> drawings) {
        this.drawings = drawings;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView img_item;
        Drawable img_default;
        TextView drawingName;
        CheckBox cb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawing, null);
            holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
            holder.img_default = holder.img_item.getDrawable();
            holder.drawingName = (TextView) convertView.findViewById(R.id.tv_name_num);
            // This row binds a different checkbox id in the same item layout than DrawingAdapter's
            // rows do.
            holder.cb = ((CheckBox) convertView.findViewById(R.id.img_drawing_selected));
            holder.cb.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.drawingName.setText(drawings.get(position).getName());
        if (drawings.get(position).getType() == 0) {
            holder.img_item.setImageResource(R.drawable.drawing);
        } else if (drawings.get(position).getType() == 1) {
            holder.img_item.setImageResource(R.drawable.drawing_change_1);
        } else {
            // Types other than 0 and 1 get back the layout's own image, kept when the row was
            // inflated.
            holder.img_item.setImageDrawable(holder.img_default);
        }

        // A row is checked when its _id is in drawingsSelect. Matching is by _id, not by object
        // identity. The row's previous listener goes first, so the tick changes no selection.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(false);
        for (int i = 0; i < drawingsSelect.size(); i++) {
            if (drawingsSelect.get(i).get_id().equals(drawings.get(position).get_id())) {
                holder.cb.setChecked(true);
            }
        }

        final ViewHolder vh = holder;
        vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // At most five drawings can be selected
                    if (drawingsSelect.size() < 5) {
                        // Type 2 marks a picked drawing. The pick is a copy, so the row keeps
                        // its own type and icon.
                        Drawing picked = new Drawing();
                        picked.set_id(drawings.get(position).get_id());
                        picked.setClassify_id(drawings.get(position).getClassify_id());
                        picked.setName(drawings.get(position).getName());
                        picked.setPath(drawings.get(position).getPath());
                        picked.setUploaded(drawings.get(position).getUploaded());
                        picked.setType(2);
                        drawingsSelect.add(picked);
                    } else {
                        ToastUtil.showToast(context, "最多选择5张图纸");
                        // Unticking here calls this listener again with false, which runs the
                        // removal loop before the counter is written, so with five already held
                        // the counter still reads 5/5.
                        vh.cb.setChecked(false);
                    }
                } else {
                    // Entries are removed by _id, so a copy made earlier is found even though it
                    // is a different object from the row's drawing.
                    for (int i = 0; i < drawingsSelect.size(); i++) {
                        if (drawingsSelect.get(i).get_id().equals(drawings.get(position).get_id())) {
                            drawingsSelect.remove(i);
                        }
                    }
                }

                // For example, three picks give a label ending in 3/5.
                textView.setText("已选择（" + drawingsSelect.size() + "/" + 5 + "）张");
            }
        });

        return convertView;
    }
}
