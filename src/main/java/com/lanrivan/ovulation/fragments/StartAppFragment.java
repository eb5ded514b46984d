/*
 * The home screen. It reads the recorded period start and the next ovulation day, and the calendar
 * paints those two days through the CustomCalendar callbacks. A tap on a day opens that day's
 * medicine notes; a long press records the day as the period start, saves it, refreshes and
 * schedules the two reminders. Below the calendar it sets up a chart of the current week: one x
 * label per day and a y axis from 0 to 10 in steps of 2.
 */
package com.lanrivan.ovulation.fragments;

import android.content.ContentValues;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.calendar.CalendarView;
import com.lanrivan.ovulation.chart.ChartView;
import com.lanrivan.ovulation.chart.GridLabelRenderer;
import com.lanrivan.ovulation.chart.WeekLabelFormatter;
import com.lanrivan.ovulation.core.BaseFragment;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.notification.NotificationHelper;
import com.lanrivan.ovulation.util.DatabaseHelper;
import com.lanrivan.ovulation.util.PeriodUtil;
import com.lanrivan.ovulation.util.SettingUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The home screen: the month calendar and, below it, the chart of the current week.
 */
public class StartAppFragment extends BaseFragment implements CalendarView.CustomCalendar {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private CalendarView mCalendarView;
    /**
     * The recorded period start at the start of its day, or null when none is recorded; decoration
     * compares calendar days against it.
     */
    private Calendar mPeriodDay;
    /**
     * Set by refresh from PeriodUtil; compared like mPeriodDay, and its time is used for the
     * reminders.
     */
    private Calendar mOvulationDay;

    public static StartAppFragment newInstance() {
        return new StartAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_app, container, false);
        mCalendarView = view.findViewById(R.id.calendar_view);
        mCalendarView.setCustomCalendar(this);
        // Needs mCalendarView already set, since refresh ends by asking it to redraw.
        refresh();

        ChartView chart = view.findViewById(R.id.chart_view);
        Calendar week = PeriodUtil.startOfDay(System.currentTimeMillis());
        // Setting DAY_OF_WEEK moves within the same week, so on a Thursday with Monday as first
        // day this gives that week's Monday, at the time startOfDay gave.
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        double start = week.getTimeInMillis();
        // The range runs from the week's start to 7.5 days later: the seventh label, at 6.5 days,
        // still has half a day of room after it. Y runs from 0 to 10.
        chart.getViewport().setBounds(start, start + 7.5 * DAY, 0, 10);
        // One label a day, at noon, so that a daylight saving change keeps each on its day.
        ChartView.AxisValue days = new ChartView.AxisValue(start + DAY / 2, DAY);
        // The renderer is given the chart and the two axis titles; the chart then reads it back
        // through setup.
        GridLabelRenderer renderer = new GridLabelRenderer(chart,
                getString(R.string.chart_title_x), getString(R.string.chart_title_y));
        renderer.setLabelFormatter(new WeekLabelFormatter(getContext()));
        renderer.setDisplayStartMonthLabel(true);
        // The y axis starts at 0 with step 2, so its values are 0, 2, 4, 6, 8 and 10 within the 0
        // to 10 bounds.
        chart.setup(days, new ChartView.AxisValue(0, 2), renderer);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icon type 0 hides the navigation icon on the home screen.
        showToolBar(R.string.app_name, 0);
    }

    /** Reads the recorded period start and the next ovulation day, and redraws the calendar. */
    private void refresh() {
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        // The setting stores seconds, so it is multiplied by 1000 before being turned into a day;
        // a missing setting and a 0 value both mean no period day.
        mPeriodDay = setting == null || setting.last_period_date == 0 ? null
                : PeriodUtil.startOfDay(setting.last_period_date * 1000);
        mOvulationDay = PeriodUtil.getNextOvulationDay(getContext());
        mCalendarView.updateCalendar();
    }

    @Override
    public void eventHandle(Date date, View view) {
        // NoteMedicineFragment takes seconds, hence the division; the note screen goes on the back
        // stack so back returns here.
        addFragment(NoteMedicineFragment.newInstance(date.getTime() / 1000), true);
    }

    /**
     * Records the day as the start of the last period and schedules the reminders for the next
     * ovulation day.
     */
    @Override
    public void eventHandleLong(Date date, View view) {
        ContentValues values = new ContentValues();
        // Saved in seconds at the start of the chosen day, matching what refresh reads back.
        values.put("last_period_date", PeriodUtil.startOfDay(date.getTime()).getTimeInMillis() / 1000);
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        // With no setting row yet one is created, with the device language and first_day_of_week 1
        // (Monday, as UserSetting notes).
        if (setting == null) {
            values.put("language", Locale.getDefault().getLanguage());
            values.put("first_day_of_week", 1);
            DatabaseHelper.save(getContext(), UserSetting.class, values, null, 0);
        } else {
            // Otherwise only last_period_date changes in the existing row, chosen by its
            // setting_id.
            DatabaseHelper.save(getContext(), UserSetting.class, values, "setting_id",
                    setting.setting_id);
        }
        // Refreshed before scheduling, so mOvulationDay is the one that follows the newly recorded
        // date.
        refresh();
        NotificationHelper noti = new NotificationHelper();
        // Both alarms are set for the same moment, mOvulationDay's time; they differ only in type
        // and so in their text.
        noti.notifyMenstrual(getContext(), mOvulationDay.getTimeInMillis());
        noti.notifyDropEgg(getContext(), mOvulationDay.getTimeInMillis());
    }

    @Override
    public void decoration(Date date, int month, int year, View view, int position) {
        TextView tvDay = view.findViewById(R.id.tv_day);
        // The period day is tested first, so if both fall on one date it is painted as the period
        // day.
        if (isSameDay(mPeriodDay, date)) {
            tvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            tvDay.setTypeface(null, Typeface.BOLD);
        } else if (isSameDay(mOvulationDay, date)) {
            tvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.ovulation));
            tvDay.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Both sides are brought to the start of their day, so any time within the same day matches; a
     * null day never matches.
     */
    private static boolean isSameDay(Calendar day, Date date) {
        return day != null && day.getTimeInMillis() == PeriodUtil.startOfDay(date.getTime())
                .getTimeInMillis();
    }
}
