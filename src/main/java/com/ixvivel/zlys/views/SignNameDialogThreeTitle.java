/*
 * Runs a modal dialog for one check record in which three signatures, of types 0, 1 and 2, are
 * drawn one per tab. Each signature is saved as a JPEG file and registered in the database through
 * UserDBOperation. The saved photos for the record are loaded into mSignPhotos at construction and
 * reloaded after each insert or delete. A SignType object holds the selected tab, and its change
 * listener calls setPaintOrImage, which shows either the saved image for that type or the empty
 * drawing pad. Confirming saves the drawing, stores a row and moves to the next tab; once three
 * photos exist, it flags the record through updateJypUpload with 0 and closes, and the caller
 * learns of the close through OnMySignDialogListener.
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

/**
 * Serves as click listener for the close icon, the clear and confirm buttons and the three tab
 * views; the constructor builds and shows the dialog at once, so there is no separate show call.
 */
public class SignNameDialogThreeTitle implements View.OnClickListener {
	private AlertDialog mDialog;
	private View mContentView;
	private SignatureView mSignView;
	private MyImageView mSignShowIv;
	private TextView mTabZygzTv, mTabZjyTv, mTabZjlgcsTv;
	private View mMoveZygzView, mMoveZjyView,
			mMoveZjlgcsView, mTipView ;

	private OnMySignDialogListener mSignDialogistener;
	/**
	 * haveSign becomes true on the first stroke the signature view reports and gates saving;
	 * toNext is set after a successful save so setShowSign keeps advancing past tabs that already
	 * hold a signature, and it is cleared when an empty tab is shown.
	 */
	private boolean haveSign = false, toNext = false;
	private Context mContext;
	private UserDBOperation mUdb;
	private String mCheckRecordId;
	private SignType mSignType;
	/**
	 * Photos of this record as returned by the database, one per type; a size of 3 is treated as
	 * all signatures done.
	 */
	private List<SignNamePhoto> mSignPhotos;
	private int uploaded;

	public SignNameDialogThreeTitle(Context context, UserDBOperation udb, String checkRecordId, int uploaded) {
		mContext = context;
		mUdb = udb;
		mCheckRecordId = checkRecordId;
		this.uploaded = uploaded;
		mSignType = new SignType();
		createDialog();
	}

	/**
	 * 弹出签名框
	 */
	private void createDialog() {
		// Photos are loaded before the layout is built because the uploaded check below reads
		// their count.
		getPhotos();

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_signname_dialog_three_title, null);
		mSignShowIv = (MyImageView) view.findViewById(R.id.iv_show_sign);
		mTabZygzTv = (TextView) view.findViewById(R.id.tv_sign_zygz);
		mTabZjyTv = (TextView) view.findViewById(R.id.tv_sign_zjy);
		mTabZjlgcsTv = (TextView) view.findViewById(R.id.tv_sign_zjlgcs);
		mMoveZygzView = (View) view.findViewById(R.id.move_view1);
		mMoveZjyView = (View) view.findViewById(R.id.move_view2);
		mMoveZjlgcsView = (View) view.findViewById(R.id.move_view3);
		mTipView = (View) view.findViewById(R.id.tv_sign_tip);
		mSignView = (SignatureView) view.findViewById(R.id.sv_sign_view);
		mContentView = view.findViewById(R.id.content_view);
		mSignShowIv.setVisibility(View.GONE);

		// For example, uploaded 1 with 3 saved photos hides the menu layout, while 2 saved photos
		// leave it visible.
		if (uploaded == 1 && mSignPhotos != null && mSignPhotos.size() == 3) {
			view.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
		}

		mSignView.requestFocus();

		view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
		mTabZygzTv.setOnClickListener(this);
		mTabZjyTv.setOnClickListener(this);
		mTabZjlgcsTv.setOnClickListener(this);

