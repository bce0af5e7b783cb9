/*
 * Shows a modal signature dialog for a safety record whose signer entries come from the record
 * itself, and keeps each saved signature in a local database. Confirm refuses an entry that
 * already has a path; otherwise it saves the pad bitmap as a JPEG, fills the entry's id, path and
 * date, inserts it through AQYSUserDataDBOperation, and marks the record as not uploaded. When
 * every entry has a path the dialog closes; otherwise setShowSign, driven by toNext, moves on to
 * the next unsigned entry. Title taps through the NOTIFY_SIGN_NAME observer switch between
 * entries, and clearing a saved entry deletes its database row by id after confirmation.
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

import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.adapter.SignNameTitleAdapter;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.db.AQYSUserDataDBOperation;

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
 * Describe:单独生成签名dialog，独立操作
 */
public class SignNameViewAQYS implements View.OnClickListener {

    private Context mContext;
    private AlertDialog mDialog;

    // 显示签名图片
    private MyImageView mSignShowIv;
    // 签名框
    private SignatureView mSignView;
    /**
     * Set by the pad's move listener and reset by save, clear, setShowSign and dismiss; sureClick
     * saves only while it is true.
     */
    private boolean haveSign = false;// 是否签名

    // 提示signView栏
    private View mTipView;

    // 内容主体
    private View mContentView;

    // 标题栏列表
    private GridView mTitleGridView;
    /**
     * Assigned the record's own list without copying, so the setPath, setId and setCreateDate
     * calls below change the objects that list holds.
     */
    private List<SignNameSGJLXCSY> mSignNameList;
    private SignNameTitleAdapter mSignNameAdapter;
    private int mClickPosition = 0;// 默认第一个

    /**
     * Set to true only after a save that leaves some entry unsigned. It makes setShowSign keep
     * stepping forward, and it is cleared once an entry with an empty path is reached.
     */
    private boolean toNext = false;

    // 缓存检查记录对象
    private SafeRecode mCheckRecord;

    // 缓存签名数据库
    private AQYSUserDataDBOperation mUdb = AQYSUserDataDBOperation.getInstance();

    public SignNameViewAQYS(Context mContext, SafeRecode mCheckRecord) {
        this.mContext = mContext;
        this.mCheckRecord = mCheckRecord;
        // The list must be non-null and hold at least one entry: getUserSignNumber iterates over
        // it, and createDialog finishes by reading entry 0.
        mSignNameList = mCheckRecord.getSignNameList();

        createDialog();
    }

