package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The signature pad of the staff screens; the same pad as SignatureView.
 */
public class SignatureViewNew extends SignatureView {

    public SignatureViewNew(Context context) {
        super(context);
    }

    public SignatureViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
