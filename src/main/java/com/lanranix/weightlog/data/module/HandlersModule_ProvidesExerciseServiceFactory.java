/*
 * Supplies an ExerciseService: each get takes a BriteDatabase from its provider, passes it to
 * HandlersModule.providesExerciseService and returns that result. Nothing is cached here, so
 * whether one service is shared follows from the provider and the module.
 */
package com.lanranix.weightlog.data.module;

import com.lanranix.weightlog.data.service.ExerciseService;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for the ExerciseService binding. It takes the BriteDatabase from its provider on each get call.
 */
public final class HandlersModule_ProvidesExerciseServiceFactory implements Factory<ExerciseService> {
  private final HandlersModule module;
  private final Provider<BriteDatabase> databaseProvider;

  public HandlersModule_ProvidesExerciseServiceFactory(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    // Enforced only with assertions enabled; without them a null argument shows up later as a
    // failure in get.
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ExerciseService get() {
    ExerciseService provided = module.providesExerciseService(databaseProvider.get());
    // Rejects a null service with a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ExerciseService> create(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    return new HandlersModule_ProvidesExerciseServiceFactory(module, databaseProvider);
  }
}
