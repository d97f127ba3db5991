package com.lanranix.weightlog.data.service;

import com.lanranix.weightlog.data.model.WLRoutine;

import java.util.List;

import rx.Observable;

/**
 * Reactive operations on routines: add, list all, fetch one by id and update, each returning an
 * Observable.
 */
public interface RoutineService {

    Observable<Long> addRoutine(WLRoutine routine);

    Observable<List<WLRoutine>> listRoutines();

    Observable<WLRoutine> getRoutine(long routineId);

    Observable<Integer> updateRoutine(WLRoutine routine);
}
