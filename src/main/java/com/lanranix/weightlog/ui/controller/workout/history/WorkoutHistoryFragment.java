/*
 * Lists the workouts from the workout service and opens a tapped one in WorkoutDetailActivity.
 * onCreateView wires the RecyclerView to a WorkoutListAdapter and a RecyclerItemClickListener.
 * onResume subscribes to listWorkouts until pause, and onWorkoutsLoaded swaps each emitted list
 * into the adapter and toggles the empty text.
 */
package com.lanranix.weightlog.ui.controller.workout.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLWorkout;
import com.lanranix.weightlog.ui.adapter.WorkoutListAdapter;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.workout.detail.WorkoutDetailActivity;
import com.lanranix.weightlog.ui.listener.RecyclerItemClickListener;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class WorkoutHistoryFragment extends WLFragment {

    private RecyclerView mRecyclerView;
    private WorkoutListAdapter mAdapter;

    private TextView mEmptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_workout_history, container, false);
        if (v == null) {
            return null;
        }

        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_workout_history_recycler);
        mEmptyText = (TextView) v.findViewById(R.id.fragment_workout_history_empty_text);

        // Starts with an empty list, so the recycler has an adapter before any data arrives.
        mAdapter = new WorkoutListAdapter(getActivity(), new ArrayList<WLWorkout>());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                (view, position) -> {
                    // The last position is the footer row, which holds no workout.
                    if (position != mAdapter.getItemCount() - 1) {
                        Intent intent = new Intent(getActivity(), WorkoutDetailActivity.class);
                        // WorkoutDetailActivity reads this extra and hands the id on to
                        // WorkoutDetailFragment.
                        intent.putExtra(WorkoutDetailActivity.EXTRA_WORKOUT_ID, mAdapter.getItem(position).getId());
                        startActivity(intent);
                    }
                }));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed on resume and dropped at pause, so the list reloads every time the screen
        // returns.
        WLCore.getWorkoutService().listWorkouts()
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(this::onWorkoutsLoaded, Throwable::printStackTrace);
    }

    final void onWorkoutsLoaded(List<WLWorkout> workouts) {
        // The empty text shows only for an empty list: 0 workouts make it visible, while 3 hide
        // it; the recycler's own visibility is left as it is.
        mEmptyText.setVisibility(workouts.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.swapObjects(workouts);
    }
}
