/*
 * Checks the tick PollingService posts as a FlowNetEvent when flow polling is switched on after
 * traffic has already built up.
 */
package com.garrilix.wifi.main.service;

import static org.junit.Assert.assertEquals;

import com.garrilix.wifi.bean.FlowNetEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {
    private final List<FlowNetEvent> ticks = new ArrayList<>();

    @Subscribe
    public void onFlowNetEvent(FlowNetEvent event) {
        ticks.add(event);
    }

    @Test
    public void trafficWhilePollingStoodStillIsNotCountedAsOneTick() {
        PollingService service = Robolectric.buildService(PollingService.class).create().get();
        ShadowLooper.idleMainLooper();
        // 30 << 20 is 30 MiB of received traffic that has built up before polling is switched on.
        ShadowTrafficStats.setTotalRxBytes(30 << 20);

        EventBus.getDefault().register(this);
        // The subscriber is registered only just before this call, so only ticks posted after it
        // are collected.
        service.updateFlowState(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        EventBus.getDefault().unregister(this);
        // Exactly one tick arrives within 300 ms and its count is 0, so the 30 MiB seen before
        // polling started is not credited to that tick.
        assertEquals(1, ticks.size());
        assertEquals(0, ticks.get(0).getFlowNetCount());
    }
}
