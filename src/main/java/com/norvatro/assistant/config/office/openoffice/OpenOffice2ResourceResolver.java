/*
 * Maps resource requests to fixed paths below an OpenOffice installation root. The paths are built
 * without checking that the files exist; subclasses provide the remaining
 * OpenOfficeResourceResolver methods.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public abstract class OpenOffice2ResourceResolver implements OpenOfficeResourceResolver {

	protected final File officeLocation;

	public OpenOffice2ResourceResolver(File officeLocation){
		this.officeLocation= officeLocation;
	}

	public File getJavaUnoHelperJar() {
		return new File(officeLocation,"program/classes/juh.jar");
	}

	public File getUnoIlJar() throws IOException {
		return new File(officeLocation,"program/classes/unoil.jar");
	}

	public File getSetupXcu() {
		return new File(officeLocation, "share/registry/data/org/openoffice/Setup.xcu");
	}

	public URL getOfficeResource(String resourceName) throws IOException {
		// Names resolve relative to the program directory, so "x/y" points to program/x/y.
		return new File(new File(officeLocation, "program"), resourceName).toURL();
	}
}
