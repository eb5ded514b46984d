/*
 * RecyclerView adapter that draws UserMedicineNote rows for NoteMedicineFragment, relative to a
 * reference time in seconds. Each row shows an alarm on/off indicator, the medicine name, the
 * notification time as H:MM and a type-specific text. For pill and ring types it also shows a
 * usage checkbox tied to the current day number. Taps open a detail fragment for the note's type,
 * and checkbox changes go to the fragment's useMedicine.
 */
package com.lanrivan.ovulation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.fragments.MedicineInjectionFragment;
import com.lanrivan.ovulation.fragments.MedicineOtherFragment;
import com.lanrivan.ovulation.fragments.MedicinePatchFragment;
import com.lanrivan.ovulation.fragments.MedicineTranhThaiFragment;
import com.lanrivan.ovulation.fragments.MedicineVFragment;
import com.lanrivan.ovulation.fragments.NoteMedicineFragment;
import com.lanrivan.ovulation.model.UserMedicineNote;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MedicineAdapter extends
		RecyclerView.Adapter<MedicineAdapter.ViewHolder> {
	private List<UserMedicineNote> mData;
	private NoteMedicineFragment mFragment;
	/**
	 * Reference time in seconds, the same unit as start_date, from which each row's day number is
	 * counted.
	 */
	private long mTime;

	public MedicineAdapter(NoteMedicineFragment fragment,
			List<UserMedicineNote> list, long time) {
		mData = list;
		mFragment = fragment;
		mTime = time;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_medicine_info, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final UserMedicineNote medicine = mData.get(position);
		// Only 0 counts as off. Any other value shows the alarm-on layout.
		if (medicine.is_notification == 0) {
			holder.llAlarmOn.setVisibility(View.GONE);
			holder.llAlarmOff.setVisibility(View.VISIBLE);
		} else {
			holder.llAlarmOn.setVisibility(View.VISIBLE);
			holder.llAlarmOff.setVisibility(View.GONE);
		}

		holder.tvMedicineName.setText(medicine.medicine_name);

		// Day 1 is the start day. For example, mTime = start_date + 2*86400 + 3600 gives 176400 /
		// 86400 = 2, plus 1, so day 3. Less than one day before the start also gives 1, because
		// the division truncates toward zero. Earlier times are clamped to 0.
		long countDaytmp = ((mTime - medicine.start_date) / 86400 + 1);
		final long countDay = (countDaytmp > 0) ? countDaytmp : 0;

		long allDay = 0;

		// used_days holds comma-separated day numbers, and a match with the current count
		// pre-checks the box. An empty or non-numeric entry makes Integer.parseInt throw. A
		// recycled row first drops the listener and check of the note it showed before.
		holder.cbMedicine.setOnCheckedChangeListener(null);
		holder.cbMedicine.setChecked(false);
		if (medicine.used_days != null) {
			String[] usedDay = medicine.used_days.split(",");
			for (String day : usedDay) {
				if (countDay == Integer.parseInt(day)) {
					holder.cbMedicine.setChecked(true);
					break;
				}
			}
		}

		SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat formatDay = new SimpleDateFormat("dd");
		SimpleDateFormat formatMonth = new SimpleDateFormat("MM");

		long notiTime = medicine.notification_time;
		// notification_time is split into hours and minutes. For example, 30600 gives 30600 / 3600
		// = 8 hours and (30600 % 3600) / 60 = 30 minutes, shown as "8:30". Only the minute is
		// zero-padded, so 5 minutes shows "05".
		long notiHour = notiTime / 3600;
		long notiMinute = ((notiTime % 3600) / 60);

		String notiMinuteStr;
		if (notiMinute < 10) {
			notiMinuteStr = ("0" + notiMinute);
		} else {
			notiMinuteStr = (notiMinute + "");
		}
		holder.tvMedicineHour.setText(String.format("%s:%s", notiHour,
				notiMinuteStr));

		switch (medicine.medicine_type) {
		case 0:
		case 4:
			holder.tvMedicineAction
					.setText(R.string.note_medicine_action_drink_pill);

			// For daily use, allDay stays 0, which later hides the usage checkbox row.
			if (medicine.is_daily_using == 1) {
				holder.tvMedicineText
						.setText(R.string.note_medicine_using_daily);
			} else {
				allDay = medicine.pill_days;
				holder.tvMedicineText.setText(String.format(
						mFragment.getString(R.string.note_medicine_count_day), countDay,
						allDay));
			}
			break;
		case 1:
			allDay = medicine.pill_days;
			holder.tvMedicineAction.setText(R.string.note_medicine_action_v_ring);
			holder.tvMedicineText.setText(String.format(
					mFragment.getString(R.string.note_medicine_count_day), countDay, allDay));
			break;
		// break_days is the injection cycle in weeks, stepped in days of cycle * 7. parse reads
		// only the leading "dd/MM/yyyy" and ignores the appended time text, so curDate becomes
		// today at midnight. If parsing fails, the stored start date is shown unchanged.
		case 2:
			int cycle = medicine.break_days;
			Date startdDate = new Date(medicine.start_date * 1000);
			try {
				Calendar cal = Calendar.getInstance();
				Calendar cal2 = Calendar.getInstance();
				Date curDate = cal.getTime();
				curDate = formatDate.parse(formatDate.format(curDate
						.getTime()) + " 00:00:00");
				// advance by the injection cycle (in weeks) until the next date from today
				while (startdDate.getTime() < curDate.getTime()) {
					cal2.setTime(startdDate);
					cal2.add(Calendar.DATE, cycle * 7);
					startdDate = cal2.getTime();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int dayTiem = Integer.parseInt(formatDay.format(startdDate));
			String monthStrTiem = formatMonth.format(startdDate);

			String[] monthStrArrTiem = mFragment.getResources()
					.getStringArray(R.array.months_short);

			// The month text "01" to "12" indexes the array from 0.
			holder.tvMedicineText.setText(String.format(
					mFragment.getString(R.string.note_medicine_next_using),
					dayTiem,
					monthStrArrTiem[Integer.parseInt(monthStrTiem) - 1]));
			break;

		// Patch rows show the day count and a next-use date exactly one calendar month after
		// start_date.
		case 3:
			long startDate = medicine.start_date;
			long endDate = medicine.start_date + medicine.pill_days * 24 * 3600;

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(startDate * 1000);
			cal.add(Calendar.MONTH, 1);

			int day = Integer.parseInt(formatDay.format(cal.getTime()));
			String monthStr = formatMonth
					.format(cal.getTime());

			String[] monthStrArr = mFragment.getResources().getStringArray(
					R.array.months_short);

			String message = String.format(
					mFragment.getString(R.string.note_medicine_patch_count_day),
					countDay)
					+ "\n"
					+ String.format(
							mFragment.getString(R.string.note_medicine_next_using),
							day, monthStrArr[Integer.parseInt(monthStr) - 1]);

			holder.tvMedicineText.setText(message);
			break;

		default:
			break;
		}

		// cal is created when the listener is made during binding, so the time passed to the
		// detail fragment is the bind time, not the click time.
		holder.rlItemMedicine.setOnClickListener(new View.OnClickListener() {
			Calendar cal = Calendar.getInstance();

			@Override
			public void onClick(View v) {
				switch (medicine.medicine_type) {
				case 0:
					mFragment.addFragment(MedicineTranhThaiFragment
							.newInstance(cal.getTime().getTime(),
									medicine._id), true);
					break;
				case 1:
					mFragment.addFragment(MedicineVFragment.newInstance(cal
							.getTime().getTime(), medicine._id), true);
					break;
				case 2:
					mFragment.addFragment(MedicineInjectionFragment
							.newInstance(cal.getTime().getTime(),
									medicine._id), true);
					break;
				case 3:
					mFragment.addFragment(MedicinePatchFragment
							.newInstance(cal.getTime().getTime(),
									medicine._id), true);
					break;
				case 4:
					mFragment.addFragment(MedicineOtherFragment
							.newInstance(cal.getTime().getTime(),
									medicine._id), true);
					break;

				default:
					break;
				}
			}
		});

		// The usage row appears only for pill, other and ring types while the day count lies in
		// 1..allDay. For example, with pill_days 21, day 22 hides it.
		if ((medicine.medicine_type == 0
				|| medicine.medicine_type == 4 || medicine.medicine_type == 1)
				&& countDay > 0 && countDay <= allDay) {
			holder.llUseMedicine.setVisibility(View.VISIBLE);
		} else {
			holder.llUseMedicine.setVisibility(View.GONE);
		}

		// Attached only after the pre-check above, so setting the initial state never calls
		// useMedicine. Each click reports the row's day number.
		holder.cbMedicine
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mFragment.useMedicine(medicine._id, isChecked, countDay);
					}
				});
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.rl_item_medicine) RelativeLayout rlItemMedicine;
		@Bind(R.id.ll_alarm_on) LinearLayout llAlarmOn;
		@Bind(R.id.ll_alarm_off) LinearLayout llAlarmOff;
		@Bind(R.id.tv_medicine_name) TextView tvMedicineName;
		@Bind(R.id.tv_medicine_text) TextView tvMedicineText;
		@Bind(R.id.tv_medicine_hour) TextView tvMedicineHour;
		@Bind(R.id.cb_medicine) CheckBox cbMedicine;
		@Bind(R.id.tv_medicine_action) TextView tvMedicineAction;
		@Bind(R.id.ll_use_medicine) LinearLayout llUseMedicine;

		public ViewHolder(View itemView) {
			super(itemView);
			// Fills the @Bind fields through the generated MedicineAdapter$ViewHolder$$ViewBinder.
			ButterKnife.bind(this, itemView);
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

}
