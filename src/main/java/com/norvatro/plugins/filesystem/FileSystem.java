/*
 * Sets up the file system plugin. init creates the mount factory and registers it with
 * ServiceHelper along with the locker, factory, security, lock, reaction, creator and name-check
 * services, and creates the content storage, download statistics service and download registrar
 * kept in fields. The lockers are initialized only after they are registered, because they are
 * fetched back through ServiceLocator; storage and the download provider are registered after
 * that. registerVetoListeners adds an inner listener that removes a file's download statistics
 * when the file is deleted. start and stop run the download provider, and stop also halts the
 * lockers and mounts, so init must come before start, stop or the getters.
 */
package com.norvatro.plugins.filesystem;

import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.filesystem.directories.DirectorySecurityImpl;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DefaultDirectoryFactory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryFileSystemLockerImpl;
import com.norvatro.plugins.filesystem.files.FileSecurityImpl;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.impl.DefaultFileCreator;
import com.norvatro.plugins.filesystem.files.impl.DefaultFileFactory;
import com.norvatro.plugins.filesystem.files.impl.FileFileSystemLockerImpl;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactoryImpl;
import com.norvatro.plugins.filesystem.files.services.NameCheckService;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadRegistrar;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsService;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.impl.FileVersionedContentDiskStorage;
import com.norvatro.plugins.filesystem.locking.DefaultLockFactory;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.filesystem.notification.assistant.FileSystemAssistantNotificationGenerator;
import com.norvatro.plugins.filesystem.notification.mail.FileSystemMailNotificationGenerator;
import com.norvatro.plugins.filesystem.services.impl.NameCheckServiceImpl;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.security.Privileged;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.download.provider.DownloadProviderRegistration;
import com.norvatro.services.download.provider.impl.DownloadProviderRegistrationImpl;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import java.util.regex.Pattern;

