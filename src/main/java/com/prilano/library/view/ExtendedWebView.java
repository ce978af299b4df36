/*
 * Wraps a WebView in a frame that stacks the page, a centered spinner and a container for
 * full-screen custom views, and routes the web view's callbacks to caller listeners. Callers
 * configure it through setup(), which stores a SetupProperties filled by a consumer, or init(),
 * which stores an InitParams. The clients read both at callback time, so one event can fire two
 * sets of listeners. The chrome client swaps the page for full-screen custom views and opens
 * new-window requests in other apps. The view client drives the spinner, prompts on certificate
 * errors and may send navigations to an external browser. The host forwards back presses through
 * onBackPressed() and calls destroy() when done.
 */
package com.prilano.library.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prilano.library.R;
import com.prilano.library.intent.Intents;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Devices;
import com.prilano.library.util.Logs;

import java9.util.Optional;
import java9.util.function.Consumer;

/**
 * Web view wrapper with a progress bar and a container for full screen custom views. Configure it
 * with setup() or init().
 */
public class ExtendedWebView extends FrameLayout {
    /**
     * Tag used as the prefix of log lines written by the view client.
     */
    public static final String NAME = ExtendedWebView.class.getSimpleName();

    /**
     * Bottom layer of the frame; public so callers can use the WebView API directly.
     */
    public final ObservableWebView webView;
    /**
     * Middle layer; shown on each page start and hidden by stopLoading(), onPageFinished or the
     * commit-visible flag.
     */
    public final ProgressBar progressBar;
    /**
     * Top layer; empty and unused until a page asks for a custom view, and its child count is what
     * marks a custom view as shown.
     */
    public final FrameLayout customViewContainer;

    public final ExtendedWebChromeClient chromeClient;
    public final ExtendedWebViewClient webViewClient;

    /**
     * Empty until setup() runs; the clients check it with ifPresent on each callback, so settings
     * stored here take effect from the next event on.
     */
    private Optional<SetupProperties> setupProperties = Optional.empty();
    /**
     * Null until init(); each read in the clients is null-checked, and custom-view handling does
     * nothing while it is null.
     */
    private InitParams initParams;
    /**
     * Incremented on every page start and read only there; the first start, at count 1, gets no
     * listeners and no browser redirection.
     */
    private int pagesLoaded;

    /**
     * Holds the pending delayed load so destroy() and detaching can remove it from the queue.
     */
    private Runnable loadWithDelayRunnable;

    /**
     * Null unless set; when set it alone decides URL overriding in the view client.
     */
    private ShouldOverrideUrlLoadingListener shouldOverrideUrlLoadingListener;

