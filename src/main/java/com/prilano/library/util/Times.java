/*
 * Turns a past time into a short relative label such as "5 minutes ago", through a builder that
 * collects the timestamp, a text for each bucket, a fallback date pattern and a locale, then picks
 * one bucket in build. Ages under 12 hours are measured in elapsed milliseconds. Older ones are
 * compared by calendar day in the default time zone, so the label changes at midnight rather than
 * 24 hours later. Any bucket whose text was never set returns its default.
 */
package com.prilano.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for the screen.
 */
public final class Times {

    /**
     * Durations are in milliseconds, the same unit as System.currentTimeMillis.
     */
    private static final long MINUTE = 60L * 1000L;
    private static final long HOUR = 60L * MINUTE;

    /**
     * Up to this many hours the label counts hours; older times on the same day are "today".
     */
    static final int HOURS_LIMIT = 12;

    private Times() {
    }

    /**
     * Starts a label that says how long ago a time was, e.g. "5 minutes ago" or "yesterday".
     */
    public static RecentTimeBuilder recentTime() {
        return new RecentTimeBuilder();
    }

    /**
     * Builds the label for {@link #timestamp(long)} against the current time, in this order:
     * <ul>
     * <li>less than a minute ago (or in the future): justNow</li>
     * <li>less than 2 minutes: oneMinuteAgo; less than an hour: minutesAgo</li>
     * <li>less than 2 hours: oneHourAgo; less than {@link #HOURS_LIMIT} hours: hoursAgo</li>
     * <li>otherwise by calendar day: today, yesterday, twoDaysAgo ... sixDaysAgo, then
     * oneWeekAgo up to 13 days</li>
     * <li>older: the date in dateTimePattern and locale</li>
     * </ul>
     * minutesAgo and hoursAgo are format strings that may take the count, e.g. "%d minutes ago".
     */
    public static final class RecentTimeBuilder {

        private long timestamp;
        /**
         * This SimpleDateFormat pattern is used only for times 14 or more calendar days back.
         */
        private String dateTimePattern = "yyyy-MM-dd";
        private Locale locale = Locale.getDefault();
        private String justNow = "";
        private String oneMinuteAgo = "";
        private String minutesAgo = "";
        private String oneHourAgo = "";
        private String hoursAgo = "";
        private String today = "";
        private String yesterday = "";
        /**
         * Texts for two to six days ago, indexed by the day count minus 2.
         */
        private final String[] daysAgo = {"", "", "", "", ""};
        private String oneWeekAgo = "";

        private RecentTimeBuilder() {
        }

        /**
         * The time in milliseconds since the epoch.
         */
        public RecentTimeBuilder timestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RecentTimeBuilder dateTimePattern(final String dateTimePattern) {
            this.dateTimePattern = dateTimePattern;
            return this;
        }

        public RecentTimeBuilder locale(final Locale locale) {
            this.locale = locale;
            return this;
        }

        public RecentTimeBuilder justNow(final String text) {
            justNow = text;
            return this;
        }

        public RecentTimeBuilder oneMinuteAgo(final String text) {
            oneMinuteAgo = text;
            return this;
        }

        public RecentTimeBuilder minutesAgo(final String format) {
            minutesAgo = format;
            return this;
        }

        public RecentTimeBuilder oneHourAgo(final String text) {
            oneHourAgo = text;
            return this;
        }

        public RecentTimeBuilder hoursAgo(final String format) {
            hoursAgo = format;
            return this;
        }

        public RecentTimeBuilder today(final String text) {
            today = text;
            return this;
        }

        public RecentTimeBuilder yesterday(final String text) {
            yesterday = text;
            return this;
        }

        public RecentTimeBuilder twoDaysAgo(final String text) {
            daysAgo[0] = text;
            return this;
        }

        public RecentTimeBuilder threeDaysAgo(final String text) {
            daysAgo[1] = text;
            return this;
        }

        public RecentTimeBuilder fourDaysAgo(final String text) {
            daysAgo[2] = text;
            return this;
        }

        public RecentTimeBuilder fiveDaysAgo(final String text) {
            daysAgo[3] = text;
            return this;
        }

        public RecentTimeBuilder sixDaysAgo(final String text) {
            daysAgo[4] = text;
            return this;
        }

        public RecentTimeBuilder oneWeekAgo(final String text) {
            oneWeekAgo = text;
            return this;
        }

        public String build() {
            final long now = System.currentTimeMillis();
            final long age = now - timestamp;
            // A timestamp in the future gives a negative age and also lands here.
            if (age < MINUTE) {
                return justNow;
            } else if (age < 2 * MINUTE) {
                return oneMinuteAgo;
            } else if (age < HOUR) {
                // Whole minutes, rounded down: an age of 5 min 59 s formats %d as 5.
                return String.format(locale, minutesAgo, age / MINUTE);
            } else if (age < 2 * HOUR) {
                return oneHourAgo;
            } else if (age < HOURS_LIMIT * HOUR) {
                // Whole hours, rounded down, so the count runs from 2 to 11; an age of 11 h 50 min
                // gives 11.
                return String.format(locale, hoursAgo, age / HOUR);
            }

            // From 12 hours on, only calendar days count: with now at 23:00, a time at 10:00 the
            // same day is 13 hours old but 0 days back, so the label is "today".
            final int days = calendarDaysBetween(timestamp, now);
            if (days == 0) {
                return today;
            } else if (days == 1) {
                return yesterday;
            } else if (days < 7) {
                // Day counts 2 to 6 map to indexes 0 to 4; three days back reads daysAgo[1].
                return daysAgo[days - 2];
            } else if (days < 14) {
                return oneWeekAgo;
            }
            // This is reached when calendarDaysBetween stops at its cap of 14.
            return new SimpleDateFormat(dateTimePattern, locale).format(new Date(timestamp));
        }

        /**
         * How many midnights lie between the two times, in the default time zone; counting stops
         * at 14, past the last bucket.
         */
        private static int calendarDaysBetween(final long from, final long to) {
            final Calendar day = startOfDay(from);
            final Calendar end = startOfDay(to);
            int days = 0;
            // Stepping one day at a time means month ends and daylight-saving shifts need no
            // arithmetic; the cap limits a very old timestamp to 14 steps.
            while (day.before(end) && days < 14) {
                day.add(Calendar.DAY_OF_MONTH, 1);
                days++;
            }
            return days;
        }

        /**
         * Calendar.getInstance uses the default time zone, so both ends of the count share it.
         */
        private static Calendar startOfDay(final long time) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // HOUR_OF_DAY, not HOUR, is cleared, so afternoon times also drop to midnight.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }
    }
}
