/*
 * Hosts a WebView for a URL passed in the fragment's arguments, with a fade-and-scale entrance and
 * back navigation through the page history. The title, URL, fallback authority and deep-link flag
 * come from the arguments, are replaced by saved state when present, and are saved again in
 * onSaveInstanceState. Only navigation that starts before the first page finishes loading stays
 * inside the view; after that, links open in an external activity, and in both cases the rssa
 * marker is added to the query. onDestroyView tears the WebView down and, for deep-link sessions,
 * turns the activity's breaking news alert back on.
 */
package com.prilano.greenradio.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.util.Devices;

import java.util.Objects;

public class WebViewFragment extends Fragment implements BackPressedListener
{
    public static final String NAME = WebViewFragment.class.getSimpleName();

    public static final String ARGS_TITLE_KEY = "title";
    public static final String ARGS_URL_KEY = "url";
    public static final String ARGS_AUTHORITY_KEY = "authority";
    public static final String OPENED_FROM_DEEP_LINK_KEY = "openedFromDeepLinkKey";


    private int mPageStartedCount = 0;
    private String mTitle = "";
    private String mUrl = "";
    private String mAuthority ="";
    private WebView mWebView;
    /**
     * Set by the first onPageFinished and never reset, so it divides link handling into in-view
     * loading before it and external opening after it.
     */
    private boolean mIsFirstPageFinished;
    private boolean openedFromDeepLink;
    private ProgressBar mProgressBar;

    /*************************************************************************************
     * Overridden Methods
     *************************************************************************************/
    @Override
    public boolean onBackPressed()
    {
        // Returning true tells the caller the back press was consumed; false lets normal back
        // handling continue when there is no page history.
        if (mWebView != null && mWebView.canGoBack()) {
            // Navigate web-view back only if history available
            mWebView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View rootView;

        if (getArguments() != null) {
            mTitle = getArguments().getString(ARGS_TITLE_KEY);
            mUrl = getArguments().getString(ARGS_URL_KEY);
            mAuthority = getArguments().getString(ARGS_AUTHORITY_KEY);
            openedFromDeepLink = getArguments().getBoolean(OPENED_FROM_DEEP_LINK_KEY, false);
        }
        // Saved state is read after the arguments, so on recreation it takes priority over them.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(ARGS_TITLE_KEY);
            mUrl = savedInstanceState.getString(ARGS_URL_KEY);
            mAuthority =savedInstanceState.getString(ARGS_AUTHORITY_KEY);
            openedFromDeepLink = savedInstanceState.getBoolean(OPENED_FROM_DEEP_LINK_KEY, false);
        }

        rootView = inflater.inflate(R.layout.web_view_fragment, container, false);

        // A title of deeplink disables the app bar layout, when the inflated layout contains one.
        if (Objects.equals(mTitle, "deeplink") && rootView.findViewById(R.id.app_bar_layout) != null) {
            rootView.findViewById(R.id.app_bar_layout).setEnabled(false);
        }

        // Start scaled down and transparent, animated in once the activity is created
        rootView.setAlpha(0.0f);
        rootView.setScaleX(0.8f);
        rootView.setScaleY(0.8f);


        mWebView = rootView.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);


        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once the first page has loaded, every link is handed to whatever activity
                // handles ACTION_VIEW, and the WebView itself does not navigate.
                if (mIsFirstPageFinished) {
                    Uri uri;

                    try {
                        // Adds "rssa" to the query, keeping any existing query and fragment.
                        uri = Uri.parse(appendRssa(url));
                    } catch (NullPointerException npe) {
                        // A null URL makes appendRssa throw, so the authority string is opened
                        // instead.
                        uri = Uri.parse(mAuthority);
                    }

                    // The link is skipped when the fragment has no activity or its activity is
                    // finishing, and it is dropped when no app can handle it.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));

                        } catch (ActivityNotFoundException anf) {
                            // OK to ignore such exception here
                        }
                    }


                    return true;
                }

                // Load the url with the rssa query parameter appended
                view.loadUrl(appendRssa(url));

                // Returns true because the view loads the modified URL itself rather than letting
                // the WebView load the original one.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                mIsFirstPageFinished = true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient());
        // A direct loadUrl does not pass through shouldOverrideUrlLoading, so this first URL loads
        // as given, without the rssa marker.
        mWebView.loadUrl(mUrl);



        return  rootView;
    }

    public static String appendRssa(String url)
    {
        // Inserts rssa before any fragment, using & when a query already exists and ? otherwise.
        // For example, page?x=1#top gives page?x=1&rssa#top, and page gives page?rssa. A null url
        // throws NullPointerException.
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        return base + (base.indexOf('?') >= 0 ? "&" : "?") + "rssa" + fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (getView() != null) {
            // Animates from the alpha 0 and 0.8 scale set in onCreateView to full opacity and
            // size.
            getView().animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Uses the same keys as the arguments, so onCreateView reads both sources the same way.
        outState.putString(ARGS_TITLE_KEY, mTitle);
        outState.putString(ARGS_URL_KEY, mUrl);
        outState.putString(ARGS_AUTHORITY_KEY, mAuthority);
        outState.putBoolean(OPENED_FROM_DEEP_LINK_KEY, openedFromDeepLink);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (mWebView != null) {
            // Check if keyboard is opened - hide keyboard
            Devices.hideKeyboard(getActivity(), mWebView, false);
        }

        if (mWebView != null) {
            // Stops loading and detaches the view from its parent before destroy, since a WebView
            // is meant to be out of the view hierarchy when destroyed.
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        // The breaking news alert is turned back on only for a deep-link session, and only while
        // the activity reports itself alive.
        if (openedFromDeepLink) {
            AppActivity mActivity = (AppActivity) getActivity();
            if (mActivity.isAlive())
                mActivity.enableBreakingNewsAlert(true);
        }
    }
}
