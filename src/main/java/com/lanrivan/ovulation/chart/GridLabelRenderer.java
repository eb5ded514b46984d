/*
 * Draws a ChartView's axes, grid lines and tick labels onto a Canvas, reading sizes, padding and
 * the viewport from the chart on every call to draw. draw strokes the two dashed axes and their
 * titles, then drawHorizontal and drawVertical. Each of those walks the tick values from the
 * chart's horizontal or vertical value object, clamps them to the viewport, and draws a grid line
 * and a formatted label at each positive tick that fits. The paints are built once, and the label
 * paint's alignment is reset by each label pass before use.
 */
package com.lanrivan.ovulation.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;

import com.lanrivan.ovulation.activities.R;

import java.util.Calendar;

public class GridLabelRenderer {

    /**
     * While false, isStartMonthLabel returns false, so every X tick gets the dashed line and no
     * month name.
     */
    private boolean mDisplayStartMonthLabel = false;
    private ChartView mChartView;
    private Paint mPaintLine;
    private Paint mPaintMonthLine;
    private Paint mPaintLabel;
    private Paint mPaintAxisTitle;
    private String mTitleAxisX;
    private String mTitleAxisY;

    private LabelFormatter mLabelFormatter;

    /**
     * Text sizes come from the chart's style, and setLabelFormatter reads the chart's viewport, so
     * both must exist before this runs.
     */
    public GridLabelRenderer(ChartView chart, String titleAxisX, String titleAxisY) {
        mChartView = chart;
        mPaintLine = new Paint();
        mPaintLine.setColor(ContextCompat.getColor(mChartView.getContext(), R.color.scooter));
        mPaintLine.setStyle(Paint.Style.STROKE);
        // Dash pattern of 10 px drawn, then 10 px skipped.
        float[] intervals = {10.0f, 10.0f};
        mPaintLine.setPathEffect(new DashPathEffect(intervals, 0));

        mPaintMonthLine = new Paint();
        mPaintMonthLine.setColor(ContextCompat.getColor(mChartView.getContext(), R.color.red));

        mPaintLabel = new Paint();
        mPaintLabel.setColor(ContextCompat.getColor(mChartView.getContext(),
                R.color.chart_label));
        mPaintLabel.setTextSize(mChartView.getStyle().mTextSize);
        mPaintLabel.setAntiAlias(true);

        mPaintAxisTitle = new Paint();
        mPaintAxisTitle.setColor(ContextCompat.getColor(mChartView.getContext(),
                R.color.chart_label));
        mPaintAxisTitle.setTextSize(mChartView.getStyle().mTextTitleSize);
        mPaintAxisTitle.setAntiAlias(true);
        mPaintAxisTitle.setTextAlign(Paint.Align.CENTER);

        setLabelFormatter(new DefaultLabelFormatter());

        mTitleAxisX = titleAxisX;
        mTitleAxisY = titleAxisY;
    }

    /**
     * Plot area layout used throughout: the left edge is at 2 * padding, the bottom at height -
     * padding and the top at padding.
     */
    public void draw(Canvas canvas) {
        int width = mChartView.getChartWidth();
        int height = mChartView.getChartHeight();
        int border = mChartView.getStyle().mPadding;

        // draw horizontal line
        renderDashLine(canvas,
                mPaintLine,
                border * 2,
                height - border,
                width,
                height - border);
        // The X title sits past the right end of the axis, centred on x = width + padding.
        canvas.drawText(mTitleAxisX, width + border , height - border, mPaintAxisTitle);

        // draw vertical line
        renderDashLine(canvas,
                mPaintLine,
                border * 2,
                height - border,
                border * 2,
                border);
        // The Y title is centred above the top of the vertical axis.
        canvas.drawText(mTitleAxisY, border * 2, border, mPaintAxisTitle);

        // draw horizontal label
        drawHorizontal(canvas);

        // draw vertical label
        drawVertical(canvas);
    }

    /**
     * Strokes a two-point Path with the given paint, so the paint's dash effect runs along the
     * segment.
     */
    private void renderDashLine(Canvas canvas, Paint paint,
                                float startX, float startY, float stopX, float stopY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        canvas.drawPath(path, paint);
    }

