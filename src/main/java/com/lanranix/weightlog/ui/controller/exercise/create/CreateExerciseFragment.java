/*
 * Lets the user create an exercise and attach it to a routine. Text-change streams copy the name
 * and description into one WLExercise as the user types, and the name stream also enables the
 * create button. The first tap saves that exercise, links the new id to the routine id from the
 * fragment arguments, then reports RESULT_OK to the host activity and finishes it.
 */
package com.lanranix.weightlog.ui.controller.exercise.create;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

public class CreateExerciseFragment extends WLFragment {
  private static final String TAG = CreateExerciseFragment.class.getName();

  private static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";

  private EditText mNameText;
  private EditText mDescriptionText;
  private Button mCreateButton;

  private WLExercise mExercise;

  private long mRoutineId;

  /**
   * The Long parameter is unboxed by putLong, so passing null throws a NullPointerException.
   */
  public static WLFragment newInstance(Long routineId) {
    CreateExerciseFragment fragment = new CreateExerciseFragment();

    Bundle b = new Bundle();
    b.putLong(EXTRA_ROUTINE_ID, routineId);
    fragment.setArguments(b);

    return fragment;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_create_exercise, container, false);
    if (v == null) return null;

    // A new WLExercise is made for each created view, and the text streams below keep it current,
    // so the save path never reads the EditTexts directly.
    mExercise = new WLExercise();

    mNameText = (EditText) ((TextInputLayout) v.findViewById(
        R.id.fragment_create_exercise_name_text_layout)).getEditText();
    mDescriptionText = (EditText) ((TextInputLayout) v.findViewById(
        R.id.fragment_create_exercise_description_text_layout)).getEditText();
    mCreateButton = ((Button) v.findViewById(R.id.fragment_create_exercise_create));

    // A missing argument reads as 0, but newInstance always writes it.
    mRoutineId = getArguments().getLong(EXTRA_ROUTINE_ID);

    setValidityChain();
    setListeners();

    return v;
  }


  ////////////////
  //// CHAINS ////
  ////////////////

  private void setValidityChain() {
    // The button starts disabled; RxBinding's textChanges emits the current text on subscribe, so
    // an empty name keeps it disabled and a non-empty one enables it at once.
    mCreateButton.setEnabled(false);

    RxTextView.textChanges(mNameText)
        .map(CharSequence::toString)
        .doOnNext(mExercise::setName)
        .map(name -> !TextUtils.isEmpty(name))
        .compose(bindToLifecycle())
        .subscribe(mCreateButton::setEnabled);

    // The description is copied the same way; it never affects whether saving is allowed.
    RxTextView.textChanges(mDescriptionText)
        .map(CharSequence::toString)
        .doOnNext(mExercise::setDescription)
        .compose(bindToLifecycle())
        .subscribe();
  }

  /**
   * addExercise's result is used as the new exercise id and handed to addExerciseToRoutine
   * together with mRoutineId; only after that second call emits does the activity close.
   */
  private void setListeners() {
    // Only the first tap saves, so repeated taps before finish() do not add the exercise again.
    RxView.clicks(mCreateButton)
        .first()
        .flatMap(click -> WLCore.getExerciseService().addExercise(mExercise))
        .switchMap(exerciseId -> WLCore.getExerciseService().addExerciseToRoutine(exerciseId, mRoutineId))
        .compose(bindToLifecycle())
        .subscribe(s -> {
          // RESULT_OK is what ExerciseListFragment checks before showing its "exercise created"
          // snackbar.
          getActivity().setResult(Activity.RESULT_OK);
          getActivity().finish();
        }, e -> {
          // Failures are only printed, and because first() has already taken its single click,
          // further taps start nothing.
          e.printStackTrace();
        });
  }

}
