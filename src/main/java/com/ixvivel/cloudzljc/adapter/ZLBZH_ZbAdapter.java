/*
 * Shows each inspection index item as a list row with a status icon and score, and opens a modal
 * scoring dialog when a row is tapped. The dialog edits a copy held in mTempZb, filled by
 * ZlbzhSwitchData.switchZbData, and does not modify the list item. saveData writes that copy
 * through UserDBHelperZLJC and then broadcasts UPDATE_SWItCH_ZB_DATA and UPDATE_TODAY_RECHECK_NUM
 * via AppObserverUtils. The dialog's views live in fields shared by setVisibile, saveData,
 * reduceOrPlusScore and onClick, so they always refer to the most recently opened dialog. New site
 * photos arrive through an UPDATE_ZB_PHOTO observer that is registered while the dialog is open
 * and removed when it is dismissed.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.ZlbzhSwitchData;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.ViewClickAbleUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;
import java.util.UUID;

/**
 * 指标界面的adapter
 */

public class ZLBZH_ZbAdapter extends RecyclerView.Adapter<ZLBZH_ZbAdapter.MzbViewHolder> implements View.OnClickListener {
    /**
     * Rows read this list directly, and frushData swaps the reference without copying it.
     */
    private List<ZLBZH_zb> mZbShowList;
    private Context mContext;
    /**
     * Replaced on every showScoreDialog call. Cancel, confirm and saveData all close whichever
     * dialog was opened last.
     */
    private AlertDialog mDialog;
    //判断是否参与Dialog中的组件
    private TextView mStandardTv;
    private RadioGroup mInvolveRg;
    private RadioButton mInvolvedRb, mNoInvolvedRb;
    private EditText mProblemDescriptionEt, mScoreEt;
    private View mInvolvedView,mReduceIv,mPlusIv,mReduceScoreView,mRecheckInfoView;
    private TextView mRecheckTimeTv,mRecheckActualTimeTv,mRecheckDescriptionTv;
    //当前编辑指标的副本
    private ZLBZH_zb mTempZb;
    /**
     * Fixed for the adapter's lifetime. It disables editing in the dialog, turns confirm into a
     * plain close, and is passed on to the photo adapter.
     */
    private boolean mRecordIsUploaded;//当前记录是否上传过
    //供Dialog中的gv使用
    private MyGridView mShowPhotosMgv,mRecheckPhotosMgv;
    /**
     * Wraps mTempZb's photo list. The UPDATE_ZB_PHOTO observer refreshes it after appending a
     * photo.
     */
    private ZlbzhScorePhotoAdapter mZbPhotoAdapter;
    private CreateBmpFactory mCreateBmpFactory;
    private UserDBHelperZLJC mUserDb;

    /**
     * 构造方法
     */
    public ZLBZH_ZbAdapter(List<ZLBZH_zb> mZbShowList, Context context,boolean isUploaded,CreateBmpFactory createBmpFactory) {
        this.mZbShowList = mZbShowList;
        this.mContext = context;
        this.mCreateBmpFactory=createBmpFactory;
        this.mRecordIsUploaded=isUploaded;
        this.mUserDb=UserDBHelperZLJC.getInstance();
    }

    /**
     * 刷新数据
     */
    public void frushData(List<ZLBZH_zb> list){
        // Rebinds every row with notifyDataSetChanged and does no item-level diffing.
        this.mZbShowList=list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mZbShowList.size();
    }

    /**
     * 获取实体类中的数据
     */
    private ZLBZH_zb getItem(int position) {
        return mZbShowList.get(position);
    }

