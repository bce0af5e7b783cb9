/*
 * Shows a modal dialog that lists items in a three-column grid, where each cell can be checked or
 * unchecked, and reports the checked positions to a listener on OK. The dialog and its adapter are
 * built on the first show() and reused afterwards. Each show() replaces the working selection with
 * a fresh set seeded from the caller's set. A tap on a cell's text or icon flips that position in
 * the working set and redraws the grid, so the icons match the set.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.molilejzqy.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaterialDialog {

	private List<SubItem> items;
	private Context context;
	private OnConfirmListener listener;
	private AlertDialog mDialog;
	private RecAdapter mRecAdapter;
	/**
	 * Working selection of item positions (indices into items). The adapter reads it when binding
	 * cells, and it is handed to the listener on OK. It is null until the first show().
	 */
	private Set<Integer> chosen;
	
	public MaterialDialog(Context context,List<SubItem> items){
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Called from show() only while mDialog is null, so the inflated view, buttons and adapter
	 * live as long as this object.
	 */
	private void createDialog() {
		Builder builder = new Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_material_pz, null);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);
		
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		// Pads every side of each cell by 3 pixels, so neighbouring cells sit 6 pixels apart.
		recyclerView.addItemDecoration(new MyItemDecoration(3));
		mRecAdapter = new RecAdapter();
		recyclerView.setAdapter(mRecAdapter);
		
		builder.setView(view);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					// The set passed out is a copy of the one given to show(), toggled in
					// place. Cancel therefore discards any toggles already made.
					listener.onConfirm(chosen);
				}
				mDialog.dismiss();
			}
		});
		
		btnCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		// Only created here; show() decides when to display it.
		mDialog = builder.create();
	}
	
	public void setOnconfirmListener(OnConfirmListener listener){
		this.listener = listener;
	}
	
	public void show(Set<Integer> selection) {
		if(mDialog == null){
			createDialog();
		}
		
		// This must be assigned before any cell is bound, because binding calls chosen.contains. A
		// null argument starts with nothing checked.
		this.chosen = selection == null? new HashSet<Integer>() : new HashSet<Integer>(selection);
		if(!mDialog.isShowing()){
			mDialog.show();
			// Rebinds every cell so that a reopened dialog shows the new selection rather than the
			// icons from its last use.
			mRecAdapter.notifyDataSetChanged();
		}
	}
	
	public interface OnConfirmListener{
		void onConfirm(Set<Integer> selection);
	}
	
	class MyItemDecoration extends RecyclerView.ItemDecoration{

		private int space;
		
		public MyItemDecoration(int space) {
			this.space = space;
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// These offsets are raw pixels and are not scaled for screen density.
			outRect.left = space;
			outRect.right = space;
			outRect.top = space;
			outRect.bottom = space;
		}
	}
	
	
	class RecAdapter extends RecyclerView.Adapter<RecAdapter.MyViewHolder>{

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		/**
		 * position is final, so both click listeners toggle the position this cell was bound with.
		 */
		@Override
		public void onBindViewHolder(MyViewHolder holder, final int position) {
			holder.tv.setText(items.get(position).getName());
			Drawable checkdraw;
			// Positions are boxed Integers compared by value, so position 2 matches an entry 2
			// that the caller put in the set.
			if(chosen.contains(position)){
				checkdraw = context.getResources().getDrawable(R.drawable.checked);
			}else{
				checkdraw = context.getResources().getDrawable(R.drawable.no_check);
			}
			holder.iv.setImageDrawable(checkdraw);
			
			holder.tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(chosen.contains(position)){
						chosen.remove(position);
					}else{
						chosen.add(position);
					}
					// Redraws all cells so the icon swaps between the checked and unchecked
					// drawables.
					notifyDataSetChanged();
				}
			});
			
			// Same toggle as the text tap, so tapping either part of the cell flips it.
			holder.iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(chosen.contains(position)){
						chosen.remove(position);
					}else{
						chosen.add(position);
					}
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so layout parameters on the item root are not applied.
			View view = LayoutInflater.from(context).inflate(R.layout.item_pz, null);
			MyViewHolder holder = new MyViewHolder(view);
			return holder;
		}
		
		class MyViewHolder extends RecyclerView.ViewHolder{
			
			TextView tv;
			ImageView iv;
			
			public MyViewHolder(View itemView) {
				super(itemView);
				tv = (TextView) itemView.findViewById(R.id.text);
				iv = (ImageView) itemView.findViewById(R.id.image);
			}
			
		}
		
	}
}
