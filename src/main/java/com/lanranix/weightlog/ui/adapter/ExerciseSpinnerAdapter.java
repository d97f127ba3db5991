/*
 * Backs a spinner with exercises on the platform spinner layouts; ArrayAdapter fills each row from
 * the item's toString.
 */
package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanranix.weightlog.data.model.WLExercise;

import java.util.List;

/**
 * Lists exercises by name in a spinner.
 */
public class ExerciseSpinnerAdapter extends ArrayAdapter<WLExercise> {

    public ExerciseSpinnerAdapter(Context context, List<WLExercise> exercises) {
        super(context, android.R.layout.simple_spinner_item, exercises);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Empties and then refills the adapter, so the spinner shows only the new list.
     */
    public void swapObjects(List<WLExercise> exercises) {
        clear();
        addAll(exercises);
    }
}
