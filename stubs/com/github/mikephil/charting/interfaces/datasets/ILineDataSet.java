package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's line data set type, which no registry serves.
 */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
