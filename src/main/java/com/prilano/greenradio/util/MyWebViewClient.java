/*
 * Keeps links on the article's own host inside the WebView, loading them through
 * WebViewFragment.appendRssa. Any other link goes to a system chooser for ACTION_VIEW. Both
 * shouldOverrideUrlLoading overloads route through handleUrl and return true, so the WebView never
 * follows a link by itself. Page start, page finish and the three error callbacks are forwarded to
 * the listener.
 */
package com.prilano.greenradio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilano.greenradio.controller.WebViewFragment;
import com.prilano.greenradio.model.data.ArticleModel;

public class MyWebViewClient extends WebViewClient {

    ArticleModel articleModel;
    private final WebViewClientListener webViewClientListener;
    private final Context context;

    public MyWebViewClient(Context context, ArticleModel articleModel, WebViewClientListener webViewClientListener) {
        this.context = context;
        this.articleModel = articleModel;
        this.webViewClientListener = webViewClientListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        handleUrl(view, url);
        return true;
    }

    private void handleUrl(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.equals(Uri.parse(articleModel.getUrl()).getHost())) {
            // The suffix joins an existing query with "&",
            // e.g. "a?x=1" becomes "a?x=1&rssa".
            view.loadUrl(WebViewFragment.appendRssa(url));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The chooser is given a null title.
            context.startActivity(Intent.createChooser(intent, null));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        handleUrl(view, url.toString());
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webViewClientListener.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webViewClientListener.onPageFinished();
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The network, SSL and HTTP error callbacks all report through this one listener method,
        // each passing its error object's toString() text.
        webViewClientListener.onReceivedError(error.toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The super call keeps WebViewClient's default SSL handling before the error is reported.
        super.onReceivedSslError(view, handler, error);
        webViewClientListener.onReceivedError(error.toString());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        webViewClientListener.onReceivedError(errorResponse.toString());
    }

}
