/*
 * Lets the user build a shooting-location string with an on-screen key pad instead of typing it.
 * The starting text and a view id arrive in the launching intent. Each row of ITEMS_2 becomes a
 * grid of keys, and each key press inserts its label at the cursor of et_location, except the 删除
 * key, which deletes the character before the cursor. Confirm trims the text, refuses it when
 * empty, and otherwise returns it with the same view id as result code 211, so the caller can tell
 * which of its views the location belongs to.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.db.UserDBOperation;

// 拍摄地点
public class TakePhotoLocationActivity extends BaseActivity {

    /**
     * Used by both adapters to inflate row and key views; it is set in init before the list
     * adapter is attached.
     */
    private Context context;

    private ListView lv_location_select;
    private EditText et_location;
    private TextView tv_confirm;

    private String location;

    private UserDBOperation udb;

    /**
     * Key pad rows, with one list row per inner array and one grid column per string; rows hold 10
     * or 12 keys. The label 删除 is matched in the key click handler and acts as backspace rather
     * than text to insert.
     */
    private String[][] ITEMS_2 = new String[][]{
            new String[]{"区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"},
            new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"},
            new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"},
            new String[]{"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",},
            new String[]{"W", "X", "Y", "Z", "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧",},
            new String[]{"⑨", "⑩", "⑪", "⑫", "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳",},};

    /**
     * Passed back unchanged in the result; it is -1 when the launching intent carries no viewId
     * extra.
     */
    private int viewId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_lacation);

        init();
        setListener();
    }

    private void init() {
        context = this;
        setTitle(getResources().getString(R.string.select_part));
        udb = UserDBOperation.getInstance();
        // The location extra has to be present, because its length is read below to place the
        // cursor.
        location = getIntent().getStringExtra("location");
        viewId = getIntent().getIntExtra("viewId", -1);

        et_location = (EditText) findViewById(R.id.tv_location);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", et_location, "");
        lv_location_select = (ListView) findViewById(R.id.lv_location_select);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        et_location.setText(location);
        // Puts the cursor after the preset text, so the first key press appends to it; for
        // example, "A区" has length 2, so the cursor sits at 2.
        et_location.setSelection(location.length());

        lv_location_select.setAdapter(new MyListViewAdapter());
    }

    private void setListener() {
        // 确定
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so text made only of spaces counts as empty and is refused.
                String location = et_location.getText().toString().trim();
                if (TextUtils.isEmpty(location)) {
                    showShortToast("请输入拍摄地点");
                    return;
                }

                // The launching intent is reused as the result data, so its other extras go back
                // too, and location and viewId overwrite their earlier values.
                Intent data = getIntent();
                data.putExtra("location", location);
                data.putExtra("viewId", viewId);
                // The caller has to check for result code 211, since the activity does not send
                // RESULT_OK.
                setResult(211, data);
                finish();
            }
        });
    }

    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ITEMS_2.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEMS_2[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A fresh row is inflated on every call rather than reusing arg1, because each row
            // carries its own grid with its own column count.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.layout_select_part_item_zlys, arg2, false);

            MyGridView gv_select = (MyGridView) view
                    .findViewById(R.id.part_select);
            // Setting the column count to the key count puts the whole row on one line; for
            // example, the K to V row gets 12 columns.
            gv_select.setNumColumns(ITEMS_2[position].length);
            gv_select.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));

            return view;
        }
    }

    class MyGridViewAdapter extends BaseAdapter {

        private String[] ITEMS;

        public MyGridViewAdapter(String[] ITEMS) {
            this.ITEMS = ITEMS;
        }

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEMS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            ViewHolder viewHolder;
            View view;
            if (arg1 == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_gv_part_item, arg2, false);
                viewHolder.bt_part = (TextView) view
                        .findViewById(R.id.bt_part);
                view.setTag(viewHolder);
            } else {
                view = arg1;
                viewHolder = (ViewHolder) arg1.getTag();
            }

            // Two-character labels such as 轴线 or 单元 get 13sp text so they fit inside a key.
            if (ITEMS[position].length() == 2) {
                viewHolder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", viewHolder.bt_part, ITEMS[position]);
            final TextView button = viewHolder.bt_part;

            // The listener is replaced on every bind, so each button acts on the label it
            // currently shows.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String insertText = button.getText().toString().trim();
                    // Text goes in at the start of any selection; selected text is not replaced.
                    int index = et_location.getSelectionStart();
                    Editable edit = et_location.getText();
                    if (button.getText().equals("删除")) {
                        // At cursor 0 there is nothing before the cursor to delete, so the key
                        // does nothing.
                        if (index >= 1) {
                            edit.delete(index - 1, index);
                        }
                    } else {
                        edit.insert(index, insertText);
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            TextView bt_part;
        }
    }

}
