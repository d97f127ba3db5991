/*
 * Creates and upgrades the app's SQLite database and leaves the table layout to the Cupboard
 * instance passed in. On first creation, Cupboard makes a table for each registered entity. Unique
 * indexes on _id are then added to the exercise, routine and routine-exercise tables.
 */
package com.lanranix.weightlog.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLRoutineExercise;

import nl.qbusict.cupboard.Cupboard;

public class WeightLogDbHelper extends SQLiteOpenHelper {

	private final Cupboard cupboard;

	private static final String DATABASE_NAME = "weightLog.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 9;

	public WeightLogDbHelper(Context context, Cupboard cupboard) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.cupboard = cupboard;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		cupboard.withDatabase(db).createTables();

		db.execSQL("create unique index exercise_id on "+cupboard.getTable(WLExercise.class)+" (_id)");
		db.execSQL("create unique index routine_id on "+cupboard.getTable(WLRoutine.class)+" (_id)");
		db.execSQL("create unique index routine_exercise_id on "+cupboard.getTable(WLRoutineExercise.class)+" (_id)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading is left entirely to Cupboard; the unique indexes created in onCreate are not
		// touched here.
		cupboard.withDatabase(db).upgradeTables();
	}

}
