/*
 * Shows and saves one acceptance sub-item. It first loads the item list from one of three places:
 * the in-memory cache keyed by pid, an initial-check or recheck record in the user database, or
 * system templates. It renders the list in a grid whose editability depends on the isEdit,
 * isRecheck and marked extras, and collects a pass/fail choice and photos. On save it inserts or
 * updates a record row plus photo rows, caches the result under pid, posts position and result on
 * observer channel 2, and finishes. Photos arrive through CreateBmpFactory callbacks and the
 * picture viewer's result, and observer channel 4 prunes paths from the unsaved photo list.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.AqysPhoto;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeAcceptCacheModel;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.SafeAcceptCacheData;
import com.ixvivel.cloudaqjc.view.CustomGridLayout;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 验收子项填写
 */
public class SafeAcceptanceItemDetailActivity extends BaseActivity {
    /**
     * Items rendered by the grid and serialized on save; it may become the very list held in the
     * cache model, not a copy.
     */
    private List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems = new ArrayList<>();
    private CustomGridLayout mCustomGridview;
    private AqjcUserDBOperation mdb;
    private BaseSafeAcceptanceItem aqysRecode;
    private AqysSystemDBOperation sysdb;
    private Button mSave;
    private String pid;
    private String gid;
    private String recordId;
    /**
     * Only the value 1 makes getCacheDate read stored records; any other value goes straight to
     * the templates.
     */
    private int flag;
    private String content;
    /**
     * Not used here except to be handed back unchanged in the save notification, so the caller can
     * locate the row it opened.
     */
    private int[] position;
    /**
     * 1合格,2不合格
     */
    private int weahter = 1;
    private ImageButton ib_image;
    private ImageButton ib_lookImage;
    private CreateBmpFactory mBmpFactory;
    private RadioButton radio0;
    private RadioButton radio1;
    private ViewGroup radioGroup1;
    /**
     * Fresh UUID on every save click; used as the new record's id and as the owner id of photos
     * inserted with it.
     */
    private String id_2;
    /**
     * True when the data came from the cache or when a stored record had no items and templates
     * were used; the save handler picks its insert/update branch by this flag.
     */
    private boolean isNewCreate = false;
    private boolean isCacheData = false;
    /**
     * Row read from the database: index 1 holds the items as JSON, and index 2 is the pass flag,
     * where "2" means fail.
     */
    String[] value;
    private int isEdit = 0;
    private int isRecheck = 0;
    /**
     * Id of the existing record row, filled only for some marked values; the picture viewer
     * receives it as its "pid" extra.
     */
    private String ids;
    /**
     * Set to 1 in every shown path, so the photo branches guarded by it always run.
     */
    private int PHOTO_TYPE = 1;
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Photos taken in this session only; update branches insert just these, while insert branches
     * write every entry of photoPaths.
     */
    private ArrayList<String> newPhotoPaths = new ArrayList<>();
    private ArrayList<AqysPhoto> fxcysPhotoPaths;
    private int marked;
    private ImageView iv_standard_aqys;
    private Context mContext;
    private ObserverListener mObserverListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safea_cceptance_item_child_detail);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the channel 4 listener registered in initEvent, so it stops receiving paths
        // after the screen is gone.
        AppObserverUtils.unregisterObserver(4, mObserverListener);
        super.onDestroy();
    }

    private void initView() {
        mContext = this;
        mBmpFactory = new CreateBmpFactory(this);
        ib_image = (ImageButton) findViewById(R.id.ib_image);
        ib_lookImage = (ImageButton) findViewById(R.id.ib_lookImage);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radioGroup1 = (ViewGroup) findViewById(R.id.radioGroup1);
        // mdb, and sysdb below, must be set before getCacheDate, which queries both and toggles
        // the views found above.
        mdb = AqjcUserDBOperation.getInstance();

        iv_standard_aqys = (ImageView) findViewById(R.id.iv_standard_aqys);
        iv_standard_aqys.setVisibility(View.GONE);
        sysdb = AqysSystemDBOperation.getInstance();
        pid = getIntent().getStringExtra("pid");
        gid = getIntent().getStringExtra("gid");
        position = getIntent().getIntArrayExtra("position");
        content = getIntent().getStringExtra("content");
        recordId = getIntent().getStringExtra("recordId");
        flag = getIntent().getIntExtra("flag", 0);
        marked = getIntent().getIntExtra("marked", 0);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        isRecheck = getIntent().getIntExtra("isRecheck", 0);
        // Has to run after the radio buttons and image views are bound and before the grid is
        // filled, because it checks radios and sets baseSafeAcceptanceItems.
        getCacheDate();
        mCustomGridview = (CustomGridLayout) findViewById(R.id.customGridview);
       setTitle(content);
        mSave = (Button) findViewById(R.id.btn_save);
        // Editability rules: a recheck edit is open; an edit with marked 3, 4 or 5 is locked; any
        // other edit is open. Outside edit mode, marked 1 or 4 is locked. For example, isEdit 0
        // with marked 4 gives a read-only grid and disabled radios and save. Every edit-mode
        // branch hides the camera button.
        if (isEdit == 1) {
            /**假如是复验进行的填写*/
            if (isRecheck == 1) {
                mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, true);
                ((View) ib_image.getParent()).setVisibility(View.INVISIBLE);
                radio0.setEnabled(true);
                radio1.setEnabled(true);
                mSave.setEnabled(true);
            } else if (marked == 3 || marked == 4 || marked == 5) {
                mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, false);
                ((View) ib_image.getParent()).setVisibility(View.INVISIBLE);
                radio0.setEnabled(false);
                radio1.setEnabled(false);
                mSave.setEnabled(false);
            } else {
                mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, true);
                ((View) ib_image.getParent()).setVisibility(View.INVISIBLE);
                radio0.setEnabled(true);
                radio1.setEnabled(true);
                mSave.setEnabled(true);
            }
        } else {
            /**假如是初验结果通过，不允许编辑*/
            if(marked==1||marked==4){
                mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, false);
                ((View) ib_image.getParent()).setVisibility(View.INVISIBLE);
                radio0.setEnabled(false);
                radio1.setEnabled(false);
                mSave.setEnabled(false);
            }else {
                // Only this branch leaves the camera button's parent visible, so new photos can be
                // taken when creating outside edit mode.
                mCustomGridview.addView(baseSafeAcceptanceItems, this, 1, true);
            }
        }
    }

    private void getCacheDate() {
        // A cache entry counts only if it exists and holds at least one item; an empty cached list
        // falls through to the database or templates.
        if (SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid) != null && SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getBaseSafeAcceptanceItems().size() > 0) {
            baseSafeAcceptanceItems = SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getBaseSafeAcceptanceItems();
            photoPaths = SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getPhotoPaths();
            if (SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getPass().equals("2")) {
                radio1.setChecked(true);
                weahter = 2;
            } else {
                radio0.setChecked(true);
                weahter = 1;
            }
            // Cached results still need the stored record id for the viewer. Marked 2, 3 or 5
            // reads the recheck table, 0 or 7 reads the initial table, and any other value leaves
            // ids null.
            if(marked==2||marked==3||marked==5){
                ids = mdb.getAqysRecodesRecheck(pid, recordId).getId();
            }else if(marked==0||marked==7){
                ids = mdb.getAqysRecodes(pid, recordId).getId();
            }
            if (photoPaths != null && photoPaths.size() > 0) {
                ((View) ib_lookImage.getParent()).setVisibility(View.VISIBLE);
                setPhotoIcon(ib_lookImage, photoPaths.size());
            } else {
                ((View) ib_lookImage.getParent()).setVisibility(View.INVISIBLE);
            }
            // Both flags are set, so the save handler updates the stored rows rather than
            // inserting new ones.
            isNewCreate = true;
            isCacheData = true;
        } else {
            if (flag == 1) {
                photoPaths = new ArrayList<>();
                /**复验*/
                if (marked == 3 || marked == 5||marked==4) {
                    value = mdb.getAqysItemRecodeRecheck(recordId, pid);
                    baseSafeAcceptanceItems = JsonParse.toList(value[1]);

                    // No stored items: fall back to templates and mark as new, so saving inserts a
                    // row instead of updating one.
                    if (baseSafeAcceptanceItems == null || baseSafeAcceptanceItems.size() == 0) {
                        baseSafeAcceptanceItems = new ArrayList<>();
                        getSysDate();
                        isNewCreate = true;
                        return;
                    }
                    if (value[2].equals("2")) {
                        radio1.setChecked(true);
                        weahter = 2;
                    } else {
                        radio0.setChecked(true);
                        weahter = 1;
                    }
                    BaseSafeAcceptanceItem aqysRecodesRecheck = mdb.getAqysRecodesRecheck(pid, recordId);
                    if (aqysRecodesRecheck != null) {
                        ids = aqysRecodesRecheck.getId();
                        photoPaths = mdb.getAqysPhotoPath(ids, recordId);
                        if (photoPaths != null && photoPaths.size() > 0) {
                            ((View) ib_lookImage.getParent()).setVisibility(View.VISIBLE);
                            setPhotoIcon(ib_lookImage, photoPaths.size());
                        } else {
                            ((View) ib_lookImage.getParent()).setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    /**获取初检数据*/
                    value = mdb.getAqysItemRecode(recordId, pid);
                    baseSafeAcceptanceItems = JsonParse.toList(value[1]);
                    if (baseSafeAcceptanceItems == null || baseSafeAcceptanceItems.size() == 0) {
                        baseSafeAcceptanceItems = new ArrayList<>();
                        getSysDate();
                        isNewCreate = true;
                        return;
                    }
                    if (value[2].equals("2")) {
                        radio1.setChecked(true);
                        weahter = 2;
                    } else {
                        radio0.setChecked(true);
                        weahter = 1;
                    }
                    BaseSafeAcceptanceItem aqysRecodes = mdb.getAqysRecodes(pid, recordId);
                    if (aqysRecodes != null) {
                        ids = aqysRecodes.getId();
                        photoPaths = mdb.getAqysPhotoPath(ids, recordId);
                        if (photoPaths != null && photoPaths.size() > 0) {
                            ((View) ib_lookImage.getParent()).setVisibility(View.VISIBLE);
                            setPhotoIcon(ib_lookImage, photoPaths.size());
                        } else {
                            ((View) ib_lookImage.getParent()).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                // Not opened on an existing record: template items with isNewCreate false, so the
                // save handler branches on marked.
                getSysDate();
                isNewCreate = false;
            }
        }
    }

    private void getSysDate() {
        String itemNameById = sysdb.getItemNameById(gid);
        // The item named "其他要求" has no template children, so two free-text entries with random ids
        // are appended to the current list. Any other name replaces the list with the system
        // sub-items for pid.
        if (itemNameById.equals("其他要求")) {
            iv_standard_aqys.setVisibility(View.GONE);
            BaseSafeAcceptanceItem baseSafeAcceptanceItem = new BaseSafeAcceptanceItem();
            baseSafeAcceptanceItem.setId(UUID.randomUUID().toString());
            baseSafeAcceptanceItem.setContent("验收要求");
            baseSafeAcceptanceItem.setResultType("1");
            baseSafeAcceptanceItem.setOptions("0");
            BaseSafeAcceptanceItem baseSafeAcceptanceItem1 = new BaseSafeAcceptanceItem();
            baseSafeAcceptanceItem1.setId(UUID.randomUUID().toString());
            baseSafeAcceptanceItem1.setContent("验收结果");
            baseSafeAcceptanceItem1.setResultType("1");
            baseSafeAcceptanceItem1.setOptions("0");
            baseSafeAcceptanceItems.add(baseSafeAcceptanceItem);
            baseSafeAcceptanceItems.add(baseSafeAcceptanceItem1);
        } else {
            iv_standard_aqys.setVisibility(View.GONE);
            baseSafeAcceptanceItems = sysdb.getSubSafeAcceptanceItemChildDetail(pid);
        }
    }

    private void initEvent() {
        // Channel 4 delivers a path in the bundle, and matching entries are dropped from
        // newPhotoPaths so save does not insert them. photoPaths is refreshed separately from the
        // viewer's result.
        AppObserverUtils.registerObserver(4, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                if (null != bundle) {
                    String path = bundle.getString("path");
                    for (int i = 0; i < newPhotoPaths.size(); i++) {
                        if (newPhotoPaths.get(i).equals(path)) {
                            newPhotoPaths.remove(i);
                        }
                    }
                }
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the grid's current inputs back into item objects before they are
                // serialized to JSON.
                List<BaseSafeAcceptanceItem> safeAcceptanceItem = mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems);
                id_2 = UUID.randomUUID().toString();
                String s = JsonParse.toJson(safeAcceptanceItem);
                // Existing data that was not cached: the action depends on marked. With marked 2,
                // an edit updates the initial record. Otherwise a recheck record is inserted with
                // all photos, and the record is flagged as rechecked with marked 3.
                if (!isNewCreate) {
                    if (marked == 2) {
                        if (isEdit == 1) {
                            mdb.updateAqysRecode(pid, s, weahter, recordId);
                            String id = mdb.getAqysRecodes(pid, recordId).getId();
                            for (int i = 0; i < newPhotoPaths.size(); i++) {
                                mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID.randomUUID().toString(), id, recordId);
                            }
                        } else {
                            mdb.insertAqysRecodeRecheck(pid, id_2, s, weahter, recordId);
                            for (int i = 0; i < photoPaths.size(); i++) {
                                mdb.insertAqysPhoto(photoPaths.get(i), UUID.randomUUID().toString(), id_2, recordId);
                            }
                            SafeAcceptCacheData.getInstance().getRecheckIds().put(pid, pid);
                            /**标记为已复验*/
                            mdb.updateMarked(recordId, 3);
                        }
                    } else if (marked == 3 || marked == 5) {
                        /**有复验结果,修改复验结果*/
                        mdb.updateAqysRecodeRecheck(pid, s, weahter, recordId);
                        /**获取该子项对应的复验结果id*/
                        String id = mdb.getAqysRecodesRecheck(pid, recordId).getId();
                        for (int i = 0; i < newPhotoPaths.size(); i++) {
                            mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID.randomUUID().toString(), id, recordId);
                        }
                    } else if (marked == 7) {
                        mdb.updateAqysRecode(pid, s, weahter, recordId);
                        String id = mdb.getAqysRecodes(pid, recordId).getId();
                        for (int i = 0; i < newPhotoPaths.size(); i++) {
                            mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID.randomUUID().toString(), id, recordId);
                        }
                    } else if (marked == 0) {
                        mdb.insertAqysRecode(pid, id_2, s, weahter, recordId);
                        for (int i = 0; i < photoPaths.size(); i++) {
                            mdb.insertAqysPhoto(photoPaths.get(i), UUID.randomUUID().toString(), id_2, recordId);
                        }
                    } else if (marked == 1 || marked == 4) {
                        // Inside this branch only marked 1 with isEdit 1 passes the test. Marked
                        // 4, or isEdit 0, shows the toast, yet the handler still caches, notifies
                        // and finishes below.
                        if (isEdit == 1 && marked != 3 && marked != 4 && marked != 5) {
                            mdb.updateAqysRecode(pid, s, weahter, recordId);
                            String id = mdb.getAqysRecodes(pid, recordId).getId();
                            for (int i = 0; i < newPhotoPaths.size(); i++) {
                                mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID.randomUUID().toString(), id, recordId);
                            }
                        } else {
                            Toast.makeText(mContext, "记录已合格,不可修改", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Cached data means rows already exist. Marked 2, 3 or 5 updates the recheck
                    // row; marked 0 or 7, or marked 1 in edit mode, updates the initial row. Only
                    // session photos are added to the row id fetched here.
                    if (isCacheData) {
                        /**存在缓存数据*/
                        String id = null;
                        if (marked == 2||marked==3||marked==5) {
                            mdb.updateAqysRecodeRecheck(pid, s, weahter, recordId);
                            /**获取该子项对应的复验结果id*/
                            id = mdb.getAqysRecodesRecheck(pid, recordId).getId();
                        } else if(marked==0||marked==7||(marked==1&&isEdit==1)){
                            id = mdb.getAqysRecodes(pid, recordId).getId();
                            mdb.updateAqysRecode(pid, s, weahter, recordId);
                        }
                        for (int i = 0; i < newPhotoPaths.size(); i++) {
                            mdb.insertAqysPhoto(newPhotoPaths.get(i), UUID.randomUUID().toString(), id, recordId);
                        }
                    } else {
                        // Template fallback with no cache inserts a new row. Marked 7 or 0, or an
                        // edit that is not a recheck, goes to the initial table; anything else
                        // goes to the recheck table. For example, marked 3 with no stored items
                        // inserts a recheck row.
                        if (marked == 7 || marked == 0 || (isEdit == 1 && isRecheck != 1)) {
                            mdb.insertAqysRecode(pid, id_2, s, weahter, recordId);
                        } else {
                            mdb.insertAqysRecodeRecheck(pid, id_2, s, weahter, recordId);
                        }
                        for (int i = 0; i < photoPaths.size(); i++) {
                            mdb.insertAqysPhoto(photoPaths.get(i), UUID.randomUUID().toString(), id_2, recordId);
                        }
                    }
                }
                // The cache model stores pass as "1" or "2", matching what getCacheDate compares
                // against when the same pid is opened again.
                SafeAcceptCacheModel safeAcceptCacheModel = new SafeAcceptCacheModel();
                safeAcceptCacheModel.setBaseSafeAcceptanceItems(baseSafeAcceptanceItems);
                safeAcceptCacheModel.setPhotoPaths(photoPaths);
                safeAcceptCacheModel.setPid(pid);
                safeAcceptCacheModel.setRecordId(recordId);
                safeAcceptCacheModel.setPass(weahter + "");
                SafeAcceptCacheData.getInstance().getAcceptCacheModels().put(pid, safeAcceptCacheModel);
                Bundle bundle = new Bundle();
                bundle.putIntArray("position", position);
                bundle.putInt("isPass", weahter);
                // Channel 2 carries the opener's position array and isPass, 1 for pass and 2 for
                // fail, so the list screen can refresh that row.
                AppObserverUtils.notifyDataChange(2, bundle, null);
                finish();
            }
        });

        ib_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard left open by the grid's text fields before the photo
                // popup appears.
                imm.hideSoftInputFromWindow(ib_image.getWindowToken(), 0);
                PHOTO_TYPE = 1;
                mBmpFactory.showPopTakePhoto(v, "拍照");
            }
        });

        ib_lookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ids can be null when no stored record was found; it is passed to the viewer as
                // is.
                checkPictures(photoPaths, ids, recordId);
            }
        });
        // The radio buttons set weahter directly on click, and getCacheDate sets it when it checks
        // a button in code.
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weahter = 1;
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weahter = 2;
            }
        });
    }

    private void checkPictures(ArrayList<String> photoPaths, String ids, String recordId) {
        Intent intent = new Intent(SafeAcceptanceItemDetailActivity.this, PictrueActivity_New.class);
        if (PHOTO_TYPE == 1) {
            intent.putStringArrayListExtra("paths", photoPaths);
            intent.putExtra("pid", ids);
            intent.putExtra("recordId", recordId);
            // Viewers of records marked 1 or 4 cannot delete photos, matching the screen's locked
            // states.
            if (marked == 1 || marked == 4) {
                intent.putExtra("deleteAble", false);
            } else {
                intent.putExtra("deleteAble", true);
            }
        }
        // Request code 100 is what onActivityResult uses to tell the viewer's result apart from
        // camera results.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A viewer result of 200 replaces photoPaths with the viewer's list and copies it into the
        // cache model if a non-empty one exists. Every other result is passed to CreateBmpFactory,
        // which reports the saved file through listener.
        if (requestCode == 100 && resultCode == 200) {
            photoPaths = data.getStringArrayListExtra("paths");
            setPhotoIcon(ib_lookImage, photoPaths.size());
            if (SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid) != null && SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).getBaseSafeAcceptanceItems().size() > 0) {
                SafeAcceptCacheData.getInstance().getAcceptCacheModels().get(pid).setPhotoPaths(photoPaths);
            }
        } else {
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }
    }

    /**
     * Receives the file path of a newly taken photo. The path goes into both photoPaths and
     * newPhotoPaths, and the icon is redrawn on the UI thread because it changes views.
     */
    private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {
        @Override
        public void onFilish(String path) {
            // An empty or null path adds nothing.
            if (!TextUtils.isEmpty(path)) {
                if (PHOTO_TYPE == 1) {
                    if (photoPaths == null) {
                        photoPaths = new ArrayList<>();
                    }
                    photoPaths.add(path);
                    newPhotoPaths.add(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoIcon(ib_lookImage, photoPaths.size());
                        }
                    });
                }
            }
        }
    };

    /**
     * Draws the photo count onto the viewer icon. With 3 or more photos the camera button's parent
     * is hidden, so, for example, a size of 3 stops further captures. A size of 0 hides the viewer
     * and shows the camera.
     */
    private void setPhotoIcon(ImageButton imageButton, int size) {
        if (size > 0) {
            ((View) imageButton.getParent()).setVisibility(View.VISIBLE);
            Bitmap drawNumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
            imageButton.setImageBitmap(BitmapUtils.drawNumberToBitmap(drawNumBitmap, size + "", 15, 15));
            if (size >= 3) {
                ((View) ib_image.getParent()).setVisibility(View.GONE);
            } else {
                ((View) ib_image.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            ((View) ib_image.getParent()).setVisibility(View.VISIBLE);
            ((View) imageButton.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
