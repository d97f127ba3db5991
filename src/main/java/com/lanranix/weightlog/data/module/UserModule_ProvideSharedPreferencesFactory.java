/*
 * Supplies SharedPreferences by calling UserModule.provideSharedPreferences on every get; the
 * factory stores nothing, so any reuse is up to the module.
 */
package com.lanranix.weightlog.data.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;

/**
 * Factory for the SharedPreferences binding, built by the module alone.
 */
public final class UserModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final UserModule module;

  public UserModule_ProvideSharedPreferencesFactory(UserModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    SharedPreferences provided = module.provideSharedPreferences();
    // A null result becomes a NullPointerException here rather than in whatever injects the
    // preferences.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SharedPreferences> create(UserModule module) {
    return new UserModule_ProvideSharedPreferencesFactory(module);
  }
}
