package com.norvatro.plugins.contentmanagement.objects.mail.owa;

import java.security.Principal;

import org.ietf.jgss.GSSCredential;

/**
 * A cache object per reader. Mainly holds the authentication info for
 * the reader.
 */
public class OWAReaderCache {
    /**
     * Both the user/password pair and the Kerberos pair may be held at once. OWAMailReader tries
     * the user/password pair first.
     */
    private boolean authed = false;
    private String user = null;
    private String pass = null;
    private Principal principal = null;
    private GSSCredential credential = null;
    /**
     * Create a new reader cache object.
     */
    public OWAReaderCache() {
        authed = false;
    }

    /**
     * Are the username and password valid?
     *
     * @return true if yes.
     */
    public boolean isAuthed() {
        return authed;
    }

    /**
     * Set whether this cached is authed.
     *
     * @param authed true if this cache is authed.
     */
    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    /**
     * Clear out all the information stored in this cache.
     */
    public void clear() {
        // Returns the object to its freshly constructed state: no credentials and unauthenticated.
        authed = false;
        user = null;
        pass = null;
        principal = null;
        credential = null;
    }

    /**
     * Get the GSSCredential.
     *
     * @return the credential for this cache object
     */
    public GSSCredential getCredential() {
        return credential;
    }

    /**
     * Set the credential.
     *
     * @param credential the credential to store in this object.
     */
    public void setCredential(GSSCredential credential) {
        this.credential = credential;
    }

    /**
     * Get the password.
     *
     * @return The password for the username
     */
    public String getPass() {
        return pass;
    }

    /**
     * Set the password.
     *
     * @param pass The password to store for the user
     */
    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * Get the principal.
     *
     * @return the principal stored in this object.
     */
    public Principal getPrincipal() {
        return principal;
    }

    /**
     * Set the principal.
     *
     * @param principal the principal.
     */
    public void setPrincipal(Principal principal) {
        this.principal = principal;
    }

    /**
     * Get the username stored in this cached object.
     *
     * @return the username.
     */
    public String getUser() {
        return user;
    }

    /**
     * Set the username in this cache object.
     *
     * @param user the username to store.
     */
    public void setUser(String user) {
        this.user = user;
    }
}
