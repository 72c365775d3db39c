/*
 * Holds a service principal name and a GSS credential for the HTTP client, and turns them into an
 * initial SPNEGO token string when a challenge is answered.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.owa.spnego;

import com.norvatro.security.authentication.krb.KerberosClient;
import com.norvatro.security.authentication.krb.spnego.http.SpnegoWrapper;

import jcifs.spnego.AuthenticationException;

import org.apache.commons.httpclient.Credentials;
import org.ietf.jgss.GSSCredential;

public class SpnegoCredentials implements Credentials {
	
	private GSSCredential credentials;
	private String servicePrincipalName;
	private KerberosClient krbClient;
	
	public SpnegoCredentials(String servicePrincipalName, GSSCredential credentials) {
		this.credentials = credentials;
		this.servicePrincipalName = servicePrincipalName;
	}
	
	/**
	 * Each call builds a new KerberosClient and replaces the field with it. It asks that client
	 * for a first token with no input token, then wraps the result as the initial SPNEGO string.
	 */
	public String getSpnegoInitialToken() throws AuthenticationException {
		krbClient = new KerberosClient(servicePrincipalName, credentials, true);
		byte kToken[] = krbClient.getNextToken(null);

		return SpnegoWrapper.constructInitialSpnegoString(kToken);

	}
}
