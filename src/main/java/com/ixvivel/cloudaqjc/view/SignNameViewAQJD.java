/*
 * Shows a modal signature dialog for one worker record and swaps its content between a drawing pad
 * and a preview of a saved signature image. Any stroke on the pad sets haveSign, and the confirm
 * button then writes the pad bitmap to a JPEG file through saveFile and stores that path on the
 * entry at mClickPosition of mSignNameList. Taps on the signer titles arrive through the
 * NOTIFY_SIGN_NAME observer that createDialog registers; each tap moves mClickPosition and shows
 * that entry's image or an empty pad. The cancel button either wipes the pad or, for an entry that
 * already has a path, offers to blank that entry. Nothing is written to a database, and the
 * observer is unregistered whenever the dialog is dismissed.
 */
package com.ixvivel.cloudaqjc.view;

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

import com.ixvivel.cloudaqjc.bean.AqjdDetailBean;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.adapter.SignNameTitleAdapter;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Describe:单独生成签名dialog，独立操作
 * 可单个保存，无需校验
 */
public class SignNameViewAQJD implements View.OnClickListener {

    /**
     * Used for inflating the layout, showing toasts and the confirm dialog, and reading the
     * display metrics.
     */
    private Context mContext;
    private AlertDialog mDialog;

    // 显示签名图片
    private MyImageView mSignShowIv;
    // 签名框
    private SignatureView mSignView;
    /**
     * Set only by the pad's move listener; save, clear, setShowSign and dismiss all reset it, and
     * sureClick refuses to save while it is false.
     */
    private boolean haveSign = false;// 是否签名

    // 提示signView栏
    private View mTipView;

    // 内容主体
    private View mContentView;

    // 标题栏列表
    private GridView mTitleGridView;
    /**
     * One entry per signer, indexed by mClickPosition; the title grid reads its size only once, in
     * createDialog, so entries added later do not change the column count.
     */
    private List<SignNameSGJLXCSY> mSignNameList = new ArrayList<>();
    private SignNameTitleAdapter mSignNameAdapter;
    /**
     * Index of the entry that confirm and clear act on. The observer sets it before any range
     * check, so every reader compares it with the list size first.
     */
    private int mClickPosition = 0;

    private boolean toNext = false;

    // 缓存签名记录对象
    private AqjdDetailBean.DataBean.WorkersBean mCheckRecord;

    /**
     * Builds and shows the dialog at once; mCheckRecord must be non-null because createDialog
     * reads getIsSign from it.
     */
    public SignNameViewAQJD(Context mContext, AqjdDetailBean.DataBean.WorkersBean mCheckRecord) {
        this.mContext = mContext;
        this.mCheckRecord = mCheckRecord;
        createDialog();
    }

    /**
     * 展示签名dialog - 简单流程
     */
    private void createDialog() {
        AlertDialog.Builder mDialogBiulder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(com.ixvivel.xmxtcommonlib.R.layout.layout_dialog_sign_name_sgjl, null);
        //给屏幕赋值
        mSignShowIv = (MyImageView) view.findViewById(com.ixvivel.xmxtcommonlib.R.id.iv_show_sign);
        mTitleGridView = view.findViewById(com.ixvivel.xmxtcommonlib.R.id.gridview_title);
        mTipView = view.findViewById(com.ixvivel.xmxtcommonlib.R.id.tv_sign_tip);
        mSignView = (SignatureView) view.findViewById(com.ixvivel.xmxtcommonlib.R.id.sv_sign_view);
        mContentView = view.findViewById(com.ixvivel.xmxtcommonlib.R.id.content_view);

        // 设置显示签名view不可见
        mSignShowIv.setVisibility(View.GONE);

        // 判断是否可修改
        if (mCheckRecord.getIsSign() == 1) {
            // 一旦签字后即不可修改
            view.findViewById(com.ixvivel.xmxtcommonlib.R.id.ll_menu_layout).setVisibility(View.GONE);
        }

        //设置共有按钮点击事件
        mSignView.requestFocus();
        // All three targets share this listener, and onClick tells them apart by view id.
        view.findViewById(com.ixvivel.xmxtcommonlib.R.id.iv_dialog_dismis).setOnClickListener(this);
        view.findViewById(com.ixvivel.xmxtcommonlib.R.id.dialog_btn_cancle).setOnClickListener(this);
        view.findViewById(com.ixvivel.xmxtcommonlib.R.id.dialog_btn_sure).setOnClickListener(this);

        // 配置签名标题
        mSignNameAdapter = new SignNameTitleAdapter(mContext, mSignNameList, mTitleGridView);
        // The column count is fixed here from the current list size; a list of three entries gives
        // three title columns.
        mTitleGridView.setNumColumns(mSignNameList.size());
        mTitleGridView.setAdapter(mSignNameAdapter);

        // 设置参数
        mDialogBiulder.setView(view);
        // The dialog must exist before showMySignDialog and the listeners below use mDialog.
        mDialog = mDialogBiulder.create();
        // An outside tap does not close the dialog. Closing through the close icon goes through
        // disMissMySignDialog, which also unregisters observer NOTIFY_SIGN_NAME.
        mDialog.setCanceledOnTouchOutside(false);
        //dialog的布局
        showMySignDialog(mContentView);

        // Any movement on the pad counts as input, so even a single stroke allows a save.
        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {
            @Override
            public void onMyMove() {
                haveSign = true;
                mTipView.setVisibility(View.GONE);
            }
        });

