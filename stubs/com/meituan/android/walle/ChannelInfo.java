// Stand-in for walle (com.meituan.android.walle.ChannelInfo), which Maven Central does not serve.
package com.meituan.android.walle;

/**
 * The channel written into the APK by walle.
 */
public class ChannelInfo {

    private final String channel;

    ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
