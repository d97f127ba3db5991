/*
 * Stores and reads logged sets through SQLBrite, using Cupboard's table name for WLSet. Single-row
 * writes run when called and hand back the row id or the affected-row count. Reads are live
 * queries that emit again as the observed table changes, ordered newest first by mTime where order
 * matters.
 */
package com.lanranix.weightlog.data.handler;

import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.service.SetService;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.List;

import rx.Observable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class WLSetHandler implements SetService {

	private final BriteDatabase briteDatabase;

	public WLSetHandler(BriteDatabase database) {
		briteDatabase = database;
	}

	@Override
	public Observable<WLSet> getSet(Long setId) {
		System.out.println("getSet: "+setId);
		return briteDatabase.createQuery(
				cupboard().getTable(WLSet.class),
				"SELECT * FROM " + cupboard().getTable(WLSet.class) + " WHERE _id = ?",
				String.valueOf(setId))
				.mapToOne(WLSet.CURSOR_MAPPER);
	}

	@Override
	public Observable<Integer> updateSet(final WLSet set) {
		// Matches on set.getId(), so the set must carry the id it was stored under.
		return Observable.just(briteDatabase.update(cupboard().getTable(WLSet.class),
				set.toContentValues(),
				"_id = ?", String.valueOf(set.getId())));
	}

	@Override
	public Observable<Integer> deleteSet(Long set) {
		// Deletes by primary key and emits 1 if the set existed, 0 otherwise.
		return Observable.just(briteDatabase.delete(cupboard().getTable(WLSet.class),
				"_id = ?", String.valueOf(set)));
	}

	@Override
	public Observable<Long> addSet(final WLSet set) {
		return Observable.just(briteDatabase.insert(cupboard().getTable(WLSet.class),
				set.toContentValues()));
	}

	@Override
	public Observable<List<WLSet>> listRecentSetsForExercise(Long exerciseId) {
		// Convenience overload that passes a count of 5.
		return listRecentSetsForExercise(exerciseId, 5);
	}

	@Override
	public Observable<List<WLSet>> listRecentSetsForExercise(Long exerciseId, int count) {
		return briteDatabase.createQuery(
				cupboard().getTable(WLRoutine.class),
				"SELECT * FROM " + cupboard().getTable(WLSet.class)
						+" WHERE mExerciseId = ? "
				        +" ORDER BY mTime DESC", String.valueOf(exerciseId))
				.mapToList(WLSet.CURSOR_MAPPER);
	}

	@Override
	public Observable<WLSet> getLatestSet() {
		// Sorting by mTime descending with LIMIT 1 gives the newest set across all exercises.
		return briteDatabase.createQuery(
				cupboard().getTable(WLSet.class),
				"SELECT * "
						+" FROM "+cupboard().getTable(WLSet.class)
						+" ORDER BY mTime DESC LIMIT 1")
								.mapToOne(WLSet.CURSOR_MAPPER);

	}

	@Override
	public Observable<WLSet> getLatestSetForExercise(Long exerciseId) {
		// Works like getLatestSet but is filtered to one exercise. It emits again on any change to
		// the set table, not only on changes to this exercise's rows.
		return briteDatabase.createQuery(
				cupboard().getTable(WLSet.class),
				"SELECT * "
						+" FROM "+cupboard().getTable(WLSet.class)+" "
						+" WHERE mExerciseId = ? "
						+" ORDER BY mTime DESC LIMIT 1", String.valueOf(exerciseId))
				.mapToOne(WLSet.CURSOR_MAPPER);
	}
}