        // 监听dialog关闭
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unregistering here also covers dismissals that bypass disMissMySignDialog, such
                // as the back key.
                AppObserverUtils.unRegisterObserver(Constants.NOTIFY_SIGN_NAME);
                if (mSignDialogistener != null) {
                    mSignDialogistener.onMyDismiss();
                }
            }
        });
        // 注册签名标题点击监听，点击切换显示签名标题
        AppObserverUtils.registerObserver(Constants.NOTIFY_SIGN_NAME, new ObserverListener() {

            @Override
            public void notifyChange(Bundle data, Object obj) {
                // The publisher of NOTIFY_SIGN_NAME must post an Integer title position, or this cast
                // fails.
                mClickPosition = (Integer) obj;
                // With three entries, position 2 passes because 3 <= 3, while position 3 falls
                // through to the toast.
                if (mClickPosition + 1 <= mSignNameList.size()) {
                    setShowSign(mSignNameList.get(mClickPosition).getPath());
                } else {
                    ToastUtil.showToast(mContext, "签名异常，请退出重试");
                }
            }
        });
    }

    /**
     * 展示dialog
     *
     * @param view
     */
    private void showMySignDialog(View view) {
        // Sizing happens only on the first show. On a 1080 x 1920 screen the window becomes 1026
        // px wide and the content view 576 px high.
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // 设置dialog长宽
            DisplayMetrics metric = new DisplayMetrics();
            metric = mContext.getResources().getDisplayMetrics();
            int width = metric.widthPixels;
            int height = metric.heightPixels;
            params.width = (int) (width * 0.95);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The content view takes the full width and 30% of the screen height, while the window
            // height wraps around it.
            LinearLayout.LayoutParams mLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.3));

            view.setLayoutParams(mLP);

            mDialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Close dismisses the dialog, cancel runs the clear logic, and confirm runs the save
        // logic.
        if (v.getId() == com.ixvivel.xmxtcommonlib.R.id.iv_dialog_dismis) {
            disMissMySignDialog();
        } else if (v.getId() == com.ixvivel.xmxtcommonlib.R.id.dialog_btn_cancle) {
            clearClick();
        } else if (v.getId() == com.ixvivel.xmxtcommonlib.R.id.dialog_btn_sure) {
            sureClick();
        }

    }

    /**
     * 签名确定按钮
     */
    private void sureClick() {
        // Without a stroke since the last reset, nothing is written and only a toast is shown.
        if (!haveSign) {
            ToastUtil.showToast(mContext, "没有输入任何内容");
        } else {
            // 获取图片地址，并设置到图片显示界面
            String path = saveFile(mSignView.getCachebBitmap());
            if (path == null) {
                ToastUtil.showToast(mContext, "签名保存失败");
                return;
            }
            Log.i("SignNameView", path);

            // The new path is shown, the title is highlighted and the path is written into
            // mSignNameList.
            if (mClickPosition < mSignNameList.size()) {
                mSignNameList.get(mClickPosition).setPath(path);
            }
            // The adapter is told which title to mark for the entry that was just saved.
            mSignNameAdapter.setClickPosition(mClickPosition);
            haveSign = false;
            // The saved file is reloaded from disk for the preview, and the pad is cleared in the
            // process.
            setShowSign(path);
        }
    }

    /**
     * 设置显示的签名
     *
     * @param path
     */
    private void setShowSign(String path) {
        // Clearing the pad and the flag first means both branches start from an empty pad with no
        // pending input.
        mSignView.clear();
        haveSign = false;
        // A non-empty path switches to preview mode; a null or empty path switches back to the
        // editable pad with its tip.
        if (!TextUtils.isEmpty(path)) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, and the preview
            // is then blank.
            mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
            mSignShowIv.setVisibility(View.VISIBLE); // 显示为签名的图片视图
            mSignView.setVisibility(View.GONE);// 除去编辑视图
            mTipView.setVisibility(View.GONE);// 除去提示占位视图

        } else {
            mSignShowIv.setVisibility(View.GONE); // 除去显示签图的视图
            mSignView.setVisibility(View.VISIBLE); // 显示为编辑视图
            mTipView.setVisibility(View.VISIBLE);// 显示提示占位视图
            toNext = false;
        }
    }

    /**
     * 保存签名图片
     *
     * @param bitmap
     * @return
     */
    private String saveFile(Bitmap bitmap) {
        String strFilePath = null;
        String imgType = ".jpg";
        byte[] photoBytes = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fileOutputStream = null;
        // File names have millisecond resolution, in the form IMG_yyyyMMdd_HHmmssSSS.jpg.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        try {
            strFilePath = FileUtil.getImgPath() + "IMG_" + formatter.format(curDate) + imgType;
            baos = new ByteArrayOutputStream();
            // JPEG at quality 100 is encoded into memory first, and only then is a file opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                // The file is created or overwritten in the directory given by
                // FileUtil.getImgPath().
                fileOutputStream = new FileOutputStream(new File(strFilePath));
                fileOutputStream.write(photoBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            strFilePath = null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    strFilePath = null;
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // strFilePath is cleared when writing or closing throws IOException, so null is returned
        // then.
        return strFilePath;
    }

    /**
     * 清除签名点击事件
     */
    private void clearClick() {
        // An out-of-range position or an entry with no saved path only wipes the pad; otherwise
        // deletion needs confirmation.
        if (mClickPosition >= mSignNameList.size() || TextUtils.isEmpty(mSignNameList.get(mClickPosition).getPath())) {
            mSignView.clear();
        } else {
            SimpleDialog mDeleteSignDialog = new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？",
                    "取消", "删除", false);
            mDeleteSignDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                @Override
                public void onMySure() {
                    // Deleting blanks the entry's id, date and path, then returns the view to the
                    // empty pad.
                    String mId = mSignNameList.get(mClickPosition).getId();
                    mSignNameList.get(mClickPosition).setId("");
                    mSignNameList.get(mClickPosition).setCreateDate("");
                    mSignNameList.get(mClickPosition).setPath("");
                    setShowSign("");
                }

                @Override
                public void onMyCancle() {
                }
            });
        }
        // 重置变量
        haveSign = false;
        // These resets run as soon as the confirm dialog is created, without waiting for the
        // user's answer.
        mTipView.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏dialog
     */
    public void disMissMySignDialog() {
        // Dismissing only when the dialog is showing avoids a second dismiss. The unregister below
        // runs either way, and onDismiss repeats it.
        if (mDialog != null)
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                haveSign = false;
            }
        AppObserverUtils.unRegisterObserver(Constants.NOTIFY_SIGN_NAME);
    }

    /**
     * dialog关闭回调
     */
    private OnMySignDialogListener mSignDialogistener;

    /**
     * onMyDismiss is called from the dismiss listener, so it fires for every way the dialog
     * closes.
     */
    public interface OnMySignDialogListener {
        void onMyDismiss();
    }

    /**
     * The listener is read only when the dialog is dismissed, so it can be set after the
     * constructor has already shown the dialog.
     */
    public void SetOnMySignDialogListener(OnMySignDialogListener dialogistener) {
        mSignDialogistener = dialogistener;
    }

}
