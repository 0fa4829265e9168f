package com.garrilix.wifi.utils;

import android.net.Uri;

/**
 * Links the server hands out either open a web page (http, https) or are deep links into the app,
 * such as "app://about", whose host names the action.
 */
public class DeepLinkUtils {

    public static boolean isDeepLink(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme != null && !scheme.startsWith("http");
    }

    public static String parseAction(String url) {
        return Uri.parse(url).getHost();
    }
}
