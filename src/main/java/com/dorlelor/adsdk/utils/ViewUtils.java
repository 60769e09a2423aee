/*
 * View helpers that flatten a view tree into a list and build rounded gradient backgrounds.
 */
package com.dorlelor.adsdk.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewUtils {

    // adds the view and, for a group, all the views inside it to the list
    public static ArrayList<View> getAllChildList(ArrayList<View> list, View view) {
        // Depth-first, parent before children: a group G holding A (which holds C) and then B
        // appends G, A, C, B after whatever the list already held. The list must not be null.
        list.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                getAllChildList(list, group.getChildAt(i));
            }
        }
        return list;
    }

    public static GradientDrawable generateGradientDrawable(GradientDrawable.Orientation orientation, int[] colors, float radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
