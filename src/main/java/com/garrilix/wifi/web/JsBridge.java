package com.garrilix.wifi.web;

/**
 * The object the mall page reaches as PIX_JS_BRIDGE; it keeps the web view it serves.
 */
public class JsBridge {
    private final X5WebView webView;

    public JsBridge(X5WebView webView) {
        this.webView = webView;
    }
}
