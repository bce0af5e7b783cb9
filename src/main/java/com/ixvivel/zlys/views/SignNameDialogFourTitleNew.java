/*
 * Shows a modal dialog where four signatures for one check record are drawn on a signature pad,
 * one per tab. Each signature is saved as a JPEG file and recorded through UserDBOperation. The
 * tab index held in a SignType drives the display: its change listener calls setPaintOrImage,
 * which highlights the tab and shows either that tab's saved image or the blank pad. Confirming
 * saves the drawing, inserts a photo row, reloads the list and moves to the next tab, and the
 * dialog closes once four photos exist. Tabs are numbered 0 to 3 while stored photo types are
 * shifted by one, so each lookup converts between the two.
 */
package com.ixvivel.zlys.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.ixvivel.zlys.bean.SignType;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.commonlib.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SignNameDialogFourTitleNew implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    private SignatureView mSignView;
    /**
     * Set as soon as the user moves on the pad, and reset on tab switch, clear, save and dismiss;
     * sureClick refuses to save while it is false.
     */
    private boolean haveSign = false;
    private OnMySignDialogListener mSignDialogistener;
    private UserDBOperation mUdb;
    private String mCheckRecordId;
    private View mContentView;
    /**
     * Saved photos of this record, reloaded from the database after each insert or delete; a size
     * of 4 is taken to mean every tab is signed.
     */
    private List<SignNamePhoto> mSignPhotos;
    private MyImageView mSignShowIv;
    /**
     * When true, setShowSign advances to the following tab on finding a saved image, so after a
     * save the dialog skips past tabs already signed; setShowSign with an empty path sets it back
     * to false.
     */
    private boolean toNext = false;
    private SignType mSignType;
    private View mTipView;
    private TextView mTabSgbzzTv;
    private TextView mTabZygzTv;
    private TextView mTabZjyTv;
    private View mMoveSgbzzView;
    private View mMoveZygzView;
    private View mMoveZjyView;
    private TextView mTabZjlgcsTv;
    private View mMoveZjlgcsView;

    /**
     * A field rather than a local so the confirmation callback in clearClick can reassign it.
     */
    int saveType = 0;
    /**
     * Only the value 1 is tested, in createDialog, where it allows the tab menu to be hidden.
     */
    private int uploaded;

    /**
     * Builds and shows the dialog at once, so the caller only needs to register a dismissal
     * listener afterwards.
     */
    public SignNameDialogFourTitleNew(Context context, UserDBOperation udb, String checkRecordId, int uploaded) {
        this.mContext = context;
        this.mUdb = udb;
        this.mCheckRecordId = checkRecordId;
        this.uploaded = uploaded;
        mSignType = new SignType();
        createDialog();
    }

    private void createDialog() {
        // Photos are loaded before the layout so that the menu check below and the first tab
        // drawing see the saved signatures.
        getPhotos();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_signname_dialog_four_title_new, null);
        mSignShowIv = (MyImageView) layout.findViewById(R.id.iv_show_sign);
        mTabZygzTv = (TextView) layout.findViewById(R.id.tv_sign_zygz);
        mTabSgbzzTv = (TextView) layout.findViewById(R.id.tv_sign_sgbzz);
        mTabZjyTv = (TextView) layout.findViewById(R.id.tv_sign_zjy);
        mTabZjlgcsTv = (TextView) layout.findViewById(R.id.tv_sign_zjlgcs);
        mMoveZygzView = layout.findViewById(R.id.move_view1);
        mMoveSgbzzView = layout.findViewById(R.id.move_view2);
        mMoveZjyView = layout.findViewById(R.id.move_view3);
        mMoveZjlgcsView = layout.findViewById(R.id.move_view4);
        mTipView = layout.findViewById(R.id.tv_sign_tip);
        mSignView = (SignatureView) layout.findViewById(R.id.sv_sign_view);
        mContentView = layout.findViewById(R.id.content_view);
        mSignShowIv.setVisibility(View.GONE);
        // All four signatures exist and the record is uploaded: hide the tab menu
        if (uploaded == 1) {
            if (mSignPhotos != null && mSignPhotos.size() == 4)
                layout.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
        }
        mSignView.requestFocus();
        layout.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
        layout.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
        layout.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
        mTabZygzTv.setOnClickListener(this);
        mTabSgbzzTv.setOnClickListener(this);
        mTabZjyTv.setOnClickListener(this);
        mTabZjlgcsTv.setOnClickListener(this);
        mBuilder.setView(layout);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        // The window is shown and sized before the listeners are attached; the first tab is
        // selected only at the end.
        showMySignDialog(mContentView);
        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {

            @Override
            public void onMyMove() {
                // Any movement on the pad counts as input; no minimum stroke length is checked.
                haveSign = true;
                mTipView.setVisibility(View.GONE);
            }
        });


        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSignDialogistener != null) {
                    mSignDialogistener.onMyDismiss();
                }
            }
        });
        mSignType.SetOnMySignTypeChangeListener(new SignType.OnMySignTypeChangeListener() {

            @Override
            public void onSignTypeChange(int newSignType) {
                setPaintOrImage(newSignType);
            }
        });
        // Selecting tab 0 here gives the listener its first chance to draw a tab and its saved
        // image.
        mSignType.setmSignType(0);
    }

    /**
     * Highlights tab newSignType in blue with its underline visible, and turns the other three
     * black with underlines invisible. It then wipes the pad and shows the first saved photo whose
     * converted type matches, or the empty pad if none matches. Values outside 0 to 3 change no
     * tab styling but still clear the pad.
     */
    private void setPaintOrImage(int newSignType) {
        boolean hasSign = false;

        if (newSignType == 0) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveSgbzzView.setVisibility(View.VISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (newSignType == 1) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.VISIBLE);
            mMoveSgbzzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (newSignType == 2) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveSgbzzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.VISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (newSignType == 3) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveSgbzzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.VISIBLE);
        }
        mSignView.clear();
        if (mSignPhotos != null && mSignPhotos.size() > 0) {
            for (int i = 0; i < mSignPhotos.size(); i++) {
                // Map the stored photo type to the tab index
                int type = mSignPhotos.get(i).getType();
                // Example: stored type 0 becomes tab 1, and stored type 3 wraps to tab 0, so the
                // mapping is (type + 1) mod 4.
                if (type == 3)
                    type = 0;
                else if (type == 0)
                    type = 1;
                else if (type == 1)
                    type = 2;
                else if (type == 2)
                    type = 3;
                if (newSignType == type) {
                    hasSign = true;
                    setShowSign(mSignPhotos.get(i).getPath());
                    break;
                }
            }
        } else {
            setShowSign("");
        }
        // Covers a non-empty list that has no photo for this tab.
        if (!hasSign) {
            setShowSign("");
        }

    }

    /**
     * 显示签名对话框
     */
    private void showMySignDialog(View contentView) {
        // Sizes come from the screen: on a 1080 by 1920 pixel display the window is 1026 pixels
        // wide and the pad area 576 pixels tall. Calling this while the dialog is already showing
        // does nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            DisplayMetrics metric = new DisplayMetrics();
            metric = mContext.getResources().getDisplayMetrics();
            int widthPixels = metric.widthPixels;
            int heightPixels = metric.heightPixels;
            params.width = (int) (widthPixels * 0.95);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.3));
            contentView.setLayoutParams(layoutParams);
            mDialog.getWindow().setAttributes(params);
        }


    }

    /**
     * 确定点击事件
     */
    private void sureClick() {
        // A tab that already has a non-empty saved path only gets a toast, and nothing is
        // overwritten.
        int signType = mSignType.getmSignType();
        boolean containsKey = false;
        for (SignNamePhoto sign : mSignPhotos) {
            int type = sign.getType();
            if (type == 3)
                type = 0;
            else if (type == 0)
                type = 1;
            else if (type == 1)
                type = 2;
            else if (type == 2)
                type = 3;
            if (signType == type) {
                if (!TextUtils.isEmpty(sign.getPath())) {
                    containsKey = true;
                    ToastUtil.showToast(mContext, "\u5f53\u524d\u5df2\u7b7e\u540d");
                    break;
                }
            }
        }
        if (!containsKey) {
            // An untouched pad is never saved.
            if (!haveSign) {
                ToastUtil.showToast(mContext, "\u6ca1\u6709\u8f93\u5165\u4efb\u4f55\u5185\u5bb9");
                return;
            } else {
                // saveFile returns null when writing the file failed; nothing is inserted then.
                Bitmap cachebBitmap = mSignView.getCachebBitmap();
                String pathName = saveFile(cachebBitmap);
                if (pathName == null) {
                    ToastUtil.showToast(mContext, "\u7b7e\u540d\u4fdd\u5b58\u5931\u8d25");
                    return;
                }
                Log.i("SignNameDialog", pathName);
                // Shows the saved image in place of the pad; with toNext false the selected tab
                // stays unchanged.
                setShowSign(pathName);

                insertSignPhoto(pathName);
                // Reloaded so that the count below includes the new row.
                getPhotos();
                if (mSignPhotos != null && mSignPhotos.size() == 4) {
                    // Once the fourth photo is stored, updateJypUpload receives 0 for this record.
                    mUdb.updateJypUpload(mCheckRecordId, 0);
                }
                if (mSignPhotos != null && mSignPhotos.size() == 4) {
                    disMissMySignDialog();
                } else {
                    // Moves to the next tab, wrapping 3 to 0; with toNext set, setShowSign skips
                    // any signed tabs it reaches. Example: saving tab 1 while tab 2 is signed and
                    // tab 3 is empty ends on tab 3.
                    signType = signType + 1;
                    if (signType == 4)
                        signType = 0;

                    toNext = true;
                    mSignType.setmSignType(signType);
                    // Reset so the next tab needs fresh strokes before it can be saved.
                    haveSign = false;
                }
            }
        }
    }

    /**
     * 清除点击事件
     */
    private void clearClick() {
        // For the current tab, a saved image leads to a delete confirmation; otherwise the pad is
        // wiped and the tip is shown again.
        int type = mSignType.getmSignType();
        saveType = 0;
        if (mSignPhotos != null && mSignPhotos.size() > 0) {
            for (SignNamePhoto sign : mSignPhotos) {
                // Uses the same stored-type to tab conversion as setPaintOrImage.
                saveType = sign.getType();
                if (saveType == 3)
                    saveType = 0;
                else if (saveType == 0)
                    saveType = 1;
                else if (saveType == 1)
                    saveType = 2;
                else if (saveType == 2)
                    saveType = 3;
                if (type == saveType) {
                    if (!TextUtils.isEmpty(sign.getPath())) {
                        mTipView.setVisibility(View.GONE);
                        SimpleDialog sDialog = new SimpleDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u8be5\u7b7e\u540d\u5df2\u4fdd\u5b58\uff0c\u662f\u5426\u5220\u9664\uff1f", "\u53d6\u6d88", "\u5220\u9664", false);
                        final SignNamePhoto tmpSign = sign;
                        sDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                            @Override
                            public void onMySure() {
                                // deleteSignNamePhoto receives the stored type, not the tab index.
                                saveType = tmpSign.getType();
                                mUdb.deleteSignNamePhoto(mCheckRecordId, saveType);
                                getPhotos();
                                // Sets the same tab again so setPaintOrImage can redraw it from
                                // the reloaded list.
                                mSignType.setmSignType(type);
                            }

                            @Override
                            public void onMyCancle() {
                            }
                        });
                    } else {
                        mSignView.clear();
                        mTipView.setVisibility(View.VISIBLE);
                    }
                    break;
                } else {
                    // Photos for other tabs clear the pad as well; the loop stops only at a match.
                    mSignView.clear();
                    mTipView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mSignView.clear();
            mTipView.setVisibility(View.VISIBLE);
        }

        // Strokes made before the clear no longer count as input.
        haveSign = false;
    }

    /**
     * 插入签名图片数据库记录
     */
    private void insertSignPhoto(String pathName) {
        // Called only after saveFile succeeds and while the saved tab is still selected, because
        // the stored type is read from mSignType.
        SignNamePhoto sign = new SignNamePhoto();
        sign.setId(UUID.randomUUID().toString());
        sign.setRecordId(mCheckRecordId);
        sign.setPath(pathName);
        // Map the tab index back to the stored photo type
        int signType = mSignType.getmSignType();
        // Inverse of the read mapping: for example, tab 0 is stored as 3 and tab 2 as 1.
        if (signType == 0)
            signType = 3;
        else if (signType == 1)
            signType = 0;
        else if (signType == 2)
            signType = 1;
        else if (signType == 3)
            signType = 2;
        sign.setType(signType);
        // Each row is written with mode type 0 and the current user taken from Constants.
        sign.setModeType(0);
        sign.setUserId(Constants.USER_ID);
        sign.setUserName(Constants.USER_NAME);
        sign.setCreateDate(TimeUtil.getStringDate());
        mUdb.insertSignPhoto(sign);
    }

    /**
     * 获取本地签名图片
     */
    private void getPhotos() {
        // mSignPhotos ends up as exactly the list that getSignNamePhotos returns for
        // mCheckRecordId.
        if (mSignPhotos == null)
            mSignPhotos = new ArrayList<SignNamePhoto>();
        else
            mSignPhotos.clear();
        mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);
    }

    /**
     * 设置显示签名图片
     */
    private void setShowSign(String pathName) {
        // A non-empty path swaps the pad for the decoded image and hides the tip; an empty path
        // brings back the pad and the tip.
        if (!TextUtils.isEmpty(pathName)) {
            mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(pathName));
            mSignShowIv.setVisibility(View.VISIBLE);
            mSignView.setVisibility(View.GONE);
            mTipView.setVisibility(View.GONE);
            int signType = mSignType.getmSignType();
            // Advancing here triggers setPaintOrImage again for the next tab, so the skip repeats
            // until a tab without a saved image is shown.
            if (this.toNext) {
                signType = mSignType.getmSignType() + 1;
                if (signType == 4)
                    signType = 0;
                mSignType.setmSignType(signType);
            }
        } else {
            mSignShowIv.setVisibility(View.GONE);
            mSignView.setVisibility(View.VISIBLE);
            mTipView.setVisibility(View.VISIBLE);
            toNext = false;
        }

    }

    /**
     * Encodes the pad bitmap as JPEG at quality 100 into memory, then writes the bytes to a new
     * file under FileUtil.getDrawingPath() and returns the full path.
     */
    private String saveFile(Bitmap cachebBitmap) {
        ByteArrayOutputStream baos = null;
        String pathName = null;
        try {
            // File names have the form IMG_yyyyMMdd_HHmmssSSS.jpg, as fine as one millisecond.
            // null is returned when writing throws.
            pathName = FileUtil.getDrawingPath()
                    + "IMG_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date())
                    + ".jpg";
            baos = new ByteArrayOutputStream();
            cachebBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(pathName));
                try {
                    fos.write(photoBytes);
                } finally {
                    // The file stream is closed even if the write throws, and the exception still
                    // reaches the catch below.
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            pathName = null;
        } finally {
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pathName;
    }

    /**
     * A tab click drops the input flag; setPaintOrImage clears the pad itself.
     */
    private void setSignType(int newSignType) {
        haveSign = false;
        mSignType.setmSignType(newSignType);
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to indexes as follows: tv_sign_sgbzz is 0, tv_sign_zygz is 1, tv_sign_zjy is
        // 2 and tv_sign_zjlgcs is 3. The cancel button clears the pad rather than closing the
        // dialog.
        if (v.getId() == R.id.iv_dialog_dismis) {
            disMissMySignDialog();
        } else if (v.getId() == R.id.dialog_btn_cancle) {
            clearClick();
        } else if (v.getId() == R.id.dialog_btn_sure) {
            sureClick();
        } else if (v.getId() == R.id.tv_sign_zygz) {
            setSignType(1);
        } else if (v.getId() == R.id.tv_sign_sgbzz) {
            setSignType(0);
        } else if (v.getId() == R.id.tv_sign_zjy) {
            setSignType(2);
        } else if (v.getId() == R.id.tv_sign_zjlgcs) {
            setSignType(3);
        }
    }

    /**
     * Callers can close the dialog through this method, and the dismiss listener then reports it
     * through onMyDismiss.
     */
    public void disMissMySignDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            haveSign = false;

        }
    }

    /**
     * Implemented by the caller to be told on each dismissal of the dialog, including the close
     * icon and a completed fourth signature.
     */
    public interface OnMySignDialogListener {
        void onMyDismiss();
    }

    /**
     * Can be set after construction, because the dismiss listener reads this field only when it
     * fires; null means no callback is made.
     */
    public void SetOnMySignDialogListener(OnMySignDialogListener listener) {
        this.mSignDialogistener = listener;
    }

}
