/*
 * Turns X-axis values, read as epoch milliseconds in the default time zone, into short weekday
 * names from a string resource. Y values go to DefaultLabelFormatter unchanged. One Calendar is
 * reused across calls.
 */
package com.lanrivan.ovulation.chart;

import android.content.Context;

import com.lanrivan.ovulation.activities.R;

import java.util.Calendar;

public class WeekLabelFormatter extends DefaultLabelFormatter {
    private String[] mDayOfWeekArr;
    private Calendar mCalendar = Calendar.getInstance();

    public WeekLabelFormatter(Context context) {
        this.mDayOfWeekArr = context.getResources().getStringArray(R.array.weekdays_short);
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        String label;
        if (isValueX) {
            mCalendar.setTimeInMillis((long) value);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array must hold seven names
            // starting with Sunday.
            label = mDayOfWeekArr[mCalendar.get(Calendar.DAY_OF_WEEK) - 1];
        } else {
            label = super.formatLabel(value, isValueX);
        }
        return label;
    }
}
