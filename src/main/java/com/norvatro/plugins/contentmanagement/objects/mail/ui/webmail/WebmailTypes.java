/*
 * Integer codes that WebmailFactory switches on to pick an implementation.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail;

public class WebmailTypes {
    public static final int NONE = 0;
    public static final int MICROSOFT_OWA = 1;
    public static final int NOVELL_WA = 2;
}
