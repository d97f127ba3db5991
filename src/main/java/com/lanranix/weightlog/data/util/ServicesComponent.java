/*
 * Declares the five data services the rest of the app can obtain and names the three modules whose
 * providers supply them; the Singleton scope lets the scoped bindings in those modules keep one
 * instance per component.
 */
package com.lanranix.weightlog.data.util;

import com.lanranix.weightlog.data.module.DatabaseModule;
import com.lanranix.weightlog.data.module.HandlersModule;
import com.lanranix.weightlog.data.module.UserModule;
import com.lanranix.weightlog.data.service.ExerciseService;
import com.lanranix.weightlog.data.service.PreferenceService;
import com.lanranix.weightlog.data.service.RoutineService;
import com.lanranix.weightlog.data.service.SetService;
import com.lanranix.weightlog.data.service.WorkoutService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {HandlersModule.class, DatabaseModule.class, UserModule.class})
public interface ServicesComponent {

    ExerciseService exerciseService();

    RoutineService routineService();

    SetService setService();

    WorkoutService workoutService();

    PreferenceService preferenceService();

}
