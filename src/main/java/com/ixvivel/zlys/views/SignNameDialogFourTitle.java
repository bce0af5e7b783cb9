/*
 * Drives a four-tab signature dialog for one check record, where each tab holds one signature
 * image stored through UserDBOperation. The constructor loads the saved signatures, builds and
 * shows the dialog, then selects tab 0. Each tab change goes through SignType's change listener to
 * setPaintOrImage, which shows either the saved image or the empty drawing pad. The confirm button
 * saves the drawing as a JPEG, inserts a row and moves to the next tab. Tabs and stored types use
 * different numbering: tab 0 is stored as 0, tab 1 as 3, tab 2 as 1 and tab 3 as 2.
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

public class SignNameDialogFourTitle implements android.view.View.OnClickListener{
	private Context mContext;
	private AlertDialog mDialog;
	private SignatureView mSignView;
	private MyImageView mSignShowIv;
	private TextView mTabZygzTv;
	private TextView mTabSgbzzTv;
	private TextView mTabZjyTv;
	private TextView mTabZjlgcsTv;
	private View mMoveZygzView;
	private View mMoveSgbzzView;
	private View mMoveZjyView;
	private View mMoveZjlgcsView;
	private View mTipView;
	private View mContentView;
	/**
	 * Set by the pad's move listener once the user draws, and cleared on tab switch, clear,
	 * confirm and dismiss, so confirm only saves strokes made on the current tab.
	 */
	private boolean haveSign = false;
	/**
	 * While true, each tab that setShowSign finds already signed advances to the next tab; showing
	 * an empty tab resets it, so after a confirm the dialog stops on the next unsigned tab.
	 */
	private boolean toNext = false;
	private SignType mSignType; //当前签名图类型
	private OnMySignDialogListener mSignDialogistener;
	private UserDBOperation mUdb;  //数据库工具类
	private List<SignNamePhoto> mSignPhotos; //签名图集合
	private String mCheckRecordId;
	/**
	 * A field rather than a local so the delete callback in clearClick can overwrite it with the
	 * photo's raw stored type before deleting.
	 */
	int saveType = 0;
	/**
	 * Compared with 1 in createDialog: when it is 1 and all four signatures exist, the button menu
	 * is hidden.
	 */
	private int uploaded;
	
	/**
	 * The dialog is built and shown here, so a dismiss listener set afterwards misses nothing that
	 * happens while the dialog is first shown.
	 */
	public SignNameDialogFourTitle(Context context, UserDBOperation udb, String checkRecordId, int uploaded){
		this.mContext = context;
		this.mUdb = udb;
		this.mCheckRecordId = checkRecordId;
		this.uploaded = uploaded;
		mSignType = new SignType();
		createDialog();
	}

	/**
	 * 创建签名dialog
	 */
	private void createDialog(){
		// Loads before the layout is set up because the uploaded check below needs the count of
		// saved signatures.
		getPhotos();
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_signname_dialog_four_title, null);
		mSignShowIv = (MyImageView)view.findViewById(R.id.iv_show_sign);
		mTabZygzTv = (TextView)view.findViewById(R.id.tv_sign_zygz);
		mTabSgbzzTv = (TextView)view.findViewById(R.id.tv_sign_sgbzz);
		mTabZjyTv = (TextView)view.findViewById(R.id.tv_sign_zjy);
		mTabZjlgcsTv = (TextView)view.findViewById(R.id.tv_sign_zjlgcs);
		
		mMoveZygzView = view.findViewById(R.id.move_view1);
		mMoveSgbzzView = view.findViewById(R.id.move_view2);
		mMoveZjyView = view.findViewById(R.id.move_view3);
		mMoveZjlgcsView = view.findViewById(R.id.move_view4);
		mTipView = view.findViewById(R.id.tv_sign_tip);
		mSignView = (SignatureView)view.findViewById(R.id.sv_sign_view);
		mContentView = (View)view.findViewById(R.id.content_view);
		mSignShowIv.setVisibility(View.GONE);
		if(uploaded==1){
			if(mSignPhotos != null && mSignPhotos.size() == 4){
				view.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
			}
		}
		mSignView.requestFocus();
		view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
		//取消
		view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
		//确认
		view.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
		mTabZygzTv.setOnClickListener(this);
		mTabSgbzzTv.setOnClickListener(this);
		mTabZjyTv.setOnClickListener(this);
		mTabZjlgcsTv.setOnClickListener(this);
		
		mBuilder.setView(view);
		mDialog = mBuilder.create();
		mDialog.setCanceledOnTouchOutside(false);//点击dialog边框不消失
		// The dialog must exist and be showing before sizing, since showMySignDialog reads the
		// window's attributes.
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
				if(mSignDialogistener != null){
					mSignDialogistener.onMyDismiss();
				}
			}
		});
		// Registered before setmSignType(0) so the initial tab selection can reach setPaintOrImage
		// and draw tab 0's state.
		mSignType.SetOnMySignTypeChangeListener(new SignType.OnMySignTypeChangeListener() {
			
			@Override
			public void onSignTypeChange(int type) {
				setPaintOrImage(type);
			}
		});
		
		mSignType.setmSignType(0);
	}
	
	/**
	 * 切换签名
	 * @param type
	 */
	private void setPaintOrImage(int type){
		// Highlights the chosen tab in blue with its indicator bar visible; any value outside 0 to
		// 3 leaves the tabs unchanged.
		if(type == 0){
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));

			mMoveZygzView.setVisibility(View.VISIBLE);
			mMoveSgbzzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if(type == 1){
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveSgbzzView.setVisibility(View.VISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if(type == 2){
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveSgbzzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.VISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		}else if(type == 3){
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveSgbzzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.VISIBLE);
		}

		// Wipes strokes from the previous tab so they never carry over into another slot.
		mSignView.clear();
		//显示已保存的签名图
		boolean hasShow = false;
		if(mSignPhotos != null && mSignPhotos.size() > 0){
			for(int i = 0; i < mSignPhotos.size(); i++){
				// Converts the stored type to its tab index: stored 3 becomes tab 1, stored 1
				// becomes tab 2, stored 2 becomes tab 3, and 0 stays 0.
				int signType = mSignPhotos.get(i).getType();
				if(signType == 3){
					signType = 1;
				}else if(signType == 1){
					signType = 2;
				}else if(signType == 2){
					signType = 3;
				}
				if(type == signType){
					setShowSign(mSignPhotos.get(i).getPath());
					hasShow = true;
					break;
				}
			}
		}else{
			setShowSign("");
		}
		// No saved signature for this tab, so setShowSign shows the empty pad and tip and ends any
		// auto-advance.
		if(!hasShow){
			setShowSign("");
		}

	}

	/**
	 * 显示签名dialog
	 */
	private void showMySignDialog(View contentView){
		if(!mDialog.isShowing()){
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
	        // On a 1080 by 1920 screen the window is 1026 pixels wide and the signature area 576
	        // pixels tall.
	        lp.width = (int)(width * 0.95); //宽度
	        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; //高度
	        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * 0.3)));
			mDialog.getWindow().setAttributes(lp);
		}
	}
	/**
	 * Refuses a tab that already has a saved path or an empty pad, otherwise saves, records and
	 * reloads, and then either closes after the fourth signature or advances.
	 */
	private void sureClick(){
		int type = mSignType.getmSignType();
		// Uses the same stored-to-tab mapping as setPaintOrImage to find the current tab's saved
		// row.
		for(SignNamePhoto photo : mSignPhotos){
			int signType = photo.getType();
			if(signType == 3){
				signType = 1;
			}else if(signType == 1){
				signType = 2;
			}else if(signType == 2){
				signType = 3;
			}
			if(type == signType){
				if (!TextUtils.isEmpty(photo.getPath()))
				{
					ToastUtil.showToast(mContext, "当前已签名");
					return;
				}
			}
		}

		if(!haveSign){
			ToastUtil.showToast(mContext, "没有输入任何内容");
			return;
		}
		// A null result means building or writing the file threw, so nothing is inserted.
		String path = saveFile(mSignView.getCachebBitmap());
		if(path == null){
			ToastUtil.showToast(mContext, "签名保存失败");
			return;
		}
		Log.i("wangtuantuan", path);
		setShowSign(path);
		insertSignPhoto(path);
		
		// Reloads from the database so the count below includes the row just inserted.
		getPhotos();
		
		// With all four slots filled, the record's upload flag is set to 0 through updateJypUpload
		// before the dialog closes.
		if(mSignPhotos != null && mSignPhotos.size() == 4){
			mUdb.updateJypUpload(mCheckRecordId, 0);
		}
		
		//调用dismis，就不用再调用mSignDialogistener.onMyDismiss();
		//已经签到第4个的话直接关闭
		if(mSignPhotos != null && mSignPhotos.size() == 4){
			disMissMySignDialog();
			return;
		}
		
		// Wraps around, so confirming on tab 3 moves to tab 0.
		int nextType = type + 1;
		if(nextType == 4){
			nextType = 0;
		}
		// Set before changing tab so that setShowSign keeps skipping tabs that are already signed.
		toNext = true;
		mSignType.setmSignType(nextType);
		haveSign = false;
		
	}
	
	/**
	 * On the current tab, either clears unsaved strokes or asks whether to delete the saved
	 * signature.
	 */
	private void clearClick(){
		final int type = mSignType.getmSignType();
		saveType = 0;
		if(mSignPhotos != null && mSignPhotos.size() > 0){
			for(final SignNamePhoto photo : mSignPhotos){
				saveType = photo.getType();
				if(saveType == 3){
					saveType = 1;
				}else if(saveType == 1){
					saveType = 2;
				}else if(saveType == 2){
					saveType = 3;
				}
				// Same stored-to-tab mapping as elsewhere, applied to each saved row in turn.
				if(type == saveType){
					if(TextUtils.isEmpty(photo.getPath())){
						mSignView.clear();
						mTipView.setVisibility(View.VISIBLE);
						break;
					}
					// The tab has a saved image, so the pad tip stays hidden while the delete
					// prompt is up.
					mTipView.setVisibility(View.GONE);
					//有签名图存在，则弹出对话框提示是否删除
					new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？", "取消", "删除", false)
					.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
						
						@Override
						public void onMySure() {
							// Rereads the raw stored type because the loop overwrote saveType with
							// the tab index, and the delete call needs the stored numbering.
							saveType = photo.getType();
							mUdb.deleteSignNamePhoto(mCheckRecordId, saveType);
							getPhotos();
							// Reapplies the current tab after the reload so the view is rebuilt
							// from the updated list.
							mSignType.setmSignType(type);
						}
						
						@Override
						public void onMyCancle() {
							
						}
					});
					break;
				}
				// Runs for each saved row that belongs to another tab before the matching one is
				// found, clearing the pad and showing the tip.
				mSignView.clear();
				mTipView.setVisibility(View.VISIBLE);
			}
		} else{
			mSignView.clear();
			mTipView.setVisibility(View.VISIBLE);
		}
		// Clearing or opening the delete prompt always means there is no fresh drawing to confirm.
		haveSign = false;
	}
	
	/**
	 * 插入数据
	 * @param path
	 */
	private void insertSignPhoto(String path){
		// Each row gets a random UUID as id, so confirming twice would add two rows rather than
		// replace one.
		SignNamePhoto photo = new SignNamePhoto();
		photo.setId(UUID.randomUUID().toString());
		photo.setRecordId(mCheckRecordId);
		photo.setPath(path);
		int mType = mSignType.getmSignType();
		// Converts the tab index to its stored type: tab 2 becomes stored 1, for example.
		if(mType == 1){
			mType = 3;
		}else if(mType == 2){
			mType = 1;
		}else if(mType == 3){
			mType = 2;
		}
		photo.setType(mType);
		photo.setModeType(0);
		photo.setUserId(Constants.USER_ID);
		photo.setUserName(Constants.USER_NAME);
		photo.setCreateDate(TimeUtil.getStringDate());
		mUdb.insertSignPhoto(photo);
	}
	/**
	 * 获取数据库中已保存的签名
	 */
	private void getPhotos(){
		// The list is replaced by whatever getSignNamePhotos returns, so other methods check it
		// for null before reading it.
		if(mSignPhotos == null){
			mSignPhotos = new ArrayList<SignNamePhoto>();
		}else{
			mSignPhotos.clear();
		}
		mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);
	}
	
	/**
	 * A non-empty path shows that file in place of the pad, and an empty path shows the pad with
	 * its tip.
	 */
	private void setShowSign(String path){
		if(!TextUtils.isEmpty(path)){
			mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
			mSignShowIv.setVisibility(View.VISIBLE);
			mSignView.setVisibility(View.GONE);
			
			mTipView.setVisibility(View.GONE);
			int type = mSignType.getmSignType();
			// Changing the tab here calls back into setPaintOrImage, which can chain through
			// several signed tabs until an empty one resets toNext.
			if(toNext){
				int nextType = type + 1;
				if(nextType == 4){
					nextType = 0;
				}
				mSignType.setmSignType(nextType);
			}
		} else{
			mSignShowIv.setVisibility(View.GONE);
			mSignView.setVisibility(View.VISIBLE);
			
			mTipView.setVisibility(View.VISIBLE);
			toNext = false;
		}
	}
	
	/**
	 * 保存签名
	 * @param bitmap
	 */
	private String saveFile(Bitmap bitmap){
		String path = null;
		ByteArrayOutputStream baos = null;
		try {
			// File names have millisecond resolution in the form IMG_yyyyMMdd_HHmmssSSS.jpg.
			path = FileUtil.getDrawingPath() + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
			baos = new ByteArrayOutputStream();  
			// Compresses at JPEG quality 100 into memory first, then writes the bytes to the file
			// in one call.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
			byte[] bytes = baos.toByteArray();  
			if (bytes != null) {  
			    FileOutputStream fos = new FileOutputStream(new File(path));
			    try {
			        fos.write(bytes);
			    } finally {
			        fos.close();
			    }
			} 
		} catch (IOException e) {  
		    e.printStackTrace();  
		    path = null;
		} finally {  
		  if (baos != null) {
		    try {  
		       baos.close();  
		    } catch (IOException e) {  
		    	e.printStackTrace();  
		    }  
		  }
		}  
		// The path is null when building the path or the write throws.
		return path;
	}
	
	/**
	 * Resets haveSign so strokes drawn on the previous tab cannot be saved under the new one.
	 */
	private void setSignType(int type){
		haveSign = false;
		mSignType.setmSignType(type);
	}
	
	@Override
	public void onClick(View view) {
		// Routes the close icon, the cancel button (which runs clearClick), the confirm button and
		// the four tabs, which map to tab indexes 0 to 3.
		if(view.getId() == R.id.iv_dialog_dismis){
			disMissMySignDialog();
		}else if(view.getId() == R.id.dialog_btn_cancle){
			clearClick();
		}else if(view.getId() == R.id.dialog_btn_sure){
			sureClick();
		}else if(view.getId() == R.id.tv_sign_zygz){
			setSignType(0);
		}else if(view.getId() == R.id.tv_sign_sgbzz){
			setSignType(1);
		}else if(view.getId() == R.id.tv_sign_zjy){
			setSignType(2);
		}else if(view.getId() == R.id.tv_sign_zjlgcs){
			setSignType(3);
		}
	}
	
	
	/**
	 * 隐藏dialog
	 */
	public void disMissMySignDialog(){
		// Dismissing fires the dismiss listener set in createDialog, which forwards to onMyDismiss
		// when a listener is set.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			haveSign = false;
		}
	}
	
	//用于dialog消失监听
	public interface OnMySignDialogListener{
		
		/**
		 * dialog消失
		 */
		void onMyDismiss();
	}
	
	/**
	 * The listener is only read in onDismiss, so it can be set at any time before the dialog
	 * closes.
	 */
	public void SetOnMySignDialogListener(OnMySignDialogListener listener){
		this.mSignDialogistener = listener;
	}

}
