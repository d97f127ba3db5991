/*
 * Converts kilograms to pounds: 100 kg gives 220.462 lbs.
 */
package com.lanranix.weightlog.util;

public class WeightUtils {

    private static final double LBS_PER_KG = 2.20462;

    public static double kgToLbs(double kilograms) {
        return kilograms * LBS_PER_KG;
    }
}
