/*
 * Lets the user pick drawings from a two-level classify list and returns the picks to the calling
 * activity. The classify groups load in a background task for Constants.MONOMER_ID; choosing a
 * classify child loads its drawings into a second list drawn by DrawingAdapter. selectDrawings
 * holds the picks across all classify changes, and rows match it by drawing id, so a drawing
 * picked earlier shows as selected when its classify is reopened. OK returns the list under the
 * "drawings" extra with result code 101; cancel and back finish without setting a result.
 */
package com.ixvivel.mobiletzgl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.adapter.DrawingClassifyAdapter;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.bean.DrawingClassify;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图纸
 */
public class SelectDrawingActivity extends BaseActivity implements View.OnClickListener {
        private Context context;
        private ExpandableListView ly_select_classify;
        private ListView ly_select_drawing;
        private TextView tv_cancel;
        private TextView tv_ok;
        private UserDBOperation udb;
        private DrawingClassifyAdapter classifyAdapter;
        private DrawingAdapter drawingAdapter;
        private List<DrawingClassify> classifies;
        private List<Drawing> drawings;
        /**
         * Activity-wide picks, shared with DrawingAdapter; onCreate replaces this default with the
         * list passed in.
         */
        private List<Drawing> selectDrawings = new ArrayList<Drawing>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_select_drawing);
                context = this;
                udb = UserDBOperation.getInstance(context);
                // getView and the OK button read this list directly, so the starting activity
                // supplies a "drawings" list, possibly empty, holding earlier picks.
                selectDrawings = (List<Drawing>) getIntent().getSerializableExtra("drawings");
                initView();
                initData();
        }

        private void initView() {
                setTitle("关联图纸选择");
                ly_select_classify = (ExpandableListView) findViewById(R.id.lv_select_classify);
                ly_select_drawing = (ListView) findViewById(R.id.lv_select_drawing);
                tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                tv_ok = (TextView) findViewById(R.id.tv_ok);
                tv_cancel.setOnClickListener(this);
                tv_ok.setOnClickListener(this);
        }

        private void initData() {
                // Loading runs off the UI thread between a progress display and its close; the
                // adapters are created in onPostExecute because they touch views.
                new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                                super.onPreExecute();
                                showConnectionProgress();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                                classifies = new ArrayList<DrawingClassify>();
                                drawings = new ArrayList<Drawing>();
                                // The result replaces the empty list made two lines above.
                                classifies = udb.getDrawingClassifyByUnitId(Constants.MONOMER_ID, 0);
                                return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                classifyAdapter = new DrawingClassifyAdapter(context, classifies, 0);
                                ly_select_classify.setAdapter(classifyAdapter);
                                // Only when the first group has at least one child is its first
                                // child preselected and its drawings shown; otherwise the drawing
                                // list stays without an adapter.
                                if (!classifies.isEmpty() && classifies.get(0).getChild() != null && !classifies.get(0).getChild().isEmpty()) {
                                        // This drawing query runs on the UI thread, inside
                                        // onPostExecute.
                                        drawings = udb.getDrawingsByClassifyId(classifies.get(0).getChild().get(0).get_id(), 0);
                                        classifies.get(0).getChild().get(0).setSelected(true);
                                        drawingAdapter = new DrawingAdapter(context, drawings);
                                        ly_select_drawing.setAdapter(drawingAdapter);
                                } else ToastUtil.showToast(context, "请选择一张图纸");
                                closeConnectionProgress();
                        }

                }.execute();
                // Registered at once, before the task ends; a child click needs classifyAdapter,
                // which the task creates.
                ly_select_classify.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                // Clears the selected flag on every child of every group except
                                // the clicked one, so exactly one child shows as selected.
                                for (int j = 0; j < classifies.size(); j++) {
                                        if (classifies.get(j).getChild() != null) {
                                                for (int k = 0; k < classifies.get(j).getChild().size(); k++) {
                                                        if (j == groupPosition && k == childPosition)
                                                                classifies.get(j).getChild().get(k).setSelected(true);
                                                        else classifies.get(j).getChild().get(k).setSelected(false);
                                                }
                                        }
                                }
                                classifyAdapter.notifyDataSetChanged();
                                // A group whose child list is null shows a hint and leaves the
                                // current drawings list as it was.
                                if (classifies.get(groupPosition).getChild() != null) {
                                        drawings = udb.getDrawingsByClassifyId(classifies.get(groupPosition).getChild().get(childPosition).get_id(), 0);
                                        // drawingAdapter is still null here when the first group
                                        // had no children at load time, so the first click creates
                                        // it.
                                        if (drawingAdapter == null) {
                                                drawingAdapter = new DrawingAdapter(context, drawings);
                                                ly_select_drawing.setAdapter(drawingAdapter);
                                        } else drawingAdapter.notify(drawings);
                                } else ToastUtil.showToast(context, "该分组下没有图纸");
                                // Returning false leaves the click to the ExpandableListView's own
                                // handling.
                                return false;
                        }
                });
        }

        @Override
        public void onClick(View v) {
                // Cancel and the back icon finish without setResult, so the caller gets the
                // default cancelled result and no extra.
                if (v.getId() == R.id.tv_cancel) finish();
                else if (v.getId() == R.id.tv_ok) {
                        Intent intent = new Intent();
                        intent.putExtra("drawings", (Serializable) selectDrawings);
                        // Result code 101 carries the picks, including any earlier ones passed in
                        // and not removed.
                        setResult(101, intent);
                        finish();
                        Log.e("list", "----------------" + selectDrawings.size() + "----------------");
                } else if (v.getId() == R.id.iv_common_back) finish();
        }


        /**
         * 图纸适配器
         */
        class DrawingAdapter extends BaseAdapter {

                private Context context;
                private List<Drawing> drawings;

                /**
                 * The list passed in is kept by reference; notify swaps it for another classify's
                 * drawings.
                 */
                public DrawingAdapter(Context context, List<Drawing> drawings) {
                        this.context = context;
                        this.drawings = drawings;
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
                        // The row position serves as the id.
                        return position;
                }

                /**
                 * A one-argument overload, separate from Object.notify(); it replaces the list and
                 * redraws the rows.
                 */
                public void notify(List<Drawing> drawings) {
                        this.drawings = drawings;
                        notifyDataSetChanged();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        ViewHolder holder;
                        if (convertView == null) {
                                holder = new ViewHolder();
                                // Each inflated row hides its image, scroll area and checkbox,
                                // leaving only the name text visible.
                                convertView = LayoutInflater.from(context).inflate(R.layout.item_drawing, null);
                                holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
                                holder.img_item.setImageResource(R.drawable.drawing);
                                holder.img_item.setVisibility(View.GONE);
                                holder.drawingName = (TextView) convertView.findViewById(R.id.tv_name_num);
                                holder.hsc_drawing_item = (HorizontalScrollView) convertView.findViewById(R.id.hsc_drawing_item);
                                holder.ly_drawing_item = (LinearLayout) convertView.findViewById(R.id.ly_drawing_item);
                                holder.hsc_drawing_item.setVisibility(View.GONE);
                                holder.checkBoxDownlode = (CheckBox) convertView.findViewById(R.id.checkBoxDownlode);
                                holder.checkBoxDownlode.setVisibility(View.GONE);
                                convertView.setTag(holder);
                        } else holder = (ViewHolder) convertView.getTag();
                        final Drawing drawing = drawings.get(position);
                        holder.drawingName.setText(drawing.getName());
                        // Drawings reloaded from the database are new objects, so picks are
                        // matched by _id and the match sets the row's select flag; for example, an
                        // earlier pick passed in through the extra turns blue once its classify is
                        // opened.
                        if (selectDrawings.size() > 0) {
                                for (int i = 0; i < selectDrawings.size(); i++) {
                                        if (drawing.get_id().equals(selectDrawings.get(i).get_id())) {
                                                convertView.setBackgroundColor(getResources().getColor(R.color.select_blue));
                                                holder.drawingName.setTextColor(getResources().getColor(R.color.white));
                                                drawing.setSelect(true);
                                                break;
                                        }
                                }
                        } else {
                                convertView.setBackgroundColor(getResources().getColor(R.color.gray_light));
                                holder.drawingName.setTextColor(getResources().getColor(R.color.black));
                        }
                        // The select flag decides the final colours, so this overrides the colours
                        // set above.
                        if (drawing.isSelect()) {
                                convertView.setBackgroundColor(getResources().getColor(R.color.select_blue));
                                holder.drawingName.setTextColor(getResources().getColor(R.color.white));
                        } else {
                                convertView.setBackgroundColor(getResources().getColor(R.color.gray_light));
                                holder.drawingName.setTextColor(getResources().getColor(R.color.black));
                        }
                        // A fresh listener is set on every bind, because a recycled row view may
                        // now show a different drawing.
                        convertView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        // Deselecting removes entries with the same _id rather
                                        // than the same object, since the list may hold an equal
                                        // drawing from another load.
                                        if (drawing.isSelect()) {
                                                for (int i = 0; i < selectDrawings.size(); i++)
                                                        if (selectDrawings.get(i).get_id().equals(drawing.get_id())) {
                                                                selectDrawings.remove(i);
                                                                drawing.setSelect(false);
                                                        }
                                        } else {
                                                // The row's own Drawing object is added, and its
                                                // flag makes the row blue on the redraw below.
                                                selectDrawings.add(drawing);
                                                drawing.setSelect(true);
                                        }
                                        notifyDataSetChanged();
                                }
                        });
                        return convertView;
                }
        }

        /**
         * Holds the views looked up once when a row is inflated, kept in the row's tag for reuse.
         */
        class ViewHolder {
                TextView drawingName;
                TextView classifyName;
                ImageView img_item;
                CheckBox checkBoxDownlode;
                HorizontalScrollView hsc_drawing_item;
                LinearLayout ly_drawing_item;
        }

}
