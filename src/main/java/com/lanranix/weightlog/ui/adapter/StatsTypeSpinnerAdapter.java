/*
 * Backs a spinner with StatsType values on the platform spinner layouts. For both the closed view
 * and the dropdown rows, it replaces the text ArrayAdapter writes with the value's getTypeString.
 */
package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanranix.weightlog.ui.controller.stats.StatsOverviewFragment.StatsType;

import java.util.List;

/**
 * Lists the stat types in a spinner by their type strings.
 */
public class StatsTypeSpinnerAdapter extends ArrayAdapter<StatsType> {

    public StatsTypeSpinnerAdapter(Context context, List<StatsType> types) {
        super(context, android.R.layout.simple_spinner_item, types);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showTypeString(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showTypeString(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast holds because both platform spinner layouts are a single TextView; the type string
     * overwrites whatever ArrayAdapter already set.
     */
    private View showTypeString(View view, int position) {
        ((TextView) view).setText(getItem(position).getTypeString());
        return view;
    }
}
