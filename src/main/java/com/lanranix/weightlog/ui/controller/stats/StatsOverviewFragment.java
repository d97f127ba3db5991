/*
 * Draws a line chart of one statistic per workout for a chosen exercise. Two spinners push the
 * chosen exercise id and stat type into replay subjects, and combineLatest pairs the newest set
 * list for that exercise with the newest type. Each pair is handed to onSetsAndTypeLoaded, which
 * groups the sets by workout, computes the value for each one and rebuilds the chart. The exercise
 * list is loaded in onActivityCreated into the adapter that backs the exercise spinner. Both
 * subscriptions are tied to the fragment lifecycle through bindToLifecycle.
 */
package com.lanranix.weightlog.ui.controller.stats;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.ui.adapter.ExerciseSpinnerAdapter;
import com.lanranix.weightlog.ui.adapter.StatsTypeSpinnerAdapter;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.widget.ChartMarkerView;
import com.lanranix.weightlog.util.WeightUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class StatsOverviewFragment extends WLFragment {

    private ProgressBar mProgressBar;
    private LineChart mChart;
    private Spinner mExerciseSpinner, mTypeSpinner;
    private TextView mEmptyText;

    /**
     * Each subject replays only its latest value, so combineLatest waits until both spinners have
     * emitted once and then fires again whenever either one changes.
     */
    private ReplaySubject<Long> mExerciseSubject;
    private ReplaySubject<StatsType> mTypeSubject;
    private ExerciseSpinnerAdapter mExerciseAdapter;
    private StatsTypeSpinnerAdapter mTypeSpinnerAdapter;

    /**
     * The spinner shows these in declaration order; getTypeString returns the label passed to the
     * constructor.
     */
    public enum StatsType {
        MAX_WEIGHT("Max Weight"), VOLUME("Volume"), REPS("Reps");

        String mType;

        StatsType(String type) {
            this.mType = type;
        }

        public String getTypeString() {
            return mType;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stats_overview, container, false);
        if (v == null) return null;

        mProgressBar = (ProgressBar) v.findViewById(R.id.fragment_stats_overview_progress);
        mChart = (LineChart) v.findViewById(R.id.fragment_stats_overview_chart);
        mExerciseSpinner = (Spinner) v.findViewById(R.id.fragment_stats_overview_exercise_spinner);
        mTypeSpinner = (Spinner) v.findViewById(R.id.fragment_stats_overview_type_spinner);
        mEmptyText = (TextView) v.findViewById(R.id.fragment_stats_overview_empty_text);

        // The subjects are created here, before the spinner listeners are attached, because those
        // listeners call onNext on them. A new view gets new subjects, so no selection carries
        // over from an earlier view.
        mExerciseSubject = ReplaySubject.create(1);
        mTypeSubject = ReplaySubject.create(1);

        mChart.setPinchZoom(false);

        ChartMarkerView markerView = new ChartMarkerView(getActivity(), R.layout.marker_chart);
        mChart.setMarkerView(markerView);

        // set up spinner for exercises
        mExerciseAdapter = new ExerciseSpinnerAdapter(getActivity(), new ArrayList<>());
        mExerciseSpinner.setAdapter(mExerciseAdapter);
        mExerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the exercise id goes downstream; the switchMap below turns it into a query
                // for that exercise's sets.
                mExerciseSubject.onNext(mExerciseAdapter.getItem(i).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }
        });

        // set up spinner for stat type
        mTypeSpinnerAdapter = new StatsTypeSpinnerAdapter(getActivity(), new ArrayList<>(
                Arrays.asList(StatsType.MAX_WEIGHT, StatsType.VOLUME, StatsType.REPS)));
        mTypeSpinner.setAdapter(mTypeSpinnerAdapter);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mTypeSubject.onNext(mTypeSpinnerAdapter.getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }
        });

        // Because of switchMap, picking a new exercise drops the query for the previous one, so
        // its late results cannot overwrite the chart. The combiner redraws the chart as a side
        // effect and returns a dummy true. Errors are only printed.
        Observable.combineLatest(
                mExerciseSubject.switchMap(WLCore.getSetService()::listRecentSetsForExercise),
                mTypeSubject,
                (sets, type) -> {
                    onSetsAndTypeLoaded(sets, type);
                    return true;
                }
        ).compose(bindToLifecycle())
        .subscribe(
                success -> {},
                Throwable::printStackTrace);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // swapObjects replaces the adapter's contents with the loaded exercises, which fills the
        // exercise spinner.
        WLCore.getExerciseService().listExercises()
                .compose(bindToLifecycle())
                .subscribe(mExerciseAdapter::swapObjects, Throwable::printStackTrace);
    }

    /**
     * Groups the sets by workout id and computes one value per workout. For example, a workout
     * with sets of 100 lbs x 5 and 120 lbs x 3 gives 120 for MAX_WEIGHT, 500 + 360 = 860 for
     * VOLUME and 5 + 3 = 8 for REPS.
     */
    private void onSetsAndTypeLoaded(List<WLSet> sets, StatsType type) {
        setLoading(true);

        // create lists for graph points
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        // create list for cumulative values and dates
        HashMap<Long, Double> maxes = new HashMap<>();
        HashMap<Long, String> dates = new HashMap<>();

        // This reverses the caller's list in place. Points are sorted by key later, so the
        // reversal only decides which set is seen first for each workout, and that set's time
        // becomes the date label.
        Collections.reverse(sets);

        // iterate through sets, convert weight to pounds, and compute
        // the chosen stat for each workout
        for (WLSet set : sets) {
            // Sets whose workout id is 0 never reach the chart.
            if (set.getWorkoutId() == 0) continue;

            double weight;
            // Unit 1 is converted from kilograms to pounds. Any other unit value is used
            // unchanged, and the chart titles label these values as pounds.
            switch (set.getUnit()) {
                case 1: // kilograms
                    weight = WeightUtils.kgToLbs(set.getWeight());
                    break;
                default:
                    weight = set.getWeight();
            }

            // The first set of a workout seeds its value and its date; every later set of that
            // workout is folded in by taking the max or adding to the sum.
            if (!maxes.containsKey(set.getWorkoutId())) {
                switch (type) {
                    case MAX_WEIGHT:
                        maxes.put(set.getWorkoutId(), weight);
                        break;
                    case VOLUME:
                        maxes.put(set.getWorkoutId(), weight * set.getReps());
                        break;
                    case REPS:
                        maxes.put(set.getWorkoutId(), (double)set.getReps());
                        break;
                }
                dates.put(set.getWorkoutId(), DateUtils.formatDateTime(getActivity(), set.getTime().getTime(),
                                DateUtils.FORMAT_SHOW_DATE));
            } else {
                switch (type) {
                    case MAX_WEIGHT:
                        maxes.put(set.getWorkoutId(), Math.max(weight, maxes.get(set.getWorkoutId())));
                        break;
                    case VOLUME:
                        maxes.put(set.getWorkoutId(), (weight * set.getReps()) + maxes.get(set.getWorkoutId()));
                        break;
                    case REPS:
                        maxes.put(set.getWorkoutId(), set.getReps() + maxes.get(set.getWorkoutId()));
                        break;
                }
            }
        }

        // get sorted keys
        ArrayList<Long> keys = new ArrayList<>(maxes.keySet());
        Collections.sort(keys);

        // convert sorted map values into graph points
        int index = 0;
        for (Long key : keys) {
            xVals.add(dates.get(key));
            // The boxed Double is unboxed and then narrowed to float for the entry's value; index
            // is the x position of the matching label in xVals. The date string is also attached
            // to the entry as its data.
            Entry entry = new Entry((float)(double)maxes.get(key), index++);
            entry.setData(xVals.get(index-1));
            yVals.add(entry);
        }

        // The labels are fixed English strings chosen by the stat type.
        String setTitle = "";
        String chartDesc = "";
        switch (type) {
            case MAX_WEIGHT:
                setTitle = "Max Weight (lbs)";
                chartDesc = "Max weight lifted per workout";
                break;
            case VOLUME:
                setTitle = "Volume (lbs)";
                chartDesc = "Volume lifted per workout";
                break;
            case REPS:
                setTitle = "Reps";
                chartDesc = "Repetitions completed per workout";
                break;
        }

        // create data set for graph points and data for line
        LineDataSet set1 = new LineDataSet(yVals, setTitle);
        mChart.setDescription(chartDesc);

        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineData data = new LineData(xVals, dataSets);

        // The chart is cleared before the empty check, so an exercise with no data does not leave
        // the previous exercise's chart on screen.
        mChart.clear();

        // xVals and yVals always have the same size. They are empty when every set was skipped or
        // the list was empty, and then only the empty-state text is shown.
        if (xVals.isEmpty() || yVals.isEmpty()) {
            mEmptyText.setVisibility(View.VISIBLE);
            setLoading(false);
            return;
        } else {
            mEmptyText.setVisibility(View.GONE);
        }

        // set data and update graph view
        mChart.setData(data);
        // notifyDataSetChanged tells the chart that its data was replaced, so it recomputes before
        // it draws.
        mChart.notifyDataSetChanged();

        setLoading(false);
    }

    /**
     * The progress bar and the chart are always given opposite visibility, so exactly one of them
     * is shown.
     */
    private void setLoading(boolean isLoading) {
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mChart.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
}
