/*
 * Builds the in-app web view with JavaScript on and relays page start, page finish and load
 * progress to one WebLoadingListener, each after the X5 base class has handled it. The listener is
 * read on every callback with no null check, so setWebLoadingListener must run before the first
 * page loads.
 */
package com.garrilix.wifi.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.garrilix.wifi.listener.WebLoadingListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 web view of the in-app pages: scripts on, links open in place, and the loading steps go
 * to the screen's WebLoadingListener.
 */
public class X5WebView extends WebView {
    /**
     * Set only through setWebLoadingListener; a later call replaces the earlier listener for all
     * three callbacks at once.
     */
    private WebLoadingListener webLoadingListener;

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webLoadingListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webLoadingListener.onPageFinished(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webLoadingListener.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setWebLoadingListener(WebLoadingListener listener) {
        this.webLoadingListener = listener;
    }
}
