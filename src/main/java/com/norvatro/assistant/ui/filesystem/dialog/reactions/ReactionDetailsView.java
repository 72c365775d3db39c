/*
 * Shows one reaction's creation time, author, version and text inside a rounded titled border,
 * with an icon beside three caption/value pairs and a read-only text area below. buildPanel
 * creates the components, localeChanged fills the border title and captions from a localized
 * message bundle, and setFileReaction fills the values. Both localeChanged and the value methods
 * dereference these components directly, so they must only run after buildPanel. Passing a null
 * reaction leaves every value blank.
 */
package com.norvatro.assistant.ui.filesystem.dialog.reactions;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.border.RoundedBorder;

import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ReactionDetailsView extends AbstractView {

	/**
	 * Reloaded on every locale change and read only inside localeChanged.
	 */
	private IMessages messages;

	/**
	 * One CellConstraints instance is shared by all builders in this view; each rc or rchw call
	 * sets the cell before the component is added.
	 */
	private CellConstraints cc = new CellConstraints();

	/**
	 * Kept as a field so localeChanged can change the title without rebuilding the border.
	 */
	private TitledBorder titledBorder;

	/**
	 * Caption labels, whose text comes only from localeChanged.
	 */
	private JLabel createdLabel;
	private JLabel authorLabel;
	private JLabel versionLabel;

	/**
	 * Value labels, filled by updateValues and emptied by clearValues.
	 */
	private JLabel created;
	private JLabel author;
	private JLabel version;

	private JTextArea contents;

	/**
	 * The reaction currently shown; null means nothing is shown.
	 */
	private FileReaction reaction;

	@Override
	public void localeChanged() {
		messages = ApplicationContext.getMessages("filedialog.reactions.view.details");
		titledBorder.setTitle(messages.getString("title"));
		createdLabel.setText(messages.getString("created"));
		authorLabel.setText(messages.getString("author"));
		versionLabel.setText(messages.getString("version"));
	}

	/**
	 * This sets the model object, and thus populates the details
	 * 
	 * @param reaction
	 */
	public void setFileReaction(FileReaction reaction) {
		// The reaction is stored before updateValues runs, because updateValues reads it from the
		// field.
		this.reaction = reaction;
		updateValues();
	}

	/**
	 * Clears all values from the details.
	 */
	private void clearValues() {
		created.setText("");
		author.setText("");
		version.setText("");
		contents.setText("");
	}

	/**
	 * This updates the JLabels and other components with values from the model.
	 */
	private void updateValues() {
		// Clearing first ensures that a null reaction leaves no values from the previously shown
		// one.
		clearValues();
		if (reaction == null) {
			return;
		}

		// Formatted with the default locale's default date and time style each time the values are
		// updated.
		created.setText(DateFormat.getDateTimeInstance().format(reaction.getCreationDate()));
		author.setText(reaction.getCreator());
		version.setText(reaction.getVersionNumber().getStringRepr());

		contents.setText(reaction.getContents());
	}

	/**
	 * @see com.norvatro.assistant.ui.api.AbstractView#buildPanel()
	 */
	@Override
	protected JPanel buildPanel() {
		// A single filling column holds the details row above the contents row, separated by a
		// line gap.
		FormLayout layout = new FormLayout("f:d:g", "p, $lg, p");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		// border stuff
		titledBorder = BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER, 1, 10));

		// The titled rounded border sits outside a 2dlu empty padding.
		builder.setBorder(BorderFactory.createCompoundBorder(titledBorder, Borders.DLU2_BORDER));
		builder.setOpaque(false);
		builder.add(buildDetailsPanel(), cc.rc(1, 1));
		builder.add(buildContentsSection(), cc.rc(3, 1));

		// contents only exists once buildContentsSection has run on the line above; making it
		// opaque lets it paint its own background while the surrounding panels stay transparent.
		contents.setOpaque(true);

		return builder.getPanel();
	}

	private JPanel buildDetailsPanel() {
		// An icon column, an unrelated gap, a caption column, a related gap and a growing value
		// column, with three rows for created, author and version.
		FormLayout layout = new FormLayout("p, $ug, p, $rg, d:g", "p, $lg, p, $lg, p");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setOpaque(false);

		JLabel iconLabel = new JLabel(new ImageIcon(AssistantImages.AssistantImage.FILE_DIALOG_FILE_REACTION_MEDIUM.getImage()));
		createdLabel = new JLabel();
		created = new JLabel();
		authorLabel = new JLabel();
		author = new JLabel();
		versionLabel = new JLabel();
		version = new JLabel();

		// The icon occupies column 1 and spans all five rows, so it sits beside the three
		// caption/value pairs.
		builder.add(iconLabel, cc.rchw(1, 1, 5, 1));
		builder.add(createdLabel, cc.rc(1, 3));
		builder.add(created, cc.rc(1, 5));
		builder.add(authorLabel, cc.rc(3, 3));
		builder.add(author, cc.rc(3, 5));
		builder.add(versionLabel, cc.rc(5, 3));
		builder.add(version, cc.rc(5, 5));

		return builder.getPanel();
	}

	private JComponent buildContentsSection() {
		// The text area's cell is fixed at 100dlu high and starts at 100px wide, filling and
		// growing horizontally; longer text scrolls.
		PanelBuilder builder = new PanelBuilder(new FormLayout("f:100px:g", // column props
				"f:100dlu")); // row props
		builder.setOpaque(false);

		contents = new JTextArea();
		contents.setLineWrap(true);
		// With word wrap style on, long comments break between words rather than mid-word.
		contents.setWrapStyleWord(true);
		contents.setEditable(false);
		contents.setFont(Fonts.PLAIN_FONT);

		JScrollPane scrollPane = new JScrollPane(contents);
		scrollPane.setOpaque(false);

		Border lineBorder = BorderFactory.createLineBorder(Colors.WIZARD_BORDER);
		Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

		// The line border is drawn outside a 5-pixel inner padding.
		scrollPane.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));

		builder.add(scrollPane, "1, 1");

		return builder.getPanel();
	}

}
