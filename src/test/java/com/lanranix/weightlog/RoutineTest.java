/*
 * Drives routine and exercise management through the UI and checks the results both on screen and
 * through the WLCore services. Each helper taps a button, takes the activity that opens with
 * next(), fills and saves its form, then leaves with back(). So each helper expects the screen it
 * starts from to be on top. List positions follow creation order, and the later taps and the
 * stored ids 1 and 2 depend on that order.
 */
package com.lanranix.weightlog;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;

import org.junit.Test;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoutineTest extends AppTestCase {

    /**
     * Fills the name and description of the routine or exercise form on top and saves it with a
     * quick double tap.
     */
    private void fillForm(int nameLayout, int descriptionLayout, int button, String name, String description) {
        Activity form = top().get();
        Button save = (Button) form.findViewById(button);
        // The save button is disabled while the form is empty and must be enabled once both fields
        // hold text.
        assertFalse(save.isEnabled());
        type(((TextInputLayout) form.findViewById(nameLayout)).getEditText(), name);
        type(((TextInputLayout) form.findViewById(descriptionLayout)).getEditText(), description);
        assertTrue(save.isEnabled());
        // Save is tapped twice to check that a repeated tap stores nothing extra;
        // createsAndEditsRoutines counts exactly two routines after two such saves.
        click(save);
        click(save);
        back();
    }

    private void createRoutine(Activity root, String name, String description) {
        // The root FAB opens the routine form, which fillForm then reads from the top of the
        // activity stack.
        click(root.findViewById(R.id.app_bar_root_fab));
        next();
        fillForm(R.id.fragment_create_routine_name_text_layout,
                R.id.fragment_create_routine_description_text_layout,
                R.id.fragment_create_routine_create, name, description);
    }

    private void createExercise(Activity list, String name, String description) {
        click(list.findViewById(R.id.fragment_exercist_list_fab));
        next();
        fillForm(R.id.fragment_create_exercise_name_text_layout,
                R.id.fragment_create_exercise_description_text_layout,
                R.id.fragment_create_exercise_create, name, description);
    }

    private static String title(Activity activity) {
        // Throws if the toolbar's title is null.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void createsAndEditsRoutines() {
        Activity root = launch();
        createRoutine(root, "Push", "Chest day");
        assertTrue(shows(root.getWindow().getDecorView(), "Routine created"));
        createRoutine(root, "Pull", "");
        RecyclerView list = (RecyclerView) root.findViewById(R.id.fragment_routine_list_recycler);
        assertTrue(shows(list, "Push") && shows(list, "Chest day") && shows(list, "Pull"));

        // Row 1 is "Pull", the second routine created, which the detail title then confirms.
        tapRow(list, 1);
        Activity detail = next();
        assertEquals("Pull", title(detail));
        // The edit action is fired straight from the activity's options menu through its shadow.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        Activity form = next();
        TextInputLayout name = (TextInputLayout) form.findViewById(R.id.fragment_create_routine_name_text_layout);
        assertEquals("Pull", name.getEditText().getText().toString());
        type(name.getEditText(), "Pull ups");
        // Leaving the app and coming back keeps what was typed
        top().pause().stop().restart().resume();
        idle();
        // Saving after the restart must store the retyped name; the detail title and then the list
        // both show it.
        click(form.findViewById(R.id.fragment_create_routine_create));
        back();
        assertEquals("Pull ups", title(detail));
        back();
        assertTrue(shows(list, "Pull ups"));
        // Two routines, not three or four: each double tap and the edit touched one stored row.
        assertEquals(2, WLCore.getRoutineService().listRoutines().toBlocking().first().size());
    }

    @Test
    public void addsExercisesToRoutinesAndKeepsTheirOrder() {
        Activity root = launch();
        createRoutine(root, "Push", "");
        createRoutine(root, "Legs", "");
        RecyclerView routines = (RecyclerView) root.findViewById(R.id.fragment_routine_list_recycler);

        // Routine 1 gets two new exercises; each is linked on creation
        tapRow(routines, 0);
        Activity detail = next();
        // Routine 1 ("Push", row 0) starts with no linked exercises.
        assertTrue(shows(detail.findViewById(R.id.fragment_routine_detail_empty_text), "No exercises in this routine"));
        click(detail.findViewById(R.id.fragment_routine_detail_fab));
        Activity exercises = next();
        letSnackbarsTimeOut();
        createExercise(exercises, "Bench", "Flat bench");
        assertTrue(shows(exercises.getWindow().getDecorView(), "Exercise created"));
        createExercise(exercises, "Squat", "");
        createExercise(exercises, "Deadlift", "");
        RecyclerView toggles = (RecyclerView) exercises.findViewById(R.id.fragment_exercist_list_recycler);
        assertTrue(shows(toggles, "Flat bench"));
        // Position 1 is Squat, and its switch is on without having been tapped.
        Switch squat = (Switch) toggles.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.adapter_exercise_toggle_switch);
        assertTrue(squat.isChecked());
        back();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.fragment_routine_detail_recycler);
        // An exercise row with no logged sets shows "Never performed".
        assertTrue(shows(rows, "Bench") && shows(rows, "Squat") && shows(rows, "Never performed"));

        // Dragging Deadlift above Bench and Squat stores that order, which the reopened screen shows
        dragRow(rows, 2, 0);
        back();
        // The service returns routine 1's exercises in their stored order, joined by names().
        assertEquals("Deadlift Bench Squat", names(WLCore.getExerciseService().listExercisesForRoutine(1L).toBlocking().first()));

        // Routine 2 gets exercise 1 while routine 1 keeps exercise 2: both links are stored
        tapRow(routines, 1);
        detail = next();
        click(detail.findViewById(R.id.fragment_routine_detail_fab));
        exercises = next();
        toggles = (RecyclerView) exercises.findViewById(R.id.fragment_exercist_list_recycler);
        // Position 0 of the exercise list is Bench, so toggling it links Bench to routine 2
        // ("Legs").
        click(toggles.getLayoutManager().findViewByPosition(0).findViewById(R.id.adapter_exercise_toggle_switch));
        back();
        assertEquals("Bench", names(WLCore.getExerciseService().listExercisesForRoutine(2L).toBlocking().first()));
        List<WLExercise> routine1 = WLCore.getExerciseService().listExercisesForRoutine(1L).toBlocking().first();
        assertEquals("Deadlift Bench Squat", names(routine1));
        // Writing the same order back reports 3, one for each exercise in the list.
        assertEquals(3, (int) WLCore.getExerciseService().setExerciseOrderForRoutine(1L, routine1).toBlocking().first());
        // A blank WLExercise must not equal any stored one under equals and hashCode.
        assertFalse(new HashSet<>(routine1).contains(new WLExercise()));

        // Taking Bench out of routine 2 again reaches a watcher of its list, and the reopened
        // routine shows no exercise
        TestSubscriber<List<WLExercise>> watcher = new TestSubscriber<>();
        // The watcher subscribes before the link is removed, so its empty last list proves the
        // service pushes a new list on change, not only when someone subscribes.
        WLCore.getExerciseService().listExercisesForRoutine(2L).subscribe(watcher);
        // detail is still routine 2's screen, so its FAB reopens routine 2's exercise toggles.
        click(detail.findViewById(R.id.fragment_routine_detail_fab));
        exercises = next();
        toggles = (RecyclerView) exercises.findViewById(R.id.fragment_exercist_list_recycler);
        click(toggles.getLayoutManager().findViewByPosition(0).findViewById(R.id.adapter_exercise_toggle_switch));
        List<List<WLExercise>> watched = watcher.getOnNextEvents();
        assertTrue(watched.get(watched.size() - 1).isEmpty());
        watcher.unsubscribe();
        back();
        assertTrue(shows(detail.findViewById(R.id.fragment_routine_detail_empty_text), "No exercises in this routine"));
        assertFalse(shows(detail.findViewById(R.id.fragment_routine_detail_recycler), "Bench"));
    }

    /** Long-presses a row and drags it onto another one, as a finger does. */
    private static void dragRow(RecyclerView list, int from, int to) {
        // Both rows must be laid out: findViewByPosition returns null for a position that is not
        // laid out, and the next lines would then fail.
        View row = list.getLayoutManager().findViewByPosition(from);
        View target = list.getLayoutManager().findViewByPosition(to);
        // The touch lands at the row's horizontal centre, 1 px below its top edge, so the press
        // falls inside the row.
        float x = row.getX() + row.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, row.getY() + 1, 0));
        // Advancing the main looper by one second, longer than the platform's long-press timeout,
        // turns the press into a long press so the drag can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The finger first moves to the row's own top, then to 5 px above the target's top. The
        // dragged row therefore passes over the target; with from 2 and to 0 it ends above row 0.
        for (float y : new float[]{row.getY(), target.getY() - 5}) {
            time = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last move point drops the row. The second idle lets the drop and any work
        // it posts run before the caller reads the list.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, target.getY() - 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String names(List<WLExercise> exercises) {
        StringBuilder b = new StringBuilder();
        // Names are joined by single spaces in list order with no trailing space. For example,
        // Deadlift, Bench, Squat gives "Deadlift Bench Squat", and an empty list gives "".
        for (WLExercise e : exercises) b.append(b.length() > 0 ? " " : "").append(e.getName());
        return b.toString();
    }
}
