/*
 * Shows one news category's articles in a swipe-to-refresh list and opens an article's details
 * when a row is tapped. onCreateView takes the category and ad zones from the arguments, or from
 * saved state, and registers on EventBus. onStart then either asks the news store for fresh data
 * through onRefresh or reads the store's cache directly. The store answers later with a LoadEvent.
 * When that event names this category, updateFromCache copies the cached list into mModels and the
 * adapter, or posts EmptyDataEvent when there is nothing to show. A tap goes from onClick to
 * showDetails, which records analytics and swaps in a NewsDetailsFragment.
 */
package com.prilano.greenradio.controller;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.greenradio.App;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.analytics.SiteCatalyst1;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.model.data.NewsStore;
import com.prilano.greenradio.util.ComScoreUtils;
import com.prilano.greenradio.view.ArticleRecyclerView;
import com.prilano.library.util.Logs;
import com.prilano.library.util.Networks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends Fragment implements ClickListener, SwipeRefreshLayout.OnRefreshListener,
        TextSizeChangeListener {
    public static final String NAME = NewsFragment.class.getSimpleName();

    public static final String CATEGORY_KEY = "categoryKey";
    public static final String POSITION_KEY = "positionKey";
    public static final String ADZONE_KEY = "adzoneKey";
    public static final String VIDEO_ADZONE_KEY = "videoAdzoneKey";

    /**
     * False while onStart runs its automatic onRefresh, so that first load records no page view.
     * It is true afterwards, so swipe refreshes and text-size refreshes are tracked.
     */
    private boolean refreshAnalyticCheck = false;
    private SiteCatalyst1 siteCatalyst;

    protected String category;
    protected String categoryTitle;
    private String mAdZone;
    private String mVideoAdZone;

    /**
     * A clone of the store's list for this category. The row positions passed to onClick index
     * into this list.
     */
    private ArrayList<ArticleModel> mModels;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArticleRecyclerView mRecyclerView;
    private AlertDialog mRateUsDialog;
    private AppActivity mActivity;
    private WeatherFragment mWeatherFragment;
    /**
     * Set in each onCreateView that has arguments and cleared by getAndSet in the next onStart.
     * Only the first start after the view is created downloads; a later start reads the cache.
     */
    private AtomicBoolean requestStoreUpdate = new AtomicBoolean(false);

    private String mRelatedUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AppActivity) getActivity();

        // Must stay paired with the unregister in onDestroyView. EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);

        final Bundle args = getArguments();
        if (args != null) {
            category = args.getString(CATEGORY_KEY);
            mAdZone = args.getString(ADZONE_KEY);
            mVideoAdZone = args.getString(VIDEO_ADZONE_KEY);

            int position = args.getInt(POSITION_KEY);
            requestStoreUpdate.set(true);
        }
        // Saved state fills the category only when the arguments gave none, but it always
        // overwrites both ad zones.
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(category)) {
                category = savedInstanceState.getString(CATEGORY_KEY);
            }
            int position = savedInstanceState.getInt(POSITION_KEY);
            mAdZone = savedInstanceState.getString(ADZONE_KEY);
            mVideoAdZone = savedInstanceState.getString(VIDEO_ADZONE_KEY);
        }

        // mRelatedUrl stays null when the config store or its properties are missing. showDetails
        // passes it to analytics as it is.
        ConfigStore configStore = mActivity.getData().getConfigStore();
        if (configStore != null) {
            ConfigStore.Properties properties = (ConfigStore.Properties) configStore.get("properties");
            if (properties != null) {
                mRelatedUrl = properties.get(ConfigStore.Properties.PropertyKey.NEWS_RELATED_URL);
            }
        }

        View view = inflater.inflate(R.layout.news_fragment, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(mActivity.getResources().getColor(R.color.colorSwipeRefreshLayout));

        mRecyclerView = (ArticleRecyclerView) view.findViewById(R.id.recycler);
        // Sets the row type and ad zone. onTextSizeChange repeats this call to rebuild the rows.
        mRecyclerView.init(mActivity.defineType(), mActivity.getArticleSubsectionAdZone(), this);

        mWeatherFragment = new WeatherFragment();

        mActivity.getAppBarLayout().setExpanded(true);
        
        mActivity.setNewsTextSizeListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();//we want to load the content of the cache when we arrive here (coming from another fragment), otherwise, we must download fresh content
        if (requestStoreUpdate.getAndSet(false)) {
            refreshAnalyticCheck = false;
            onRefresh();//we use onRefresh to simulate a swipe down to download the content of the feed
            refreshAnalyticCheck = true;
        } else {
            updateFromCache();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(CATEGORY_KEY, category);
        outState.putString(ADZONE_KEY, mAdZone);
        outState.putString(VIDEO_ADZONE_KEY, mVideoAdZone);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        if (mRateUsDialog != null && mRateUsDialog.isShowing()) {
            mRateUsDialog.dismiss();
            mRateUsDialog = null;
        }
    }

    @Override
    public void onClick(View view, int position) {
        //comscore
        ComScoreUtils.recordComScoreSectionChanges("news:webview");
        if (position >= 0) {
            showDetails(position);
            EventBus.getDefault().post(new ArticleEvent());
        }
    }

    @Override
    public void onRefresh() {
        // The result is not returned here. The request's outcome comes back as a
        // NewsStore.LoadEvent handled by onEventBusEvent.
        NewsStore newsStore;
        // the data store may not be initialized
        try {
            newsStore = mActivity.getData().getNewsStore();
        } catch (NullPointerException e) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (newsStore == null) {
            return;
        }

        newsStore.request(category);

        siteCatalyst = ((App) mActivity.getApplication()).getSiteCatalyst();
        // Skipped during the automatic load in onStart, because refreshAnalyticCheck is false
        // then.
        if(refreshAnalyticCheck){
            siteCatalyst.trackPageAndSection("homepage", "news", mActivity.getArticleSubsection(), null, null, null, null, null);
        }

    }

    /**
     * MAIN thread mode lets updateFromCache touch views. A null list or a list without this
     * category is ignored, and one match is enough to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(NewsStore.LoadEvent event) {
        if (event.updatedCategories != null) {
            for (final String updatedCategory : event.updatedCategories) {
                if (updatedCategory.equals(category)) {
                    updateFromCache();
                    return;
                }
            }
        }
    }

    /**
     * When the activity is gone or the category is empty, only an error is logged and mModels
     * keeps its previous contents. The empty check below still runs.
     */
    private void updateFromCache() {
        if (mActivity == null || mActivity.isFinishing() || TextUtils.isEmpty(category)) {
            Logs.e(NAME + ".doGetCache() :: category name cannot be empty or null");
        } else {
            try {
                mModels = (ArrayList<ArticleModel>) mActivity.getData().getNewsStore().get(category).clone();//clone so we don't modify cache data directly!
            } catch(NullPointerException e) {
                //swallowed...could assume no cache data in this instance
            }
        }

        // The EmptyDataEvent carries this fragment and its category, so a subscriber can tell
        // which list came up empty.
        if (mModels == null || mModels.size() <= 0) {
            Logs.e(NAME + ".doGetCache() :: empty data");
            EventBus.getDefault().post(new EmptyDataEvent(this, category));
        } else {
            // The title and category are taken from the first article. category is overwritten
            // with the value the data carries.
            categoryTitle = mModels.get(0).categoryTitle;
            // A second clone gives the adapter its own list, separate from both mModels and the
            // cache.
            mRecyclerView.getAdapter().setData((List<ArticleModel>) mModels.clone());
            mRecyclerView.update();
            category = mModels.get(0).category;
        }

        // Reached on every path, so a pull-to-refresh spinner always stops once cached data is
        // applied.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void showDetails(int position) {

        // Without a network the activity's own check runs instead and no details open.
        if (Networks.hasNetwork(mActivity) == null) {
            mActivity.checkNetwork();
            return;
        }

        String credit = null;
        String pubDate = null;
        // This local variable shadows the category field. It holds the tapped article's own
        // category for analytics.
        String category = null;


        if (mModels.get(position) != null) {
            credit = mModels.get(position).getCredit();
        }
        if (mModels.get(position) != null) {
            // The publish time is multiplied by 1000 before it becomes text, so a value of 5 is
            // sent as "5000".
            pubDate = String.valueOf(mModels.get(position).getPubDate() * 1000L);
        }
        if (mModels.get(position) != null) {
            category = mModels.get(position).category;
        }


        if (mModels.get(position) != null) {
            ((App) mActivity.getApplication()).getSiteCatalyst().trackPageAndSection("article", mActivity.getCurrentlySelectedBar(), mActivity.getArticleSubsection(),
                    mModels.get(position).getTitle(), mRelatedUrl, category, credit, pubDate);
            mActivity.disableBNA(true);
            // Replaces the detail frame and adds the transaction to the back stack, so Back
            // returns to this list.
            mActivity.getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).
                    replace(R.id.frame_detail_layout, NewsDetailsFragment.newInstance(mModels.get(position)), NewsDetailsFragment.NAME).
                    addToBackStack(NewsDetailsFragment.NAME).
                    commit();
        }
    }

    /**
     * Recreates the rows for the new text size, then re-requests the feed. That refresh is tracked
     * once refreshAnalyticCheck has become true.
     */
    @Override
    public void onTextSizeChange() {
        final String logTag = "onTextSizeChange";
        Log.d(logTag, NewsFragment.class.getSimpleName());
        // update recyclerview
        mRecyclerView.init(mActivity.defineType(), mActivity.getArticleSubsectionAdZone(), this);
        onRefresh();
    }


    /**
     * Posted by updateFromCache when this fragment's category has no cached articles.
     */
    public static final class EmptyDataEvent {
        public final NewsFragment fragment;
        public final String category;
        public EmptyDataEvent(NewsFragment fragment, String category) {
            this.fragment = fragment;
            this.category = category;
        }
    }

    /**
     * Carries no data; the event's type alone is the message.
     */
    public static final class SubmitEvent {}

    /**
     * event which signifies that a user has clicked on an article, to see article details
     */
    public static final class ArticleEvent {}

    public static final class VideoStartEvent {}
}
