/*
 * An ExtendedImageView with no behavior of its own, inflated from XML; any aspect-ratio sizing
 * comes from the parent class.
 */
package com.prilano.greenradio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prilano.library.view.ExtendedImageView;

/**
 * The article thumbnail: an image view kept at the aspect ratio its layout gives, as the library's
 * ExtendedImageView does.
 */
public class AspectRatioImageView extends ExtendedImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
