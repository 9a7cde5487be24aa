/*
 * Drives the map, campaign and web-page screens end to end under Robolectric against the local
 * test server, starting each screen from the intent that its menu uri or Settings row produces.
 * Screens are built with Robolectric.buildActivity, and nextStarted catches the intent a screen
 * starts so it can be fed to the next screen, following one path through the app. Robolectric's
 * WebView only records what it was asked to load, so each page test checks the recorded address
 * and then fetches that address itself to check the page. Some tests change the server's JSON data
 * during the test to reach the empty-map and in-app-link cases.
 */
package com.dorvotor.sats.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotor.sats.AppTest;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.CampaignModel;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.campaigns.CampaignActivity;
import com.dorvotor.sats.campaigns.CampaignWebView;
import com.dorvotor.sats.findcenter.FindCenterMapActivity;
import com.dorvotor.sats.findcenter.FindCenterWebView;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.onlinetraining.OnlineTrainingWebView;
import com.dorvotor.sats.personaltraining.PersonalTrainerWebView;
import com.dorvotor.sats.settings.AboutActivity;
import com.dorvotor.sats.settings.SettingsActivity;
import com.dorvotor.sats.upgrademembership.UpgradeMembershipWebView;
import com.dorvotor.sats.views.SatsWebView;
import com.google.android.gms.maps.model.Marker;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/** Jobs 19-25: centers on the map, the campaign and the app's web pages. */
public class WebJobsTest extends AppTest {

    /**
     * Base address for Sweden, which app.getHost() returns right after the first start; the
     * Norwegian base differs only in /no/.
     */
    private static final String WEB = "http://localhost:18089/web/se/";

