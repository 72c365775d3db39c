/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.webcontainer;

import nextapp.echo.app.Component;
import nextapp.echo.app.util.Context;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.webcontainer.AbstractComponentSynchronizePeer;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.UserInstance;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;

/**
 * Synchronization peer of UploadSelect: sends its properties and the address of the
 * UploadReceiverService the client posts the selected files to.
 */
public class UploadSelectPeer extends AbstractComponentSynchronizePeer {

    private static final String PROPERTY_RECEIVER = "receiver";

    private static final Service UPLOAD_SELECT_SERVICE = JavaScriptService.forResource("EchoFileTransfer.UploadSelect",
            "nextapp/echo/filetransfer/webcontainer/resource/UploadSelect.js");

    static {
        WebContainerServlet.getServiceRegistry().add(UPLOAD_SELECT_SERVICE);
    }

    public UploadSelectPeer() {
        addOutputProperty(PROPERTY_RECEIVER);
    }

    public String getClientComponentType(boolean shortType) {
        return "FileTransfer.UploadSelect";
    }

    public Class getComponentClass() {
        return UploadSelect.class;
    }

    public void init(Context context, Component component) {
        super.init(context, component);
        ServerMessage serverMessage = (ServerMessage) context.get(ServerMessage.class);
        serverMessage.addLibrary(UPLOAD_SELECT_SERVICE.getId());
    }

    public Object getOutputProperty(Context context, Component component, String propertyName, int propertyIndex) {
        if (PROPERTY_RECEIVER.equals(propertyName)) {
            UserInstance userInstance = (UserInstance) context.get(UserInstance.class);
            return userInstance.getServiceUri(UploadReceiverService.INSTANCE, new String[] { "cid" },
                    new String[] { userInstance.getClientRenderId(component) });
        }
        return super.getOutputProperty(context, component, propertyName, propertyIndex);
    }
}
