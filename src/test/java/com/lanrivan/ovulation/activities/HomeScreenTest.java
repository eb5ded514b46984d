/*
 * Robolectric tests of the home screen that MainActivity opens: the calendar grid's weekday header
 * and month paging, tap and long press on a day, and the chart's labels and lines. Each test
 * writes to the database through DatabaseHelper and checks the result through views, adapters and
 * Robolectric shadows. text and grid look their views up again on every call, because adding a
 * fragment replaces the views on screen.
 */
package com.lanrivan.ovulation.activities;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrivan.ovulation.chart.ChartView;
import com.lanrivan.ovulation.fragments.NoteMedicineFragment;
import com.lanrivan.ovulation.fragments.StartAppFragment;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.util.DatabaseHelper;
import com.lanrivan.ovulation.util.PeriodUtil;
import com.lanrivan.ovulation.util.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with its own freshly
     * set-up activity.
     */
    private final MainActivity mActivity = Robolectric.setupActivity(MainActivity.class);

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private GridView grid() {
        return mActivity.findViewById(R.id.calendar_grid);
    }

    @Test
    public void weekdayHeaderFollowsTheFirstDayOfWeekSetting() {
        // With no setting row stored, the header starts on Monday.
        assertEquals("Mon", text(R.id.tv_first_day));
        // Rows are indexed by first_day_of_week: 0 gives Sunday to Saturday, 1 gives Monday to
        // Sunday, and 2 gives Saturday to Friday.
        String[][] expected = {{"Sun", "Sat"}, {"Mon", "Sun"}, {"Sat", "Fri"}};
        ContentValues values = new ContentValues();
        for (int first = 0; first < 3; first++) {
            values.put("first_day_of_week", first);
            // The first pass inserts the only setting row, which becomes setting_id 1; later
            // passes update that row. The same values object is reused, so only first_day_of_week
            // is written each time.
            DatabaseHelper.save(mActivity, UserSetting.class, values,
                    first == 0 ? null : "setting_id", 1);
            // Re-adding StartAppFragment rebuilds the header from the stored setting, and idle
            // lets the transaction run before the views are read.
            mActivity.addFragment(StartAppFragment.newInstance(), false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[first][0], text(R.id.tv_first_day));
            assertEquals(expected[first][1], text(R.id.tv_seventh_day));
            // The first cell falls on the header's first day.
            Calendar cell = Calendar.getInstance();
            cell.setTime((Date) grid().getAdapter().getItem(0));
            String[] weekdays = mActivity.getResources().getStringArray(R.array.weekdays_short);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
            // weekdays_short only when that array starts with Sunday.
            assertEquals(expected[first][0], weekdays[cell.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    @Test
    public void pagingMovesTheMonth() {
        Calendar month = Calendar.getInstance();
        String[] months = mActivity.getResources().getStringArray(R.array.months);
        assertEquals(months[month.get(Calendar.MONTH)], text(R.id.calendar_header_month));
        // 42 cells are six rows of seven days.
        assertEquals(42, grid().getAdapter().getCount());

        // The header is read without an idle, so it changes at the time of the click.
        mActivity.findViewById(R.id.calendar_next).performClick();
        month.add(Calendar.MONTH, 1);
        assertEquals(months[month.get(Calendar.MONTH)], text(R.id.calendar_header_month));
        // Calendar.add carries into the next year, so the year label is checked as well as the
        // month.
        assertEquals(String.valueOf(month.get(Calendar.YEAR)), text(R.id.calendar_header_year));
        shadowOf(Looper.getMainLooper()).idle();
        mActivity.findViewById(R.id.calendar_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mActivity.findViewById(R.id.calendar_prev).performClick();
        // One step forward and two back leave the header one month before the current one.
        month.add(Calendar.MONTH, -2);
        assertEquals(months[month.get(Calendar.MONTH)], text(R.id.calendar_header_month));
    }

    @Test
    public void tapOpensTheDaysMedicineNotes() {
        Date day = (Date) grid().getAdapter().getItem(10);
        // With no view passed in, this calls the item click listener for position 10.
        grid().performItemClick(null, 10, 0);
        shadowOf(Looper.getMainLooper()).idle();
        NoteMedicineFragment notes = (NoteMedicineFragment)
                mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The opened notes screen gets the tapped day as epoch seconds under "time".
        assertEquals(day.getTime() / 1000,
                notes.getArguments().getLong("time"));
        assertEquals(mActivity.getString(R.string.note_medicine_title), text(R.id.toolbar_title));
    }

    @Test
    public void longPressRecordsThePeriodStartAndSchedulesReminders() {
        Date day = (Date) grid().getAdapter().getItem(10);
        // The listener is called directly and the database is read with no idle in between, so the
        // period start must be stored synchronously inside the listener.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 10, 0);

        UserSetting setting = SettingUtils.getUserSetting(mActivity);
        assertEquals(PeriodUtil.startOfDay(day.getTime()).getTimeInMillis() / 1000,
                setting.last_period_date);
        // The row created by the long press keeps the column default of 1 for first_day_of_week.
        assertEquals(1, setting.first_day_of_week);
        assertEquals(2, shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().size());
        // The recorded day is drawn in red.
        TextView cell = (TextView) grid().getAdapter().getView(10, null, grid());
        assertEquals(mActivity.getResources().getColor(R.color.red), cell.getCurrentTextColor());
    }

    @Test
    public void chartDrawsWeekdayAndNumericLabelsAndTheMonthLine() {
        ChartView chart = mActivity.findViewById(R.id.chart_view);
        Calendar first = PeriodUtil.startOfDay(System.currentTimeMillis());
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, 1);
        // Midnight on the first of next month minus three days, so the 7.5-day window crosses the
        // month boundary.
        double start = first.getTimeInMillis() - 3 * 24 * 3600 * 1000L;
        // The y range of 0 to 10 is what gives the numeric labels 2, 4, 6 and 8.
        chart.getViewport().setBounds(start, start + 7.5 * 24 * 3600 * 1000L, 0, 10);
        // Gives the chart a size so that drawing places its labels.
        chart.layout(0, 0, 1000, 600);
        final List<String> texts = new ArrayList<>();
        final List<Integer> lineColors = new ArrayList<>();
        // The canvas subclass records the strings and line colours it is asked to draw instead of
        // drawing them.
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lineColors.add(paint.getColor());
            }
        });
        String[] weekdays = mActivity.getResources().getStringArray(R.array.weekdays_short);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(weekdays)));
        assertTrue(texts.containsAll(Arrays.asList("2", "4", "6", "8", "Day", "Value")));
        assertTrue(texts.contains(mActivity.getResources()
                .getStringArray(R.array.months_short)[first.get(Calendar.MONTH)]));
        // Exactly one line may be drawn, and it must be red; any other drawLine call fails this
        // check.
        assertEquals(Collections.singletonList(
                mActivity.getResources().getColor(R.color.red)), lineColors);
    }
}
