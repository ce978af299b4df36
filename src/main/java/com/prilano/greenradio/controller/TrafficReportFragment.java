/*
 * Shows a traffic report screen with a play/pause control for a traffic audio clip, banner and
 * sponsor ads, and a scrolling list of traffic tweets. onCreateView registers with EventBus,
 * builds the views, requests both ads and asks TrafficModel for tweets. Tweets arrive later as
 * TweetsLoadedEvent and are appended to the adapter, and reaching the bottom of the list requests
 * traffic data again. onViewCreated looks up the audio entry that play, stop and the audio event
 * handlers compare against by post title, so those checks see no clip until it has run.
 * onDestroyView undoes the EventBus registration and scroll listener added in onCreateView.
 */
package com.prilano.greenradio.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.comscore.streaming.StreamingAnalytics;
import com.prilano.advertising.AdvertisingManager;
import com.prilano.advertising.feed.v1.Ad;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.business.AudioService;
import com.prilano.greenradio.model.data.AudioModel;
import com.prilano.greenradio.model.data.AudioStore;
import com.prilano.greenradio.model.data.TrafficModel;
import com.prilano.greenradio.model.data.TrafficTweet;
import com.prilano.greenradio.util.CommonUtility;
import com.prilano.greenradio.util.DataInfo;
import com.prilano.greenradio.view.ProximaNovaTextView;
import com.prilano.library.util.Devices;
import com.prilano.library.intent.Intents;
import com.prilano.library.util.Logs;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the View.OnClickListener for the audio icon and progress bar, and as the ClickListener
 * that tweet rows report taps to.
 */
public class TrafficReportFragment extends CheckNetworkFragment implements View.OnClickListener, ClickListener {

    public static final String NAME = TrafficReportFragment.class.getSimpleName();
    /**
     * Prefix joined with getRoundedTime() in onViewCreated, giving text such as "Updated Today at
     * 03:41 pm".
     */
    public static final String LAST_UPDATED = "Updated Today at ";
    public static final String DEFAULT_DESCRIPTION = "Updated every 10 minutes on the 1's";

    private AppActivity mActivity;
    /**
     * Audio entry found in onViewCreated, and null before then or when the store lacks it. Only
     * posts[0] is used: its URL is played, and its post_title identifies this clip when compared
     * with the service's current DataInfo text.
     */
    private AudioModel mModel;
    private ViewGroup mRootView;
    private TextView mLastUpdated;
    private ImageView mAudioControl;
    private ProgressBar mAudioProgressBar;


    private RecyclerView tweetRecycler;
    private TextView titleLatestTrafficReport;
    /**
     * Set true in onViewCreated and read through isReady(); no shown code sets it back to false.
     */
    private boolean mReady;
    /**
     * Created in onCreateView; onClick starts a playback session with notifyPlay before playing,
     * or calls notifyEnd before stopping.
     */
    private StreamingAnalytics streamingAnalytics;

    // region Advertisement
    private Ad bannerAd;
    private ViewGroup bannerAdViewContainer;

    private Ad sponsorAd;
    private ViewGroup iconAdViewContainer;

    // endregion

    private TrafficTweetAdapter trafficTweetAdapter;
    /**
     * Assigned at the end of onCreateView, after the scroll listener that calls it has been added.
     */
    private TrafficModel trafficModel;


    /**
     * Plays the first post's URL with a DataInfo tagged with NAME, which the AudioLoadEvent
     * handler uses to recognise this fragment's clip. Does nothing when the service, the model or
     * the URL is missing.
     */
    public void requestAudioPlay() {
        AudioService audioService = mActivity != null ? mActivity.getAudioService() : null;
        if (audioService != null && mModel != null && !TextUtils.isEmpty(mModel.posts[0].url)) {
            audioService.play(new DataInfo(NAME, mModel.posts[0].url, mModel.posts[0].post_title, null));
        }
    }


    /**
     * Acts only when the service is playing this fragment's clip, matched by title. It pauses
     * rather than stops, then sets the play icon at once instead of waiting for an event.
     */
    public void requestAudioStop() {
        AudioService audioService = mActivity != null ? mActivity.getAudioService() : null;
        if (audioService != null && audioService.isPlaying() && mModel != null && audioService.getDataInfo().getText().equals(mModel.posts[0].post_title)) {
            audioService.pause(audioService.getDataInfo());
            onAudioStop();
        }
    }


