/*
 * The MedicineV screen: only a factory over MedicineFragment.
 */
package com.lanrivan.ovulation.fragments;

public class MedicineVFragment extends MedicineFragment {

    /** @param time when the note was opened; this screen does not use it */
    public static MedicineVFragment newInstance(long time, long id) {
        return init(new MedicineVFragment(), id);
    }
}
