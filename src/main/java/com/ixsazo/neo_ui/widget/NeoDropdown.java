/*
 * Spinner whose setData wraps a list in a DropdownAdapter, selects the first entry and reports
 * picks to a listener the caller supplies; the constructors only pass through to the base spinner.
 */
package com.ixsazo.neo_ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.ixsazo.neo_user.ui.BaseBindAndAct;

import java.util.ArrayList;

import common.DropdownAdapter;
import common.DropdownItemSelectedListener;

public class NeoDropdown extends AppCompatSpinner {

    public NeoDropdown(Context context) {
        super(context);
    }

    public NeoDropdown(Context context, int mode) {
        super(context, mode);
    }

    public NeoDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeoDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NeoDropdown(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public NeoDropdown(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    /**
     * Call with the list to show; the adapter is installed before setSelection(0) because that
     * index refers to the adapter's items, and the listener is attached last.
     */
    public final void setData(BaseBindAndAct context, ArrayList list, DropdownItemSelectedListener listener) {
        DropdownAdapter adapter = new DropdownAdapter(context, list);
        this.setPrompt("");
        this.setAdapter(adapter);
        this.setSelection(0);
        this.setOnItemSelectedListener(listener);
    }
}
