// Stand-in for the angads25 toggle library (not served): the switch, drawn as a solid bar in the
// "on" colour when on and grey when off.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {

    private int colorOn = Color.GREEN;

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOn(false);
    }

    public void setColorOn(int color) {
        colorOn = color;
        setOn(isOn);
    }

    @Override
    public void setOn(boolean on) {
        super.setOn(on);
        setBackgroundColor(on ? colorOn : Color.LTGRAY);
    }
}
