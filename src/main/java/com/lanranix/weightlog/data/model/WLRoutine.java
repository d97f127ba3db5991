/*
 * Routine model with a name and a description. CURSOR_MAPPER reads a row into a routine, and
 * toContentValues writes one back, both using the same column names.
 */
package com.lanranix.weightlog.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import rx.functions.Func1;

public class WLRoutine extends WLObject {

    private static final String COLUMN_NAME = "mName";
    private static final String COLUMN_DESCRIPTION = "mDescription";

    /**
     * Columns are found by name, so the cursor must contain _id, mName and mDescription. Because
     * _id is read with getLong, a mapped routine always has a non-null id.
     */
    public static Func1<Cursor, WLRoutine> CURSOR_MAPPER = cursor -> {
        WLRoutine routine = new WLRoutine();
        routine.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        routine.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        routine.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        return routine;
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
