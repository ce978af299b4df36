/*
 * Builds `ViewPager.PageTransformer` instances through static factories. The pager calls
 * `transformPage` for each attached page with its position relative to the current page: 0 is
 * centred, -1 is one page to the left and 1 is one page to the right. Each transformer turns that
 * position into rotation, scale, alpha or translation on the page view. The instances keep only
 * their constructor arguments. The factories treat bad input differently: `Stack` and `Parallax`
 * replace out-of-range values, while `ZoomOut` throws.
 */
package com.prilano.library.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

@SuppressWarnings("unused")
public class PageTransformers {

    /**
     * scaleFactor is the scale the incoming page has at position 1. A value outside [0,1] becomes
     * 0, so the page shrinks to nothing as it reaches that position.
     */
    public static Stack stack(final float scaleFactor, final boolean transformHorizontally) {
        return new Stack(scaleFactor, transformHorizontally);
    }

    /**
     * Throws IllegalArgumentException unless both values lie in [0,1]. NaN is rejected too,
     * because every comparison with it is false.
     */
    public static ZoomOut zoomOut(final float scale, final float alpha) {
        return new ZoomOut(scale, alpha);
    }

    public static Alpha alpha() {
        return new Alpha();
    }

    /**
     * id names the child view to shift inside each page. A negative border becomes 0, and a speed
     * outside [0,1] becomes 0.2.
     */
    public static Parallax parallax(final int id, final int border, final float speed) {
        return new Parallax(id, border, speed);
    }

    /**
     * maxRotation is the Y rotation, in degrees, that a page reaches at position 1 or -1.
     */
    public static Cube cube(final float maxRotation) {
        return new Cube(maxRotation);
    }

    private PageTransformers() {
    }

    private static final class Cube implements ViewPager.PageTransformer {
        private final float maxRotaion;

        @SuppressWarnings("all")
        private Cube(float maxRotation) {
            this.maxRotaion = maxRotation;
        }

