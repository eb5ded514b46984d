/*
 * A custom View that holds what a chart needs (text and padding sizes, the shown value range and
 * the two axes) and hands all drawing to a GridLabelRenderer. Callers fill the Viewport bounds,
 * then call setup, which stores the axes and renderer and asks for a redraw. The renderer reads
 * the state back through the getters, so Style, Viewport and the axis values are shared between
 * the view and its renderer.
 */
package com.lanrivan.ovulation.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chart area whose axes, grid and labels are drawn by one GridLabelRenderer.
 */
public class ChartView extends View {
    /**
     * Created once and never replaced, so a renderer may keep the returned reference; the
     * constructor fills it in device pixels.
     */
    private final Style mStyle = new Style();
    private final Viewport mViewport = new Viewport();
    private AxisValue mHorizontalValue;
    private AxisValue mVerticalValue;
    private GridLabelRenderer mGridLabelRenderer;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and multiplied by density: on a density-3 screen text is 36 px,
        // titles 42 px and padding 48 px.
        float density = getResources().getDisplayMetrics().density;
        mStyle.mTextSize = 12 * density;
        mStyle.mTextTitleSize = 14 * density;
        mStyle.mPadding = (int) (16 * density);
    }

    /**
     * Sets the values shown on both axes and the renderer that draws them.
     */
    public void setup(AxisValue horizontal, AxisValue vertical, GridLabelRenderer renderer) {
        mHorizontalValue = horizontal;
        mVerticalValue = vertical;
        mGridLabelRenderer = renderer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setup has been called there is no renderer, and the view draws only its
        // background.
        if (mGridLabelRenderer != null) {
            mGridLabelRenderer.draw(canvas);
        }
    }

    public Style getStyle() {
        return mStyle;
    }

    /** Leaves room right of the X axis for its title. */
    public int getChartWidth() {
        // Padding is taken from both sides: a 1080 px wide view with 48 px padding leaves a 984 px
        // chart.
        return getWidth() - 2 * mStyle.mPadding;
    }

    /** Leaves room below the X axis for its labels. */
    public int getChartHeight() {
        // Padding is taken once, from the bottom only: a 600 px tall view with 48 px padding
        // leaves 552 px.
        return getHeight() - mStyle.mPadding;
    }

    public Viewport getViewport() {
        return mViewport;
    }

    public AxisValue getVerticalValue() {
        return mVerticalValue;
    }

    public AxisValue getHorizontalValue() {
        return mHorizontalValue;
    }

    public static class Style {
        public float mTextSize;
        public float mTextTitleSize;
        public int mPadding;
    }

    /**
     * The values on an axis: minValue, then one step after another.
     */
    public static class AxisValue {
        /**
         * The first value on the axis; getNextValue gives each following one.
         */
        public final double minValue;
        private final double mStep;

        public AxisValue(double minValue, double step) {
            this.minValue = minValue;
            mStep = step;
        }

        /**
         * Adds one step: with minValue 0 and step 2 the axis runs 0, 2, 4, and so on.
         */
        public double getNextValue(double value) {
            return value + mStep;
        }
    }

    /**
     * The shown range of values. As on a screen, top is the larger Y value, so height() is
     * negative.
     */
    public static class Viewport {
        /**
         * Final and exposed, so that callers and the renderer read and write one rectangle.
         */
        public final RectD mCurrentViewport = new RectD();

        /**
         * minY goes to bottom and maxY to top, so setBounds(0, 7, 0, 10) gives left 0, right 7,
         * bottom 0, top 10, and height() is -10.
         */
        public void setBounds(double minX, double maxX, double minY, double maxY) {
            mCurrentViewport.left = minX;
            mCurrentViewport.right = maxX;
            mCurrentViewport.bottom = minY;
            mCurrentViewport.top = maxY;
        }

        /**
         * completeRange does not change the result: each getter returns the current bound.
         */
        public double getMinX(boolean completeRange) {
            return mCurrentViewport.left;
        }

        public double getMaxX(boolean completeRange) {
            return mCurrentViewport.right;
        }

        public double getMinY(boolean completeRange) {
            return mCurrentViewport.bottom;
        }

        public double getMaxY(boolean completeRange) {
            return mCurrentViewport.top;
        }
    }

    public static class RectD {
        public double left, top, right, bottom;

        public double width() {
            return right - left;
        }

        /**
         * bottom minus top, negative when top holds the larger Y, as setBounds arranges.
         */
        public double height() {
            return bottom - top;
        }
    }
}
