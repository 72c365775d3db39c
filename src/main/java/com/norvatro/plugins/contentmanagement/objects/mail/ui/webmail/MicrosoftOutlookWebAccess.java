/*
 * Builds Outlook Web Access URLs from a base URL that is normalised once, in the constructor, to
 * end with a slash.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail;

public class MicrosoftOutlookWebAccess implements IWebmail {

    private String baseUrl;

    public MicrosoftOutlookWebAccess(String baseUrl) {

        // Appending a missing slash lets the suffixes join directly: "owa" is stored as "owa/",
        // while "owa/" is kept as it is and null stays null.
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl + "/";
        } else {
            this.baseUrl = baseUrl;
        }
    }

    public final int getType() {
        return WebmailTypes.MICROSOFT_OWA;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String constructOverviewUrl() {
        return baseUrl;
    }

    public boolean supportsNewMailUrl() {
        return true;
    }

    public String constructNewMailUrl() {
        // For the stored base "owa/" this returns "owa/?Cmd=new".
        return baseUrl + "?Cmd=new";
    }
}
