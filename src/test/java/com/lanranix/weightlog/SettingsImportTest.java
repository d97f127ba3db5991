/*
 * Tests the settings tab and the data import screen: storing units and rest time, copying the
 * app's database to and from external storage, and converting a log from another app's SQLite
 * file. Each test reaches its screen through openSettings(), which launches the app on tab 3, and
 * openDataImport(), which opens the import screen from there. Dialogs are read with
 * ShadowDialog.getLatestDialog(), so press() always acts on the most recently created dialog.
 */
package com.lanranix.weightlog;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.model.WLWorkout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsImportTest extends AppTestCase {

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        click(dialog().getButton(button));
    }

    private Activity openSettings() {
        // The open count is stored as 1 before launch, so the app starts as one that was opened
        // before.
        WLCore.getPreferenceService().setOpenCount(1);
        Activity root = launch();
        tab(root, 3);
        return root;
    }

    @Test
    public void storesUnitsAndRestTime() {
        WLRoutine routine = new WLRoutine();
        routine.setName("Push");
        WLCore.getRoutineService().addRoutine(routine);
        WLExercise exercise = new WLExercise();
        exercise.setName("Bench");
        WLCore.getExerciseService().addExercise(exercise);
        WLCore.getExerciseService().addExerciseToRoutine(1L, 1L);
        Activity root = openSettings();
        // Imperial is the default choice, and choosing metric stores units value 1.
        assertTrue(((RadioButton) root.findViewById(R.id.fragment_settings_imperial_choice)).isChecked());
        click(root.findViewById(R.id.fragment_settings_metric_choice));
        assertEquals(1, WLCore.getPreferenceService().getPreferredUnits());

        click(root.findViewById(R.id.fragment_settings_time_button));
        NumberPicker minutes = (NumberPicker) dialog().findViewById(R.id.dialog_time_chooser_settings_minute_picker);
        NumberPicker seconds = (NumberPicker) dialog().findViewById(R.id.dialog_time_chooser_second_picker);
        // The chooser opens at 2 minutes and 0 seconds.
        assertEquals(2, minutes.getValue());
        assertEquals(0, seconds.getValue());
        seconds.setValue(30);
        press(DialogInterface.BUTTON_POSITIVE);
        // 2 minutes 30 seconds is stored in milliseconds: 2 × 60000 + 30 × 1000 = 150000.
        assertEquals(150000, WLCore.getPreferenceService().getRestTime());

        // Back on tab 0, routine row 0 and then exercise row 0 lead to the set screen, whose unit
        // label now reads kg.
        tab(root, 0);
        tapRow((RecyclerView) root.findViewById(R.id.fragment_routine_list_recycler), 0);
        tapRow((RecyclerView) next().findViewById(R.id.fragment_routine_detail_recycler), 0);
        assertTrue(shows(next().findViewById(R.id.fragment_exercise_set_unit_label), "kg"));
    }

    private Activity openDataImport() {
        click(openSettings().findViewById(R.id.fragment_settings_import));
        return next();
    }

    @Test
    public void exportsAndImportsTheDatabase() throws Exception {
        Activity screen = openDataImport();
        // The backup lives in the external storage root under the database's own file name.
        File backup = new File(Environment.getExternalStorageDirectory(), "weightLog.db");
        File database = context().getDatabasePath("weightLog.db");
        click(screen.findViewById(R.id.fragment_data_import_db_export));
        assertTrue(shows(screen.getWindow().getDecorView(), "Data exported"));
        // Export copies the database byte for byte.
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));

        // Three junk bytes create a backup that differs from the database, so the next export asks
        // before replacing it.
        Files.write(backup.toPath(), new byte[]{1, 2, 3});
        click(screen.findViewById(R.id.fragment_data_import_db_export));
        assertTrue(shows(dialog().getWindow().getDecorView(), "Backup found"));
        press(DialogInterface.BUTTON_POSITIVE);
        byte[] exported = Files.readAllBytes(backup.toPath());
        // Confirming the dialog overwrites the backup with the current database again.
        assertArrayEquals(Files.readAllBytes(database.toPath()), exported);

        // Flipping the lowest bit of the last byte makes the backup differ from the database by
        // exactly one byte. The byte comparison after the import therefore shows the file was
        // copied in.
        exported[exported.length - 1] ^= 1;
        Files.write(backup.toPath(), exported);
        click(screen.findViewById(R.id.fragment_data_import_db_import));
        press(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(exported, Files.readAllBytes(database.toPath()));
        // After the import, a dialog asks for a restart.
        assertTrue(shows(dialog().getWindow().getDecorView(), "Restart needed"));
    }

    private static void insert(SQLiteDatabase db, String table, Object... values) {
        // Builds one placeholder per value. For 3 values, ", ?, ?, ?" minus its first two
        // characters gives "?, ?, ?". At least one value is needed, because substring(2) on an
        // empty string throws.
        String marks = ", ?".repeat(values.length).substring(2);
        // The values are bound as arguments; only the table name is concatenated into the SQL.
        db.execSQL("insert into " + table + " values (" + marks + ")", values);
    }

    /** Writes a Redy log on external storage with exercises 3 and 7 in routine 5, and no sets. */
    private static SQLiteDatabase redyLog() {
        // The file is created in the external storage root, where the import looks for it. The
        // caller owns the open handle and must close it before importing.
        SQLiteDatabase redy = SQLiteDatabase.openOrCreateDatabase(
                new File(Environment.getExternalStorageDirectory(), "redyGymLog.db"), null);
        redy.execSQL("create table exercise (id integer, name text)");
        // set is an SQL keyword, so the table name is quoted here and in every insert into it.
        redy.execSQL("create table 'set' (id integer, exercise_id integer, weightGrams integer, repeats integer, date text)");
        redy.execSQL("create table workoutroutine (id integer, name text)");
        redy.execSQL("create table workoutroutine_exercise (id integer, exercise_id integer, workoutRoutine_id integer)");
        insert(redy, "exercise", 3, "Bench");
        insert(redy, "exercise", 7, "Squat");
        insert(redy, "workoutroutine", 5, "Full body");
        // Link rows 8 and 9 put exercises 3 and then 7 into routine 5.
        insert(redy, "workoutroutine_exercise", 8, 3, 5);
        insert(redy, "workoutroutine_exercise", 9, 7, 5);
        return redy;
    }

    @Test
    public void convertsARedyLogKeepingItsIds() throws Exception {
        Activity screen = openDataImport();
        // With no file yet, the import reports it missing and leaves the imported flag unset.
        click(screen.findViewById(R.id.fragment_data_import_redy));
        assertTrue(shows(screen.getWindow().getDecorView(), "redyGymLog.db not found"));
        assertFalse(WLCore.getPreferenceService().hasImportedFromRedy());

        SQLiteDatabase redy = redyLog();
        // Sets 10 and 11 fall on March 5, twenty minutes apart, and set 20 falls on March 7. The
        // import turns these into two workouts.
        insert(redy, "'set'", 10, 3, 100000, 5, "2016-03-05 10:00:00.999999");
        insert(redy, "'set'", 11, 7, 60000, 8, "2016-03-05 10:20:00.000000");
        insert(redy, "'set'", 20, 3, 102000, 4, "2016-03-07 18:00:00.500000");
        redy.close();

        letSnackbarsTimeOut();
        click(screen.findViewById(R.id.fragment_data_import_redy));
        assertTrue(shows(screen.getWindow().getDecorView(), "Data imported"));
        assertTrue(shows(screen.findViewById(R.id.fragment_data_import_redy_secondary), "Imported"));
        assertTrue(WLCore.getPreferenceService().hasImportedFromRedy());

        // Queries for one row wait for it, so rows are looked up in lists
        List<WLSet> bench = WLCore.getSetService().listRecentSetsForExercise(3L).toBlocking().first();
        // Sets come back newest first: 20 (March 7) before 10 (March 5).
        assertEquals(Arrays.asList(20L, 10L), Arrays.asList(bench.get(0).getId(), bench.get(1).getId()));
        assertEquals(1, WLCore.getSetService().listRecentSetsForExercise(7L).toBlocking().first().size());
        WLSet set = bench.get(0);
        // Set 20, on the second day, belongs to workout 2.
        assertEquals(2, set.getWorkoutId());
        assertEquals(225.0, set.getWeight(), 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Microseconds in the log are cut to milliseconds: ".500000" becomes .500 and ".999999"
        // becomes .999, not rounded up to the next second.
        assertEquals(format.parse("2016-03-07 18:00:00.500"), set.getTime());
        assertEquals(format.parse("2016-03-05 10:00:00.999"), bench.get(1).getTime());
        List<WLWorkout> workouts = WLCore.getWorkoutService().listWorkouts().toBlocking().first();
        assertEquals(2, workouts.size());

        // Imported workouts are past ones: none is ongoing, and the next set starts workout 3
        back();
        Activity root = top().get();
        // toolbar2 on the root stays hidden while no workout is ongoing.
        assertEquals(View.GONE, root.findViewById(R.id.toolbar2).getVisibility());
        tab(root, 0);
        tapRow((RecyclerView) root.findViewById(R.id.fragment_routine_list_recycler), 0);
        Activity detail = next();
        assertEquals(View.GONE, detail.findViewById(R.id.fragment_routine_detail_end_workout_toolbar).getVisibility());
        tapRow((RecyclerView) detail.findViewById(R.id.fragment_routine_detail_recycler), 0);
        Activity sets = next();
        type(sets.findViewById(R.id.fragment_exercise_set_reps), "5");
        click(sets.findViewById(R.id.fragment_exercise_set_fab));
        // A set logged now for exercise 3 opens workout 3, after the two imported ones.
        assertEquals(3, WLCore.getSetService().listRecentSetsForExercise(3L).toBlocking().first().get(0).getWorkoutId());
        assertEquals(3, WLCore.getWorkoutService().listWorkouts().toBlocking().first().size());

        // The imported routine lists its exercises, and reordering them is stored
        List<WLExercise> exercises = WLCore.getExerciseService().listExercisesForRoutine(5L).toBlocking().first();
        // The routine keeps its log id 5 rather than being renumbered.
        assertEquals(Long.valueOf(5), WLCore.getRoutineService().listRoutines().toBlocking().first().get(0).getId());
        // Exercises 3 and then 7 come back in link order.
        assertEquals(Arrays.asList(3L, 7L), Arrays.asList(exercises.get(0).getId(), exercises.get(1).getId()));
        WLCore.getExerciseService().setExerciseOrderForRoutine(5L, Arrays.asList(exercises.get(1), exercises.get(0)));
        assertEquals(Long.valueOf(7), WLCore.getExerciseService().listExercisesForRoutine(5L).toBlocking().first().get(0).getId());
    }

    @Test
    public void importsARedyLogWithoutSets() {
        // The log is written and closed before the import screen opens; it has a routine and links
        // but no set rows.
        redyLog().close();
        Activity screen = openDataImport();
        click(screen.findViewById(R.id.fragment_data_import_redy));
        assertTrue(shows(screen.getWindow().getDecorView(), "Data imported"));
        assertEquals(2, WLCore.getExerciseService().listExercisesForRoutine(5L).toBlocking().first().size());
        // With no sets, no workout is created.
        assertTrue(WLCore.getWorkoutService().listWorkouts().toBlocking().first().isEmpty());
    }
}
