// Stand-in for MPAndroidChart's Legend: keeps its settings.
package com.github.mikephil.charting.components;

/**
 * Settings are kept only; BarChart here never draws a legend, unlike the library.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_CENTER, BELOW_CHART_RIGHT }

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }
}
