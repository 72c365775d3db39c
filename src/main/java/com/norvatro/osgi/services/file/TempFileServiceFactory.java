/*
 * Gives each requesting OSGi bundle its own temporary directory under the platform temp location,
 * at osgi/<bundle id>. getService builds the path, empties a leftover directory or creates a
 * missing one, and wraps it in a TempFileService; ungetService empties the directory again when
 * the bundle releases the service. Cleaning failures are only logged, while a failed creation
 * stops getService with a RuntimeException.
 */
package com.norvatro.osgi.services.file;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * OSGi service factory to produce {@link com.norvatro.osgi.services.file.TempFileService} instances for the
 * requesting bundles
 * 
 * @see org.osgi.framework.ServiceFactory
 */
public class TempFileServiceFactory implements ServiceFactory {

	private static final String TEMP_OSGI_FILE_NAME = "osgi";

	private static final Logger logger = Logger.getLogger(TempFileServiceFactory.class);

	@Override
	public Object getService(Bundle bundle, ServiceRegistration registration) {
		// Bundle ids are unique within a framework, so bundle 42 maps to <temp>/osgi/42 and no two
		// bundles share a directory.
		File tempLocation = getBundleTempLocation(bundle);
		if (tempLocation.exists()) {
			// Contents left from an earlier use are removed, but the directory itself is kept.
			cleanSilent(tempLocation, bundle);
		} else {
			// mkdirs also creates the osgi parent when it is absent, and it reports failure by
			// returning false rather than throwing.
			boolean creationSuccessful = tempLocation.mkdirs();
			if (!creationSuccessful) {
				throw new RuntimeException("Failed to create temporary file storage for bundle " + bundle);
			}
		}
		return new TempFileServiceImpl(tempLocation);
	}

	@Override
	public void ungetService(Bundle bundle, ServiceRegistration registration, Object service) {
		TempFileService tempFileService = (TempFileService) service;
		File tempLocation = tempFileService.getTempLocation();
		// There is nothing to clean if the directory was already removed, and after cleaning the
		// empty directory stays in place.
		if (!tempLocation.exists()) {
			return;
		}
		cleanSilent(tempLocation, bundle);
	}

	private File getBundleTempLocation(Bundle bundle) {
		// Looked up on every call, so whichever temp location is in effect at request time is
		// used.
		Locations locations = ServiceLocator.getService(Locations.class);
		File tempStorageLocation = new File(locations.getTempLocation(), TEMP_OSGI_FILE_NAME);
		return new File(tempStorageLocation, Long.toString(bundle.getBundleId()));
	}

	/**
	 * Cleans the temporary directory silently. The exception stack trace will be stored in log4j with WARN level if
	 * cleaning fails
	 * 
	 * @param tempLocation
	 *            operation target
	 * @param bundle
	 *            the bundle to which the service dir belongs
	 */
	private void cleanSilent(File tempLocation, Bundle bundle) {
		try {
			FileUtils.cleanDirectory(tempLocation);
		} catch (IOException e) {
			logger.warn("Failed to clean temporary file storage for bundle " + bundle, e);
		}
	}

	/**
	 * @see TempFileService
	 */
	private static final class TempFileServiceImpl implements TempFileService {

		private final File tempLocation;

		private TempFileServiceImpl(File tempLocation) {
			this.tempLocation = tempLocation;
		}

		@Override
		public File getTempLocation() {
			return tempLocation;
		}

		@Override
		public File createTempFile(String prefix, String suffix) throws IOException {
			// File.createTempFile needs a prefix of at least three characters and uses .tmp when
			// suffix is null; the file is not deleted on its own, but ungetService clears it with
			// the rest of the directory.
			return File.createTempFile(prefix, suffix, getTempLocation());
		}
	}
}
