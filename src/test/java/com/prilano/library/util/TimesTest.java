/*
 * Pins the labels Times.recentTime builds for a timestamp: minute counts and hour counts for
 * recent times, then calendar-day labels, then "a week ago", and finally the formatted date. label
 * passes the same set of texts to every check. One test moves the default time zone, and
 * restoreZone puts it back after each test.
 */
package com.prilano.library.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimesTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * Captured when JUnit creates the instance for a test, before that test can change the default
     * zone.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    /** The label of a time, with the labels the traffic screen gives. */
    private static String label(long timestamp) {
        return Times.recentTime().timestamp(timestamp).dateTimePattern("yyyy-MM-dd").locale(Locale.CANADA)
                .justNow("just now").oneMinuteAgo("a minute ago").minutesAgo("%d minutes ago")
                .oneHourAgo("an hour ago").hoursAgo("%d hours ago").today("today").yesterday("yesterday")
                .twoDaysAgo("2 days").threeDaysAgo("3 days").fourDaysAgo("4 days").fiveDaysAgo("5 days")
                .sixDaysAgo("6 days").oneWeekAgo("a week ago")
                .build();
    }

    @Test
    public void recentTimesCountMinutesThenHours() {
        final long now = System.currentTimeMillis();
        assertEquals("just now", label(now - 30_000));
        // A time in the future also counts as just now.
        assertEquals("just now", label(now + HOUR));
        // Counts are whole minutes rounded down: 90 s gives one minute, and 5 min 10 s gives 5.
        assertEquals("a minute ago", label(now - 90_000));
        assertEquals("5 minutes ago", label(now - 5 * MINUTE - 10_000));
        assertEquals("an hour ago", label(now - 90 * MINUTE));
        assertEquals("11 hours ago", label(now - 11 * HOUR - MINUTE));
    }

    @Test
    public void olderTimesCountCalendarDaysThenShowTheDate() {
        // a zone where it is now between 13:00 and 21:00, so a time early today is over 12 hours old
        final long now = System.currentTimeMillis();
        // Hours since the epoch, modulo 24, give the current UTC hour.
        final int utcHour = (int) (now / HOUR % 24);
        int offset = -12;
        // Raises the offset from -12 until the local hour lands in 13..20. The window is 8 hours
        // wide, so the loop ends no later than +4. Example: at 03 UTC, -12 already gives 15:00.
        while ((utcHour + offset + 24) % 24 < 13 || (utcHour + offset + 24) % 24 > 20) {
            offset++;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset)));

        // Built after the zone change, so its fields are in the new zone. Only the hour and minute
        // are set, so the seconds and millis stay as they are now.
        final Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 30);
        assertEquals("today", label(day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("yesterday", label(day.getTimeInMillis()));
        // Each add counts from the previous date, so the checks fall 1, 3, 6, 13 and 14 days back.
        // Thirteen days still reads "a week ago", and fourteen shows the date.
        day.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals("3 days", label(day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals("6 days", label(day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals("a week ago", label(day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA).format(new Date(day.getTimeInMillis())),
                label(day.getTimeInMillis()));
    }
}
