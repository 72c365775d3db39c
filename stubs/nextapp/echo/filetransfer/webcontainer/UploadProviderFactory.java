/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 */
package nextapp.echo.filetransfer.webcontainer;

import nextapp.echo.filetransfer.webcontainer.impl.JakartaCommonsFileUploadProvider;

/**
 * Holds the provider that receives the files sent to UploadSelects.
 */
public class UploadProviderFactory {

    private static JakartaCommonsFileUploadProvider uploadProvider = new JakartaCommonsFileUploadProvider();

    private UploadProviderFactory() {
    }

    public static synchronized JakartaCommonsFileUploadProvider getUploadProvider() {
        return uploadProvider;
    }

    public static synchronized void setUploadProvider(JakartaCommonsFileUploadProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider may not be null");
        }
        uploadProvider = provider;
    }
}
