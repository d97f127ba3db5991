/*
 * Base activity for the app's screens, built on the Rx lifecycle activity, that wires the toolbar,
 * hides the keyboard, handles Up navigation and puts one fragment into R.id.content. setUpToolbar
 * must run before getToolbar, setXForBack or setArrowForBack, because those read mToolbar, which
 * stays null until then. setupLiveWorkoutBar only looks up a second toolbar and does not make it
 * the action bar. insertFragment adds a fragment only while the content container is empty.
 */
package com.lanranix.weightlog.ui.controller.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.lanranix.weightlog.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class WLActivity extends RxAppCompatActivity {

    /**
     * Set by setUpToolbar; until then it is null, and setXForBack and setArrowForBack would throw.
     */
    private Toolbar mToolbar;

    private Toolbar mLiveWorkoutBar;

    public void setUpToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Registering it as the support action bar routes its menu items, including the navigation
        // icon (android.R.id.home), to onOptionsItemSelected.
        setSupportActionBar(mToolbar);
    }

    public void setupLiveWorkoutBar() {
        mLiveWorkoutBar = (Toolbar) findViewById(R.id.toolbar2);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public Toolbar getLiveWorkoutBar() {
        return mLiveWorkoutBar;
    }

    public void setXForBack() {
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24px);
    }

    public void setArrowForBack() {
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
    }

    public void dismissKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // When a parent is declared and the Up target is not in this task, the parent
                // stack is rebuilt so Up lands in a real back stack. Otherwise the activity simply
                // finishes. That includes a null upIntent, when no parent is declared.
                if (upIntent != null && NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    ActivityCompat.finishAfterTransition(this);
                }

                // Up is reported as consumed on both paths.
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Commits only while R.id.content holds no fragment, so repeated calls do not stack
     * duplicates. Returns true only when a transaction was committed; a null fragment or a filled
     * container gives false.
     */
    protected boolean insertFragment(WLFragment fragment) {
        boolean inserted = false;

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragmentContainer = fragmentManager.findFragmentById(R.id.content);

            if (fragmentContainer == null) {
                fragmentManager
                        .beginTransaction()
                        .add(R.id.content, fragment)
                        .commit();
                inserted = true;
            }
        }
        return inserted;
    }

}
