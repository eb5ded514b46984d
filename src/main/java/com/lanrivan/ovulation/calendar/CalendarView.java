/*
 * Shows one month as a grid of 42 day cells with a header for month and year and weekday labels
 * that follow the user's first-day-of-week setting. initControl inflates the layout, binds the
 * subviews, fills in the weekday labels and builds the first grid. updateCalendar derives the
 * cells from currentDate and swaps in a new adapter. The next and previous handlers shift
 * currentDate by a month, snapshot the outgoing body into an image view and animate both. Cell
 * clicks and per-cell decoration are handed to an optional CustomCalendar set by the host.
 */
package com.lanrivan.ovulation.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.util.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class CalendarView extends LinearLayout {


    /**
     * Replaced on every updateCalendar call; the click handlers read dates from it by position, so
     * a position always maps into the 42 dates currently shown.
     */
    private CalendarAdapter mCalendarAdapter;

    protected @Bind(com.lanrivan.ovulation.activities.R.id.calendar_grid) CalendarGridView grid;

    protected @Bind(com.lanrivan.ovulation.activities.R.id.calendar_header) LinearLayout header;
    protected @Bind(com.lanrivan.ovulation.activities.R.id.calendar_header_year) TextView tvHeaderYear;
    protected @Bind(com.lanrivan.ovulation.activities.R.id.calendar_header_month) TextView tvHeaderMonth;

    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11, so the array needs at least
     * twelve entries.
     */
    private final String[] monthLabels= getResources().getStringArray(R.array.months);

    protected @Bind(com.lanrivan.ovulation.activities.R.id.iv_calendar_body) ImageView imvCalendarBody;
    protected @Bind(com.lanrivan.ovulation.activities.R.id.ll_calendar_body) LinearLayout llCalendarBody;

    /**
     * Only its month and year are read, for the header and for dimming cells; the month buttons
     * move it with Calendar.add.
     */
    private Calendar currentDate = Calendar.getInstance();
    private CustomCalendar mCustomCalendar;

    @Bind(com.lanrivan.ovulation.activities.R.id.tv_first_day) TextView tvFirstDay;
    @Bind(com.lanrivan.ovulation.activities.R.id.tv_second_day) TextView tvSecondDay;
    @Bind(com.lanrivan.ovulation.activities.R.id.tv_third_day) TextView tvThirdDay;
    @Bind(com.lanrivan.ovulation.activities.R.id.tv_fourth_day) TextView tvFourthDay;
    @Bind(com.lanrivan.ovulation.activities.R.id.tv_fifth_day) TextView tvFifthDay;
    @Bind(com.lanrivan.ovulation.activities.R.id.tv_sixth_day) TextView tvSixthDay;
    @Bind(com.lanrivan.ovulation.activities.R.id.tv_seventh_day) TextView tvSeventhDay;

    /**
     * Unlike the other two constructors, this one skips initControl, so no layout is inflated and
     * the bound fields stay null.
     */
    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs){
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs);
    }

    private void initControl(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as children of this view, and the
        // binding must follow before any label is set.
        final View view = inflater.inflate(com.lanrivan.ovulation.activities.R.layout.component_calendar, this);
        ButterKnife.bind(this, view);
        // The label order used below treats index 0 as Sunday and index 6 as Saturday, so the
        // array needs seven entries in that order.
        String[] weekLabels = getResources().getStringArray(R.array.weekdays_short);
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        if(userSetting == null) {
            tvFirstDay.setText(weekLabels[1]);
            tvSecondDay.setText(weekLabels[2]);
            tvThirdDay.setText(weekLabels[3]);
            tvFourthDay.setText(weekLabels[4]);
            tvFifthDay.setText(weekLabels[5]);
            tvSixthDay.setText(weekLabels[6]);
            tvSeventhDay.setText(weekLabels[0]);

        } else {
            // A value of 2 starts the week on Saturday and 0 on Sunday; any other value, like a
            // missing setting, starts it on Monday. updateCalendar must use the same mapping, or
            // the labels and the columns drift apart.
            switch (userSetting.first_day_of_week) {
                case 2: // Saturday
                    tvFirstDay.setText(weekLabels[6]);
                    tvSecondDay.setText(weekLabels[0]);
                    tvThirdDay.setText(weekLabels[1]);
                    tvFourthDay.setText(weekLabels[2]);
                    tvFifthDay.setText(weekLabels[3]);
                    tvSixthDay.setText(weekLabels[4]);
                    tvSeventhDay.setText(weekLabels[5]);
                    break;
                case 0: // Sunday
                    tvFirstDay.setText(weekLabels[0]);
                    tvSecondDay.setText(weekLabels[1]);
                    tvThirdDay.setText(weekLabels[2]);
                    tvFourthDay.setText(weekLabels[3]);
                    tvFifthDay.setText(weekLabels[4]);
                    tvSixthDay.setText(weekLabels[5]);
                    tvSeventhDay.setText(weekLabels[6]);
                    break;
                default: // default Monday
                    tvFirstDay.setText(weekLabels[1]);
                    tvSecondDay.setText(weekLabels[2]);
                    tvThirdDay.setText(weekLabels[3]);
                    tvFourthDay.setText(weekLabels[4]);
                    tvFifthDay.setText(weekLabels[5]);
                    tvSixthDay.setText(weekLabels[6]);
                    tvSeventhDay.setText(weekLabels[0]);
            }
        }


        updateCalendar();
    }

    /**
     * The drawing cache is copied into a new bitmap before the cache is turned off, because
     * turning it off releases the cached image. A null view yields null.
     */
    public Bitmap captureView(View v){
        Bitmap b = null;
        if (v != null) {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(false);
            b = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
        }

        return b;
    }

    @OnClick(com.lanrivan.ovulation.activities.R.id.calendar_next)
    public void clickNextCalendar()
    {
        // The snapshot is taken before updateCalendar replaces the grid, so the image view keeps
        // showing the outgoing month while the live body animates in the new one.
        Bitmap b = captureView(llCalendarBody);
        if(b != null) {
            imvCalendarBody.setImageBitmap(b);
        }
        // Calendar.add clamps the day to the new month's length, e.g. 31 January plus one month
        // gives the last day of February. Only the month and year matter here.
        currentDate.add(Calendar.MONTH, 1);
        updateCalendar();
        llCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), com.lanrivan.ovulation.activities.R.anim.right_to_left));
        imvCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), com.lanrivan.ovulation.activities.R.anim.right_to_left_screenshot));
    }

    @OnClick(com.lanrivan.ovulation.activities.R.id.calendar_prev)
    public void clickPreviousCalendar()
    {
        Bitmap b = captureView(llCalendarBody);
        if(b != null) {
            imvCalendarBody.setImageBitmap(b);
        }
        currentDate.add(Calendar.MONTH, -1);
        updateCalendar();
        llCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), com.lanrivan.ovulation.activities.R.anim.left_to_right));
        imvCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), com.lanrivan.ovulation.activities.R.anim.left_to_right_screenshot));
    }


    @OnItemClick(com.lanrivan.ovulation.activities.R.id.calendar_grid)
    public void clickCellInGrid( AdapterView<?> parent, View view, int position, long id)
    {
        if(mCustomCalendar !=null){
            // getItem returns the Date of the tapped cell, which may belong to the previous or
            // next month.
            mCustomCalendar.eventHandle(mCalendarAdapter.getItem(position), view);
        }
    }

    @OnItemLongClick(com.lanrivan.ovulation.activities.R.id.calendar_grid)
    public boolean clickLongCellInGrid( AdapterView<?> parent, View view, int position, long id)
    {
        if(mCustomCalendar !=null){
            mCustomCalendar.eventHandleLong(mCalendarAdapter.getItem(position), view);
        }
        // Always true, even without a callback, so a long press never also fires the item click.
        return true;
    }

    public void updateCalendar()
    {
        // Passes no event days.
        updateCalendar(null);
    }

    public void updateCalendar(HashSet<Date> events)
    {
        ArrayList<Date> cells = new ArrayList<>();
        // Works on a clone so that moving to the first of the month and stepping through cells
        // leaves currentDate untouched.
        Calendar calendar = (Calendar)currentDate.clone();

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the branches below turn it into
        // the number of leading cells taken from the previous month.
        int offsetDays = calendar.get(Calendar.DAY_OF_WEEK);

        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        if(userSetting == null) {
            // Monday start: Monday (2) gives 0, Wednesday (4) gives 2, and Sunday (1) wraps to 6.
            if(offsetDays >= 2) offsetDays = offsetDays - 2;
            else offsetDays = 6; // Start Monday
        } else {
            switch (userSetting.first_day_of_week) {
                case 2:
                    // Saturday start: Saturday (7) becomes 0, and every other day keeps its value,
                    // e.g. Sunday (1) lands in column 1.
                    if(offsetDays == 7) offsetDays = 0; // Start Saturday
                    break;
                case 0:
                    // Sunday start: Sunday (1) gives 0 and Saturday (7) gives 6.
                    offsetDays = offsetDays - 1;
                    break;
                default: // default Monday
                    if(offsetDays >= 2) offsetDays = offsetDays - 2;
                    else offsetDays = 6; // Start Monday
            }
        }



        // Steps back to the first visible cell, e.g. with a Monday start and the 1st on a
        // Wednesday, the grid starts two days earlier, on a Monday.
        calendar.add(Calendar.DAY_OF_MONTH, -offsetDays); // get start cell

        // Six rows of seven: the largest offset of 6 plus a 31-day month needs only 37 cells, so
        // 42 always covers the whole month and pads the end with next month's days.
        int DAYS_COUNT = 42;
        while(cells.size() < DAYS_COUNT)
        {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mCalendarAdapter = new CalendarAdapter(getContext(), cells, events);
        grid.setAdapter(mCalendarAdapter);


        // Reads currentDate rather than the working calendar, which by now has moved past the
        // shown month.
        tvHeaderMonth.setText(monthLabels[currentDate.get(Calendar.MONTH)]);
        tvHeaderYear.setText(""+currentDate.get(Calendar.YEAR));
    }

    public void setCustomCalendar(CustomCalendar customCalendar){
        mCustomCalendar = customCalendar;
    }

    /**
     * Lets the host react to taps and long presses on a cell and restyle each cell as it is drawn.
     */
    public interface CustomCalendar {
        void eventHandle(Date date, View view);
        void eventHandleLong(Date date, View view);
        void decoration(Date date, int month, int year, View view, int position);
    }

    /**
     * Renders each Date as a calendar_day cell.
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        private LayoutInflater inflater;

        private HashSet<Date> eventDays;

        public CalendarAdapter(Context context, ArrayList<Date> days, HashSet<Date> eventDays) {
            super(context, com.lanrivan.ovulation.activities.R.layout.component_calendar, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Date date = getItem(position);

            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            int day = dateCal.get(Calendar.DAY_OF_MONTH);
            int month = dateCal.get(Calendar.MONTH);

            // The grid recycles cell views, so the typeface and colour are reset below before
            // being set again; otherwise a dimmed or decorated cell would pass its look to another
            // date.
            if (convertView == null) {
                convertView = inflater.inflate(com.lanrivan.ovulation.activities.R.layout.calendar_day, parent, false);
            }

            TextView tvDay = convertView.findViewById(com.lanrivan.ovulation.activities.R.id.tv_day);
            tvDay.setTypeface(null, Typeface.NORMAL);
            tvDay.setTextColor(Color.WHITE);

            // Add day to calendar

            tvDay.setText(String.valueOf(day));
            // Compares only the month with currentDate, so cells from the adjacent months are
            // dimmed.
            if (month != currentDate.get(Calendar.MONTH)) {
                tvDay.setTextColor(ContextCompat.getColor(getContext(), com.lanrivan.ovulation.activities.R.color.transparent_black2));
            }
            if (mCustomCalendar != null) {
                // Runs after the default styling so the callback can override it; it receives the
                // shown month and year, not the cell's own.
                mCustomCalendar.decoration(date, currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR), convertView, position);
            }
            return convertView;
        }
    }

}
