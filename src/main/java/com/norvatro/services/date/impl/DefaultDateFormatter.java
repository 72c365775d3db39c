/*
 * Formats a date alone or a date with time through java.text.DateFormat, using the date and time
 * styles a Style value supplies; the overloads without a locale take it from RequestContext and
 * delegate to the ones that take a locale.
 */
package com.norvatro.services.date.impl;

import com.norvatro.services.context.RequestContext;
import com.norvatro.services.date.DateFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultDateFormatter implements DateFormatter {

    public String formatDateTime(Date date, Style style) {
        return formatDateTime(date, style, RequestContext.getLocale());
    }

    public String formatDateTime(Date date, Style style, Locale locale) {
        // A new DateFormat is built on every call, so no formatter instance is shared between
        // threads.
        DateFormat df = DateFormat.getDateTimeInstance(style.getDateStyle(), style.getTimeStyle(), locale);
        return df.format(date);
    }

    public String formatDate(Date date, Style style) {
        return formatDate(date, style, RequestContext.getLocale());
    }

    public String formatDate(Date date, Style style, Locale locale) {
        DateFormat df = DateFormat.getDateInstance(style.getDateStyle(), locale);
        return df.format(date);
    }
}
