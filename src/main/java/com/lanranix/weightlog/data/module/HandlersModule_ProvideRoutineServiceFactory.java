/*
 * Supplies a RoutineService: each get pulls a BriteDatabase from its provider and passes it to
 * HandlersModule.provideRoutineService. The factory holds no instance itself, so whether get
 * returns the same service twice rests on the provider and the module.
 */
package com.lanranix.weightlog.data.module;

import com.lanranix.weightlog.data.service.RoutineService;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for the RoutineService binding. It takes the BriteDatabase from its provider on each get call.
 */
public final class HandlersModule_ProvideRoutineServiceFactory implements Factory<RoutineService> {
  private final HandlersModule module;
  private final Provider<BriteDatabase> databaseProvider;

  public HandlersModule_ProvideRoutineServiceFactory(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    // These are checked only with assertions enabled; without them a null argument fails later,
    // inside get.
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public RoutineService get() {
    RoutineService provided = module.provideRoutineService(databaseProvider.get());
    // Null is turned into an immediate NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RoutineService> create(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    return new HandlersModule_ProvideRoutineServiceFactory(module, databaseProvider);
  }
}
