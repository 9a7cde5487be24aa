/*
 * Starts the country screen as the launcher would, prints its title and every country row, and
 * checks that there are three.
 */
package com.dorvotor.sats;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dorvotor.sats.settings.CountryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the LAUNCHER activity against the replacement server and
 * prints what the first screen shows.
 */
public class StartAppTest extends AppTest {

    @Test
    public void launcherShowsTheCountries() {
        // setup runs the activity through to resumed, so its list already has an adapter.
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.settings_country_list);
        System.out.println("First screen: " + ((TextView) activity.findViewById(R.id.actionbar_title)).getText());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no view to recycle, only to read its text.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.settings_country_item_text);
            System.out.println("  " + row.getText());
        }
        // Three countries, the ones Country.parseLocale accepts in AppDataJobsTest.
        assertEquals(3, list.getAdapter().getCount());
    }
}
