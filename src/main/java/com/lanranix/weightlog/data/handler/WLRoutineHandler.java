/*
 * Stores and reads workout routines through SQLBrite, using Cupboard's table name. Writes run when
 * called and return their row id or update count in Observable.just; reads are live queries on the
 * routine table that emit again after any change to it.
 */
package com.lanranix.weightlog.data.handler;

import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.service.RoutineService;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class WLRoutineHandler implements RoutineService {

	private final BriteDatabase briteDatabase;
	ReplaySubject<WLRoutine> replaySubject = ReplaySubject.createWithSize(1);

	public WLRoutineHandler(BriteDatabase database) {
		briteDatabase = database;
	}

	@Override
	public Observable<Long> addRoutine(WLRoutine routine) {
		return Observable.just(briteDatabase.insert(cupboard().getTable(WLRoutine.class),
				routine.toContentValues()));
	}

	@Override
	public Observable<WLRoutine> getRoutine(long routine) {
		return briteDatabase.createQuery(
				cupboard().getTable(WLRoutine.class),
				"SELECT * FROM " + cupboard().getTable(WLRoutine.class) + " WHERE _id = ?",
				String.valueOf(routine))
				.mapToOne(WLRoutine.CURSOR_MAPPER);
	}


	@Override
	public Observable<List<WLRoutine>> listRoutines() {
		return briteDatabase.createQuery(
				cupboard().getTable(WLRoutine.class),
				"SELECT * FROM " + cupboard().getTable(WLRoutine.class))
				.mapToList(WLRoutine.CURSOR_MAPPER);
	}

	@Override
	public Observable<Integer> updateRoutine(final WLRoutine routine) {
		// Matches by the routine's own id and emits the number of changed rows, 0 when no routine
		// has that id.
		return Observable.just(briteDatabase.update(cupboard().getTable(WLRoutine.class),
				routine.toContentValues(),
				"_id = ?", String.valueOf(routine.getId())));
	}

}
