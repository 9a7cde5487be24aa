/*
 * Runs the Settings screen for a logged-in member: it checks that the profile's name, id, email
 * and picture are shown, and that the push checkbox follows each click and is sent to the server's
 * registration for id "1001". Settings is opened from the app's menu URI with a start type extra.
 * Server data is read under the same lock the server object guards.
 */
package com.dorvotor.sats.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotor.sats.AppTest;
import com.dorvotor.sats.R;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 26-27: the member's profile and the push setting in Settings. */
public class ProfileJobsTest extends AppTest {

    @Test
    public void seeTheProfileInSettings() throws Exception {
        firstStartDone();
        logIn("maja@example.com", "maja123");
        SettingsActivity settings = open();
        assertEquals("Maja Niemi", text(settings, R.id.user_name));
        assertEquals("1003", text(settings, R.id.user_id));
        assertEquals("maja@example.com", text(settings, R.id.user_email));
        ImageView picture = (ImageView) settings.findViewById(R.id.user_picture);
        // The picture loads asynchronously, so the test waits until a bitmap is set whose first
        // pixel has the expected colour.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF3A7BD5);
    }

    @Test
    public void turnPushNotificationsOnOrOff() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        SettingsActivity settings = open();
        CheckBox box = (CheckBox) settings.findViewById(R.id.settings_country_item_checkbox);
        // The box starts off: the first click turns it on and the second turns it off, checking
        // the box, the server and the app setting each time.
        for (boolean on : new boolean[] {true, false}) {
            settings.findViewById(R.id.notifications_container).performClick();
            assertEquals(on, box.isChecked());
            // The default !on makes a missing field never equal on, so the wait can't end before
            // the server has stored the new value.
            waitUntil(() -> registration().path("receiveParticipationMovedUp").asBoolean(!on) == on);
            assertEquals("1001", registration().path("personExerpId").asText());
            assertEquals(on, app.isReceiveNotifications());
        }
    }

    private SettingsActivity open() {
        // Builds the Settings intent from the menu's URI string and adds STARTTYPE 0.
        return Robolectric.buildActivity(SettingsActivity.class, app.getIntentFromUri(
                Uri.parse(app.getString(R.string.main_menu_settings_uri))).putExtra("STARTTYPE", 0)).setup().get();
    }

    private JsonNode registration() {
        synchronized (server) {
            // path() returns a missing node rather than null, so an absent registration reads as
            // empty instead of throwing.
            return server.data().get("registrations").path("1001").path("notificationRegistration");
        }
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
