/*
 * Both sets the reminder alarms and, as a BroadcastReceiver, answers them. schedule wraps a
 * broadcast to this class, tagged with the reminder type, in an alarm; onReceive reads the type
 * back, makes sure the notification channel exists and posts a notification whose tap opens
 * MainActivity with the same type. Each type is used as the PendingIntent request code and as the
 * notification id, so the two reminders never overwrite each other, while a new one of the same
 * type replaces the old.
 */
package com.lanrivan.ovulation.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanrivan.ovulation.activities.MainActivity;
import com.lanrivan.ovulation.activities.R;

/**
 * Schedules the reminders, and is the receiver that their alarms reach: it posts the reminder,
 * whose tap brings MainActivity an intent with the same "noti_type".
 */
public class NotificationHelper extends BroadcastReceiver {
    /**
     * The same extra name is used on the alarm broadcast and on the tap intent, so the activity
     * reads it as the receiver does.
     */
    public static final String EXTRA_TYPE = "noti_type";
    /**
     * The type values also serve as request codes and notification ids; 2 and 3 keep the two
     * reminders apart.
     */
    public static final int TYPE_MENSTRUAL = 2;
    public static final int TYPE_DROP_EGG = 3;
    /**
     * Channel id for Android O and later.
     */
    private static final String CHANNEL = "reminders";

    public void notifyMenstrual(Context context, long timeInMillis) {
        schedule(context, TYPE_MENSTRUAL, timeInMillis);
    }

    public void notifyDropEgg(Context context, long timeInMillis) {
        schedule(context, TYPE_DROP_EGG, timeInMillis);
    }

    /**
     * The intent names this receiver explicitly; with the same request code and an equal intent,
     * FLAG_UPDATE_CURRENT reuses the PendingIntent, and AlarmManager replaces the earlier alarm of
     * that type rather than adding a second one.
     */
    private void schedule(Context context, int type, long timeInMillis) {
        Intent intent = new Intent(context, NotificationHelper.class).putExtra(EXTRA_TYPE, type);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP means wall-clock time that wakes the device; set may be delivered late on
        // newer Android versions, as the system batches alarms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, PendingIntent.getBroadcast(context,
                type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra is treated as the menstrual reminder.
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_MENSTRUAL);
        // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP hands the
        // intent to a MainActivity already on top instead of starting another.
        Intent tap = new Intent(context, MainActivity.class).putExtra(EXTRA_TYPE, type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists leaves it as it is,
        // so doing this on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(type == TYPE_MENSTRUAL
                        ? R.string.noti_menstrual : R.string.noti_drop_egg))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, type, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The id is the type, so a second menstrual reminder replaces the first one shown, and the
        // drop-egg one stays beside it.
        manager.notify(type, builder.build());
    }
}
