/*
 * Lists routines using the shared two-line row layout plus a footer row. A routine is shown either
 * as its name over its description or, when it has no description, as a single name line. Binding
 * switches visibility between these two arrangements.
 */
package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.model.WLRoutine;

import java.util.List;

public class RoutineListAdapter extends AbstractWLFooterRecyclerAdapter<WLRoutine, RoutineListAdapter.ViewHolder> {

    public RoutineListAdapter(Context context, List<WLRoutine> items) {
        super(context, items, new WLRoutine());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, WLRoutine item) {
        // Footer holders come from recycler_footer and are not bound.
        if (!viewHolder.footer) {
            // TextUtils.isEmpty treats both null and "" as empty, so a routine whose description
            // is null or "" takes the single-line branch.
            if (!TextUtils.isEmpty(item.getDescription())) {
                // Both branches set every view's visibility because holders are recycled. Without
                // this, a row that last showed the one-line layout would keep nameAlone visible
                // beside the two lines.
                viewHolder.routineName.setVisibility(View.VISIBLE);
                viewHolder.description.setVisibility(View.VISIBLE);

                viewHolder.routineName.setText(item.getName());
                viewHolder.description.setText(item.getDescription());

                viewHolder.nameAlone.setVisibility(View.GONE);
            } else {
                viewHolder.routineName.setVisibility(View.GONE);
                viewHolder.description.setVisibility(View.GONE);

                viewHolder.nameAlone.setVisibility(View.VISIBLE);
                viewHolder.nameAlone.setText(item.getName());
            }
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
     * Holds the three text views of the two-line layout. footer marks holders built from the
     * footer layout so onBindViewHolder leaves them alone.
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
