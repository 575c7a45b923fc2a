// Stand-in for the chart library (not served here): only what NoiseView calls.
package com.github.mikephil.charting.components;

public class XAxis {

    private boolean mDrawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }
}
