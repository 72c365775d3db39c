/*
 * Holds one process-wide configuration, loaded from an XML file and read through static accessors.
 * load(File) builds the instance: it parses the document, pulls out the logging, server and client
 * sections, registers the change handler and the server config with ServiceLocator, and then sets
 * up log4j and java.util.logging. If parsing the file fails, a ".bak" copy in the same directory
 * is loaded and written back over the file. Each load of the primary file writes a fresh backup.
 * getInstance throws until load has run, and load throws if called again before unload.
 */
package com.norvatro.assistant.config;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.change.ConfigChangeHandlerImpl;
import com.norvatro.assistant.config.change.api.ConfigChangeHandler;
import com.norvatro.assistant.config.client.ClientConfig;
import com.norvatro.assistant.config.client.Encryptor;
import com.norvatro.assistant.config.os.OsResolverFactory;
import com.norvatro.assistant.config.os.OsType;
import com.norvatro.assistant.config.server.XmlServerConfig;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Config {

	
	/**
	 * The single registered instance: null until load and again after unload. Writes to it are
	 * guarded by syncObject.
	 */
	private static Config instance = null;
	private static Object syncObject = new Object();
	private static Logger logger = Logger.getLogger(Config.class);

	private File configFile = null;
	private Document configDocument = null;
	
	private Node loggerConfig = null;
	private ServerConfig serverConfig = null;
	private ClientConfig clientConfig = null;
	private ConfigChangeHandler configChangeHandler = null;
	
	
	public static Config getInstance() {
		synchronized (syncObject) {
			if (instance == null) {
				throw new IllegalStateException("Config not started yet.");
			}
			return instance;
		}
	}
	
	public static boolean isStarted() {
		return instance != null;
	}
	
	public static synchronized void load(File configFile) throws Exception {
		load(new Config(configFile));
	}
	
	/**
	 * Registers a Config that is already built. A second call without unload throws
	 * IllegalStateException and keeps the first instance. Through load(File), the new Config is
	 * constructed before this check, so its service registrations, backup write and logging setup
	 * have already happened when the call throws.
	 */
	public static synchronized void load(Config config) throws Exception {
		synchronized (syncObject) {
			if (instance != null) {
				throw new IllegalStateException("Config already started.");
			}
			instance = config;
		}
	}

	/**
	 * Clears the instance so load can run again. Services this class registered in ServiceLocator
	 * stay registered.
	 */
	public static synchronized void unload() throws Exception{
		synchronized (syncObject) {
			instance=null;
		}
		
	}
	
	public static ServerConfig getServerConfig() {
		return getInstance().serverConfig;
	}
	
	public static ClientConfig getClientConfig() {
		return getInstance().getClientConfig2();
	}

	/**
	 * Although this is an instance method, it reads through getInstance. It therefore returns the
	 * registered instance's client config rather than this object's, and throws if nothing is
	 * loaded.
	 */
	public ClientConfig getClientConfig2() {
		return getInstance().clientConfig;
	}

	/**
	 * Reads the handler from ServiceLocator, not from the instance. The constructor registers its
	 * handler there first, so the handler is available during loading, before getInstance would
	 * succeed.
	 */
	public static ConfigChangeHandler getConfigChangeHandler() {
		return ServiceLocator.getService(ConfigChangeHandler.class);
	}
	
	private Config(File configFile) throws Exception {
		logger.info("Starting configuration...");
		this.configFile = configFile;
		
		// The handler is registered before the file is parsed and stays registered even if the
		// constructor later throws.
		configChangeHandler = new ConfigChangeHandlerImpl();
		ServiceLocator.getInstance().loadService(ConfigChangeHandler.class, configChangeHandler);
		
		try{
			loadInternal(configFile);
		} catch (Exception e){
			System.out.println("Loading configuration failed, searching for backup file.");
			File backupFile = getConfigBackupFile();
			if(!backupFile.exists()){
				System.out.println("No backup file found.");
				//No backup file found. -> Throw original exception.
				throw e;
			}
			System.out.println("Loading config-file failed, trying to load backup file.");
			//Delete the original config-file
			configFile.delete();
			//Try to load backup-file
			loadInternal(getConfigBackupFile());
			System.out.println("Backup succesfull loaded, writing backup to original file.");
			//Store the backup to the configFile.
			store(configFile);
		}
		
		// Runs only after a document has loaded. loggerConfig is cast to Element, so
		// /assistant-config/logging/configuration must be present as an element.
		configureLogging();

		logger.info("Configuration started.");
	}

	private void configureLogging() {
		logger.info("Configure logging.");
		// configure log4j
		if (logger.isDebugEnabled()) {
			logger.debug("configuring log4j");
		}
		DOMConfigurator.configure((Element)loggerConfig);
		
		// configure java logging
		if (logger.isDebugEnabled()) {
			logger.debug("configuring java logging");
		}
		// java.util.logging output for the "com.norvatro" hierarchy goes to rotating files in the
		// assistant directory: at most 5 files of 512 KiB each, appended to, with %u giving each
		// process a unique number when files clash.
		java.util.logging.Logger rootLogger = java.util.logging.Logger.getLogger("com.norvatro");
		try {
			FileHandler handler = new FileHandler(
					AssistantDirectoryHelper.getAssistantDir().getAbsolutePath() + "/ooo-util.%u.log",
					524288, // 512K limit
					5,      // limit of 5 files
					true);  // append to existing log if it exists
			handler.setFormatter(new SimpleFormatter());
			handler.setLevel(Level.ALL);
			rootLogger.setLevel(Level.ALL);
			rootLogger.addHandler(handler);
		} catch (IOException e) {
			// fall back to console logging
			rootLogger.addHandler(new ConsoleHandler());
			rootLogger.severe("Failed to initialize logger: " + e.getMessage());
		}
		logger.info("Logging configured.");
		logger.info("System Properties:");
		logger.info(System.getProperties().toString());
		
	}

	/**
	 * Parse failures are wrapped in RuntimeException, which the constructor catches to start
	 * backup recovery. The server config is registered with ServiceLocator as soon as it is built.
	 * The encryptor is always keyed on configFile, even when loading the .bak, so encrypted values
	 * decode the same from either file. If the encryptor cannot be built, the client config
	 * receives null.
	 */
	private void loadInternal(File fileToLoad){
		try{
			configDocument = XMLParser.parse(fileToLoad);
		} catch (Exception e){
			throw new RuntimeException("Failed to parse configuration file.", e);
		}

		loggerConfig = XmlUtilities.searchNode(this.configDocument, "/assistant-config/logging/configuration");
		
		serverConfig = new XmlServerConfig(XmlUtilities.searchNode(this.configDocument, "/assistant-config/server"));
		ServiceLocator.getInstance().loadService(ServerConfig.class, serverConfig);
		Encryptor passwordEncryptor = null;
		try{
			passwordEncryptor = new ConfigEncryptor(configFile);
		} catch (Exception e){
			passwordEncryptor = null;
		}
		
		// The anonymous subclass makes configureOffices return false on Mac OS X and defers to
		// ClientConfig on every other OS.
		clientConfig = new ClientConfig(XmlUtilities.searchNode(this.configDocument, "/assistant-config/client"), passwordEncryptor) {
			@Override
			public boolean configureOffices() {
				if (OsResolverFactory.getOsType() == OsType.MACOSX)
					return false;
				return super.configureOffices();
			}
		};
		// The backup is written only after the primary file loads successfully, so loading the
		// .bak never overwrites it.
		if(fileToLoad.equals(configFile)){
			System.out.println("Storing config file to backup location.");
			backup();
		}
	}
	
	/**
	 * For example, dir/settings.xml maps to dir/settings.xml.bak.
	 */
	private File getConfigBackupFile(){
		return new File(configFile.getParentFile(), configFile.getName() + ".bak");
	}

	public void store(){
		store(configFile);
	}

	/**
	 * Stores current config into backup location
	 */
	public void backup(){
		store(getConfigBackupFile());
	}
	
	/**
	 * Write failures are logged and printed but not rethrown, so the method returns normally
	 * either way.
	 */
	public void store(File file){
		try {
			XmlUtilities.xml2file(this.configDocument, file);
		} catch (Exception e) {
			logger.error("Error writing configuration.", e);
			e.printStackTrace();
		}

	}
}
