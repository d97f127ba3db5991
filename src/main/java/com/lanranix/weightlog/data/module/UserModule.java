/*
 * Supplies the app's default SharedPreferences, created once per component because of @Singleton.
 */
package com.lanranix.weightlog.data.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public final class UserModule {
    private final Context mContext;

    public UserModule(Context context) {
        mContext = context;
    }

    @Provides @Singleton SharedPreferences provideSharedPreferences() {
        // The returned preferences belong to the context's package, not to this module.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
