/*
 * Lists the user's routines in a vertical RecyclerView and shows an empty-state text when there
 * are none. onCreateView wires the list to an adapter that starts empty. Each onResume asks the
 * routine service for the routines and hands them to onRoutinesLoaded, which swaps them into the
 * adapter. Tapping a row opens the detail screen with that routine's id, and onActivityResult
 * shows a confirmation when a create request returns successfully.
 */
package com.lanranix.weightlog.ui.controller.routine.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLRoutine;
import com.lanranix.weightlog.ui.adapter.RoutineListAdapter;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.routine.detail.RoutineDetailActivity;
import com.lanranix.weightlog.ui.listener.RecyclerItemClickListener;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class RoutineListFragment extends WLFragment {

    /**
     * Request code that onActivityResult must see, along with RESULT_OK, before it shows the
     * created-routine message.
     */
    public static final int CREATE_ROUTINE = 1234;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RoutineListAdapter mAdapter;

    private TextView mEmptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_routine_list, container, false);
        if (v == null) {
            return null;
        }

        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_routine_list_recycler);
        mEmptyText = (TextView) v.findViewById(R.id.fragment_routine_list_empty_text);

        mLayoutManager = new LinearLayoutManager(getActivity());

        // The adapter starts with an empty list so it can be attached before any data exists; the
        // real routines arrive later through onRoutinesLoaded.
        mAdapter = new RoutineListAdapter(getActivity(), new ArrayList<WLRoutine>());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                (view, position) -> {
                    // The last adapter position never opens a detail screen: with 4 items, a tap
                    // on position 3 is ignored and positions 0 to 2 open their routines.
                    if (position != mAdapter.getItemCount() - 1) {
                        WLRoutine r = mAdapter.getItem(position);
                        Intent intent = new Intent(getActivity(), RoutineDetailActivity.class);
                        intent.putExtra(RoutineDetailActivity.EXTRA_ROUTINE_ID, r.getId());
                        startActivity(intent);
                    }
                }));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription ends at the pause event, so results stop reaching the fragment while it
        // is paused; because it subscribes again on every resume, the list reloads each time the
        // fragment returns. Errors are only printed, which leaves the current list as it was.
        WLCore.getRoutineService().listRoutines()
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(
                        this::onRoutinesLoaded,
                        Throwable::printStackTrace
                );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from any other request, and cancelled creates, return without showing anything.
        if (resultCode != Activity.RESULT_OK || requestCode != CREATE_ROUTINE) {
            return;
        }
        Snackbar.make(getView(), R.string.fragment_routine_list_routine_created, Snackbar.LENGTH_SHORT).show();
    }

    final void onRoutinesLoaded(List<WLRoutine> routines) {
        // A null or empty result shows the empty text; the same value is still passed to
        // swapObjects.
        mEmptyText.setVisibility((routines == null || routines.isEmpty()) ? View.VISIBLE : View.GONE);
        mAdapter.swapObjects(routines);
    }
}
