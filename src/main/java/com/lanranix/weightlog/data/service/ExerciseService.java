/*
 * Reactive access to exercises and their link to routines. Each call returns an Observable of the
 * result, covering adding, linking and unlinking, ordering within a routine, listing and search.
 */
package com.lanranix.weightlog.data.service;

import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutineExercise;

import java.util.List;

import rx.Observable;

public interface ExerciseService {

    Observable<Long> addExercise(WLExercise exercise);

    Observable<Long> addExerciseToRoutine(Long exerciseId, Long selectedRoutineId);

    Observable<WLExercise> getExercise(Long id);

    Observable<List<WLExercise>> listExercisesForRoutine(Long routineId);

    Observable<List<WLExercise>> listExercises();

    Observable<Long> insertRoutineExercise(WLRoutineExercise rel);

    Observable<Integer> setExerciseOrderForRoutine(Long routineId, List<WLExercise> exercises);

    Observable<Integer> removeExerciseFromRoutine(Long routineId, Long exerciseId);

    /**
     * Takes a stream of query strings and returns a stream of result lists.
     */
    Observable<List<WLExercise>> searchForExercises(Observable<String> query);
}
