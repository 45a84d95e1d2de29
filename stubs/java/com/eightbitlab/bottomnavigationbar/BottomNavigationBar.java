/*
 * Stand-in for eightbitlab's BottomNavigationBar library (not served): a row of tabs, each an icon
 * over its title; a tap selects the tab and tells the listener its position.
 */
package com.eightbitlab.bottomnavigationbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationBar extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private OnSelectListener listener;
    private int selected = -1;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addTab(BottomBarItem item) {
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(item.titleId);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, item.iconId, 0, 0);
        tab.setOnClickListener(v -> {
            selectTab(position, true);
            if (listener != null) {
                listener.onSelect(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected < 0) {
            selectTab(0, false);
        }
        return this;
    }

    /** Marks the tab as the selected one; the listener is not told. */
    public void selectTab(int position, boolean animate) {
        // animate is ignored in this stub; in the library it chooses whether the switch to the new
        // tab is animated.
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.rgb(0xC6, 0x28, 0x28) : Color.DKGRAY);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
