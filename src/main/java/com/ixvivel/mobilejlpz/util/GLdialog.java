/*
 * Shows a two-pane picker dialog for choosing 分项 items under 分部 and 子分部. The left expandable list
 * has 分部 as groups and 子分部 as children; tapping a child fills the right list with its 分项, each
 * with a check mark. Ticking or unticking a row edits the caller's mfbfxlist in place, and the OK
 * button writes a summary of that list into the caller's TextView and dismisses. The tree is
 * loaded from YsSystemDBHelp in an AsyncTask, and the adapters and listeners are only attached
 * once loading ends. The highlighted child is held in the outer fields selectedparentPosition and
 * selectedchildrenPosition, which the left adapter reads when drawing rows.
 */
package com.ixvivel.mobilejlpz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.db.YsSystemDBHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The visible window is the inner alertDialog built in initview; this object's own window is only
 * used to reach the WindowManager for the screen size.
 */
public class GLdialog extends AlertDialog implements View.OnClickListener {
    private AlertDialog alertDialog;
    private Context context;
    private ExpandableListView expandlv;
    private ListView rightlv;
    AnimationLoadingDialog animationLoadingDialog;
    /**
     * The caller's list, edited directly; the caller sees every tick and untick without any copy
     * being returned.
     */
    private List<Fbfxgl> mfbfxlist;
    private TextView btnOK;
    private TextView tv_ssfx;

    private YsSystemDBHelp mGLDB= YsSystemDBHelp.getInstance();
    private ListViewAdapter listviewAdapter;//右侧listview适配器
    private ExpandlistviewAdapter expandAdapter;//左侧expandlistview适配器
    public List<BeanT_Dep> mlist;//分部分项树形结构数据
    /**
     * Loading overwrites these for each query, so afterwards they hold only the last lists
     * fetched; each node keeps its own list through setContainData.
     */
    private List<BeanT_Dep> mlist2;//子分部数据
    private List<BeanT_Dep> mlist3;//分项数据
    private String cksid="";
    /**
     * -1 means no child is highlighted; getChildView then draws every child white with black text.
     */
    public int selectedparentPosition=-1;
    public int selectedchildrenPosition=-1;
    /**
     * Building the dialog also shows it and starts loading, so no separate show call is needed.
     */
    public GLdialog(Context context, List<Fbfxgl> mfbfxlist, TextView tv_ssfx) {
        super(context);
        this.context=context;
        this.mfbfxlist=mfbfxlist;
        this.tv_ssfx=tv_ssfx;
        initview();
    }

