/*
 * Binds home modules to cells that show the module name with its logo above it, a message badge
 * and a background set by the module's permission flag. Badge counts are read from mNumbers at
 * each module's moduleNum; unlike the sibling module adapter, a null mNumbers is accepted and
 * shows no badges. Granted cells forward clicks to the registered MyModuleClickListener with their
 * position, and the rest show a toast. frushData swaps the list and counts together and triggers a
 * redraw.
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

public class ModuleGradeAdapterZhgd extends BaseAdapter {

    /**
     * Indexed by Module.moduleNum; may be null, which counts as zero messages for every module.
     */
    private int[] mNumbers;//各个模块对应的通知消息数
    private Context mContext;
    private List<Module> mModuleList;
    private MyModuleClickListener moduleClickListener;

    public ModuleGradeAdapterZhgd(Context context, List<Module> moduleList, int[] numbers) {
        mContext = context;
        mNumbers = numbers;
        mModuleList = moduleList;
    }

    /**
     * Keeps the given references and makes the attached view rebind; passing null counts clears
     * all badges.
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
        // A new cell inflates item_index and caches both text views in a ViewHolder tag; recycled
        // cells read the holder back.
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
        // Null counts and a moduleNum beyond the array both leave messageNum at 0. Example: counts
        // {2,5} and moduleNum 1 gives 5; moduleNum 2 gives 0.
        if (mNumbers != null) {
            if (module.moduleNum < mNumbers.length) {
                messageNum = mNumbers[module.moduleNum];
            }
        }
        holder.tv_message_num.setText(messageNum + "");
        // Both visibility branches are needed because the view may be recycled from a cell that
        // had a badge.
        if (messageNum > 0) {
            holder.tv_message_num.setVisibility(View.VISIBLE);
        } else {
            holder.tv_message_num.setVisibility(View.GONE);
        }
        holder.tv_item.setText(module.moduleName);

        int moduleLogo = module.moduleLogo;
        Drawable img_off = mContext.getResources().getDrawable(moduleLogo);
        // Logo is placed in the top slot, above the module name.
        holder.tv_item.setCompoundDrawablesWithIntrinsicBounds(null, img_off, null, null);

        final boolean permission = module.permission;
        if (permission) {
            convertView.setBackgroundResource(R.drawable.home_module_select);
        } else {
            convertView.setBackgroundResource(R.drawable.shape_home_module_press);
        }
        // Replaced on every bind so the listener captures this cell's position and permission, not
        // a recycled cell's.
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
     * Called only for granted modules, with the clicked adapter position.
     */
    public interface MyModuleClickListener {
        void onModuleClick(int pos);
    }

    class ViewHolder {
        TextView tv_message_num;
        TextView tv_item;
    }


}
