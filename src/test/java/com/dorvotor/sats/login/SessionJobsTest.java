/*
 * Robolectric tests that drive the app's real screens through its session flows: choosing a
 * country on first start, where the guide leads, logging in and counting failed tries, accepting
 * the terms, changing the country, logging out, renewing an expired token, moving through the side
 * menu, and how errors reach the screen. Each test builds activities, clicks their views, and
 * reads the intent each screen starts next. The fake server's data is a JSON tree that tests edit
 * in place to change its later answers, and they hold its lock while editing because requests may
 * be running. The shared app object and the stored preferences are the state the assertions check.
 */
package com.dorvotor.sats.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotor.sats.AppTest;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.Token;
import com.dorvotor.sats.api.request.BookingsRequest;
import com.dorvotor.sats.api.request.CancelBookClassRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.GuideActivity;
import com.dorvotor.sats.base.error.SatsError;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.booking.BookingTabsActivity;
import com.dorvotor.sats.campaigns.CampaignActivity;
import com.dorvotor.sats.findcenter.FindCenterMapActivity;
import com.dorvotor.sats.helpers.FilePersistorHelper;
import com.dorvotor.sats.login.activities.LoginActivity;
import com.dorvotor.sats.login.activities.WizardActivity;
import com.dorvotor.sats.menu.MenuData;
import com.dorvotor.sats.menu.MenuListAdapter;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.onlinetraining.OnlineTrainingWebView;
import com.dorvotor.sats.personaltraining.PersonalTrainerWebView;
import com.dorvotor.sats.settings.CountryActivity;
import com.dorvotor.sats.settings.SettingsActivity;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The jobs of the first start, the login, the session and the side menu, and the error handler's rules. */
public class SessionJobsTest extends AppTest {

