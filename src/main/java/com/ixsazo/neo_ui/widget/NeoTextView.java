/*
 * Text view that takes its first text from a custom attribute passed through NeoLanguageData's
 * lookup, and makes its background transparent unless the layout gave one. setHtmlStr shows HTML
 * markup, and showErrorIcon puts a small icon to the left of the text.
 */
package com.ixsazo.neo_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.neo.neosdk.R;
import com.fenlevo.neosdk.base.NeoLanguageData;

import common.DisplayHelper;
import common.ResourceHelper;

public class NeoTextView extends AppCompatTextView {

    public String text;

    public NeoTextView(@NonNull Context context) {
        super(context);
        initAttrs(context, null);
    }


    public NeoTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NeoTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        boolean hasBackground = false;
        if (attrs != null) {
            TypedArray array = context
                    .obtainStyledAttributes(attrs, R.styleable.neo_custom);

            // The attribute value is the key handed to the shared NeoLanguageData instance, and
            // the lookup's result, not the raw value, is what gets shown.
            this.text = NeoLanguageData.getInstance().getString(array.getString(R.styleable.neo_custom_customText));
            array.recycle();

            try {
                // Asks for only android:background, so index 0 in hasValue refers to that
                // attribute.
                TypedArray background = context.getTheme()
                        .obtainStyledAttributes(attrs, new int[]{android.R.attr.background},
                                0, 0);
                hasBackground = background.hasValue(0);
                background.recycle();
            } catch (Exception e) {
                // treated as having no background
            }
        }

        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
        // With null attrs hasBackground stays false, so a view built in code always gets a
        // transparent background.
        if (!hasBackground) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }


    public void setHtmlStr(String htmlStr) {
        // FROM_HTML_MODE_LEGACY on API 24 and up keeps the paragraph handling of the one-argument
        // form used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.setText(Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.setText(Html.fromHtml(htmlStr));
        }
    }

    public final void showErrorIcon() {
        Drawable error = ResourceHelper.loadBitmapDrawable(getContext(), "fenlevo/img/user_secret/icon_error");
        // setCompoundDrawables draws nothing unless the drawable has bounds, so a 12dp square is
        // set; the icon sits on the left, not the start side, in either layout direction.
        error.setBounds(0, 0, DisplayHelper.dpToPx(getContext(), 12), DisplayHelper.dpToPx(getContext(), 12));

        this.setCompoundDrawables(error, null, null, null);
        this.setCompoundDrawablePadding(DisplayHelper.dpToPx(getContext(), 5));
    }
}
