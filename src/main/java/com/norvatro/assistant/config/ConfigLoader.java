/*
 * Loads the startup configuration, calling ConfigHelper.ensureConfigExists before each attempt. If
 * Config.load fails, it deletes the file, calls ensureConfigExists again and retries once; a
 * second failure becomes a RuntimeException. On success it registers the loaded server config with
 * ServiceLocator.
 */
package com.norvatro.assistant.config;

import com.norvatro.assistant.common.config.ConfigHelper;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.services.ServiceLocator;

import java.io.File;

import org.apache.log4j.Logger;

public class ConfigLoader {

	private final static Logger logger = Logger.getLogger(ConfigLoader.class);

	public static void loadConfig(File configFile, String loginToken) {

		if (logger.isDebugEnabled()) {
			logger.debug("Loading config from file: " + configFile.getAbsolutePath());
		}
		logger.info("Loading config from file: " + configFile.getAbsolutePath());

		ConfigHelper.ensureConfigExists(configFile, loginToken);

		if (logger.isDebugEnabled()) {
			logger.debug("Try to load the config from the file.");
		}
		logger.info("Try to load the config from the file.");

		try {
			Config.load(configFile);
		} catch (Exception e) {
			logger.warn("Failed to load config, reset config now. Failed reason:");
			e.printStackTrace();

			configFile.delete();
			ConfigHelper.ensureConfigExists(configFile, loginToken);
			try {
				Config.load(configFile);
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The config is loaded into the system.");
		}
		// Re-registers the same ServerConfig object that Config registered while loading.
		ServiceLocator.getInstance().loadService(ServerConfig.class, Config.getServerConfig());
		logger.info("The config is loaded into the system.");
	}
}
