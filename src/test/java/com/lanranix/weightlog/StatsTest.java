/*
 * Stores sets directly through WLCore and checks the stats tab's line chart for exercise 1.
 * points() renders the chart as label=value pairs with one decimal, so each assertion pins both
 * the date labels and the values. Unit 0 is pounds and unit 1 is kilograms, and the chart shows
 * pounds under the default units.
 */
package com.lanranix.weightlog;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLSet;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StatsTest extends AppTestCase {

    private static final long DAY = 86400000L;
    /**
     * Noon in the default time zone, so offsets of whole DAYs stay on the intended dates even
     * across a one-hour clock change.
     */
    private static final long MARCH_5 = new GregorianCalendar(2016, Calendar.MARCH, 5, 12, 0).getTimeInMillis();

    private static void addExercise(String name) {
        WLExercise exercise = new WLExercise();
        exercise.setName(name);
        WLCore.getExerciseService().addExercise(exercise);
    }

    private static void addSet(long workoutId, long time, double weight, int unit, int reps) {
        // Every set goes to exercise 1, the first exercise added.
        WLSet set = new WLSet();
        set.setExerciseId(1);
        set.setWorkoutId(workoutId);
        set.setTime(new Date(time));
        set.setWeight(weight);
        set.setUnit(unit);
        set.setReps(reps);
        WLCore.getSetService().addSet(set);
    }

    private static void select(Spinner spinner, int position) {
        // The selection is applied, and idle() runs before the chart is read again.
        spinner.setSelection(position);
        idle();
    }

    /** The chart's points as "label=value" pairs. */
    private static String points(LineChart chart) {
        // Reads data set 0 only and pairs entry i with x label i; throws if the chart has no data.
        LineData data = chart.getData();
        ILineDataSet set = data.getDataSetByIndex(0);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            b.append(i > 0 ? " " : "").append(data.getXVals().get(i)).append('=')
                    .append(String.format("%.1f", set.getEntryForIndex(i).getVal()));
        }
        return b.toString();
    }

    @Test
    public void chartsOnePointPerWorkoutInPounds() {
        addExercise("Bench");
        addExercise("Squat");
        long day1 = MARCH_5;
        addSet(1, day1, 100, 0, 5);
        addSet(1, day1 + 60000, 50, 1, 3);
        addSet(2, day1 + 2 * DAY, 60, 1, 2);
        addSet(0, day1 + 3 * DAY, 500, 0, 1);

        Activity root = launch();
        tab(root, 1);
        Spinner exercises = (Spinner) root.findViewById(R.id.fragment_stats_overview_exercise_spinner);
        Spinner types = (Spinner) root.findViewById(R.id.fragment_stats_overview_type_spinner);
        LineChart chart = (LineChart) root.findViewById(R.id.fragment_stats_overview_chart);
        assertEquals("Bench", exercises.getSelectedItem().toString());
        assertTrue(shows(types, "Max Weight"));
        // Max weight per workout in pounds. March 5 has 100 lb and 50 kg ≈ 110.2 lb, so the point
        // is 110.2; March 7 has 60 kg ≈ 132.3 lb. The March 8 set, with workout 0, gives no point.
        assertEquals("March 5, 2016=110.2 March 7, 2016=132.3", points(chart));
        select(types, 1);
        // Type 1 sums weight × reps in pounds: 100 × 5 + 110.23 × 3 ≈ 830.7 for March 5, and
        // 132.28 × 2 ≈ 264.6 for March 7.
        assertEquals("March 5, 2016=830.7 March 7, 2016=264.6", points(chart));
        select(types, 2);
        // Type 2 sums reps: 5 + 3 = 8 for March 5, and 2 for March 7.
        assertEquals("March 5, 2016=8.0 March 7, 2016=2.0", points(chart));
        assertTrue(shows(types, "Reps"));
    }

    @Test
    public void showsTheEmptyTextForAnExerciseWithoutWorkoutSets() {
        addExercise("Bench");
        addExercise("Squat");
        addSet(1, MARCH_5, 100, 0, 5);

        Activity root = launch();
        tab(root, 1);
        LineChart chart = (LineChart) root.findViewById(R.id.fragment_stats_overview_chart);
        // Bench's single set of 100 lb gives one point.
        assertEquals("March 5, 2016=100.0", points(chart));
        select((Spinner) root.findViewById(R.id.fragment_stats_overview_exercise_spinner), 1);
        // Squat has no sets, so the chart has no data and the empty text shows.
        assertNull(chart.getData());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_stats_overview_empty_text).getVisibility());
    }
}
