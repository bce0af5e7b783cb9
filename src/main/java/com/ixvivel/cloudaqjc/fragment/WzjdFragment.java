/*
 * Fetches the text explanation for the id in the fragment's arguments and shows its note message,
 * rendered from HTML, in one TextView. The request starts in onCreateView once the view is found.
 * The callback fills in the text only when the tag matches, code is 1 and the message is not
 * empty.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.WzjdBean;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;

/**
 * @Description: 文字解读
 */
public class WzjdFragment extends BasePageFragment {
    private String mJdId;
    private TextView name_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_wzjd, container, false);
        Bundle bundle = getArguments();
        // Requires arguments holding "id"; a null Bundle throws here.
        mJdId = bundle.getString("id");
        initView(mView);
        // Runs after initView so that name_tv is set before any response can arrive.
        getData();
        return mView;
    }

    private void initView(View mView) {
        name_tv = (TextView) mView.findViewById(R.id.name_tv);
    }

    private void getData() {
        // 获取文字解读
        MobileEduService.getInstance(getActivity()).getWzjd(mJdId, "getWzjd", listener);
    }

    @Override
    public void fetchData() {
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // Only the getWzjd tag with code 1 goes on to parsing.
            if ("getWzjd".equals(tag)) {
                if (code == 1) {
                    parseData(result);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    private void parseData(String result) {
        WzjdBean wzjBean = JsonTools.fromJson(result, WzjdBean.class);
        if (wzjBean != null) {
            String mName = wzjBean.getData().getNoteMessage();
            // An empty message keeps the TextView's current text; otherwise Html.fromHtml converts
            // the markup into styled text.
            if (!TextUtils.isEmpty(mName)) {
                name_tv.setText(Html.fromHtml(mName));
            }
        }
    }
}