    /**
     * 展示签名dialog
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
        int userSignedCount = getUserSignNumber();// 查询已签名数
        // With uploaded equal to 1 and 2 of 3 entries signed, the buttons stay visible; only 3 of
        // 3 hides them.
        if (mCheckRecord.getUploaded() == 1 && userSignedCount == mSignNameList.size()) {
            // 判断已上传，且已签名数等于签名数，标示已签字
            // 满足上述条件一旦签字后即不可修改
            view.findViewById(com.ixvivel.xmxtcommonlib.R.id.ll_menu_layout).setVisibility(View.GONE);// 隐藏清除、取消等按钮
        }

        //设置共有按钮点击事件
        mSignView.requestFocus();
        view.findViewById(com.ixvivel.xmxtcommonlib.R.id.iv_dialog_dismis).setOnClickListener(this);
        view.findViewById(com.ixvivel.xmxtcommonlib.R.id.dialog_btn_cancle).setOnClickListener(this);
        view.findViewById(com.ixvivel.xmxtcommonlib.R.id.dialog_btn_sure).setOnClickListener(this);

        // 配置签名标题
        if (mSignNameList != null && mSignNameList.size() > 0) {
            mSignNameAdapter = new SignNameTitleAdapter(mContext, mSignNameList, mTitleGridView);
            mTitleGridView.setNumColumns(mSignNameList.size());
            mTitleGridView.setAdapter(mSignNameAdapter);
        }

        // 设置参数
        mDialogBiulder.setView(view);
        mDialog = mDialogBiulder.create();
        mDialog.setCanceledOnTouchOutside(false);
        //dialog的布局
        showMySignDialog(mContentView);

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
                mClickPosition = (Integer) obj;
                // With two entries, position 1 passes because 2 <= 2, while position 2 shows the
                // toast.
                if (mClickPosition + 1 <= mSignNameList.size()) {
                    setShowSign(mSignNameList.get(mClickPosition).getPath());
                } else {
                    ToastUtil.showToast(mContext, "签名异常，请退出重试");
                }
            }
        });

        // 设置第一个签名标题为当前显示
        setShowSign(mSignNameList.get(mClickPosition).getPath());
    }

    /**
     * 展示dialog
     *
     * @param view
     */
    private void showMySignDialog(View view) {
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

            LinearLayout.LayoutParams mLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.3));

            view.setLayoutParams(mLP);

            mDialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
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
        // A signed entry must be cleared first, because confirm never overwrites an existing path.
        if (!TextUtils.isEmpty(mSignNameList.get(mClickPosition).getPath())) {
            ToastUtil.showToast(mContext, "当前已签名");
            return;
        }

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

            // 插入至数据库
            insertSignPhoto(path);

            // With three entries, saving the third makes the count 3, so the record is updated and
            // the dialog closes; after saving the first, the count is 1 and the view advances.
            if (getUserSignNumber() == mSignNameList.size()) {
                // insertSignPhoto has already set this state, and it is written again here before
                // the dialog closes.
                mUdb.updateUpLoadState(mCheckRecord.getId(), 0);// 0代表未上传
                disMissMySignDialog();

            } else {
                mSignNameAdapter.setClickPosition(mClickPosition);
                // With toNext set, setShowSign(path) shows this entry's image and then moves on to
                // the next entry.
                toNext = true;
                haveSign = false;
                setShowSign(path);
            }
        }
    }

    /**
     * 设置显示的签名
     *
     * @param path
     */
    private void setShowSign(String path) {
        mSignView.clear();
        haveSign = false;
        if (!TextUtils.isEmpty(path)) {
            mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
            mSignShowIv.setVisibility(View.VISIBLE); // 显示为签名的图片视图
            mSignView.setVisibility(View.GONE);// 除去编辑视图
            mTipView.setVisibility(View.GONE);// 除去提示占位视图

            // Example with three entries, where entry 0 is signed and entry 2 was just saved: the
            // position wraps from 3 to 0, entry 0 has a path so stepping continues, and the walk
            // stops at entry 1, whose empty path resets toNext. The walk ends because sureClick
            // sets toNext only when some entry is still unsigned.
            if (toNext) {
                mClickPosition += 1;
                if (mClickPosition == mSignNameList.size()) {
                    mClickPosition = 0;
                }
                // The title highlight follows each step, so the last step lands on the unsigned
                // entry.
                mSignNameAdapter.setClickPosition(mClickPosition);
                setShowSign(mSignNameList.get(mClickPosition).getPath());
            }

        } else {
            mSignShowIv.setVisibility(View.GONE); // 除去显示签图的视图
            mSignView.setVisibility(View.VISIBLE); // 显示为编辑视图
            mTipView.setVisibility(View.VISIBLE);// 显示提示占位视图
            toNext = false;
        }
    }

    /**
     * 添加签名至数据库
     *
     * @param path
     */
    private void insertSignPhoto(String path) {
        // An existing id is kept so the same entry reuses it; an entry without one gets a random
        // UUID.
        SignNameSGJLXCSY mBean = mSignNameList.get(mClickPosition);
        if (TextUtils.isEmpty(mBean.getId())) {
            mBean.setId(UUID.randomUUID().toString());
        }
        mBean.setPath(path);
        mBean.setCreateDate(TimeUtil.getStringDate());
        mUdb.insertSignNamePhoto(mBean);

        // 同时改变记录的上传状态
        mCheckRecord.setUploaded(0);
        AqjcUserDBOperation.getInstance().updateAqysRecordState(mCheckRecord.getId(), 0);

    }

    /**
     * 判断当前有多少人签名
     *
     * @return
     */
    private int getUserSignNumber() {
        // An entry counts as signed when its path is non-empty; this count drives both the lock
        // check and the completion check.
        int count = 0;
        for (SignNameSGJLXCSY mBean : mSignNameList) {
            if (!TextUtils.isEmpty(mBean.getPath())) {
                count += 1;
            }
        }
        return count;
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
        // File names have millisecond resolution.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        try {
            // The name is IMG_ followed by the formatted time and .jpg, appended directly to
            // FileUtil.getImgPath().
            strFilePath = FileUtil.getImgPath() + "IMG_" + formatter.format(curDate) + imgType;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                fileOutputStream = new FileOutputStream(new File(strFilePath));
                fileOutputStream.write(photoBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            strFilePath = null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    // A failure to close is only logged, and the path is still returned.
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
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
        // The path is null when the write throws IOException.
        return strFilePath;
    }

    /**
     * 清除签名点击事件
     */
    private void clearClick() {
        // An unsaved entry just has its pad wiped and its tip shown; a saved entry needs
        // confirmation before deletion.
        if (TextUtils.isEmpty(mSignNameList.get(mClickPosition).getPath())) {
            mSignView.clear();
            mTipView.setVisibility(View.VISIBLE);
        } else {
            SimpleDialog mDeleteSignDialog = new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？",
                    "取消", "删除", false);
            mDeleteSignDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                @Override
                public void onMySure() {
                    // The id is read before it is blanked, because the database delete below needs
                    // it.
                    String mId = mSignNameList.get(mClickPosition).getId();
                    mSignNameList.get(mClickPosition).setId("");
                    mSignNameList.get(mClickPosition).setCreateDate("");
                    mSignNameList.get(mClickPosition).setPath("");

                    // 删除数据库
                    mUdb.deleteFormSignName(mId);

                    // Returns to the editable pad for the same position.
                    setShowSign("");
                }

                @Override
                public void onMyCancle() {
                }
            });
        }
        // 重置变量
        haveSign = false;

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

    public interface OnMySignDialogListener {
        /**
         * When Dialog disMiss.
         */
        public void onMyDismiss();
    }

    /**
     * The listener is read only when the dialog is dismissed, including the automatic close after
     * the last signature.
     */
    public void SetOnMySignDialogListener(OnMySignDialogListener dialogistener) {
        mSignDialogistener = dialogistener;
    }

}
