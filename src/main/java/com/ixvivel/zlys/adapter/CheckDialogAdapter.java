/*
 * Lists the annotation values stored in a JypItemRecord as one pipe-separated check_content
 * string. Each value gets a row, shown as a checkbox ("y" or "n") when isNumber is 1 or as a text
 * field when it is 2, and one extra row at the end holds the add button. Edits write into
 * contentArr and at once rejoin it into check_content, so the record mirrors the list. The add
 * button appends an entry to check_content, pointXY and point_pic_id together, and then setData
 * re-splits the record and refreshes the list.
 */
package com.ixvivel.zlys.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.JypItemRecord;

/**
 * 批注项内容点位的适配器
 */
public class CheckDialogAdapter extends BaseAdapter {

    /**
     * Split values of check_content, where index i belongs to row i. Edits replace entries in
     * place; the array length changes only through setData.
     */
    private String[] contentArr;

    private JypItemRecord itemRecord;

    private Context context;
    /**
     * 1 selects checkbox mode and 2 selects text mode; any other value hides the controls on value
     * rows.
     */
    private int isNumber;

    class ViewHolder {
        EditText check_input;//批注内容--数字

        CheckBox check_select;//批注内容---是否

        ImageView check_add;//批注添加

        TextWatcher watcher;
    }

    public CheckDialogAdapter(JypItemRecord itemRecord, Context context, int isNumber) {
        this.itemRecord = itemRecord;
        this.context = context;
        this.isNumber = isNumber;
        contentArr = split(itemRecord);

    }

    public void setData(JypItemRecord itemRecord) {
        this.itemRecord = itemRecord;
        contentArr = split(itemRecord);
        this.notifyDataSetChanged();
    }

    private static String[] split(JypItemRecord itemRecord) {
        if (itemRecord != null && !TextUtils.isEmpty(itemRecord
                .getCheck_content())) {
            // split takes a regex, so the pipe must be escaped. Missing or empty content gives
            // an empty array, leaving only the add row.
            return itemRecord
                    .getCheck_content().split("\\|");
        }
        return new String[]{};
    }

    @Override
    public int getCount() {
        // One extra row for the add button, so a record with no content still shows a single row.
        return contentArr.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return contentArr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_drawing_check_item, parent, false);
            holder.check_add = (ImageView) view.findViewById(R.id.check_add);
            holder.check_input = (EditText) view.findViewById(R.id.check_input);
            holder.check_select = (CheckBox) view.findViewById(R.id.check_select);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Old listeners are detached before values are set; otherwise setChecked or setText on a
        // recycled row would fire listeners still bound to the row's previous position and write
        // into that entry.
        holder.check_select.setOnCheckedChangeListener(null);
        if (holder.watcher != null) {
            holder.check_input.removeTextChangedListener(holder.watcher);
        }
        // A position equal to contentArr.length is the trailing add row.
        if (position == contentArr.length) {
            holder.check_input.setVisibility(View.GONE);
            holder.check_select.setVisibility(View.GONE);
            ((View) holder.check_add.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) holder.check_add.getParent()).setVisibility(View.GONE);
            if (isNumber == 1) {
                holder.check_input.setVisibility(View.GONE);
                holder.check_select.setVisibility(View.VISIBLE);
                // Only "y" and "n" change the checkbox state.
                if ("y".equals(contentArr[position])) {
                    holder.check_select.setChecked(true);
                } else if ("n".equals(contentArr[position])) {
                    holder.check_select.setChecked(false);
                }
            } else if (isNumber == 2) {
                holder.check_input.setVisibility(View.VISIBLE);
                holder.check_select.setVisibility(View.GONE);
                // "null" is the placeholder the add button stores for a new text entry, and it is
                // shown as an empty field.
                holder.check_input.setText(contentArr[position].equals("null") ? "" : contentArr[position]);
            } else {
                holder.check_input.setVisibility(View.GONE);
                holder.check_select.setVisibility(View.GONE);
                ((View) holder.check_add.getParent()).setVisibility(View.GONE);
            }

        }
        holder.check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    contentArr[position] = "y";
                } else {
                    contentArr[position] = "n";
                }
                // Rejoins with no trailing pipe; for example, {"y","n"} with row 1 checked becomes
                // {"y","y"}, and check_content becomes "y|y".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < contentArr.length; i++) {
                    if (i == contentArr.length - 1) {
                        sb.append(contentArr[i]);
                    } else {
                        sb.append(contentArr[i] + "|");
                    }
                }
                itemRecord.setCheck_content(sb.toString());
            }
        });
        holder.watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored, so clearing the field stores "" rather than "null";
                // for example, typing "3" in row 0 of {"null","5"} gives "3|5".
                String text = holder.check_input.getText().toString().trim();
                contentArr[position] = text;

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < contentArr.length; i++) {
                    if (i == contentArr.length - 1) {
                        sb.append(contentArr[i]);
                    } else {
                        sb.append(contentArr[i] + "|");
                    }
                }
                itemRecord.setCheck_content(sb.toString());
            }
        };
        holder.check_input.addTextChangedListener(holder.watcher);
        holder.check_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no earlier entries, each list is started fresh rather than appended to, so
                // no leading pipe appears.
                if (contentArr.length == 0) { // 如果该点之前没有批注
                    itemRecord.setPointXY("1000,1000");
                    if (isNumber == 1) {
                        itemRecord.setCheck_content("y");
                    } else if (isNumber == 2) {
                        itemRecord.setCheck_content("null");
                    }
                    itemRecord.setPoint_pic_id("new");
                } else { // 如果有另一处，在原来的基础上增加
                    // Each of the three lists gains one entry at the end; for example,
                    // check_content "y" becomes "y|y" while pointXY gains "|1000,1000" and
                    // point_pic_id gains "|new".
                    itemRecord.setPointXY(itemRecord.getPointXY() + "|" + "1000,1000");
                    if (isNumber == 1) {
                        itemRecord.setCheck_content(itemRecord
                                .getCheck_content() + "|" + "y");
                    } else if (isNumber == 2) {
                        itemRecord.setCheck_content(itemRecord
                                .getCheck_content() + "|" + "null");
                    }

                    itemRecord.setPoint_pic_id(itemRecord.getPoint_pic_id() + "|"
                            + "new");
                }
                // Re-splits from the updated record, so the new value row appears just above the
                // add row.
                setData(itemRecord);
            }
        });
        return view;
    }

}
