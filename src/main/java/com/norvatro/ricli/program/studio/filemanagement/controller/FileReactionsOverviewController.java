/*
 * Controls the list of reactions attached to a single file. The constructor builds four actions
 * (new, edit, delete, open file), hands each to the view and gives all of them the view's test id
 * generator. Edit and delete follow the view's selection model and also require the matching
 * reaction permission on the selected item. New and open file depend on the model's file instead:
 * they recompute their enabled state whenever the model reports a content change.
 * getOverviewController wires a model, a title bar, the overview and this controller for a given
 * file, then calls init.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.studio.filemanagement.filetransfer.download.DownloadServlet;
import com.norvatro.ricli.program.studio.filemanagement.model.files.reactions.FileReactionModel;
import com.norvatro.ricli.program.studio.filemanagement.view.files.reactions.FileReactionOverview;
import com.norvatro.ricli.program.studio.filemanagement.window.FileReactionWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

/**
 * the controller for {@link com.norvatro.ricli.program.studio.filemanagement.view.files.reactions.FileReactionOverview}
 */
public class FileReactionsOverviewController extends
		AbstractOverviewController<FileReactionModel, FileReaction, FileReactionOverview> {

	/**
	 * super runs first, which matters because the inner actions call getModel() in their own
	 * constructors to compute their initial enabled state.
	 */
	public FileReactionsOverviewController(FileReactionModel model, FileReactionOverview view) {
		super(model, view);

		// Edit and delete share this selection model, so their enabled state and target follow
		// whatever reaction is selected in the view.
		ItemSelectionModel selectionModel = view.getItemSelectionModel();

		/* new */
		NewReactionAction newAction = new NewReactionAction();
		view.setNewAction(newAction);

		/* edit */
		AbstractSelectionModelAction editAction = new AbstractSelectionModelAction<FileReactionImpl>(selectionModel,
				KeywordConstants.EDIT_UCASE.getLocalized(), RicliImages.ICON_EDIT_SMALL.getImage(),
				RicliImages.ICON_EDIT_SMALL_DISABLED.getImage()) {
			@Override
			public boolean isEnabled(FileReactionImpl item) {
				// The base check runs first, so hasPermission is only reached for an item that the
				// base action already accepts.
				if (!super.isEnabled(item)) {
					return false;
				}
				return SecurityUtils.hasPermission(item, PermissionConstants.FILE_REACTION_EDIT);
			}

			@Override
			@Privileged
			protected void doAction(FileReactionImpl fileReactionImpl) {
				// Edit opens the window on the existing reaction, whereas the new action opens it
				// on the model's file.
				WisWindow.show(new FileReactionWindow(fileReactionImpl));
			}
		};
		editAction.setTestId("EditReaction");
		view.setEditAction(editAction);

		/* delete */
		AbstractSelectionModelAction deleteAction = new AbstractSelectionModelAction<FileReactionImpl>(selectionModel,
				KeywordConstants.DELETE_UCASE.getLocalized(), RicliImages.ICON_DELETE_SMALL.getImage(),
				RicliImages.ICON_DELETE_SMALL_DISABLED.getImage()) {
			@Override
			public boolean isEnabled(FileReactionImpl item) {
				if (!super.isEnabled(item)) {
					return false;
				}
				return SecurityUtils.hasPermission(item, PermissionConstants.FILE_REACTION_DELETE);
			}

			@Override
			@Privileged
			protected void doAction(FileReactionImpl fileReactionImpl) {
				// Any failure while deleting is passed to RicliApp.throwable rather than thrown
				// out of the action handler.
				try {
					fileReactionImpl.delete();
				} catch (Exception e) {
					RicliApp.throwable(e);
				}
			}
		};
		deleteAction.setTestId("DeleteReaction");
		view.setDeleteAction(deleteAction);

		/* open file */
		OpenFileAction openFileAction = new OpenFileAction(KeywordConstants.OPEN_FILE_UCASE.getLocalized());
		view.setOpenFileAction(openFileAction);

		// The generator is assigned after every setTestId call, so all four actions share the
		// view's generator.
		TestIdGenerator testIdGenerator = view.getTestIdGenerator();
		newAction.setTestIdGenerator(testIdGenerator);
		editAction.setTestIdGenerator(testIdGenerator);
		deleteAction.setTestIdGenerator(testIdGenerator);
		openFileAction.setTestIdGenerator(testIdGenerator);
	}

	/**
	 * editmode is passed on unchanged to the overview; the controller itself does not read it.
	 */
	public static FileReactionsOverviewController getOverviewController(IFile file, final boolean editmode) {
		FileReactionModel model = new FileReactionModel(file);
		OverviewTitleBar fileReactionsTitleBar;

		fileReactionsTitleBar = new OverviewTitleBar<FileReactionModel>(
				KeywordConstants.DOCUMENT_REACTIONS_UCASE.getLocalized(),
				RicliImages.ICON_REACTIONS_HEADER.getImage(false), model);

		FileReactionOverview overview = new FileReactionOverview(fileReactionsTitleBar, model, editmode);
		FileReactionsOverviewController controller = new FileReactionsOverviewController(model, overview);
		controller.init();
		return controller;
	}

	/**
	 * The label is empty, so the action shows only its add icon. Its enabled state is computed
	 * once here and again on every content change of the model.
	 */
	private final class NewReactionAction extends AbstractAction {
		private NewReactionAction() {
			super("", RicliImages.ICON_ADD_SMALL.getImage(), RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
			setEnabled(calculateEnabledState());
			setTestId("NewReaction");
			// The listener is attached to the enclosing controller's model, so the action
			// re-evaluates whenever that model's content changes.
			FileReactionsOverviewController.this.getModel().addChangeListener(new ItemModelChangeListener() {
				@Override
				public void contentChanged(ItemModelChange change) {
					setEnabled(calculateEnabledState());
				}
			});
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WisWindow.show(new FileReactionWindow(getModel().getFile()));
		}

		private boolean calculateEnabledState() {
			// A null file short-circuits the check, so mayCreateReaction is only asked about a
			// real file, with null as its third argument.
			return (getModel().getFile() != null)
					&& FileReactionFactorySH.mayCreateReaction(
							ServiceLocator.getService(FileReactionFactory.class), getModel()
									.getFile(), null);
		}
	}

	/**
	 * The icon is not fixed: getIcon depends on the enabled state and on the model's current file.
	 */
	private final class OpenFileAction extends AbstractAction {
		private OpenFileAction(String name) {
			super(name);
			setEnabled(calculateEnabledState());
			setTestId("OpenFile");
			FileReactionsOverviewController.this.getModel().addChangeListener(new ItemModelChangeListener() {
				@Override
				public void contentChanged(ItemModelChange change) {
					setEnabled(calculateEnabledState());
					// Firing an "icon" change with null old and new values tells listeners to
					// re-read getIcon, because the icon may change along with the file or the
					// enabled state.
					firePropertyChange("icon", null, null);
				}
			});
		}

		@Override
		public ImageReference getIcon() {
			if (isEnabled()) {
				// When enabled, the icon matches the file's type; when disabled, a fixed disabled
				// icon is shown instead.
				return FileManagementIcons.getSmallIcon(getModel().getFile());
			} else {
				return RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage();
			}
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			DownloadServlet.performDownload(getModel().getFile());
		}

		private boolean calculateEnabledState() {
			// The file must be present and the user must hold FILE_CONTENTS_VIEW on it; otherwise
			// the download stays unavailable.
			return getModel().getFile() != null
					&& SecurityUtils.hasPermission(getModel().getFile(), PermissionConstants.FILE_CONTENTS_VIEW);
		}
	}

}
