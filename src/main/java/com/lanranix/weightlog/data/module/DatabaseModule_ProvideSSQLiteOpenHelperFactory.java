/*
 * Dagger factory for the SQLiteOpenHelper: each get() asks for a Cupboard and passes it to
 * DatabaseModule.provideSSQLiteOpenHelper. It does no caching itself, so sharing one helper
 * depends on how the component wraps this factory.
 */
package com.lanranix.weightlog.data.module;

import android.database.sqlite.SQLiteOpenHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.qbusict.cupboard.Cupboard;

public final class DatabaseModule_ProvideSSQLiteOpenHelperFactory implements Factory<SQLiteOpenHelper> {
  private final DatabaseModule module;
  private final Provider<Cupboard> cupboardProvider;

  public DatabaseModule_ProvideSSQLiteOpenHelperFactory(
      DatabaseModule module, Provider<Cupboard> cupboardProvider) {  
    // These checks only run with assertions enabled.
    assert module != null;
    this.module = module;
    assert cupboardProvider != null;
    this.cupboardProvider = cupboardProvider;
  }

  @Override
  public SQLiteOpenHelper get() {  
    // Cupboard is fetched first, so asking for the helper also triggers Cupboard creation and
    // registration.
    SQLiteOpenHelper provided = module.provideSSQLiteOpenHelper(cupboardProvider.get());
    // Rejects null because the provider method is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SQLiteOpenHelper> create(
      DatabaseModule module, Provider<Cupboard> cupboardProvider) {  
    return new DatabaseModule_ProvideSSQLiteOpenHelperFactory(module, cupboardProvider);
  }
}
