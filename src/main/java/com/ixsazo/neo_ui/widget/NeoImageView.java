/*
 * Image view whose picture can come from a custom string attribute naming a bitmap that
 * ResourceHelper loads, with a transparent background in every case. Constructors read that
 * attribute once in initAttrs, and setImageSrcText loads another bitmap later from code.
 */
package com.ixsazo.neo_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.neo.neosdk.R;

import common.DisplayHelper;
import common.ResourceHelper;

public class NeoImageView extends AppCompatImageView {


    public String imageSrc;

    public NeoImageView(@NonNull Context context) {
        super(context);
        initAttrs(context, null);
    }

    public NeoImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NeoImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * With a null attribute set, as from the one-argument constructor, imageSrc stays null, no
     * image is loaded and only the background is cleared.
     */
    public final void initAttrs(Context context, AttributeSet attribute) {
        if (attribute != null) {
            TypedArray array = context
                    .obtainStyledAttributes(attribute, R.styleable.neo_custom);

            imageSrc = array.getString(R.styleable.neo_custom_customImg);

            // TypedArray objects are pooled, so this one is handed back once the string is read.
            array.recycle();
        }

        if (!TextUtils.isEmpty(imageSrc)) {
            BitmapDrawable drawable = ResourceHelper.loadBitmapDrawable(context, imageSrc);

            // In right-to-left layouts the drawable is marked auto-mirrored so it is drawn flipped
            // horizontally.
            if (DisplayHelper.isRtl(context)) {
                drawable.setAutoMirrored(true);
            }

            this.setImageDrawable(drawable);
        }

        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setImageSrcText(String src) {
        // Null or empty input leaves the current image; this path neither mirrors for
        // right-to-left nor updates imageSrc.
        if (!TextUtils.isEmpty(src)) {
            Drawable drawable = ResourceHelper.loadBitmapDrawable(getContext(), src);
            setImageDrawable(drawable);
        }
    }

}
