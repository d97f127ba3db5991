/*
 * Checks the first launch and a later one. The first launch opens the root activity on tab 0 with
 * the empty routine text and shows a units dialog. A second launch shows no dialog once the units
 * have been chosen.
 */
package com.lanranix.weightlog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.ui.controller.root.RootActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void startsOnTheWorkoutTabAndAsksForUnitsOnce() {
        Activity root = launch();
        assertTrue(root instanceof RootActivity);
        assertEquals(0, ((AHBottomNavigation) root.findViewById(R.id.bottom_navigation)).getCurrentItem());
        assertTrue(shows(root.findViewById(R.id.content), "No routines yet"));

        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button chooses units value 1, the value SettingsImportTest stores for the
        // metric choice.
        units.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, WLCore.getPreferenceService().getPreferredUnits());

        back();
        // Clearing the recorded dialogs means a null latest dialog after the second launch shows
        // that launch created none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
