package com.dorvotor.sats;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorvotor.sats.api.service.SATSService;
import com.dorvotor.sats.base.SatsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: starts the replacement server on the port the app's settings name and
 * binds the app's SATSService the way the phone would, so the screens' requests reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected SatsApplication app;

    @Before
    public void startServerAndService() throws Exception {
        server = StubServer.start(18089);
        app = (SatsApplication) RuntimeEnvironment.getApplication();
        SATSService service = Robolectric.buildService(SATSService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SATSService.class),
                service.onBind(new Intent(app, SATSService.class)));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the requests run on RoboSpice's threads. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }
}
