/*
 * Drives a list of safety-acceptance records: each row shows the record's date header, its
 * acceptance or re-check status, whether it is uploaded or checked, and its countersign state.
 * Tapping a row opens SafeAcceptanceItemActivity, and long-pressing offers edit or delete. Every
 * row's upload button sends all checked records in the list. That upload runs on a worker thread
 * and, if the current project is not yet uploaded, sends the project first. After the records
 * succeed, it marks them uploaded in the local database and sends any fully signed signature
 * photos. Network results reach the UI through one shared RequestListener, which posts message 273
 * or 274 to mHnadler.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemActivity;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全验收记录列表适配器
 */
public class SafeAcceptanceRecordAdapter extends BaseAdapter {

    /**
     * Backing list shared by all rows; each row's checkbox writes its isCheck flag here, and the
     * upload code reads those flags across the whole list.
     */
    private List<SafeRecode> mResults = null;

    private Context mContext;
    /**
     * mPid, recordId, content, flag and marked are written only in the row click handler, just
     * before they are packed into the bundle broadcast there.
     */
    private String mPid;
    private String recordId;
    private String content;
    private int flag;
    private int marked;
    private CheckFormViewCallBack mCallback;

    /**
     * Holds the last JSON built by getYsRecordJson.
     */
    String ysUpoadInfos = "";
    /**
     * Single database helper used for reads, state updates after upload, and deletes.
     */
    private AqjcUserDBOperation udb;

    /**
     * Leaves mResults null, so setNewDatas must supply a list before the adapter is attached,
     * because getCount reads mResults.size().
     */
    public SafeAcceptanceRecordAdapter(Context context) {
        mContext = context;
        udb = AqjcUserDBOperation.getInstance();
    }

    public SafeAcceptanceRecordAdapter(Context context, List<SafeRecode> data) {
        mContext = context;
        mResults = data;
        udb = AqjcUserDBOperation.getInstance();
    }

