/*
 * Shows score check records grouped under titles in an expandable list, and runs a chained upload
 * of one record from its row's button. A click copies the record's ids into fields, then a worker
 * thread uploads the project first if it is not yet uploaded, then the score record. The callbacks
 * go on to the record's check entries, then its photos, and mark the record uploaded once every
 * photo is counted. Results reach mHandler, which closes the loading dialog and posts observer
 * code 9994 so listeners can reload. Tapping a row opens the assessment screen, and long-pressing
 * offers deletion.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AssementSelectActivity;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description:安全评分扩展适配器
 */
public class ScoreCheckItemAdapter extends BaseExpandableListAdapter {

    /**
     * Groups of records, where each group's getDetailList supplies its child rows. The constructor
     * and setDatas store the caller's list as is, so getGroupCount guards against null but
     * getChildrenCount and the view methods assume it is set.
     */
    private List<ScoreCheckEntityArray> mList = new ArrayList<>();
    private Context mContext;
    /**
     * projectId, scoreCheckId, monthOrSeasonId and scoreCheck are filled in by the upload button's
     * click and read later by the network callbacks, so they always describe the most recently
     * clicked record.
     */
    private String projectId = "";
    private String monthOrSeasonId;
    private String scoreCheckId = "";
    private AqjcUserDBOperation udb;
    private ScoreCheckItem scoreCheck;
    /**
     * Photos of the record being uploaded, loaded once the score record upload succeeds;
     * uploadAQBZHPhoto sends them and the photo callback compares its count with this list's size.
     */
    private List<Bean_CheckPicture> uploadPictures;
    /**
     * Counts photo uploads that came back successful, plus photos skipped because their file could
     * not be decoded. uploadAQBZHPhoto resets it to 0 before each batch.
     */
    private int uploadPhotoNum;
    private AnimationLoadingDialog animationLoadingDialog;

    @Override
    public int getGroupCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public ScoreCheckItemAdapter(List<ScoreCheckEntityArray> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        udb = AqjcUserDBOperation.getInstance();
    }

