/*
 * Shows an editable preview of one check record. A background task loads the record, its photos
 * and its check items grouped under keys 1 to 5. An expandable list then shows the items, with a
 * header (times, part, item, photo grid) and a footer (problem, suggestion, remarks). Tapping an
 * item opens a text, option or date-time editor whose value goes through saveResult or
 * deleteResult. The shared foolterType flag sends footer input to saveFoolterDate instead. Edits
 * are refused or disabled once the record is marked uploaded, and the confirm button broadcasts
 * event 1004 before returning to the side list.
 */
package com.ixvivel.mobilejlpz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejlpz.util.GetCheckSideMap;
import com.ixvivel.mobilejlpz.util.InputDialog;
import com.ixvivel.commonlib.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PreviewActivity extends BaseActivity {

    private Context context;
    private Button btn_ok;
    private TextView  tv_start_time, tv_end_time,tv_partinfo,tv_iteminfo;
    /**
     * Record key taken from the intent; every load and update on this screen is scoped to it.
     */
    private String check_record_id;
    private UserDBOperation udb;
    private ExpandableListView elp_listview;
    private MyAdapter adapter;
    /**
     * Loaded in setDateTask and null until then; saveResult, deleteResult and addHeaderFooterView
     * all dereference it, so they depend on the load having finished.
     */
    private CheckSide checkSide;
    /**
     * Check items keyed by group number 1 to 5, which is one more than the list's group position.
     * The load task replaces the whole map.
     */
    private Map<Integer, List<ItemDetail>> allCheckSideMap;
    /**
     * Set on each child tap. currentGroupPosition already holds the map key (list position + 1),
     * so saveResult, deleteResult and showSelectDialog use it directly as a key.
     */
    private int currentGroupPosition,currentChildPosition;
    private InputDialog mInputDialog;
    private TextView tv_problen, tv_suggestion, tv_remarks;
    private String side_id;
    private List<Picture> pictures;
    private MyGridView gv_scene_photo;
    /**
     * Passed on to SideListActivity when the confirm button leaves this screen.
     */
    private String projectId="";
    /**
     * True when a photo may be opened. A photo tap clears it and setShow sets it again 800 ms
     * later, so quick repeated taps open a single dialog.
     */
    private boolean doubleClick=true;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);
        initView();

    }

    private void initView() {
        setTitle("");
        context =this;
        udb = UserDBOperation.getInstance();
        allCheckSideMap = new HashMap<Integer, List<ItemDetail>>();
        pictures = new ArrayList<Picture>();
        mInputDialog = new InputDialog(context);
        elp_listview = (ExpandableListView) findViewById(R.id.elp_listview);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        
        btn_ok.setOnClickListener(this);

        check_record_id = getIntent().getStringExtra("check_record_id");
        side_id = getIntent().getStringExtra("side_id");
        projectId = getIntent().getStringExtra("projectId");

        // The load runs off the main thread; the list, header and footer are built only in its
        // onPostExecute.
        new setDateTask().execute();

        // Returning true consumes group taps, so the groups expanded after loading stay open.
        elp_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        
        // One dialog serves both item results and footer fields. foolterType, set just before the
        // dialog is shown, picks the target. It is reset to 0 after every completion so the next
        // item tap defaults to an item result.
        mInputDialog.setOnCompleteListener(new InputDialog.OnCompleteListener() {

            @Override
            public void onComplete(String str) {
                if (foolterType == 0) {
                    saveResult(str);
                }else {
                    saveFoolterDate(str);
                }

                foolterType = 0;

            }
        });

        // In footer mode a delete also goes through saveFoolterDate, storing whatever string the
        // dialog passes instead of removing a row.
        mInputDialog.setOnDeleteListener(new InputDialog.OnDeleteListener() {

            @Override
            public void onDelete(String str) {
                if (foolterType == 0) {
                    deleteResult();
                }else {
                    saveFoolterDate(str);
                }
                
                foolterType = 0;
            }
        });
    }

    /**
     * Stores footer text for the field picked by foolterType: 1 puts column problem and 2 puts
     * column feedback, each also shown on screen. For 3 only the remarks view changes and values
     * stays empty. The update call is issued in every case.
     */
    private void saveFoolterDate(String str) {
        ContentValues values = new ContentValues();
        if (foolterType == 1) {
            values.put("problem", str);
            tv_problen.setText(str);
        }else if (foolterType == 2) {
            tv_suggestion.setText(str);
            values.put("feedback", str);
        }else if (foolterType == 3) {
            tv_remarks.setText(str);
        }

        udb.updateCheckSide(values,check_record_id);

    }

    /**
     * Sets the tapped item's result in memory, redraws the list, then persists a SideDetail
     * linking the record id and the item id. A fresh random id is generated on each call;
     * insertOrUpdateCheckSideDetail decides whether a row is created or overwritten.
     */
    private void saveResult(String name) {
        // Records flagged uploaded (1) are read-only; the in-memory item is left untouched as
        // well.
        if(checkSide.getUploaded()==1){
            Toast.makeText(context, "数据已上传不可以修改！", Toast.LENGTH_SHORT).show();
            return;
        }

        allCheckSideMap.get(currentGroupPosition).get(currentChildPosition).setResultName(name);
        adapter.notifyDataSetChanged();
        SideDetail sd = new SideDetail();
        sd.setCheckResult(name);
        sd.setCheckSideId(check_record_id);
        sd.setId(UUID.randomUUID().toString());
        sd.setItemDetailsId(allCheckSideMap.get(currentGroupPosition).get(currentChildPosition).getId());
        sd.setItemDetailsName(allCheckSideMap.get(currentGroupPosition).get(currentChildPosition).getName());

        udb.insertOrUpdateCheckSideDetail(sd);
    }

    /**
     * Clears the item's result on screen first. The stored row is deleted only when both the
     * record id and the item id are non-empty; an item without an id is cleared on screen alone.
     */
    private void deleteResult() {
        if(checkSide.getUploaded()==1){
            Toast.makeText(context, "数据已上传不可以修改！", Toast.LENGTH_SHORT).show();
            return;
        }
        allCheckSideMap.get(currentGroupPosition).get(currentChildPosition).setResultName("");
        adapter.notifyDataSetChanged();
        String checkRecordId = check_record_id;
        String recordChildId = allCheckSideMap.get(currentGroupPosition).get(currentChildPosition).getId();
        if(!TextUtils.isEmpty(recordChildId)&&!TextUtils.isEmpty(checkRecordId)){
            udb.deleteSingleCheckSideDetail(checkRecordId,recordChildId);
        }
    }

    /**
     * Needs checkSide loaded, since it disables every editable header and footer view for uploaded
     * records. It runs before setAdapter in onPostExecute, the order ListView requires for headers
     * and footers on older Android releases.
     */
    private void addHeaderFooterView() {

        View footV = LayoutInflater.from(context).inflate(R.layout.layout_preview_bottom, null);
        tv_problen = (TextView) footV.findViewById(R.id.tv_problen);
        tv_suggestion = (TextView) footV.findViewById(R.id.tv_suggestion);
        tv_remarks = (TextView) footV.findViewById(R.id.tv_remarks);
        
        elp_listview.addFooterView(footV);

        View headV = LayoutInflater.from(context).inflate(R.layout.layout_preview_header, null);
        tv_start_time = (TextView) headV.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headV.findViewById(R.id.tv_end_time);
        gv_scene_photo = (MyGridView) headV.findViewById(R.id.gv_scene_photo);
        tv_partinfo = (TextView) headV.findViewById(R.id.tv_partinfo);
        FontUtil.yinYongFonts_TextView(context,"fonts/Numbers.TTF",tv_partinfo,"");
        tv_iteminfo = (TextView) headV.findViewById(R.id.tv_iteminfo);
        
        elp_listview.addHeaderView(headV);

        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_problen.setOnClickListener(this);
        tv_suggestion.setOnClickListener(this);
        tv_remarks.setOnClickListener(this);
        
        if(checkSide.getUploaded() == 1){
            tv_start_time.setEnabled(false);
            tv_end_time.setEnabled(false);
            tv_problen.setEnabled(false);
            tv_suggestion.setEnabled(false);
            tv_remarks.setEnabled(false);
        }
    }
	
	/**
	 * Fills the header and footer from the loaded record. The views it writes exist only after
	 * addHeaderFooterView, which is why it runs last in onPostExecute.
	 */
	private void setHerdFooterDate() {
		tv_problen.setText(checkSide.getProblem());
        tv_suggestion.setText(checkSide.getSuggestion());
        initCheckTime();
        tv_partinfo.setText(checkSide.getPart());
        tv_iteminfo.setText(checkSide.getGlFbfxName());
        // The photo grid reads the pictures field directly, so it shows the list loaded by
        // setDateTask.
        picAdapter = new GridViewAdapter();
        gv_scene_photo.setAdapter(picAdapter);		
	}
	
	/**
	 * An empty time falls back to the current time. That time is only displayed; it is not saved
	 * until a picker's onSet writes it.
	 */
	private void initCheckTime() {
        //默认当前时间
        if (!TextUtils.isEmpty(checkSide.getStartTime())) {
            tv_start_time.setText(checkSide.getStartTime());
        }else{
            tv_start_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
        }
        if (!TextUtils.isEmpty(checkSide.getEndTime())) {
            // An end time containing ':' is already formatted and shown as is. Otherwise it is
            // parsed as epoch milliseconds, so "60000" is shown as one minute past the epoch via
            // longToDate3.
            if (checkSide.getEndTime().contains(":")) {
                tv_end_time.setText(checkSide.getEndTime());
            }else {
                Long aa = Long.parseLong(checkSide.getEndTime());
                tv_end_time.setText(TimeUtil.longToDate3(aa));
            }
        }else{
            tv_end_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
        }
	}

    /**
     * doInBackground loads the record, its pictures and the grouped items. onPostExecute then
     * builds all UI on the main thread. Every adapter reads the fields this task assigns.
     */
    class setDateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            checkSide = udb.getCheckSide(check_record_id);
            pictures = udb.getPictures(check_record_id);
            
            // Replaces the empty map created in initView; its keys are group numbers 1 to 5.
            allCheckSideMap = new GetCheckSideMap().getAllCheckSideDetails(check_record_id,side_id);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setTitle(checkSide.getSideName()+"   预览");
            adapter = new MyAdapter();
            addHeaderFooterView();
            elp_listview.setAdapter(adapter);
            // Every group is expanded up front because group taps are consumed and cannot expand
            // them.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
            	elp_listview.expandGroup(i);
			}
            setHerdFooterDate();
        }
    }

    /**
     * Maps list group position p to map key p + 1; for example, group 0, labelled 人, shows
     * allCheckSideMap.get(1). Counts fall back to zero and children to an empty ItemDetail when a
     * key is missing.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The group count is the number of map keys. A map holding only keys 1 and 3 yields
            // two groups, and those groups look up keys 1 and 2.
            if (allCheckSideMap == null || allCheckSideMap.size() <= 0) {
                return 0;
            } else {
                return (allCheckSideMap.size());
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (allCheckSideMap == null || allCheckSideMap.size() <= 0||allCheckSideMap.get(groupPosition + 1)==null||allCheckSideMap.get(groupPosition + 1).size()<=0) {
               return 0;
            } else {
                return ( allCheckSideMap.get( groupPosition + 1 ).size());
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Positions 0 to 4 get the five fixed labels. A position at or beyond the map's size,
            // or above 4, gets an empty label.
            if (allCheckSideMap == null || allCheckSideMap.size() <= groupPosition) {
                return "";
            } else {
                if((groupPosition+1) == 1){
                    return "人";
                }else if((groupPosition+1) == 2){
                    return "机";
                }else if((groupPosition+1) == 3){
                    return "料";
                }else if((groupPosition+1) == 4){
                    return "法";
                }else if((groupPosition+1) == 5){
                    return "环";
                }
                return "";
            }

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (allCheckSideMap == null || allCheckSideMap.size() <= 0||allCheckSideMap.get(groupPosition + 1)==null||allCheckSideMap.get(groupPosition + 1).size()<=0) {
                return new ItemDetail();
            } else {
                return (allCheckSideMap.get( groupPosition + 1 ).get(childPosition));
            }
        }

        /**
         * Ids are plain positions and hasStableIds returns false, so the list does not rely on
         * them across data changes.
         */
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows are inflated anew on every call instead of reusing convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.textview);
            TextView tv_no_child = (TextView) convertView.findViewById(R.id.tv_no_child);
            textView.setText((String) getGroup(groupPosition));
            convertView.setBackgroundColor(getResources().getColor(R.color.common_blue));
            
            // tv_no_child is shown only when the group has no items.
            int size = getChildrenCount(groupPosition);
            if(size == 0){
                tv_no_child.setVisibility(View.VISIBLE);
            }else{
                tv_no_child.setVisibility(View.GONE);
            }
            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows reuse convertView through a ViewHolder kept in the view's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_checkside_details, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_input = (TextView) convertView.findViewById(R.id.tv_input);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ItemDetail itemDetail = (ItemDetail) getChild(groupPosition, childPosition);
            holder.tv_name.setText((childPosition+1) +". "+itemDetail.getName());
            final int itemCategory = itemDetail.getItemCategory();
            holder.tv_input.setText(itemDetail.getResultName());

            final TextView tvInput = holder.tv_input;
            convertView.setBackgroundResource(R.drawable.selector_button);
            
            // The listener is replaced on each bind, so a recycled row always acts on the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stored as the map key, one above the list position.
                    currentGroupPosition = groupPosition + 1;
                    currentChildPosition = childPosition;
                    foolterType = 0;
                    // The item category picks the editor: 1 free text, 2 a list of options, 3 a
                    // date-time picker. Any other value opens nothing.
                    if(itemCategory == 1) {
                        mInputDialog.showInputDialog(itemDetail.getName(), itemDetail.getResultName());
                    } else if(itemCategory == 2) {
                        showSelectDialog(itemDetail.getOptionsIds(), itemDetail.getName());
                    } else if(itemCategory == 3) {
                        // The picker writes its value into tvInput, and onSet saves that text, so
                        // the stored result is the picker's displayed string.
                        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(context, tvInput.getText().toString(), 1);
                        dateTimePickDialogUtil.dateTimePicKDialog(tvInput);
                        dateTimePickDialogUtil.setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {

                            @Override
                            public void onSet() {
                                saveResult(tvInput.getText().toString());
                            }

                            @Override
                            public void onDelete() {
                                deleteResult();
                            }

                            @Override
                            public void onCancle() {
                                
                            }
                        });
                    }

                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            TextView tv_name, tv_input;
        }
    }

    /**
     * Shows one placeholder icon per picture; tapping an icon opens a dialog with the real image.
     */
    @SuppressLint("ViewHolder")
    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each cell is inflated anew; the SuppressLint on the class covers not reusing
            // convertView.
            View contentView = LayoutInflater.from(context).inflate(R.layout.layout_picture_item, parent, false);
            ImageView iconImageView = ((ImageView) contentView.findViewById(R.id.iconImageView));
            iconImageView.setImageResource(R.drawable.preview_pic);

            iconImageView.setTag(pictures.get(position));
            iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // doubleClick gates the dialog. A background thread waits 800 ms before
                    // setShow reopens the gate, so taps inside that window are ignored.
                    if (doubleClick) {
                        doubleClick = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
                        View view0 = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
                        final ImageView bigPicImageView = ((ImageView) view0.findViewById(R.id.bigPic));
                        // A scaled copy is decoded off the main thread; an unreadable file gives
                        // null, in which case the dialog shows no image.
                        final String path = pictures.get(position).getPath();
                        new AsyncTask<Void, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(Void... params) {
                                return BitmapHelp.getSmallBitmap(path);
                            }

                            @Override
                            protected void onPostExecute(Bitmap bp) {
                                bigPicImageView.setImageBitmap(bp);
                            }
                        }.execute();
                        builder.setView(view0).setNegativeButton("返回", null).create().show();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(800);
                                    setShow();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });

            return contentView;
        }
    }

    /**
     * Synchronized because it is called from the timer thread started in the photo click handler.
     */
    private synchronized void setShow() {
        doubleClick = true;
    }
    
    /**
     * Turns comma-separated option ids into a quoted, parenthesised list for getOptions; for
     * example, "3,7" becomes ('3','7'). Empty ids show no dialog.
     */
    private void showSelectDialog(String ids, String modelName) {
        if(TextUtils.isEmpty(ids)) {
            return;
        }
        
        String[] split = ids.split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            sb.append("'");
            sb.append(split[i]);
            sb.append("',");
        }
        String str = sb.toString();
        // Ids made only of commas, such as ",", split into no parts and leave str empty, so no
        // dialog is shown.
        if (TextUtils.isEmpty(str)||str.length()<=1) {
            return;
        }
        // Drops the trailing comma before wrapping the list in parentheses.
        str = "(" + str.substring(0, str.length() - 1) + ")";


        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // grade rises from 1 to 2 when a detail row already exists for this item, and is passed on
        // to getOptions.
        int grade = 1;
        boolean withDeleteOption = udb.hasCheckSideDetailExist(check_record_id, allCheckSideMap.get(currentGroupPosition).get(currentChildPosition).getId());
        if(withDeleteOption){
            grade++;
        }
        
        final List<SimpleData> datas = SystemDBOperation.getInstance().getOptions(str,grade);
        String[] items = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            items[i] = datas.get(i).getName();
        }
        dialog.setTitle(modelName);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The option named 删除 removes the stored result; any other option is saved as the
                // result name.
                String name = datas.get(which).getName();
                if (TextUtils.equals(name, "删除")) {
                    deleteResult();
                } else {
                    saveResult(name);
                }
            }
        });
        dialog.create().show();
    }
    /**
     * Serves both header time views: the picker writes into the view it is given. onSet saves the
     * displayed start and end times together, so picking one also stores the other, including a
     * defaulted current time.
     */
    private void showStartTime(final TextView tv_time) {
        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(context, tv_time.getText().toString(), 0);
        dateTimePickDialogUtil.dateTimePicKDialog(tv_time);
        dateTimePickDialogUtil.setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {

            @Override
            public void onSet() {
                ContentValues values = new ContentValues();
                values.put("start_time",tv_start_time.getText().toString());
                values.put("end_time",tv_end_time.getText().toString());
                udb.updateCheckSide(values,check_record_id);
            }

            @Override
            public void onDelete() {
            }

            @Override
            public void onCancle() {
                
            }
        });
    }

    /**
     * Routes the shared input dialog: 0 means item result, 1 problem, 2 suggestion.
     * saveFoolterDate also handles 3.
     */
    private int foolterType = 0;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_start_time:
            showStartTime(tv_start_time);
            break;
        case R.id.tv_end_time:
            showStartTime(tv_end_time);
            break;
        case R.id.btn_ok:
            // Event 1004 is the one SelectCheckSideActivity listens for to finish itself, so
            // confirming closes that screen as well as this one.
            AppObserverUtils.notifyDataChange(1004,null,null);
            Intent intent = new Intent(this,SideListActivity.class);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
            finish();
            break;
        case R.id.tv_problen:
            foolterType = 1;
            mInputDialog.showInputDialog("现场问题", tv_problen.getText().toString());
            break;
        case R.id.tv_suggestion:
            foolterType = 2;
            mInputDialog.showInputDialog("处理意见", tv_suggestion.getText().toString());
            break;

        default:
            break;
        }
    }
    
    /**
     * Created in setHerdFooterDate once pictures are loaded.
     */
    private GridViewAdapter picAdapter;
}
