/*
 * Sends single-line commands to a local TCP server and reads one reply line per command. Each call
 * writes the command text plus optional arguments, flushes, then reads the reply. An "ERROR:"
 * prefix becomes a TCPClientException, "OK" yields null, and anything else goes to the command's
 * parseResult. All calls share one socket with no locking, so one call must finish before the next
 * starts to keep replies paired with requests.
 */
package com.norvatro.assistant.remote.tcp.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

public class TCPClient {
    private static final Logger logger = Logger.getLogger(TCPClient.class);

    private Socket socket;
    private PrintWriter out;
    private BufferedReader in;

    public TCPClient(int port) throws IOException {
        // Connects only to the loopback address; the constructor throws if nothing listens on the
        // port.
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            logger.error("Error while closing tcp client.", e);
        }
    }

    public <ResultType> ResultType processCommand(Command<ResultType> command) throws TCPClientException {
        return processCommand(command, null);
    }

    public <ResultType> ResultType processCommand(Command<ResultType> command, String args) throws TCPClientException {
        String commandString = command.getCommand();
        // Example: command "status" with args "all" sends the line "status all".
        if (args != null) {
            commandString += " " + args;
        }
        try {
            out.println(commandString);
            out.flush();
            String result = in.readLine();
            // Every exception here, including the TCPClientException from checkError, lands in the
            // catch below and goes to the command's handleException.
            checkError(result);
            if ("OK".equals(result)) {
                return null;
            } else {
                return command.parseResult(result);
            }
        } catch (Exception e) {
            logger.warn("error occurred in tcp client", e);
            return command.handleException(e);
        }
    }

    /**
     * Example: "ERROR: no such job" gives the message "no such job", since substring(7) also drops
     * the space after the colon; a bare "ERROR:" gives an empty message.
     */
    private void checkError(String line) throws TCPClientException {
        if (line.startsWith("ERROR:")) {
            String error = "";
            if (line.length() >= 7) {
                error = line.substring(7);
            }
            throw new TCPClientException(error);
        }
    }


}
