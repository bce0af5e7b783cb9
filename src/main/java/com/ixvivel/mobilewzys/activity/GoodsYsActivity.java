/*
 * Shows the locally stored goods acceptance records for the current project as a list grouped by
 * date, and uploads a chosen record together with its pictures. Records are read from the database
 * on a background task and handed to RecordAdapter, and observers for four app events reload them.
 * An upload turns the record into JSON and sends it; when that succeeds, each picture is sent.
 * requestCount and resultCount track when every response has arrived, and only then is the record
 * marked as uploaded (state 2). Opening the screen also refreshes the stored material providers
 * for each locally stored project.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.List;

public class GoodsYsActivity extends BaseActivity implements OnClickListener {

    private ListView lv_record;
    private List<GoodsList> goodsLists;
    private RecordAdapter adapter;
    /**
     * The record being uploaded. It is set in the background upload task and read by
     * uploadedSuccess to mark it as uploaded.
     */
    private GoodsList itemGoods;
    private View mNoDataView;
    private TextView mTvNoData;
    private UserDBOperation udb;
    /**
     * Pictures of itemGoods' details that are sent after the record itself succeeds. The upload
     * task resets this to null and leaves it null when the record has no details.
     */
    private List<GoodsPicture> pictures;
    private String goodJson = "";
    /**
     * Number of upload responses expected for the current record. It starts at 1 for the record
     * and grows by one for each picture sent.
     */
    private int requestCount = 0;
    /**
     * Number of successful upload responses so far. The upload finishes when this equals
     * requestCount.
     */
    private int resultCount = 0;
    /**
     * The observers are kept in fields so onDestroy can unregister the same instances that
     * registerObserver added.
     */
    private ObserverListener mWzysUpdateObserver, mWzysSdlrObserver, mNotifyObserver, mNotifyNewObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_ys);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Each event registered in registerObserver is unregistered here, so the listeners stop
        // calling getData on this destroyed activity.
        AppObserverUtils.unregisterObserver(WZYSApplication.WZYS_UPDATE, mWzysUpdateObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.WZYS_SDLR, mWzysSdlrObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.NOTIFY, mNotifyObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.NOTIFY_NEW, mNotifyNewObserver);
        super.onDestroy();
    }

    private void initView() {

        setTitle("物资验收");
        ((View) iv_img_msg.getParent()).setVisibility(View.VISIBLE);
        lv_record = (ListView) findViewById(R.id.lv_record);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_wzys));
        goodsLists = new ArrayList<>();
        udb = UserDBOperation.getInstance();

        // getData can start before the adapter exists because its onPostExecute is posted to the
        // main thread and runs only after initView returns.
        getData();
        adapter = new RecordAdapter();
        lv_record.setAdapter(adapter);
        registerObserver();
        iv_img_msg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GoodsYsActivity.this, MessageCenterNewActivity.class);
                // flag 1 is passed to the message center; what it means is decided there.
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_start_ys).setOnClickListener(this);

        getMeteralUser();
    }

    /**
     * Refreshes the local provider table for each project returned by getProjectsByPid(null),
     * sending one request per project. If the first project has an empty id, nothing is requested.
     */
    public void getMeteralUser() {

        List<Project> builders = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
        if (builders != null && builders.size() > 0) {
            if (!TextUtils.isEmpty(builders.get(0).getId())) {
                for (int i = 0; i < builders.size(); i++) {
                    // pid is final so each callback writes to the project it was requested for.
                    final String pid = builders.get(i).getId();
                    MobileEduServiceCommon.getInstance(GoodsYsActivity.this).getMeteralProvider(pid, new RequestCallBackBase<GsonObjModel<List<MeterialProvider>>>() {

                        @Override
                        public void onSuccess(String response, String requestName) {

                            super.onSuccess(response, requestName);
                            if (code == 0) {
                                List<MeterialProvider> providers = jsonResult.Data;
                                // The project's old providers are deleted only when the reply
                                // holds at least one provider. An empty or failed reply keeps the
                                // existing rows.
                                if (providers != null && providers.size() > 0) {

                                    UserDBOperation.getInstance().deleteProvider(pid);
                                    for (int j = 0; j < providers.size(); j++) {
                                        MeterialProvider mp = jsonResult.Data.get(j);
                                        mp.setProjectID(pid);
                                        // The stored user name is taken from the provider's real
                                        // name.
                                        mp.setUserName(jsonResult.Data.get(j).getRealName());
                                        UserDBOperation.getInstance().insertOrUpdategetProvider(mp);
                                    }
                                }
                            }
                        }
                    }, "GetMaterialUser");
                }
            }
        }
    }

    /**
     * Loads the records off the main thread, then swaps them into goodsLists, shows the no-data
     * view for an empty list, and redraws the list.
     */
    private void getData() {

        new AsyncTask<Void, Void, List<GoodsList>>() {

            @Override
            protected List<GoodsList> doInBackground(Void... params) {

                return getGoodsList();
            }

            @Override
            protected void onPostExecute(List<GoodsList> result) {

                goodsLists = result;
                if (goodsLists.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

        }.execute();

    }

    /**
     * Every event reloads the list through getData. The notifyDataSetChanged that follows some
     * calls redraws the current list at once; the new list arrives later in getData's
     * onPostExecute.
     */
    private void registerObserver() {

        AppObserverUtils.registerObserver(WZYSApplication.WZYS_UPDATE, mWzysUpdateObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle extras, Object object) {

                getData();
                adapter.notifyDataSetChanged();
            }
        });

        AppObserverUtils.registerObserver(WZYSApplication.WZYS_SDLR, mWzysSdlrObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle extras, Object object) {

                getData();
            }
        });

        AppObserverUtils.registerObserver(WZYSApplication.NOTIFY, mNotifyObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle extras, Object object) {

                getData();
                adapter.notifyDataSetChanged();
            }
        });

        AppObserverUtils.registerObserver(WZYSApplication.NOTIFY_NEW, mNotifyNewObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle extras, Object object) {

                getData();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null list counts as empty, so the ListView shows no rows instead of failing.
            if (goodsLists != null && goodsLists.size() > 0) {

                return goodsLists.size();
            } else {

                return 0;
            }
        }

        @Override
        public Object getItem(int position) {

            // A null entry is shown as an empty GoodsList so the binding code below always has an
            // object.
            if (goodsLists.get(position) != null) {

                return goodsLists.get(position);
            } else {

                return new GoodsList();
            }
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position,
                            View convertView,
                            ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsYsActivity.this).inflate(
                        R.layout.layout_ys_record, parent, false);
                holder = new ViewHolder();
                holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

                holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.img_upload = (ImageView) convertView.findViewById(R.id.img_upload);
                holder.tv_continue = (TextView) convertView.findViewById(R.id.tv_continue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The date header is shown for the first row, and for any later row whose date differs
            // from the row above. For example, dates A, A, B show headers on rows 0 and 2 only.
            // Both branches set visibility because recycled views keep their old state.
            if (position == 0) {
                holder.ll_date.setVisibility(View.VISIBLE);
            }

            final GoodsList goods = (GoodsList) getItem(position);
            holder.tv_date.setText(goods.getDate());
            holder.tv_time.setText(goods.getTime());
            holder.tv_name.setText(goods.getMaterial_name());

            if (position > 0) {
                String beforeDate = ((GoodsList) getItem(position - 1)).getDate();
                String Date = goods.getDate();
                if (TextUtils.equals(beforeDate, Date)) {
                    holder.ll_date.setVisibility(View.GONE);
                } else {
                    holder.ll_date.setVisibility(View.VISIBLE);
                }
            }

            // State 0 shows the continue label and hides the upload area. State 1 shows the
            // view_uploaded icon, and any other state shows the uploaded_new icon.
            final int state = goods.getState();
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

            holder.ll_detail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(GoodsYsActivity.this, GoodsMessageActivity.class);
                    intent.putExtra("goodsId", goods.getId());
                    // The detail screen gets flag 1 for a state 0 record and flag 2 for every
                    // other state.
                    if (state == 0) {
                        intent.putExtra("flag", 1);
                    } else {
                        intent.putExtra("flag", 2);
                    }
                    startActivity(intent);
                }
            });

            holder.img_upload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!Utils.checkNetInfo(context)) {
                        showShortToast("请检查网络");

                        return;
                    }

                    // Only state 2 counts as already uploaded. States 0 and 1 both start a new
                    // upload.
                    if (goods.getState() == 2) {

                        showShortToast("该记录已上传！");
                    } else {

                        new uploadedYsRecord().execute(goods);
                    }
                }
            });

            return convertView;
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

    @Override
    public void onClick(View v) {

        if (R.id.btn_start_ys == v.getId()) {

            Intent intent = new Intent(this, CaptureActivity.class);
            startActivity(intent);
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }

    /**
     * Returns the stored records of Constants.PROJECT_ID when a user is logged in, and an empty
     * list when USER_ID is empty. When a user is set but PROJECT_ID is empty, the current
     * goodsLists is returned unchanged.
     */
    private List<GoodsList> getGoodsList() {

        List<GoodsList> list = goodsLists;
        if (!TextUtils.isEmpty(Constants.USER_ID)) {

            if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
                list = udb.getGoodsList(Constants.PROJECT_ID);
            }
        } else {

            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Marks itemGoods as uploaded (state 2) in the database, then reloads the list on the calling
     * thread so the row's icon and later clicks see the new state.
     */
    protected void uploadedSuccess() {

        udb.changeGoodsState(itemGoods.getId(), 2);
        showShortToast("上传成功");
        goodsLists = getGoodsList();
        adapter.notifyDataSetChanged();
    }

    /**
     * A single listener handles both the record request and every picture request, and tells them
     * apart by requestName. Each successful response increments resultCount. Any non-zero code or
     * network failure closes the progress dialog and asks the user to retry.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String response,
                              String requestName) {

            super.onSuccess(response, requestName);

            if (code == 0) {
                resultCount++;

                if ("uploadGoodsRecord".equals(requestName)) {
                    if (pictures != null && pictures.size() > 0) {

                        // Example with 3 pictures: after the record succeeds, resultCount is 1 and
                        // requestCount becomes 1+3=4. The picture replies raise resultCount to 2,
                        // 3 and 4, and the last one finishes the upload.
                        for (int i = 0; i < pictures.size(); i++) {

                            GoodsPicture temp = pictures.get(i);
                            String id = temp.getId();
                            String goods_detail_id = temp.getGoods_detail_id();
                            String user_id = Constants.USER_ID;
                            String picture_type = temp.getPicture_type() + "";
                            String picture = BitmapUtils.getPhotoString(temp.getPath());
                            // requestCount is increased before each request is sent, so a fast
                            // reply cannot make the counts match too early.
                            requestCount++;
                            MobileEduService.getInstance(GoodsYsActivity.this).uploadPicture(
                                    id,
                                    goods_detail_id,
                                    user_id,
                                    picture_type,
                                    picture,
                                    listener,
                                    "uploadPicture");
                        }
                    } else {

                        // With no pictures, the record response alone completes the upload.
                        closeConnectionProgress();
                        uploadedSuccess();
                    }
                } else if ("uploadPicture".equals(requestName)) {

                    // The counting relies on onPostExecute having set the counters to 1 and 0
                    // before the record response is handled.
                    if (resultCount == requestCount) {

                        closeConnectionProgress();
                        uploadedSuccess();
                    }
                }

            } else {

                closeConnectionProgress();
                showShortToast("上传失败，请重试！");
            }
        }

        @Override
        public void onFailed(VolleyError error) {

            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("上传失败，请重试！");
        }
    };

    /**
     * Prepares the chosen record for upload, sends it, and shows the upload progress dialog until
     * the listener closes it.
     */
    class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void> {

        @Override
        protected void onPreExecute() {

            showConnectionProgressUpload();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(GoodsList... params) {

            itemGoods = params[0];
            pictures = null;
            // The name field is sent with the value of the material name id instead of the display
            // name. This changes the in-memory record shared with the list.
            itemGoods.setMaterial_name(itemGoods.getMaterial_name_id());

            // Null jzMan and qyMan values become empty strings. Gson's default settings leave null
            // fields out of the JSON, so this keeps both fields in the payload.
            for (int i = 0; itemGoods.getGoodsDetails() != null && i < itemGoods.getGoodsDetails().size(); i++) {

                if (itemGoods.getGoodsDetails().get(i).getJzMan() == null) {
                    itemGoods.getGoodsDetails().get(i).setJzMan("");
                }
            }

            for (int i = 0; itemGoods.getGoodsDetails() != null && i < itemGoods.getGoodsDetails().size(); i++) {
                if (itemGoods.getGoodsDetails().get(i).getQyMan() == null) {
                    itemGoods.getGoodsDetails().get(i).setQyMan("");
                }
            }
            if (itemGoods != null
                    && itemGoods.getGoodsDetails() != null
                    && itemGoods.getGoodsDetails().size() > 0) {
                String departmentID = "";
                // If the department lookup throws, the error is only printed and the record is
                // sent with an empty department id.
                try {
                    departmentID = UserDBOperationXMXTCommom.getInstance()
                                                            .getDepProjectId(Constants.MONOMER_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                itemGoods.setDepartmentID(departmentID);
                pictures =
                        udb.getUploadedPictures(itemGoods.getGoodsDetails());
            }

            Gson gson = new Gson();
            // goodJson holds the serialized record, which includes the department id and the
            // changed name set above.
            goodJson = gson.toJson(itemGoods);

            MobileEduService.getInstance(GoodsYsActivity.this).uploadGoodsRecord(Constants.USER_ID,
                    goodJson, listener, "uploadGoodsRecord");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Resets the counters for this upload: one expected response for the record, none
            // received yet.
            requestCount = 1;
            resultCount = 0;
            super.onPostExecute(aVoid);
        }
    }
}
