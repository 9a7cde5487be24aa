/*
 * Gives each test a fresh stub server and a bound SATSService, and after the test waits for
 * outstanding requests before stopping the server. A listener on the service counts requests in
 * flight, and settle runs the main looper until that count has stayed at zero for a while.
 * firstStartDone and logIn set up the state most tests need. waitUntil polls a condition while
 * running the main looper, because the requests run on RoboSpice's threads and their results are
 * delivered back through the looper.
 */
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
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.http.client.PhoneRequestFactory;
import org.springframework.web.client.RestTemplate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Base of the app's tests: starts the replacement server on the port the app's settings name and
 * binds the app's SATSService the way the phone would, so the screens' requests reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** SATSService sending as the phone does (see PhoneRequestFactory). */
    public static class PhoneService extends SATSService {
        /**
         * Keeps the template the service builds and only swaps its request factory, so everything
         * else about the requests stays as in the app.
         */
        @Override
        public RestTemplate createRestTemplate() {
            RestTemplate template = super.createRestTemplate();
            template.setRequestFactory(new PhoneRequestFactory());
            return template;
        }
    }

    protected StubServer server;
    protected SatsApplication app;
    /** Requests the service holds that haven't been answered yet. */
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startServerAndService() throws Exception {
        // Started before anything in the test can send a request.
        server = StubServer.start(18089);
        app = (SatsApplication) RuntimeEnvironment.getApplication();
        // Built directly rather than started by the app, so the test holds the instance and
        // attaches the counting listener before any screen binds.
        SATSService service = Robolectric.buildService(PhoneService.class).create().get();
        // Counts each request added and each one processed; the callbacks can come from the
        // service's threads, hence the atomic counter.
        service.addSpiceServiceListener(new SpiceServiceAdapter() {
            public void onRequestAdded(CachedSpiceRequest<?> request, RequestProcessingContext context) {
                inFlight.incrementAndGet();
            }

            public void onRequestProcessed(CachedSpiceRequest<?> request, RequestProcessingContext context) {
                inFlight.decrementAndGet();
            }
        });
        // Every bindService for SATSService now gets this instance's binder, so the screens' spice
        // managers all share this one service and its counter.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SATSService.class),
                service.onBind(new Intent(app, SATSService.class)));
        // A phone doesn't call onServiceDisconnected when a stopping screen unbinds.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Lets the screens' last requests finish and answer within the test, then stops the server. */
    @After
    public void stopServer() throws Exception {
        try {
            // Settling first lets late requests reach a server that is still running; finally
            // stops the server even when settling throws.
            settle();
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the service has had no request in hand for a while. */
    protected void settle() throws Exception {
        // The quiet time restarts whenever a request is in hand, and the loop ends after 300 ms
        // with none or after 200 rounds. With no requests at all that is about 15 rounds of 20 ms;
        // the cap is about 4 s plus looper time.
        long quietSince = System.currentTimeMillis();
        for (int i = 0; i < 200 && System.currentTimeMillis() - quietSince < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (inFlight.get() > 0) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** What the first start leaves behind: Sweden chosen and the guide seen. */
    protected void firstStartDone() {
        // Stores the Sweden locale and then applies it; setApplicationLaunched records that the
        // first start has been done.
        SharedPreferencesHelper.setLocale(app.getString(R.string.settings_menu_country_sweden_uri));
        app.changeLanguage();
        SharedPreferencesHelper.setApplicationLaunched();
    }

    /** Logs the member in with the app's own AuthRequest and UpdateSessionListener, as a re-login does. */
    protected void logIn(String login, String password) throws Exception {
        // A new manager bound to SATSService, started and registered with the app as its spice
        // manager.
        SatsSpiceManager spiceManager = new SatsSpiceManager(SATSService.class);
        spiceManager.start(app);
        app.setSpiceManager(spiceManager);
        // Saved before the request, so the credentials are stored whatever the server answers.
        SharedPreferencesHelper.saveUserCredentials(login, password);
        // A one-element array lets the anonymous listener set the flag that waitUntil's lambda
        // reads.
        final boolean[] done = { false };
        spiceManager.execute(new AuthRequest(login, password), new UpdateSessionListener(new UpdateSession() {
            public void onSessionUpdatedSuccess() {
                // Only success marks the member logged in; a failure also ends the wait, leaving
                // them logged out, so a test that needs the login must check for it itself.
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
        // Up to 600 rounds of 25 ms, about 15 s plus looper time, before failing with an
        // AssertionError.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after each idle so results just delivered to the main looper are seen; the
            // condition runs on every poll, so any side effect it has repeats (pick relies on
            // that).
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }
}
