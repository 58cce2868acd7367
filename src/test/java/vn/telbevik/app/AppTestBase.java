/*
 * Base for the Robolectric tests. Each test gets its own server and freshly reset AppData.
 * waitUntil lets a test block until an answer has reached the main looper and the condition holds.
 */
package vn.telbevik.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.keystore.AndroidKeyStoreStandIn;
import stubs.server.ApiServer;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.model.UserProfile;

/**
 * Starts the stub API server for each test, points ApiConstants.BASE_URL and STORE_URL at it and
 * resets the app's process-wide state. The stand-in Android key store is registered once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // As on the device: Retrofit and OkHttp take the Android platform, so answers are handed
        // to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        // The device's key store, which keeps the key of the saved password.
        AndroidKeyStoreStandIn.register();
    }

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Started before the URLs are set because both come from the running server, so every test
        // talks to its own instance.
        server = ApiServer.start();
        ApiConstants.BASE_URL = server.baseUrl();
        ApiConstants.STORE_URL = server.baseUrl() + "store";
        // Fresh empty objects rather than null, so getters on them return null instead of
        // throwing; a sign-in in the test fills them.
        AppData.userProfile = new UserProfile();
        AppData.station = new StationItem();
        AppData.deviceToken = "";
        AppData.hasData = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 15-second deadline. The loop idles and checks before testing the deadline, so a
        // condition that is already true returns without any wait.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("condition not met in time");
            }
            // A short sleep lets the server and network threads post their answers before the next
            // idle.
            Thread.sleep(20);
        }
    }
}
