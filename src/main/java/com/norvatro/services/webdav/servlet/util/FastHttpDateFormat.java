package com.norvatro.services.webdav.servlet.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Formats dates the way HTTP headers and WebDAV properties carry them (RFC 1123, in GMT, e.g.
 * "Sun, 06 Nov 1994 08:49:37 GMT"). The shared format is used under a lock and its results are
 * cached per second, the resolution of the format.
 */
public final class FastHttpDateFormat {

    private static final int CACHE_SIZE = 1000;

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

    static {
        FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private static final Map<Long, String> formatCache = new ConcurrentHashMap<Long, String>();

    private FastHttpDateFormat() {
    }

    /**
     * Formats the given epoch milliseconds. A format owned by the calling thread may be passed in;
     * it is used directly, without lock or cache. With null, the shared HTTP format is used.
     */
    public static String formatDate(long value, DateFormat threadLocalformat) {
        if (threadLocalformat != null) {
            return threadLocalformat.format(new Date(value));
        }
        Long second = Long.valueOf(value - Math.floorMod(value, 1000L));
        String result = formatCache.get(second);
        if (result == null) {
            synchronized (FORMAT) {
                result = FORMAT.format(new Date(second.longValue()));
            }
            if (formatCache.size() >= CACHE_SIZE) {
                formatCache.clear();
            }
            formatCache.put(second, result);
        }
        return result;
    }
}
