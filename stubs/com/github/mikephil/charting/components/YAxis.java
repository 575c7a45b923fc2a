// Stand-in for the chart library (not served here): only what NoiseView calls.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency { LEFT, RIGHT }

    /**
     * Unless set, the range stays fixed at 0 to 100 here, whereas the library derives it from the
     * data.
     */
    private float mAxisMinValue = 0f;
    private float mAxisMaxValue = 100f;
    private boolean mEnabled = true;

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
