/*
 * Measures AspectRatioFrameLayout and AspectRatioRelativeLayout, first as built from an
 * aspectRatio attribute and then after setAspectRatio, each time with a fresh child that fills the
 * layout. The helper returns both heights, so the test can see that the layout passes its derived
 * height down to the child.
 */
package com.prilano.library.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.prilano.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The frame and relative layouts take their height from their width and aspectRatio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AspectRatioLayoutsTest {

    /** Measures the layout 400 px wide with a child that fills it; returns "layout height/child height". */
    private static String measure(ViewGroup layout) {
        final View child = new View(layout.getContext());
        // Clearing first stops repeated measures from piling up children.
        layout.removeAllViews();
        layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The width is fixed at 400 and the height may be at most 1000. With ratio 1.6 the height
        // is 400 / 1.6 = 250, and with ratio 2 it is 200.
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        return layout.getMeasuredHeight() + "/" + child.getMeasuredHeight();
    }

    @Test
    public void theHeightIsTheWidthDividedByTheRatio() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio, "1.6").build();
        final AspectRatioFrameLayout frame = new AspectRatioFrameLayout(activity, attributes);
        final AspectRatioRelativeLayout relative = new AspectRatioRelativeLayout(activity, attributes);

        assertEquals("250/250", measure(frame));
        assertEquals("250/250", measure(relative));

        // a negative ratio is ignored; 0 turns the ratio off
        frame.setAspectRatio(-2);
        relative.setAspectRatio(2);
        // The frame keeps its earlier ratio of 1.6, so it still measures 250.
        assertEquals("250/250", measure(frame));
        assertEquals("200/200", measure(relative));
        frame.setAspectRatio(0);
        // With no ratio, the match-parent child takes the whole 1000 allowed.
        assertEquals("1000/1000", measure(frame));
    }
}