    @Test
    public void findACenterOnTheMap() throws Exception {
        firstStartDone();
        FindCenterMapActivity map = Robolectric.buildActivity(FindCenterMapActivity.class,
                menuIntent(R.string.main_menu_findcenter_uri)).setup().get();
        // Read by reflection. waitUntil then polls the size of this one list object, so it sees
        // markers that are added to that object after loading.
        List<Marker> markers = field(map, "mMarkers");
        waitUntil(() -> markers.size() == 5);
        assertEquals("Stockholm City", markers.get(0).getTitle());
        // Latitude in degrees, compared to within 1e-6.
        assertEquals(59.9295, markers.get(4).getPosition().latitude, 1e-6);
        // The stub GoogleMap only stores its info-window adapter and click listener and never
        // calls them, so the test calls these methods on the activity directly.
        View window = map.getInfoWindow(markers.get(1));
        assertEquals("Kungsholmen", ((TextView) window.findViewById(R.id.map_text)).getText().toString());

        map.onInfoWindowClick(markers.get(4));
        Intent page = nextStarted(map);
        assertEquals(FindCenterWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("Majorstuen", page.getStringExtra(FindCenterWebView.CENTER_NAME));
        // The app's host is still the Swedish base here, yet this center's address is under /no/,
        // so the address does not follow app.getHost().
        assertEquals("http://localhost:18089/web/no/center/c5", page.getStringExtra(FindCenterWebView.URL_TO_LOAD));

        // With no centers the map opens empty.
        synchronized (server) {
            // Jackson's putArray replaces the regions field with a new empty array, so the next
            // screen finds no centers in the data.
            server.data().putArray("regions");
        }
        FindCenterMapActivity empty = Robolectric.buildActivity(FindCenterMapActivity.class,
                menuIntent(R.string.main_menu_findcenter_uri)).setup().get();
        // With no markers to count, the test instead waits for the action-bar loader to hide
        // before checking that the list is empty.
        waitUntil(() -> empty.findViewById(R.id.actionbar_loader).getVisibility() == View.GONE);
        assertEquals(0, ((List<Marker>) field(empty, "mMarkers")).size());
    }

    @Test
    public void openACentersWebPage() throws Exception {
        firstStartDone();
        Intent intent = new Intent(app, FindCenterWebView.class)
                .putExtra(FindCenterWebView.URL_TO_LOAD, WEB + "center/c2")
                .putExtra(FindCenterWebView.CENTER_NAME, "Kungsholmen");
        Activity page = Robolectric.buildActivity(FindCenterWebView.class, intent).setup().get();
        // The screen adds ?mobile=1 to the address it was given.
        assertEquals(WEB + "center/c2?mobile=1", loaded(page));
        // Robolectric's WebView loads nothing, so the page is fetched from the server here to
        // check its content.
        assertTrue(fetch(loaded(page)).contains("<h1>Kungsholmen</h1>"));
    }

    @Test
    public void seeTheCampaign() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        ActivityController<MyTrainingActivity> training = Robolectric.buildActivity(MyTrainingActivity.class,
                menuIntent(R.string.main_menu_mytraining_uri)).setup();
        // Campaigns arrive after My Training starts, so the test waits until the app holds one
        // before reading what was stored.
        waitUntil(() -> app.getActiveCampaign() != null);
        // The preference key is matched character for character, trailing spaces included.
        String json = app.getSharedPreferences("ACTIVE_CAMPAIGNS", 0).getString("active_campaign_model   ", null);
        // The stored JSON is the failure message, so a mismatch shows what was saved.
        assertTrue(json, json.contains("\"CampaignUrl\":\"" + WEB + "campaign\""));
        assertTrue(app.isActiveCampaign());

        // Leaving the app and coming back to My Training shows the campaign once.
        training.pause().resume();
        Intent shown = nextStarted(training.get());
        assertEquals(CampaignActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("show_campaign", false));
        CampaignActivity campaign = Robolectric.buildActivity(CampaignActivity.class, shown).setup().get();
        ImageView image = (ImageView) campaign.findViewById(R.id.campaign_image);
        // Waits for the downloaded image to be set. The exact colour of the first pixel tells the
        // served bitmap apart from any other bitmap drawable.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF7B2D8E);
        assertTrue(app.isCampaignShown());

        image.performClick();
        Intent web = nextStarted(campaign);
        assertEquals(CampaignWebView.class.getName(), web.getComponent().getClassName());
        Activity webView = Robolectric.buildActivity(CampaignWebView.class, web).setup().get();
        assertEquals(WEB + "campaign", loaded(webView));
        assertTrue(fetch(loaded(webView)).contains("Winter campaign"));

        // An in-app link opens the app's own screen instead of the page.
        synchronized (server) {
            ((ObjectNode) server.data().get("campaigns").get(0)).put("InAppLinkActive", true);
        }
        // A new My Training screen is built, and the wait below ends once the app's active
        // campaign carries the link.
        Robolectric.buildActivity(MyTrainingActivity.class, menuIntent(R.string.main_menu_mytraining_uri)).setup();
        waitUntil(() -> app.getActiveCampaign().isInAppLinkActive());
        // The intent from the first showing is reused.
        campaign = Robolectric.buildActivity(CampaignActivity.class, shown).setup().get();
        ImageView linked = (ImageView) campaign.findViewById(R.id.campaign_image);
        waitUntil(() -> linked.getDrawable() instanceof BitmapDrawable);
        linked.performClick();
        Intent settings = nextStarted(campaign);
        // With the link on, the click leads to Settings, asked to go on to the upgrade screen,
        // instead of to the campaign's web page.
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(CampaignActivity.GOTO_UPGRADE, false));

