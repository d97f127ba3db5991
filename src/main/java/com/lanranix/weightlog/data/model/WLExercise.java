package com.lanranix.weightlog.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import rx.functions.Func1;

/**
 * An exercise with a name and description, stored through toContentValues and read back through
 * CURSOR_MAPPER.
 */
public class WLExercise extends WLObject {

    private static final String COLUMN_NAME = "mName";
    private static final String COLUMN_DESCRIPTION = "mDescription";

    public static Func1<Cursor, WLExercise> CURSOR_MAPPER = cursor -> {
        WLExercise exercise = new WLExercise();
        exercise.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        exercise.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        exercise.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        return exercise;
    };

    private String mName;
    private String mDescription;

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public int hashCode() {
        // Id plus text hashes; an unset id, an empty or null name or description adds 0, and the
        // sum is cast to int, dropping the high bits.
        long hash = (getId() == null ? 0 : getId()) + (TextUtils.isEmpty(mName) ? 0 : mName.hashCode());
        hash += (TextUtils.isEmpty(mDescription) ? 0 : mDescription.hashCode());
        return (int) hash;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the id, the name and the description are the same.
        if (!(o instanceof WLExercise)) return false;
        WLExercise other = (WLExercise) o;
        return (getId() == null ? other.getId() == null : getId().equals(other.getId()))
                && TextUtils.equals(mName, other.mName) && TextUtils.equals(mDescription, other.mDescription);
    }

    @Override
    public ContentValues toContentValues() {
        // The id is written only when set, so an insert keeps an id it was given, e.g. from an
        // import, and otherwise gets a new one.
        ContentValues cv = new ContentValues();
        if (getId() != null) cv.put(COLUMN_ID, getId());
        cv.put(COLUMN_NAME, getName());
        cv.put(COLUMN_DESCRIPTION, getDescription());
        return cv;
    }
}
