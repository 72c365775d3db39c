/*
 * Shows a placeholder while a workspace's folders are being indexed. init, called from the
 * constructor, builds a titled canvas whose title carries the workspace display name. The body is
 * a padded column holding a warning message and an explanation label with an animated indicator
 * image. Nothing here is selectable, so no selection model is offered.
 */
package com.norvatro.workplace.mail.echo.main;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.echo.overview.MailExplorerModel;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;

/**
 * A simple controller that displays an indexing indication.
 */
public class IndexBusyViewController extends AbstractViewController {
	private static final ImageReference INDEX_INDICATOR_ANIM_IMAGE = new BundleResourceImageReference("index_indicator_anim.gif");
	private final Workspace workspace;
	private Component view;

	public IndexBusyViewController(Workspace workspace, MailExplorerModel model, MainViewControllerAccess mainControllerAccess) {
		super(model, mainControllerAccess);
		this.workspace = workspace;
		// init must run after the workspace is stored, because the title reads its display name.
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getComponent() {
		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ItemSelectionModel<MailObject> getSelectionModel() {
		// There are no items in this view; callers must cope with a null selection model.
		return null;
	}

	private void init() {
		IMessages folderIndexMsgs = I18nUtil.getMessages("explorer.folder_indexing.");
		// The workspace display name is the argument formatted into the shared "explorer.title"
		// message.
		TitleBar titleBar = new TitleBar(I18nUtil.getMessages().getString("explorer.title", workspace.getDisplayName()));
		TitledCanvas canvas = new TitledCanvas(titleBar.getComponent());
		Column contents = new Column();
		contents.setInsets(new Insets(10));
		contents.setCellSpacing(new Extent(5));
		contents.add(InlineMessage.createWarningMessage(folderIndexMsgs.getString("message")));
		// The label shows the explanation text next to the animated indexing image.
		contents.add(new Label(folderIndexMsgs.getString("explanation"), INDEX_INDICATOR_ANIM_IMAGE));
		canvas.setContentComponent(contents);
		view = canvas;
	}
}
