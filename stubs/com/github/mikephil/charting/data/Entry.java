package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's chart point, which no registry serves: a value at an x index, with
 * optional data attached.
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;
    private Object mData;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }
}
