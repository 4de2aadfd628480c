/*
 * Runs the app under Robolectric with native graphics and prints each start-screen row's view
 * type, named through KINDS, with the row's title when it has one. It then scrolls back to the top
 * and draws the window's decor view into a bitmap, saved as a PNG under target.
 */
package com.ralberel.packages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralberel.packages.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, prints the start screen's rows and saves it as
 * target/start-screen.png. Outside the default test run: mvn test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

    /**
     * Indexed by the adapter's view type, so every type in use must stay below 11; empty strings
     * are types left unnamed.
     */
    private static final String[] KINDS = {"", "list 1", "list 2", "list 3", "list 4", "list 5",
            "menu", "offer", "", "", "native ad"};

    @Test
    public void launch() throws Exception {
        ActivityMain activity = start();
        RecyclerView rows = waitForScreen(activity);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            TextView title = row(rows, i).findViewById(R.id.textViewTitle);
            System.out.println("row " + i + ": " + KINDS[rows.getAdapter().getItemViewType(i)]
                    + (title != null ? ": " + title.getText() : ""));
        }
        rows.scrollToPosition(0);
        waitUntil(() -> true);
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start-screen.png");
    }
}
