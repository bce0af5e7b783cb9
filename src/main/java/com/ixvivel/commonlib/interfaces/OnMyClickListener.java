package com.ixvivel.commonlib.interfaces;

/**
 * Click on a list item, handed the item itself.
 */
public interface OnMyClickListener {
    void onMyClick(Object object);
}
