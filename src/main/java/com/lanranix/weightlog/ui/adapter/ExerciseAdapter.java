/*
 * Shows a routine's exercises in a list with a footer row, filling each exercise row with its
 * name, when it was last performed, and an optional drag handle. During binding, the set service
 * is asked for the exercise's latest set, and that set's formatted time is stored as the
 * exercise's description, which the row text reads. When a drag moves a row, the adapter gathers
 * the exercises in their new order and asks the exercise service to save that order for the
 * routine the adapter was built with.
 */
package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.model.WLExercise;

import java.util.ArrayList;
import java.util.List;

public class ExerciseAdapter
        extends AbstractWLFooterRecyclerAdapter<WLExercise, ExerciseAdapter.ViewHolder>
{
    private final Context mContext;
    /**
     * Decides whether drag handles show; mRoutineId is the routine whose exercise order onItemMove
     * saves.
     */
    private boolean mCanDrag;
    private long mRoutineId;

    public ExerciseAdapter(
            Context context,
            List<WLExercise> exercises,
            boolean canDrag,
            long routineId) {

        super(context, exercises, new WLExercise());

        mContext = context;
        mCanDrag = canDrag;
        mRoutineId = routineId;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, WLExercise exercise) {
        // Footer holders get no binding, since they are inflated from the footer layout rather
        // than the two-line row.
        if (!holder.isFooter) {
            // Clearing first keeps a description left from an earlier bind from being shown; the
            // subscription writes the latest set's time, formatted with both date and time, back
            // into it.
            exercise.setDescription(null);

            WLCore.getSetService()
                    .getLatestSetForExercise(exercise.getId())
                    .map(set -> set.getTime())
                    .subscribe(
                            time -> exercise.setDescription(
                                    DateUtils.formatDateTime(
                                            mContext,
                                            time.getTime(),
                                            DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE)),
                            throwable -> throwable.printStackTrace());

            holder.name.setVisibility(View.VISIBLE);
            holder.description.setVisibility(View.VISIBLE);

            holder.name.setText(exercise.getName());
            // An empty or null description at this point shows the never-performed string;
            // otherwise the description fills the last-performed format.
            holder.description.setText(
                    TextUtils.isEmpty(exercise.getDescription()) ?
                            mContext.getString(R.string.adapter_exercise_never_performed)
                            : mContext.getString(
                            R.string.adapter_exercise_last_performed,
                            exercise.getDescription()));
            holder.dragHandle.setVisibility(
                    mCanDrag
                            ? View.VISIBLE
                            : View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_two_line, parent, false);
        return new ViewHolder(v, false);
    }

    @Override
    public ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_footer, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The superclass runs first, so the getItem calls below read positions after its handling
        // of the move.
        super.onItemMove(fromPosition, toPosition);

        Log.d("ExerciseAdapter", "About to set item positions");

        // Collects every exercise row, the footer left out, in the new on-screen order, and hands
        // that whole list to the service for this routine.
        ArrayList<WLExercise> exercises = new ArrayList<>();
        // For example, a getItemCount() of 4 collects positions 0, 1 and 2.
        for (int i = 0; i < getItemCount() - 1; i++) {
            exercises.add(getItem(i));
        }

        // The whole ordered list is sent on every move, and the result is only logged.
        WLCore.getExerciseService().setExerciseOrderForRoutine(
                mRoutineId,
                exercises)
                .subscribe(
                        success -> Log.d("ExerciseAdapter", "Set items? " + success),
                        throwable -> throwable.printStackTrace());

        Log.d("ExerciseAdapter", "Set all item positions");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameAlone;
        private TextView name;
        private TextView description;
        private View dragHandle;
        private boolean isFooter;

        /**
         * The footer flag fixed here is what onBindViewHolder checks before it touches any of the
         * views.
         */
        public ViewHolder(View itemView, boolean footer) {
            super(itemView);
            nameAlone = (TextView) itemView.findViewById(R.id.adapter_two_line_name_alone);
            name = (TextView) itemView.findViewById(R.id.adapter_two_line_name);
            description = (TextView) itemView.findViewById(R.id.adapter_two_line_description);
            dragHandle = itemView.findViewById(R.id.adapter_two_line_drag);
            isFooter = footer;
        }
    }

}
