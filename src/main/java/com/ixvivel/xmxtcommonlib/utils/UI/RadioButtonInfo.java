package com.ixvivel.xmxtcommonlib.utils.UI;

import android.widget.RadioButton;

import java.util.List;

/** The radio buttons bound to one field and the valType of its annotation. */
public class RadioButtonInfo {
    public List<RadioButton> mRadioButtons;
    public int type;
}
