package com.lanranix.weightlog.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.Date;

import rx.functions.Func1;

public class WLWorkout extends WLObject {

    private static final String COLUMN_ROUTINE_ID = "mRoutine";
    private static final String COLUMN_START_TIME = "mStartTime";
    private static final String COLUMN_END_TIME = "mEndTime";
    private static final String COLUMN_IS_FINISHED = "isFinished";


    /**
     * Maps one cursor row to a workout. Times are stored as epoch milliseconds, so a stored 0
     * comes back as the epoch Date rather than null.
     */
    public static Func1<Cursor, WLWorkout> CURSOR_MAPPER = cursor -> {
        WLWorkout wl = new WLWorkout();
        wl.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        wl.setRoutine(cursor.getLong(cursor.getColumnIndex(COLUMN_ROUTINE_ID)));
        wl.setStartTime(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIME))));
        wl.setEndTime(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_END_TIME))));
        // Only the value 1 reads as finished; any other stored integer reads as not finished.
        wl.setFinished(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FINISHED)) == 1);
        return wl;
    };

    private long mRoutine;
    private Date mStartTime;
    private Date mEndTime;
    private boolean isFinished;

    public long getRoutine() {
        return mRoutine;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setRoutine(long routine) {
        mRoutine = routine;
    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    /**
     * Start and end times must both be set before this is called, or getTime() throws a
     * NullPointerException. The _ID column is written only when the id is set, so an insert keeps
     * an id it was given, e.g. from an import, and otherwise gets a new one.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        if (getId() != null) cv.put(BaseColumns._ID, getId());
        cv.put(COLUMN_ROUTINE_ID, getRoutine());
        cv.put(COLUMN_START_TIME, getStartTime().getTime());
        cv.put(COLUMN_END_TIME, getEndTime().getTime());
        // Stored as 1 or 0 to match the "== 1" test in CURSOR_MAPPER.
        cv.put(COLUMN_IS_FINISHED, isFinished ? 1 : 0);
        return cv;
    }
}
