/*
 * Renders a small input form for quick-add popups: a title label, a single- or multi-line text
 * field, a hidden error message, and OK and Cancel buttons. OK asks the callback to validate the
 * text and shows the callback's message on failure, or passes the text to sectionFinished and
 * resets the form on success. Cancel only notifies the callback, leaving the typed text in place.
 * Focus is delegated to the text field, and test ids are given to the inner controls once a
 * generator is set.
 */
package com.norvatro.ricli.components.menu.toolbar.quickadd;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Composite;
import nextapp.echo.app.DelegateFocusSupport;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.app.text.TextComponent;

/**
 * Displays the dialog and returns the finished content back to the client.
 *
 */
class Expander extends Composite implements DelegateFocusSupport, TestIdSupport {

	/**
	 * Starts as the no-op generator, so getTestIdGenerator has a value before a real generator is
	 * set.
	 */
	private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

	private TextComponent bodyField;

	private WisButton okButton;

	private WisButton cancelButton;

	private final QuickAddSectionCallback callback;

	private final String title;

	private final boolean multiLine;

	private final Extent width;

	/**
	 * Created with no text and hidden; OK shows it with the callback's message on invalid input
	 * and hides it again on success.
	 */
	public InlineMessage inlineMessage;

	/**
	 * Creates the display component to add stuff including the callback to let the client know when the new item is.
	 * submitted.
	 *
	 * @param title the title of the dialog box.
	 * @param callback the callback which will be called when the new entry is submitted.
	 */
	public Expander(String title, QuickAddSectionCallback callback, Extent width, boolean multiLine) {
		this.title = title;
		this.callback = callback;
		// A null width falls back to 310 pixels before the components are laid out.
		if (width == null) {
			width = new Extent(310);
		}
		this.width = width;
		this.multiLine = multiLine;
		initComponents();
	}

	private void initComponents() {
		Column holder = new Column();
		ColumnLayoutData placeInHolder = new ColumnLayoutData();
		placeInHolder.setInsets(new Insets(5));
		Label msgLabel = new Label(title);
		msgLabel.setFont(FontHelper.DEFAULT_FONT);
		msgLabel.setLayoutData(placeInHolder);
		holder.add(msgLabel);
		if (multiLine) {
			bodyField = new TextArea();
			bodyField.setStyleName("TextArea");
			bodyField.setHeight(ExtentHelper.TEXTAREA_MSG_HEIGHT);
		} else {
			bodyField = new TextField();
			bodyField.setStyleName("TextField");
		}
		// With the 5-pixel insets the left and right sum is 10 pixels, so for the default width
		// ExtentHelper.subtract receives 310 px and 10 px.
		bodyField.setWidth(ExtentHelper.subtract(width, Extent.add(placeInHolder.getInsets().getLeft(), placeInHolder.getInsets().getRight())));
		bodyField.setLayoutData(placeInHolder);
		bodyField.setFocusTraversalParticipant(true);
		holder.add(bodyField);

		inlineMessage = InlineMessage.createErrorMessage(null);
		inlineMessage.setVisible(false);
		holder.add(inlineMessage);

		Row buttonRow = new Row();
		RowLayoutData placeInRow = new RowLayoutData();
		placeInRow.setInsets(new Insets(5, 0, 0, 0));
		okButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
		okButton.addActionListener(new OkButtonListener());
		buttonRow.add(okButton);
		cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());
		// Only the cancel button gets this inset, which spaces it from the OK button.
		cancelButton.setLayoutData(placeInRow);
		cancelButton.addActionListener(new CancelButtonListener());
		buttonRow.setLayoutData(placeInHolder);
		buttonRow.add(cancelButton);
		holder.add(buttonRow);
		add(holder);
	}

	@Override
	public Component getFocusComponent() {
		return bodyField;
	}

	////////// BEGIN Echo Testing support methods ///////////

	@Override
	public TestIdGenerator getTestIdGenerator() {
		return testIdGenerator;
	}

	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
		this.testIdGenerator = testIdGenerator;
		// Needs the controls built by the constructor; the generator itself must be non-null since
		// it is used right away.
		testIdGenerator.assignTestId(this);

		testIdGenerator.assignTestId(bodyField, "Contents");
		testIdGenerator.assignTestId(okButton, "OkBtn");
		testIdGenerator.assignTestId(cancelButton, "CancelBtn");

	}

	class OkButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			String sectionContents = bodyField.getText();
			// The validation message is read only when the text is rejected, and the text stays in
			// the field for correction.
			if (!callback.isSectionValid(sectionContents)) {
				inlineMessage.setVisible(true);
				inlineMessage.setText(callback.getSectionValidationMessage());
			} else {
				callback.sectionFinished(sectionContents);
				// Clearing after sectionFinished readies the form for the next entry.
				bodyField.setText("");
				inlineMessage.setVisible(false);
			}
		}
	}

	class CancelButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			callback.sectionCancelled();
		}
	}
}
