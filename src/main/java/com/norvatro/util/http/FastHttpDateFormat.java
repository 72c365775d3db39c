package com.norvatro.util.http;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses dates in the formats HTTP and WebDAV use (RFC 1123, RFC 1036 and ANSI C asctime), for
 * example "Sun, 06 Nov 1994 08:49:37 GMT". Each thread gets its own set of formats, so no
 * parsing blocks another.
 */
public class FastHttpDateFormat {

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private static final String[] PATTERNS = { "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy" };

    private static final ThreadLocal<DateFormat[]> FORMATS = new ThreadLocal<DateFormat[]>() {

        @Override
        protected DateFormat[] initialValue() {
            DateFormat[] formats = new DateFormat[PATTERNS.length];
            for (int i = 0; i < PATTERNS.length; i++) {
                formats[i] = new SimpleDateFormat(PATTERNS[i], Locale.US);
                formats[i].setTimeZone(GMT);
            }
            return formats;
        }
    };

    private FastHttpDateFormat() {
    }

    /**
     * @param value the date text; surrounding white space is ignored
     * @param formats the formats to try, in order, instead of the HTTP ones; null for the HTTP
     *            formats. Formats passed in must not be shared between threads.
     * @return the date in milliseconds since 1970, or -1 if the value is null or fits none of the
     *         formats
     */
    public static long parseDate(String value, DateFormat[] formats) {
        if (value == null) {
            return -1L;
        }
        String text = value.trim();
        for (DateFormat format : formats != null ? formats : FORMATS.get()) {
            try {
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        return -1L;
    }

}
