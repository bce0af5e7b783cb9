/*
 * Shows SignNameSGJLXCSY captions in a GridView and marks the clicked position with blue text and
 * a visible mark view. A tap records the position, redraws, and broadcasts the position through
 * AppObserverUtils under Constants.NOTIFY_SIGN_NAME. Each newly inflated cell also registers a
 * global layout listener. That listener sets every visible cell to the height of the tallest one
 * and gives the grid that same height. This relies on the GridView passed to the constructor being
 * the one that shows this adapter and on its parent taking LinearLayout.LayoutParams.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.util.ArrayList;
import java.util.List;

public class SignNameTitleAdapter extends BaseAdapter {

    private Context mContext;
    private List<SignNameSGJLXCSY> mSignNameList;
    private GridView mTitleGridView;

    public SignNameTitleAdapter(Context mContext, List<SignNameSGJLXCSY> signNameList, GridView titleGridView) {
        this.mContext = mContext;
        this.mSignNameList = signNameList;
        this.mTitleGridView = titleGridView;
    }

    public void frushData(List<SignNameSGJLXCSY> signNameList) {
        this.mSignNameList = signNameList;
        notifyDataSetChanged();
    }

    /**
     * The selection is kept by index, not by item, so after frushData it stays on the same
     * position even if the list changed; it starts on the first item.
     */
    private int mClickPosition = 0;

    public void setClickPosition(int position) {
        mClickPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSignNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_name_title_item, parent, false);
            holder.mTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.mEditView = convertView.findViewById(R.id.view_mark);
            convertView.setTag(holder);
            // Called only for freshly inflated cells, so layout listeners are added once per
            // created cell rather than once per bind.
            holder.update();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SignNameSGJLXCSY signNameSGJLXCSY = (SignNameSGJLXCSY) getItem(position);
        holder.mTypeName.setText(signNameSGJLXCSY.getCaption());
        // Both branches restyle the cell so a recycled view drops the highlight from its previous
        // position.
        if (position == mClickPosition) {
            holder.mTypeName.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            holder.mEditView.setVisibility(View.VISIBLE);
        } else {
            holder.mTypeName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.mEditView.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured from this bind; a recycled view gets a new listener each
                // time it is bound.
                setClickPosition(position);
                AppObserverUtils.notifyDataChange(Constants.NOTIFY_SIGN_NAME, null, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mTypeName;
        View mEditView;

        public void update() {
            mTypeName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Example: visible cells 40, 60 and 55 px tall give maxHeight 60, and every
                    // cell and the grid become 60 px tall.
                    int maxHeight = 0;
                    List<Integer> hs = new ArrayList<>();
                    List<View> vs = new ArrayList<>();
                    // Covers only the items that currently have a child view, meaning the cells
                    // on screen.
                    for (int i = 0; i < mTitleGridView.getChildCount(); i++) {
                        View v = mTitleGridView.getChildAt(i);
                        vs.add(v);
                        hs.add(v.getHeight());
                    }
                    for (int i = 0; i < hs.size(); i++) {
                        if (hs.get(i) > maxHeight) {
                            maxHeight = hs.get(i);
                        }
                    }
                    // Already at that height: setting the params again would request another
                    // layout pass, and so on without end.
                    if (mTitleGridView.getLayoutParams() != null && mTitleGridView.getLayoutParams().height == maxHeight) {
                        return;
                    }
                    for (View view : vs) {
                        // -1 is MATCH_PARENT for the width; the height is fixed to the tallest
                        // cell's height.
                        view.setLayoutParams(new AbsListView.LayoutParams(-1, maxHeight));
                    }
                    // The grid's height equals a single cell's height, so it is sized to show one
                    // row of cells.
                    mTitleGridView.setLayoutParams(new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
                }

            });
        }

    }

}
