/*
 * Shows a message as a short-duration Android toast in the given context.
 */
package com.ixvivel.cloudzljc.util;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {

	public static void showShortToast(Context context, String msg) {

		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
