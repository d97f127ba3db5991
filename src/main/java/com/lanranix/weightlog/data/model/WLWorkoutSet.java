/*
 * Links one workout to one set by their ids: CURSOR_MAPPER builds an instance from a query row and
 * toContentValues turns it back into a row to write.
 */
package com.lanranix.weightlog.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import rx.functions.Func1;

public class WLWorkoutSet extends WLObject {

    private static final String COLUMN_WORKOUT_ID = "mWorkoutId";
    private static final String COLUMN_SET_ID = "mSetId";

    /**
     * Columns are looked up by name, so the query may return them in any order.
     */
    public static Func1<Cursor, WLWorkoutSet> CURSOR_MAPPER = cursor -> {
        WLWorkoutSet wlWorkoutSet = new WLWorkoutSet();
        wlWorkoutSet.setWorkoutId(cursor.getLong(cursor.getColumnIndex(COLUMN_WORKOUT_ID)));
        wlWorkoutSet.setSetId(cursor.getLong(cursor.getColumnIndex(COLUMN_SET_ID)));
        wlWorkoutSet.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        return wlWorkoutSet;
    };

    /**
     * Both ids are boxed, so an unset one stays null and is written to its column as NULL.
     */
    private Long mWorkoutId;
    private Long mSetId;

    public Long getWorkoutId() {
        return mWorkoutId;
    }

    public Long getSetId() {
        return mSetId;
    }

    public void setWorkoutId(Long id) {
        mWorkoutId = id;
    }

    public void setSetId(Long id) {
        mSetId = id;
    }

    @Override
    public ContentValues toContentValues() {
        // The _ID column is left out, so each write through these values never carries the id read
        // by CURSOR_MAPPER.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_WORKOUT_ID, getWorkoutId());
        cv.put(COLUMN_SET_ID, getSetId());
        return cv;
    }
}
