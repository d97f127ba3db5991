/*
 * Shows a workout's start date and time and lets an unfinished one be ended. The workout id comes
 * from the arguments written by newInstance. onResume subscribes to that workout until pause, and
 * onWorkoutLoaded keeps each emitted workout in mWorkout and redraws the labels and the end
 * button. Tapping the button marks mWorkout finished, with the current time as its end, and saves
 * it through updateWorkout.
 */
package com.lanranix.weightlog.ui.controller.workout.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLWorkout;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.util.WorkoutUtils;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.Date;

/**
 * Shows when a workout started and, while it is ongoing, lets it be ended.
 */
public class WorkoutDetailFragment extends WLFragment {

    private static final String TAG = WorkoutDetailFragment.class.getName();
    private static final String EXTRA_WORKOUT_ID = TAG + ".extra_workout_id";

    private TextView mDateText;
    private TextView mTimeText;
    private Button mEndButton;

    private WLWorkout mWorkout;

    /**
     * The id goes into the arguments rather than a field, so the platform restores it when it
     * recreates the fragment.
     */
    public static WLFragment newInstance(long workoutId) {
        WLFragment fragment = new WorkoutDetailFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_WORKOUT_ID, workoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_workout_detail, container, false);
        if (v == null) {
            return null;
        }

        mDateText = (TextView) v.findViewById(R.id.fragment_workout_detail_date);
        mTimeText = (TextView) v.findViewById(R.id.fragment_workout_detail_time);
        mEndButton = (Button) v.findViewById(R.id.fragment_workout_detail_end);

        mEndButton.setOnClickListener(view -> endWorkout());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The workout is watched while the screen shows, so ending it updates the screen too.
        WLCore.getWorkoutService().getWorkout(getArguments().getLong(EXTRA_WORKOUT_ID))
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(this::onWorkoutLoaded, Throwable::printStackTrace);
    }

    /**
     * Runs for each workout the subscription emits, so the labels and the button follow the latest
     * stored state.
     */
    final void onWorkoutLoaded(WLWorkout workout) {
        mWorkout = workout;
        long start = workout.getStartTime().getTime();
        // The same start millis feed both labels: FORMAT_SHOW_DATE gives only the date and
        // FORMAT_SHOW_TIME only the clock time, both in the device's locale.
        mDateText.setText(DateUtils.formatDateTime(getActivity(), start, DateUtils.FORMAT_SHOW_DATE));
        mTimeText.setText(DateUtils.formatDateTime(getActivity(), start, DateUtils.FORMAT_SHOW_TIME));
        mEndButton.setVisibility(WorkoutUtils.isWorkoutOngoing(workout) ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs onWorkoutLoaded to have run, because mWorkout is set only there.
     */
    private void endWorkout() {
        mWorkout.setFinished(true);
        mWorkout.setEndTime(new Date());
        // mWorkout is changed in place before saving; a successful save is ignored and only errors
        // are printed.
        WLCore.getWorkoutService().updateWorkout(mWorkout)
                .compose(bindToLifecycle())
                .subscribe(updated -> {}, Throwable::printStackTrace);
    }
}