    public ExtendedWebView(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ExtendedWebView(final Context context) {
        this(context, null, 0);
    }

    /**
     * Child order sets drawing order: web view at the bottom, spinner above it, custom-view
     * container on top. The spinner is a 24 dp square centered in the frame and stays
     * indeterminate because no progress value is ever fed to it. Multiple windows are enabled so
     * window-opening links reach onCreateWindow in the chrome client instead of loading in place.
     */
    public ExtendedWebView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.webView = new ObservableWebView(context);
        // Back-link that lets scroll events reach listeners stored on this wrapper.
        this.webView.setExtendedWebView(this);
        addView(this.webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        final int progressSize = Devices.dipsToPixels(24);
        this.progressBar = new ProgressBar(context);
        this.progressBar.setIndeterminate(true);
        addView(this.progressBar, new LayoutParams(progressSize, progressSize, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));

        this.customViewContainer = new FrameLayout(context);

        addView(this.customViewContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Both clients keep this wrapper and read its fields only when a callback fires, so they
        // can be created before setup() or init() has run.
        this.chromeClient = new ExtendedWebChromeClient(this);
        this.webViewClient = new ExtendedWebViewClient(this);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        this.webView.getSettings().setSupportMultipleWindows(true);

        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.chromeClient);

        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
    }

    /**
     * Sets up the progress bar and web view.
     *
     * @param setupPropertiesConsumer properties.
     */
    public void setup(final Consumer<SetupProperties> setupPropertiesConsumer) {
        // A fresh object on every call, so each setup() replaces the whole earlier setup; anything
        // the consumer leaves unset keeps its default, loadPagesInBrowser on and
        // hideLoaderInPageCommitVisible off.
        final SetupProperties setupProperties = new SetupProperties();

        // The consumer fills the fields through the chained setters; the object is stored only
        // after accept returns, so if the consumer throws the earlier setup stays in place.
        setupPropertiesConsumer.accept(setupProperties);

        this.setupProperties = Optional.of(setupProperties);
    }

    public void init(final InitParams initParams) {
        // Replaces any earlier params; the caller keeps the same object, and the chrome client
        // writes the shown custom view and its callback into it.
        this.initParams = initParams;
    }

    /**
     * Load webapge.
     *
     * @param url url to load
     */
    public void load(final String url) {
        // Never load a null url
        final String clean = url != null ? url : "";

        // A null url reaches loadUrl as the empty string.
        this.webView.loadUrl(clean);
    }

    public void loadWithDelay(final long delay, final String url) {
        // A second call before the delay ends overwrites this field, so only the newest runnable
        // can later be removed by destroy() or on detach.
        this.loadWithDelayRunnable = new Runnable() {
            @Override
            public void run() {
                load(url);
            }
        };
        // The delay is in milliseconds; the runnable runs on the UI thread through this view's
        // handler.
        postDelayed(this.loadWithDelayRunnable, delay);
    }

    /**
     * Stop loading any requests.
     */
    public void stopLoading() {
        // Also hides the spinner, so any caller that stops a load clears the loader as well;
        // onPageStarted relies on this when it diverts a page.
        this.webView.stopLoading();
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Destory webview.
     */
    public void destroy() {
        // Removes the pending delayed load so it cannot fire after the web view has been taken
        // out.
        if (this.loadWithDelayRunnable != null) {
            removeCallbacks(this.loadWithDelayRunnable);
            this.loadWithDelayRunnable = null;
        }

        // Don't remove the webview if it's not added
        if (this.webView.getParent() != null) {
            // The keyboard is hidden and any custom view closed first; closing a custom view also
            // takes the activity out of full screen.
            Devices.hideKeyboard(getContext(), this.webView, false);
            this.webView.stopLoading();
            this.chromeClient.onHideCustomView();
            removeView(this.webView);

            // Clears child views the page may have added inside the web view.
            this.webView.removeAllViews();
        }
    }

    /**
     * Lets the host consume back presses: returns true after closing a shown custom view, and
     * false when none is shown so the host handles back as usual.
     */
    public boolean onBackPressed() {
        if (this.customViewContainer.getChildCount() > 0) {
            this.chromeClient.onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the current URL is kept, next to the frame's own state under superState;
        // onRestoreInstanceState reads the same two keys.
        final Bundle stateInstance = new Bundle();
        final Parcelable parcelable = super.onSaveInstanceState();
        stateInstance.putParcelable("superState", parcelable);
        // getUrl can be null before any load; on restore, getString with a default turns that into
        // an empty string, which skips the reload.
        stateInstance.putString("url", this.webView.getUrl());

        return stateInstance;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        String url = "";
        Parcelable parcelable = state;
        // State not written by this class goes to the superclass unchanged, with no URL to reload.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            url = bundle.getString("url", "");
            parcelable = bundle.getParcelable("superState");
        }

        super.onRestoreInstanceState(parcelable);

        // The saved URL is loaded afresh, so the page comes back but its back history and scroll
        // position do not.
        if (!TextUtils.isEmpty(url)) {
            load(url);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(final SparseArray<Parcelable> container) {
        // Saves only this frame's own state; the children never get their own save or restore
        // calls, so the URL in the bundle is the only page state carried over.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(final SparseArray<Parcelable> container) {
        // Matches dispatchSaveInstanceState so restore also stops at this frame.
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Same cancellation as in destroy(), since the view may be detached without destroy()
        // being called.
        if (this.loadWithDelayRunnable != null) {
            removeCallbacks(this.loadWithDelayRunnable);
            this.loadWithDelayRunnable = null;
        }

        // An SSL prompt still on screen is dismissed and dropped so it does not outlive the view's
        // window.
        if (this.webViewClient.dialog != null && this.webViewClient.dialog.isShowing()) {
            this.webViewClient.dialog.dismiss();
            this.webViewClient.dialog = null;
        }

        super.onDetachedFromWindow();
    }

    public void setShouldOverrideUrlLoadingListener(final ShouldOverrideUrlLoadingListener listener) {
        this.shouldOverrideUrlLoadingListener = listener;
    }

    /**
     * Asked for every navigation the view client receives; returning true keeps the web view from
     * loading that request.
     */
    public interface ShouldOverrideUrlLoadingListener {
        boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request);
    }

    /**
     * Its return value decides whether the current load goes on, is replaced by another URL, or is
     * sent to an external browser; a null return leaves the choice to the loadPagesInBrowser flag.
     */
    public interface OnPageStartedListener {
        OnPageStartedReturn onPageStarted(final WebView webView, final String url, final Bitmap favicon);
    }

    public interface OnPageFinishedListener {
        void onPageFinished(final WebView webView, final String url);
    }

    /**
     * Result of OnPageStartedListener: continueLoading false stops the current load; a non-empty
     * newUrlToLoad is loaded in the web view or opened in a browser, depending on
     * loadPagesInBrowser.
     */
    public static final class OnPageStartedReturn {
        public final boolean continueLoading;

        // Can be null!
        public final String newUrlToLoad;

        public OnPageStartedReturn(final boolean continueLoading, final String newUrlToLoad) {
            this.continueLoading = continueLoading;
            this.newUrlToLoad = newUrlToLoad;
        }
    }

    /**
     * WebView that reports scroll changes to the listeners kept on the owning wrapper.
     */
    public static final class ObservableWebView extends WebView {
        private ExtendedWebView extendedWebView;

        public ObservableWebView(final Context context) {
            this(context, null, 0);
        }

        public ObservableWebView(final Context context, final AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Called once by the wrapper's constructor; before that the field is null and scroll
         * events reach no listener.
         */
        void setExtendedWebView(final ExtendedWebView extendedWebView) {
            this.extendedWebView = extendedWebView;
        }

        @Override
        protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            // The init() listener runs first, then the setup() listener; both get the same new and
            // old scroll origins.
            if (this.extendedWebView != null && this.extendedWebView.initParams != null && this.extendedWebView.initParams.onScrollChangeListener != null) {
                this.extendedWebView.initParams.onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
            }

            if (this.extendedWebView != null) {
                this.extendedWebView.setupProperties.ifPresent(setupProperties -> {
                    if (setupProperties.onScrollChangeListener != null) {
                        setupProperties.onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
                    }
                });
            }
        }
    }

    /**
     * Configuration passed to init(). Besides listeners and flags it holds the custom view and
     * callback that the chrome client stores while a full-screen view is shown, so this object
     * doubles as live state of the wrapper.
     */
    public static final class InitParams {
        private OnPageStartedListener onPageStartedListener;
        OnPageFinishedListener onPageFinishedListener;
        private OnScrollChangeListener onScrollChangeListener;

        private View customView;
        private WebChromeClient.CustomViewCallback customViewCallback;

        // On by default
        private boolean loadPagesInBrowser = true;

        /**
         * When true, the spinner hides as soon as the page becomes visible instead of waiting for
         * onPageFinished.
         */
        private boolean hideLoaderInPageCommitVisible = false;

        public InitParams onPageStarted(final OnPageStartedListener onPageStartedListener) {
            this.onPageStartedListener = onPageStartedListener;
            return this;
        }

        public InitParams onPageFinished(final OnPageFinishedListener onPageFinishedListener) {
            this.onPageFinishedListener = onPageFinishedListener;
            return this;
        }

        public InitParams loadPagesInBrowser(final boolean loadPagesInBrowser) {
            this.loadPagesInBrowser = loadPagesInBrowser;
            return this;
        }

        /**
         * Should hide the loader while the content is visible.
         *
         * @param hideLoaderInPageCommitVisible value
         * @return related initParams to chain
         */
        public InitParams hideLoaderInPageCommitVisible(final boolean hideLoaderInPageCommitVisible) {
            this.hideLoaderInPageCommitVisible = hideLoaderInPageCommitVisible;
            return this;
        }

        /**
         * Stores a custom view and callback directly; onHideCustomView acts only while customView
         * is non-null, and the chrome client overwrites both fields when a page asks for full
         * screen.
         */
        public InitParams onShowCustomView(final View customView, final WebChromeClient.CustomViewCallback customViewCallback) {
            this.customView = customView;
            this.customViewCallback = customViewCallback;
            return this;
        }

        public InitParams onScrollChange(final OnScrollChangeListener onScrollChangeListener) {
            this.onScrollChangeListener = onScrollChangeListener;
            return this;
        }
    }

    /**
     * Configuration built only through setup(), since the constructor is private; its listener and
     * flag fields mirror those of InitParams.
     */
    public static final class SetupProperties {
        private OnPageStartedListener onPageStartedListener;
        private OnPageFinishedListener onPageFinishedListener;
        private OnScrollChangeListener onScrollChangeListener;

        private View customView;
        private WebChromeClient.CustomViewCallback customViewCallback;

        // On by default
        private boolean loadPagesInBrowser = true;

        // Off by default
        private boolean hideLoaderInPageCommitVisible = false;

        private SetupProperties() {}

        public SetupProperties onPageStarted(final OnPageStartedListener onPageStartedListener) {
            this.onPageStartedListener = onPageStartedListener;
            return this;
        }

        public SetupProperties onPageFinished(final OnPageFinishedListener onPageFinishedListener) {
            this.onPageFinishedListener = onPageFinishedListener;
            return this;
        }

        public SetupProperties loadPagesInBrowser(final boolean loadPagesInBrowser) {
            this.loadPagesInBrowser = loadPagesInBrowser;
            return this;
        }

        /**
         * Hides the loader when the page is getting visible.
         *
         * @param hideLoaderInPageCommitVisible value
         * @return related setupProperties to chain
         */
        public SetupProperties hideLoaderInPageCommitVisible(final boolean hideLoaderInPageCommitVisible) {
            this.hideLoaderInPageCommitVisible = hideLoaderInPageCommitVisible;
            return this;
        }

        public SetupProperties onShowCustomView(final View customView, final WebChromeClient.CustomViewCallback customViewCallback) {
            this.customView = customView;
            this.customViewCallback = customViewCallback;
            return this;
        }

        public SetupProperties onScrollChange(final OnScrollChangeListener onScrollChangeListener) {
            this.onScrollChangeListener = onScrollChangeListener;
            return this;
        }
    }

    /**
     * Handles full-screen custom views using state kept in the wrapper's InitParams, and opens
     * pages that ask for a new window in another app.
     */
    public static class ExtendedWebChromeClient extends WebChromeClient {
        private final ExtendedWebView extendedWebView;

        private ExtendedWebChromeClient(final ExtendedWebView extendedWebView) {
            this.extendedWebView = extendedWebView;
        }

        @Override
        public void onShowCustomView(final View view, final int requestedOrientation, final CustomViewCallback callback) {
            // The requested orientation is ignored; both overloads go through the same path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(final View view, final CustomViewCallback callback) {
            // Custom views need init(): without InitParams there is nowhere to keep the view and
            // its callback, so the request is dropped.
            if (this.extendedWebView.initParams == null) {
                return;
            }

            // One custom view at a time: if the container already holds one, the stored callback
            // is told it was hidden and the new view is not added.
            if (this.extendedWebView.customViewContainer.getChildCount() > 0) {
                if (this.extendedWebView.initParams.customViewCallback != null) {
                    this.extendedWebView.initParams.customViewCallback.onCustomViewHidden();
                }
                return;
            }

            this.extendedWebView.initParams.customView = view;
            this.extendedWebView.initParams.customViewCallback = callback;
            // The web view is hidden while the custom view fills the top container, then the
            // activity goes full screen.
            this.extendedWebView.webView.setVisibility(View.GONE);
            this.extendedWebView.customViewContainer.setVisibility(View.VISIBLE);
            this.extendedWebView.customViewContainer.addView(this.extendedWebView.initParams.customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            onFullScreen(true);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a view was shown through onShowCustomView and is still in the
            // container, which makes the calls from destroy() and onBackPressed() no-ops when
            // nothing is shown.
            if (this.extendedWebView.initParams == null || this.extendedWebView.initParams.customView == null) {
                return;
            }

            if (this.extendedWebView.customViewContainer.getChildCount() == 0) {
                return;
            }

            // Order: show the web view, hide and remove the custom view, tell the page's callback,
            // clear the stored view so later hide calls return early, then leave full screen.
            this.extendedWebView.webView.setVisibility(View.VISIBLE);
            this.extendedWebView.customViewContainer.setVisibility(View.GONE);
            this.extendedWebView.initParams.customView.setVisibility(View.GONE);
            this.extendedWebView.customViewContainer.removeView(this.extendedWebView.initParams.customView);
            if (this.extendedWebView.initParams.customViewCallback != null) {
                this.extendedWebView.initParams.customViewCallback.onCustomViewHidden();
            }
            this.extendedWebView.initParams.customView = null;
            onFullScreen(false);
        }

        /**
         * Switches the hosting activity in or out of full screen.
         *
         * @param on enabled or not.
         */
        public void onFullScreen(final boolean on) {
            // A context that is not an Activity, such as an application context, has no window to
            // change, so nothing happens.
            final Context context = this.extendedWebView.getContext();
            if (!(context instanceof Activity)) {
                return;
            }

            final Activity activity = (Activity) context;
            if (on) {
                Devices.toFullScreen(activity, false, true, true, true);
            } else {
                Devices.toRegularScreen(activity, false);
            }
        }

        @Override
        public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
            // With multiple windows enabled, window requests arrive here; the target is taken from
            // the web view's last hit test, such as a tapped link's URL, and opened with
            // ACTION_VIEW when Intents.isSupported accepts the intent.
            final WebView.HitTestResult result = view.getHitTestResult();
            final String data = result.getExtra();
            if (data != null) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                if (Intents.isSupported(view.getContext(), browserIntent)) {
                    view.getContext().startActivity(browserIntent);
                }
            }

            // Returning false tells the WebView no new window was created, so resultMsg is never
            // sent and nothing loads in a new window.
            return false;
        }
    }

    /**
     * Drives the spinner, dispatches page start and finish events to both listener sets, and
     * prompts the user on certificate errors.
     */
    public static class ExtendedWebViewClient extends WebViewClient {
        private final ExtendedWebView extendedWebView;

        /**
         * The SSL prompt currently shown, if any; kept so a newer error replaces it and detaching
         * dismisses it.
         */
        private Dialog dialog;

        public ExtendedWebViewClient(final ExtendedWebView extendedWebView) {
            this.extendedWebView = extendedWebView;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // Logs the failing URL and certificate first; a null error leaves url empty and cert
            // null.
            String url = "";
            if (error != null && error.getUrl() != null) {
                url = error.getUrl();
            }

            @SuppressWarnings("deprecation")
            final SslCertificate cert = error != null ? error.getCertificate() : null;

            Logs.e(NAME + ".extendedWebViewClient.onReceivedSslError() :: error=" + error + " : url=" + url + " : certificate=" + cert);

            Context context = null;
            if (view != null) {
                context = view.getContext();
            }

            if (context != null) {
                // Check for activity
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    // For an activity that Activities.isValid rejects, the method returns before
                    // any dialog is built.
                    if (!Activities.isValid(activity)) {
                        return;
                    }
                }

                // A prompt from an earlier error is dismissed so only one is on screen.
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

                // Not cancelable, so the user must press a button; both buttons call
                // handler.cancel(), so this prompt never lets the page with the bad certificate
                // load.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false).setMessage(R.string.extendedwebview_ssl_certificate_invalid);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        handler.cancel();

                        if (ExtendedWebViewClient.this.dialog != null) {
                            ExtendedWebViewClient.this.dialog.dismiss();
                            ExtendedWebViewClient.this.dialog = null;
                        }
                    }
                });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        handler.cancel();

                        if (ExtendedWebViewClient.this.dialog != null) {
                            ExtendedWebViewClient.this.dialog.dismiss();
                            ExtendedWebViewClient.this.dialog = null;
                        }
                    }
                });

                // Stored so the button handlers, a later error and onDetachedFromWindow can
                // dismiss it.
                this.dialog = builder.create();
                this.dialog.show();
            }
        }

        @Override
        public void onPageCommitVisible(final WebView view, final String url) {
            // The init() flag wins; the setup() flag is checked only when init() was never called
            // or its flag is false. Example: init() flag false and setup() flag true, so the
            // spinner hides here.
            super.onPageCommitVisible(view, url);

            if (this.extendedWebView.initParams != null && this.extendedWebView.initParams.hideLoaderInPageCommitVisible) {
                this.extendedWebView.progressBar.setVisibility(View.GONE);
            } else {
                this.extendedWebView.setupProperties.ifPresent(setupProperties -> {
                    if (setupProperties.hideLoaderInPageCommitVisible) {
                        this.extendedWebView.progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
            // Shown on every start, including the first; the branches below hide it again when
            // they divert the load.
            this.extendedWebView.progressBar.setVisibility(View.VISIBLE);
            final InitParams initParams = this.extendedWebView.initParams;

            // Example: the first load() brings the count to 1 and returns here, so listeners and
            // browser redirection begin with the second page start, such as following a link.
            ++this.extendedWebView.pagesLoaded;

            if (this.extendedWebView.pagesLoaded == 1) {
                return;
            }

            // Outcomes by listener result: null with loadPagesInBrowser on stops the load and
            // opens url externally; continueLoading false stops the load; continueLoading true
            // with the flag on stops it and opens newUrlToLoad, or url if that is empty,
            // externally; in every other case a non-empty newUrlToLoad is loaded in the web view.
            // With the defaults and no listener, every page after the first goes to the browser.
            this.extendedWebView.setupProperties.ifPresent(setupProperties -> {
                final OnPageStartedReturn returned =
                    setupProperties.onPageStartedListener != null ? setupProperties.onPageStartedListener.onPageStarted(webView, url, favicon) : null;
                if (returned != null) {
                    if (!returned.continueLoading) {
                        this.extendedWebView.stopLoading();
                        this.extendedWebView.progressBar.setVisibility(View.GONE);
                    }

                    if (setupProperties.loadPagesInBrowser && returned.continueLoading) {
                        this.extendedWebView.stopLoading();
                        this.extendedWebView.progressBar.setVisibility(View.GONE);

                        // Load new url in browser
                        Uri uri = null;
                        try {
                            // Uri.parse throws NullPointerException on a null string; it is logged
                            // and the intent is built with no data.
                            uri = Uri.parse(!TextUtils.isEmpty(returned.newUrlToLoad) ? returned.newUrlToLoad : url);
                        } catch (final NullPointerException error) {
                            Logs.printStackTrace(error);
                        }

                        final Context context = this.extendedWebView.getContext();
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The activity starts only when Intents.isSupported accepts the intent.
                        if (context != null && Intents.isSupported(context, intent)) {
                            context.startActivity(intent);
                        }
                    } else if (!TextUtils.isEmpty(returned.newUrlToLoad)) {
                        this.extendedWebView.stopLoading();
                        this.extendedWebView.progressBar.setVisibility(View.GONE);
                        this.extendedWebView.load(returned.newUrlToLoad);
                    }
                } else if (setupProperties.loadPagesInBrowser) {
                    this.extendedWebView.stopLoading();
                    this.extendedWebView.progressBar.setVisibility(View.GONE);

                    // Load new url in browser
                    Uri uri = null;
                    try {
                        uri = Uri.parse(url);
                    } catch (final NullPointerException error) {
                        Logs.printStackTrace(error);
                    }

                    final Context context = this.extendedWebView.getContext();
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (context != null && Intents.isSupported(context, intent)) {
                        context.startActivity(intent);
                    }
                }
            });

            // The init() listener runs after the setup() one, so with both configured each can
            // stop the load or open the browser for the same page start.
            if (initParams == null) {
                return;
            }

            // Same decision table as the setup() block, driven by the InitParams listener and
            // flag.
            final OnPageStartedReturn returned = initParams.onPageStartedListener != null ? initParams.onPageStartedListener.onPageStarted(webView, url, favicon) : null;
            if (returned != null) {
                if (!returned.continueLoading) {
                    this.extendedWebView.stopLoading();
                    this.extendedWebView.progressBar.setVisibility(View.GONE);
                }

                if (initParams.loadPagesInBrowser && returned.continueLoading) {
                    this.extendedWebView.stopLoading();
                    this.extendedWebView.progressBar.setVisibility(View.GONE);

                    // Load new url in browser
                    Uri uri = null;
                    try {
                        uri = Uri.parse(!TextUtils.isEmpty(returned.newUrlToLoad) ? returned.newUrlToLoad : url);
                    } catch (final NullPointerException error) {
                        Logs.printStackTrace(error);
                    }

                    final Context context = this.extendedWebView.getContext();
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (context != null && Intents.isSupported(context, intent)) {
                        context.startActivity(intent);
                    }
                } else if (!TextUtils.isEmpty(returned.newUrlToLoad)) {
                    this.extendedWebView.stopLoading();
                    this.extendedWebView.progressBar.setVisibility(View.GONE);
                    this.extendedWebView.load(returned.newUrlToLoad);
                }
            } else if (initParams.loadPagesInBrowser) {
                this.extendedWebView.stopLoading();
                this.extendedWebView.progressBar.setVisibility(View.GONE);

                // Load new url in browser
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                } catch (final NullPointerException error) {
                    Logs.printStackTrace(error);
                }

                final Context context = this.extendedWebView.getContext();
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (context != null && Intents.isSupported(context, intent)) {
                    context.startActivity(intent);
                }
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // The spinner is hidden before any listener runs; the init() listener is called first,
            // then the setup() one.
            this.extendedWebView.progressBar.setVisibility(View.GONE);

            final InitParams initParams = this.extendedWebView.initParams;
            if (initParams != null && initParams.onPageFinishedListener != null) {
                initParams.onPageFinishedListener.onPageFinished(view, url);
            }

            this.extendedWebView.setupProperties.ifPresent(setupProperties -> {
                if (setupProperties.onPageFinishedListener != null) {
                    setupProperties.onPageFinishedListener.onPageFinished(view, url);
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // A listener set through setShouldOverrideUrlLoadingListener decides alone; without
            // one the default returns false and the web view loads the request itself.
            if (this.extendedWebView.shouldOverrideUrlLoadingListener != null) {
                return this.extendedWebView.shouldOverrideUrlLoadingListener.shouldOverrideUrlLoading(view, request);
            }

            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
