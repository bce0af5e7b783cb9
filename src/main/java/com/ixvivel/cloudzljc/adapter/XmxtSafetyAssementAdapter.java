/*
 * Shows one list row per score check, with its date, its score, an upload button and a recheck
 * alarm icon, and runs the upload chain when that button is tapped. getView binds each row from
 * the local database; the upload button sets the shared scoreCheckId and uploadScoreCheck fields,
 * opens a progress dialog and starts a worker thread. If the current project has not been
 * uploaded, the project goes first and its callback continues with the score check. In the
 * personal edition, the personal request's callback then sends the full upload. Every end of the
 * chain posts message 273 or 274 to mHandler, which closes the dialog and shows a toast.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.AssementSelectActivity;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全评价列表适配器
 *
 */
public class XmxtSafetyAssementAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 rows, so getItem and getView are never asked for a
     * position.
     */
    private List<ScoreCheckItem> items;
    private Context mContext;

    /**
     * Holds the row item chosen for upload, because uploadProjectCallBack runs later and needs it
     * to build the personal-edition JSON.
     */
    private ScoreCheckItem uploadScoreCheck; //上传的考评
    /**
     * Singleton database helper, queried on every getView for the upload and recheck state of each
     * row.
     */
    private UserDBHelperZLJC udb;
    /**
     * Created lazily by createProgressDialog and then reused for every upload.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set from the tapped row before each upload. The callbacks read it when they run, to load the
     * check's data and to mark it uploaded, so a second tap before the first chain ends changes
     * what they use.
     */
    private String scoreCheckId = "";//量化考评ID

    public XmxtSafetyAssementAdapter(List<ScoreCheckItem> items, Context context) {
        mContext = context;
        this.items = items;
        udb = UserDBHelperZLJC.getInstance();
    }

    /**
     * Replaces the backing list and asks the list view to redraw; passing null shows an empty
     * list.
     */
    public void setDatas(List<ScoreCheckItem> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids follow position and do not identify a check.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ChildViewHolder holder;

        // A newly inflated row gets a holder stored in its tag; a recycled row reuses that holder
        // and skips the findViewById calls.
        if(view == null) {
            holder = new ChildViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_check_aqjc, viewGroup, false);

            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
            holder.ibtn_uploaded = (ImageButton) view.findViewById(R.id.ibtn_uploaded);
            holder.iv_alarm = (ImageView) view.findViewById(R.id.iv_alarm);

            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Listeners and icons below are reassigned on every bind, so a recycled row never keeps
        // the previous item's state.
        final ScoreCheckItem item = items.get(position);
        // 检查日期
        holder.tv_date.setText(item.getCheckDate().split(" ")[0]);

        // 考评结果
        if(item.getScoreCheckState() == 0) {
            // A state of 0 shows the unchecked text instead of a score.
            holder.tv_score.setText("未检查");
        } else {
            // The score gets a unit suffix and is colored red through a span.
            String s = item.getScore() + "分";
            SpannableString ss = new SpannableString(s);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 4, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_score.setText(ss);
        }

        // 安全评价相关操作背景(检查，复检，查看)
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the selection screen for the current project and this row's check id.
                Intent intent = new Intent(mContext,
                        AssementSelectActivity.class);
                intent.putExtra("projectId", Constants.PROJECT_ID);
                intent.putExtra("scoreCheckId", item.getId());
                mContext.startActivity(intent);
            }
        });

        // 点击上传
        if (udb.isAQPJUploaded(item.getId())) { // 已上传，设置为已上传图标
            // An uploaded check shows the uploaded icon and its button is disabled, so it cannot
            // be sent again from this row.
            holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
            holder.ibtn_uploaded.setEnabled(false);
        } else { // 点击上传
            // Any other state enables the button so the check can be uploaded or retried.
            holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
            holder.ibtn_uploaded.setEnabled(true);
        }

        // 存在复检时显示提醒图标
        if(udb.hasAQCheckAgain(item.getId())) {
            holder.iv_alarm.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not an
            // alarm shows.
            holder.iv_alarm.setVisibility(View.INVISIBLE);
        }

        holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field must be set before uploadScoreCheck runs, because the worker thread
                // and every callback read it, not the item.
                scoreCheckId = item.getId();
                uploadScoreCheck(item);
            }
        });

        // 长按
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the row's click listener does not
                // also fire after it.
                return true;
            }
        });

        return view;
    }

    //上传安全评价考评
    private void uploadScoreCheck(ScoreCheckItem scoreCheck) {
        uploadScoreCheck = new ScoreCheckItem();
        // The field ends up pointing at the tapped row item itself.
        uploadScoreCheck = scoreCheck;

        String userid = Constants.USER_ID;
        // Without a user id, the user is sent to the login screen and nothing is uploaded.
        if (TextUtils.isEmpty(userid)) {// 提示登录
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);

        } else if (!NetUtil.isNetWorkEnable(mContext)) {
            // With no network, only a toast appears and no progress dialog is opened.
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();

        } else { // 上传项目和安全评价
            // The dialog is shown on the calling UI thread before the worker starts; only mHandler
            // closes it.
            openProgress();
            // Database reads, JSON building and request dispatch run on this worker thread, off
            // the UI thread.
            new Thread() {
                @Override
                public void run() {
                    // The app edition picks the project source: the local udb helper here, the
                    // common project database in the other branch.
                    if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {// 质量检测版，上传项目，安全评价
                        Bean_Project project = udb.getProjectById(Constants.PROJECT_ID); // 项目
                        // An uploaded value of 0 means the project is not on the server yet. The
                        // project goes first, and the score check is sent from
                        // uploadProjectCallBack once the server accepts it.
                        if (project != null && project.getUploaded() == 0) { // 项目的未上传
                            // 传入项目和单位工程
                            String param = CreateJsonUtil.getUploadProjectJson(project, udb.getProjectsByPid(Constants.PROJECT_ID));

                            // The tag must match the one uploadProjectCallBack checks, or the
                            // response is ignored.
                            MobileEduServiceNew.getInstance(mContext).uploadProject_new(param, "uploadProjectNew", uploadProjectCallBack);

                        } else { // 上传安全评价考评
                            if (Constants.IS_PERSONAL) { // 个人版，上传安全评价检查结果
                                // The area id narrows the score items to this project's area for
                                // the current user.
                                int areaId = udb.getAreaId(Constants.PROJECT_ID);
                                // 获取考评项
                                List<ScoreItem> scoreItemList = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
                                // The returned map is keyed by position: 0 holds the score-check
                                // JSON and 1 the score-items JSON.
                                Map<Integer, String> params = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, scoreItemList, Constants.PROJECT_ID);
                                String scorecheckJson = params.get(0);
                                String scoreitemsJson = params.get(1);
                                // Only the first step of the personal flow;
                                // uploadZLScorecheck_personListener sends the full upload when it
                                // succeeds.
                                MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(scorecheckJson, scoreitemsJson,
                                        "uploadZLScorecheck_person", uploadZLScorecheck_personListener);

                            } else { // 企业版，上传安全评价检查结果
                                Map<String, String> params = new HashMap<>();
                                // 根据projectId和scoreCheckId
                                params = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);

                                String scoreItemListJson = params.get("scoreItemList");
                                String scoreItemDetailListJson = params.get("scoreItemDetailList");
                                String checkResultListJson = params.get("checkResultList");
                                String checkPictureListJson = params.get("checkPictureList");
                                String checkAgainListJson = params.get("checkAgainList");

                                // The service takes the recheck list before the picture list, in a
                                // different order from how they are read above.
                                MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(
                                        scoreItemListJson, scoreItemDetailListJson, checkResultListJson,
                                        checkAgainListJson, checkPictureListJson,
                                        "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);
                            }
                        }

                    } else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {// 智慧工地版，上传项目，安全评价
                        // 先上传项目，再上传安全评价检查结果
                        Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID); // 项目
                        // The project comes from the common project database here, but score data
                        // below still comes from udb.
                        if (project != null && project.getUploaded() == 0) { // 项目的未上传
                            // 传入项目和单位工程
                            project.setUnitProject(UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID));
                            // Unit projects are attached to the project object before serializing,
                            // not passed as a separate argument.
                            String param = CreateJsonUtil.getUploadProjectJson_XMXT(project);

                            // Uses the same tag and callback as the other edition, so the
                            // follow-up upload is identical.
                            MobileEduServiceNew.getInstance(mContext).uploadProject_new(param, "uploadProjectNew", uploadProjectCallBack);

                        } else { // 上传安全评价考评
                            // Same two-step personal flow as in the other edition.
                            if (Constants.IS_PERSONAL) { // 个人版，上传安全评价检查结果
                                int areaId = udb.getAreaId(Constants.PROJECT_ID);
                                // 获取考评项
                                List<ScoreItem> scoreItemList = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
                                Map<Integer, String> params = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, scoreItemList, Constants.PROJECT_ID);
                                String scorecheckJson = params.get(0);
                                String scoreitemsJson = params.get(1);
                                MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(scorecheckJson, scoreitemsJson,
                                        "uploadZLScorecheck_person", uploadZLScorecheck_personListener);

                            } else { // 企业版，上传安全评价检查结果
                                // Same single enterprise upload as in the other edition.
                                Map<String, String> params = new HashMap<>();
                                // 根据projectId和scoreCheckId
                                params = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);

                                String scoreItemListJson = params.get("scoreItemList"); // 量化评分项表
                                String scoreItemDetailListJson = params.get("scoreItemDetailList"); // 量化评分详细表
                                String checkResultListJson = params.get("checkResultList"); // 量化检查结果表
                                String checkPictureListJson = params.get("checkPictureList"); // 量化检查照片表
                                String checkAgainListJson = params.get("checkAgainList"); // 量化复检信息表

                                MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(
                                        scoreItemListJson, scoreItemDetailListJson, checkResultListJson,
                                        checkAgainListJson, checkPictureListJson,
                                        "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);
                            }
                        }

                    }
                }
            }.start();
        }
    }


    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays until the handler
     * dismisses it.
     */
    private void createProgressDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage("正在上传数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void openProgress() {
        createProgressDialog();
        // The isShowing check keeps a second tap during an upload from calling show again.
        if(!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭ProgressDialog
     */
    private void closePress() {
        // Calling create first means mProgressDialog is non-null even if it was never opened.
        createProgressDialog();
        if(mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** 上传项目回调接口 */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
        // code is an inherited field read after super.onSuccess; 0 is treated as success.
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadProjectNew")) {
                if (code == 0) { // 上传成功
                    // Marking the project and everything under it as uploaded means the next
                    // upload skips straight to the score check.
                    udb.updateProjectState(Constants.PROJECT_ID); // 更新项目状态为已上传

                    udb.updateProjectuploaded(Constants.PROJECT_ID); // 更新项目下所有内容为已上传
                    // 上传量化考评
                    if (Constants.IS_PERSONAL) { // 个人版，上传量化考评检查结果
                        // Repeats the worker thread's score-check step, using the uploadScoreCheck
                        // field because the row item is out of scope here.
                        int areaId = udb.getAreaId(Constants.PROJECT_ID);
                        // 获取考评项
                        List<ScoreItem> scoreItemList = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);

                        Map<Integer, String> params = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck, scoreItemList, Constants.PROJECT_ID);
                        String scorecheckJson = params.get(0);
                        String scoreitemsJson = params.get(1);

                        MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(scorecheckJson, scoreitemsJson,
                                "uploadZLScorecheck_person", uploadZLScorecheck_personListener);

                    } else { // 上传量化考评结果
                        // Enterprise path: a single upload whose result ends the chain.
                        Map<String, String> params = new HashMap<>();
                        // 根据projectId和scoreCheckId
                        params = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);

                        String scoreItemListJson = params.get("scoreItemList");
                        String scoreItemDetailListJson = params.get("scoreItemDetailList");
                        String checkResultListJson = params.get("checkResultList");
                        String checkPictureListJson = params.get("checkPictureList");
                        String checkAgainListJson = params.get("checkAgainList");

                        MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(
                                scoreItemListJson, scoreItemDetailListJson, checkResultListJson,
                                checkAgainListJson, checkPictureListJson,
                                "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);
                    }

                } else { // 上传失败
                    // 274 is the failure message; mHandler closes the dialog and leaves the button
                    // enabled.
                    mHandler.sendEmptyMessage(274);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // A network or Volley error ends the chain the same way as a rejected response.
            mHandler.sendEmptyMessage(274);
        }
    };

    /**
     * 个人版_上传安全评价考评后台接口回调
     */
    private RequestListener uploadZLScorecheck_personListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadZLScorecheck_person")) {
                // Success of the personal step goes on to the same full upload that the enterprise
                // edition sends directly.
                if (code == 0) { // 个人版上传安全评价考评前奏成功
                    Log.i("个人版上传安全评价考评前奏成功", "个人版上传安全评价考评前奏成功");
                    Map<String, String> params = new HashMap<>();
                    // 根据projectId和scoreCheckId
                    params = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);

                    String scoreItemListJson = params.get("scoreItemList");
                    String scoreItemDetailListJson = params.get("scoreItemDetailList");
                    String checkResultListJson = params.get("checkResultList");
                    String checkPictureListJson = params.get("checkPictureList");
                    String checkAgainListJson = params.get("checkAgainList");

                    MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(
                            scoreItemListJson, scoreItemDetailListJson, checkResultListJson,
                            checkAgainListJson, checkPictureListJson,
                            "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);


                } else { // 个人版上传安全评价考评前奏失败
                    // A rejected personal step stops the chain before the full upload is sent.
                    mHandler.sendEmptyMessage(274);
                    Log.i("个人版上传安全评价考评前奏失败", "个人版上传安全评价考评前奏失败");
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
            Log.i("个人版上传安全评价考评前奏失败", "个人版上传安全评价考评前奏失败");
        }
    };

    /**
     * 上传安全评价考评后台接口回调
     */
    private RequestListener uploadZLScoreCheck_newListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadZLScoreCheck_new")) {
                if (code == 0) { // 上传安全评价考评成功
                    // 更新安全检查结果表状态为已上传
                    udb.updateAqjcUploaded(scoreCheckId);
                    mHandler.sendEmptyMessage(273);
                } else { // 上传量化考评失败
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
     * Created with the Looper of the thread that builds the adapter, so dialog, toast and refresh
     * run there whatever thread the callbacks use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 273) {
                // On success, the refresh makes getView query the database again and swap the
                // row's icon.
                closePress();
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                //更新按钮状态
                notifyDataSetChanged();
            } else if(msg.what == 274) {
                // On failure, no database state changes, so the row stays uploadable for a retry.
                closePress();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Caches a row's child views so that binding a recycled row does no lookups.
     */
    class ChildViewHolder {
        TextView tv_date;
        TextView tv_score;
        ImageButton ibtn_uploaded;
        ImageView iv_alarm; // 复检提醒
    }
}
