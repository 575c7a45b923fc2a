// Stand-in for the chart library (not served here): only what NoiseView calls.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm { LINE }

    private LegendForm mForm;
    private float mFormSize = 8f;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }
}
