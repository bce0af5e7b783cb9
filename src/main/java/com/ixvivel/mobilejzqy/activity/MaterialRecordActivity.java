/*
 * Shows the current user's material-arrival records as an expandable list, with one group per
 * dated entry and one child per goods item, and hands a picked item back to the calling activity.
 * initView requests the data for Constants.USER_ID. The response is parsed on the UI thread into
 * goodsList, and then either the no-data view is shown or initData builds the list. The adapter
 * reads goodsList directly, so it is created only after that field is filled. Tapping a child puts
 * the item's fields into an Intent, sets it as the result and finishes.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejzqy.bean.GoodsInfoModel;
import com.ixvivel.mobilejzqy.bean.GoodsList;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilejzqy.util.JsonParse;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;

import java.util.List;

public class MaterialRecordActivity extends BaseActivity {
    private ExpandableListView material_el;
    /**
     * Set only by a response with code 0 and null before that. The adapter indexes into it by
     * group and child position.
     */
    private List<GoodsList> goodsList;
    private TextView mTvNoData;
    private View mNoDataView;


    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.materialrecord);
        initView();
    }

    public void initView() {
        setTitle("物资进场信息");
        material_el = (ExpandableListView) findViewById(R.id.material_el);

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        // The no-data text is set up front; the response handlers only toggle the view that holds
        // it.
        mTvNoData.setText(getResources().getText(R.string.no_data_wzjc));
        MobileEduService.getInstance(this).getMaterialInfo(Constants.USER_ID, new RequestListener() {

            @Override
            public void onSuccess(final String result, String extr) {
                // Parsing and every view change run inside runOnUiThread, since views are changed
                // here.
                MaterialRecordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GoodsInfoModel goodsInfoModel = JsonParse.toObject(result, GoodsInfoModel.class);


                        // Code 0 is the success case. An empty list shows the no-data view, and a
                        // non-empty list hides it and builds the list. Any other code hides the
                        // no-data view and builds nothing.
                        if (goodsInfoModel.getCode() == 0) {

                            goodsList = goodsInfoModel.getData();
                            if (goodsList.size() <= 0) {
                                mNoDataView.setVisibility(View.VISIBLE);

                            } else {
                                mNoDataView.setVisibility(View.GONE);

                                initData();
                            }
                        } else {

                            mNoDataView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailed(VolleyError error) {
                MaterialRecordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A failed request always shows the no-data view.
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, "getMaterialInfo");

    }

    private void initData() {

        MaterialRecordAdapter adapter = new MaterialRecordAdapter();
        material_el.setAdapter(adapter);
        // Every group is expanded once here. The group-click listener below returns true, which
        // consumes the click, so groups stay open, and the indicator arrow is removed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            material_el.expandGroup(i);
        }
        material_el.setGroupIndicator(null);
        material_el.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Maps goodsList straight onto the list: groups are GoodsList entries and children are their
     * getGoodsDetails() items. Ids are plain positions and hasStableIds is false.
     */
    class MaterialRecordAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return goodsList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return goodsList.get(groupPosition).getGoodsDetails().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return goodsList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return goodsList.get(groupPosition).getGoodsDetails().get(
                    childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Reuses convertView when the list passes one, and inflates the layout only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.material_record_group_item, null);
            }
            TextView tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            tv_data.setText(goodsList.get(groupPosition).getTime());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.material_record_child_item, null);
            }

            TextView tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            tv_remark.setText(goodsList.get(groupPosition).getGoodsDetails()
                    .get(childPosition).getSpecifications());// 备注
            tv_goods_name.setText(goodsList.get(groupPosition).getGoodsDetails()
                    .get(childPosition).getGood_name());
            // Quantity and unit are shown back to back with no separator, for example 20 and "t"
            // become "20t".
            tv_number.setText(goodsList.get(groupPosition).getGoodsDetails()
                    .get(childPosition).getNumber()
                    + goodsList.get(groupPosition).getGoodsDetails()
                    .get(childPosition).getNumberUnit());


            // A new listener is set on each bind and replaces the one left from the row the view
            // last showed. The captured final positions decide which item is reported.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Each extra carries one field of the tapped item, with the group's time sent
                    // as "date". The caller reads them by these keys.
                    intent.putExtra("produce_factory", goodsList.get(groupPosition).getGoodsDetails().get(
                            childPosition).getProduce_factory());
                    intent.putExtra("number", goodsList.get(groupPosition).getGoodsDetails().get(
                            childPosition).getNumber());
                    intent.putExtra("date", goodsList.get(groupPosition).getTime());
                    intent.putExtra("specifications", goodsList.get(groupPosition).getGoodsDetails().get(
                            childPosition).getSpecifications());
                    intent.putExtra("numberUnit", goodsList.get(groupPosition).getGoodsDetails().get(
                            childPosition).getNumberUnit());
                    intent.putExtra("qyMan", goodsList.get(groupPosition).getGoodsDetails().get(
                            childPosition).getQyMan());
                    // The caller must match result code 0x991 to receive these extras; finish()
                    // then returns to it.
                    setResult(0x991, intent);
                    finish();


                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Because children report not selectable, the list's own child-click handling stays
            // off. Taps reach the row listener set in getChildView.
            return false;
        }

    }
}
