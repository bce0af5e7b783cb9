/*
 * Shows a modal dialog for collecting a series of handwritten signatures for one check record,
 * with one slot per entry in the record's signature list. A title grid selects the current slot,
 * and it reports taps through an app-wide observer keyed by NOTIFY_SIGN_NAME, which updates
 * mClickPosition. setShowSign toggles between a saved image and the drawing pad. Confirming saves
 * the pad as a JPEG, stores it in the slot and the database, and either advances to the next
 * unsigned slot or, once every slot has a path, resets the record's upload state and closes the
 * dialog. Deleting a saved signature empties the slot again. The dialog is built and shown from
 * the constructor, and the observer is unregistered on every dismissal.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.SignNameTitleAdapter;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * @description 监理拍照签名
 */
public class SignNameViewSGJL implements View.OnClickListener {
    private AlertDialog mDialog;
    private MyImageView mSignShowIv;
    private SignatureView mSignView;

    /**
     * Set only by a stroke on the pad; sureClick refuses to save while it is false.
     */
    private boolean haveSign = false;

    private OnMySignDialogListener mSignDialogistener;
    private Context mContext;
    private View mTipView;
    /**
     * Shared with the check record, so paths, ids and dates written here are visible to the
     * record's other holders.
     */
    private List<SignNameSGJLXCSY> mSignNameList;

    private CheckInfoDetail mCheckRecord;
    private View mContentView;
    private SignNameTitleAdapter mSignNameAdapter;
    private GridView mTitleGridView;
    /**
     * Index of the slot currently shown; kept within 0..size-1 by the wrap in setShowSign.
     */
    private int mClickPosition = 0;
    /**
     * Asks setShowSign to move past a just-saved slot; it stays true while skipping signed slots
     * and is cleared when an empty slot is reached.
     */
    private boolean toNext = false;
    private GdjtUserDataDBOperation mUdb = GdjtUserDataDBOperation.getInstance();


    public SignNameViewSGJL(Context mContext, CheckInfoDetail mCheckRecord) {
        this.mContext = mContext;
        this.mCheckRecord = mCheckRecord;
        this.mSignNameList = mCheckRecord.getSignNameList();
        createDialog();
    }

