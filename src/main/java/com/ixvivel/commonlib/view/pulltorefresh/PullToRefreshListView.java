package com.ixvivel.commonlib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. As in the library it stands in for, the ListView carries an (empty,
 * unselectable) loading header row, so item positions in its listeners start at 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        FrameLayout headerFrame = new FrameLayout(context);
        View loading = new View(context);
        loading.setVisibility(View.GONE);
        headerFrame.addView(loading);
        listView.addHeaderView(headerFrame, null, false);
        return listView;
    }
}
