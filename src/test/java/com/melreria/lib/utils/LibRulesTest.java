/*
 * Exercises library-layer helpers under Robolectric with the app's own application class. It
 * covers four areas: the preference store round trip and its obscured stored form, relative-time
 * texts and day counts from DateUtils, the labels AccessRightProcess builds from a flag number,
 * and how the licence list saved by LicenseUtils decides between full and view-only access.
 * Licence dates are built by utc() relative to the current time, so the expected day counts hold
 * whenever the tests run.
 */
package com.melreria.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.melreria.decision_maker.application.HarmonyApplication;
import com.melreria.lib.model.license.LicenseInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/** The rules the jobs rest on in the library layer, with HarmonyApplication started. */
@RunWith(RobolectricTestRunner.class)
public class LibRulesTest {
    /**
     * Spans in milliseconds. The L literal makes HOUR and DAY longs, so 30 * DAY (2_592_000_000)
     * does not overflow int arithmetic, whose limit is about 2.1e9.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Renders an instant in UTC with three millisecond digits and a literal Z, the same text form
     * as the fixed strings passed to dateDifference. Locale.US keeps the digits Western whatever
     * the default locale is.
     */
    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Builds a licence entry that sets only the status id and end date, which are all the licence
     * checks below need.
     */
    private static LicenseInfoData licence(int statusId, String endDate) {
        LicenseInfoData data = new LicenseInfoData();
        data.setLicenseStatusId(statusId);
        data.setEndDate(endDate);
        return data;
    }

