package com.norvatro.services.ssl;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that accepts any server certificate. It exists to fetch the certificate chain
 * of a server that is not trusted yet, so the user can decide to store it in the trust store
 * (see CertificateRetriever); it must not be used to carry data.
 */
public class SimpleSSLSocketFactory extends DelegatingSSLSocketFactory {

    public SimpleSSLSocketFactory() {
        super(createContext());
    }

    private static SSLContext createContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new AcceptingTrustManager() }, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not set up the SSL context", e);
        }
    }

    private static class AcceptingTrustManager implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            // every chain is accepted, see the class comment
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            // every chain is accepted, see the class comment
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
