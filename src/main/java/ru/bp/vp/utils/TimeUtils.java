/*
 * Turns a server time in Unix seconds into text naming the whole units since or until now, using
 * the largest unit that fits and string resources for the unit words.
 */
package ru.bp.vp.utils;

import android.content.Context;

import ru.bp.vp.R;

/**
 * Times of the server are Unix times in seconds; they are shown as the time since or until now.
 */
public class TimeUtils {
    private static final long MINUTE = 60, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private final Context context;

    public TimeUtils(Context context) {
        this.context = context;
    }

    public String getTimeAgo(long time) {
        return format(System.currentTimeMillis() / 1000 - time, R.string.seconds_ago, R.string.minutes_ago, R.string.hours_ago, R.string.days_ago);
    }

    public String getTimeLeft(long time) {
        return format(time - System.currentTimeMillis() / 1000, R.string.seconds_left, R.string.minutes_left, R.string.hours_left, R.string.days_left);
    }

    private String format(long seconds, int secondsText, int minutesText, int hoursText, int daysText) {
        // A time on the wrong side of now, such as a deadline already passed in getTimeLeft, is
        // shown as 0 seconds.
        seconds = Math.max(0, seconds);
        if (seconds < MINUTE) return seconds + " " + context.getString(secondsText);
        // Division truncates: 3700 seconds is under a day and gives 3700 / 3600 = 1 hour.
        if (seconds < HOUR) return seconds / MINUTE + " " + context.getString(minutesText);
        if (seconds < DAY) return seconds / HOUR + " " + context.getString(hoursText);
        return seconds / DAY + " " + context.getString(daysText);
    }
}
