/*
 * Shows every exercise as a row with a name, description and switch, and keeps the routine's
 * exercises in step with the switches. replaceItemsAndEnabled loads the list and the set of
 * enabled exercises. Binding reads that set to position each switch, and flipping a switch updates
 * the set and asks the exercise service to add or remove the exercise for mRoutineId. Footer rows,
 * built from a separate layout, are left unbound.
 */
package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;

import java.util.HashSet;
import java.util.List;

public class ExerciseToggleAdapter extends AbstractWLFooterRecyclerAdapter<WLExercise, ExerciseToggleAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private boolean isFooter;
        private TextView name;
        private TextView description;
        private Switch toggle;

        public ViewHolder(View itemView, boolean isFooter) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.adapter_exercise_toggle_name);
            description = (TextView) itemView.findViewById(R.id.adapter_exercise_toggle_description);
            toggle = (Switch) itemView.findViewById(R.id.adapter_exercise_toggle_switch);
            this.isFooter = isFooter;
        }
    }

    private long mRoutineId;
    /**
     * Exercises currently in the routine. It decides switch state at bind time and guards against
     * repeat service calls.
     */
    private HashSet<WLExercise> mEnabledExercises = new HashSet<>();

    SparseBooleanArray mChecked;
    public ExerciseToggleAdapter(Context context, long routineId, List<WLExercise> allItems) {
        super(context, allItems, new WLExercise());
        mRoutineId = routineId;
        mChecked = new SparseBooleanArray();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final WLExercise item) {
        if (!viewHolder.isFooter) {
            viewHolder.name.setText(item.getName());
            viewHolder.description.setText(item.getDescription());
            // Adds or removes the exercise from the routine when the switch changes state
            viewHolder.toggle.setOnCheckedChangeListener((buttonView, isNowChecked) -> {
                if (isNowChecked) {
                    // The contains check makes the listener do nothing when the switch moves to a
                    // state the set already records, so only real changes reach the service.
                    if (!mEnabledExercises.contains(item)) {
                        mEnabledExercises.add(item);
                        WLCore.getExerciseService()
                                .addExerciseToRoutine(item.getId(), mRoutineId)
                                .subscribe(s -> {}, Throwable::printStackTrace);
                    }
                } else {
                    if (mEnabledExercises.contains(item)) {
                        mEnabledExercises.remove(item);
                        WLCore.getExerciseService()
                                .removeExerciseFromRoutine(item.getId(), mRoutineId)
                                .subscribe(s -> {}, Throwable::printStackTrace);
                    }
                }
            });
            // The listener is attached before setChecked on purpose. Otherwise a recycled holder's
            // old listener would fire for the previous item. The new listener finds the set
            // already agreeing with the switch, so no call is made.
            if (mEnabledExercises.contains(item)) {
                viewHolder.toggle.setChecked(true);
            } else {
                viewHolder.toggle.setChecked(false);
            }

        }
    }

    @Override
    public ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_footer, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_exercise_toggle, parent, false);
        return new ViewHolder(v, false);
    }

    public void replaceItemsAndEnabled(List<WLExercise> exerciseList, List<WLExercise> enabled) {
        // The set is refilled before swapObjects so rows bound after the swap read the new enabled
        // exercises. The previous set is discarded, not merged.
        mEnabledExercises.clear();
        mEnabledExercises.addAll(enabled);

        super.swapObjects(exerciseList);
    }
}
