/*
 * Edits one stored set. It loads the set by the id in the fragment arguments, fills the reps,
 * weight, unit and failure fields, then copies edits straight back into that same set object.
 * Loading starts in onActivityCreated, after onCreateView has bound the views. onSetLoaded must
 * run before the edit and button streams are wired, because those streams call methods on mSet.
 * Update and delete send the set to the set service, and each emitted result marks the activity
 * result OK and finishes it.
 */
package com.lanranix.weightlog.ui.controller.exercise.set.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.util.UnitUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SetDetailFragment extends WLFragment {

    private static final String TAG = SetDetailFragment.class.getName();
    /**
     * Key under which newInstance stores the set id and onActivityCreated reads it back.
     */
    private static final String EXTRA_SET_ID = TAG + ".extra_set_id";

    private EditText mRepsText;
    private TextView mUnitLabel;
    private EditText mWeightText;
    private CheckBox mFailureCheck;
    private Button mUpdateButton;
    private Button mDeleteButton;

    private WLExercise mExercise;
    private WLSet mSet;

    /**
     * The Long is unboxed for putLong, so a null id throws NullPointerException here.
     */
    public static WLFragment newInstance(Long setId) {
        final SetDetailFragment fragment = new SetDetailFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_SET_ID, setId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_set_detail, container, false);
        if(view == null) return null;

        mRepsText = (EditText) view.findViewById(R.id.fragment_set_detail_reps);
        mUnitLabel = (TextView) view.findViewById(R.id.fragment_set_detail_unit_label);
        mWeightText = (EditText) view.findViewById(R.id.fragment_set_detail_weight);
        mFailureCheck = (CheckBox) view.findViewById(R.id.fragment_set_detail_to_failure);
        mUpdateButton = (Button) view.findViewById(R.id.fragment_set_detail_update);
        mDeleteButton = (Button) view.findViewById(R.id.fragment_set_detail_delete);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // first() keeps only the first set emitted, so later changes to the stored set neither
        // refill the fields nor wire the listeners a second time. The hop to the main thread is
        // needed because onSetLoaded writes to views. switchMap then moves on to the exercise with
        // that set's exercise id. Errors are only printed.
        WLCore.getSetService().getSet(getArguments().getLong(EXTRA_SET_ID))
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onSetLoaded)
                .map(set -> set.getExerciseId())
                .switchMap(exerciseId -> WLCore.getExerciseService().getExercise(exerciseId))
                .compose(bindToLifecycle())
                .subscribe(this::onExerciseLoaded,
                        Throwable::printStackTrace);
    }

    /**
     * Fields are filled before the chains subscribe, so the first value each RxBinding stream
     * emits on subscribing is the loaded value. For example, weight 12.5 becomes "12.5" and is
     * parsed back to 12.5, leaving the set unchanged.
     */
    final void onSetLoaded(WLSet set) {
        mSet = set;
        mRepsText.setText(String.valueOf(set.getReps()));
        mWeightText.setText(String.valueOf(set.getWeight()));
        mUnitLabel.setText(UnitUtils.getUnitLabelForType(set.getUnit()));
        mFailureCheck.setChecked(set.didFail());

        setValidityChain();
        setListeners();
    }

    /**
     * Reached through the switchMap in onActivityCreated once the exercise for the loaded set
     * arrives.
     */
    final void onExerciseLoaded(WLExercise exercise) {
        mExercise =  exercise;
    }

    // Copies non-empty field edits into the loaded set
    private void setValidityChain() {
        // Empty text is skipped, so clearing a field keeps the last value instead of writing zero.
        // Text that is not a number, such as a lone ".", is skipped the same way.
        RxTextView.textChanges(mWeightText)
                .map(CharSequence::toString)
                .filter(s -> !TextUtils.isEmpty(s))
                .concatMap(s -> Observable.fromCallable(() -> Double.valueOf(s))
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(mSet::setWeight);

        // Reps are parsed as an Integer, so "8.5" fails and is dropped, and mSet keeps its
        // previous reps.
        RxTextView.textChanges(mRepsText)
                .map(CharSequence::toString)
                .filter(s -> !TextUtils.isEmpty(s))
                .concatMap(s -> Observable.fromCallable(() -> Integer.valueOf(s))
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(mSet::setReps);

        // Every toggle, including the first emission with the loaded state, is written to the set
        // at once.
        RxCompoundButton.checkedChanges(mFailureCheck)
                .subscribe(mSet::setFailed);
    }

    /**
     * The buttons send mSet as it stands, already holding any valid edits, so no separate read of
     * the fields happens here.
     */
    private void setListeners() {
        RxView.clicks(mUpdateButton)
                .flatMap(click -> WLCore.getSetService().updateSet(mSet))
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    // The result is printed to standard output before the activity is closed.
                    System.out.println("S: " + s);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                },
                Throwable::printStackTrace);

        // Delete passes only the set's id, so unsaved edits in mSet play no part.
        RxView.clicks(mDeleteButton)
                .flatMap(click -> WLCore.getSetService().deleteSet(mSet.getId()))
                .compose(bindToLifecycle())
                .subscribe(s -> {
                            System.out.println("S: " + s);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        },
                        Throwable::printStackTrace);
    }
}
