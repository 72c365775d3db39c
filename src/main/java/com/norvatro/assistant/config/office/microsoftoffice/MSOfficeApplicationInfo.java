/*
 * Describes one Office program by its executable file name, the extensions it handles and a flag
 * consulted when choosing how files are opened.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

public interface MSOfficeApplicationInfo {

    public String[] getExtensions();

    public String getExecutable();

    public boolean isUsePlugin();
}
