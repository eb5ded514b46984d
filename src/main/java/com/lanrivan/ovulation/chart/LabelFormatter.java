/*
 * The contract between GridLabelRenderer and whatever supplies its axis labels: a value goes in
 * and text comes out, with a flag telling which axis it is.
 */
package com.lanrivan.ovulation.chart;

/**
 * Turns an axis value into the label that GridLabelRenderer draws.
 */
public interface LabelFormatter {
    String formatLabel(double value, boolean isValueX);

    void setViewport(ChartView.Viewport viewport);
}
