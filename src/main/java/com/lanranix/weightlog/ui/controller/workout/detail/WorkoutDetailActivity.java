/*
 * Hosts a WorkoutDetailFragment for the workout id in the starting intent, after setting the
 * activity_fragment_no_drawer layout and a toolbar with a back arrow.
 */
package com.lanranix.weightlog.ui.controller.workout.detail;

import android.os.Bundle;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.base.WLActivity;

public class WorkoutDetailActivity extends WLActivity {

    private static final String TAG = WorkoutDetailActivity.class.getName();
    public static final String EXTRA_WORKOUT_ID = TAG + ".extra_workout_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_drawer);

        setUpToolbar();
        setArrowForBack();

        // A missing EXTRA_WORKOUT_ID gives workout id 0; the fragment keeps the id in its own
        // arguments under a different key.
        insertFragment(WorkoutDetailFragment.newInstance(getIntent().getLongExtra(EXTRA_WORKOUT_ID, 0)));
    }
}
