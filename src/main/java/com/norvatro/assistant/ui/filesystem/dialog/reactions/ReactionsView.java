/*
 * Lays out, from top to bottom, a bar with back and refresh links, a single-selection list of
 * reactions, a details panel and an explanatory text. Selecting a row shows that reaction in the
 * embedded ReactionDetailsView, and clearing the selection passes null, which blanks it. The model
 * and the back and refresh actions may be set before or after the panel is built. Each setter
 * stores the value and applies it at once if the component already exists, and the build methods
 * read whatever was stored.
 */
package com.norvatro.assistant.ui.filesystem.dialog.reactions;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.LabelTextArea;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXListView;

public class ReactionsView extends AbstractView {

	private IMessages messages;

	private JLabel backLabel;
	private JButton backButton;
	private Action backAction;

	private JButton refreshButton;
	private Action refreshAction;

	private LabelTextArea infoLabel;

	private JXListView listView;
	private ReactionsModel model;
	/**
	 * Created with this view; buildPanel embeds its panel and localeChanged refreshes its texts.
	 */
	private ReactionDetailsView detailsView = new ReactionDetailsView();

	private CellConstraints cc = new CellConstraints();

	/**
	 * Runs on every selection change, including the change to an empty selection.
	 */
	private ListSelectionListener selectionHandler = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			detailsView.setFileReaction(getSelectedReaction());
		}
	};

	@Override
	public void localeChanged() {
		messages = ApplicationContext.getMessages("filedialog.reactions.view");

		backLabel.setText(messages.getString("back.label"));
		infoLabel.setText(messages.getString("explain"));

		// The details view is relocalized too; this works only once both panels have been built.
		detailsView.localeChanged();
	}

	@Override
	protected JPanel buildPanel() {
		// Rows hold the button bar, the list, the details and the info text, and only the list row
		// grows vertically.
		FormLayout layout = new FormLayout("f:100px:g", "p, $ug, f:d:g, $ug, p, $ug, p");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setOpaque(false);

		// infoLabel must exist before buildPanel calls localeChanged, which sets its text.
		infoLabel = new LabelTextArea();

		builder.add(buildButtonBar(), cc.rc(1, 1));
		builder.add(buildListView(), cc.rc(3, 1));
		builder.add(detailsView.getPanel(), cc.rc(5, 1));
		builder.add(infoLabel, cc.rc(7, 1));

		// set the labels etc...
		localeChanged();

		return builder.getPanel();
	}

	private JPanel buildButtonBar() {

		FormLayout layout = new FormLayout("p, $rg, p, $rg, p, $rg, p", "p");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setOpaque(false);

		backLabel = new JLabel();
		// The hyperlinks use whatever actions were set before building, which may be null; the
		// setters attach later actions to the existing buttons.
		backButton = new JXHyperlink(backAction);
		refreshButton = new JXHyperlink(refreshAction);

		builder.add(backLabel, cc.rc(1, 1));
		builder.add(backButton, cc.rc(1, 3));
		// The vertical separator fills the row's height and is centred in its column.
		builder.add(new JSeparator(SwingConstants.VERTICAL), cc.rc(1, 5, "f, c"));
		builder.add(refreshButton, cc.rc(1, 7));

		return builder.getPanel();
	}

	private JComponent buildListView() {
		listView = new JXListView();

		// With single selection, the minimum selection index is the one selected row.
		listView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listView.getSelectionModel().addListSelectionListener(selectionHandler);

		listView.setModel(model, true);

		return listView;
	}

	private FileReaction getSelectedReaction() {
		// the rowIndex must be translated to model coordinates
		int row = listView.getSelectionModel().getMinSelectionIndex();
		// An index of -1 means nothing is selected.
		if (row == -1) {
			return null;
		}

		// For example, if view row 0 maps to model row 2, the model's third reaction is returned.
		int modelRow = listView.getTable().convertRowIndexToModel(row);

		return model.getFileReaction(modelRow);
	}

	/**
	 * Sets the model.
	 * 
	 * @param model
	 */
	public void setModel(ReactionsModel model) {
		this.model = model;
		// Before buildPanel, listView is still null, and buildListView uses the stored model
		// instead.
		if (listView != null) {
			listView.setModel(model, true);
		}
	}

	public void setBackAction(Action action) {
		this.backAction = action;
		// Before the bar is built, backButton is null, and buildButtonBar uses the stored action.
		if (backButton != null) {
			backButton.setAction(action);
		}
	}

	public void setRefreshAction(Action action) {
		this.refreshAction = action;
		// The refresh action follows the same store-then-apply rule as the back action.
		if (refreshButton != null) {
			refreshButton.setAction(action);
		}
	}
}