    /**
     * Playing state: spinner hidden, icon shown with the pause image.
     */
    public void onAudioPlay() {
        mAudioProgressBar.setVisibility(View.GONE);
        mAudioControl.setVisibility(View.VISIBLE);
        mAudioControl.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.radio_pause));
    }


    /**
     * Loading state: the spinner takes the icon's place, and it is clickable too, so a tap while
     * loading still reaches onClick.
     */
    public void onAudioProgress() {
        mAudioProgressBar.setVisibility(View.VISIBLE);
        mAudioControl.setVisibility(View.GONE);
    }


    /**
     * Idle state, used by the pause, stop, error and non-matching play events.
     */
    public void onAudioStop() {
        mAudioProgressBar.setVisibility(View.GONE);
        mAudioControl.setVisibility(View.VISIBLE);
        mAudioControl.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.radio_play));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AppActivity) getActivity();
        // Clears the container's existing children before inflating; inflating with attachToRoot
        // false leaves attaching the returned view to the fragment system.
        container.removeAllViews();
        mRootView = (ViewGroup) inflater.inflate(R.layout.traffic_report_fragment, container, false);

        // Paired with unregister in onDestroyView, so event handlers only run while this view
        // exists.
        EventBus.getDefault().register(this);

        Devices.ScreenDetails screenDetails = Devices.screenDetails(getActivity());
        int screenWidth = screenDetails.widthDips > screenDetails.heightDips ? screenDetails.heightDips : screenDetails.widthDips;

        // Starts empty; the TweetsLoadedEvent handler appends to this same list instance.
        trafficTweetAdapter = new TrafficTweetAdapter(
                new ArrayList<TrafficTweet>(0),
                this
        );
        streamingAnalytics = new StreamingAnalytics();
        tweetRecycler = mRootView.findViewById(R.id.twitter_feed);
        tweetRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        tweetRecycler.setAdapter(trafficTweetAdapter);

        tweetRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically with a positive dy is false once the list cannot move
                // further down, so a request is made only on a downward scroll that ends at the
                // last item.
                if (dy > 0) { // only when scrolling down
                    if (!recyclerView.canScrollVertically(dy)){
                        // bottom reached
                        trafficModel.requestTrafficData(getString(R.string.station_code));
                    }
                }
            }
        });

        titleLatestTrafficReport = mRootView.findViewById(R.id.title_latest_traffic_report);

        Typeface boldTypeface = Typeface.createFromAsset(mActivity.getAssets(), "ProximaNova-Bold.otf");
        // Same view as titleLatestTrafficReport, looked up again as ProximaNovaTextView to apply
        // the bold asset font.
        ProximaNovaTextView titleTextView = mRootView.findViewById(R.id.title_latest_traffic_report);
        titleTextView.setTypeface(boldTypeface);

        mLastUpdated = mRootView.findViewById(R.id.update_time);

        mAudioControl = mRootView.findViewById(R.id.audio_control);
        // The icon and the progress bar share onClick, which checks for either view.
        mAudioControl.setOnClickListener(this);

        mAudioProgressBar = mRootView.findViewById(R.id.audio_progress_bar);
        mAudioProgressBar.setOnClickListener(this);

        // region Advertisement
        // banner ad view container
        bannerAdViewContainer = mRootView.findViewById(R.id.banner_ad_view_container);
        // sponsor ad view container
        iconAdViewContainer = mRootView.findViewById(R.id.icon_ad_view_container);
        // banner ad
        try {
            // The ad comes back directly, or, when a feed refresh suspends getAd, to the
            // Continuation, which shows it on the main thread.
            Object banner = AdvertisingManager.INSTANCE.getAd("traffic", new Continuation<Ad>() {
                @Override
                public CoroutineContext getContext() {
                    return Dispatchers.getIO();
                }

                @Override
                public void resumeWith(Object o) {
                    // A failed getAd reaches resumeWith as a non-Ad object and is dropped, leaving
                    // the container as it was.
                    if (o instanceof Ad) {
                        bannerAdViewContainer.post(() -> {
                            bannerAd = (Ad) o;
                            CommonUtility.showStandardOrNativeAd(bannerAd, bannerAdViewContainer, null);
                        });
                    }
                }
            });
            // When getAd suspends it returns a marker object rather than an Ad, so bannerAd is
            // null here and the ad is shown later by the Continuation.
            bannerAd = banner instanceof Ad ? (Ad) banner : null;
            // Any failure while fetching or showing the banner is caught and only logged, so the
            // rest of the view still builds.
            CommonUtility.showStandardOrNativeAd(bannerAd, bannerAdViewContainer, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sponsor ad
        try {
            // Same pattern as the banner, with the "trafficsponsor" key and the icon container.
            Object sponsor = AdvertisingManager.INSTANCE.getAd("trafficsponsor", new Continuation<Ad>() {
                @Override
                public CoroutineContext getContext() {
                    return Dispatchers.getIO();
                }

                @Override
                public void resumeWith(Object o) {
                    if (o instanceof Ad) {
                        iconAdViewContainer.post(() -> {
                            sponsorAd = (Ad) o;
                            CommonUtility.showStandardOrNativeAd(sponsorAd, iconAdViewContainer, null);
                        });
                    }
                }
            });
            sponsorAd = sponsor instanceof Ad ? (Ad) sponsor : null;
            CommonUtility.showStandardOrNativeAd(sponsorAd, iconAdViewContainer, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // endregion

        // request the traffic data
        trafficModel = new TrafficModel(mActivity);
        // First page request; results come back through the TweetsLoadedEvent handler below.
        trafficModel.requestTrafficData(getString(R.string.station_code));

        return mRootView;


    }

    /**
     * Builds the "last updated" clock text, e.g. "03:47 pm" becomes "03:41 pm". The last minute
     * digit is replaced with "1" to match the schedule in DEFAULT_DESCRIPTION. This assumes the
     * "hh:mm aaa" layout with the colon at index 2, so substring(5) keeps the space and the am/pm
     * marker.
     */
    private String getRoundedTime(){
        // The "hh" pattern is zero-padded 12-hour time, which keeps the colon at index 2 for the
        // substring arithmetic below.
        String currentTime = DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime()).toString();
        int minuteDigitStartIndex = currentTime.indexOf(':') + 1;
        int lastDigitOfMinuteIndex = minuteDigitStartIndex + 1;
        // Keeps "hh:m", appends "1", then appends everything from index 5. The fifth character of
        // the formatted time, the minute's last digit, is dropped.
        String modifiedCurrentTime = currentTime.substring(0, lastDigitOfMinuteIndex) + "1" +
                currentTime.substring(5);
        return modifiedCurrentTime;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mReady = true;
        // Posted after mReady is set, so subscribers reacting to CreateViewEvent find isReady()
        // true.
        EventBus.getDefault().post(new CreateViewEvent());

        // mActivity is dereferenced here, before the null check further down, so this needs an
        // attached activity.
        AudioStore audioStore = mActivity.getData().getConfigStore().getAudioStore();
        AudioService audioService = null;

        mModel = audioStore != null ? audioStore.findByName("audio_traffic_weather") : null;

        // Computed once per view creation; the text is not refreshed while the screen stays open.
        mLastUpdated.setText(LAST_UPDATED + getRoundedTime());

        if (mModel != null) {
            Logs.i("Traffic info : " + mModel.description);
            Logs.i("Traffic title : " + mModel.title);
            if (!TextUtils.isEmpty(mModel.adZone) && getActivity() != null && !getActivity().isFinishing()) {
            }
        }

        audioService = mActivity != null ? mActivity.getAudioService() : null;
        // If the service is already playing this clip, for example when the view is rebuilt during
        // playback, the pause icon is shown; otherwise the layout's own image stays.
        if (audioService != null &&
                audioService.isPlaying() && mModel != null &&
                audioService.getDataInfo().getText().equals(mModel.posts[0].post_title)) {
            mAudioControl.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.radio_pause));
        }


    }

    @Override
    public void onStop() {
        super.onStop();

        Logs.i(NAME + ".onStop()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }


    @Override
    public void onDestroyView() {
        // Unregistering first keeps audio and tweet events from reaching views that are being torn
        // down.
        EventBus.getDefault().unregister(this);

        Logs.i(NAME + ".onDestroy()");

        // Containers are only cleared when an ad was stored for them.
        if (bannerAd != null) {
            bannerAdViewContainer.removeAllViews();
        }
        if (sponsorAd != null) {
            iconAdViewContainer.removeAllViews();
        }
        tweetRecycler.clearOnScrollListeners();
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        if (v == mAudioControl || v == mAudioProgressBar) {
            AudioService audioService = mActivity != null ? mActivity.getAudioService() : null;
            if (audioService != null) {
                // Same title match as requestAudioStop. In every other case, including another
                // clip playing, it starts this clip.
                if (audioService.isPlaying() && mModel != null && audioService.getDataInfo().getText().equals(mModel.posts[0].post_title)) {
                    streamingAnalytics.notifyEnd();
                    requestAudioStop();
                } else {
                    streamingAnalytics.createPlaybackSession();
                    streamingAnalytics.notifyPlay();
                    requestAudioPlay();
                }
            }
        }
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioLoadEvent event) {
        // Only loads tagged with this fragment's NAME show the spinner, so other screens' loads
        // leave this control alone.
        if (event != null && event.dataInfo != null && NAME.equals(event.dataInfo.getFragmentName())) {
            onAudioProgress();
        }
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioPlayEvent event) {
        // A play event for any other clip resets this control to the play icon, since this clip is
        // not the one playing.
        if (event != null && event.dataInfo != null && mModel != null && event.dataInfo.getText().equals(mModel.posts[0].post_title)) {
            onAudioPlay();
        } else {
            onAudioStop();
        }
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioPauseEvent event) {
        // Any pause resets the icon, whichever clip it concerns.
        onAudioStop();
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioStopEvent event) {
        onAudioStop();
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioCompleteEvent event) {
        // Unlike pause, stop and error, completion resets the icon only when it is this fragment's
        // clip.
        if (event != null && event.dataInfo != null && mModel != null && event.dataInfo.getText().equals(mModel.posts[0].post_title)) {
            onAudioStop();
        }
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioErrorEvent event) {
        onAudioStop();
    }

    @Subscribe
    public void onEventBusEvent(TrafficModel.TweetsLoadedEvent tweetsLoadedEvent){
        // Null or empty batches are ignored, so no zero-length insert is signalled.
        if(tweetsLoadedEvent!=null && tweetsLoadedEvent.trafficTweets!=null && !tweetsLoadedEvent.trafficTweets.isEmpty()){
            // The new tweets are appended after the current end of the list, so the old size is
            // the first inserted position. For example, with 10 tweets loaded and 5 arriving,
            // positions 10 to 14 are inserted.
            int lastTweetPos = trafficTweetAdapter.trafficTweets.size();
            trafficTweetAdapter.trafficTweets.addAll(tweetsLoadedEvent.trafficTweets);
            trafficTweetAdapter.notifyItemRangeInserted(lastTweetPos, tweetsLoadedEvent.trafficTweets.size());
        }
    }

    public boolean isReady() {
        return mReady;
    }


    @Override
    public void onClick(View view, int position) {
        // The position comes from getAdapterPosition(), which is RecyclerView.NO_POSITION (-1)
        // while the list is being updated. Such a tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The position indexes the adapter's list directly, the same list onBindViewHolder reads.
        TrafficTweet trafficTweet = trafficTweetAdapter.trafficTweets.get(position);
        Logs.i("Registered click: " + (trafficTweet!=null));
        if(trafficTweet!=null && !TextUtils.isEmpty(trafficTweet.tweetUrl)){

            Intent urlIntent = new Intent(Intent.ACTION_VIEW);
            urlIntent.setData(Uri.parse(trafficTweet.tweetUrl));

            // The tweet is opened only when some activity can handle the view intent; otherwise
            // the tap does nothing.
            if (Intents.isSupported(getActivity(), urlIntent)) {
                startActivity(urlIntent);
            }
        }
    }

    /**
     * Renders TrafficTweet items from a list the fragment mutates directly, so each change there
     * must be followed by a notify call on this adapter.
     */
    private class TrafficTweetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<TrafficTweet> trafficTweets;
        private ClickListener listener;

        private TrafficTweetAdapter(ArrayList<TrafficTweet> trafficTweets, ClickListener clickLlistener) {
            this.trafficTweets = trafficTweets;
            this.listener = clickLlistener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TweetViewHolder(inflater.inflate(R.layout.tweet_layout, parent, false), listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TweetViewHolder tweetViewHolder = (TweetViewHolder) holder;

            final TrafficTweet trafficTweet = trafficTweets.get(position);

            tweetViewHolder.updatedTime.setText(trafficTweet.datePosted);
            tweetViewHolder.description.setText(trafficTweet.description);

            // Loads the tweet's icon URL when present, otherwise the bundled notification
            // drawable.
            Glide
                    .with(holder.itemView.getContext())
                    .load(!TextUtils.isEmpty(trafficTweet.tweetIconUrl)?trafficTweet.tweetIconUrl:R.drawable.im_notification_icon)
                    .into(tweetViewHolder.logoView);

        }

        @Override
        public int getItemCount() {
            return trafficTweets.size();
        }
    }

    /**
     * Holds the row's text and image views and reports row taps to the fragment's ClickListener.
     */
    private class TweetViewHolder extends RecyclerView.ViewHolder {

        private final TextView description;
        private final TextView updatedTime;
        private final ImageView logoView;

        private TweetViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            logoView = itemView.findViewById(R.id.tweetIcon);
            updatedTime = itemView.findViewById(R.id.updateTime);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at tap time, so it reflects the row's current
                    // place in the list.
                    clickListener.onClick(v, getAdapterPosition());
                }
            });
        }
    }


    /**
     * Event with no fields, posted from onViewCreated to signal that this fragment's view exists.
     */
    public final static class CreateViewEvent {
    }

}
