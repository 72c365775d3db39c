package com.norvatro.workplace.mail.echo.overview;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.ThrowableMessage;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.services.download.DownloadService;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.services.download.provider.DownloadProvider;
import com.norvatro.services.download.provider.DownloadProviderRegistration;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentDownloadService;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.echo.Activator;
import com.norvatro.workplace.mail.echo.overview.attachment.AttachmentModel;
import com.norvatro.workplace.mail.echo.overview.attachment.AttachmentPublishWindow;
import com.norvatro.workplace.mail.echo.overview.attachment.OpenPublishedAttachmentMenuModel;
import com.norvatro.workplace.mail.echo.properties.MailTabPropertiesWindow;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.I18nUtil;
import com.norvatro.workplace.mail.echo.util.PrivilegedUtil;

import java.util.concurrent.Callable;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.extras.app.menu.MenuStateModel;

/**
 * Factory for mail actions.
 */
public class MailActionFactory {
	private static final ImageReference OPEN_IMAGE = new BundleResourceImageReference("icon_open.png");
	private static final ImageReference FOLDER_UP_IMAGE = new BundleResourceImageReference("icon_folder_up.png");
	private static final ImageReference FOLDER_UP_IMAGE_DISABLED = new BundleResourceImageReference("icon_folder_up_disabled.png");
	
	private static final ImageReference ATTACHMENT_DOWNLOAD_IMAGE = new BundleResourceImageReference("icon_attachment_download.png");
	private static final ImageReference ATTACHMENT_DOWNLOAD_IMAGE_DISABLED = new BundleResourceImageReference("icon_attachment_download_disabled.png");
	
	private static final ImageReference ATTACHMENT_PUBLISH_IMAGE = new BundleResourceImageReference("icon_attachment_publish.png");
	private static final ImageReference ATTACHMENT_PUBLISH_IMAGE_DISABLED = new BundleResourceImageReference("icon_attachment_publish_disabled.png");
	
	private static final ImageReference TAB_PROPERTIES_IMAGE = new BundleResourceImageReference("icon_tab_properties.png");
	
	/**
	 * Creates the open action.
	 * 
	 * @param selectionModel the selection model to use to resolve the active object
	 * @param folderModel the model to access the current folder
	 * @return the open action
	 */
	public static SelectionModelAction<MailObject> createOpenAction(ItemSelectionModel<MailObject> selectionModel, final FolderModel folderModel) {
		// The name starts out null. refresh() sets it from the last selected item.
		return new AbstractSelectionModelAction<MailObject>(selectionModel, null, OPEN_IMAGE) {
			@Override
			public boolean isEnabled(MailObject item) {
				if (!super.isEnabled(item)) {
					return false;
				}
				
				// Folders also need view permission for their contents. Any other item is enabled
				// once the base check passes.
				if (item instanceof Folder) {
					// check if opening folder is allowed
					return OsgiServiceLocator.getService(MailSecurity.class).mayViewFolderContents((Folder) item);
				}

				return true;
			}
			
			@Override
			protected void refresh() {
				super.refresh();
				// Only the last selected item decides the label, even when several items are
				// selected.
				if (getSelectionModel().getLastSelectedItem() instanceof Folder) {
					setName(getExplorerLocalized("folder.open"));
				} else {
					setName(getExplorerLocalized("message.download"));
				}
			}
			
			@Override
			protected void doAction(MailObject object) {
				if (object instanceof Folder) {
					// update folder model
					folderModel.setFolder((Folder) object);
				} else {
					// download file
					IFile file = ((Message) object).getRepresentingFile();
					OsgiServiceLocator.getService(DownloadService.class).performDownload(file);
				}
			}
		};
	}
	
