/*
 * Shows a name and description form that either creates a new routine or edits an existing one,
 * then saves it and closes the activity. Arguments set by newInstance carry the mode and the
 * routine id. onCreateView finds the views, onActivityCreated reads the mode, and onResume hands a
 * routine to onRoutineLoaded. That method fills the form and starts Rx chains that copy each edit
 * into mRoutine, enable the button only while the name is non-empty, and on the first click add or
 * update the routine and finish with RESULT_OK. mRoutine is shared by all of these and is the
 * object that gets saved.
 */
package com.lanranix.weightlog.ui.controller.routine.create;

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
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

public class CreateRoutineFragment extends WLFragment {

    private static final String TAG = CreateRoutineFragment.class.getName();
    private static final String EXTRA_CREATING = TAG + ".extra_creating";
    private static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";

    private boolean mCreating;

    // Views
    private EditText mNameText;
    private EditText mDescriptionText;
    private Button mCreateButton;

    // Objects
    private WLRoutine mRoutine;

    /**
     * putLong unboxes routineId, so passing null throws a NullPointerException; in create mode the
     * stored id is never read.
     */
    public static WLFragment newInstance(boolean creating, Long routineId) {
        WLFragment fragment = new CreateRoutineFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CREATING, creating);
        args.putLong(EXTRA_ROUTINE_ID, routineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_create_routine, container, false);
        if (v == null) return null;

        // Get ui objects
        mNameText = ((TextInputLayout) v.findViewById(R.id.fragment_create_routine_name_text_layout)).getEditText();
        mDescriptionText = ((TextInputLayout) v.findViewById(R.id.fragment_create_routine_description_text_layout)).getEditText();
        mCreateButton = (Button) v.findViewById(R.id.fragment_create_routine_create);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the first onResume, which branches on it; a missing flag defaults to create
        // mode.
        mCreating = getArguments().getBoolean(EXTRA_CREATING, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, as the chains end at pause. The routine is made or fetched only
        // once: later resumes rebuild the form from it, which holds what was typed.
        if (mRoutine != null) onRoutineLoaded(mRoutine);
        else if (mCreating) onRoutineLoaded(new WLRoutine());
        else {
            WLCore.getRoutineService().getRoutine(getArguments().getLong(EXTRA_ROUTINE_ID))
                    .compose(bindToLifecycle())
                    .subscribe(routine -> onRoutineLoaded(routine), Throwable::printStackTrace);
        }
    }

    /**
     * Text is set before the chains subscribe, and RxTextView.textChanges emits the current text
     * at once. Editing a routine named Legs therefore enables the button immediately, while a new
     * routine's empty name leaves it disabled until something is typed.
     */
    final void onRoutineLoaded(WLRoutine routine) {
        mRoutine = routine;
        mNameText.setText(mRoutine.getName());
        mDescriptionText.setText(mRoutine.getDescription());


        if (!mCreating) {
            if (getWLActivity().getToolbar() != null)
                getWLActivity().getToolbar()
                        .setTitle(getString(R.string.fragment_create_routine_title_edit, mRoutine.getName()));

            mCreateButton.setText(R.string.fragment_create_routine_update);
        } else mCreateButton.setText(R.string.fragment_create_routine_create);

        setValidityChain();
        setListeners();
    }

    private void setValidityChain() {
        mCreateButton.setEnabled(false);
        RxTextView.textChanges(mNameText)
                .map(CharSequence::toString)
                .doOnNext(mRoutine::setName)
                .map(n -> !TextUtils.isEmpty(n))
                .compose(bindToLifecycle())
                .subscribe(mCreateButton::setEnabled);

        RxTextView.textChanges(mDescriptionText)
                .map(CharSequence::toString)
                .doOnNext(mRoutine::setDescription)
                .compose(bindToLifecycle())
                .subscribe();
    }

    private void setListeners() {
        // Only the first tap saves, so a quick second tap does not save the routine again.
        RxView.clicks(mCreateButton)
                .first()
                .flatMap(click -> mCreating ? WLCore.getRoutineService().addRoutine(mRoutine) : WLCore.getRoutineService().updateRoutine(mRoutine))
                .compose(bindToLifecycle())
                .subscribe(created -> {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }, Throwable::printStackTrace);
    }
}
