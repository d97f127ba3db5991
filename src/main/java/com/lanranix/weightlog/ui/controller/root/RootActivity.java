/*
 * RootActivity hosts four tabs in a bottom navigation bar. On each tab change it swaps the
 * matching statically held fragment into the content container, sets the toolbar title, and shows
 * the floating button only on the workout tab. That button starts routine creation through the
 * workout fragment. On each resume it shows the live workout bar while a workout is active and
 * routes its click to that workout's routine. On first launch it asks the user to pick units.
 * mCurrentId records the tab on screen so that the same tab is not loaded twice.
 */
package com.lanranix.weightlog.ui.controller.root;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.ui.controller.base.WLActivity;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.data_import.DataImportFragment;
import com.lanranix.weightlog.ui.controller.routine.create.CreateRoutineActivity;
import com.lanranix.weightlog.ui.controller.routine.detail.RoutineDetailActivity;
import com.lanranix.weightlog.ui.controller.routine.list.RoutineListFragment;
import com.lanranix.weightlog.ui.controller.settings.SettingsFragment;
import com.lanranix.weightlog.ui.controller.stats.StatsOverviewFragment;
import com.lanranix.weightlog.ui.controller.workout.history.WorkoutHistoryFragment;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

public class RootActivity extends WLActivity implements AHBottomNavigation.OnTabSelectedListener {

    /**
     * Each position is an index into sFragments, sTitles and sColors, and matches the order in
     * which setupBottomBar adds the items.
     */
    private static final int POSITION_WORKOUT = 0;
    private static final int POSITION_STATS = 1;
    private static final int POSITION_HISTORY = 2;
    private static final int POSITION_SETTINGS = 3;

    /**
     * These arrays are built once when the class loads, so every RootActivity instance reuses the
     * same four fragment objects.
     */
    static final WLFragment[] sFragments;
    static final int[] sTitles;
    static final int[] sColors;

    static {
        sFragments = new WLFragment[4];
        sFragments[POSITION_WORKOUT] = new RoutineListFragment();
        sFragments[POSITION_STATS] = new StatsOverviewFragment();
        sFragments[POSITION_HISTORY] = new WorkoutHistoryFragment();
        sFragments[POSITION_SETTINGS] = new SettingsFragment();
        sTitles = new int[4];
        sTitles[POSITION_WORKOUT] = R.string.menu_bottom_bar_workout;
        sTitles[POSITION_STATS] = R.string.menu_bottom_bar_stats;
        sTitles[POSITION_HISTORY] = R.string.menu_bottom_bar_history;
        sTitles[POSITION_SETTINGS] = R.string.menu_bottom_bar_settings;
        sColors = new int[4];
        sColors[POSITION_WORKOUT] = R.color.colorAccent;
        sColors[POSITION_STATS] = R.color.Material_Cyan_500;
        sColors[POSITION_HISTORY] = R.color.Material_Purple_600;
        sColors[POSITION_SETTINGS] = R.color.Material_Red_500;
    }

