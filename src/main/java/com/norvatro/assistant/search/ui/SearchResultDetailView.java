/*
 * Shows a titled panel with the summary, the file description and the stored comment of the search
 * result selected in a SearchResultView. buildPanel creates an empty container and registers this
 * view on the result view's selection model. Each selection change is later handled on the Swing
 * event thread, where the panel is cleared and rebuilt. setModel must be called before a selection
 * arrives, because the comment is read from the model. Sections with empty text are skipped, and
 * when all three are empty the panel stays empty and has no border.
 */
package com.norvatro.assistant.search.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.search.core.FSSearchResultItem;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

public class SearchResultDetailView extends AbstractView implements
		FileSystemObjectSelectionListener {
	private static final Logger logger = Logger
			.getLogger(SearchResultDetailView.class);
	private IMessages messages = OsgiServiceLocator
			.getService(IMessagesProvider.class,
				"local").getMessages();
	private JPanel detailPanel;
	private SearchResultView resultView;
	/**
	 * Supplies the comment shown for the selected item through getComment.
	 */
	private SearchResultListModel model;

	public SearchResultDetailView(SearchResultView resultView) {
		this.resultView = resultView;
	}

	public void setModel(SearchResultListModel model) {
		this.model = model;
	}

	@Override
	protected JPanel buildPanel() {
		detailPanel = new JPanel(new BorderLayout());
		detailPanel.setOpaque(false);

		resultView.getSelectionModel().addFileSystemObjectSelectionListener(
				this);

		return detailPanel;
	}

	public void selectionChanged(FileSystemObjectSelectionEvent event) {
		// The event itself is ignored; the runnable reads the selection when it runs, so it shows
		// whatever is selected at that moment.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FSSearchResultItem resultItem = resultView.getSelectionModel()
						.getSelectedSearchResult();
				setResultItem(resultItem);
			}
		});
	}

	private void clear() {
		detailPanel.removeAll();
		detailPanel.setBorder(BorderFactory.createEmptyBorder());
	}

	private void setResultItem(FSSearchResultItem resultItem) {
		clear();

		if (resultItem == null) {
			return;
		}

		String summary = resultItem.getSummary();

		String description = null;
		// If reading the description fails, the error is logged and the description stays null, so
		// only its section is dropped and the rest still shows.
		try {
			description = resultItem.getFilesystemObject().getDescription();
		} catch (FileSystemException e) {
			logger.error("Error while getting file description", e);
		}

		String comment = model.getComment(resultItem);
		if (areEmpty(summary, description, comment)) {
			return;
		}

		detailPanel
				.setBorder(BorderFactory
						.createTitledBorder(
								new RoundedBorder(Colors.WIZARD_BORDER, null, 1,
										10), messages
										.getString("results.details.title"),
								TitledBorder.LEADING, TitledBorder.TOP,
								Fonts.PLAIN_FONT, Colors.BORDER_TITLE));

		// A single column at its default size that fills and grows; the builder appends rows as
		// sections are added.
		FormLayout layout = new FormLayout("f:d:g", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setOpaque(false);
		builder.setBorder(Borders.createEmptyBorder("0, 1dlu, 1dlu, 1dlu"));

		appendDetailSection(builder, "results.details.summary", summary);
		appendDetailSection(builder, "results.details.description", description);
		appendDetailSection(builder, "results.details.comment", comment);

		detailPanel.add(builder.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Returns true only when every argument is null or "", as StringUtils.isEmpty decides. A
	 * string of spaces counts as text, so ("", null, " ") returns false.
	 */
	private boolean areEmpty(String... strings) {
		for (String string : strings) {
			if (!StringUtils.isEmpty(string)) {
				return false;
			}
		}
		return true;
	}

	private void appendDetailSection(DefaultFormBuilder builder,
			String titleKey, String contents) {
		if (StringUtils.isEmpty(contents)) {
			return;
		}
		// A gap row is inserted only before the second and later sections. For example, with an
		// empty summary the description is shown first with no gap above it.
		if (builder.getRowCount() > 0) {
			builder.appendRelatedComponentsGapRow();
			builder.nextRow();
		}
		builder.append(messages.getString(titleKey));

		builder.append(buildDetailArea(contents));
	}

	private JComponent buildDetailArea(String detailText) {
		// The preferred size is 4 rows by 50 columns; the text wraps, cannot be edited, and
		// scrolls once it is longer.
		JTextArea summaryArea = new JTextArea(detailText, 4, 50);
		summaryArea.setLineWrap(true);
		summaryArea.setEditable(false);
		summaryArea.setFont(Fonts.PLAIN_FONT);
		JScrollPane scrollPane = new JScrollPane(summaryArea,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

}
