/*
 * Lists quality records that need rechecking and uploads one record's recheck results and photos
 * to the server. Each bind shows the recheck state, times, description and upload state. Tapping a
 * row opens the recheck screen, and tapping the upload icon calls uploadedReviewInfo. That method
 * reads the rechecks and their pictures from the local database and sends them in one JSON
 * request. The shared listener then runs uploadZbPhotos, which sends one request per picture. When
 * mResultCount reaches mRequestCount, uploadSuccess marks the record as uploaded and notifies
 * observers. Upload state lives in adapter fields, so starting a new upload overwrites the
 * previous one's.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.ZlbzhCheckAgainActivity;
import com.ixvivel.cloudzljc.bean.UploadZlbzhRecheck;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZlbzhTodayRecheckAdapter extends RecyclerView.Adapter<ZlbzhTodayRecheckAdapter.ZlbzhTodayRecheckViewHolder> {

    private List<ZLBZH_zb> mNeedReviewRecords;
    private Context mContext;
    private UserDBHelperZLJC mUdb;
    /**
     * The record being uploaded. uploadedReviewInfo sets it, and uploadSuccess reads it after the
     * responses arrive.
     */
    private ZLBZH_zb mZb;
    private List<Bean_CheckAgain> mCheckAgains;
    /**
     * Pictures gathered from every recheck of the current record, in recheck order. uploadZbPhotos
     * sends each one.
     */
    private List<Bean_CheckPicture> mUploadedPhotos;
    /**
     * Requests sent in the current upload, counting the record request. It is set to 1 when an
     * upload starts.
     */
    private int mRequestCount = 0;
    /**
     * Responses whose code is 0 in the current upload. It is set to 0 when an upload starts.
     */
    private int mResultCount = 0;

    public ZlbzhTodayRecheckAdapter(List<ZLBZH_zb> needReviewRecords, Context context) {

        mNeedReviewRecords = needReviewRecords;
        mContext = context;
        mUdb = UserDBHelperZLJC.getInstance();
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void frushData(List<ZLBZH_zb> needReviewRecords) {

        mNeedReviewRecords = needReviewRecords;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mNeedReviewRecords.size();
    }

    @Override
    public ZlbzhTodayRecheckViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_zlbzh_today_recheck, viewGroup, false);

        return new ZlbzhTodayRecheckViewHolder(rootView);
    }

    private ZLBZH_zb getItem(int position) {
        return mNeedReviewRecords.get(position);
    }

    @Override
    public void onBindViewHolder(ZlbzhTodayRecheckViewHolder holder, int position) {

        final ZLBZH_zb zb = getItem(position);
        // 复查结果显示
        String reCheckResult = zb.getReCheckResult();
        // Result "1" shows green with no warning icon. "0" and "2" show red with the warning icon.
        // Any other value shows the warning in red and leaves the state text unchanged.
        if (TextUtils.equals("1", reCheckResult)) {
            holder.itemWarnView.setVisibility(View.INVISIBLE);
            holder.itemStateTv.setText("复查合格");
            holder.itemStateTv.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
        } else {
            holder.itemWarnView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0", reCheckResult)) {
                holder.itemStateTv.setText("未复查");
            } else if (TextUtils.equals("2", reCheckResult)) {
                holder.itemStateTv.setText("复查不合格");
            }
            holder.itemStateTv.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        }

        // 时间显示
        String checkDate = zb.getCheckDate();
        // The date must contain a space. The text from the last space onward, that space included,
        // is shown; for example, "D 09:15" gives " 09:15".
        holder.itemTimeTv.setText(checkDate.substring(checkDate.lastIndexOf(" ")));
        // 问题描述显示
        holder.itemTitleTv.setText(zb.getProblemDescription());
        // 复查时间显示
        String recheckTime = zb.getRecheckTime();
        // Same rule as the check date: the recheck time must contain a space.
        holder.itemRecheckTimeTv.setText(recheckTime.substring(recheckTime.lastIndexOf(" ")));

        // 上传记录显示
        String uploaded = zb.getUploaded();
        // An uploaded record ("1") gets the uploaded icon, disabled so the row cannot send it
        // again.
        if (TextUtils.equals("1", uploaded)) {
            holder.itemUpload.setImageResource(R.drawable.uploaded_new);
            holder.itemUpload.setEnabled(false);

        } else {
            holder.itemUpload.setImageResource(R.drawable.view_uploaded);
            holder.itemUpload.setEnabled(true);
        }


        // Opens the recheck screen for this row, passing the record id as scoreCheckId and the
        // item's own ID as ZbID.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ZlbzhCheckAgainActivity.class);
                intent.putExtra("scoreCheckId", zb.getRecordId());
                intent.putExtra("ZbID", zb.getID());
                mContext.startActivity(intent);

            }
        });

        // 上传复查记录
        holder.itemUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadedReviewInfo(zb);
            }
        });
    }

    /**
     * One listener serves both the record request and every photo request, and requestType tells
     * them apart. code is read after super.onSuccess has handled the response.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String requestType) {
            super.onSuccess(response, requestType);
            // Counts every successful response, the record's included, once its code is 0.
            if (code == 0) {
                mResultCount++;
            }
            // A successful record request starts the photo uploads. A failed one reports failure
            // and closes the progress dialog.
            if (TextUtils.equals("uploadReview", requestType)) {
                if (code == 0) {
                    uploadZbPhotos();
                } else {
                    ToastUtil.showToast(mContext, "记录上传失败");
                    AnimationLoadingDialog.CloseProgressDialog();
                }
            } else if (TextUtils.equals("uploadedZlbzhPhoto", requestType)) {
                if (code == 0) {
                    Log.e("RecheckUpload", "mRequestCount: " + mRequestCount + "  mResultCount: " + mResultCount);
                    // Success is reported only once every request has a successful response. With
                    // two photos, mRequestCount is 1 + 2 = 3, so the third successful response
                    // brings mResultCount to 3 and finishes the upload.
                    if (mResultCount == mRequestCount) {
                        ToastUtil.showToast(mContext, "记录上传成功");
                        AnimationLoadingDialog.CloseProgressDialog();
                        uploadSuccess();
                    }
                } else {
                    ToastUtil.showToast(mContext, "记录上传失败");
                    AnimationLoadingDialog.CloseProgressDialog();

                }
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            // A network error on the record or on any photo closes the dialog and reports failure.
            // The counters are left as they are.
            super.onFailed(error);
            Log.e("RecheckUpload", error.toString());
            AnimationLoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(mContext, "记录上传失败");
        }
    };


    /**
     * The checks run in order. A record not yet rechecked ("0") is refused. The score check itself
     * must already be uploaded. There must be local rechecks. Only then are the state fields reset
     * and the request sent.
     */
    private void uploadedReviewInfo(ZLBZH_zb zb) {
        String reCheckResult = zb.getReCheckResult();
        if (TextUtils.equals("0", reCheckResult)) {
            ToastUtil.showToast(mContext, "未复查不能上传！");
        } else {
            mZb = zb;
            String scoreCheckId = zb.getRecordId();
            boolean isUploaded = UserDBHelperZLJC.getInstance().isAQPJUploaded(scoreCheckId);
            if (isUploaded) {
                // 将bean转化为上传实体类
                List<UploadZlbzhRecheck> recordCollectionList = new ArrayList<>();
                mUploadedPhotos = new ArrayList<>();
                // recordId is the parent id looked up for the score check and is sent as RecordID.
                // The score check's own id goes as RecordDetailID.
                String recordId = UserDBHelperZLJC.getInstance().getScoreCheckPID(scoreCheckId);
                mCheckAgains = UserDBHelperZLJC.getInstance().getCheckAgainsZlbzh(Constants.USER_ID, Constants.PROJECT_ID, zb.getRecordId(), zb.getID());
                if (mCheckAgains != null && mCheckAgains.size() > 0) {
                    if (!TextUtils.equals("0", reCheckResult)) {
                        // Each local recheck becomes one UploadZlbzhRecheck, linked to the parent
                        // record, the score check and this item's ID.
                        for (Bean_CheckAgain checkAgain : mCheckAgains) {
                            UploadZlbzhRecheck uploadZlbzhReviewRecord = new UploadZlbzhRecheck();
                            uploadZlbzhReviewRecord.setID(checkAgain.getCheckAgainID());
                            uploadZlbzhReviewRecord.setRecordID(recordId);
                            uploadZlbzhReviewRecord.setRecordDetailID(zb.getRecordId());
                            uploadZlbzhReviewRecord.setOriginalID(zb.getID());
                            uploadZlbzhReviewRecord.setCreateTime(checkAgain.getCheckTimeActual());
                            uploadZlbzhReviewRecord.setDescribe(checkAgain.getResultDescription());
                            uploadZlbzhReviewRecord.setResult(checkAgain.getCheckResult() + "");
                            String uploadIds = "";
                            List<Bean_CheckPicture> checkPictures = UserDBHelperZLJC.getInstance().getCheckPictures(checkAgain.getCheckAgainID());
                            if (checkPictures != null && checkPictures.size() > 0) {
                                mUploadedPhotos.addAll(checkPictures);
                                // Picture ids are joined with commas; for example, ids a, b and c
                                // give "a,b,c". A recheck with no pictures sends an empty string.
                                for (int i = 0; i < checkPictures.size(); i++) {
                                    Bean_CheckPicture picture = checkPictures.get(i);
                                    if (i == 0) {
                                        uploadIds = picture.getPictureID();
                                    } else {
                                        uploadIds += "," + picture.getPictureID();
                                    }

                                }
                            }
                            uploadZlbzhReviewRecord.setPhoto(uploadIds);
                            recordCollectionList.add(uploadZlbzhReviewRecord);
                        }
                        Map<String, String> map = BaseParams.getBaseParameter();
                        map.put("RecordID", recordId);
                        map.put("RecordDetailID", zb.getRecordId());
                        String data = JsonParse.toJson(recordCollectionList);
                        // Every recheck of the record goes in one JSON array under RecordItem.
                        map.put("RecordItem", data);
                        // 显示上传进度框
                        AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
                        // Counting starts with one sent request, this record, and no results.
                        // Photo requests add to mRequestCount later in uploadZbPhotos.
                        mRequestCount = 1;
                        mResultCount = 0;
                        MobileEduServiceNew.getInstance(mContext).uploadZlbzhReviewRecord(map, "uploadReview", listener);
                    } else {
                        ToastUtil.showToast(mContext, "当前无复查");
                    }
                } else {
                    ToastUtil.showToast(mContext, "当前无复查");
                }
            } else {
                ToastUtil.showToast(mContext, "请先上传记录");
            }


        }
    }

    // 上传复查记录中照片
    protected void uploadZbPhotos() {

        // With no pictures, the record request alone completes the upload, so success is reported
        // here directly.
        if (mUploadedPhotos != null && mUploadedPhotos.size() > 0) {
            for (Bean_CheckPicture photo : mUploadedPhotos) {
                // Each photo gets its own parameter map with its id, the current user, its take
                // time and the file as Base64 under Data.
                Map<String, String> photoMap = BaseParams.getBaseParameter();
                photoMap.put("ID", photo.getPictureID());
                photoMap.put("CreateUser", Constants.USER_ID);
                photoMap.put("CreateTime", photo.getTakeTime());
                String bitmapToBase64 = "";
                try {
                    // If reading the file fails, the upload stops and is reported as failed. The
                    // unread photo is still counted, so the total cannot be reached.
                    bitmapToBase64 = CloudPlatformUtil.bitmapToBase64(photo.getPicturePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    mRequestCount++;
                    ToastUtil.showToast(mContext, "记录上传失败");
                    AnimationLoadingDialog.CloseProgressDialog();
                    return;
                }
                photoMap.put("Data", bitmapToBase64);
                // Counted before the request is sent, so each photo sent adds one more response to
                // wait for.
                mRequestCount++;
                MobileEduServiceNew.getInstance(mContext).uploadZlbzhPhoto(photoMap, "uploadedZlbzhPhoto", listener);

            }
        } else {
            ToastUtil.showToast(mContext, "记录上传成功");
            AnimationLoadingDialog.CloseProgressDialog();
            uploadSuccess();
        }
    }

    /**
     * Marks mZb as uploaded through updateZbUpload with flag 1. It then notifies observers of
     * UPDATE_ZLBZH_REVIEW_RECORD so they can reload.
     */
    private void uploadSuccess() {

        UserDBHelperZLJC.getInstance().updateZbUpload(1, mZb);
        AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD, null, null);
    }

    /**
     * Looks up the row's views once per created holder, so binds skip findViewById.
     */
    class ZlbzhTodayRecheckViewHolder extends RecyclerView.ViewHolder {

        TextView itemTimeTv;
        TextView itemTitleTv;
        TextView itemStateTv;
        TextView itemRecheckTimeTv;
        ImageView itemUpload;
        View itemWarnView;

        public ZlbzhTodayRecheckViewHolder(View itemView) {
            super(itemView);

            itemWarnView = itemView.findViewById(R.id.iv_warn);
            itemTimeTv = itemView.findViewById(R.id.tv_time);
            itemTitleTv = itemView.findViewById(R.id.tv_title);
            itemStateTv = itemView.findViewById(R.id.tv_state);
            itemUpload = itemView.findViewById(R.id.ibtn_uploaded);
            itemRecheckTimeTv = itemView.findViewById(R.id.tv_recheck_time);
        }
    }


}
