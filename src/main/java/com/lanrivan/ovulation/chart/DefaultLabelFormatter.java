/*
 * Formats axis values with the platform NumberFormat for the default locale, rounded to at most
 * two decimals. It keeps the viewport it is given, but the label depends on the value alone.
 */
package com.lanrivan.ovulation.chart;

import java.text.NumberFormat;

/**
 * Labels both axes with the value as a number of at most two decimals.
 */
public class DefaultLabelFormatter implements LabelFormatter {
    protected ChartView.Viewport mViewport;
    /**
     * A number instance for the default locale, so grouping and decimal marks follow the device:
     * 3.14159 becomes "3.14".
     */
    private final NumberFormat mNumberFormat = NumberFormat.getNumberInstance();

    public DefaultLabelFormatter() {
        mNumberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        // The same format serves both axes; isValueX does not change the text.
        return mNumberFormat.format(value);
    }

    @Override
    public void setViewport(ChartView.Viewport viewport) {
        // Only stored for subclasses; formatLabel here never reads it.
        mViewport = viewport;
    }
}
