/*
 * Base activity for construction-record screens that loads the document list from the local
 * user-data database in onCreate. When the inherited document view is tapped, it shows that list
 * in a popup of expandable groups, or a toast if the list is null or empty. showDocumentPop sizes
 * the popup from the screen, binds a fresh adapter each time, expands every group and toggles the
 * popup between shown and dismissed.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.DocumentListAdapter;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工记录List基础类
 *
 */
public class SgjlBaseActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the database result, which may be null; the click handler checks for
     * both null and empty.
     */
    private List<DocumentBean.DocumentArray> mDocumentList = new ArrayList<>();
    private PopupWindow mPop;
    private DocumentListAdapter mAdapter;
    private ExpandableListView mDocumentElv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDocumentList = GdjtUserDataDBOperation.getInstance().getDocumentArrayList();
        Log.i("wtt",String.valueOf(mDocumentList));
        mDocumentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDocumentList && mDocumentList.size() > 0) {
                    showDocumentPop();
                } else {
                    showShortToast("文档列表暂无内容");
                }

            }
        });
    }

    /**
     * 创建弹框列表
     */
    protected void showDocumentPop() {
        // The popup is a third of the screen height and two fifths of the width, dividing first in
        // integer arithmetic; e.g. a 1080-wide screen gives 1080/5 = 216, times 2 = 432.
        int height = PhoneUtil.getScreenHeight(context) / 3;
        int width = PhoneUtil.getScreenWidth(context) / 5 * 2;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_document_list, null);
        mDocumentElv = (ExpandableListView) view.findViewById(R.id.dcoument_elv);
        if (mPop == null) {
            mPop = new PopupWindow(view, width, height);
        }
        mAdapter = new DocumentListAdapter(mDocumentList, context, mPop);
        mDocumentElv.setAdapter(mAdapter);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mDocumentElv.expandGroup(i);
        }
        // Returning true consumes group clicks, so the groups expanded above cannot be collapsed
        // by tapping.
        mDocumentElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        if (!mPop.isShowing()) {
            // 显示窗口
            mPop.showAsDropDown(mDocumentView, 0, 20); //设置layout在PopupWindow中显示的位置
        } else {
            mPop.dismiss();
        }
    }

}
