/*
 * Imports data from the file redyGymLog.db on external storage into this app's tables. It reads
 * exercises, sets, routines and routine-exercise links into lists, closes the source database, and
 * then writes each list through the WLCore services, so WLCore.initialize must have run first.
 * Sets are grouped into generated workouts by time, and weights are converted from grams to
 * pounds. Source ids are kept for exercises, sets, routines and links, so set and link references
 * still line up after import.
 */
package com.lanranix.weightlog.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLRoutineExercise;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.model.WLWorkout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RedyDBConvertor {
	public static void convert(Context context) throws ParseException {

		// The file must sit in the root of external storage. openDatabase throws if it cannot be
		// opened, and read-only mode leaves the source unchanged.
		String dbPath = new File(Environment.getExternalStorageDirectory().getPath(), "redyGymLog.db").getPath();
		SQLiteDatabase rdb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);

		ArrayList<WLExercise> exercises = new ArrayList<>();
		ArrayList<WLWorkout> workouts = new ArrayList<>();
		ArrayList<WLSet> sets = new ArrayList<>();
		ArrayList<WLRoutine> routines = new ArrayList<>();
		ArrayList<WLRoutineExercise> re = new ArrayList<>();

		// query exercises
		Cursor ec = rdb.query("exercise", new String[]{"id", "name"}, null, null, null, null, null);
		WLExercise exercise;
		ec.moveToFirst();
		while (!ec.isAfterLast()) {
			exercise = new WLExercise();
			exercise.setName(ec.getString(ec.getColumnIndex("name")));
			exercise.setId(ec.getLong(ec.getColumnIndex("id")));
			exercises.add(exercise);

			ec.moveToNext();
		}
		ec.close();

		WLSet set;
		WLWorkout currentWorkout;
		// Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000.
		Long workoutTimeout = (long) 1000 * 60 * 60 * 2;

		// query sets, ordered by timestamp
		Cursor sc = rdb.query("'set'", new String[]{"date", "exercise_id", "weightGrams", "id", "repeats"},
				null, null, null, null, "date ASC");
		// Dates carry six fractional-second digits, microseconds; only the first three, the
		// milliseconds, are parsed (the first 23 characters).
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		// The first row, if there is one, sets the start of workout 1.
		boolean hasSets = sc.moveToFirst();
		// This parse sits outside the loop's try, so a bad first date aborts the whole import with
		// a ParseException. With no rows, the current time is only a placeholder, because that
		// workout is never added.
		Date startDate = hasSets
				? sdf.parse(sc.getString(sc.getColumnIndex("date")).substring(0, 23)) : new Date();

		long currentTime = startDate.getTime();
		// Workout ids are generated here, starting at 1, and are not read from the source.
		long workoutId = 1L;

		currentWorkout = new WLWorkout();
		currentWorkout.setId(workoutId);
		currentWorkout.setStartTime(startDate);
		if (hasSets) workouts.add(currentWorkout);
		sc.moveToFirst();
		while (!sc.isAfterLast()) {
			set = new WLSet();
			set.setExerciseId(sc.getLong(sc.getColumnIndex("exercise_id")));
			set.setReps(sc.getInt(sc.getColumnIndex("repeats")));
			set.setId(sc.getLong(sc.getColumnIndex("id")));
			// Grams to pounds, rounded up: 20000 g / 453.592 = 44.09, stored as 45.0.
			set.setWeight(Math.ceil(sc.getLong(sc.getColumnIndex("weightGrams")) / 453.592));
			try {
				Date setDate = sdf.parse(sc.getString(sc.getColumnIndex("date")).substring(0, 23));
				set.setTime(setDate);

				// sets within the timeout of the workout start belong to the same workout
				if (setDate.getTime() - currentTime < workoutTimeout) {
					currentWorkout.setEndTime(setDate);
					set.setWorkoutId(currentWorkout.getId());
				} else {
					currentWorkout = new WLWorkout();
					currentWorkout.setId(++workoutId);
					currentTime = setDate.getTime();
					currentWorkout.setStartTime(setDate);
					currentWorkout.setEndTime(setDate);
					set.setWorkoutId(currentWorkout.getId());

					workouts.add(currentWorkout);
				}
			} catch (ParseException e) {
				// A set with an unparsable date has no time and no workout, so it is left out.
				e.printStackTrace();
				sc.moveToNext();
				continue;
			}

			sets.add(set);
			sc.moveToNext();
		}
		sc.close();

		// query routines
		WLRoutine routine;
		Cursor rc = rdb.query("workoutroutine", new String[]{"id", "name"}, null, null, null, null, null);
		rc.moveToFirst();
		while (!rc.isAfterLast()) {
			routine = new WLRoutine();
			routine.setName(rc.getString(rc.getColumnIndex("name")));
			routine.setId(rc.getLong(rc.getColumnIndex("id")));
			routines.add(routine);
			rc.moveToNext();
		}
		rc.close();

		// query routine exercises
		WLRoutineExercise routineExercise;
		Cursor rec = rdb.query("workoutroutine_exercise",
				new String[]{"id", "exercise_id", "workoutRoutine_id"}, null, null, null, null, null);
		rec.moveToFirst();
		while (!rec.isAfterLast()) {
			routineExercise = new WLRoutineExercise();
			routineExercise.setId(rec.getLong(rec.getColumnIndex("id")));
			routineExercise.setRoutineId(rec.getLong(rec.getColumnIndex("workoutRoutine_id")));
			routineExercise.setExerciseId(rec.getLong(rec.getColumnIndex("exercise_id")));

			re.add(routineExercise);
			rec.moveToNext();
		}
		rec.close();
		// The source is closed before any write, so everything to import has already been read
		// into memory.
		rdb.close();

		for (WLExercise e : exercises) {
			// Observable.just takes an already computed value, so the insert runs when addExercise
			// is called; subscribe only consumes the returned id.
			WLCore.getExerciseService().addExercise(e).subscribe();
		}

		for (WLWorkout w : workouts) {
			// Imported workouts are past workouts, so none of them counts as ongoing.
			w.setFinished(true);
			WLCore.getWorkoutService().insertWorkout(w).subscribe();
		}

		for (WLSet s : sets) {
			WLCore.getSetService().addSet(s).subscribe();
		}

		for (WLRoutine r : routines) {
			WLCore.getRoutineService().addRoutine(r).subscribe();
		}

		for (WLRoutineExercise r : re) {
			WLCore.getExerciseService().insertRoutineExercise(r).subscribe();
		}

	}
}
