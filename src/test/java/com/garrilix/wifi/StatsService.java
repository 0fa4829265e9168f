package com.garrilix.wifi;

import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * Publishes the system's network stats service for a test: each query gets the stats the test
 * gives for its network and window start, the device summary or the apps' buckets.
 */
public final class StatsService {

    public interface Stats {
        NetworkStats answer(boolean wifi, long start, boolean device);
    }

    public static void publish(Stats stats) {
        INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(INetworkStatsSession.class.getClassLoader(),
                new Class<?>[]{INetworkStatsSession.class}, (proxy, method, args) -> method.getName().equals("close") ? null
                        : stats.answer(((NetworkTemplate) args[0]).getMatchRule() == NetworkTemplate.MATCH_WIFI, (Long) args[1],
                        method.getName().equals("getDeviceSummaryForNetwork")));
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                (INetworkStatsService) Proxy.newProxyInstance(INetworkStatsService.class.getClassLoader(),
                        new Class<?>[]{INetworkStatsService.class}, (proxy, method, args) -> session));
    }
}
