/*
 * Drives ExpandableLayout with a top child and a bottom child found by their ids. It first expands
 * at once, then collapses over an animation stepped by hand. After inflation finishes and the
 * first measure runs, the bottom view is closed at height 0. expand restores its measured height
 * and calls the expand listener with both children, while collapse calls its listener only when
 * the animation ends.
 */
package com.prilano.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.prilano.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A header that opens and closes the view below it, at once or animated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpandableLayoutTest {

    @Test
    public void theBottomViewOpensToItsFullHeightAndCloses() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ExpandableLayout layout = new ExpandableLayout(activity);
        final TextView top = new TextView(activity);
        top.setId(R.id.expandableLayout_topView);
        final View bottom = new View(activity);
        bottom.setId(R.id.expandableLayout_bottomView);
        bottom.setMinimumHeight(120);
        bottom.setPadding(0, 8, 0, 8);
        layout.addView(top);
        // The 300 asked for here is not what expand restores. The open height checked below is
        // 120, the minimum height, which exceeds the 16 px of padding.
        layout.addView(bottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // as the inflater does once the children are in
        layout.onFinishInflate();
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(0, bottom.getLayoutParams().height);

        final List<String> calls = new ArrayList<>();
        layout.setOnExpandListener((t, b) -> calls.add("expand " + (t == top) + " " + (b == bottom)));
        layout.setOnCollapseListener((t, b) -> calls.add("collapse"));

        // The second expand changes nothing, so the listener fires once.
        layout.expand(0, 0).expand(0, 0);
        assertTrue(layout.isExpanded());
        assertEquals(120, bottom.getLayoutParams().height);
        assertEquals(List.of("expand true true"), calls);

        // animated: the state changes at once, the height frame by frame, the listener at the end
        layout.collapse(300, 0);
        assertFalse(layout.isExpanded());
        final Animation animation = bottom.getAnimation();
        // Pinning the start to 0 and making the interpolator linear puts time 150 exactly halfway:
        // 120 × 0.5 = 60.
        animation.setStartTime(0);
        animation.setInterpolator(input -> input);
        final Transformation transformation = new Transformation();
        animation.getTransformation(150, transformation);
        assertEquals(60, bottom.getLayoutParams().height);
        animation.getTransformation(300, transformation);
        assertEquals(0, bottom.getLayoutParams().height);
        // The collapse listener ran only once the animation reached its end at 300.
        assertEquals(List.of("expand true true", "collapse"), calls);
    }
}
