/*
 * Shows one image in an ImageView, loaded with Glide from the twoBarCode string passed in the
 * fragment arguments. When loading fails it shows R.drawable.defelt_icon instead. onCreateView
 * reads all the arguments before initView starts the load.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvivel.cloudaqjc.R;

public class EwmFragment extends BasePageFragment {

    private String libId;
    private String safeName;
    private String safeNote;
    private String pertinence;
    private String twoBarCode;

    private ImageView mIv;

    public EwmFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__jd_ewm, container, false);

        // getArguments() must be non-null here, or the reads below throw; any missing key simply
        // yields null.
        Bundle bundle = getArguments();
        libId = bundle.getString("id");
        safeName = bundle.getString("safeName");
        safeNote = bundle.getString("safeNote");
        pertinence = bundle.getString("pertinence");
        twoBarCode = bundle.getString("twoBarCode");

        initView(view);
        return view;
    }

    private void initView(View view) {
        mIv = (ImageView) view.findViewById(R.id.jd_ewm_iv);
        // The string is passed to Glide as it is. Any load error, including an unusable value,
        // shows the error drawable instead.
        Glide.with(getActivity()).load(twoBarCode).error(R.drawable.defelt_icon).into(mIv);
    }

    /**
     * Empty: all loading happens in onCreateView, so a page-visibility call has nothing more to
     * fetch.
     */
    @Override
    public void fetchData() {
    }
}
