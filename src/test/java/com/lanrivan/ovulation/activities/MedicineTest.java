/*
 * Robolectric tests of the day's medicine-note list and the per-type note screens opened from it.
 * Before each test, five notes with medicine_type 0 to 4 go into an empty table, so they get _id 1
 * to 5 in list order, and calendar cell 10 is tapped to open NoteMedicineFragment for that day.
 * Rows are bound by hand through the adapter instead of by scrolling, and stored values are
 * checked with DatabaseHelper.query.
 */
package com.lanrivan.ovulation.activities;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrivan.ovulation.fragments.MedicineInjectionFragment;
import com.lanrivan.ovulation.fragments.MedicineOtherFragment;
import com.lanrivan.ovulation.fragments.MedicinePatchFragment;
import com.lanrivan.ovulation.fragments.MedicineTranhThaiFragment;
import com.lanrivan.ovulation.fragments.MedicineVFragment;
import com.lanrivan.ovulation.fragments.NoteMedicineFragment;
import com.lanrivan.ovulation.model.UserMedicineNote;
import com.lanrivan.ovulation.util.DatabaseHelper;
import com.lanrivan.ovulation.util.PeriodUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicineTest {
    /**
     * One day in seconds, matching the epoch-second times stored in the notes.
     */
    private static final long DAY = 86400;
    private final MainActivity mActivity = Robolectric.setupActivity(MainActivity.class);
    private long mTime;
    private long mToday;
    private RecyclerView mList;

    /**
     * daily is also written as is_notification, so only the daily note has its alarm on; a null
     * usedDays is stored as SQL NULL.
     */
    private void note(String name, int type, long start, long pillDays, int daily, String usedDays) {
        ContentValues values = new ContentValues();
        values.put("medicine_name", name);
        values.put("medicine_type", type);
        values.put("start_date", start);
        values.put("pill_days", pillDays);
        values.put("is_daily_using", daily);
        values.put("is_notification", daily);
        values.put("notification_time", 3725);
        values.put("used_days", usedDays);
        DatabaseHelper.save(mActivity, UserMedicineNote.class, values, null, 0);
    }

    /** Stores one note of each type and taps a calendar day. */
    @Before
    public void openTheDaysNotes() {
        GridView grid = mActivity.findViewById(R.id.calendar_grid);
        // The tapped day in epoch seconds, which is also the day the opened list describes.
        mTime = ((Date) grid.getAdapter().getItem(10)).getTime() / 1000;
        mToday = PeriodUtil.startOfDay(System.currentTimeMillis()).getTimeInMillis() / 1000;
        note("Daily", 0, mTime, 0, 1, null);
        // Ring starts two days before the tapped day, which makes the tapped day its day 3. Its
        // used_days holds 3, so its checkbox starts checked.
        note("Ring", 1, mTime - 2 * DAY, 21, 0, "1,3");
        // Shot starts today, so its next use falls on today.
        note("Shot", 2, mToday, 0, 0, null);
        note("Patch", 3, mTime - 4 * DAY, 7, 0, null);
        // Other starts the day after the tapped day, so on the tapped day it has not begun.
        note("Other", 4, mTime + DAY, 21, 0, null);
        grid.performItemClick(null, 10, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The notes fragment's root view is the RecyclerView itself.
        mList = (RecyclerView) current().getView();
    }

    private Fragment current() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View row(int position) {
        // Every row uses view type 0, and each call builds a new holder so no earlier bind leaks
        // into the row.
        RecyclerView.ViewHolder holder = mList.getAdapter().createViewHolder(mList, 0);
        mList.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String usedDays(int id) {
        return DatabaseHelper.query(mActivity, UserMedicineNote.class, "_id = ?",
                String.valueOf(id)).get(0).used_days;
    }

    @Test
    public void listShowsEachTypesText() {
        assertEquals(5, mList.getAdapter().getItemCount());
        View daily = row(0);
        assertEquals("Daily", text(daily, R.id.tv_medicine_name));
        assertEquals("Taken daily", text(daily, R.id.tv_medicine_text));
        assertTrue(shown(daily, R.id.ll_alarm_on) && !shown(daily, R.id.ll_alarm_off));
        // The row shows the notification_time stored by note as 1:02.
        assertEquals("1:02", text(daily, R.id.tv_medicine_hour));
        assertTrue(!shown(daily, R.id.ll_use_medicine));

        View ring = row(1);
        // Day 3 counts the start as day 1: the start is two days before the tapped day, out of
        // pill_days 21.
        assertEquals("Day 3 of 21", text(ring, R.id.tv_medicine_text));
        assertEquals("Ring used today", text(ring, R.id.tv_medicine_action));
        assertTrue(!shown(ring, R.id.ll_alarm_on) && shown(ring, R.id.ll_alarm_off));
        assertTrue(shown(ring, R.id.ll_use_medicine));

        Calendar today = Calendar.getInstance();
        String[] months = mActivity.getResources().getStringArray(R.array.months_short);
        // The expected text is built from today's day of month and short month name, because Shot
        // starts today.
        assertEquals("Next use: " + today.get(Calendar.DAY_OF_MONTH) + " "
                + months[today.get(Calendar.MONTH)], text(row(2), R.id.tv_medicine_text));

        // A start in the future counts as day 0, which hides the use row.
        View other = row(4);
        assertEquals("Day 0 of 21", text(other, R.id.tv_medicine_text));
        assertTrue(!shown(other, R.id.ll_use_medicine));
    }

    @Test
    public void patchShowsItsDayAndTheNextChangeAMonthOn() {
        ContentValues values = new ContentValues();
        Calendar start = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day. The start is then written to note
        // 4, the Patch note.
        start.set(2025, Calendar.DECEMBER, 15);
        values.put("start_date", start.getTimeInMillis() / 1000);
        DatabaseHelper.save(mActivity, UserMedicineNote.class, values, "_id", 4);
        NoteMedicineFragment fragment = NoteMedicineFragment.newInstance(
                start.getTimeInMillis() / 1000 + 4 * DAY);
        mActivity.addFragment(fragment, true);
        shadowOf(Looper.getMainLooper()).idle();
        mList = (RecyclerView) fragment.getView();
        assertEquals("Patch day 5\nNext use: 15 Jan", text(row(3), R.id.tv_medicine_text));
    }

    @Test
    public void checkBoxStoresAndRemovesTheDay() {
        // A recycled row neither marks the note it showed before nor keeps its check.
        RecyclerView.ViewHolder holder = mList.getAdapter().createViewHolder(mList, 0);
        mList.getAdapter().bindViewHolder(holder, 0);
        // Binding the checked Ring row over the Daily row would store the day on note 1 if the old
        // listener fired, so note 1's used_days must still be null.
        mList.getAdapter().bindViewHolder(holder, 1);
        assertNull(usedDays(1));
        // Other is on day 0, so binding it has to clear the check left by Ring.
        mList.getAdapter().bindViewHolder(holder, 4);
        assertTrue(!((CheckBox) holder.itemView.findViewById(R.id.cb_medicine)).isChecked());

        CheckBox box = row(1).findViewById(R.id.cb_medicine);
        assertTrue(box.isChecked());
        // Each change writes through the listener at once: unchecking removes 3, leaving "1", and
        // checking adds it back as "1,3".
        box.setChecked(false);
        assertEquals("1", usedDays(2));
        box.setChecked(true);
        assertEquals("1,3", usedDays(2));
        ((NoteMedicineFragment) current()).useMedicine(2, false, 1);
        ((NoteMedicineFragment) current()).useMedicine(2, false, 3);
        // Once both days are removed through useMedicine, the column is NULL rather than an empty
        // string.
        assertNull(usedDays(2));
    }

    @Test
    public void tapOpensTheScreenOfTheNotesType() {
        // Indexed by position, which is also medicine_type, so each note type opens its own screen
        // class.
        Class<?>[] screens = {MedicineTranhThaiFragment.class, MedicineVFragment.class,
                MedicineInjectionFragment.class, MedicinePatchFragment.class,
                MedicineOtherFragment.class};
        for (int position = 0; position < screens.length; position++) {
            row(position).findViewById(R.id.rl_item_medicine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[position], current().getClass());
            // The opened screen receives the note's _id, which is position + 1 because the notes
            // were inserted in order.
            assertEquals(position + 1, current().getArguments().getLong("id"));
        }
    }

    @Test
    public void backAsksOnTheNotesScreenAndSaveStoresTheName() {
        row(1).findViewById(R.id.rl_item_medicine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = mActivity.findViewById(R.id.et_medicine_name);
        assertEquals("Ring", name.getText().toString());

        // Back on a note screen does not leave it; it shows a dialog with the confirm_cancel
        // message.
        mActivity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.confirm_cancel),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the screen open, and the positive button returns to the list.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MedicineVFragment);
        mActivity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof NoteMedicineFragment);

        // The list fragment's view is built again when it returns, so the RecyclerView is fetched
        // once more before rows are bound.
        mList = (RecyclerView) current().getView();
        row(1).findViewById(R.id.rl_item_medicine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) mActivity.findViewById(R.id.et_medicine_name)).setText("Ring 2");
        mActivity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof NoteMedicineFragment);
        // The id is written into the selection, so no selection arguments are passed.
        assertEquals("Ring 2", DatabaseHelper.query(mActivity, UserMedicineNote.class, "_id = 2")
                .get(0).medicine_name);
        // Leaving the notes is no longer asked about.
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof com.lanrivan.ovulation.fragments.StartAppFragment);
    }
}
