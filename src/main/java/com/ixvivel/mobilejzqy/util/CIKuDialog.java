/*
 * Shows a dialog that lists word groups loaded through SystemDBOperation in an expandable list. On
 * OK it reports the text of each checked word to the registered listener, one call per word, and
 * then closes. Checked state is stored on the YbprojectCiKu objects themselves, which is why the
 * OK handler reads the same group list the adapter was given. The listener field is read only when
 * OK is pressed, so setOnCompleteListener works before or after showCiKuDialog.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.mobilejzqy.adapter.CikuAdapter;
import com.ixvivel.mobilejzqy.bean.YbprojectCiKu;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.molilejzqy.R;

import java.util.List;

/**
 * 词库对话框：按分组列出 YbprojectCiKu 中的常用词，确定时把勾选的每个词交给 OnCompleteListener
 */
public class CIKuDialog {

	private Context context;
	private OnCompleteListener listener;

	public CIKuDialog(Context context) {
		this.context = context;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void showCiKuDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_ciku_jzqy);
		dialog.setTitle("词库");
		// The groups are loaded once per showing; the adapter and the OK handler share this exact
		// list, which is how the adapter's selections reach the loop below.
		final List<YbprojectCiKu> groups = SystemDBOperation.getInstance().findgroupciku();
		ExpandableListView elv_ciku = (ExpandableListView) dialog.findViewById(R.id.elv_ciku);
		elv_ciku.setAdapter(new CikuAdapter(context, groups, -1));
		dialog.findViewById(R.id.btn_ciku_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_ciku_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (YbprojectCiKu group : groups) {
					// Each group is expected to carry a non-null word list here, since it is
					// iterated directly; words are reported in group order, then list order.
					for (YbprojectCiKu word : group.getList()) {
						// With no listener set, checked words are skipped and the dialog still
						// closes.
						if (word.isIschecked() && listener != null) {
							listener.onComplete(word.getYbproname());
						}
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public interface OnCompleteListener {
		void onComplete(String text);
	}
}
