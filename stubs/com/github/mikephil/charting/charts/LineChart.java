// Stand-in for the chart library (not served here): only what NoiseView calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Draws the visible entries of each data set as a line, scaled to the left axis. */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mLeftAxis = new YAxis();
    /**
     * Axis, grid and legend settings are held but never drawn here; the library's chart draws
     * axes, grid lines and a legend.
     */
    private final YAxis mRightAxis = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private String mDescription = "";
    private float mVisibleRange = 1f;
    private float mStartX = 0f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3f);
    }

    /**
     * The description is stored but not drawn, unlike the library's chart, which draws it in a
     * corner.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxis : mRightAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleRange = range;
    }

    public void moveViewToX(float x) {
        mStartX = Math.max(0f, x);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null)
            return;
        float min = mLeftAxis.getAxisMinValue();
        float max = mLeftAxis.getAxisMaxValue();
        for (LineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            float lastX = Float.NaN, lastY = 0f;
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() < mStartX || e.getXIndex() > mStartX + mVisibleRange)
                    continue;
                float x = (e.getXIndex() - mStartX) / mVisibleRange * getWidth();
                float y = getHeight() - (e.getVal() - min) / (max - min) * getHeight();
                if (!Float.isNaN(lastX))
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
