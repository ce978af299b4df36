/*
 * A RelativeLayout with no behavior of its own, built only from XML through the two-argument
 * constructor.
 */
package com.prilano.greenradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the article layout, which holds the article's title, image, video, text and related
 * links.
 */
public class Article extends RelativeLayout {

    public Article(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