		builder.setView(view);
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		// Shows and sizes the dialog immediately; the window attributes are applied after show
		// inside showMySignDialog.
		showMySignDialog(mContentView);
		mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {
			public void onMyMove() {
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
		// Tab clicks, confirm and delete all change the selection through mSignType, so each
		// redraw goes through this listener to setPaintOrImage.
		mSignType.SetOnMySignTypeChangeListener(new SignType.OnMySignTypeChangeListener() {

			@Override
			public void onSignTypeChange(int signType) {
				setPaintOrImage(signType);
			}
		});
		// The first type is selected only after the listener is in place, so this call draws the
		// initial tab state.
		mSignType.setmSignType(0);
	}

	/**
	 * Highlights the tab for signType with blue text and a visible indicator, and sets the other
	 * tabs to black with invisible indicators. Then it shows the saved photo of that type if one
	 * exists, otherwise the empty pad. Values outside 0 to 2 leave the tab styling unchanged but
	 * still run the photo lookup.
	 */
	private void setPaintOrImage(int signType) {
		boolean paddingVisible = false;
		if (signType == 0) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mMoveZygzView.setVisibility(View.VISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if (signType == 1) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.VISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if (signType == 2) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.VISIBLE);
		}
		// The pad is cleared on every tab change so strokes from one type never carry over into
		// another.
		mSignView.clear();
		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (int i = 0; i < mSignPhotos.size(); i++) {
				if (signType == mSignPhotos.get(i).getType()) {
					setShowSign(mSignPhotos.get(i).getPath());
					paddingVisible = true;
					break;
				}
			}
		} else {
			setShowSign("");
		}
		// No saved photo has this type, so the pad is shown; for example, photos for types 0 and 2
		// with signType 1 end here.
		if (!paddingVisible) {
			setShowSign("");
		}
	}

	/**
	 * 弹出签名框
	 */
	private void showMySignDialog(View view) {
		// Guarded so a second call neither re-shows nor re-sizes the dialog. The width is 0.95 of
		// the screen, so 1080 px gives 1026, and the content height is 0.3 of the screen, so 1920
		// px gives 576.
		if (!mDialog.isShowing()) {
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			lp.width = (int) (0.95 * width);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// 签名区域高度设置为屏幕的0.3
			view.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, (int) (0.3 * height)));
			mDialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 点击确认按钮
	 */
	private void sureClick() {
		int signType = mSignType.getmSignType();
		// A type that already has a saved path cannot be signed again until it is deleted through
		// clearClick.
		for (SignNamePhoto photo : mSignPhotos) {
			if (signType == photo.getType() && !TextUtils.isEmpty(photo.getPath())) {
				ToastUtil.showToast(mContext, "当前已签名");
				return;
			}
		}
		if (haveSign) {
			// saveFile returns null on an IO failure, in which case nothing is inserted and the
			// tab stays as it is.
			String path = saveFile(mSignView.getCachebBitmap());// 获取签名信息
			if (path == null) {
				ToastUtil.showToast(mContext, "签名保存失败");
				return;
			}
			Log.i("SignDebug", path);
			setShowSign(path);
			insertSignPhoto(path);
			// The reload after the insert is what makes the count below include the new photo.
			getPhotos();//刷新数据
			// For example, two earlier photos plus this one give 3, and the record is flagged with
			// 0.
			if (mSignPhotos != null && mSignPhotos.size() == 3) {
				mUdb.updateJypUpload(mCheckRecordId, 0);
			}
		} else {
			ToastUtil.showToast(mContext, "没有输入任何内容");
			return;
		}
		// With all three saved, the dialog closes, which also fires onMyDismiss through the
		// dismiss listener.
		if (mSignPhotos != null && mSignPhotos.size() == 3) {
			disMissMySignDialog();
			return;
		}
		// Moves to the next type, wrapping 2 to 0. toNext lets setShowSign skip any type that is
		// already signed; for example, saving type 0 while type 1 exists ends on type 2.
		signType++;
		if (signType == 3) {
			signType = 0;
		}
		toNext = true;
		mSignType.setmSignType(signType);
		// Reset after the tab change so the next type starts with no recorded strokes.
		haveSign = false;
	}

	/**
	 * 清除内容或者删除签名
	 */
	private void clearClick() {
		// For the current type, a saved signature leads to a delete confirmation; otherwise the
		// pad is cleared and the tip shown. Only a photo of the matching type stops the loop, and
		// each non-matching entry just clears the pad again.
		final int type = mSignType.getmSignType();

		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (SignNamePhoto photo : mSignPhotos) {
				if (type == photo.getType()) {
					if (!TextUtils.isEmpty(photo.getPath())) {
						mTipView.setVisibility(View.GONE);
						// 已签名
						new SimpleDialog(mContext, "温馨提示",
								"该签名已保存，是否删除？", "取消", "删除", false)
								.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

							@Override
							public void onMySure() {
								// Deletes the row, reloads the list and reselects the same type,
								// so setPaintOrImage now finds no photo and shows the empty pad.
								mUdb.deleteSignNamePhoto(mCheckRecordId, type);
								getPhotos();//刷新数据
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
					mSignView.clear();
					mTipView.setVisibility(View.VISIBLE);
				}
			}
		} else {//清除
			mSignView.clear();
			mTipView.setVisibility(View.VISIBLE);
		}
		// Reset at once, even while the delete confirmation is still open.
		haveSign = false;
	}

	/**
	 * 保存签名图片到数据库
	 *
	 * @param path 签名图片的本地路径
	 */
	private void insertSignPhoto(String path) {
		// Builds a row for the current type with a random UUID id, modeType 0 and the user from
		// Constants; the type is read from mSignType, so this must run before the tab changes.
		SignNamePhoto signNamePhoto = new SignNamePhoto();
		signNamePhoto.setId(UUID.randomUUID().toString());
		signNamePhoto.setRecordId(mCheckRecordId);
		signNamePhoto.setPath(path);
		signNamePhoto.setType(mSignType.getmSignType());
		signNamePhoto.setModeType(0);
		signNamePhoto.setUserId(Constants.USER_ID);
		signNamePhoto.setUserName(Constants.USER_NAME);
		signNamePhoto.setCreateDate(TimeUtil.getStringDate());
		mUdb.insertSignPhoto(signNamePhoto);
	}

	/**
	 * mSignPhotos ends up as the object that getSignNamePhotos returns for mCheckRecordId.
	 */
	private void getPhotos() {
		if (mSignPhotos == null) {
			mSignPhotos = new ArrayList<SignNamePhoto>();
		} else {
			mSignPhotos.clear();
		}
		mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);
	}

	/**
	 * 显示或隐藏签名，根据本地图片路径
	 */
	private void setShowSign(String path) {
		// A non-empty path shows the decoded image in place of the pad and tip. An empty path
		// shows the pad and tip and clears toNext, which ends any forward skipping started by
		// sureClick.
		if (!TextUtils.isEmpty(path)) {
			mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
			mSignShowIv.setVisibility(View.VISIBLE);
			mSignView.setVisibility(View.GONE);
			mTipView.setVisibility(View.GONE);
			int signType = mSignType.getmSignType();

			// Only after a save, this advances again, wrapping 2 to 0, so tabs with saved
			// signatures are passed over until an empty one is shown.
			if (toNext) {
				signType++;
				if (signType == 3) {
					signType = 0;
				}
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
	 * 保存文件
	 */
	private String saveFile(Bitmap bitmap) {
		// Returns the path of the written file, or null when an IOException occurs while writing.
		String path = null;
		ByteArrayOutputStream os = null;
		try {
			// The file name has millisecond resolution, e.g. IMG_yyyyMMdd_HHmmssSSS.jpg, saved as
			// JPEG at quality 100.
			path = FileUtil.getDrawingPath()
					+ "IMG_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA)
					.format(new Date()) + ".jpg";
			os = new ByteArrayOutputStream();
			// The image is compressed in memory first; the bytes are then written in one call, and
			// the file stream is closed in finally even if the write fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			byte[] bitmapbyte = os.toByteArray();
			if (bitmapbyte != null) {
				FileOutputStream fos = new FileOutputStream(new File(path));
				try {
					fos.write(bitmapbyte);
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * A tab click discards the stroke flag so that a drawing started on one tab is not saved under
	 * another.
	 */
	private void setSignType(int signType) {
		haveSign = false;
		mSignType.setmSignType(signType);
	}

	@Override
	public void onClick(View v) {
		// The cancel button clears or deletes instead of closing; only the close icon dismisses
		// the dialog.
		if (v.getId() == R.id.iv_dialog_dismis) {
			disMissMySignDialog();
		} else if (v.getId() == R.id.dialog_btn_cancle) {// 清除
			clearClick();
		} else if (v.getId() == R.id.dialog_btn_sure) {
			sureClick();
		} else if (v.getId() == R.id.tv_sign_zygz) {
			setSignType(0);
		} else if (v.getId() == R.id.tv_sign_zjy) {
			setSignType(1);
		} else if (v.getId() == R.id.tv_sign_zjlgcs) {
			setSignType(2);
		}
	}

	/**
	 * Does nothing if the dialog is absent or already hidden; dismissing triggers the dismiss
	 * listener, which forwards to onMyDismiss.
	 */
	public void disMissMySignDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			haveSign = false;
		}
	}

	/**
	 * Notified on every dismissal, whether from the close icon or after all three signatures are
	 * saved.
	 */
	public interface OnMySignDialogListener {
		void onMyDismiss();
	}

	/**
	 * Can be set after construction, because the dismiss listener reads this field only when a
	 * dismissal happens.
	 */
	public void SetOnMySignDialogListener(OnMySignDialogListener l) {
		mSignDialogistener = l;
	}

}
