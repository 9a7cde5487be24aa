package com.dorvotor.sats;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorvotor.sats.api.interfaces.SatsSpiceManager;
import com.dorvotor.sats.api.interfaces.UpdateSession;
import com.dorvotor.sats.api.interfaces.UpdateSessionListener;
import com.dorvotor.sats.api.request.AuthRequest;
import com.dorvotor.sats.api.service.SATSService;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;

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

    /** What the first start leaves behind: Sweden chosen and the guide seen. */
    protected void firstStartDone() {
        SharedPreferencesHelper.setLocale(app.getString(R.string.settings_menu_country_sweden_uri));
        app.changeLanguage();
        SharedPreferencesHelper.setApplicationLaunched();
    }

    /** Logs the member in with the app's own AuthRequest and UpdateSessionListener, as a re-login does. */
    protected void logIn(String login, String password) throws Exception {
        SatsSpiceManager spiceManager = new SatsSpiceManager(SATSService.class);
        spiceManager.start(app);
        app.setSpiceManager(spiceManager);
        SharedPreferencesHelper.saveUserCredentials(login, password);
        final boolean[] done = { false };
        spiceManager.execute(new AuthRequest(login, password), new UpdateSessionListener(new UpdateSession() {
            public void onSessionUpdatedSuccess() {
                SharedPreferencesHelper.setLoggedIn(true);
                done[0] = true;
            }

            public void onSessionUpdatedFailure() {
                done[0] = true;
            }
        }));
        waitUntil(() -> done[0]);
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
