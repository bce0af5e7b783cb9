/*
 * Shows a server-supplied list of people for one item and lets the user draw and upload a
 * signature for a chosen row. onCreateView reads the arguments, builds the list and requests it
 * with getData. Tapping sign on a row copies that row's fields into this fragment's fields and
 * opens the signature dialog. Saving writes the drawing to a JPEG file and turns it into a string
 * with BitmapUtils.getPhotoString, then uploads it. One shared listener routes both server
 * responses by tag, and a successful upload reloads the list.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.GlryAdapter;
import com.ixvivel.cloudaqjc.bean.GlryBean;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureViewNew;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GlryFragment extends BasePageFragment{
	private PullToRefreshListView record_pull_lv;
	private Dialog dialog;
	private MyImageView mSignShowIv;
	private SignatureViewNew mSignaturePad;
	private View ll_menu_layout;
	private Button mClearButton, mSaveButton;
	private ImageView iv_dialog_dismis;
	/**
	 * Passed to the adapter at creation and replaced by reference in parseData, so signClick
	 * always reads the list that was most recently loaded.
	 */
	private List<GlryBean.DataBean> mList = new ArrayList<>();
	private GlryAdapter mAdapter;
    private String mJdId, itemId, isModify, userSign, mSignUrl;
	private String mangerType, mangerId, userName, userJob;//被指定为监督人的类型 ；3 为安全员  2 为交底人；用户id，用户名称，用户职务
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_glry, container, false);
		Bundle mBundle = getArguments();
		// getArguments must not be null, and isModify must be present because
		// showSelectWorkTeamDialog calls equals on it.
		mJdId = mBundle.getString("id");
		itemId = mBundle.getString("itemId");
		isModify = mBundle.getString("isModify");
		initView(mView);
		getData();
		return mView;
	}
	
	private void initView(View mView) {
		record_pull_lv = (PullToRefreshListView) mView.findViewById(R.id.record_pull_lv);
		mAdapter = new GlryAdapter(getActivity(), mList);
		record_pull_lv.setAdapter(mAdapter);
		mAdapter.setmCallback(new GlryAdapter.CheckFormViewCallBack() {
			
			@Override
			public void signClick(int positions) {
				// The duty text must not be null. A duty matching none of the three strings leaves
				// mangerType at its previous value, which is null if no row has matched yet.
				String types = mList.get(positions).getUserDuty();
				if (types.equals("专职安全员")) {
					mangerType = "3";

				}else if (types.equals("交底人")) {
					mangerType = "2";
				}else if (types.equals("接受交底单位负责人")) {
					mangerType = "4";
				}

				// These fields are read later by showSelectWorkTeamDialog and uploadData, so this
				// callback must run before the dialog is saved.
				mangerId = mList.get(positions).getUserId();
				userName = mList.get(positions).getUserName();
				userJob = mList.get(positions).getUserDuty();
				mSignUrl = mList.get(positions).getSignUrl();
				showSelectWorkTeamDialog();
			}
		});
	}
	
	private void getData() {
		MobileEduService.getInstance(getActivity()).getGlry(itemId, "getGlry",listener);
	}
	
	private void parseData(String response) { 
		mList.clear();
		GlryBean mData = JsonTools.fromJson(response, GlryBean.class);
		if (mData != null) {
			// Reassigning mList as well as calling setData keeps the adapter's rows and the list
			// that signClick indexes the same.
			mList = mData.getData();
			mAdapter.setData(mList);
		}
	}
	protected void showSelectWorkTeamDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_aqjd_sign, null);
		mSignaturePad = (SignatureViewNew) view.findViewById(R.id.signature_pad);
		mClearButton = (Button) view.findViewById(R.id.dialog_btn_cancle);
		mSaveButton = (Button) view.findViewById(R.id.dialog_btn_sure);
		iv_dialog_dismis = (ImageView) view.findViewById(R.id.iv_dialog_dismis);
		mSignShowIv = (MyImageView) view.findViewById(R.id.iv_show_sign);
		ll_menu_layout = view.findViewById(R.id.ll_menu_layout);
		System.out.println("zlw====mSignUrl = " + mSignUrl);
		// Only "0" shows the clear and save menu; any other value, including an empty string,
		// turns the dialog into a viewer of the existing signature.
		if (isModify.equals("0")) {
			ll_menu_layout.setVisibility(View.VISIBLE);
		}else {
			ll_menu_layout.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(mSignUrl)) {
			mSignShowIv.setVisibility(View.GONE);
		}else {
			mSignShowIv.setVisibility(View.VISIBLE);
			// An earlier signature is loaded from its URL; defelt_icon is shown if the load fails.
			Glide.with(getActivity()).load(mSignUrl).error(R.drawable.defelt_icon).into(mSignShowIv);
		}
		
		iv_dialog_dismis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the old signature preview so that only the newly drawn strokes remain
				// visible.
				if (!TextUtils.isEmpty(mSignUrl)) {
					mSignShowIv.setVisibility(View.GONE);
				}
				mSignaturePad.clear();
			}
		});
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap mBitmap = mSignaturePad.getCachebBitmap();
				String mImgStr = saveFile(mBitmap);
				// If the file could not be written, the dialog stays open and nothing is uploaded.
				if (mImgStr == null) {
					return;
				}
				userSign = BitmapUtils.getPhotoString(mImgStr);
				dialog.dismiss();
				uploadData();
			}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		//获取屏幕宽高
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// This assignment is replaced on the next line, so the height is wrap content.
		p.height = (int) (d.getHeight() * 0.8);
		p.height = -2;//可以用-2表示高度是wrap content
		// On a display 1080 pixels wide, the width becomes (int)(1080 * 0.95) = 1026.
		p.width = (int) (d.getWidth() * 0.95);
		dialog.getWindow().setAttributes(p);//更改dialog的高度与宽度
	}
	/**
	 * 获取签名，并按照日期和时间命名保存在img文件夹下
	 */
	private String saveFile(Bitmap bitmap) {
		String path = null;
		// The name has one-second resolution, so two saves in the same second use the same path.
		// FileOutputStream then overwrites the earlier file.
		String imageDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		path = FileUtil.getImgPath() + "IMG_" + imageDate + ".jpg";// 路径名，时间命名
		ByteArrayOutputStream outstr = null;
		try {
			outstr = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG quality, so the file keeps as much of the drawing's
			// detail as JPEG compression allows.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);// 压缩图片
			byte[] photo = outstr.toByteArray();/* 将输出流转为字节数组 */
			if (photo != null) {
				FileOutputStream fos;
				fos = new FileOutputStream(new File(path));
				try {
					fos.write(photo);// 将字节数组数据写入文件
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		} finally {
			if (outstr != null) {
				try {
					outstr.close();// 最后关闭输出流
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// null is returned after an IOException, when the file may be missing or
		// incomplete.
		return path;
	}
	
	private void uploadData(){
		// Sends the row values captured in signClick along with the encoded signature. The
		// response comes back to listener tagged "updateSignInfo".
		MobileEduService.getInstance(getActivity()).updateSignInfo(itemId, "2", "", "", "", "", "",
				mangerType, mangerId, userName, userSign, userJob, "updateSignInfo", listener);
	}
	
	private RequestListener listener = new RequestCallBackModel() {
		public void onSuccess(String response, String tag) {
			super.onSuccess(response, tag);
			// Both requests share this listener. The code value is checked only after
			// super.onSuccess has run, and anything other than 1 is ignored.
			if ("getGlry".equals(tag)) {
				if (code == 1) {
					parseData(response);
				}
			}else if ("updateSignInfo".equals(tag)) {
				if (code == 1) {
					// Reloading after a successful upload lets the list show the row's new
					// signature state from the server.
					getData();
				}
			}
		}
		public void onFailed(VolleyError error) {
			super.onFailed(error);
		}
	};

	@Override
	public void fetchData() {
		
	}
}
