/*
 * Single-line text field with a shape background, vertical centering and fixed padding applied by
 * every constructor, plus a switch that hides it from autofill. getAutofillType reads the switch
 * on each call, so it can be changed any time after construction.
 */
package com.ixsazo.neo_ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import common.ResourceHelper;

public class NeoEditText extends AppCompatEditText {

    public boolean disableAutofill;

    public NeoEditText(@NonNull Context context) {
        super(context);
        applyDefaultStyle(context);
    }

    public NeoEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle(context);
    }

    public NeoEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle(context);
    }

    /**
     * Runs after the superclass has applied XML attributes, so its background, gravity and padding
     * replace any given in layout; the padding values are pixels, not dp.
     */
    public final void applyDefaultStyle(Context context) {
        setBackground(ResourceHelper.createShapeDrawable(ResourceHelper.getColorByName(context, "neo_backgroud_color"), Color.WHITE, 0, 0));
        setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        setSingleLine();
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(20, 20, 20, 20);

    }

    @Override
    public int getAutofillType() {
        // Defaults to false, so autofill behaves as in the base class until
        // setDisableAutofillType(true); AUTOFILL_TYPE_NONE marks the view as not autofillable.
        if (this.disableAutofill) {
            return AUTOFILL_TYPE_NONE;
        } else {
            return super.getAutofillType();
        }
    }

    public void setDisableAutofillType(boolean disable) {
        disableAutofill = disable;
    }
}