        // Passed on in a bundle, the campaign keeps its in-app link.
        Bundle sent = new Bundle();
        sent.putParcelable("campaign", app.getActiveCampaign());
        Parcel parcel = Parcel.obtain();
        // Writing the bundle and reading it back through a Parcel runs CampaignModel's Parcelable
        // code, as passing it between screens would.
        sent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so reading must start again from the beginning.
        parcel.setDataPosition(0);
        // CampaignModel's class loader lets the bundle unparcel that class.
        CampaignModel passed = parcel.readBundle(CampaignModel.class.getClassLoader()).getParcelable("campaign");
        assertTrue(passed.isInAppLinkActive());
        assertEquals("upgrademembership", passed.getInAppLink());
    }

    @Test
    public void onlineTraining() throws Exception {
        firstStartDone();
        ActivityController<OnlineTrainingWebView> out = Robolectric.buildActivity(OnlineTrainingWebView.class,
                menuIntent(R.string.main_menu_online_training_uri)).setup();
        // While logged out, the screen shows the app's dialog with the login text, and this is the
        // most recent dialog.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_content);
        assertEquals(app.getString(R.string.login_copy1), ((TextView) dialog).getText().toString());
        // The screen goes through a full stop and restart with the dialog up; the test passes as
        // long as none of these steps throws.
        out.pause().stop().restart().start().resume();

        logIn("anna@example.com", "anna123");
        Activity in = Robolectric.buildActivity(OnlineTrainingWebView.class,
                menuIntent(R.string.main_menu_online_training_uri)).setup().get();
        assertEquals(tokenLogin("onlinetraining"), loaded(in));
        assertTrue(fetch(loaded(in)).contains("<h1>Online training</h1>"));
    }

    @Test
    public void personalTrainerPage() throws Exception {
        firstStartDone();
        logIn("maja@example.com", "maja123");
        Activity page = Robolectric.buildActivity(PersonalTrainerWebView.class,
                menuIntent(R.string.main_menu_pt_uri)).setup().get();
        assertEquals(tokenLogin("ptshop"), loaded(page));
        assertTrue(fetch(loaded(page)).contains("<h1>Personal training shop</h1>"));
    }

    @Test
    public void upgradeMembershipPage() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        // settingsItem also checks that Settings marked the intent as coming from it.
        Intent intent = settingsItem(R.string.main_menu_upgrade_membership);
        assertEquals(UpgradeMembershipWebView.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UpgradeMembershipWebView.class, intent).setup().get();
        assertEquals(tokenLogin("upgrade"), loaded(page));
        assertTrue(fetch(loaded(page)).contains("<h1>Upgrade membership</h1>"));
    }

    @Test
    public void aboutPage() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        Intent intent = settingsItem(R.string.settings_menu_about);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView web = aboutWebView(about);
        // The about screen loads the plain page, not the token-login address that the other pages
        // use.
        assertEquals(WEB + "about", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(WEB + "about").contains("<h1>About the app</h1>"));

        // A link that no app on the phone opens is dropped.
        shadowOf(app).checkActivities(true);
        // True means the WebView does not load the link itself, so the link is dropped.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
    }

    /** What the WebView calls when a page fails: the screen's error and the app's dialog, or the error text. */
    @Test
    public void aPageThatFailsShowsTheAppsError() throws Exception {
        firstStartDone();
        Intent intent = new Intent(app, CampaignWebView.class).putExtra(CampaignActivity.CAMPAIGN_URL, WEB + "campaign");
        Activity page = Robolectric.buildActivity(CampaignWebView.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The client's callbacks are called by hand because Robolectric's WebView never loads a
        // page: the start must show the loader and the error must hide it.
        shadowOf(web).getWebViewClient().onPageStarted(web, WEB + "campaign", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.actionbar_loader).getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", WEB + "campaign");
        assertEquals(View.GONE, page.findViewById(R.id.actionbar_loader).getVisibility());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_content);
        assertEquals(app.getString(R.string.network_error), message.getText().toString());

        // The about page has no dialog: its own error text replaces the page.
        WebView about = aboutWebView(Robolectric.buildActivity(AboutActivity.class).setup().get());
        shadowOf(about).getWebViewClient().onReceivedError(about, -2, "net::ERR_CONNECTION_REFUSED", WEB + "about");
        // The error page is loaded as data with a base URL, which the shadow records; only part of
        // its text is checked.
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("internet connection"));
    }

    @Test
    public void webAddressesFollowTheCountryAndTheToken() throws Exception {
        firstStartDone();
        assertEquals(WEB, app.getHost());
        // Choosing Norway switches the country part of the host.
        SharedPreferencesHelper.setLocale(app.getString(R.string.settings_menu_country_norway_uri));
        assertEquals("http://localhost:18089/web/no/", app.getHost());
        logIn("anna@example.com", "anna123");
        // The redirect address goes in unencoded and the token comes last, the same shape that
        // tokenLogin builds.
        assertEquals("http://localhost:18089/web/no/webapi/auth/tokenlogin?redirurl=http://localhost:18089/web/no/about&token="
                + app.getTokenValue(), app.getSecureWebViewUrl(R.string.about_app_url));
    }

    @Test
    public void aCampaignIsActiveOnlyInsideItsDates() throws Exception {
        firstStartDone();
        assertFalse(app.isActiveCampaign());
        CampaignModel campaign = new CampaignModel();
        // Without addresses it still prints, and an image address alone is enough for its image.
        assertTrue(campaign.toString().startsWith("null // InAppLinkActive= false"));
        campaign.setImageUrl(WEB + "link/c1.aspx");
        campaign.createImage();
        long now = System.currentTimeMillis();
        // One day in milliseconds, 86,400,000.
        long day = 24 * 3600 * 1000L;
        // Each pair is a begin and end offset from now: tomorrow to the day after, two days ago to
        // yesterday, and yesterday to tomorrow.
        long[][] windows = {{day, 2 * day}, {-2 * day, -day}, {-day, day}};
        for (int i = 0; i < windows.length; i++) {
            campaign.setBeginDate(new Date(now + windows[i][0]));
            campaign.setEndDate(new Date(now + windows[i][1]));
            app.setActiveCampaign(campaign);
            // Only the last window contains now, so only i == 2 expects an active campaign; window
            // 0 has not begun and window 1 has ended.
            assertEquals("window " + i, i == 2, app.isActiveCampaign());
        }
        app.removeActiveCampaign();
        assertFalse(app.isActiveCampaign());
    }

    // ---- helpers ----

    /** The intent a menu row with this sats-activity uri starts, as root. */
    private Intent menuIntent(int uriRes) {
        return app.getIntentFromUri(Uri.parse(app.getString(uriRes))).putExtra("STARTTYPE", 0);
    }

    /** Opens Settings and clicks the row with this text; returns the intent it starts. */
    private Intent settingsItem(int textRes) throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                menuIntent(R.string.main_menu_settings_uri)).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.settings_menu_list);
        // Each row view is built from the adapter only to read its text, and the matching row is
        // clicked with its position as its id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.mainmenu_item_text)).getText().toString().equals(app.getString(textRes))) {
                // Every matching row is clicked. If none matches, no intent is started and the
                // wait in nextStarted cannot succeed.
                list.performItemClick(row, i, i);
            }
        }
        Intent intent = nextStarted(settings);
        // Settings must tag the intents it starts with where they came from.
        assertEquals("SettingsActivity", intent.getStringExtra("I_CAME_FROM"));
        return intent;
    }

    /** Lets the activity manager hand on the request and returns what the screen started. */
    private Intent nextStarted(Activity activity) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from Robolectric's record, so each
        // call yields the next start and the same start is never seen twice.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private String tokenLogin(String page) {
        // Pages that need a login go through the token-login address, with the target page as
        // redirurl and the current token at the end.
        return WEB + "webapi/auth/tokenlogin?redirurl=" + WEB + page + "&token=" + app.getTokenValue();
    }

    private static String loaded(Activity activity) {
        // Reads what the screen asked its R.id.webview to load; Robolectric records the address
        // without loading anything.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static WebView aboutWebView(Activity about) {
        // The about page's WebView is the first child of the SatsWebView's content holder.
        return (WebView) ((SatsWebView) about.findViewById(R.id.settings_about_webview)).getContentHolder().getChildAt(0);
    }

    /** The page the server gives for this address, after its redirects. */
    private static String fetch(String url) throws Exception {
        // URL.openStream follows HTTP redirects by default, and both streams close when the block
        // ends.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \\A delimiter matches only at the start of the input, so next() returns the
            // whole body as one token; an empty body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones; a missing name throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // uses the result.
        return (T) f.get(owner);
    }
}
