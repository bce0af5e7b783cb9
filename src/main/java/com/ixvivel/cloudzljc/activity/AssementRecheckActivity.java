/*
 * Shows the recheck history of one check result and lets the user record the outcome of the
 * current pending recheck. Records are loaded off the main thread, and then header views and a
 * RecheckAdapter are attached to lv_recheck. The editable header is added only when the current
 * CheckAgain has an id, and the check-result header only when flag is 0. Photos picked through
 * CreateBmpFactory come back via onActivityResult and mHandler into mPhotos. On confirm,
 * saveResult updates the current record, stores those photos, may insert a new pending record,
 * then rebuilds the headers through another load. It also resets upload flags and notifies
 * observers.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @Description: 复查页面
 */
public class AssementRecheckActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ListView lv_recheck;
    private CheckAgain mCheckAgain;
    private List<Bean_CheckAgain> mCheckAgains;
    /**
     * Photos of the original check result, filled from the database when the check-result header
     * is built and shown read-only in its grid.
     */
    List<Bean_CheckPicture> mPictures = new ArrayList<>();
    private CommonPictureAdapter mCheckResultAdapter;
    private CommonPictureAdapter mRecheckAdapter;
    private MyGridView gv_scene_photo;
    private RecheckAdapter mAdapter;
    private UserDBHelperZLJC mDB;
    private String mCheckResultId;
    private TextView tv_set_recheck_time;
    private String actuTime;
    /**
     * Mode read from the intent, defaulting to 1. A value of 0 sets the "隐患排查" title, adds the
     * check-result header and hides the "failed, no recheck needed" option. Any other value
     * selects the recheck mode, which later marks the special check as not uploaded.
     */
    private int flag;
    private String special_check_id;
    private String projectId;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Photos taken for the current recheck and not yet stored. saveResult inserts them and then
     * replaces the list with a fresh one. The add tile refuses more once it holds three.
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<>();
    /**
     * Built while the activity is constructed, so it handles messages on that thread. Message 546
     * carries a picture path from the CreateBmpFactory callback and hands it to addPhoto, which
     * touches the adapter.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546){
                String photoPath = (String) msg.obj;
                addPhoto(photoPath);
            }
        }
    };
    /**
     * Both header views are kept in fields so saveResult can remove them before reloading;
     * otherwise each reload would stack another copy on the list.
     */
    private View mCheckResultView;
    private View mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assement_recheck);
        mContext = AssementRecheckActivity.this;
        mDB = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        lv_recheck = (ListView) findViewById(R.id.elv_recheck);
        flag = getIntent().getIntExtra("flag", 1);

        if(flag == 0){
            setTitle("隐患排查");
        }else{
            setTitle("复查");
        }

        // When no checkResultId extra is passed, the id is looked up from the score item, small
        // and big ids in the same intent.
        mCheckResultId = getIntent().getStringExtra("checkResultId");

        if (TextUtils.isEmpty(mCheckResultId)){
            mCheckResultId = getCheckResultID();
        }

        special_check_id = getIntent().getStringExtra("special_check_id");
        projectId = getIntent().getStringExtra("projectId");

        getCheckAgains();
    }

    /**
     * Both database reads run off the main thread. Their results are copied into the fields in
     * onPostExecute, after the work has finished.
     */
    private void getCheckAgains() {
        new AsyncTask<Void, Void, Void>(){
            private List<Bean_CheckAgain> checkAgains;
            private CheckAgain checkAgain;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                checkAgains = mDB.getCheckAgains(mCheckResultId);
                checkAgain = mDB.getCheckAgain(mCheckResultId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mCheckAgains = checkAgains;
                mCheckAgain = checkAgain;

                // The editable header is only offered when a current record with an id exists.
                // Because headers show in the order added, it sits above the check-result header
                // that flag 0 adds. mCheckResultView is built once and reused on later reloads.
                if (!TextUtils.isEmpty(mCheckAgain.getId())){
                    mHeadView = getRecheckHeardView();
                    lv_recheck.addHeaderView(mHeadView);
                }
                if (flag == 0){
                    if (mCheckResultView == null){
                        mCheckResultView = getCheckResultView();
                    }
                    lv_recheck.addHeaderView(mCheckResultView);
                }
                // A new adapter is created on every load, so the history rows always reflect the
                // lists just read.
                mAdapter = new RecheckAdapter();
                lv_recheck.setAdapter(mAdapter);
            }
        }.execute();

    }
    private View getCheckResultView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_score_check_result_aqjc, null);
        TextView tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
        TextView tv_part = (TextView) view.findViewById(R.id.tv_part);
        TextView tv_conscore = (TextView) view.findViewById(R.id.tv_conscore);

        // getCheckResultView is called from onPostExecute, so these three database reads run on
        // the main thread.
        String check_time = mDB.getCheckResultByID(mCheckResultId).getCheckTime();
        check_time = TimeUtil.formatTime2(check_time);
        tv_check_time.setText(check_time);

        ScoreItemDetailSmall scoreItemSamll = mDB.getScoreItemDetailSamll(mCheckResultId);
        mPictures = mDB.getCheckPictures(mCheckResultId);
        tv_part.setText(scoreItemSamll.getCheckPart());
        tv_conscore.setText(scoreItemSamll.getConScore() + "分");

        gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);
        // The tag "1" is used for the read-only grids in this file and "2" for the editable
        // recheck grid; the same tag is passed to the viewer as image_tag.
        mCheckResultAdapter = new CommonPictureAdapter(mPictures, mCreateBmpFactory, context, "1");
        gv_scene_photo.setAdapter(mCheckResultAdapter);

        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mPictures);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                // Request code 10003 has no case of its own in onActivityResult, so its result
                // goes to the default branch.
                startActivityForResult(intent, 10003);
            }
        });
        return view;
    }
    private String getCheckResultID() {
        String scoreItemId = getIntent().getStringExtra("scoreItemId");
        String bigID = getIntent().getStringExtra("bigId");
        String smallID = getIntent().getStringExtra("smallId");
        // Note the argument order: the small id is passed before the big id.
        String check_result_id = mDB.getCheckResultId(scoreItemId,smallID,bigID);
        System.out.println("check_result_id = " + check_result_id);
        return check_result_id;
    }


    /**
     * 复查的headerView
     */
    private View getRecheckHeardView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_head_zljc, null);
        final LinearLayout ll_set_recheck_time;
        ll_set_recheck_time = (LinearLayout) view.findViewById(R.id.ll_set_recheck_time);
        TextView tv_actu_time;
        TextView tv_plan_time;

        final MyGridView gv_scene_photo;

        final RadioGroup radiogroup;
        Button btn_cancle;
        Button btn_ok;

        //获取控件
        tv_actu_time = (TextView) view.findViewById(R.id.tv_actu_time);
        tv_plan_time = (TextView) view.findViewById(R.id.tv_plan_time);
        tv_set_recheck_time = (TextView) view.findViewById(R.id.tv_set_recheck_time);

        //设置初始数据
        actuTime = TimeUtil.longToDate5(System.currentTimeMillis());
        tv_actu_time.setText(TimeUtil.formatTime2(actuTime));

        String planTime = mCheckAgain.getCheckTimePlan();
        planTime = DateTimePickDialogUtil_Review.getRecheckTime(planTime);
        tv_plan_time.setText(planTime);

        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);

        mRecheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        gv_scene_photo.setAdapter(mRecheckAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 如果点击的是最后一个加号，则弹出拍照或图库的选择
                if (position == mPhotos.size()){
                    if (mPhotos != null && mPhotos.size() >= 3){
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                    }else{
                        MyPopBottom mPopBottom = new MyPopBottom(context, "取消",new String[]{"拍照","从图库中选择"}, true);
                        mPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                            @Override
                            public void myListItemClick(int size, String content) {

                                if (size == 0) {

                                    // If camera and storage permission is not granted, the click
                                    // returns without opening the camera; the gallery branch has
                                    // no such check.
                                    if (!PermissionUtil.isGrantExternalCamera((Activity) context)){
                                        return;
                                    }
                                    mCreateBmpFactory.OpenCamera();
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String content) {

                            }
                        });
                    }

                }else{
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mPhotos);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);

                }
            }
        });
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        // Result 1 can therefore only be chosen when flag is not 0.
        if (flag == 0){
            View rb_failed_noneed = view.findViewById(R.id.rb_failed_noneed);
            rb_failed_noneed.setVisibility(View.GONE);
        }else{
            View rb_failed_noneed = view.findViewById(R.id.rb_failed_noneed);
            rb_failed_noneed.setVisibility(View.VISIBLE);
        }
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The row for a new recheck time is visible only for "failed, recheck needed", the
                // one result for which saveResult requires that time.
                if(checkedId == R.id.rb_pass){
                    //隐藏View
                    ll_set_recheck_time.setVisibility(View.GONE);
                }else if(checkedId == R.id.rb_failed_need){
                    //显示View
                    ll_set_recheck_time.setVisibility(View.VISIBLE);
                }else if(checkedId == R.id.rb_failed_noneed){

                    ll_set_recheck_time.setVisibility(View.GONE);
                }
            }
        });

        //取消按钮监听，关闭页面
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        //确定按钮监听，按所选结果保存复查
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no button is checked, getCheckedRadioButtonId returns -1, none of the
                // branches match, and nothing is saved. Result codes: pass is 0, failed without
                // further recheck is 1, failed with recheck is 2.
                int rbId = radiogroup.getCheckedRadioButtonId();
                if (rbId == R.id.rb_pass) {
                    saveResult(0);
                } else if (rbId == R.id.rb_failed_need) {
                    saveResult(2);
                } else if (rbId == R.id.rb_failed_noneed){
                    saveResult(1);
                }
            }
        });



        tv_set_recheck_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetTime();
            }
        });
        return view;
    }

    /**
     * 弹出选择时间的dialog
     */
    private void dialogSetTime() {
        // The dialog is handed tv_set_recheck_time, the view whose text saveResult later reads as
        // the next planned recheck time.
        DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(this,"");
        dateTimePicKDialog.dateTimePicKDialog(tv_set_recheck_time);
    }

    private void saveResult(int checkResult) {
        //设置复查时间，复查时间必须设置
        String resetTime = tv_set_recheck_time.getText().toString().trim();
        // For result 2, the time text is rejected when it still equals the set_recheck_time
        // placeholder string or is empty after trimming. Results 0 and 1 skip this check and
        // ignore the field.
        if (checkResult == 2 && (TextUtils.equals(resetTime,getResources().getString(R.string.set_recheck_time))
                || TextUtils.isEmpty(resetTime))){
            Toast.makeText(this, "请设置复查时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        mCheckAgain.setCheckResult(checkResult);
        mCheckAgain.setCheckTimeActual(actuTime);
        // The in-memory mCheckAgain is changed and written back as is. Its id stays the same, so
        // the photos saved next keep pointing at it through their checkID.
        mDB.updateCheckAgain(mCheckAgain);
        savePhotos();

        // A missing time is rejected above, before the current record or its photos are stored.
        if (checkResult == 2){
            // Example: with "failed, recheck needed" and a time chosen, the current record is
            // saved with result 2 and the header's actual time. Then this new record is inserted
            // with a random id, result -1, the chosen planned time and uploaded 0, and becomes the
            // next pending recheck.
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setId(UUID.randomUUID().toString());
            checkAgain.setCheckResultId(mCheckResultId);
            checkAgain.setCheckResult(-1);
            checkAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(resetTime));
            checkAgain.setUploaded(0);
            mDB.insertCheckAgain(checkAgain);
        }
        // Headers are removed and mPhotos is replaced before the reload, so the header rebuilt in
        // onPostExecute starts with an empty photo grid bound to the new list. The reload is
        // asynchronous, so the code below runs before it finishes.
        lv_recheck.removeHeaderView(mHeadView);
        lv_recheck.removeHeaderView(mCheckResultView);
        mPhotos = new ArrayList<>();
        getCheckAgains();

        // Flag 1 resets the uploaded state of the special check for this project and user. Other
        // flags reset the check result's own state and notify the TO_AQPJ observers. Observer 9996
        // is notified in both cases.
        if(flag == 1){ // 把special_check 改为未上传
            mDB.updateSpecialCheckUploaded(special_check_id, projectId, Constants.USER_ID, 0);
        } else {
            mDB.updateAQNotUploaded(mCheckResultId);
            AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_AQPJ, null, null);
        }
        AppObserverUtils.notifyDataChange(9996,null,null);

    }

    private void savePhotos(){
        // An empty photo list is not an error; it is only logged, and the record update above has
        // already been written.
        if(mPhotos == null || mPhotos.size() == 0){
            Log.e(AssementRecheckActivity.class.getName(),"没有照片...");
        }else{
            for (Bean_CheckPicture photo: mPhotos) {
                mDB.insertCheckPicture(photo);
            }

        }
    }

    /**
     * Runs from mHandler. An empty path is ignored. Each picture gets a random id and the current
     * time as its take time, and is tied to the current record's id. It lives only in mPhotos
     * until saveResult inserts it.
     */
    private void addPhoto(String photoUrl) {
        if(!TextUtils.isEmpty(photoUrl)){
            Bean_CheckPicture picture = new Bean_CheckPicture();
            picture.setPictureID(UUID.randomUUID().toString());
            picture.setPicturePath(photoUrl);
            picture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
            picture.setProjectType(1);
            picture.setCheckID(mCheckAgain.getId());
            mPhotos.add(picture);
            // The adapter is given the same list object that was just extended, so it redraws with
            // the new photo and the add tile moves one place right.
            mRecheckAdapter.setData(mPhotos);
        }

    }

    private int position = 0;//要删除的图片位置

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 10001 comes back from the viewer opened on the editable photo grid. The rows of the
            // photos it dropped are deleted, and the list it returns replaces mPhotos and the
            // adapter's data.
            case 10001:
                if(data != null) {
                    // If the viewer returns no data, mPhotos and the grid stay as they were.
                    List<Bean_CheckPicture> kept = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                    for (Bean_CheckPicture old : CommonPictureViewActivity.removedPictures(mPhotos, kept)) {
                        mDB.deletePhoto(old.getPictureID());
                    }
                    mPhotos = kept;
                    mRecheckAdapter.setData(mPhotos);
                }

            break;
            default:
                // Every request code except 10001 comes here, including the viewer codes 10003 and
                // 10004 used by the read-only grids. A non-empty path is posted to mHandler as
                // message 546, so addPhoto runs on the handler's thread rather than in this
                // callback.
                mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String bitmapPath) {
                        if(!TextUtils.isEmpty(bitmapPath)){
                            if (mPhotos == null){
                                mPhotos = new ArrayList<Bean_CheckPicture>();
                            }
                            if(!TextUtils.isEmpty(bitmapPath)){
                                //通知主线程显示图片
                                Message mes = new Message();
                                mes.what = 546;
                                mes.obj = bitmapPath;
                                mHandler.sendMessage(mes);
                            }
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * Lists the recheck records loaded for the check result, one row each, below any headers.
     * Before the first load finishes, mCheckAgains is null and the count is 0.
     */
    class RecheckAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return mCheckAgains == null?0:mCheckAgains.size();
        }

        @Override
        public Object getItem(int position) {
            return mCheckAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Row views are recycled through ViewHolder, so every field below is set again for
            // each position and never left from an earlier row.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_aqjc, parent, false);
                holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
                holder.tv_actu_time = (TextView) convertView.findViewById(R.id.tv_actu_time);
                holder.tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
                holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Bean_CheckAgain checkAgain = mCheckAgains.get(position);
            String actuTime = checkAgain.getCheckTimeActual();
            actuTime = TimeUtil.formatTime2(actuTime);
            holder.tv_actu_time.setText(actuTime);
            String planTime = checkAgain.getCheckTimePlan();
            planTime = DateTimePickDialogUtil_Review.getRecheckTime(planTime);
            holder.tv_plan_time.setText(planTime);
            // Only results 0, 1 and 2 set a text. Any other value, such as the -1 given to a newly
            // inserted pending record, leaves tv_result as it was.
            int checkResult = checkAgain.getCheckResult();
            if(checkResult == 0){
                holder.tv_result.setText(getResources().getString(R.string.pass));
            }else if(checkResult == 1){
                holder.tv_result.setText(getResources().getString(R.string.failed_noneed));
            }else if(checkResult == 2){
                holder.tv_result.setText(getResources().getString(R.string.failed_need));
            }
            // Each row gets its own read-only picture adapter over that record's photos. The click
            // opens the viewer with request code 10004, whose result goes to the default branch of
            // onActivityResult.
            final List<Bean_CheckPicture> photos = checkAgain.getPhotos();
            CommonPictureAdapter adapter = new CommonPictureAdapter(photos,mCreateBmpFactory,context,"1");
            holder.gv_scene_photo.setAdapter(adapter);
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) photos);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10004);

                }
            });
            return convertView;
        }

        class ViewHolder{
            TextView tv_result;
            TextView tv_actu_time;
            TextView tv_plan_time;
            GridView gv_scene_photo;
        }
    }
}
