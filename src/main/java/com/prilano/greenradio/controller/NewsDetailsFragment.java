/*
 * Shows one article. newInstance packs the article into a bundle argument, and onCreateView
 * rebuilds it, sets up the web view and loads the URL that WebViewFragment.appendRssa returns for
 * the article. Page start, finish and error callbacks switch the progress bar, and text size
 * changes apply the web view's zoom again. The binding is nulled in onDestroyView, so every late
 * callback checks it.
 */
package com.prilano.greenradio.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;

import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.databinding.NewsDetailsFragmentBinding;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.util.FontSizeUtility;
import com.prilano.greenradio.util.MyWebViewClient;
import com.prilano.greenradio.util.ShareDialog;
import com.prilano.greenradio.util.WebViewClientListener;

/**
 * Shows one news article's page in a web view, with back, share and text size in its header.
 */
public class NewsDetailsFragment extends Fragment implements View.OnClickListener, TextSizeChangeListener {
    public static final String NAME = NewsDetailsFragment.class.getSimpleName();
    private static final String ARTICLE_KEY = "articleKey";

    private AppActivity mActivity;
    private ArticleModel mArticle;
    private NewsDetailsFragmentBinding mBinding;

    public static NewsDetailsFragment newInstance(ArticleModel article) {
        Bundle arguments = new Bundle();
        // Stored as a bundle rather than as the object, so a recreated fragment can rebuild the
        // article from its arguments.
        arguments.putBundle(ARTICLE_KEY, article.toBundle());
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AppActivity) getActivity();
        // requireArguments throws when the fragment was made without newInstance.
        mArticle = new ArticleModel(requireArguments().getBundle(ARTICLE_KEY));
        mBinding = NewsDetailsFragmentBinding.inflate(inflater, container, false);
        // Consumes taps so they do not reach the list under this fragment.
        mBinding.getRoot().setOnClickListener(v -> { });
        mBinding.detailsBackIcon.setOnClickListener(this);
        mBinding.detailsShare.setOnClickListener(this);
        mBinding.textResize.setOnClickListener(this);

        mBinding.detailsWebView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode starts the page zoomed out to fit the screen width.
        mBinding.detailsWebView.getSettings().setUseWideViewPort(true);
        mBinding.detailsWebView.getSettings().setLoadWithOverviewMode(true);
        mBinding.detailsWebView.getSettings().setDomStorageEnabled(true);
        // Uses cached content whenever it is there, even if stale, and goes to the network only
        // when nothing is cached.
        mBinding.detailsWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The zoom is a percentage of the default text size, so 100 leaves text unchanged.
        mBinding.detailsWebView.getSettings().setTextZoom(FontSizeUtility.INSTANCE.getWebViewFontSize(mActivity));
        // The listener's checks guard against page events that arrive after the view is destroyed.
        mBinding.detailsWebView.setWebViewClient(new MyWebViewClient(mActivity, mArticle, new WebViewClientListener() {
            @Override
            public void onPageStarted() {
                if (mBinding != null) {
                    mBinding.progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished() {
                if (mBinding != null) {
                    mBinding.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(String description) {
                // An error hides the progress bar just as a finish does, and the page is left as
                // it stands.
                if (mBinding != null) {
                    mBinding.progressBar.setVisibility(View.GONE);
                }
            }
        }));
        mBinding.detailsWebView.loadUrl(WebViewFragment.appendRssa(mArticle.getUrl()));
        // Registered after loading starts; sizes picked from the header dialog arrive through
        // onTextSizeChange.
        mActivity.setTextSizeChangeListener(this);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the binding's views, which are the only views given this click
        // listener.
        if (v == mBinding.detailsBackIcon) {
            // Back walks the page's own history first, then leaves the article.
            if (mBinding.detailsWebView.canGoBack()) {
                mBinding.detailsWebView.goBack();
            } else {
                mActivity.onBackPressed();
            }
        } else if (v == mBinding.detailsShare) {
            ShareDialog.shareArticle(mActivity, mArticle);
        } else if (v == mBinding.textResize) {
            new TextSizeListDialogFragment().show(mActivity.getSupportFragmentManager(), TextSizeListDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onTextSizeChange() {
        if (mBinding != null) {
            // Uses the same source as onCreateView, so the text follows the stored size without
            // reloading the page.
            mBinding.detailsWebView.getSettings().setTextZoom(FontSizeUtility.INSTANCE.getWebViewFontSize(mActivity));
        }
    }
}
