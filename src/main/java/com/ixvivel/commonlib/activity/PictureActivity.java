/*
 * Full-screen photo viewer fed by the "paths" extra. One imagePaths list backs the thumbnail
 * strip's adapter, the large view and the result: selecting or tapping a thumbnail shows that file
 * large, a long press on a deletable viewer removes the file and its entry, and leaving by the
 * back key or the back icon returns the list as it now stands.
 */
package com.ixvivel.commonlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo viewer: the pictures of the "paths" extra as a strip of thumbnails over the chosen one,
 * which can be dragged and zoomed. With "deleteAble" a long press deletes a picture file. Back
 * returns the remaining paths as "paths" with result code 200.
 */
public class PictureActivity extends BaseActivity {

    /**
     * Result code set on every exit through back(), whether or not a picture was deleted.
     */
    public static final int RESULT_PATHS = 200;

    private Gallery gal_Images;
    private ImageView iv_curImage;
    private TextView tv_tip;
    private ArrayList<String> imagePaths;
    private boolean deleteAble;
    private MulitPointTouchListener mulitPointTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pictures_common);
        setTitle("查看图片");
        iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
        gal_Images = (Gallery) findViewById(R.id.gal_Images);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        mulitPointTouchListener = new MulitPointTouchListener();
        iv_curImage.setOnTouchListener(mulitPointTouchListener);

        imagePaths = getIntent().getStringArrayListExtra("paths");
        // A missing extra becomes an empty list, so the adapter, the check below and the returned
        // result never see null.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        deleteAble = getIntent().getBooleanExtra("deleteAble", false);
        // INVISIBLE rather than GONE keeps the tip's room in the layout, so the layout does not
        // shift between the two modes.
        tv_tip.setVisibility(deleteAble ? View.VISIBLE : View.INVISIBLE);

        gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
        // Moving the strip to a thumbnail selects it and shows it; the click listener below covers
        // a tap on the thumbnail already selected, which brings no new selection.
        gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showImage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showImage(position);
            }
        });
        if (deleteAble) {
            // Registered only when deleting is allowed; otherwise a long press does nothing here.
            gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    new MyPopBottom(PictureActivity.this, "取消", new String[]{"删除图片"}, true)
                            .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int which, String item) {
                                    // The pop-up has one item, so index 0 is the delete entry;
                                    // position is the one captured at the long press.
                                    if (which == 0) {
                                        deletePicture(position);
                                    }
                                }

                                @Override
                                public void myCancleClick(String cancel) {
                                }
                            });
                    return true;
                }
            });
        }
        // The back icon goes through back() just as the back key does, so both set the result
        // before finishing.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Guard for an empty list: showImage(0) would otherwise throw on get(0).
        if (imagePaths.size() > 0) {
            showImage(0);
        }
    }

    private void showImage(int position) {
        iv_curImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv_curImage.setImageBitmap(BitmapUtils.scaleBitmap(imagePaths.get(position)));
    }

    /** Deletes the file and its entry; the first remaining picture is shown. */
    private void deletePicture(int position) {
        // The file is removed if present; the entry is removed even when the file is already gone,
        // and a failed delete is not reported.
        File file = new File(imagePaths.get(position));
        if (file.exists()) {
            file.delete();
        }
        imagePaths.remove(position);
        // After a delete the view jumps to the first remaining picture: deleting index 1 of three
        // leaves two and shows the old index 0; deleting the last one clears the view.
        if (imagePaths.size() > 0) {
            showImage(0);
        } else {
            iv_curImage.setImageBitmap(null);
        }
        // A fresh adapter over the same, now shorter list makes the strip redraw without the
        // deleted thumbnail.
        gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", imagePaths);
        setResult(RESULT_PATHS, intent);
        finish();
    }

    /**
     * Holds the activity's imagePaths list itself, not a copy, so after that list changes the
     * adapter has to be rebuilt or notified.
     */
    private static class ImageAdapter extends BaseAdapter {
        private final Context mContext;
        private final ArrayList<String> mList;

        ImageAdapter(Context context, ArrayList<String> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
            // Thumbnails are 72 dp square, converted to pixels: at density 2.0 that is 144 by 144.
            int size = (int) (72 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = BitmapHelp.getSmallBitmap(mList.get(position));
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }
}