public class FileSystem
extends AbstractPlugin
{
	
	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------
	private static final Pattern VALID_IDENTIFIER_PATTERN =
		Pattern.compile(
				"[^\\\\/:\\*\\?\"<>\\|]*" + // characters forbidden in windows
				"[^\\\\/:\\*\\?\"<>\\| ]");  // no trailing space
	
	
	// ------------------------------------------------------------------------
	// Singleton
	// ------------------------------------------------------------------------
	public static FileSystem getInstance() {
		// Looks the instance up through the server's started-plugin registry instead of keeping a
		// static reference.
		return BaseServer.getInstance().getStartedPlugin(FileSystem.class);
	}
	
	
	// static utility methods
	public static boolean isValidIdentifier(String identifier) {
		// A null identifier is rejected before matching. matches() covers the whole string: any
		// run of characters other than \ / : * ? " < > | followed by exactly one final character
		// that is also not a space. So "report.pdf" passes, "report " fails on its trailing space,
		// "a/b" fails, and the empty string fails because one final character is required; a
		// leading space, as in " a", is allowed.
		return
			identifier != null &&
			VALID_IDENTIFIER_PATTERN.matcher(identifier).matches();
	}
	
	
	// ------------------------------------------------------------------------
	// Instance
	// ------------------------------------------------------------------------
	private IFileVersionedContentStorage storage;
	/**
	 * The same instance is registered as the IMountFactory service in init, so callers of the
	 * service and this plugin share it.
	 */
	private MountFactory mountFactory;
	/**
	 * Null until init runs; its getter returns it unchecked.
	 */
	private FileDownloadStatisticsService statisticsService;
	/**
	 * Also used by the inner veto listener to remove a deleted file's statistics, so it must be
	 * set before any delete event arrives.
	 */
	private FileDownloadRegistrar downloadRegistrar;
	
	
	/**
	 * @see com.norvatro.plugins.AbstractPlugin#init()
	 */
	@Override
	public void init() {
		
		//	initialization log entry
		logInitBegin();
		
		// Created ahead of the service registrations because it is registered as IMountFactory
		// below and kept in a field.
		this.mountFactory = new MountFactory();
		
		// initialize service helper
		ServiceHelper serviceHelper = ServiceHelper.getInstance();
		
		// initialize services
		serviceHelper.loadService(DirectoryFileSystemLocker.class, new DirectoryFileSystemLockerImpl());
		serviceHelper.loadService(NullFileSystemLocker.class, new NullFileSystemLocker());
		serviceHelper.loadService(FileFileSystemLocker.class, new FileFileSystemLockerImpl());
		serviceHelper.loadService(IMountFactory.class, this.mountFactory);
		serviceHelper.loadService(DirectoryFactory.class, new DefaultDirectoryFactory());
		serviceHelper.loadService(IFileFactory.class, new DefaultFileFactory());
		serviceHelper.loadService(DirectorySecurity.class, new DirectorySecurityImpl());
		serviceHelper.loadService(FileSecurity.class, new FileSecurityImpl());
		serviceHelper.loadService(LockFactory.class, new DefaultLockFactory());
		serviceHelper.loadService(FileReactionFactory.class, new FileReactionFactoryImpl());
		serviceHelper.loadService(FileCreator.class, new DefaultFileCreator());
		serviceHelper.loadService(NameCheckService.class, new NameCheckServiceImpl());
		// Created here but registered as a service only after the lockers are initialized.
		this.storage = new FileVersionedContentDiskStorage();
		this.statisticsService = new FileDownloadStatisticsService();
		this.downloadRegistrar = new FileDownloadRegistrar();
		
		// initialize locker after loading service so that it can be retrieved if needed
		ServiceLocator.getService(DirectoryFileSystemLocker.class).initialize(IDirectory.class);
		// Each locker is obtained from ServiceLocator, not from a local variable, so this only
		// works after the loadService calls above; the directory and file lockers are each bound
		// to their domain type.
		ServiceLocator.getService(FileFileSystemLocker.class).initialize(IFile.class);
		// The null locker's initialize takes no domain type.
		ServiceLocator.getService(NullFileSystemLocker.class).initialize();
		
		// initialize storage
		serviceHelper.loadService(IFileVersionedContentStorage.class, this.storage);

		// initialize download provider
		serviceHelper.loadService(DownloadProviderRegistration.class, new DownloadProviderRegistrationImpl());

		// register notification generator
		BaseServer.getInstance().getStartedPlugin(
				NotificationPlugin.class).registerGenerator(
						new FileSystemMailNotificationGenerator());
		// Each generator is registered separately, and each registration looks up
		// NotificationPlugin again as a started plugin, so that plugin must already be running
		// when init is called.
		BaseServer.getInstance().getStartedPlugin(
				NotificationPlugin.class).registerGenerator(
						new FileSystemAssistantNotificationGenerator());
		
		//	log end entry
		logInitFinish();
		
	}
	
	
	/**
	 * @see com.norvatro.plugins.AbstractPlugin#registerVetoListeners()
	 */
	@Override
	public void registerVetoListeners() {
		// The superclass registration runs first so that its listeners are kept alongside the one
		// added here.
		super.registerVetoListeners();
		
		// add veto listeners
		ServiceLocator.getService(EventNotifier.class)
			.addVetoListener(new FileVetoListener());
		
	}
	
	
	/**
	 * The cast relies on init having registered a DownloadProviderRegistrationImpl under
	 * DownloadProviderRegistration; any other implementation would throw ClassCastException here.
	 */
	@Override
	public void start() {
		//	log begin entry
		logStartBegin();
		
		// start download provider
		((DownloadProviderRegistrationImpl) ServiceLocator.getService(DownloadProviderRegistration.class)).start();
		
		// log end entry
		logStartFinish();
	}
	
	
	/**
	 * @see com.norvatro.plugins.AbstractPlugin#stop()
	 */
	@Override
	public void stop() {
		
		//	log begin entry
		logStopBegin();
		
		// stop services
		ServiceLocator.getService(FileFileSystemLocker.class).stop();
		// Shutdown order is file locker, directory locker, download provider, null locker, then
		// mounts.
		ServiceLocator.getService(DirectoryFileSystemLocker.class).stop();
		((DownloadProviderRegistrationImpl) ServiceLocator.getService(DownloadProviderRegistration.class)).stop();
		// Reached through its static accessor rather than through ServiceLocator as it was in
		// init.
		NullFileSystemLocker.getInstance().stop();
		// Called as a static method, not on the mountFactory field.
		MountFactory.shutdown();
		
		//	log end entry
		logStopFinish();
		
	}
	
	
	// ------------------------------------------------------------------------
	// API Extension Point
	// ------------------------------------------------------------------------
	
	public IFileVersionedContentStorage getStorage() {
		// Fails fast with IllegalStateException if init has not yet set the storage, instead of
		// returning null.
		if (this.storage == null) {
			throw new IllegalStateException("Storage not initialized");
		}
		return this.storage;
	}
	
	/**
	 * Returns null if called before init.
	 */
	public FileDownloadStatisticsService getDownloadStatisticsService() {
		return this.statisticsService;
	}
	
	/**
	 * Returns null if called before init.
	 */
	public FileDownloadRegistrar getDownloadRegistrar() {
		return this.downloadRegistrar;
	}
	
	// ------------------------------------------------------------------------
	// Veto Listener that trigger the cascading delete of statistic objects
	// related to the deleted Objects
	// ------------------------------------------------------------------------
	private final class FileVetoListener
	implements VetoListener
	{

		/**
		 * @see com.norvatro.vetoable.api.VetoListener#updateVeto(com.norvatro.vetoable.api.ChangeObject)
		 */
		@Privileged
		public void updateVeto(ChangeObject changeObjectVeto) throws VetoException {
			// get changed object from event
			Object changeObject = changeObjectVeto.getChangedObject();
	
			// handle cascading delete events
			if (changeObject instanceof IFile
					&&	changeObjectVeto.getObservableType() == ObservableType.DELETE) {
				
				// cascade delete statistics
				try {
					// Only an IFile together with a DELETE event reaches this line; every other
					// object or observable type passes through unchanged. The registrar comes from
					// the enclosing plugin's field.
					downloadRegistrar.removeFileStatistics((IFile) changeObject);
				} catch (Exception e) {
					// Any exception, checked or unchecked, is wrapped so the event notifier
					// receives a single VetoException whose localized message is built from the
					// file and which carries the original cause.
					throw new VetoException(
							KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_FILE_STATISTICS.getLocalized(changeObject),
							e);
				}
				
			}
		} // updateVeto(ChangeObject)
		
	} // FileVetoListener
	
}
