/*
 * Shows one routine's exercises in a reorderable list, with a button to add exercises, row taps
 * that open set entry and an edit menu item. The routine id travels in the fragment arguments set
 * by newInstance and is read into mRoutineId before the adapter is built. Each onResume starts two
 * streams that end at the next pause: one puts the routine name in the toolbar and then feeds its
 * exercise list into mAdapter; the other shows the end-workout bar while a workout is active and,
 * if the latest workout belongs to this routine, makes the bar open that workout through
 * mWorkoutId.
 */
package com.lanranix.weightlog.ui.controller.routine.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.data.model.WLWorkout;
import com.lanranix.weightlog.ui.adapter.ExerciseAdapter;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.exercise.list.ExerciseListActivity;
import com.lanranix.weightlog.ui.controller.exercise.set.ExerciseSetActivity;
import com.lanranix.weightlog.ui.controller.routine.create.CreateRoutineActivity;
import com.lanranix.weightlog.ui.controller.workout.detail.WorkoutDetailActivity;
import com.lanranix.weightlog.ui.listener.RecyclerItemClickListener;
import com.lanranix.weightlog.ui.widget.SimpleItemTouchHelperCallback;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RoutineDetailFragment extends WLFragment {

    private static final String TAG = RoutineDetailFragment.class.getName();
    /**
     * The class name prefixes the argument key, so the key cannot clash with other classes' extras
     * stored in the same Bundle.
     */
    private static final String EXTRA_ROUTINE_ID = TAG + ".extra_routine_id";

    private TextView mEmptyText;

    private RecyclerView mRecyclerView;

    private FloatingActionButton mFab;

    private Toolbar mEndWorkoutBar;

    /**
     * Written by the workout stream on each latest workout it receives, and read only when the
     * end-workout bar is clicked, so a click uses the most recent id rather than the one current
     * when the listener was set.
     */
    private long mWorkoutId;
    private ExerciseAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private long mRoutineId;
    /**
     * Kept from the last routine emission; onRoutineLoaded sets it just before reading its name.
     */
    private WLRoutine mRoutine;

    /**
     * The Long is unboxed by putLong, so passing null throws a NullPointerException here rather
     * than at read time.
     */
    public static WLFragment newInstance(Long routineId) {
        WLFragment fragment = new RoutineDetailFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_ROUTINE_ID, routineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_routine_detail, container, false);
        // Returning early skips all view lookups and listeners when no view was inflated.
        if (v == null) {
            return null;
        }

        mEndWorkoutBar = (Toolbar) v.findViewById(R.id.fragment_routine_detail_end_workout_toolbar);
        mEmptyText = (TextView) v.findViewById(R.id.fragment_routine_detail_empty_text);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_routine_detail_recycler);
        mFab = (FloatingActionButton) v.findViewById(R.id.fragment_routine_detail_fab);

        // The adapter needs the routine id, which onActivityCreated would only set afterwards
        mRoutineId = getArguments().getLong(EXTRA_ROUTINE_ID);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // The list starts empty and is filled later by onExercisesLoaded through swapObjects, once
        // onResume's query emits.
        mAdapter = new ExerciseAdapter(getActivity(), new ArrayList<WLExercise>(), true, mRoutineId);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The callback is given the same adapter the list shows, so touch gestures on rows act on
        // that adapter's data.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(getActivity(), ExerciseListActivity.class);
                // Passes this routine's id so the exercise list opened by the button knows which
                // routine to work with.
                i.putExtra(ExerciseListActivity.EXTRA_ROUTINE_ID, mRoutineId);
                startActivity(i);
            }
        });

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The last adapter position never opens the set screen; for example with 4
                        // items, taps at 0 to 2 open it and a tap at 3 does nothing.
                        if (position != mAdapter.getItemCount() - 1) {
                            WLExercise exercise = mAdapter.getItem(position);
                            final Intent intent = new Intent(getActivity(), ExerciseSetActivity.class);
                            intent.putExtra(ExerciseSetActivity.EXTRA_EXERCISE_ID, exercise.getId());
                            intent.putExtra(ExerciseSetActivity.EXTRA_ROUTINE_ID, mRoutineId);
                            startActivity(intent);
                        }
                    }
                }));

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // Reads the same argument again; the value matches what onCreateView already stored.
        mRoutineId = getArguments().getLong(EXTRA_ROUTINE_ID);
    }

    @Override
    public void onResume() {
        super.onResume();

        // switchMap drops the previous exercise query whenever the routine emits again, so only
        // the newest routine's list reaches onExercisesLoaded. Binding until PAUSE ends this
        // chain, and the next onResume builds a fresh one, so subscriptions do not pile up across
        // resumes.
        WLCore.getRoutineService().getRoutine(mRoutineId)
                .doOnNext(new Action1<WLRoutine>() {
                    @Override
                    public void call(WLRoutine routine) {
                        onRoutineLoaded(routine);
                    }
                })
                .map(new Func1<WLRoutine, Long>() {
                    @Override
                    public Long call(WLRoutine routine) {
                        return routine.getId();
                    }
                })
                .switchMap(new Func1<Long, Observable<List<WLExercise>>>() {
                    @Override
                    public Observable<List<WLExercise>> call(Long id) {
                        return WLCore.getExerciseService().listExercisesForRoutine(id);
                    }
                })
                .compose(this.<List<WLExercise>>bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(new Action1<List<WLExercise>>() {
                               @Override
                               public void call(List<WLExercise> exercises) {
                                   onExercisesLoaded(exercises);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                );


        // Same PAUSE binding as above; this chain is also rebuilt on every resume.
        WLCore.getWorkoutService().hasActiveWorkout()
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isActive) {
                        // Visibility follows the boolean alone, before the routine check below, so
                        // the bar can be shown for an active workout of another routine.
                        mEndWorkoutBar.setVisibility(isActive ? View.VISIBLE : View.GONE);
                    }
                })
                .switchMap(new Func1<Boolean, Observable<WLWorkout>>() {
                    @Override
                    public Observable<WLWorkout> call(Boolean aBoolean) {
                        // The latest workout is fetched whatever the boolean was, so mWorkoutId is
                        // set even when no workout is active.
                        return WLCore.getWorkoutService().getLatestWorkout();
                    }
                })
                .doOnNext(new Action1<WLWorkout>() {
                    @Override
                    public void call(WLWorkout workout) {
                        mWorkoutId = workout.getId();
                    }
                })
                .map(new Func1<WLWorkout, Long>() {
                    @Override
                    public Long call(WLWorkout workout) {
                        return workout.getRoutine();
                    }
                })
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long routineId) {
                        // The Long is unboxed and compared by value with the argument, so only
                        // workouts started from this routine pass; for others no click listener is
                        // set here.
                        return routineId == getArguments().getLong(EXTRA_ROUTINE_ID);
                    }
                })
                .compose(this.<Long>bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(new Action1<Long>() {
                               @Override
                               public void call(Long aLong) {
                                   // The listener reads mWorkoutId when clicked, not when it is
                                   // attached, so later workout emissions still take effect.
                                   mEndWorkoutBar.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           Intent i = new Intent(getActivity(), WorkoutDetailActivity.class);
                                           i.putExtra(WorkoutDetailActivity.EXTRA_WORKOUT_ID, mWorkoutId);
                                           startActivity(i);
                                       }
                                   });
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_routine_detail, menu);
    }

    /**
     * Only the edit item is handled here; every other id goes to the superclass and its result is
     * returned unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            case R.id.action_edit:
                final Intent i = new Intent(getActivity(), CreateRoutineActivity.class);
                // false marks the opened screen as editing the existing routine given by
                // mRoutineId rather than creating one.
                i.putExtra(CreateRoutineActivity.EXTRA_CREATING, false);
                i.putExtra(CreateRoutineActivity.EXTRA_ROUTINE_ID, mRoutineId);
                startActivity(i);
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * Called from the routine stream before the id is mapped out, so the title is set before the
     * exercise query starts.
     */
    final void onRoutineLoaded(WLRoutine routine) {
        mRoutine = routine;
        // The hosting activity may have no toolbar; then the routine is still stored but no title
        // is shown.
        if (getWLActivity().getToolbar() != null) {
            getWLActivity().getToolbar().setTitle(mRoutine.getName());
        }
    }

    final void onExercisesLoaded(List<WLExercise> exercises) {
        // A null or empty list shows the empty text, and the adapter is emptied.
        if (exercises == null || exercises.isEmpty()) {
            mEmptyText.setVisibility(View.VISIBLE);
            // A new empty list is swapped in instead of passing the null or empty input, so the
            // adapter never holds null.
            mAdapter.swapObjects(new ArrayList<WLExercise>());
        } else {
            mEmptyText.setVisibility(View.GONE);
            mAdapter.swapObjects(exercises);
        }
    }
}
