/*
 * Hands out the controllers for one office connection: documents, assistant registration,
 * extension packages, the running program and Java detection; only the Java detector getter
 * declares a checked exception.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

import com.norvatro.assistant.config.office.openoffice.conn.installer.IOpenOfficeProgramController;
import com.norvatro.assistant.config.office.openoffice.conn.installer.PackageController;

public interface IOOoBuilder {

    IOOoDocumentController getDocumentController ();
    IOOoAssistantRegistrar getAssistantRegistrar();
    PackageController getPackageController();
    IOpenOfficeProgramController getOpenOfficeProgramController();
    IJavaDetector getJavaDetector() throws Exception;
}
