/*
 * Shows a safety briefing's work teams as an expandable list, with each team a group and each
 * worker a child, and lets a worker sign in a dialog. Tapping a worker's sign control copies that
 * worker's team, name, id and existing signature URL into fields. The dialog's save button then
 * writes the drawn signature to a JPEG, turns it into a string and uploads it together with those
 * fields. Both the upload and the detail reload share one listener that tells them apart by tag. A
 * successful upload triggers a reload, which swaps the parsed team list into the field and the
 * adapter.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.JsjdrAdapter;
import com.ixvivel.cloudaqjc.bean.AqjdDetailBean;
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

/**
 * @desc 安全交底-人员签字
 */
public class JsjdFragment extends BasePageFragment {

    private ExpandableListView jsjdr_exv;
    private JsjdrAdapter mAdapter;
    private List<AqjdDetailBean.DataBean.SafeWorkTeamBean> mSafeWorkList = new ArrayList<>();
    private MyImageView mSignShowIv;
    private String mSignUrl;
    private View ll_menu_layout;
    private PullToRefreshListView record_pull_lv;
    /**
     * Set together by signClick, except workerSign, which the dialog's save button sets;
     * uploadData sends all of them, so they must be filled in that order before an upload.
     */
    private String teamName, workerName, workerSign, workUserID, mItemId;
    private String safeName;
    private String safeNote;
    private String pertinence;
    private String twoBarCode;
    /**
     * Only the value "0" shows the dialog's clear and save menu; any other value hides it, leaving
     * the dialog view-only.
     */
    private String isModify;
    private String libId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsjdr, container, false);
        Bundle bundle = getArguments();
        mItemId = bundle.getString("itemId");
        libId = bundle.getString("id");
        safeName = bundle.getString("safeName");
        safeNote = bundle.getString("safeNote");
        pertinence = bundle.getString("pertinence");
        twoBarCode = bundle.getString("twoBarCode");
        isModify = bundle.getString("isModify");
        // The list from the arguments replaces the empty initial list and must be in place before
        // initView, because the adapter and the group expansion are built from it.
        mSafeWorkList = (List<AqjdDetailBean.DataBean.SafeWorkTeamBean>) bundle.getSerializable("workTeam");

        initView(view);
        return view;
    }

    private Button mClearButton;
    private Button mSaveButton;
    private SignatureViewNew mSignaturePad;
    private ImageView iv_dialog_dismis;
    private Dialog dialog;
    /**
     * One listener serves both requests and branches on the tag string passed with each call; code
     * and data are inherited fields and are read only after super.onSuccess has run.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            if ("uploadJdRecord".equals(tag)) {
                // A successful upload reloads the whole detail, so the list picks up the new
                // signature from the server rather than being patched locally.
                if (code == 1) {
                    getData();
                }
            } else if ("getAqjdDetail".equals(tag)) {
                if (code == 1) {
                    System.out.println("zlw=安全交底==getAqjdDetail = " + response);
                    parseData(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
        }
    };

    private void getData() {
        System.out.println("zlw =getSafetyList ");
        MobileEduService.getInstance(getActivity()).getAqjdDetail(mItemId, "getAqjdDetail", listener);
    }

    private void initView(View view) {
        jsjdr_exv = (ExpandableListView) view.findViewById(R.id.jsjdr_exv);

        mAdapter = new JsjdrAdapter(getActivity(), mSafeWorkList);
        jsjdr_exv.setAdapter(mAdapter);

        // Expands every group present at creation; groups that arrive later through parseData are
        // not expanded by this loop.
        for (int i = 0; i < mSafeWorkList.size(); i++) {
            jsjdr_exv.expandGroup(i);// 初始化时，将ExpandableListView以展开的方式呈现
        }
        mAdapter.setmCallback(new JsjdrAdapter.CheckFormViewCallBack() {
            @Override
            public void signClick(int groupPosition, int childPosition) {
                // The adapter's group and child positions index straight into mSafeWorkList, so
                // this field must always be the same list the adapter holds.
                teamName = mSafeWorkList.get(groupPosition).getTeamName();
                workerName = mSafeWorkList.get(groupPosition).getWorkers().get(childPosition).getUserName();
                workUserID = mSafeWorkList.get(groupPosition).getWorkers().get(childPosition).getUserId();
                mSignUrl = mSafeWorkList.get(groupPosition).getWorkers().get(childPosition).getSignUrl();
                showSelectWorkTeamDialog();
            }
        });
    }

    /**
     * Builds a new dialog on each tap and reassigns the pad, button and image fields, so they
     * always refer to the most recently opened dialog.
     */
    protected void showSelectWorkTeamDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_aqjd_sign, null);


        mSignaturePad = view.findViewById(R.id.signature_pad);
        mClearButton = view.findViewById(R.id.dialog_btn_cancle);
        mSaveButton = view.findViewById(R.id.dialog_btn_sure);
        iv_dialog_dismis = (ImageView) view.findViewById(R.id.iv_dialog_dismis);
        mSignShowIv = view.findViewById(R.id.iv_show_sign);
        ll_menu_layout = view.findViewById(R.id.ll_menu_layout);
        if (isModify.equals("0")) {
            ll_menu_layout.setVisibility(View.VISIBLE);
        } else {
            ll_menu_layout.setVisibility(View.GONE);
        }
        // An existing signature image is shown above the pad when a URL exists, and Glide shows
        // the default drawable if it fails to load.
        if (TextUtils.isEmpty(mSignUrl)) {
            mSignShowIv.setVisibility(View.GONE);
        } else {
            mSignShowIv.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(mSignUrl).error(R.drawable.defelt_icon).into(mSignShowIv);
        }

        // 设置关闭、清除和确定按钮
        iv_dialog_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also hides the old server signature, so the dialog no longer shows a
                // previous signature next to the empty pad.
                if (!TextUtils.isEmpty(mSignUrl)) {
                    mSignShowIv.setVisibility(View.GONE);
                }
                mSignaturePad.clear();
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = mSignaturePad.getCachebBitmap();
                String filePhothString = saveFile(bitmap);
                // If the file could not be written, the dialog stays open and nothing is uploaded.
                if (filePhothString == null) {
                    return;
                }

                workerSign = BitmapUtils.getPhotoString(filePhothString);
                dialog.dismiss();
                uploadData();
            }
        });

        builder.setView(view);
        // The click handlers reference the dialog field, which is assigned here before show, so
        // any click that happens after display can dismiss it.
        dialog = builder.create();
        dialog.show();

        // Window size is set after show; the width becomes 95% of the display width, so a 1080 px
        // wide screen gives 1026, and the height ends as WRAP_CONTENT.
        Display defaultDisply = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.height = (int) (defaultDisply.getHeight() * 0.8);
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.width = (int) (defaultDisply.getWidth() * 0.95);
        dialog.getWindow().setAttributes(attr);

    }

    @Override
    public void fetchData() {

    }

    /**
     * Writes the bitmap as a JPEG at quality 100. The name has one-second resolution, so two saves
     * in the same second go to the same file. If writing or closing the file throws an
     * IOException, null is returned.
     */
    private String saveFile(Bitmap bm) {

        // Serves as the return value and is reset to null on any write or close failure.
        String FileName = null;

        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            // The timestamped name is appended to FileUtil.getImgPath() with no separator added
            // between them.
            FileName = FileUtil.getImgPath() + "IMG_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                fos = new FileOutputStream(new File(FileName));
                fos.write(photoBytes);
            }

        } catch (IOException e) {
            e.printStackTrace();
            FileName = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close of the file stream also voids the result, but a failed close
                    // of the byte buffer does not.
                    FileName = null;
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return FileName;

    }

    private void uploadData() {
        // Sends the worker fields captured in signClick and the encoded signature from the save
        // button; the reply comes back through the listener under the "uploadJdRecord" tag.
        MobileEduService.getInstance(getActivity()).updateSignInfo(mItemId, "1", teamName, workerName, workUserID, "0", workerSign, "", "", "", "", "", "uploadJdRecord", listener);
    }

    private void parseData(String jsonStr) {
        // If parsing yields null, both the list and the adapter keep their old data; otherwise the
        // field and the adapter are given the same new list, so signClick positions still match
        // the rows.
        AqjdDetailBean.DataBean bean = JsonTools.fromJson(jsonStr, AqjdDetailBean.DataBean.class);
        if (bean != null) {
            mSafeWorkList = bean.getSafeWorkTeam();
            mAdapter.setNewDatas(mSafeWorkList);
        }
    }


}
