/*
 * A screen that loads one UserMedicineNote by the id in its arguments, shows its name in an
 * editable field and saves the edited name back. While the screen is shown it asks the host to
 * confirm before back leaves it; Save turns that off and then pops back to the previous screen.
 * The typed subclasses add only their factories, which go through init.
 */
package com.lanrivan.ovulation.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.core.BaseFragment;
import com.lanrivan.ovulation.model.UserMedicineNote;
import com.lanrivan.ovulation.util.DatabaseHelper;

/**
 * The screen of one medicine note, whatever its type: its name can be edited and saved. While it
 * is open, back asks before leaving.
 */
public class MedicineFragment extends BaseFragment {

    /**
     * Generic, so each subclass's newInstance gets back its own type; the id is the only argument
     * stored.
     */
    protected static <T extends MedicineFragment> T init(T fragment, long id) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine, container, false);
        // Read from the arguments, so the id survives recreation of the fragment.
        final long id = getArguments().getLong("id");
        final EditText name = view.findViewById(R.id.et_medicine_name);
        // Takes the first row the query returns for that id; that id is expected to exist.
        name.setText(DatabaseHelper.query(getContext(), UserMedicineNote.class, "_id = ?",
                String.valueOf(id)).get(0).medicine_name);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues values = new ContentValues();
                // Only medicine_name is written; the note's other columns stay as they are.
                values.put("medicine_name", name.getText().toString());
                DatabaseHelper.save(getContext(), UserMedicineNote.class, values, "_id", id);
                // The confirmation is turned off before the pop, so leaving through Save is not
                // asked about.
                mListener.handleBackPress(false);
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showToolBar(R.string.note_medicine_edit, 1);
        // Set again on each resume, so the confirmation is back whenever this screen returns to
        // the front.
        mListener.handleBackPress(true);
    }
}
