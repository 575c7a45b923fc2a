// Stand-in for the chart library (not served here): only what NoiseView calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets = new ArrayList<>();

    public LineData(List<String> xVals) {
        mXVals = xVals;
    }

    public void addXValue(String xVal) {
        mXVals.add(xVal);
    }

    public void addDataSet(LineDataSet set) {
        mDataSets.add(set);
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }
}
