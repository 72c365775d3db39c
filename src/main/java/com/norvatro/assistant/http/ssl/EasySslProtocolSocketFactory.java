package com.norvatro.assistant.http.ssl;

import com.norvatro.assistant.http.DirectSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * HTTPS sockets that also accept a server's self-signed certificate, as Workplace servers often
 * have one. A certificate chain the JVM's trust store accepts is always accepted; otherwise only
 * a chain of one certificate that is currently valid and signed by its own key. The sockets
 * connect directly, like {@link DirectSocketFactory}.
 */
public class EasySslProtocolSocketFactory extends DirectSocketFactory implements SecureProtocolSocketFactory {

    private SSLSocketFactory sslSocketFactory;

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(super.createSocket(host, port), host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(super.createSocket(host, port, localAddress, localPort), host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
            throws IOException {
        return createSocket(super.createSocket(host, port, localAddress, localPort, params), host, port, true);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return getSslSocketFactory().createSocket(socket, host, port, autoClose);
    }

    private synchronized SSLSocketFactory getSslSocketFactory() throws IOException {
        if (sslSocketFactory == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new SelfSignedTrustManager((X509TrustManager) factory.getTrustManagers()[0]) }, null);
                sslSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IOException("Cannot set up SSL: " + e.getMessage(), e);
            }
        }
        return sslSocketFactory;
    }

    private static class SelfSignedTrustManager implements X509TrustManager {
        private final X509TrustManager standard;

        SelfSignedTrustManager(X509TrustManager standard) {
            this.standard = standard;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            standard.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                standard.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                if (chain == null || chain.length != 1) {
                    throw e;
                }
                chain[0].checkValidity();
                try {
                    chain[0].verify(chain[0].getPublicKey());
                } catch (GeneralSecurityException notSelfSigned) {
                    throw e;
                }
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return standard.getAcceptedIssuers();
        }
    }
}
