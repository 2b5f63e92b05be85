/*
 * Tints the check box's button with a main color when pressed, focused, activated or checked, and
 * gray otherwise, taking both colors by resource name. Each constructor stores the context before
 * applying the tint, because building the color list reads that field.
 */
package com.ixsazo.neo_ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import common.ResourceHelper;

public class NeoCheckBox extends AppCompatCheckBox {

    /**
     * Read by getColorList, so each constructor must set it before that method runs.
     */
    public Context context;

    public NeoCheckBox(@NonNull Context context) {
        super(context);
        this.context = context;
        setSupportButtonTintList(getColorList());
    }

    public NeoCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSupportButtonTintList(getColorList());
    }

    public NeoCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setSupportButtonTintList(getColorList());
    }

    private ColorStateList getColorList() {
        // A ColorStateList uses the first spec the view's current states match, and the empty last
        // spec matches any state, so it acts as the fallback: an unchecked box that is not
        // pressed, focused or activated falls through to gray, while a checked one matches the
        // checked spec and gets the main color.
        int[][] checkedState = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.colorControlActivated},
                new int[]{}
        };
        int[] colors = new int[]{
                ResourceHelper.getColorByName(context, "neo_main_color"),
                ResourceHelper.getColorByName(context, "neo_main_color"),
                ResourceHelper.getColorByName(context, "neo_main_color"),
                ResourceHelper.getColorByName(context, "neo_main_color"),
                ResourceHelper.getColorByName(context, "neo_main_color"),
                ResourceHelper.getColorByName(context, "neo_gray")
        };
        return new ColorStateList(checkedState, colors);
    }


}
