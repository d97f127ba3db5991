/*
 * Shows the recent sets of one exercise within a routine and logs new sets, typed as weight and
 * reps, into the active workout, starting a workout when none is active. The routine and exercise
 * ids arrive as fragment arguments. The routine and exercise themselves load asynchronously into
 * mRoutine and mExercise. onExerciseLoaded also builds the rest-alarm PendingIntent that
 * possiblySetAlarm schedules and toggleTimer cancels. After each logged set, onSetLogged posts a
 * notification built from mRoutine and mExercise, clears the inputs and, if the timer preference
 * is on, sets an alarm mWaitTime after now.
 */
package com.lanranix.weightlog.ui.controller.exercise.set;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLObject;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.data.model.WLWorkout;
import com.lanranix.weightlog.receiver.AlarmReceiver;
import com.lanranix.weightlog.ui.adapter.ExerciseSetAdapter;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.exercise.set.detail.SetDetailActivity;
import com.lanranix.weightlog.ui.controller.root.RootActivity;
import com.lanranix.weightlog.ui.controller.routine.detail.RoutineDetailActivity;
import com.lanranix.weightlog.ui.listener.RecyclerItemClickListener;
import com.lanranix.weightlog.ui.widget.DividerItemDecoration;
import com.lanranix.weightlog.util.UnitUtils;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import rx.Observable;

public class ExerciseSetFragment extends WLFragment {

    private static final String TAG = ExerciseSetFragment.class.getName();

    /**
     * Keys are prefixed with the fully qualified class name, so they cannot clash with other
     * entries in the arguments bundle.
     */
    private static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";
    private static final String EXTRA_EXERCISE_ID = TAG + ".extra_exercise_id";

    private AlarmManager mAlarmManager;
    /**
     * Stays null until onExerciseLoaded runs. The same instance is used both to schedule and to
     * cancel the alarm, so a cancel matches the alarm that was set.
     */
    private PendingIntent mPendingIntent;
    /**
     * Read once from preferences in onActivityCreated and added directly to the wall-clock time in
     * milliseconds, so a value of 90000 fires the alarm 90000 ms after a set is logged.
     */
    private long mWaitTime;

    private long mRoutineId;
    private WLRoutine mRoutine;

    private long mExerciseId;
    private WLExercise mExercise;

    private RecyclerView mRecyclerView;
    private EditText mWeightInput;
    private EditText mRepsInput;
    private FloatingActionButton mFab;
    private CheckBox mFailureCheck;
    private TextView mUnitLabel;
    private ImageButton mTimerButton;
    private TextView mTimerDuration;

    private LinearLayoutManager mLayoutManager;
    private ExerciseSetAdapter mAdapter;

    /**
     * Mirrors the stored alarm preference so the timer label can be flipped without a read.
     * possiblySetAlarm reads the preference itself, not this field.
     */
    private boolean mTimer;

