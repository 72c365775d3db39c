package com.norvatro.services.ssl;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL socket factory for outgoing connections (JavaMail's IMAP store names it as its socket factory
 * class) that trusts exactly the certificates stored in the WIS trust store and presents the keys
 * of the WIS key store.
 */
public class WisSSLSocketFactory extends DelegatingSSLSocketFactory {

    /**
     * Public, so the JDK can build it when it is named as ssl.SocketFactory.provider.
     */
    public WisSSLSocketFactory() {
        super(createContext());
    }

    /**
     * JavaMail obtains its socket factory through this method.
     */
    public static SocketFactory getDefault() {
        return new WisSSLSocketFactory();
    }

    private static SSLContext createContext() {
        try {
            CertificateHandler handler = new CertificateHandler();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(handler.getKeyStore(), CertificateHandler.KEYSTORE_PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(handler.getTrustStore());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("Could not set up SSL with the WIS key and trust stores", e);
        }
    }
}
