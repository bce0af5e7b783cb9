/*
 * Runs a form for recording one incoming materials delivery: a header (supplier, batch, delivery
 * document number, contract name) plus any number of goods-detail rows, all tied to one
 * goodsListId made for this screen. The top area edits one pending GoodsDetail. The add icon saves
 * that detail through UserDBOperation and upserts the GoodsList header, and the MyAdapter list
 * below re-reads the saved rows from the database. Photos are captured through CreateBmpFactory
 * and stored as GoodsPicture records, which PHOTO_TYPE and PHOTO_POSITION route to the top form or
 * to a row. Leaving through the finish button or back writes every listed row back from its views,
 * recomputes the header's completeness state, notifies observers and closes.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.CreateBmpFactory.OnFilishedListener;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.bean.WzMateria;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ManualTakeInActivity extends BaseActivity {

    /**
     * Picture kind the next photo is filed under: 1 for quality-certificate photos and 2 for
     * on-site acceptance photos. The same numbers are passed to getPicturePath and getPictures
     * when counts are read back.
     */
    private int PHOTO_TYPE = 1;
    /**
     * Adapter position of the row whose photo is being taken or viewed; -1 means the top form. Row
     * click handlers set it, and the photo callbacks reset it to -1 once the row's badge is
     * updated.
     */
    private int PHOTO_POSITION = -1;
    /**
     * 0 when the picture viewer was opened from the top form, 1 when it was opened from a list
     * row. onActivityResult uses it to decide whether the returned picture list replaces
     * pictureList or only refreshes a row badge.
     */
    private int isChangePhoto = 0;
    /**
     * Test period that goes with the chosen good. It is set empty when a material is picked from
     * the material list and after each add.
     */
    private String mTestPeriod = "";
    private MyAdapter mAdapter;
    private TextView et_good_name;
    private EditText et_produce_factory;
    private EditText et_specifications;
    private TextView mTvMaterialQuality;
    private EditText mFactoryNumEdt;
    private EditText et_number;
    private Spinner et_material_provider;
    /**
     * Index of the selected supplier in meterialProvider, kept so getTextViewValue can look up the
     * matching supplier id without reading the spinner's adapter.
     */
    private int mGysPosition = 0;


    private EditText et_number_unit;
    private EditText et_qualified_number;
    private EditText et_remark;
    private Spinner spinner_qualified;
    private Spinner spinner_retest;
    private Spinner spinner_jz;
    private Spinner spinner_qy_man;
    private Spinner spinner_jz_man;

    private ImageView iv_quality_takephoto;
    private ImageView iv_quality_photos;
    private ImageView iv_xcys_takephoto;
    private ImageView iv_xcys_photos;
    private ImageButton ibtn_add_goods;
    private Button btn_finish;
    private LinearLayout rl_isRetest;
    private LinearLayout rl_jz_man;
    private LinearLayout rl_qy_man;
    private ListViewForScrollView listview;

    /**
     * Header record shared by every row. Its id is goodsListId, and it is upserted on each add and
     * again by finishSaved with the recomputed state.
     */
    private GoodsList goods;
    /**
     * Detail being edited in the top form. It gets its UUID before it is saved, so photos taken
     * for it can already carry its id as goods_detail_id.
     */
    private GoodsDetail goodsDetail;
    /**
     * Pictures taken for the top-form detail. They are written again on the next add or save and
     * then cleared, so they never carry over to the next detail.
     */
    private List<GoodsPicture> pictureList;
    private UserDBOperation mdb;
    private CreateBmpFactory mBmpFactory;

    private String good_name;
    private String produce_factory;
    private String specifications;
    private String materialQuality;
    private String mFactoryNum;
    private String number;
    private String number_unit;
    private String qualified_number;
    private String material_provider;
    private String material_provider_id;
    /**
     * Suppliers of the current project; spinner position i refers to meterialProvider.get(i),
     * which is how names and ids stay paired.
     */
    private ArrayList<MeterialProvider> meterialProvider;
    private String remark;
    private int isQualified;
    private int isRetest;
    private int isJz;
    private String qyMan;
    private String jzMan;
    /**
     * Random id made once in onCreate. Every detail and the header are linked by it, so each
     * opening of the screen starts a new list.
     */
    private String goodsListId;
    /**
     * Rows shown by MyAdapter. After writes they are reloaded from the database rather than edited
     * in place; only a row weighbridge choice edits an entry directly.
     */
    private List<GoodsDetail> goodsDitailList;
    private ArrayList<QyMan> qyMans;
    private ArrayList<JzMan> jzMans;
    private EditText mEdtOriginalDocumentNumber;
    private EditText mBatchNameEdt;
    private TextView mTvContractName;
    private String mOriginalDocumentNumber;
    private String mBatchName;
    private View mDbSelectIv;
    /**
     * Weighbridge record ids returned by the weighbridge picker; they are saved as the detail's
     * serial number.
     */
    private String mDbIds = "";
    /**
     * Weight returned by the weighbridge picker; it is written into the number field as text, so
     * 12.5 becomes "12.5".
     */
    private double mWeight = 0.0;
    /**
     * Row position that opened the row weighbridge picker; request 555 updates the entry at this
     * index.
     */
    private int mItemPosition = 0;

    /**
     * Id of the good chosen for the top form. It is saved as goods_id and set back to "" after
     * each add.
     */
    private String mGoodId ;

    /**
     * goodsListId is created before initView because initView passes it to goods and to
     * initGoodsDetail. initEvent runs after initView because it needs the bound views and the
     * people lists loaded there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_take_in);
        mdb = UserDBOperation.getInstance();
        goodsListId = UUID.randomUUID().toString();
        initView();
        initEvent();

    }

    /**
     * Binds the views, loads the project's people and suppliers from the database, creates the
     * empty header and the first pending detail, and fills the supplier spinner.
     */
    private void initView() {
        setTitle("物资进场信息");
        ((View) iv_img_add.getParent()).setVisibility(View.VISIBLE);
        mBmpFactory = new CreateBmpFactory(this);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        listview = (ListViewForScrollView) findViewById(R.id.listview);
        et_good_name = (TextView) findViewById(R.id.et_good_name);
        mDbSelectIv = findViewById(R.id.db_select_iv);
        et_number = (EditText) findViewById(R.id.et_number);
        et_material_provider = (Spinner) findViewById(R.id.et_material_provider);
        mBatchNameEdt = (EditText) findViewById(R.id.et_batch_name);
        mEdtOriginalDocumentNumber = (EditText) findViewById(R.id.edtOriginalDocumentNumber);
        mTvContractName = (TextView) findViewById(R.id.tvContractName);

        et_number_unit = (EditText) findViewById(R.id.et_number_unit);
        et_produce_factory = (EditText) findViewById(R.id.et_produce_factory);
        et_qualified_number = (EditText) findViewById(R.id.et_qualified_number);
        et_specifications = (EditText) findViewById(R.id.et_specifications);
        mTvMaterialQuality = (TextView) findViewById(R.id.tvMaterialQuality);
        mFactoryNumEdt = (EditText) findViewById(R.id.et_factory_number);

        et_remark = (EditText) findViewById(R.id.et_remark);
        // Specification and unit are not typed. onActivityResult fills them from the chosen
        // material.
        et_specifications.setEnabled(false);
        et_number_unit.setEnabled(false);
        spinner_qualified = (Spinner) findViewById(R.id.spinner_qualified);
        spinner_retest = (Spinner) findViewById(R.id.spinner_retest);
        spinner_jz = (Spinner) findViewById(R.id.spinner_jz);
        spinner_jz_man = (Spinner) findViewById(R.id.spinner_jz_man);
        rl_isRetest = (LinearLayout) findViewById(R.id.rl_isRetest);
        spinner_qy_man = (Spinner) findViewById(R.id.spinner_qy_man);
        rl_jz_man = (LinearLayout) findViewById(R.id.rl_jz_man);
        rl_qy_man = (LinearLayout) findViewById(R.id.rl_qy_man);


        iv_quality_takephoto = (ImageView) findViewById(R.id.iv_quality_takephoto);
        iv_quality_photos = (ImageView) findViewById(R.id.iv_quality_photos);

        iv_xcys_takephoto = (ImageView) findViewById(R.id.iv_xcys_takephoto);
        iv_xcys_photos = (ImageView) findViewById(R.id.iv_xcys_photos);

        ibtn_add_goods = (ImageButton) findViewById(R.id.ibtn_add_goods);

        // These lists feed the sampling and witness spinners here and in every row. When ids are
        // read back, a spinner position is used directly as an index into the matching list.
        jzMans = mdb.getJzMansByProjectId(Constants.PROJECT_ID);
        qyMans = mdb.getQyMansByProjectId(Constants.PROJECT_ID);
        meterialProvider = mdb.getMetProByProjectId(Constants.PROJECT_ID);

        // Without a supplier no header can be recorded, so the screen shows a message and closes.
        if (meterialProvider != null && meterialProvider.size() > 0) {

        } else {
            showShortToast("没有材料供应商，请重新登录或联系开发商");
            finish();
        }
        goods = new GoodsList();
        goods.setId(goodsListId);
        // Loads any details already saved under the new list id, so the adapter starts with a
        // non-null list.
        goodsDitailList = initGoodsDetail();
        // The pending detail gets its id now so photos taken before the first add can reference
        // it.
        goodsDetail = new GoodsDetail();
        goodsDetail.setId(UUID.randomUUID().toString());

        pictureList = new ArrayList<GoodsPicture>();
        if (meterialProvider.size() != 0){
            // Supplier names are built in the same order as meterialProvider, so a selected
            // position maps straight back to its provider record.
            String material_provider[] = new String[meterialProvider.size()];
            for (int i = 0; i < meterialProvider.size(); i++) {
                material_provider[i] = meterialProvider.get(i).getUserName();
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ManualTakeInActivity.this,
                    android.R.layout.simple_spinner_item, material_provider);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            et_material_provider.setAdapter(adapter2);
            for (int i = 0; i < meterialProvider.size(); i++) {
                if (TextUtils.equals(et_material_provider.toString(),material_provider[i])){
                    et_material_provider.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Wires every click and selection listener, builds the top-form spinners and attaches
     * MyAdapter. It relies on qyMans, jzMans and meterialProvider having been loaded by initView.
     */
    private void initEvent() {
      et_material_provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Name, id and position are updated together, so the header always pairs a
                // supplier name with that supplier's own id.
                material_provider = et_material_provider.getItemAtPosition(position).toString();
                material_provider_id = meterialProvider.get(position).getMaterialUserId();
                mGysPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        et_good_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManualTakeInActivity.this,
                        WzMaterialSelectActivity.class);
                // Request 222 is also used by the weighbridge picker below. onActivityResult tells
                // the two apart by result code: 333 carries a material, 444 carries weighbridge
                // data.
                startActivityForResult(intent, 222);
            }
        });

        mDbSelectIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManualTakeInActivity.this, WeighbridgeSelectActivity.class);
                startActivityForResult(intent, 222);
            }
        });

        //向listview添加item
        iv_img_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the form into fields first; the checks and writes below use these copies.
                getTextViewValue();
                // Header fields are checked in this order (supplier, batch, delivery document
                // number, contract name), and only the first missing one is reported.
                if (TextUtils.isEmpty(material_provider)) {
                    showShortToast("材料供应商未填写，不可添加");
                    return;
                } else if (TextUtils.isEmpty(mBatchName)) {
                    showShortToast("批次未填写，不可添加");
                    return;
                }else if (TextUtils.isEmpty(mOriginalDocumentNumber)) {
                    showShortToast("送货单编号未填写，不可添加");
                    return;
                }else if (TextUtils.isEmpty(mTvContractName.getText().toString())) {
                    showShortToast("合同名称未填写");
                    return;
                }


                // At least one goods field must be filled. A complete header with an empty goods
                // area does not create a row.
                if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory)
                        && TextUtils.isEmpty(specifications)
                        && TextUtils.isEmpty(materialQuality)
                        && TextUtils.isEmpty(number)
                        && TextUtils.isEmpty(qualified_number)&&TextUtils.isEmpty(mFactoryNum)) {
                    showShortToast("未填写任何有效信息");
                    return;
                }
                // Links the detail to this screen's list before it is upserted under its
                // pre-assigned id.
                goodsDetail.setGoods_List_id(goodsListId);
                goodsDetail.setGood_name(good_name);
                goodsDetail.setProduce_factory(produce_factory);
                goodsDetail.setSpecifications(specifications);
                goodsDetail.setMaterialQuality(materialQuality);
                goodsDetail.setFactoryNum(mFactoryNum);
                goodsDetail.setNumber(number);
                goodsDetail.setSerialNo(mDbIds);
                // The plan number gets the same text as the entered number.
                goodsDetail.setPlannumber(number);
                goodsDetail.setNumberUnit(number_unit);
                goodsDetail.setQuality_file_number(qualified_number);
                goodsDetail.setIsQualified(isQualified);
                goodsDetail.setIsRetest(isRetest);
                // Stored isRetest 0 corresponds to spinner position 1. With three sampling people
                // and the second one selected, index 1 of qyMans gives the id saved as qyMan. An
                // empty list skips the lookup.
                if (isRetest == 0 && qyMans != null && qyMans.size() > 0) {
                    qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getID();
                    goodsDetail.setQyMan(qyMan);
                }
                goodsDetail.setIsJz(isJz);
                // Same rule for the witness: isJz 0 comes from spinner position 1, and the
                // selected position indexes jzMans.
                if (isJz == 0 && jzMans != null && jzMans.size() > 0) {
                    jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getID();
                    goodsDetail.setJzMan(jzMan);
                }
                goodsDetail.setRemark(remark);
                goodsDetail.setGoods_id(mGoodId);
                goodsDetail.setTest_period(mTestPeriod);
                // Upsert by id, so saving the same pending detail twice updates one record instead
                // of adding two.
                mdb.insertOrUpdateGoodsDetail(goodsDetail);
                // Reloads the rows so the adapter, notified at the end, shows the newly saved
                // detail.
                goodsDitailList = initGoodsDetail();

                // The header takes the current date and time on every save.
                goods.setDate(TimeUtil.getStringDateShort());

                goods.setMaterial_name(material_provider);
                goods.setMaterial_name_id(material_provider_id);
                goods.setProject_id(Constants.PROJECT_ID);
                // An add always saves state 0; finishSaved later recomputes the state from the
                // filled fields of every row.
                goods.setState(0);
                goods.setTime(TimeUtil.getStringTimeShort());
                goods.setBatchName(mBatchName);
                goods.setOriginalDocumentNumber(mOriginalDocumentNumber);
                goods.setContractName(mTvContractName.getText().toString());
                mdb.insertOrUpdateGoods(goods);

                //更新图片的goodsdetailid
                for (int i = 0; i < pictureList.size(); i++) {
                    // Writes the pictures taken for this detail again; each already carries the
                    // detail's id from onFilish.
                    mdb.insertOrUpdateGoodsPicture(pictureList.get(i));
                }


                // Cleared so these pictures are not written against the next detail.
                pictureList.clear();

                // Fresh path lists so the next detail's photo counts start at zero.
                quatityPhotoPaths = new ArrayList<String>();

                xcysPhotoPaths = new ArrayList<String>();
                // A new pending detail with a new id, so later photos and the next add do not
                // overwrite the row just saved.
                goodsDetail = new GoodsDetail();
                goodsDetail.setId(UUID.randomUUID().toString());

                et_good_name.setText("");
                et_produce_factory.setText("");
                et_specifications.setText("");
                mTvMaterialQuality.setText("");
                mFactoryNumEdt.setText("");
                et_number.setText("");
                et_number_unit.setText("");
                et_qualified_number.setText("");
                et_remark.setText("");
                mGoodId = "";
                mTestPeriod = "";
                iv_quality_photos.setVisibility(View.GONE);
                iv_xcys_photos.setVisibility(View.GONE);
                iv_quality_takephoto.setVisibility(View.VISIBLE);
                iv_xcys_takephoto.setVisibility(View.VISIBLE);
                // Puts the spinners back to their defaults: qualified, retest position 1 and
                // witness position 1, which save as isRetest 0 and isJz 0.
                spinner_qualified.setSelection(0);
                spinner_retest.setSelection(1);
                spinner_qy_man.setSelection(0);
                spinner_jz.setSelection(1);
                spinner_jz_man.setSelection(0);
                showShortToast("添加成功");
                // Redraws the list from goodsDitailList, which was reloaded above and now holds
                // the new row.
                mAdapter.notifyDataSetChanged();
            }
        });

        // The toolbar back icon takes the same exit path as the hardware back key.
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backSaved();
            }
        });
        //保存并完成
        btn_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the top form so the emptiness check below sees current values.
                getTextViewValue();
                //确定界面是否完善
                if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory)
                        && TextUtils.isEmpty(specifications)
                        && TextUtils.isEmpty(materialQuality)
                        && TextUtils.isEmpty(number)
                        && TextUtils.isEmpty(qualified_number)&&TextUtils.isEmpty(mFactoryNum)) {
                    // With the top form empty nothing is pending, so only the listed rows are
                    // written back before closing.
                    finishSaved();
                } else if (TextUtils.isEmpty(material_provider)) {
                    showShortToast("材料供应商未填写");
                    return;
                } else {
                    // The top form is saved as one more detail before finishing. Here only the
                    // supplier is checked, not batch, document number or contract name.
                    saveTopEditArea();
                    finishSaved();
                }
            }

        });
        //质量证明文件照片点击事件
        iv_quality_photos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the viewer from the top form sets isChangePhoto to 0, so the list that
                // comes back replaces pictureList.
                PHOTO_TYPE = 1;
                isChangePhoto = 0;
                checkPictures(quatityPhotoPaths, pictureList);
            }
        });

        iv_quality_takephoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the type is set here; PHOTO_POSITION is left as it is, and its value -1
                // files the photo under the top form.
                PHOTO_TYPE = 1;

                mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
            }
        });

        //现场验收
        iv_xcys_photos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 2;
                isChangePhoto = 0;
                checkPictures(xcysPhotoPaths, pictureList);
            }
        });

        iv_xcys_takephoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 2;
                mBmpFactory.showPopTakePhoto(v, "现场验收情况图片");
            }
        });

        // Position 0 is saved as isQualified 0 and position 1 as 1; the position is stored as it
        // is.
        String qualified[] = {"合格", "不合格"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ManualTakeInActivity.this,
                android.R.layout.simple_spinner_item, qualified);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_qualified.setAdapter(adapter);

        // One adapter serves both the retest and witness spinners. Position 0 is saved as 1 and
        // position 1 as 0, as getTextViewValue shows.
        String isRetest[] = {"否", "是"};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ManualTakeInActivity.this,
                android.R.layout.simple_spinner_item, isRetest);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_retest.setAdapter(adapter1);
        // Default position 1, which saves as isRetest 0.
        spinner_retest.setSelection(1);

        // Names are kept in qyMans order so the selected position indexes qyMans directly.
        String qyMan[] = new String[qyMans.size()];
        for (int i = 0; i < qyMans.size(); i++) {
            qyMan[i] = qyMans.get(i).getName();
        }
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ManualTakeInActivity.this,
                android.R.layout.simple_spinner_item, qyMan);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_qy_man.setAdapter(adapter2);

        // The witness spinner reuses the retest adapter and defaults to position 1, which saves as
        // isJz 0.
        spinner_jz.setAdapter(adapter1);
        spinner_jz.setSelection(1);

        // Names are kept in jzMans order for the same position-to-index lookup.
        String jzMan[] = new String[jzMans.size()];
        for (int i = 0; i < jzMans.size(); i++) {
            jzMan[i] = jzMans.get(i).getName();
        }
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(ManualTakeInActivity.this,
                android.R.layout.simple_spinner_item, jzMan);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_jz_man.setAdapter(adapter3);

        spinner_retest.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //选择是否需要复试
                if (arg2 == 0) {
                    // Position 0 hides the retest detail, the sampling person and the witness
                    // person, and moves the witness spinner to position 0 as well.
                    rl_isRetest.setVisibility(View.INVISIBLE);
                    rl_qy_man.setVisibility(View.GONE);
                    rl_jz_man.setVisibility(View.GONE);
                    spinner_jz.setSelection(0);
                } else if (arg2 == 1) {
                    // Position 1 shows those rows again and moves the witness spinner back to
                    // position 1.
                    rl_isRetest.setVisibility(View.VISIBLE);
                    rl_qy_man.setVisibility(View.VISIBLE);
                    spinner_jz.setSelection(1);
                    rl_jz_man.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Selection needs no side effect here; the value is read when the form is saved.
        spinner_qualified.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner_jz.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //是否见证

                if (arg2 == 0) {
                    // Witness position 0 hides the witness person row; INVISIBLE keeps its space
                    // in the layout.
                    rl_jz_man.setVisibility(View.INVISIBLE);
                } else if (arg2 == 1) {
                    rl_jz_man.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Created last, after initView has loaded goodsDitailList, so getCount has a list to
        // measure.
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);

    }

    /**
     * Copies the values read by getTextViewValue into the pending goodsDetail and saves it
     * together with its pictures, so callers run getTextViewValue first. Unlike the add button, it
     * does not update the header, reset the form or start a new detail, because finishSaved
     * follows.
     */
    protected void saveTopEditArea() {
        goodsDetail.setGoods_List_id(goodsListId);
        goodsDetail.setGood_name(good_name);
        goodsDetail.setProduce_factory(produce_factory);
        goodsDetail.setSpecifications(specifications);
        goodsDetail.setMaterialQuality(materialQuality);
        goodsDetail.setFactoryNum(mFactoryNum);
        goodsDetail.setNumber(number);
        goodsDetail.setSerialNo(mDbIds);
        goodsDetail.setPlannumber(number);
        goodsDetail.setNumberUnit(number_unit);
        goodsDetail.setQuality_file_number(qualified_number);
        goodsDetail.setIsQualified(isQualified);
        goodsDetail.setIsRetest(isRetest);
        // As in the add handler, the sampling person is looked up only when retest position 1 was
        // chosen and people exist.
        if (isRetest == 0 && qyMans != null && qyMans.size() > 0) {
            qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getID();
            goodsDetail.setQyMan(qyMan);
        }
        goodsDetail.setIsJz(isJz);
        if (isJz == 0 && jzMans != null && jzMans.size() > 0) {
            jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getID();
            goodsDetail.setJzMan(jzMan);
        }
        goodsDetail.setRemark(remark);
        goodsDetail.setGoods_id(mGoodId);
        goodsDetail.setTest_period(mTestPeriod);

        // Upsert under the pre-assigned id, so a detail added earlier is not duplicated.
        mdb.insertOrUpdateGoodsDetail(goodsDetail);

        //更新图片的goodsdetailid
        for (int i = 0; i < pictureList.size(); i++) {
            // Pictures are saved after the detail they point to.
            mdb.insertOrUpdateGoodsPicture(pictureList.get(i));
        }

        // Cleared so they are not written a second time.
        pictureList.clear();
    }

    /**
     * Writes every row shown in the list back to the database from its own views, because row
     * edits have no listeners and live only in the views. It then recomputes the header state, or
     * deletes the header when there are no rows, notifies observers and closes the screen.
     */
    protected void finishSaved() {
        // A fresh object is made on each pass, so no value of an earlier row carries over and
        // each write goes to that row's record.
        goodsDetail = new GoodsDetail();
        // Walks the list's child views and pairs child j with the j-th detail from
        // initGoodsDetail, which supplies the stored id and serial number.
        for (int j = 0; j < listview.getChildCount(); j++) {
            //给goodsdetail赋值，xml文件中控件赋值
            goodsDetail = new GoodsDetail();
            // Reuses the stored id so insertOrUpdateGoodsDetail updates the existing record rather
            // than adding one.
            goodsDetail.setId(initGoodsDetail().get(j).getId());
            // Each view is looked up inside the row's own child, so these locals shadow the
            // top-form fields of the same name.
            TextView et_good_name = (TextView) listview.getChildAt(j).findViewById(R.id.et_good_name);
            TextView itemGoodIdTV = (TextView) listview.getChildAt(j).findViewById(R.id.item_good_id_tv);
            TextView itemTestPeriodTV = (TextView) listview.getChildAt(j).findViewById(R.id.item_test_period_tv);
            EditText et_produce_factory = (EditText) listview.getChildAt(j).findViewById(R.id.et_produce_factory);
            EditText et_specifications = (EditText) listview.getChildAt(j).findViewById(R.id.et_specifications);
            TextView tvMaterialQuality = (TextView) listview.getChildAt(j).findViewById(R.id.tvMaterialQuality);
            EditText itemFactoryEdt = (EditText) listview.getChildAt(j).findViewById(R.id.et_factory_number);
            EditText et_number = (EditText) listview.getChildAt(j).findViewById(R.id.et_number);
            EditText et_number_unit = (EditText) listview.getChildAt(j).findViewById(R.id.et_number_unit);
            EditText et_qualified_number = (EditText) listview.getChildAt(j).findViewById(R.id.et_qualified_number);
            EditText et_remark = (EditText) listview.getChildAt(j).findViewById(R.id.et_remark);
            Spinner spinner_qualified = (Spinner) listview.getChildAt(j).findViewById(R.id.spinner_qualified);
            Spinner spinner_retest = (Spinner) listview.getChildAt(j).findViewById(R.id.spinner_retest);
            Spinner spinner_jz = (Spinner) listview.getChildAt(j).findViewById(R.id.spinner_jz);
            Spinner spinner_jz_man = (Spinner) listview.getChildAt(j).findViewById(R.id.spinner_jz_man);
            Spinner spinner_qy_man = (Spinner) listview.getChildAt(j).findViewById(R.id.spinner_qy_man);

            // Values come from the row's views, not from goodsDitailList, so unsaved typing in a
            // row is kept.
            String good_name = et_good_name.getText().toString().trim();
            String goodId = itemGoodIdTV.getText().toString().trim();
            String testPeriod = itemTestPeriodTV.getText().toString().trim();
            String produce_factory = et_produce_factory.getText().toString().trim();
            String specifications = et_specifications.getText().toString().trim();
            String materialQuality = tvMaterialQuality.getText().toString().trim();
            String factoryNum = itemFactoryEdt.getText().toString().trim();
            String number = et_number.getText().toString().trim();
            String number_unit = et_number_unit.getText().toString().trim();
            String qualified_number = et_qualified_number.getText().toString().trim();
            String remark = et_remark.getText().toString().trim();
            int isQualified = spinner_qualified.getSelectedItemPosition();
            // Same mapping as the top form: position 0 saves 1 and position 1 saves 0.
            int isRetest = spinner_retest.getSelectedItemPosition() == 0 ? 1 : 0;
            String qyMan = "";
            // The sampling person is read whenever the list has entries, but it is saved only when
            // isRetest is 0, further down.
            if (qyMans != null && qyMans.size() > 0) {
                qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getID();
            }
            int isJz = spinner_jz.getSelectedItemPosition() == 0 ? 1 : 0;
            String jzMan = "";
            if (jzMans != null && jzMans.size() > 0) {
                jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getID();
            }

            goodsDetail.setGood_name(good_name);
            goodsDetail.setGoods_id(goodId);
            goodsDetail.setTest_period(testPeriod);
            goodsDetail.setGoods_List_id(goodsListId);
            goodsDetail.setProduce_factory(produce_factory);
            goodsDetail.setSpecifications(specifications);
            goodsDetail.setMaterialQuality(materialQuality);
            goodsDetail.setFactoryNum(factoryNum);
            goodsDetail.setNumber(number);
            // The serial number has no view in the row, so it is taken from the stored record.
            goodsDetail.setSerialNo(initGoodsDetail().get(j).getSerialNo());
            goodsDetail.setPlannumber(number);
            goodsDetail.setNumberUnit(number_unit);
            goodsDetail.setQuality_file_number(qualified_number);
            goodsDetail.setIsQualified(isQualified);
            goodsDetail.setIsRetest(isRetest);
            goodsDetail.setIsJz(isJz);
            // The witness person is saved only for isJz 0, which is witness spinner position 1.
            if(isJz==0){
                goodsDetail.setJzMan(jzMan);
            }
            goodsDetail.setRemark(remark);
            // First write of this row.
            mdb.insertOrUpdateGoodsDetail(goodsDetail);
            // Reloaded after each write so the saved list is current when the loop ends.
            goodsDitailList = initGoodsDetail();
            // The fields are set again, the sampling person is added when isRetest is 0, and the
            // row is written a second time.
            goodsDetail.setGoods_List_id(goodsListId);
            goodsDetail.setGood_name(good_name);
            goodsDetail.setProduce_factory(produce_factory);
            goodsDetail.setSpecifications(specifications);
            goodsDetail.setMaterialQuality(materialQuality);
            goodsDetail.setNumber(number);
            goodsDetail.setQuality_file_number(qualified_number);
            goodsDetail.setIsQualified(isQualified);
            goodsDetail.setIsJz(isJz);
            goodsDetail.setIsRetest(isRetest);
            if (isRetest == 0) {
                goodsDetail.setQyMan(qyMan);
            }
            if(isJz==0){
                goodsDetail.setJzMan(jzMan);
            }

            mdb.insertOrUpdateGoodsDetail(goodsDetail);
        }
        // Reloaded so the state check below sees every row as saved.
        goodsDitailList = initGoodsDetail();
        //goodsList表
        if (goodsDitailList != null && goodsDitailList.size() > 0) {
            // 所有明细的必填项都已填写时为 1，否则为 0
            int state = 1;
            // For two rows where one lacks its unit, the loop leaves state at 0; when all six
            // checked fields are filled in every row, state stays 1. Material quality and factory
            // number are not checked.
            for (int i = 0; i < goodsDitailList.size(); i++) {
                if (TextUtils.isEmpty(goodsDitailList.get(i).getGood_name())
                        || TextUtils.isEmpty(goodsDitailList.get(i).getProduce_factory())
                        || TextUtils.isEmpty(goodsDitailList.get(i).getSpecifications())
                        || TextUtils.isEmpty(goodsDitailList.get(i).getNumber())
                        || TextUtils.isEmpty(goodsDitailList.get(i).getQuality_file_number())
                        || TextUtils.isEmpty(goodsDitailList.get(i).getNumberUnit())) {
                    state = 0;
                }
            }
            goods.setDate(TimeUtil.getStringDateShort());
            // An empty supplier name leaves the header's earlier supplier in place.
            if (!TextUtils.isEmpty(material_provider)) {
                goods.setMaterial_name(material_provider);
                goods.setMaterial_name_id(material_provider_id);
            }
            goods.setProject_id(Constants.PROJECT_ID);
            // The state computed above replaces the 0 written by the add button.
            goods.setState(state);
            goods.setTime(TimeUtil.getStringTimeShort());
            goods.setBatchName(mBatchName);
            goods.setOriginalDocumentNumber(mOriginalDocumentNumber);
            goods.setContractName(mTvContractName.getText().toString());
            mdb.insertOrUpdateGoods(goods);
        } else {
            // With no detail rows the header record is removed instead of being saved.
            mdb.deleteGoodsList(goodsListId);
            Log.d("ManualTakeInActivity", "没保存东西");
        }
        // Tells observers of WZYS_SDLR that data changed, with null for the other two arguments,
        // before the screen closes.
        AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_SDLR, null, null);
        finish();
    }

    /**
     * Copies the top form into fields, and every save path calls it first. It needs the supplier
     * spinner to have a selection; material_provider_id comes from mGysPosition, which the
     * supplier listener keeps.
     */
    protected void getTextViewValue() {
        good_name = et_good_name.getText().toString().trim();
        produce_factory = et_produce_factory.getText().toString().trim();
        specifications = et_specifications.getText().toString().trim();
        materialQuality = mTvMaterialQuality.getText().toString().trim();
        mFactoryNum = mFactoryNumEdt.getText().toString().trim();
        number = et_number.getText().toString().trim();
        number_unit = et_number_unit.getText().toString().trim();
        qualified_number = et_qualified_number.getText().toString().trim();
        // getSelectedItem is used directly, so the spinner must hold at least one supplier, which
        // initView ensures before the screen stays open.
        material_provider = et_material_provider.getSelectedItem().toString().trim();
        material_provider_id = meterialProvider.get(mGysPosition).getMaterialUserId();
        mBatchName = mBatchNameEdt.getText().toString().trim();
        mOriginalDocumentNumber = mEdtOriginalDocumentNumber.getText().toString().trim();
        remark = et_remark.getText().toString().trim();
        isQualified = spinner_qualified.getSelectedItemPosition();
        // Spinner position 0 gives isRetest 1 and position 1 gives 0; the witness spinner below
        // uses the same rule.
        isRetest = spinner_retest.getSelectedItemPosition() == 0 ? 1 : 0;
        if (qyMan != null && qyMan.length() > 0) {
            qyMan = qyMans.get(spinner_qy_man.getSelectedItemPosition()).getID();
        }
        isJz = spinner_jz.getSelectedItemPosition() == 0 ? 1 : 0;
        if (jzMan != null && jzMan.length() > 0) {
            jzMan = jzMans.get(spinner_jz_man.getSelectedItemPosition()).getID();
        }
    }

    /*
          * 获取goodsDetail表中goodsListId相同的对象
          */
    private List<GoodsDetail> initGoodsDetail() {
        // A new query on each call, so callers always get the database state at that moment.
        List<GoodsDetail> goodsDetails = mdb.getGoodsDetail(goodsListId);
        return goodsDetails;
    }

    /**
     * 查看大图
     *
     * @param pictureList
     */
    private void checkPictures(ArrayList<String> paths, List<GoodsPicture> pictureList) {
        // Opens PictureActivity with the photo paths and the picture records. Request 100 comes
        // back to onActivityResult with result 200, carrying the lists after any change.
        Intent intent = new Intent(ManualTakeInActivity.this, PictureActivity.class);

        intent.putStringArrayListExtra("paths", paths);
        Bundle bundle = new Bundle();
        // The picture list travels in a nested Bundle under "picList" and comes back the same way
        // in onActivityResult.
        bundle.putSerializable("picList", (Serializable) pictureList);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 100);
    }

    /**
     * Dispatches on request and result code together: 111/222 a good with a test period, 222/333 a
     * material, 222/444 and 555/444 a weighbridge choice for the top form or a row, 100/200 the
     * picture viewer. Anything else goes to CreateBmpFactory, which reports a saved photo through
     * listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 222) {
            String etName = data.getStringExtra("etname");
            mGoodId = data.getStringExtra("selectGoodId");
            mTestPeriod = data.getStringExtra("testPeriod");

            et_good_name.setText(etName);
        }
        // A material choice fills the name, specification, material quality and unit, and clears
        // the test period.
        if (requestCode == 222 && resultCode == 333) {
            WzMateria wzMateria = (WzMateria) data.getSerializableExtra("materia");
            mGoodId = wzMateria.getId();
            mTestPeriod = "";
            et_good_name.setText(wzMateria.getName());
            et_specifications.setText(wzMateria.getSpecificationType());
            mTvMaterialQuality.setText(wzMateria.getMaterialQuality());
            et_number_unit.setText(wzMateria.getUnit());
        }
        // The weight is shown as text; a returned 8.0 appears as "8.0" in the number field.
        if (requestCode == 222 && resultCode == 444) {
            mDbIds = data.getStringExtra("dbIds");
            mWeight = data.getDoubleExtra("weight", 0.0);
            et_number.setText(""+mWeight);
        }
        if (requestCode == 555 && resultCode == 444) {
            mDbIds = data.getStringExtra("dbIds");
            mWeight = data.getDoubleExtra("weight", 0.0);
            // Only the in-memory row at mItemPosition is changed and redrawn; its number reaches
            // the database when finishSaved reads the row's views.
            goodsDitailList.get(mItemPosition).setSerialNo(mDbIds);
            goodsDitailList.get(mItemPosition).setNumber("" + mWeight);
            mAdapter.notifyDataSetChanged();
        }
        if (requestCode == 100 && resultCode == 200) {
            // Viewer opened from the top form: the returned pictures become pictureList.
            if (isChangePhoto == 0) {
                Bundle bundle = data.getBundleExtra("bundle");
                pictureList = (List<GoodsPicture>) bundle.get("picList");

                if (PHOTO_TYPE == 1) {
                    quatityPhotoPaths = data.getStringArrayListExtra("paths");
                    // PHOTO_POSITION minus the first visible position gives the child index: with
                    // row 5 tapped and row 3 at the top of the list, the views come from child 2.
                    if (PHOTO_POSITION >= 0) {
                        ImageView iv = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_quality_photos);
                        ImageView iv1 = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_quality_takephoto);
                        Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);

                        setPhotoIcon(iv, quatityPhotoPaths.size(), iv1);
                        // Reset so the next photo defaults to the top form.
                        PHOTO_POSITION = -1;
                    } else {
                        setPhotoIcon(iv_quality_photos, quatityPhotoPaths.size(), iv_quality_takephoto);
                    }
                } else {
                    xcysPhotoPaths = data.getStringArrayListExtra("paths");
                    if (PHOTO_POSITION >= 0) {
                        ImageView iv = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_xcys_photos);
                        ImageView iv1 = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition())
                                .findViewById(R.id.iv_xcys_takephoto);
                        setPhotoIcon(iv, xcysPhotoPaths.size(), iv1);
                        PHOTO_POSITION = -1;
                    } else {
                        setPhotoIcon(iv_xcys_photos, xcysPhotoPaths.size(), iv_xcys_takephoto);
                    }
                }
            } else {
                // Viewer opened from a row: only that row's badge is refreshed from the returned
                // paths, and pictureList is left as it is.
                Bundle bundle = data.getBundleExtra("bundle");

                if (PHOTO_TYPE == 1) {
                    quatityPhotoPaths = data.getStringArrayListExtra("paths");

                    ImageView iv = (ImageView) listview.getChildAt(PHOTO_POSITION
                            - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_quality_photos);
                    Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);

                    ImageView iv1 = (ImageView) listview.getChildAt(PHOTO_POSITION
                            - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_quality_takephoto);
                    Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);

                    setPhotoIcon(iv, quatityPhotoPaths.size(), iv1);
                    // The row's paths are dropped once the badge is set, so the top form's path
                    // list does not keep them.
                    quatityPhotoPaths = new ArrayList<String>();
                    PHOTO_POSITION = -1;
                } else {

                    xcysPhotoPaths = data.getStringArrayListExtra("paths");
                    ImageView iv = (ImageView) listview.getChildAt(PHOTO_POSITION
                            - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_xcys_photos);
                    ImageView iv1 = (ImageView) listview.getChildAt(PHOTO_POSITION
                            - listview.getFirstVisiblePosition())
                            .findViewById(R.id.iv_xcys_takephoto);
                    setPhotoIcon(iv, xcysPhotoPaths.size(), iv1);

                    // Same reset for on-site photo paths after a row badge update.
                    xcysPhotoPaths = new ArrayList<String>();
                    PHOTO_POSITION = -1;
                }

            }
          // Rows are reloaded because the viewer may have changed the stored pictures.
          goodsDitailList = initGoodsDetail();
            mAdapter.notifyDataSetChanged();
        } else {
            // Results not handled above are passed to CreateBmpFactory with listener, which
            // receives the saved photo path.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }
    }

    /**
     * Paths of photos taken for the top form, one list per kind; their sizes drive the top-form
     * badges.
     */
    private ArrayList<String> quatityPhotoPaths = new ArrayList<String>();
    private ArrayList<String> xcysPhotoPaths = new ArrayList<String>();


    /**
     * Shows iv with the photo icon and the count drawn on it, and hides the take-photo view iv1
     * once three photos exist. Size 2 shows a "2" badge and keeps iv1; size 3 hides iv1; size 0
     * hides iv and shows iv1.
     */
    private void setPhotoIcon(ImageView iv, int size, ImageView iv1) {

        if (size > 0) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageBitmap(BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.photo_icon), ""+size, 15, 15));
            
            if (size >= 3)
                iv1.setVisibility(View.GONE);
            else
                iv1.setVisibility(View.VISIBLE);

        } else {
            iv.setVisibility(View.GONE);
            iv1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows goodsDitailList as editable rows. Each bind fills the views from the stored record,
     * and edits are read back from the views only by finishSaved.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Needs goodsDitailList to be non-null; initView loads it before the adapter is
            // created.
            return goodsDitailList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return goodsDitailList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; records are reached through goodsDitailList.
            return position;
        }

        /**
         * Reuses convertView through a ViewHolder, then on every bind recreates the spinner
         * adapters and listeners and sets every value from the record at position, because a
         * recycled view may still hold another row's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            //复用listview item
            ViewHolder vh;
            // A new view is inflated only when there is none to recycle, and its holder is
            // attached with setTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ManualTakeInActivity.this).inflate(R.layout.item_manual_take_in, arg2, false);

                vh = new ViewHolder();

                vh.et_good_name = (TextView) convertView.findViewById(R.id.et_good_name);
                vh.itemGoodIdTv = (TextView) convertView.findViewById(R.id.item_good_id_tv);
                vh.itemTestPeriodTv = (TextView) convertView.findViewById(R.id.item_test_period_tv);
                vh.et_produce_factory = (EditText) convertView.findViewById(R.id.et_produce_factory);
                vh.et_specifications = (EditText) convertView.findViewById(R.id.et_specifications);
                vh.tvMaterialQuality = (TextView) convertView.findViewById(R.id.tvMaterialQuality);
                vh.itemFactoryEdt = (EditText) convertView.findViewById(R.id.et_factory_number);
                vh.et_number = (EditText) convertView.findViewById(R.id.et_number);
                vh.itemDbSelectIv = convertView.findViewById(R.id.item_db_select_iv);
                vh.et_number_unit = (EditText) convertView.findViewById(R.id.et_number_unit);
                vh.et_qualified_number = (EditText) convertView.findViewById(R.id.et_qualified_number);
                vh.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
                vh.spinner_qualified = (Spinner) convertView.findViewById(R.id.spinner_qualified);
                vh.spinner_retest = (Spinner) convertView.findViewById(R.id.spinner_retest);
                vh.spinner_jz = (Spinner) convertView.findViewById(R.id.spinner_jz);
                vh.spinner_jz_man = (Spinner) convertView.findViewById(R.id.spinner_jz_man);
                vh.spinner_qy_man = (Spinner) convertView.findViewById(R.id.spinner_qy_man);

                vh.rl_isRetest = (LinearLayout) convertView.findViewById(R.id.rl_isRetest);
                vh.ll_jz_man = (LinearLayout) convertView.findViewById(R.id.ll_jz_man);
                vh.ll_qy_man = (LinearLayout) convertView.findViewById(R.id.ll_qy_man);

                vh.iv_quality_photos = (ImageView) convertView.findViewById(R.id.iv_quality_photos);
                vh.iv_xcys_photos = (ImageView) convertView.findViewById(R.id.iv_xcys_photos);

                vh.ibtn_delete_good = (ImageButton) convertView.findViewById(R.id.ibtn_delete_good);
                vh.iv_quality_takephoto = (ImageView) convertView.findViewById(R.id.iv_quality_takephoto);
                vh.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);

                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // As in the top form, specification and unit are filled from the stored record, not
            // typed.
            vh.et_specifications.setEnabled(false);
            vh.et_number_unit.setEnabled(false);

            // Final copy so the listeners below can reach this row's views.
            final ViewHolder item = vh;
            item.iv_xcys_takephoto = (ImageView) convertView.findViewById(R.id.iv_xcys_takephoto);
            //质量证明文件图片
            item.iv_quality_takephoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Files the next photo as a quality photo of the row at this position.
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = position;
                    mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
                }
            });

            //现场验收情况图片
            item.iv_xcys_takephoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Files the next photo as an on-site photo of the row at this position.
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    mBmpFactory.showPopTakePhoto(v, "现场情况验收图片");
                }
            });

            //是否合格下拉列表
            String qualified[] = {"合格", "不合格"};
            // Adapters are rebuilt on every bind; the records are the only source of the row's
            // values.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ManualTakeInActivity.this,
                    android.R.layout.simple_spinner_item, qualified);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            item.spinner_qualified.setAdapter(adapter);
            //是否需要复试下拉列表
            String isRetest[] = {"否", "是"};
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ManualTakeInActivity.this,
                    android.R.layout.simple_spinner_item, isRetest);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            item.spinner_retest.setAdapter(adapter1);

            // Names are kept in qyMans order so a stored id maps back to a position in the loop
            // further down.
            String qyMan[] = new String[qyMans.size()];
            for (int i = 0; i < qyMans.size(); i++) {
                qyMan[i] = qyMans.get(i).getName();
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ManualTakeInActivity.this,
                    android.R.layout.simple_spinner_item, qyMan);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            item.spinner_qy_man.setAdapter(adapter2);
            //是否样品见证下拉列表
            item.spinner_jz.setAdapter(adapter1);

            String jzMan[] = new String[jzMans.size()];
            for (int i = 0; i < jzMans.size(); i++) {
                jzMan[i] = jzMans.get(i).getName();
            }
            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(ManualTakeInActivity.this,
                    android.R.layout.simple_spinner_item, jzMan);
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            item.spinner_jz_man.setAdapter(adapter3);

            // Same visibility rules as the top form, scoped to this row's views.
            item.spinner_retest.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    //选择是否需要复试
                    if (arg2 == 0) {
                        item.rl_isRetest.setVisibility(View.INVISIBLE);
                        item.ll_jz_man.setVisibility(View.GONE);
                        item.ll_qy_man.setVisibility(View.GONE);
                        // retestBound holds the last position applied. The witness spinner is
                        // reset only when the retest choice really changes, so rebinding a row
                        // does not overwrite its stored witness choice.
                        if (item.retestBound != arg2) {
                            item.spinner_jz.setSelection(0);
                        }
                    } else if (arg2 == 1) {
                        item.rl_isRetest.setVisibility(View.VISIBLE);
                        item.ll_qy_man.setVisibility(View.VISIBLE);
                        if (item.retestBound != arg2) {
                            item.spinner_jz.setSelection(1);
                        }
                        item.ll_jz_man.setVisibility(View.VISIBLE);
                    }
                    // Remembers the position just handled for the next callback.
                    item.retestBound = arg2;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            item.spinner_jz.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    //是否见证
                    if (arg2 == 0) {
                        // INVISIBLE keeps the row's layout height while the witness person is
                        // hidden.
                        item.ll_jz_man.setVisibility(View.INVISIBLE);
                    } else {
                        item.ll_jz_man.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            item.ibtn_delete_good.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes by the record's id, then reloads and redraws, so positions shift to
                    // match the remaining rows.
                    mdb.deleteGoodsDetail(goodsDitailList.get(position).getId());
                    goodsDitailList = initGoodsDetail();
                    mAdapter.notifyDataSetChanged();
                    showShortToast("删除成功");

                }
            });

            //具体赋值
            item.et_good_name.setText(goodsDitailList.get(position).getGood_name());
            // The good id and test period sit in views so finishSaved can read them back with the
            // rest of the row.
            item.itemGoodIdTv.setText(goodsDitailList.get(position).getGoods_id());
            item.itemTestPeriodTv.setText(goodsDitailList.get(position).getTest_period());
            item.et_produce_factory.setText(goodsDitailList.get(position).getProduce_factory());
            item.et_specifications.setText(goodsDitailList.get(position).getSpecifications());
            item.tvMaterialQuality.setText(goodsDitailList.get(position).getMaterialQuality());
            item.itemFactoryEdt.setText(goodsDitailList.get(position).getFactoryNum());
            item.et_number.setText(goodsDitailList.get(position).getNumber());
            item.et_number_unit.setText(goodsDitailList.get(position).getNumberUnit());
            item.et_remark.setText(goodsDitailList.get(position).getRemark());
            item.et_qualified_number.setText(goodsDitailList.get(position).getQuality_file_number());
            // isQualified is stored as the spinner position, so it is restored as is.
            item.spinner_qualified.setSelection(goodsDitailList.get(position).getIsQualified());
            // Reverse of the save mapping: stored isRetest 0 shows position 1 and stored 1 shows
            // position 0.
            item.spinner_retest.setSelection(goodsDitailList.get(position).getIsRetest() == 0 ? 1 : 0);
            // Set to the position just selected, so the listener's callback for this selection
            // sees no change and keeps the stored witness value.
            item.retestBound = goodsDitailList.get(position).getIsRetest() == 0 ? 1 : 0;
            // Selects the person whose id matches the stored one; with no match, the selection
            // stays where the new adapter put it.
            for (int i = 0; i < qyMans.size(); i++) {
                if (qyMans.get(i).getID().equals(goodsDitailList.get(position).getQyMan())) {
                    item.spinner_qy_man.setSelection(i);
                }
            }

            // Same reverse mapping for the witness flag.
            item.spinner_jz.setSelection(goodsDitailList.get(position).getIsJz() == 0 ? 1 : 0);
            for (int i = 0; i < jzMans.size(); i++) {
                if (jzMans.get(i).getID().equals(goodsDitailList.get(position).getJzMan())) {
                    item.spinner_jz_man.setSelection(i);
                }
            }

            // Badge counts come from the stored pictures of this detail, type 1 for quality and
            // type 2 for on-site photos.
            ArrayList<String> quatityPhotoPaths1 = mdb.getPicturePath(goodsDitailList.get(position).getId(), 1);
            mdb.getPictures(goodsDitailList.get(position).getId(), 1);
            // With no quality file path on the record, the quality badge follows the count of
            // stored pictures.
            if (TextUtils.isEmpty(goodsDitailList.get(position).getQuality_file_path())) {
                item.iv_quality_photos.setVisibility(View.GONE);

                if (quatityPhotoPaths1 != null && quatityPhotoPaths1.size() > 0) {
                    item.iv_quality_photos.setVisibility(View.VISIBLE);
                    setPhotoIcon(item.iv_quality_photos, quatityPhotoPaths1.size(), item.iv_quality_takephoto);
                } else {
                    item.iv_quality_photos.setVisibility(View.GONE);
                    item.iv_quality_takephoto.setVisibility(View.VISIBLE);
                }

            } else {
                item.iv_quality_photos.setVisibility(View.VISIBLE);
                item.iv_quality_photos.setVisibility(View.GONE);
            }

            ArrayList<String> xcysPhotoPaths1 = mdb.getPicturePath(goodsDitailList.get(position).getId(), 2);
            mdb.getPictures(goodsDitailList.get(position).getId(), 2);

            // On-site photos: a badge when any are stored, otherwise only the take-photo view.
            if (xcysPhotoPaths1 != null && xcysPhotoPaths1.size() > 0) {
                item.iv_xcys_photos.setVisibility(View.VISIBLE);
                setPhotoIcon(item.iv_xcys_photos, xcysPhotoPaths1.size(), item.iv_xcys_takephoto);
            } else {
                item.iv_xcys_photos.setVisibility(View.INVISIBLE);
                item.iv_xcys_takephoto.setVisibility(View.VISIBLE);
            }

            item.iv_quality_photos.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isChangePhoto 1 marks a row viewer, so the returned pictures refresh only
                    // this row's badge.
                    isChangePhoto = 1;
                    PHOTO_TYPE = 1;
                    PHOTO_POSITION = position;
                    // Paths and records are read fresh from the database when the row's viewer is
                    // opened.
                    ArrayList<String> quatityPhotoPaths1 = mdb.getPicturePath(goodsDitailList.get(position).getId(), 1);
                    ArrayList<GoodsPicture> picList = mdb.getPictures(goodsDitailList.get(position).getId(), 1);
                    checkPictures(quatityPhotoPaths1, picList);
                }
            });
            //现场验收
            item.iv_xcys_photos.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isChangePhoto = 1;
                    PHOTO_TYPE = 2;
                    PHOTO_POSITION = position;
                    ArrayList<String> xcysPhotoPaths1 = mdb.getPicturePath(goodsDitailList.get(position).getId(), 2);
                    ArrayList<GoodsPicture> picList = mdb.getPictures(goodsDitailList.get(position).getId(), 2);
                    checkPictures(xcysPhotoPaths1, picList);
                }
            });

            item.itemDbSelectIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Remembers which row asked, so the 555 result updates the right entry.
                    mItemPosition = position;
                    Intent intent = new Intent(ManualTakeInActivity.this, WeighbridgeSelectActivity.class);
                    // Request 555 separates the row picker from the top-form picker, which uses
                    // 222.
                    startActivityForResult(intent, 555);
                }
            });

            return convertView;
        }

        class ViewHolder {

            private TextView et_good_name;
            private TextView itemGoodIdTv;
            private TextView itemTestPeriodTv;
            EditText et_produce_factory;
            EditText et_specifications;
            private TextView tvMaterialQuality;
            EditText itemFactoryEdt;
            EditText et_number;
            EditText et_number_unit;
            EditText et_qualified_number;
            EditText et_remark;
            Spinner spinner_qualified;
            Spinner spinner_retest;
            /**
             * Last retest position seen by this view; getView sets it on every bind before the
             * listener can compare.
             */
            int retestBound = -1;
            Spinner spinner_jz;
            Spinner spinner_qy_man;
            Spinner spinner_jz_man;
            View itemDbSelectIv;

            LinearLayout rl_isRetest;
            LinearLayout ll_jz_man;
            LinearLayout ll_qy_man;

            ImageButton ibtn_delete_good;
            ImageView iv_quality_takephoto;
            ImageView iv_quality_photos;
            ImageView iv_xcys_takephoto;
            ImageView iv_xcys_photos;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; repeat events from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backSaved();
            // Returning true consumes the key, so the activity is not closed before backSaved
            // decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exit path for both back controls. With an empty top form the rows are saved and the screen
     * closes; otherwise a dialog asks whether to save the pending detail first.
     */
    private void backSaved() {
        // Reads the top form so the emptiness check and the dialog's checks use current values.
        getTextViewValue();
        if (TextUtils.isEmpty(good_name) && TextUtils.isEmpty(produce_factory)
                && TextUtils.isEmpty(specifications)
                && TextUtils.isEmpty(materialQuality)
                && TextUtils.isEmpty(number)
                && TextUtils.isEmpty(qualified_number)&& TextUtils.isEmpty(mFactoryNum)) {
            finishSaved();
        } else {
            Log.d("dev_user", "对话框");
            SimpleDialog dialog = new SimpleDialog(this.context, getResources().getString(R.string.sweet_tips), getResources().getString(R.string.comfirm_exit), "取消", "确定", false);
            dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                @Override
                public void onMySure() {
                    // A missing header field only shows a message, and nothing is saved.
                    if (TextUtils.isEmpty(material_provider)) {
                        showShortToast("材料供应商未填写");
                        return;
                    }else if (TextUtils.isEmpty(mBatchName)) {
                        showShortToast("批次未填写");
                        return;
                    }else if (TextUtils.isEmpty(mOriginalDocumentNumber)) {
                        showShortToast("原始单据编号未填写");
                        return;
                    }else if (TextUtils.isEmpty(mTvContractName.getText().toString())) {
                        showShortToast("合同名称未填写");
                        return;
                    }
                    // The pending detail is saved first, so finishSaved counts it in the header
                    // state.
                    saveTopEditArea();
                    finishSaved();
                }

                @Override
                public void onMyCancle() {
                    // Cancel removes the list record when rows exist and closes without
                    // finishSaved, so neither the pending detail nor row edits are written and
                    // observers are not notified.
                    if (goodsDitailList.size() > 0) {
                        mdb.deleteGoodsList(goodsListId);
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Called by CreateBmpFactory with the path of a captured photo; an empty path is ignored. The
     * photo is saved at once as a GoodsPicture under the top-form detail or a row detail, and the
     * matching badge is updated through runOnUiThread so the view change runs on the UI thread.
     */
    private OnFilishedListener listener = new OnFilishedListener() {

        @Override
        public void onFilish(String objPath) {
            if (!TextUtils.isEmpty(objPath)) {
                GoodsPicture picture = new GoodsPicture();
                // Each picture gets its own random id, so upserts never merge two photos.
                picture.setId(UUID.randomUUID().toString());
                picture.setPicture_type(PHOTO_TYPE);
                // -1 files the photo under the pending top-form detail's pre-assigned id; any
                // other value files it under the stored detail at that row position.
                if (PHOTO_POSITION == -1) {
                    picture.setGoods_detail_id(goodsDetail.getId());
                } else
                    picture.setGoods_detail_id(initGoodsDetail().get(PHOTO_POSITION).getId());
                picture.setPath(objPath);
                // Also kept in pictureList so the add or save of the top-form detail writes it
                // again.
                pictureList.add(picture);
                mdb.insertOrUpdateGoodsPicture(picture);
                final ImageView iv;
                final ImageView iv1;
                if (PHOTO_TYPE == 1) {
                    if (quatityPhotoPaths == null) {
                        quatityPhotoPaths = new ArrayList<String>();
                    }
                    // Top form: the path is appended, so the badge count grows by one; the third
                    // photo hides the take-photo view.
                    if (PHOTO_POSITION < 0) {
                        quatityPhotoPaths.add(objPath);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setPhotoIcon(iv_quality_photos, quatityPhotoPaths.size(), iv_quality_takephoto);
                            }
                        });


                    } else {
                        // Row: the count is re-read from the database, which already holds this
                        // photo.
                        quatityPhotoPaths = mdb.getPicturePath(initGoodsDetail().get(PHOTO_POSITION).getId(), 1);
                        //设置值
                        iv = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition()).findViewById(R.id.iv_quality_photos);
                        iv1 = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition()).findViewById(R.id.iv_quality_takephoto);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setPhotoIcon(iv, quatityPhotoPaths.size(), iv1);
                                // Emptied after the badge is set, so the top-form list does not
                                // keep row paths.
                                quatityPhotoPaths = new ArrayList<String>();
                            }
                        });

                        // Reset so the next photo goes to the top form unless a row handler sets a
                        // position again.
                        PHOTO_POSITION = -1;

                        // Reloads and redraws so the row's badge matches the stored pictures when
                        // the list rebinds.
                        goodsDitailList = initGoodsDetail();
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (PHOTO_TYPE == 2) {
                    if (xcysPhotoPaths == null) {
                        xcysPhotoPaths = new ArrayList<String>();
                    }
                    if (PHOTO_POSITION < 0) {
                        xcysPhotoPaths.add(objPath);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setPhotoIcon(iv_xcys_photos, xcysPhotoPaths.size(), iv_xcys_takephoto);
                            }
                        });


                    } else {
                        // Same steps for an on-site row photo: the count comes from the stored
                        // type-2 pictures of that row.
                        xcysPhotoPaths = mdb.getPicturePath(initGoodsDetail().get(PHOTO_POSITION).getId(), 2);
                        //设置值
                        final ImageView ls_iv_xcys_photos = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition()).findViewById(R.id.iv_xcys_photos);
                        final ImageView ls_iv_xcys_take = (ImageView) listview.getChildAt(PHOTO_POSITION
                                - listview.getFirstVisiblePosition()).findViewById(R.id.iv_xcys_takephoto);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setPhotoIcon(ls_iv_xcys_photos, xcysPhotoPaths.size(), ls_iv_xcys_take);
                                xcysPhotoPaths = new ArrayList<String>();
                            }
                        });
                        // Reset to the top form, as in the quality branch.
                        PHOTO_POSITION = -1;

                        goodsDitailList = initGoodsDetail();
                        mAdapter.notifyDataSetChanged();
                    }

                }


            }


        }
    };


}
