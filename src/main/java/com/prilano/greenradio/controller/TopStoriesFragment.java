/*
 * Shows the top stories list with pull-to-refresh and a periodic re-request, and splices live
 * video entries onto the head of the list. onRefresh copies the current contents of the activity's
 * TopStoriesStore and asks it for new data; the store's LoadEvent then replaces items with a fresh
 * copy. requestLiveVideoData strips live events from the head and asks the playlist store for
 * data, and LiveVideoStartEvent inserts the filtered playlist entries at the front. onNewData
 * hands a copy of items to the recycler adapter after each change. Clicks open the live player,
 * post a ClickEvent for an article, or open an external URL.
 */
package com.prilano.greenradio.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.greenradio.App;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.analytics.SiteCatalyst1;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.model.data.CityLiveVideoPlaylistStore;
import com.prilano.greenradio.model.data.TopStoriesStore;
import com.prilano.greenradio.util.CommonUtility;
import com.prilano.greenradio.util.ResourceData;
import com.prilano.greenradio.view.ArticleRecyclerView;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Logs;
import com.prilano.library.util.Numbers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment implementation page when top stories are selected.
 */
public class TopStoriesFragment extends Fragment implements ClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        TextSizeChangeListener {
    public static final String TAG = TopStoriesFragment.class.getSimpleName();
    /**
     * Request code checked in onActivityResult.
     */
    private static final int LIVE_VIDEO = 101;


    /** Activity. */
    private AppActivity activity;



    /** The recycler view. */
    private ArticleRecyclerView recyclerView;

    /**
     * Kept false during the first onRefresh in onCreateView, so that only later refreshes send
     * page tracking.
     */
    private boolean refreshAnalyticCheck = false;

    /** Swipe refresh layout. */
    private SwipeRefreshLayout swipeRefreshLayout;

    /** List of articles. */
    private ArrayList<ArticleModel> items;

    /** Event Bus notification sent when a news item is clicked in Top Stories or Breaking News mode. */
    public static final class ClickEvent {
        /**
         * The receiver gets the whole list and the position, along with the clicked model.
         */
        public final TopStoriesFragment fragment;
        public final View view;
        public final ArrayList<ArticleModel> models;
        public final ArticleModel model;
        public final int position;
        public ClickEvent(final TopStoriesFragment fragment, final View view,
                          final ArrayList<ArticleModel> models, final ArticleModel model, final int position) {
            this.fragment = fragment;
            this.view = view;
            this.models = models;
            this.model = model;
            this.position = position;
        }
    }

    /** How often to update breaking news (ms). */
    private int breakingNewsUpdate;

    /**
     * Re-requests top stories only when the store already has items, then re-posts itself every
     * breakingNewsUpdate ms while the view exists. It starts in onStart and is removed in onStop.
     */
    private final Runnable breakingNewsUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if(activity != null && !activity.isFinishing()) {
                if(activity.getData() != null && activity.getData().getTopStoriesStore() != null && activity.getData().getTopStoriesStore().size() > 0) {
                    activity.getData().getTopStoriesStore().request();
                }
            }

