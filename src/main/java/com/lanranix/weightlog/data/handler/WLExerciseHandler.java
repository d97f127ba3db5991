/*
 * Stores exercises and their routine links through SQLBrite, with table names taken from Cupboard.
 * Writes run at once and wrap their result in Observable.just, while reads return live queries
 * that emit again whenever the observed table changes. Routine membership lives in the
 * routine-exercise table, whose mOrder column sets the order that listExercisesForRoutine returns
 * and that setExerciseOrderForRoutine rewrites.
 */
package com.lanranix.weightlog.data.handler;

import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutineExercise;
import com.lanranix.weightlog.data.service.ExerciseService;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.List;

import rx.Observable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class WLExerciseHandler implements ExerciseService {

	private final BriteDatabase briteDatabase;

	private static final int DEFAULT_COUNT = 20;

	public WLExerciseHandler(BriteDatabase database) {
		briteDatabase = database;
	}

	@Override
	public Observable<Long> addExercise(final WLExercise exercise) {

		// The insert runs now, when the method is called, not on subscription; the Observable only
		// carries the row id back.
		return Observable.just(briteDatabase.insert(cupboard().getTable(WLExercise.class),
				exercise.toContentValues()));
	}

	@Override
	public Observable<WLExercise> getExercise(Long exerciseId) {
		// The query is keyed on _id, which onCreate indexes as unique, so at most one row matches.
		return briteDatabase.createQuery(
				cupboard().getTable(WLExercise.class),
				"SELECT * FROM " + cupboard().getTable(WLExercise.class) + " WHERE _id = ?",
				String.valueOf(exerciseId))
				.mapToOne(WLExercise.CURSOR_MAPPER);
	}

	@Override
	public Observable<List<WLExercise>> listExercises() {
		return briteDatabase.createQuery(
				cupboard().getTable(WLExercise.class),
				"SELECT * FROM " + cupboard().getTable(WLExercise.class) + " ORDER BY "
						+ cupboard().getTable(WLExercise.class) + "._id ASC")
				.mapToList(WLExercise.CURSOR_MAPPER);
	}

	@Override
	public Observable<List<WLExercise>> searchForExercises(Observable<String> queryObservable) {
		return null;
	}

	@Override
	public Observable<Long> addExerciseToRoutine(Long exerciseId, Long routineId) {
		// The constructor takes the routine id first, the reverse of this method's parameter
		// order.
		WLRoutineExercise routineExercise = new WLRoutineExercise(routineId, exerciseId);

		return Observable.just(briteDatabase.insert(cupboard().getTable(WLRoutineExercise.class),
				routineExercise.toContentValues()));
	}

	@Override
	public Observable<Integer> removeExerciseFromRoutine(final Long exerciseId, final Long routineId) {
		// Deletes every link row matching the pair, so a pair added twice is removed entirely. The
		// number of deleted rows is emitted, 0 if none matched.
		return Observable.just(briteDatabase.delete(cupboard().getTable(WLRoutineExercise.class),
				"mExerciseId = ? AND mRoutineId = ?",
				String.valueOf(exerciseId), String.valueOf(routineId)));
	}

	@Override
	public Observable<Long> insertRoutineExercise(final WLRoutineExercise re) {
		return Observable.just(briteDatabase.insert(cupboard().getTable(WLRoutineExercise.class),
				re.toContentValues()));
	}

	@Override
	public Observable<List<WLExercise>> listExercisesForRoutine(Long routineId) {
		final String et = cupboard().getTable(WLExercise.class);
		final String rt = cupboard().getTable(WLRoutineExercise.class);
		// Only the id, description, name and order columns are selected, so the mapper sees just
		// these four.
		final String query = "SELECT "+et+"._id, "+et+".mDescription"
				+", "+et+".mName, "+rt+".mOrder "
				+" FROM "+rt+" JOIN "+et + " ON "+rt+".mExerciseId = "+et+"._id "
				+" WHERE "+rt+".mRoutineId = ? "
				+" ORDER BY "+rt+".mOrder ASC";

		// Observes the link table, so adding, removing or reordering the routine's exercises
		// re-emits.
		return briteDatabase
				.createQuery(rt, query, String.valueOf(routineId))
				.mapToList(WLExercise.CURSOR_MAPPER);
	}

	@Override
	public Observable<Integer> setExerciseOrderForRoutine(Long routineId, List<WLExercise> exercises) {

		int out = 0;
		// All updates run in one transaction. markSuccessful commits them together; if an
		// exception skips it, end rolls back every order change.
		BriteDatabase.Transaction t = briteDatabase.newTransaction();

		try {
			for (int i = 0; i < exercises.size(); i++) {
				WLExercise e = exercises.get(i);
				WLRoutineExercise re = new WLRoutineExercise(routineId, e.getId());
				// The list position becomes mOrder: for [A, B, C], A gets 0, B gets 1 and C gets
				// 2.
				re.setOrder(i);

				// This only updates existing links. An exercise not yet in the routine matches no
				// row and adds 0 to the count, so the result can be below the list size.
				out += briteDatabase.update(cupboard().getTable(WLRoutineExercise.class),
						re.toContentValues(),
						"mRoutineId = ? AND mExerciseId = ?",
						String.valueOf(routineId), String.valueOf(e.getId()));
			}
			t.markSuccessful();
		} finally {
			t.end();
		}

		return Observable.just(out);
	}
}