    private FloatingActionButton mFab;
    /**
     * This field starts at Java's default of 0, which equals POSITION_WORKOUT; setupBottomBar
     * relies on that starting value.
     */
    private int mCurrentId;
    private AHBottomNavigation mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_root);
        setUpToolbar();
        setupLiveWorkoutBar();
        mBottomBar = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        mFab = (FloatingActionButton) findViewById(R.id.app_bar_root_fab);
        setupBottomBar();
        setupLiveWorkoutBar();
        // Set after setupBottomBar, whose tab selections have already loaded the workout tab, so
        // reselecting that tab does not replace it again.
        mCurrentId = POSITION_WORKOUT;

        // A snackbar confirms the import only when the launching intent carries the import-success
        // extra set to true.
        if (getIntent().getBooleanExtra(DataImportFragment.EXTRA_DATA_IMPORT_SUCCESS, false)) {
            Snackbar.make(findViewById(R.id.content), R.string.fragment_data_import_success, Snackbar.LENGTH_SHORT).show();
        }

        // The subscription is tied to the activity lifecycle through bindToLifecycle, so clicks
        // stop being handled once the activity is torn down.
        RxView.clicks(mFab)
                .compose(bindToLifecycle())
                .subscribe(click -> {
                    // The activity is started from the workout fragment rather than from this
                    // activity, so the CREATE_ROUTINE result is delivered to RoutineListFragment's
                    // onActivityResult.
                    sFragments[POSITION_WORKOUT].startActivityForResult(
                            new Intent(this, CreateRoutineActivity.class), RoutineListFragment.CREATE_ROUTINE);
                });

        promptUnits();
    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        // Reselecting the tab already shown does nothing, so its fragment is not replaced again.
        // Whatever the position, the method returns true.
        if (position != mCurrentId) {
            mCurrentId = position;
            movePosition(position);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each boolean from hasActiveWorkout first sets the bar's visibility and then switches to
        // the latest workout stream, which cancels the previous one. The chain ends on pause and
        // is rebuilt on every resume. Errors are only printed.
        WLCore.getWorkoutService().hasActiveWorkout()
                .doOnNext(visible -> getLiveWorkoutBar().setVisibility(visible ? View.VISIBLE : View.GONE))
                .switchMap(live -> WLCore.getWorkoutService().getLatestWorkout())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe((workout) -> {
                    // The listener is replaced for each emitted workout, so a click always opens
                    // the routine of the most recent emission.
                    getLiveWorkoutBar().setOnClickListener((view) -> {
                        Intent i = new Intent(this, RoutineDetailActivity.class);
                        i.putExtra(RoutineDetailActivity.EXTRA_ROUTINE_ID, workout.getRoutine());
                        startActivity(i);
                    });
                }, (throwable) -> throwable.printStackTrace());
    }

    /**
     * The item labels and colors repeat the values in sTitles and sColors, and the items must be
     * added in POSITION order for the indexes to match.
     */
    private void setupBottomBar() {
        AHBottomNavigationItem workoutItem = new AHBottomNavigationItem(R.string.menu_bottom_bar_workout,
                R.drawable.weight_notification, R.color.colorAccent);
        AHBottomNavigationItem statsItem = new AHBottomNavigationItem(R.string.menu_bottom_bar_stats,
                R.drawable.ic_show_chart_black_24px, R.color.Material_Cyan_500);
        AHBottomNavigationItem historyItem = new AHBottomNavigationItem(R.string.menu_bottom_bar_history,
                R.drawable.ic_history_black_24px, R.color.Material_Purple_600);
        AHBottomNavigationItem settingsItem = new AHBottomNavigationItem(R.string.menu_bottom_bar_settings,
                R.drawable.ic_settings_black_24px, R.color.Material_Red_500);

        mBottomBar.addItem(workoutItem);
        mBottomBar.addItem(statsItem);
        mBottomBar.addItem(historyItem);
        mBottomBar.addItem(settingsItem);
        mBottomBar.setColored(true);
        mBottomBar.setOnTabSelectedListener(this);

        // Select another tab first so that selecting the first tab differs from mCurrentId and loads it
        mBottomBar.setCurrentItem(POSITION_SETTINGS);
        // Trace: mCurrentId is 0, so selecting 3 loads settings and sets it to 3; selecting 0 then
        // differs from 3 and loads the workout tab.
        mBottomBar.setCurrentItem(POSITION_WORKOUT);
    }

    private void promptUnits() {
        int openCount = WLCore.getPreferenceService().getOpenCount();
        // An open count of 0 marks a first launch. The dialog cannot be cancelled, so the user has
        // to pick imperial (stored as 0) or metric (stored as 1).
        if (openCount == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.activity_root_units_title)
                    .setMessage(R.string.activity_root_units_prompt)
                    .setCancelable(false)
                    .setPositiveButton(R.string.activity_root_choice_imperial, (DialogInterface dialog, int which) -> WLCore.getPreferenceService().setPreferredUnits(0))
                    .setNeutralButton(R.string.activity_root_choice_metric, (DialogInterface dialog, int which) -> WLCore.getPreferenceService().setPreferredUnits(1))
                    .show();

            // The count is written as soon as the dialog is shown, before any choice, so the
            // prompt appears at most once.
            WLCore.getPreferenceService().setOpenCount(1);
        }
    }

    /**
     * Position must be between 0 and 3; any other value would throw when indexing sTitles.
     * Example: position 1 hides the button, sets the stats title and puts StatsOverviewFragment
     * into the content container.
     */
    private void movePosition(int position) {
        switch (position) {
            case POSITION_WORKOUT:
                mFab.setVisibility(View.VISIBLE);
                break;
            case POSITION_HISTORY:
            case POSITION_SETTINGS:
            case POSITION_STATS:
                mFab.setVisibility(View.GONE);
                break;

        }

        getToolbar().setTitle(sTitles[position]);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment is currently in R.id.content before adding the
        // selected one, and commit schedules the change rather than applying it at once.
        fragmentManager.beginTransaction().replace(R.id.content, sFragments[position]).commit();
    }
}
