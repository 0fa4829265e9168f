package com.garrilix.wifi.utils;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

/**
 * The channel the APK was packed for, or null when it carries none.
 */
public class ChannelUtils {
    private static final ChannelUtils instance = new ChannelUtils();

    public static ChannelUtils getInstance() {
        return instance;
    }

    public ChannelInfo getChannelInfo(Context context) {
        return WalleChannelReader.getChannelInfo(context);
    }
}