        @SuppressWarnings("all")
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are only reset to no rotation; their pivot is left as
            // it was.
            if (position < -1 || position > 1) {
                page.setRotationY(0);
            } else {
                // A page on the right turns about its left edge, which is the edge it shares with
                // the current page. For example, maxRotation 90 at position 0.5 gives 45 degrees.
                if (position > 0) {
                    final float rotation = position * maxRotaion;
                    page.setPivotX(0);
                    page.setRotationY(rotation);
                } else if (position < 0) {
                    final float rotation = position * maxRotaion;
                    page.setPivotX(page.getWidth());
                    page.setRotationY(rotation);
                } else {
                    page.setRotationY(0);
                }
            }
        }
    }

    private static final class Alpha implements ViewPager.PageTransformer {

        @SuppressWarnings("all")
        private Alpha() {
            super();
        }

        @SuppressWarnings("all")
        @Override
        public void transformPage(View page, float position) {
            // Alpha is 1 at position 0 and 0 at ±1, for example 0.75 at position 0.25. Outside
            // that range it rises again, so position 1.5 gives 0.5 and position 2 gives 1.
            final float alpha = Math.abs(Math.abs(position) - 1);
            page.setAlpha(alpha);
        }
    }

    private static final class Stack implements ViewPager.PageTransformer {
        private final boolean transformHorizontally;
        private final float scale;

        @SuppressWarnings("all")
        private Stack(float scaleFactor, boolean transformHorizontally) {
            this.transformHorizontally = transformHorizontally;

            // The field keeps 1 minus the clamped factor, which is the amount lost at position 1.
            // For example, 0.8 is stored as 0.2.
            float scale = scaleFactor >= 0 && scaleFactor <= 1 ? scaleFactor : 0;
            this.scale = 1 - scale;
        }

        @SuppressWarnings("all")
        @Override
        public void transformPage(View view, float position) {
            // Only alpha is restored here; translation and scale keep whatever the last call set.
            if (position < -1) {
                // This page is way off-screen to the left.
                view.setAlpha(1);

            } else if (position <= 0) {
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) {
                // With a stored scale of 0.2 and position 0.5, the page is drawn at 0.9 scale and
                // 0.5 alpha.
                final float newScale = 1 - (scale * position);
                final float alpha = 1 - position;
                view.setAlpha(alpha);
                view.setScaleX(newScale);
                view.setScaleY(newScale);

                // The translation is applied against the default slide, so the page stays stacked
                // under the current one.
                if (transformHorizontally) {
                    final float width = view.getWidth();
                    // alpha * width - width equals -position * width. For example, width 1000 at
                    // position 0.25 gives -250.
                    view.setTranslationX(alpha * width - width);
                } else {
                    final float height = view.getHeight();
                    // The vertical case applies the same offset along Y, for example -500 for
                    // height 2000 at position 0.25.
                    view.setTranslationY(alpha * height - height);
                }
            } else {
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    private static final class ZoomOut implements ViewPager.PageTransformer {

        private final float scale;
        private final float alpha;

        @SuppressWarnings("all")
        private ZoomOut(float scale, float alpha) {
            // The negated comparisons reject NaN as well as values outside [0,1].
            if (!(scale >= 0) || !(scale <= 1)
                    || !(alpha >= 0) || !(alpha <= 1)) {
                throw new IllegalArgumentException("Arguments not valid");
            }

            this.scale = scale;
            this.alpha = alpha;
        }

        @SuppressWarnings("all")
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            // Written as negations so that a NaN position also falls into the off-screen branch.
            if (!(position >= -1) || !(position <= 1)) { // [-Infinity,-1) and (1,+Infinity]
                // This page is off-screen.
                page.setAlpha(0);

            } else { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                final float yPosition = pageHeight * (1 - Math.max(scale, 1 - Math.abs(position))) / 2;
                // 1 - max(scale, 1 - |position|) is the fraction of size the page loses, and each
                // offset is half of what is lost along that axis. For example, with scale 0.85 and
                // position 0.5 the loss is 0.15, so width 1000 gives xPosition 75 and height 2000
                // gives yPosition 150.
                final float xPosition = pageWidth * (1 - Math.max(scale, 1 - Math.abs(position))) / 2;

                // Left pages are moved right and right pages moved left, pulling both toward the
                // centre. With the example numbers the shift is 75 - 75 = 0.
                if (position < 0) {
                    page.setTranslationX(xPosition - (yPosition / 2));
                } else {
                    page.setTranslationX(-xPosition + (yPosition / 2));
                }

                // Scale the page down (between scale and 1)
                final float scaleFactor = Math.max(scale, 1 - Math.abs(position));
                // This uses the same max as the offsets, so a page never shrinks below scale.
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                final float alpha = this.alpha + (scaleFactor - scale) / (1 - scale) * (1 - this.alpha);
                // Maps scaleFactor linearly from [scale,1] onto [this.alpha,1]. For example, scale
                // 0.85, alpha 0.5 and scaleFactor 0.925 give 0.5 + 0.5 * 0.5 = 0.75.
                page.setAlpha(alpha);

            }
        }
    }

    public static final class Parallax implements ViewPager.PageTransformer {
        private int id;
        private final int border;
        private final float speed;

        @SuppressWarnings("all")
        private Parallax(int id, int border, float speed) {
            this.id = id;
            this.border = border > -1 ? border : 0;
            this.speed = speed >= 0 && speed <= 1 ? speed : 0.2f;
        }

        @SuppressWarnings("all")
        @Override
        public void transformPage(View view, float position) {
            // The child is looked up on every call. If it is missing, or the page is outside
            // (-1,1), nothing changes, and the page keeps the scale it was last given.
            View parallax = view.findViewById(this.id);
            if (parallax == null || !(position > -1.0F) || !(position < 1.0F)) return;

            // Shifts the child against the slide by a fraction of its own width. For example,
            // position 0.5, child width 800 and speed 0.2 give -80.
            parallax.setTranslationX(-position * parallax.getWidth() * speed);

            // Shrinks the page so its drawn width is border pixels narrower. For example, width
            // 1000 and border 100 give 0.9.
            final float scale = (view.getWidth() - border) / (float) view.getWidth();
            // Only the exactly centred page gets full size; a page that is moving, however
            // slightly, uses the reduced scale.
            if (position == 0) {
                view.setScaleX(1);
                view.setScaleY(1);
            } else {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }
}
