package com.ixvivel.mobiletzgl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog subclass that adds no behaviour of its own; both constructors pass straight through to
 * Dialog.
 */
public class ProjectAddDialog extends Dialog{
    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     */
    public ProjectAddDialog(Context context) {
        super(context);
    }

    /**
     * @param context        the context in which the dialog should run
     * @param cancelable     whether the dialog is cancelable
     * @param cancelListener the listener will be called when the dialog is canceled
     */
    protected ProjectAddDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Protected, so only subclasses or same-package code can choose cancelability and a cancel
        // listener at construction.
        super(context, cancelable, cancelListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
