/*
 * Builds the database stack as singletons, each from the one before it. Cupboard is created and
 * given the six model classes, WeightLogDbHelper is built on that Cupboard, and SqlBrite wraps the
 * helper in a BriteDatabase. Dagger therefore creates them in that order, and a single instance of
 * each is shared within a component.
 */
package com.lanranix.weightlog.data.module;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanranix.weightlog.data.db.WeightLogDbHelper;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLRoutineExercise;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.model.WLWorkout;
import com.lanranix.weightlog.data.model.WLWorkoutSet;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

@Module
public final class DatabaseModule {

    private final Context mContext;

    public DatabaseModule(Context context) {
        mContext = context;
    }

    /**
     * Singleton, so the BriteDatabase and anything else needing the helper share one open helper.
     */
    @Provides
    @Singleton
    SQLiteOpenHelper provideSSQLiteOpenHelper(Cupboard cupboard) {
        return new WeightLogDbHelper(mContext, cupboard);
    }

    @Provides
    @Singleton
    BriteDatabase provideBriteDatabase(SQLiteOpenHelper openHelper) {
        // A new SqlBrite is made here, but @Singleton means this runs at most once per component.
        SqlBrite sqlBrite = SqlBrite.create();
        return sqlBrite.wrapDatabaseHelper(openHelper);
    }

    @Provides
    @Singleton
    Cupboard provideCupboard() {
        Cupboard c = new CupboardBuilder().build();
        // Registration runs before setCupboard, so the globally set instance already knows every
        // model class.
        register(c);
        // Also installs this instance as the one CupboardFactory hands out to code that does not
        // get it injected.
        CupboardFactory.setCupboard(c);
        return c;
    }

    /**
     * Each class registered here can be mapped to a table by this Cupboard; a model left out of
     * this list is unknown to it.
     */
    private void register(Cupboard c) {
        c.register(WLRoutine.class);
        c.register(WLExercise.class);
        c.register(WLRoutineExercise.class);
        c.register(WLSet.class);
        c.register(WLWorkout.class);
        c.register(WLWorkoutSet.class);
    }
}
