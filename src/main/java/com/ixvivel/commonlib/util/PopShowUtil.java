/*
 * Shows earlier entries as a white ListView in a focusable PopupWindow anchored under an EditText.
 * Tapping a row writes that string into the field, moves the cursor to its end and dismisses the
 * popup. The popup is returned so the caller can dismiss it later.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down of earlier entries under a text field: a tap on one puts it into the field.
 */
public class PopShowUtil {

    public static PopupWindow showPop(Activity activity, final List<String> items, final EditText editText) {
        // A null or empty list shows nothing and returns null, so callers must check the result
        // before using it.
        if (items == null || items.isEmpty()) {
            return null;
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        // Before the field is laid out its width is 0, so the popup falls back to MATCH_PARENT.
        final PopupWindow pop = new PopupWindow(listView, editText.getWidth() > 0 ? editText.getWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a fully transparent one, is what lets touches outside
        // dismiss the popup on older platform versions.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setText(items.get(position));
                editText.setSelection(editText.getText().length());
                pop.dismiss();
            }
        });
        pop.showAsDropDown(editText);
        return pop;
    }
}
