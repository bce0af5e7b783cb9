/*
 * Shows and edits one incoming-material record (a GoodsList header plus its GoodsDetail rows),
 * either fetched from the server by a scanned key or loaded by id from the local store through
 * udb. Each list row is built by GoodsAdapter and writes its text and spinner edits straight back
 * into goodsDetailsList. The finish button reads every row back through getViewByPosition, stores
 * each detail, then reloads the record and marks it 0 or 1 by whether all required fields are
 * filled. Photo, material, weighbridge and picture-viewer screens are started for results; their
 * answers come back through onActivityResult, with the row index held in PHOTO_POSITION,
 * namePosition or mItemPosition. Quality files are downloaded on a worker thread, and mHandler
 * reports the outcome back to the UI thread.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.bean.SimpleData;
import com.ixvivel.mobilewzys.bean.WzMateria;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * All fields below are shared by the adapter, the listeners and onActivityResult. The three
 * position fields (PHOTO_POSITION, namePosition, mItemPosition) carry a row index from the tap
 * that opens another screen to the result handler that fills that row.
 */
public class GoodsMessageActivity extends BaseActivity {
    private TextView tv_provider, mBatchNameTv, mOriginalDocumentNumberTv, mContractNameTv;
    private EditText et_provider;
    private Button btn_finish;
    /**
     * 0 means the record comes from a scanned key and is fetched over the network; any other value
     * means it is loaded from local storage by the "goodsId" extra. The finish, photo-result and
     * row-display code each branch on it.
     */
    private int flag = 0;
    private ListView listview;
    private GoodsAdapter adapter;
    /**
     * provider holds the trimmed supplier text read on finish. goodsListId is the random id given
     * to the placeholder record. pid is the id used for local lookups and deletes: it comes from
     * the intent when flag is non-zero, or from the parsed server record when flag is 0.
     */
    private String provider, goodsListId, pid;
    private GoodsList goodsList;
    private List<GoodsDetail> goodsDetailsList;
    private List<GoodsList> goodsLists;
    /**
     * Scanned code result; used for the server request and later to reload the stored record with
     * udb.getGoodBuyKey. A non-empty key on goodsList also switches rows to the plan-number
     * layout.
     */
    private String key = "";
    private CreateBmpFactory mBmpFactory;
    /**
     * Set by the row's photo buttons before a picture flow starts: 1 for the quality-file images
     * and 2 for the on-site acceptance images, matching the titles passed to showPopTakePhoto and
     * the picture type stored with each GoodsPicture.
     */
    private int PHOTO_TYPE = 1;
    /**
     * Index of the row whose photos are being taken or viewed; -1 means none. The result handlers
     * check it before touching a row and reset it to -1 afterwards.
     */
    private int PHOTO_POSITION = -1;
    /**
     * Row index recorded when the material name is tapped, so the material-selection result is
     * written into that same row.
     */
    private int namePosition = -1;
    private UserDBOperation udb;
    /**
     * Loaded once for the current project. Spinner entries are built from these lists in the same
     * order, so a spinner position can be turned straight back into an ID with get(position).
     */
    private ArrayList<JzMan> jzMans;
    private ArrayList<QyMan> qyMans;
    private boolean isretest, isqualifed, isjz;
    /**
     * Last weighbridge result: the ids string is stored as the row's serial number, and the weight
     * is written into the row's quantity field.
     */
    private String mDbIds = "";
    private double mWeight = 0;
    /**
     * Row index saved when the weighbridge picker is opened, used when its result returns.
     */
    private int mItemPosition = 0;

