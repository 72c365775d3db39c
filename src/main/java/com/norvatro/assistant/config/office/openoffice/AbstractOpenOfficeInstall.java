/*
 * Base for installed office suites. Name and version come from the install's setup XCU file.
 * Document work goes to a document controller obtained from a static OpenOfficeRegistrar shared by
 * all installs. Each call that needs the controller first registers the install through
 * initialize, then asks the registrar's factory for it. Vendor and version are parsed once and
 * cached. Supported extensions are cached after the first successful query, while preferred
 * extensions are rebuilt from the MIME table on each call.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.config.office.AbstractLocalStoreApplication;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoDocumentController;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;
import com.norvatro.assistant.offices.api.FileOpenerException;
import com.norvatro.assistant.offices.api.OfficeType;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;
import com.norvatro.util.mime.Mime;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class AbstractOpenOfficeInstall
    extends AbstractLocalStoreApplication implements OpenOfficeInstall
{
    private static final Logger logger =
        Logger.getLogger(AbstractOpenOfficeInstall.class);

    /**
     * One registrar for all install instances, also handed out by getOfficeRegistrar.
     */
    private static final OpenOfficeRegistrar officeRegistrar;

    private final OpenOfficeResourceResolver resourceResolver;

    private String vendor;
    private String version;

    /**
     * Null until the controller first answers; a failed query is not cached, so the next call asks
     * again.
     */
    private List<String> supportedExtensions;

    static
    {
        officeRegistrar = new OpenOfficeRegistrar();
    }

    public AbstractOpenOfficeInstall(File location,
        OpenOfficeResourceResolver resourceResolver)
    {
        super(location);
        this.resourceResolver = resourceResolver;
    }

    public OpenOfficeResourceResolver getResourceResolver()
    {
        return resourceResolver;
    }

    public void openFile(LocalFile localFile) throws FileOpenerException
    {
        openFile(localFile, new HashMap<String, Object>());
    }

    /**
     * Gathers extensions for the MIME types of every OpenOfficeApplication. Types that
     * Mime.getByMime does not know are skipped. Duplicates are kept when several types share an
     * extension.
     */
    public List<String> getPreferredExtensions()
    {
        List<String> extensions = new ArrayList<String>();
        for (OpenOfficeApplication app : OpenOfficeApplication.values())
        {
            for (String mime : app.getMimes())
            {
                Mime m = Mime.getByMime(mime);
                if (m != null)
                {
                    extensions.addAll(Arrays.asList(m.getExtensions()));
                }
            }
        }
        return extensions;
    }

    /**
     * Errors are logged at debug level and give an empty list, so callers see the same result as
     * for a controller with no extensions.
     */
    public List<String> getSupportedExtensions()
    {
        try
        {
            if (supportedExtensions == null)
            {
                supportedExtensions =
                    getDocumentController().getSupportedExtensions();
            }
            return supportedExtensions;
        }
        catch (Exception e)
        {
            logger.debug(e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    /**
     * Any failure, including registration or controller lookup errors wrapped by
     * getDocumentController, is rethrown as FileOpenerException.
     */
    public void openFile(LocalFile localFile, HashMap<String, Object> options)
        throws FileOpenerException
    {
        try
        {
            getDocumentController().openDocument(localFile, options);
        }
        catch (Exception e)
        {
            throw new FileOpenerException(e.getMessage(), e);
        }
    }

    /**
     * initialize runs on every call, so the registrar has seen this install before its factory is
     * requested. Checked failures are wrapped in RuntimeException.
     */
    private IOOoDocumentController getDocumentController()
    {
        try
        {
            initialize();
            return officeRegistrar.getFactory(this).getDocumentController();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registration errors are logged and swallowed; getDocumentController still goes on to ask the
     * registrar for a factory.
     */
    @Override
    public void initialize()
    {
        try
        {
            officeRegistrar.register(this);
        }
        catch (Exception e)
        {
            logger.fatal(e.getMessage(), e);
        }
    }

    public ApplicationPluginUpdaterCallback createPluginUpdaterCallback()
    {
        return new OpenOfficePluginUpdaterCallback(this);
    }

    /**
     * Vendor and main version joined by a space; for example, vendor Office and version 3.0 give
     * "Office 3.0". getDescription returns the same string.
     */
    public String getName()
    {
        try
        {
            return getVendor() + " " + getMainVersion();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public String getDescription()
    {
        try
        {
            return getVendor() + " " + getMainVersion();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * A non-null vendor marks the file as already parsed, so the XCU is read at most once after
     * success. The about-box version is preferred, and ooSetupVersion is used only when that node
     * is missing.
     */
    private void ensureVersionInfo() throws Exception
    {
        if (vendor != null)
        {
            return;
        }

        Document document =
            XMLParser.parse(resourceResolver.getSetupXcu());

        vendor =
            XmlUtilities.searchNode(document,
                "/component-data/node[@name='Product']/prop[@name='ooName']/value")
                .getTextContent();

        if (version == null)
        {
            Node node =
                XmlUtilities.searchNode(document,
                    "/component-data/node[@name='Product']/prop[@name='ooSetupVersionAboutBox']/value");

            if (node != null)
            {
                version = node.getTextContent();
            }
        }

        if (version == null)
        {
            version =
                XmlUtilities.searchNode(document,
                    "/component-data/node[@name='Product']/prop[@name='ooSetupVersion']/value")
                    .getTextContent();
        }
    }

    public String getVendor() throws Exception
    {
        ensureVersionInfo();
        return vendor;
    }

    public String getMainVersion() throws Exception
    {
        ensureVersionInfo();
        return version;
    }

    @Override
    public OfficeType getOfficeType()
    {
        return OfficeType.OPEN_OFFICE;
    }

    public static OpenOfficeRegistrar getOfficeRegistrar()
    {
        return officeRegistrar;
    }
}
