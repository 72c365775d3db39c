/*
 * Implements the HTTP client's authentication scheme for Negotiate challenges. processChallenge
 * accepts only that scheme, and authenticate casts the supplied credentials to SpnegoCredentials
 * and returns a header value built from their initial token. The scheme reports itself as
 * connection-based and always complete, with no parameters, an empty realm and a null id.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.owa.spnego;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.auth.AuthChallengeParser;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;

public class SpnegoScheme implements AuthScheme {

	private static final String schemeName = "Negotiate";
	private String scheme;
	
	@Override
	public void processChallenge(String challenge) throws MalformedChallengeException {
		// The parsed scheme is kept in a field, and any name other than Negotiate, compared
		// case-insensitively, is rejected as malformed.
		scheme = AuthChallengeParser.extractScheme(challenge);
		if (!scheme.equalsIgnoreCase(schemeName)) {
			throw new MalformedChallengeException("The authentication scheme "
					+ scheme + " is not supported by SpnegoScheme!");
		}
	}

	@Override
	public String getSchemeName() {
		return schemeName;
	}

	@Override
	public String getParameter(String name) {
		return null;
	}

	@Override
	public String getRealm() {
		return "";
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public boolean isConnectionBased() {
		return true;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public String authenticate(Credentials credentials, String method, String uri)
		throws AuthenticationException {
		return null;
	}

	@Override
	public String authenticate(Credentials credentials, HttpMethod method) throws AuthenticationException {
		// Any other Credentials type makes this cast throw ClassCastException. A failure while
		// creating the token is rethrown as the HTTP client's AuthenticationException, with the
		// original exception kept as the cause.
		SpnegoCredentials sp = (SpnegoCredentials) credentials;
		
		try {
			return schemeName + " " + sp.getSpnegoInitialToken();
		} catch (jcifs.spnego.AuthenticationException e) {
			throw new AuthenticationException("Initial token could not be retrieved", e);
		}
	}	
}