    /**
     * The ids go into the arguments, which the framework restores when the fragment is recreated,
     * and onActivityCreated reads them back.
     */
    public static WLFragment newInstance(long routine, long exercise) {
        WLFragment root = new ExerciseSetFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_ROUTINE_ID, routine);
        args.putLong(EXTRA_EXERCISE_ID, exercise);
        root.setArguments(args);
        return root;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exercise_set, container, false);
        if (v == null) {
            return null;
        }
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_exercise_set_recycler);
        mWeightInput = (EditText) v.findViewById(R.id.fragment_exercise_set_weight);
        mRepsInput = (EditText) v.findViewById(R.id.fragment_exercise_set_reps);
        mFab = (FloatingActionButton) v.findViewById(R.id.fragment_exercise_set_fab);
        mFailureCheck = (CheckBox) v.findViewById(R.id.fragment_exercise_set_to_failure);
        mUnitLabel = (TextView) v.findViewById(R.id.fragment_exercise_set_unit_label);
        mTimerButton = (ImageButton) v.findViewById(R.id.fragment_exercise_set_timer);
        mTimerDuration = (TextView) v.findViewById(R.id.fragment_exercise_set_timer_text);

        mUnitLabel.setText(UnitUtils.getUnitLabel());

        mLayoutManager = new LinearLayoutManager(getActivity());
        // Starts empty; onResume fills it through swapObjects.
        mAdapter = new ExerciseSetAdapter(getActivity(), new ArrayList<>());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // filter drops false emissions, so the adapter only receives a workout id while a workout
        // is active. switchMap replaces the latest-workout query each time the active flag emits
        // true again.
        WLCore.getWorkoutService().hasActiveWorkout()
                .filter(active -> active)
                .switchMap(active -> WLCore.getWorkoutService().getLatestWorkout())
                .map(WLObject::getId)
                .subscribe(mAdapter::setWorkoutId,
                        error -> error.printStackTrace());

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        // Tapping a row opens the detail screen for that set, passing only its id.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), (childView, position) -> {
                    WLSet s = mAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), SetDetailActivity.class);
                    intent.putExtra(SetDetailActivity.EXTRA_SET_ID, s.getId());
                    startActivity(intent);
                }));

        mTimerButton.setOnClickListener(__ -> toggleTimer());

        // Seeds the toggle from the stored preference so the label shown on open matches whether
        // alarms will fire.
        mTimer = WLCore.getPreferenceService().shouldAlarm();
        mTimerDuration.setText(mTimer ?
                getString(R.string.fragment_exercise_set_timer_enabled) : "");

        mFab.setOnClickListener(__ -> logNewSet());

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than in onCreateView; onResume, which needs mExerciseId, runs after
        // this.
        mRoutineId = getArguments().getLong(EXTRA_ROUTINE_ID);
        mExerciseId = getArguments().getLong(EXTRA_EXERCISE_ID);

        mAlarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        mWaitTime = WLCore.getPreferenceService().getRestTime();

        // bindToLifecycle ends both loads with the fragment. onSetLogged dereferences mRoutine and
        // mExercise, so both loads must have delivered before a set's save completes.
        WLCore.getRoutineService().getRoutine(mRoutineId)
                .compose(bindToLifecycle())
                .subscribe(this::onRoutineLoaded, error -> error.printStackTrace());
        WLCore.getExerciseService().getExercise(mExerciseId)
                .compose(bindToLifecycle())
                .subscribe(this::onExerciseLoaded, error -> error.printStackTrace());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed on every resume and dropped on pause, so the list tracks the stored sets only
        // while visible; each emission replaces the whole adapter list.
        WLCore.getSetService().listRecentSetsForExercise(mExerciseId)
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(mAdapter::swapObjects, error -> error.printStackTrace());
    }

    /**
     * Builds the set from the inputs, then resolves or creates the workout. The set is saved
     * through addSet, whose emitted value is stored as the set's id. The set is then inserted at
     * the top of the list, and onSetLogged posts the notification and resets the form.
     */
    private void logNewSet() {
        WLSet set = new WLSet();
        set.setExerciseId(mExerciseId);
        set.setTime(new Date());
        // An empty field logs as 0; text that is not a number, such as a lone ".", logs nothing
        // and says so, before any workout is started.
        try {
            // Weight is parsed before reps, so a bad weight throws before reps are read. Either
            // failure leaves the half-filled local set unused, since the method returns. For
            // example, "2.5" gives 2.5 and "abc" shows the not-a-number message.
            set.setWeight(TextUtils.isEmpty(mWeightInput.getText()) ? 0:
                    Double.valueOf(mWeightInput.getText().toString()));
            // The unit is taken from the preference at logging time, so changing preferred units
            // later does not alter sets already logged.
            set.setUnit(WLCore.getPreferenceService().getPreferredUnits());
            set.setReps(TextUtils.isEmpty(mRepsInput.getText()) ? 0:
                    Integer.valueOf(mRepsInput.getText().toString()));
        } catch (NumberFormatException e) {
            Snackbar.make(mFab, R.string.fragment_exercise_set_not_a_number,
                    Snackbar.LENGTH_SHORT).show();
            return;
        }
        set.setFailed(mFailureCheck.isChecked());

        // Attach the set to the active workout, starting one if needed. Only the first workout is
        // taken: the workout queries are live, and a later change to the workout table, such as
        // ending the workout elsewhere, must not log the set again.
        WLCore.getWorkoutService().hasActiveWorkout()
                .switchMap(active -> active ?
                        WLCore.getWorkoutService().getLatestWorkout():
                        WLCore.getWorkoutService().startNewWorkout(mRoutineId))
                .first()
                .doOnNext(workout -> set.setWorkoutId(workout.getId()))
                .doOnNext(workout -> mAdapter.setWorkoutId(workout.getId()))
                .map(workout -> set)
                .switchMap(s -> WLCore.getSetService().addSet(set))
                .doOnNext(set::setId)
                .doOnNext(newId -> mAdapter.insertItem(set, 0))
                .compose(bindToLifecycle())
                .subscribe(logged -> onSetLogged(set),
                        error -> error.printStackTrace());
    }

    /**
     * Must run before a set is logged, since onSetLogged reads mRoutine.
     */
    void onRoutineLoaded(WLRoutine routine) {
        mRoutine = routine;
    }

    void onExerciseLoaded(WLExercise exercise) {
        mExercise = exercise;

        // The alarm broadcast carries the routine and exercise ids and the exercise name, so the
        // receiver can describe the exercise without loading it.
        Intent intentAlarm = new Intent(getActivity(), AlarmReceiver.class);
        intentAlarm.putExtra(ExerciseSetActivity.EXTRA_ROUTINE_ID, mRoutineId);
        intentAlarm.putExtra(ExerciseSetActivity.EXTRA_EXERCISE_ID, mExerciseId);
        intentAlarm.putExtra(ExerciseSetActivity.EXTRA_EXERCISE_NAME, mExercise.getName());

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. Because AlarmManager.set replaces an alarm with an equal PendingIntent, only one
        // rest alarm is ever pending.
        mPendingIntent = PendingIntent.getBroadcast(getActivity(), 1, intentAlarm,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The hosting activity may have no action bar, in which case the title is left unchanged.
        if (getWLActivity().getSupportActionBar() != null) {
            getWLActivity().getSupportActionBar().setTitle(mExercise.getName());
        }
    }

    /**
     * A fixed notification id, so each logged set replaces the previous notification instead of
     * adding another.
     */
    int mNotificationNumber = 1738;

    private void onSetLogged(WLSet set) {
        // Scheduled from the moment the set is saved, so the rest period counts from logging.
        possiblySetAlarm();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity())
                .setSmallIcon(R.drawable.weight_notification)
                .setContentTitle(mRoutine.getName())
                .setContentText(mExercise.getName());

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        Intent rootIntent = new Intent(getActivity(), RootActivity.class);
        Intent routineDetailIntent = new Intent(getActivity(), RoutineDetailActivity.class);
        routineDetailIntent.putExtra(RoutineDetailActivity.EXTRA_ROUTINE_ID, mRoutine.getId());
        Intent exerciseSetIntent = new Intent(getActivity(), ExerciseSetActivity.class);
        exerciseSetIntent.putExtra(ExerciseSetActivity.EXTRA_EXERCISE_ID, mExercise.getId());
        exerciseSetIntent.putExtra(ExerciseSetActivity.EXTRA_ROUTINE_ID, mRoutineId);

        // Back stack for the notification: root -> routine detail -> this exercise
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
        // addParentStack adds the parents declared for ExerciseSetActivity, and the three explicit
        // intents follow. Back navigation from the notification therefore steps through root,
        // routine detail and then this exercise.
        stackBuilder.addParentStack(ExerciseSetActivity.class);
        stackBuilder.addNextIntent(rootIntent);
        stackBuilder.addNextIntent(routineDetailIntent);
        stackBuilder.addNextIntent(exerciseSetIntent);

        PendingIntent resultPendingIntent = stackBuilder
                .getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);

        // The first line is the exercise name; the second is the weight, the unit label, " x " and
        // the reps.
        String[] bigText = new String[] { mExercise.getName(),
                set.getWeight() + UnitUtils.getUnitLabel() + " x " + set.getReps() };
        for (String text : bigText) {
            inboxStyle.addLine(text);
        }

        builder.setStyle(inboxStyle);

        NotificationManager notificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(mNotificationNumber, builder.build());

        // Both inputs are cleared, so logging again without typing a weight records 0 rather than
        // repeating the last weight.
        mRepsInput.setText("");
        mRepsInput.clearFocus();
        mWeightInput.setText("");
        mFailureCheck.setChecked(false);
        // The confirmation snackbar is posted 500 ms later, so dismissKeyboard below runs before
        // it is shown.
        new Handler().postDelayed(() ->
                Snackbar.make(mFab, R.string.fragment_exercise_set_set_logged,
                    Snackbar.LENGTH_SHORT).show(), 500);
        getWLActivity().dismissKeyboard();
    }

    private void toggleTimer() {
        // Flips the field and persists the new value, keeping the label and the preference that
        // possiblySetAlarm reads in step.
        mTimer = !mTimer;
        if (mTimer) {
            mTimerDuration.setText(R.string.fragment_exercise_set_timer_enabled);
            Snackbar.make(mFab, R.string.fragment_exercise_set_timer_enabled,
                    Snackbar.LENGTH_SHORT).show();
            setShouldAlarm(true);
        } else {
            mTimerDuration.setText("");
            Snackbar.make(mFab, R.string.fragment_exercise_set_timer_disabled,
                    Snackbar.LENGTH_SHORT).show();
            setShouldAlarm(false);
            // Disabling also cancels any alarm already scheduled for the current rest period, not
            // just future ones.
            mAlarmManager.cancel(mPendingIntent);
        }
    }

    private void setShouldAlarm(boolean alarm) {
        WLCore.getPreferenceService().setShouldAlarm(alarm);
    }

    private void possiblySetAlarm() {
        // A false preference means no alarm is set; any earlier one was already cancelled by
        // toggleTimer.
        boolean shouldAlarm = WLCore.getPreferenceService().shouldAlarm();
        if (shouldAlarm) {
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the rest time
            // ends.
            Long time = new GregorianCalendar().getTimeInMillis() + mWaitTime;
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, mPendingIntent);
        }
    }
}
