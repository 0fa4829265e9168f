/*
 * Tests of small static utility rules: the per-task daily markers kept in Hawk, number, duration
 * and file-size formatting, dp to pixel conversion, and deep link parsing. The daily marker test
 * writes Hawk keys between asserts, so each assert depends on the writes before it.
 */
package com.garrilix.wifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachDailyCounterComparesItsOwnStoredDayWithToday() {
        // Before its key is written, task 9 is not on the same day.
        assertFalse(DailyTaskUtils.isSameDay(9));

        // Today's date under the app start key makes task 9 true. The gold task reads its own key,
        // so it stays false.
        Hawk.put("KEY_APP_START_TIMES_DATE", DailyTaskUtils.getToday());
        assertTrue(DailyTaskUtils.isSameDay(9));
        assertFalse(DailyTaskUtils.isSameDay(DailyTaskUtils.TASK_ADD_GOLD));

        // An old date under the gold key counts as a different day. Only today's date turns it
        // true.
        Hawk.put("KEY_ADD_GOLD_DATE", "2020-01-01");
        assertFalse(DailyTaskUtils.isSameDay(DailyTaskUtils.TASK_ADD_GOLD));
        Hawk.put("KEY_ADD_GOLD_DATE", DailyTaskUtils.getToday());
        assertTrue(DailyTaskUtils.isSameDay(DailyTaskUtils.TASK_ADD_GOLD));
    }

    @Test
    public void numbersAndDurationsAreFormattedForDisplay() {
        // Trailing zeros are dropped and values round to two decimals: 12.50 gives 12.5, 3.0 gives
        // 3, and 0.126 gives 0.13.
        assertEquals("12.5", GoldFormatter.formatGold(12.50));
        assertEquals("3", GoldFormatter.formatGold(3.0));
        assertEquals("0.13", GoldFormatter.formatGold(0.126));
        assertEquals(1.5f, NumberUtils.parseFloat("1.5"), 0f);
        // Text that is not a number yields 0 instead of an exception.
        assertEquals(0f, NumberUtils.parseFloat("--"), 0f);
        // 90 s gives 01:30 as minutes:seconds. 3725 s is 1 h 2 min 5 s, so an hours field is
        // added: 01:02:05.
        assertEquals("01:30", TimeUtils.formatDuration(90 * 1000));
        assertEquals("01:02:05", TimeUtils.formatDuration(3725 * 1000L));
        // Below 1024 bytes the size is plain B. 1536 bytes is 1.5 KB, shown with two decimals. A
        // negative -3 << 30 keeps its sign: -3.00GB.
        assertEquals("512B", NetworkUtils.formatFileSize(512));
        assertEquals("1.50KB", NetworkUtils.formatFileSize(1536));
        assertEquals("-3.00GB", NetworkUtils.formatFileSize(-3L << 30));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpBecomeWholePixelsAtTheScreenDensity() {
        // xhdpi is density 2, so 4.5 dp becomes 9 whole pixels.
        assertEquals(9, DensityUtils.dpToPx(context, 4.5f));
    }

    @Test
    public void deepLinksNameTheirActionAndWebLinksAreNoDeepLinks() {
        assertTrue(DeepLinkUtils.isDeepLink("app://xfqSet"));
        assertEquals("xfqSet", DeepLinkUtils.parseAction("app://xfqSet"));
        assertFalse(DeepLinkUtils.isDeepLink("https://www.example.com/page"));
        assertFalse(DeepLinkUtils.isDeepLink(null));
    }
}
