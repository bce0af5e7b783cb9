package com.ixvivel.cloudzljc.view;

import android.content.Context;

/**
 * Voice recorder dialog of the check screens: the same recorder as the safety module's, writing
 * to the given path; override onStop to react once the file is closed.
 */
public class RecordDialog extends com.ixvivel.cloudaqjc.sound.RecordDialog {

    public RecordDialog(Context context, String path) {
        super(context, path);
    }
}
