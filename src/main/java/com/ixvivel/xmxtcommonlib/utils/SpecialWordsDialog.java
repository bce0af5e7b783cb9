/*
 * Shows, as soon as it is constructed, an AlertDialog whose grid lists the entries of
 * specialSymbols, drawn with a font loaded from the app's assets. GridviewAdapter turns each array
 * entry into a clickable cell. A click inserts that symbol into the bound EditText at its cursor,
 * or appends it, and then dismisses the dialog held in the dialog field.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;

/**
 * 描述：编辑框输入特殊文字dialog
 *
 */
public class SpecialWordsDialog {

	private AlertDialog dialog;
	private EditText editText;
	private Context context;
	private Typeface fontFace;
	private String[] specialSymbols = {"\ue001", "\ue002", "\ue003", "\ue004", "\ue005", "\ue006", "\ue007", "\ue008", "\ue009",
		"①","②","③","④","⑤","⑥","⑦","⑧","⑨","㎡","m³","＋","－","×", "÷","±"};
	
	
	public SpecialWordsDialog(Context context,EditText editText) {
		super();
		this.context = context;
		this.editText = editText;
		try{
			// If the asset cannot be loaded, the trace is printed and fontFace stays null, which
			// getView still passes to every cell.
			fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSans.ttf");
		}catch(Exception e){
			e.printStackTrace();
		}
		createDialog();
	}

	private void createDialog(){
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dailog_special_words, null);
		GridView gvSpecialWords = (GridView) view.findViewById(R.id.gv_tszf);
		gvSpecialWords.setAdapter(new GridviewAdapter());
		build.setView(view);
		dialog = build.create();
		dialog.show();
	}

	
	private class GridviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return specialSymbols.length;
		}

		@Override
		public Object getItem(int position) {
			return specialSymbols[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView tv1 = new TextView(context);
			tv1.setText(specialSymbols[position]);
			tv1.setPadding(15, 15, 15, 15);
			tv1.setTypeface(fontFace);
			tv1.setBackgroundResource(R.drawable.drawable_item_sel);
			tv1.setGravity(Gravity.CENTER);
			tv1.setTextSize(20);
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getSelectionStart is -1 with no selection, and a cursor at or past the end
					// also appends: for text "ab", cursor 1 gives "a①b", while cursor 2 equals the
					// length and gives "ab①".
					int index = editText.getSelectionStart();
					Editable edit = editText.getEditableText();
					if (index < 0 || index >= edit.length()){
						edit.append(specialSymbols[position].toString().trim());
					}else{
						edit.insert(index, specialSymbols[position].toString().trim());
					}
					// dialog is assigned in createDialog before show is called, so it is set by
					// the time any cell can be clicked.
					dialog.dismiss();
				}
			});
			return tv1;
		}

	}
	
}
