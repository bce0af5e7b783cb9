/*
 * Shows one row per ScoreCheckItem, with its date, its score in red and an upload button, and runs
 * a chain of upload requests for a row. Tapping a row opens ListItemSelectActivity for that check.
 * Tapping an enabled upload button first checks login and network, then shows a loading dialog and
 * starts a background thread. That thread uploads the current project first if it is marked not
 * uploaded; otherwise it sends the personal score check. On success, each request's listener
 * starts the next request, and the chain ends with uploadAQScoreCheck_new. Every failed request or
 * nonzero code posts 274 to mHandler, final success posts 273, and the listeners read scoreCheckId
 * and uploadScoreCheck from fields, so they act on the row tapped most recently.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListScoreCheckAdapter extends BaseAdapter {
    private List<ScoreCheckItem> mList = new ArrayList<>();
    private Context mContext;
    private AqjcUserDBOperation mUdb;
    /**
     * Item whose upload was started last; uploadProjectCallBack builds the personal score check
     * from it after the project upload succeeds.
     */
    private ScoreCheckItem uploadScoreCheck;
    /**
     * Id of the check tapped last, set before both navigation and upload; the request listeners
     * read it again to build later requests and to mark the check uploaded.
     */
    private String scoreCheckId;

    /**
     * Keeps the caller's list reference instead of copying it, so later edits to that list appear
     * after notifyDataSetChanged.
     */
    public ListScoreCheckAdapter(List<ScoreCheckItem> list, Context mContext) {
        this.mList = list;
        this.mContext = mContext;
        mUdb = AqjcUserDBOperation.getInstance();
    }

    /**
     * The new list must not be null, because getCount calls size on it right away during the
     * redraw.
     */
    public void setDatas(List<ScoreCheckItem> datas) {
        mList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids refer to slots rather than to checks and change
        // when setDatas reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;// 子View的容器
        // A fresh row is inflated only when no recycled view is offered; recycled rows reuse the
        // holder stored in their tag.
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

        final ScoreCheckItem item = mList.get(position);
        holder.tv_date.setText(item.getCheckDate());
        // A score of 85 becomes "85分", and the red span covers the whole string from 0 to its
        // length of 3, suffix included.
        String score = item.getScore() + "分";
        SpannableString scoreSS = new SpannableString(score);
        scoreSS.setSpan(new ForegroundColorSpan(Color.RED), 0, score.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_score.setText(scoreSS);
        int uploaded = item.getUploaded();
        // Only the value 1 disables the button and shows the uploaded icon; any other value leaves
        // the upload enabled.
        if (uploaded == 1) {
            holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
            holder.ibtn_uploaded.setEnabled(false);
        } else {
            holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
            holder.ibtn_uploaded.setEnabled(true);
        }
        // Listeners are set again on every bind, because a recycled row would otherwise keep the
        // item captured for its previous position.
        holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreCheckId = item.getId();
                uploadScoreCheck(item);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreCheckId = item.getId();
                // The project id comes from Constants.PROJECT_ID and is the same for every row;
                // only the check id differs between rows.
                Intent intent = new Intent(mContext, ListItemSelectActivity.class);
                intent.putExtra("projectId", Constants.PROJECT_ID);
                intent.putExtra("scoreCheckId", scoreCheckId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The checks run in order: a missing user id sends the user to login, no network only shows a
     * toast, and in neither case is the dialog shown or a request sent.
     */
    private void uploadScoreCheck(ScoreCheckItem item) {
        uploadScoreCheck = new ScoreCheckItem();
        uploadScoreCheck = item;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else if (!NetUtil.isNetWorkEnable(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
        } else {
            // This dialog closes only when mHandler receives 273 or 274.
            AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
            // The database reads and JSON building run off the calling thread; the upload requests
            // are also started from this thread.
            new Thread() {
                public void run() {
                    // 项目未上传时先上传项目，否则直接上传评分
                    if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
                        Project project = mUdb.getProjectById(Constants.PROJECT_ID);
                        // A project whose uploaded flag is 0 goes first, and uploadProjectCallBack
                        // continues with the score check. A null project skips straight to the
                        // score check.
                        if (project != null && project.getUploaded() == 0) {
                            String uploadProjectJson = CreateJsonUtil.getUploadProjectJson(project, mUdb.getProjectsByPid(Constants.PROJECT_ID));
                            MobileEduServiceNew.getInstance(mContext).uploadProject_new(uploadProjectJson, "uploadProjectNew", uploadProjectCallBack);
                        } else {
                            List<ScoreItem> scoreItemList = mUdb.getScoreItems59(scoreCheckId, Constants.USER_ID);
                            // Key 0 holds the result JSON and key 1 the detail JSON; both go to
                            // the personal upload, whose listener then sends the full score check.
                            Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(item, scoreItemList, Constants.PROJECT_ID);
                            String zlAqScoreCheckResult = map.get(0);
                            String zlAqScoreCheckResultDetail = map.get(1);
                            MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(zlAqScoreCheckResult, zlAqScoreCheckResultDetail, "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
                        }
                    } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                        Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
                        if (project != null && project.getUploaded() == 0) {
                            // The unit projects are attached to the project because
                            // getUploadProjectJson_XMXT takes only the project, while the AQJC
                            // branch passes them as a separate argument.
                            project.setUnitProject(UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID));
                            String uploadProjectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
                            MobileEduServiceNew.getInstance(mContext).uploadProject_new(uploadProjectJson, "uploadProjectNew", uploadProjectCallBack);
                        } else {
                            mUdb.getAreaId(Constants.PROJECT_ID);
                            List<ScoreItem> scoreItemList = mUdb.getScoreItems59(scoreCheckId, Constants.USER_ID);
                            Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(item, scoreItemList, Constants.PROJECT_ID);
                            String zlAqScoreCheckResult = map.get(0);
                            String zlAqScoreCheckResultDetail = map.get(1);
                            MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(zlAqScoreCheckResult, zlAqScoreCheckResultDetail, "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Handles the project upload that runs before a score check. On code 0 it continues the chain;
     * otherwise it posts 274.
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
        @Override
        public void onSuccess(java.lang.String result, java.lang.String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadProjectNew")) {
                // code is inherited from RequestCallBackModel, and 0 is the only value these
                // listeners treat as success.
                if (code == 0) {
                    // The project is marked uploaded locally before the chain goes on, so a later
                    // tap skips the project step.
                    mUdb.updateProjectState(Constants.PROJECT_ID);
                    // The personal setting routes through uploadAqScorecheck_person first;
                    // otherwise the project upload goes straight to uploadAQScoreCheck_new.
                    if (Constants.IS_PERSONAL) {
                        List<ScoreItem> scoreItemList = mUdb.getScoreItems59(scoreCheckId, Constants.USER_ID);
                        Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck, scoreItemList, Constants.PROJECT_ID);
                        String zlAqScoreCheckResult = map.get(0);
                        String zlAqScoreCheckResultDetail = map.get(1);
                        MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(zlAqScoreCheckResult,
                                zlAqScoreCheckResultDetail, "uploadAqScorecheck_person",
                                uploadAqScorecheck_personListener);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        // Returns the five JSON lists for this project and check, keyed by name;
                        // the keys read below must match those the database helper fills.
                        map = mUdb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 2);
                        String scoreItemList = map.get("scoreItemList");
                        String scoreItemDetailList = map.get("scoreItemDetailList");
                        String checkResultList = map.get("checkResultList");
                        String checkPictureList = map.get("checkPictureList");
                        String checkAgainList = map.get("checkAgainList");

                        MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList, checkResultList, checkAgainList,
                                checkPictureList, "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
                    }

                } else {
                    mHandler.sendEmptyMessage(274);
                }
            }
        }

        ;

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
        }
    };
    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 273) {
                AnimationLoadingDialog.CloseProgressDialog();
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
                AppObserverUtils.notifyDataChange(20006, null, null);
            } else if (msg.what == 274) {
                AnimationLoadingDialog.CloseProgressDialog();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Second step of the personal path: after the person-level record is accepted, it sends the
     * full score check with the same five lists as the non-personal path.
     */
    private RequestListener uploadAqScorecheck_personListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(java.lang.String result, java.lang.String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadAqScorecheck_person")) {
                if (this.code == 0) {
                    Log.i("个人版上传安全评价前奏成功", "个人版上传安全评价前奏成功");
                    Map<String, String> map = new HashMap<>();
                    map = mUdb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 2);
                    String scoreItemList = map.get("scoreItemList");
                    String scoreItemDetailList = map.get("scoreItemDetailList");
                    String checkResultList = map.get("checkResultList");
                    String checkPictureList = map.get("checkPictureList");
                    String checkAgainList = map.get("checkAgainList");

                    MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList, checkResultList, checkAgainList,
                            checkPictureList, "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
                } else {
                    mHandler.sendEmptyMessage(274);
                    Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
                }
            }
        }

        ;

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
            Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
        }
    };
    /**
     * Last step of every path: on code 0 it marks scoreCheckId uploaded in the database before
     * posting 273, so the local flag is set only after the server accepts the data.
     */
    private RequestListener uploadAQScoreCheck_newListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(java.lang.String result, java.lang.String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadAQScoreCheck_new")) {
                if (this.code == 0) {
                    mUdb.updateAqjcUploaded(scoreCheckId);
                    mHandler.sendEmptyMessage(273);
                } else {
                    mHandler.sendEmptyMessage(274);
                }
            }
        }

        ;

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
        }
    };

    /**
     * Holds the row's views so findViewById runs once per inflated row and not on every bind.
     */
    class ChildViewHolder {
        TextView tv_date;
        TextView tv_score;
        ImageButton ibtn_uploaded;

    }

    class GroupHolderView {
        TextView title_tv; // 名字
    }


}
