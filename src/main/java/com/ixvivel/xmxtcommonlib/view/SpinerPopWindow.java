/*
 * Wraps a ListView in a PopupWindow that sizes itself to its content. The caller supplies the
 * layout, then sets the adapter with setAdatper and the callback with setItemListener. A tap on a
 * row dismisses the popup first and then reports the position.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.xmxtcommonlib.R;

/**
 * A drop-down list in a popup: the layout holds a ListView (id listview); a tap on a row closes the
 * popup and tells the listener the row's position.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private CusSpinerAdapter mAdapter;
    private CusSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context, int layoutRes, boolean focusable) {
        super(context);
        // Inflating with no parent means the root layout's own width and height attributes are not
        // applied; the popup uses wrap_content instead.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusable);
        setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // platform versions, and this one is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The given layout must contain a ListView with id listview, or the next line throws
        // NullPointerException.
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Until this is called the list has no adapter and the popup shows no rows.
     */
    public void setAdatper(CusSpinerAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void setItemListener(CusSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Dismissing before the callback lets the listener open another popup or dialog without
        // this one still showing.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
