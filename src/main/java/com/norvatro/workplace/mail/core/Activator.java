/*
 * Starts the mail bundle: it tracks the platform services the mail code depends on, builds the
 * mail core objects, and publishes them in two ways. loadService puts an instance into the
 * OsgiServiceLocator, where classes in this bundle look it up with getService or getServices.
 * registerService publishes an instance through the inherited activator. Several instances (the
 * mail service, folder service, indexer, security and read-only marker) are created once and used
 * on both routes, so every caller sees the same object. The mail service is initialised last,
 * after every other object is in place.
 */
package com.norvatro.workplace.mail.core;

import com.norvatro.kernel.search.api.SearchIndexManager;
import com.norvatro.kernel.search.config.api.SearchModuleConfig;
import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.downtime.DownTimeRegistration;
import com.norvatro.osgi.services.events.api.SpiderEventListener;
import com.norvatro.osgi.services.events.api.SpiderEventNotifier;
import com.norvatro.osgi.services.events.api.SpiderVetoEventListener;
import com.norvatro.osgi.services.events.api.SpiderVetoEventNotifier;
import com.norvatro.osgi.services.file.TempFileService;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.searchengine.ISearchengine;
import com.norvatro.plugins.searchengine.parsers.api.ParserProvider;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.services.api.BackgroundService;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.MessagePersister;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.attachment.AttachmentDownloadService;
import com.norvatro.workplace.mail.api.attachment.AttachmentPersister;
import com.norvatro.workplace.mail.api.attachment.AttachmentPublishService;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.api.util.HtmlCleaner;
import com.norvatro.workplace.mail.core.attachment.AttachmentDownloadServiceImpl;
import com.norvatro.workplace.mail.core.attachment.AttachmentPublishServiceImpl;
import com.norvatro.workplace.mail.core.attachment.AttachmentServiceImpl;
import com.norvatro.workplace.mail.core.attachment.PreferencesAttachmentPersister;
import com.norvatro.workplace.mail.core.impl.FileReadOnlyMarkerHandler;
import com.norvatro.workplace.mail.core.impl.FileSystemEventHandler;
import com.norvatro.workplace.mail.core.impl.LoggingIndexer;
import com.norvatro.workplace.mail.core.impl.MailFolderServiceImpl;
import com.norvatro.workplace.mail.core.impl.MailIndexerImpl;
import com.norvatro.workplace.mail.core.impl.PreferencesMessagePersister;
import com.norvatro.workplace.mail.core.impl.WorkspaceMailServiceImpl;
import com.norvatro.workplace.mail.core.impl.soap.MailFolderServiceSoapImpl;
import com.norvatro.workplace.mail.core.parser.ClassLoaderDelegateParser;
import com.norvatro.workplace.mail.core.parser.EMLParser;
import com.norvatro.workplace.mail.core.parser.msg.MSGParser;
import com.norvatro.workplace.mail.core.search.MailSearchSystemEventHandler;
import com.norvatro.workplace.mail.core.search.SearchModuleConfigImpl;
import com.norvatro.workplace.mail.core.search.SearchModuleIndexer;
import com.norvatro.workplace.mail.core.search.content.ParserProviderImpl;
import com.norvatro.workplace.mail.core.security.MailSecurityImpl;
import com.norvatro.workplace.mail.core.util.DefaultHtmlCleaner;

import java.util.Dictionary;
import java.util.Hashtable;

public class Activator extends AbstractLicenseAwareBundleActivator {

