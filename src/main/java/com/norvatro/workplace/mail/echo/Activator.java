/*
 * Wires the mail extension into the platform when its bundle starts. doStart first hands a fixed
 * list of service interfaces to the inherited trackService. It then publishes a resource loader
 * for this bundle and registers this extension's module, properties and search-menu providers.
 * doStop only withdraws the download providers that were registered under this activator's class
 * name.
 */
package com.norvatro.workplace.mail.echo;

import com.norvatro.extension.item.merge.osgi.MergeInstructionProvider;
import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.ricli.api.DialogService;
import com.norvatro.ricli.api.MessageDialogService;
import com.norvatro.ricli.api.RicliAppService;
import com.norvatro.ricli.components.image.OsgiBundleResourceLoader;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.event.RicliEventListenerRegistration;
import com.norvatro.ricli.program.file.properties.validation.FilePropertiesValidatorFactory;
import com.norvatro.ricli.program.workspace.api.WorkspaceProgramService;
import com.norvatro.ricli.program.workspace.modules.api.WorkspaceModuleProvider;
import com.norvatro.ricli.services.download.DownloadService;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.download.provider.DownloadProviderRegistration;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.MessagePersister;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.attachment.AttachmentDownloadService;
import com.norvatro.workplace.mail.api.attachment.AttachmentPublishService;
import com.norvatro.workplace.mail.api.attachment.AttachmentService;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.api.util.HtmlCleaner;
import com.norvatro.workplace.mail.echo.module.MailModuleProvider;
import com.norvatro.workplace.mail.echo.properties.MailPropertiesProvider;
import com.norvatro.workplace.mail.echo.search.ContentSearchMenuItemProvider;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Bundle activator whose start and stop hooks are run through the license-aware base class as
 * doStart and doStop.
 */
public class Activator extends AbstractLicenseAwareBundleActivator {


  /**
   * Instance logger named after this class, used only for the start messages.
   */
  private Logger logger = Logger.getLogger(Activator.class);

  @Override
  public void doStart() throws Exception {
    logger.info("Starting mail extension");
    // Each of these 23 calls passes one service interface to the inherited trackService, and all
    // of them run before this bundle registers any provider of its own.
    trackService(MailSecurity.class);
    trackService(WorkspaceMailService.class);
    trackService(MailFolderService.class);
    trackService(MailIndexer.class);
    trackService(DateFormatter.class);
    trackService(IFileVersionedContentStorage.class);
    trackService(FileReactionFactory.class);
    trackService(DownloadProviderRegistration.class);
    trackService(DownloadService.class);
    trackService(AttachmentService.class);
    trackService(AttachmentDownloadService.class);
    trackService(AttachmentPublishService.class);
    trackService(HtmlCleaner.class);
    trackService(WorkspaceRootMountService.class);
    trackService(RicliEventListenerRegistration.class);
    trackService(WorkspaceProgramService.class);
    trackService(MessagePersister.class);
    trackService(RelatedWorkspaceService.class);
    trackService(MessageDialogService.class);
    trackService(FilePropertiesValidatorFactory.class);
    trackService(PrivilegedService.class);
    trackService(RicliAppService.class);
    trackService(DialogService.class);

    // Places a loader backed by this bundle's context into the shared OsgiServiceLocator under the
    // ResourceLoader type, so later lookups of that type resolve to this bundle's resources.
    OsgiServiceLocator.getInstance().loadService(ResourceLoader.class, new OsgiBundleResourceLoader(context));
    registerService(WorkspaceModuleProvider.class, new MailModuleProvider());
    registerService(PropertiesProvider.class, new MailPropertiesProvider());

    // OSGi registration properties must be a Dictionary, hence the Hashtable; the single entry
    // names the search result overview as the item container this merge provider targets.
    Dictionary<Object, Object> props = new Hashtable<>();
    props.put("com.norvatro.workplace.extension.item.merge.osgi.ItemContainerId",
        "com.norvatro.ricli.program.search.result.SearchResultOverview");
    registerService(MergeInstructionProvider.class, new ContentSearchMenuItemProvider(), props);

    logger.info("Mail extension started");
  }

  @Override
  public void doStop() throws Exception {
    // The registration is looked up again at stop time rather than kept from start, and downloads
    // are removed by the key of this activator's fully qualified class name.
    DownloadProviderRegistration registration = OsgiServiceLocator.getService(DownloadProviderRegistration.class);
    registration.unregisterDownloads(Activator.class.getName());
  }


}
