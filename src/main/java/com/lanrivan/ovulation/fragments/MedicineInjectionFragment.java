/*
 * The injection-type medicine screen, built on MedicineFragment.
 */
package com.lanrivan.ovulation.fragments;

public class MedicineInjectionFragment extends MedicineFragment {

    /** @param time when the note was opened; this screen does not use it */
    public static MedicineInjectionFragment newInstance(long time, long id) {
        return init(new MedicineInjectionFragment(), id);
    }
}
