/*
 * Abstract office application subtype that only passes its install location to the superclass.
 */
package com.norvatro.assistant.config.office;

import java.io.File;

public abstract class AbstractLocalStoreApplication extends AbstractOfficeApplication {

	public AbstractLocalStoreApplication(File location) {
		super(location);
	}

}
