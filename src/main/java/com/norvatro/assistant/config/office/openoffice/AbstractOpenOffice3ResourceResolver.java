/*
 * Resolves file locations inside an office install laid out in three roots. The office directory
 * is given at construction; the basis and runtime directories are found by subclasses and cached
 * after the first successful lookup. Jar and setup-file getters add fixed relative paths to these
 * roots. getOfficeResource searches a fixed, ordered list of subdirectories for a named resource.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractOpenOffice3ResourceResolver
    implements OpenOfficeResourceResolver
{
    private final File officeLocation;

    private File basisLocation;

    private File ureLocation;

    public AbstractOpenOffice3ResourceResolver(File officeLocation)
    {
        this.officeLocation = officeLocation;
    }

    public File getJavaUnoHelperJar() throws IOException
    {
        return new File(getURELocation(), "java/juh.jar");
    }

    public File getUnoIlJar() throws IOException
    {
        return new File(getBasisLocation(), "program/classes/unoil.jar");
    }

    public File getSetupXcu()
    {
        return new File(getOfficeLocation(),
            "share/registry/modules/org/openoffice/Setup/Setup-brand.xcu");
    }

    /**
     * Resolved lazily; if resolveBasisLocation returns null, the lookup is tried again on the next
     * call. getURELocation works the same way.
     */
    public File getBasisLocation() throws IOException
    {
        if (basisLocation == null)
        {
            basisLocation = resolveBasisLocation();
        }

        return basisLocation;
    }

    public File getURELocation() throws IOException
    {
        if (ureLocation == null)
        {
            ureLocation = resolveURELocation();
        }

        return ureLocation;
    }

    protected File getOfficeLocation()
    {
        return officeLocation;
    }

    protected abstract File resolveBasisLocation() throws IOException;

    protected abstract File resolveURELocation() throws IOException;

    /**
     * Returns the first existing match in getOfficeResourcePaths order, so office program files
     * win over basis and runtime ones; null when none exists. Building the list may trigger the
     * basis and runtime lookups.
     */
    public URL getOfficeResource(String resourceName) throws IOException
    {
        List<File> paths = getOfficeResourcePaths();

        for (File path : paths)
        {
            File file = new File(path, resourceName);
            if (file.exists())
            {
                return file.toURL();
            }
        }

        return null;
    }

    /**
     * Lists the office root's program and MacOS folders, then basis and runtime subfolders.
     * Folders that do not exist in a given layout simply never match.
     */
    protected List<File> getOfficeResourcePaths() throws IOException
    {
        List<File> list = new LinkedList<File>();
        list.add(new File(getOfficeLocation(), "program"));
        list.add(new File(getOfficeLocation(), "MacOS"));
        list.add(new File(getBasisLocation(), "program"));
        list.add(new File(getBasisLocation(), "program/classes"));
        list.add(new File(getBasisLocation(), "program/components"));
        list.add(new File(getURELocation(), "bin"));
        list.add(new File(getURELocation(), "java"));
        list.add(new File(getURELocation(), "share/java"));
        list.add(new File(getURELocation(), "lib"));
        return list;
    }
}
