/*
 * Serves a line-based text protocol on the loopback address. An acceptor thread takes connections
 * and starts one handler thread per socket. Each handler feeds every received line to the shared
 * ProtocolHandler and writes back exactly one reply line. stop only closes the listening socket,
 * which ends the acceptor loop. Handler threads already running keep serving until their client
 * disconnects.
 */
package com.norvatro.assistant.remote.tcp.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class TCPServer {
    private static final Logger logger = Logger.getLogger(TCPServer.class);
    private final int port;
    private final ProtocolHandler protocolHandler;
    /**
     * Replaced on each start, and null until the first one.
     */
    private SocketAcceptor acceptor;

    public TCPServer(int port, ProtocolHandler protocolHandler) {
        this.port = port;
        this.protocolHandler = protocolHandler;
    }

    public void start() throws IOException {
        // Running means the acceptor thread is still alive. After stop the thread ends, so the
        // server can then be started again with a new acceptor.
        if (isRunning()) {
            throw new IllegalStateException("Server already started");
        }
        // A null host name resolves to the loopback address, so only local clients can connect. A
        // backlog of 0 lets the platform pick its default queue length. A port of 0 gets an
        // ephemeral port, which getLocalPort then reports.
        acceptor = new SocketAcceptor(new ServerSocket(port, 0, InetAddress.getByName(null)));
        acceptor.start();

        logger.info("Started TCP server on port: " + getLocalPort());
    }

    public boolean isRunning() {
        return acceptor != null && acceptor.isAlive();
    }

    /**
     * Requires start to have been called, because acceptor is still null before that.
     */
    public int getLocalPort() {
        return acceptor.serverSocket.getLocalPort();
    }

    public void stop() {
        if (acceptor == null) {
            return;
        }
        acceptor.close();
        logger.info("Stopped TCP server");
    }

    private class SocketHandler extends Thread {
        private final Socket socket;

        public SocketHandler(Socket socket) {
            this.socket = socket;
        }

        /**
         * Replies "OK" when the handler returns null. When it throws, the reply is "ERROR: " plus
         * the exception message, so one bad command never ends the connection. The loop ends when
         * readLine returns null, meaning the client closed its side.
         */
        public void run() {
            InputStream in = null;
            PrintWriter out = null;
            try {
                in = socket.getInputStream();
                // InputStreamReader and OutputStreamWriter use the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("tcp server received command: " + line);
                    }

                    String result;
                    try {
                        result = protocolHandler.handle(line);
                    } catch (Exception e) {
                        logger.error(e);
                        result = "ERROR: " + e.getMessage();
                    }
                    if (result == null) {
                        result = "OK";
                    }
                    out.println(result);
                    // Flushed after every reply so the client receives it before sending the next
                    // line.
                    out.flush();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            } finally {
                // The streams and the socket are closed on every exit path, including a read
                // failure.
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
                try {
                    socket.close();
                } catch (IOException e) {
                    logger.error("Error while closing socket", e);
                }
            }

        }
    }

    private class SocketAcceptor extends Thread {
        private final ServerSocket serverSocket;

        /**
         * Volatile so a close call on another thread is seen by the accept loop.
         */
        private volatile boolean closed = false;

        public SocketAcceptor(ServerSocket serverSocket) {
            this.serverSocket = serverSocket;
        }

        public void run() {
            while (!closed) {
                try {
                    Socket socket = serverSocket.accept();
                    new SocketHandler(socket).start();
                } catch (SocketException se) {
                    if (closed) {
                        // quite silent
                    } else {
                        logger.error("Error while accepting socket. " + se);
                    }
                } catch (IOException e) {
                    // Other I/O failures are logged and the loop keeps accepting.
                    logger.error("Error while accepting socket. " + e);
                }
            }
        }

        /**
         * Synchronized and idempotent, so repeated or concurrent stop calls close the socket once.
         */
        public synchronized void close() {
            if (closed) {
                return;
            }
            closed = true;
            // unblocks accept() so the acceptor thread can finish
            try {
                serverSocket.close();
            } catch (IOException e) {
                logger.error("Error while closing server socket", e);
            }
        }
    }
}
