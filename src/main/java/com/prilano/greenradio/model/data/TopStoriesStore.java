/*
 * Keeps the current list of top news stories (the store is itself that list) and refreshes it from
 * two feeds, one after the other. A ConfigStore load event supplies the feed URLs and the ad zone,
 * then starts request(). Whether the top-stories fetch succeeds or fails, its callback goes on to
 * fetch breaking news, and only the breaking-news callbacks merge the parsed stories into the list
 * through updateTopStories. Results go out on the default EventBus as a LoadEvent that carries
 * this same list instance, or nulls when nothing changed, plus a BreakingNewsEvent when a breaking
 * item was parsed. destroy() unregisters from the bus and cancels pending requests.
 */
package com.prilano.greenradio.model.data;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Logs;
import com.prilano.library.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TopStoriesStore extends ArrayList<ArticleModel> implements Response.Listener<String>, Response.ErrorListener {

    public static final String NAME = TopStoriesStore.class.getSimpleName();

    /**
     * Volley tags for the three kinds of request; cancel() uses them to drop pending work.
     */
    private static final String TOP_STORIES_KEY = "topStoriesKey";

    private static final String BREAKING_NEWS_KEY = "breakingNewsKey";

    private static final String BREAKING_NEWS_DETAILS_KEY = "breakingNewsDetailsKey";

    /**
     * ITEM and the id, time, title, heading and url attribute names are the ones parseBreakingNews
     * matches.
     */
    private static final String ITEM = "item";

    private static final String RELATED = "related";

    private static final String ID_ATTR = "id";

    private static final String TITLE_ATTR = "title";

    private static final String HEADING_ATTR = "heading_text";

    private static final String TIME_ATTR = "time";

    private static final String SECTION_ATTR = "section";

    private static final String CATEGORY_ATTR = "category";

    private static final String CATEGORY_TITLE_ATTR = "categoryTitle";

    private static final String URL_ATTR = "url";

    private static final String TITLE = "title";

    private static final String DESCRIPTION = "description";

    private static final String PUB_DATE = "pubdate";

    private static final String AUTHOR = "author";

    private static final String BRIEF = "excerpt";

    private static final String URL = "link";

    private static final String THUMBNAIL = "thumbnail";

    private static final String VIDEO = "brightcove_video";

    private static final String VIDEO_ID_ATTR = "id";

    private static final String VIDEO_THUMBNAIL_ATTR = "thumbnail";

    private static final String VIDEO_URL_ATTR = "url";

    private static final String IMAGE = "image";

    private static final String IMAGE_DESCRIPTION = "caption";

    private static final String IMAGE_CREDIT = "credit";

    private static final String IMAGE_FULL_SIZE = "fullsize";

    private static final String IMAGE_TITLE = "title";

    private static final String IMAGE_TIME = "time";

    private static final String FULLSIZE = "fullsize";

    private static final String RELATED_ID_ATTR = "id";

    private static final String RELATED_TITLE = "title";

    private static final String RELATED_TIME_ATTR = "time";

    private static final String RELATED_SECTION_ATTR = "section";

    private static final String RELATED_CATEGORY_ATTR = "category";

    private static final String RELATED_URL = "url";

    /**
     * Supplies the request queue, the config store and resources; the request methods and the
     * callbacks check that it is still usable before working.
     */
    private final AppActivity mActivity;

    private String mUrl;

    private String mBreakingNewsUrl;

    private String mBreakingNewsDetailsUrl;

    private String mParentAdZone;

    /**
     * Stories parsed from the latest top-stories response. request() resets this to null, so a
     * failed or empty response leaves nothing to merge.
     */
    private ArrayList<ArticleModel> mTopStories;

    /**
     * Breaking item built from the latest breaking-news response; request() clears it.
     */
    private ArticleModel mBreakingNewsModel;

    /**
     * Item limit handed to NewsStore when parsing; setMaxItems keeps it at zero or above.
     */
    private int mMaxItems;

    /**
     * Points at this list after each merge and is posted in LoadEvent; destroy() nulls it.
     */
    private ArrayList<ArticleModel> mUniqueItems;

    /**
     * Change flags for the current refresh. request() resets both to false; the breaking flag
     * becomes true only when a breaking item is parsed, and the top-stories flag takes the result
     * of updateTopStories.
     */
    private Boolean mIsTopStoriesUpdated;

    private Boolean mIsBreakingNewsUpdated;

    /**
     * Registers on the bus at once, so the next ConfigStore load starts a fetch. Pair it with
     * destroy().
     */
    public TopStoriesStore(AppActivity activity) {
        mActivity = activity;

        EventBus.getDefault().register(this);
    }

    /**
     * Starts a refresh from mUrl, and does nothing if the activity is finishing or has no queue.
     * Pending requests for all three tags are dropped and the per-refresh state is cleared first,
     * so callbacks from an older refresh cannot mix with this one's results.
     */
    public void request() {
        if (mActivity != null && !mActivity.isFinishing() && mActivity.getRequestQueue() != null) {
            // cancel requests that are still running
            cancel();
            mBreakingNewsModel = null;
            mTopStories = null;
            mIsTopStoriesUpdated = false;
            mIsBreakingNewsUpdated = false;
            mActivity.getRequestQueue().cancelAll(TOP_STORIES_KEY);

            // request news items
            StringRequest request = new StringRequest(Request.Method.GET, mUrl, this, this) {
                @Override
                public Priority getPriority() {
                    return Priority.HIGH;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Decodes the body with the platform default charset; the cache entry comes
                    // from AppActivity.parseIgnoreCacheHeaders.
                    return Response.success(new String(response.data), AppActivity.parseIgnoreCacheHeaders(response));
                }
            };
            // No Volley caching. The retry policy allows up to four attempts, and the timeout
            // doubles on each retry from 2 s (2, 4, 8, 16 s) because the backoff multiplier is
            // 1.0.
            request.setShouldCache(false);
            request.setRetryPolicy(
                    new DefaultRetryPolicy(2000, 3, 1.0f)
            );
            request.setTag(TOP_STORIES_KEY);
            mActivity.getRequestQueue().add(request);
        }
    }

    /**
     * Second step of a refresh, called from both top-stories callbacks. The breaking-news URL is
     * read again from the config properties when they are available; otherwise the value from the
     * last config load is used.
     */
    private void requestBreakingNews() {
        if (mActivity != null && !mActivity.isFinishing() && mActivity.getRequestQueue() != null) {
            ConfigStore.Properties properties = null;
            if (mActivity != null && mActivity.getData() != null && mActivity.getData().getConfigStore() != null) {
                properties = (ConfigStore.Properties) mActivity.getData().getConfigStore().get("properties");
            }
            if (properties != null) {
                mBreakingNewsUrl = properties.get(ConfigStore.Properties.PropertyKey.BREAKING_NEWS_URL);
                Logs.i("properties: " + properties.get(ConfigStore.Properties.PropertyKey.BREAKING_NEWS_URL));
            }
            StringRequest request = new StringRequest(Request.Method.GET, mBreakingNewsUrl, mBreakingNewsListener, mBreakingNewsErrorListener) {
                @Override
                public Priority getPriority() {
                    return Priority.HIGH;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    return Response.success(new String(response.data), AppActivity.parseIgnoreCacheHeaders(response));
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(
                    new DefaultRetryPolicy(2000, 3, 1.0f)
            );
            request.setTag(BREAKING_NEWS_KEY);
            mActivity.getRequestQueue().add(request);
        }
    }

    private final Response.Listener<String> mBreakingNewsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            if (!Activities.isValid(mActivity)) {
                return;
            }

            final BreakingNewsInfo info = parseBreakingNews(result);
            if (info != null) {
                // The brief repeats the title, and the ad zone is the one read from resources at
                // config load.
                mBreakingNewsModel = new ArticleModel(info.id, "", "", "", "standard", info.time, false);
                mBreakingNewsModel.setBreakingNews(true);
                mBreakingNewsModel.setAdZone(mParentAdZone);
                mBreakingNewsModel.setTitle(info.title);
                mBreakingNewsModel.setBrief(info.title);
                mBreakingNewsModel.setHeading(info.heading);
                mBreakingNewsModel.setUrl(info.url);
                // A parsed breaking item always counts as a change, so the list is posted even
                // when the top stories match what is already held.
                mIsBreakingNewsUpdated = true;
                mIsTopStoriesUpdated = updateTopStories(0);
                mUniqueItems = TopStoriesStore.this;
                if (mIsBreakingNewsUpdated || mIsTopStoriesUpdated) {
                    EventBus.getDefault().post(new LoadEvent(mUniqueItems, null));
                } else {
                    // nothing changed
                    EventBus.getDefault().post(new LoadEvent(null, null));
                }
                // Posted after the LoadEvent, on every response that yields a breaking item.
                EventBus.getDefault().post(new BreakingNewsEvent(mBreakingNewsModel));
            } else {
                mActivity.disableBNA(false);
                // no breaking news; update top stories only
                mIsTopStoriesUpdated = updateTopStories(0);
                mUniqueItems = TopStoriesStore.this;
                // Here the breaking flag keeps the false that request() set, so the list is posted
                // only when updateTopStories changed it.
                if (mIsBreakingNewsUpdated || mIsTopStoriesUpdated) {
                    EventBus.getDefault().post(new LoadEvent(mUniqueItems, null));
                } else {
                    // nothing changed
                    EventBus.getDefault().post(new LoadEvent(null, null));
                }
            }
        }
    };

    /**
     * The top stories are merged without breaking news on this path, and the list is only reported
     * if a change flag is set. Otherwise an empty event is posted.
     */
    private final Response.ErrorListener mBreakingNewsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!Activities.isValid(mActivity)) {
                return;
            }
            // add top stories without breaking news
            mIsTopStoriesUpdated = updateTopStories(0);
            mUniqueItems = TopStoriesStore.this;
            if (mIsBreakingNewsUpdated || mIsTopStoriesUpdated) {
                EventBus.getDefault().post(new LoadEvent(mUniqueItems, error));
            } else {
                // nothing changed
                EventBus.getDefault().post(new LoadEvent(null, null));
            }
        }
    };

    /**
     * Drops pending requests for all three tags; request() and destroy() both call this.
     */
    public void cancel() {
        if (mActivity != null && mActivity.getRequestQueue() != null) {
            mActivity.getRequestQueue().cancelAll(BREAKING_NEWS_KEY);
            mActivity.getRequestQueue().cancelAll(BREAKING_NEWS_DETAILS_KEY);
            mActivity.getRequestQueue().cancelAll(TOP_STORIES_KEY);
        }
    }

    /**
     * Stops further refreshes; the list's current contents are left in place.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        cancel();
        mUniqueItems = null;
    }

    /**
     * Runs on the main thread on each ConfigStore load. When properties are present they replace
     * all three URLs; otherwise the earlier values stay. A refresh starts only when the
     * top-stories URL is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ConfigStore.LoadEvent event) {
        final ConfigStore.Properties properties = (ConfigStore.Properties) mActivity.getData().getConfigStore().get("properties");
        if (properties != null) {
            mUrl = properties.get(ConfigStore.Properties.PropertyKey.TOP_STORIES_URL);
            mBreakingNewsUrl = properties.get(ConfigStore.Properties.PropertyKey.BREAKING_NEWS_URL);
            mBreakingNewsDetailsUrl = properties.get(ConfigStore.Properties.PropertyKey.NEWS_RELATED_URL);
        }
        // get parent ad zone from values
        if (Activities.isValid(mActivity)) {
            mParentAdZone = mActivity.getString(R.string.ad);
        }
        // request news items
        if (!TextUtils.isEmpty(mUrl)) {
            request();
        } else {
            Logs.e(NAME + ".onConfigStoreLoadEvent() :: mUrl cannot be empty or null");
        }
    }

    /**
     * Top-stories success path. The XML is parsed through NewsStore with the menu and the item
     * limit, and the list found under NewsStore.NAME is stored; any other result leaves
     * mTopStories null. Breaking news is fetched next either way, and the merge happens there.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            final ConfigStore.Menu menu = (ConfigStore.Menu) mActivity.getData().getConfigStore().get("menu");
            final HashMap topStories = NewsStore.parseXmlString(result, mActivity, mMaxItems, menu, false);
            if (topStories != null && topStories.get(NewsStore.NAME) != null) {
                mTopStories = (ArrayList<ArticleModel>) topStories.get(NewsStore.NAME);
            }
        } else {
            Logs.e(NAME + ".onResponse() :: result is empty");
        }
        requestBreakingNews();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed top-stories fetch still goes on to breaking news, which then merges nothing
        // because mTopStories is still null.
        Logs.e(NAME + ".onErrorResponse() :: EXCEPTION: " + error);
        requestBreakingNews();
    }

    public int getMaxItems() {
        return mMaxItems;
    }

    public void setMaxItems(int maxItems) {
        // Negative limits become 0: -5 stores 0, and 20 stores 20.
        mMaxItems = maxItems > 0 ? maxItems : 0;
    }

    /**
     * Returns the first item element that has a non-empty title attribute, or null if there is
     * none or the bytes cannot be read; later items are ignored.
     */
    private BreakingNewsInfo parseBreakingNews(String xml) {
        final ArrayList<BreakingNewsInfo> breakingNewsInfoList = new ArrayList<BreakingNewsInfo>(1);
        try {
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            final XmlParser xmlParser = new XmlParser(inputStream, true) {
                private String mIdAttr;

                private long mTimeAttr;

                private String mTitleAttr;

                private String mHeadingAttr;

                private String mUrlAttr;

                @Override
                public void onOpenTag(String tag, int level) {
                    // Clears the collected values whenever a tag opens, so each item starts empty.
                    mIdAttr = null;
                    mTimeAttr = 0;
                    mTitleAttr = null;
                    mHeadingAttr = null;
                    mUrlAttr = null;
                }

                @Override
                public void onAttribute(String tag, int level, String attr, String value) {
                    if (ITEM.equals(tag)) {
                        if (ID_ATTR.equals(attr)) {
                            mIdAttr = value;
                        } else if (TIME_ATTR.equals(attr)) {
                            try {
                                // Time is read as a plain number; non-numeric text becomes 0.
                                mTimeAttr = Long.parseLong(value);
                            } catch (NumberFormatException exception) {
                                mTimeAttr = 0;
                            }
                        } else if (TITLE_ATTR.equals(attr)) {
                            mTitleAttr = value;
                        } else if (HEADING_ATTR.equals(attr)) {
                            mHeadingAttr = value;
                        } else if (URL_ATTR.equals(attr)) {
                            mUrlAttr = value;
                        }
                    }
                }

                @Override
                public void onText(String tag, int level, String text) {
                    // do nothing
                }

                @Override
                public void onCloseTag(String tag, int level) {
                    if (ITEM.equals(tag)) {
                        // Keeps only the first titled item. An item with an empty title is
                        // skipped, and a later one may be taken instead.
                        if (breakingNewsInfoList.size() == 0 && !TextUtils.isEmpty(mTitleAttr)) {
                            breakingNewsInfoList.add(new BreakingNewsInfo(mIdAttr, mTimeAttr, mTitleAttr, mHeadingAttr, mUrlAttr));
                        }
                        mIdAttr = null;
                        mTimeAttr = 0;
                        mTitleAttr = null;
                        mHeadingAttr = null;
                        mUrlAttr = null;
                    }
                }

                @Override
                public void onError(Exception exception) {
                    Logs.e(TopStoriesStore.NAME + ".parseBreakingNews() :: Error parsing xml :: EXCEPTION: " + exception);
                }

                @Override
                public void onComplete() {
                    // do nothing
                }
            };
            xmlParser.parse();
        } catch (IOException exception) {
            // On an I/O failure the method still returns whatever was collected, which is null if
            // no item was complete.
            Logs.e(NAME + ".parseBreakingNews() :: EXCEPTION: " + exception);
        }
        return breakingNewsInfoList.size() > 0 ? breakingNewsInfoList.get(0) : null;
    }

    /**
     * Merges mTopStories into this list from index listOffset and reports whether anything
     * changed. With two or more items held, the list changes when the count past the offset
     * differs or when any id or time differs position by position. In that case every non-breaking
     * item from the end down to the offset is destroyed and removed, and the new stories are
     * appended. Example: 5 items, offset 0 and 6 new stories is a count mismatch, so the list is
     * fully replaced; 5 matching stories return false.
     */
    private boolean updateTopStories(int listOffset) {
        boolean updateList = false;
        if (mTopStories != null && mTopStories.size() > 0) {
            if (size() > 1) {
                updateList = size() - listOffset != mTopStories.size();
                for (int i = 0; !updateList && i < mTopStories.size(); i++) {
                    try {
                        // A null entry throws NullPointerException here; it is caught, and that
                        // position does not count as a change.
                        if (!TextUtils.equals(get(i + listOffset).id, mTopStories.get(i).id) || get(i + listOffset).time != mTopStories.get(i).time) {
                            updateList = true;
                            break;
                        }
                    } catch (NullPointerException exception) {
                        // skip items that cannot be compared
                    }
                }
                if (updateList) {
                    // Walks backward so that each removal does not shift the indexes still to
                    // visit.
                    for (int i = size() - 1; i >= listOffset; i--) {
                        final ArticleModel model = get(i);
                        if (model != null && !model.isBreakingNews()) {
                            model.destroy();
                            remove(i);
                        }
                    }
                    addAll(mTopStories);
                }
            } else if (size() < 2) {
                // With 0 or 1 items the stories are appended without comparison; a single existing
                // item is kept and the new stories follow it.
                addAll(mTopStories);
                updateList = true;
            }
        }
        return updateList;
    }

    /**
     * Values taken from one breaking-news item; time is 0 when it is absent or not a number.
     */
    private static final class BreakingNewsInfo {
        public final String id;

        public final long time;

        public final String title;

        public final String heading;

        public final String url;

        private BreakingNewsInfo(String id, long time, String title, String heading, String url) {
            this.id = id;
            this.time = time;
            this.title = title;
            this.heading = heading;
            this.url = url;
        }
    }

    /**
     * Posted after each breaking-news response that yields an item; model is the new breaking
     * item.
     */
    public static final class BreakingNewsEvent {
        public final ArticleModel model;

        public BreakingNewsEvent(ArticleModel model) {
            this.model = model;
        }
    }

    /**
     * items is this store's list when something changed, or null when nothing changed. exception
     * is set only on a breaking-news failure that still changed the list.
     */
    public static final class LoadEvent {
        public final Exception exception;

        public final ArrayList<ArticleModel> items;

        public LoadEvent(ArrayList<ArticleModel> items, Exception exception) {
            this.items = items;
            this.exception = exception;
        }
    }
}
