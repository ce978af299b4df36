/*
 * Shows a full-screen loading view while the config, news and top stories stores load, optionally
 * shows a launch ad, and posts ReadyEvent on the event bus when loading is done. update()
 * registers for bus events, asks the config store to refresh and fetches an ad. When an ad is
 * returned, it starts a one-second tick that counts through a pre-ad period and then an ad period.
 * The tick and the three store load handlers share mIsCompleted and the three ready flags. The
 * view is hidden and ReadyEvent posted when all three stores have reported and the ad phase is
 * complete. update() must run after onCreateView, because it uses the root view and the progress
 * bar.
 */
package com.prilano.greenradio.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.prilano.advertising.AdvertisingManager;
import com.prilano.advertising.feed.v1.Ad;
import com.prilano.advertising.listener.AdListener;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.model.data.NewsStore;
import com.prilano.greenradio.model.data.TopStoriesStore;
import com.prilano.greenradio.util.CommonUtility;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Devices;
import com.prilano.library.util.Logs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pre-loader fragment.
 */
public class PreloaderFragment extends Fragment {

    /**
     * Prefix for this class's log messages.
     */
    public static final String NAME = PreloaderFragment.class.getSimpleName();

    /** Basic event sent to the event bus to indicate when the loading is complete. */
    public static final class ReadyEvent {
    }

    /**
     * Fallback length of the pre-ad period, used when the resource value is zero or negative.
     */
    public static final int DEFAULT_BEFORE_AD_TIME = 2; /* seconds */
    /**
     * Fallback length of the ad period, used when the resource value is zero or negative.
     */
    public static final int DEFAULT_AD_TIME = 2; /* seconds */

    /** Root view. */
    private ViewGroup mRootView;

    /** Progress rotating indicator */
    private ProgressBar progressBar;

    /**
     * Timer runnable is run once per second and counts towards completion of pre-loading.
     */
    private final Runnable mOneSecondRunnable = new Runnable() {
        @Override
        public void run() {
            // With the default 2 and 2 seconds, tick 1 is pre-ad, ticks 2 and 3 fall in the ad
            // window, and tick 4 reaches the final branch and stops the timer.
            mTimeCount++;
            if (mTimeCount < mBeforeAdTime) {
                if (ad != null) {
                } else {
                }
            }
            // In the ad window, an ad that failed or has not yet reported counts as done, so the
            // store events alone decide when loading finishes.
            if (mTimeCount >= mBeforeAdTime && mTimeCount < mBeforeAdTime + mAdTime) {
                if (isAdSuccessful != null && isAdSuccessful) {
                } else {
                    mIsCompleted = true;    // no advertising
                }
            } else if (mTimeCount >= mBeforeAdTime + mAdTime) {
                // At the end of both periods the timer stops for good, because the return skips
                // the re-post. If every store is ready it finishes now; otherwise it marks
                // completion so that the last store event to arrive calls doHideAll.
                if (mIsCompleted && mIsConfigStoreReady && mIsNewsStoreReady && mIsTopStoriesStoreReady) {
                    doHideAll();
                } else {
                    destroyAd();
                    mIsCompleted = true;    // took long time
                }
                return;
            }
            // The next tick is scheduled only while the final window has not been reached.
            mRootView.postDelayed(mOneSecondRunnable, 1000);
        }
    };

    /** An int set to 0 and incremented every second. */
    private int mTimeCount;

    /** True once the ad phase is over or no ad is shown. */
    private boolean mIsCompleted;

    /** True if events were posted to the event bus indicating our stores are ready. */
    private Boolean mIsConfigStoreReady, mIsNewsStoreReady, mIsTopStoriesStoreReady;

    /**
     * Set by adListener; while it is still null, the tick treats the ad like a failed one.
     */
    private Boolean isAdSuccessful;

    /**
     * Ad fetched in update(); when it is null, the tick is never started.
     */
    private Ad ad;

