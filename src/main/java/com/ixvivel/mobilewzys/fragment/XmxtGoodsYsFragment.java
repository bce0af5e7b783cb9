/*
 * Shows the locally stored goods records for the current project as a date-grouped list, and
 * uploads one record together with its pictures. initView loads the list from UserDBOperation and
 * registers two observers. Project-change and logout events both post message 529, which re-reads
 * the project title and the list on the main thread. A row's upload button starts
 * uploadedYsRecord, which sends the record as JSON. The shared listener then sends each picture,
 * counts responses in requestCount and resultCount, and marks the record as state 2 once every
 * request has answered.
 */
package com.ixvivel.mobilewzys.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.activity.CaptureActivity;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity;
import com.ixvivel.mobilewzys.activity.SwapProjectActivityNew;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its layout in onCreateView, then wires views and observers in initView before initEvent
 * runs, because initEvent calls setMainProject, which writes to title_name.
 */
public class XmxtGoodsYsFragment extends BaseFragment {
    private TextView title_name;

    private View view;
    private ImageView sel_project;
    private Button btn_start_ys;
    private ListView lv_record;
    private UserDBOperation udb;
    private List<GoodsList> goodsLists;
    /**
     * Holds the id of the project shown in the title. setMainProject copies it from
     * Constants.PROJECT_ID and sets it to null when that project is not found in the database.
     */
    private String mProJectId = ""; // 默认项目id
    private Handler handler = new Handler();
    /**
     * Kept as fields so onDestroyView can unregister the same listener instances that initView
     * registered, one pair for each created view.
     */
    private ObserverListener mRefreshObserver, mLogoutObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goodsys, container, false);
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration done in every onCreateView, so a recreated
        // view does not leave older observers still posting to mHandler.
        AppObserverUtils.unregisterObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.LOGOUT, mLogoutObserver);
    }

    /**
     * Runs the observer callbacks' refresh on the main thread, since the refresh touches views and
     * the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 529 is the only message both observers send; any other what value is ignored.
            if (msg.what == 529) {
                setMainProject();
                goodsLists = getGoodsList();
                adapter.notifyDataSetChanged();

            }
        }
    };

    private void initView() {
        title_name = (TextView) view.findViewById(R.id.title_name);
        sel_project = (ImageView) view.findViewById(R.id.sel_project);
        btn_start_ys = (Button) view.findViewById(R.id.btn_start_ys);
        lv_record = (ListView) view.findViewById(R.id.lv_record);
        goodsLists = new ArrayList<>();
        udb = UserDBOperation.getInstance();
        // The list must be loaded before the adapter is created, because getCount reads goodsLists
        // straight away.
        goodsLists = getGoodsList();
        adapter = new RecordAdapter();
        lv_record.setAdapter(adapter);
        //观察者
            AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver = new ObserverListener() {
                @Override
                public void notifyChange(Bundle toObject, Object fromObject) {
                    System.out.println("GoosYs监听生效");
                    // A project change only posts a message; the title, list and adapter are
                    // refreshed later in mHandler.
                    mHandler.sendEmptyMessage(529);
                }
            });
       // Logout runs the same refresh. With USER_ID empty, getGoodsList returns an empty list and
       // the title falls back to the choose-project text.
       AppObserverUtils.registerObserver(WZYSApplication.LOGOUT, mLogoutObserver = new ObserverListener() {
                @Override
                public void notifyChange(Bundle toObject, Object fromObject) {
                    mHandler.sendEmptyMessage(529);
                }
            });
    }
    //更新
    private List<GoodsList> getGoodsList() {
        // Three cases. With a user and a project, the list is reloaded from the database. With a
        // user but no project, the current list is returned unchanged. With no user, it is
        // replaced by an empty list.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
                goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
            }
        } else {
            goodsLists = new ArrayList<>();
        }
        // Also assigns the field, so callers that write the result back into goodsLists get the
        // same object.
        return goodsLists;
    }
    //点击事件
    private void initEvent() {
        sel_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SwapProjectActivityNew.class);
                startActivity(intent);
            }
        });
        btn_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }
        });
        // Runs once the click listeners are set, so the title is filled as soon as the view
        // exists.
        setMainProject();
    }

    /**
     * 更新项目名称
     */
    private void setMainProject() {
        // 得到项目id
        String userkey = TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID;
        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(Constants.USER_ID, null);
        // The title follows the global Constants.PROJECT_ID; the preference value read above is
        // overwritten.
        mProJectId = Constants.PROJECT_ID;
        // The cancle flag is set by either dialog button, so the no-project prompt appears on each
        // refresh only until the user answers it once.
        boolean cancle = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);
        if (TextUtils.isEmpty(mProJectId)) {
            if (!cancle)
                showNoPorjectDialog();
            title_name.setText(getResources().getString(R.string.choose_check_project));
        } else {
            // A project id that no longer matches a stored project resets the title. It also
            // clears the saved preference under userkey, which is "default_user" when no user id
            // is set.
            Project project = UserDBOperation.getInstance().getProjectById(mProJectId);
            if (project == null) {
                title_name.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(userkey, null).commit();
            } else {
                // Only an id that resolves to a stored project is written back to the global
                // project id.
                Constants.PROJECT_ID = mProJectId;
                title_name.setText(project.getProjecName());
            }
        }
    }

    /**
     * 未选择项目时的提示对话框
     */
    private void showNoPorjectDialog() {
        // Both buttons store the same flag, so dismissing and confirming have the same effect on
        // later refreshes.
        new SimpleDialog(getActivity(), "温馨提示", getResources().getString(R.string.no_check_project), "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
            }

            @Override
            public void onMyCancle() {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
            }
        });
    }
    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Treats a null list as empty, giving 0 rows instead of a NullPointerException.
            return goodsLists != null && goodsLists.size() > 0 ? goodsLists.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // A null element is replaced by an empty GoodsList, so getView always has an object to
            // read from.
            return goodsLists.get(i) != null ? goodsLists.get(i) : new GoodsList();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup view_parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ys_record, view_parent, false);
                holder = new ViewHolder();
                holder.ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.img_upload = (ImageView) view.findViewById(R.id.img_upload);
                holder.tv_continue = (TextView) view.findViewById(R.id.tv_continue);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The date header is shown only on the first row of each run of equal dates. For dates
            // A, A, B, headers appear on rows 0 and 2, and row 1 hides its header.
            if (i == 0) {
                holder.ll_date.setVisibility(View.VISIBLE);
            }
            final GoodsList goods = (GoodsList) getItem(i);
            holder.tv_date.setText(goods.getDate());
            holder.tv_time.setText(goods.getTime());
            holder.tv_name.setText(goods.getMaterial_name());

            if (i > 0) {
                // Recycled rows must set visibility either way, because a reused view keeps the
                // header state of the row it last showed.
                if (TextUtils.equals(((GoodsList) getItem(i - 1)).getDate(), goods.getDate())) {
                    holder.ll_date.setVisibility(View.GONE);
                } else {
                    holder.ll_date.setVisibility(View.VISIBLE);
                }
            }
            final int state = goods.getState();
            // State 0 shows the continue text and hides the upload image's container. State 1
            // shows view_uploaded, and any other state shows uploaded_new.
            if (state == 0) {
                holder.tv_continue.setVisibility(View.VISIBLE);
                ((View) holder.img_upload.getParent()).setVisibility(View.GONE);
            } else {
                holder.tv_continue.setVisibility(View.GONE);
                ((View) holder.img_upload.getParent()).setVisibility(View.VISIBLE);
                if (state == 1) {
                    holder.img_upload.setImageResource(R.drawable.view_uploaded);
                } else {
                    holder.img_upload.setImageResource(R.drawable.uploaded_new);
                }
            }
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GoodsMessageActivity.class);
                    intent.putExtra("goodsId", goods.getId());
                    // The detail screen gets flag 1 for a state-0 record and flag 2 for any other
                    // state.
                    if (state == 0) {
                        intent.putExtra("flag", 1);
                    } else {
                        intent.putExtra("flag", 2);
                    }
                    startActivity(intent);
                }
            });
            holder.img_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the state on click, so a record already marked 2 is not uploaded
                    // again.
                    if (goods.getState() == 2) {
                        showShortToast("该记录已上传！");
                        return;
                    } else {
                        new uploadedYsRecord().execute(goods);
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            LinearLayout ll_date;
            TextView tv_date;
            LinearLayout ll_detail;
            TextView tv_time;
            TextView tv_name;
            ImageView img_upload;
            TextView tv_continue;
        }
    }

    private RecordAdapter adapter;
    private GoodsList itemGoods;
    private List<GoodsPicture> pictures;
    private ProgressDialog dialog;

    /**
     * Builds the record JSON off the main thread and starts the upload. Completion and picture
     * uploads are handled in listener, not in onPostExecute.
     */
    class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void> {
        @Override
        protected void onPreExecute() {
            showConnectionProgress();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(GoodsList... goods) {
            itemGoods = goods[0];
            // Cleared first, so a record without details leaves no pictures from an earlier upload
            // to send.
            pictures = null;
            // Replaces each null JzMan with an empty string before the record is serialized.
            for (int j = 0; itemGoods.getGoodsDetails() != null && j < itemGoods.getGoodsDetails().size(); j++) {
                if (itemGoods.getGoodsDetails().get(j).getJzMan() == null)
                    itemGoods.getGoodsDetails().get(j).setJzMan("");
            }
            if (itemGoods != null && itemGoods.getGoodsDetails() != null && itemGoods.getGoodsDetails().size() > 0) {
                String departmentId="";
                try {
                    // If the department lookup throws, departmentID is still set, to the empty
                    // string.
                    departmentId = UserDBOperationXMXTCommom.getInstance().getDepProjectId(Constants.MONOMER_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                itemGoods.setDepartmentID(departmentId);
                pictures = udb.getUploadedPictures(itemGoods.getGoodsDetails());
            }
            Gson gson = new Gson();
            // The record request is tagged "uploadGoodsRecord", and listener uses that tag to
            // decide whether to start the picture uploads.
            goodJson = gson.toJson(itemGoods);
            MobileEduService.getInstance(getActivity()).uploadGoodsRecord(Constants.USER_ID, goodJson, listener, "uploadGoodsRecord");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Resets the counters. The record request counts as one request, and each picture sent
            // later adds one more.
            requestCount = 1;
            resultCount = 0;
            super.onPostExecute(aVoid);
        }
    }

    private String goodJson = "";
    private int requestCount = 0;
    private int resultCount = 0;
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            resultCount += 1;
            // code is an inherited field of RequestCallBackModel, read after the super call for
            // this response. Any non-zero value ends the upload with the failure toast.
            if (code == 0) {
                if ("uploadGoodsRecord".equals(tag)) {
                    // 记录已上传，继续上传该记录下的图片
                    if (pictures != null && pictures.size() > 0) {
                        // Example: with 3 pictures, requestCount goes from 1 to 4. The record
                        // response has already made resultCount 1, and the three picture responses
                        // raise it to 4.
                        for (int i = 0; i < pictures.size(); i++) {
                            GoodsPicture picture = pictures.get(i);
                            String userrecordid = picture.getId();
                            String detailsid = picture.getGoods_detail_id();
                            String classid = Constants.USER_ID;
                            String type = picture.getPicture_type() + "";
                            String report = BitmapUtils.getPhotoString(picture.getPath());
                            requestCount += 1;
                            MobileEduService.getInstance(getActivity())
                                    .uploadPicture(userrecordid, detailsid, classid, type, report, listener, "uploadPicture");
                        }
                    } else {
                        // With no pictures, the record response alone completes the upload.
                        closeConnectionProgress();
                        uploadedSuccess();
                    }
                } else if ("uploadPicture".equals(tag)) {
                    // The record is marked uploaded only after the last picture response, when
                    // resultCount catches up with requestCount.
                    if (resultCount == requestCount) {
                        // 上传记录成功
                        //上传成功，修改数据库
                        closeConnectionProgress();
                        uploadedSuccess();
                    }
                }
            } else {
                // The progress dialog is closed on the first failing response. The record keeps
                // its state, so the user can retry.
                closeConnectionProgress();
                showShortToast("部分数据上传失败，请重试！");
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // A network error is handled the same way as a non-zero code: progress closed and the
            // retry toast shown.
            closeConnectionProgress();
            showShortToast("部分数据上传失败，请重试！");
        }
    };

    /**
     * 修改上传状态
     */
    protected void uploadedSuccess() {
        // Marks the uploaded record with state 2, then reloads the list so its row shows the new
        // icon and refuses further uploads.
        udb.changeGoodsState(itemGoods.getId(), 2);
        showShortToast("上传成功");
        goodsLists = getGoodsList();
        adapter.notifyDataSetChanged();
    }
}
