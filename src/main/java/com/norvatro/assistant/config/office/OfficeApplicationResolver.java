package com.norvatro.assistant.config.office;

import com.norvatro.assistant.integration.ApplicationResolver;

import java.io.File;
import java.util.List;

/**
 * Resolves office application near on the computer
 *
 */
public interface OfficeApplicationResolver extends ApplicationResolver {

	/**
	 * Discovers offices in default locations
	 *
	 * @return list of found office applications
	 */
	public List<AbstractOfficeApplication> autoDetect();


	/**
	 * Resolves the provided location as office application, if offices is not
	 * recognized the {@link UnsupportedApplication} is returned
	 *
	 * @param path
	 *            to resolve
	 * @return resolve {@link Application}
	 */
	AbstractOfficeApplication resolveApplication(File path);

}
