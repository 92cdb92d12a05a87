/*
 * Starts the server, builds SplashActivity with the shadow, polls for the intent the splash fires,
 * builds that activity from the intent and captures each activity by drawing its decor view into a
 * bitmap.
 */
package com.lanretec.managementdashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanretec.managementdashboard.vertical.common.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (not a test): does the host's part under Robolectric. It brings up the server
 * stand-in, launches SplashActivity, opens each activity the app starts and writes a PNG of each
 * screen to target/screens/. It types and clicks nothing.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Prints the port so a run can be matched to the server log; only one hop after the splash is
     * followed.
     */
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in on port " + AppTestSupport.server().getPort());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(activity, "splash");
        Intent next = null;
        // Polls up to 100 times at 100 ms, about ten seconds in all; if nothing is started by
        // then, only the splash screen is captured.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            // Building from the recorded intent passes on its extras, and settle lets the new
            // screen's background loading finish before the capture.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            AppTestSupport.settle();
            // For a short class name ending in .DashboardActivity, the regex strips everything up
            // to the last dot and the word Activity, and the lowercased result is dashboard.
            screen(activity, next.getComponent().getShortClassName().replaceAll(".*\\.|Activity", "").toLowerCase());
        }
    }

    private static void screen(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw, so the activity must already be set up.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
