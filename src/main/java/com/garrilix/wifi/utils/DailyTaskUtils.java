package com.garrilix.wifi.utils;

import com.orhanobut.hawk.Hawk;

import java.util.Date;

/**
 * The day checks behind the daily counters. Each counter stores the day it last counted under its
 * own key: TASK_APP_START the app starts, TASK_ADD_GOLD the charging gold.
 */
public class DailyTaskUtils {
    public static final int TASK_APP_START = 9;
    public static final int TASK_ADD_GOLD = 10;

    public static String getToday() {
        return DateUtils.formatDate(new Date(), "yyyy-MM-dd");
    }

    private static String dateKey(int task) {
        return task == TASK_APP_START ? "KEY_APP_START_TIMES_DATE" : "KEY_ADD_GOLD_DATE";
    }

    /**
     * True when the counter's stored day is today.
     */
    public static boolean isSameDay(int task) {
        return getToday().equals(Hawk.get(dateKey(task), ""));
    }
}
