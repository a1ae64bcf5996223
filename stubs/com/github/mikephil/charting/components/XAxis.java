// Stand-in for MPAndroidChart's XAxis: keeps its settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Only TOP and BOTTOM exist in this stub, while MPAndroidChart's XAxisPosition also offers
     * BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = characters;
    }
}
