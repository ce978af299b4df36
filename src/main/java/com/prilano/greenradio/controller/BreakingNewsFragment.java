/*
 * Shows a breaking-news item full screen: create() stores the header, title and body text, and
 * onCreateView copies them into the inflated views, so create must run before the view is built.
 * While resumed, it hides the host activity's app bar, main container and bottom toolbar, and
 * onStop shows them again. The back icon removes the fragment. The listen-live link also starts
 * live playback and is hidden for the CITYNEWS app type. The resize icon steps an enum through
 * five zoom levels, growing or shrinking all four text views in pixels.
 */
package com.prilano.greenradio.controller;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;

public class BreakingNewsFragment extends Fragment {

    /**
     * Pixels added to or taken from each text size per zoom step.
     */
    private static final int textZoomModifier = 10;
    private String contentText, titleText, headerText;
    private TextView contentTextView, linkTextView, titleTextView, headerTextView;
    private View textRootLayout;
    /**
     * Current zoom step; reset to NORMAL on every onCreateView because freshly inflated views
     * start at their unscaled sizes.
     */
    private TEXT_ZOOM_LEVEL level;
    private AppActivity activity;
    public static final String NAME = BreakingNewsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.breaking_news_fragment, container, false);
        contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        linkTextView = (TextView) view.findViewById(R.id.listenLiveLinkTextView);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        headerTextView = (TextView) view.findViewById(R.id.headerTextView);
        titleTextView.setText(titleText);
        headerTextView.setText(headerText);
        contentTextView.setText(contentText);
        textRootLayout = view.findViewById(R.id.textRootLayout);
        level = TEXT_ZOOM_LEVEL.NORMAL;
        // The host must be an AppActivity or this cast throws; the click handlers, onResume and
        // onStop all use this reference.
        activity = (AppActivity) getActivity();
        if(activity.defineType() == AppActivity.Type.CITYNEWS){
            view.findViewById(R.id.listenLiveLinkTextView).setVisibility(View.GONE);
        }
        view.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved.
                activity.getSupportFragmentManager().beginTransaction().remove(BreakingNewsFragment.this).commitAllowingStateLoss();
            }
        });
        view.findViewById(R.id.listenLiveLinkTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().beginTransaction().remove(BreakingNewsFragment.this).commitAllowingStateLoss();
                activity.playListenLive();
            }
        });
        view.findViewById(R.id.textResizeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycle order is NORMAL, MORE, MOST, LEAST, LESS, then back to NORMAL. Each step
                // adds 10 px, except the wrap to LEAST, which subtracts 10 × (5 − 1) = 40 px:
                // relative to NORMAL the offsets go +10, +20, −20, −10, 0.
                level = level.next();
                if (level == TEXT_ZOOM_LEVEL.LEAST) {
                    scaleText(-textZoomModifier * (level.length() - 1));
                } else {
                    scaleText(textZoomModifier);
                }
            }
        });
        return view;
    }

    /**
     * getTextSize returns pixels, so the new size is set in pixel units as well; factor may be
     * negative.
     */
    private void scaleText(int factor) {
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextView.getTextSize() + factor);
        linkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkTextView.getTextSize() + factor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextView.getTextSize() + factor);
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextView.getTextSize() + factor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE rather than GONE keeps the space of these views in the activity layout.
        activity.findViewById(R.id.app_bar_layout).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.mainFragmentContainer).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.bottomToolbar).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.findViewById(R.id.app_bar_layout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.mainFragmentContainer).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.bottomToolbar).setVisibility(View.VISIBLE);
    }

    public BreakingNewsFragment create(String text, String title, String header) {
        this.contentText = text;
        this.titleText = title;
        this.headerText = header;
        return this;
    }

    private enum TEXT_ZOOM_LEVEL {
        LEAST, LESS, NORMAL, MORE, MOST;

        private static TEXT_ZOOM_LEVEL[] values = values();

        public TEXT_ZOOM_LEVEL next() {
            // Modulo wraps MOST back around to LEAST.
            return values[(this.ordinal() + 1) % values.length];
        }

        public int length() {
            return values.length;
        }
    }
}
