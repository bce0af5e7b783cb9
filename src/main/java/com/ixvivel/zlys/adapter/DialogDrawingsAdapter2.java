/*
 * Multi-select drawing list capped at five. isSelected maps each row position to its checked state
 * and is seeded by name from drawingsSelect, the caller's list, which checkbox clicks add to and
 * remove from. Each click updates the map, that shared list, the row's text colour and the count
 * label tvDrawingNum. getView redraws the checkbox and colour from the map, so recycled rows show
 * the state of their own position.
 */
package com.ixvivel.zlys.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.zlys.R;

import java.util.HashMap;
import java.util.List;

/**
 * @function 图纸列表（多选，最多5张）
 */
@SuppressLint("UseSparseArrays")
public class DialogDrawingsAdapter2 extends BaseAdapter {
    private Context context;
    private List<Drawing> drawings;
    private List<Drawing> drawingsSelect;

    /**
     * Keyed by position in drawings rather than by drawing, so an entry stays meaningful only
     * while the list keeps its order.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private TextView tvDrawingNum;


    public DialogDrawingsAdapter2(Context context, List<Drawing> drawings, List<Drawing> drawingsSelect, TextView tvDrawingNum) {
        this.context = context;
        this.drawings = drawings;
        this.drawingsSelect = drawingsSelect;
        this.tvDrawingNum = tvDrawingNum;
        initData();
    }

    // 初始化数据
    private void initData() {
        // Every row starts unchecked and turns checked if any entry in drawingsSelect has the same
        // name.
        for (int i = 0; i < drawings.size(); i++) {
            // 默认未选中
            getIsSelected().put(i, false);

            // 已选图纸按名称标为选中
            for (int j = 0; j < drawingsSelect.size(); j++) {
                if (drawingsSelect.get(j).getName().equals(drawings.get(i).getName())) {
                    getIsSelected().put(i, true);
                }
            }
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View Layout = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            Layout = LayoutInflater.from(context).inflate(R.layout.item_dialog_drawings_2, null);
            viewHolder.tv_item_drawing = (TextView) Layout.findViewById(R.id.tv_item_drawing);
            viewHolder.cb = (CheckBox) Layout.findViewById(R.id.cb_item_drawing);

            Layout.setTag(viewHolder);
        } else {
            Layout = convertView;
            viewHolder = (ViewHolder) Layout.getTag();
        }

        final Drawing drawing = drawings.get(position);
        viewHolder.tv_item_drawing.setText(drawing.getName());


        final ViewHolder holder = viewHolder;

        // The map, not the checkbox, holds the state from before the click, because the CheckBox
        // has already toggled itself when onClick runs.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 需要做个判断，判断状态是勾中还是没勾中
                if (getIsSelected().get(position) == true) {
                    setIsSelected(isSelected);
                    getIsSelected().put(position, false);
                    drawing.setSelect(false);

                    // 移除
                    for (int i = drawingsSelect.size() - 1; i >= 0; i--) {
                        // 按名称匹配点击到的图纸
                        if (drawingsSelect.get(i).getName().equals(drawings.get(position).getName())) {
                            drawingsSelect.remove(i);
                            holder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.text_black));
                        }
                    }
                } else {

                    // With five drawings already chosen, the click is refused and the checkbox,
                    // which just toggled on, is set back to unchecked.
                    if (drawingsSelect.size() < 5) {
                        // The drawing is marked with type 1 before it joins the shared list.
                        drawings.get(position).setType(1);
                        drawingsSelect.add(drawings.get(position));
                        holder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.common_blue));
                        getIsSelected().put(position, true);
                        setIsSelected(isSelected);
                    } else {
                        ToastUtil.showToast(context, "最多选择5张图纸");
                        holder.cb.setChecked(false);
                        holder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.text_black));
                    }

                }
                // The label is refreshed after either branch; for example, three chosen drawings
                // show 已选择（3/5）张.
                tvDrawingNum.setText("已选择（" + drawingsSelect.size() + "/5）张");
            }
        });

        // Rows not seeded in initData, such as drawings added after construction, default to
        // unchecked, so unboxing the Boolean below never meets null.
        if (getIsSelected().get(position) == null) {
            getIsSelected().put(position, false);
        }
        // Setting the checked state here does not fire the click listener, which runs only on user
        // clicks.
        viewHolder.cb.setChecked(getIsSelected().get(position));
        if (getIsSelected().get(position)) {
            viewHolder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.common_blue));
        } else {
            viewHolder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return Layout;
    }

    class ViewHolder {
        TextView tv_item_drawing;
        CheckBox cb;
    }


    /**
     * Returns the live map rather than a copy, so changes a caller makes appear at the next
     * getView.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
