/*
 * Shows a set of image files, passed in by path, as a thumbnail strip with one large image that
 * can be zoomed and dragged by touch. Selecting or tapping a thumbnail decodes that file into the
 * large view. When deletion is allowed, a long press offers to delete the file, and the path is
 * then dropped from the path list, from matching picture records and from the local database.
 * Leaving through the back icon or the back key returns both edited lists to the caller with
 * result code 200.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.adapter.ImageAdapter;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class PictureActivity extends BaseActivity {

	private ImageView iv_curImage;
	private Gallery gal_Images;
	/**
	 * Paths taken from the "paths" extra; the adapter, the selection and click handlers and
	 * deletion all index into this list, and back() returns it.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * The bitmap last decoded for the large view; it is replaced on every selection, click or
	 * deletion.
	 */
	private Bitmap mBitmap;
	private MulitPointTouchListener mulitPointTouchListener;
	private TextView tv_tip;
	/**
	 * Picture records taken from the "bundle" extra; stays null when that extra is absent, and
	 * records whose path matches a deleted file are removed.
	 */
	private List<GoodsPicture> picList;
	/**
	 * Defaults to true; it controls the tip's visibility and whether the long-press delete
	 * listener is registered.
	 */
	private boolean deleteAble = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures_wzys);
		setTitle("查看图片");
		
		mulitPointTouchListener = new MulitPointTouchListener();
		
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		
		imagePaths = getIntent().getStringArrayListExtra("paths");
		if(getIntent().hasExtra("delete_able")){
			// Only the exact value "no" disables deletion; any other value, including a null
			// string, leaves it true.
			deleteAble = !TextUtils.equals("no", getIntent().getStringExtra("delete_able"));
		}
		
		if(!deleteAble){
			tv_tip.setVisibility(View.INVISIBLE);
		}else{
			tv_tip.setVisibility(View.VISIBLE);
		}
		if(getIntent().hasExtra("bundle")){
			// Unchecked cast of the Serializable stored under "picList"; back() writes it back
			// under the same keys.
			picList = (List<GoodsPicture>)getIntent().getBundleExtra("bundle").get("picList");
		}

		// The back icon goes through back() so the edited lists reach the caller, the same as the
		// back key.
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		// 加载Gallery适配器
		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));

		gal_Images
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// 实现Gallery的条目点选事件
					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int selectedImageIndex, long id) {
						// 不让他缩放，必须要主动让它设置成MATRIX类型的，不然没得放大缩小拖动
						mBitmap = null;
						iv_curImage.setScaleType(ImageView.ScaleType.CENTER);

						// Decodes the whole file at the selected index; if it cannot be decoded
						// the result is null and the large view is left empty.
						mBitmap = BitmapFactory.decodeFile(imagePaths
								.get(selectedImageIndex));
						iv_curImage
								.setImageBitmap(mBitmap);

						iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
						iv_curImage.setOnTouchListener(mulitPointTouchListener);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Repeats the selection logic so tapping the already-selected thumbnail reloads it too.
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 不让他缩放，必须要主动让它设置成MATRIX类型的，不然没得放大缩小拖动
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);

				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);

				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
		});

		if(deleteAble){
			// Registered only when deletion is allowed, so a long press does nothing otherwise.
			gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
						long id) {
					
					MyPopBottom pop = new MyPopBottom(context, "取消", new String[]{"删除图片"}, true);
					pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						
						@Override
						public void myListItemClick(int which, String str) {
							// Index 0 is the only item, the delete entry.
							if(which==0){
								// The path is kept before removal so that it can still be matched
								// against picList and the database after the list shrinks.
								String path = imagePaths.get(position);
								File file = new File(imagePaths.get(position));
								if(file.exists()){
									// If the delete fails, the lists and the database are left
									// untouched.
									if(!file.delete()){
										showShortToast("删除图片失败！");
										return;
									}
									imagePaths.remove(position);
									
									if(picList != null){
										for(int i=0;i<picList.size();i++){
											if(TextUtils.equals(path, picList.get(i).getPath())){
												picList.remove(i);
												// Steps back after a removal so that the element
												// shifted into slot i is checked too. For [a, a, b]
												// and path a, both a entries are removed and b
												// stays.
												i--;
											}
										}
									}
									UserDBOperation.getInstance().deletePic(path);
									
									// After a deletion the large view shows the first remaining
									// image, or is cleared when none are left.
									if(imagePaths.size()!=0){
										mBitmap = BitmapFactory.decodeFile(imagePaths.get(0));
										iv_curImage.setImageBitmap(mBitmap);
									}else{
										mBitmap = null;
										iv_curImage.setImageBitmap(null);
									}
									
									// A new adapter rebuilds the strip from the shortened list.
									gal_Images.setAdapter(new ImageAdapter(PictureActivity.this, imagePaths));
								}else{
									// A path whose file is missing stays in the list and in the
									// database.
									showShortToast("删除的图片 不存在！");
								}
							}
							
						}
						
						@Override
						public void myCancleClick(String str) {
							
						}
					});
					// Returning true consumes the long press so a click is not also delivered.
					return true;
				}
			});
		}
		
	}

	// 返回按钮的点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The home item finishes without setting a result, unlike back().
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * 返回
	 */
	private void back(){
		// Reuses the launching intent, overwriting its "paths" and "bundle" extras with the
		// current state.
		Intent intent = getIntent();
		intent.putStringArrayListExtra("paths", imagePaths);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("picList", (Serializable)picList);
		intent.putExtra("bundle", bundle);		
		
		// Callers must check for code 200, not RESULT_OK.
		setResult(200, intent);
		finish();
	}
}
