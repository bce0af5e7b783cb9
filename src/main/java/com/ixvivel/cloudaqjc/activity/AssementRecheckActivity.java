/*
 * Shows the recheck history of one hazard check result and lets the user record the outcome of its
 * pending recheck. onCreate resolves the check result id from the intent or the database, then
 * getCheckAgains loads the history and the pending record off the main thread and rebuilds the
 * list with its header views. Confirming a result in the header updates the pending record, stores
 * the new photos, may add a follow-up record, then reloads the list and notifies observers. Camera
 * and gallery results arrive through onActivityResult and reach addPhoto on the main thread via
 * mHandler. The flag extra switches between hazard-check mode and recheck mode, which changes the
 * title, the extra header and the choices offered.
 */
package com.ixvivel.cloudaqjc.activity;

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

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uses mCheckResultId as the key for every database query, and the fields below as state shared
 * between the loader, the header views and the photo callbacks.
 */
public class AssementRecheckActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private AqjcUserDBOperation mDB;
    private CreateBmpFactory mCreateBmpFactory;
    private ListView lv_recheck;
    /**
     * Earlier recheck records for the check result. This stays null until the background load
     * finishes, and the adapter counts null as zero rows.
     */
    private List<CheckAgain> mCheckAgains;
    private RecheckAdapter mAdapter;
    /**
     * Pending recheck record edited in the header. The header is only built when its id is
     * non-empty.
     */
    private CheckAgain mCheckAgain;
    private View mHeadView;
    private View mCheckResultView;
    private String mCheckResultId;
    /**
     * Photos of the original check result, shown in the check result header with tag "1".
     */
    List<Bean_CheckPicture> mPictures = new ArrayList<>();
    private CommonPictureAdapter mCheckResultAdapter;
    private MyGridView gv_scene_photo;
    private CommonPictureAdapter mRecheckAdapter;
    /**
     * Photos taken for the current recheck that are not yet in the database. saveResult writes
     * them out and then replaces this with a new empty list.
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<>();
    private TextView tv_set_recheck_time;
    /**
     * Time captured when the header is built. saveResult stores it as the actual recheck time.
     */
    private String actuTime;
    /**
     * Mode taken from the intent. 0 means hazard check: the check result header is shown and the
     * "failed, no recheck needed" choice is hidden. 1 means recheck mode, which also changes which
     * upload flags saveResult resets.
     */
    private int flag;
    private String special_check_id;
    private String projectId;

    /**
     * Code 546 carries a photo file path posted from the CreateBmpFactory callback. addPhoto then
     * runs on the main thread, where the grid adapter may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String photoPath = (String) msg.obj;
                addPhoto(photoPath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assement_recheck_aqjc);
        mContext = this;
        mDB = AqjcUserDBOperation.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        lv_recheck = (ListView) findViewById(R.id.elv_recheck);
        // A missing extra defaults to 0, so the activity opens in hazard-check mode titled 隐患排查.
        flag = getIntent().getIntExtra("flag",0);
        if (flag == 0){
            setTitle("隐患排查");
        }else {
            setTitle("复查");
        }
        mCheckResultId = getIntent().getStringExtra("checkResultId");
        // With no id passed in, the id is looked up from the score item, big and small ids in the
        // intent.
        if (TextUtils.isEmpty(mCheckResultId)) {
            mCheckResultId = getCheckResultID();
        }
        special_check_id = getIntent().getStringExtra("special_check_id");
        projectId = getIntent().getStringExtra("projectId");
        getCheckAgains();
    }


    /**
     * Reads the history list and the pending record in the background, then creates a new adapter
     * and adds the headers in onPostExecute. saveResult calls this again, so it removes the old
     * headers first; otherwise they would be added twice.
     */
    private void getCheckAgains() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                mCheckAgains = mDB.getCheckAgains(mCheckResultId);
                mCheckAgain = mDB.getCheckAgain(mCheckResultId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mAdapter = new RecheckAdapter();
                lv_recheck.setAdapter(mAdapter);
                // An empty id means there is nothing pending to recheck, so only the history (and
                // the check result view in mode 0) is shown.
                if (!TextUtils.isEmpty(mCheckAgain.getId())){
                    mHeadView = getRecheckHeardView();
                    lv_recheck.addHeaderView(mHeadView);
                }
                if (flag == 0) {
                    // The check result view is built only once and reused. After saveResult
                    // removes it, each reload adds the same view again, below the recheck header.
                    if (mCheckResultView == null){
                        mCheckResultView = getCheckResultView();
                    }
                    lv_recheck.addHeaderView(mCheckResultView);
                }

            }
        }.execute();

    }

    /**
     * 显示隐患排查检查结果
     */
    private View getCheckResultView(){
        View checkResultView = View.inflate(mContext,R.layout.layout_score_check_result_aqjc,null);
        TextView tv_check_time = (TextView) checkResultView.findViewById(R.id.tv_check_time);
        TextView tv_part = (TextView) checkResultView.findViewById(R.id.tv_part);
        TextView tv_conscore = (TextView) checkResultView.findViewById(R.id.tv_conscore);
        // Reads the check time, part and score synchronously from the database, because this runs
        // inside onPostExecute.
        tv_check_time.setText(TimeUtil.formatTime2(mDB.getCheckResultByID(mCheckResultId).getCheckTime()));
        ScoreItemDetailSmall scoreItemDetailSpec = mDB.getScoreItemDetailSamll(mCheckResultId);

        // Reassigns mPictures, so the click listener below always passes the list that was loaded
        // for this view.
        mPictures = mDB.getCheckPictures(mCheckResultId);
        tv_part.setText(scoreItemDetailSpec.getCheckPart());
        tv_conscore.setText(scoreItemDetailSpec.getConScore()+"分");
        gv_scene_photo = checkResultView.findViewById(R.id.gv_scene_photo);
        // Tag "1" is used in this file for photos already stored. Tag "2" is used for the list
        // being edited in the recheck header.
        mCheckResultAdapter = new CommonPictureAdapter(mPictures, mCreateBmpFactory, context, "1");
        gv_scene_photo.setAdapter(mCheckResultAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击查看大图
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mPictures);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                // Code 10003 is not 10001, so onActivityResult passes its result to the else
                // branch that handles CreateBmpFactory results.
                startActivityForResult(intent, 10003);
            }
        });
        return checkResultView;
    }

    /**
     * 通过查询checkResult表获得checkResultID
     */
    private String getCheckResultID() {
        // The three extras are passed to the database lookup, and the id it finds is returned
        // unchanged, even if the lookup finds nothing.
        String scoreItemDetailId = getIntent().getStringExtra("scoreItemId");
        String bigId = getIntent().getStringExtra("bigId");
        String smId = getIntent().getStringExtra("smallId");
        String check_result_id = mDB.getCheckResultId(scoreItemDetailId, smId, bigId);
        System.out.println("check_result_id = " + check_result_id);
        return check_result_id;
    }

    private View getRecheckHeardView(){
        View headView = View.inflate(mContext, R.layout.item_recheck_head_aqjc,null);
        LinearLayout ll_set_recheck_time = (LinearLayout) headView.findViewById(R.id.ll_set_recheck_time);
        TextView tv_actu_time = (TextView) headView.findViewById(R.id.tv_actu_time);
        TextView tv_plan_time = (TextView) headView.findViewById(R.id.tv_plan_time);
        tv_set_recheck_time = (TextView) headView.findViewById(R.id.tv_set_recheck_time);
        // The actual time is fixed when the header is built, not when OK is pressed.
        actuTime = TimeUtil.longToDate5(System.currentTimeMillis());
        tv_actu_time.setText(TimeUtil.formatTime2(actuTime));
        tv_plan_time.setText(DateTimePickDialogUtil_Review.getRecheckTime(mCheckAgain.getCheckTimePlan()));
        Button btn_cancle = (Button) headView.findViewById(R.id.btn_cancle);
        Button btn_ok = (Button) headView.findViewById(R.id.btn_ok);
        // Points the shared grid field at this header's grid, replacing any grid set by
        // getCheckResultView.
        gv_scene_photo = headView.findViewById(R.id.gv_scene_photo);
        mRecheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        gv_scene_photo.setAdapter(mRecheckAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A position equal to the photo count is the slot after the last photo, which is
                // treated as "add". For example, with 3 photos, tapping index 3 shows the limit
                // toast and opens no picker.
                if (i == mPhotos.size()) {
                    if (mPhotos != null){
                        if (mPhotos.size() >= 3) {
                            Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"},true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener(){
                        @Override
                        public void myListItemClick(int position, String text) {
                            if (position == 0) {
                                // 拍照
                                boolean hasExternalCamera = PermissionUtil.isGrantExternalCamera((Activity) context);
                                if (!hasExternalCamera) {
                                    return;
                                }
                                mCreateBmpFactory.OpenCamera();

                            } else {
                                // 选择相册
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String text) {

                        }
                    });
                } else {
                    // 点击查看大图
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", i);
                    intent.putExtra("image_urls", (Serializable) mPhotos);
                    intent.putExtra("image_index", i);
                    intent.putExtra("image_tag", "2");
                    // Code 10001 is the only one onActivityResult handles itself. The viewer
                    // returns the list left after deletions under "image_urls".
                    startActivityForResult(intent, 10001);
                }

            }
        });
        RadioGroup radiogroup = (RadioGroup) headView.findViewById(R.id.radiogroup);
        // The "failed, no recheck needed" option is offered only in recheck mode.
        if (flag == 0){
            headView.findViewById(R.id.rb_failed_noneed).setVisibility(View.GONE);
        }else {
            headView.findViewById(R.id.rb_failed_noneed).setVisibility(View.VISIBLE);
        }
        // The recheck time row is only visible for "failed, recheck needed", the only result that
        // reads the chosen time.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pass){
                    ll_set_recheck_time.setVisibility(View.GONE);
                }else if (checkedId == R.id.rb_failed_need){
                    ll_set_recheck_time.setVisibility(View.VISIBLE);
                }else if (checkedId == R.id.rb_failed_noneed){
                    ll_set_recheck_time.setVisibility(View.GONE);
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Maps the checked button to a result code: pass gives 0, failed-need gives 2 and
        // failed-noneed gives 1. If no button is checked, nothing is saved.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedRadioButtonId = radiogroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.rb_pass){
                    //复查通过
                    saveResult(0);
                }else if (checkedRadioButtonId == R.id.rb_failed_need){
                    //需要复查
                    saveResult(2);
                }else if (checkedRadioButtonId == R.id.rb_failed_noneed){
                    //复查不通过,但无需复查
                    saveResult(1);
                }
            }
        });
        tv_set_recheck_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSetTime();
            }
        });

        return headView;
    }

    /**
     * 设置复查的时间
     */
    private void dialogSetTime() {
        // The picker writes the chosen time into tv_set_recheck_time, and saveResult reads it back
        // from that text.
        DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(this, null);
        dateTimePicKDialog.dateTimePicKDialog(tv_set_recheck_time);
    }

    /**
     * 保存复查结果到数据库
     * @param result 复查的结果 0: 通过， 1：不通过 无需复查，2 :不通过,需要复查
     */
    private void saveResult(int result) {
        // For result 2, the text must be non-empty and differ from the set_recheck_time
        // placeholder string; otherwise a toast is shown and nothing is saved.
        String recheckTime = tv_set_recheck_time.getText().toString().trim();
        if (result == 2 && (TextUtils.equals(recheckTime, getResources().getString(R.string.set_recheck_time))
                || TextUtils.isEmpty(recheckTime))) {
            Toast.makeText(this,"请设置复查时间！",Toast.LENGTH_SHORT).show();
            return;
        }
        // First the pending record is closed with the result and actuTime, then the photos are
        // stored. mPhotos is then reset so the next header starts with no photos.
        mCheckAgain.setCheckResult(result);
        mCheckAgain.setCheckTimeActual(actuTime);
        mDB.updateCheckAgain(mCheckAgain);
        savePhotos();
        mPhotos = new ArrayList<>();

        // A failed result that needs a recheck creates the next pending record. It has a new UUID,
        // result -1, an unuploaded state, and a planned time parsed from the picker text.
        if (result == 2) {
            //在此处创建CheckAgain对象
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setId(UUID.randomUUID().toString());
            checkAgain.setCheckResultId(mCheckResultId);
            checkAgain.setCheckResult(-1);
            checkAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
            checkAgain.setUploaded(0);
            mDB.insertCheckAgain(checkAgain);
        }
        // Both headers are detached before getCheckAgains adds them again with the reloaded
        // records.
        lv_recheck.removeHeaderView(mHeadView);
        lv_recheck.removeHeaderView(mCheckResultView);
        getCheckAgains();

        // Recheck mode resets the special check's upload flag for the current user. Hazard-check
        // mode resets the check result and score check flags and sends change code 20006. Both
        // modes then send code 9996.
        if (flag == 1){
            mDB.updateSpecialCheckUploaded(special_check_id,projectId,Constants.USER_ID,0);
        }else {
            mDB.updateAQNotUploaded(mCheckResultId);
            mDB.updateScoreCheckUploaded(special_check_id);
            //通知隐患排查中隐患列表改变
            AppObserverUtils.notifyDataChange(20006, null, null);
        }
        AppObserverUtils.notifyDataChange(9996, null, null);
    }

    /**
     * 保存照片到数据库
     */
    private void savePhotos() {
        // An empty or null photo list is logged and skipped, so a result can be saved without
        // photos.
        if (mPhotos == null || mPhotos.size() == 0) {
            Log.e(AssementRecheckActivity.class.getName(),"没有照片...");
            return;
        }
        for (Bean_CheckPicture photo : mPhotos) {
            mDB.insertCheckPicture(photo);
        }
    }
    private int position = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the editing list with the viewer's returned list. A null intent keeps the
        // current photos.
        if (requestCode == 10001){
            if (data != null) {
                //同步图库中删除后的图片
                mPhotos = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                mRecheckAdapter.setData(mPhotos);
            }
        }else {
            // Any other request code is handed to CreateBmpFactory to resolve a camera or gallery
            // file path. The path is then posted to mHandler as message 546.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String filePath) {
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    if (mPhotos == null) {
                        mPhotos = new ArrayList<Bean_CheckPicture>();
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        Message msg = new Message();
                        msg.what = 546;
                        msg.obj = filePath;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }

    }


    /**
     * Builds a picture with a new UUID, the file path, the current take time, project type 1, and
     * the pending record's id as its check id. The three-photo limit is checked when the add slot
     * is tapped, not here.
     */
    private void addPhoto(String picturePath) {
        if (TextUtils.isEmpty(picturePath)){
            return;
        }
        Bean_CheckPicture photobean = new Bean_CheckPicture();
        photobean.setPictureID(UUID.randomUUID().toString());
        photobean.setPicturePath(picturePath);
        photobean.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
        photobean.setProjectType(1);
        photobean.setCheckID(mCheckAgain.getId());
        mPhotos.add(photobean);
        mRecheckAdapter.setData(mPhotos);

    }

    /**
     * Lists the records in mCheckAgains, one row each, in the order the database returns them.
     */
    class RecheckAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCheckAgains == null ? 0 : mCheckAgains.size();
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
            ViewHolder holder;
            // Inflates and caches the row's views only when no recycled row is passed in.
            // Otherwise it reuses the holder stored in the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_aqjc, parent, false);
                holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
                holder.tv_actu_time = (TextView) convertView.findViewById(R.id.tv_actu_time);
                holder.tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
                holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CheckAgain checkAgain = mCheckAgains.get(position);
            holder.tv_actu_time.setText(TimeUtil.formatTime2(checkAgain.getCheckTimeActual()));
            holder.tv_plan_time.setText(DateTimePickDialogUtil_Review.getRecheckTime(checkAgain.getCheckTimePlan()));
            int checkResult = checkAgain.getCheckResult();
            // Result codes 0, 1 and 2 map to the pass, failed-noneed and failed-need strings. Any
            // other code, such as -1, matches no branch here.
            if (checkResult == 0) {
                holder.tv_result.setText(getResources().getString(R.string.pass));
            } else if (checkResult == 1) {
                holder.tv_result.setText(getResources().getString(R.string.failed_noneed));
            } else if (checkResult == 2) {
                holder.tv_result.setText(getResources().getString(R.string.failed_need));
            }
            // Each bind creates a new picture adapter for that record's photos. Its viewer is
            // opened with code 10004, which reaches the else branch of onActivityResult.
            final List<Bean_CheckPicture> photos = checkAgain.getPhotos();
            CommonPictureAdapter adapter = new CommonPictureAdapter(photos, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(adapter);
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // 点击查看大图
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", i);
                    intent.putExtra("image_urls", (Serializable) photos);
                    intent.putExtra("image_index", i);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10004);
                }
            });
            return convertView;
        }

        /**
         * Holds the four row views so getView can rebind a recycled row without calling
         * findViewById again.
         */
        class ViewHolder {
            TextView tv_result;
            TextView tv_actu_time;
            TextView tv_plan_time;
            GridView gv_scene_photo;


        }
    }

}
