/*
 * Screen that hosts the detail fragment for one set, named by an id from the launching intent,
 * with an X rather than an arrow for going back.
 */
package com.lanranix.weightlog.ui.controller.exercise.set.detail;

import android.os.Bundle;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.base.WLActivity;

public class SetDetailActivity extends WLActivity {

  private static final String TAG = SetDetailActivity.class.getName();

  public static final String EXTRA_SET_ID = TAG + ".extra_set_id";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_no_drawer);

    setUpToolbar();
    setXForBack();

    // A missing set id reaches the fragment as -1.
    insertFragment(SetDetailFragment.newInstance(getIntent().getLongExtra(EXTRA_SET_ID, -1)));
  }
}
