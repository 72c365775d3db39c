/*
 * Contract for a webmail client: its type code, base URL, overview URL, and an optional new-mail
 * URL with a flag saying whether it is supported.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail;

public interface IWebmail {

    public abstract int getType();

    public abstract String getBaseUrl();

    public abstract String constructOverviewUrl();

    public abstract boolean supportsNewMailUrl();

    public abstract String constructNewMailUrl();

}
