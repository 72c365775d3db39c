/*
 * Hands out office-side controllers for one OooConnection. The assistant registrar is made once in
 * the constructor and reused. Document, Java-detection and package controllers are created on each
 * call from the connection's current context, which getContext may first establish or return as
 * null when connecting is disabled. The program controller receives the connection itself rather
 * than a context.
 */
package com.norvatro.ooo.conn.impl;

import com.norvatro.assistant.config.office.openoffice.conn.IJavaDetector;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoAssistantRegistrar;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoBuilder;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoDocumentController;
import com.norvatro.assistant.config.office.openoffice.conn.installer.IOpenOfficeProgramController;
import com.norvatro.assistant.config.office.openoffice.conn.installer.PackageController;
import com.norvatro.ooo.conn.impl.installer.JavaDetector;
import com.norvatro.ooo.conn.impl.installer.OooPackageController;
import com.norvatro.ooo.conn.impl.installer.OpenOfficeProgramController;

public class Builder implements IOOoBuilder {

    private OOoAssistantRegistrar registrar;

    private final OooConnection connection;

    public Builder(OooConnection connection) {
        this.connection = connection;
        // Built eagerly, so constructing a Builder already fetches the context once through the
        // registrar's constructor.
        registrar = new OOoAssistantRegistrar(connection);
    }

    @Override
    public IOOoDocumentController getDocumentController() {
        return new OooDocumentController(connection.getContext());
    }

    @Override
    public IOOoAssistantRegistrar getAssistantRegistrar() {
        return registrar;
    }

    @Override
    public IJavaDetector getJavaDetector() throws Exception {
        return new JavaDetector(connection.getContext());
    }

    @Override
    public IOpenOfficeProgramController getOpenOfficeProgramController() {
        return new OpenOfficeProgramController(connection);
    }

    @Override
    public PackageController getPackageController() {
        return new OooPackageController(connection.getContext());
    }
}
