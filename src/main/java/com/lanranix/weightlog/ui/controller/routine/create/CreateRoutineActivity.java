/*
 * Hosts the routine form screen: onCreate sets a drawerless layout, a toolbar and an X back
 * control, then builds the fragment from the launching intent, where a missing creating flag means
 * create mode and a missing routine id becomes 0.
 */
package com.lanranix.weightlog.ui.controller.routine.create;

import android.os.Bundle;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.base.WLActivity;

public class CreateRoutineActivity extends WLActivity {

    private static final String TAG = CreateRoutineActivity.class.getName();
    public static final String EXTRA_CREATING = TAG + ".extra_creating";
    public static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_drawer);

        setUpToolbar();
        setXForBack();

        boolean creating = getIntent().getBooleanExtra(EXTRA_CREATING, true);
        insertFragment(CreateRoutineFragment.newInstance(creating, getIntent().getLongExtra(EXTRA_ROUTINE_ID, 0L)));
    }
}
