/*
 * Builds drop-down selection popups anchored under a given view, plus one dialog that shows a
 * block of text. Each popup method follows the same path: it rejects a null or empty list with a
 * toast, caps the list container at five rows, and wraps the inflated layout in a focusable
 * PopupWindow as wide as the anchor. It then shows the popup below the anchor while dimming the
 * screen to half alpha, and restores full alpha when the popup is dismissed. A selection is either
 * broadcast through AppObserverUtils.notifyDataChange with a fixed integer code, after which the
 * popup closes itself, or handed to a caller-supplied item listener. No state is kept between
 * calls, and each call creates its own window.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.BimSelectionAdapter;
import com.ixvivel.xmxtcommonlib.adapter.FireLevelAdapter;
import com.ixvivel.xmxtcommonlib.adapter.LevelAdapter;
import com.ixvivel.xmxtcommonlib.adapter.SimpleDataAdapter;
import com.ixvivel.xmxtcommonlib.bean.BimSelection;
import com.ixvivel.xmxtcommonlib.bean.DataValue;
import com.ixvivel.xmxtcommonlib.bean.SimpleData;

import java.util.List;

public class PopView {

    /**
     * dataValue must be non-null, because its getValue() result is passed to the adapter below; a
     * null or empty list only shows the toast and returns without creating a window.
     */
    public static void showLevelPop(final Context context, View v, List<DataValue> list, DataValue dataValue) {
        if (list == null || list.size() <= 0) {
            ToastUtil.showToast(context, "无数据");
            return;
        }
        int dataLeng = list.size();
        int dataWidth = PhoneUtil.dip2px(context, 40);
        int dataHeight = 0;
        // Each row is budgeted 40dp, so 3 items give a 120dp container, while 8 items are capped
        // at 5 × 40 = 200dp and the rest scroll inside the ListView.
        if (dataLeng < 5) {
            dataHeight = dataLeng * dataWidth;
        } else {
            dataHeight = 5 * dataWidth;
        }
        // The popup takes the anchor's current width, so the anchor should already be laid out;
        // getWidth() returns 0 before layout.
        int viewWidth = v.getWidth();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
        final ListView listView = (ListView) view.findViewById(R.id.lv_type);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_data_view);
        // The height goes on the inner container rather than on the window, so the window's
        // WRAP_CONTENT height follows the capped row count.
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataHeight));
        final PopupWindow window = new PopupWindow(view, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android releases, so setOutsideTouchable alone is not enough there.
        window.setBackgroundDrawable(new BitmapDrawable());
        LevelAdapter adapter = new LevelAdapter(context, list, dataValue.getValue());
        listView.setAdapter(adapter);
        adapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object obj) {
                // The clicked object is broadcast under code 10006; dismissing afterwards fires
                // the dismiss listener, which undoes the dimming.
                AppObserverUtils.notifyDataChange(10006, null, obj);
                window.dismiss();
            }
        });
        if (!window.isShowing()) {
            window.showAsDropDown(v);
            // Dimming is applied only after the popup is shown, and the dismiss listener is the
            // only place that resets it to 1.
            PhoneUtil.setBackgroundAlpha(context, 0.5f);//设置屏幕透明度
        } else {
            window.dismiss();
        }
        // The listener is attached after showAsDropDown, which still covers every later dismissal,
        // whether from an outside tap, the back key or a selection.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setBackgroundAlpha(context, 1f);//设置屏幕透明度
            }
        });
    }

    /**
     * 显示检查依据
     */
    public static void showBasisDialog(Context context, String basis) {
        // A null basis is shown as an empty message rather than passed on. The positive button's
        // handler is empty because AlertDialog buttons close the dialog on their own.
        new AlertDialog.Builder(context).setTitle("检查依据")
                .setMessage(basis == null ? "" : basis).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .create()
                .show();
    }

    /**
     * 选择火警等级
     */
    public static void showSelectFireLevelPop(final Context context, View v, final List<LevelBean> list, LevelBean levelbean) {
        // This works the same way as showLevelPop, but takes LevelBean items, uses
        // FireLevelAdapter and broadcasts under code 10021; levelbean must be non-null.
        if (list == null || list.size() <= 0) {
            ToastUtil.showToast(context, "无数据");
            return;
        }
        int dataLeng = list.size();
        int dataWidth = PhoneUtil.dip2px(context, 40);
        int dataHeight = 0;
        if (dataLeng < 5) {
            dataHeight = dataLeng * dataWidth;
        } else {
            dataHeight = 5 * dataWidth;
        }
        int viewWidth = v.getWidth();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
        final ListView listView = (ListView) view.findViewById(R.id.lv_type);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_data_view);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataHeight));
        final PopupWindow window = new PopupWindow(view, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // The level value is passed as returned, whereas the two methods below append "" to turn
        // it into a String first.
        FireLevelAdapter adapter = new FireLevelAdapter(context, list, levelbean.getLevelValue());
        listView.setAdapter(adapter);
        adapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object obj) {
                AppObserverUtils.notifyDataChange(10021, null, obj);
                window.dismiss();
            }
        });
        if (!window.isShowing()) {
            window.showAsDropDown(v);
            PhoneUtil.setBackgroundAlpha(context, 0.5f);//设置屏幕透明度
        } else {
            window.dismiss();
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setBackgroundAlpha(context, 1f);//设置屏幕透明度
            }
        });
    }

    /**
     * This popup serves two call sites: mFlag selects the broadcast code. A value of 1 sends
     * 10023, and any other value, including 0 or negatives, sends 10024.
     */
    public static void showSelectProjectPop(final Context context, View v,
                                            final List<LevelBean> list, LevelBean levelbean, final int mFlag) {
        if (list == null || list.size() <= 0) {
            ToastUtil.showToast(context, "无数据");
            return;
        }
        int dataLeng = list.size();
        int dataWidth = PhoneUtil.dip2px(context, 40);
        int dataHeight = 0;
        if (dataLeng < 5) {
            dataHeight = dataLeng * dataWidth;
        } else {
            dataHeight = 5 * dataWidth;
        }
        int viewWidth = v.getWidth();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
        final ListView listView = (ListView) view.findViewById(R.id.lv_type);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_data_view);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataHeight));
        final PopupWindow window = new PopupWindow(view, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Appending "" converts the level value to a String, so a null value becomes the text
        // "null" instead of throwing.
        FireLevelAdapter adapter = new FireLevelAdapter(context, list, levelbean.getLevelValue() + "");
        listView.setAdapter(adapter);
        adapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object obj) {
                // mFlag is captured when the popup is built, so every selection in one popup goes
                // out under the same code.
                if (mFlag == 1) {
                    AppObserverUtils.notifyDataChange(10023, null, obj);
                } else {
                    AppObserverUtils.notifyDataChange(10024, null, obj);
                }
                window.dismiss();
            }
        });
        if (!window.isShowing()) {
            window.showAsDropDown(v);
            PhoneUtil.setBackgroundAlpha(context, 0.5f);//设置屏幕透明度
        } else {
            window.dismiss();
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setBackgroundAlpha(context, 1f);//设置屏幕透明度
            }
        });
    }

    /**
     * The window is returned so that the caller can close it, or null when the list is null or
     * empty, so callers must null-check. Rows are budgeted 45dp here: 2 items give 90dp, and 6 or
     * more are capped at 225dp.
     */
    public static PopupWindow showSimpleDataPop(final Context context, View v, List<SimpleData> list,
                                                AdapterView.OnItemClickListener onItemClickListener) {
        if (list == null || list.size() <= 0) {
            ToastUtil.showToast(context, "无数据");
            return null;
        }
        int dataLeng = list.size();
        int dataWidth = PhoneUtil.dip2px(context, 45);
        int dataHeight = 0;
        if (dataLeng < 5) {
            dataHeight = dataLeng * dataWidth;
        } else {
            dataHeight = 5 * dataWidth;
        }
        int viewWidth = v.getWidth();
        // This uses a different layout from the level popups, so the list and container ids differ
        // (listView instead of lv_type).
        View view = LayoutInflater.from(context).inflate(R.layout.pop_simple_data_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_data_view);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataHeight));
        final PopupWindow window = new PopupWindow(view, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        listView.setAdapter(new SimpleDataAdapter(context, list));
        // Item clicks go straight to the caller's listener, and nothing here dismisses the popup
        // on selection; the caller must call dismiss() on the returned window, and that call also
        // restores the screen alpha.
        listView.setOnItemClickListener(onItemClickListener);

        if (!window.isShowing()) {
            window.showAsDropDown(v);
            PhoneUtil.setBackgroundAlpha(context, 0.5f);//设置屏幕透明度
        } else {
            window.dismiss();
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setBackgroundAlpha(context, 1f);//设置屏幕透明度
            }
        });

        // The returned window stays valid after dismissal, but it is not reused by a later call;
        // each call builds a new one.
        return window;
    }

    /**
     * This mirrors showSimpleDataPop exactly except for the adapter: it returns null on an empty
     * list, budgets 45dp per row up to five rows, and leaves dismissal to the caller.
     */
    public static PopupWindow showBimSelectionPop(final Context context, View v, List<BimSelection> list,
                                                AdapterView.OnItemClickListener onItemClickListener) {
        if (list == null || list.size() <= 0) {
            ToastUtil.showToast(context, "无数据");
            return null;
        }
        int dataLeng = list.size();
        int dataWidth = PhoneUtil.dip2px(context, 45);
        int dataHeight = 0;
        if (dataLeng < 5) {
            dataHeight = dataLeng * dataWidth;
        } else {
            dataHeight = 5 * dataWidth;
        }
        int viewWidth = v.getWidth();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_simple_data_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_data_view);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataHeight));
        final PopupWindow window = new PopupWindow(view, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // BimSelection items are rendered by their own adapter, while click handling stays with
        // the caller's AdapterView listener.
        listView.setAdapter(new BimSelectionAdapter(context, list));
        listView.setOnItemClickListener(onItemClickListener);

        if (!window.isShowing()) {
            window.showAsDropDown(v);
            PhoneUtil.setBackgroundAlpha(context, 0.5f);//设置屏幕透明度
        } else {
            window.dismiss();
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setBackgroundAlpha(context, 1f);//设置屏幕透明度
            }
        });

        // Callers hold this reference to close the popup after handling a click, since selection
        // alone leaves it open.
        return window;
    }

    /**
     * This has the same flow as showSelectProjectPop without the flag: every selection is
     * broadcast under code 10025, and levelbean must be non-null.
     */
    public static void showSelectSprPop(final Context context, View v,
                                        final List<LevelBean> list, LevelBean levelbean) {
        if (list == null || list.size() <= 0) {
            ToastUtil.showToast(context, "无数据");
            return;
        }
        int dataLeng = list.size();
        int dataWidth = PhoneUtil.dip2px(context, 40);
        int dataHeight = 0;
        if (dataLeng < 5) {
            dataHeight = dataLeng * dataWidth;
        } else {
            dataHeight = 5 * dataWidth;
        }
        int viewWidth = v.getWidth();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
        final ListView listView = (ListView) view.findViewById(R.id.lv_type);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_data_view);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataHeight));
        final PopupWindow window = new PopupWindow(view, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // The level value is converted to a String by concatenation, as in showSelectProjectPop,
        // before being passed to FireLevelAdapter.
        FireLevelAdapter adapter = new FireLevelAdapter(context, list, levelbean.getLevelValue() + "");
        listView.setAdapter(adapter);
        adapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object obj) {
                // The popup is dismissed after the broadcast, so observers receive the selection
                // before the screen alpha is restored.
                AppObserverUtils.notifyDataChange(10025, null, obj);
                window.dismiss();
            }
        });
        if (!window.isShowing()) {
            window.showAsDropDown(v);
            PhoneUtil.setBackgroundAlpha(context, 0.5f);//设置屏幕透明度
        } else {
            window.dismiss();
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setBackgroundAlpha(context, 1f);//设置屏幕透明度
            }
        });
    }
}
