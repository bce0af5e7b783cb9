/*
 * Shows a grid of the image files in the capture directory whose full path contains the area name
 * passed in the "areaName" extra. getImagePathFromSD scans the directory and filters by extension
 * and area name. getData passes the result to the adapter or shows the no-data view. Tapping a
 * cell opens PhotoViewActivity with the whole path list and the tapped index.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.ShowCaptureImgAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看截图
 */
public class ShowCaptureImgActivity extends BaseActivity {

	private GridView mShowPathLv;
	private ShowCaptureImgAdapter adapter;
	/**
	 * Starts as the empty list given to the adapter; getData replaces it, and the click listener
	 * reads the field at click time, so it sees the replaced list.
	 */
	private List<String> mImgPathList = new ArrayList<String>();
	private View mNoDataView;
	private TextView mNoDataTv;
	private String mAreaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_capture_img);
		setTitle("查看图片");
		
		// Needed as soon as the directory holds an image file, because it is passed to
		// String.contains.
		mAreaName = getIntent().getStringExtra("areaName");
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_capture_img));
		
		mShowPathLv= (GridView) findViewById(R.id.lv_show_path);
		adapter = new ShowCaptureImgAdapter(this, mImgPathList);
		mShowPathLv.setAdapter(adapter);
		
		mShowPathLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(ShowCaptureImgActivity.this, PhotoViewActivity.class);
				i.putExtra("position", position);
				// The cast works because both the initial value and getImagePathFromSD's result
				// are ArrayList instances.
				i.putStringArrayListExtra("image_urls", (ArrayList) mImgPathList);
				// The same index is sent under both "position" and "image_index".
				i.putExtra("image_index", position);
				startActivity(i);
			}
		});
		
		getData();
	}

	/**
	 * On an empty result the adapter is not updated and keeps its initial empty list.
	 */
	private void getData() {
		mImgPathList = getImagePathFromSD();
		if(null != mImgPathList && mImgPathList.size() > 0){
			adapter.setData(mImgPathList);
			mNoDataView.setVisibility(View.GONE);
		}else{
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	private List<String> getImagePathFromSD() {
		List<String> imagePathList = new ArrayList<String>();
		
		//1. 获取保存路径
		String path = FileUtil.getCaptureImgPath();
		
		// 2.获取该路径下的所有文件
		File file = new File(path);
		// listFiles returns null when the path is not a readable directory; that case gives an
		// empty list.
		File[] imgArr = file.listFiles();
		if (imgArr == null) {
			return imagePathList;
		}
		// Paths keep the order listFiles returns, which is not sorted.
		for (int i = 0; i < imgArr.length; i++) {
			String imgPath = imgArr[i].getPath();
			
			// The match is on the whole path, including directories; e.g. area "A1" also matches
			// ".../A12_1.png".
			if(checkIsImageFile(imgPath) && imgPath.contains(mAreaName)){
				imagePathList.add(imgPath);
			}
		}
		return imagePathList;
	}
	
	@SuppressLint("DefaultLocale")
	private boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;
		// 获取扩展名
		String fileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		if (fileEnd.equals("jpg") || fileEnd.equals("png") || fileEnd.equals("gif") || fileEnd.equals("jpeg")	|| fileEnd.equals("bmp")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}

}
