package com.lanranix.weightlog.util;

import com.lanranix.weightlog.data.model.WLWorkout;

public class WorkoutUtils {

    /**
     * A workout is ongoing until it has been ended.
     */
    public static boolean isWorkoutOngoing(WLWorkout workout) {
        // Only the finished flag counts. An end time alone does not end a workout.
        return !workout.isFinished();
    }
}
