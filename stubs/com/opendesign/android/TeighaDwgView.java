// Stand-in for the ODA Teigha drawing view (a CAD renderer): it draws nothing; events queued for
// the renderer run in order on the main thread.
package com.opendesign.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class TeighaDwgView extends View {
    private boolean loaded;

    public TeighaDwgView(Context context) {
        this(context, null);
    }

    public TeighaDwgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    /** Called once the engine has opened the drawing. */
    public void onLoad() {
        loaded = true;
        invalidate();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void onDestroy() {
        loaded = false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void queueEvent(Runnable r) {
        post(r);
    }
}
