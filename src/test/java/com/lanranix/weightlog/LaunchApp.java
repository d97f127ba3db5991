/*
 * Launches the app under Robolectric and prints to standard output what its first screen shows:
 * the activity class, the toolbar title, the bottom tabs with the selected one marked, the visible
 * texts of the content area, and the texts of the latest dialog if it is still showing. idle()
 * runs between the launch and the first read.
 */
package com.lanranix.weightlog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric, as a launcher would, and prints what its first screen
 * shows. Run with: mvn -q test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTestCase {

    @Test
    public void launchAndPrintFirstScreen() {
        Activity root = launch();
        idle();
        System.out.println("Screen: " + root.getClass().getSimpleName());
        System.out.println("Title: " + ((Toolbar) root.findViewById(R.id.toolbar)).getTitle());
        AHBottomNavigation tabs = (AHBottomNavigation) root.findViewById(R.id.bottom_navigation);
        // Tabs are listed by index, and the one equal to getCurrentItem() gets the "(selected)"
        // suffix; StartTest shows this is index 0 on a fresh start.
        for (int i = 0; i < tabs.getItemsCount(); i++) {
            System.out.println("Tab: " + tabs.getItem(i).getTitle(root)
                    + (i == tabs.getCurrentItem() ? " (selected)" : ""));
        }
        printTexts("Shows: ", root.findViewById(R.id.content));
        // Only the most recently created dialog is read, and only while it is still showing, so a
        // dismissed dialog prints nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) printTexts("Dialog: ", dialog.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree. A TextView with text is printed and not descended into, and an empty
     * TextView prints nothing. Buttons are printed as well, being TextViews.
     */
    private static void printTexts(String prefix, View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(prefix, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
