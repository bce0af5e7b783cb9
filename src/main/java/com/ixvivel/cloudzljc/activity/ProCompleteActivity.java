/*
 * Records either a project stop or a pre-completion acceptance for the current project as an
 * explanation text plus photos, first in the local database and then on the server. initData reads
 * an intent flag that picks the labels, loads any saved record for the project, and locks editing
 * once that record is marked uploaded. Confirm checks the input, replaces the record and its
 * picture rows, joins the photos as Base64 text and starts an upload whose callbacks post messages
 * to mHandler. mHandler runs on the main thread and also takes paths from the camera, gallery and
 * picture viewer, updates the shared photoPaths list and redraws the photo icon.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @Title: 竣工验收界面
 */
public class ProCompleteActivity extends BaseActivity implements View.OnClickListener{

    private EditText etExposition;
    private TextView tvExposition;
    private ImageView ivTakePhoto, ivPhotos;
    private TextView photoText;
    //上传的说明
    private String expositionStr;
    private List<CheckPicture> pictures;
    private UserDBHelperZLJC mDB;
    /**
     * Local image paths for the record, shared by the picker results, the viewer result and
     * confirm; the database load and the viewer result replace the whole list, while a picked
     * image appends to it.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private CreateBmpFactory mCreateBmpFactory;
    //若是数据为空，就是新增，否则没是修改；
    private ProCompleteInfo proCompleteInfo;
    /**
     * Any value other than 0 selects the pre-acceptance texts, not just 1.
     */
    private int initFlag;
    //以逗号拼接的Base64照片
    private String StopDescripPics = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_complete);
        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        this.findViewById(R.id.button_comfirm).setOnClickListener(this);
        this.findViewById(R.id.button_cancel).setOnClickListener(this);
        this.etExposition = (EditText)this.findViewById(R.id.edit_exposition);
        this.tvExposition = (TextView)this.findViewById(R.id.tv_exposition);
        this.ivTakePhoto = (ImageView)this.findViewById(R.id.iv_take_photo);
        this.ivPhotos = (ImageView)this.findViewById(R.id.iv_photos);
        this.photoText = (TextView)this.findViewById(R.id.tv_photo_text);
        this.ivTakePhoto.setOnClickListener(this);
        this.ivPhotos.setOnClickListener(this);
    }

    private void initData(){
        pictures = new ArrayList<CheckPicture>();
        mCreateBmpFactory = new CreateBmpFactory(this);
        mDB = UserDBHelperZLJC.getInstance();
        // A null result means the project has no saved record, so the screen starts empty and
        // editable.
        proCompleteInfo = mDB.getProCompleteInfo(Constants.PROJECT_ID);
        //当前的流程标志，[0,1] = [暂停,预验收]
        initFlag = getIntent().getIntExtra("initFlag", 0);
        String titleFlag = initFlag == 0 ? "工程暂停" : "完工预验";
        String expositionFlag = initFlag == 0 ? "停工说明：" : "完工预验说明:";
        setTitle(titleFlag);
        tvExposition.setText(expositionFlag);
        //照片栏标题
        String photoText = initFlag == 0 ? "工程暂停令：" : "完工预验收报验单:";
        this.photoText.setText(photoText);
        if(proCompleteInfo != null){
            etExposition.setText(proCompleteInfo.getExposition());
            photoPaths = mDB.getPicturesPathByCheckId(proCompleteInfo.get_id());
            setPhotoIcon(ivPhotos, photoPaths.size(), ivTakePhoto);
            //如果上传了，就不能编辑了；
            if(proCompleteInfo.getUpload().equals("1")){
                this.etExposition.setEnabled(false);
                this.ivTakePhoto.setEnabled(false);
                this.findViewById(R.id.button_comfirm).setEnabled(false);
            }else if(proCompleteInfo.getUpload().equals("0")){
                this.etExposition.setEnabled(true);
                this.ivTakePhoto.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.button_comfirm){
            // Trimming makes text of only spaces count as empty and be rejected below.
            expositionStr = etExposition.getText().toString().trim();
            if (TextUtils.isEmpty(expositionStr)) {
                ToastUtil.showToast(ProCompleteActivity.this, initFlag == 0 ? "请输入停工说明" : "请输入完工预验说明");
                return;
            }
            if(photoPaths == null || photoPaths.size() == 0){
                ToastUtil.showToast(ProCompleteActivity.this, initFlag == 0 ? "请添加停工说明照片" : "请添加完工预验说明照片");
                return;
            }
            //插入本地数据
            ProCompleteInfo proCompleteInfo = new ProCompleteInfo();
            // The record loaded in initData, or stored by an earlier confirm, keeps its id: it is
            // replaced with its pictures stored anew. Only a project without one gets a new id.
            proCompleteInfo.set_id(this.proCompleteInfo != null ? this.proCompleteInfo.get_id() : UUID.randomUUID().toString());
            proCompleteInfo.setProjectID(Constants.PROJECT_ID);
            proCompleteInfo.setState("0");
            proCompleteInfo.setUpload("0");
            proCompleteInfo.setExposition(expositionStr);
            mDB.insertProComplete(proCompleteInfo);
            // Pointing the field at the stored record lets a second confirm, such as a retry after
            // a failed upload, reuse the same id.
            this.proCompleteInfo = proCompleteInfo;
            // Deleting first makes the current photoPaths the full picture set for this id;
            // otherwise rows from an earlier confirm would remain next to the new ones.
            mDB.deletePhotoByCheckID(proCompleteInfo.get_id());
            //插入图片数据
            for (int i=0; i<photoPaths.size(); i++) {
                CheckPicture pic = new CheckPicture();
                // Each picture row gets a fresh id and starts with uploaded set to 0.
                pic.setId(UUID.randomUUID().toString());
                pic.setCheckId(proCompleteInfo.get_id());
                pic.setPicturePath(photoPaths.get(i));
                pic.setUploaded(0);
                mDB.insertCheckPicture(pic);
            }
            //组装照片
            for(int i = 0; i < photoPaths.size(); i++){
                try {
                    if(i == 0){
                        StopDescripPics = CloudPlatformUtil.bitmapToBase64(photoPaths.get(i));
                    }else{
                        StopDescripPics = StopDescripPics + "," + CloudPlatformUtil.bitmapToBase64(photoPaths.get(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ProCompleteActivity.this, "照片读取失败，请重试！");
                    return;
                }
            }
            // Observers are told about the change once the local save succeeds, before the upload
            // result is known.
            AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE, null, null);
            // The background step only sends the request; the outcome comes back through the
            // callback, which posts 275 or 274, and the progress dialog from onPreExecute is
            // closed only by mHandler on those messages.
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected void onPreExecute() {
                    showConnectionProgress();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    //上传工程停工
                    MobileEduServiceNew.getInstance(context).uploadZlbzhProjectStop(Constants.PROJECT_ID,
                            expositionStr, StopDescripPics,
                            "SetProjectStop", new RequestCallBackModel() {
                            @Override
                            public void onSuccess(String result1, String result2) {
                                super.onSuccess(result1, result2);
                                // Only code 0 counts as success; any other code is handled like a
                                // failed request, with a retry message.
                                if(code == 0){
                                    Message msg = new Message();
                                    msg.what = 275;
                                    msg.obj = "上传成功！";
                                    mHandler.sendMessage(msg);
                                }else{
                                    Message msg = new Message();
                                    msg.what = 274;
                                    msg.obj = "上传失败，请重试！";
                                    mHandler.sendMessage(msg);
                                }
                            }
                            @Override
                            public void onFailed(VolleyError error) {
                                super.onFailed(error);
                                Message msg = new Message();
                                msg.what = 274;
                                msg.obj = "上传失败，请重试！";
                                mHandler.sendMessage(msg);
                            }
                        });
                    return null;
                }
            }.execute();
        }else if(v.getId() == R.id.button_cancel){
            finish();
        }else if(v.getId() == R.id.iv_take_photo) {
            // The choice popup is shown only when this window has focus.
            if(this.hasWindowFocus()){
                new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int pos, String txt) {
                        // Position 0 is the first item, which opens the camera; any other position
                        // opens the gallery.
                        if(pos == 0){
                            mCreateBmpFactory.OpenCamera();
                        }else{
                            mCreateBmpFactory.OpenGallery();
                        }
                    }

                    @Override
                    public void myCancleClick(String txt) {

                    }
                });
            }
        }else if(v.getId() == R.id.iv_photos){
            Intent intent = new Intent(context, PictureActivity.class);
            //根据上传状态判断能否删除，已上传则不能删除
            if(proCompleteInfo != null){
                if(proCompleteInfo.getUpload().equals("1")){
                    intent.putExtra("deleteAble", false);
                }else if(proCompleteInfo.getUpload().equals("0")){
                    intent.putExtra("deleteAble", true);
                }
            }else{
                intent.putExtra("deleteAble", true);
            }
            intent.putStringArrayListExtra("paths", photoPaths);
            // The viewer's answer comes back in onActivityResult under request code 100.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //来自拍照或者图库
        if(mCreateBmpFactory != null && (requestCode == 321 || requestCode == 320))
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String filePath) {
                    if(!TextUtils.isEmpty(filePath)){
                        Message msg = new Message();
                        msg.obj = filePath;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        else if(requestCode == 100 && resultCode == 200){
            photoPaths =  data.getStringArrayListExtra("paths");
            Message msg = new Message();
            msg.what = 547;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * What 546 appends a new path, 547 redraws after the list was replaced, 274 reports a failed
     * upload and 275 a successful one.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String filePath = (String) msg.obj;
                photoPaths.add(filePath);
                setPhotoIcon(ivPhotos, photoPaths.size(), ivTakePhoto);
            }else if (msg.what == 547) {
                setPhotoIcon(ivPhotos, photoPaths.size(), ivTakePhoto);
            }else if (msg.what == 274) {
                // On failure the record keeps upload "0", so the screen stays editable and confirm
                // can be pressed again.
                closeConnectionProgress();
                String rs = (String) msg.obj;
                Toast.makeText(context, rs, Toast.LENGTH_SHORT).show();
            }else if (msg.what == 275) {
                closeConnectionProgress();
                // The uploaded flag is set by project id, which locks this record the next time
                // the screen opens.
                mDB.updateProCompleteUpload(Constants.PROJECT_ID, "1");
                String rs = (String) msg.obj;
                Toast.makeText(context, rs, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    /**
     * 根据图片张数设置图标样式
     */
    private void setPhotoIcon(ImageView v, int photoSize, ImageView v1) {
        // With one or two photos the count is drawn on the icon and the add button's parent stays
        // visible; for example, two photos show "2".
        if (photoSize > 0 && photoSize < 3) {
            v.setVisibility(View.VISIBLE);
            if(v1 != null)
                ((View) v1.getParent()).setVisibility(View.VISIBLE);
            v.setImageBitmap(BitmapUtils.drawNumberToBitmap(
                    BitmapFactory.decodeResource(this.getResources(), R.drawable.photo_icon), photoSize + "", 15, 15));
        } else if (photoSize == 0) {
            if(v1 != null)
                ((View) v1.getParent()).setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
        } else if (photoSize >= 3) {
            if(v1 != null)
                ((View) v1.getParent()).setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE);
            v.setImageBitmap(BitmapUtils.drawNumberToBitmap(
                    BitmapFactory.decodeResource(this.getResources(), R.drawable.photo_icon), photoSize + "", 15, 15));
        }
    }
}
