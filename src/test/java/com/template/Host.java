package com.template;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What every test here shares: the API stand-in, started once and named by api.url before the app
 * first reaches VideosApi; an empty database and the default settings; and waiting on the main
 * looper while the app's calls travel.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    static final String APP = "videocatalogue";
    private static ApiServer api;
    private static int port;

    Application app;

    @Before
    public void startApp() throws IOException {
        startApi();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        runningAs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        DatabaseSQL.Companion.getInstance(app).getWritableDatabase().delete("Video", null, null);
        VideosAppKt.getPrefs().getPrefs().edit().clear().commit();
    }

    /** The app's process as the device lists it, in the foreground or not. */
    void runningAs(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
    }

    static void startApi() throws IOException {
        if (api != null) return;
        api = new ApiServer(port);
        port = api.port();
        System.setProperty("api.url", "http://127.0.0.1:" + port);
    }

    static void stopApi() {
        api.stop();
        api = null;
    }

    /** Holds the API's port with a listener that takes connections and never answers them. */
    static ServerSocket silentApi() throws IOException {
        stopApi();
        return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Runs the main looper until the condition holds, as the app's HTTP calls come back. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view under view that shows text, as a user finds a button or message on the screen. */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> answers() {
        return ShadowLog.getLogsForTag("Answers").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static String image(String id) {
        return "http://127.0.0.1:" + port + "/images/" + id + ".png";
    }

    /** A video's stat as the API stand-in counts it now. */
    static long stat(String videoId, String stat) {
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/apps/" + APP + "/videos").openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"id\":\"" + videoId + "\".*?\"" + stat + "\":(\\d+)").matcher(json);
            assertTrue(m.find());
            return Long.parseLong(m.group(1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
