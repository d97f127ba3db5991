/*
 * Marker for a chart's highlighted entry, inflated from the given layout, which must hold a
 * marker_chart_text view.
 */
package com.lanranix.weightlog.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

/**
 * Shows the highlighted point's workout date and value.
 */
public class ChartMarkerView extends MarkerView {

    private final TextView mText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mText = (TextView) findViewById(R.id.marker_chart_text);
    }

    @Override
    public void refreshContent(Entry e) {
        // Joins the entry's data and value: data Mon and value 80.0 give Mon: 80.0, and null data
        // prints as null.
        mText.setText(e.getData() + ": " + e.getVal());
    }
}
