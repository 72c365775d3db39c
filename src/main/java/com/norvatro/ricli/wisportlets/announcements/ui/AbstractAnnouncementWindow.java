/*
 * Shared dialog for entering an announcement. The constructor lays out title, publish date,
 * optional expiry date, summary and content in sections above an OK/Cancel row, and the window
 * itself listens to both buttons and the expiry checkbox. Cancel closes the window, and the
 * checkbox shows or hides the end date selector. OK checks title and summary before calling the
 * subclass's saveData. A failed check or an exception from saving is reported in a notification,
 * and this class closes the window itself only on Cancel.
 */
package com.norvatro.ricli.wisportlets.announcements.ui;

import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.DateTimeSelector;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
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

/**
 * Abstract window for adding and editing {@link AnnouncementObject} using {@link AnnouncementPropertiesWindow}.
 */
public abstract class AbstractAnnouncementWindow extends WisWindow implements ActionListener {
	
	/**
	 * Height of the strut placed in the button row, which gives the row its minimum height.
	 */
	public static int BUTTONBAR_HEIGHT = 22;
	public static int MESSAGE_HEIGHT = 16;
	public static int MAIN_INSETS = 8;

	/**
	 * The input fields are protected so that subclasses can read them, for example in saveData.
	 */
	protected TextField titleField;
	protected TextField summaryField;
	protected TextArea contentField;
	
	/**
	 * Workspace context passed to the constructor; it is assigned last, after the layout is built,
	 * and is left for subclasses to use.
	 */
	protected AbstractWorkspace owner;
	
	/**
	 * endDate only matters while showHideExDate is selected; it starts hidden.
	 */
	protected DateTimeSelector startDate;
	protected DateTimeSelector endDate;
	
	private WisButton cancel;
	private WisButton ok;
	
	private FlipSection titleFs;
	private FlipSection publishDataFs;
	private FlipSection expireDataFs;
	private FlipSection summaryFs;
	private FlipSection contentFs;
	
	private Extent betweenSections = new Extent(11);
	/**
	 * Toggles the expiry date on and off; its label text changes with its state.
	 */
	protected BitmaskCheckBox showHideExDate;
	
	/**
	 * Create window for edit an existing or create a new announcement
	 * @param owner the workspace that is assigned to this view
	 */
	public AbstractAnnouncementWindow(AbstractWorkspace owner, String title) {
		setInsets(new Insets(MAIN_INSETS));
		setTitle(title);
		setWidth(new Extent(550));
		setHeight(new Extent(400));

		Column col = new Column();
		Column innerCol = new Column();
		
		titleField = new TextField();
		// Title is capped at 250 characters and summary at 500; the content area gets no maximum
		// length here.
		titleField.setMaximumLength(250);
		titleField.setWidth(new Extent(98, Extent.PERCENT));
		titleField.setStyleName("TextFieldPlain");
		titleField.setFocusTraversalParticipant(true);
		
		summaryField = new TextField();
		summaryField.setMaximumLength(500);
		summaryField.setWidth(new Extent(98, Extent.PERCENT));
		summaryField.setStyleName("TextFieldPlain");
		summaryField.setFocusTraversalParticipant(true);
		
		contentField = new TextArea();
		contentField.setWidth(new Extent(98, Extent.PERCENT));
		contentField.setStyleName("TextAreaPlain");
		contentField.setFocusTraversalParticipant(true);
		
		
		startDate = new DateTimeSelector();
		endDate = new DateTimeSelector();
		
		// Title
		titleFs = new FlipSection();
		// A trailing asterisk marks a mandatory section, and the footer label explains what the
		// asterisk means.
		titleFs.setTitle(KeywordConstants.TITLE_UCASE.getLocalized() + " *");
		titleFs.addContent(titleField);
		innerCol.add(new Strut(new Extent(1), betweenSections));
		innerCol.add(titleFs);
		
		// Publish date
		publishDataFs = new FlipSection();
		publishDataFs.setTitle(KeywordConstants.PUBLISH_DATE_UCASE.getLocalized() + " *");
		publishDataFs.addContent(startDate);
		innerCol.add(new Strut(new Extent(1), betweenSections));
		innerCol.add(publishDataFs);
		
		// Expire date
		expireDataFs = new FlipSection();
		expireDataFs.setTitle(KeywordConstants.EXPIRE_DATE_UCASE.getLocalized());
		
		Column exDate = new Column();
		
		showHideExDate = new BitmaskCheckBox(KeywordConstants.ENABLE.getLocalized() + " " + KeywordConstants.EXPIRE_DATE.getLocalized());
		// The checkbox starts unchecked and endDate starts hidden; actionPerformed keeps the two
		// in step and swaps the label between enable and disable.
		showHideExDate.setSelected(false);
		showHideExDate.setStyleName("Checkbox");
		showHideExDate.setFont(FontHelper.DEFAULT_FONT);
		showHideExDate.setStateMargin(new Extent(3));
		showHideExDate.setInsets(new Insets(0, 0, 0, 5));
		showHideExDate.addActionListener(this);
		showHideExDate.setFocusTraversalParticipant(true);
		exDate.add(showHideExDate);
		
		endDate.setVisible(false);
		exDate.add(endDate);
		expireDataFs.addContent(exDate);
		innerCol.add(new Strut(new Extent(1), betweenSections));
		innerCol.add(expireDataFs);
		
		// Summary
		summaryFs = new FlipSection();
		summaryFs.setTitle(KeywordConstants.SUMMARY_UCASE.getLocalized() + " *");
		summaryFs.addContent(summaryField);
		innerCol.add(new Strut(new Extent(1), betweenSections));
		innerCol.add(summaryFs);
		
		// Contents
		contentFs = new FlipSection();
		contentFs.setTitle(KeywordConstants.CONTENTS_UCASE.getLocalized());
		contentFs.addContent(contentField);
		innerCol.add(new Strut(new Extent(1), betweenSections));
		innerCol.add(contentFs);
		
		col.add(innerCol);

		// Description of mandatory fields label.
		Label mandatoryFieldLabel = new Label(KeywordConstants.REQUIREDFIELD.getLocalized(new String[]{"*"}));
		// The asterisk is passed as the argument of the localized REQUIREDFIELD text, so the note
		// matches the section titles.
		mandatoryFieldLabel.setStyleName("ItalicLabel.Small");
		mandatoryFieldLabel.setLineWrap(false);
		col.add(mandatoryFieldLabel);
		
		// Create the button row
		Row buttonRow = new Row();
		ColumnLayoutData placeRow = new ColumnLayoutData();
		placeRow.setAlignment(new Alignment(5, 5));
		buttonRow.setLayoutData(placeRow);
		RowLayoutData buttonLayoutData = new RowLayoutData();
		buttonLayoutData.setAlignment(new Alignment(5, 5));
		buttonLayoutData.setInsets(new Insets(0, 0, 8, 0));
		// A 1-pixel-wide strut of BUTTONBAR_HEIGHT keeps the row at least that tall beside the
		// buttons.
		buttonRow.add(new Strut(1, BUTTONBAR_HEIGHT));

		buttonRow.add((ok=new WisButton(KeywordConstants.OK_UCASE.getLocalized())));
		ok.setLayoutData(buttonLayoutData);
		// OK, Cancel and the checkbox all report to this window; actionPerformed tells them apart
		// by event source.
		ok.addActionListener(this);
		ok.setFocusTraversalParticipant(true);
		
		buttonRow.add((cancel=new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized())));
		cancel.setLayoutData(buttonLayoutData);
		cancel.addActionListener(this);
		cancel.setFocusTraversalParticipant(true);
		
