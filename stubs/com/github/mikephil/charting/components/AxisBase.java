// Stand-in for MPAndroidChart's AxisBase: settings shared by the x and y axes.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {

    protected boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }
}
