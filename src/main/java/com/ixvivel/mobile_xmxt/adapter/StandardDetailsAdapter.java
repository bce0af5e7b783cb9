/*
 * Renders standard detail chapters as a capped list of card-like rows. Flags on each chapter
 * decide whether a row is the top, middle or bottom of a card and whether its text is red. getView
 * builds a fresh row on every call and takes its text from the brief, or from the serial number
 * plus name. It then sets the background, margins and click behaviour. The static currentFlag of
 * the StandardDetails screen is read during binding, so its value at draw time changes the
 * backgrounds of non-top rows.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.StandardDetails;
import com.ixvivel.mobile_xmxt.bean.DetailsBean;
import com.ixvivel.mobile_xmxt.view.ChapterDetailDialog;

import java.util.List;

public class StandardDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private List<DetailsBean.StandardDetail> mStandard;

    private int mVisibleCount = 0;


    public StandardDetailsAdapter(Context mContext, List<DetailsBean.StandardDetail> standard, int visibleCount) {
        this.mContext = mContext;
        mStandard = standard;
        mVisibleCount = visibleCount;
    }

    public void setData(List<DetailsBean.StandardDetail> standard, int visibleCount) {
        this.mStandard = standard;
        this.mVisibleCount = visibleCount;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (mStandard != null) {
            if (mStandard.size() >= mVisibleCount) {
                return mVisibleCount;
            }
            return mStandard.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mStandard.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Makes a new holder and inflates a new layout on every call, ignoring convertView, so the
        // holder is never stored as a tag.
        final ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.chapter_item2, parent, false);
        holder.ll_parent = (LinearLayout) convertView
                .findViewById(R.id.ll_parent);

        holder.tv_chapter_brief = (TextView) convertView
                .findViewById(R.id.tv_chapter_brief);

        holder.iv_is_have_fb = (ImageView) convertView
                .findViewById(R.id.iv_is_have_fb);

        holder.iv_is_have_comment = (ImageView) convertView
                .findViewById(R.id.iv_is_have_comment);

        final DetailsBean.StandardDetail chapter = mStandard.get(position);

        String brief = chapter.getBrief();
        // A brief longer than 99 characters gets " . . ." appended while its text is kept whole.
        // An empty or null brief falls back to the serial number followed by the name, with a null
        // serial number replaced by "".
        if (!TextUtils.isEmpty(brief)) {
            if (brief.length() > 99) {
                brief = brief + " . . .";
            }
            holder.tv_chapter_brief.setText(brief);
        } else {
            String serialnumber = chapter.getSerialnumber();
            String name = chapter.getName();
            holder.tv_chapter_brief.setText((TextUtils.isEmpty(serialnumber) ? "" : serialnumber) + name);
        }

        //是否强制
        if (chapter.getIsforced() == 1) {
            holder.tv_chapter_brief.setTextColor(Color.RED);
        } else {
            holder.tv_chapter_brief.setTextColor(Color.BLACK);
        }

        //是最上面
        if (chapter.getIsFirst() == 1) {
            int dip10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            if (chapter.getIsLast() == 1) {//同时为最上面和最下面
                holder.ll_parent.setBackgroundResource(R.drawable.detail_item_bg);
            } else {
                holder.ll_parent.setBackgroundResource(R.drawable.chapter_top_item_bg);
                holder.tv_chapter_brief.setPadding(dip10, dip10, dip10, dip10);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, dip10, 0, 0);
            holder.ll_parent.setLayoutParams(layoutParams);
        } else {
            // When currentFlag is 2, every non-top row uses the plain list selector. Otherwise the
            // last row gets the bottom-card selector and the other rows get the middle one.
            if (StandardDetails.currentFlag == 2) {
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            } else {
                if (chapter.getIsLast() == 1) {
                    convertView.setBackgroundResource(R.drawable.chapter_bottom_item_bg_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.chapter_mid_item_bg_selector);
                }
            }
        }
        // Tapping a row builds a chapter dialog titled with the full brief and wires its close
        // button to dismiss the dialog.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChapterDetailDialog chapterDetailDialog = new ChapterDetailDialog(mContext);
                chapterDetailDialog.mTitleTv.setText(chapter.getBrief());
                chapterDetailDialog.mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chapterDetailDialog.disMissMySimpleDialog();
                    }
                });

            }
        });
        // Must come after setOnClickListener, which makes the view clickable. This line turns
        // clicking off again for top rows, which act as headers.
        convertView.setClickable(chapter.getIsFirst() != 1);


        return convertView;
    }


    class ViewHolder {
        LinearLayout ll_parent;
        TextView tv_chapter_brief;
        ImageView iv_is_have_fb;
        ImageView iv_is_have_comment;
    }


}
