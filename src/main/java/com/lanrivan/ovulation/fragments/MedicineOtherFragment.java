/*
 * The medicine screen for notes of the "other" type, built on MedicineFragment.
 */
package com.lanrivan.ovulation.fragments;

public class MedicineOtherFragment extends MedicineFragment {

    /** @param time when the note was opened; this screen does not use it */
    public static MedicineOtherFragment newInstance(long time, long id) {
        return init(new MedicineOtherFragment(), id);
    }
}
