/*
 * Holds the app's single dependency-injection component and hands out the data services built from
 * it. initialize builds the component from handler, database and user modules, then starts Fabric
 * with Crashlytics. Each getter reads the shared static component, so initialize must run before
 * any getter is called, or the getter throws a NullPointerException.
 */
package com.lanranix.weightlog.data;

import android.content.Context;

import com.lanranix.weightlog.data.module.DatabaseModule;
import com.lanranix.weightlog.data.module.HandlersModule;
import com.lanranix.weightlog.data.module.UserModule;
import com.lanranix.weightlog.data.service.ExerciseService;
import com.lanranix.weightlog.data.service.PreferenceService;
import com.lanranix.weightlog.data.service.RoutineService;
import com.lanranix.weightlog.data.service.SetService;
import com.lanranix.weightlog.data.service.WorkoutService;
import com.lanranix.weightlog.data.util.DaggerServicesComponent;
import com.lanranix.weightlog.data.util.ServicesComponent;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class WLCore {

	/**
	 * Set once by initServices; it stays null until then.
	 */
	private static ServicesComponent sServices;

	/**
	 * This should always be called on initialization. Call it in Application#onCreate() to be safe.
	 * @param context - for this application
	 */
	public static void initialize(Context context) {
		// Services are built first, so the component exists even if the crash reporting setup
		// after it throws.
		initServices(context);
		initFabric(context);
	}

	/**
	 * Setup all services
	 * @param context - Application context
	 */
	private static void initServices(Context context) {
		// All three modules get the same context that was passed to initialize.
		sServices = DaggerServicesComponent.builder()
				.handlersModule(new HandlersModule(context))
				.databaseModule(new DatabaseModule(context))
				.userModule(new UserModule(context))
				.build();
	}

	/**
	 * Init fabric.
	 */
	private static void initFabric(Context context) {
		Fabric.with(context, new Crashlytics());
	}

	/*
	 *
	 * Service Calls
	 *
	 */

	public static ExerciseService getExerciseService() {
		return sServices.exerciseService();
	}

	public static RoutineService getRoutineService() {
		return sServices.routineService();
	}

	public static SetService getSetService() {
		return sServices.setService();
	}

	public static WorkoutService getWorkoutService() {
		return sServices.workoutService();
	}

	public static PreferenceService getPreferenceService() {
		return sServices.preferenceService();
	}
}
