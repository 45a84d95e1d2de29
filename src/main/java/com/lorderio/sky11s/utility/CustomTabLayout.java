/*
 * Subclasses TabLayout with no changes, so layouts can name this class; only the inflation
 * constructor is provided.
 */
package com.lorderio.sky11s.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The sport tabs of the home and my-contests screens. */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
