package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of rolling text: next() makes the following setText scroll the new line in from below.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setSingleLine(true);
        return t;
    }

    /** Sets the in and out animations for the next change of text. */
    public void next() {
        AnimationSet in = new AnimationSet(true);
        in.addAnimation(new TranslateAnimation(0, 0, 50, 0));
        in.addAnimation(new AlphaAnimation(0f, 1f));
        in.setDuration(300);
        AnimationSet out = new AnimationSet(true);
        out.addAnimation(new TranslateAnimation(0, 0, 0, -50));
        out.addAnimation(new AlphaAnimation(1f, 0f));
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
