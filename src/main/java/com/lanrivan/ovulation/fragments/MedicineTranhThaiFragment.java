/*
 * The MedicineTranhThai screen: only a factory over MedicineFragment.
 */
package com.lanrivan.ovulation.fragments;

public class MedicineTranhThaiFragment extends MedicineFragment {

    /** @param time when the note was opened; this screen does not use it */
    public static MedicineTranhThaiFragment newInstance(long time, long id) {
        return init(new MedicineTranhThaiFragment(), id);
    }
}
