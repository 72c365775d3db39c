/*
 * Side panel of the search screen, built as a task-pane container that holds a details pane, a
 * collapsible hints pane and an actions area. The details view and the selection listener both use
 * the SearchResultView's selection model, so setSearchResultView must be called before buildPanel.
 * Each selection change rebuilds the actions area with open and containing-folder actions for the
 * selected object, created with the stored modal executor. localeChanged fills every title and
 * hint text, and does nothing until the panel has been built.
 */
package com.norvatro.assistant.search.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.search.ui.util.ImageHelper;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemActionBuilder;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemMultipleAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileVersionedMultipleAction;
import com.norvatro.assistant.ui.filesystem.api.DetailsView;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.assistant.ui.filesystem.api.FilesystemUIComponentBuilder;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.EDTHelper;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.action.DefaultActionPanel;
import com.norvatro.swingx.plaf.AssistantLookAndFeelAddons;
import com.norvatro.swingx.plaf.AssistantTaskPaneUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class SearchActionView extends AbstractView
{

	private SearchResultView searchResultView;

	private JPanel actionsPanelHolder;

	private ModalPanelExecutor modalPanelExecutor;

	private DetailsView detailsView;

	private JXTaskPaneContainer container;

	private IMessages globalMessages;

	private JXTaskPane detailsTaskPane;

	private JXTaskPane hintsTaskPane;

	private LabelTextArea hintsTitle;

	private LabelTextArea hintWildcardMulti;

	private LabelTextArea hintWildcardSingle;

	private LabelTextArea hintAnd;

	private LabelTextArea hintOr;

	private LabelTextArea hintSentence;

	public void setSearchResultView(SearchResultView searchResultView)
	{
		this.searchResultView = searchResultView;
	}

	@Override
	public void localeChanged()
	{
		// detailsTaskPane is null until initComponents runs, so a call before buildPanel returns
		// without touching components that do not exist yet.
		if (detailsTaskPane == null)
		{
			return;
		}

		// global messages
		globalMessages = OsgiServiceLocator
			.getService(IMessagesProvider.class).getMessages();
		detailsTaskPane.setTitle(globalMessages.getString("general.details"));

		// local messages
		IMessages hintsMessages = OsgiServiceLocator
			.getService(IMessagesProvider.class, "local").getMessages("hint.");
		// The details title comes from the default provider. The hint texts come from the "local"
		// provider, obtained with the "hint." argument and read by short keys.
		hintsTaskPane.setTitle(hintsMessages.getString("title"));
		hintsTitle.setText(hintsMessages.getString("allowed"));
		hintWildcardMulti.setText(hintsMessages.getString("wildcard.multi"));
		hintWildcardSingle.setText(hintsMessages.getString("wildcard.single"));
		hintAnd.setText(hintsMessages.getString("and"));
		hintOr.setText(hintsMessages.getString("or"));
		hintSentence.setText(hintsMessages.getString("sentence"));
	}

	private void initComponents()
	{
		// The addon is installed and the "swingx/TaskPaneUI" key is mapped to AssistantTaskPaneUI
		// before any JXTaskPane is created below. If this fails, the exception is only printed and
		// construction carries on.
		try
		{
			LookAndFeelAddons.setAddon(AssistantLookAndFeelAddons.class);
			Class.forName(JXTaskPane.class.getName());
			UIManager.put("swingx/TaskPaneUI", AssistantTaskPaneUI.class.getName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Uses searchResultView, so that field must already be set; the details view follows the
		// same selection model as the actions area.
		detailsView = OsgiServiceLocator.getService(FilesystemUIComponentBuilder.class).getPlainFileSystemDetailsView(searchResultView.getSelectionModel());
		actionsPanelHolder = new JPanel(new BorderLayout());
		actionsPanelHolder.setOpaque(false);

		// init parent panel
		container = new JXTaskPaneContainer();
		container.setBackground(Color.WHITE);
		container.setBorder(null);

		// init details task pane
		detailsTaskPane = new JXTaskPane();
		detailsTaskPane.add(detailsView.getPanel());
		container.add(detailsTaskPane);

		// hints taskpane
		hintsTaskPane = new JXTaskPane();
		// The hint labels start empty and get their text in localeChanged; only the heading is
		// bold.
		hintsTitle = new LabelTextArea();
		hintsTitle.setFont(hintsTitle.getFont().deriveFont(Font.BOLD));
		hintWildcardMulti = new LabelTextArea();
		hintWildcardSingle = new LabelTextArea();
		hintAnd = new LabelTextArea();
		hintOr = new LabelTextArea();
		hintSentence = new LabelTextArea();
	}

	private void initListeners()
	{

		SearchResultSelectionModel selectionModel = searchResultView.getSelectionModel();
		// The anonymous listener is wrapped by EDTHelper.createEDTSafeProxy, and the proxy is what
		// gets registered, so selection events reach updateActionsPanel through it.
		FileSystemObjectSelectionListener listener =
			EDTHelper.createEDTSafeProxy(
				FileSystemObjectSelectionListener.class, new FileSystemObjectSelectionListener()
				{
					@Override
					public void selectionChanged(FileSystemObjectSelectionEvent event)
					{
						updateActionsPanel();
					}
				});
		selectionModel.addFileSystemObjectSelectionListener(listener);
	}

	@Override
	protected JPanel buildPanel()
	{
		// initComponents must run before initListeners and buildHintsSection, which use the fields
		// it creates. The resulting pane order is details, hints, actions.
		initComponents();
		initListeners();

		container.add(buildHintsSection());
		container.add(actionsPanelHolder);

		// fill with data
		localeChanged();

		JPanel wrapper = new JPanel(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane(container);
		scrollPane.setBorder(null);
		wrapper.add(scrollPane);
		return wrapper;
	}

	private JPanel buildHintsSection()
	{
		// Three columns: the icon at preferred width, a label-component gap, and a fill column
		// that grows with the pane.
		FormLayout layout = new FormLayout("p, $lcg, f:d:g", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		RowSpec rowSpec = builder.getDefaultRowSpec();
		// Rows keep the default size and resize weight but are top-aligned, so each arrow icon
		// sits at the top of its row beside a possibly taller hint text.
		builder.setDefaultRowSpec(new RowSpec(RowSpec.TOP, rowSpec.getSize(), rowSpec
				.getResizeWeight()));

		builder.setOpaque(false);

		// create hints section
		Image image = ImageHelper.getImage("list_item_arrow_16x16.png");
		ImageIcon icon = new ImageIcon(image);

		// The heading spans all three columns; each following append fills one row with an arrow
		// icon and one hint.
		builder.append(hintsTitle, 3);
		builder.append(new JLabel(icon), hintWildcardMulti);
		builder.append(new JLabel(icon), hintWildcardSingle);
		builder.append(new JLabel(icon), hintAnd);
		builder.append(new JLabel(icon), hintOr);
		builder.append(new JLabel(icon), hintSentence);

		// This is the pane that localeChanged later titles, and it starts collapsed.
		hintsTaskPane = new JXTaskPane();
		hintsTaskPane.add(builder.getPanel());
		hintsTaskPane.setExpanded(false);

		return hintsTaskPane;
	}

	/**
	 * Rebuilds the actions area from scratch on each selection change. For example, a selected
	 * file yields open-file then open-containing-folder, a folder yields open-directory then
	 * open-containing-folder, and no selection leaves the area empty. An object that is neither a
	 * file nor a container gets only the containing-folder action.
	 */
	private void updateActionsPanel()
	{
		FileSystemObject fsObject = searchResultView.getSelectionModel().getSelectedObject();

		actionsPanelHolder.removeAll();

		if (fsObject == null)
		{
			// After removeAll, revalidate and repaint are needed so Swing lays out and redraws the
			// emptied holder.
			actionsPanelHolder.revalidate();
			actionsPanelHolder.repaint();
			return;
		}

		DefaultActionPanel actionsPanel = new DefaultActionPanel();
		FileSystemActionBuilder componentBuilder =
			OsgiServiceLocator.getService(FileSystemActionBuilder.class);

		if (fsObject instanceof FileSystemFileObject)
		{
			FileVersionedMultipleAction<FileSystemFileObject> openFileAction =
				componentBuilder.getFileOpenMultipleAction(modalPanelExecutor);
			openFileAction.setFileSystemObject((FileSystemFileObject) fsObject);
			actionsPanel.addAction(openFileAction);
		}
		else if (fsObject instanceof FileSystemContainerObject)
		{
			// generating open folder actions
			FileSystemContainerObject container = (FileSystemContainerObject) fsObject;
			FileSystemMultipleAction<FileSystemContainerObject> openDirAction =
				componentBuilder.getDirectoryOpenMultipleAction(modalPanelExecutor);
			openDirAction.setFileSystemObject(container);
			actionsPanel.addAction(openDirAction);
		}

		FileSystemAction<FileSystemObject> openContainingDirAction =
			componentBuilder.getOpenContainingFolderAction(modalPanelExecutor);
		openContainingDirAction.setFileSystemObject(fsObject);
		actionsPanel.addAction(openContainingDirAction);

		actionsPanelHolder.add(actionsPanel);
		// The same relayout and redraw are needed once the new panel has been added.
		actionsPanelHolder.revalidate();
		actionsPanelHolder.repaint();
	}

	/**
	 * @param modalPanelExecutor the modalPanelExecutor to set
	 */
	public void setModalPanelExecutor(ModalPanelExecutor modalPanelExecutor)
	{
		this.modalPanelExecutor = modalPanelExecutor;
	}
}
