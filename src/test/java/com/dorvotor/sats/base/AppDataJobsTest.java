/*
 * Checks the reference data loaded at start and kept in files, the two profilers' logging, the
 * error texts the dictionary takes from the string resources, and the country keys. Logged lines
 * are read back through ShadowLog by tag; that is how the request listeners' successes and the
 * profilers' results are seen.
 */
package com.dorvotor.sats.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvotor.sats.AppTest;
import com.dorvotor.sats.ProfileManagerImpl;
import com.dorvotor.sats.Profiler;
import com.dorvotor.sats.ProfilerManager;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.ErrorDictionary;
import com.dorvotor.sats.helpers.FilePersistorHelper;
import com.dorvotor.sats.settings.CountryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Jobs 34 and 35, and the rules of the error messages and the country keys. */
public class AppDataJobsTest extends AppTest {

    private List<String> log(String tag) {
        // Collects the message text of each item logged under the tag, in order.
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void loadTheReferenceData() throws Exception {
        // Opening the country screen starts the requests for the four kinds of reference data.
        Robolectric.buildActivity(CountryActivity.class).setup();
        String[] models = { "RegionsModel", "InstructorsModel", "ClassTypesModel", "ActivityTypes" };
        waitUntil(() -> {
            for (String model : models) {
                // A model counts as loaded once its request listener logged a success under the
                // XXX tag; the log is re-read on every poll.
                if (!log("XXX").contains("SatsRequestListener<" + model + "> onRequestSuccess")) {
                    return false;
                }
            }
            return true;
        });
        // A new process keeps only the files.
        ReflectionHelpers.setStaticField(FilePersistorHelper.class, "sRegions", null);
        ReflectionHelpers.setStaticField(FilePersistorHelper.class, "sInstructors", null);
        assertEquals("Stockholm City", FilePersistorHelper.getCenterById("101"));
        assertEquals("Oslo Sentrum", FilePersistorHelper.getCenterById("201"));
        assertEquals("Johan Ek", FilePersistorHelper.getInstructorById("i2"));
        assertEquals("Sara Vik", FilePersistorHelper.getInstructorById("i3"));
    }

    @Test
    public void timeNamedPartsOfTheCode() throws Exception {
        // Both profilers time load twice with at least 30 ms each; the manager also times draw
        // with no sleep.
        ProfilerManager manager = new ProfileManagerImpl();
        Profiler profiler = new Profiler();
        for (int i = 0; i < 2; i++) {
            manager.startProfiler("load");
            profiler.start("load");
            Thread.sleep(30);
            manager.stopProfiler("load");
            profiler.stop("load");
        }
        manager.startProfiler("draw");
        manager.stopProfiler("draw");
        manager.dumpProfilerData();
        profiler.dumpStats();
        // Expected in order: the manager's load and draw, then the Profiler's load. For the
        // manager's load, the first start adds the name and stop, start, stop are three lookups,
        // giving [3]; draw's one stop gives [1]; the Profiler's two starts give [2].
        List<String> lines = log("Test");
        assertEquals(lines.toString(), 3, lines.size());
        // ProfileManagerImpl counts every lookup of a name after its first start; Profiler counts starts.
        assertTrue(lines.toString(), lines.get(0).startsWith("load[3]: ") && lines.get(1).startsWith("draw[1]: ")
                && lines.get(2).startsWith("load[2]: "));
        // substring(9) skips the nine characters of "load[3]: " or "load[2]: " to the total, which
        // must be at least 2 * 30 = 60 ms.
        assertTrue(lines.toString(), Long.parseLong(lines.get(0).substring(9)) >= 60 && Long.parseLong(lines.get(2).substring(9)) >= 60);
    }

    @Test
    public void errorMessagesFollowTheStrings() {
        // Cleared first, so the entries checked below can only come from applying the language in
        // firstStartDone.
        ErrorDictionary.getDictionary().clear();
        firstStartDone();
        assertEquals(app.getString(R.string.too_late_to_cancel_booking),
                ErrorDictionary.getDictionary().get(ErrorDictionary.TOO_LATE_TO_CANCEL_BOOKING));
        assertEquals(app.getString(R.string.network_error), ErrorDictionary.getDictionary().get(ErrorDictionary.NO_NETWORK));
        // This key is left without a message.
        assertNull(ErrorDictionary.getDictionary().get(ErrorDictionary.EARLIEST_ALLOWED_BOOKING_TIME));
    }

    @Test
    public void countryKeys() {
        // Each country's locale string from the resources parses back to its constant.
        assertEquals(Country.SWEDEN, Country.parseLocale(app.getString(R.string.settings_menu_country_sweden_uri)));
        assertEquals(Country.NORWAY, Country.parseLocale(app.getString(R.string.settings_menu_country_norway_uri)));
        assertEquals(Country.FINLAND, Country.parseLocale(app.getString(R.string.settings_menu_country_finland_uri)));
        try {
            // An unknown key must throw a RuntimeException naming it; the AssertionError below is
            // not a RuntimeException, so it escapes the catch and fails the test.
            Country.fromString("dk");
            throw new AssertionError("dk accepted");
        } catch (RuntimeException e) {
            assertEquals("Unknown country string: dk", e.getMessage());
        }
    }
}
