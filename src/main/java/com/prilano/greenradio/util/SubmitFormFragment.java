/*
 * Shows a web page inside a fragment and lets that page pick a file from the device. The factory
 * packs the layout, view ids, URL, chooser title and entry animation into arguments. onCreateView
 * reads them back, or reads saved state that onSaveInstanceState writes under the same keys, then
 * inflates the layout in a transparent, offset pose and loads the URL into the WebView.
 * onActivityCreated animates that pose back to rest. A file request from the page opens a system
 * chooser, and onActivityResult hands the chosen item to whichever WebView callback is pending.
 */
package com.prilano.greenradio.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prilano.library.util.Devices;

public class SubmitFormFragment extends Fragment {
    public final static String NAME = SubmitFormFragment.class.getSimpleName();

    /**
     * Request code shared by both file-chooser paths; onActivityResult ignores results that carry
     * any other code.
     */
    public final static int FILE_RESULT_CODE = 101;

    /**
     * These keys are used both in the factory arguments and in the saved-state bundle, so
     * onCreateView reads either source the same way.
     */
    private static final String LAYOUT_ID_KEY = "layoutId";
    private static final String WEBVIEW_ID_KEY = "webViewId";
    private static final String PROGRESS_BAR_ID_KEY = "progressBarId";
    private static final String URL_KEY = "url";
    private static final String DIALOG_TITLE_KEY = "dialogTitle";
    private static final String ANIMATION_KEY = "animation";
    private static final String SUBMIT_NEWS_KEY = "submitNewsKey";

    /**
     * Entry animation kinds; onCreateView replaces any value outside 0 to 4 with
     * ANIMATION_START_SCALE.
     */
    public static final int ANIMATION_START_SCALE = 0;
    public static final int ANIMATION_START_LEFT = 1;
    public static final int ANIMATION_START_RIGHT = 2;
    public static final int ANIMATION_START_TOP = 3;
    public static final int ANIMATION_START_BOTTOM = 4;

    /**
     * Filled in onCreateView; a view id of 0 or less means that view is not looked up.
     */
    private int mLayoutId;
    private int mWebViewId;
    private int mProgressBarId;
    private String mUrl;
    private String mDialogTitle;
    private int mAnimation;
    private boolean lanuchedFromSubmitNews;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private ViewGroup mRootView;
    /**
     * Pending answers to a page's file request: the single-Uri form for the openFileChooser
     * methods, the array form for onShowFileChooser; onActivityResult clears each one after
     * answering it.
     */
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbackArray;

    /**
     * The framework recreates fragments through this no-argument constructor, which is why
     * configuration travels in arguments rather than constructor parameters.
     */
    public SubmitFormFragment() {
    }

    /**
     * Progress bar id 0 means no progress bar is looked up; the animation is scale and the flag is
     * false.
     */
    public static SubmitFormFragment newInstance(int layoutId, int webViewId, String url, String dialogTitle) {
        return newInstance(layoutId, webViewId, 0, url, dialogTitle, 0, false);
    }

    public static SubmitFormFragment newInstance(int layoutId, int webViewId, int progressBarId, String url, String dialogTitle, int animation, boolean lanuchedFromSubmitNews) {
        SubmitFormFragment submitNormalFragment = new SubmitFormFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_KEY, layoutId);
        args.putInt(WEBVIEW_ID_KEY, webViewId);
        args.putInt(PROGRESS_BAR_ID_KEY, progressBarId);
        args.putString(URL_KEY, url);
        args.putString(DIALOG_TITLE_KEY, dialogTitle);
        args.putInt(ANIMATION_KEY, animation);
        args.putBoolean(SUBMIT_NEWS_KEY, lanuchedFromSubmitNews);
        submitNormalFragment.setArguments(args);
        return submitNormalFragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so a recreated fragment keeps the values it
        // held when saved; with neither present the fields keep their Java defaults.
        if (savedInstanceState != null) {
            mLayoutId = savedInstanceState.getInt(LAYOUT_ID_KEY);
            mWebViewId = savedInstanceState.getInt(WEBVIEW_ID_KEY);
            mProgressBarId = savedInstanceState.getInt(PROGRESS_BAR_ID_KEY);
            mUrl = savedInstanceState.getString(URL_KEY);
            mDialogTitle = savedInstanceState.getString(DIALOG_TITLE_KEY);
            mAnimation = savedInstanceState.getInt(ANIMATION_KEY);
            lanuchedFromSubmitNews = savedInstanceState.getBoolean(SUBMIT_NEWS_KEY);
            // Example: a stored value of 7 is out of range and becomes ANIMATION_START_SCALE.
            if (mAnimation < ANIMATION_START_SCALE || mAnimation > ANIMATION_START_BOTTOM)
                mAnimation = ANIMATION_START_SCALE;
        } else if (getArguments() != null) {
            mLayoutId = getArguments().getInt(LAYOUT_ID_KEY);
            mWebViewId = getArguments().getInt(WEBVIEW_ID_KEY);
            mProgressBarId = getArguments().getInt(PROGRESS_BAR_ID_KEY);
            mUrl = getArguments().getString(URL_KEY);
            mDialogTitle = getArguments().getString(DIALOG_TITLE_KEY);
            // Missing keys fall back to the scale animation and false.
            mAnimation = getArguments().getInt(ANIMATION_KEY, ANIMATION_START_SCALE);
            lanuchedFromSubmitNews = getArguments().getBoolean(SUBMIT_NEWS_KEY, false);
            if (mAnimation < ANIMATION_START_SCALE || mAnimation > ANIMATION_START_BOTTOM)
                mAnimation = ANIMATION_START_SCALE;
        }

