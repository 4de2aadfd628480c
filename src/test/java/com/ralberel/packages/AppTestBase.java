/*
 * Provides shared Robolectric helpers. start builds ActivityMain through its full lifecycle and
 * waits for the first screen. The wait helpers keep draining the main looper while background work
 * finishes in real time. Screens are found through the R.id.recycleView that the shown fragment
 * holds.
 */
package com.ralberel.packages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralberel.packages.activity.ActivityMain;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does and waits on its background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityMain start() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitForScreen(activity);
        return activity;
    }

    /** Waits until the shown screen's rows are laid out. */
    protected static RecyclerView waitForScreen(Activity activity) {
        // A screen counts as ready once its adapter exists and it either has no items or has laid
        // out at least one row.
        waitUntil(() -> {
            RecyclerView rows = activity.findViewById(R.id.recycleView);
            return rows != null && rows.getAdapter() != null
                    && (rows.getAdapter().getItemCount() == 0 || rows.getChildCount() > 0);
        });
        return activity.findViewById(R.id.recycleView);
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 30 seconds. Each pass idles the looper, checks the condition, then sleeps
        // 10 ms so worker threads can run.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a screen given its JSON array, as a card's link does. */
    protected static RecyclerView openScreen(ActivityMain activity, String json) {
        // Pushes the screen onto the back stack, just as a card's link does.
        activity.openNavigationFragment(new String[]{json});
        return waitForScreen(activity);
    }

    /** The laid-out view of the row at this position. */
    protected static View row(RecyclerView rows, int position) {
        // Scrolling first makes the row at that position get a view holder, and idling runs the
        // layout pass; a row still not laid out would give a null holder.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
