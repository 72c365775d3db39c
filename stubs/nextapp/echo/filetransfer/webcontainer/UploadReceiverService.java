/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.webcontainer;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import nextapp.echo.app.Component;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.webcontainer.Connection;
import nextapp.echo.webcontainer.ContentType;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.UserInstance;
import nextapp.echo.webcontainer.WebContainerServlet;

/**
 * Receives the form a client UploadSelect posts; parameter "cid" names the component.
 */
public class UploadReceiverService implements Service {

    public static final UploadReceiverService INSTANCE = new UploadReceiverService();

    static {
        WebContainerServlet.getServiceRegistry().add(INSTANCE);
    }

    private UploadReceiverService() {
    }

    public String getId() {
        return "EchoFileTransfer.UploadSelectReceiver";
    }

    public int getVersion() {
        return DO_NOT_CACHE;
    }

    public void service(Connection conn) throws IOException {
        UserInstance userInstance = conn.getUserInstance();
        String clientRenderId = conn.getRequest().getParameter("cid");
        Component component = userInstance == null || clientRenderId == null ? null
                : userInstance.getComponentByClientRenderId(clientRenderId);
        if (!(component instanceof UploadSelect)) {
            conn.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST, "No UploadSelect " + clientRenderId);
            return;
        }
        UploadProviderFactory.getUploadProvider().handleUpload(conn.getRequest(), (UploadSelect) component);
        conn.setContentType(ContentType.TEXT_HTML);
        conn.getWriter().write("<html><body>OK</body></html>");
    }
}