    private void drawVertical(Canvas canvas) {
        mPaintLabel.setTextAlign(Paint.Align.LEFT);
        double min = mChartView.getViewport().getMinY(false);
        double max = mChartView.getViewport().getMaxY(false);
        // An empty range has no ticks to place.
        if (min == max) {
            return;
        }
        // Steps from the first tick up to the first one at or above min. If ticks start at 0 and
        // each step adds 10, a min of 25 becomes 30.
        double value = mChartView.getVerticalValue().minValue;
        while (value < min) {
            value = mChartView.getVerticalValue().getNextValue(value);
        }
        min = value;
        // Lowers max to the last tick not past it: with the same 10 steps, a max of 95 becomes 90.
        while (value < max) {
            double next = mChartView.getVerticalValue().getNextValue(value);
            if (next > max) {
                break;
            }
            value = next;
        }
        max = value;
        float border = mChartView.getStyle().mPadding;
        // Pixels per unit. The viewport's height() is negative, as its top is the larger value, so
        // the flipped sign makes it positive: a 400 px chart over 0 to 100 gives 4.
        double valueYByPixel = mChartView.getChartHeight()
                / mChartView.getViewport().mCurrentViewport.height() * (-1);
        // Double.MIN_VALUE is the smallest positive double, not a negative one. The check below
        // ends the loop if getNextValue ever returns the same value, which would otherwise loop
        // forever.
        double lastDataPoint = Double.MIN_VALUE;
        // render label positive on Oy
        value = min;
        while (value <= max) {
            if (lastDataPoint == value) {
                break;
            }
            // Zero and negative ticks are stepped over without a line or label.
            if (value <= 0) {
                lastDataPoint = value;
                value = mChartView.getVerticalValue().getNextValue(value);
                continue;
            }
            // Y pixel counted down from the bottom padding: with height 400, padding 20, bottom 0
            // and 4 px per unit, the value 50 lands at 400 - 20 - 200 = 180.
            float dataPoint = (float) (mChartView.getChartHeight() -
                    border - (value -
                    mChartView.getViewport().mCurrentViewport.bottom) * valueYByPixel);
            // Ticks that would land above the top padding are skipped.
            if (dataPoint < border) {
                lastDataPoint = value;
                value = mChartView.getVerticalValue().getNextValue(value);
                continue;
            }
            // render line
            renderDashLine(canvas,
                    mPaintLine,
                    border * 2,
                    dataPoint,
                    mChartView.getChartWidth(),
                    dataPoint);
            // render label
            String label = mLabelFormatter.formatLabel(value, false);
            // Left-aligned at x = 0, into the 2 * padding margin, with the baseline on the grid
            // line.
            canvas.drawText(label, 0, dataPoint, mPaintLabel);

            lastDataPoint = value;
            value = mChartView.getVerticalValue().getNextValue(value);
        }
    }

    /**
     * Reads the value as epoch milliseconds in the default time zone. Moving a copy to day 1 of
     * its month leaves the time unchanged only when the day already is 1, so equals is true
     * exactly on the first of a month.
     */
    private boolean isStartMonthLabel(double labelValue) {
        boolean isStartMonthLabel = false;
        if (mDisplayStartMonthLabel) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((long) labelValue);
            Calendar calendarFirstDayOfMonth = (Calendar) calendar.clone();
            calendarFirstDayOfMonth.set(Calendar.DATE, 1);
            if (calendar.equals(calendarFirstDayOfMonth)) {
                isStartMonthLabel = true;
            }
        }
        return isStartMonthLabel;
    }

    private void drawHorizontal(Canvas canvas) {
        mPaintLabel.setTextAlign(Paint.Align.CENTER);
        double min = mChartView.getViewport().getMinX(false);
        double max = mChartView.getViewport().getMaxX(false);
        if (min == max) {
            return;
        }
        double value = mChartView.getHorizontalValue().minValue;
        while (value < min) {
            value = mChartView.getHorizontalValue().getNextValue(value);
        }
        min = value;
        while (value < max) {
            double next = mChartView.getHorizontalValue().getNextValue(value);
            if (next > max) {
                break;
            }
            value = next;
        }
        max = value;
        float border = mChartView.getStyle().mPadding;
        // The viewport's width() is positive, so this is pixels per unit directly.
        double valueXByPixel = mChartView.getChartWidth()
                / mChartView.getViewport().mCurrentViewport.width();
        double lastDataPoint = Double.MIN_VALUE;
        // render label positive on Ox
        value = min;
        while (value <= max) {
            if (lastDataPoint == value) {
                break;
            }
            if (value <= 0) {
                lastDataPoint = value;
                value = mChartView.getHorizontalValue().getNextValue(value);
                continue;
            }
            // X pixel from the left edge of the plot: with padding 20, left 0 and 2 px per unit,
            // the value 30 lands at 40 + 60 = 100.
            float dataPoint = (float) (2 * border +
                    (value - mChartView.getViewport().mCurrentViewport.left) * valueXByPixel);
            // Ticks past the chart's right edge are skipped.
            if (dataPoint > mChartView.getChartWidth()) {
                lastDataPoint = value;
                value = mChartView.getHorizontalValue().getNextValue(value);
                continue;
            }
            // A month start gets a solid line and the month name at the top, in place of the
            // dashed line.
            if (isStartMonthLabel(value)) {
                // render full line with other color
                canvas.drawLine(dataPoint,
                        mChartView.getChartHeight() - border,
                        dataPoint,
                        border,
                        mPaintMonthLine);
                // render month label
                canvas.drawText(getMonthFromTimestamp(value), dataPoint, border, mPaintAxisTitle);
            } else {
                // render dash line
                renderDashLine(canvas,
                        mPaintLine,
                        dataPoint,
                        mChartView.getChartHeight() - border,
                        dataPoint,
                        border);
            }
            // render label
            String label = mLabelFormatter.formatLabel(value, true);
            // Centred on the tick, with its baseline 20 px below the bottom axis.
            canvas.drawText(label, dataPoint, mChartView.getChartHeight() - border + 20, mPaintLabel);

            lastDataPoint = value;
            value = mChartView.getHorizontalValue().getNextValue(value);
        }
    }

    /**
     * Calendar.MONTH runs 0 to 11, so the months_short resource needs at least twelve entries. The
     * array is fetched again on each call.
     */
    private String getMonthFromTimestamp(double timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) timestamp);
        int month = calendar.get(Calendar.MONTH);
        String[] monthArr = mChartView.getContext().getResources()
                .getStringArray(R.array.months_short);
        return monthArr[month];
    }

    /**
     * The formatter receives the chart's viewport here, so a null formatter fails at once.
     */
    public void setLabelFormatter(LabelFormatter formatter) {
        mLabelFormatter = formatter;
        mLabelFormatter.setViewport(mChartView.getViewport());
    }

    public void setDisplayStartMonthLabel(boolean isShow) {
        this.mDisplayStartMonthLabel = isShow;
    }
}
