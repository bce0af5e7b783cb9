/*
 * Shows the photos of one check record, loaded from the local database by the intent's "check_id".
 * The records' file paths are filtered down to files that still exist and fed into a Gallery;
 * selecting or tapping an item decodes it into iv_curImage, where a multi-touch listener works. A
 * long press opens a delete dialog unless the intent's "flag" is 1. Deletion removes every
 * database row with that path, then deletes the file, shortens imagePaths and rebuilds the strip.
 * No result is returned to the caller.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ImageAdapter;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看页面
 */
public class PictureActivity extends BaseActivity {
    /**
     * 显示当前的图片
     */
    private ImageView iv_curImage;
    /**
     * 水平的gallery
     */
    private Gallery gal_Images;
    /**
     * 图片路径集合
     */
    private ArrayList<String> imagePaths;
    /**
     * These are the database rows for the record, and they keep the picture IDs needed for
     * deletion, while imagePaths holds only paths.
     */
    List<Bean_CheckPicture> pictures;
    private String check_id;//记录ID
    private Bitmap mBitmap;
    private MulitPointTouchListener mulitPointTouchListener;
    private AqjcUserDBOperation udb;
    /**
     * It is read from the intent "flag" extra: 1 blocks deletion on long press, and any other
     * value allows it.
     */
    private int flag = 0;//1为查看记录,不可删除

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pictures_aqjc);
        udb = AqjcUserDBOperation.getInstance();
        setTitle("查看照片");

        check_id = getIntent().getStringExtra("check_id");
        flag = getIntent().getIntExtra("flag", 0);
        pictures = udb.getCheckPictures(check_id);

        mulitPointTouchListener = new MulitPointTouchListener();
        iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
        gal_Images = (Gallery) findViewById(R.id.gal_Images);
        //指定触摸监听器
        iv_curImage.setOnTouchListener(mulitPointTouchListener);

        // The first record's picture is decoded into mBitmap here; iv_curImage is given bitmaps
        // only inside the listeners below.
        if (pictures != null && pictures.size() > 0) {
            mBitmap = BitmapFactory.decodeFile(pictures.get(0)
                    .getPicturePath());
        }
        imagePaths = new ArrayList<String>();
        // Missing files are skipped with one toast each, so gallery positions index imagePaths,
        // not pictures: if the second of three records' files is gone, position 1 is the third
        // record.
        for (Bean_CheckPicture picture : pictures) {
            String path = picture.getPicturePath();
            File file = new File(path);
            if (file.exists()) {
                imagePaths.add(path);
            } else {
                Toast.makeText(PictureActivity.this, "图片被删除了", Toast.LENGTH_SHORT).show();
            }
        }

        gal_Images.setAdapter(new ImageAdapter(this, imagePaths));

        gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // 加载原图
                mBitmap = null;
                // The view is put into CENTER for the new bitmap, then into MATRIX so the view
                // draws through its image matrix for the touch listener.
                iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
                mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
                iv_curImage.setImageBitmap(mBitmap);
                iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
                iv_curImage.setOnTouchListener(mulitPointTouchListener);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clicking repeats the selection work, so tapping the item that is already selected still
        // reloads it.
        gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // 加载原图
                mBitmap = null;
                iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
                mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
                iv_curImage.setImageBitmap(mBitmap);
                iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
                iv_curImage.setOnTouchListener(mulitPointTouchListener);
            }
        });

        // The long press is always consumed (returns true), whether or not deletion is allowed.
        gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if (flag == 1) {
                    showShortToast("查看记录不可删除");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PictureActivity.this);
                    // The dialog lists a single item, so the chosen index is not checked.
                    builder.setItems(new String[]{"删除图片"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Rows are matched by path rather than by position, because
                                    // filtering can make imagePaths and pictures differ; every row
                                    // with an equal path is deleted.
                                    String path = imagePaths.get(position);
                                    for (Bean_CheckPicture picture : pictures) {
                                        if (TextUtils.equals(path, picture.getPicturePath())) {
                                            String id = picture.getPictureID();
                                            udb.deleteCheckPicture(id);
                                        }
                                    }
                                    // Database rows are removed before the file check, so they go
                                    // even when the file no longer exists.
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                        //本地图片删除成功，刷新画面
                                        imagePaths.remove(position);
                                        if (imagePaths.size() != 0) {
                                            // The first remaining image is loaded through
                                            // BitmapUtils.scaleBitmap, here instead of decodeFile.
                                            mBitmap = BitmapUtils.scaleBitmap(imagePaths.get(0));
                                            iv_curImage.setImageBitmap(mBitmap);
                                        } else {
                                            mBitmap = null;
                                            iv_curImage.setImageBitmap(null);
                                        }
                                        // A fresh adapter rebuilds the strip from the shortened
                                        // list.
                                        gal_Images.setAdapter(new ImageAdapter(
                                                PictureActivity.this, imagePaths));
                                    } else {
                                        Toast.makeText(PictureActivity.this, "删除的图片 不存在！", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                    builder.show();
                }
                return true;
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; the call is still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