    /**
     * Each call inflates a new layout, shows a new AlertDialog, replaces the alertDialog reference
     * and reloads the whole tree.
     */
    private void initview() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v =inflater.inflate(R.layout.guanlian_layout,null);
        expandlv=(ExpandableListView)v.findViewById(R.id.gl_leftListview);
        rightlv=(ListView)v.findViewById(R.id.gl_rightListview);
        btnOK=(TextView)v.findViewById(R.id.btnfbzfbok);
        btnOK.setOnClickListener(this);
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(v);
        alertDialog.show();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // Sizes come from the default display: on a 1080x1920 screen the dialog gets width
        // (int)(1080*0.99)=1069 and height (int)(1920*0.5)=960.
        Display d = getWindow().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        p.width = (int) (d.getWidth() * 0.99); //宽度为屏幕宽度
        p.height = (int) (d.getHeight() * 0.5); //高度为屏幕高度的一半
        alertDialog.getWindow().setAttributes(p);//设置生效
        // Loading starts after show so the progress dialog appears over the visible picker.
        getFbFxList();
    }

    /*获取分部分项树形结构数据*/
    private void getFbFxList() {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                // The progress dialog is closed at the end of onPostExecute, after the adapters
                // are attached.
                AnimationLoadingDialog.ShowProgressDialog(context);
            }

            @Override
            protected String doInBackground(String... params) {
                mlist=new ArrayList<>();
                mlist=mGLDB.findAllDep();
                // Builds a three-level tree with one query per 分部 and one per 子分部. Each 分项 is
                // stamped with the id and name of its 分部 and 子分部, so a ticked item can carry its
                // full path into a Fbfxgl record.
                for (int i = 0; i < mlist.size(); i++) {
                    BeanT_Dep fbnode = mlist.get(i);
                    mlist2=mGLDB.findSubDeps(fbnode.getId());
                    fbnode.setContainData(mlist2);
                    for (int j=0;j<mlist2.size();j++){
                        BeanT_Dep t_dep=mlist2.get(j);
                        mlist3=mGLDB.findItems(t_dep.getId());
                        for(int k=0;k<mlist3.size();k++){
                            mlist3.get(k).setFb_id(fbnode.getId());
                            mlist3.get(k).setFb_name(fbnode.getName());
                            mlist3.get(k).setZfb_id(t_dep.getId());
                            mlist3.get(k).setZfb_name(t_dep.getName());
                        }
                        t_dep.setContainData(mlist3);
                    }
                }
                // The result is unused; onPostExecute reads the tree from the mlist field.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                //将获取到的数据加到expandlistview中
                expandAdapter=new ExpandlistviewAdapter(context,mlist);
                expandlv.setAdapter(expandAdapter);
                //去掉Group的展开图标
                expandlv.setGroupIndicator(null);
                //点击group只执行默认的展开/收起
                expandlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Returning false keeps the list's default expand and collapse on a group
                        // tap.
                        return false;
                    }
                });
                //点击child执行的事件
                expandlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                        // i is the group and i1 the child index: tapping the second child of the
                        // first group reads mlist.get(0).getContainData().get(1) and shows its 分项
                        // list on the right.
                        BeanT_Dep dep = mlist.get(i).getContainData().get(i1);
                        expandAdapter.setSelectedPosition(i,i1);
                        // A new right-hand adapter is built for each tap instead of calling
                        // setData on the existing one.
                        listviewAdapter=new ListViewAdapter(context,dep.getContainData());
                        rightlv.setAdapter(listviewAdapter);
                        // Returning false lets the list carry out its default child click handling
                        // as well.
                        return false;
                    }
                });
                AnimationLoadingDialog.CloseProgressDialog();
            }
        }.execute();
    }

    /**
     * Calling this after the constructor opens a second dialog, since the constructor has already
     * run initview.
     */
    public void dialogshow() {
        initview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnfbzfbok:
                // The text reflects mfbfxlist as edited by ticks in the right-hand list, including
                // entries the caller passed in.
                String strfbfx=getStringfbfx();
                tv_ssfx.setText(strfbfx);
                tv_ssfx.setTextSize(14);
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * Joins each entry as 分部/子分部/分项 followed by a comma, keeping the trailing comma: entries
     * (A,B,C) and (D,E,F) give "A/B/C,D/E/F,". An empty list gives an empty string.
     */
    private String getStringfbfx() {
        StringBuffer fbfxsb=new StringBuffer();
        for(int i=0;i<mfbfxlist.size();i++){
            fbfxsb.append(mfbfxlist.get(i).getFb_name()+"/"+mfbfxlist.get(i).getZfb_name()+"/"+mfbfxlist.get(i).getFx_name()+",");
        }
        return fbfxsb.toString();
    }

    //分部分项树形结构适配器
    class ExpandlistviewAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<BeanT_Dep> list;
        private int curGroup = -1;
        private int curChild = -1;


        public ExpandlistviewAdapter(Context context, List<BeanT_Dep> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Indicates whether the child and group arrays are stable across changes to the
         * underlying data.
         * @return Whether this adapter uses stable IDs.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }
        /**
         * Writes the dialog's outer fields, not curGroup and curChild; notifyDataSetChanged
         * redraws so getChildView recolours the rows.
         */
        public void setSelectedPosition(int selectedGroup,int selectedChild){
            selectedparentPosition=selectedGroup;
            selectedchildrenPosition=selectedChild;
            notifyDataSetChanged();
        }

        public void notifyChange(int group,int child){
            curGroup = group;
            curChild = child;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getContainData().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions only, in line with hasStableIds returning false.
            return childPosition;
        }

        /**
         * 得到子item的view用来适配子item的数据显示UI
         * @param groupPosition
         * @param childPosition
         * @param isLastChild   是否是最后的child
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final BeanT_Dep child = list.get(groupPosition).getContainData().get(childPosition);
            Item item = null;
            if (convertView == null) {
                //setContentView是将整个view都显示在Activity上,而inflater.inflate是将传过来的view转化成view加到正在设置的view上（group上）
                convertView = View.inflate(context, R.layout.layout_type_child_item, null);
            }
            // Group and child rows share one layout, so a recycled view may already carry an Item
            // tag from either kind of row.
            item = (Item) convertView.getTag();
            if (item == null) {
                item = new Item();
                item.proName = (TextView) convertView.findViewById(R.id.text);
                item.proName.setTextSize(14);
                convertView.setTag(item);
            }
            item.proName.setText(child.getName());
            // The row is highlighted only when both the group and child positions match the stored
            // selection; every other row is reset to white and black, because recycled views may
            // still hold the highlight.
            if (selectedparentPosition==-1||selectedchildrenPosition==-1) {
                convertView.setBackgroundResource(R.color.white);
                item.proName.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                if (selectedparentPosition == groupPosition && selectedchildrenPosition == childPosition) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.common_blue));
                    item.proName.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    convertView.setBackgroundResource(R.color.white);
                    item.proName.setTextColor(context.getResources().getColor(R.color.black));
                }

            }
            return convertView;
        }

        /**
         * 获取当前父item下的子item的个数
         * @param groupPosition
         * @return
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Each 分部 gets its child list during loading, and this adapter is only created after
            // loading ends.
            return list.get(groupPosition).getContainData().size();
        }

        /**
         *  获取当前父item的数据
         * @param groupPosition
         * @return
         */
        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * 得到父item的view用来适配父item的数据显示UI
         * @param groupPosition
         * @param isExpanded    判断当前item是否打开
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            BeanT_Dep group = list.get(groupPosition);
            Item item = null;
            if (convertView == null) {
                // The selector background is only set when a view is freshly inflated; recycled
                // views keep whatever background they had.
                convertView = View.inflate(context, R.layout.layout_type_child_item, null);
                //单击改变颜色
                convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            item = (Item) convertView.getTag();
            if (item == null) {
                item = new Item();
                item.proName = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(item);
            }
            Resources resources = context.getResources();
            item.proName.setTextColor(resources.getColor(R.color.black));
            item.proName.setText(group.getName());
            return convertView;
        }

        /**
         * 是否选中子item
         * @param groupPosition
         * @param childPosition
         * @return
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class Item {
            ImageView arrow;
            TextView proName;
        }
    }

    /*右侧listview适配器*/
    class ListViewAdapter extends BaseAdapter{
        private Context context;
        List<BeanT_Dep> list;
        /**
         * A single holder field shared by all rows; it points to whichever row getView bound last.
         */
        ViewHolder vh=null;

        private ListViewAdapter(Context context, List<BeanT_Dep> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the backing list and redraws; the tap handler at 210 builds a new adapter
         * instead.
         */
        public void setData(List<BeanT_Dep> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_material, null);
                vh.tvName = (TextView) view.findViewById(R.id.tv_check_name);
                vh.iv_check_state = (ImageView) view.findViewById(R.id.iv_check_state);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final BeanT_Dep tdep = list.get(position);
            vh.tvName.setText(tdep.getName());
            // Rows whose id matches an fx_id already in mfbfxlist are marked selected, so choices
            // passed in by the caller show as checked. This only ever sets the flag to true.
            if(mfbfxlist!=null&&mfbfxlist.size()>0){
                for(int i=0;i<mfbfxlist.size();i++){
                    Fbfxgl fbfxgl=mfbfxlist.get(i);
                    if(tdep.getId().equals(fbfxgl.getFx_id())){
                        tdep.setSelect(true);
                        vh.iv_check_state.setImageResource(R.drawable.checked);
                        break;
                    }
                }
            }
            // The icon is finally decided by the item's own select flag, which also covers rows
            // ticked earlier in this session.
            if (tdep.getIsSelect()) {
                vh.iv_check_state.setImageResource(R.drawable.checked);
            } else {
                vh.iv_check_state.setImageResource(R.drawable.no_check);
            }
            // 设置item的点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking removes only the first entry in mfbfxlist whose fx_id equals this
                    // item's id.
                    if (tdep.getIsSelect()) {
                        //界面上改变显示
                        tdep.setSelect(false);
                        vh.iv_check_state.setImageResource(R.drawable.no_check);
                        //从已选列表中移除
                        if(mfbfxlist!=null&&mfbfxlist.size()>0){
                            for(int i=0;i<mfbfxlist.size();i++){
                                Fbfxgl fbfxgl=mfbfxlist.get(i);
                                if(tdep.getId().equals(fbfxgl.getFx_id())){
                                    mfbfxlist.remove(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        tdep.setSelect(true);
                        vh.iv_check_state.setImageResource(R.drawable.checked);
                        Fbfxgl fbfx=new Fbfxgl();
                        // Each tick makes a fresh random UUID, so ticking, unticking and ticking
                        // again yields an entry with a different _id.
                        fbfx.set_id(UUID.randomUUID().toString().trim());
                        fbfx.setFx_id(tdep.getId());
                        fbfx.setFx_name(tdep.getName());
                        // These path fields were stamped onto the item during loading; without
                        // them the record would lack its 分部 and 子分部.
                        fbfx.setFb_id(tdep.getFb_id());
                        fbfx.setFb_name(tdep.getFb_name());
                        fbfx.setZfb_id(tdep.getZfb_id());
                        fbfx.setZfb_name(tdep.getZfb_name());
                        mfbfxlist.add(fbfx);
                    }
                    // Redrawing rebinds every visible row, so each icon is set again from its own
                    // item's select flag.
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }
    /**
     * Holds the row views of the right-hand list so getView can avoid findViewById for recycled
     * rows.
     */
    class ViewHolder {
        TextView tvName;
        ImageView iv_check_state;
    }
}
