package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.LineData;

/**
 * Stand-in for MPAndroidChart's line chart, which no registry serves: a plain view that keeps the
 * data, description and marker it is given, and renders nothing.
 */
public class LineChart extends View {

    private LineData mData;
    private String mDescription;
    private MarkerView mMarkerView;
    private boolean mPinchZoom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
    }

    public LineData getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    /**
     * Unlike the library, this does no axis or range recalculation; it only redraws.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }
}
