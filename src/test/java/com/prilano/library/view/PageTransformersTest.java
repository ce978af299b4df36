/*
 * Checks PageTransformers.stack, zoomOut and cube on a ViewPager of three plain pages, held
 * halfway through a fake drag from page 0 to page 1. pagerDraggedHalfway sets up the pager and the
 * drag. The adapter records each page it creates in pages so the test can inspect it. apply swaps
 * in a transformer and reruns it at the same drag.
 */
package com.prilano.library.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The transformers as a ViewPager applies them while the user drags halfway to the next page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w320dp-h480dp-mdpi")
public class PageTransformersTest {

    /**
     * Index 0 is the current page and index 1 the incoming one.
     */
    private final View[] pages = new View[3];

    private ViewPager pagerDraggedHalfway() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                pages[position] = new View(activity);
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        // Idling lets the pager lay out and create its pages before the drag. The qualifiers make
        // it 320 px wide.
        shadowOf(Looper.getMainLooper()).idle();
        pager.beginFakeDrag();
        // Dragging left by half the width brings page 1 halfway in, so the transformers see the
        // incoming page at position 0.5 and the current page at -0.5.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        return pager;
    }

    /** Applies the transformer at the pager's current drag. */
    private static void apply(ViewPager pager, ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(false, transformer);
        // A zero drag still reports a scroll, so the newly set transformer runs at the current
        // offset.
        pager.fakeDragBy(0);
    }

    @Test
    public void theIncomingPageIsTransformedByItsPosition() {
        final ViewPager pager = pagerDraggedHalfway();
        final int width = pager.getWidth();
        final View current = pages[0];
        final View incoming = pages[1];

        // stack: the incoming page grows and shows through under the current one
        apply(pager, PageTransformers.stack(0.25f, true));
        // The incoming page's on-screen left is its layout left, minus the pager's scroll, plus
        // its translation. A result of 0 means it stays pinned to the pager's left edge.
        assertEquals(0f, incoming.getLeft() - pager.getScrollX() + incoming.getTranslationX(), 0.5f);
        // 0.625 lies halfway between 0.25 and full size, and the alpha of 0.5 lies halfway between
        // hidden and opaque.
        assertEquals(0.625f, incoming.getScaleX(), 0.001f);
        assertEquals(0.5f, incoming.getAlpha(), 0.001f);
        assertEquals(1f, current.getAlpha(), 0.001f);

        apply(pager, PageTransformers.zoomOut(0.85f, 0.5f));
        assertEquals(0.85f, incoming.getScaleY(), 0.001f);
        assertEquals(0.5f, incoming.getAlpha(), 0.001f);

        apply(pager, PageTransformers.cube(90));
        // Each page turns half of the 90 degrees. The incoming page turns about its left edge, and
        // the current page about its right edge at x = width.
        assertEquals(45f, incoming.getRotationY(), 0.001f);
        assertEquals(0f, incoming.getPivotX(), 0.001f);
        assertEquals(-45f, current.getRotationY(), 0.001f);
        assertEquals(width, current.getPivotX(), 0.001f);
    }
}
