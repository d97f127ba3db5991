/*
 * Builds the app's data services from three modules and hands them out through the
 * ServicesComponent accessors. A caller sets HandlersModule, DatabaseModule and UserModule on the
 * Builder and then calls build, which wires every provider once in initialize. The database chain
 * runs from Cupboard to an SQLiteOpenHelper to a BriteDatabase, and ScopedProvider caches each
 * link so one instance lives per component. The exercise, routine, set and workout services all
 * share that one BriteDatabase, and the preference service draws on one cached SharedPreferences.
 */
package com.lanranix.weightlog.data.util;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanranix.weightlog.data.module.DatabaseModule;
import com.lanranix.weightlog.data.module.DatabaseModule_ProvideBriteDatabaseFactory;
import com.lanranix.weightlog.data.module.DatabaseModule_ProvideCupboardFactory;
import com.lanranix.weightlog.data.module.DatabaseModule_ProvideSSQLiteOpenHelperFactory;
import com.lanranix.weightlog.data.module.HandlersModule;
import com.lanranix.weightlog.data.module.HandlersModule_ProvidePreferenceServiceFactory;
import com.lanranix.weightlog.data.module.HandlersModule_ProvideRoutineServiceFactory;
import com.lanranix.weightlog.data.module.HandlersModule_ProvideSetServiceFactory;
import com.lanranix.weightlog.data.module.HandlersModule_ProvideWorkoutServiceFactory;
import com.lanranix.weightlog.data.module.HandlersModule_ProvidesExerciseServiceFactory;
import com.lanranix.weightlog.data.module.UserModule;
import com.lanranix.weightlog.data.module.UserModule_ProvideSharedPreferencesFactory;
import com.lanranix.weightlog.data.service.ExerciseService;
import com.lanranix.weightlog.data.service.PreferenceService;
import com.lanranix.weightlog.data.service.RoutineService;
import com.lanranix.weightlog.data.service.SetService;
import com.lanranix.weightlog.data.service.WorkoutService;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import nl.qbusict.cupboard.Cupboard;

public final class DaggerServicesComponent implements ServicesComponent {

    /**
     * Service providers are plain factories, not ScopedProvider wrappers, so every accessor call
     * asks the module for a service again instead of reusing a cached one.
     */
    private Provider<RoutineService> provideRoutineServiceProvider;
    private Provider<SetService> provideSetServiceProvider;
    private Provider<WorkoutService> provideWorkoutServiceProvider;
    private Provider<PreferenceService> providePreferenceServiceProvider;
    private Provider<ExerciseService> providesExerciseServiceProvider;
    /**
     * These three database providers and the SharedPreferences provider below are the scoped ones:
     * each creates its value on the first get and returns that same object afterwards.
     */
    private Provider<BriteDatabase> provideBriteDatabaseProvider;
    private Provider<Cupboard> provideCupboardProvider;
    private Provider<SQLiteOpenHelper> provideSSQLiteOpenHelperProvider;
    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    /**
     * Private so a component can only come from Builder.build, which has already checked that all
     * three modules are set; the assert only fires when assertions are enabled.
     */
    private DaggerServicesComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here because each factory receives references to the providers it depends on
     * when it is created. The Cupboard provider must exist before the helper provider, and the
     * helper provider before the BriteDatabase provider; building them in another order would hand
     * a null provider to a factory.
     */
    private void initialize(final Builder builder) {

        this.provideCupboardProvider = ScopedProvider.create(DatabaseModule_ProvideCupboardFactory
                .create(builder.databaseModule));

        this.provideSSQLiteOpenHelperProvider = ScopedProvider.create(DatabaseModule_ProvideSSQLiteOpenHelperFactory
                .create(builder.databaseModule, provideCupboardProvider));

        this.provideBriteDatabaseProvider = ScopedProvider.create(DatabaseModule_ProvideBriteDatabaseFactory
                .create(builder.databaseModule, provideSSQLiteOpenHelperProvider));

        // All four database-backed services take the same scoped BriteDatabase provider, so they
        // query through one database object.
        this.providesExerciseServiceProvider = HandlersModule_ProvidesExerciseServiceFactory
                .create(builder.handlersModule, provideBriteDatabaseProvider);

        this.provideRoutineServiceProvider = HandlersModule_ProvideRoutineServiceFactory
                .create(builder.handlersModule, provideBriteDatabaseProvider);

        this.provideSetServiceProvider = HandlersModule_ProvideSetServiceFactory
                .create(builder.handlersModule, provideBriteDatabaseProvider);

        this.provideWorkoutServiceProvider = HandlersModule_ProvideWorkoutServiceFactory
                .create(builder.handlersModule, provideBriteDatabaseProvider);

        // The preference chain is independent of the database chain and needs only the user
        // module.
        this.provideSharedPreferencesProvider = ScopedProvider
                .create(UserModule_ProvideSharedPreferencesFactory.create(builder.userModule));

        this.providePreferenceServiceProvider = HandlersModule_ProvidePreferenceServiceFactory
                .create(builder.handlersModule, provideSharedPreferencesProvider);
    }

    @Override
    public ExerciseService exerciseService() {
        return providesExerciseServiceProvider.get();
    }

    @Override
    public RoutineService routineService() {
        return provideRoutineServiceProvider.get();
    }

    @Override
    public SetService setService() {
        return provideSetServiceProvider.get();
    }

    @Override
    public WorkoutService workoutService() {
        return provideWorkoutServiceProvider.get();
    }

    @Override
    public PreferenceService preferenceService() {
        return providePreferenceServiceProvider.get();
    }

    /**
     * Collects the modules for one component; every setter rejects null with a
     * NullPointerException and returns the builder for chaining.
     */
    public static final class Builder {
        private HandlersModule handlersModule;
        private DatabaseModule databaseModule;
        private UserModule userModule;

        private Builder() {
        }

        /**
         * Fails with an IllegalStateException naming the first unset module, checked in the order
         * handlers, database, user.
         */
        public ServicesComponent build() {
            if (handlersModule == null) {
                throw new IllegalStateException("handlersModule must be set");
            }
            if (databaseModule == null) {
                throw new IllegalStateException("databaseModule must be set");
            }
            if (userModule == null) {
                throw new IllegalStateException("userModule must be set");
            }
            return new DaggerServicesComponent(this);
        }

        public Builder handlersModule(HandlersModule handlersModule) {
            if (handlersModule == null) {
                throw new NullPointerException("handlersModule");
            }
            this.handlersModule = handlersModule;
            return this;
        }

        public Builder databaseModule(DatabaseModule databaseModule) {
            if (databaseModule == null) {
                throw new NullPointerException("databaseModule");
            }
            this.databaseModule = databaseModule;
            return this;
        }

        public Builder userModule(UserModule userModule) {
            if (userModule == null) {
                throw new NullPointerException("userModule");
            }
            this.userModule = userModule;
            return this;
        }
    }
}
