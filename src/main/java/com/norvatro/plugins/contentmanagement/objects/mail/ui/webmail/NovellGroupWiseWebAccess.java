/*
 * Builds GroupWise WebAccess URLs from a base URL that the constructor normalises to end with a
 * slash; this type reports no new-mail support.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail;

public class NovellGroupWiseWebAccess implements IWebmail {

    private String baseUrl;

    public NovellGroupWiseWebAccess(String baseUrl) {

        // The same slash normalisation as the Outlook variant: "gw" becomes "gw/", and null is
        // kept unchanged.
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl + "/";
        } else {
            this.baseUrl = baseUrl;
        }
    }

    public int getType() {
        return WebmailTypes.NOVELL_WA;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String constructOverviewUrl() {
        return baseUrl;
    }

    public boolean supportsNewMailUrl() {
        return false;
    }

    public String constructNewMailUrl() {
        // Because the base ends with a slash, "gw/" yields
        // "gw/servlet/webacc?action=Compose.Action&merge=send".
        return baseUrl + "servlet/webacc?action=Compose.Action&merge=send";
    }
}
