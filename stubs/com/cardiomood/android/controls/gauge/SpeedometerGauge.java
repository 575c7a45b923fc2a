// Stand-in for the gauge library (not served here): only what NoiseView calls.
package com.cardiomood.android.controls.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A half-circle gauge: coloured ranges as an arc, labels at each major step, a needle. */
public class SpeedometerGauge extends View {

    public interface LabelConverter {

        String getLabelFor(double progress, double maxProgress);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<double[]> mRanges = new ArrayList<>();
    private LabelConverter mLabelConverter;
    private int mDefaultColor = Color.GRAY;
    private double mMaxSpeed = 100;
    private double mMajorTickStep = 20;
    /**
     * The minor tick count is stored but never drawn here; the library draws that many small ticks
     * between major steps.
     */
    private int mMinorTicks = 0;
    private double mSpeed = 0;

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        mLabelConverter = labelConverter;
    }

    public void setLabelTextSize(int size) {
        mPaint.setTextSize(size);
    }

    public void setDefaultColor(int color) {
        mDefaultColor = color;
    }

    public void setMaxSpeed(double maxSpeed) {
        mMaxSpeed = maxSpeed;
    }

    public void setMajorTickStep(double step) {
        mMajorTickStep = step;
    }

    public void setMinorTicks(int ticks) {
        mMinorTicks = ticks;
    }

    public void addColoredRange(double begin, double end, int color) {
        mRanges.add(new double[] {begin, end, color});
    }

    public void setSpeed(double speed) {
        mSpeed = Math.max(0, Math.min(speed, mMaxSpeed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() * 0.9f;
        float r = Math.min(cx, cy) * 0.7f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 8);
        for (double[] range : mRanges) {
            mPaint.setColor((int) range[2]);
            canvas.drawArc(oval, angle(range[0]), angle(range[1]) - angle(range[0]), false, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mDefaultColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Only labels are drawn at each major step, with no tick marks, whereas the library also
        // draws the tick lines.
        for (double v = 0; mLabelConverter != null && v <= mMaxSpeed; v += mMajorTickStep) {
            double a = Math.toRadians(angle(v));
            canvas.drawText(mLabelConverter.getLabelFor(v, mMaxSpeed),
                    cx + (float) (Math.cos(a) * r * 1.15), cy + (float) (Math.sin(a) * r * 1.15), mPaint);
        }
        mPaint.setStrokeWidth(r / 30);
        double a = Math.toRadians(angle(mSpeed));
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(a) * r), cy + (float) (Math.sin(a) * r), mPaint);
    }

    private float angle(double value) {
        return 180f + (float) (value / mMaxSpeed * 180);
    }
}
