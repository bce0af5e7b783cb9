/*
 * Lists units in a RecyclerView, each row with a stage spinner, a photo-count icon and a
 * take-photo button, and writes stage choices back into the row's ConstructionStage. When upload
 * is 1, both the spinner and the photo button are disabled. A stage found in the unit's completed
 * stage values is refused and the spinner reverts. A different allowed stage clears the unit's
 * photos and stores the new stage's id, name and value. Photo and take-photo taps open nothing
 * here: they post the row position, plus the photo paths for the icon, through AppObserverUtils
 * for a registered observer to act on.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.ConstructionStage;
import com.ixvivel.cloudzljc.bean.Stage;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.cloudzljc.util.BitmapUtils;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

public class ConstructionStageAdapter extends RecyclerView.Adapter<ConstructionStageAdapter.MyViewHolder> {
    /**
     * Rows in display order, held by reference, so the stage and photo edits made in
     * onItemSelected change the caller's objects.
     */
    private List<ConstructionStage> mMonomers;
    private Context mContext;
    /**
     * Shared by all rows. Each selection callback recomputes it as the index of its unit's current
     * stage just before using it to revert the spinner, so no value carries over between rows.
     */
    private int selectPosition; // 默认选中position
    /**
     * 1 disables stage choice and photo taking; any other value enables both.
     */
    private int upload; // 控制是否可以拍照，是否可以选择施工阶段

    public ConstructionStageAdapter(Context mContext, List<ConstructionStage> monomers, int upload) {
        this.mMonomers = monomers;
        this.mContext = mContext;
        this.upload = upload;
    }

    /**
     * Replaces the row list by reference and redraws every row.
     */
    public void frushData(List<ConstructionStage> checks) {
        mMonomers = checks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMonomers.size();
    }

    public ConstructionStage getItem(int position) {
        return mMonomers.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_construction_stage,
                parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ConstructionStage monomer = getItem(position);
        holder.itemMonomerNameTv.setText(monomer.getMonomerStage().getMonomerName() + "：");
        final List<StagePhoto> photos = monomer.getMonomerStage().getMonomerPhotos();
        // 如果有照片，显示照片张数
        if (photos != null && photos.size() > 0) {
            holder.itemPhotoIv.setVisibility(View.VISIBLE);
            // Only reached with a positive count, so setPhotoIcon draws that number onto the icon.
            setPhotoIcon(holder.itemPhotoIv, photos.size(), holder.itemTakePhotoTv);
        } else {
            holder.itemPhotoIv.setVisibility(View.GONE);
        }

        // 如果已上传，则不可以修改施工阶段，不可以拍照
        if (upload ==1) {
            holder.itemStateSp.setEnabled(false);
            holder.itemTakePhotoTv.setEnabled(false);
        } else {
            holder.itemStateSp.setEnabled(true);
            holder.itemTakePhotoTv.setEnabled(true);
        }

        // 施工阶段
        final List<Stage> stages = monomer.getMonomerStage().getStages();
        // A new StageAdapter is made on each bind so the spinner lists this unit's stages; setData
        // also hands it the completed stage values.
        StageAdapter stageAdapter = new StageAdapter(mContext, stages);
        holder.itemStateSp.setAdapter(stageAdapter);
        stageAdapter.setData(stages, monomer.getMonomerStage().getOldStageValues());
        // If several stages share the current value, the last of them ends up selected; if none
        // matches, this loop sets no selection.
        for (int i = 0; i < stages.size(); i++) {
            // 选中当前施工阶段
            if (TextUtils.equals(monomer.getMonomerStage().getStageValue(), stages.get(i).getStageValue())) {
                holder.itemStateSp.setSelection(i);
            }
        }
        // 选择施工阶段
        holder.itemStateSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // 当前施工阶段
                String cutStageValue = monomer.getMonomerStage().getStageValue();
                // Finds where the current stage sits, so that a refused pick can return the
                // spinner to it.
                for (int i = 0; i < stages.size(); i++) {
                    if (TextUtils.equals(cutStageValue, stages.get(i).getStageValue())) {
                        // 当前阶段所在位置
                        selectPosition = i;
                    }
                }
                // 已完成的阶段
                String oldStageValues = monomer.getMonomerStage().getOldStageValues();
                // 选中的施工阶段
                String stageValue = stages.get(index).getStageValue();
                // contains is a substring test on the completed-values string, e.g. completed
                // "1,2" refuses stage value "2".
                if (oldStageValues.contains(stageValue)) {
                    ToastUtil.showToast(mContext, "无法选取该施工阶段");
                    holder.itemStateSp.setSelection(selectPosition);
                    // Returning here leaves the stored stage and the photos as they were.
                    return;
                } else {
                    // 切换到的施工阶段不是当前阶段，将之前照片清空
                    if (!stageValue.equals(cutStageValue)) {
                        // Picking a different stage drops this unit's photos by giving it a new
                        // empty list. The rows are bound again at the next layout, after the stage
                        // below is set, so the icon and its tap follow the empty list; that bind's
                        // callback equals the new stage and comes back no further.
                        List<StagePhoto> photos = new ArrayList<StagePhoto>();
                        mMonomers.get(position).getMonomerStage().setMonomerPhotos(photos);
                        notifyDataSetChanged();
                    }
                    // An index outside stages only prints the stack trace and leaves the stored
                    // stage id, name and value unchanged.
                    try {
                        mMonomers.get(position).getMonomerStage().setStageId(stages.get(index).getID());
                        mMonomers.get(position).getMonomerStage().setStageName(stages.get(index).getStageName());
                        mMonomers.get(position).getMonomerStage().setStageValue(stages.get(index).getStageValue());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The icon is visible only when this bind found a non-empty photo list, so photos is not
        // null whenever this listener can be tapped.
        holder.itemPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> imagePaths = new ArrayList<String>();
                for (StagePhoto photo : photos) {
                    imagePaths.add(photo.getPath());
                }
                // 把图片路径和位置通知出去
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("path", imagePaths);
                bundle.putInt("itemPosition", position);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_MOMOMER_PHOTO, bundle, null);
            }
        });
        // 拍照
        holder.itemTakePhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the row position is posted under UPDATE_POSITION; no photo data goes with
                // it.
                Bundle bundle = new Bundle();
                bundle.putInt("itemPosition", position);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_POSITION, bundle, null);
            }
        });

    }

    /**
     * Picks the icon state from the photo count. Any positive count shows the icon with the number
     * drawn onto photo_icon by BitmapUtils at 15 by 15, and zero hides the icon. For every
     * non-negative count, tv_add is made visible when it is not null; a negative count changes
     * nothing.
     */
    private void setPhotoIcon(ImageView iv_photo, int size, ImageView tv_add) {
        if (size > 0 && size < 3) {
            iv_photo.setVisibility(View.VISIBLE);
            if (tv_add != null) {
                tv_add.setVisibility(View.VISIBLE);
            }
            iv_photo.setImageBitmap(BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.photo_icon), size + "", 15, 15));
        } else if (size == 0) {
            if (tv_add != null) {
                tv_add.setVisibility(View.VISIBLE);
            }
            iv_photo.setVisibility(View.GONE);
        } else if (size >= 3) {
            iv_photo.setVisibility(View.VISIBLE);
            if (tv_add != null) {
                tv_add.setVisibility(View.VISIBLE);
            }
            iv_photo.setImageBitmap(BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.photo_icon), size + "", 15, 15));
        }
    }


    /**
     * Looks up the row's four views once per created holder; onBindViewHolder then only sets
     * content and listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itemMonomerNameTv;
        Spinner itemStateSp;
        ImageView itemTakePhotoTv, itemPhotoIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemMonomerNameTv = itemView.findViewById(R.id.tv_monomer_name);
            itemStateSp = itemView.findViewById(R.id.sp_state);
            itemTakePhotoTv = itemView.findViewById(R.id.tv_monomer_take_photo);
            itemPhotoIv = itemView.findViewById(R.id.iv_monomer_photo);
        }
    }
}
