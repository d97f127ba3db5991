/*
 * Lists the logged sets of an exercise, one row per set, showing reps, weight with its unit label,
 * how long ago the set was done, and markers for failure and for the current workout. The base
 * adapter calls the item-level onBindViewHolder with the set at each position. A caller supplies
 * the current workout through setWorkoutId so that sets belonging to it are marked.
 */
package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.model.WLSet;
import com.lanranix.weightlog.util.UnitUtils;

import java.util.List;

public class ExerciseSetAdapter extends AbstractRecyclerAdapter<WLSet, ExerciseSetAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Stays 0 until setWorkoutId is called, so before then only sets with workout id 0 show the
     * current-workout marker.
     */
    private long mCurrentWorkoutId;

    public ExerciseSetAdapter(Context context, List<WLSet> sets) {
        super(context, sets);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, WLSet set) {
        holder.reps.setText(mContext.getString(R.string.adapter_exercise_set_reps, set.getReps()));
        holder.weight.setText(mContext.getString(R.string.adapter_exercise_set_weight,
                set.getWeight(), UnitUtils.getUnitLabelForType(set.getUnit())));
        // Measured against the current clock at bind time, with minute resolution and abbreviated
        // units, so the text only changes when the row is bound again.
        holder.time.setText(
                DateUtils.getRelativeTimeSpanString(
                        set.getTime().getTime(),
                        System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_RELATIVE
                )
        );
        holder.currentWorkoutIndicator.setVisibility(
                set.getWorkoutId() == mCurrentWorkoutId
                        ? View.VISIBLE
                        : View.GONE
        );
        // Sets that did not fail use INVISIBLE rather than GONE, so the failure label keeps its
        // space in the row.
        holder.failure.setVisibility(
                !set.didFail()
                        ? View.INVISIBLE
                        : View.VISIBLE
        );
    }

    /**
     * Only stores the id and doesn't notify the adapter, so rows already bound keep their old
     * marker until they are bound again.
     */
    public void setWorkoutId(long workoutId) {
        mCurrentWorkoutId = workoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_exercise_set, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View currentWorkoutIndicator;
        TextView weight;
        TextView reps;
        TextView time;
        TextView failure;

        public ViewHolder(View itemView) {
            super(itemView);
            currentWorkoutIndicator = itemView.findViewById(R.id.adapter_exercise_set_current_markers);
            weight = (TextView) itemView.findViewById(R.id.adapter_exercise_set_name);
            reps = (TextView) itemView.findViewById(R.id.adapter_exercise_set_reps);
            time = (TextView) itemView.findViewById(R.id.adapter_exercise_set_time);
            failure = (TextView) itemView.findViewById(R.id.adapter_exercise_set_failure);
        }
    }

}