    /**
     * Builds the screen with the STARTTYPE extra set to 0, runs it through setup() so it is
     * created, started and resumed, and returns the live instance.
     */
    private <T extends Activity> T root(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("STARTTYPE", 0)).setup().get();
    }

    /**
     * Waits until the activity has started another one, then takes that intent off the shadow's
     * queue. Peeking leaves the intent queued and getting removes it, so each call returns the
     * next start and two calls return two starts in order. The wait covers starts that only happen
     * after background work.
     */
    private Intent next(Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The intent must name a component; an implicit intent has none, and the call then fails.
     */
    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Works only for dialogs built on the app's simple layout: it reads the content view of the
     * latest dialog, and any other dialog fails the cast or the lookup.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.dialog_simple_content)).getText().toString();
    }

    /**
     * The menu list lives inside the sliding menu's view, not the activity's own layout.
     */
    private static ListView menuOf(BaseFragmentActivity activity) {
        return (ListView) activity.getSlidingMenu().findViewById(R.id.main_menu_list);
    }

    /**
     * Both fields are filled before the click, because the login button stays disabled while only
     * the user name is set.
     */
    private static void logInOn(LoginActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.user_name)).setText(login);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void chooseTheCountryOnFirstStart() throws Exception {
        // Before the click the center cache still holds the first download, so Stockholm's center
        // 101 is found.
        CountryActivity first = Robolectric.buildActivity(CountryActivity.class).setup().get();
        settle();
        assertEquals("Stockholm City", FilePersistorHelper.getCenterById("101"));
        // From here the server answers with Norway's centers only.
        ((ArrayNode) server.data().get("regions")).remove(0);
        ListView list = (ListView) first.findViewById(R.id.settings_country_list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 of the three countries is the one whose locale is later stored as Norway's.
        shadowOf(list).performItemClick(1);
        first.findViewById(R.id.choose_country).performClick();
        assertEquals(GuideActivity.class.getName(), screenOf(next(first)));
        assertEquals(app.getString(R.string.settings_menu_country_norway_uri), SharedPreferencesHelper.getLocale());
        // The cache is replaced, not merged, so 101 disappears and Norway's 201 appears.
        waitUntil(() -> FilePersistorHelper.getCenterById("101") == null);
        assertEquals("Oslo Sentrum", FilePersistorHelper.getCenterById("201"));

        // With a country now stored, a second country screen closes at once and goes straight on
        // to the guide.
        CountryActivity again = Robolectric.buildActivity(CountryActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(GuideActivity.class.getName(), screenOf(next(again)));
    }

    @Test
    public void firstRunGuideThenOn() throws Exception {
        // A stored locale marks the country step as done, so the guide's OK button leads on to the
        // training screen.
        SharedPreferencesHelper.setLocale(app.getString(R.string.settings_menu_country_sweden_uri));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.ok_button).performClick();
        Intent training = next(guide);
        assertEquals(MyTrainingActivity.class.getName(), screenOf(training));
        // Opening the training screen is what makes the campaign active, and the test waits for
        // that before building the next guide.
        Robolectric.buildActivity(MyTrainingActivity.class, training).setup();
        waitUntil(() -> app.isActiveCampaign());

        // While the campaign is active and not yet shown, the guide sends the user to the campaign
        // screen.
        Intent campaign = next(Robolectric.buildActivity(GuideActivity.class).setup().get());
        assertEquals(CampaignActivity.class.getName(), screenOf(campaign));
        assertTrue(campaign.getBooleanExtra("show_campaign", false));

        app.setCampaignShown(true);
        // The two-argument logIn, not the test method of that name. Once the campaign counts as
        // shown and the user is logged in, the guide goes to the wizard instead.
        logIn("erik@example.com", "erik123");
        Intent wizard = next(Robolectric.buildActivity(GuideActivity.class).setup().get());
        assertEquals(WizardActivity.class.getName(), screenOf(wizard));
        assertEquals(MyTrainingActivity.class.getName(), wizard.getStringExtra("LOGIN_STARTED_FROM"));
    }

    @Test
    public void logIn() throws Exception {
        // Row 0 of the menu is the login entry when nobody is logged in, and choosing it tags the
        // login intent with "MENU".
        firstStartDone();
        MyTrainingActivity home = root(MyTrainingActivity.class);
        home.findViewById(R.id.homebutton).performClick();
        shadowOf(menuOf(home)).performItemClick(0);
        Intent login = next(home);
        assertEquals("MENU", login.getStringExtra("LOGIN_STARTED_FROM"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("anna@example.com");
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        // Each wrong password raises the stored count of tries by one (1, 2, then 3) and shows the
        // access-denied dialog each time.
        for (int i = 1; i <= 3; i++) {
            logInOn(activity, "anna@example.com", "wrong");
            // The lambda needs an effectively final value, and i changes with each pass.
            final int tries = i;
            waitUntil(() -> SharedPreferencesHelper.getNumOfLoginAttempts() == tries);
            assertEquals(app.getString(R.string.log_in_error_access_denied_text), dialogText());
        }
        activity.findViewById(R.id.actionbar_options).performClick();
        assertEquals(app.getString(R.string.login_info_text), dialogText());
        activity.findViewById(R.id.txt_forget_pass_link).performClick();
        // The forget-password link starts an intent whose data is the URL string resource.
        assertEquals(app.getString(R.string.login_forget_pass_link), next(activity).getDataString());

        logInOn(activity, "anna@example.com", "anna123");
        assertEquals(MyTrainingActivity.class.getName(), screenOf(next(activity)));
        // A good login sets the failed-try count back to 0.
        assertEquals(0, SharedPreferencesHelper.getNumOfLoginAttempts());
        // The menu of the home screen built before the login now shows the user's name in row 0,
        // so that existing menu is refreshed.
        ListView menu = menuOf(home);
        TextView name = (TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.user_name_txt);
        assertEquals("Anna Berg", name.getText().toString());
    }

    /**
     * The wizard's button stays disabled until the terms box is checked. After the click, the
     * dialog's single positive button confirms, and the screen the wizard starts next is returned.
     */
    private Intent acceptTerms(Intent wizardIntent) throws Exception {
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, wizardIntent).setup().get();
        assertFalse(wizard.findViewById(R.id.get_previous_data_btn).isEnabled());
        ((CheckBox) wizard.findViewById(R.id.terms_check)).setChecked(true);
        wizard.findViewById(R.id.get_previous_data_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveOneButton).performClick();
        return next(wizard);
    }

    @Test
    public void acceptTheTermsAfterAFirstLogin() throws Exception {
        firstStartDone();
        MyTrainingActivity home = root(MyTrainingActivity.class);
        // With nobody logged in, the home screen opens a dialog, and its positive button leads to
        // the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(home)).setup().get();
        logInOn(login, "erik@example.com", "erik123");
        // Erik has not accepted the terms, so his login goes to the wizard, which keeps the "MENU"
        // origin, instead of the training screen.
        Intent wizard = next(login);
        assertEquals("MENU", wizard.getStringExtra("LOGIN_STARTED_FROM"));
        assertEquals(MyTrainingActivity.class.getName(), screenOf(acceptTerms(wizard)));
        // Accepting writes acceptedStoring on the server's member at index 1 and sets the app's
        // own flag.
        assertTrue(server.data().get("members").get(1).get("acceptedStoring").asBoolean());
        assertTrue(app.hasAccptedTheTerms());

        // A wizard reached from "WEBVIEW" also ends on the training screen.
        Intent fromWeb = new Intent(app, WizardActivity.class).putExtra("LOGIN_STARTED_FROM", "WEBVIEW");
        assertEquals(MyTrainingActivity.class.getName(), screenOf(acceptTerms(fromWeb)));
    }

    @Test
    public void changeTheCountryFromSettings() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        File regions = new File(app.getFilesDir(), "regions.json");
        // The regions file is written in the background after login. Deleting it means its return
        // later shows that the country change fetched the regions again.
        waitUntil(regions::exists);
        regions.delete();
        String token = app.getTokenValue();
        SettingsActivity settings = root(SettingsActivity.class);
        // Settings row 1 opens the country screen and tags it with where it came from, so the
        // choice returns to settings instead of the guide.
        shadowOf((ListView) settings.findViewById(R.id.settings_menu_list)).performItemClick(1);
        Intent countryIntent = next(settings);
        assertEquals("SettingsActivity", countryIntent.getStringExtra("I_CAME_FROM"));
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, countryIntent).setup().get();
        // Row 2 is the country that is then stored as Finland's locale.
        shadowOf((ListView) country.findViewById(R.id.settings_country_list)).performItemClick(2);
        country.findViewById(R.id.choose_country).performClick();
        assertEquals(SettingsActivity.class.getName(), screenOf(next(country)));
        assertEquals(app.getString(R.string.settings_menu_country_finland_uri), SharedPreferencesHelper.getLocale());
        // Changing the country replaces the session token, and the server knows the new one.
        assertNotEquals(token, app.getTokenValue());
        assertTrue(server.data().get("tokens").has(app.getTokenValue()));
        waitUntil(regions::exists);

        // With no country stored yet, as when the app was first opened from a push, the choice switches too.
        SharedPreferencesHelper.setLocale(null);
        // The same settings intent is reused with no locale stored, so the choice must still be
        // saved and lead back to settings.
        CountryActivity unset = Robolectric.buildActivity(CountryActivity.class, countryIntent).setup().get();
        shadowOf((ListView) unset.findViewById(R.id.settings_country_list)).performItemClick(1);
        unset.findViewById(R.id.choose_country).performClick();
        assertEquals(SettingsActivity.class.getName(), screenOf(next(unset)));
        assertEquals(app.getString(R.string.settings_menu_country_norway_uri), SharedPreferencesHelper.getLocale());
    }

    @Test
    public void logOut() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        SettingsActivity settings = root(SettingsActivity.class);
        // Logging out clears the login flag, the token, the user model and the stored user name,
        // which becomes an empty string.
        settings.findViewById(R.id.settings_log_out).performClick();
        Intent training = next(settings);
        assertFalse(app.isLoggedIn());
        assertNull(app.getTokenValue());
        assertFalse(app.getUserModel().hasData());
        assertEquals("", SharedPreferencesHelper.getUserName());
        MyTrainingActivity home = Robolectric.buildActivity(MyTrainingActivity.class, training).setup().get();
        // A new home screen's menu shows the login entry again in row 0.
        assertTrue(menuOf(home).getAdapter().getItem(0) instanceof MenuData.LoginItem);
    }

    @Test
    public void renewAnExpiredSession() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        // Only the value is copied here; the expiry is set further down, once the server-side
        // check has been tested.
        Token expired = new Token();
        expired.setValue(app.getTokenValue());
        // Setting the server's expiry to 0 while holding its lock makes the server refuse the
        // token on the next start, so the home screen sends the user to login flagged as an
        // expired session.
        synchronized (server) {
            ((ObjectNode) server.data().get("tokens").get(expired.getValue())).put("expires", 0);
        }
        Intent login = next(root(MyTrainingActivity.class));
        assertEquals(LoginActivity.class.getName(), screenOf(login));
        assertTrue(login.getBooleanExtra("SESSION_IS_EXPIRED", false));

        // This time the server still accepts the token and only the stored expiry is the epoch.
        // Once the training list has an adapter, the token has been replaced, which shows the app
        // renews a locally expired token before loading.
        expired.setExpires(new Date(0));
        SharedPreferencesHelper.saveToken(expired);
        MyTrainingActivity home = root(MyTrainingActivity.class);
        StickyListHeadersListView list = (StickyListHeadersListView) home.findViewById(R.id.mytraining_activities_list_stickylist);
        waitUntil(() -> list.getWrappedAdapter() != null);
        assertNotEquals(expired.getValue(), app.getTokenValue());
    }

    @Test
    public void moveAroundWithTheSideMenu() throws Exception {
        firstStartDone();
        ActivityController<MyTrainingActivity> controller = Robolectric.buildActivity(MyTrainingActivity.class,
                new Intent(app, MyTrainingActivity.class).putExtra("STARTTYPE", 0)).setup();
        // The campaign is marked as shown only after it becomes active, and pause and resume then
        // run the resume path again with the flag set.
        waitUntil(() -> app.isActiveCampaign());
        app.setCampaignShown(true);
        MyTrainingActivity home = controller.pause().resume().get();
        home.findViewById(R.id.homebutton).performClick();
        assertTrue(home.getSlidingMenu().isBehindShowing());
        ListView menu = menuOf(home);
        // Row 1 is the training entry and stays marked on its own screen. Choosing it only closes
        // the menu, which is why the loop below skips row 1.
        assertTrue(((MenuListAdapter) menu.getAdapter()).isSelectedItem(1));
        shadowOf(menu).performItemClick(1);
        assertFalse(home.getSlidingMenu().isBehindShowing());

        // Each row index maps to the screen it should start, and null marks the row that starts
        // nothing. The count check keeps this table in step with the menu's size.
        Class<?>[] screens = { LoginActivity.class, null, BookingTabsActivity.class, OnlineTrainingWebView.class,
                FindCenterMapActivity.class, PersonalTrainerWebView.class, CampaignActivity.class };
        assertEquals(screens.length, menu.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                shadowOf(menu).performItemClick(i);
                // Every click starts one screen, and next takes it off the queue so the following
                // row is checked against its own intent.
                assertEquals(screens[i].getName(), screenOf(next(home)));
            }
        }
    }

    @Test
    public void myTrainingStaysMarkedWhenNoCampaignIsFound() throws Exception {
        firstStartDone();
        // With the campaign list emptied, the campaign check finds nothing.
        synchronized (server) {
            ((ArrayNode) server.data().get("campaigns")).removeAll();
        }
        MyTrainingActivity home = Robolectric.buildActivity(MyTrainingActivity.class,
                new Intent(app, MyTrainingActivity.class).putExtra("STARTTYPE", 0)).setup().get();
        Object before = menuOf(home).getAdapter();
        // The campaign check that finds none builds the menu anew.
        waitUntil(() -> menuOf(home).getAdapter() != before);
        // The rebuilt menu must still mark row 1.
        assertTrue(((MenuListAdapter) menuOf(home).getAdapter()).isSelectedItem(1));
    }

    @Test
    public void errorHandlerShowsTheDictionaryOrGenericMessageAndTellsTheListener() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        SettingsActivity screen = root(SettingsActivity.class);
        List<SpiceException> heard = new ArrayList<SpiceException>();
        SatsRequestListener<Object> listener = new SatsRequestListener<Object>() {
            public void onPreRequest() {
            }

            public void onRequestFailure(SpiceException e) {
                heard.add(e);
            }

            public void onRequestSuccess(Object result) {
            }
        };
        synchronized (server) {
            // The booking b0 is added for member 1003. Cancelling it gets an error answer that the
            // handler shows as the invalid_status text from the dictionary, and the listener hears
            // of it once.
            ObjectNode booking = ((ArrayNode) server.data().get("bookings")).addObject();
            booking.put("id", "b0");
            booking.put("member", "1003");
        }
        screen.getSpiceManager().execute(new CancelBookClassRequest("b0"), new SATSErrorHandlerImplementor(listener, true, null, screen));
        waitUntil(() -> heard.size() == 1);
        assertEquals(app.getString(R.string.invalid_status), dialogText());

        // With the server stopped there is no answer to look up, so the generic message is shown
        // and the listener hears a second failure.
        server.stop();
        screen.getSpiceManager().execute(new BookingsRequest(), new SATSErrorHandlerImplementor(listener, true, null, screen));
        waitUntil(() -> heard.size() == 2);
        assertEquals(app.getString(R.string.generic_error), dialogText());
    }

    @Test
    public void reportedErrorsReachTheScreenWithoutHoldingTheMainThread() throws Exception {
        firstStartDone();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("STARTTYPE", 0)).setup();
        // idle() runs only the main-thread tasks that are already due. A wall-clock time under 9
        // seconds shows that reporting two errors does not block that thread.
        long start = System.currentTimeMillis();
        app.getErrorManager().reportError(new SatsError("Network", 1, "first"));
        app.getErrorManager().reportError(new SatsError("Network", 2, "second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 9000);
        // Errors are shown one at a time: the first one now, and the second only after 10 seconds
        // on the looper's fake clock.
        assertTrue(errorShown().endsWith("first"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(errorShown().endsWith("second"));

        // An error reported while no screen listens waits for the next one.
        screen.pause();
        // While the screen is paused, the third error is held back. It appears only after resume
        // and the same 10-second wait.
        app.getErrorManager().reportError(new SatsError("Network", 3, "third"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(errorShown().endsWith("third"));
    }

    /**
     * The check uses endsWith because the shown message holds the error's text at its end, after
     * whatever comes before it.
     */
    private static String errorShown() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void intentFromUriTakesTheClassAndStringExtras() {
        // The URI's path names the class to start, and its query holds key=value pairs split by
        // semicolons, each becoming a string extra.
        Intent intent = app.getIntentFromUri(Uri.parse(
                "sats-activity://app/com.dorvotor.sats.booking.BookingTabsActivity?STARTTAB=owntraining;I_CAME_FROM=SettingsActivity"));
        assertEquals(BookingTabsActivity.class.getName(), screenOf(intent));
        assertEquals("owntraining", intent.getStringExtra("STARTTAB"));
        assertEquals("SettingsActivity", intent.getStringExtra("I_CAME_FROM"));
    }
}
