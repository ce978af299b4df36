/*
 * Shows one article from a list of articles in a WebView, with back, text-size and share controls.
 * newInstance packs the articles as bundles plus a selected index into the arguments; onCreateView
 * rebuilds the list, configures and loads the WebView, and reports a page-tracking call. The
 * fragment is registered on the default EventBus from onCreateView to onDestroyView, and while
 * registered a successful TopStoriesStore load can swap in a new list and move the index. The view
 * starts faded and shrunk and grows in once the activity is created, and the back control's exit
 * animation ends by posting CloseEvent.
 */
package com.prilano.greenradio.controller;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilano.greenradio.App;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.model.data.TopStoriesStore;
import com.prilano.greenradio.util.FontSizeUtility;
import com.prilano.greenradio.util.MyWebViewClient;
import com.prilano.greenradio.util.ShareDialog;
import com.prilano.greenradio.util.WebViewClientListener;
import com.prilano.library.util.Logs;
import com.prilano.library.util.Utilities;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopStoriesItemFragment extends Fragment implements View.OnClickListener, TextSizeChangeListener {
    /**
     * Argument key holding the articles as a list of bundles built by ArticleModel.toBundle.
     */
    private static final String ITEMS_KEY = "itemsKey";
    /**
     * Argument key holding the index of the article to open, counted in the list passed to
     * newInstance.
     */
    private static final String POSITION_KEY = "positionKey";

    public static final class VideoStartEvent {}

    public static final class SubmitEvent {}

    /**
     * Posted on the default bus when the exit animation ends, after a back press with no WebView
     * history left.
     */
    public static final class CloseEvent {}

    /**
     * Also used as the request-queue tag cancelled in onDestroyView.
     */
    public static final String NAME = TopStoriesItemFragment.class.getSimpleName();
    private ImageView mBackIcon;
    private ImageView textResize;
    private TextView mShare;
    private ArrayList<ArticleModel> mItems;
    private AppActivity mActivity;
    private AlertDialog mRateUsDialog;
    /**
     * Index into mItems of the article shown; every access to mItems.get(position) depends on it
     * being in range.
     */
    private int position = 0;
    private WebView mDetailsWebView;
    private Animation exitFragmentAnimation;
    private ProgressBar progressBar;

    /**
     * Stores the position unchanged and skips null articles; a null or empty list stores null
     * under ITEMS_KEY, and onCreateView then leaves mItems unset.
     */
    public static TopStoriesItemFragment newInstance(ArrayList<ArticleModel> articles, int position) {
        Bundle arguments = new Bundle();

        ArrayList<Bundle> articlesBundle = null;

        if (articles != null && articles.size() > 0) {
            articlesBundle = new ArrayList<>(articles.size());

            for (ArticleModel article : articles) {
                if (article != null) {
                    articlesBundle.add(article.toBundle());
                }
            }
        }

        arguments.putParcelableArrayList(ITEMS_KEY, articlesBundle);
        arguments.putInt(POSITION_KEY, position);
        TopStoriesItemFragment fragment = new TopStoriesItemFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AppActivity, or this cast throws.
        mActivity = (AppActivity) getActivity();
        // Paired with unregister in onDestroyView, so each created view registers once; greenrobot
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        mActivity.getAppBarLayout().setExpanded(false);

        // Reset on every view creation so the index always comes from the arguments, not from an
        // earlier view.
        position = 0;

        if (getArguments() != null) {
            position = getArguments().getInt(POSITION_KEY);
            ArrayList<Bundle> articles = getArguments().getParcelableArrayList(ITEMS_KEY);
            if (articles != null && articles.size() > 0) {
                mItems = new ArrayList(articles.size());
                for (Bundle article : articles) {
                    if (article != null) {
                        mItems.add(new ArticleModel(article));
                    }
                }
            }
            // Rebuilds mItems from scratch, so this pass decides the final list. Breaking-news
            // entries with an empty id are dropped. Each dropped entry before the selected one
            // lowers position by one, never below zero: position 2 with one dropped entry before
            // it becomes 1.
            if (articles != null && articles.size() > 0) {
                mItems = new ArrayList(articles.size());
                for (int a = 0; a < articles.size(); a++) {
                    ArticleModel articleModel = null;
                    if (articles.get(a) != null) {
                        articleModel = new ArticleModel(articles.get(a));
                    }
                    if (articleModel != null) {
                        if (articleModel.isBreakingNews() && TextUtils.isEmpty(articleModel.id)) {
                            /* skip breaking-news entries without an id and keep the position aligned */
                            if (a < getArguments().getInt(POSITION_KEY) && position > 0) {
                                position--;
                            }
                        } else {
                            mItems.add(articleModel);
                        }
                    }
                }
            }
        }

        View view = inflater.inflate(R.layout.top_stories_item_fragment, container, false);

        // Starting values that onActivityCreated animates to full opacity and scale 1.
        view.setAlpha(0);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);

        // An empty listener still makes the root clickable, so taps on empty areas land here and
        // not on views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mBackIcon = (ImageView) view.findViewById(R.id.backIcon);
        mBackIcon.setOnClickListener(this);

        textResize = (ImageView) view.findViewById(R.id.textResize);
        textResize.setOnClickListener(this);

        mShare = (TextView) view.findViewById(R.id.share);
        mShare.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progress_bar);

        mDetailsWebView = view.findViewById(R.id.detailsWebView);
        mDetailsWebView.getSettings().setJavaScriptEnabled(true);
        mDetailsWebView.getSettings().setUseWideViewPort(true);
        mDetailsWebView.getSettings().setLoadWithOverviewMode(true);
        mDetailsWebView.getSettings().setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources when present, even if expired, and goes
        // to the network only otherwise.
        mDetailsWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The same zoom lookup is repeated in onTextSizeChange, so a change made in the text-size
        // dialog reaches the open page.
        mDetailsWebView.getSettings().setTextZoom(FontSizeUtility.INSTANCE.getWebViewFontSize(mActivity));

        // Needs mItems non-null and position inside it; the client receives the current article
        // and its callbacks show the progress bar while a page loads and hide it on finish or
        // error.
        mDetailsWebView.setWebViewClient(new MyWebViewClient(mActivity, mItems.get(position), new WebViewClientListener() {
            @Override
            public void onPageStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(String description) {
                progressBar.setVisibility(View.GONE);
            }
        }));

        /*Manually appending rssa to the query of final article urls being loaded*/
        mDetailsWebView.loadUrl(WebViewFragment.appendRssa(mItems.get(position).getUrl()));

        getString(R.string.ad);
        if (mItems != null) {
            for (ArticleModel article : mItems) {
                if (article != null && !TextUtils.isEmpty(article.getAdZone())) {
                    article.getAdZone();
                    break;
                }
            }
        }

        // The size check guards against a position past the end of the list before reading the
        // tracking fields.
        if (mActivity != null && !mActivity.isFinishing() && mItems != null && mItems.size() > position) {
            String category = mItems.get(position) != null ? mItems.get(position).getTitle() : "";
            String contentID = mItems.get(position) != null ? mItems.get(position).id : "";
            String contentType = mItems.get(position) != null ? mItems.get(position).category : null;
            String channel = mItems.get(position) != null ? mItems.get(position).getCredit() : null;
            // Publication time is multiplied by 1000 before being turned into text, so a pubDate
            // of 1500 is sent as "1500000".
            String publishingDate = mItems.get(position) != null ? String.valueOf(mItems.get(position).getPubDate() * 1000L) : null;
            App app = (App) mActivity.getApplication();
            // The title is passed as the category argument and the credit as the channel, next to
            // the activity's selected bar and article subsection.
            app.getSiteCatalyst().trackPageAndSection("article", mActivity.getCurrentlySelectedBar(), mActivity.getArticleSubsection(), category, contentID, contentType, channel, publishingDate);

        }
        if (mActivity != null) {
            // Makes the activity call onTextSizeChange on this fragment when the text size is
            // changed.
            mActivity.setTextSizeChangeListener(this);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance and reused by every back press that leaves the
        // article.
        exitFragmentAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        exitFragmentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                EventBus.getDefault().post(new CloseEvent());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // The preloader is removed before the view grows into place.
        mActivity.removePreloader();

        if (getView() != null) {
            // Animates from the alpha 0 and 0.8 scale set in onCreateView.
            getView().animate().scaleX(1).scaleY(1).alpha(1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);


        if (mActivity != null && mActivity.getRequestQueue() != null) {
            // Drops any queued network requests carrying this fragment's tag.
            mActivity.getRequestQueue().cancelAll(NAME);
        }

        if (mRateUsDialog != null && mRateUsDialog.isShowing()) {
            mRateUsDialog.dismiss();
            mRateUsDialog = null;
        }

        // Cleared with the view; the next onCreateView rebuilds it from the arguments.
        mItems = null;
    }

    @Override
    public void onClick(View v) {
        Logs.i("Article Clicked");

        TextSizeListDialogFragment textSizeListDialogFragment;
        // Clicks are told apart by the view itself; the three controls are the only views given
        // this listener.
        if (textResize.equals(v)) {
            textSizeListDialogFragment = new TextSizeListDialogFragment();
            textSizeListDialogFragment.show(mActivity.getSupportFragmentManager(), TextSizeListDialogFragment.class.getSimpleName());
        } else if (mBackIcon.equals(v)) {
            // Back walks the WebView's own history first and only leaves the article once there is
            // none.
            if (mDetailsWebView.canGoBack()) {
                mDetailsWebView.goBack();
            } else {
                getView().startAnimation(exitFragmentAnimation);
            }
        } else if (mShare.equals(v)) {
            mActivity.disableBNA(false);
            mActivity.disableDockPlayer();


            ArticleModel article = mItems.get(position);

            String playStoreUrl = null;

            // Any earlier rate-us dialog is closed before a new one may replace it.
            if (mRateUsDialog != null && mRateUsDialog.isShowing()) {
                mRateUsDialog.dismiss();
                mRateUsDialog = null;
            }

            if (mActivity != null && !mActivity.isFinishing()) {
                ConfigStore configStore = mActivity.getData() != null ? mActivity.getData().getConfigStore() : null;
                ConfigStore.Settings settings = configStore != null ? (ConfigStore.Settings) configStore.get("settings") : null;
                // The Play Store link is the configured base value followed by the app's package
                // name; with no config store or settings it stays null.
                playStoreUrl = settings != null ? (String) settings.get(ConfigStore.Settings.SettingKey.ANDROID_GOOGLE_PLAY_URL) + mActivity.getPackageName() : null;

                AlertDialog dialog = null;
                if (!TextUtils.isEmpty(playStoreUrl)) {
                    String appTitle = getString(R.string.app_name);
                    dialog = Utilities.createRateUsDialog(mActivity, AppActivity.NAME, appTitle, playStoreUrl);
                }
                mRateUsDialog = dialog;
                // When a rate-us dialog could be built it is shown in place of sharing; the share
                // sheet opens only when there is no Play Store link.
                if (mRateUsDialog != null) {
                    mRateUsDialog.show();
                } else {
                    ShareDialog.shareArticle(mActivity, article);
                }
            }
        }
    }

    @Subscribe
    public void onEventBusEvent(TopStoriesStore.LoadEvent event) {
        // Failed loads and loads without items leave the list and position untouched.
        if (event != null && event.exception == null && event.items != null) {
            // A successful store load replaces the whole list only when the open article is in it,
            // and position is moved to that article's index in the new contents.
            ArticleModel current = mItems != null && position < mItems.size() ? mItems.get(position) : null;
            int index = -1;
            // Matches on id with TextUtils.equals and stops at the first match; when the current
            // article is null the loop does not run. With the open article's id at index 3 of the
            // new items, position becomes 3.
            for (int i = 0; current != null && i < event.items.size(); i++) {
                if (event.items.get(i) != null && TextUtils.equals(event.items.get(i).id, current.id)) {
                    index = i;
                    break;
                }
            }
            // When the open article is not in the new items, the old list and position are both
            // kept.
            if (index >= 0) {
                // The event's list is used as delivered, without the empty-id breaking-news
                // filtering done in onCreateView.
                this.mItems = event.items;
                position = index;
            }
        }
    }

    @Override
    public void onTextSizeChange() {
        // Applies the current font-size setting to the page that is already loaded.
        mDetailsWebView.getSettings().setTextZoom(FontSizeUtility.INSTANCE.getWebViewFontSize(mActivity));
    }
}
