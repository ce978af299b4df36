/*
 * Shows a full-screen help pager of drawable images, one page per ImageResource constant, with
 * back and next buttons instead of swiping. newInstance passes the start page and a hide-buttons
 * flag through the fragment arguments. onCreateView clamps the page and builds the pager shrunk
 * and transparent, and onActivityCreated animates it to full size. The close buttons, or a tap on
 * the page when the buttons are hidden, post a RemoveEvent on the default EventBus rather than
 * removing the fragment directly.
 */
package com.prilano.greenradio.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.view.ExtendedViewPager;

import org.greenrobot.eventbus.EventBus;

public class HelpFragment extends Fragment {

    private static final String PAGE_KEY = "pageKey";
    private static final String HIDE_BACK_NEXT_KEY = "hideBackNextKey";
    public static final String NAME = HelpFragment.class.getSimpleName();

    private ExtendedViewPager mViewPager;

    /**
     * Empty marker posted on the default EventBus when the user closes the help; it carries no
     * data.
     */
    public static final class RemoveEvent {

    }

    /**
     * Build instances through this method so the start page and flag are kept in the fragment
     * arguments.
     */
    public static HelpFragment newInstance(final int initialPage, final boolean hideBackNext) {
        final Bundle args = new Bundle();
        args.putInt(HelpFragment.PAGE_KEY, initialPage);
        args.putBoolean(HelpFragment.HIDE_BACK_NEXT_KEY, hideBackNext);
        final HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        int page = 0;
        boolean hideBackNext = false;
        if (getArguments() != null) {
            page = getArguments().getInt(PAGE_KEY);
            // An out-of-range page falls back to the first: with two images, a requested page of 2
            // or −1 becomes 0.
            if (page < 0 || page > HelpFragmentAdapter.ImageResource.values().length - 1) {
                page = 0;
            }
            hideBackNext = getArguments().getBoolean(HIDE_BACK_NEXT_KEY, false);
        }

        mViewPager = (ExtendedViewPager) inflater.inflate(R.layout.help_fragment, container, false);
        // Starts at zero alpha and 80% scale; onActivityCreated animates it to full scale and
        // opacity.
        mViewPager.setAlpha(0f);
        mViewPager.setScaleX(0.8f);
        mViewPager.setScaleY(0.8f);
        // Swiping is off, so pages change only through the back and next buttons.
        mViewPager.setScrollEnabled(false);
        // A limit of 5 exceeds the page count, so every page stays instantiated.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(0);
        mViewPager.setPageMarginDrawable(null);
        mViewPager.setAdapter(new HelpFragmentAdapter(this, hideBackNext));
        mViewPager.setCurrentItem(page);

        return mViewPager;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            getView().animate().scaleX(1f).scaleY(1f).alpha(1f);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private static final class HelpFragmentAdapter extends PagerAdapter {

        /**
         * Constant order is page order, and each page shows the image of the constant at its
         * position.
         */
        public enum ImageResource {
            LANDING(R.drawable.help_fragment_landing),
            POST(R.drawable.help_fragment_post);

            public final int id;

            ImageResource(final int id) {
                this.id = id;
            }
        }

        private final HelpFragment mFragment;
        private final AppActivity mActivity;

        private boolean mHideBackNext;

        public HelpFragmentAdapter(final HelpFragment fragment, final boolean hideBackNext) {
            mFragment = fragment;
            mActivity = (AppActivity) fragment.getActivity();
            mHideBackNext = hideBackNext;
        }

        @Override
        public int getCount() {
            return ImageResource.values().length;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final int position1 = position;
            final ViewPager viewPager = (ViewPager) container;
            final int length = getCount();
            // The cell is inflated without a parent and added at index 0 of the pager itself;
            // destroyItem later removes the same view.
            final View view = mFragment.getActivity().getLayoutInflater().inflate(R.layout.help_fragment_cell, null);
            viewPager.addView(view, 0);

            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageResource(ImageResource.values()[position].id);

            final ImageView nextView = (ImageView) view.findViewById(R.id.next);
            // The last page shows a close icon on next and the first shows one on previous; with
            // two pages, page 0 has close and next, and page 1 has back and close.
            if (position < length - 1) {
                nextView.setImageResource(R.drawable.help_fragment_next);
            } else {
                nextView.setImageResource(R.drawable.help_fragment_close);
            }
            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (position1 < length - 1) {
                        viewPager.setCurrentItem(position1 + 1, false);
                    } else {
                        // On the last page, next closes the help instead of moving.
                        EventBus.getDefault().post(new RemoveEvent());
                    }
                }
            });

            final ImageView previousView = (ImageView) view.findViewById(R.id.previous);
            if (position > 0) {
                previousView.setImageResource(R.drawable.help_fragment_back);
            } else {
                previousView.setImageResource(R.drawable.help_fragment_close);
            }
            previousView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (position1 > 0) {
                        viewPager.setCurrentItem(position1 - 1, false);
                    } else {
                        EventBus.getDefault().post(new RemoveEvent());
                    }
                }
            });
            // swallow clicks on the cell itself
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                }
            });

            // With the buttons hidden, this listener replaces the click-swallowing one, so a tap
            // anywhere on the page closes the help.
            if (mHideBackNext) {
                previousView.setVisibility(View.INVISIBLE);
                nextView.setVisibility(View.INVISIBLE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        EventBus.getDefault().post(new RemoveEvent());
                    }
                });

            }

            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // The item object is the cell view itself, which is why isViewFromObject compares by
            // identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;

        }
    }
}
