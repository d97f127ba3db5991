/*
 * Supplies the Cupboard binding by calling DatabaseModule.provideCupboard on every get; nothing is
 * kept between calls, so any reuse depends on the module.
 */
package com.lanranix.weightlog.data.module;

import dagger.internal.Factory;

import nl.qbusict.cupboard.Cupboard;

/**
 * Factory for the Cupboard binding, built by the module alone.
 */
public final class DatabaseModule_ProvideCupboardFactory implements Factory<Cupboard> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideCupboardFactory(DatabaseModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Cupboard get() {
    Cupboard provided = module.provideCupboard();
    // A null from the module fails here with a NullPointerException instead of reaching the class
    // that injects it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Cupboard> create(DatabaseModule module) {
    return new DatabaseModule_ProvideCupboardFactory(module);
  }
}
