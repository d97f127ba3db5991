/*
 * Binds each data service interface to its handler class. The four database services are built on
 * the shared BriteDatabase, and the preference service on SharedPreferences. None of these
 * providers are @Singleton, so each injection receives a new handler; handlers built on the
 * database still share the one BriteDatabase, and the preference handler's SharedPreferences comes
 * from UserModule.
 */
package com.lanranix.weightlog.data.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanranix.weightlog.data.handler.WLExerciseHandler;
import com.lanranix.weightlog.data.handler.WLPreferencesHandler;
import com.lanranix.weightlog.data.handler.WLRoutineHandler;
import com.lanranix.weightlog.data.handler.WLSetHandler;
import com.lanranix.weightlog.data.handler.WLWorkoutHandler;
import com.lanranix.weightlog.data.service.ExerciseService;
import com.lanranix.weightlog.data.service.PreferenceService;
import com.lanranix.weightlog.data.service.RoutineService;
import com.lanranix.weightlog.data.service.SetService;
import com.lanranix.weightlog.data.service.WorkoutService;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.Module;
import dagger.Provides;

@Module
public final class HandlersModule {
    private final Context mContext;

    public HandlersModule(Context context) {
        mContext = context;
    }

    /**
     * Unscoped, so two classes injecting ExerciseService get separate handler objects over the
     * same database.
     */
    @Provides ExerciseService providesExerciseService(BriteDatabase database) {
        return new WLExerciseHandler(database);
    }

    @Provides RoutineService provideRoutineService(BriteDatabase database) {
        return new WLRoutineHandler(database);
    }

    @Provides SetService provideSetService(BriteDatabase database) {
        return new WLSetHandler(database);
    }

    @Provides WorkoutService provideWorkoutService(BriteDatabase database) {
        return new WLWorkoutHandler(database);
    }

    /**
     * The SharedPreferences argument is the singleton supplied by UserModule.
     */
    @Provides PreferenceService providePreferenceService(SharedPreferences preferences) {
        return new WLPreferencesHandler(preferences);
    }
}
