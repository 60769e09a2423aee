/*
 * Builds its pressed and normal backgrounds in code as a StateListDrawable, and adds horizontal
 * padding of 20 raw pixels.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

// the call-to-action button: green, darker while pressed, with rounded corners
public class OpenView extends TextView {
    private final GradientDrawable normal = new GradientDrawable();
    private final GradientDrawable pressed = new GradientDrawable();

    public OpenView(Context context) {
        super(context);
        normal.setColor(0xff43a047);
        pressed.setColor(0xff1b5e20);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, so it has to come after the pressed entry, or
        // the pressed colour would never be chosen.
        background.addState(new int[0], normal);
        setBackgroundDrawable(background);
        setGravity(Gravity.CENTER);
        setPadding(20, 0, 20, 0);
    }

    /**
     * Sets the radius on both drawables so the corners keep their shape while the button is
     * pressed.
     */
    public void setRoundRadius(int radius) {
        normal.setCornerRadius(radius);
        pressed.setCornerRadius(radius);
    }
}
