package com.lanretec.managementdashboard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lanretec.managementdashboard.utils.SharedPreferencesData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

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
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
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

    /** The fragment of the given type that the activity hosts. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .findFirst().orElseThrow(() -> new AssertionError(type.getSimpleName() + " not hosted")));
    }

    /**
     * A second server on a copy of stubs' data in dir, with one file (relative to stubs/data)
     * edited, that knows the test token; the proxy is pointed at it.
     */
    public static DashboardServer serverWith(File dir, String file, UnaryOperator<String> edit) throws IOException {
        Path src = Paths.get("stubs/data");
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                if (!Files.isDirectory(p)) {
                    Path to = dir.toPath().resolve(src.relativize(p).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(p, to);
                }
            }
        }
        Path edited = dir.toPath().resolve(file);
        Files.write(edited, edit.apply(new String(Files.readAllBytes(edited), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8));
        DashboardServer second = DashboardServer.start(0, dir);
        second.addToken(TOKEN);
        System.setProperty("https.proxyPort", String.valueOf(second.getPort()));
        return second;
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
