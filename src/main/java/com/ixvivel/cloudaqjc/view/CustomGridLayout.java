/*
 * addView builds rows of cells. Each cell tags its input view with its entry, so the view tree
 * itself links inputs to entries. getSafeAcceptanceItem walks that tree and writes each tagged
 * input's current value into its entry in place. Choice entries become radio groups and the rest
 * become single-line text fields.
 */
package com.ixvivel.cloudaqjc.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;

import java.util.List;

/**
 * The fill-in entries of a safety acceptance item, laid out in rows of a given number of cells:
 * each cell is the entry's text and an input, a choice among its options when it has any
 * (separated by ',', '，', '|' or '/'), else a text field. getSafeAcceptanceItem reads the inputs
 * back into the entries.
 */
public class CustomGridLayout extends LinearLayout {

    public CustomGridLayout(Context context) {
        this(context, null);
    }

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Lays the entries out, columns to a row; editable false shows them read-only. */
    public void addView(List<BaseSafeAcceptanceItem> items, Context context, int columns, boolean editable) {
        // A null list adds nothing. An empty list leaves row null, so no spacers are added. With a
        // non-empty list, columns must be above 0, or i % columns throws ArithmeticException.
        if (items == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at each multiple of columns: with 5 items and 2 columns, the rows
            // hold items 0-1, 2-3 and 4.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // A width of 0 with weight 1 gives every cell in a row the same width.
            row.addView(cell(items.get(i), context, editable), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row != null) {
            // Pads the last row with empty weighted views so its cells keep the width of cells in
            // full rows. With 5 items and 3 columns, i starts at 2 and one spacer is added. When
            // the count divides evenly, i starts at 0 and none is added.
            for (int i = items.size() % columns; i > 0 && i < columns; i++) {
                row.addView(new View(context), new LayoutParams(0, 1, 1f));
            }
        }
    }

    private View cell(BaseSafeAcceptanceItem item, Context context, boolean editable) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(context);
        label.setText(item.getContent());
        label.setTextColor(0xFF333333);
        cell.addView(label);
        String[] options = options(item);
        if (options.length > 0) {
            RadioGroup group = new RadioGroup(context);
            group.setOrientation(HORIZONTAL);
            for (String option : options) {
                RadioButton button = new RadioButton(context);
                // Each button needs its own id for group.check and getCheckedRadioButtonId to tell
                // the buttons apart.
                button.setId(View.generateViewId());
                button.setText(option);
                // Disabled buttons still show the stored choice in read-only mode.
                button.setEnabled(editable);
                group.addView(button);
                // The match is exact and case-sensitive, so if no option equals the stored fill
                // data, no button starts checked.
                if (option.equals(item.getFillData())) {
                    group.check(button.getId());
                }
            }
            // readInputs finds this tag and writes the chosen option back into the entry.
            group.setTag(item);
            cell.addView(group);
        } else {
            EditText input = new EditText(context);
            input.setText(item.getFillData());
            input.setEnabled(editable);
            input.setGravity(Gravity.START);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setTag(item);
            cell.addView(input);
        }
        return cell;
    }

    private static String[] options(BaseSafeAcceptanceItem item) {
        if (TextUtils.isEmpty(item.getOptions())) {
            return new String[0];
        }
        // The trim and the \s* around each separator drop the spaces: "Yes , No/N.A." gives Yes,
        // No and N.A. Two separators in a row give an empty option, while trailing ones are
        // dropped by split. Options made only of spaces give one option with empty text.
        return item.getOptions().trim().split("\\s*[,，|/]\\s*");
    }

    /** The entries with the values now in their inputs as their fill data. */
    public List<BaseSafeAcceptanceItem> getSafeAcceptanceItem(List<BaseSafeAcceptanceItem> items) {
        // Writes into the entries held in the tags, then returns items as passed. The result only
        // reflects the inputs when items holds those same entry objects.
        readInputs(this);
        return items;
    }

    private void readInputs(View view) {
        Object tag = view.getTag();
        // A tagged view is an input, and its children are not searched.
        if (tag instanceof BaseSafeAcceptanceItem) {
            BaseSafeAcceptanceItem item = (BaseSafeAcceptanceItem) tag;
            if (view instanceof EditText) {
                item.setFillData(((EditText) view).getText().toString());
            } else if (view instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) view;
                // With nothing chosen the id is -1, findViewById gives null, and the fill data
                // becomes an empty string.
                View checked = group.findViewById(group.getCheckedRadioButtonId());
                item.setFillData(checked == null ? "" : ((RadioButton) checked).getText().toString());
            }
            return;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                readInputs(group.getChildAt(i));
            }
        }
    }
}
