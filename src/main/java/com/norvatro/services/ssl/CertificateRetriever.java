package com.norvatro.services.ssl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Class for retrieving certificates
 */
public class CertificateRetriever {

	private SimpleSSLSocketFactory dssf;
	
	public CertificateRetriever() {
		dssf = new SimpleSSLSocketFactory();
	}
	/**
	 * Download the server certificates from an available (https) server on a
	 * specific port.
	 * 
	 * @param host
	 *            The (IP) address of the server to contact
	 * @param port
	 *            The port where the server is listening. Note that normally https
	 *            uses port 443, but this doesn't mean all https software uses
	 *            443. E.g. Tomcats own certificate is available via
	 *            https://localhost:8443/
	 * @return The server's certificates, with the
	 *         http://java.sun.com/j2ee/sdk_1.2.1/techdocs/guides/security/howto-server-ssl.html
	 *         conventions that the server's own certificate is at index 0.
	 * @throws UnknownHostException
	 *             if the specified host cannot be found
	 * @throws ConnectException
	 *             if the server refused the connection
	 * @throws SSLHandshakeException
	 *             if an error occured during the SSL handshake.
	 * @throws SSLPeerUnverifiedException
	 *             if the server's certificates could not be verified
	 */
	public Certificate[] retrieveServerCertificates(String host, int port)
			throws IOException {
		SSLSocket ssls = (SSLSocket) dssf.createSocket(host, port);
		try {
			ssls.setUseClientMode(true);
			ssls.setEnableSessionCreation(true);
			SSLSession sess = ssls.getSession();
			Certificate[] ch = null;
			ssls.startHandshake();
			ch = sess.getPeerCertificates();
			return ch;
		} finally {
			ssls.close();
		}
	}

	/**
	 * Store given certificates in the truststore with the associated aliases. This
	 * implementation delegates the actual storing to
	 * {@link com.norvatro.services.ssl.CertificateHandler CertificateHandler}
	 * 
	 * @param aliases
	 *            The aliases (names) to use. Same order as certificates!
	 * @param certs
	 *            The certificates themselves to store.
	 * @throws IllegalArgumentException if aliases and certificates do not have the same length
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void storeCertificates(String[] aliases, Certificate[] certs)
			throws IllegalArgumentException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException, FileNotFoundException, IOException {
		CertificateHandler ch = new CertificateHandler();
		if (aliases.length != certs.length) {
			throw new IllegalArgumentException("The number of aliases does not match the number of certificates.");
		}
		for (int i = 0; i < aliases.length; i++) {
			ch.addTrustedCertificate(aliases[i], certs[i]);	
		}
	}

}
