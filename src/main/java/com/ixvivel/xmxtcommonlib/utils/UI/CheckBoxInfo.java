package com.ixvivel.xmxtcommonlib.utils.UI;

import android.widget.CheckBox;

import java.util.List;

/** The check boxes bound to one field and the valType of its annotation. */
public class CheckBoxInfo {
    public List<CheckBox> mCheckBoxs;
    public int type;
}