    /**
     * Steps run in a fixed order: tracking, then locator loading, then registration, then
     * mailService.init(). Keep init at the very end so it runs only after every object below has
     * been loaded and registered.
     */
    @SuppressWarnings("unchecked")
    public void doStart() throws Exception {

        // Each tracked type is a platform service the mail code uses. AttachmentService and
        // AttachmentDownloadService are also registered further down by this same bundle.
        trackService(DownTimeRegistration.class);       
        trackService(SpiderPreferencesService.class);
        trackService(RelatedWorkspaceService.class);
        trackService(WorkspaceRootMountService.class);
        trackService(IFileVersionedContentStorage.class);
    	trackService(TempFileService.class);
    	trackService(CurrentUserService.class);
    	trackService(LockFactory.class);
    	trackService(DirectoryFileSystemLocker.class);
    	trackService(FileFileSystemLocker.class);
    	trackService(AttachmentService.class);
    	trackService(AttachmentDownloadService.class);
    	trackService(BackgroundService.class);
    	
    	trackService(DirectoryFactory.class);
    	trackService(IFileFactory.class);
    	trackService(SearchIndexManager.class);
    	
    	trackService(SpiderEventNotifier.class);
    	trackService(SpiderVetoEventNotifier.class);
    	trackService(PrivilegedService.class);
    	
    	trackService(WorkspaceFactory.class);
    	trackService(ISearchengine.class);
    	trackService(FileCreator.class);
    	trackService(TransactionTemplateFactory.class);
    	trackService(DirectorySecurity.class);
    	trackService(FileSecurity.class);
    	trackService(FileReactionFactory.class);
    	
    	// Create the core services
    	WorkspaceMailServiceImpl mailService = new WorkspaceMailServiceImpl();
    	// This same WorkspaceMailServiceImpl instance is registered below and handed to
    	// SearchModuleIndexer, so any state it holds is shared by all three routes.
    	OsgiServiceLocator.getInstance().loadService(WorkspaceMailService.class, mailService);

    	MailFolderServiceImpl folderService = new MailFolderServiceImpl();
    	OsgiServiceLocator.getInstance().loadService(MailFolderService.class, folderService);
    	
    	// Each parser is keyed by its own class, so both can sit under the MailParser type at
    	// once. AttachmentDownloadServiceImpl walks all of them through getServices. Each parser
    	// is wrapped together with this bundle's class loader.
    	OsgiServiceLocator.getInstance().loadService(MailParser.class, EMLParser.class, new ClassLoaderDelegateParser(new EMLParser(), getClass().getClassLoader()));
    	OsgiServiceLocator.getInstance().loadService(MailParser.class, MSGParser.class, new ClassLoaderDelegateParser(new MSGParser(), getClass().getClassLoader()));
    	
    	// The LoggingIndexer wrapper, not the bare MailIndexerImpl, is what gets loaded,
    	// registered and passed to SearchModuleIndexer, so every indexing path goes through it.
    	LoggingIndexer mailIndexer = new LoggingIndexer(new MailIndexerImpl());
        OsgiServiceLocator.getInstance().loadService(MailIndexer.class, mailIndexer);   
    	
    	// The two persisters are only loaded into the locator, not registered. The attachment
    	// classes in this bundle fetch AttachmentPersister from the locator on every call.
    	OsgiServiceLocator.getInstance().loadService(MessagePersister.class, new PreferencesMessagePersister());
    	OsgiServiceLocator.getInstance().loadService(AttachmentPersister.class, new PreferencesAttachmentPersister());
    	
        FileReadOnlyMarkerHandler readOnlyMarker = new FileReadOnlyMarkerHandler();
        // The marker object is loaded here, and its listener is registered separately below as a
        // SpiderEventListener; both come from this one instance.
        OsgiServiceLocator.getInstance().loadService(FileReadOnlyMarkerHandler.class, readOnlyMarker);
        
        MailSecurityImpl mailSecurity = new MailSecurityImpl();
        OsgiServiceLocator.getInstance().loadService(MailSecurity.class, mailSecurity);
        // MailSecurity is both loaded and registered, with the same instance, unlike the
        // persisters.
        registerService(MailSecurity.class, mailSecurity);
    	
    	registerService(WorkspaceMailService.class, mailService);
    	registerService(MailFolderService.class, folderService);
    	registerService(MailIndexer.class, mailIndexer);
    	
		// There are three event handlers: one veto listener and two plain listeners, the last
		// being the read-only marker's listener from above.
		registerService(SpiderVetoEventListener.class, new FileSystemEventHandler());
    	registerService(SpiderEventListener.class, new MailSearchSystemEventHandler());
    	registerService(SpiderEventListener.class, readOnlyMarker.getListener());
    	
    	registerService(AttachmentService.class, new AttachmentServiceImpl());
    	registerService(AttachmentDownloadService.class, new AttachmentDownloadServiceImpl());
    	registerService(AttachmentPublishService.class, new AttachmentPublishServiceImpl());
    	
    	registerService(HtmlCleaner.class, new DefaultHtmlCleaner());
    	
    	// The SOAP folder interface has the same simple name as the imported mail api
    	// MailFolderService, so it must be written fully qualified. It is registered with its
    	// SERVICE_NAME as an extra argument.
    	registerService(com.norvatro.workplace.mail.soap.api.MailFolderService.class, new MailFolderServiceSoapImpl(),
    			com.norvatro.workplace.mail.soap.api.MailFolderService.SERVICE_NAME);
    	
    	registerService(ParserProvider.class, new ParserProviderImpl());
    	
    	// These are the service properties for the search config; the alias key holds the two
    	// strings mail-message and mail-folder.
    	Dictionary<Object, Object> props = new Hashtable<Object, Object>();
    	props.put("alias", new String[] { "mail-message", "mail-folder" });
    	registerService(SearchModuleConfig.class, new SearchModuleConfigImpl(), props);
    	
    	// This object is built from the logging indexer and the mail service, and the new instance
    	// is not kept in any variable here.
    	new SearchModuleIndexer(mailIndexer, mailService);
    	
    	// Init
    	mailService.init();
    }
}