    /**
     * Pre-ad period in seconds, set in update(); it stays 0 when there is no ad.
     */
    private int mBeforeAdTime = 0;

    /**
     * Ad period in seconds, counted after mBeforeAdTime; it stays 0 when there is no ad.
     */
    private int mAdTime = 0;

    // event listener for notifications from AdListener
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Records success so the tick waits out the whole ad window instead of ending the ad
            // phase early.
            isAdSuccessful = true;
            mRootView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdFailedToLoad(String ad_failed_to_load) {
            // Failure lets the next tick in the ad window mark the ad phase complete.
            isAdSuccessful = false;

        }
        @Override
        public void onAdOpened() {
        }
        @Override
        public void onAdClicked() {
        }
        @Override
        public void onAdClosed() {
        }
        @Override
        public void onAdImpression() {
        }
    };


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Full screen is reverted in onDestroyView.
        Devices.toFullScreen(getActivity(), true, true, false, false);
        mRootView = (ViewGroup)inflater.inflate(R.layout.preloaderfragment, container, false);
        mRootView.setVisibility(View.VISIBLE);
        progressBar= (ProgressBar) mRootView.findViewById(R.id.progress_bar);
        // The flags are Boolean objects tested by unboxing in the handlers and the tick, so they
        // must be non-null before any event or tick arrives.
        mIsConfigStoreReady = mIsNewsStoreReady =  false;
        mIsTopStoriesStoreReady = false;


        return mRootView;
    }


    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tick so it can't touch the view after it is gone.
        destroyAd();
        if(mRootView != null) {
            mRootView.removeCallbacks(mOneSecondRunnable);
        }
        EventBus.getDefault().unregister(this);
        Devices.toRegularScreen(getActivity(), true);
    }



    /** Get things ready. */
    public void update(String audioUrl) {
        AppActivity activity = (AppActivity)getActivity();
        if(!Activities.isValid(activity)) {
            return;
        }
        // Both values are seconds; a value of zero or less falls back to the defaults.
        final int backgroundTime = getResources().getInteger(R.integer.preloader_fragment_background_time);
        final int loadScreenTime = getResources().getInteger(R.integer.preloader_fragment_loadscreen_time);
        // Registers before requesting the config update so that the resulting LoadEvent reaches
        // this fragment.
        EventBus.getDefault().register(this);
        if(activity.getData() != null && activity.getData().getConfigStore() != null) {
            activity.getData().getConfigStore().requestUpdate(audioUrl);
        }
        // set defaults
        mIsCompleted = true; //no add to be loaded

        try {

            // getAd is a Kotlin suspend function called from Java with a hand-made Continuation
            // that runs on the IO dispatcher and ignores any later result. The cast expects the ad
            // to be returned directly, and any exception is printed and skipped.
            ad = (Ad) AdvertisingManager.INSTANCE.getAd("launch", new Continuation<Ad>() {
                @Override
                public CoroutineContext getContext() {
                    return Dispatchers.getIO();
                }

                @Override
                public void resumeWith(Object o) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        if(ad != null) {
            CommonUtility.showStandardOrNativeAd(ad, null, adListener);
            // The first tick runs one second from now on the main thread, after the fields below
            // have been set.
            mRootView.postDelayed(mOneSecondRunnable, 1000);
            mTimeCount = 0;
            mIsCompleted = false;
            mBeforeAdTime = (backgroundTime > 0 ? backgroundTime : DEFAULT_BEFORE_AD_TIME);
            mAdTime = (loadScreenTime > 0 ? loadScreenTime : DEFAULT_AD_TIME);
            // Resets the ready flags, so a store counts as ready only if its event arrives after
            // this point.
            mIsConfigStoreReady = mIsNewsStoreReady = false;
            mIsTopStoriesStoreReady = false;
            // Keeps the spinner drawn above its sibling views.
            progressBar.bringToFront();

        } else {
            // With no ad the timer never runs, and mIsCompleted stays true, so the last store
            // event finishes loading at once.
            mBeforeAdTime = 0;
            mAdTime = 0;
            mIsCompleted = true; //no add to be loaded

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(final ConfigStore.LoadEvent event) {
        mIsConfigStoreReady = true;
        // Only the event that completes the set of three acts. If the ad phase is over it finishes
        // now; otherwise it marks completion, and the tick finishes at the end of the ad window.
        if(mIsNewsStoreReady && mIsTopStoriesStoreReady) {
            if(event.exception == null) {
                if(mIsCompleted) {
                    doHideAll();
                } else {
                    mIsCompleted = true;
                }
            } else {
                // A config failure finishes at once and still posts ReadyEvent.
                mIsCompleted = true;
                doHideAll();    // display nothing
                Logs.e(NAME + ".on(ConfigStore.LoadEvent) :: mIsCompleted=" + mIsCompleted +
                        " :: EXCEPTION: " + event.exception);
            }
        }
        Logs.w(NAME + ".on(ConfigStore.LoadEvent) :: mIsConfigStoreReady=" + mIsConfigStoreReady,
                "mIsNewsStoreReady=" + mIsNewsStoreReady, "mIsTopStoriesStoreReady=" + mIsTopStoriesStoreReady);
    }

    @Subscribe
    public void on(final NewsStore.LoadEvent event) {
        mIsNewsStoreReady = true;
        if(mIsConfigStoreReady && mIsTopStoriesStoreReady) {
            if(event.exception == null) {
                if(mIsCompleted) {
                    doHideAll();
                } else {
                    mIsCompleted = true;
                }
            } else {
                // A news failure hides the view but posts no ReadyEvent.
                destroyAd();
                mIsCompleted = true;
                mRootView.setVisibility(View.GONE);
                Logs.w(NAME + ".on(NewsStore.LoadEvent) :: mIsCompleted=" + mIsCompleted +
                        " :: EXCEPTION: " + event.exception);
            }
        }
        Logs.w(NAME + ".on(NewsStore.LoadEvent) :: mIsConfigStoreReady=" + mIsConfigStoreReady,
                "mIsNewsStoreReady=" + mIsNewsStoreReady,  "mIsTopStoriesStoreReady=" + mIsTopStoriesStoreReady);
    }

    @Subscribe
    public void on(final TopStoriesStore.LoadEvent event) {
        mIsTopStoriesStoreReady = true;
        if(mIsConfigStoreReady && mIsNewsStoreReady) {
            if(event.exception == null) {
                if(mIsCompleted) {
                    doHideAll();
                } else {
                    mIsCompleted = true;
                }
            } else {
                // A top stories failure hides the view but posts no ReadyEvent, the same as a news
                // failure.
                destroyAd();
                mIsCompleted = true;
                mRootView.setVisibility(View.GONE);
                Logs.w(NAME + ".on(TopStoriesStore.LoadEvent) :: mIsCompleted=" + mIsCompleted +
                        " :: EXCEPTION: " + event.exception);
            }
        }
        Logs.w(NAME + ".on(TopStoriesStore.LoadEvent) :: mIsConfigStoreReady=" + mIsConfigStoreReady,
                "mIsNewsStoreReady=" + mIsNewsStoreReady,  "mIsTopStoriesStoreReady=" + mIsTopStoriesStoreReady);
    }


    private void destroyAd() {

        // Stops the tick and resets the counter; the ad object itself is left as it is.
        mRootView.removeCallbacks(mOneSecondRunnable);


        mTimeCount = 0;

    }

    private void doHideAll() {
        destroyAd();
        mRootView.setVisibility(View.GONE);
        // ReadyEvent is posted only while the activity is still valid.
        if(Activities.isValid(getActivity())) {
            EventBus.getDefault().post(new ReadyEvent());
        }
    }

}