            if(getView() != null) {
                getView().postDelayed(breakingNewsUpdateRunnable, breakingNewsUpdate);
            }
        }
    };

    private SiteCatalyst1 siteCatalyst;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Later methods use this field without re-reading getActivity().
        activity = (AppActivity)getActivity();
        EventBus.getDefault().register(this);

        breakingNewsUpdate = getResources().getInteger(R.integer.application_udpate_breaking_news);
        final View view = inflater.inflate(R.layout.top_stories_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.colorSwipeRefreshLayout));
        recyclerView = (ArticleRecyclerView)view.findViewById(R.id.recycler);
        // Re-run in onTextSizeChange so that rows pick up the new text size.
        recyclerView.init(activity.defineType(), activity.getArticleSubsectionAdZone(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Turns tracking off only for the initial load, then back on for user refreshes.
        refreshAnalyticCheck = false;
        onRefresh();
        refreshAnalyticCheck = true;
        if(Activities.isValid(activity)) {
            activity.getAppBarLayout().setExpanded(true);
        }
        if(activity.getData() != null && activity.getData().getTopStoriesStore()!=null)
            requestLiveVideoData();
        activity.setTopStoriesTextSizeListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getView() != null) {
            // The first periodic request comes one interval after start, not immediately.
            getView().postDelayed(breakingNewsUpdateRunnable, breakingNewsUpdate);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.i("Resumed");
        requestLiveVideoData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner left running if the fragment pauses during a refresh.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.destroyDrawingCache();
        swipeRefreshLayout.clearAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logs.i("stopped TopStories");
        if(getView() != null) {
            getView().removeCallbacks(breakingNewsUpdateRunnable);
        }
        // Strips the head live events, which requestLiveVideoData brings back after onResume.
        destroyLiveEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // A null list makes destroyLiveEvents and onNewData no-ops until new data arrives.
        items = null;
    }

    /** Catch CLICK event. */
    @Override
    public void onClick(final View view, final int position) {
        if(!Activities.isValid(activity)) {
            return;
        }
        // A position outside the list gives a null model, and the click is ignored.
        final ArticleModel model = (position > -1 && position < items.size() ? items.get(position) : null);
        if(model!=null) {
            //if it is a live video play video
            if (model.isLive()) {

                // If no stream ID is found, then do not open
                if (Numbers.parseLong(model.id).orElse(0L)<=0) {
                    // An id that is not numeric, zero or negative has no stream, so the click is
                    // ignored.
                    return;
                } else {
                    // The playlist maps are keyed by title; each time is an (hour, minute) pair.
                    Pair<Integer, Integer> endTime = (Pair<Integer, Integer>) activity.getLiveVideoPlaylistStore().getEndTimes().get(model.getTitle());
                    Pair<Integer, Integer> startTime = (Pair<Integer, Integer>) activity.getLiveVideoPlaylistStore().getStartTimes().get(model.getTitle());
                    String zoneID = (String) activity.getLiveVideoPlaylistStore().getZoneIDs().get(model.getTitle());
                    if (zoneID == null) {
                        showStreamUnavailableAlertDialog();
                        return;
                    }

                    //Case where it is null: treat the stream as ended
                    if(endTime == null || startTime == null){
                        // Missing times become (-1, -1), which gives an end minute of -61, so any
                        // current time counts as past the end.
                        endTime= Pair.create(-1, -1);
                        startTime = Pair.create(-1, -1);
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTimeZone(TimeZone.getTimeZone(zoneID));
                    // Minutes since midnight in the stream's own zone. For example, at 14:30 this
                    // is 870; with an end of (15, 0), endT is 900, so the video opens, and from
                    // 15:00 on the dialog shows instead.
                    int currentTime = ((c.get(Calendar.HOUR_OF_DAY))*60+c.get(Calendar.MINUTE));
                    int endT=endTime.first*60+endTime.second;

                    if (currentTime >= endT) {
                        showStreamUnavailableAlertDialog();
                    } else {
                        activity.onItemSelected(model);
                    }
                }
            }
            else{
                //if it's not a breaking news, open the article
                if(!model.isBreakingNews()) {
                    // A regular article goes to the bus subscriber as a ClickEvent.
                    EventBus.getDefault().post(new TopStoriesFragment.ClickEvent(this, view, items, model, position));
                } else if(!TextUtils.isEmpty(model.id) || !TextUtils.isEmpty(model.getUrl())) {
                    //if it's a breaking news and has article, play article
                    if(!TextUtils.isEmpty(model.id)) {
                        // Breaking news that has an article id opens like an article; one with
                        // only a URL opens in an external viewer.
                        EventBus.getDefault().post(new TopStoriesFragment.ClickEvent(this, view, items, model, position));
                    } else {
                        // if it's a breaking news and has no article, open the URL
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(model.getUrl()));
                        startActivity(intent);
                    }

                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from live video, strips the live entries and redisplays the list; the
        // live entries come back through the next live data request.
        if(requestCode == LIVE_VIDEO){
            Log.d(TAG, "onActivityResult: HERET");
            destroyLiveEvents();
            onNewData();
        }
    }

    // SwipeRefreshLayout
    @Override
    public void onRefresh() {
        TopStoriesStore breakingNewsStore = null;
        try {
            // Missing activity data throws here; the spinner is stopped and the refresh is
            // skipped.
            breakingNewsStore = activity.getData().getTopStoriesStore();

        } catch(final NullPointerException exception) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if(breakingNewsStore!=null) {
            siteCatalyst=((App)activity.getApplication()).getSiteCatalyst();
            if(refreshAnalyticCheck)
                siteCatalyst.trackPageAndSection("homepage","news",activity.getArticleSubsection(), null,null,null,null, null);
            breakingNewsStore.request();
            // Shows the store's current contents at once; the requested update arrives later
            // through LoadEvent.
            items = new ArrayList<>(breakingNewsStore);
            onNewData();
            requestLiveVideoData();
        }
    }

    // Event bus event
    @Subscribe
    public void onEventBusEvent(final TopStoriesStore.LoadEvent event) {
        // A failed or empty load keeps the current items, but the spinner stops in every case.
        if(event != null && event.exception == null) {
            if(event.items != null) {
                items = new ArrayList<>(event.items);
                requestLiveVideoData();
                onNewData();
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    private void requestLiveVideoData(){
        CityLiveVideoPlaylistStore playlistStore = activity.getLiveVideoPlaylistStore();
        if(playlistStore!=null) {
            // Stale live entries disappear from the screen until LiveVideoStartEvent adds fresh
            // ones.
            destroyLiveEvents();
            onNewData();
            playlistStore.requestBrightCoveData();
        }
    }

    // Removes the live events at the head of the list
    private void destroyLiveEvents() {
        if(items == null){
            return;
        }
        else{
            // Removes items from index 0 while the head is a live event, and stops at the first
            // null or non-live item, or at a live item that is not a live event. For example,
            // [liveEvent, liveEvent, story] becomes [story].
            while(items.size() > 0 && items.get(0) !=null && items.get(0).isLive()) {
                if(items != null && items.get(0) != null && items.get(0).isLiveEvent()) {
                    items.remove(0);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * The parameter shadows the items field; the list is filtered against the current 24/7 live
     * data.
     */
    private void addLiveEvents(ArrayList<ArticleModel> items) {
        /*
        Filter the list against the current 24/7 live data
         */
        ResourceData r = (ResourceData)activity.appActivityViewModel.getLiveData247().getValue();
        ArrayList<ArticleModel> filteredItems = CommonUtility.INSTANCE.filterNotLiveEvent(items,r);
        // Strips earlier live entries first so repeated start events don't duplicate them.
        destroyLiveEvents();
        for(int i = 0; i < filteredItems.size(); i++) {
            // Inserts in order at the head, so filtered [a, b] added to [x, y] gives [a, b, x, y].
            this.items.add(i, filteredItems.get(i));
        }
        onNewData();
    }

    @Subscribe
    public void onEventBusEvent(CityLiveVideoPlaylistStore.LiveVideoStartEvent event) {
        Logs.d(TAG,"live video start");
        addLiveEvents(activity.getLiveVideoPlaylistStore().getArticleModels());
    }


    private void onNewData() {
        if(items == null) {
            return;
        }
        Logs.i("mItems: " + items.toString());

        // The adapter gets a copy, so later edits to items reach the screen only through the next
        // call here.
        recyclerView.getAdapter().setData(new ArrayList<ArticleModel>(items));
        recyclerView.update();
        Log.d("D:TopStories onNewData:", "refreshes the recycler view with new story items");
    }


    private void showStreamUnavailableAlertDialog(){
        if (Activities.isValid(getActivity())) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(getString(R.string.dialog_message));

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.alert_dialog_close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the dialog requests live data again, so the list reflects
                            // the stream's current state.
                            requestLiveVideoData();
                        }
                    });
            alertDialog.show();
        }

    }

    @Override
    public void onTextSizeChange() {
        Log.d("onTextSizeChange", TopStoriesFragment.class.getSimpleName());
        recyclerView.init(activity.defineType(), activity.getArticleSubsectionAdZone(), this);
        // Reloads the data after the re-init; because refreshAnalyticCheck is true by now, this
        // also sends page tracking.
        onRefresh();
    }
}