    public void setmCallback(CheckFormViewCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Replaces the list by reference and redraws the rows, so any isCheck flags on the new objects
     * are what the checkboxes will show.
     */
    public void setNewDatas(List<SafeRecode> data) {
        mResults = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public SafeRecode getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id is not stable across list changes.
        return position;
    }

    /**
     * Binds one row, re-attaching every listener on each bind because convertView is recycled and
     * must capture the current position and record.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout once and caches its views in a ViewHolder stored as the
        // view's tag; recycled rows read the holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.aqjc_layout_check_list_item, parent, false);
            holder.chk_upload = (CheckBox) convertView.findViewById(R.id.ckb_upload);
            holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.iv_upload_done = (ImageView) convertView.findViewById(R.id.iv_upload);
            holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
            holder.title = convertView.findViewById(R.id.title);
            holder.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.ibtn_upload = (ImageView) convertView.findViewById(R.id.ibtn_upload);

            holder.ll_date = (RelativeLayout) convertView.findViewById(R.id.ll_date);
            holder.tv_dates = (TextView) convertView.findViewById(R.id.tv_dates);

            holder.whether_review = (TextView) convertView.findViewById(R.id.whether_review);

            holder.itemChildSingNameTv = (TextView) convertView.findViewById(R.id.tv_sign_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row always shows its date header; later rows decide below from the previous
        // record's date.
        if (position == 0) {
            holder.ll_date.setVisibility(View.VISIBLE);

        }

        final SafeRecode goods = getItem(position);
        // The header shows only the first ten characters of getDate(), so the date must be at
        // least that long.
        holder.tv_dates.setText(goods.getDate().substring(0, 10));
        holder.tv_check_time.setText(goods.getRecode_date());
        holder.tv_check_des.setText(goods.getRecode_name());

        // Maps marked to a status label and colour: 0 not checked, 1 acceptance passed, 2 not
        // re-checked, 3 re-check in progress, 4 re-check passed, 5 re-check failed, 6 acceptance
        // failed, 7 acceptance in progress; any other value leaves the recycled view's previous
        // text.
        if (goods.getMarked() == 1) {
            holder.whether_review.setText("验收合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state2));
        } else if (goods.getMarked() == 0) {
            holder.whether_review.setText("未检查");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        } else if (goods.getMarked() == 2) {
            holder.whether_review.setText("未复查");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        } else if (goods.getMarked() == 3) {
            holder.whether_review.setText("复查中");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state1));
        } else if (goods.getMarked() == 4) {
            holder.whether_review.setText("复查合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state2));
        } else if (goods.getMarked() == 5) {
            holder.whether_review.setText("复查不合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        } else if (goods.getMarked() == 6) {
            holder.whether_review.setText("验收不合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        } else if (goods.getMarked() == 7) {
            holder.whether_review.setText("验收中");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state1));
        }

        // Groups rows by day. For example, if rows 3 and 4 share the same first ten date
        // characters, row 4's header is hidden. If they differ, row 4 shows its header with a 15dp
        // top margin.
        if (position > 0) {
            String date = getItem(position - 1).getDate().substring(0, 10);
            String date1 = goods.getDate().substring(0, 10);
            if (TextUtils.equals(date, date1)) {
                holder.ll_date.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_date
                        .getLayoutParams();
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 15);
                holder.ll_date.setLayoutParams(layoutParams);
                holder.ll_date.setVisibility(View.VISIBLE);
            }
        }

        // 根据该记录是否已上传，切换显示已上传图标或复选框
        if (mResults.get(position).getUploaded() == 1) {
            holder.iv_upload_done.setVisibility(View.VISIBLE);
            holder.chk_upload.setVisibility(View.GONE);
        } else {
            holder.iv_upload_done.setVisibility(View.GONE);
            holder.chk_upload.setVisibility(View.VISIBLE);
        }
        // 同步该条记录的选中状态
        holder.chk_upload.setChecked(mResults.get(position).isCheck);
        // Writing the new state into the record and then calling notifyDataSetChanged redraws the
        // row, so its background switches between white and the selected drawable.
        holder.chk_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResults.get(position).isCheck = ((CheckBox) v).isChecked();
                notifyDataSetChanged();
            }
        });
        // The background follows the stored isCheck flag, not the checkbox view, so recycled rows
        // show the right state.
        if (!mResults.get(position).isCheck) {
            holder.ll_check_list.setBackgroundResource(R.color.white);
        } else {
            holder.ll_check_list.setBackgroundResource(R.drawable.list_group_bg_selector);
        }
        holder.ll_check_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Copies the tapped record's fields into the adapter fields and a bundle, then
                // broadcasts them through AppObserverUtils under event 20003 before opening the
                // detail screen.
                mPid = goods.getPid();
                recordId = goods.getId();
                content = goods.getRecode_name();
                flag = 1;
                marked = goods.getMarked();
                Bundle bundle = new Bundle();
                bundle.putString("mPid", mPid);
                bundle.putString("recordId", recordId);
                bundle.putString("content", content);
                bundle.putInt("flag", flag);
                bundle.putInt("marked", marked);
                AppObserverUtils.notifyDataChange(20003, bundle, null);

                // Opens the item screen for this record; select_click and interFlag are fixed at 1
                // on this path, while the long-press edit path also adds isEdit.
                Intent intent = new Intent(mContext, SafeAcceptanceItemActivity.class);
                intent.putExtra("pid", goods.getPid());
                intent.putExtra("uploaded", goods.getUploaded());
                intent.putExtra("_id", goods.getId());
                intent.putExtra("select_click", 1);
                intent.putExtra("marked", goods.getMarked());
                intent.putExtra("content", goods.getRecode_name());
                intent.putExtra("interFlag", 1);
                mContext.startActivity(intent);

            }
        });

        // Signature taps are forwarded to the registered callback; with no callback set, the tap
        // does nothing.
        holder.itemChildSingNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.signClick(getItem(position));
                }
            }
        });

        // Long-press opens the edit/delete menu and returns true, so the click listener does not
        // also fire.
        holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showEditDialog(position);
                return true;
            }
        });

        // 上传所有已选中的记录
        holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View arg0) {
                                                      // Any row's upload button acts on the whole list: it
                                                      // scans for at least one checked record, starts the
                                                      // upload if one is found, and otherwise shows a
                                                      // "select data to upload" toast.
                                                      boolean isCheckData = false;
                                                      for (int j = 0; j < mResults.size(); j++) {
                                                          if (mResults.get(j).isCheck) {
                                                              isCheckData = true;
                                                              break;
                                                          }
                                                      }
                                                      if (isCheckData) {
                                                          uploadYSRecord();
                                                      } else {
                                                          ToastUtil.showToast(mContext, "请选择要上传的数据");
                                                      }
                                                  }
                                              }
        );

        // Sets the countersign label last, after the row's other views are bound.
        setSignState(holder.itemChildSingNameTv, getItem(position));

        return convertView;
    }

    /**
     * Chooses the countersign label from how many signature entries have a photo path. For
     * example, 2 of 3 gives "in progress", 3 of 3 gives "countersigned", and 0 gives "not
     * countersigned". An empty list counts as 0, so it shows "not countersigned".
     */
    private void setSignState(TextView itemChildSingNameTv, SafeRecode item) {

        itemChildSingNameTv.setVisibility(View.VISIBLE);

        int userSignNumber = getUserSignNumber(item.getSignNameList());

        if (userSignNumber == 0) {
            itemChildSingNameTv.setText("未会签");
            itemChildSingNameTv.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.white));
            itemChildSingNameTv.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_whq_blue);
        } else if (userSignNumber == item.getSignNameList().size()) {
            itemChildSingNameTv.setText("已会签");
            itemChildSingNameTv.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.common_blue));
            itemChildSingNameTv.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_yhq);
        } else {
            itemChildSingNameTv.setText("会签中");
            itemChildSingNameTv.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.white));
            itemChildSingNameTv.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_hqz_yellow);
        }

    }

    /**
     * Lets the hosting screen handle signature taps and learn when a record upload has succeeded;
     * uploadRecordSuccess is called from mHnadler on message 273.
     */
    public interface CheckFormViewCallBack {

        /**
         * 签名按钮点击
         */
        void signClick(SafeRecode item);

        /**
         * 上传成功
         */
        void uploadRecordSuccess();

    }

    /**
     * Caches the views of one inflated row so recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckBox chk_upload;// 复选框
        TextView tv_check_time;// 验收时间
        ImageView iv_state;// 完成状态显示图标
        TextView itemChildSingNameTv;
        ImageView iv_upload_done;// 已上传图标
        TextView tv_check_des;// 验收描述
        TextView tv_date;// 添加日期
        LinearLayout ll_check_list;// 条目点击控件
        View title;
        ImageView ibtn_upload;

        RelativeLayout ll_date;
        TextView tv_dates;

        TextView whether_review;

    }

    /**
     * Builds the record upload JSON by passing the whole current mResults list to the database
     * helper, and keeps the result in ysUpoadInfos.
     */
    private String getYsRecordJson() {
        ysUpoadInfos = udb.getYsUploadJson(mResults);
        Log.e("----getYsRecordJson----", ysUpoadInfos.toString());
        return ysUpoadInfos;
    }

    /**
     * 上传文本信息，会自动上传未上传项目
     */
    private void uploadYSRecord() {
        // An empty Constants.USER_ID stops the upload and opens the login screen instead.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            return;
        }
        // Without a network connection, the upload stops before the progress dialog is shown, so
        // no dialog is left open.
        if (!NetUtil.isNetWorkEnable(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        // The loading dialog stays open until mHnadler handles message 273 or 274.
        AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
        // The database reads and JSON building run off the UI thread; the request results come
        // back through requestListener.
        new Thread() {
            public void run() {
                Project project = udb.getProjectById(Constants.PROJECT_ID);
                // If the current project exists locally and is not uploaded, the project is
                // uploaded first, and the records follow from onSuccess. Otherwise the records are
                // uploaded directly.
                if (project != null && project.getUploaded() == 0) {
                    List<Project> projectList = udb.getProjectsByPid(Constants.PROJECT_ID);
                    String uploadProjectJson = CreateJsonUtil.getUploadProjectJson(project, projectList);
                    MobileEduServiceNew.getInstance(mContext).uploadProject_new(
                            uploadProjectJson, "uploadProjectNew", requestListener);
                } else {
                    MobileEduServiceNew.getInstance(mContext).uploadAQYSRecord(
                            getYsRecordJson(), "uploadAQYSRecord", requestListener);
                }
            }
        }.start();

    }

    /**
     * One listener serves the project, record and signature-photo requests and tells them apart by
     * tag. Its code field, from RequestCallBackModel, is read after super.onSuccess has handled
     * the response.
     */
    private RequestListener requestListener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            if (tag.equals("uploadProjectNew")) {
                // A zero code marks the project as uploaded locally and then chains the record
                // upload, so records are sent only after the project upload succeeds.
                if (code == 0) {
                    // 更新本地项目数据
                    udb.updateProjectState(Constants.PROJECT_ID);

                    MobileEduServiceNew.getInstance(mContext).uploadAQYSRecord(
                            getYsRecordJson(), "uploadAQYSRecord",
                            requestListener);
                } else {
                    Message message = new Message();
                    message.what = 274;
                    message.obj = response.toString();
                    mHnadler.sendMessage(message);
                }
            } else if (tag.equals("uploadAQYSRecord")) {
                if (code == 0) {
                    // After a successful record upload, only records whose isCheck is set get
                    // their record and item state set to 1 in the database.
                    for (int i = 0; i < mResults.size(); i++) {
                        if (mResults.get(i).isCheck) {
                            udb.updateAqysRecordState(mResults.get(i).getId(), 1);
                            udb.updateAqysItemState(mResults.get(i).getId(), 1);
                        }
                    }
                    // Success is posted before the signature photos are sent, so the dialog closes
                    // and the callback fires without waiting for those uploads.
                    Message message = new Message();
                    message.what = 273;
                    message.obj = response.toString();
                    mHnadler.sendMessage(message);

                    // Signature photo uploads start only after the records themselves succeed.
                    uploadedSignNameData();

                } else {
                    Message message = new Message();
                    message.what = 274;
                    message.obj = response.toString();
                    mHnadler.sendMessage(message);
                }
            } else if ("upload_sign_name_photo".equals(tag)) {
                Log.e("wangtuantuan", "签名上传成功");
            }
        }

        // onFailed receives no tag, so a failed project, record or signature-photo request each
        // posts 274 and shows the same failure toast.
        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
            Log.e("uploadProjectNew", e.toString());
            Message message = new Message();
            message.what = 274;
            message.obj = "上传失败，请重试！";
            mHnadler.sendMessage(message);
        }

    };

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the adapter. The toasts, the dialog closing and the callback happen there.
     */
    private Handler mHnadler = new Handler() {
        public void handleMessage(Message msg) {

            // Message 273 needs mCallback to be set through setmCallback before an upload
            // succeeds, because it is called without a null check.
            if (msg.what == 273) {
                mCallback.uploadRecordSuccess();
                AnimationLoadingDialog.CloseProgressDialog();
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 274) {
                String strMsg = (String) msg.obj;
                Toast.makeText(mContext, "上传失败，请重试！", Toast.LENGTH_SHORT).show();
                AnimationLoadingDialog.CloseProgressDialog();
            }

        }

    };

    /**
     * Offers edit (index 0) or delete (index 1) for the record at the given position, using a
     * bottom menu.
     */
    private void showEditDialog(final int position) {
        MyPopBottom myPopBottom = new MyPopBottom(mContext, "取消", new String[]{"修改", "删除"}, true);
        myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

            @Override
            public void myListItemClick(int index, String str) {
                if (index == 0) {
                    Intent intent = new Intent(mContext, SafeAcceptanceItemActivity.class);
                    intent.putExtra("pid", mResults.get(position).getPid());
                    intent.putExtra("uploaded", mResults.get(position).getUploaded());
                    intent.putExtra("_id", mResults.get(position).getId());
                    intent.putExtra("select_click", 1);
                    int m = mResults.get(position).getMarked();
                    // The edit screen receives marked unchanged for 0, 1, 2, 6 and 7; every other
                    // value, such as 3 or 4, is sent as 5.
                    if (m == 0 || m == 1 || m == 2 || m == 6 || m == 7) {
                        intent.putExtra("marked", m);
                    } else {
                        intent.putExtra("marked", 5);
                    }

                    intent.putExtra("content", mResults.get(position).getRecode_name());
                    intent.putExtra("interFlag", 1);
                    intent.putExtra("isEdit", 1);
                    mContext.startActivity(intent);
                } else if (index == 1) {
                    // Deletion needs a second confirmation; cancelling does nothing.
                    SimpleDialog dialog = new SimpleDialog(mContext, "提示",
                            "您确认要删除该条施工记录吗？", "取消", "确定", false);
                    dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            // Removes the record's rows from every related local table, all keyed
                            // by the record id. mResults itself is not changed here.
                            udb.deleteSafeRecodes(mResults.get(position).getId());
                            udb.deleteSafeRecodesCheck(mResults.get(position).getId());
                            udb.deleteSafeRecodesItemRecheck(mResults.get(position).getId());

                            udb.deleteSafeAqysRecheck(mResults.get(position).getId());
                            udb.deleteSafeAqysItem(mResults.get(position).getId());

                            udb.deleteSafePhoto(mResults.get(position).getId());
                            udb.deleteSafeOther(mResults.get(position).getId());
                            // Broadcasts event 20001 with no data after the deletes.
                            AppObserverUtils.notifyDataChange(20001, null, null);
                        }

                        @Override
                        public void onMyCancle() {

                        }
                    });

                }
            }

            @Override
            public void myCancleClick(String str) {

            }
        });
    }

    /**
     * Reads only the last element of the list: 0 returns 0, 1 returns 1, and any other value or an
     * empty list returns 2. For example, [1, 0] gives 0.
     */
    private int recheckResultOk(List<Integer> integers) {
        if (integers.size() == 0) {
            return 2;
        } else {
            if (integers.get(integers.size() - 1) == 0) {
                return 0;
            } else if (integers.get(integers.size() - 1) == 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * 上传签名数据
     */

    private void uploadedSignNameData() {
        // Sends each signature entry from fully signed records as its own request, all sharing
        // requestListener.
        List<SignNameSGJLXCSY> needUploadSignNameData = getNeedUploadSignNameData();
        if (needUploadSignNameData != null && needUploadSignNameData.size() > 0) {
            for (SignNameSGJLXCSY item : needUploadSignNameData) {

                String id = item.getId();
                String recordId = item.getRecordId();
                String createDate = item.getCreateDate();
                String type = item.getDefaultValue();
                // The image at the entry's path is turned into a string by BitmapUtils before
                // being sent with the current user's id and name.
                String photoString = BitmapUtils.getPhotoString(item.getPath());
                MobileEduServiceCommon.getInstance(mContext).uploadSignPhoto(id, recordId, 3, type, Constants.USER_ID, Constants.USER_NAME, photoString, 0, createDate, "upload_sign_name_photo", requestListener);
            }


        }

    }

    /**
     * Collects signature entries from every record in mResults, whether or not it is checked. A
     * record contributes all its entries only when each entry has a photo path. For example, a
     * record with 2 of 2 paths adds both entries, while one with 1 of 2 adds none.
     */
    private List<SignNameSGJLXCSY> getNeedUploadSignNameData() {
        List<SignNameSGJLXCSY> needUploadList = new ArrayList<>();

        // Records with a null or empty signature list contribute nothing.
        for (SafeRecode item : mResults) {

            List<SignNameSGJLXCSY> signNameList = item.getSignNameList();
            if (signNameList != null && signNameList.size() > 0) {
                int userSignNumber = getUserSignNumber(signNameList);
                if (userSignNumber == signNameList.size()) {
                    needUploadList.addAll(signNameList);
                }

            }

        }
        return needUploadList;
    }

    /**
     * Counts the entries whose photo path is non-empty; the list must not be null.
     */
    private int getUserSignNumber(List<SignNameSGJLXCSY> signNameList) {
        int number = 0;
        for (SignNameSGJLXCSY signName : signNameList) {

            if (!TextUtils.isEmpty(signName.getPath())) {
                number += 1;
            }
        }


        return number;

    }
}
