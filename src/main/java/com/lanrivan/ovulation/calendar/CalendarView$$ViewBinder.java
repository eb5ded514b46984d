/*
 * Connects a CalendarView to the views in its inflated layout and wires up its event handlers.
 * bind looks up each required view by id, casts it to the field's type and stores it on the
 * target. The grid view also gets item click and long click listeners that forward to the target's
 * handlers, and the next and previous controls get click listeners. unbind sets the same view
 * fields back to null, so bind must run before the target reads any of them.
 */
package com.lanrivan.ovulation.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanrivan.ovulation.activities.R;

public class CalendarView$$ViewBinder<T extends CalendarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method when the id is not
    // found under source, and castView does the same when the view is not of the field's type. A
    // layout change therefore shows up at bind time rather than as a null later.
    view = finder.findRequiredView(source, R.id.calendar_header, "field 'header'");
    target.header = finder.castView(view, R.id.calendar_header, "field 'header'");
    view = finder.findRequiredView(source, R.id.calendar_header_year, "field 'tvHeaderYear'");
    target.tvHeaderYear = finder.castView(view, R.id.calendar_header_year, "field 'tvHeaderYear'");
    view = finder.findRequiredView(source, R.id.calendar_header_month, "field 'tvHeaderMonth'");
    target.tvHeaderMonth = finder.castView(view, R.id.calendar_header_month, "field 'tvHeaderMonth'");
    view = finder.findRequiredView(source, R.id.tv_first_day, "field 'tvFirstDay'");
    target.tvFirstDay = finder.castView(view, R.id.tv_first_day, "field 'tvFirstDay'");
    view = finder.findRequiredView(source, R.id.tv_second_day, "field 'tvSecondDay'");
    target.tvSecondDay = finder.castView(view, R.id.tv_second_day, "field 'tvSecondDay'");
    view = finder.findRequiredView(source, R.id.tv_third_day, "field 'tvThirdDay'");
    target.tvThirdDay = finder.castView(view, R.id.tv_third_day, "field 'tvThirdDay'");
    view = finder.findRequiredView(source, R.id.tv_fourth_day, "field 'tvFourthDay'");
    target.tvFourthDay = finder.castView(view, R.id.tv_fourth_day, "field 'tvFourthDay'");
    view = finder.findRequiredView(source, R.id.tv_fifth_day, "field 'tvFifthDay'");
    target.tvFifthDay = finder.castView(view, R.id.tv_fifth_day, "field 'tvFifthDay'");
    view = finder.findRequiredView(source, R.id.tv_sixth_day, "field 'tvSixthDay'");
    target.tvSixthDay = finder.castView(view, R.id.tv_sixth_day, "field 'tvSixthDay'");
    view = finder.findRequiredView(source, R.id.tv_seventh_day, "field 'tvSeventhDay'");
    target.tvSeventhDay = finder.castView(view, R.id.tv_seventh_day, "field 'tvSeventhDay'");
    // One lookup serves three bindings: the same grid view is stored in the field and also
    // receives both listeners below, which is why its description names all three.
    view = finder.findRequiredView(source, R.id.calendar_grid, "field 'grid', method 'clickCellInGrid', and method 'clickLongCellInGrid'");
    target.grid = finder.castView(view, R.id.calendar_grid, "field 'grid'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.clickCellInGrid(p0, p1, p2, p3);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // The target's return value is passed straight through; CalendarView returns true, which
        // tells the AdapterView the long press was handled so no item click follows it.
        return target.clickLongCellInGrid(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_calendar_body, "field 'imvCalendarBody'");
    target.imvCalendarBody = finder.castView(view, R.id.iv_calendar_body, "field 'imvCalendarBody'");
    view = finder.findRequiredView(source, R.id.ll_calendar_body, "field 'llCalendarBody'");
    target.llCalendarBody = finder.castView(view, R.id.ll_calendar_body, "field 'llCalendarBody'");
    view = finder.findRequiredView(source, R.id.calendar_next, "method 'clickNextCalendar'");
    // DebouncingOnClickListener ignores further clicks until a re-enable task it posts to the view
    // has run, so clicks arriving in the same burst of events trigger the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickNextCalendar();
      }
    });
    view = finder.findRequiredView(source, R.id.calendar_prev, "method 'clickPreviousCalendar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickPreviousCalendar();
      }
    });
  }

  @Override public void unbind(T target) {
    // Clears the same thirteen fields that bind assigned, in the same order; after this the
    // target's view fields stay null until bind runs again.
    target.header = null;
    target.tvHeaderYear = null;
    target.tvHeaderMonth = null;
    target.tvFirstDay = null;
    target.tvSecondDay = null;
    target.tvThirdDay = null;
    target.tvFourthDay = null;
    target.tvFifthDay = null;
    target.tvSixthDay = null;
    target.tvSeventhDay = null;
    target.grid = null;
    target.imvCalendarBody = null;
    target.llCalendarBody = null;
  }
}
