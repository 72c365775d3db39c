/*
 * Builds a TLS server socket factory from the JKS key store and trust store files that
 * CertificateHandler manages, opened with its passwords. getDefault builds the factory and caches
 * it in a static field. The instance methods only delegate to that cached factory, so getDefault
 * has to run before any socket is created through an instance.
 */
package com.norvatro.services.ssl;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class WisSSLServerSocketFactory extends ServerSocketFactory {

    // TODO: the server socket factory should be made thread safe!
    private static SSLServerSocketFactory serverSocketFactory = null;

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return serverSocketFactory.createServerSocket(port);
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return serverSocketFactory.createServerSocket(port, backlog);
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddress) throws IOException {
        return serverSocketFactory.createServerSocket(port, backlog, bindAddress);
    }

    public static ServerSocketFactory getDefault() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            KeyStore ts = KeyStore.getInstance("JKS");
            KeyStore ks = KeyStore.getInstance("JKS");
            // Both files must exist: a missing one throws FileNotFoundException, which sends
            // control to the fallback below. Try-with-resources closes both streams.
            try (FileInputStream ksIn = new FileInputStream(CertificateHandler.WIS_KEY_STORE);
                    FileInputStream tsIn = new FileInputStream(CertificateHandler.WIS_TRUST_STORE)) {
                ks.load(ksIn, CertificateHandler.KEYSTORE_PASSWORD);
                ts.load(tsIn, CertificateHandler.TRUSTSTORE_PASSWORD);
            }

            kmf.init(ks, CertificateHandler.KEYSTORE_PASSWORD);
            tmf.init(ts);
            // Passing null lets the SSL context pick its default source of randomness.
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            serverSocketFactory = ctx.getServerSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while loading the stores or initialising the managers falls back to the
            // platform default SSL server socket factory. That factory is then cached and returned
            // instead.
            serverSocketFactory = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
        }
        return serverSocketFactory;

    }

}