    private void createDialog() {
        AlertDialog.Builder mySignDialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_sign_name_sgjl, null);
        mSignShowIv = dialogView.findViewById(R.id.iv_show_sign);
        mTitleGridView = dialogView.findViewById(R.id.gridview_title);
        mTipView = dialogView.findViewById(R.id.tv_sign_tip);
        mSignView = dialogView.findViewById(R.id.sv_sign_view);
        mContentView = dialogView.findViewById(R.id.content_view);
        mSignShowIv.setVisibility(View.GONE);
        int getCurrentSign = getUserSignNumber();
        // A record that is already uploaded (isUpload 1) and has every slot signed opens
        // view-only, with the menu buttons hidden.
        if (mCheckRecord.getIsUpload() == 1 && getCurrentSign == mSignNameList.size()) {
            //直接查看
            dialogView.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
        }
        mSignView.requestFocus();
        dialogView.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
        if (mSignNameList != null && mSignNameList.size() > 0) {
            mSignNameAdapter = new SignNameTitleAdapter(mContext, mSignNameList, mTitleGridView);
            // One grid column per slot, so all titles fit on a single row.
            mTitleGridView.setNumColumns(mSignNameList.size());
            mTitleGridView.setAdapter(mSignNameAdapter);

        }
        mySignDialogBuilder.setView(dialogView);
        mDialog = mySignDialogBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        // Shown before the listeners and the observer are attached, so window sizing happens once
        // the dialog has a window.
        showMySignDialog(mContentView);
        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {

            @Override
            public void onMyMove() {
                haveSign = true;
                mTipView.setVisibility(View.GONE);
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including the back key, so the observer never outlives
                // the dialog.
                AppObserverUtils.unRegisterObserver(Constants.NOTIFY_SIGN_NAME);
                if (mSignDialogistener != null) {
                    mSignDialogistener.onMyDismiss();
                }
            }
        });
        //单击实时监听
        AppObserverUtils.registerObserver(Constants.NOTIFY_SIGN_NAME, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                // The observer payload is the tapped slot index. It is stored before the range
                // check, so an index equal to size or larger stays in mClickPosition after the
                // toast.
                mClickPosition = (Integer) data;
                if (mClickPosition + 1 <= mSignNameList.size()) {
                    setShowSign(mSignNameList.get(mClickPosition).getPath());
                } else {
                    ToastUtil.showToast(mContext, "签名异常，请退出重试");
                }
            }
        });

        //默认显示第一张签名图片
        setShowSign(mSignNameList.get(mClickPosition).getPath());
    }

    private void showMySignDialog(View contentView) {
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            DisplayMetrics outMetrics = new DisplayMetrics();
            outMetrics = mContext.getResources().getDisplayMetrics();
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            // Example: on a 1080 x 1920 screen the dialog is 1026 px wide and the signing area is
            // 576 px tall.
            params.width = (int) (width * 0.95);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.30)));
            mDialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dialog_dismis) {
            disMissMySignDialog();
        } else if (v.getId() == R.id.dialog_btn_cancle) {
            clearClick();
        } else if (v.getId() == R.id.dialog_btn_sure) {
            sureClick();
        }
    }

    private void sureClick() {
        // A slot that already has a path must be cleared before it can be signed again.
        if (!TextUtils.isEmpty(mSignNameList.get(mClickPosition).getPath())) {
            ToastUtil.showToast(mContext, "当前已签名");
            return;
        }

        if (!haveSign) {
            ToastUtil.showToast(mContext, "没有输入任何内容");
            return;
        }
        String path = saveFile(mSignView.getCachebBitmap());
        if (path == null) {
            ToastUtil.showToast(mContext, "签名保存失败");
            return;
        }
        Log.i("devlog", path);
        insertSignPhoto(path);
        //判断有没有签全
        int getCurrentSign = getUserSignNumber();
        // When the count matches the list size, the record is marked 0 in the database so it can
        // be uploaded again with the new signatures.
        if (getCurrentSign == mSignNameList.size()) {
            mUdb.updateUpLoadState(mCheckRecord.getuTableID(), 0);
            disMissMySignDialog();
        } else {
            // Otherwise the grid keeps the slot just signed, and setShowSign(path) shows the image
            // and then advances. At least one slot is still empty here, so the skip loop in
            // setShowSign ends.
            mSignNameAdapter.setClickPosition(mClickPosition);
            toNext = true;
            haveSign = false;
            setShowSign(path);
        }
    }

    private void setShowSign(String path) {
        // Clearing the pad and haveSign on every switch stops strokes from one slot being saved
        // into another.
        mSignView.clear();
        haveSign = false;
        if (!TextUtils.isEmpty(path)) {
            mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
            mSignShowIv.setVisibility(View.VISIBLE);
            mSignView.setVisibility(View.GONE);
            mTipView.setVisibility(View.GONE);
            // Example with three slots where slot 1 is already signed: saving slot 0 moves to 1,
            // which has a path, so it recurses to 2, which is empty, shows the pad and clears
            // toNext.
            if (toNext) {
                mClickPosition += 1;
                // Wraps past the last slot back to 0, so unsigned slots before the current one are
                // also found.
                if (mClickPosition == mSignNameList.size()) {
                    mClickPosition = 0;
                }
                mSignNameAdapter.setClickPosition(mClickPosition);
                setShowSign(mSignNameList.get(mClickPosition).getPath());
            }
        } else {
            mSignShowIv.setVisibility(View.GONE);
            mSignView.setVisibility(View.VISIBLE);
            mTipView.setVisibility(View.VISIBLE);
            toNext = false;
        }
    }

    private void insertSignPhoto(String path) {
        SignNameSGJLXCSY info = mSignNameList.get(mClickPosition);
        if (TextUtils.isEmpty(info.getId())) {
            // A slot that had an id before keeps it, so re-signing reuses the same key; a new UUID
            // is used only when the id is empty.
            info.setId(UUID.randomUUID().toString());
        }
        info.setPath(path);
        info.setCreateDate(TimeUtil.getStringDate());
        mUdb.insertSignNamePhoto(info);
        // Changes only the in-memory record; the database upload flag is changed in sureClick once
        // all slots are signed.
        mCheckRecord.setIsUpload(0);
    }

    /**
     * Counts slots with a non-empty path, which is how both createDialog and sureClick decide
     * whether signing is complete.
     */
    private int getUserSignNumber() {
        int number = 0;
        for (SignNameSGJLXCSY info : mSignNameList) {
            if (!TextUtils.isEmpty(info.getPath())) {
                number++;
            }
        }
        return number;
    }

    private String saveFile(Bitmap bitmap) {
        String fileName = null;
        ByteArrayOutputStream baos = null;
        try {
            // The name has millisecond resolution, in the form IMG_yyyyMMdd_HHmmssSSS.jpg. JPEG
            // quality is 100.
            fileName = FileUtil.getImgPath() + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
            baos = new ByteArrayOutputStream();
            // Any IOException from the steps below sets fileName to null, which sureClick reports
            // as a save failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            if (bytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(fileName));
                try {
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            fileName = null;
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    private void clearClick() {
        // An unsaved slot only has its pad wiped; a saved one needs confirmation before its file
        // record is removed.
        if (TextUtils.isEmpty(mSignNameList.get(mClickPosition).getPath())) {
            mSignView.clear();
            mTipView.setVisibility(View.VISIBLE);
        } else {
            // This local dialog shadows the mDialog field; the signing dialog itself stays open.
            SimpleDialog mDialog = new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？", "取消", "删除", false);
            mDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                @Override
                public void onMySure() {
                    // The id is read before the fields are blanked, because it is the key used for
                    // the database delete.
                    String signId = mSignNameList.get(mClickPosition).getId();
                    mSignNameList.get(mClickPosition).setId("");
                    mSignNameList.get(mClickPosition).setCreateDate("");
                    mSignNameList.get(mClickPosition).setPath("");
                    mUdb.deleteFormSignName(signId);
                    // An empty path switches the slot back to the drawing pad and clears toNext.
                    setShowSign("");
                }

                @Override
                public void onMyCancle() {

                }
            });
        }
        haveSign = false;

    }

    /**
     * Public close. Dismissing also fires the dismiss listener, which unregisters again and calls
     * onMyDismiss. The unregister here runs even when the dialog is not showing.
     */
    public void disMissMySignDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            haveSign = false;
        }
        AppObserverUtils.unRegisterObserver(Constants.NOTIFY_SIGN_NAME);
    }

    public void SetOnMySignDialogListener(
            OnMySignDialogListener mSignDialogistener) {
        this.mSignDialogistener = mSignDialogistener;
    }

    /**
     * Callback run from the dismiss listener each time the signing dialog closes, whether or not
     * all slots were signed.
     */
    public interface OnMySignDialogListener {
        void onMyDismiss();
    }
}
