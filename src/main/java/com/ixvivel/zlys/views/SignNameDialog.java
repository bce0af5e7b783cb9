/*
 * Shows a signature dialog with three tabs, types 0 to 2, each holding one handwritten signature
 * for the record mCheckRecordId. Saved signatures are loaded from mUdb into mSignPhotos. Switching
 * tabs goes through mSignType, whose change listener calls setPaintOrImage to show either the
 * saved image or the blank PaintView. Confirming saves the drawing as a JPEG, stores a row and
 * moves to the next tab; once three rows exist, the record's upload flag is reset and the dialog
 * closes. Clearing either wipes the drawing or, after confirmation, deletes the saved row.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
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

public class SignNameDialog implements View.OnClickListener {

	private PaintView      mSignView;
	private Context        mContext;
	private AlertDialog    mDialog;
	private MyImageView    mSignShowIv;
	private View           mTipView;
	private TextView       mTabZygzTv;
	private TextView       mTabZjyTv;
	private TextView       mTabZjlgcsTv;
	private View           mMoveZygzView;
	private View           mMoveZjyView;
	private View           mMoveZjlgcsView;
	
	private int            uploaded;
	
	/**
	 * Set by the PaintView move callback; cleared after a save, a clear or a dismiss.
	 */
	private boolean        haveSign = false;
	/**
	 * Set after a save so that tabs already signed are passed over; setShowSign reads and clears
	 * it.
	 */
	private boolean        toNext= false;
	
	private OnMySignDialogListener mSignDialogistener;
	
	private String         mCheckRecordId;
	private SignType       mSignType;
	private UserDBOperation mUdb;
	private List<SignNamePhoto> mSignPhotos;

	public SignNameDialog(Context context, UserDBOperation mUdb, String mCheckRecordId, int uploaded) {
		mContext = context;
		this.mUdb = mUdb;
		this.mCheckRecordId = mCheckRecordId;
		this.uploaded = uploaded;
		mSignType = new SignType();
		createDialog();
	}

	private void createDialog() {
		// Photos are loaded first because the uploaded check below needs their count.
		getPhotos();		
		// 定义AlertDialog.Builder对象
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		mSignView = new PaintView(mContext);
		
		View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_signname_dialog, null);
		mSignShowIv = (MyImageView)layout.findViewById(R.id.iv_show_sign);
		mTabZygzTv = (TextView)layout.findViewById(R.id.tv_sign_zygz);
		mTabZjyTv = (TextView)layout.findViewById(R.id.tv_sign_zjy);
		mTabZjlgcsTv = (TextView)layout.findViewById(R.id.tv_sign_zjlgcs);
		
		mMoveZygzView = layout.findViewById(R.id.move_view1);
		mMoveZjyView = layout.findViewById(R.id.move_view2);
		mMoveZjlgcsView = layout.findViewById(R.id.move_view3);
		
		mTipView = layout.findViewById(R.id.tv_sign_tip);
		
		mSignShowIv.setVisibility(View.GONE);
		if (uploaded == 1) {
			if (mSignPhotos != null && mSignPhotos.size() == 3) {
				layout.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
			}
		}
		
		FrameLayout tablerLayout = (FrameLayout)layout.findViewById(R.id.tablet_view);
		// Index 0 puts the drawing surface beneath the frame's other children.
		tablerLayout.addView(mSignView,0);
		mSignView.requestFocus();
		
		layout.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
		layout.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
		layout.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
		
		mTabZygzTv.setOnClickListener(this);
		mTabZjyTv.setOnClickListener(this);
		mTabZjlgcsTv.setOnClickListener(this);
		
		builder.setView(layout);
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		showMySignDialog();
		
		mSignView.setOnMyMoveListener(new PaintView.OnMyMoveListener() {
			
			@Override
			public void onMyMove() {
				// The first stroke marks the dialog as signed and hides the tip.
				haveSign = true;
				mTipView.setVisibility(View.GONE);
			}
		});
		
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mSignDialogistener != null) {
					mSignDialogistener.onMyDismiss();
				}
			}
		});

		// Registered before setmSignType(0) below, so that first selection can reach
		// setPaintOrImage and set up the tab display.
		mSignType.SetOnMySignTypeChangeListener(new SignType.OnMySignTypeChangeListener() {
			
			@Override
			public void onSignTypeChange(int signType) {
				setPaintOrImage(signType);
			}
		});
		
		mSignType.setmSignType(0);
	}

	private void setPaintOrImage(int signType) {
		
		boolean hasImage = false;
		
		if (signType == 0) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			
			mMoveZygzView.setVisibility(View.VISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
			
		}else if(signType == 1){
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.VISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		}else if(signType == 2){
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.VISIBLE);
		}
		
		// The drawing is wiped on every tab change. Then the first stored photo of this type, if
		// any, replaces the drawing surface; otherwise the surface and the tip are shown.
		mSignView.clear();
		
		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (int i = 0; i < mSignPhotos.size(); i++) {
				if (signType == mSignPhotos.get(i).getType()) {
					setShowSign(mSignPhotos.get(i).getPath());
					hasImage = true;
					break;
				}
			}
		}else {
			setShowSign("");
		}
		
		if (!hasImage) {
			setShowSign("");
		}
	}

	private void showMySignDialog() {
		if (!mDialog.isShowing()) {
			//显示
			mDialog.show();			//必须先show.否则window为空.
			
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			//获取屏幕的宽高
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			
			// A 1080x1920 screen gives a 1026x1344 dialog.
			params.width = (int) (width * 0.95);
			params.height = (int) (height * 0.7);
	 		mDialog.getWindow().setAttributes(params);//必须show之后再设置大小
		}
		
		
	}

	private void sureClick() {
		int mSignT = mSignType.getmSignType();
		// A type that already has a stored image cannot be signed again until clearClick deletes
		// it.
		for (SignNamePhoto photo: mSignPhotos) {
			if (mSignT == photo.getType()){
				if (!TextUtils.isEmpty(photo.getPath())) {
					ToastUtil.showToast(mContext, "当前已签名");
					return;
				}
			}
		}
		if (!haveSign) {
			ToastUtil.showToast(mContext, "没有输入任何内容");
		}else {
			
			//有手写签名
			String nowPath = saveFile(mSignView.getCachebBitmap());
			if (nowPath == null) {
				ToastUtil.showToast(mContext, "签名保存失败");
				return;
			}
			Log.i("SignNameDialog", nowPath);
			setShowSign(nowPath);
			
			// Insert before advancing the tab, because insertSignPhoto reads the current type from
			// mSignType.
			insertSignPhoto(nowPath);
			
			getPhotos();
			
			// Since a type with a stored image is refused above, three rows are taken as all types
			// signed; updateJypUpload then sets the record's flag to 0.
			if (mSignPhotos != null && mSignPhotos.size() == 3) {
				mUdb.updateJypUpload(mCheckRecordId, 0);
			}
			
			if (mSignPhotos != null && mSignPhotos.size() == 3) {
				disMissMySignDialog();
			}else {
				// The next tab wraps 2 to 0, so signing type 2 while type 0 is still empty selects
				// type 0; toNext lets setShowSign pass over tabs already signed.
				int type = mSignT;
				type++;
				if (type == 3) {
					type = 0;
				}
				toNext = true;
				mSignType.setmSignType(type);
				haveSign = false;
			}
		}
	}

	private void clearClick() {
		int currentType = mSignType.getmSignType();
		// Only the first photo matching the current type decides; photos of other types before it
		// just wipe the drawing and show the tip.
		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (SignNamePhoto photo: mSignPhotos) {
				if (currentType == photo.getType()) {
					if (!TextUtils.isEmpty(photo.getPath())) {
						mTipView.setVisibility(View.GONE);
						new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？", "取消", "删除", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
							
							@Override
							public void onMySure() {
								// After the delete, the list is reloaded and the same type
								// reselected so the tab shows the blank drawing surface again.
								mUdb.deleteSignNamePhoto(mCheckRecordId, currentType);
								getPhotos();
								mSignType.setmSignType(currentType);
							}
							
							@Override
							public void onMyCancle() {
							}
						});
					}else {
						//直接清屏
						mSignView.clear();
						mTipView.setVisibility(View.VISIBLE);
					}
					
					break;
				}else {
					mSignView.clear();
					mTipView.setVisibility(View.VISIBLE);
				}
			}
		}else {
			mSignView.clear();
			mTipView.setVisibility(View.VISIBLE);
		}
		
		// Reset even while the delete confirmation is still open.
		haveSign = false;
	}

	private void insertSignPhoto(String nowPath) {
		SignNamePhoto snp = new SignNamePhoto();
		// Each row gets a random UUID id; modeType is always 0 here, and the user comes from
		// Constants.
		snp.setId(UUID.randomUUID().toString());
		snp.setRecordId(mCheckRecordId);
		snp.setPath(nowPath);
		snp.setType(mSignType.getmSignType());
		snp.setModeType(0);
		snp.setUserId(Constants.USER_ID);
		snp.setUserName(Constants.USER_NAME);
		snp.setCreateDate(TimeUtil.getStringDate());
		mUdb.insertSignPhoto(snp);
	}
	
	private void getPhotos() {
		if (mSignPhotos == null) {
			mSignPhotos = new ArrayList<SignNamePhoto>();
		}else {
			mSignPhotos.clear();
		}
		 // mSignPhotos ends as the list the query returns for mCheckRecordId, replacing the one
		 // prepared above.
		 mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);
		
	}

	private void setShowSign(String nowPath) {
		// A non-empty path shows that image instead of the drawing surface. An empty one shows the
		// surface and the tip and clears toNext, which ends any skipping.
		if (!TextUtils.isEmpty(nowPath)) {
			
			mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(nowPath));
			mSignShowIv.setVisibility(View.VISIBLE);
			mSignView.setVisibility(View.GONE);
			
			mTipView.setVisibility(View.GONE);
			mSignType.getmSignType();
			// While toNext is set, a tab with a stored image passes selection on to the next type
			// (2 wraps to 0), so after a save selection moves on to an unsigned tab.
			if (toNext) {
				int type = mSignType.getmSignType();
				type++;
				if (type == 3) {
					type = 0;
				}
				mSignType.setmSignType(type);
			}
		}else {
			mSignShowIv.setVisibility(View.GONE);
			mSignView.setVisibility(View.VISIBLE);
			mTipView.setVisibility(View.VISIBLE);
			toNext = false;
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param bm
	 */
	private String saveFile(Bitmap bm) {

	       String path = null;
		
		ByteArrayOutputStream baos = null;
		try {
			// The file name has millisecond resolution.
			path = FileUtil.getDrawingPath() + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS",Locale.CHINA).format(new Date()) + ".jpg";
			
		
	        // The JPEG, at quality 100, is encoded fully into memory and then written in one call;
	        // the file stream is closed even if the write fails.
	        baos =new ByteArrayOutputStream();             
	        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        byte []b =baos.toByteArray(); 
	        
	        if(b!=null){ 
	                FileOutputStream fout = new FileOutputStream(new File(path)); 
	                try {
	                        fout.write(b); 
	                } finally {
	                        fout.close();
	                }
	        } 

		} catch (IOException e) {

			e.printStackTrace();
			// sureClick shows a save-failure toast and stops when it receives this result.
			path = null;
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
		// null after an IOException.
		return path;
	}
	
	private void setSignType(int type) {
		mSignType.setmSignType(type);
	}

	@Override
	public void onClick(View v) {
		// The cancel button clears rather than closes; only the close icon dismisses.
		if(v.getId() == R.id.iv_dialog_dismis) {
			disMissMySignDialog();
		}else if (v.getId() == R.id.dialog_btn_cancle) {
			clearClick();
		}else if (v.getId() == R.id.dialog_btn_sure) {
			sureClick();
		}else if (v.getId() == R.id.tv_sign_zygz) {
			setSignType(0);
		}else if (v.getId() == R.id.tv_sign_zjy) {
			setSignType(1);
		}else if (v.getId() == R.id.tv_sign_zjlgcs) {
			setSignType(2);
		}
	}
	
	
	/**
	 * Dismissing fires the dismiss listener set in createDialog, which forwards to onMyDismiss;
	 * haveSign is reset only if the dialog was showing.
	 */
	public void disMissMySignDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			haveSign = false;
		}
	}
	
	public void SetOnMySignDialogListener(OnMySignDialogListener l) {
		mSignDialogistener = l;
	}

	 
	public interface OnMySignDialogListener {
		public abstract void onMyDismiss();
	}
}
