/*
 * Shows the supervision sub-items from the system database as an expandable list, where only one
 * group is open at a time. Tapping a child marks it as current and opens the check-part screen
 * with its id and name. The add button opens a reusable dialog that inserts a new item and reloads
 * the list. Tapping the title closes the screen.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.SubItemAdapter;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;

import java.util.List;

public class StartSideActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageButton ibtn_add;
    private ExpandableListView elv_subitem;
    private List<SimpleData> subItems;
    private SystemDBOperation sdb;
    private SubItemAdapter mSubItemAdapter;
    private AlertDialog dialog;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_side);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ibtn_add = (ImageButton) findViewById(R.id.ibtn_add_jlpz);
        elv_subitem = (ExpandableListView) findViewById(R.id.elv_subitem);
        tv_title.setText("开始旁站监理");
        ((View) ibtn_add.getParent()).setVisibility(View.VISIBLE);
        ibtn_add.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        sdb = SystemDBOperation.getInstance();
        subItems = sdb.getSubItems();
        mSubItemAdapter = new SubItemAdapter(subItems, this);
        elv_subitem.setAdapter(mSubItemAdapter);
        elv_subitem.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the tapped entry by its group, then by its child position in that
                // group's son list.
                SimpleData data = subItems.get(groupPosition).getSonDatas().get(childPosition);
                mSubItemAdapter.setCurrentItem(data.getId());
                Intent intent = new Intent(StartSideActivity.this, CheckPartActivity.class);
                intent.putExtra("side_id", data.getId());
                intent.putExtra("name", data.getName());
                startActivity(intent);
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        // 展开一个的时候 收起其他的
        elv_subitem.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every group except the one just expanded, so the list behaves like an
                // accordion.
                for (int i = 0; i < subItems.size(); i++) {
                    if (i != groupPosition)
                        elv_subitem.collapseGroup(i);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_add_jlpz) {
            showAddDialog();
        } else if (id == R.id.tv_title) {
            finish();
        }
    }

    private void showAddDialog() {
        // The dialog and its input field are built only once and reused on later taps.
        if (dialog == null)
            addDialog();

        if (!dialog.isShowing()) {
            // Clears text left from the previous use before the dialog is shown again.
            editText.setText("");
            dialog.show();
        }
    }

    private void addDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_side, null);
        editText = (EditText) layout.findViewById(R.id.et_input);
        Button button = (Button) layout.findViewById(R.id.btn_add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is trimmed, so input made only of spaces counts as empty.
                String itemName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(itemName)) {
                    showShortToast("请输入旁站名称");
                    return;
                }
                long i = sdb.insertCheckItem(itemName);
                // A return value of 0 is treated as a new item. The full sub-item list is then
                // re-read and given to the adapter. Any other value is reported as an item that
                // already exists, and the dialog stays open.
                if (i == 0) {// 添加成功
                    showShortToast("添加成功");
                    subItems = sdb.getSubItems();
                    mSubItemAdapter.setDatas(subItems);
                    dialog.dismiss();

                } else {
                    showShortToast("此旁站过程已存在");
                }
            }

        });
        builder.setView(layout);
        dialog = builder.create();
    }
}
