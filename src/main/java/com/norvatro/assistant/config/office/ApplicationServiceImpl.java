/*
 * Resolves a path to an application by asking the current operating system's resolvers in turn,
 * and reads the configured applications from the client configuration.
 */
package com.norvatro.assistant.config.office;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.os.OsResolverFactory;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.ApplicationService;
import com.norvatro.assistant.offices.api.UnsupportedApplication;

import java.io.File;
import java.util.Collection;

public class ApplicationServiceImpl implements ApplicationService {

	@Override
	public Application resolveApplication(File path) {
		// The first resolver returning non-null wins, so resolver order decides between
		// overlapping matches.
		for (ApplicationResolver officeResolver : OsResolverFactory.getOsResolver().getApplicationResolvers()) {
			Application install = officeResolver.resolveApplication(path);
			if (install != null) {
				return install;
			}
		}
		// When no resolver recognises the path, the path is wrapped as unsupported, so this method
		// never returns null.
		return new UnsupportedApplication(path);
	}

	@Override
	public Collection<Application> getConfiguredApplications() {
		return Config.getClientConfig().getApplications();
	}

}