    @Test
    public void preferencesRoundTripThroughObscuredStore() {
        // Preferences is called without a context, so this checks that the running application is
        // the app's own class rather than a plain Application.
        assertTrue(context instanceof HarmonyApplication);
        Preferences.putString(Preferences.USER_EMAIL, "ann@example.com");
        Preferences.putInt(Preferences.ACCESS_RIGHT, 2);
        // 1L << 40 is beyond int range, so a store that kept longs as ints would fail this round
        // trip.
        Preferences.putLong(Preferences.APP_OPEN_COUNT, 1L << 40);
        Preferences.putBoolean(Preferences.IS_LICENSE_PURCHASED, true);
        // 1.25 is exact in binary, which is why the read-back below can be compared with a delta
        // of 0.
        Preferences.putDouble(Preferences.TTS_SPEECH_RATE, 1.25);
        Preferences.putStringSet(Preferences.KS, new HashSet<>(Arrays.asList("a", "b")));

        assertEquals("ann@example.com", Preferences.getString(Preferences.USER_EMAIL, null));
        assertEquals(2, Preferences.getInt(Preferences.ACCESS_RIGHT, -1));
        assertEquals(1L << 40, Preferences.getLong(Preferences.APP_OPEN_COUNT, 0));
        assertTrue(Preferences.getBoolean(Preferences.IS_LICENSE_PURCHASED, false));
        assertEquals(1.25, Preferences.getDouble(Preferences.TTS_SPEECH_RATE, 0), 0);
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), Preferences.getStringSet(Preferences.KS, null));
        // The stored form is not the plain value.
        String raw = context.getSharedPreferences("DecisionMakerApplication_preferences", Context.MODE_PRIVATE)
                .getAll().toString();
        assertTrue(raw.contains(Preferences.USER_EMAIL));
        assertFalse(raw.contains("ann@example.com"));

        // After remove, contains must report the key gone, not merely mapped to an empty value.
        Preferences.remove(Preferences.USER_EMAIL);
        assertFalse(Preferences.contains(Preferences.USER_EMAIL));
    }

    @Test
    public void relativeTimesAndLicenceDays() {
        Date now = new Date();
        // Each span carries an extra hour, and 150_000 ms is 2.5 minutes, yet the texts drop the
        // fraction. Counts are therefore truncated, not rounded, and a zero difference still reads
        // as a second ago.
        assertEquals("3 days ago", DateUtils.printDifference(context, new Date(now.getTime() - 3 * DAY - HOUR), now));
        assertEquals("1 day ago", DateUtils.printDifference(context, new Date(now.getTime() - DAY - HOUR), now));
        assertEquals("5 hours ago", DateUtils.printDifference(context, new Date(now.getTime() - 5 * HOUR), now));
        assertEquals("2 mins ago", DateUtils.printDifference(context, new Date(now.getTime() - 150_000), now));
        assertEquals("a second ago", DateUtils.printDifference(context, now, now));

        // Nine days plus an hour ahead must give 9. The extra hour keeps the count from slipping
        // to 8 as milliseconds pass between building the string and counting, and an empty date
        // gives -1.
        assertEquals(9, DateUtils.getLicenseDateExpiredInDays(utc(System.currentTimeMillis() + 9 * DAY + HOUR)));
        assertEquals(-1, DateUtils.getLicenseDateExpiredInDays(""));
        // dateDifference counts days from the second date to the first, so one day later gives 1.
        // Text that does not parse gives -1 instead of throwing.
        assertEquals(1, DateUtils.dateDifference("2024-05-02T00:00:00.000Z", "2024-05-01T00:00:00.000Z"));
        assertEquals(-1, DateUtils.dateDifference("not a date", "2024-05-01T00:00:00.000Z"));
    }

    @Test
    public void hoursAcrossTheYearEndReadAsHours() {
        // Both values use the default time zone and are two hours apart, though they fall in
        // different years. Both text methods must still report hours rather than a year or day
        // change.
        Date lastEvening = new GregorianCalendar(2023, Calendar.DECEMBER, 31, 23, 0).getTime();
        Date newYearNight = new GregorianCalendar(2024, Calendar.JANUARY, 1, 1, 0).getTime();
        assertEquals("2 hours ago", DateUtils.printDifference(context, lastEvening, newYearNight));
        assertEquals("2 hours ago", DateUtils.printDifferenceForMyConf(context, lastEvening, newYearNight));
    }

    @Test
    public void accessRightFlagsBecomeLabels() {
        AccessRightProcess process = new AccessRightProcess();
        // The expected labels match reading the number as bit flags from high to low. 127 sets all
        // seven low bits and yields seven labels, and 13 = 8 + 4 + 1 yields the fourth, fifth and
        // seventh of them.
        assertEquals("Edit,Comment,View", process.getAccessRight(context, 13));
        assertEquals("Unshare,Share,Delete,Edit,Comment,Clone,View", process.getAccessRight(context, 127));
        assertEquals("", process.getAccessRight(context, 0));
    }

    @Test
    public void licenceDataDecidesFullOrViewOnly() {
        // Saving an empty licence list must leave view-only access, not full access.
        LicenseUtils.saveLicenseInformation(Collections.<LicenseInfoData>emptyList());
        assertTrue(LicenseUtils.isAccessRightViewOnly());
        assertFalse(LicenseUtils.isAccessRightFull());

        // An expired licence with status 5 next to a status-2 licence ending in 30 days still
        // gives full access. The expired entry does not pull the result down.
        LicenseUtils.saveLicenseInformation(Arrays.asList(
                licence(5, utc(System.currentTimeMillis() - 10 * DAY)),
                licence(2, utc(System.currentTimeMillis() + 30 * DAY))));
        assertTrue(LicenseUtils.isAccessRightFull());
        assertFalse(LicenseUtils.isAccessRightViewOnly());

        // A single status-2 licence that ended a day ago gives neither full nor view-only access,
        // a state distinct from having no licences at all.
        LicenseUtils.saveLicenseInformation(Collections.singletonList(licence(2, utc(System.currentTimeMillis() - DAY))));
        assertFalse(LicenseUtils.isAccessRightFull());
        assertFalse(LicenseUtils.isAccessRightViewOnly());
    }
}
