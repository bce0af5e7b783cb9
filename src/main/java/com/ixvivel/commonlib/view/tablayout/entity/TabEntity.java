/*
 * Plain holder for CustomTabEntity: the constructor stores a title and two icon values, and the
 * getters return them unchanged.
 */
package com.ixvivel.commonlib.view.tablayout.entity;

import com.ixvivel.commonlib.view.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    /**
     * Public fields can also be changed after construction; the getters read their current values.
     */
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
