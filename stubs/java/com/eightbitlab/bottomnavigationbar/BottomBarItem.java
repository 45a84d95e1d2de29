/* Stand-in for eightbitlab's BottomNavigationBar library (not served): one tab of the bar. */
package com.eightbitlab.bottomnavigationbar;

public class BottomBarItem {

    final int iconId;
    final int titleId;

    public BottomBarItem(int iconId, int titleId) {
        this.iconId = iconId;
        this.titleId = titleId;
    }
}
