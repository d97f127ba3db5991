/*
 * Shows every exercise as a toggle list for one routine, marking those already in it. The routine
 * id comes from the fragment arguments. It is used to title the toolbar once the activity exists,
 * to load the lists on each resume, and to forward to CreateExerciseActivity from the floating
 * button. Reloading in onResume means a newly created exercise appears after the create screen
 * closes, and a RESULT_OK result adds a confirmation snackbar.
 */
package com.lanranix.weightlog.ui.controller.exercise.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.ui.adapter.ExerciseToggleAdapter;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.exercise.create.CreateExerciseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.ReplaySubject;

public class ExerciseListFragment extends WLFragment {
  private static final String TAG = ExerciseListFragment.class.getName();

  private static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";
  /**
   * Request code that onActivityResult matches to know the result came from the create-exercise
   * screen.
   */
  private static final int CREATE_EXERCISE_FOR_ROUTINE = 1738;

  private TextView mEmptyText;
  private RecyclerView mRecycler;
  private LinearLayoutManager mLayoutManager;
  private FloatingActionButton mFab;
  private ExerciseToggleAdapter mAdapter;

  private ReplaySubject<String> mQuerySubject = ReplaySubject.create();

  public static WLFragment newInstance(long routineId) {
    ExerciseListFragment fragment = new ExerciseListFragment();

    Bundle args = new Bundle();
    args.putLong(EXTRA_ROUTINE_ID, routineId);

    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment is not kept across configuration changes, so the views and adapter are rebuilt
    // each time.
    setRetainInstance(false);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_exercise_list, container, false);
    if (v == null) return null;

    mEmptyText = ((TextView) v.findViewById(R.id.fragment_exercise_list_empty_text));
    mRecycler = (RecyclerView) v.findViewById(R.id.fragment_exercist_list_recycler);
    mFab = ((FloatingActionButton) v.findViewById(R.id.fragment_exercist_list_fab));

    mLayoutManager = new LinearLayoutManager(getActivity());
    // The adapter starts with an empty list; onExercisesLoaded fills it once both exercise lists
    // arrive.
    mAdapter = new ExerciseToggleAdapter(getActivity(), getArguments().getLong(EXTRA_ROUTINE_ID), new ArrayList<>());

    mRecycler.setLayoutManager(mLayoutManager);
    mRecycler.setAdapter(mAdapter);

    mFab.setOnClickListener(view -> {
      Intent i = new Intent(getActivity(), CreateExerciseActivity.class);
      // The same routine id is forwarded so the created exercise is attached to this routine.
      i.putExtra(CreateExerciseActivity.EXTRA_ROUTINE_ID, getArguments().getLong(EXTRA_ROUTINE_ID));
      startActivityForResult(i, CREATE_EXERCISE_FOR_ROUTINE);
    });

    return v;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The routine is loaded only to put its name in the toolbar title.
    WLCore.getRoutineService().getRoutine(getArguments().getLong(EXTRA_ROUTINE_ID))
        .subscribeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(routine -> onRoutineLoaded(routine));
  }

  @Override public void onResume() {
    super.onResume();

    // zip pairs the first emission of the full exercise list with the first emission of this
    // routine's exercises, so the adapter always gets both lists together. Running in onResume
    // means each return to this screen, such as from CreateExerciseActivity, reloads them.
    Observable.zip(WLCore.getExerciseService().listExercises(),
      WLCore.getExerciseService().listExercisesForRoutine(getArguments().getLong(EXTRA_ROUTINE_ID)),
      (all, enabled) -> {
        // The zipper does the UI update itself; its true result is discarded by the empty onNext.
        onExercisesLoaded(all, enabled);
        return true;
      })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(s -> {}, e -> {
        e.printStackTrace();
      });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored, so the snackbar appears only after a successful
    // save.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case CREATE_EXERCISE_FOR_ROUTINE:
          // The snackbar is anchored to the floating button's view.
          Snackbar.make(mFab, R.string.fragment_exercise_list_exercise_created, Snackbar.LENGTH_SHORT)
              .show();
          break;
      }
    }
  }

  ////////////////////
  //// DATA LOGIC ////
  ////////////////////

  private void onExercisesLoaded(List<WLExercise> exercises, List<WLExercise> enabledItems) {
    // The empty-state text depends only on the full exercise list; an empty routine with other
    // exercises still shows the list.
    if (exercises == null || exercises.isEmpty()) {
      mEmptyText.setVisibility(View.VISIBLE);
    } else {
      mEmptyText.setVisibility(View.GONE);
    }

    // Both lists go to the adapter even when empty, so stale rows from an earlier load are
    // replaced.
    mAdapter.replaceItemsAndEnabled(exercises, enabledItems);
  }

  final void onRoutineLoaded(WLRoutine routine) {
    // The title is set only when the host WLActivity has a toolbar.
    if (getWLActivity().getToolbar() != null) {
      getWLActivity().getToolbar().setTitle(getString(R.string.fragment_exercise_list_routine, routine.getName()));
    }
  }
}
