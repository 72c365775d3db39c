package com.norvatro.security.authentication.krb;

import jcifs.spnego.AuthenticationException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Client side of a Kerberos 5 security context with a service, set up through GSS-API with the
 * credentials of a user (for example those delegated to the server at login).
 */
public class KerberosClient {

	private static final String KRB5_MECHANISM = "1.2.840.113554.1.2.2";

	private static final String KRB5_PRINCIPAL_NAME = "1.2.840.113554.1.2.2.1";

	private final GSSContext context;

	/**
	 * @param servicePrincipalName the service, either as Kerberos principal ("HTTP/host.domain")
	 *            or as host-based service name ("HTTP@host.domain")
	 * @param credentials the credentials of the user; null for those of the current subject
	 * @param mutualAuth whether the service is asked to authenticate itself as well
	 * @throws AuthenticationException if the context cannot be created
	 */
	public KerberosClient(String servicePrincipalName, GSSCredential credentials, boolean mutualAuth)
			throws AuthenticationException {
		try {
			GSSManager manager = GSSManager.getInstance();
			Oid mechanism = new Oid(KRB5_MECHANISM);
			GSSName service;
			if (servicePrincipalName.indexOf('/') >= 0) {
				service = manager.createName(servicePrincipalName, new Oid(KRB5_PRINCIPAL_NAME));
			} else {
				service = manager.createName(servicePrincipalName, GSSName.NT_HOSTBASED_SERVICE);
			}
			context = manager.createContext(service, mechanism, credentials, GSSContext.DEFAULT_LIFETIME);
			context.requestMutualAuth(mutualAuth);
		} catch (GSSException e) {
			throw new AuthenticationException("Kerberos context for " + servicePrincipalName
				+ " could not be created", e);
		}
	}

	/**
	 * Processes the token received from the service and returns the one to send to it.
	 *
	 * @param inToken the token of the service; null for the first call
	 * @return the Kerberos token to send, or null if there is nothing more to send
	 * @throws AuthenticationException if the exchange fails
	 */
	public byte[] getNextToken(byte[] inToken) throws AuthenticationException {
		byte[] token = (inToken == null) ? new byte[0] : inToken;
		try {
			return context.initSecContext(token, 0, token.length);
		} catch (GSSException e) {
			throw new AuthenticationException("Kerberos token could not be created", e);
		}
	}

}
