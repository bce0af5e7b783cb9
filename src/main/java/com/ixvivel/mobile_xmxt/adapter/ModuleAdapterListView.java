/*
 * Lists modules by name and colors the one whose number matches the selected number blue, leaving
 * the rest black. A tapped module is reported to a registered listener. The selected number is
 * fixed at construction, so changing the highlight needs a new adapter. Registering a listener is
 * optional; taps before one is set do nothing.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.Module;

import java.util.List;

/**
 * 模块适配器
 */

public class ModuleAdapterListView extends BaseAdapter {
    private List<Module> mModuleList;
    private Context mContext;
    //当前系统的模块
    private int mSelectModuleNum;

    public ModuleAdapterListView(Context context, List<Module> moduleList, int selectModuleNum) {
        this.mContext = context;
        this.mModuleList = moduleList;
        this.mSelectModuleNum = selectModuleNum;
    }

    @Override
    public int getCount() {
        return mModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_folw_section, parent, false);
            holder.itemFlowSecNameTv = (TextView) convertView.findViewById(R.id.tv_flow_section_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Module section = (Module) getItem(position);
        holder.itemFlowSecNameTv.setText(section.moduleName);
        // The color is set on both branches, so a recycled row does not keep the previous
        // highlight. Matching compares module numbers, not positions.
        if (section.moduleNum == mSelectModuleNum) {
            holder.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
        } else {
            holder.itemFlowSecNameTv.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
        }
        // The listener sits on the name text view rather than the row. It captures this row's
        // module, so the callback receives the bound item.
        holder.itemFlowSecNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSelect(section);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView itemFlowSecNameTv;
    }


    public interface OnModuleSelectListener {
        void onSelect(Module module);
    }

    /**
     * Read at tap time, so a listener set after rows are bound still receives taps.
     */
    private OnModuleSelectListener listener;

    public void setOnModuleSelectListener(OnModuleSelectListener listener) {
        this.listener = listener;
    }


}
