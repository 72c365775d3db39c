/*
 * Starts an office connection over a TCP socket by building a matching accept option and UNO
 * connect string from a host and port, then handing both to the inherited connect. The no-argument
 * connect uses localhost and port 8100. The static bootstrap helpers create a connector for an
 * install and call the matching connect.
 */
package com.norvatro.ooo.bootstrap;

import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.uno.XComponentContext;

public class BootstrapSocketConnector extends BootstrapConnector {

    public BootstrapSocketConnector(OpenOfficeInstall install) {
        super(install);
    }

    public BootstrapSocketConnector(OOoServer oooServer) {
        super(oooServer);
    }


    /**
     * Connects to the server using a socket. The default socket parameters are used
     *
     * @return The XComponentContext to the local server
     * @throws com.sun.star.comp.helper.BootstrapException
     */
    public XComponentContext connect() throws BootstrapException {
        String host = "localhost";
        int port = 8100;
        return connect(
                host,
                port);
    }

    public XComponentContext connect(
            final String host,
            final int port)
            throws BootstrapException {
        // For host localhost and port 8100 this gives host=localhost,port=8100, which both strings
        // below embed.
        String hostAndPort = "host=" + host + ",port=" + port;
        // The accept option and the connect string must carry the same host and port so the client
        // reaches the listener the office is told to open; the example gives
        // -accept=socket,host=localhost,port=8100;urp;.
        String oooAcceptOption = "-accept=socket," + hostAndPort + ";urp;";
        // The connect string names StarOffice.ComponentContext as the object to fetch across the
        // urp bridge.
        String unoConnectString = "uno:socket," + hostAndPort + ";urp;StarOffice.ComponentContext";
        return connect(oooAcceptOption, unoConnectString);
    }


    public static final XComponentContext bootstrap(
            final OpenOfficeInstall install
    )
            throws BootstrapException {

        BootstrapSocketConnector bootstrapSocketConnector = new BootstrapSocketConnector(install);
        return bootstrapSocketConnector.connect();
    }


    public static final XComponentContext bootstrap(
            final OpenOfficeInstall install,
            final String host,
            final int port
    ) throws BootstrapException {

        BootstrapSocketConnector bootstrapSocketConnector = new BootstrapSocketConnector(install);
        return bootstrapSocketConnector.connect(host, port);
    }
}
