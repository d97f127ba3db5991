/*
 * Supplies a SetService by taking a BriteDatabase from its provider and giving it to
 * HandlersModule.provideSetService on every get call. No result is stored here, so sharing between
 * calls is up to the provider and the module.
 */
package com.lanranix.weightlog.data.module;

import com.lanranix.weightlog.data.service.SetService;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for the SetService binding. It takes the BriteDatabase from its provider on each get call.
 */
public final class HandlersModule_ProvideSetServiceFactory implements Factory<SetService> {
  private final HandlersModule module;
  private final Provider<BriteDatabase> databaseProvider;

  public HandlersModule_ProvideSetServiceFactory(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    // These asserts are skipped unless assertions are enabled, so a null can reach get unchecked.
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SetService get() {
    SetService provided = module.provideSetService(databaseProvider.get());
    // A null service never leaves get; it becomes a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SetService> create(
      HandlersModule module, Provider<BriteDatabase> databaseProvider) {
    return new HandlersModule_ProvideSetServiceFactory(module, databaseProvider);
  }
}
