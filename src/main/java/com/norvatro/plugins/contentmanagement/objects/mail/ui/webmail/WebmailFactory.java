/*
 * Maps a WebmailTypes code to a new webmail instance built from the given base URL, returns null
 * for NONE, and throws for any other code.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail;

public class WebmailFactory {

    public static IWebmail getWebmail(int webmailType, String baseUrl) {
        switch (webmailType) {
            case WebmailTypes.MICROSOFT_OWA:
                return new MicrosoftOutlookWebAccess(baseUrl);
            case WebmailTypes.NOVELL_WA:
                return new NovellGroupWiseWebAccess(baseUrl);
            // NONE is a valid choice that yields no instance, so the result is null rather than an
            // exception.
            case WebmailTypes.NONE:
                return null;
        }

        // This is reached only by unlisted codes; for example, 3 throws IllegalArgumentException.
        throw new IllegalArgumentException("Webmail of type " + webmailType + " is not supported");
    }

}
