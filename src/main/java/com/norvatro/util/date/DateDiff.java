package com.norvatro.util.date;

import java.util.Date;

/**
 * The time between two dates. Its text form gives days, hours, minutes and seconds, leaving out
 * leading zero parts, for example "1d 2h 0m 5s" or "3m 20s"; milliseconds are dropped. A
 * negative difference (end before start) is shown with a leading "-".
 */
public class DateDiff {

    private final long milliseconds;

    public DateDiff(Date start, Date end) {
        this.milliseconds = end.getTime() - start.getTime();
    }

    @Override
    public String toString() {
        long seconds = Math.abs(milliseconds) / 1000;
        long[] parts = { seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60 };
        String[] units = { "d", "h", "m", "s" };
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // leading zero parts are left out; the seconds are always shown
            if (text.length() > 0 || parts[i] != 0 || i == parts.length - 1) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(parts[i]).append(units[i]);
            }
        }
        return (milliseconds < 0 ? "-" : "") + text;
    }

}
