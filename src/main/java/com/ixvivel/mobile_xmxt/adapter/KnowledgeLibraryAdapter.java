/*
 * Shows the knowledge library's categories as icon-and-name rows and opens a screen for the tapped
 * category. The row position, not a field of the bean, decides both the icon and the target.
 * Position 0 opens the standards list, and positions 1 to 3 open the sample category screen with
 * type "1", "2" or "3". Both targets receive the category name as the "title" extra.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.KnowledgeSampleCategoryActivity;
import com.ixvivel.mobile_xmxt.activity.StandardListNewActivity;
import com.ixvivel.mobile_xmxt.bean.KnowledgeBean;

import java.util.List;

/**
 * 知识库分类数据适配器
 */

public class KnowledgeLibraryAdapter extends BaseAdapter {
    private Context mContext;
    private List<KnowledgeBean> mKnowledgeBean;

    public KnowledgeLibraryAdapter(Context mContext, List<KnowledgeBean> mKnowledgeBean) {
        this.mContext = mContext;
        this.mKnowledgeBean = mKnowledgeBean;
    }

    /**
     * Replaces the list and refreshes. Because positions pick the icon and the target, the
     * categories have to arrive in the same order.
     */
    public void setData(List<KnowledgeBean> mKnowledgeBean) {
        this.mKnowledgeBean = mKnowledgeBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKnowledgeBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mKnowledgeBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_doc_type, parent, false);
            holder.typeImgIv = (ImageView) convertView.findViewById(R.id.iv_type_img);
            holder.typeNameTv = (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only positions 0 to 3 receive an icon and a name; position 0 uses its own icon and the
        // other three share one.
        final KnowledgeBean kb = (KnowledgeBean) getItem(pos);
        if (pos == 0) {
            holder.typeImgIv.setImageResource(R.drawable.icon_gfbz);
            holder.typeNameTv.setText(kb.getName());
        } else if (pos == 1) {
            holder.typeImgIv.setImageResource(R.drawable.icon_zsk_qt);
            holder.typeNameTv.setText(kb.getName());
        } else if (pos == 2) {
            holder.typeImgIv.setImageResource(R.drawable.icon_zsk_qt);
            holder.typeNameTv.setText(kb.getName());
        } else if (pos == 3) {
            holder.typeImgIv.setImageResource(R.drawable.icon_zsk_qt);
            holder.typeNameTv.setText(kb.getName());
        }
        // A new listener is attached on each bind. It captures the current position and bean, so a
        // recycled row acts for what it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == 0) {
                    startStandardAct(kb.getName());
                } else if (pos == 1) {
                    startListAct("1", kb.getName());
                } else if (pos == 2) {
                    startListAct("2", kb.getName());
                } else if (pos == 3) {
                    startListAct("3", kb.getName());
                }

            }
        });
        return convertView;
    }

    /**
     * Opens the standards list, passing only the title.
     */
    private void startStandardAct(String title) {
        Intent intent = new Intent(mContext, StandardListNewActivity.class);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * Passes the type code and the title as extras to the sample category screen.
     */
    private void startListAct(String type, String title) {
        Intent intent = new Intent(mContext, KnowledgeSampleCategoryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }


    /**
     * Holds the row's icon and name views so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView typeImgIv;
        TextView typeNameTv;
    }
}
