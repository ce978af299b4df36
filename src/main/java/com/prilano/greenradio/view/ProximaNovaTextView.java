/*
 * Sets this TextView's typeface from an asset font whose file name is built from the fontFamily
 * styled attribute, with "Reg" used when the attribute is absent or empty.
 */
package com.prilano.greenradio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prilano.greenradio.R;

/**
 * A TextView that uses a Proxima Nova typeface loaded from the assets.
 */
public class ProximaNovaTextView extends TextView {

    public ProximaNovaTextView(Context context) {
        this(context, null);
    }

    public ProximaNovaTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProximaNovaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ProximaNovaTextView);
        String family = styledAttrs.getString(R.styleable.ProximaNovaTextView_fontFamily);
        // The string has already been read, so the TypedArray can be recycled before it is used.
        styledAttrs.recycle();
        if (TextUtils.isEmpty(family)) {
            family = "Reg";
        }
        // For example, fontFamily="Bold" loads "ProximaNova-Bold.otf", and an absent or empty
        // attribute loads "ProximaNova-Reg.otf"; each instance loads its own Typeface from the
        // assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ProximaNova-" + family + ".otf");
        setTypeface(typeface);
    }
}
