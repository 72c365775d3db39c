package com.norvatro.workplace.mail.core.util;

import com.norvatro.util.StringListBuilder;
import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.core.impl.MailAddressImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for parsing mail addresses.
 */
public class MailAddressParser {

    private static final Pattern MAIL_ADDRESS_PATTERN = Pattern.compile("(.+?)(?: <(.*)>)?");

    /**
     * Parses multiple mail addresses from a string
     * @param addresses The string containing the addresses
     * @return The collection of addresses
     */
    public static Collection<MailAddress> parseAddresses(String addresses) {
        if (addresses == null) {
            return null;
        }

        Collection<MailAddress> result = new ArrayList<MailAddress>();
        Scanner scanner = new Scanner(addresses).useDelimiter(",");
        while (scanner.hasNext()) {
            String address = scanner.next();
            // A comma inside a quoted personal name does not end the address.
            while (isInOpenQuote(address) && scanner.hasNext()) {
                address = address + "," + scanner.next();
            }
            result.add(parseAddress(address));
        }
        return result;
    }

    /**
     * Parses a single mail address
     * @param address The addres string
     * @return The mail address
     * @throws IllegalArgumentException Thrown when the e-mail address is malformed
     */
    public static MailAddress parseAddress(String address) {
        if (address == null) {
            return null;
        }

        Matcher matcher = MAIL_ADDRESS_PATTERN.matcher(address);
        if (matcher.matches()) {
            if (matcher.group(2) == null) {
                return new MailAddressImpl(matcher.group(1));
            } else {
                return new MailAddressImpl(matcher.group(2), unquote(matcher.group(1)));
            }
        } else {
            throw new IllegalArgumentException("address");
        }
    }

    /**
     * Creates a string representation of multiple e-mail addresses.
     * @param addresses The mail addresses to convert to string.
     * @return The e-mail address string.
     */
    public static String toString(Collection<MailAddress> addresses) {
        if (addresses == null) {
            return null;
        }

        StringListBuilder builder = new StringListBuilder(",");
        for (MailAddress address : addresses) {
            builder.append(toString(address));
        }
        return builder.toString();
    }

    /**
     * Creates a string representation of a mail address.
     * @param address The address to convert to string
     * @return The mail address string.
     */
    public static String toString(MailAddress address) {
        if (address == null) {
            return null;
        }

        String personalName = address.getPersonalName();
        String mailAddress = address.getAddress();
        if (personalName == null) {
            return mailAddress;
        } else {
            if (personalName.contains(",") || personalName.contains("\"")) {
                personalName = "\"" + personalName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
            return personalName + " <" + mailAddress + ">";
        }
    }

    private static boolean isInOpenQuote(String address) {
        if (!address.startsWith("\"")) {
            return false;
        }
        for (int i = 1; i < address.length(); i++) {
            if (address.charAt(i) == '\\') {
                i++;
            } else if (address.charAt(i) == '"') {
                return false;
            }
        }
        return true;
    }

    private static String unquote(String name) {
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            return name.substring(1, name.length() - 1).replaceAll("\\\\(.)", "$1");
        }
        return name;
    }
}
