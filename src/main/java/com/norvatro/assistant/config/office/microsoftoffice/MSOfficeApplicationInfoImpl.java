/*
 * Plain value holder for MSOfficeApplicationInfo; only code in this package can build one, since
 * the constructor is package-private.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

public class MSOfficeApplicationInfoImpl implements MSOfficeApplicationInfo {
    private final String executable;
    private final boolean usePlugin;
    private final String[] extensions;

    MSOfficeApplicationInfoImpl(String executable, boolean usePlugin, String... extensions) {
        this.executable = executable;
        this.usePlugin = usePlugin;
        // The varargs array is stored and later returned as is, so callers of getExtensions share
        // the same array.
        this.extensions = extensions;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getExecutable() {
        return executable;
    }

    public boolean isUsePlugin() {
        return usePlugin;
    }
}
