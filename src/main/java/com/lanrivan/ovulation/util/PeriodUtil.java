/*
 * Predicts the next ovulation day from the stored setting and cuts times down to local midnight.
 */
package com.lanrivan.ovulation.util;

import android.content.Context;

import com.lanrivan.ovulation.model.UserSetting;

import java.util.Calendar;

public class PeriodUtil {

    /**
     * The first predicted ovulation day, 14 days before the next period is due, that is not
     * before today, at midnight. Null with no setting or no recorded period start.
     */
    public static Calendar getNextOvulationDay(Context context) {
        UserSetting setting = SettingUtils.getUserSetting(context);
        if (setting == null || setting.last_period_date == 0) {
            return null;
        }
        Calendar today = startOfDay(System.currentTimeMillis());
        // last_period_date is stored in seconds, so it is scaled to milliseconds before use.
        Calendar day = startOfDay(setting.last_period_date * 1000);
        // Example with a 28-day cycle and a start 100 days ago: the first candidate is 14 days
        // after the start (86 days ago), then 58, 30 and 2 days ago, and finally 26 days ahead.
        // The loop stops there, and a candidate falling on today is kept.
        day.add(Calendar.DATE, setting.cycle_length - 14);
        while (day.before(today)) {
            day.add(Calendar.DATE, setting.cycle_length);
        }
        return day;
    }

    /**
     * Uses the default time zone, so midnight means local midnight.
     */
    public static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
