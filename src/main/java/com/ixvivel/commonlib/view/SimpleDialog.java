/*
 * Builds an alert dialog from an inflated layout that holds a title, a content text and two
 * buttons, and shows it at once from the constructor. The texts are kept in fields and written
 * into the views each time showMySimpleDialog runs while the dialog is hidden. After showing, the
 * window is sized as a share of the screen. A click on either button first dismisses the dialog
 * and then calls the registered listener, if one is set. Because the listener is read only on
 * click, it can be registered after the constructor has already shown the dialog.
 */
package com.ixvivel.commonlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.commonlib.R;

public class SimpleDialog implements View.OnClickListener {

    /**
     * Used for the builder, the inflater and the display metrics, so it must be a context that can
     * host a dialog.
     */
    private Context mContext;
    private boolean mCanceledOnTouchOutside = true;
    private AlertDialog mDialog;

    /**
     * These two text views are public so callers can restyle them. Any text set on them directly
     * is overwritten by mTextTitle and mTextContent the next time showMySimpleDialog shows the
     * dialog.
     */
    public TextView mTitleTv;
    public TextView mContentTv;
    private Button mCancleBtn;
    private Button mSureBtn;

    private String mTextTitle;
    private String mTextContent;
    private String mTextCancle;
    private String mTextSure;

    /**
     * Stays null until SetOnMySimpleDialogListener is called; onClick skips the callback while it
     * is null.
     */
    private OnMySimpleDialogListener mSimpleDialogistener;
    // Share of the screen's width and height; a height share of 0 wraps the content.
    private float mWidthRatio = 0.8f;
    private float mHeightRatio = 0f;

    /**
     * 创建对象之前请先创建句柄,Tips:句柄对应activity
     * 
     * @param mContext
     * @param mTextTitle
     * @param mTextContent
     * @param mTextCancle
     * @param mTextSure
     * @param canceledOnTouchOutside
     */
    public SimpleDialog(Context mContext, String mTextTitle, String mTextContent, String mTextCancle,
            String mTextSure, boolean canceledOnTouchOutside) {
        super();
        this.mContext = mContext;
        this.mTextTitle = mTextTitle;
        this.mTextContent = mTextContent;
        this.mTextCancle = mTextCancle;
        this.mTextSure = mTextSure;
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        // createDialog also shows the dialog, so a new instance is visible as soon as it is
        // constructed.
        createDialog();
    }

    /**
     * Same as the first constructor but with custom sizing. For example, a width share of 0.9 and
     * a height share of 0.5 on a 1080 by 1920 px screen give an 972 by 960 px window.
     */
    public SimpleDialog(Context mContext, String mTextTitle, String mTextContent, String mTextCancle,
            String mTextSure, boolean canceledOnTouchOutside, float widthRatio, float heightRatio) {
        this.mContext = mContext;
        this.mTextTitle = mTextTitle;
        this.mTextContent = mTextContent;
        this.mTextCancle = mTextCancle;
        this.mTextSure = mTextSure;
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        this.mWidthRatio = widthRatio;
        this.mHeightRatio = heightRatio;
        createDialog();
    }

    private void createDialog() {
        // 创建Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 获取布局
        View myView = LayoutInflater.from(mContext).inflate(R.layout.layout_simple_dialog, null);
        // 从布局中获取组件
        mTitleTv = (TextView) myView.findViewById(R.id.dialog_tv_title);
        mContentTv = (TextView) myView.findViewById(R.id.dialog_tv_content);
        mCancleBtn = (Button) myView.findViewById(R.id.dialog_btn_cancle);
        mSureBtn = (Button) myView.findViewById(R.id.dialog_btn_sure);
        //顺便处理下内容的链接
        mContentTv.setAutoLinkMask(Linkify.ALL);
        //注册单击事件
        mCancleBtn.setOnClickListener(this);
        // Both buttons share this one listener, and onClick tells them apart by view id.
        mSureBtn.setOnClickListener(this);

        builder.setView(myView);
        // 创建Dialog
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // 显示对话框
        showMySimpleDialog();
    }

    /**
     * 显示MySimpleDialog
     */
    public void showMySimpleDialog() {
        // When the dialog is already showing, nothing happens, so the texts are refreshed and the
        // size is recalculated only when it is hidden.
        if (!mDialog.isShowing()) {
            // 设置Title
            mTitleTv.setText(mTextTitle);
            // 设置Content
            mContentTv.setText(mTextContent);
            // 设置CancleText
            mCancleBtn.setText(mTextCancle);
            // 设置SureText
            mSureBtn.setText(mTextSure);
            // The width and height are applied after show(), once the dialog's window has been set
            // up.
            mDialog.show();
            //设置宽度占屏幕宽度的80%
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            //上下文activity中获取宽高，保存到DisplayMetrics中，然后再获取相应值
            dm = mContext.getResources().getDisplayMetrics();

            // Truncated toward zero. For example, 1080 px × 0.8 = 864 px.
            params.width = (int) (dm.widthPixels * mWidthRatio);
            // A height share of zero or less, as with the default 0, falls back to WRAP_CONTENT.
            params.height = mHeightRatio > 0 ? (int) (dm.heightPixels * mHeightRatio)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(params);
        }

    }

    /**
     * 取消MySimpleDialog
     */
    public void disMissMySimpleDialog() {
        // Calling this on a dialog that is already closed does nothing.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
    /**
     * GONE removes the button from the layout as well as hiding it, so the remaining button takes
     * its space.
     */
    public void setCancleBtnVisibility(boolean isShow){
        if(isShow){
            mCancleBtn.setVisibility(View.VISIBLE);
        }else{
            mCancleBtn.setVisibility(View.GONE);
        }
    }
    public void setSureBtnVisibility(boolean isShow){
        if(isShow){
            mSureBtn.setVisibility(View.VISIBLE);
        }else{
            mSureBtn.setVisibility(View.GONE);
        }
    }
    /**
     * 接口
     */
    public interface OnMySimpleDialogListener {
        /**
         * Called from onClick after the cancel button has already dismissed the dialog.
         */
        public void onMyCancle();

        public void onMySure();
    }

    /**
     * 注册监听
     * 
     * @param mSimpleDialogistener
     */
    public void SetOnMySimpleDialogListener(OnMySimpleDialogListener mSimpleDialogistener) {
        // Replaces any earlier listener. Passing null turns the callbacks off.
        this.mSimpleDialogistener = mSimpleDialogistener;
    }

    // 被单击
    @Override
    public void onClick(View v) {
        // In both branches the dialog is dismissed before the listener is called, so the callback
        // runs with the dialog already closed. Clicks from other view ids are ignored.
        if (v.getId() == R.id.dialog_btn_cancle) {
            disMissMySimpleDialog();

            if (mSimpleDialogistener != null) {
                mSimpleDialogistener.onMyCancle();
            }

        } else if (v.getId() == R.id.dialog_btn_sure) {
            disMissMySimpleDialog();

            if (mSimpleDialogistener != null) {
                mSimpleDialogistener.onMySure();
            }
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
