/*
 * Binds and unbinds the nine view fields of MedicineAdapter.ViewHolder for ButterKnife. It looks
 * up each view by its ID in the item layout and casts it to the field's type.
 */
package com.lanrivan.ovulation.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanrivan.ovulation.activities.R;

/**
 * The generic bound lets one binder serve ViewHolder and any subclass of it.
 */
public class  MedicineAdapter$ViewHolder$$ViewBinder<T extends com.lanrivan.ovulation.adapter.MedicineAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is first looked up as required and then cast to the field's declared type. The
   * quoted field names go into the error reported when a view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_item_medicine, "field 'rlItemMedicine'");
    target.rlItemMedicine = finder.castView(view, R.id.rl_item_medicine, "field 'rlItemMedicine'");
    view = finder.findRequiredView(source, R.id.ll_alarm_on, "field 'llAlarmOn'");
    target.llAlarmOn = finder.castView(view, R.id.ll_alarm_on, "field 'llAlarmOn'");
    view = finder.findRequiredView(source, R.id.ll_alarm_off, "field 'llAlarmOff'");
    target.llAlarmOff = finder.castView(view, R.id.ll_alarm_off, "field 'llAlarmOff'");
    view = finder.findRequiredView(source, R.id.tv_medicine_name, "field 'tvMedicineName'");
    target.tvMedicineName = finder.castView(view, R.id.tv_medicine_name, "field 'tvMedicineName'");
    view = finder.findRequiredView(source, R.id.tv_medicine_text, "field 'tvMedicineText'");
    target.tvMedicineText = finder.castView(view, R.id.tv_medicine_text, "field 'tvMedicineText'");
    view = finder.findRequiredView(source, R.id.tv_medicine_hour, "field 'tvMedicineHour'");
    target.tvMedicineHour = finder.castView(view, R.id.tv_medicine_hour, "field 'tvMedicineHour'");
    view = finder.findRequiredView(source, R.id.cb_medicine, "field 'cbMedicine'");
    target.cbMedicine = finder.castView(view, R.id.cb_medicine, "field 'cbMedicine'");
    view = finder.findRequiredView(source, R.id.tv_medicine_action, "field 'tvMedicineAction'");
    target.tvMedicineAction = finder.castView(view, R.id.tv_medicine_action, "field 'tvMedicineAction'");
    view = finder.findRequiredView(source, R.id.ll_use_medicine, "field 'llUseMedicine'");
    target.llUseMedicine = finder.castView(view, R.id.ll_use_medicine, "field 'llUseMedicine'");
  }

  /**
   * Clears every field set in bind, so the holder no longer keeps the item views.
   */
  @Override public void unbind(T target) {
    target.rlItemMedicine = null;
    target.llAlarmOn = null;
    target.llAlarmOff = null;
    target.tvMedicineName = null;
    target.tvMedicineText = null;
    target.tvMedicineHour = null;
    target.cbMedicine = null;
    target.tvMedicineAction = null;
    target.llUseMedicine = null;
  }
}
