/*
 * Shows search results in a RecyclerView; each row gives the item's catalog and its name, with
 * every occurrence of the search text coloured. A row is highlighted when both its SID and its
 * catalog match the stored selection. Tapping a row stores that pair, redraws, and then passes the
 * item to the registered listener. frushData replaces the results and the search text together.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果
 */

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {
    private List<SearchItem> mResultList;
    private Context mContext;
    private String mContent;
    private OnSearchItemClicklistener mOnSearchItemClicklistener;
    /**
     * The selection key is the pair of this and mCatalog, so items that share an SID but sit in
     * different catalogs are told apart. Both start empty, so nothing is highlighted at first.
     */
    private String mSelectID;
    private String mCatalog="";


    public SearchResultAdapter(List<SearchItem> mResultList, Context mContext, String mContent) {
        this.mResultList = mResultList;
        this.mContext = mContext;
        this.mContent = mContent;
        mSelectID = "";
    }

    /**
     * Also replaces the text used for colouring so highlights match the new query; the current
     * selection is left as it is.
     */
    public void frushData(List<SearchItem> mResultList, String mContent) {
        this.mResultList = mResultList;
        this.mContent = mContent;
        notifyDataSetChanged();
    }

    public void setSelectID(String mSelectID, String mCatalog) {
        this.mSelectID = mSelectID;
        this.mCatalog =mCatalog;
        notifyDataSetChanged();
    }

    private SearchItem getSearchItem(int position) {
        return mResultList.get(position);
    }


    @Override
    public int getItemCount() {
        return mResultList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SearchItem searchItem = getSearchItem(position);
        holder.itemCatalog.setText(searchItem.getCatalog());
        String name = searchItem.getName();
        SpannableString spanString = new SpannableString(name);
        // the search text is highlighted literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(mContent));
        // No flags are given, so matching is case-sensitive; searching "ab" in "abcab" colours
        // characters 0 to 2 and 3 to 5.
        Matcher m = p.matcher(spanString);
        // Each find resumes after the previous match's end, so overlapping hits are not coloured
        // twice; "aa" in "aaa" colours only 0 to 2.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Each match gets its own span object, since one span instance attached again would
            // only move to the new range.
            spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.itemName.setText(spanString);

        // Both fields must match; TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(searchItem.getSID(), mSelectID) && TextUtils.equals(searchItem.getCatalog(),mCatalog)) {
            holder.itemView.setBackgroundResource(R.color.pop_press);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.personal_item_bg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves even when no listener is set, unlike the tap handling in
                // LevelAdapter.
                setSelectID(searchItem.getSID(),searchItem.getCatalog());
                if (mOnSearchItemClicklistener != null) {
                    mOnSearchItemClicklistener.onItemClick(searchItem);
                }
            }
        });

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemCatalog;
        TextView itemName;

        public MyViewHolder(View view) {
            super(view);
            itemCatalog = (TextView) view.findViewById(R.id.tv_catalog);
            itemName = (TextView) view.findViewById(R.id.tv_name);

        }
    }

    public interface OnSearchItemClicklistener {
        public void onItemClick(SearchItem searchItem);
    }

    public void setOnSearchItemClicklistener(OnSearchItemClicklistener onSearchItemClicklistener) {
        this.mOnSearchItemClicklistener = onSearchItemClicklistener;
    }

}
