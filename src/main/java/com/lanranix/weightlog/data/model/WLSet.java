/*
 * Holds one logged set and the ids of its exercise and workout. CURSOR_MAPPER builds a set from a
 * row, and toContentValues turns a set back into column values. Time is stored as epoch
 * milliseconds and the failure flag as 1 or 0, and the mapper converts both back.
 */
package com.lanranix.weightlog.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

import rx.functions.Func1;

public class WLSet extends WLObject {

    private static final String COLUMN_TIME = "mTime";
    private static final String COLUMN_EXERCISE = "mExerciseId";
    private static final String COLUMN_REPS = "mReps";
    private static final String COLUMN_WEIGHT = "mWeight";
    private static final String COLUMN_NOTES = "mNotes";
    private static final String COLUMN_DIFFICULTY = "mDifficulty";
    private static final String COLUMN_FAILED = "mFailed";
    private static final String COLUMN_WORKOUT_ID = "mWorkoutId";
    private static final String COLUMN_UNIT = "mUnit";

    /**
     * All ten columns are found by name, so the query must return each of them.
     */
    public static Func1<Cursor, WLSet> CURSOR_MAPPER = cursor -> {
        WLSet set = new WLSet();
        // Stored milliseconds become a Date again. For example, 60000 becomes one minute after the
        // epoch.
        set.setTime(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME))));
        set.setExerciseId(cursor.getLong(cursor.getColumnIndex(COLUMN_EXERCISE)));
        set.setReps(cursor.getInt(cursor.getColumnIndex(COLUMN_REPS)));
        set.setWeight(cursor.getDouble(cursor.getColumnIndex(COLUMN_WEIGHT)));
        set.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTES)));
        set.setDifficulty(cursor.getInt(cursor.getColumnIndex(COLUMN_DIFFICULTY)));
        // Only a stored 1 reads as failed; 0, or any other value such as 2, reads as not failed.
        set.setFailed(cursor.getInt(cursor.getColumnIndex(COLUMN_FAILED)) == 1);
        set.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        set.setWorkoutId(cursor.getLong(cursor.getColumnIndex(COLUMN_WORKOUT_ID)));
        set.setUnit(cursor.getInt(cursor.getColumnIndex(COLUMN_UNIT)));
        return set;
    };

    /**
     * The workout and exercise ids are primitives, so a set that was never given one holds 0.
     */
    private long mExerciseId;
    private String mNotes;
    private int mReps;
    private Date mTime;
    private double mWeight;

    private int mDifficulty;
    private boolean mFailed;
    private long mWorkoutId;
    private int mUnit;

    public long getExerciseId() {
        return mExerciseId;
    }

    public String getNotes() {
        return mNotes;
    }

    public int getReps() {
        return mReps;
    }

    public Date getTime() {
        return mTime;
    }

    public double getWeight() {
        return mWeight;
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    public boolean didFail() {
        return mFailed;
    }

    public long getWorkoutId() {
        return mWorkoutId;
    }

    public int getUnit() {
        return mUnit;
    }

    public void setExerciseId(long id) {
        mExerciseId = id;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public void setReps(int reps) {
        mReps = reps;
    }

    public void setTime(Date time) {
        mTime = time;
    }

    public void setWeight(double weight) {
        mWeight = weight;
    }

    public void setDifficulty(int difficulty) {
        mDifficulty = difficulty;
    }

    public void setFailed(boolean failed) {
        mFailed = failed;
    }

    /**
     * The boxed argument is unboxed into a primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setWorkoutId(Long workoutId) {
        mWorkoutId = workoutId;
    }

    public void setUnit(int unit) {
        mUnit = unit;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // The id is written only when set, so an insert keeps an id it was given, e.g. from an
        // import, and otherwise gets a new one.
        if (getId() != null) cv.put(COLUMN_ID, getId());
        // The time must be set before this call, because a null time throws here.
        cv.put(COLUMN_TIME, getTime().getTime());
        cv.put(COLUMN_EXERCISE, getExerciseId());
        cv.put(COLUMN_REPS, getReps());
        cv.put(COLUMN_WEIGHT, getWeight());
        cv.put(COLUMN_NOTES, getNotes());
        cv.put(COLUMN_DIFFICULTY, getDifficulty());
        // The flag is written as 1 or 0 to match the mapper's == 1 check.
        cv.put(COLUMN_FAILED, didFail() ? 1: 0);
        cv.put(COLUMN_WORKOUT_ID, getWorkoutId());
        cv.put(COLUMN_UNIT, getUnit());
        return cv;
    }
}
