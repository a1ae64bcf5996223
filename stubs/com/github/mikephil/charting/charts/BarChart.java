// Stand-in for MPAndroidChart's BarChart (a chart renderer): keeps the data and settings it is
// given, draws plain bars, and reports a tapped bar to its listener. No labels, zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private OnChartValueSelectedListener listener;
    private String description = "";
    private String noDataText = "";
    /**
     * Kept only: onDraw ignores these flags and the limit, whereas the library uses them for bar
     * shadows, the placement and cap of value text, and the grid background.
     */
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom = true;
    private boolean drawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /**
     * Kept but never drawn, unlike the library, which draws the description text on the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /** Bar groups: one slot per x label, or more when an entry's x index lies beyond them. */
    private int slotCount() {
        int slots = data.getXVals().size();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        return slots;
    }

    private float slotWidth() {
        return getWidth() / (float) Math.max(1, slotCount());
    }

    private float barWidth() {
        return slotWidth() / (data.getDataSets().size() + data.getGroupSpace() / 100f);
    }

    /**
     * Bars rise from the bottom edge in proportion to value over max raised by spaceTop percent;
     * no axes, grid lines or highlighted bar are drawn, as the library would.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float max = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        float top = max * (1 + axisLeft.getSpaceTop() / 100f);
        float bar = barWidth();
        float gap = slotWidth() - bar * data.getDataSets().size();
        for (int s = 0; s < data.getDataSets().size(); s++) {
            BarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getYVals()) {
                float left = e.getXIndex() * slotWidth() + gap / 2 + s * bar;
                float height = top > 0 ? e.getVal() / top * getHeight() : 0;
                canvas.drawRect(left, getHeight() - height, left + bar, getHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            select(event.getX());
        }
        return true;
    }

    /** Tells the listener which bar lies under x, or that none does. */
    private void select(float x) {
        if (listener == null) {
            return;
        }
        if (data != null && !data.getDataSets().isEmpty() && getWidth() > 0) {
            int slot = (int) (x / slotWidth());
            float bar = barWidth();
            float gap = slotWidth() - bar * data.getDataSets().size();
            int set = (int) ((x - slot * slotWidth() - gap / 2) / bar);
            set = Math.max(0, Math.min(data.getDataSets().size() - 1, set));
            for (BarEntry e : data.getDataSets().get(set).getYVals()) {
                if (e.getXIndex() == slot) {
                    listener.onValueSelected(e, set, new Highlight(slot, set));
                    return;
                }
            }
        }
        listener.onNothingSelected();
    }
}
