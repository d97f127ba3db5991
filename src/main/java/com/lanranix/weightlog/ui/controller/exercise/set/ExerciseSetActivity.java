/*
 * Screen that shows one exercise of a routine by hosting a fragment built from the routine and
 * exercise ids in the launching intent, under a toolbar with a back arrow.
 */
package com.lanranix.weightlog.ui.controller.exercise.set;

import android.os.Bundle;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.base.WLActivity;

public class ExerciseSetActivity extends WLActivity {

  private static final String TAG = ExerciseSetActivity.class.getName();

  public static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";
  public static final String EXTRA_EXERCISE_ID = TAG + ".extra_exercise_id";
  public static final String EXTRA_EXERCISE_NAME = TAG + ".extra_exercise_name";



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fragment_no_drawer);

    setUpToolbar();
    setArrowForBack();

    // Missing extras fall back to 0, so the fragment gets 0 for any id the caller did not supply.
    insertFragment(ExerciseSetFragment.newInstance(getIntent().getLongExtra(EXTRA_ROUTINE_ID, 0), getIntent().getLongExtra(EXTRA_EXERCISE_ID, 0)));
  }
}
