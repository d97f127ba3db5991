package com.lanranix.weightlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs screens the way Android does: the app from its manifest's launcher activity, every further
 * screen from the intent the top one started, over a back stack. Screens are closed after each
 * test, as RootActivity's fragments are kept for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private final List<ActivityController<?>> mScreens = new ArrayList<>();
    /**
     * Screens opened for a result. Only these hand their result to the screen below when closed.
     */
    private final List<ActivityController<?>> mForResult = new ArrayList<>();

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected Activity launch() {
        // The manifest must declare a launcher activity for this to find one.
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()), false);
    }

    /** Opens the screen that the top one has just started; the top one goes to the back stack. */
    protected Activity next() {
        // This consumes the started intent, so each started screen is opened by next() only once.
        ShadowActivity.IntentForResult started = shadowOf(top().get()).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("no screen was started from " + top().get());
        // startActivity reports requestCode -1, so a non-negative code marks a start for result.
        return start(started.intent, started.requestCode >= 0);
    }

    private Activity start(Intent intent, boolean forResult) {
        // The screen below is paused and stopped before the new one starts, as on a device.
        if (!mScreens.isEmpty()) top().pause().stop();
        try {
            // The intent must name its class. An implicit intent has no component and fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            mScreens.add(screen);
            if (forResult) mForResult.add(screen);
            // setup runs create, start, post-create, resume and visible, so the returned screen is
            // resumed and attached.
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the top screen, hands its result back and resumes the screen below. */
    protected void back() {
        // Removed first, so that top() below names the screen being returned to.
        ActivityController<?> closing = mScreens.remove(mScreens.size() - 1);
        // finish comes before destroy, so the screen sees itself as finishing in its closing
        // callbacks.
        closing.get().finish();
        closing.pause().stop().destroy();
        if (mScreens.isEmpty()) return;
        // The result is read after closing, so a result set in any closing callback is included.
        ShadowActivity shadow = shadowOf(closing.get());
        if (mForResult.contains(closing)) {
            shadowOf(top().get()).receiveResult(closing.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        // restart, not start, because the screen below was only stopped. idle then runs work
        // posted on resume.
        top().restart().resume();
        idle();
    }

    protected ActivityController<?> top() {
        return mScreens.get(mScreens.size() - 1);
    }

    @After
    public void closeScreens() {
        // Screens close from the top down, so each one returns its result to the one below in
        // device order.
        letSnackbarsTimeOut();
        while (!mScreens.isEmpty()) back();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets every snackbar shown so far time out, a long one and one waiting behind it, so that the
     * next one shows at once: one that waits for an earlier snackbar is held only weakly, and a
     * garbage collection drops it. Each test ends with this, so that none is left for the next.
     */
    protected static void letSnackbarsTimeOut() {
        // Two long snackbars of 2.75 s each end within 5.5 s, inside the 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    /** Taps a row of a list, as a finger does, a while after any earlier tap. */
    protected static void tapRow(RecyclerView list, int position) {
        // The one-second gap keeps the gesture detector from reading this tap as the second half
        // of a double tap, which would skip onSingleTapUp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row must be laid out on screen, or findViewByPosition gives null.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre in list coordinates, since getX and getY are relative to the list.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it stays a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps a tab of the root screen's bottom bar. */
    protected static void tab(Activity root, int position) {
        // Index 1 of the bar is taken as the group of tab views, counted from 0.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.bottom_navigation)).getChildAt(1);
        click(tabs.getChildAt(position));
    }

    protected static void type(View field, String text) {
        ((EditText) field).setText(text);
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Whether a shown view under root holds exactly this text. */
    protected static boolean shows(View root, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) return false;
        // The text must match in full.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
