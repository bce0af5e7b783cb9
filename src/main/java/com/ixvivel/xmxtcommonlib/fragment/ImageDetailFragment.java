/*
 * Shows a single picture that fills its page. newInstance puts the path in the fragment's
 * arguments, and onCreateView reads it back and builds an ImageView in code, with no layout file.
 * http and https addresses are loaded through Glide, while any other path is decoded with
 * BitmapUtils.scaleBitmap. A MulitPointTouchListener is attached in every case, so the view takes
 * drag and pinch gestures even when nothing was loaded.
 */
package com.ixvivel.xmxtcommonlib.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener;

/**
 * One page of a photo pager: the picture at the given path or http(s) URL, which can be dragged
 * and pinch-zoomed.
 */
public class ImageDetailFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * The path goes through the arguments bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Missing arguments give a null path, and the view is then returned empty.
        String path = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // The path is kept as the view's tag so that code holding only the view can read it back.
        imageView.setTag(path);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            Glide.with(this).load(path).into(imageView);
        } else {
            Bitmap bitmap = path == null ? null : BitmapUtils.scaleBitmap(path);
            // A null bitmap from scaleBitmap leaves the view empty instead of failing.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        imageView.setOnTouchListener(new MulitPointTouchListener());
        return imageView;
    }
}
