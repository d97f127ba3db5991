package com.lanranix.weightlog.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import rx.functions.Func1;

/**
 * Links an exercise to a routine, with mOrder giving its place in that routine.
 */
public class WLRoutineExercise extends WLObject {

    private static final String COLUMN_EXERCISE_ID = "mExerciseId";
    private static final String COLUMN_ROUTINE_ID = "mRoutineId";
    private static final String COLUMN_ORDER = "mOrder";

    /**
     * Reads mOrder as an int column; a NULL value comes back as 0.
     */
    public static Func1<Cursor, WLRoutineExercise> CURSOR_MAPPER = cursor -> {
        WLRoutineExercise routineExercise = new WLRoutineExercise();
        routineExercise.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        routineExercise.setRoutineId(cursor.getLong(cursor.getColumnIndex(COLUMN_ROUTINE_ID)));
        routineExercise.setExerciseId(cursor.getLong(cursor.getColumnIndex(COLUMN_EXERCISE_ID)));
        routineExercise.setOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER)));
        return routineExercise;
    };

    private Long mExerciseId;
    private Long mRoutineId;
    private int mOrder;

    public WLRoutineExercise() { }

    /**
     * The id is left unset, so an insert gives the link a new row id.
     */
    public WLRoutineExercise(Long routineId, Long exerciseId) {
        mExerciseId = exerciseId;
        mRoutineId = routineId;
    }

    public Long getExerciseId() {
        return mExerciseId;
    }

    public Long getRoutineId() {
        return mRoutineId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setExerciseId(Long exerciseId) {
        mExerciseId = exerciseId;
    }

    public void setRoutineId(Long routineId) {
        mRoutineId = routineId;
    }

    public void setOrder(int place) {
        mOrder = place;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ROUTINE_ID, getRoutineId());
        cv.put(COLUMN_EXERCISE_ID, getExerciseId());
        // The id is written only when set, so an insert keeps an id it was given, e.g. from an
        // import, and otherwise gets a new one.
        if (getId() != null) cv.put(COLUMN_ID, getId());
        cv.put(COLUMN_ORDER, getOrder());
        return cv;
    }
}
