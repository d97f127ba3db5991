/*
 * Hosts an ExerciseListFragment for the routine id passed in the starting intent, after setting
 * the shared fragment layout and a toolbar with a back arrow.
 */
package com.lanranix.weightlog.ui.controller.exercise.list;

import android.os.Bundle;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.base.WLActivity;

public class ExerciseListActivity extends WLActivity {

    private static final String TAG = ExerciseListActivity.class.getName();
    public static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_drawer);

        setUpToolbar();
        setArrowForBack();

        // Without EXTRA_ROUTINE_ID, the fragment receives routine id 0.
        insertFragment(ExerciseListFragment.newInstance(getIntent().getLongExtra(EXTRA_ROUTINE_ID, 0)));
    }
}
