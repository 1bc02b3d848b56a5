/*
 * Stand-in for the BottomBar library, which no registry here serves: a bar whose tabs are its
 * child views (a tab's id is its view's id), with only the members that this app calls.
 */
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
