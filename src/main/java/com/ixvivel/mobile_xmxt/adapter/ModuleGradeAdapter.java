/*
 * Shows home modules as cells, each with the module name, its logo drawn above the name, a
 * message-count badge and a background chosen by whether the module is granted. Badge counts are
 * looked up in mNumbers by each module's moduleNum, not by list position. Clicks on a granted
 * module go to the registered MyModuleClickListener with the cell position; clicks on any other
 * module only show a toast. frushData replaces the module list and the counts together, then
 * redraws.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.Module;

import java.util.List;

public class ModuleGradeAdapter extends BaseAdapter {

    /**
     * Indexed by Module.moduleNum; any moduleNum at or past the array's end counts as zero
     * messages.
     */
    private int[] mNumbers;//各个模块对应的通知消息数
    private Context mContext;
    private List<Module> mModuleList;
    private MyModuleClickListener moduleClickListener;

    public ModuleGradeAdapter(Context context, List<Module> moduleList, int[] numbers) {
        mContext = context;
        mNumbers = numbers;
        mModuleList = moduleList;
    }

    /**
     * Stores the given references as they are and makes the attached view rebind every visible
     * cell.
     */
    public void frushData(List<Module> moduleList, int[] numbers) {
        mModuleList = moduleList;
        mNumbers = numbers;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates item_index only for a new cell and caches its two text views in a ViewHolder
        // tag, so a recycled view skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index, parent, false);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.tv_message_num = (TextView) convertView.findViewById(R.id.tv_message_num_wzys);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Module module = mModuleList.get(pos);
        int messageNum = 0;
        // Example: moduleNum 4 with a three-element mNumbers gives 0, so the badge is hidden; with
        // {0,0,0,0,7} the badge shows "7".
        if (module.moduleNum < mNumbers.length) {
            messageNum = mNumbers[module.moduleNum];
        }
        holder.tv_message_num.setText(messageNum + "");
        // Visibility is set on every bind because views are recycled; without the GONE branch a
        // reused cell would keep an earlier module's badge.
        if (messageNum > 0) {
            holder.tv_message_num.setVisibility(View.VISIBLE);
        } else {
            holder.tv_message_num.setVisibility(View.GONE);
        }
        holder.tv_item.setText(module.moduleName);

        int moduleLogo = module.moduleLogo;
        Drawable img_off = mContext.getResources().getDrawable(moduleLogo);
        // The logo goes in the top compound-drawable slot, so it sits above the name.
        holder.tv_item.setCompoundDrawablesWithIntrinsicBounds(null, img_off, null, null);

        // Copied into a final local so the click listener keeps the value from this bind.
        final boolean permission = module.permission;
        if (permission) {
            convertView.setBackgroundResource(R.drawable.home_module_select);
        } else {
            convertView.setBackgroundResource(R.drawable.shape_home_module_press);
        }
        // Each bind installs a fresh listener, so a recycled view reports its current position and
        // permission.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permission) {
                    if (moduleClickListener != null)
                        moduleClickListener.onModuleClick(pos);
                } else
                    ToastUtil.showToast(mContext, "此模块未被授权！");
            }
        });
        return convertView;

    }

    public void setOnMyModuleClickListener(MyModuleClickListener clickListener) {
        moduleClickListener = clickListener;
    }

    /**
     * Receives the adapter position of a granted module that was clicked.
     */
    public interface MyModuleClickListener {
        void onModuleClick(int pos);
    }

    class ViewHolder {
        TextView tv_message_num;
        TextView tv_item;
    }


}
