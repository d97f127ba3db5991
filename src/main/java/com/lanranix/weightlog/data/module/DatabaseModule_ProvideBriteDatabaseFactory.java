/*
 * Dagger factory for the BriteDatabase: each get() asks the helper provider for a helper and
 * passes it to DatabaseModule.provideBriteDatabase. It does no caching itself, so single-instance
 * behaviour depends on how the component wraps this factory.
 */
package com.lanranix.weightlog.data.module;

import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseModule_ProvideBriteDatabaseFactory implements Factory<BriteDatabase> {
  private final DatabaseModule module;
  private final Provider<SQLiteOpenHelper> openHelperProvider;

  public DatabaseModule_ProvideBriteDatabaseFactory(
      DatabaseModule module, Provider<SQLiteOpenHelper> openHelperProvider) {  
    // Asserts only run when assertions are enabled, so a null argument may otherwise pass
    // unnoticed.
    assert module != null;
    this.module = module;
    assert openHelperProvider != null;
    this.openHelperProvider = openHelperProvider;
  }

  @Override
  public BriteDatabase get() {  
    // A fresh call on every get(), so each call yields whatever the module method returns.
    BriteDatabase provided = module.provideBriteDatabase(openHelperProvider.get());
    // Enforces that a non-@Nullable provider never hands out null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BriteDatabase> create(
      DatabaseModule module, Provider<SQLiteOpenHelper> openHelperProvider) {  
    return new DatabaseModule_ProvideBriteDatabaseFactory(module, openHelperProvider);
  }
}
