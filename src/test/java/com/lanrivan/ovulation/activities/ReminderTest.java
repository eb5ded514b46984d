/*
 * Robolectric tests of the ovulation reminders: the alarms MainActivity schedules when it is
 * opened with a reminder's noti_type, the notification NotificationHelper posts when an alarm
 * fires, and the next-day prediction in PeriodUtil. Setting rows are written straight to the
 * database in epoch seconds, while times in these tests are kept in milliseconds, and alarms and
 * notifications are read back through Robolectric shadows.
 */
package com.lanrivan.ovulation.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.notification.NotificationHelper;
import com.lanrivan.ovulation.util.DatabaseHelper;
import com.lanrivan.ovulation.util.PeriodUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One day in milliseconds; it is divided by 1000 only where a value is stored.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Inserts a new setting row with only last_period_date set, so cycle_length takes its default
     * of 28.
     */
    private void storePeriodStart(long millis) {
        ContentValues values = new ContentValues();
        values.put("last_period_date", millis / 1000);
        DatabaseHelper.save(mApp, UserSetting.class, values, null, 0);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderTapSchedulesTheNextReminder() {
        long today = PeriodUtil.startOfDay(System.currentTimeMillis()).getTimeInMillis();
        storePeriodStart(today - 3 * DAY);
        // With a start three days ago and a 28-day cycle, ovulation is 28 - 14 = 14 days after the
        // start, which is 11 days from today.
        long ovulation = PeriodUtil.startOfDay(today + 11 * DAY).getTimeInMillis();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();

        // Delivering the intent with noti_type 2 makes the activity schedule the next reminder of
        // that type, at the predicted ovulation midnight plus a fixed offset.
        controller.newIntent(new Intent().putExtra("noti_type", 2));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(ovulation + 32418, alarm.getTriggerAtMs());
        // The alarm's PendingIntent carries the same noti_type, so the reminder that fires can
        // repeat the cycle when it is tapped.
        assertEquals(2, shadowOf(alarm.operation).getSavedIntent().getIntExtra("noti_type", 0));

        controller.newIntent(new Intent().putExtra("noti_type", 3));
        // Type 3 adds a second alarm and leaves the type 2 alarm in place.
        assertEquals(2, alarms().getScheduledAlarms().size());
        alarm = alarms().peekNextScheduledAlarm();
        assertEquals(3, shadowOf(alarm.operation).getSavedIntent().getIntExtra("noti_type", 0));
        // peekNextScheduledAlarm returns the earliest alarm, and the type 3 offset is the smaller
        // one, so this alarm is the type 3 reminder.
        assertEquals(ovulation + 32409, alarm.getTriggerAtMs());
    }

    @Test
    public void withoutPeriodStartNothingIsScheduled() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // With no setting row there is no prediction, so neither reminder type schedules anything.
        controller.newIntent(new Intent().putExtra("noti_type", 2));
        controller.newIntent(new Intent().putExtra("noti_type", 3));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(PeriodUtil.getNextOvulationDay(mApp));
    }

    @Test
    public void alarmPostsTheReminderWhoseTapOpensMainActivity() {
        // Calls the receiver directly with the kind of intent an alarm would deliver.
        new NotificationHelper().onReceive(mApp,
                new Intent(mApp, NotificationHelper.class).putExtra("noti_type", 3));

        Notification notification = shadowOf((NotificationManager)
                mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Tapping the notification opens MainActivity with the same noti_type, which is the path
        // that reschedules the reminder in the first test.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(3, tap.getIntExtra("noti_type", 0));
        assertEquals(mApp.getString(R.string.noti_drop_egg),
                shadowOf(notification).getContentText().toString());
    }

    @Test
    public void nextOvulationDayIsTheFirstPredictedOneFromToday() {
        Calendar today = PeriodUtil.startOfDay(System.currentTimeMillis());
        // A start long ago: whole cycles are stepped over.
        storePeriodStart(today.getTimeInMillis() - 100 * DAY);
        Calendar next = PeriodUtil.getNextOvulationDay(mApp);
        Calendar expected = PeriodUtil.startOfDay(today.getTimeInMillis() - 100 * DAY);
        // Start 100 days ago with a 28-day cycle: the candidates step from 86 days ago through 58,
        // 30 and 2 days ago, up to 26 days ahead, which is 5 * 28 - 14 days after the start.
        expected.add(Calendar.DATE, 5 * 28 - 14);
        assertEquals(expected.getTimeInMillis(), next.getTimeInMillis());
        assertTrue(!next.before(today));

        // A start within the current cycle: 14 days before the next period.
        ContentValues values = new ContentValues();
        values.put("last_period_date", today.getTimeInMillis() / 1000);
        values.put("cycle_length", 30);
        // Updates row 1, the row stored just above, so its start and cycle length are replaced.
        DatabaseHelper.save(mApp, UserSetting.class, values, "setting_id", 1);
        expected = (Calendar) today.clone();
        // A start today with a 30-day cycle gives 30 - 14 = 16 days ahead, which is not before
        // today, so no stepping happens.
        expected.add(Calendar.DATE, 16);
        // Calendar.equals compares the time and the calendar's settings, and both sides come from
        // startOfDay in the default zone.
        assertEquals(expected, PeriodUtil.getNextOvulationDay(mApp));
    }
}
