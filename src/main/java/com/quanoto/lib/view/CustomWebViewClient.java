/*
 * Forwards three WebViewClient callbacks to the one listener given at construction, letting the
 * base WebViewClient handle each event first.
 */
package com.quanoto.lib.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Passes page start, page finish and load errors on to its listener. */
public class CustomWebViewClient extends WebViewClient {

    public interface WebViewClientlistener {
        void onPageStared(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Every callback calls this directly with no check, so the constructor must be given a
     * non-null listener.
     */
    private WebViewClientlistener mListener;

    public CustomWebViewClient(WebViewClientlistener listener) {
        mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The listener is told about the page start after the base class has handled it, with the
        // same view, url and favicon.
        mListener.onPageStared(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The listener receives the error code, description and failing url exactly as WebView
        // reported them.
        mListener.onReceivedError(view, errorCode, description, failingUrl);
    }
}
