/*
 * Reactive access to workouts: start one for a routine, check for an active one, attach sets,
 * insert, update, list and fetch the latest or one by id, each returning an Observable.
 */
package com.lanranix.weightlog.data.service;

import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.model.WLWorkout;

import java.util.List;

import rx.Observable;

public interface WorkoutService {

    Observable<WLWorkout> getLatestWorkout();

    Observable<Integer> addSetForWorkout(WLSet set, WLWorkout workout);

    Observable<WLWorkout> startNewWorkout(Long routineId);

    Observable<Boolean> hasActiveWorkout();

    Observable<Long> insertWorkout(WLWorkout workout);

    Observable<List<WLWorkout>> listWorkouts();

    Observable<WLWorkout> getWorkout(long workoutId);

    Observable<Integer> updateWorkout(WLWorkout workout);
}