    /**
     * The order matters: initView builds the placeholder record and the adapter, initData may
     * replace goodsList and goodsDetailsList, and initEvent then copies the header fields of
     * whichever record is current into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_message);
        udb = UserDBOperation.getInstance();
        // A fresh random id for every opening; it stays only if initData does not replace
        // goodsList with a loaded record.
        goodsListId = UUID.randomUUID().toString();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("物资进场信息");
        tv_provider = (TextView) findViewById(R.id.tv_provider);
        mBatchNameTv = (TextView) findViewById(R.id.tv_batch_name);
        mOriginalDocumentNumberTv = (TextView) findViewById(R.id.tvOriginalDocumentNumber);
        mContractNameTv = (TextView) findViewById(R.id.tvContractName);
        et_provider = (EditText) findViewById(R.id.et_provider);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        listview = (ListView) findViewById(R.id.listview);
        // Placeholder header so that goodsList is never null before data arrives; initEvent and
        // the adapter read its state and names right away.
        goodsList = new GoodsList();
        goodsList.setId(goodsListId);

        goodsDetailsList = new ArrayList<>();
        // Both lists are read once here. The adapter builds its spinner entries and name lookups
        // from them without any null check.
        jzMans = udb.getJzMansByProjectId(Constants.PROJECT_ID);
        qyMans = udb.getQyMansByProjectId(Constants.PROJECT_ID);
        // The adapter reads the goodsDetailsList field each time it is called, so later code that
        // assigns a new list to that field only needs notifyDataSetChanged to show it.
        adapter = new GoodsAdapter();
        listview.setAdapter(adapter);
        pictureList = new ArrayList<GoodsPicture>();
    }

    /**
     * Chooses the data source from the "flag" extra. With flag 0 the list stays empty until the
     * server answer reaches parseGoodsLists. With any other flag the record and its details are
     * read from local storage right away.
     */
    private void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        if (flag == 0) {
            Bundle boundleExtra = intent.getBundleExtra("data");
            // The scanned text arrives inside the "data" bundle under "result" and becomes key. If
            // the bundle is absent, getString is called on null.
            key = boundleExtra.getString("result");
            Log.i("goodsmsg", "codeResult is: " + key);
            showConnectionProgress();
            // The "getGoodsList" tag is what the listener's onSuccess matches on; the progress
            // shown here is closed there or in onFailed.
            MobileEduService.getInstance(GoodsMessageActivity.this).getGoodsList(Constants.USER_ID, key, listener, "getGoodsList");
        } else {
            pid = intent.getStringExtra("goodsId");
            // Replaces the placeholder header and the empty detail list with what udb returns for
            // pid.
            goodsList = udb.getGood(pid);
            goodsDetailsList = udb.getGoodsDetail(pid);
            if (goodsDetailsList != null && goodsDetailsList.size() > 0) {
                // Flags each stored detail as already chosen for the JZ question, so the retest
                // spinner listener restores the saved isJz answer instead of its default.
                for (GoodsDetail goodsDetail : goodsDetailsList) {
                    goodsDetail.setJzSelected(true);
                }
            }

        }
    }


    /**
     * 解析获取到的二维码数据
     */
    protected void parseGoodsLists(String data) {
        GoodsList goodsList = JsonParse.toObject(data, GoodsList.class);
        // The parsed record is used only when it has a non-empty id. Otherwise the user is told
        // the data is wrong and the screen closes.
        if (goodsList != null && !TextUtils.isEmpty(goodsList.getId())) {
            pid = goodsList.getId();
            // Stamps the record with the current date and time, the scan key and state 0 before
            // storing it, so later lookups by key find it and it starts as incomplete.
            goodsList.setDate(TimeUtil.getStringDateShort());
            goodsList.setKey(key);
            goodsList.setState(0);
            goodsList.setTime(TimeUtil.getStringTimeShort());
            udb.insertOrUpdateGoods(goodsList);
            if (goodsList.getGoodsDetails() != null && goodsList.getGoodsDetails().size() > 0) {
                for (int i = 0; i < goodsList.getGoodsDetails().size(); i++) {
                    GoodsDetail goodsDetails = new GoodsDetail();
                    GoodsDetail goodsDetail = goodsList.getGoodsDetails().get(i);
                    // For each incoming detail, an empty plan number is filled from the sent
                    // quantity. Example: plannumber "" with number "12" is stored with plannumber
                    // "12" and number "". A null plannumber is not equal to "", so it takes the
                    // else branch and is set back to itself.
                    if ("".equals(goodsList.getGoodsDetails().get(i).getPlannumber())) {
                        goodsDetail.setPlannumber(goodsDetail.getNumber());
                    } else {
                        goodsDetail.setPlannumber(goodsList.getGoodsDetails().get(i).getPlannumber());
                    }

                    // The quantity is cleared for every row, so the user has to enter the received
                    // amount; the sent amount survives only as the plan number.
                    goodsDetail.setNumber("");
                    udb.insertOrUpdateGoodsDetail(goodsDetail);
                }
                // The record is read back by key, not used as parsed, so the list shows the stored
                // rows with the changes made above. Header views are refreshed here because
                // initEvent ran before the answer arrived.
                this.goodsList = udb.getGoodBuyKey(key);
                this.goodsDetailsList = this.goodsList.getGoodsDetails();
                adapter.notifyDataSetChanged();
                et_provider.setText(this.goodsList.getMaterial_name());
                mBatchNameTv.setText(this.goodsList.getBatchName());
                mOriginalDocumentNumberTv.setText(this.goodsList.getOriginalDocumentNumber());
                mContractNameTv.setText(this.goodsList.getContractName());
            } else {
                // Record without details: only the header is reloaded and the supplier field is
                // filled; the list stays empty.
                this.goodsList = udb.getGoodBuyKey(key);
                this.goodsDetailsList = this.goodsList.getGoodsDetails();
                adapter.notifyDataSetChanged();
                et_provider.setText(this.goodsList.getMaterial_name());
            }
        } else {
            // Shown when parsing yields nothing or the id is empty; the screen closes without
            // storing anything.
            showShortToast("物资信息有误，请核查平台信息！");
            GoodsMessageActivity.this.finish();
        }

    }

    /**
     * Returns the view for list position pos. An attached row is reused. For any other row a new
     * view is built by the adapter, and that view is filled from goodsDetailsList. So reading an
     * off-screen row gives model values, and writing to it reaches the model only through the
     * TextWatchers attached in getView.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Attached rows span firstVisible to firstVisible + childCount - 1. Example: first visible
        // 3 and 5 children gives 3..7, so 2 or 8 take the adapter path.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // Maps the list position to a child index. Example: pos 5 with first visible 3 gives
            // child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Fills the header views from goodsList and wires the back icon, the finish button and the row
     * expand/collapse. It has to run after initData so these views show the record that was
     * loaded.
     */
    private void initEvent() {

        mBmpFactory = new CreateBmpFactory(GoodsMessageActivity.this);
        // For a scanned record this shows placeholder values; parseGoodsLists fills the header
        // again once the server answers.
        tv_provider.setText(goodsList.getMaterial_name());
        mBatchNameTv.setText(goodsList.getBatchName());
        mOriginalDocumentNumberTv.setText(goodsList.getOriginalDocumentNumber());
        mContractNameTv.setText(goodsList.getContractName());
        et_provider.setText(goodsList.getMaterial_name());
        // A record in state 2 closes at once. Any other state goes through back(), which builds
        // the leave-confirmation dialog.
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (goodsList.getState() == 2) {
                    GoodsMessageActivity.this.finish();
                } else {
                    back();
                }
            }
        });
        // Saves every row and then the header. A record in state 2 is treated as read-only and
        // only closes the screen.
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (goodsList.getState() == 2) {
                    GoodsMessageActivity.this.finish();
                } else {
                    provider = et_provider.getText().toString().trim();
                    // The supplier name is required only for records loaded from storage (flag 1);
                    // for scanned records it may be empty.
                    if (TextUtils.isEmpty(provider) && flag == 1) {
                        showShortToast("材料供应商名字必须填写");
                        return;
                    }
                    // One GoodsDetail instance is reused for all rows; each field set below is
                    // overwritten on every pass before the row is stored. The stored row is chosen
                    // by the id copied from goodsDetailsList at the same index.
                    GoodsDetail goodsDetail = new GoodsDetail();
                    // Iterates over listview.getCount(), which is the adapter count, so every
                    // detail is read, including rows that are off screen. Each getViewByPosition
                    // call for an off-screen row builds a new view.
                    for (int i = 0; i < listview.getCount(); i++) {
                        goodsDetail.setId(goodsDetailsList.get(i).getId());
                        //关联listview中goodinfo 分别获取
                        TextView et_good_name = (TextView) getViewByPosition(i, listview).findViewById(R.id.et_good_name);
                        TextView item_good_id_tv = (TextView) getViewByPosition(i, listview).findViewById(R.id.item_good_id_tv);
                        TextView item_test_period_tv = (TextView) getViewByPosition(i, listview).findViewById(R.id.item_test_period_tv);
                        EditText et_produce_factory = (EditText) getViewByPosition(i, listview).findViewById(R.id.et_produce_factory);
                        EditText et_specifications = (EditText) getViewByPosition(i, listview).findViewById(R.id.et_specifications);
                        EditText et_factory_number = (EditText) getViewByPosition(i, listview).findViewById(R.id.et_factory_number);
                        EditText et_number = (EditText) getViewByPosition(i, listview).findViewById(R.id.et_number);
                        EditText et_number_unit = (EditText) getViewByPosition(i, listview).findViewById(R.id.et_number_unit);
                        TextView tvMaterialQuality = (TextView) getViewByPosition(i, listview).findViewById(R.id.tvMaterialQuality);// 取值是列表选择
                        EditText et_qualified_number = (EditText) getViewByPosition(i, listview).findViewById(R.id.et_qualified_number);
                        EditText et_remark = (EditText) getViewByPosition(i, listview).findViewById(R.id.et_remark);
                        TextView tv_view_plan_number = (TextView) getViewByPosition(i, listview).findViewById(R.id.tv_view_plan_number);
                        Spinner spinner_qualified = (Spinner) getViewByPosition(i, listview).findViewById(R.id.spinner_qualified);
                        Spinner spinner_retest = (Spinner) getViewByPosition(i, listview).findViewById(R.id.spinner_retest);
                        Spinner spinner_jz = (Spinner) getViewByPosition(i, listview).findViewById(R.id.spinner_jz);
                        Spinner spinner_jz_man = (Spinner) getViewByPosition(i, listview).findViewById(R.id.spinner_jz_man);
                        Spinner spinner_qy_man = (Spinner) getViewByPosition(i, listview).findViewById(R.id.spinner_qy_man);

                        String etGoodName = et_good_name.getText().toString().trim();
                        String itemGoodId = item_good_id_tv.getText().toString().trim();
                        String testPeriod = item_test_period_tv.getText().toString().trim();
                        String etProduceFactory = et_produce_factory.getText().toString().trim();
                        String etSpecifications = et_specifications.getText().toString().trim();
                        String etFactoryNumber = et_factory_number.getText().toString().trim();
                        String etNumber = et_number.getText().toString().trim();
                        String etNumberUnit = et_number_unit.getText().toString().trim();
                        String etQualifiedNumber = tvMaterialQuality.getText().toString().trim();
                        String etQualifiedNumber1 = et_qualified_number.getText().toString().trim();
                        String etRemark = et_remark.getText().toString().trim();
                        String tvViewPlanNumber = tv_view_plan_number.getText().toString().trim();
                        // isQualified is stored as the spinner position (0 = 合格, 1 = 不合格). The
                        // retest and JZ spinners are stored inverted: position 0 (否) is saved as
                        // 1, position 1 (是) as 0.
                        int qualified = spinner_qualified.getSelectedItemPosition();
                        int retest = spinner_retest.getSelectedItemPosition() == 0 ? 1 : 0;
                        int jz = spinner_jz.getSelectedItemPosition() == 0 ? 1 : 0;
                        String jzMan = "";
                        String qyMan = "";
                        // Person IDs are taken by spinner position from the lists the spinners
                        // were built from. When a list is empty the ID stays "".
                        if (qyMans != null && qyMans.size() > 0) {
                            int position = spinner_qy_man.getSelectedItemPosition();
                            qyMan = qyMans.get(position).getID();
                        }
                        if (jzMans != null && jzMans.size() > 0) {
                            int position = spinner_jz_man.getSelectedItemPosition();
                            jzMan = jzMans.get(position).getID();
                        }
                        // Example: retest saved as 1 (spinner showing 否) forces jz to 1 as well,
                        // so neither person is kept for that row.
                        if (retest == 1) {
                            jz = 1;
                        }
                        goodsDetail.setGood_name(etGoodName);
                        goodsDetail.setGoods_id(itemGoodId);
                        goodsDetail.setTest_period(testPeriod);
                        goodsDetail.setGoods_List_id(goodsList.getId());
                        goodsDetail.setProduce_factory(etProduceFactory);
                        goodsDetail.setSpecifications(etSpecifications);
                        goodsDetail.setFactoryNum(etFactoryNumber);
                        goodsDetail.setNumber(etNumber);
                        goodsDetail.setSerialNo(goodsDetailsList.get(i).getSerialNo());
                        // Scanned records (key set) keep the plan number shown in the row. Records
                        // entered on site use the received quantity as the plan number.
                        if (!TextUtils.isEmpty(goodsList.getKey())) {
                            goodsDetail.setPlannumber(tvViewPlanNumber);
                        } else {
                            goodsDetail.setPlannumber(etNumber);
                        }
                        goodsDetail.setNumberUnit(etNumberUnit);
                        goodsDetail.setMaterialQuality(etQualifiedNumber);
                        goodsDetail.setQuality_file_number(etQualifiedNumber1);
                        goodsDetail.setIsQualified(qualified);
                        goodsDetail.setIsRetest(retest);
                        goodsDetail.setIsJz(jz);
                        // The quality file URL, local path and serial number are not editable in
                        // the row, so they are copied from the in-memory detail; the serial number
                        // may have been set by a weighbridge result.
                        goodsDetail.setQuality_file_url(goodsDetailsList.get(i).getQuality_file_url());
                        goodsDetail.setQuality_file_path(goodsDetailsList.get(i).getQuality_file_path());
                        // A JZ person is stored only when jz is 0 and a QY person only when retest
                        // is 0; otherwise an empty string is stored, matching the inverted
                        // encoding above.
                        if (jz == 0) {
                            goodsDetail.setJzMan(jzMan);
                        } else {
                            goodsDetail.setJzMan("");
                        }
                        if (retest == 0) {
                            goodsDetail.setQyMan(qyMan);
                        } else {
                            goodsDetail.setQyMan("");
                        }
                        goodsDetail.setRemark(etRemark);
                        System.out.println(goodsDetail.toString());
                        // Each row is written as soon as it is read, so the completeness check
                        // below works on stored data.
                        udb.insertOrUpdateGoodsDetail(goodsDetail);
                    }
                    // Reloads the record with the same lookup that was used to open it: by scan
                    // key for flag 0, by pid otherwise.
                    if (flag == 0) {
                        goodsList = udb.getGoodBuyKey(key);
                        goodsDetailsList = goodsList.getGoodsDetails();
                    } else {
                        goodsList = udb.getGood(pid);
                        goodsDetailsList = udb.getGoodsDetail(pid);
                    }
                    //判断goodsDetailList的每一个goodsDetail的是否填写完整 未成功则为新提交
                    int state = 1;
                    // State 1 requires every detail to have a name, manufacturer, specification,
                    // quantity, quality-file number and unit. Example: three rows where one lacks
                    // a unit give state 0. This method only writes 0 or 1.
                    for (int i = 0; i < goodsDetailsList.size(); i++) {
                        if (TextUtils.isEmpty(goodsDetailsList.get(i).getGood_name()) || TextUtils.isEmpty(goodsDetailsList.get(i).getProduce_factory()) || TextUtils.isEmpty(goodsDetailsList.get(i).getSpecifications()) || TextUtils.isEmpty(goodsDetailsList.get(i).getNumber()) || TextUtils.isEmpty(goodsDetailsList.get(i).getQuality_file_number()) || TextUtils.isEmpty(goodsDetailsList.get(i).getNumberUnit())) {
                            state = 0;
                        }
                    }
                    // The date and time are restamped on every save. The supplier name from the
                    // edit field is stored only for records loaded from storage.
                    goodsList.setDate(TimeUtil.getStringDateShort());
                    goodsList.setState(state);
                    if (flag != 0) {
                        goodsList.setMaterial_name(provider);
                    }
                    goodsList.setTime(TimeUtil.getStringTimeShort());
                    udb.insertOrUpdateGoods(goodsList);
                    //通知更新数据
                    AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_UPDATE, null, null);
                    // The WZYS_UPDATE notification is sent before finishing so observers can
                    // refresh their lists.
                    GoodsMessageActivity.this.finish();
                }
            }
        });
        //设置点击显示效果
        listview.setAdapter(adapter);
        // Expands the tapped row's detail area and collapses the detail area of every other
        // attached row. Rows that are off screen are rebuilt by the adapter when they scroll in.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_list_item);
                ll_detail.setVisibility(View.VISIBLE);
                // parent.getChildCount covers attached rows only, so the loop never reaches rows
                // outside the visible range.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) != view) {
                        LinearLayout mll = (LinearLayout) parent.getChildAt(i).findViewById(R.id.ll_detail);
                        RelativeLayout mrl = (RelativeLayout) parent.getChildAt(i).findViewById(R.id.rl_list_item);
                        mrl.setVisibility(View.VISIBLE);
                        mll.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    /**
     * Static, so these lists are shared by every instance of this activity. They hold the photo
     * paths of the row being photographed and are reset to empty lists after each badge update.
     */
    private static ArrayList<String> quatityPhotoPaths = new ArrayList<String>(), xcysPhotoPaths = new ArrayList<String>();

    /**
     * Handles the results of the screens this activity starts, matched by request and result code
     * pairs. The row to change is taken from namePosition, mItemPosition or PHOTO_POSITION, which
     * were saved when that screen was opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Writes the returned name, material id and test period into row namePosition. The row's
        // TextWatchers copy the values into goodsDetailsList.
        if (requestCode == 111 && resultCode == 222) {
            String etname = data.getStringExtra("etname");
            String selectGoodId = data.getStringExtra("selectGoodId");
            String testPeriod = data.getStringExtra("testPeriod");
            TextView et_good_name = (TextView) getViewByPosition(namePosition, listview).findViewById(R.id.et_good_name);
            TextView itemGoodIdTv = (TextView) getViewByPosition(namePosition, listview).findViewById(R.id.item_good_id_tv);//显示材料ID
            TextView itemTestPeriodTv = (TextView) getViewByPosition(namePosition, listview).findViewById(R.id.item_test_period_tv);
            et_good_name.setText(etname);
            itemGoodIdTv.setText(selectGoodId);
            itemTestPeriodTv.setText(testPeriod);
        }
        // Weighbridge result for the row saved in mItemPosition. The ids string goes straight into
        // the model as the serial number. The weight is shown by string concatenation, e.g. 12.5
        // becomes "12.5" and a missing weight becomes "0.0".
        if (requestCode == 555 && resultCode == 444) {
            mDbIds = data.getStringExtra("dbIds");
            mWeight = data.getDoubleExtra("weight", 0.0);
            goodsDetailsList.get(mItemPosition).setSerialNo(mDbIds);
            EditText et_number = (EditText) getViewByPosition(mItemPosition, listview).findViewById(R.id.et_number);
            et_number.setText(mWeight + "");

        }

        //物资选择界面
        if (requestCode == 222 && resultCode == 333) {

            // Material picked in WzMaterialSelectActivity, which the row's name field opens with
            // request 222.
            WzMateria wzMateria = (WzMateria) data.getSerializableExtra("materia");

            // Fills name, id, specification, unit and material quality from the chosen material
            // and clears the test period. The specification and unit fields are disabled in
            // getView, so this is the only way they change.
            TextView et_good_name = (TextView) getViewByPosition(namePosition, listview).findViewById(R.id.et_good_name);
            TextView itemGoodIdTv = (TextView) getViewByPosition(namePosition, listview).findViewById(R.id.item_good_id_tv);//显示材料ID
            TextView itemTestPeriodTv = (TextView) getViewByPosition(namePosition, listview).findViewById(R.id.item_test_period_tv);
            EditText et_specifications = (EditText) getViewByPosition(namePosition, listview).findViewById(R.id.et_specifications);
            EditText et_number_unit = (EditText) getViewByPosition(namePosition, listview).findViewById(R.id.et_number_unit);
            TextView tvMaterialQuality = (TextView) getViewByPosition(namePosition, listview).findViewById(R.id.tvMaterialQuality);
            et_good_name.setText(wzMateria.getName());
            itemGoodIdTv.setText(wzMateria.getId());
            itemTestPeriodTv.setText("");
            et_specifications.setText(wzMateria.getSpecificationType());
            et_number_unit.setText(wzMateria.getUnit());
            tvMaterialQuality.setText(wzMateria.getMaterialQuality());
        }
        // Result of PictureActivity (request 100). The returned path count redraws the badge of
        // the row saved in PHOTO_POSITION. Then the quality file paths are refreshed from storage
        // and the list is rebound.
        if (requestCode == 100 && resultCode == 200) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (PHOTO_TYPE == 1) {
                // PHOTO_TYPE decides which badge is redrawn: 1 the quality photos, 2 the
                // acceptance photos.
                quatityPhotoPaths = data.getStringArrayListExtra("paths");
                if (PHOTO_POSITION >= 0) {
                    // getChildAt indexes only attached rows; a row that is off screen has no child
                    // and shows its count from the database when bound.
                    View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());

                    if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_quality_photos), quatityPhotoPaths.size(), (ImageView) photoRow.findViewById(R.id.iv_quality_takephoto));
                    quatityPhotoPaths = new ArrayList<String>();
                }
                // Cleared in both branches so a later result cannot reach the wrong row.
                PHOTO_POSITION = -1;
            } else if (PHOTO_TYPE == 2) {
                xcysPhotoPaths = data.getStringArrayListExtra("paths");
                if (PHOTO_POSITION >= 0) {
                    View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());
                    if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_xcys_photos), xcysPhotoPaths.size(), (ImageView) photoRow.findViewById(R.id.iv_xcys_takephoto));
                    xcysPhotoPaths = new ArrayList<String>();
                }
                PHOTO_POSITION = -1;
            }
            // Reloads the stored details with the same lookup used when opening (scan key or the
            // "goodsId" extra) and keeps the list that is already in memory.
            ArrayList<String> pPaths = new ArrayList<>();
            List<GoodsDetail> goodsDetailsList1;
            if (flag == 0) {
                goodsList = udb.getGoodBuyKey(key);
                goodsDetailsList1 = goodsList.getGoodsDetails();
            } else {
                pid = getIntent().getStringExtra("goodsId");
                goodsList = udb.getGood(pid);
                goodsDetailsList1 = udb.getGoodsDetail(pid);

            }
            // Only the quality file path is copied, matched by detail id, so other unsaved edits
            // in the rows are kept. It is a nested scan, n by m comparisons.
            for (GoodsDetail goodsDetail : goodsDetailsList) {
                for (GoodsDetail goodsDetail1 : goodsDetailsList1) {
                    if (TextUtils.equals(goodsDetail.getId(), goodsDetail1.getId())) {
                        goodsDetail.setQuality_file_path(goodsDetail1.getQuality_file_path());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Every result except request 100 with result 200 is also passed to mBmpFactory,
            // including the ones handled above, with takePhotoListener as the callback for the new
            // image path.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, takePhotoListener);
        }
    }


    /**
     * 拍照后返回图片地址
     */
    private CreateBmpFactory.OnFilishedListener takePhotoListener = new CreateBmpFactory.OnFilishedListener() {
        // Receives the path of a new photo for the row in PHOTO_POSITION, stores it as a
        // GoodsPicture and redraws that row's badge. An empty path or a position of -1 is ignored.
        @Override
        public void onFilish(String path) {
            if (!TextUtils.isEmpty(path) && PHOTO_POSITION >= 0) {
                GoodsPicture mGoodsPicture = new GoodsPicture();
                mGoodsPicture.setId(UUID.randomUUID().toString());
                mGoodsPicture.setPicture_type(PHOTO_TYPE);
                // The picture is tied to the detail by its id and typed by PHOTO_TYPE, which is
                // how getView and the photo buttons later find it through getPicturePath and
                // getPictures.
                mGoodsPicture.setGoods_detail_id(goodsDetailsList.get(PHOTO_POSITION).getId());
                mGoodsPicture.setPath(path);
                pictureList.add(mGoodsPicture);
                // The picture is also added to pictureList, which viewPdfFile later passes to
                // checkPictures.
                udb.insertOrUpdateGoodsPicture(mGoodsPicture);
                if (PHOTO_TYPE == 1) {
                    if (null == quatityPhotoPaths) {
                        quatityPhotoPaths = new ArrayList<String>();
                    }
                    if (PHOTO_POSITION >= 0) {
                        quatityPhotoPaths.add(path);
                        // The path added on the line above is replaced by the stored path list for
                        // this detail, so the badge count is what storage holds. Example: two
                        // stored plus the new one gives 3, and setPhotoIcon hides the take-photo
                        // button.
                        quatityPhotoPaths = udb.getPicturePath(goodsDetailsList.get(PHOTO_POSITION).getId(), 1);
                        // The row is looked up before PHOTO_POSITION is reset; a null row means it
                        // is off screen, and getView shows the stored count when the row is bound
                        // again.
                        final View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_quality_photos), quatityPhotoPaths.size(), (ImageView) photoRow.findViewById(R.id.iv_quality_takephoto));
                                quatityPhotoPaths = new ArrayList<String>();
                            }
                        });

                        // For quality photos the position is cleared before the UI update runs.
                        // The runnable uses only the row it captured.
                        PHOTO_POSITION = -1;
                    }
                } else if (PHOTO_TYPE == 2) {
                    if (null == xcysPhotoPaths) {
                        xcysPhotoPaths = new ArrayList<String>();
                    }
                    // Acceptance photos count the in-memory list, which the take-photo tap filled
                    // from storage, plus this path. Example: 1 stored plus 1 gives a badge of 2.
                    xcysPhotoPaths.add(path);
                    final View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Here the position check and its reset run inside the posted
                            // runnable, unlike the quality branch, which resets PHOTO_POSITION
                            // before the runnable runs.
                            if (PHOTO_POSITION >= 0) {
                                if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_xcys_photos), xcysPhotoPaths.size(), (ImageView) photoRow.findViewById(R.id.iv_xcys_takephoto));
                                xcysPhotoPaths = new ArrayList<String>();
                                PHOTO_POSITION = -1;
                            }

                        }
                    });
                }
            }
        }
    };


    /**
     * Row adapter over the goodsDetailsList field. Each row keeps its index in itemPosition, and
     * its listeners write edits into the detail at that index, so the list and the rows must keep
     * the same order.
     */
    class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field at call time, so a list assigned by parseGoodsLists, delete or
            // onActivityResult is used once notifyDataSetChanged runs.
            return goodsDetailsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsDetailsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Copied into a final local so the anonymous listeners below can use the row index.
            final int itemPosition = position;
            ViewHolder vh = new ViewHolder();
            // A new row is inflated on every call and convertView is ignored, so each bind adds
            // its listeners to a new view; getViewByPosition relies on this to get a filled view
            // for off-screen rows.
            convertView = LayoutInflater.from(GoodsMessageActivity.this).inflate(R.layout.item_goods_message, parent, false);
            vh.spinner_qualified = (Spinner) convertView.findViewById(R.id.spinner_qualified);
            vh.spinner_retest = (Spinner) convertView.findViewById(R.id.spinner_retest);
            vh.spinner_jz = (Spinner) convertView.findViewById(R.id.spinner_jz);
            vh.spinner_jz_man = (Spinner) convertView.findViewById(R.id.spinner_jz_man);
            vh.spinner_qy_man = (Spinner) convertView.findViewById(R.id.spinner_qy_man);

            vh.et_good_name = (TextView) convertView.findViewById(R.id.et_good_name);
            vh.itemGoodIdTv = (TextView) convertView.findViewById(R.id.item_good_id_tv);
            vh.itemTestPeriodTv = (TextView) convertView.findViewById(R.id.item_test_period_tv);

            vh.et_produce_factory = (EditText) convertView.findViewById(R.id.et_produce_factory);
            vh.et_specifications = (EditText) convertView.findViewById(R.id.et_specifications);
            vh.itemFactoryNumEdt = (EditText) convertView.findViewById(R.id.et_factory_number);
            vh.et_number = (EditText) convertView.findViewById(R.id.et_number);//输入数量
            vh.itemDbSelectIv = convertView.findViewById(R.id.item_db_select_iv);
            vh.et_number_unit = (EditText) convertView.findViewById(R.id.et_number_unit);
            vh.et_qualified_number = (EditText) convertView.findViewById(R.id.et_qualified_number);
            vh.et_plan_number = (EditText) convertView.findViewById(R.id.et_plan_number);
            vh.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
            vh.rl_isRetest = (LinearLayout) convertView.findViewById(R.id.rl_isRetest);
            vh.ll_jz_man = (LinearLayout) convertView.findViewById(R.id.ll_jz_man);
            vh.ll_qy_man = (LinearLayout) convertView.findViewById(R.id.ll_qy_man);
            vh.ll_plan_number = (LinearLayout) convertView.findViewById(R.id.ll_plan_number);

            vh.btn_view_quality_file = (Button) convertView.findViewById(R.id.btn_view_quality_file);
            vh.btn_view_xcys_file = (Button) convertView.findViewById(R.id.btn_view_xcys_file);

            vh.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
            vh.tv_view_good_name = (TextView) convertView.findViewById(R.id.tv_view_good_name);
            vh.tv_view_produce_factory = (TextView) convertView.findViewById(R.id.tv_view_produce_factory);
            vh.tv_view_specifications = (TextView) convertView.findViewById(R.id.tv_view_specifications);
            vh.itemFactoryNumTv = (TextView) convertView.findViewById(R.id.tv_view_factory_number);
            vh.tv_view_number = (TextView) convertView.findViewById(R.id.tv_view_number);
            vh.tv_number_unit = (TextView) convertView.findViewById(R.id.tv_number_unit);
            vh.tvMaterialQuality = (TextView) convertView.findViewById(R.id.tvMaterialQuality);
            vh.tv_view_qualified_number = (TextView) convertView.findViewById(R.id.tv_view_qualified_number);
            vh.tv_single_state = (TextView) convertView.findViewById(R.id.tv_single_state);
            vh.tv_view_remark = (TextView) convertView.findViewById(R.id.tv_view_remark);
            vh.tv_view_plan_number = (TextView) convertView.findViewById(R.id.tv_view_plan_number);
            vh.ibtn_delete_good = (ImageButton) convertView.findViewById(R.id.ibtn_delete_good);
            // A completed record (state 2) hides the delete control for every row.
            if (goodsList.getState() == 2) {
                ((View) vh.ibtn_delete_good.getParent()).setVisibility(View.GONE);

            }
            vh.tv_view_is_jz = (TextView) convertView.findViewById(R.id.tv_view_is_jz);
            vh.tv_view_is_qualified = (TextView) convertView.findViewById(R.id.tv_view_is_qualified);
            vh.tv_view_is_retest = (TextView) convertView.findViewById(R.id.tv_view_is_retest);
            vh.tv_view_jz_man = (TextView) convertView.findViewById(R.id.tv_view_jz_man);
            vh.tv_view_qy_man = (TextView) convertView.findViewById(R.id.tv_view_qy_man);
            vh.fl_spinner_jz = (FrameLayout) convertView.findViewById(R.id.fl_spinner_jz);
            vh.fl_spinner_qualified = (FrameLayout) convertView.findViewById(R.id.fl_spinner_qualified);
            vh.fl_spinner_retest = (FrameLayout) convertView.findViewById(R.id.fl_spinner_retest);
            vh.fl_spinner_jz_man = (FrameLayout) convertView.findViewById(R.id.fl_spinner_jz_man);
            vh.fl_spinner_qy_man = (FrameLayout) convertView.findViewById(R.id.fl_spinner_qy_man);
            vh.iv_quality_photos = (ImageView) convertView.findViewById(R.id.iv_quality_photos);
            vh.iv_xcys_photos = (ImageView) convertView.findViewById(R.id.iv_xcys_photos);
            vh.iv_quality_takephoto = (ImageView) convertView.findViewById(R.id.iv_quality_takephoto);
            vh.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);
            // Specification and unit cannot be typed; they are filled only from the
            // material-selection result.
            vh.et_specifications.setEnabled(false);// 禁止输入
            vh.et_number_unit.setEnabled(false);
            // Stored paths and picture records for both photo types (1 quality, 2 acceptance)
            // decide the badges and whether the take-photo buttons show. Each row bind reads
            // storage four times here.
            ArrayList<String> quality_file_photo_paths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 1);
            ArrayList<String> xcys_file_photo_paths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 2);
            final ArrayList<GoodsPicture> quality_file_pictures = udb.getPictures(goodsDetailsList.get(position).getId(), 1);
            final ArrayList<GoodsPicture> xcys_file_pictures = udb.getPictures(goodsDetailsList.get(position).getId(), 2);
            // Saves the row index in namePosition before opening material selection, because the
            // result does not carry it.
            vh.et_good_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    namePosition = itemPosition;
                    Intent intent = new Intent(GoodsMessageActivity.this, WzMaterialSelectActivity.class);
                    startActivityForResult(intent, 222);
                }
            });
            // All TextWatchers are attached before the values are set further down, so the setText
            // calls at bind time also write the same values back into the model.
            vh.et_good_name.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setGood_name(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            vh.et_produce_factory.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setProduce_factory(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            vh.itemFactoryNumEdt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setFactoryNum(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Deletes by the detail id, not by position; delete() asks for confirmation first.
            vh.ibtn_delete_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = goodsDetailsList.get(itemPosition).getId();
                    delete(id);
                }
            });


            // Sets the photo type and row, then loads the stored paths so the acceptance branch of
            // the callback can add to a current count; showPopTakePhoto starts the capture flow.
            vh.iv_quality_takephoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = itemPosition;
                    quatityPhotoPaths = udb.getPicturePath(goodsDetailsList.get(itemPosition).getId(), 1);
                    mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
                }
            });
            vh.iv_xcys_takephoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = itemPosition;
                    xcysPhotoPaths = udb.getPicturePath(goodsDetailsList.get(itemPosition).getId(), 2);
                    mBmpFactory.showPopTakePhoto(v, "现场验收文件图片");
                }
            });
            // Opens the viewer with the stored paths and picture records. Passing the record state
            // as the type makes a completed record (2) open read-only in checkPictures.
            vh.iv_quality_photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = itemPosition;
                    ArrayList<String> photoPaths = udb.getPicturePath(goodsDetailsList.get(itemPosition).getId(), 1);
                    ArrayList<GoodsPicture> pictures = udb.getPictures(goodsDetailsList.get(itemPosition).getId(), 1);
                    checkPictures(photoPaths, goodsList.getState(), pictures);
                }
            });

            vh.iv_xcys_photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = itemPosition;
                    ArrayList<String> photoPaths = udb.getPicturePath(goodsDetailsList.get(itemPosition).getId(), 2);
                    ArrayList<GoodsPicture> pictures = udb.getPictures(goodsDetailsList.get(itemPosition).getId(), 2);
                    checkPictures(photoPaths, goodsList.getState(), pictures);
                }
            });
            // Opens the quality file of this detail; initPdfFile decides whether to download it or
            // show it.
            vh.btn_view_quality_file.setOnClickListener(new View.OnClickListener() { //查看质量证明文件

                @Override
                public void onClick(View v) {
                    initPdfFile(goodsDetailsList.get(itemPosition));
                }
            });
            // Completed record: photo capture, the finish button and weighbridge selection are
            // hidden, the edit fields and supplier field are shown, the matching text views are
            // hidden, and answers appear as text instead of spinners.
            if (goodsList.getState() == 2) {// 已完成状态选择图片是否隐藏
                if (goodsList.getState() == 2) {
                    vh.tv_single_state.setText("已完成");
                }
                ((View) vh.iv_quality_takephoto.getParent()).setVisibility(View.GONE);
                ((View) vh.iv_xcys_takephoto.getParent()).setVisibility(View.GONE);
                btn_finish.setVisibility(View.GONE);

                vh.et_good_name.setVisibility(View.VISIBLE);
                vh.et_number.setVisibility(View.VISIBLE);
                vh.et_produce_factory.setVisibility(View.VISIBLE);
                vh.et_qualified_number.setVisibility(View.VISIBLE);
                vh.et_specifications.setVisibility(View.VISIBLE);
                vh.itemFactoryNumEdt.setVisibility(View.VISIBLE);
                vh.et_number_unit.setVisibility(View.VISIBLE);
                vh.et_remark.setVisibility(View.VISIBLE);
                et_provider.setVisibility(View.VISIBLE);

                ((View) vh.itemDbSelectIv.getParent()).setVisibility(View.GONE);

                vh.tv_view_good_name.setVisibility(View.GONE);
                vh.tv_view_number.setVisibility(View.GONE);
                vh.tv_view_produce_factory.setVisibility(View.GONE);
                vh.tv_view_qualified_number.setVisibility(View.GONE);
                vh.tv_view_specifications.setVisibility(View.GONE);
                vh.itemFactoryNumTv.setVisibility(View.GONE);
                vh.tv_number_unit.setVisibility(View.GONE);
                vh.tv_view_remark.setVisibility(View.GONE);

                tv_provider.setText(goodsList.getMaterial_name());
                tv_provider.setVisibility(View.GONE);

                // No key means the record was entered on site (现场输入): the quality badge shows when
                // photos exist, and neither view-file button is shown. Scanned records show the
                // plan number, and the quality-file button only when a URL exists.
                if (TextUtils.isEmpty(goodsList.getKey())) {//现场输入
                    if (quality_file_photo_paths != null && quality_file_photo_paths.size() > 0) {
                        vh.iv_quality_photos.setVisibility(View.VISIBLE);
                        setPhotoIcon(vh.iv_quality_photos, quality_file_photo_paths.size(), vh.iv_quality_takephoto);
                    } else {
                        vh.iv_quality_photos.setVisibility(View.GONE);
                    }
                    vh.btn_view_quality_file.setVisibility(View.GONE);
                    vh.btn_view_xcys_file.setVisibility(View.GONE);
                } else {
                    vh.ll_plan_number.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(goodsDetailsList.get(itemPosition).getQuality_file_url())) {
                        vh.btn_view_quality_file.setVisibility(View.GONE);

                    } else {
                        vh.btn_view_quality_file.setVisibility(View.VISIBLE);
                    }
                }
                // With no acceptance photos the badge is INVISIBLE, not GONE, so it keeps its
                // space in the row.
                if (xcys_file_photo_paths != null && xcys_file_photo_paths.size() > 0) {
                    vh.iv_xcys_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(vh.iv_xcys_photos, xcys_file_photo_paths.size(), vh.iv_xcys_takephoto);
                } else {
                    vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
                }

                //完成状态提交物资信息界面 spinner隐藏
                vh.fl_spinner_jz.setVisibility(View.GONE);
                // All spinner frames are hidden; the is-JZ, qualified, retest and person answers
                // are shown through the tv_view_* text views filled later.
                vh.fl_spinner_qualified.setVisibility(View.GONE);
                vh.fl_spinner_retest.setVisibility(View.GONE);
                vh.fl_spinner_qy_man.setVisibility(View.GONE);

                vh.ll_jz_man.setVisibility(View.VISIBLE);
                vh.ll_qy_man.setVisibility(View.VISIBLE);
                vh.rl_isRetest.setVisibility(View.VISIBLE);

                vh.fl_spinner_qy_man.setVisibility(View.VISIBLE);
                vh.fl_spinner_jz_man.setVisibility(View.GONE);
                vh.fl_spinner_qy_man.setVisibility(View.GONE);

                vh.tv_view_is_jz.setVisibility(View.VISIBLE);
                vh.tv_view_is_qualified.setVisibility(View.VISIBLE);
                vh.tv_view_is_retest.setVisibility(View.VISIBLE);
                vh.tv_view_qy_man.setVisibility(View.VISIBLE);
                vh.tv_view_jz_man.setVisibility(View.VISIBLE);

            } else if (goodsList.getState() == 0 || goodsList.getState() == 1) {
                // States 0 and 1 are both shown as 新录入. A scanned record (key set) also shows the
                // plan number, the weighbridge selector and the edit fields in place of the text
                // views.
                vh.tv_single_state.setText("新录入");
                if (!TextUtils.isEmpty(goodsList.getKey())) {
                    vh.ll_plan_number.setVisibility(View.VISIBLE);
                    vh.et_good_name.setVisibility(View.VISIBLE);
                    vh.et_produce_factory.setVisibility(View.VISIBLE);
                    vh.et_qualified_number.setVisibility(View.VISIBLE);
                    ((View) vh.itemDbSelectIv.getParent()).setVisibility(View.VISIBLE);
                    vh.et_specifications.setVisibility(View.VISIBLE);
                    vh.itemFactoryNumEdt.setVisibility(View.VISIBLE);
                    vh.et_number_unit.setVisibility(View.VISIBLE);

                    vh.tv_view_good_name.setVisibility(View.GONE);
                    vh.tv_view_produce_factory.setVisibility(View.GONE);
                    vh.tv_view_qualified_number.setVisibility(View.GONE);
                    vh.tv_view_specifications.setVisibility(View.GONE);
                    vh.itemFactoryNumTv.setVisibility(View.GONE);
                    vh.tv_number_unit.setVisibility(View.GONE);
                }
                if (quality_file_photo_paths != null && quality_file_photo_paths.size() > 0) {
                    vh.iv_quality_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(vh.iv_quality_photos, quality_file_photo_paths.size(), vh.iv_quality_takephoto);
                } else {
                    vh.iv_quality_photos.setVisibility(View.GONE);
                }
                if (xcys_file_photo_paths != null && xcys_file_photo_paths.size() > 0) {
                    vh.iv_xcys_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(vh.iv_xcys_photos, xcys_file_photo_paths.size(), vh.iv_xcys_takephoto);
                } else {
                    vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
                }
                vh.btn_view_xcys_file.setVisibility(View.GONE);
                vh.btn_view_quality_file.setVisibility(View.GONE);

                // At most three pictures per type can be taken: with three or more stored, the
                // take-photo container is hidden. setPhotoIcon applies the same limit.
                if (quality_file_pictures != null && quality_file_pictures.size() >= 3) {
                    ((View) vh.iv_quality_takephoto.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) vh.iv_quality_takephoto.getParent()).setVisibility(View.VISIBLE);
                }

                if (xcys_file_pictures != null && xcys_file_pictures.size() >= 3) {
                    ((View) vh.iv_xcys_takephoto.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) vh.iv_xcys_takephoto.getParent()).setVisibility(View.VISIBLE);
                }

                //如果是二维码获取的物资信息 拍照和质量证明文件下载按钮默认
                if (flag == 0 || !TextUtils.isEmpty(goodsList.getKey())) {
                    ((View) vh.iv_quality_takephoto.getParent()).setVisibility(View.GONE);
                    // For scanned records (flag 0 or key set) quality photos cannot be taken; the
                    // quality file button is shown only when the detail has a URL to fetch.
                    if (TextUtils.isEmpty(goodsDetailsList.get(itemPosition).getQuality_file_url())) {
                        vh.btn_view_quality_file.setVisibility(View.GONE);

                    } else {
                        vh.btn_view_quality_file.setVisibility(View.VISIBLE);
                    }
                }

            }
            // Keeps the model's material id in step with the hidden id view, which the
            // material-selection results set.
            vh.itemGoodIdTv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setGoods_id(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Quantity edits are written to the model as they are typed; weighbridge results reach
            // the model through this watcher too.
            vh.et_number.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setNumber(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            vh.et_remark.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setRemark(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            vh.et_specifications.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setSpecifications(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            vh.et_number_unit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setNumberUnit(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            vh.et_qualified_number.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setQuality_file_number(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            vh.tvMaterialQuality.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    goodsDetailsList.get(itemPosition).setMaterialQuality(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //设置值
            vh.et_good_name.setText(goodsDetailsList.get(position).getGood_name());
            // Values are set after the watchers above, so each setText writes the same value back
            // into goodsDetailsList at itemPosition.
            vh.itemGoodIdTv.setText(goodsDetailsList.get(position).getGoods_id());
            vh.itemTestPeriodTv.setText(goodsDetailsList.get(position).getTest_period());
            vh.et_specifications.setText(goodsDetailsList.get(position).getSpecifications());
            vh.itemFactoryNumEdt.setText(goodsDetailsList.get(position).getFactoryNum());
            vh.et_produce_factory.setText(goodsDetailsList.get(position).getProduce_factory());
            vh.et_number.setText(goodsDetailsList.get(position).getNumber());
            vh.et_number_unit.setText(goodsDetailsList.get(position).getNumberUnit());
            vh.et_qualified_number.setText(goodsDetailsList.get(position).getQuality_file_number());
            vh.et_remark.setText(goodsDetailsList.get(position).getRemark());

            vh.tv_good_name.setText(goodsDetailsList.get(position).getGood_name());
            vh.tv_view_good_name.setText(goodsDetailsList.get(position).getGood_name());
            vh.tv_view_specifications.setText(goodsDetailsList.get(position).getSpecifications());
            vh.itemFactoryNumTv.setText(goodsDetailsList.get(position).getFactoryNum());
            vh.tv_view_number.setText(goodsDetailsList.get(position).getNumber());
            vh.tv_number_unit.setText(goodsDetailsList.get(position).getNumberUnit());
            vh.tvMaterialQuality.setText(goodsDetailsList.get(position).getMaterialQuality());//材料质量
            vh.tv_view_produce_factory.setText(goodsDetailsList.get(position).getProduce_factory());
            vh.tv_view_qualified_number.setText(goodsDetailsList.get(position).getQuality_file_number() + "");
            vh.tv_view_remark.setText(goodsDetailsList.get(position).getRemark());
            vh.tv_view_plan_number.setText(goodsDetailsList.get(position).getPlannumber());
            vh.tv_view_jz_man.setText("");
            vh.tv_view_qy_man.setText("");
            // Person names are resolved only when isRetest is 0 (retest 是). isJz 1 shows 无;
            // otherwise the JZ name is found by matching IDs in jzMans. With no match the text
            // stays empty.
            if (goodsDetailsList.get(itemPosition).getIsRetest() == 0) {
                if (goodsDetailsList.get(itemPosition).getIsJz() == 1) {
                    vh.tv_view_jz_man.setText("无");
                } else {
                    for (int i = 0; i < jzMans.size(); i++) {
                        if (jzMans.get(i).getID().equals(goodsDetailsList.get(itemPosition)
                                .getJzMan())) {
                            vh.tv_view_jz_man.setText(jzMans.get(i).getName());
                        }
                    }
                }
                if (goodsDetailsList.get(itemPosition).getIsRetest() == 1) {
                    vh.tv_view_qy_man.setText("无");
                } else {
                    for (int i = 0; i < qyMans.size(); i++) {
                        if (qyMans.get(i).getID()
                                .equals(goodsDetailsList.get(itemPosition).getQyMan())) {
                            vh.tv_view_qy_man.setText(qyMans.get(i).getName());
                        }
                    }
                }
            }
            // Spinner position equals the stored isQualified value: 0 合格, 1 不合格.
            String[] qual = {"合格", "不合格"}; // 定义下拉起数组  用汉字，下拉起不能编辑，编辑就不是下拉起啦
            // 将可选内容与ArrayAdapter连接起来
            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(GoodsMessageActivity.this, android.R.layout.simple_spinner_item, qual);
            // 设置下拉列表的风格
            adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            vh.spinner_qualified.setAdapter(adapter4);
            // 添加事件Spinner事件监听
            vh.spinner_qualified.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored as is, matching how the finish button reads this
                    // spinner.
                    goodsDetailsList.get(itemPosition).setIsQualified(position);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Shared by the retest and JZ spinners. Position 0 (否) means a stored value of 1 and
            // position 1 (是) a stored value of 0.
            String[] retest = {"否", "是"}; // 定义下拉起数组
            // 将可选内容与ArrayAdapter连接起来
            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(GoodsMessageActivity.this, android.R.layout.simple_spinner_item, retest);
            // 设置下拉列表的风格
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            vh.spinner_retest.setAdapter(adapter3);
            vh.spinner_retest.setAdapter(adapter3);

            //qy
            String[] strs6 = new String[qyMans.size()];
            // Names are copied in list order, so the spinner position lines up with the qyMans
            // index.
            for (int i = 0; i < qyMans.size(); i++) {
                strs6[i] = qyMans.get(i).getName();
            }// 下拉框内容

            ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(GoodsMessageActivity.this, android.R.layout.simple_spinner_item, strs6);
            // 设置下拉列表的风格
            adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            vh.spinner_qy_man.setAdapter(adapter6);
            vh.spinner_qy_man.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Converts the chosen position back to a person ID through the same list.
                    goodsDetailsList.get(itemPosition).setQyMan(qyMans.get(arg2).getID());
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            vh.spinner_jz.setAdapter(adapter3);
            //jz
            String[] strs4 = new String[jzMans.size()];
            for (int i = 0; i < jzMans.size(); i++) {
                strs4[i] = jzMans.get(i).getName();
            }

            // Built from jzMans in order, so the positions line up with the IDs used at 1084 and
            // on finish.
            ArrayAdapter<String> adapter4j = new ArrayAdapter<String>(GoodsMessageActivity.this, android.R.layout.simple_spinner_item, strs4);
            // 设置下拉列表的风格
            adapter4j.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            vh.spinner_jz_man.setAdapter(adapter4j);
            vh.spinner_jz_man.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    goodsDetailsList.get(itemPosition).setJzMan(jzMans.get(arg2).getID());
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            //监听tv_view_is_retest
            vh.spinner_retest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // 否 hides the retest area and both person rows, stores isRetest 1 and clears
                    // jzSelected, so a later switch back to 是 defaults the JZ spinner to 是.
                    if (arg2 == 0) {// 选择否
                        vh.rl_isRetest.setVisibility(View.INVISIBLE);
                        vh.ll_jz_man.setVisibility(View.GONE);
                        vh.ll_qy_man.setVisibility(View.GONE);
                        goodsDetailsList.get(itemPosition).setIsRetest(1);
                        goodsDetailsList.get(itemPosition).setJzSelected(false);
                    } else if (arg2 == 1) {// 选择是
                        vh.rl_isRetest.setVisibility(View.VISIBLE);

                        vh.ll_qy_man.setVisibility(View.VISIBLE);
                        vh.ll_jz_man.setVisibility(View.VISIBLE);

                        // After 是, a row whose JZ answer was chosen before gets that answer back
                        // (isJz 1 shows 否 and hides the JZ person). Otherwise the JZ spinner is
                        // set to 是.
                        if (goodsDetailsList.get(itemPosition).isJzSelected()) {
                            if (goodsDetailsList.get(itemPosition).getIsJz() == 1) {
                                vh.tv_view_is_jz.setText("否");
                                vh.spinner_jz.setSelection(0);
                                vh.ll_jz_man.setVisibility(View.INVISIBLE);
                            } else {
                                vh.tv_view_is_jz.setText("是");
                                vh.spinner_jz.setSelection(1);
                            }
                            
                        } else {
                            vh.spinner_jz.setSelection(1);
                        }
                        goodsDetailsList.get(itemPosition).setIsRetest(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            vh.spinner_jz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // 否 stores isJz 1 and hides the JZ person row. 是 stores 0, shows it and
                    // records that the JZ answer was chosen.
                    if (arg2 == 0) {// 选择否
                        vh.ll_jz_man.setVisibility(View.INVISIBLE);

                        goodsDetailsList.get(itemPosition).setIsJz(1);
                    } else {// 选择是
                        vh.ll_jz_man.setVisibility(View.VISIBLE);

                        goodsDetailsList.get(itemPosition).setIsJz(0);
                        goodsDetailsList.get(itemPosition).setJzSelected(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // 根据 isQualified设置默认的选中项

            if (goodsDetailsList.get(position).getIsQualified() == 0) {
                // Sets both the read-only text and the spinner from the stored value, so completed
                // and editable rows show the same answer.
                vh.tv_view_is_qualified.setText("合格");
                vh.spinner_qualified.setSelection(0);
            } else {
                vh.tv_view_is_qualified.setText("不合格");
                vh.spinner_qualified.setSelection(1);
            }
            // Example: stored isRetest 1 selects 否 (position 0) and hides the retest area and the
            // QY person row; stored 0 selects 是.
            if (goodsDetailsList.get(position).getIsRetest() == 1) {
                vh.tv_view_is_retest.setText("否");
                vh.spinner_retest.setSelection(0);
                vh.rl_isRetest.setVisibility(View.INVISIBLE);
                vh.ll_qy_man.setVisibility(View.INVISIBLE);
            } else {
                vh.tv_view_is_retest.setText("是");
                vh.spinner_retest.setSelection(1);
                vh.rl_isRetest.setVisibility(View.VISIBLE);
            }
            // Stored isJz 1 selects 否 and hides the JZ person row; 0 selects 是.
            if (goodsDetailsList.get(position).getIsJz() == 1) {
                vh.tv_view_is_jz.setText("否");
                vh.spinner_jz.setSelection(0);
                vh.ll_jz_man.setVisibility(View.INVISIBLE);
            } else {
                vh.tv_view_is_jz.setText("是");
                vh.spinner_jz.setSelection(1);
            }
            //设置默认检测见证人和质安管理人员
            for (int i = 0; i < jzMans.size(); i++) {
                // Selects the stored person by ID. If the ID is not in the list, the spinner keeps
                // its first entry, and that entry is what the finish button reads.
                if (jzMans.get(i).getID().equals(goodsDetailsList.get(position).getJzMan())) {
                    vh.spinner_jz_man.setSelection(i);
                    vh.tv_view_jz_man.setText(jzMans.get(i).getName());
                }
            }
            // The QY person is matched by ID the same way, setting both the spinner and the
            // read-only name.
            for (int i = 0; i < qyMans.size(); i++) {
                if (qyMans.get(i).getID().equals(goodsDetailsList.get(position).getQyMan())) {
                    vh.spinner_qy_man.setSelection(i);
                    vh.tv_view_qy_man.setText(qyMans.get(i).getName());
                }
                if (qyMans.get(i).getID().equals(goodsDetailsList.get(position).getQyMan())) {
                    vh.spinner_qy_man.setSelection(i);
                    vh.tv_view_qy_man.setText(qyMans.get(i).getName());
                }
            }
            //秤重结果
            vh.itemDbSelectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the row index before opening the weighbridge picker with request 555;
                    // its result returns with result code 444.
                    mItemPosition = itemPosition;
                    Intent intent = new Intent(GoodsMessageActivity.this, WeighbridgeSelectActivity.class);
                    startActivityForResult(intent, 555);
                }
            });

            return convertView;
        }


        /**
         * Holds the row views found in getView. A new holder is made on every bind and is not
         * stored on the view.
         */
        class ViewHolder {
            private FrameLayout fl_spinner_jz, fl_spinner_qualified, fl_spinner_retest, fl_spinner_jz_man,
                    fl_spinner_qy_man;
            private EditText et_produce_factory, et_number, et_qualified_number, et_number_unit,
                    et_plan_number, et_remark, itemFactoryNumEdt;
            private TextView tv_good_name;
            private TextView et_good_name;
            private TextView itemGoodIdTv, itemTestPeriodTv, itemFactoryNumTv, tvMaterialQuality;
            private EditText et_specifications;
            private ImageButton ibtn_delete_good;
            private ImageView iv_quality_photos, iv_xcys_photos, iv_quality_takephoto,
                    iv_xcys_takephoto;
            private Button btn_view_quality_file, btn_view_xcys_file;// 查看质量证明文件
            private Spinner spinner_qualified, spinner_retest, spinner_jz, spinner_qy_man, spinner_jz_man;
            private LinearLayout rl_isRetest;
            private TextView tv_view_good_name, tv_view_produce_factory, tv_view_specifications, tv_view_number, tv_number_unit,
                    tv_view_qualified_number, tv_single_state, tv_view_remark, tv_view_plan_number, tv_view_is_jz, tv_view_qy_man,
                    tv_view_is_qualified, tv_view_is_retest, tv_view_jz_man;
            private LinearLayout ll_jz_man, ll_qy_man, ll_plan_number;
            View itemDbSelectIv;
        }
    }

    /**
     * Draws the count onto the small photo icon and shows it when numb is above 0; otherwise it
     * hides the icon. With three or more photos the take-photo container is hidden, so each type
     * is capped at three.
     */
    private void setPhotoIcon(ImageView tv, int numb, ImageView iv_take) {
        if (numb > 0) {
            tv.setVisibility(View.VISIBLE);
            Bitmap bt1 = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
            tv.setImageBitmap(BitmapUtils.drawNumberToBitmap(bt1, numb + "", 15, 15));
            // Example: numb 2 shows a badge "2" and keeps capture available; numb 3 shows "3" and
            // hides it.
            if (numb >= 3) {
                ((View) iv_take.getParent()).setVisibility(View.GONE);
            } else {
                ((View) iv_take.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            tv.setVisibility(View.GONE);
            ((View) iv_take.getParent()).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts PictureActivity with request 100. Type 2 sends "delete_able" "no" and no picture
     * list; any other type sends the picture records in a bundle under "picList". Callers pass the
     * record state or a literal 2.
     */
    private void checkPictures(ArrayList<String> photoPaths, int type, List<GoodsPicture> mPictures) {
        Intent it = new Intent(GoodsMessageActivity.this, PictureActivity.class);
        it.putStringArrayListExtra("paths", photoPaths);
        if (type == 2) {
            it.putExtra("delete_able", "no");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("picList", (Serializable) mPictures);
            it.putExtra("bundle", bundle);
        }
        startActivityForResult(it, 100);
    }

    /**
     * Builds the leave-confirmation dialog. Its cancel callback sends NOTIFY_NEW and closes the
     * screen; its confirm callback does nothing, which keeps the user on the screen.
     */
    private void back() {
        final SimpleDialog sd = new SimpleDialog(context, "温馨提示", "存在验收未完成条目,是否继续验收？", "退出", "继续验收", false);
        sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
            }

            @Override
            public void onMyCancle() {
                //退出刷新列表
                AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY_NEW, null, null);
                GoodsMessageActivity.this.finish();
            }
        });
    }

    /**
     * Back key follows the same rule as the back icon and is consumed (returns true), so the
     * activity does not finish by default; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goodsList.getState() == 2) {
                GoodsMessageActivity.this.finish();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Text-only adapter over SimpleData names that caches the row TextView in the view tag; a null
     * list gives a count of 0.
     */
    class SimpleAdapter extends BaseAdapter {

        private List<SimpleData> datas;

        public SimpleAdapter(List<SimpleData> dates) {
            this.datas = dates;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Reused rows take their TextView from the tag, so inflation and findViewById run only
            // for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsMessageActivity.this).inflate(R.layout.layout_spinner_item, parent, false);
                tv = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            tv.setText(datas.get(position).getName());
            return convertView;
        }

    }

    /**
     * Network callback for the goods-list request. code and data are fields of
     * RequestCallBackModel read after super.onSuccess. A non-zero code or any failure shows a
     * toast and closes the screen.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);

            if ("getGoodsList".equals(tag)) {
                // Only code 0 leads to parsing. Progress is closed after the tag check whatever
                // the tag was.
                if (code == 0) {
                    parseGoodsLists(data);
                } else {
                    showShortToast("获取失败，请重试！");
                    GoodsMessageActivity.this.finish();
                }
            }
            closeConnectionProgress();
        }

        // A failed request closes the progress, shows a toast and ends the screen, because no
        // record exists to show.
        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("获取失败，请重试！");
            GoodsMessageActivity.this.finish();
        }

    };

    /**
     * Reads the detail again through udb so that a path saved by an earlier download is seen.
     * Order: a local path is viewed; otherwise a URL is downloaded; with neither a toast is shown.
     */
    protected void initPdfFile(GoodsDetail goodsDetail) {
        String goodsDetail_id = goodsDetail.getId();
        GoodsDetail gDetail = udb.getAGoodsDetail(goodsDetail_id);
        String quality_file_path = gDetail.getQuality_file_path();
        String quality_file_url = gDetail.getQuality_file_url();
        if (TextUtils.isEmpty(quality_file_path)) {
            if (!TextUtils.isEmpty(quality_file_url)) {
                showConnectionProgress();
                downloadFile(quality_file_url, goodsDetail_id);
            } else {
                showShortToast("没有质量证明文件");
            }
        } else {
            hasMulityPDF(quality_file_path);
        }
    }

    /**
     * quality_file_path may hold several comma-joined paths. With more than one, a chooser lists
     * the file names; a single path is opened directly.
     */
    private void hasMulityPDF(String quality_file_path) {
        final String[] paths = quality_file_path.split(",");
        String[] newNames = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // The display name is the text after the last "/". Example: "a/b/x.pdf,c/y.jpg" lists
            // "x.pdf" and "y.jpg", and the choice opens the full path at that index.
            newNames[i] = paths[i].substring(paths[i].lastIndexOf("/") + 1, paths[i].length());
        }
        if (paths.length > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GoodsMessageActivity.this);
            builder.setTitle("选择一个质量证明文件查看");
            builder.setItems(newNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewPdfFile(paths[which]);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            viewPdfFile(quality_file_path);
        }
    }

    /**
     * Downloads each comma-separated URL on a new thread, stores the joined local paths on the
     * detail and tells mHandler the outcome: 291 with the paths, 274 when nothing came back, 273
     * on an exception.
     */
    private void downloadFile(final String urls, final String goodsDetail_id) {

        new Thread() {
            @Override
            public void run() {

                try {
                    String paths = "";
                    // Each returned path is added with a trailing comma. Example: two URLs giving
                    // p1 and p2 build "p1,p2,". A single null result builds "null,".
                    String[] urls2 = urls.split(",");
                    StringBuilder str = new StringBuilder();
                    for (int i = 0; i < urls2.length; i++) {
                        paths = MobileEduService.getInstance(GoodsMessageActivity.this).downLoadPdfFile(urls2[i]);
                        str.append(paths).append(",");
                    }

                    String quality_file_path = str.toString();
                    // An empty string, a lone character or "null," (the single-URL null result)
                    // counts as no file, and message 274 is sent.
                    if (TextUtils.isEmpty(quality_file_path) || quality_file_path.length() <= 1 || TextUtils.equals("null,", quality_file_path)) {
                        mHandler.sendEmptyMessage(274);
                        return;
                    }
                    // Drops the final comma, so "p1,p2," is stored as "p1,p2", the form
                    // hasMulityPDF splits.
                    quality_file_path = quality_file_path.substring(0, quality_file_path.length() - 1);
                    ContentValues values = new ContentValues();
                    values.put("quality_file_path", quality_file_path);
                    // The path is saved before the UI is told, so a later initPdfFile finds it and
                    // skips the download.
                    udb.updateGoodsItem(values, goodsDetail_id);
                    Message msg = new Message();
                    msg.what = 291;
                    msg.obj = quality_file_path;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(273);
                }
            }

        }.start();
    }


    /**
     * Opens a file by extension, case-insensitive: .pdf in PDFReaderActivity through ACTION_VIEW
     * with the path as data, .jpg or .png read-only in PictureActivity, .dwg in
     * DwgActivityDwgActivity under the "file" extra. Other names, and empty ones, are ignored.
     */
    private void viewPdfFile(final String newName) {
        if (!TextUtils.isEmpty(newName) && newName.toLowerCase().endsWith(".pdf")) {
            Intent it = new Intent(GoodsMessageActivity.this,
                    PDFReaderActivity.class);
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(newName));
            startActivity(it);
        } else if (!TextUtils.isEmpty(newName) && (newName.toLowerCase().endsWith(".jpg") || newName.toLowerCase().endsWith(".png"))) {
            // The image is wrapped as a one-item list and passed with type 2, so checkPictures
            // opens it read-only.
            ArrayList<String> newPaths = new ArrayList<>();
            newPaths.add(newName);
            checkPictures(newPaths, 2, pictureList);
        } else if (!TextUtils.isEmpty(newName) && (newName.toLowerCase().endsWith(".dwg"))) {

            Intent it = new Intent(GoodsMessageActivity.this, DwgActivityDwgActivity.class);
            it.putExtra("file", newName);
            startActivity(it);
        }
    }

    /**
     * Filled with the pictures taken in this session by takePhotoListener; passed to the viewer
     * for quality images.
     */
    private List<GoodsPicture> pictureList;
    /**
     * Created with the no-argument Handler constructor during activity construction, so messages
     * from the download thread are handled on the main thread, where dialogs and toasts can be
     * shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291 carries the stored path string and opens it through hasMulityPDF. 273 and 274
            // only close the progress and show a toast.
            if (msg.what == 291) {
                closeConnectionProgress();
                String newName = (String) msg.obj;
                hasMulityPDF(newName);
            } else if (msg.what == 273) {
                closeConnectionProgress();

                showShortToast("下载失败，请重试！");
            } else if (msg.what == 274) {
                closeConnectionProgress();

                showShortToast("文件不存在！");
            }
        }
    };

    /**
     * Removes one detail after confirmation. With a single row left, the whole record pid is also
     * removed, NOTIFY is sent and the screen closes. Otherwise the list is reloaded by pid and
     * rebound.
     */
    private void delete(final String id_postion) {
        SimpleDialog sd = new SimpleDialog(context, getResources().getString(R.string.sweet_tips), getResources().getString(R.string.comfirm_exit_new), getResources().getString(R.string.no), getResources().getString(R.string.yes), false);
        sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                // listview.getCount() is the number of details, so 1 means the last remaining row
                // is being deleted.
                if (listview.getCount() == 1) {
                    udb.deleteGoodsList(pid);
                    udb.deleteGoodsDetail(id_postion);
                    goodsDetailsList = udb.getGoodsDetail(pid);
                    showShortToast("删除成功");
                    AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY, null, null);
                    finish();
                } else {
                    udb.deleteGoodsDetail(id_postion);
                    // The list is reloaded by pid from storage, so unsaved edits in the remaining
                    // rows are replaced by their stored values.
                    goodsDetailsList = udb.getGoodsDetail(pid);
                    adapter.notifyDataSetChanged();
                    showShortToast("删除成功");
                }
            }

            @Override
            public void onMyCancle() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets flag back to its default of 0 after the superclass teardown.
        flag = 0;
    }
}