    /**
     * Replaces the reference and redraws the list.
     */
    public void setDatas(List<ScoreCheckEntityArray> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Assumes every group has a non-null detail list.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getDetailList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    /**
     * getChildView does not call this; it reads the item from mList directly.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * With hasStableIds false, child ids are just their positions within the group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolderView holder;
        // Inflates and looks up the views only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new GroupHolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_check_group, parent, false);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolderView) convertView.getTag();
        }

        String title = mList.get(groupPosition).getTitle();
        holder.title_tv.setText(title);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        ScoreCheckEntityArray entityArray = mList.get(groupPosition);

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_check_child, parent, false);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.ibtn_uploaded = (ImageButton) convertView.findViewById(R.id.ibtn_uploaded);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final ScoreCheckItem item = entityArray.getDetailList().get(childPosition);
        holder.tv_date.setText(item.getCheckDate());
        // Concatenating with an empty string turns the score into text, so setText never receives
        // a number it could take as a resource id.
        String score = "" + item.getScore();
        holder.tv_score.setText(score);

        // Only a value of 1 counts as uploaded. Both branches set the icon and the enabled flag
        // because a recycled row keeps the previous record's state.
        if (item.getUploaded() == 1) {
            holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
            holder.ibtn_uploaded.setEnabled(false);
        } else {
            holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
            holder.ibtn_uploaded.setEnabled(true);
        }

        //绑定数据
        holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callbacks have no item parameter, so the ids they need are copied into
                // fields here before the upload starts; the project id is read from Constants at
                // click time.
                projectId = Constants.PROJECT_ID;
                scoreCheckId = item.getId();
                monthOrSeasonId = item.getPid();
                scoreCheck = item;
                uploadRecord(item);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record's pid travels under the key "ID" next to its own id and the current
                // project id.
                Intent intent = new Intent(mContext, AssementSelectActivity.class);
                intent.putExtra("scoreCheckId", item.getId());
                intent.putExtra("projectId", Constants.PROJECT_ID);
                intent.putExtra("ID", item.getPid());
                mContext.startActivity(intent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // A bottom popup with a single action, so position 0 in the click callback is the
                // delete entry.
                MyPopBottom pop = new MyPopBottom(mContext, "取消", new String[]{"删除记录"}, true);
                pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                    @Override
                    public void myListItemClick(int position, String id) {
                        if (position == 0) {
                            // Removes the record from the local database, then posts the same
                            // observer code as a finished upload so listeners reload the list.
                            AqjcUserDBOperation.getInstance().deteteScoreCheckNew(item.getId());
                            AppObserverUtils.notifyDataChange(9994, null, null);
                        }
                    }

                    @Override
                    public void myCancleClick(String id) {

                    }
                });
                // Returning true consumes the long press, so the row's click listener does not
                // also open the assessment screen.
                return true;
            }
        });
        return convertView;
    }

    // 组布局
    class GroupHolderView {
        TextView title_tv;
    }

    // 孩子布局
    class ChildViewHolder {
        TextView tv_date;
        TextView tv_score;
        ImageButton ibtn_uploaded;
    }

    /**
     * Missing user id sends the user to login, and no network only shows a toast; only with both
     * does the loading dialog appear and the upload start.
     */
    private void uploadRecord(final ScoreCheckItem item) {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else {
            if (NetUtil.isNetWorkEnable(mContext)) {
                //弹出上传框中
                AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));

                // The database reads and request building run on a new thread after the dialog is
                // shown.
                new Thread() {
                    @Override
                    public void run() {
                        // Only the MobileAQJC and MobileXMXT variants start an upload.
                        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum || VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                            //如果没有上传工程，先上传工程
                            Project project = udb.getProjectById(Constants.PROJECT_ID);

                            // A project with uploaded 0 is sent first together with its child
                            // projects (those whose pid is this project id), and
                            // uploadProjectCallBack then sends the record. A project not found
                            // locally skips straight to the record upload.
                            if (project != null && project.getUploaded() == 0) {
                                List<Project> childList = udb.getProjectsByPid(Constants.PROJECT_ID);
                                String datas = CreateJsonUtil.getUploadProjectJson(project, childList);
                                MobileEduServiceNew.getInstance(mContext).uploadProject_new(datas, "uploadProjectNew", uploadProjectCallBack);
                            } else {
                                try {
                                    // projectId here equals Constants.PROJECT_ID, copied by the
                                    // click.
                                    Map<String, String> json = udb.getUploadScoreRecordJSON(projectId, item);
                                    MobileEduServiceNew.getInstance(mContext).uploadAQBZHRecord(
                                            json, "uploadAQBZHRecord", uploadAQBZHLintener);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.start();
            } else {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 上传安全保证体系记录的回调
    private RequestListener uploadAQBZHLintener = new RequestCallBackModel() {

        // Each request carries its step name as the method argument, and that name routes the
        // reply to the next step; code and msg are read only after super.onSuccess has run.
        @Override
        public void onSuccess(String result, String method) {
            super.onSuccess(result, method);
            if (code == 0) {
                if (method.equals("uploadAQBZHRecord")) {
                    // A non-empty msg with code 0 is shown to the user as a long toast via message
                    // 275, and the handler then continues the chain exactly as the else branch
                    // does.
                    if (!TextUtils.isEmpty(msg)) {
                        Message m = new Message();
                        m.what = 275;
                        m.obj = msg;
                        mHandler.sendMessage(m);
                    } else {
                        // 先上传检查记录，再上传与之相对应的照片
                        uploadPictures = udb.getUploadAQBZHPictures(scoreCheckId);
                        uploadAQBZHCheckrecord();
                    }
                } else if (method.equals("uploadAQBZHRecheck")) {
                    // 上传完检查记录后，上传检查记录对对应的照片
                    uploadAQBZHPhoto();
                } else if (method.equals("UploadAQBZHPhoto")) {
                    // Each successful photo reply adds one. For example, with 3 pictures of which
                    // 1 failed to decode, the loop leaves the count at 1, and the second
                    // successful reply brings it to 3, which marks the record uploaded.
                    uploadPhotoNum++;
                    if (uploadPhotoNum == uploadPictures.size()) {
                        udb.updateAqjcUploaded(scoreCheckId);
                        mHandler.sendEmptyMessage(273);
                    }
                }
            } else {
                // A non-zero code at any step ends the chain with a failure toast; the record's
                // uploaded flag is left unchanged, so its button stays enabled for another try.
                mHandler.sendEmptyMessage(274);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
        }

    };

    /**
     * 上传工程的回调，成功后再上传评分记录
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String method) {
            super.onSuccess(result, method);
            // Replies for other method names are ignored here.
            if (method.equals("uploadProjectNew")) {
                if (code == 0) {
                    // The project is marked uploaded before the record is sent, so a later retry
                    // skips the project step even if the record upload fails.
                    udb.updateProjectState(projectId);
                    try {
                        // Uses the scoreCheck field, because this callback has no item of its own.
                        Map<String, String> json = udb.getUploadScoreRecordJSON(projectId, scoreCheck);
                        MobileEduServiceNew.getInstance(mContext).uploadAQBZHRecord(
                                json, "uploadAQBZHRecord", uploadAQBZHLintener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(274);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
        }
    };

    /**
     * Sends the record's check entries and waits for the "uploadAQBZHRecheck" reply before the
     * photos go out.
     */
    private void uploadAQBZHCheckrecord() {
        JSONArray checkRecords = null;
        try {
            checkRecords = udb.getUploadAQBZHRecheck(scoreCheckId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null array (the JSON could not be built) or an empty one skips straight to the photos.
        if (checkRecords != null && checkRecords.length() > 0) {
            String checkRecord = checkRecords.toString();
            MobileEduServiceNew.getInstance(mContext).uploadAQBZHRecheck(monthOrSeasonId, scoreCheckId,
                    checkRecord, "uploadAQBZHRecheck", uploadAQBZHLintener);
        } else {
            // 没有检查记录时直接上传照片
            uploadAQBZHPhoto();
        }
    }

    private void uploadAQBZHPhoto() {
        // Reset for each batch so counts from an earlier upload do not carry over.
        uploadPhotoNum = 0;
        if (uploadPictures != null && uploadPictures.size() > 0) {
            for (Bean_CheckPicture bean : uploadPictures) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                Bitmap bm = BitmapFactory.decodeFile(bean.getPicturePath(), option);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bm != null) {
                    // Re-encodes as JPEG at quality 50, then Base64 with DEFAULT flags, which
                    // breaks the text into lines.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 压缩图片
                    byte[] b = baos.toByteArray();
                    String picBase64 = Base64.encodeToString(b, Base64.DEFAULT);// 对字节数组Base64编码
                    // The bitmap is not used after encoding, so its pixel memory is released
                    // before the next picture is decoded.
                    bm.recycle();
                    MobileEduServiceNew.getInstance(mContext).uploadAQBZHPhoto(
                            bean.getPictureID(), picBase64, "UploadAQBZHPhoto", uploadAQBZHLintener);
                } else {
                    // A picture whose file cannot be decoded sends no request but still counts
                    // toward the total.
                    uploadPhotoNum++;
                }
            }
            // Handles the batch in which no request went out at all. For example, with 2 pictures
            // that both fail to decode, the count is 2 and equals the size, so the record is
            // finished here; otherwise the photo callback detects completion.
            if (uploadPhotoNum == uploadPictures.size()) {
                udb.updateAqjcUploaded(scoreCheckId);
                mHandler.sendEmptyMessage(273);
            }
        } else {
            // 没有照片时直接标记为已上传
            udb.updateAqjcUploaded(scoreCheckId);
            mHandler.sendEmptyMessage(273);
        }
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * adapter: 273 means success, 274 failure, and 275 a server note.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 273) {
                AnimationLoadingDialog.CloseProgressDialog();
                AppObserverUtils.notifyDataChange(9994, null, null);
            } else if (msg.what == 274) {
                AnimationLoadingDialog.CloseProgressDialog();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 275) {
                String note = (String) msg.obj;
                Toast.makeText(mContext, note, Toast.LENGTH_LONG).show();
                // 先上传检查记录，再上传与之相对应的照片
                uploadPictures = udb.getUploadAQBZHPictures(scoreCheckId);
                uploadAQBZHCheckrecord();
            }
        }
    };


}
