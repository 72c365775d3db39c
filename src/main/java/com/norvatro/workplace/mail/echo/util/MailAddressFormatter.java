/*
 * Turns mail addresses into display text, showing the personal name when present and the raw
 * address otherwise.
 */
package com.norvatro.workplace.mail.echo.util;

import com.norvatro.util.StringListBuilder;
import com.norvatro.workplace.mail.api.MailAddress;

import java.util.Collection;

public class MailAddressFormatter {

    /**
     * Each address is formatted individually and the results are collected by StringListBuilder in
     * iteration order.
     */
    public static String format(Collection<MailAddress> addresses) {
        StringListBuilder builder = new StringListBuilder();
        for(MailAddress address:addresses) {
            builder.append(format(address));
        }
        return builder.toString();
    }

    public static String format(MailAddress address) {
        String personalName = address.getPersonalName();
        // Only a null personal name falls back to the address; an empty name is kept.
        return personalName != null ? personalName : address.getAddress();
    }

}
