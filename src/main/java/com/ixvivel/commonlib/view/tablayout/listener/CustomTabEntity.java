package com.ixvivel.commonlib.view.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and its icons for the selected and other states.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
