/*
 * Shows the exercise-creation screen: it sets a layout without a drawer, sets up the toolbar with
 * an X-style back action, then inserts a CreateExerciseFragment for the routine id taken from the
 * launching intent.
 */
package com.lanranix.weightlog.ui.controller.exercise.create;

import android.os.Bundle;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.base.WLActivity;

public class CreateExerciseActivity extends WLActivity {
  private static final String TAG = CreateExerciseActivity.class.getName();
  public static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fragment_no_drawer);

    setUpToolbar();
    setXForBack();

    // If the intent has no routine id extra, -1 is passed on as the routine id.
    insertFragment(CreateExerciseFragment.newInstance(getIntent().getLongExtra(EXTRA_ROUTINE_ID, -1)));
  }
}