		col.add(buttonRow);
		
		add(col);

		// Store the context
		this.owner = owner;
	}
	
	/**
	 * @see nextapp.echo.app.event.ActionListener#actionPerformed(nextapp.echo.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		// Got cancel?
		if(ae.getSource() == cancel) {
			// Cancel closes the window without checking fields or saving.
			userClose();
		} else if(ae.getSource() == showHideExDate) {
			// Visibility follows the checkbox state after the click; while it is checked, the
			// label offers to disable the expiry date instead.
			if(showHideExDate.isSelected()) {
				endDate.setVisible(true);
				showHideExDate.setText(KeywordConstants.DISABLE.getLocalized() + " " + KeywordConstants.EXPIRE_DATE.getLocalized());
			} else {
				endDate.setVisible(false);
				showHideExDate.setText(KeywordConstants.ENABLE.getLocalized() + " " + KeywordConstants.EXPIRE_DATE.getLocalized());
			}
		} else {
			// Okay, store or reject the data
			try {
				// Any other source, which among the listeners registered in this class is only OK,
				// is checked first; saveData runs only when title and summary are both non-blank.
				if(checkMandatoryFields()) {
					saveData();
				} else {
					// The message names the blank fields from getMissingMandatoryFields, for
					// example both the title and summary names joined by a comma.
					new NotificationMessage(
							KeywordConstants.ALERT.getLocalized(), 
							KeywordConstants.MANDATORYFIELDMISSING.getLocalized(new String[]{getMissingMandatoryFields()}))
							.invoke();
				}
			} catch(ContentManagementException cme) {
				// Errors thrown by the check or by saveData are printed and shown with their text
				// in a notification, and the window is not closed here.
				cme.printStackTrace();
				new NotificationMessage(KeywordConstants.ALERT.getLocalized(), cme.toString()).invoke();
			} catch (Exception e) {
				e.printStackTrace();
				new NotificationMessage(KeywordConstants.ALERT.getLocalized(), e.toString()).invoke();
			}
		}
	}

	/**
	 * Create a new object and store it in the database.
	 */
	protected abstract void saveData();

	/**
	 * Check that all mandatory fields are filled
	 * 
	 * @return if mandatory fields are OK
	 */
	protected boolean checkMandatoryFields() {
		// Text is trimmed first, so a field holding only spaces counts as empty; the dates and
		// content are not part of this check.
		return titleField.getText().trim().length() > 0
			&& summaryField.getText().trim().length() > 0;
	}
	
	/**
	 * Returns a list of mandatory fields that have not been filled
	 * 
	 * @return fields missing
	 */
	protected String getMissingMandatoryFields() {
		// Builds a list in field order: a blank title and a blank summary give the localized
		// title, then ", ", then the localized summary, while a blank summary alone gives just its
		// name.
		StringBuffer sb = new StringBuffer();
		if(titleField.getText().trim().length() == 0) {
			sb.append(KeywordConstants.TITLE_UCASE.getLocalized());
		}
		if(summaryField.getText().trim().length() == 0) {
			// The separator is added only when the title name is already in the buffer, so the
			// list never starts with a comma.
			if(sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(KeywordConstants.SUMMARY_UCASE.getLocalized());
		}
		return sb.toString();
	}
}
