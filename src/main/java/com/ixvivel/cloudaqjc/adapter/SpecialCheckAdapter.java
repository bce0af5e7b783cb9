/*
 * Shows special check items grouped by project in an expandable list and uploads one item's unsent
 * local records. A child's upload button calls uploadMethod, which checks the network and the
 * item's uploaded flag before calling uploadAsyncTask. In the background, getUploadData gathers
 * rows from the local database, CreateJsonUtil turns them into JSON strings, and the service is
 * called with a listener. On a reply the listener closes the progress dialog and, on success,
 * marks the item uploaded and posts the row lists to the handler. The handler shows a toast and
 * marks those rows uploaded. Row visibility depends on AqjcApplication.mVerEnum.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of special checks, with one group per project and one child per check item, each
 * child having an upload button. getUploadData refills the four lists below for each upload, and
 * the handler receives copies of them taken for that upload after the server replies.
 */
public class SpecialCheckAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Each entry is one group; its getCheckItems list supplies that group's children.
     */
    private List<SpecialCheckList> mSpecialCheckLists;

    private List<SpecialCheckDetail> specialCheckDetailList; // 专项检查明细表要上传的数据
    private List<CheckResult> checkResultList; // 检查结果表要上传的数据
    private List<CheckAgain> checkAgainList; // 复检结果表要上传的数据
    private List<Bean_CheckPicture> checkPictureList; // 检查图片表要上传的数据

    public SpecialCheckAdapter(Context context, List<SpecialCheckList> mSpecialCheckLists) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mSpecialCheckLists = mSpecialCheckLists;
    }

    /**
     * Keeps the passed list itself rather than a copy, then redraws.
     */
    public void setDate(List<SpecialCheckList> mSpecialCheckLists) {
        this.mSpecialCheckLists = mSpecialCheckLists;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // when a row is first inflated.
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zxjc_child, parent, false);
            holder = new ChildViewHolder();
            holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.tv_pro_check_time = (TextView) convertView.findViewById(R.id.tv_date);
            holder.checkItemName = (TextView) convertView.findViewById(R.id.tv_score);
            holder.iv_uploaded = (ImageView) convertView.findViewById(R.id.ibtn_uploaded);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Final so the click listener created below captures the item bound in this call;
        // rebinding a recycled row replaces the listener, so a click always uploads the item
        // currently shown.
        final SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
        holder.checkItemName.setText(item.getName().toString().trim());
        // Shows the begin date, then a hyphen and a line break, then the end date.
        holder.tv_pro_check_time.setText(item.getBeginDate() + "-\n" + item.getEndDate());

        // Queried from the local database on every bind; any count above zero shows the alarm, and
        // INVISIBLE keeps its space so rows stay aligned.
        int count = AqjcUserDBOperation.getInstance().getRecheckCount(item.getId(), item.getProjectID());
        if (count > 0) {
            holder.iv_alarm.setVisibility(View.VISIBLE);
        } else {
            holder.iv_alarm.setVisibility(View.INVISIBLE);
        }

        if (item.getUploaded() == 0) {
            holder.iv_uploaded.setImageResource(R.drawable.view_uploaded);
        } else if (item.getUploaded() == 1) {
            holder.iv_uploaded.setImageResource(R.drawable.uploaded_new);
        }
        holder.iv_uploaded.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadMethod(v, item);
            }
        });
        // The AQJC build shows every item. The XMXT build shows only items whose project id equals
        // Constants.PROJECT_ID, and GONE removes the others from the layout.
        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
            convertView.setVisibility(View.VISIBLE);
        } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
            if (item.getProjectID().equals(Constants.PROJECT_ID)) {
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mSpecialCheckLists.get(groupPosition).getCheckItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSpecialCheckLists.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mSpecialCheckLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GourpViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_special_check_group_aqjc, parent, false);
            holder = new GourpViewHolder();
            holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            convertView.setTag(holder);
        } else {
            holder = (GourpViewHolder) convertView.getTag();
        }

        SpecialCheckList list = mSpecialCheckLists.get(groupPosition);
        holder.tv_project_name.setText(list.getProjectName());
        // 项目协同版本下分组标题高度压缩为1，不显示
        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
            convertView.setVisibility(View.VISIBLE);
        } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            params.height = 1;
            convertView.setLayoutParams(params);
        }
        return convertView;
    }

    class GourpViewHolder {
        TextView tv_project_name;
        TextView itemStartNomalCheckTv;
    }

    class ChildViewHolder {
        TextView tv_pro_check_time;
        TextView checkItemName;
        ImageView iv_uploaded;
        TextView tv_unqualified_count;
        TextView tv_recheck_count;
        ImageView iv_alarm;
        TextView tv_checked_count;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private AnimationLoadingDialog animationLoadingDialog;

    /**
     * 上传的方法
     */
    private void uploadMethod(View view, final SpecialCheckList.SpecialCheckItem item) {
        // 判断网络是否可用
        boolean isNetWorkEnable = NetUtil.isNetWorkEnable(mContext);
        // Stops with a toast before any work starts; the uploaded check below uses the in-memory
        // item, not the database.
        if (!isNetWorkEnable) {
            showDialog("您好，请检查网络。", 0);
            return;
        }
        if (item.getUploaded() == 1) {
            showDialog("您好，今天数据已经上传过。", 0);
            return;
        }
        uploadAsyncTask(view, item);
    }

    /**
     * Shows a blocking progress dialog, then does the database reads and the request on a
     * background thread. The dialog is closed only by the listener's onSuccess or onFailed.
     */
    public void uploadAsyncTask(View view, final SpecialCheckList.SpecialCheckItem specialCheckItem) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Refills the shared list fields; the copies below are taken after getUploadData's
                // final filtering, so they hold exactly the rows being sent.
                getUploadData(specialCheckItem.getId(), specialCheckItem.getProjectID());
                // The response listener gets its own copies of the IDs and lists for this upload.
                List<SpecialCheckDetail> uploadDetails = new ArrayList<SpecialCheckDetail>(specialCheckDetailList);
                List<CheckResult> uploadResults = new ArrayList<CheckResult>(checkResultList);
                List<CheckAgain> uploadAgains = new ArrayList<CheckAgain>(checkAgainList);

                // 创建post请求json参数
                Map<String, String> map = new HashMap<String, String>();
                // The local strings declared below reuse the field names. Java scope begins at a
                // local's declaration, so this call still reads the fields, and from the next
                // lines on those names mean the JSON strings.
                map = CreateJsonUtil.createSpecialCheckJson(specialCheckDetailList, checkResultList,
                        checkAgainList, checkPictureList);
                String specialDetailList = map.get("specialDetailList");
                String checkResultList = map.get("checkResultList");
                String checkPictureList = map.get("checkPictureList");
                String checkAgainList = map.get("checkAgainList");
                // 上传专项检查接口
                MobileEduServiceNew.getInstance(mContext).uploadAQSpecialCheck_new(specialDetailList, checkResultList, checkAgainList, checkPictureList,
                        "uploadAQSpecialCheck_new", newUploadListener(specialCheckItem.getId(), specialCheckItem.getProjectID(),
                                uploadDetails, uploadResults, uploadAgains));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();

    }

    // 上传专项检查明细表
    private RequestListener newUploadListener(final String itemID, final String projectID,
                                              final List<SpecialCheckDetail> details, final List<CheckResult> results,
                                              final List<CheckAgain> agains) {
        return new RequestCallBackModel() {

            @Override
            public void onSuccess(String response, String method) {
                super.onSuccess(response, method);
                AnimationLoadingDialog.CloseProgressDialog();
                if ("uploadAQSpecialCheck_new".equals(method)) {
                    Message msg = new Message();
                    // code is inherited from RequestCallBackModel and is read after
                    // super.onSuccess has run; only 0 counts as success, and any other value is
                    // reported as a failure.
                    if (code == 0) {
                        // 将专项检查项标记为已上传
                        AqjcUserDBOperation.getInstance().updateSpecialCheckUploaded(itemID, projectID, Constants.USER_ID, 1);
                        msg.what = 1;
                        // The order here, details then results then rechecks, is the index order
                        // the handler casts back at 0, 1 and 2.
                        msg.obj = new Object[]{details, results, agains};
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                AnimationLoadingDialog.CloseProgressDialog();
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showDialog("上传失败", 0);
            } else if (msg.what == 1) {
                showDialog("上传成功", 0);
                AppObserverUtils.notifyDataChange(9996, null, null);
                // 改变本地数据库上传数据状态
                Object[] lists = (Object[]) msg.obj;
                // Each cast relies on the array order set in onSuccess.
                AqjcUserDBOperation.getInstance().updateSpecialCheckDetailUploaded((List<SpecialCheckDetail>) lists[0], 1);
                AqjcUserDBOperation.getInstance().updateCheckResultUploaded((List<CheckResult>) lists[1], 1);
                AqjcUserDBOperation.getInstance().updateCheckAgainUploaded((List<CheckAgain>) lists[2], 1);
            }
        }
    };

    public void showDialog(String msg, int length) {
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * 得到要上传的数据
     */
    public void getUploadData(String specialCheckItemID, String projectID) {
        // 设置本地数据库实例化
        AqjcUserDBOperation mUserDBOperation = AqjcUserDBOperation.getInstance();

        // 初始化
        if (checkResultList == null) {
            checkResultList = new ArrayList<CheckResult>();
        } else {
            checkResultList.clear();
        }

        if (checkAgainList == null) {
            checkAgainList = new ArrayList<CheckAgain>();
        } else {
            checkAgainList.clear();
        }

        if (checkPictureList == null) {
            checkPictureList = new ArrayList<Bean_CheckPicture>();
        } else {
            checkPictureList.clear();
        }

        if (specialCheckDetailList == null) {
            specialCheckDetailList = new ArrayList<SpecialCheckDetail>();
        } else {
            specialCheckDetailList.clear();
        }

        // The list returned by the database replaces the field, so the clearing above only empties
        // the previous list.
        specialCheckDetailList = mUserDBOperation.getSpecialCheckDetailBySpId(Constants.USER_ID, specialCheckItemID, projectID);
        for (int i = 0; i < specialCheckDetailList.size(); i++) {
            // 得到检查结果表数据，检查结果为空的话就过滤，从专项检查明细表数据集合中移除
            CheckResult checkResult = mUserDBOperation.getCheckResultByCheckDetailId(specialCheckDetailList.get(i).getID());
            if (!TextUtils.isEmpty(checkResult.getId())) {
                // 得到检查结果表数据
                checkResultList.add(checkResult);
            } else {
                // Stepping i back makes the loop check the element that shifted into index i. For
                // example, with details [A, B, C] where B has an empty result id, B is removed at
                // i = 1 and C, now at index 1, is checked next.
                specialCheckDetailList.remove(i);
                i--;
            }
        }
        List<String> tempList = new ArrayList<String>();
        for (int i = 0; i < checkResultList.size(); i++) {
            String pkid = checkResultList.get(i).getId();
            // 得到复检结果表数据
            List<CheckAgain> tempAgainList = mUserDBOperation.getCheckAgainByCheckResultId(pkid);
            checkAgainList.addAll(tempAgainList);
            // 只取未上传检查结果的图片
            if (checkResultList.get(i).getUploaded() == 0) {
                tempList.add(pkid);
            }
        }
        // Every recheck id is added, whatever its own upload state.
        for (int i = 0; i < checkAgainList.size(); i++) {
            tempList.add(checkAgainList.get(i).getId());
        }
        // 得到检查图片表数据
        for (int i = 0; i < tempList.size(); i++) {
            List<Bean_CheckPicture> pictureList = mUserDBOperation.getCheckPictureByCheckId(tempList.get(i));
            checkPictureList.addAll(pictureList);
        }

        // 将上传的数据中检查结果状态为已上传的数据移除，不进行重复上传
        for (int i = 0; i < checkResultList.size(); i++) {
            if (checkResultList.get(i).getUploaded() == 1) {
                checkResultList.remove(i);
                // Removes the detail at the same index, relying on the parallel order built in the
                // first loop. For example, results [R1 uploaded, R2 not] with details [D1, D2]: at
                // i = 0 both R1 and D1 go, and R2 with D2 moves to index 0.
                specialCheckDetailList.remove(i);
                i--;
            }
        }
    }
}
