// Stand-in for MPAndroidChart's ComponentBase: the text settings of an axis or legend.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class ComponentBase {

    protected Typeface typeface;
    protected float textSize = 10f;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
