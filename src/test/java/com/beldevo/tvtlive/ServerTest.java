/*
 * Before each test, starts a python3 API server with a fresh upload directory, reads its port from
 * the first line of its output and points AppConfig.serverUrl at it; after the test, destroys the
 * process. Subclasses use goOffline, started and waitFor to drop the network, read the class of
 * the next launched activity, and let asynchronous replies land on the main looper.
 */
package com.beldevo.tvtlive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import utils.AppConfig;

/** Runs the news API stand-in (stubs/api_server.py) on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Used as serverUrl where a test needs requests to fail to connect.
     */
    static final String DOWN = "http://127.0.0.1:9/";
    /** The user that stubs/data.json seeds the server with. */
    static final String READER_ID = "1", READER_EMAIL = "reader@example.com";
    /**
     * Created fresh for each test and passed to the server as its upload directory, which
     * RegisterActivityTest reads back.
     */
    File uploads;
    private Process process;

    @Before
    public void startServer() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        // The port argument is 0, and the line the server prints first on stdout must be the port
        // it listens on. readLine blocks until that line arrives.
        process = new ProcessBuilder("python3", "stubs/api_server.py", "0", uploads.getPath()).start();
        AppConfig.serverUrl = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() + "/";
    }

    @After
    public void stopServer() {
        process.destroy();
    }

    static void goOffline() {
        // Setting the active network to null makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String started(Activity activity) {
        // If nothing was started, getNextStartedActivity returns null and this throws, failing the
        // test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the main looper, where the app's tasks answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms real sleep each give at least 10 s before the test fails. The
        // sleep leaves time for the server and background threads to answer between idles.
        for (int i = 0; i < 500; i++) {
            // Advances the main looper 20 ms and runs whatever is due, such as posted ad callbacks
            // and task results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
