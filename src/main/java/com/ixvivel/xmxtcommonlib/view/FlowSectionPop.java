/*
 * Shows a dropdown list of flow sections under an anchor view as soon as the object is built. If
 * the list is null or empty, only a toast appears and no popup is created. Choosing an item in the
 * adapter dismisses the popup and passes the section to the listener. The listener field is read
 * at selection time, so setting it after the constructor has run still takes effect.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.FlowSectionAdapterListView;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;

import java.util.List;

public class FlowSectionPop {
    private Context mContext;
    private List<FlowSection> mFlowSections;
    private String mSelectFlowId;
    private PopupWindow mPopupWindow;
    private View mShowAtView;

    public FlowSectionPop(Context context, List<FlowSection> flowSections, String selectedFlowId, View showAtView) {
        this.mContext = context;
        this.mFlowSections = flowSections;
        this.mSelectFlowId = selectedFlowId;
        this.mShowAtView = showAtView;
        // On this early return mPopupWindow stays null.
        if (mFlowSections == null || mFlowSections.size() <= 0) {
            ToastUtil.showToast(mContext, "当前无流水段信息");
            return;
        }
        showFlowSectionPop();
    }

    public void showFlowSectionPop() {
        // 2. 加载布局文件
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_flow_section_listview, null);
        ListView listview = (ListView) contentView.findViewById(R.id.flow_section_rcv);
        // The adapter receives the currently selected flow id along with the data; the popup is
        // made as wide as the anchor view.
        FlowSectionAdapterListView adapter = new FlowSectionAdapterListView(mContext, mFlowSections, mSelectFlowId);
        // 4. 设置数据
        listview.setAdapter(adapter);
        // 3. 准备一个popupWindow
        mPopupWindow = new PopupWindow(contentView, mShowAtView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5. 设置一下属性（软键盘、是否获取焦点）
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus, outside touch and the background drawable set below together let a touch outside
        // the popup, or the back key, close it.
        mPopupWindow.setFocusable(true);
        // 设置点击外部可以dismiss
        mPopupWindow.setOutsideTouchable(true);
        // 配置一个背景（透明背景）
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 6. 显示在窗口上
        mPopupWindow.showAsDropDown(mShowAtView);
        // The callback is registered after showing, which works because the user cannot select
        // anything before the popup is drawn.
        adapter.setOnFlowSectionSelectListener(new FlowSectionAdapterListView.OnFlowSectionSelectListener() {
            @Override
            public void onSelect(FlowSection flowSection) {
                // The popup is closed before the listener runs, so the listener can open other UI
                // without the popup still covering it.
                mPopupWindow.dismiss();
                if (listener != null) {
                    listener.onSelect(flowSection);
                }
            }
        });
    }


    //回调接口
    public interface OnPopFlowSectionSelectListener {
        void onSelect(FlowSection flowSection);
    }

    public void setOnPopFlowSectionSelectListener(OnPopFlowSectionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until set; a selection made then only dismisses the popup.
     */
    private OnPopFlowSectionSelectListener listener;
}
