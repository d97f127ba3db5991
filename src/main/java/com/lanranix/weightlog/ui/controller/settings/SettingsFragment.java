/*
 * Settings screen for preferred units, rest time and starting data import, all read and written
 * through WLCore.getPreferenceService(). onCreateView finds the views and calls loadPreferences to
 * check the radio button for the stored unit before it attaches the change listener that writes
 * the choice back. setTimeButton builds one time-chooser view, presets its pickers from the stored
 * rest time in milliseconds, and reuses that view for every dialog the time button opens. The
 * dialog's Set button converts the pickers back to milliseconds and stores the result.
 */
package com.lanranix.weightlog.ui.controller.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.data_import.DataImportActivity;

import java.util.concurrent.TimeUnit;

public class SettingsFragment extends WLFragment {

    private RadioGroup mUnitRadioGroup;
    private RadioButton mImperialButton, mMetricButton;
    private Button mTimeButton, mImportButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        if (v == null) {
            return null;
        }
        mUnitRadioGroup = (RadioGroup) v.findViewById(R.id.fragment_settings_unit_radio_group);
        mImperialButton = (RadioButton) v.findViewById(R.id.fragment_settings_imperial_choice);
        mMetricButton = (RadioButton) v.findViewById(R.id.fragment_settings_metric_choice);
        mTimeButton = (Button) v.findViewById(R.id.fragment_settings_time_button);
        mImportButton = (Button) v.findViewById(R.id.fragment_settings_import);

        // This runs before the listener below is attached, so checking the stored choice here does
        // not write it back to preferences.
        loadPreferences();

        // Unit preference: 0 = imperial, 1 = metric
        mUnitRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any other id leaves the stored preference unchanged.
            switch (checkedId) {
                case R.id.fragment_settings_imperial_choice:
                    WLCore.getPreferenceService().setPreferredUnits(0);
                    break;
                case R.id.fragment_settings_metric_choice:
                    WLCore.getPreferenceService().setPreferredUnits(1);
                    break;
            }
        });

        setTimeButton();

        mImportButton.setOnClickListener(view ->
                startActivity(new Intent(getActivity(), DataImportActivity.class)));

        return v;
    }

    private void loadPreferences() {
        int unit = WLCore.getPreferenceService().getPreferredUnits();
        // A stored value other than 0 or 1 leaves both buttons in the state the layout gives them.
        switch (unit) {
            case 0:
                mImperialButton.setChecked(true);
                mMetricButton.setChecked(false);
                break;
            case 1:
                mImperialButton.setChecked(false);
                mMetricButton.setChecked(true);
                break;
        }
    }

    private void setTimeButton() {
        // Inflated once with no parent and shared by every dialog, so the pickers keep whatever
        // the user last chose, even after Cancel, rather than being reset from the stored time.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_time_chooser, null, false);
        NumberPicker minutePicker = (NumberPicker) v.findViewById(R.id.dialog_time_chooser_settings_minute_picker);
        NumberPicker secondsPicker = (NumberPicker) v.findViewById(R.id.dialog_time_chooser_second_picker);
        minutePicker.setMinValue(0);
        // Minutes can range from 0 to 10 and seconds from 0 to 59, so the largest time the dialog
        // can set is 10:59.
        minutePicker.setMaxValue(10);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        long time = getWaitTime();
        // Hours are dropped by the modulo. For example, 150000 ms gives 2 minutes and 150 % 60 =
        // 30 seconds.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time) %
                TimeUnit.HOURS.toMinutes(1);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time) %
                TimeUnit.MINUTES.toSeconds(1);

        minutePicker.setValue((int) minutes);
        secondsPicker.setValue((int) seconds);

        mTimeButton.setOnClickListener(view -> {
            // The chooser view is reused, so detach it from a previously shown dialog
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            new AlertDialog.Builder(getActivity())
                    .setView(v)
                    .setTitle(R.string.fragment_settings_choose_time)
                    .setPositiveButton(R.string.action_set, (dialog, which) -> {
                        // Reverses the split above: 2 minutes and 30 seconds give 120000 + 30000 =
                        // 150000 ms. The largest picker values give 659000, which fits easily in
                        // the int arithmetic.
                        long newTime = minutePicker.getValue() * 60 * 1000 + secondsPicker.getValue() * 1000;
                        setWaitTime(newTime);
                    })
                    .setNegativeButton(R.string.action_cancel, null)
                    .show();
        });
    }

    /**
     * The value is in milliseconds, the same unit that getWaitTime returns and setTimeButton
     * splits into minutes and seconds.
     */
    private void setWaitTime(long time) {
        WLCore.getPreferenceService().setRestTime(time);
    }

    private long getWaitTime() {
        return WLCore.getPreferenceService().getRestTime();
    }

}
