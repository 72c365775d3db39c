package com.norvatro.workplace.mail.echo.main;

import com.norvatro.echo.app.CardPane;
import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.layout.CardPaneLayoutData;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.builder.filesystem.creation.DirectoryCreationSectionBuilder;
import com.norvatro.ricli.builder.filesystem.creation.FileUploadSectionBuilder;
import com.norvatro.ricli.components.ActionSection;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.dualpane.DualPaneView;
import com.norvatro.ricli.components.filesystem.details.DetailSectionController;
import com.norvatro.ricli.components.filesystem.details.DirectoryDetails;
import com.norvatro.ricli.components.filesystem.details.FileDetails;
import com.norvatro.ricli.components.filesystem.details.FileSystemObjectDetails;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.echo.overview.FolderModel;
import com.norvatro.workplace.mail.echo.overview.MailActionFactory;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Font;
import nextapp.echo.app.Label;

/**
 * Main view for a workspace's "Mail" folders tab.
 */
public class MainView extends DualPaneView implements ItemSelectionListener<MailObject> {
	private final FolderModel folderModel;
	private CardPane contentComponent;
	private DetailSectionController detailSectionController;
	private DirectoryCreationSectionBuilder.Controller directoryCreationController;
	private FileUploadSectionBuilder.Controller fileUploadController;

	/**
	 * Constructs an instance of main view.
	 * 
	 * @param workspace
	 *            the workspace.
	 * @param folderModel
	 *            the folder model, used in detail sections and the changing
	 *            listener.
	 */
	public MainView(Workspace workspace, FolderModel folderModel) {
		this.folderModel = folderModel;
		// ---------------------------------------------------------------------
		// Details based on the actual selection
		detailSectionController = new DetailSectionController(new MailDetailsBuilder());
		addSideBarComponent(detailSectionController.getComponent());
		// ---------------------------------------------------------------------
		// Actions based on workspace permissions
		{
			// The action section is added only when at least one action was put into it, so an
			// empty section never appears.
			boolean hasActions = false;
			ActionSection actionSection = new ActionSection();
			// Permission is checked once at construction. A later permission change does not
			// update the sidebar.
			if (OsgiServiceLocator.getService(MailSecurity.class).maySetWorkspaceMailFolder(workspace)) {
				IMessages messages = I18nUtil.getMessages();
				Label optionsLabel = new Label(messages.getString("properties.workspace.mail_tab_options"));
				optionsLabel.setFont(new Font(null, Font.BOLD, null));
				actionSection.addComponent(optionsLabel);
				Button propertiesBtn = new Button();
				ButtonActionMapper.connect(propertiesBtn, MailActionFactory.createMailTabPropertiesAction(workspace));
				actionSection.addComponent(propertiesBtn);
				hasActions |= true;
			}
			if (hasActions) {
				addSideBarComponent(actionSection);
			}
		}
		// ---------------------------------------------------------------------
		// Content is card based
		contentComponent = new CardPane();
		setContentComponent(contentComponent);
	}

	/**
	 * Switches between directory handling controls and the normal sidebar
	 * content.
	 * 
	 * @param show
	 *            {@code true} if the dedicated area should be displayed,
	 *            {@code false} else.
	 */
	public void showFolderSections(boolean show) {
		// There are three cases. Hiding before any first show does nothing. The first show builds
		// both sections and the folder listener. Every later call only toggles their visibility.
		if (!show && directoryCreationController == null) {
			return;
		} else if (show && directoryCreationController == null) {
			// First display : normal folder case, initialize all
			IDirectory currentDirectory = folderModel.getFolder().getRepresentingDirectory();
			directoryCreationController = new DirectoryCreationSectionBuilder().construct(currentDirectory);
			// Indexes 1 and 2 place the sections right after the detail section, which was added
			// first at line 424.
			addSideBarComponent(directoryCreationController.getComponent(), 1);
			fileUploadController = new FileUploadSectionBuilder().construct(currentDirectory);
			addSideBarComponent(fileUploadController.getComponent(), 2);
			// This is reached only on the first show, so the listener is registered once. It keeps
			// both sections aimed at the current folder.
			folderModel.addFolderListener(new DistributingFolderListener());
		} else {
			directoryCreationController.getComponent().setVisible(show);
			fileUploadController.getComponent().setVisible(show);
		}
	}

