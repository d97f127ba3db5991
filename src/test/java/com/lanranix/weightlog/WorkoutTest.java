/*
 * Walks the workout flow: logging sets from the set screen, ending workouts, editing and deleting
 * sets, the rest timer's alarm and reminder, and the workout history tab. openSetScreen() stores a
 * routine with one exercise through WLCore, launches, and taps through to that exercise's set
 * screen. It keeps the root and routine detail activities in mRoot and mDetail for later steps.
 * Stored state is checked through the services' lists.
 */
package com.lanranix.weightlog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.model.WLWorkout;
import com.lanranix.weightlog.ui.controller.exercise.set.ExerciseSetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkoutTest extends AppTestCase {

    /**
     * Set by openSetScreen(). logsSetsIntoWorkoutsThatCanBeEnded replaces mDetail when it reopens
     * the routine from the root's bar.
     */
    private Activity mRoot;
    private Activity mDetail;

    /** Stores routine "Push" with exercise "Bench" and opens its set screen from the app's start. */
    private Activity openSetScreen() {
        WLRoutine routine = new WLRoutine();
        routine.setName("Push");
        // Each add is awaited with toBlocking().first(), so the returned ids exist before they are
        // linked and before the launch reads them.
        long routineId = WLCore.getRoutineService().addRoutine(routine).toBlocking().first();
        WLExercise exercise = new WLExercise();
        exercise.setName("Bench");
        long exerciseId = WLCore.getExerciseService().addExercise(exercise).toBlocking().first();
        WLCore.getExerciseService().addExerciseToRoutine(exerciseId, routineId).toBlocking().first();
        mRoot = launch();
        tapRow((RecyclerView) mRoot.findViewById(R.id.fragment_routine_list_recycler), 0);
        mDetail = next();
        tapRow((RecyclerView) mDetail.findViewById(R.id.fragment_routine_detail_recycler), 0);
        return next();
    }

    private static void logSet(Activity screen, String weight, String reps, boolean failure) {
        // An empty string leaves a field blank.
        type(screen.findViewById(R.id.fragment_exercise_set_weight), weight);
        type(screen.findViewById(R.id.fragment_exercise_set_reps), reps);
        ((CheckBox) screen.findViewById(R.id.fragment_exercise_set_to_failure)).setChecked(failure);
        click(screen.findViewById(R.id.fragment_exercise_set_fab));
    }

    private static View row(Activity screen, int list, int position) {
        // Returns null when the row at that position is not laid out.
        return ((RecyclerView) screen.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private static List<WLSet> storedSets() {
        // Exercise 1 is the Bench stored by openSetScreen(), the only exercise these tests store.
        return WLCore.getSetService().listRecentSetsForExercise(1L).toBlocking().first();
    }

    private static List<WLWorkout> storedWorkouts() {
        return WLCore.getWorkoutService().listWorkouts().toBlocking().first();
    }

    private Notification notification(int id) {
        // Returns the notification posted under that id; the set-logged notice and the rest
        // reminder both use 1738.
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void logsSetsIntoWorkoutsThatCanBeEnded() {
        Activity sets = openSetScreen();
        assertEquals("Bench", ((Toolbar) sets.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shows(sets.findViewById(R.id.fragment_exercise_set_unit_label), "lbs"));

        logSet(sets, "100", "5", true);
        View first = row(sets, R.id.fragment_exercise_set_recycler, 0);
        // A set done to failure shows as "F".
        assertTrue(shows(first, "100.0 lbs") && shows(first, "5 reps") && shows(first, "F"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.adapter_exercise_set_current_markers).getVisibility());
        Notification logged = notification(1738);
        assertEquals("Push", logged.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("100.0lbs x 5", logged.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1].toString());
        // The weight field is cleared after a set is logged.
        assertEquals("", ((TextView) sets.findViewById(R.id.fragment_exercise_set_weight)).getText().toString());

        // Blank weight and reps still log a set, read as 0.0 lbs, whereas a lone "." in
        // editsAndDeletesSets is rejected.
        logSet(sets, "", "", false);
        assertTrue(shows(row(sets, R.id.fragment_exercise_set_recycler, 0), "0.0 lbs"));
        back();
        assertFalse(shows(mDetail.findViewById(R.id.fragment_routine_detail_recycler), "Never performed"));

        // The routine shows the end-workout bar, which opens the workout to end it
        View endBar = mDetail.findViewById(R.id.fragment_routine_detail_end_workout_toolbar);
        assertEquals(View.VISIBLE, endBar.getVisibility());
        click(endBar);
        Activity workout = next();
        click(workout.findViewById(R.id.fragment_workout_detail_end));
        // Ending the workout hides the end button and stores the workout as finished.
        assertEquals(View.GONE, workout.findViewById(R.id.fragment_workout_detail_end).getVisibility());
        assertTrue(storedWorkouts().get(0).isFinished());
        back();
        assertEquals(View.GONE, endBar.getVisibility());

        // The next set starts a second workout and is stored once
        tapRow((RecyclerView) mDetail.findViewById(R.id.fragment_routine_detail_recycler), 0);
        sets = next();
        logSet(sets, "110", "3", false);
        // Logging after the end opens a second workout instead of adding to the finished one.
        assertEquals(2, storedWorkouts().size());
        back();
        back();
        // With a workout ongoing, toolbar2 shows on the root and opens that workout's routine
        // detail.
        assertEquals(View.VISIBLE, mRoot.findViewById(R.id.toolbar2).getVisibility());
        click(mRoot.findViewById(R.id.toolbar2));
        mDetail = next();
        assertEquals("Push", ((Toolbar) mDetail.findViewById(R.id.toolbar)).getTitle().toString());

        // Ending the workout while the set screen is still open logs none of its sets again
        tapRow((RecyclerView) mDetail.findViewById(R.id.fragment_routine_detail_recycler), 0);
        logSet(next(), "120", "2", false);
        WLWorkout second = storedWorkouts().get(1);
        second.setFinished(true);
        WLCore.getWorkoutService().updateWorkout(second);
        // Four sets in all (100, 0, 110 and 120) across two workouts: ending the workout through
        // the service adds neither a set nor a workout.
        assertEquals(4, storedSets().size());
        assertEquals(2, storedWorkouts().size());
    }

    @Test
    public void editsAndDeletesSets() {
        Activity sets = openSetScreen();
        // A lone "." is no weight: nothing is logged, and the screen says so
        logSet(sets, ".", "5", false);
        assertTrue(shows(sets.getWindow().getDecorView(), "Weight and reps must be numbers"));
        // The rejected "." logs nothing.
        assertEquals(0, storedSets().size());
        logSet(sets, "100", "5", false);
        logSet(sets, "80", "8", false);

        // Sets are listed newest first, so row 1 is the 100 × 5 set and row 0 is the 80 × 8 set.
        tapRow((RecyclerView) sets.findViewById(R.id.fragment_exercise_set_recycler), 1);
        Activity set = next();
        assertEquals("100.0", ((TextView) set.findViewById(R.id.fragment_set_detail_weight)).getText().toString());
        type(set.findViewById(R.id.fragment_set_detail_reps), "6");
        // A weight of "." on update keeps the stored 100.0, while the reps and the toggled failure
        // flag change.
        type(set.findViewById(R.id.fragment_set_detail_weight), ".");
        click(set.findViewById(R.id.fragment_set_detail_to_failure));
        click(set.findViewById(R.id.fragment_set_detail_update));
        back();
        View edited = row(sets, R.id.fragment_exercise_set_recycler, 1);
        assertTrue(shows(edited, "6 reps") && shows(edited, "F") && shows(edited, "100.0 lbs"));

        tapRow((RecyclerView) sets.findViewById(R.id.fragment_exercise_set_recycler), 0);
        // Deleting row 0 removes the 80 × 8 set, leaving 100 × 5 at the top.
        click(next().findViewById(R.id.fragment_set_detail_delete));
        back();
        assertEquals(1, storedSets().size());
        assertTrue(shows(row(sets, R.id.fragment_exercise_set_recycler, 0), "100.0 lbs"));
    }

    @Test
    public void restTimerRemindsAfterTheRestTime() {
        // 90000 ms is a 90-second rest.
        WLCore.getPreferenceService().setRestTime(90000);
        Activity sets = openSetScreen();
        // The timer button turns alarms on, and its label says so.
        click(sets.findViewById(R.id.fragment_exercise_set_timer));
        assertTrue(WLCore.getPreferenceService().shouldAlarm());
        assertTrue(shows(sets.findViewById(R.id.fragment_exercise_set_timer_text), "Rest timer on"));

        long before = System.currentTimeMillis();
        logSet(sets, "100", "5", false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger is computed between before and the end of logging, so it must lie within
        // 90000 ms after each: before + 90000 ≤ trigger ≤ now + 90000.
        assertTrue(alarm.getTriggerAtMs() >= before + 90000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 90000);

        // Broadcasting the alarm's saved intent delivers it as if the alarm had gone off.
        context().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle();
        Notification reminder = notification(1738);
        assertEquals("Bench", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time for another set", reminder.extras.getString(Notification.EXTRA_TEXT));
        // The reminder's content intent holds a stack whose last intent opens ExerciseSetActivity.
        Intent[] stack = shadowOf(reminder.contentIntent).getSavedIntents();
        assertEquals(ExerciseSetActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());

        click(sets.findViewById(R.id.fragment_exercise_set_timer));
        assertFalse(WLCore.getPreferenceService().shouldAlarm());
        // Turning the timer off clears the flag and cancels the scheduled alarm.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void historyListsWorkoutsAndOpensThem() {
        Activity root = launch();
        tab(root, 2);
        assertTrue(shows(root.findViewById(R.id.fragment_workout_history_empty_text), "No workouts yet"));

        // Two finished one-hour workouts, noon to 13:00 on March 5 and March 7, are inserted while
        // the tab is already showing.
        for (int day : new int[]{5, 7}) {
            WLWorkout workout = new WLWorkout();
            workout.setStartTime(new GregorianCalendar(2016, Calendar.MARCH, day, 12, 0).getTime());
            workout.setEndTime(new GregorianCalendar(2016, Calendar.MARCH, day, 13, 0).getTime());
            workout.setFinished(true);
            WLCore.getWorkoutService().insertWorkout(workout);
        }
        idle();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.fragment_workout_history_recycler);
        // The tab picks up workouts stored after it opened, so the empty text goes away.
        assertFalse(shows(root.findViewById(R.id.fragment_workout_history_empty_text), "No workouts yet"));
        assertTrue(shows(list, "March 5, 2016") && shows(list, "March 7, 2016"));

        // Row 1 opens the March 7 workout, so the list runs oldest first.
        tapRow(list, 1);
        Activity workout = next();
        assertTrue(shows(workout.findViewById(R.id.fragment_workout_detail_date), "March 7, 2016"));
        // A finished workout shows no end button.
        assertEquals(View.GONE, workout.findViewById(R.id.fragment_workout_detail_end).getVisibility());
    }
}