	/**
	 * Creates an action to open the parent folder.
	 * 
	 * @param folderModel the mail folder model
	 * @return the folder up action
	 */
	public static Action createFolderUpAction(final FolderModel folderModel) {
		// The instance initializer subscribes to the folder model and computes the initial enabled
		// state. The listener is never removed, so it stays registered as long as the model lives.
		return new AbstractAction(getExplorerLocalized("folder.up"), FOLDER_UP_IMAGE, FOLDER_UP_IMAGE_DISABLED) {
			private Folder parentFolder;
			
			{
				// listen to folder model to handle state
				folderModel.addFolderListener(new FolderModel.FolderListener() {
					@Override
					public void folderChanged() {
						updateState();
					}
				});
				updateState();
			}

			// The parent is resolved when the folder changes, not at click time. When the folder
			// becomes null, parentFolder keeps its old value but the action is disabled.
			private void updateState() {
				final Folder folder = folderModel.getFolder();
				if (folder == null) {
					setEnabled(false);
				} else {
					parentFolder = PrivilegedUtil.doPrivileged(new Callable<Folder>() {
						@Override
						public Folder call() throws Exception {
							return folder.getParent();
						}
					});
					// Disabled for a top-level folder, whose parent is null.
					setEnabled(parentFolder != null);
				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the parent cached by the last updateState call.
				folderModel.setFolder(parentFolder);
			}
		};
	}
	
	/**
	 * Creates an download action for attachments.
	 * 
	 * @param model the mail model
	 * @param selectionModel the attachment selection model
	 * @return the attachment download action 
	 */
	public static SelectionModelAction<Attachment> createDownloadAttachmentAction(
			final AttachmentModel model, ItemSelectionModel<Attachment> selectionModel) {
		
		return new AbstractSelectionModelAction<Attachment>(selectionModel, getAttachmentsLocalized("download"),
				ATTACHMENT_DOWNLOAD_IMAGE, ATTACHMENT_DOWNLOAD_IMAGE_DISABLED) {

			@Override
			protected void doAction(Attachment attachment) {
				// ask download service for provider
				AttachmentDownloadService service = OsgiServiceLocator.getService(AttachmentDownloadService.class);
				// Each click creates a fresh provider for this message and attachment.
				DownloadProvider provider = service.getDownloadProvider(model.getMessage(), attachment);
				
				// register provider
				DownloadProviderRegistration registration = OsgiServiceLocator.getService(DownloadProviderRegistration.class);
				// The download must be registered before it can be started;
				// performProviderDownload only knows it by the returned id.
				String downloadId = registration.registerDownload(Activator.class.getName(), provider);
				
				// perform download
				OsgiServiceLocator.getService(DownloadService.class).performProviderDownload(downloadId);
			}
		};
	}

	/**
	 * Creates the action to open a published attachment.
	 * 
	 * @param selectionModel the attachment selection model
	 * @param stateMenuModel the menu state model
	 * @return the published attachment action 
	 */
	public static Action createOpenPublishedAttachmentAction(final ItemSelectionModel<Attachment> selectionModel, MenuStateModel stateMenuModel) {
		return new OpenPublishedAttachmentMenuModel(selectionModel, stateMenuModel);
	}

	/**
	 * Creates a publish action for attachments.
	 * 
	 * @param model the mail model
	 * @param selectionModel the attachment selection model
	 * @return the attachment publish action
	 */
	public static SelectionModelAction<Attachment> createPublishAttachmentAction(
			final AttachmentModel model, ItemSelectionModel<Attachment> selectionModel) {
		
		return new AbstractSelectionModelAction<Attachment>(selectionModel, getAttachmentsLocalized("publish"), ATTACHMENT_PUBLISH_IMAGE, ATTACHMENT_PUBLISH_IMAGE_DISABLED) {
			protected void doAction(Attachment attachment) {
				WisWindow.show(new AttachmentPublishWindow(model.getMessage(), attachment));
			}
		};
	}

	/**
	 * Creates the menu action for the tab properties window.
	 * 
	 * @param workspace the workspace instance
	 *
	 * @return the tab properties action
	 */
	public static Action createMailTabPropertiesAction(final Workspace workspace) {
		return new AbstractAction(I18nUtil.getMessages().getString("properties.workspace.actions.properties"), TAB_PROPERTIES_IMAGE) {
			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// A FileSystemException while creating the window is shown to the user as a
					// message instead of being propagated.
					MailTabPropertiesWindow.show(new MailTabPropertiesWindow(workspace));
				} catch (FileSystemException e) {
					new ThrowableMessage(e).invoke();
				}
			}
		};
	}
	
	/**
	 * Keys are looked up relative to the "explorer.actions." prefix passed to I18nUtil, so callers
	 * pass short keys such as "folder.up".
	 */
	private static String getExplorerLocalized(String key) {
		return I18nUtil.getMessages("explorer.actions.").getString(key);
	}
	
	/**
	 * Same scheme as getExplorerLocalized, with the "attachment.actions." prefix.
	 */
	private static String getAttachmentsLocalized(String key) {
		return I18nUtil.getMessages("attachment.actions.").getString(key);
	}
}
