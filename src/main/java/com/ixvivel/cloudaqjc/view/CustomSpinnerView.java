package com.ixvivel.cloudaqjc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.adapter.SelectGzAdapter;
import com.ixvivel.cloudaqjc.bean.GzBean;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;

import java.util.List;

/**
 * Drop-down lists shown under a field.
 */
public class CustomSpinnerView {

    /** Observer key told the chosen work type name. */
    public static final int WORK_TYPE_CHOSEN = 10022;

    /**
     * The work types under the anchor, the selected one marked; a choice closes the list and is
     * told to the observers of WORK_TYPE_CHOSEN.
     */
    public static void showGzLevelPop(Context context, View anchor, List<GzBean.DataBean> list, String selected) {
        ListView listView = new ListView(context);
        SelectGzAdapter adapter = new SelectGzAdapter(context, list, selected);
        listView.setAdapter(adapter);
        final PopupWindow pop = new PopupWindow(listView, anchor.getWidth() > 0 ? anchor.getWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        pop.setOutsideTouchable(true);
        adapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object object) {
                pop.dismiss();
                AppObserverUtils.notifyDataChange(WORK_TYPE_CHOSEN, null, object);
            }
        });
        pop.showAsDropDown(anchor);
    }
}
