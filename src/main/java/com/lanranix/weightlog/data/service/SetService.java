package com.lanranix.weightlog.data.service;

import com.lanranix.weightlog.data.model.WLSet;

import java.util.List;

import rx.Observable;

/**
 * Reactive access to logged sets: recent sets per exercise, the latest set overall or per
 * exercise, and add, fetch, update and delete by id.
 */
public interface SetService {
    /**
     * This overload also takes numSets, the number of recent sets wanted.
     */
    Observable<List<WLSet>> listRecentSetsForExercise(Long exerciseId, int numSets);

    Observable<List<WLSet>> listRecentSetsForExercise(Long exerciseId);

    Observable<WLSet> getSet(Long id);

    Observable<Long> addSet(WLSet set);

    Observable<WLSet> getLatestSet();

    Observable<WLSet> getLatestSetForExercise(Long exerciseId);

    Observable<Integer> updateSet(WLSet set);

    Observable<Integer> deleteSet(Long id);
}
