/*
 * Supplies a WorkoutService: on every get it asks its provider for a BriteDatabase and hands that
 * to HandlersModule.provideWorkoutService. The factory keeps no instance, so sharing across calls
 * depends on what the provider and the module do.
 */
package com.lanranix.weightlog.data.module;

import com.lanranix.weightlog.data.service.WorkoutService;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for the WorkoutService binding. It takes the BriteDatabase from its provider on each get call.
 */
public final class HandlersModule_ProvideWorkoutServiceFactory implements Factory<WorkoutService> {
  private final HandlersModule module;
  private final Provider<BriteDatabase> databaseProvider;

  public HandlersModule_ProvideWorkoutServiceFactory(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    // Asserts run only when enabled; otherwise a null module or provider first surfaces as a
    // failure in get.
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WorkoutService get() {
    WorkoutService provided = module.provideWorkoutService(databaseProvider.get());
    // Null from the module stops here as a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<WorkoutService> create(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    return new HandlersModule_ProvideWorkoutServiceFactory(module, databaseProvider);
  }
}
