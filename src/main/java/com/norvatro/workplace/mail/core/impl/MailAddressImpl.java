package com.norvatro.workplace.mail.core.impl;

import com.norvatro.workplace.mail.api.MailAddress;

/**
 * A mail address with an optional personal name; the personal name is null when the address
 * came without one.
 */
public class MailAddressImpl implements MailAddress {
    private final String address;
    private final String personalName;

    /**
     * Creates an address without a personal name.
     *
     * @param address The mail address
     */
    public MailAddressImpl(final String address) {
        this(address, null);
    }

    /**
     * Creates an address with a personal name.
     *
     * @param address      The mail address
     * @param personalName The personal name, or <code>null</code>
     */
    public MailAddressImpl(final String address, final String personalName) {
        this.address = address;
        this.personalName = personalName;
    }

    public String getAddress() {
        return address;
    }

    public String getPersonalName() {
        return personalName;
    }
}
