/*
 * A GridView kept as its own type so that the calendar layout can name it; all grid behaviour
 * comes from the platform class.
 */
package com.lanrivan.ovulation.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The month grid of CalendarView: a GridView of 7 columns, set in component_calendar.
 */
public class CalendarGridView extends GridView {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
