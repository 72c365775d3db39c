/*
 * A modal, always-on-top dialog in which the user types a comment and attaches it as a reaction to
 * one version of a file. The constructor stores the file and version number, then builds three
 * stacked sections: a summary of the target document, version and folder, a wrapping text area,
 * and an OK/Cancel bar. The OK action rejects blank text with a warning and keeps the dialog open.
 * Otherwise it passes the text to the file's addReaction for the version looked up by number,
 * shows an error dialog if that throws, and hides the dialog in both cases.
 */
package com.norvatro.assistant.ui.filesystem.dialog.reactions;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.util.FileSystemUtil;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.IconHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.TransparentJButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class AddFileReactionDialog extends JDialog {

	private static final Logger logger = Logger.getLogger(AddFileReactionDialog.class);

	/**
	 * Fetched from the service locator once per dialog instance, when field initializers run
	 * before the constructor body.
	 */
	private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator
			.getService(LocalizedDialogHelper.class);

	/**
	 * The target of the reaction, set once in the constructor and read by both the info panel and
	 * the OK action.
	 */
	private final FileSystemFileObject file;
	private final FileVersionNumber versionNumber;

	/**
	 * Created by buildCommentPanel during initComponents, so the OK action and the constructor's
	 * focus request rely on initComponents having run first.
	 */
	private JTextArea textArea;

	private final DefaultModifiableAction okAction = new DefaultModifiableAction("general.ok") {

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The full text is only concatenated into a log message when debug logging is enabled.
			if (logger.isDebugEnabled())
				logger.debug("Creating reaction: " + textArea.getText());

			// Whitespace-only text counts as empty, for example "   " trims to "" and triggers the
			// warning; returning here leaves the dialog open for editing.
			if ("".equals(textArea.getText().trim())) {
				localizedDialogHelper.showMessage("dialog.reaction.add.empty.title",
						"dialog.reaction.add.empty.message", DialogHelper.MessageType.WARNING);
				return;
			}

			try {
				// The version object is resolved from the stored number only when OK is pressed,
				// and addReaction receives the untrimmed text, so leading and trailing whitespace
				// is kept.
				file.addReaction(file.getVersion(versionNumber), textArea.getText());
			} catch (FileSystemException e) {
				logger.error("Error adding reaction", e);

				// The error is shown while this dialog is still visible; afterwards execution
				// falls through and the dialog is hidden anyway, without a retry.
				localizedDialogHelper.showError(AddFileReactionDialog.this, "dialog.reaction.add.error.title",
						"dialog.reaction.add.error.message", e);
			}

			// Hiding a modal dialog returns control to the code that showed it; only the window's
			// close button disposes it, through DISPOSE_ON_CLOSE.
			setVisible(false);
		}
	};
	private final DefaultModifiableAction cancelAction = new DefaultModifiableAction("general.btn_cancel") {

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		}
	};

	public AddFileReactionDialog(Frame frame, FileSystemFileObject file, FileVersionNumber versionNumber) {
		// The title is looked up in the application resource bundle before the owner frame is
		// passed to JDialog.
		super(frame, ApplicationContext.getResourceBundle().getString("dialog.reaction.add.title"));

		this.file = file;
		this.versionNumber = versionNumber;

		setIconImage(AssistantImages.AssistantImage.DIALOG_REACTIONS_ADD.getImage());

		// Being modal, a caller's setVisible(true) blocks until OK, Cancel or the close button
		// ends the dialog.
		setModal(true);
		setAlwaysOnTop(true);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// initComponents creates textArea, so the focus request must come after it.
		initComponents();

		textArea.requestFocus();
	}

	/**
	 * Initializes all the components.
	 */
	private void initComponents() {
		// One column with three content rows separated by 7dlu gaps; only the middle row, the
		// comment panel, grows vertically on resize.
		FormLayout layout = new FormLayout("pref:grow", "pref, 7dlu, fill:pref:grow, 7dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.add(buildInfoPanel(), cc.xy(1, 1));
		builder.add(buildCommentPanel(), cc.xy(1, 3));
		// The button bar is right-aligned in its row instead of stretched across it.
		builder.add(buildButtonPanel(), cc.xy(1, 5, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		JPanel panel = builder.getPanel();
		panel.setBorder(Borders.DIALOG_BORDER);

		add(panel);

		// pack sizes the dialog from preferred sizes, which the 350x150 scroll pane largely
		// determines.
		pack();
	}

	/**
	 * Builds the panel with the comment text area.
	 */
	private Component buildCommentPanel() {
		// The last row is at least 25dlu high, reserving space for the description label below the
		// text area.
		FormLayout layout = new FormLayout("pref:grow", "pref, 2dlu, fill:pref:grow, 2dlu, max(25dlu;pref)");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.add(new JLabel("Comment:"), cc.xy(1, 1));
		textArea = new JTextArea();
		// Word wrap style is not enabled, so long lines break at character boundaries rather than
		// between words.
		textArea.setLineWrap(true);

		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(350, 150));
		builder.add(scrollPane, cc.xy(1, 3));

		JLabel description = new JLabel("This comment will be published to the Workplace immediately.");
		builder.add(description, cc.xy(1, 5));

		return builder.getPanel();
	}

	/**
	 * Builds the button panel for this dialog. The button panel contains ok and cancel buttons.
	 */
	private JPanel buildButtonPanel() {
		ButtonBarBuilder builder = new ButtonBarBuilder();
		// A related gap also precedes the OK button, and addGridded gives both buttons the same
		// width.
		builder.addRelatedGap();
		builder.addGridded(new TransparentJButton(okAction));

		builder.addRelatedGap();
		builder.addGridded(new TransparentJButton(cancelAction));

		return builder.getPanel();
	}

	/**
	 * Builds the panel that shows the details of the selected file.
	 */
	private JPanel buildInfoPanel() {
		// TODO: internationalize
		FormLayout layout = new FormLayout("pref, 25dlu, pref:grow", "pref, 2dlu, pref, 2dlu, pref");
		PanelBuilder panelBuilder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		panelBuilder.add(new JLabel("To document:"), cc.xy(1, 1));

		final JLabel docNameLabel = new JLabel(file.getName());
		// The icon is chosen from the file's type through IconHelper.
		docNameLabel.setIcon(new ImageIcon(IconHelper.getFileIcon(file.getFileType(), false)));
		docNameLabel.setFont(docNameLabel.getFont().deriveFont(Font.BOLD));
		panelBuilder.add(docNameLabel, cc.xy(3, 1));

		panelBuilder.add(new JLabel("To version:"), cc.xy(1, 3));
		panelBuilder.add(new JLabel(versionNumber.toString()), cc.xy(3, 3));

		panelBuilder.add(new JLabel("In folder:"), cc.xy(1, 5));
		// Shows the parent folder's path as FileSystemUtil computes it.
		panelBuilder.add(new JLabel(FileSystemUtil.getAbsolutePath(file.getParent(), false)), cc.xy(3, 5));

		return panelBuilder.getPanel();
	}
}
