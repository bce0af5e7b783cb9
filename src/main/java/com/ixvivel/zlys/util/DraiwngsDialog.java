/*
 * Shows a list of drawings in a dialog where the user can select some, with a counter text reading
 * "已选择（n/5）张". The constructor builds and shows a separate AlertDialog holding the list, sized to
 * 80% of the display width and 50% of its height. DialogDrawingsAdapter2 gets both lists and the
 * counter view, and OK dismisses the dialog and then notifies the OnDismiss listener, while cancel
 * only dismisses.
 */
package com.ixvivel.zlys.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.adapter.DialogDrawingsAdapter2;

import java.util.List;

//自定义dialog注意：弹出的dialog不是getActivity中的dialog
public class DraiwngsDialog extends AlertDialog implements View.OnClickListener {

	private ListView listDrawings;
	/**
	 * This is the dialog the user sees; in this file, methods show and dismiss this field, not the
	 * enclosing instance.
	 */
	private AlertDialog alertDialog;
	private List<Drawing> drawings;
	/**
	 * The list is passed to the adapter by reference, so the caller sees any change made to it.
	 */
	private List<Drawing> drawingsSelect;
	private Context context;
	private DialogDrawingsAdapter2 adapter;
	private TextView tvDrawingNum;
	private OnDismiss dismissListener;

	public DraiwngsDialog(Context context, List<Drawing> drawings,
			List<Drawing> drawingsSelect) {
		super(context);
		this.context = context;
		this.drawings = drawings;
		this.drawingsSelect = drawingsSelect;

		// Constructing the object already shows the dialog.
		initView();

	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_drawings, null);
		tvDrawingNum = (TextView) view
				.findViewById(R.id.tv_dialog_drawings_num);
		view.findViewById(R.id.tv_dialog_drawings_cancel)
				.setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_drawings_ok).setOnClickListener(this);
		listDrawings = (ListView) view.findViewById(R.id.lv_dialog_drawings);
		tvDrawingNum.setText("已选择（" + drawingsSelect.size() + "/5）张");
		adapter = new DialogDrawingsAdapter2(context, drawings, drawingsSelect,
				tvDrawingNum);
		listDrawings.setAdapter(adapter);

		tvDrawingNum.setOnClickListener(this);

		// Each call builds a new dialog and replaces this field without dismissing the earlier
		// one.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setView(view);

		alertDialog.show();

		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// For example, a 1080×1920 display gives a window of 864×960 pixels.
		p.width = (int) (display.getWidth() * 0.8);
		p.height = (int) (display.getHeight() * 0.5);

		alertDialog.getWindow().setAttributes(p);

	}

	public void showDialog(Context context, List<Drawing> drawings,
			List<Drawing> drawingsSelect) {
		// initView runs in the constructor and always sets alertDialog, so in practice this only
		// swaps in a new adapter over the given lists and shows the existing dialog again.
		if (alertDialog == null) {
			initView();
		} else {
			adapter = new DialogDrawingsAdapter2(context, drawings,
					drawingsSelect, tvDrawingNum);
			listDrawings.setAdapter(adapter);
			alertDialog.show();
		}

	}
	
	public void dialogshow(){
		// This builds and shows a fresh dialog from the constructor's lists, not from those last
		// passed to showDialog.
		initView();
	}

	@Override
	public void onClick(View v) {
		// tvDrawingNum also uses this listener but matches neither id, so clicks on it do nothing.
		if (v.getId() == R.id.tv_dialog_drawings_cancel) {
			alertDialog.dismiss();
		} else if (v.getId() == R.id.tv_dialog_drawings_ok) {
			alertDialog.dismiss();
			// Only OK notifies the listener; cancel and dismissing by other means do not.
			if (dismissListener != null) {
				dismissListener.onOkDismiss();
			}
		}
	}

	public void setOndimissListener(OnDismiss listener) {
		dismissListener = listener;
	}

	public interface OnDismiss {
		public void onOkDismiss();
	}

}