	/**
	 * Adds a content component to this view.
	 * 
	 * @param component
	 *            the component to add.
	 * @param identifier
	 *            the card identifier for this component.
	 */
	public void addContentComponent(Component component, String identifier) {
		// The identifier becomes the card name that setActiveContentComponent() uses to select
		// this component.
		component.setLayoutData(new CardPaneLayoutData(identifier));
		contentComponent.add(component);
	}

	/**
	 * Removes a card component from this view's content.
	 * 
	 * @param component
	 *            the component to remove.
	 */
	public void removeContentComponent(Component component) {
		contentComponent.remove(component);
	}

	/**
	 * Activates a given card component.
	 * 
	 * @param identifier
	 *            the identifier of the card to activate in this view's card
	 *            pane.
	 */
	public void setActiveContentComponent(String identifier) {
		contentComponent.setActiveCard(identifier);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void itemSelected(ItemSelectionEvent<MailObject> event) {
		// Folders show their directory details and messages show their file details. Any other
		// item, including null, clears the details.
		MailObject item = event.getItem();
		if (item instanceof Folder) {
			detailSectionController.setSelection(((Folder) item).getRepresentingDirectory());
		} else if (item instanceof Message) {
			detailSectionController.setSelection(((Message) item).getRepresentingFile());
		} else {
			detailSectionController.setSelection(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void itemDeselected(ItemSelectionEvent<MailObject> event) {
		detailSectionController.setSelection(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		super.dispose();
		detailSectionController.dispose();
		// Both controllers exist only after the first showFolderSections(true), so either may
		// still be null.
		if (directoryCreationController != null) {
			directoryCreationController.dispose();
		}
		if (fileUploadController != null) {
			fileUploadController.dispose();
		}
	}

	// -------------------------------------------------------------------------
	// Inner Classes
	// -------------------------------------------------------------------------
	/**
	 * Particular implementation of details builder for mail folders.
	 */
	private static class MailDetailsBuilder implements DetailSectionController.DetailsBuilder {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public FileSystemObjectDetails<IDirectory> createDirectoryDetails() {
			return new CustomDirectoryDetails();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public FileSystemObjectDetails<IFile> createFileDetails() {
			return new CustomFileDetails();
		}

		private static String getFolderLabel(String location) {
			IMessages messages = I18nUtil.getMessages();
			return messages.getString("sidebar.details.workspace_folder", location);
		}

		// ---------------------------------------------------------------------
		// Inner Classes
		// ---------------------------------------------------------------------
		/** Customized file system object details. */
		private static class CustomDirectoryDetails extends DirectoryDetails {
			private final Label locationLabel;

			/**
			 * Constructs an instance of custom directory details.
			 */
			public CustomDirectoryDetails() {
				// A 1 by 16 strut separates the location label from the standard details above it.
				add(new Strut(1, 16));
				add(locationLabel = new ClipLabel());
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void refresh(IDirectory directory) throws FileSystemException {
				super.refresh(directory);
				// Shows the parent's absolute path, so the directory must have a non-null parent.
				locationLabel.setText(getFolderLabel(directory.getParent().getAbsolutePath()));
			}
		}

		/** Customized file system object details. */
		private static class CustomFileDetails extends FileDetails {
			private final Label locationLabel;

			/**
			 * Constructs an instance of custom file details.
			 */
			public CustomFileDetails() {
				add(new Strut(1, 16));
				add(locationLabel = new ClipLabel());
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void refresh(IFile file) throws FileSystemException {
				super.refresh(file);
				locationLabel.setText(getFolderLabel(file.getParent().getAbsolutePath()));
			}
		}
	}

	/**
	 * Simple folder changed listener that distributes the new target directory
	 * to the creation and upload controllers.
	 */
	private class DistributingFolderListener implements FolderModel.FolderListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void folderChanged() {
			Folder folder = folderModel.getFolder();
			// Without a folder, both sections keep their previous target.
			if (folder == null) {
				return;
			}
			IDirectory newDirectory = folder.getRepresentingDirectory();
			directoryCreationController.setTarget(newDirectory);
			fileUploadController.setTarget(newDirectory);
		}
	}
}
