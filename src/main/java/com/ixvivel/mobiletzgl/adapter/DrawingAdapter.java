/*
 * Shows each drawing as a list row with its name, an icon chosen by type, a checkbox tied to the
 * drawing's select flag, and a horizontal strip of its child drawings. The constructor clears
 * every select flag through setIsCheck, so the list starts unchecked; setIsCheck can later tick or
 * clear all rows at once. Tapping a child builds a local file path from the child's stored path
 * and opens DwgTzActivity with it, or shows a toast when no file is at that path. The adapter
 * reads and writes the Drawing objects of the list it was given, so flag changes are visible to
 * the caller.
 */
package com.ixvivel.mobiletzgl.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.activity.DwgTzActivity;
import com.ixvivel.mobiletzgl.bean.Drawing;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrawingAdapter extends BaseAdapter {

    private Context context;

    private List<Drawing> drawings;

    public DrawingAdapter(Context context, List<Drawing> drawings) {
        this.context = context;
        this.drawings = drawings;
        initDate();
    }

    /**
     * Runs once from the constructor, before any row is drawn.
     */
    private void initDate() {
        setIsCheck(false);
    }

    /**
     * Writes the flag into every drawing without redrawing rows; visible checkboxes change only
     * when the list next calls getView.
     */
    public void setIsCheck(boolean isCheck) {
        for (int i = 0; i < drawings.size(); i++) {
            drawings.get(i).setSelect(isCheck);
        }
    }

    @Override
    public int getCount() {
        return drawings.size();
    }

    @Override
    public Drawing getItem(int position) {
        return drawings.get(position);
    }

    /**
     * Swaps in the new list, or a fresh empty list when given null or an empty one, so getCount
     * does not meet null after this call; rows are not refreshed here.
     */
    public void notify(List<Drawing> drawings) {
        if (drawings != null && drawings.size() > 0) {
            this.drawings = drawings;
        } else {
            this.drawings = new ArrayList<>();
        }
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
        HorizontalScrollView hsc_drawing_item;
        LinearLayout ly_drawing_item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Name, icon and child strip are bound on every call, so a reused row shows its new
        // drawing; the strip is emptied first.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawing, null);
            holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
            // The layout's own image is kept once per inflated row, so a row reused for a drawing
            // whose type is neither 0 nor 1 can get it back after an earlier type-based icon
            // replaced it.
            holder.img_default = holder.img_item.getDrawable();
            holder.drawingName = (TextView) convertView.findViewById(R.id.tv_name_num);
            holder.hsc_drawing_item = (HorizontalScrollView) convertView.findViewById(R.id.hsc_drawing_item);
            holder.ly_drawing_item = (LinearLayout) convertView.findViewById(R.id.ly_drawing_item);
            holder.cb = ((CheckBox) convertView.findViewById(R.id.checkBoxDownlode));
            holder.cb.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ly_drawing_item.removeAllViews();
        holder.drawingName.setText(drawings.get(position).getName());
        // Type 0 and type 1 get their own icons; any other type falls back to the default image
        // kept at inflation.
        if (drawings.get(position).getType() == 0) {
            holder.img_item.setImageResource(R.drawable.drawing);
        } else if (drawings.get(position).getType() == 1) {
            holder.img_item.setImageResource(R.drawable.drawing_change_1);
        } else {
            holder.img_item.setImageDrawable(holder.img_default);
        }

        // A null or empty child list hides the strip entirely.
        if (drawings.get(position).getChilds() != null && drawings.get(position).getChilds().size() > 0) {
            holder.hsc_drawing_item.setVisibility(View.VISIBLE);

            for (int i = 0; i < drawings.get(position).getChilds().size(); i++) {
                final View view = LayoutInflater.from(context).inflate(R.layout.item_drawing_change_view, null);
                final TextView textView = (TextView) view.findViewById(R.id.tv_drawing_change);
                textView.setText(drawings.get(position).getChilds().get(i).getName());

                // The tag holds the child index for the click handler
                textView.setTag(i);
                if (drawings.get(position).getChilds().get(i).getType() == 0) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.drawing_1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                }else if (drawings.get(position).getChilds().get(i).getType() == 1) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.drawing_change);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                }

                View line = LayoutInflater.from(context).inflate(R.layout.item_drawing_line, null);
                // Separators go only between children: three children give child, line, child,
                // line, child.
                if (i != 0) {
                    holder.ly_drawing_item.addView(line);
                }

                holder.ly_drawing_item.addView(view);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read back from the tag because the loop counter i keeps
                        // changing and cannot be captured by the anonymous listener.
                        int childIndex = (int) textView.getTag();
                        String pathDebug = drawings.get(position).getChilds().get(childIndex).getPath();
                        // Paths containing "storage" are turned into a local name with an empty
                        // prefix; any other path gets the child's name plus "_" as prefix, so a
                        // child named A is looked up with "A_".
                        String path = FileUtils.getDrawingPath() + FileUtils.getFileName(pathDebug, "");
                        if (!pathDebug.contains("storage")) {
                            path = FileUtils.getDrawingPath() + FileUtils.getFileName(pathDebug, drawings.get(position).getChilds().get(childIndex).getName() + "_");
                        }

                        File file = new File(path);
                        if (!file.exists()) {
                            ToastUtil.showToast(context, "请下载查看");
                            return;
                        }

                        Intent intentTemp = new Intent(context, DwgTzActivity.class);
                        intentTemp.putExtra("path", path);
                        intentTemp.putExtra("drawingName", textView.getText().toString());
                        intentTemp.putExtra("title","");
                        // The parent drawing, not the tapped child, is sent along with the child's
                        // path and display text.
                        intentTemp.putExtra("drawing", (Serializable) drawings.get(position));
                        context.startActivity(intentTemp);
                    }
                });
            }
        }else {
            holder.hsc_drawing_item.setVisibility(View.GONE);
        }

        // The listener is bound to this position before setChecked below, so restoring the state
        // on a reused row only writes this drawing's own flag back to it and does not touch the
        // drawing the row showed before.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                drawings.get(position).setSelect(isChecked);
            }
        });
        holder.cb.setChecked(drawings.get(position).isSelect());

        return convertView;
    }
}
