/*
 * Builds the dialog's view in code: a vertical, centered, padded layout on a translucent black
 * backing, holding the animResId image with the content text in white below it. The window
 * background is made transparent so only that layout shows. If the image is a frame animation, it
 * starts at once.
 */
package com.ixvivel.mobile_xmxt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading dialog: an animated image above a line of text.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String content, int animResId) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp in pixels; at density 2.0 this is 32 px around the edges and 16 px above the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        // Alpha 200 of 255 leaves the backing about 78% opaque.
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));

        ImageView image = new ImageView(context);
        image.setImageResource(animResId);
        layout.addView(image);

        TextView text = new TextView(context);
        text.setText(content);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);

        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Drawable drawable = image.getDrawable();
        // Other drawable types stay still; since this runs in the constructor, the animation plays
        // from creation on.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
