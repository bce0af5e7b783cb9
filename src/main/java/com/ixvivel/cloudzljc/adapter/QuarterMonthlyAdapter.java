/*
 * Lists assessment periods as quarters or months, labelling and colouring each row by its state
 * string. When a row is tapped, it checks the locally stored check records for that period and
 * then either shows a toast or opens ConstructionStageActivity with the period id. The list and
 * type come from the constructor or setData, and setData also redraws. The row count comes from
 * type, not from the list size, so the list must hold at least that many entries.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.ConstructionStageActivity;
import com.ixvivel.cloudzljc.bean.ScoreInfoListBean;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

public class QuarterMonthlyAdapter extends BaseAdapter {


    private Context context;

    private List<ScoreInfoListBean.ScoreInfoBean> mList;
    /**
     * 1 selects months and 2 selects quarters. It is also forwarded to the next screen as a string
     * extra.
     */
    private int type;
    private UserDBHelperZLJC uDB;

    public QuarterMonthlyAdapter(Context context, List<ScoreInfoListBean.ScoreInfoBean> list,int type) {
        this.context = context;
        this.mList = list;
        this.type=type;
        // The helper is looked up once here and queried on every row tap.
        uDB=UserDBHelperZLJC.getInstance();

    }
    /**
     * Replaces both list and type and triggers a redraw, so getCount is evaluated again under the
     * new type.
     */
    public void setData(List<ScoreInfoListBean.ScoreInfoBean> list,int type) {
        this.mList = list;
        this.type=type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, a non-empty list with type 2 gives 4 rows and with type 1 gives 12,
        // whatever its length. A non-empty list with any other type, or a null or empty list,
        // gives 0.
        int mCount=0;
        // type 2 shows the 4 quarters, type 1 the 12 months
        if (mList!=null&&mList.size()>0){
            if (type==2){
                mCount=4;
            }else if(type==1){
                mCount=12;
            }else {
                mCount=0;
            }

        }else {
            mCount=mList==null?0:mList.size();
        }
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so positions are only valid below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder in the tag and skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_quarter_monthly_item, parent, false);
            holder = new ViewHolder();
            holder.itemIndexNameTv = (TextView) convertView.findViewById(R.id.tv_index_name);
            holder.itemTypeNameTv = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.itemScoreTv = (TextView) convertView.findViewById(R.id.tv_score);
            holder.itemTolalScoreTv = (TextView) convertView.findViewById(R.id.tv_tolal_score);
            holder.mainLl= (LinearLayout) convertView.findViewById(R.id.main_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture this row's bean.
        final ScoreInfoListBean.ScoreInfoBean itemBean = mList.get(position);
        holder.itemIndexNameTv.setText(itemBean.getTitle());
        // getState() is compared with equals, so it must be non-null. Each branch sets the
        // visibility of the text views, because a recycled row still holds the previous row's
        // settings.
        if (itemBean.getState().equals("2")){
            holder.itemTypeNameTv.setVisibility(View.VISIBLE);
            // An empty score is hidden with INVISIBLE rather than GONE, so the row keeps its
            // layout space.
            if (!TextUtils.isEmpty(itemBean.getSumScore())){
                holder.itemTolalScoreTv.setText("总分："+itemBean.getSumScore());
                holder.itemTolalScoreTv.setVisibility(View.VISIBLE);

            }else {
                holder.itemTolalScoreTv.setVisibility(View.INVISIBLE);

            }
            if (!TextUtils.isEmpty(itemBean.getScore())){
                holder.itemScoreTv.setText("得分："+itemBean.getScore());
                holder.itemScoreTv.setVisibility(View.VISIBLE);
            }else {
                holder.itemScoreTv.setVisibility(View.INVISIBLE);
            }
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.color_ypg));
        }else if (itemBean.getState().equals("3")){
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTolalScoreTv.setVisibility(View.VISIBLE);
            holder.itemTolalScoreTv.setText("(待考评)");
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.color_dkp));
        }else if (itemBean.getState().equals("4")){
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTolalScoreTv.setText("(未开始)");
            holder.itemTolalScoreTv.setVisibility(View.VISIBLE);
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.color_wks));
        }else if (itemBean.getState().equals("1")){
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTolalScoreTv.setText("(已结束)");
            holder.itemTolalScoreTv.setVisibility(View.VISIBLE);
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }else {
            holder.itemTolalScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, replacing the one left on a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local records are fetched by the period's ID.
                List<ZlbzhCheckRecord> mLocalList=uDB.getzlbzhRecordsByPid(itemBean.getID());
                // The missing-data check applies only to states 1 and 2, and it runs first. A
                // state 1 row with no records therefore shows the no-local-data toast, not the
                // ended one. A state 3 row opens the activity even with no records.
                if ((mLocalList==null||mLocalList.size()==0)&&(itemBean.getState().equals("1")||itemBean.getState().equals("2"))){
                    ToastUtil.showToast(context,"没有本地数据");
                }else {
                    if (itemBean.getState().equals("1")){
                        ToastUtil.showToast(context,"测评已结束");
                    }else {
                        if (itemBean.getState().equals("4")){
                            ToastUtil.showToast(context,"测评未开始");
                        }else{
                            Intent intent=new Intent(context, ConstructionStageActivity.class);
                            // Type is sent as text, e.g. "2" for quarters.
                            intent.putExtra("type",type+"");
                            intent.putExtra("monthOrSeasonId",itemBean.getID());
                            context.startActivity(intent);
                        }

                    }
                }



            }
        });
        return convertView;
    }

     /**
      * Holds the row's views so getView can rebind without calling findViewById again.
      */
     static class ViewHolder {
        TextView itemIndexNameTv;
        TextView itemTypeNameTv;
        TextView itemScoreTv;
        TextView itemTolalScoreTv;
        LinearLayout mainLl;
    }


}
