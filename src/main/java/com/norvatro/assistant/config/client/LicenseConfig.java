/*
 * Holds the license-accepted flag in the license element and supplies the license text. The text
 * is read from license.txt in the assistant directory, which is first downloaded from the server's
 * web application URL when it is not present. Read and download failures are rethrown as
 * RuntimeException.
 */
package com.norvatro.assistant.config.client;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.XmlConfig;
import com.norvatro.util.xml.XmlUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Node;

public class LicenseConfig extends XmlConfig
{
    private static final String SIGNED = "signed";
    private Node license;
    private Node signed;

    public LicenseConfig(Node licenseNode)
    {
        license = licenseNode;
        // With no license element, signed stays null and isSigned returns false.
        if (license != null)
        {
            signed = XmlUtilities.searchNode(licenseNode, SIGNED);
        }
    }

    public boolean isSigned()
    {
        return signed != null && Boolean.parseBoolean(getNodeValue(signed));
    }

    public void setSigned(boolean signed)
    {
        if (this.signed == null)
        {
            // The signed element is created on the first call, which needs a non-null license
            // node.
            this.signed = XmlUtilities.appendNewNode(license, SIGNED);
        }
        setNodeValue(this.signed, String.valueOf(signed));
    }

    public String getLicenseText()
    {
        String licenseText = null;

        final File licenseFile = new File(AssistantDirectoryHelper.getAssistantDir(), "license.txt");

        // The download only happens when no regular file exists; after that the local copy is
        // reused on every later call without refreshing.
        if (!licenseFile.isFile())
        {
            downloadLicense(licenseFile);
        }

        try
        {
            licenseText = loadLicenseText(licenseFile);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error while reading the license text from file.", e);
        }
        return licenseText;
    }

    private String loadLicenseText(File licenseFile) throws IOException
    {
        final StringBuilder licenseText = new StringBuilder();

        final BufferedReader in = new BufferedReader(new FileReader(licenseFile));

        try
        {
            String line;

            while ((line = in.readLine()) != null)
            {
                // Lines are rejoined with "\n" whatever their original endings were, leaving a
                // newline after the last line too.
                licenseText.append(line).append("\n");
            }
        }
        finally
        {
            IOUtils.closeQuietly(in);
        }

        return licenseText.toString();
    }

    private void downloadLicense(File licenseFile)
    {
        try
        {
            // license.txt is resolved relative to the web application URL using standard URL
            // resolution: it is appended when the base ends with a slash, and otherwise replaces
            // the base's last path segment.
            URL url = new URL(Config.getServerConfig().getWebApplicationUrl(), "license.txt");

            InputStream is = null;
            FileOutputStream fos = null;

            try
            {
                is = url.openStream();
                fos = new FileOutputStream(licenseFile);
                IOUtils.copy(is, fos);
            }
            finally
            {
                // Both streams are closed even when opening or copying fails.
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(fos);
            }

        }
        catch (IOException e)
        {
            throw new RuntimeException("Unable to download license text.", e);
        }

    }
}
