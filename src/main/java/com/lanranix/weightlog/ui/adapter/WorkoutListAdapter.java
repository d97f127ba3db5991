/*
 * Lists workouts by start date, using the same two-line row layout and footer as the routine list.
 * Each content row hides the name and description lines and shows only the formatted start time in
 * the single-line view.
 */
package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.model.WLWorkout;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WorkoutListAdapter extends AbstractWLFooterRecyclerAdapter<WLWorkout, WorkoutListAdapter.ViewHolder> {

    /**
     * Built once in the constructor with the device default locale, so month names follow the
     * locale that was in effect when the adapter was created.
     */
    private SimpleDateFormat mDateFormat;

    public WorkoutListAdapter(Context context, List<WLWorkout> items) {
        super(context, items, new WLWorkout());
        // The pattern spells out the month name, gives the day without a leading zero and the year
        // in four digits, in the order month, day, comma, year.
        mDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, WLWorkout workout) {
        if (!viewHolder.footer) {
            // The two-line views are hidden on every bind, so the row never depends on the
            // layout's default visibility.
            viewHolder.routineName.setVisibility(View.GONE);
            viewHolder.description.setVisibility(View.GONE);

            viewHolder.nameAlone.setVisibility(View.VISIBLE);
            viewHolder.nameAlone.setText(mDateFormat.format(workout.getStartTime()));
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

    /**
     * Same shape as RoutineListAdapter.ViewHolder. The footer flag tells onBindViewHolder to skip
     * rows inflated from recycler_footer.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameAlone;
        private TextView routineName;
        private TextView description;
        private boolean footer;

        public ViewHolder(View itemView, boolean footer) {
            super(itemView);
            nameAlone = (TextView) itemView.findViewById(R.id.adapter_two_line_name_alone);
            routineName = (TextView) itemView.findViewById(R.id.adapter_two_line_name);
            description = (TextView) itemView.findViewById(R.id.adapter_two_line_description);
            this.footer = footer;
        }
    }
}
