package com.lanranix.weightlog.util;

import com.lanranix.weightlog.data.WLCore;

/**
 * Labels for the unit types stored with each set: 0 is imperial, 1 is metric.
 */
public class UnitUtils {

    private static final int UNIT_METRIC = 1;

    public static String getUnitLabelForType(int unitType) {
        // Any value other than 1, unknown ones included, is labelled lbs.
        return unitType == UNIT_METRIC ? "kg" : "lbs";
    }

    /**
     * The label of the unit the user prefers.
     */
    public static String getUnitLabel() {
        return getUnitLabelForType(WLCore.getPreferenceService().getPreferredUnits());
    }
}
