/*
 * Lists every medicine note in a RecyclerView through MedicineAdapter, for the day given in the
 * arguments. The adapter calls back into useMedicine when a note is checked or unchecked for a
 * day, and that call rewrites the note's used_days column in the database. Each call reloads the
 * note first, so it always starts from the stored list.
 */
package com.lanrivan.ovulation.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.adapter.MedicineAdapter;
import com.lanrivan.ovulation.core.BaseFragment;
import com.lanrivan.ovulation.model.UserMedicineNote;
import com.lanrivan.ovulation.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The medicine notes, as they stand on one day.
 */
public class NoteMedicineFragment extends BaseFragment {

    /** @param time the day, in seconds */
    public static NoteMedicineFragment newInstance(long time) {
        // The day is kept in the arguments, so the fragment can be recreated without losing it.
        NoteMedicineFragment fragment = new NoteMedicineFragment();
        Bundle args = new Bundle();
        args.putLong("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A null selection loads every note; the day is passed to the adapter, not used to filter
        // the rows.
        recyclerView.setAdapter(new MedicineAdapter(this,
                DatabaseHelper.query(getContext(), UserMedicineNote.class, null),
                getArguments().getLong("time")));
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icon type 1 shows the back arrow, as this screen is reached from the calendar.
        showToolBar(R.string.note_medicine_title, 1);
    }

    /**
     * Adds the day number to the note's used_days, or removes it; NULL when none is left.
     */
    public void useMedicine(long id, boolean checked, long day) {
        // Reloaded from the database so that changes made since the list was built are not lost.
        UserMedicineNote note = DatabaseHelper.query(getContext(), UserMedicineNote.class,
                "_id = ?", String.valueOf(id)).get(0);
        List<String> days = new ArrayList<>();
        if (note.used_days != null) {
            // Copied into an ArrayList because Arrays.asList gives a fixed-size list that cannot
            // be added to or removed from.
            days.addAll(Arrays.asList(note.used_days.split(",")));
        }
        // Removing before adding keeps a day from being stored twice: with "3,5", checking day 5
        // gives "3,5" again, and unchecking it gives "3".
        days.remove(String.valueOf(day));
        if (checked) {
            // A checked day goes to the end, so the order is the order of checking, not of day
            // numbers.
            days.add(String.valueOf(day));
        }
        ContentValues values = new ContentValues();
        // Unchecking the last day writes NULL rather than an empty string, which is the null case
        // read above.
        values.put("used_days", days.isEmpty() ? null : TextUtils.join(",", days));
        DatabaseHelper.save(getContext(), UserMedicineNote.class, values, "_id", id);
    }
}
