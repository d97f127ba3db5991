/*
 * Supplies a PreferenceService: each get first asks the provider for SharedPreferences, then hands
 * them to HandlersModule.providePreferenceService and returns the result. Nothing is cached here,
 * so how many instances exist depends on the provider and the module.
 */
package com.lanranix.weightlog.data.module;

import android.content.SharedPreferences;

import com.lanranix.weightlog.data.service.PreferenceService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for the PreferenceService binding. It takes the SharedPreferences from its provider on
 * each get call.
 */
public final class HandlersModule_ProvidePreferenceServiceFactory implements Factory<PreferenceService> {
  private final HandlersModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  public HandlersModule_ProvidePreferenceServiceFactory(
      HandlersModule module, Provider<SharedPreferences> preferencesProvider) {
    // Java asserts run only when assertions are enabled; otherwise a null module or provider goes
    // unnoticed until get is called.
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferenceService get() {
    PreferenceService provided = module.providePreferenceService(preferencesProvider.get());
    // A null service is rejected here with a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PreferenceService> create(
      HandlersModule module, Provider<SharedPreferences> preferencesProvider) {
    return new HandlersModule_ProvidePreferenceServiceFactory(module, preferencesProvider);
  }
}
