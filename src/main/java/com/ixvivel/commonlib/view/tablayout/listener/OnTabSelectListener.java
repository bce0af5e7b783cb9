package com.ixvivel.commonlib.view.tablayout.listener;

public interface OnTabSelectListener {
    /** Another tab was chosen. */
    void onTabSelect(int position);

    /** The tab already chosen was tapped again. */
    void onTabReselect(int position);
}
