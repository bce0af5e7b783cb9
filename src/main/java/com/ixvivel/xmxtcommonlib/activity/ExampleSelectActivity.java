/*
 * Shows a checkable list of example texts loaded from ExampleDb for one table id and type, and
 * returns the checked ones to the caller. All intent extras are read once in initDate:
 * "selectIds", "table_id", "optional", "type" and "title". The loaded examplelist backs the
 * adapter. selectList holds the ids of checked rows and is shared by the adapter's row clicks and
 * by sure(). The copy button joins the chosen contents with newlines, hands them to the
 * CallBackModel listener when one is set, and finishes with RESULT_OK carrying "content" and
 * "selectIds".
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.CallBackModel;
import com.ixvivel.xmxtcommonlib.bean.ExampleInfo;
import com.ixvivel.xmxtcommonlib.db.ExampleDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述:选择范例
 */
public class ExampleSelectActivity extends BaseActivity
{
    private Button btn_close;
    private ListView listview;
    private Button btn_copy;

    private ExampleDb sdb;
    private List<ExampleInfo> examplelist;
    private ExampleAdapter adapter;

    /**
     * Ids of checked examples in the order they were checked; seeded from the incoming "selectIds"
     * extra so earlier choices appear checked again.
     */
    private List<String> selectList = new ArrayList<>();
    private String selectIds;
    private String table_id;
    private int type;
    /**
     * Zero means no optional filter, so initDate uses the two-argument getExample; any other value
     * is passed to the three-argument overload.
     */
    private int optional = 0;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_select);
        initView();

    }

    private void initView()
    {
        listview = (ListView) findViewById(R.id.lv_listveiw);
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_copy = (Button) findViewById(R.id.btn_copy);
        btn_close.setOnClickListener(this);
        btn_copy.setOnClickListener(this);

        // Must run before the adapter is created so that getCount sees the loaded examples on the
        // first layout.
        initDate();

        adapter = new ExampleAdapter();
        listview.setAdapter(adapter);
    }

    private void initDate()
    {
        sdb = new ExampleDb(context);
        selectIds = getIntent().getStringExtra("selectIds");
        if (!TextUtils.isEmpty(selectIds))
        {
            // For example "4,9" adds "4" and "9" to selectList; an empty or absent extra leaves it
            // empty.
            String[] split = selectIds.split(",");
            Collections.addAll(selectList, split);
        }
        table_id = getIntent().getStringExtra("table_id");
        if (getIntent().hasExtra("optional"))
        {
            optional = getIntent().getIntExtra("optional", 0);
        }
        type = getIntent().getIntExtra("type", 0);
        setTitle(getIntent().getStringExtra("title") + "范例");
        if (optional == 0)
        {
            examplelist = sdb.getExample(table_id, type);
        }
        else
        {
            examplelist = sdb.getExample(table_id, optional, type);
        }
        // finish() does not return early, so initView still attaches the adapter to the empty list
        // before the activity closes.
        if (examplelist.size() == 0)
        {
            Toast.makeText(this, "暂时没有范例，请手动输入", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {

        if (v == btn_close)
        {
            finish();
        }
        else if (v == btn_copy)
        {
            sure();
        }
        // Base class handling runs for every click, after the local branches.
        super.onClick(v);
    }

    /**
     * Rebuilds selectIds from selectList, then collects contents in selection order: with
     * selectList ["3","1"] and examples 1="A", 3="C" the result is selectIds "3,1" and content
     * "C\nA".
     */
    private void sure()
    {
        String contentMeg = "";
        if (selectList != null && selectList.size() > 0)
        {

            for (int i = 0; i < selectList.size(); i++)
            {
                if (i == 0)
                {
                    selectIds = selectList.get(i);
                }
                else
                {
                    selectIds = selectIds + "," + selectList.get(i);
                }
            }

            // The outer loop runs over the selection, so the output follows check order rather
            // than list order; a selected id with no matching example adds nothing.
            for (int i = 0; i < selectList.size(); i++)
            {
                for (int j = 0; j < examplelist.size(); j++)
                {
                    if (TextUtils.equals(selectList.get(i), examplelist.get(j).get_id()))
                    {
                        String content = examplelist.get(j).getContent();
                        // A newline is added only once contentMeg is non-empty, so a leading empty
                        // content does not produce a blank first line.
                        if (TextUtils.isEmpty(contentMeg))
                        {
                            contentMeg = content;
                        }
                        else
                        {
                            contentMeg = contentMeg + "\n" + content;
                        }

                    }


                }


            }
            // The listener gets the same text that the result intent carries below.
            if (CallBackModel.getInstance().getCallBackListener() != null)
            {
                CallBackModel.getInstance().getCallBackListener().setCallBackListener(contentMeg);
            }
            Intent data = new Intent();
            data.putExtra("content", contentMeg);
            data.putExtra("selectIds", selectIds);
            setResult(RESULT_OK, data);
            finish();
        }
        else
        {
            // With nothing checked the screen stays open and the stored id string is cleared.
            selectIds = "";
            Toast.makeText(this, "请选择范例!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads examplelist and selectList from the activity directly; getItem returns a new empty
     * ExampleInfo instead of null when the list is null or empty.
     */
    private class ExampleAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            if (examplelist != null && examplelist.size() > 0)
            {
                return examplelist.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            ExampleInfo info = new ExampleInfo();
            if (examplelist != null && examplelist.size() > 0)
            {
                return examplelist.get(position);
            }
            return info;
        }

        @Override
        public long getItemId(int position)
        {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder mHolder;
            if (convertView == null)
            {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_example_item, parent, false);
                mHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

                convertView.setTag(mHolder);
            }
            else
            {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled, so text and check state are set again on every bind.
            final ExampleInfo item = (ExampleInfo) getItem(position);
            mHolder.tv_content.setText(item.getContent());
            final String _id = item.get_id();
            if (selectList != null)
            {
                // The check state is set in both directions because a recycled row may still be
                // showing a previous row's check.
                if (selectList.contains(_id))
                {
                    mHolder.cb_check.setChecked(true);
                }
                else
                {
                    mHolder.cb_check.setChecked(false);
                }
            }
            else
            {
                mHolder.cb_check.setChecked(false);
            }

            // Clicking anywhere on the row toggles it; the listener is recreated on each bind so
            // it captures this row's id.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    select(_id);

                }
            });
            return convertView;
        }

        /**
         * Toggles membership, creating the list if needed, then redraws so the checkboxes match
         * selectList.
         */
        public void select(String _id)
        {
            if (selectList == null)
            {
                selectList = new ArrayList<>();
            }
            if (selectList.contains(_id))
            {
                selectList.remove(_id);
            }
            else
            {
                selectList.add(_id);
            }

            notifyDataSetChanged();
        }

        class ViewHolder
        {
            CheckBox cb_check;
            TextView tv_content;
        }
    }

}
