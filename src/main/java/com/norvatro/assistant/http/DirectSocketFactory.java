package com.norvatro.assistant.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Opens plain sockets straight to the host, past any SOCKS proxy the JVM's proxy selector would
 * choose (Web Start installs one from the browser settings): HTTP proxies are configured on the
 * HTTP clients themselves, so their sockets must connect directly.
 */
public class DirectSocketFactory implements ProtocolSocketFactory {

    public Socket createSocket(String host, int port) throws IOException {
        return connect(host, port, null, 0, 0);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return connect(host, port, localAddress, localPort, 0);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
            throws IOException {
        return connect(host, port, localAddress, localPort, params == null ? 0 : params.getConnectionTimeout());
    }

    /**
     * @param timeout the connect timeout in milliseconds, 0 for none
     */
    private static Socket connect(String host, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
        Socket socket = new Socket(Proxy.NO_PROXY);
        if (localAddress != null) {
            socket.bind(new InetSocketAddress(localAddress, localPort));
        }
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }
}
