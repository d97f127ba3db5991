/*
 * Base model that holds the nullable row id, stored in column _id, and requires each subclass to
 * supply its ContentValues.
 */
package com.lanranix.weightlog.data.model;

import android.content.ContentValues;

public abstract class WLObject {

    protected static final String COLUMN_ID = "_id";

    private Long _id;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public abstract ContentValues toContentValues();
}