    /**
     * 将布局文件转成View并传递给viewholer
     */
    @Override
    public MzbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzbViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_zb, parent, false));
    }

    /**
     * 将数据放入参数view中，传递给bindHolder
     */
    @Override
    public void onBindViewHolder(MzbViewHolder holder, int position) {
        // Declared final so the click listener below can capture the item bound at this position.
        final ZLBZH_zb zb = getItem(position);
        holder.itemTitleTv.setText(zb.getIndexTitle());
        // Only the exact string "0" means not involved. Null or any other value takes the involved
        // branch.
        if (TextUtils.equals("0", zb.getInvolve())) {
            //不参与打标记
            holder.itemResultIv.setImageResource(R.drawable.zb_bsj);
            holder.itemNoInvolveIv.setVisibility(View.VISIBLE);
            holder.itemScoreTv.setVisibility(View.GONE);
            // Clears the score so a recycled holder does not show a previous row's value.
            holder.itemScoreTv.setText("");
        } else {
            //检查参与者移除不参与标记
            holder.itemNoInvolveIv.setVisibility(View.GONE);
            holder.itemScoreTv.setVisibility(View.VISIBLE);
            // Result "0" means pending, "1" means passed with no deduction, and "2" means failed
            // with a deduction.
            if (TextUtils.equals("0", zb.getResult())) {
                //无结果打待检查标记
                holder.itemResultIv.setImageResource(R.drawable.zb_djc);
                holder.itemScoreTv.setText("");
            } else if (TextUtils.equals("1", zb.getResult())) {
                //结果为合格，则打未扣分标记
                holder.itemResultIv.setImageResource(R.drawable.zb_wkf);
                holder.itemScoreTv.setText(zb.getScore());
            } else if (TextUtils.equals("2", zb.getResult())) {
                //结果为不合格，则打已扣分标记
                holder.itemResultIv.setImageResource(R.drawable.zb_ykf);
                holder.itemScoreTv.setText(zb.getScore());
            }
        }
        // A new listener is set on each bind, so a recycled holder always opens the dialog for its
        // current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScoreDialog(zb);
            }
        });
    }

    /**
     * 评分显示的dialog
     */
    private void showScoreDialog(final ZLBZH_zb itemZb) {
        // Copying first lets the user cancel without touching the list item.
        mTempZb=new ZLBZH_zb();
        ZlbzhSwitchData.switchZbData(mTempZb,itemZb);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_zb_score, null);
        mStandardTv=itemView.findViewById(R.id.tv_index_standard);
        mInvolveRg=itemView.findViewById(R.id.rg_involve);
        mScoreEt=itemView.findViewById(R.id.et_score);
        mReduceIv=itemView.findViewById(R.id.iv_reduce);
        mPlusIv=itemView.findViewById(R.id.iv_plus);
        mProblemDescriptionEt=itemView.findViewById(R.id.et_problem_description);
        mRecheckTimeTv=itemView.findViewById(R.id.tv_recheck_time);
        mInvolvedView=itemView.findViewById(R.id.ll_involved);
        mReduceScoreView =itemView.findViewById(R.id.ll_reduce_score);
        mInvolvedRb=itemView.findViewById(R.id.rb_involve);
        mNoInvolvedRb=itemView.findViewById(R.id.rb_no_involve);
        mShowPhotosMgv =itemView.findViewById(R.id.gv_photos);
        mRecheckActualTimeTv=itemView.findViewById(R.id.tv_recheck_actual_time);
        mRecheckDescriptionTv=itemView.findViewById(R.id.tv_recheck_description);
        mRecheckPhotosMgv=itemView.findViewById(R.id.gv_recheck_photos);
        mRecheckInfoView=itemView.findViewById(R.id.ll_recheck_info);
        //初始化显示现场照片的添加组件
        mZbPhotoAdapter = new ZlbzhScorePhotoAdapter(itemView,mTempZb.getPhotos(),mContext,mCreateBmpFactory,mRecordIsUploaded,3);
        mShowPhotosMgv.setAdapter(mZbPhotoAdapter);
        // The adapter itself handles these clicks, and onClick dispatches on the view id.
        mReduceIv.setOnClickListener(this);
        mPlusIv.setOnClickListener(this);
        itemView.findViewById(R.id.btn_cancle).setOnClickListener(this);
        itemView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mRecheckTimeTv.setOnClickListener(this);
        builder.setView(itemView);
        mDialog = builder.create();
        // The dialog can only be closed through cancel, confirm or a successful save, and each of
        // these runs the dismiss listener that unregisters the photo observer.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        //当记录已上传，则不可编辑任何组件
        ViewClickAbleUtil.setClickAble(!mRecordIsUploaded,mInvolvedRb,mNoInvolvedRb,mReduceIv,mPlusIv,mProblemDescriptionEt,mRecheckTimeTv);
        mDialog.show();
        // The window attributes are adjusted after show(). The width becomes 90% of the screen, so
        // a 1080 px screen gives a 972 px dialog, and the height wraps its content.
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //获取屏幕长宽
        int x = displayMetrics.widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        //设置宽高
        attributes.width = (int) (x * 0.9);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(attributes);
        mStandardTv.setText(itemZb.getIndexStandard());
        mProblemDescriptionEt.setText(mTempZb.getProblemDescription());
        // With no stored recheck time, the view keeps its layout text, and saveData treats empty
        // text as unset.
        if(!TextUtils.isEmpty(mTempZb.getRecheckTime())){
            mRecheckTimeTv.setText(mTempZb.getRecheckTime());
        }
        ((TextView) itemView.findViewById(R.id.tv_shoud_score)).setText("应得分："+itemZb.getIndexMark());
        // An empty stored score prefills the full index mark, so the item starts out as passed.
        // For example, mark "10" shows "10".
        String indexScore=itemZb.getScore();
        if(TextUtils.isEmpty(indexScore)){
            mScoreEt.setText(itemZb.getIndexMark());
        }else {
            mScoreEt.setText(indexScore);
        }
        //设置扣分和详情view的可见属性
        setVisibile();
        /**
         * 设置组件相关监听事件
         */
        //radioGroup点击事件
        mInvolveRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // setVisibile checks the same button again, which matches the selection that just
                // happened.
                if (checkedId == R.id.rb_involve) {
                    mTempZb.setInvolve("1");
                    setVisibile();
                } else if(checkedId == R.id.rb_no_involve){
                    mTempZb.setInvolve("0");
                    setVisibile();
                }
            }
        });
        //EditText内容变化事件
        mScoreEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is a plain string comparison with the index mark, so "10.0" against a mark
                // of "10" counts as failed.
                if(TextUtils.equals(s.toString(), itemZb.getIndexMark())){
                    mTempZb.setResult("1");
                }else {
                    mTempZb.setResult("2");
                }
                // The score is stored on every edit, including edits made by reduceOrPlusScore
                // through setText.
                mTempZb.setScore(s.toString());
                setVisibile();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //现场照片添加监听事件
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_ZB_PHOTO, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                // The broadcast payload's string form is taken as the file path. The photo is tied
                // to the copy's record ID and index ID, and is marked not uploaded.
                String filePath=data.toString();
                Bean_CheckPicture photo=new Bean_CheckPicture();
                photo.setPictureID(UUID.randomUUID().toString());
                photo.setCheckID(mTempZb.getRecordId());
                photo.setZbID(mTempZb.getID());
                photo.setPicturePath(filePath);
                photo.setTakeTime(TimeUtil.getStringDate());
                photo.setUploaded(0);
                mTempZb.getPhotos().add(photo);
                mZbPhotoAdapter.furshData(mTempZb.getPhotos());
            }
        });
        //Dialog消失退订notice
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The observer is removed by key, so dismissal stops photo updates going to this
                // dialog.
                AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_ZB_PHOTO);
            }
        });
    }

    /**
     * Keeps the radio buttons and sections in step with mTempZb's involve value and the score
     * text. The deduction section shows whenever the score text differs from the copy's index
     * mark.
     */
    private void setVisibile(){
        if(TextUtils.equals("0",mTempZb.getInvolve())){
            mInvolvedView.setVisibility(View.GONE);
            mInvolvedRb.setChecked(false);
            mNoInvolvedRb.setChecked(true);
        }else {
            mInvolvedView.setVisibility(View.VISIBLE);
            mInvolvedRb.setChecked(true);
            mNoInvolvedRb.setChecked(false);
            //判断扣分一栏应该可见还是不可见
            if(TextUtils.equals(mScoreEt.getText().toString(),mTempZb.getIndexMark())){
                mReduceScoreView.setVisibility(View.GONE);
            }else {
                mReduceScoreView.setVisibility(View.VISIBLE);
                // Recheck details are shown only when the recheck result is "1".
                if(TextUtils.equals("1",mTempZb.getReCheckResult())){
                    mRecheckInfoView.setVisibility(View.VISIBLE);
                }else {
                    mRecheckInfoView.setVisibility(View.GONE);
                }
                // This path calls methods on getCheckAgain() directly, so an involved item with a
                // deduction needs a non-null Bean_CheckAgain.
                Bean_CheckAgain checkAgain=mTempZb.getCheckAgain();
                mRecheckActualTimeTv.setText(checkAgain.getCheckTimeActual());
                mRecheckDescriptionTv.setText(checkAgain.getResultDescription());
                List<Bean_CheckPicture> checkPictures=checkAgain.getPhotos();
                // The recheck grid gets an adapter only when recheck photos exist.
                if(checkPictures!=null&&checkPictures.size()>0){
                    mRecheckPhotosMgv.setAdapter(new ZlbzhScoreReviewInfoPhotoAdapter(checkPictures,mContext));
                }
            }
        }
    }

    /**
     * 弹出评分Dialog中的数据保存方法
     */
    private void saveData() {
        // Involvement is taken from the radio button rather than from mTempZb, and the score is
        // read again from the field.
        if (mInvolvedRb.isChecked()) {
            //参与需要打分
            mTempZb.setInvolve("1");
            String score=mScoreEt.getText().toString();
            mTempZb.setScore(score);
            // Passing requires the score text to equal the index mark exactly, for example "10"
            // with a mark of "10".
            if(TextUtils.equals(score,mTempZb.getIndexMark())){
                //应得分与扣分相同则为合格状态
                mTempZb.setResult("1");
            }else {
                //否则为不合格状态
                mTempZb.setResult("2");
                //复查时间
                String recheckTime=mRecheckTimeTv.getText().toString();
                // Each validation failure returns with the dialog still open. mTempZb keeps the
                // fields already set, and nothing is written to the database.
                if(TextUtils.isEmpty(recheckTime)){
                    ToastUtil.showToast(mContext,"请设置复查时间");
                    return;
                }
                mTempZb.setRecheckTime(recheckTime);
                String problemDescription=mProblemDescriptionEt.getText().toString();
                mTempZb.setProblemDescription(problemDescription);
                // A deduction needs a problem description or at least one site photo.
                if(TextUtils.isEmpty(problemDescription)&&mTempZb.getPhotos().size()==0){
                    ToastUtil.showToast(mContext,"现场照片和问题描述至少选一项");
                    return;
                }
            }
        } else {
            //未参与不需要打分
            mTempZb.setInvolve("0");
        }
        // On success the copy is broadcast to observers and the dialog closes. On failure the
        // dialog stays open so the user can retry.
        if(mUserDb.insertOrUpdateZbDetail(mTempZb)){
            AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_SWItCH_ZB_DATA,null,mTempZb);
            AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_TODAY_RECHECK_NUM,null,null);
            mDialog.dismiss();
        }else {
            ToastUtil.showToast(mContext,"数据保存失败，请重试！");
        }
    }

    /**
     * 扣分一栏扣分价分的方法
     *
     * @param resultCode 0 代表减分，1 代表加分
     */
    private void reduceOrPlusScore(int resultCode) {
        // The score list is comma-separated with scores falling as the index rises, so reduce
        // moves to the next entry and plus moves to the previous one. With "10,8,6,0" and a
        // current score of "8", reduce gives "6" and plus gives "10".
        String score = mScoreEt.getText().toString().trim();
        String scoreList = mTempZb.getScoreList();
        if (TextUtils.isEmpty(scoreList)||TextUtils.isEmpty(score)) {
            ToastUtil.showToast(mContext, "分数数据库有误，请联系开发人员");
            return;
        }
        // If the current score is not in the list, the position stays 0: reduce jumps to the
        // second entry and plus reports the limit. If a score appears twice, the last match wins.
        int postion = 0;
        String[] scoreAry = scoreList.split(",");
        if (scoreAry == null || scoreAry.length <= 0) {
            ToastUtil.showToast(mContext, "分数数据库有误，请联系开发人员");
            return;
        }
        for (int i = 0; i < scoreAry.length; i++) {
            if (TextUtils.equals(score, scoreAry[i])) {
                postion = i;
            }
        }
        // setText below triggers the TextWatcher, which updates the copy's result and score and
        // refreshes visibility.
        if (resultCode == 0) {//减分
            if (postion == scoreAry.length - 1) {
                ToastUtil.showToast(mContext, "不能再减啦");
                return;
            } else {
                score = scoreAry[postion + 1];
                mScoreEt.setText(score);
            }
        } else if (resultCode == 1) {//加分
            if (postion == 0) {
                ToastUtil.showToast(mContext, "不能再加啦");
                return;
            } else {
                score = scoreAry[postion - 1];
                mScoreEt.setText(score);
            }
        } else {
            // onClick only passes 0 or 1, so this branch is not reached from this adapter.
            mScoreEt.setText("0");
        }
    }


    /**
     * View.OnClickListener的实现
     */
    @Override
    public void onClick(View v) {
        if (R.id.iv_reduce==v.getId()) {
            reduceOrPlusScore(0);
        } else if (R.id.iv_plus==v.getId()) {
            reduceOrPlusScore(1);
        }  else if (R.id.tv_recheck_time==v.getId()) {
            // Casts the context to Activity, so the adapter must be built with an Activity
            // context. The picker is handed the recheck time view.
            new DateTimePickDialogUtil_Review((Activity) mContext, null).dateTimePicKDialog(mRecheckTimeTv);
        } else if (R.id.btn_cancle==v.getId()) {
            mDialog.dismiss();
        } else if (R.id.btn_confirm==v.getId()) {
            // An uploaded record is never saved again, so confirm only closes the dialog.
            if (mRecordIsUploaded) {
                mDialog.dismiss();
            } else {
                saveData();
            }
        }
    }

    /**
     * 自定义的RecyClerView的ViewHolder
     */
    class MzbViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv, itemScoreTv;
        ImageView itemNoInvolveIv, itemResultIv;

        public MzbViewHolder(View view) {
            super(view);
            itemTitleTv=view.findViewById(R.id.tv_zb_title);
            itemScoreTv=view.findViewById(R.id.tv_score);
            itemNoInvolveIv=view.findViewById(R.id.iv_no_involve);
            itemResultIv=view.findViewById(R.id.iv_result);
        }
    }
}
