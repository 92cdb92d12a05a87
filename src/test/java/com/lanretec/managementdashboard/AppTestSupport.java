package com.lanretec.managementdashboard;

import android.content.Context;

import com.lanretec.managementdashboard.utils.SharedPreferencesData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.DashboardServer;

/**
 * Brings up the server stand-in in-process with stubs' example data and points the app's
 * HttpURLConnection at it through the JVM's proxy setting; runs the app's AsyncTasks to the end.
 */
public class AppTestSupport {
    public static final String TOKEN = "test-token";
    private static DashboardServer server;

    public static synchronized DashboardServer server() {
        if (server == null) {
            server = DashboardServer.start(0, new File("stubs/data"));
            server.addToken(TOKEN);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Starts the server and saves a token it issued, with the given module preference. */
    public static Context signedIn(String module) {
        server();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesData.saveSharedPreference(context, new String[]{"token", "modulePreference"},
                new String[]{TOKEN, module});
        return context;
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits until the main looper stays idle with no background work left for a while. */
    public static void settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            boolean idle = ShadowLooper.shadowMainLooper().isIdle();
            ShadowLooper.idleMainLooper();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
