package com.garrilix.wifi.listener;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

/**
 * Page loading steps of an X5WebView, passed on to its screen.
 */
public interface WebLoadingListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);
}
