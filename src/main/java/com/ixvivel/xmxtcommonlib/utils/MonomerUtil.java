/*
 * Shows a dropdown list of the child projects of a given project and reports the tapped one to a
 * registered listener. It also resolves, separately, which child to preselect. showMonomerListPop
 * loads the children from the local database, builds the popup and stores it in the popupWindow
 * field. The inner adapter's click handler dismisses that popup and calls OnMonomerClickListener.
 * setMonomer works without the popup and returns an id and name pair for the caller to display.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.AbstractListViewAdapter;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonomerUtil {
    private Context context;
    private OnMonomerClickListener listener;

    public MonomerUtil(Context context) {
        this.context = context;
    }

    public interface OnMonomerClickListener {
        void onMonomerClick(String unitId, String unitName);
    }

    /**
     * Shared with TypeSelectAdapter clicks and replaced on every showMonomerListPop call, so
     * clicks dismiss whichever popup was created last.
     */
    PopupWindow popupWindow;
    // 弹出项目列表popupWindow
    public void showMonomerListPop(String unitId, View v) {
        List<Project> list = new ArrayList<>();
        //取得显示相关的一些信息
        View view = LayoutInflater.from(context).inflate(R.layout.layout_unitpop, null);
        TextView unitPix = (TextView)view.findViewById(R.id.tv_maxlength);
        String maxLengthStr = "";
        // An empty unitId shows an empty list. The longest child name is written into tv_maxlength
        // before measuring, so the wrap-content popup is sized by the widest name.
        if(!TextUtils.isEmpty(unitId)){
            list = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(unitId);
            if (list != null && list.size() > 0) {
                for (Project unit : list) {
                    String lengthStr = unit.getProjectName();
                    if(lengthStr.length() > maxLengthStr.length()){
                        maxLengthStr = lengthStr;
                    }
                }
            }
        }
        unitPix.setText(maxLengthStr);
        view.measure(0, 0);//重新计算大小
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView popList = (ListView) view.findViewById(R.id.lv_units);
        TypeSelectAdapter adapter = new TypeSelectAdapter(context, list);
        popList.setAdapter(adapter);

        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the popup or a back press close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v, 10000, 0); // 设置弹出的位置
    }

    /**
     * 获取保存的数据
     * @return
     */
    public String[] setMonomer(String unitId, String unitName) {
        //获取保存的数据
        String[] monomerStrArrays = new String[2];//长度为2
        List<Project> units = new ArrayList<>();
        // Returns two nulls unless unitId names a stored project with children. With a saved
        // unitName, the child whose id equals unitName is chosen; for example, unitName
        // "J8RB4FEJ2HFK" returns that id and its project name. If no id matches, both slots stay
        // null. With no saved unitName, the first child is the default.
        Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(unitId);
        if(project != null && !TextUtils.isEmpty(project.getId())){
            units = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(project.getId());
            if(units != null && units.size() > 0){
                if(!TextUtils.isEmpty(unitName)){
                    for(Project projects : units){
                        if(TextUtils.equals(unitName, projects.getId())){
                            //说明找到了刚刚的unitName
                            monomerStrArrays[0] = projects.getId();
                            monomerStrArrays[1] = projects.getProjectName();
                            break;
                        }
                    }
                }else{
                    //如果以前没有设置保存的就默认第一个
                    monomerStrArrays[0] = units.get(0).getId();
                    monomerStrArrays[1] = units.get(0).getProjectName();
                }
            }
        }
        return monomerStrArrays;
    }

    /**
     * 单体选择适配器
     */
    class TypeSelectAdapter extends AbstractListViewAdapter<Project> {

        public TypeSelectAdapter(Context context, List<Project> lists) {
            super(context, lists);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row is inflated only when convertView is null;
            // otherwise its cached TextView is reused.
            ViewHolder holder = null;
            View v = null;
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
                holder.text = (TextView)v.findViewById(R.id.text);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            final String uName = lists.get(position).getProjectName();
            final String uId = lists.get(position).getId();
            holder.text.setText(uName);
            v.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
            // A fresh listener is attached on every bind, so the captured uId and uName always
            // match the row's current position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Clicking dismisses the popup first; without a registered listener the
                    // selection is simply dropped.
                    if(listener != null){
                        listener.onMonomerClick(uId, uName);
                    }
                }
            });
            return v;
        }

        class ViewHolder {
            TextView text;
        }
    }

    public void setOnMonomerClickListener(OnMonomerClickListener listener) {
        this.listener = listener;
    }

}
