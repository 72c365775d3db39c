/*
 * Starts the mail plugin bundle. It tracks the platform services the plugin looks up later,
 * registers bean serializers for the two result types, and creates a SOAP client for the mail
 * folder service. It then places shared objects in OsgiServiceLocator: a tracker for mail
 * application resolvers, the publish and attach selector builders, and one PreviousSelection,
 * which MailHelper fetches for every dialog. MailHelper and the item provider are registered as
 * services, and stopping only closes the resolver tracker opened at start.
 */
package com.norvatro.workplace.mail.plugin.assistant;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.config.change.api.ConfigChangeHandler;
import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallbackFactory;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.ApplicationService;
import com.norvatro.assistant.ui.api.ItemProvider;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationComponentBuilder;
import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.soap.SerializationProvider;
import com.norvatro.osgi.services.soap.client.api.SoapCreator;
import com.norvatro.workplace.mail.plugin.assistant.service.DownloadResult;
import com.norvatro.workplace.mail.plugin.assistant.service.MailHelper;
import com.norvatro.workplace.mail.plugin.assistant.service.PublishResult;
import com.norvatro.workplace.mail.plugin.assistant.service.util.BeanSerializationProvider;
import com.norvatro.workplace.mail.plugin.assistant.tree.PreviousSelection;
import com.norvatro.workplace.mail.plugin.assistant.ui.config.MailPluginItemProvider;
import com.norvatro.workplace.mail.plugin.assistant.ui.selector.MailIconProvider;
import com.norvatro.workplace.mail.soap.api.MailFolderService;

import org.osgi.util.tracker.ServiceTracker;

public class Activator extends AbstractLicenseAwareBundleActivator {

	/**
	 * Key under which the resolver tracker itself, not a resolver, is stored in the locator, so
	 * users call getService on it when needed and also see resolvers registered after start.
	 */
	public static final String MAIL_RESOLVER_KEY = "application-resolver";

	/**
	 * Opened in doStart and closed in doStop.
	 */
	private ServiceTracker mailAppResolverTracker;

	@Override
	public void doStart() throws Exception {
		// Track services
		trackService( WorkplaceServer.class );
		trackService( ApplicationService.class );
		trackService( ConfigChangeHandler.class );
		trackService( FileSystemService.class );
		trackService( FileSystemCacheManager.class );
		trackService( CreateFileCallbackFactory.class );
		trackService( DirectorySelectorBuilderFactory.class );
		trackService( FileSelectorBuilderFactory.class );
		trackService( ApplicationIntegrationComponentBuilder.class );
		trackService( LocalizedDialogHelperFactory.class );
		trackService( FileTypeFilterService.class );
		trackService(FileSystemIconProvider.class);
		// Register SerializationProviders
		registerService( SerializationProvider.class,
			new BeanSerializationProvider( PublishResult.class ) );
		registerService( SerializationProvider.class,
			new BeanSerializationProvider( DownloadResult.class ) );
		// SOAP client for the mail folder service
		ServiceTracker soapTracker = createTracker( SoapCreator.class );
		MailFolderService mailFolderService
			= ((SoapCreator) soapTracker.getService()).create( MailFolderService.class,
				MailFolderService.SERVICE_NAME );
		// Expose services through the service locator
		OsgiServiceLocator serviceLocator = OsgiServiceLocator.getInstance();
		// The LDAP filter matches only ApplicationResolver services whose integration type
		// property equals mail; the tracker is opened before it is handed out, so lookups through
		// it work right away.
		mailAppResolverTracker = new ServiceTracker( context, context.createFilter( "(&(objectClass="
				+ ApplicationResolver.class.getName()
				+ ")(com.norvatro.mail.assistant.integration.type=mail))" ), null );
		mailAppResolverTracker.open();
		serviceLocator.loadService( ServiceTracker.class, MAIL_RESOLVER_KEY,
			mailAppResolverTracker );
		serviceLocator.loadService( MailFolderService.class, mailFolderService );
		// Registered under the name Mail; its methods show the publish and attach dialogs.
		registerService( MailHelper.class, new MailHelper(), MailHelper.SERVICE_NAME );
		// The builder factories used by these helpers are among the types tracked at the top of
		// doStart, so these calls must stay after that block; each builder is one shared instance
		// that MailHelper reconfigures for every dialog.
		serviceLocator.loadService( DirectorySelectorBuilder.class, createPublishBuilder() );
		serviceLocator.loadService( FileSelectorBuilder.class, createAttachBuilder() );
		// One instance for the whole bundle, so the publish dialog reopens at the last chosen
		// location.
		serviceLocator.loadService(PreviousSelection.class, new PreviousSelection());
		// Register itemProvider
		registerService(ItemProvider.class, new MailPluginItemProvider());
	}

	private DirectorySelectorBuilder createPublishBuilder() {
		DirectorySelectorBuilderFactory factory
			= OsgiServiceLocator
				.getService( DirectorySelectorBuilderFactory.class );
		DirectorySelectorBuilder builder = factory.newDirectorySelectorBuilder();
		builder.setIconProvider( new MailIconProvider() );
		return builder;
	}

	private FileSelectorBuilder createAttachBuilder() {
		FileSelectorBuilderFactory factory = OsgiServiceLocator
			.getService(FileSelectorBuilderFactory.class);
		FileSelectorBuilder builder = factory.newFileSelectorBuilder();
		builder.setFileTypeFilters( OsgiServiceLocator
			.getService( FileTypeFilterService.class ).getUIFileTypeFilters( true, false,
				false ) );
		// Multiple selection matches downloadWorkplaceFilesToAttach, which downloads every
		// selected file.
		builder.setSelectionMode( FileSelectorBuilder.SelectionMode.MULTIPLE );
		builder.setOpenReadOnlyWhenNoEditPermission( false );
		return builder;
	}

	@Override
	public void doStop() throws Exception {
		mailAppResolverTracker.close();
	}
}