        // Inflated without attaching; the container only supplies layout parameters.
        mRootView = (ViewGroup) inflater.inflate(mLayoutId, container, false);
        if (mRootView != null) {
            // Starting pose: fully transparent, then either shifted by this distance or shrunk to
            // 80%; for ANIMATION_START_LEFT the view starts one distance to the left and later
            // slides right to 0.
            int translationDistance = Devices.dipsToPixels(100);
            mRootView.setAlpha(0);
            switch (mAnimation) {
                case ANIMATION_START_LEFT:
                    mRootView.setTranslationX(-translationDistance);
                    break;
                case ANIMATION_START_RIGHT:
                    mRootView.setTranslationX(translationDistance);
                    break;
                case ANIMATION_START_TOP:
                    mRootView.setTranslationY(-translationDistance);
                    break;
                case ANIMATION_START_BOTTOM:
                    mRootView.setTranslationY(translationDistance);
                    break;
                case ANIMATION_START_SCALE:
                default:
                    mRootView.setScaleX(0.8f);
                    mRootView.setScaleY(0.8f);
            }

            // When no id is given, mProgressBar stays null and the page callbacks below skip it.
            if (mProgressBarId > 0)
                mProgressBar = (ProgressBar) mRootView.findViewById(mProgressBarId);

            if (mWebViewId > 0) {
                mWebView = (WebView) mRootView.findViewById(mWebViewId);
                // Enable javaScript
                mWebView.getSettings().setJavaScriptEnabled(true);
                // Show the progress bar while a page is loading
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
                // The openFileChooser overloads have no @Override; the two longer ones ignore the
                // accept type and capture arguments and delegate to the first. Both entry points
                // open a chooser for any openable content, titled mDialogTitle.
                mWebView.setWebChromeClient(new WebChromeClient() {
                    public void openFileChooser(ValueCallback<Uri> file) {
                        valueCallback = file;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        startActivityForResult(Intent.createChooser(intent, mDialogTitle), FILE_RESULT_CODE);
                    }

                    public void openFileChooser(ValueCallback<Uri> file, String acceptType) {
                        openFileChooser(file);
                    }

                    public void openFileChooser(ValueCallback<Uri> file, String acceptType, String capture) {
                        openFileChooser(file);
                    }

                    @Override
                    public boolean onShowFileChooser(
                            WebView webView, ValueCallback<Uri[]> callback,
                            FileChooserParams fileChooserParams) {
                        // An earlier request that was never answered is ended with null before it
                        // is replaced, so the page is not left waiting on it.
                        if (valueCallbackArray != null)
                            valueCallbackArray.onReceiveValue(null);
                        valueCallbackArray = callback;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        startActivityForResult(Intent.createChooser(intent, mDialogTitle), FILE_RESULT_CODE);
                        // Returning true tells WebView that this fragment will deliver the result
                        // through the callback.
                        return true;
                    }
                });
                // Loading starts only after both clients are set, so onPageStarted already shows
                // the progress bar for the first page.
                mWebView.loadUrl(mUrl);
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each case returns only the property its start pose changed, plus alpha, to its resting
        // value.
        if (getView() != null) {
            switch (mAnimation) {
                case ANIMATION_START_LEFT:
                case ANIMATION_START_RIGHT:
                    getView().animate().translationX(0).alpha(1f);
                    break;
                case ANIMATION_START_TOP:
                case ANIMATION_START_BOTTOM:
                    getView().animate().translationY(0).alpha(1f);
                    break;
                case ANIMATION_START_SCALE:
                default:
                    getView().animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a missing intent gives null. Example: RESULT_OK with Uri u gives u
        // to the single callback and {u} to the array callback; RESULT_CANCELED gives null to
        // both. Each callback is cleared so a later result is not delivered to it again.
        if (requestCode == FILE_RESULT_CODE) {
            Uri[] result = null;
            Uri value = (resultCode == Activity.RESULT_OK && intent != null) ? intent.getData() : null;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(value);
                valueCallback = null;
            }
            if (valueCallbackArray != null) {
                result = value != null ? new Uri[]{value} : null;
                valueCallbackArray.onReceiveValue(result);
                valueCallbackArray = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the argument keys so that the savedInstanceState branch of onCreateView can
        // restore it.
        super.onSaveInstanceState(outState);
        outState.putInt(LAYOUT_ID_KEY, mLayoutId);
        outState.putInt(WEBVIEW_ID_KEY, mWebViewId);
        outState.putInt(PROGRESS_BAR_ID_KEY, mProgressBarId);
        outState.putString(URL_KEY, mUrl);
        outState.putString(DIALOG_TITLE_KEY, mDialogTitle);
        outState.putInt(ANIMATION_KEY, mAnimation);
        outState.putBoolean(SUBMIT_NEWS_KEY, lanuchedFromSubmitNews);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is stopped and detached from the root before destroy is called on it.
        if (mRootView != null && mWebView != null) {
            mWebView.stopLoading();
            mRootView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
