/*
 * The patch-type medicine screen, built on MedicineFragment.
 */
package com.lanrivan.ovulation.fragments;

public class MedicinePatchFragment extends MedicineFragment {

    /** @param time when the note was opened; this screen does not use it */
    public static MedicinePatchFragment newInstance(long time, long id) {
        return init(new MedicinePatchFragment(), id);
    }
}
