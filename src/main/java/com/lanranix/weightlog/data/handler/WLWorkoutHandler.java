/*
 * Stores and reads workouts through a SQLBrite database, using Cupboard for table names and each
 * model's toContentValues and CURSOR_MAPPER for rows. Reads use createQuery, so they are live
 * streams that run again when the workout table changes through this same database. Writes run as
 * soon as the method is called, and their result is wrapped in Observable.just. Starting a workout
 * inserts a row and returns the same object with its new id. Adding a set inserts a workout–set
 * link and moves the workout's end time forward.
 */
package com.lanranix.weightlog.data.handler;

import android.database.Cursor;

import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.model.WLWorkout;
import com.lanranix.weightlog.data.model.WLWorkoutSet;
import com.lanranix.weightlog.data.service.WorkoutService;
import com.lanranix.weightlog.util.WorkoutUtils;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.Date;
import java.util.List;

import rx.Observable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class WLWorkoutHandler implements WorkoutService {

    /**
     * Every write goes through this instance, so its createQuery streams see the changes.
     */
    private final BriteDatabase briteDatabase;

    public WLWorkoutHandler(BriteDatabase briteDatabase) {
        this.briteDatabase = briteDatabase;
    }

    /**
     * The insert runs when this method is called, not on subscribe, and the stream emits the new
     * row id.
     */
    @Override
    public Observable<Long> insertWorkout(WLWorkout workout) {
        return Observable.just(briteDatabase.insert(cupboard().getTable(WLWorkout.class), workout.toContentValues()));
    }

    /**
     * This is a live single-row stream that emits again after each write to the workout table.
     */
    @Override
    public Observable<WLWorkout> getWorkout(long id) {
        return briteDatabase.createQuery(
                cupboard().getTable(WLWorkout.class),
                "SELECT * FROM " + cupboard().getTable(WLWorkout.class) + " WHERE _id = ?",
                String.valueOf(id)
        ).mapToOne(WLWorkout.CURSOR_MAPPER);
    }

    /**
     * There is no ORDER BY, so SQLite decides the order of the list.
     */
    @Override
    public Observable<List<WLWorkout>> listWorkouts() {
        return briteDatabase.createQuery(
                cupboard().getTable(WLWorkout.class),
                "SELECT * FROM " + cupboard().getTable(WLWorkout.class))
                .mapToList(WLWorkout.CURSOR_MAPPER);
    }

    /**
     * The emptiness check happens once, at call time. If the table is empty, a single false is
     * emitted and later inserts are not observed. Otherwise the stream follows the workout with
     * the latest mStartTime.
     */
    @Override
    public Observable<Boolean> hasActiveWorkout() {
        // With no workouts stored at all, nothing can be ongoing
        Cursor existsCursor = briteDatabase.query("SELECT * FROM " + cupboard().getTable(WLWorkout.class));
        // A fresh cursor is positioned before the first row, so isAfterLast is true only when the
        // table holds no rows. The cursor is closed once that is read.
        boolean noWorkouts = existsCursor.isAfterLast();
        // The cursor is closed before either branch returns, so neither path leaves it open.
        existsCursor.close();
        if (noWorkouts) {
            return Observable.just(false);
        } else {
            return briteDatabase.createQuery(
                    cupboard().getTable(WLWorkout.class),
                    "SELECT * FROM " + cupboard().getTable(WLWorkout.class) + " ORDER BY mStartTime DESC LIMIT 1")
                    .mapToOne(WLWorkout.CURSOR_MAPPER)
                    .map(WorkoutUtils::isWorkoutOngoing);
        }
    }

    @Override
    public Observable<WLWorkout> startNewWorkout(Long routineId) {
        // Both timestamps come from separate clock reads, so the end time is at least 1 ms after
        // the start. For example, a start at t=5000 gives an end of 5001 or later.
        final WLWorkout workout = new WLWorkout();
        workout.setRoutine(routineId);
        workout.setStartTime(new Date());
        workout.setEndTime(new Date(System.currentTimeMillis() + 1));
        workout.setFinished(false);

        // The insert's row id is stored on the workout, and the stream then emits that workout
        // instead of the id.
        return Observable.just(
                briteDatabase.insert(
                        cupboard().getTable(WLWorkout.class),
                        workout.toContentValues()))
                .doOnNext(workout::setId)
                .map(d -> workout)
                .switchMap(Observable::just);
    }

    @Override
    public Observable<WLWorkout> getLatestWorkout() {
        return briteDatabase.createQuery(
                cupboard().getTable(WLWorkout.class),
                "SELECT * FROM " + cupboard().getTable(WLWorkout.class) + " ORDER BY mStartTime DESC LIMIT 1")
                .mapToOne(WLWorkout.CURSOR_MAPPER);
    }

    @Override
    public Observable<Integer> addSetForWorkout(WLSet set, WLWorkout workout) {
        WLWorkoutSet workoutSet = new WLWorkoutSet();
        workoutSet.setSetId(set.getId());
        workoutSet.setWorkoutId(workout.getId());
        // This changes the caller's workout object before the update writes it.
        workout.setEndTime(new Date());
        // Both writes run at call time, in this order: first the link insert, then the workout
        // update. The stream emits only the number of updated workout rows.
        return Observable.zip(
                Observable.just(briteDatabase.insert(cupboard().getTable(WLWorkoutSet.class), workoutSet.toContentValues())),
                Observable.just(briteDatabase.update(
                        cupboard().getTable(WLWorkout.class),
                        workout.toContentValues(),
                        "_id = ?", String.valueOf(workout.getId()))),
                (inserts, updates) -> updates);
    }

    @Override
    public Observable<Integer> updateWorkout(WLWorkout workout) {
        return Observable.just(briteDatabase.update(
                cupboard().getTable(WLWorkout.class),
                workout.toContentValues(),
                "_id = ?", String.valueOf(workout.getId())));
    }
}
