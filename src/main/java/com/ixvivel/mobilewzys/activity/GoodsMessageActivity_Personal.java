/*
 * Shows one goods list record and its detail rows, and lets the user edit, photograph and complete
 * them. When flag is 0 the record is fetched from the platform using a scanned key, parsed, stored
 * in the local database and reloaded from there. When flag has any other value, the record and
 * rows are read from the database by the goodsId extra. GoodsAdapter binds every GoodsDetail row
 * and switches between editable and read-only widgets by the record's state, where state 2 means
 * read-only. The finish button reads each row's views back into the database, reloads, sets state
 * 0 or 1 and broadcasts an update. PHOTO_TYPE and PHOTO_POSITION carry the row and photo kind from
 * a click to the result callbacks.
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
import android.text.TextUtils;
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
 * Single screen that owns all of this editing state. goodsList and goodsDetailsList are the shared
 * model: the adapter reads them on every bind, and each database reload replaces them rather than
 * changing them in place.
 */
public class GoodsMessageActivity_Personal extends BaseActivity {

    private TextView          tv_provider;
    private EditText          et_provider;
    private Button            btn_finish;
    /**
     * Single database access object from UserDBOperation.getInstance, used for every read and
     * write on this screen.
     */
    private UserDBOperation   udb;
    private ListView          listview;
    /**
     * Backing list for GoodsAdapter. Reloads assign a new list to this field, so each reload must
     * be followed by adapter.notifyDataSetChanged or setAdapter before the ListView shows it.
     */
    private List<GoodsDetail> goodsDetailsList;
    private GoodsAdapter      adapter;
    private String            provider;
    /**
     * Any value other than 0 loads the record locally by the goodsId extra. Exactly 1 also makes
     * the provider name required in the finish handler, and any non-zero value lets the finish
     * handler save that name as material_name.
     */
    private int               flag          = 0;                          // flag==0 时根据扫码结果从平台获取物资信息
    /**
     * Row index saved when a name field is clicked and read back in onActivityResult for request
     * 111; -1 until the first click.
     */
    private int               namePosition  = -1;
    /**
     * Id of the current goods list: taken from the platform response in parseGoodsLists or from
     * the goodsId extra in initData, then used for reloads and deletes.
     */
    private String            pid;
    /**
     * Scan result used as the lookup key for getGoodBuyKey; it stays empty when flag is not 0.
     */
    private String            key           = "";
    /**
     * Random UUID given to the placeholder GoodsList built in initView, which the loaded record
     * replaces later.
     */
    private String            goodsListId;
    private boolean           isqualifed;
    private boolean           isretest;
    private boolean           isjz;
    /**
     * Current goods list record. Its state (0, 1 or 2) drives both the row layout and the back and
     * finish behaviour.
     */
    private GoodsList         goodsList;
    /**
     * jzMans and qyMans are loaded once for Constants.PROJECT_ID and only used to turn stored IDs
     * into names in getView.
     */
    private ArrayList<JzMan>  jzMans;
    private ArrayList<QyMan>  qyMans;
    private List<GoodsList>   goodsLists;
    /**
     * Static, so these two lists are shared by every instance of this activity; each holds paths
     * for the pending photo action and is replaced by a new empty list once the row icon is
     * updated.
     */
    private static ArrayList<String> quatityPhotoPaths = new ArrayList<String>();
    private static ArrayList<String> xcysPhotoPaths    = new ArrayList<String>();
    /**
     * Created in initEvent; it shows the take-photo popup and turns later activity results into a
     * file path for takePhotoListener.
     */
    private CreateBmpFactory mBmpFactory;
    /**
     * 1 selects the quality photos and 2 the xcys photos, matching the picture type passed to
     * getPicturePath and getPictures.
     */
    private int PHOTO_TYPE = 1;
    /**
     * Adapter position of the row that a photo action belongs to; -1 means no action is pending.
     */
    private int PHOTO_POSITION = -1;
    /**
     * Pictures taken in this session, appended by takePhotoListener and passed to checkPictures
     * when rows are viewed.
     */
    private List<GoodsPicture> pictureList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_message_personal);
        udb = UserDBOperation.getInstance();
        goodsListId = UUID.randomUUID().toString();
        // initView runs first because it creates the adapter and views that the initData network
        // callback later uses. initEvent runs last so the provider fields show the material name
        // initData loaded for local records.
        initView();
        initData();
        initEvent();
    }

    /**
     * Finds the widgets and builds a placeholder GoodsList with an empty detail list, so the
     * adapter can be attached before any data exists. getCount then returns 0.
     */
    private void initView() {
        setTitle("物资进场信息");
        tv_provider = (TextView) findViewById(R.id.tv_provider);
        et_provider = (EditText) findViewById(R.id.et_provider);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        listview = (ListView) findViewById(R.id.listview);
        goodsList = new GoodsList();
        goodsList.setId(goodsListId);
        goodsDetailsList = new ArrayList<GoodsDetail>();
        // Witness and sampler people for the project are read up front, so getView can resolve
        // names without querying the database again.
        jzMans = udb.getJzMansByProjectId(Constants.PROJECT_ID);
        qyMans = udb.getQyMansByProjectId(Constants.PROJECT_ID);
        adapter = new GoodsAdapter();
        listview.setAdapter(adapter);
        pictureList = new ArrayList<>();
    }

    /**
     * Picks the data source from the flag extra, which defaults to 0. Callers using flag 0 must
     * supply a "data" bundle holding the scan "result" string.
     */
    private void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        if (flag == 0) {
            Bundle bundle = intent.getBundleExtra("data");
            key = bundle.getString("result");
            Log.i("chenmumu", "codeResult is: " + key);
            // The progress indicator stays up until the listener's success or failure callback
            // closes it.
            showConnectionProgress();
            MobileEduService.getInstance(this).getGoodsList(Constants.USER_ID, key, listener, "getGoodsList");
        } else {
            // The record and rows replace the placeholder fields directly. No notify is needed
            // here because initEvent later calls setAdapter again before the list is first drawn.
            pid = intent.getStringExtra("goodsId");
            goodsList = udb.getGood(pid);
            goodsDetailsList = udb.getGoodsDetail(pid);
        }
    }

    /**
     * Handles the getGoodsList response. It reads the inherited code and data fields after calling
     * super.onSuccess; code 0 leads to parsing, and any other code shows a toast and closes the
     * screen.
     */
    private RequestListener listener            = new RequestCallBackModel() {
                                                    public void onSuccess(String msgData, String netRequestName) {
                                                        super.onSuccess(msgData, netRequestName);
                                                        if ("getGoodsList".equals(netRequestName)) {
                                                            if (code == 0) {
                                                                parseGoodsLists(data);
                                                            } else {
                                                                showShortToast("获取失败，请重试！");
                                                                finish();
                                                            }
                                                        }
                                                        // Runs for every request name, so the progress
                                                        // indicator opened in initData is always closed on
                                                        // success.
                                                        closeConnectionProgress();
                                                    }

                                                    // A network failure closes the progress, shows a
                                                    // toast and finishes the activity, because there is
                                                    // no local data for a scanned key.
                                                    public void onFailed(VolleyError error) {
                                                        super.onFailed(error);
                                                        closeConnectionProgress();
                                                        showShortToast("获取失败，请重试！");
                                                        finish();
                                                    };
                                                };

    /**
     * Copies a platform record into the local database and then reloads it by key. The JSON is
     * parsed, rejected if its id is missing, and stamped with today's date and time, the scan key
     * and state 0. Each detail has its plan number filled and its number cleared before being
     * saved. The record and rows are then read back through getGoodBuyKey.
     */
    protected void parseGoodsLists(String data) {
        // This local shadows the field; the field is only assigned from the database reload
        // further down.
        GoodsList goodsList = JsonParse.toObject(data, GoodsList.class);
        // A null parse result or an empty id closes the screen before anything is written.
        if (goodsList == null || TextUtils.isEmpty(goodsList.getId())) {
            showShortToast("物资信息有误，请核查平台信息！");
            finish();
            return;
        }
        pid = goodsList.getId();
        // Date and time are stamped here and again in the finish handler, so the saved record
        // shows when it was last touched.
        goodsList.setDate(TimeUtil.getStringDateShort());
        goodsList.setKey(key);
        goodsList.setState(0);
        goodsList.setTime(TimeUtil.getStringTimeShort());
        udb.insertOrUpdateGoods(goodsList);
        if (goodsList.getGoodsDetails() != null && goodsList.getGoodsDetails().size() > 0) {
            for (int i = 0; i < goodsList.getGoodsDetails().size(); i++) {
                GoodsDetail goodsDetail = new GoodsDetail();
                goodsDetail = goodsList.getGoodsDetails().get(i);
                // Only an exact empty string counts as a missing plan number. Example: plannumber
                // "" with number "50" is stored as plannumber "50"; plannumber "30" with number
                // "50" keeps "30". A null plan number takes the else branch and stays null.
                if ("".equals(goodsList.getGoodsDetails().get(i).getPlannumber())) {
                    goodsDetail.setPlannumber(goodsDetail.getNumber());
                } else {
                    goodsDetail.setPlannumber(goodsList.getGoodsDetails().get(i).getPlannumber());
                }
                // The received number starts empty, so the finish completion check keeps state 0
                // until the user enters it on every row.
                goodsDetail.setNumber("");
                udb.insertOrUpdateGoodsDetail(goodsDetail);
            }
            // 平台上的物资进场信息转录到本地，planmumber=number,number=""
            this.goodsList = udb.getGoodBuyKey(key);
            // Both branches reload the same way; they differ only in whether detail rows needed
            // rewriting first.
            goodsDetailsList = this.goodsList.getGoodsDetails();
            // goodsDetailsList now points to a new list, so the adapter has to be told to rebind.
            adapter.notifyDataSetChanged();
            // For flag 0 the response arrives after initEvent has run, so this is where the
            // provider field first gets the platform name.
            et_provider.setText(this.goodsList.getMaterial_name());
        } else {
            this.goodsList = udb.getGoodBuyKey(key);
            goodsDetailsList = this.goodsList.getGoodsDetails();
            adapter.notifyDataSetChanged();
            et_provider.setText(this.goodsList.getMaterial_name());
        }
    }

    /**
     * Returns the live row view when the position is on screen, otherwise a new detached view
     * built by getView. Example: first visible 3 with 4 children gives last 6; pos 5 returns child
     * 2, and pos 8 returns a fresh view. A fresh view holds values bound from goodsDetailsList,
     * not anything typed into a row that has scrolled away.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Receives the file path that mBmpFactory produces from a camera or gallery result. A
     * non-empty path becomes a GoodsPicture with a new id, the current PHOTO_TYPE and the detail
     * id of row PHOTO_POSITION. It is saved to the database and pictureList, and then the matching
     * icon count on that row is updated.
     */
    private CreateBmpFactory.OnFilishedListener takePhotoListener = new CreateBmpFactory.OnFilishedListener() {

        @Override
        public void onFilish(String filePath) {
            if (!TextUtils.isEmpty(filePath)) {
                GoodsPicture picture = new GoodsPicture();
                picture.setId(UUID.randomUUID().toString());
                picture.setPicture_type(PHOTO_TYPE);
                // PHOTO_POSITION must already have been set by a take-photo click; this lookup
                // happens before the position check below.
                picture.setGoods_detail_id(goodsDetailsList.get(PHOTO_POSITION).getId());
                picture.setPath(filePath);
                pictureList.add(picture);
                udb.insertOrUpdateGoodsPicture(picture);
                if(PHOTO_TYPE == 1){
                    if (quatityPhotoPaths == null) {
                        quatityPhotoPaths = new ArrayList<String>();
                    }
                    if(PHOTO_POSITION >= 0){
                        // Right after the add, the list is replaced by a database query for type
                        // 1, so the count shown covers every stored quality picture of the row,
                        // including this one.
                        quatityPhotoPaths.add(filePath);
                        quatityPhotoPaths = udb.getPicturePath(goodsDetailsList.get(PHOTO_POSITION).getId(), 1);
                        // The child index is the adapter position minus the first visible
                        // position, e.g. position 7 with first visible 5 is child 2. A row that is
                        // off screen has no child and shows its count from the database when bound.
                        final View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());
                        // The icon update is posted to the UI thread, and the shared path list is
                        // cleared only after the count has been read from it.
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_quality_photos), quatityPhotoPaths.size());
                                quatityPhotoPaths = new ArrayList<String>();
                            }
                        });
                        
                        // Reset straight away, so a later callback without a new click skips the
                        // type 1 branch.
                        PHOTO_POSITION = -1;
                    }
                } else if(PHOTO_TYPE == 2){
                    if (xcysPhotoPaths == null) {
                        xcysPhotoPaths = new ArrayList<String>();
                    }
                    // Unlike type 1, the count comes from the list loaded from the database at
                    // click time plus this path. Example: 2 stored pictures are loaded at click,
                    // this add makes 3, and the icon shows 3.
                    xcysPhotoPaths.add(filePath);
                    final View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // PHOTO_POSITION is checked and reset inside the posted runnable,
                            // after the row lookup above has already used it.
                            if(PHOTO_POSITION >= 0){
                                if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_xcys_photos), xcysPhotoPaths.size());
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
     * Wires the UI after the data source is known: the provider text, row expansion, the back
     * icon, the finish button, and a second setAdapter.
     */
    private void initEvent() {
        mBmpFactory = new CreateBmpFactory(this);
        // Both provider widgets get the name. getView decides which one is visible, and for flag 0
        // the name is still the placeholder's until the response arrives.
        tv_provider.setText(goodsList.getMaterial_name());
        et_provider.setText(goodsList.getMaterial_name());
        // Expands the clicked row's detail layout and collapses the other visible children,
        // showing their summary layout. getView never sets these two layouts, so a recycled row
        // keeps whatever expansion state it last had.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
                RelativeLayout rl_list_item = (RelativeLayout) view.findViewById(R.id.rl_list_item);
                ll_detail.setVisibility(View.VISIBLE);

                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) != view) {
                        LinearLayout ll_detaili = (LinearLayout) parent.getChildAt(i).findViewById(R.id.ll_detail);
                        RelativeLayout rl_list_itemi = (RelativeLayout) parent.getChildAt(i).findViewById(R.id.rl_list_item);
                        rl_list_itemi.setVisibility(View.VISIBLE);
                        ll_detaili.setVisibility(View.GONE);
                    }
                }
            }
        });
        // mIvBack is inherited from BaseActivity. It follows the same rule as onKeyDown: a
        // completed record closes at once, and any other state asks for confirmation.
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (goodsList.getState() == 2) {
                    finish();
                } else {
                    back();
                }
            }
        });

        // 完成按钮点击事件
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A completed record is read-only, so finishing only closes the screen.
                if (goodsList.getState() == 2) {
                    finish();
                    return;
                }
                provider = et_provider.getText().toString().trim();
                // The provider name is required only when flag is exactly 1; with flag 0 the
                // platform name is kept.
                if (TextUtils.isEmpty(provider) && flag == 1) {
                    showShortToast("材料供应商名字必须填写");
                    return;
                }
                // One object is reused for every row. Each pass sets every field it writes,
                // including the id, before insertOrUpdateGoodsDetail, so no value carries over
                // from the previous row.
                GoodsDetail goodsDetail = new GoodsDetail();
                // 得到detail
                for (int i = 0; i < listview.getCount(); i++) {
                    goodsDetail.setId(goodsDetailsList.get(i).getId());
                    View view = getViewByPosition(i, listview);
                    TextView et_good_name = (TextView) view.findViewById(R.id.et_good_name);
                    EditText et_produce_factory = (EditText) view.findViewById(R.id.et_produce_factory);
                    EditText et_specifications = (EditText) view.findViewById(R.id.et_specifications);
                    EditText etFactoryNum = (EditText) view.findViewById(R.id.et_factory_number);
                    EditText et_number = (EditText) view.findViewById(R.id.et_number);
                    EditText et_number_unit = (EditText) view.findViewById(R.id.et_number_unit);
                    EditText et_qualified_number = (EditText) view.findViewById(R.id.et_qualified_number);
                    EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
                    TextView tv_view_plan_number = (TextView) view.findViewById(R.id.tv_view_plan_number);
                    Spinner spinner_qualified = (Spinner) view.findViewById(R.id.spinner_qualified);
                    Spinner spinner_retest = (Spinner) view.findViewById(R.id.spinner_retest);
                    Spinner spinner_jz = (Spinner) view.findViewById(R.id.spinner_jz);
                    EditText et_qy_man_item = (EditText) view.findViewById(R.id.et_qy_man_item);
                    EditText et_jz_man_item = (EditText) view.findViewById(R.id.et_jz_man_item);

                    String good_name = et_good_name.getText().toString().trim();
                    String produce_factory = et_produce_factory.getText().toString().trim();
                    String et_specification = et_specifications.getText().toString().trim();
                    String factoryNum = etFactoryNum.getText().toString().trim();
                    String et_number_value = et_number.getText().toString().trim();
                    String et_unit = et_number_unit.getText().toString().trim();
                    String qualified_number = et_qualified_number.getText().toString().trim();
                    String remark = et_remark.getText().toString().trim();
                    String plannumber = tv_view_plan_number.getText().toString().trim();
                    // The qualified flag is stored as the spinner index, so index 0 (the first
                    // item) is saved as 0, which getView maps back to selection 0.
                    int isqualifed = spinner_qualified.getSelectedItemPosition();
                    int isretest = spinner_retest.getSelectedItemPosition();
                    // The retest index is inverted when stored. Example: selection 0, the first
                    // item, is saved as isRetest 1, and selection 1 as 0. getView applies the
                    // reverse mapping when binding.
                    if (isretest == 0) {
                        isretest = 1;
                    } else {
                        isretest = 0;
                    }
                    String qyMan = et_qy_man_item.getText().toString().trim();
                    // Same inversion for the jz spinner: selection 0 is stored as isJz 1, and
                    // selection 1 as 0.
                    int isjzInt = spinner_jz.getSelectedItemPosition();
                    if (isjzInt == 0) {
                        isjzInt = 1;
                    } else {
                        isjzInt = 0;
                    }
                    String jzMan = et_jz_man_item.getText().toString().trim();
                    // 不抽样时不需要见证
                    if (isretest == 1) {
                        // With isretest equal to 1, isJz is forced to 1 whatever the jz spinner
                        // shows, so no jz person is required or kept.
                        isjzInt = 1;
                    }
                    goodsDetail.setGood_name(good_name);
                    goodsDetail.setGoods_List_id(goodsList.getId());
                    goodsDetail.setProduce_factory(produce_factory);
                    goodsDetail.setSpecifications(et_specification);
                    goodsDetail.setFactoryNum(factoryNum);
                    goodsDetail.setNumber(et_number_value);
                    // Rows from a scanned list keep the platform plan number shown in
                    // tv_view_plan_number. Manually entered lists have no key, so the entered
                    // number also becomes the plan number.
                    if (!TextUtils.isEmpty(goodsList.getKey())) {
                        goodsDetail.setPlannumber(plannumber);
                    } else {
                        goodsDetail.setPlannumber(et_number_value);
                    }
                    goodsDetail.setNumberUnit(et_unit);
                    goodsDetail.setQuality_file_number(qualified_number);
                    goodsDetail.setIsQualified(isqualifed);
                    goodsDetail.setIsRetest(isretest);
                    goodsDetail.setIsJz(isjzInt);
                    // The file url and path have no widgets in the row, so they are copied from
                    // the in-memory detail to avoid overwriting them with null.
                    goodsDetail.setQuality_file_url(goodsDetailsList.get(i).getQuality_file_url());
                    goodsDetail.setQuality_file_path(goodsDetailsList.get(i).getQuality_file_path());
                    if (isretest == 0) {
                        // Returning here stops the loop partway: rows before this one are already
                        // saved, but the goods list record is not updated and the screen stays
                        // open.
                        if (TextUtils.isEmpty(qyMan)) {
                            showShortToast("请输入抽样人！");
                            return;
                        }
                        goodsDetail.setQyMan(qyMan);
                    } else {
                        goodsDetail.setQyMan("");
                    }
                    if (isjzInt == 0) {
                        // Same early stop for a missing jz person when isJz is 0.
                        if (TextUtils.isEmpty(jzMan)) {
                            showShortToast("请输入见证人！");
                            return;
                        }
                        goodsDetail.setJzMan(jzMan);
                    } else {
                        goodsDetail.setJzMan("");
                    }
                    goodsDetail.setRemark(remark);
                    System.out.println(goodsDetail.toString());
                    udb.insertOrUpdateGoodsDetail(goodsDetail);
                }

                // Reloading picks up the values just saved, so the completion check below sees the
                // database contents and not the widgets.
                if (flag == 0) {
                    goodsList = udb.getGoodBuyKey(key);
                    goodsDetailsList = goodsList.getGoodsDetails();
                } else {
                    goodsList = udb.getGood(pid);
                    goodsDetailsList = udb.getGoodsDetail(pid);
                }

                // 是否完成
                int isFinish = 1;
                // Any row with an empty name, factory, specification, number, quality file number
                // or unit makes the record incomplete. Example: three rows with one blank unit
                // give isFinish 0. Factory number and remark are not checked, and an empty list
                // gives 1.
                for (int i = 0; i < goodsDetailsList.size(); i++) {
                    if (TextUtils.isEmpty(goodsDetailsList.get(i).getGood_name()) || TextUtils.isEmpty(goodsDetailsList.get(i).getProduce_factory())
                            || TextUtils.isEmpty(goodsDetailsList.get(i).getSpecifications()) || TextUtils.isEmpty(goodsDetailsList.get(i).getNumber())
                            || TextUtils.isEmpty(goodsDetailsList.get(i).getQuality_file_number()) || TextUtils.isEmpty(goodsDetailsList.get(i).getNumberUnit())) {
                        isFinish = 0;
                    }
                }

                goodsList.setDate(TimeUtil.getStringDateShort());
                // Only 0 or 1 is written here; this screen never sets state 2.
                goodsList.setState(isFinish);
                // Scanned records (flag 0) keep the platform material name; local records take the
                // provider text entered above.
                if (flag != 0)
                    goodsList.setMaterial_name(provider);
                goodsList.setTime(TimeUtil.getStringTimeShort());
                udb.insertOrUpdateGoods(goodsList);
                // 发全局广播
                AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_UPDATE, null, null);
                finish();
            }
        });

        // Attaching the adapter again makes the ListView read goodsDetailsList afresh after
        // initData replaced that list for local records.
        listview.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 111 with result 222 returns a name chosen in WzNameActivity. It is written into
        // the row and its view and reaches the database when the finish button reads the views.
        if (requestCode == 111 && resultCode == 222) {
            String etname = intent.getStringExtra("etname");
            // namePosition must still be the row whose name field started request 111; the model
            // and the row view are both updated.
            goodsDetailsList.get(namePosition).setGood_name(etname);
            View view = getViewByPosition(namePosition, listview);
            TextView et_good_name = (TextView) view.findViewById(R.id.et_good_name);
            et_good_name.setText(etname);
        }
        if (requestCode == 100 && resultCode == 200) {
            intent.getBundleExtra("bundle");
            // The returned "paths" list sets the icon count on the row if it is visible, and
            // PHOTO_POSITION is cleared for either photo kind.
            if (PHOTO_TYPE == 1) {
                quatityPhotoPaths = intent.getStringArrayListExtra("paths");
                if(PHOTO_POSITION >= 0){
                    View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());
                    if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_quality_photos), quatityPhotoPaths.size());
                    quatityPhotoPaths = new ArrayList<String>();
                }
                PHOTO_POSITION = -1;
            } else if (PHOTO_TYPE == 2) {
                xcysPhotoPaths = intent.getStringArrayListExtra("paths");
                if(PHOTO_POSITION >= 0){
                    View photoRow = listview.getChildAt(PHOTO_POSITION - listview.getFirstVisiblePosition());
                    if (photoRow != null) setPhotoIcon((ImageView) photoRow.findViewById(R.id.iv_xcys_photos), xcysPhotoPaths.size());
                    xcysPhotoPaths = new ArrayList<String>();
                }
                PHOTO_POSITION = -1;
            }
            
            // Reloading from the database and notifying rebinds every row, so icon counts also
            // reflect any change made in the picture viewer.
            if (flag == 0) {
                goodsList = udb.getGoodBuyKey(key);
                goodsDetailsList = goodsList.getGoodsDetails();
            } else {
                // pid is read again from the launching intent, which holds goodsId for every
                // non-zero flag.
                pid = GoodsMessageActivity_Personal.this.getIntent().getStringExtra("goodsId");
                goodsList = udb.getGood(pid);
                goodsDetailsList = udb.getGoodsDetail(pid);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Every other result, including request 111 with result 222 handled above, is passed
            // to mBmpFactory along with takePhotoListener, which receives the resulting file path.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, intent, takePhotoListener);
        }
    }

    /**
     * Reads the goodsDetailsList field on every call, so assigning a new list to that field and
     * notifying is how reloads reach the ListView.
     */
    class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GoodsMessageActivity_Personal.this).inflate(R.layout.item_goods_message_personal, parent, false);

                holder.spinner_qualified = (Spinner) convertView.findViewById(R.id.spinner_qualified);
                holder.spinner_retest = (Spinner) convertView.findViewById(R.id.spinner_retest);
                holder.spinner_jz = (Spinner) convertView.findViewById(R.id.spinner_jz);
                holder.et_qy_man_item = (EditText) convertView.findViewById(R.id.et_qy_man_item);
                holder.et_jz_man_item = (EditText) convertView.findViewById(R.id.et_jz_man_item);
                holder.et_good_name = (TextView) convertView.findViewById(R.id.et_good_name);
                holder.et_produce_factory = (EditText) convertView.findViewById(R.id.et_produce_factory);
                holder.et_specifications = (EditText) convertView.findViewById(R.id.et_specifications);
                holder.itemFactoryNumEdt = (EditText) convertView.findViewById(R.id.et_factory_number);
                holder.et_number = (EditText) convertView.findViewById(R.id.et_number);
                holder.et_number_unit = (EditText) convertView.findViewById(R.id.et_number_unit);
                holder.et_qualified_number = (EditText) convertView.findViewById(R.id.et_qualified_number);
                holder.et_plan_number = (EditText) convertView.findViewById(R.id.et_plan_number);
                holder.et_remark = (EditText) convertView.findViewById(R.id.et_remark);

                holder.rl_isRetest = (LinearLayout) convertView.findViewById(R.id.rl_isRetest);
                holder.ll_jz_man = (LinearLayout) convertView.findViewById(R.id.ll_jz_man);
                holder.ll_qy_man = (LinearLayout) convertView.findViewById(R.id.ll_qy_man);
                holder.ll_plan_number = (LinearLayout) convertView.findViewById(R.id.ll_plan_number);
                holder.btn_view_quality_file = (Button) convertView.findViewById(R.id.btn_view_quality_file);
                holder.btn_view_xcys_file = (Button) convertView.findViewById(R.id.btn_view_xcys_file);

                holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
                holder.tv_view_good_name = (TextView) convertView.findViewById(R.id.tv_view_good_name);

                holder.tv_view_produce_factory = (TextView) convertView.findViewById(R.id.tv_view_produce_factory);
                holder.tv_view_specifications = (TextView) convertView.findViewById(R.id.tv_view_specifications);
                holder.itemFactoryNumTv = (TextView) convertView.findViewById(R.id.tv_view_factory_number);
                holder.tv_view_number = (TextView) convertView.findViewById(R.id.tv_view_number);
                holder.tv_number_unit = (TextView) convertView.findViewById(R.id.tv_number_unit);
                holder.tv_view_qualified_number = (TextView) convertView.findViewById(R.id.tv_view_qualified_number);
                holder.tv_single_state = (TextView) convertView.findViewById(R.id.tv_single_state);
                holder.tv_view_remark = (TextView) convertView.findViewById(R.id.tv_view_remark);
                holder.tv_view_plan_number = (TextView) convertView.findViewById(R.id.tv_view_plan_number);
                holder.ibtn_delete_good = (ImageButton) convertView.findViewById(R.id.ibtn_delete_good);
                // The delete control is hidden only when a row is first inflated; a recycled view
                // keeps whatever visibility it got then.
                if (goodsList.getState() == 2) {
                    ((View) holder.ibtn_delete_good.getParent()).setVisibility(View.GONE);
                }

                holder.tv_view_is_jz = (TextView) convertView.findViewById(R.id.tv_view_is_jz);
                holder.tv_view_is_qualified = (TextView) convertView.findViewById(R.id.tv_view_is_qualified);
                holder.tv_view_is_retest = (TextView) convertView.findViewById(R.id.tv_view_is_retest);
                holder.tv_view_jz_man = (TextView) convertView.findViewById(R.id.tv_view_jz_man);
                holder.tv_view_qy_man = (TextView) convertView.findViewById(R.id.tv_view_qy_man);

                holder.fl_spinner_jz = (FrameLayout) convertView.findViewById(R.id.fl_spinner_jz);
                holder.fl_spinner_qualified = (FrameLayout) convertView.findViewById(R.id.fl_spinner_qualified);
                holder.fl_spinner_retest = (FrameLayout) convertView.findViewById(R.id.fl_spinner_retest);
                holder.fl_spinner_jz_man = (FrameLayout) convertView.findViewById(R.id.fl_spinner_jz_man);
                holder.fl_spinner_qy_man = (FrameLayout) convertView.findViewById(R.id.fl_spinner_qy_man);
                holder.iv_quality_photos = (ImageView) convertView.findViewById(R.id.iv_quality_photos);
                holder.iv_xcys_photos = (ImageView) convertView.findViewById(R.id.iv_xcys_photos);
                holder.iv_quality_takephoto = (ImageView) convertView.findViewById(R.id.iv_quality_takephoto);
                holder.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder vh = holder;
            // One database query per photo type on each bind gives the counts drawn on the photo
            // icons.
            final ArrayList<String> quality_photos_paths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 1);
            final ArrayList<String> xcys_photos_paths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 2);
            udb.getPictures(goodsDetailsList.get(position).getId(), 1);
            udb.getPictures(goodsDetailsList.get(position).getId(), 2);
            holder.et_good_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saved for onActivityResult, since the chosen name returns asynchronously
                    // under request 111.
                    namePosition = position;
                    Intent intent = new Intent(GoodsMessageActivity_Personal.this, WzNameActivity.class);
                    startActivityForResult(intent, 111);
                }
            });

            holder.ibtn_delete_good.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id_postion = goodsDetailsList.get(position).getId();
                    delete(id_postion);
                }
            });
            // PHOTO_TYPE and PHOTO_POSITION are set before the popup opens because
            // takePhotoListener and onActivityResult read them later. The current paths are loaded
            // so the type 2 count can build on them.
            holder.iv_quality_takephoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = position;
                    quatityPhotoPaths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 1);
                    mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
                }
            });
            holder.iv_xcys_takephoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    xcysPhotoPaths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 2);
                    mBmpFactory.showPopTakePhoto(v, "现场验收文件图片");
                }
            });
            // Opens the picture viewer under request 100. A completed record passes state 2, which
            // disables deleting.
            holder.iv_quality_photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = position;
                    ArrayList<String> quality_photos_paths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 1);
                    ArrayList<GoodsPicture> quality_pictures = udb.getPictures(goodsDetailsList.get(position).getId(), 1);                    
                    checkPictures(quality_photos_paths, goodsList.getState(), quality_pictures);
                }
            });
            holder.iv_xcys_photos.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    ArrayList<String> xcys_photos_paths = udb.getPicturePath(goodsDetailsList.get(position).getId(), 2);
                    ArrayList<GoodsPicture> xcys_pictures = udb.getPictures(goodsDetailsList.get(position).getId(), 2);
                    checkPictures(xcys_photos_paths, goodsList.getState(), xcys_pictures);
                }
            });
            
            holder.btn_view_quality_file.setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            initPdfFile(goodsDetailsList.get(position));
                        }});
            // Completed record: edit widgets, the take-photo buttons and the spinners are hidden
            // and the matching text views shown. The activity-wide finish button and provider
            // field are also switched to read-only from inside this row bind.
            if (goodsList.getState() == 2) {// 如果物资验收已经完成
                if (goodsList.getState() == 2) {
                    holder.tv_single_state.setText("已完成");
                }
                ((View) holder.iv_quality_takephoto.getParent()).setVisibility(View.GONE);
                ((View) holder.iv_xcys_takephoto.getParent()).setVisibility(View.GONE);
                
                btn_finish.setVisibility(View.GONE);
                holder.et_good_name.setVisibility(View.GONE);
                holder.et_number.setVisibility(View.GONE);
                holder.et_produce_factory.setVisibility(View.GONE);
                holder.et_qualified_number.setVisibility(View.GONE);
                holder.et_specifications.setVisibility(View.GONE);
                holder.itemFactoryNumEdt.setVisibility(View.GONE);
                holder.et_number_unit.setVisibility(View.GONE);
                holder.et_remark.setVisibility(View.GONE);
                et_provider.setVisibility(View.GONE);

                holder.tv_view_good_name.setVisibility(View.VISIBLE);
                holder.tv_view_number.setVisibility(View.VISIBLE);
                holder.tv_view_produce_factory.setVisibility(View.VISIBLE);
                holder.tv_view_qualified_number.setVisibility(View.VISIBLE);
                holder.tv_view_specifications.setVisibility(View.VISIBLE);
                holder.itemFactoryNumTv.setVisibility(View.VISIBLE);
                holder.tv_number_unit.setVisibility(View.VISIBLE);
                holder.tv_view_remark.setVisibility(View.VISIBLE);

                tv_provider.setText(goodsList.getMaterial_name());
                tv_provider.setVisibility(View.VISIBLE);
                
                // Manual entries (no key) show the quality photo icon only when photos exist and
                // hide both file buttons. Scanned entries show the plan number row and offer the
                // quality file button only when a url is stored.
                if (TextUtils.isEmpty(goodsList.getKey())) {
                    if(quality_photos_paths != null && quality_photos_paths.size() > 0){
                        holder.iv_quality_photos.setVisibility(View.VISIBLE);
                        setPhotoIcon(holder.iv_quality_photos, quality_photos_paths.size());
                    } else {
                        holder.iv_quality_photos.setVisibility(View.GONE);
                    }
                    holder.btn_view_quality_file.setVisibility(View.GONE);
                    holder.btn_view_xcys_file.setVisibility(View.GONE);
                } else {
                    holder.ll_plan_number.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(goodsDetailsList.get(position).getQuality_file_url())){
                        holder.btn_view_quality_file.setVisibility(View.GONE);
                    } else {
                        holder.btn_view_quality_file.setVisibility(View.VISIBLE);
                    }
                }
                if(xcys_photos_paths != null && xcys_photos_paths.size() > 0){
                    holder.iv_xcys_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(holder.iv_xcys_photos, xcys_photos_paths.size());
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the row layout when
                    // there are no photos.
                    holder.iv_xcys_photos.setVisibility(View.INVISIBLE);
                }
                
                holder.fl_spinner_jz.setVisibility(View.GONE);
                holder.fl_spinner_qualified.setVisibility(View.GONE);
                holder.fl_spinner_retest.setVisibility(View.GONE);
                holder.fl_spinner_qy_man.setVisibility(View.GONE);
                holder.ll_jz_man.setVisibility(View.VISIBLE);
                holder.ll_qy_man.setVisibility(View.VISIBLE);

                holder.rl_isRetest.setVisibility(View.VISIBLE);
                holder.fl_spinner_qy_man.setVisibility(View.VISIBLE);
                holder.fl_spinner_jz_man.setVisibility(View.GONE);
                holder.fl_spinner_qy_man.setVisibility(View.GONE);

                holder.tv_view_is_jz.setVisibility(View.VISIBLE);
                holder.tv_view_is_qualified.setVisibility(View.VISIBLE);
                holder.tv_view_is_retest.setVisibility(View.VISIBLE);
                holder.tv_view_qy_man.setVisibility(View.VISIBLE);
                holder.tv_view_jz_man.setVisibility(View.VISIBLE);

            } else if (goodsList.getState() == 0 || goodsList.getState() == 1) {
                holder.tv_single_state.setText("新录入");
                if (!TextUtils.isEmpty(goodsList.getKey())) {
                    holder.ll_plan_number.setVisibility(View.VISIBLE);
                    holder.et_good_name.setVisibility(View.GONE);
                    holder.et_produce_factory.setVisibility(View.GONE);
                    holder.et_qualified_number.setVisibility(View.GONE);
                    holder.et_specifications.setVisibility(View.GONE);
                    holder.itemFactoryNumEdt.setVisibility(View.GONE);
                    holder.et_number_unit.setVisibility(View.GONE);

                    holder.tv_view_good_name.setVisibility(View.VISIBLE);
                    holder.tv_view_produce_factory.setVisibility(View.VISIBLE);
                    holder.tv_view_qualified_number.setVisibility(View.VISIBLE);
                    holder.tv_view_specifications.setVisibility(View.VISIBLE);
                    holder.itemFactoryNumTv.setVisibility(View.VISIBLE);
                    holder.tv_number_unit.setVisibility(View.VISIBLE);
                }
                if (quality_photos_paths != null && quality_photos_paths.size() > 0) {
                    holder.iv_quality_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(holder.iv_quality_photos, quality_photos_paths.size());
                } else {
                    holder.iv_quality_photos.setVisibility(View.GONE);
                }
                
                if (xcys_photos_paths != null && xcys_photos_paths.size() > 0) {
                    holder.iv_xcys_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(holder.iv_xcys_photos, xcys_photos_paths.size());
                } else {
                    holder.iv_xcys_photos.setVisibility(View.INVISIBLE);
                }
                holder.btn_view_xcys_file.setVisibility(View.GONE);
                holder.btn_view_quality_file.setVisibility(View.GONE);
                ((View) holder.iv_quality_takephoto.getParent()).setVisibility(View.VISIBLE);
                ((View) holder.iv_xcys_takephoto.getParent()).setVisibility(View.VISIBLE);
                // Scanned records (flag 0 or a stored key) cannot add quality photos; their
                // quality evidence is the downloadable file, whose button appears only when a url
                // is stored.
                if (flag == 0 || !TextUtils.isEmpty(goodsList.getKey())) {
                    ((View) holder.iv_quality_takephoto.getParent()).setVisibility(View.GONE);
                    if(TextUtils.isEmpty(goodsDetailsList.get(position).getQuality_file_url())){
                        holder.btn_view_quality_file.setVisibility(View.GONE);
                    } else {
                        holder.btn_view_quality_file.setVisibility(View.VISIBLE);
                    }
                } 
            }

            // Both the edit and view widgets get the same values, so whichever set is visible
            // shows the stored data.
            holder.et_good_name.setText(goodsDetailsList.get(position).getGood_name());
            holder.et_specifications.setText(goodsDetailsList.get(position).getSpecifications());
            holder.itemFactoryNumEdt.setText(goodsDetailsList.get(position).getFactoryNum());
            holder.et_produce_factory.setText(goodsDetailsList.get(position).getProduce_factory());
            holder.et_number.setText(goodsDetailsList.get(position).getNumber());
            holder.et_number_unit.setText(goodsDetailsList.get(position).getNumberUnit());
            holder.et_qualified_number.setText(goodsDetailsList.get(position).getQuality_file_number());
            holder.et_remark.setText(goodsDetailsList.get(position).getRemark());
            holder.tv_good_name.setText(goodsDetailsList.get(position).getGood_name());
            holder.tv_view_good_name.setText(goodsDetailsList.get(position).getGood_name());
            holder.tv_view_specifications.setText(goodsDetailsList.get(position).getSpecifications());
            holder.itemFactoryNumTv.setText(goodsDetailsList.get(position).getFactoryNum());
            holder.tv_view_number.setText(goodsDetailsList.get(position).getNumber());
            holder.tv_number_unit.setText(goodsDetailsList.get(position).getNumberUnit());

            holder.tv_view_produce_factory.setText(goodsDetailsList.get(position).getProduce_factory());
            holder.tv_view_qualified_number.setText(goodsDetailsList.get(position).getQuality_file_number() + "");
            holder.tv_view_remark.setText(goodsDetailsList.get(position).getRemark());
            holder.tv_view_plan_number.setText(goodsDetailsList.get(position).getPlannumber());
            // Names are resolved only for sampled rows (isRetest 0). The stored value is compared
            // with each person's ID, and if none matches, the text view stays empty.
            holder.tv_view_jz_man.setText("");
            holder.tv_view_qy_man.setText("");
            if (goodsDetailsList.get(position).getIsRetest() == 0) {
                if (goodsDetailsList.get(position).getIsJz() == 1) {
                    holder.tv_view_jz_man.setText("无");
                } else {
                    for (int i = 0; i < jzMans.size(); i++) {
                        if (jzMans.get(i).getID().equals(goodsDetailsList.get(position).getJzMan())) {
                            holder.tv_view_jz_man.setText(jzMans.get(i).getName());
                        }
                    }
                }
                if (goodsDetailsList.get(position).getIsRetest() == 1) {
                    holder.tv_view_qy_man.setText("无");
                } else {
                    for (int i = 0; i < qyMans.size(); i++) {
                        if (qyMans.get(i).getID().equals(goodsDetailsList.get(position).getQyMan())) {
                            holder.tv_view_qy_man.setText((qyMans.get(i).getName()));
                        }
                    }
                }
            }

            // spinner的数据
            String[] listItems = new String[]{"合格", "不合格",};
            // Adapters are rebuilt on every bind; selections are applied after the listeners below
            // are set.
            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(GoodsMessageActivity_Personal.this, android.R.layout.simple_spinner_item, listItems);
            spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner_qualified.setAdapter(spinner_adapter);

            // spinner_retest
            String[] listItems_retest = new String[]{"否", "是",};
            ArrayAdapter<String> spinner_adapter_retest = new ArrayAdapter<String>(GoodsMessageActivity_Personal.this, android.R.layout.simple_spinner_item, listItems_retest);
            spinner_adapter_retest.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner_retest.setAdapter(spinner_adapter_retest);

            holder.spinner_retest.setAdapter(spinner_adapter_retest);
            // The retest and jz spinners share one two-item adapter, so index 0 is the first item
            // for both and matches the inversion in the finish handler.
            holder.spinner_jz.setAdapter(spinner_adapter_retest);

            // Selection 0 hides the sampling area and both person layouts. Selection 1 shows the
            // qy person, and shows the jz person only if the jz spinner is on index 1.
            holder.spinner_retest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    if (position == 0) {
                        vh.rl_isRetest.setVisibility(View.INVISIBLE);
                        vh.ll_jz_man.setVisibility(View.GONE);
                        vh.ll_qy_man.setVisibility(View.GONE);

                    } else if (position == 1) {
                        vh.rl_isRetest.setVisibility(View.VISIBLE);
                        vh.ll_qy_man.setVisibility(View.VISIBLE);
                        vh.ll_jz_man.setVisibility(View.INVISIBLE);

                        if (vh.spinner_jz.getSelectedItemPosition() == 1) {//在直接检测的情况下是否见证，见证是显示见证框，否隐藏见证框
                            vh.ll_jz_man.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            holder.spinner_jz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    // Index 0 hides the jz person layout but keeps its space; index 1 shows it.
                    if (position == 0) {//是否见证为否，隐藏见证框
                        vh.ll_jz_man.setVisibility(View.INVISIBLE);

                    } else {
                        vh.ll_jz_man.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // isQualified 0 selects the first item; any other value selects the second.
            if (goodsDetailsList.get(position).getIsQualified() == 0) {
                holder.tv_view_is_qualified.setText("合格");
                holder.spinner_qualified.setSelection(0);
            } else {
                holder.tv_view_is_qualified.setText("不合格");
                holder.spinner_qualified.setSelection(1);
            }

            // isRetest 1 maps to selection 0 and hides the sampling area, the reverse of the
            // mapping used when saving.
            if (goodsDetailsList.get(position).getIsRetest() == 1) {
                holder.tv_view_is_retest.setText("否");
                holder.spinner_retest.setSelection(0);
                holder.rl_isRetest.setVisibility(View.INVISIBLE);
                holder.ll_qy_man.setVisibility(View.INVISIBLE);

            } else {
                holder.tv_view_is_retest.setText("是");
                holder.spinner_retest.setSelection(1);
                holder.rl_isRetest.setVisibility(View.VISIBLE);

            }

            // isJz 1 maps to selection 0 and hides the jz person layout.
            if (goodsDetailsList.get(position).getIsJz() == 1) {
                holder.tv_view_is_jz.setText("否");
                holder.spinner_jz.setSelection(0);
                holder.ll_jz_man.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_view_is_jz.setText("是");
                holder.spinner_jz.setSelection(1);
            }
            // The raw stored person values fill the edit fields; the finish handler saves whatever
            // text they hold.
            holder.et_jz_man_item.setText(goodsDetailsList.get(position).getJzMan());
            holder.et_qy_man_item.setText(goodsDetailsList.get(position).getQyMan());

            return convertView;
        }

        /**
         * Widget cache for one inflated row, stored as the view's tag so recycled views skip the
         * findViewById calls.
         */
        class ViewHolder {

            Button         btn_view_quality_file;
            Button         btn_view_xcys_file;
            TextView       et_good_name;
            TextView       tv_good_name;
            EditText       et_produce_factory;
            EditText       et_specifications;
            EditText       et_number;
            EditText       et_number_unit;
            EditText       et_qualified_number;
            EditText       itemFactoryNumEdt;
            TextView       itemFactoryNumTv;
            EditText       et_remark;
            TextView       tv_view_good_name;
            TextView       tv_view_produce_factory;
            TextView       tv_view_specifications;
            TextView       tv_view_number;
            TextView       tv_number_unit;
            TextView       tv_view_qualified_number;
            TextView       tv_single_state;
            TextView       tv_view_remark;
            ImageButton    ibtn_delete_good;
            ImageView      iv_quality_photos;
            ImageView      iv_quality_takephoto;
            ImageView      iv_xcys_photos;
            ImageView      iv_xcys_takephoto;
            // 是否见证
            Spinner        spinner_jz;
            FrameLayout    fl_spinner_jz;
            TextView       tv_view_jz_man;
            TextView       tv_view_is_jz;
            EditText       et_jz_man_item;
            LinearLayout   ll_jz_man;

            // 是否抽样
            Spinner        spinner_retest;
            FrameLayout    fl_spinner_retest;
            TextView       tv_view_is_retest;
            LinearLayout   rl_isRetest;

            TextView       tv_view_qy_man;
            EditText       et_qy_man_item;
            LinearLayout   ll_qy_man;

            // 是否合格
            Spinner        spinner_qualified;
            FrameLayout    fl_spinner_qualified;
            TextView       tv_view_is_qualified;
            EditText       et_plan_number;
            TextView       tv_view_plan_number;
            LinearLayout   ll_plan_number;

            FrameLayout    fl_spinner_jz_man;
            FrameLayout    fl_spinner_qy_man;
        }

    }

    /**
     * Re-reads the detail by id so that a path saved by an earlier download is seen even if the
     * adapter's copy is stale. A stored path is opened directly, a url is downloaded first, and if
     * neither exists a toast is shown.
     */
    protected void initPdfFile(GoodsDetail goodDetail) {
        // 首先根据id 查询本地 有没有存在的pdf文件
        // 如果存在 直接打开
        // 不存在 请求网络 根据url 下载文件 保存在本地
        // 获取最新的detail
        String id = goodDetail.getId();
        goodDetail = udb.getAGoodsDetail(id);
        // 获取文件
        String path = goodDetail.getQuality_file_path();
        String url = goodDetail.getQuality_file_url();
        if (TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(url)) {
                showConnectionProgress();
                downloadFile(url, id);
            } else {
                showShortToast("没有质量证明文件");
            }
        } else {
            hasMulityPDF(path);
        }
    }

    /**
     * Stored paths are comma-separated, and each display name is the text after the last "/".
     * Example: "a/b/x.pdf,a/c/y.jpg" gives the choices "x.pdf" and "y.jpg". With more than one
     * path the user picks from a dialog; a single path opens directly.
     */
    private void hasMulityPDF(final String paths) {
        final String[] pdfPaths = paths.split(",");
        String[] pdfNames = new String[pdfPaths.length];
        for (int i = 0; i < pdfPaths.length; i++) {
            pdfNames[i] = pdfPaths[i].substring(pdfPaths[i].lastIndexOf("/") + 1, pdfPaths[i].length());
        }
        if (pdfPaths.length > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GoodsMessageActivity_Personal.this);
            builder.setTitle("选择一个质量证明文件查看");

            builder.setItems(pdfNames, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    viewPdfFile(pdfPaths[which]);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            viewPdfFile(paths);
        }
    }

    /**
     * Downloads each comma-separated url in order on a new thread, joins the returned paths with
     * commas, stores them as quality_file_path and reports the result to mHandler. Example: two
     * urls returning "/p/a.pdf" and "/p/b.pdf" build "/p/a.pdf,/p/b.pdf,", and the trailing comma
     * is trimmed before saving.
     */
    private void downloadFile(final String url, final String id_position) {
        new Thread() {

            @Override
            public void run() {
                try {
                    String filePath = "";
                    String[] urls = url.split(",");
                    StringBuilder sbUrl = new StringBuilder();
                    for (int i = 0; i < urls.length; i++) {
                        String path = MobileEduService.getInstance(GoodsMessageActivity_Personal.this).downLoadPdfFile(urls[i]);
                        sbUrl.append(path).append(",");
                    }
                    filePath = sbUrl.toString();
                    // A single url whose download returns null builds exactly "null,", which is
                    // reported as a missing file instead of being saved.
                    if (!TextUtils.isEmpty(filePath) && filePath.length() > 1 && !TextUtils.equals("null,", filePath)) {
                        filePath = filePath.substring(0, filePath.length() - 1);
                        ContentValues values = new ContentValues();
                        values.put("quality_file_path", filePath);
                        udb.updateGoodsItem(values, id_position);

                        Message msg = new Message();
                        msg.obj = filePath;
                        msg.what = 291; // 下载成功
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(274); // 文件不存在
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(273); // 下载失败
                }
            }
        }.start();
    }

    /**
     * Created when the activity is constructed, so its messages are handled on the main thread.
     * Each branch closes the progress indicator opened by initPdfFile before the dialog or toast.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                closeConnectionProgress();
                String filePath = (String) msg.obj;
                hasMulityPDF(filePath);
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
     * Opens a file by its lower-cased extension: .pdf goes to PDFReaderActivity as a Uri, .jpg and
     * .png go to the picture viewer, and .dwg goes to DwgActivityDwgActivity as a "file" extra.
     * Empty paths and any other extension do nothing.
     */
    private void viewPdfFile(String filePath) {

        if(!TextUtils.isEmpty(filePath) 
                && filePath.toLowerCase().endsWith(".pdf")){
            Intent intent = new Intent(GoodsMessageActivity_Personal.this, PDFReaderActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse((filePath)));
            startActivity(intent);
        } else if(!TextUtils.isEmpty(filePath) 
                && (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".png"))){
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(filePath);
            // State 2 is passed so the viewer opens without deleting; the bundle of pictures is
            // then left out.
            checkPictures(paths, 2, pictureList);
        } else if(!TextUtils.isEmpty(filePath) 
                && filePath.toLowerCase().endsWith(".dwg")){
            Intent intent = new Intent(GoodsMessageActivity_Personal.this, DwgActivityDwgActivity.class);
            intent.putExtra("file", filePath);
            startActivity(intent);
        }

    }
    /**
     * A positive count shows the small photo icon with the count drawn on it, for example 3 gives
     * an icon marked "3". A count of 0 hides the view completely.
     */
    private void setPhotoIcon(ImageView imageButton, int paths_num){
        if (paths_num > 0) {
            imageButton.setVisibility(View.VISIBLE);
            Bitmap bmp = BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small), paths_num+"", 15, 15);
            imageButton.setImageBitmap(bmp);
        } else {
            imageButton.setVisibility(View.GONE);
        }
    }
    /**
     * Starts the picture viewer under request 100 with the paths to show. Any state other than 2
     * also passes the picture list in a bundle, while state 2 sets delete_able to "no".
     */
    private void checkPictures(ArrayList<String> paths, int state, List<GoodsPicture> pictureList){
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        if (state != 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("picList", (Serializable) pictureList);
            intent.putExtra("bundle", bundle);
        } else {
            intent.putExtra("delete_able", "no");
        }
        startActivityForResult(intent, 100);
    }
    /**
     * onMyCancle posts notification NOTIFY_NEW and leaves, while onMySure keeps the user on this screen.
     */
    private void back() {
        SimpleDialog sd = new SimpleDialog(context, "温馨提示", "存在验收未完成条目,是否继续验收？", "退出", "继续验收", false);
        sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
            }

            @Override
            public void onMyCancle() {
                AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY_NEW, null, null);// 如果该条物资data，状态改变，通知列表更新
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goodsList.getState() == 2) {
                finish();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Deleting the last row also deletes the whole goods list record, posts NOTIFY and closes the
     * screen. Otherwise only the row is deleted and the list is reloaded by pid.
     */
    private void delete(final String id_postion) {
        SimpleDialog sd = new SimpleDialog(context, getResources().getString(R.string.sweet_tips), getResources().getString(R.string.comfirm_exit_new), getResources().getString(R.string.no), getResources().getString(R.string.yes), false);
        sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                // The adapter count decides whether this is the last row; pid must identify the
                // current list, which both load paths set.
                if (listview.getCount() == 1) {
                    udb.deleteGoodsList(pid);
                    udb.deleteGoodsDetail(id_postion);
                    goodsDetailsList = udb.getGoodsDetail(pid);
                    showShortToast("删除成功");
                    AppObserverUtils.notifyDataChange(WZYSApplication.NOTIFY, null, null);
                    finish();
                } else {
                    udb.deleteGoodsDetail(id_postion);
                    // Reloading by pid and notifying drops the deleted row from the list.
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

    /**
     * Minimal adapter that shows each SimpleData name in one TextView cached as the row tag. A
     * null list gives a count of 0.
     */
    class SimpleAdapter extends BaseAdapter {

        private List<SimpleData> datas;

        public SimpleAdapter(List<SimpleData> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            TextView tv;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsMessageActivity_Personal.this).inflate(R.layout.layout_spinner_item, viewGroup, false);
                tv = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            SimpleData d = datas.get(i);
            tv.setText(d.getName());
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = 0;
    }
}
