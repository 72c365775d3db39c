/*
 * Provides the shared 550 by 400 form window for creating and editing calendar items. The form has
 * subject, start date, optional end date, location and content, each in its own FlipSection,
 * followed by a required-field note and OK and Cancel buttons. The constructor builds the whole
 * layout and wires three listeners, and subclasses supply saveData and read the protected fields
 * and date selectors. OK checks that the subject is not blank and then either calls saveData or
 * shows a notification naming the missing field, while Cancel closes the window through userClose.
 * The end-date selector starts hidden and is shown only while its checkbox is selected.
 */
package com.norvatro.ricli.wisportlets.calendar.ui;

import com.norvatro.echo.app.Strut;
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

public abstract class AbstractCalendarItemWindow extends WisWindow {

    /**
     * These sizes are public, static and not final, so a change here affects every window built
     * afterwards: BUTTONBAR_HEIGHT sets the height of the button-row strut and MAIN_INSETS the
     * window padding.
     */
    public static int BUTTONBAR_HEIGHT = 22;
    public static int MESSAGE_HEIGHT = 16;
    public static int MAIN_INSETS = 8;

    protected TextField subjectField;
    protected TextField locationField;
    protected TextArea contentField;

    /**
     * Holds the workspace given to the constructor; it is assigned as the last constructor step,
     * after the layout is built.
     */
    protected AbstractWorkspace owner;
    protected DateTimeSelector startDate;
    protected DateTimeSelector endDate;

    private WisButton cancel;
    private WisButton ok;

    private FlipSection subjectFs, publishDataFs, expireDataFs, locationFs, contentFs;

    /**
     * A single 11-unit Extent is reused by every spacer strut placed above each section.
     */
    private Extent betweenSections = new Extent(11);

    /**
     * Its selected state drives the visibility of endDate through showHideExpireDateListener.
     */
    protected BitmaskCheckBox showHideExpireDate;

    private ActionListener okButtonListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            // Only the subject is validated, so a blank subject is the only case that blocks
            // saveData. Otherwise the notification names the missing fields returned by
            // getMissingManditoryFields.
            if (checkMandatoryFields()) {
                saveData();
            }
            else {
                (new NotificationMessage(KeywordConstants.MANDATORY_FIELD.getLocalized(),
                        KeywordConstants.MANDATORYFIELDMISSING.getLocalized(getMissingManditoryFields()))).invoke();
            }
        }
    };

    private ActionListener cancelButtonListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Closes through userClose without calling saveData, so nothing entered in the form is
            // kept.
            AbstractCalendarItemWindow.this.userClose();
        }
    };

    private ActionListener showHideExpireDateListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Runs after the user flips the checkbox, so isSelected already shows the new state.
            // Selected shows endDate and relabels the box to offer disabling it; cleared hides it
            // and offers enabling. Hiding only changes visibility, and the selector keeps whatever
            // value it held.
            if (showHideExpireDate.isSelected()) {
                // unlock
                endDate.setVisible(true);
                showHideExpireDate
                        .setText(KeywordConstants.DISABLE.getLocalized() + " "
                                + KeywordConstants.END_DATE_LCASE.getLocalized());
            }
            else {
                endDate.setVisible(false);
                showHideExpireDate
                        .setText(KeywordConstants.ENABLE.getLocalized() + " "
                                + KeywordConstants.END_DATE_LCASE.getLocalized());
            }
        }

    };

    /**
     * Builds the form in a fixed top-to-bottom order: the five sections, then the required-field
     * label, then the button row, with owner stored at the end.
     */
    public AbstractCalendarItemWindow(AbstractWorkspace owner, String title) {

        setInsets(new Insets(MAIN_INSETS));

        setTitle(title);

        setWidth(new Extent(550));
        setHeight(new Extent(400));

        Column col = new Column();
        Column innerCol = new Column();

        subjectField = new TextField();
        // Each text input takes 98 percent of the width. The maximum lengths are 250 for subject,
        // 50 for location and 500 for content.
        subjectField.setWidth(new Extent(98, Extent.PERCENT));
        subjectField.setStyleName("TextFieldPlain");
        subjectField.setMaximumLength(250);
        subjectField.setFocusTraversalParticipant(true);

        locationField = new TextField();
        locationField.setWidth(new Extent(98, Extent.PERCENT));
        locationField.setStyleName("TextFieldPlain");
        locationField.setMaximumLength(50);
        locationField.setFocusTraversalParticipant(true);

        contentField = new TextArea();
        contentField.setWidth(new Extent(98, Extent.PERCENT));
        contentField.setStyleName("TextAreaPlain");
        contentField.setFocusTraversalParticipant(true);
        contentField.setMaximumLength(500);

        startDate = new DateTimeSelector();
        endDate = new DateTimeSelector();


        subjectFs = new FlipSection();
        // The trailing asterisk marks a required section and matches the REQUIREDFIELD note below,
        // which is given "*" as its argument.
        subjectFs.setTitle(KeywordConstants.SUBJECT_UCASE.getLocalized()+" *");
        subjectFs.addContent(subjectField);
        // A 1 by 11 strut goes before each section, so consecutive sections sit 11 units apart.
        innerCol.add(new Strut(new Extent(1), betweenSections));
        innerCol.add(subjectFs);

        publishDataFs = new FlipSection();
        publishDataFs.setTitle(KeywordConstants.START_DATE.getLocalized()+" *");
        publishDataFs.addContent(startDate);
        innerCol.add(new Strut(new Extent(1), betweenSections));
        innerCol.add(publishDataFs);

        expireDataFs = new FlipSection();
        expireDataFs.setTitle(KeywordConstants.END_DATE.getLocalized());

        Column exDate = new Column();

        // Starts cleared with endDate hidden, which matches the listener's cleared branch. The
        // initial checkbox state and the initial endDate visibility must change together, or the
        // checkbox and the selector go out of step.
        showHideExpireDate = new BitmaskCheckBox(KeywordConstants.ENABLE.getLocalized() + " " + KeywordConstants.EXPIRE_DATE.getLocalized());
        showHideExpireDate.setSelected(false);
        showHideExpireDate.setFont(FontHelper.DEFAULT_FONT);
        showHideExpireDate.setStateMargin(new Extent(3));
        showHideExpireDate.setInsets(new Insets(0, 0, 0, 5));
        showHideExpireDate.addActionListener(showHideExpireDateListener);

        exDate.add(showHideExpireDate);
        endDate.setVisible(false);
        exDate.add(endDate);

        expireDataFs.addContent(exDate);

        innerCol.add(new Strut(new Extent(1), betweenSections));
        innerCol.add(expireDataFs);

        locationFs = new FlipSection();
        locationFs.setTitle(KeywordConstants.LOCATION_UCASE.getLocalized());
        locationFs.addContent(locationField);
        innerCol.add(new Strut(new Extent(1), betweenSections));
        innerCol.add(locationFs);

        contentFs = new FlipSection();
        contentFs.setTitle(KeywordConstants.CONTENTS_UCASE.getLocalized());
        contentFs.addContent(contentField);
        innerCol.add(new Strut(new Extent(1), betweenSections));
        innerCol.add(contentFs);
        col.add(innerCol);

        Label mandatoryFieldLabel = new Label(KeywordConstants.REQUIREDFIELD.getLocalized("*"));
        mandatoryFieldLabel.setStyleName("ItalicLabel.Small");
        mandatoryFieldLabel.setLineWrap(false);
        col.add(mandatoryFieldLabel);

        Row buttonRow = new Row();
        ColumnLayoutData placeRow = new ColumnLayoutData();
        placeRow.setAlignment(new Alignment(5, 5));

        buttonRow.setLayoutData(placeRow);

        RowLayoutData buttonLayoutData = new RowLayoutData();
        buttonLayoutData.setAlignment(new Alignment(5, 5));
        buttonLayoutData.setInsets(new Insets(0, 0, 8, 0));

        // This strut fixes the row height at BUTTONBAR_HEIGHT, which is 22 by default, whatever
        // the button size.
        buttonRow.add(new Strut(1, BUTTONBAR_HEIGHT));
        buttonRow.add(ok = new WisButton(KeywordConstants.OK_UCASE.getLocalized()));
        ok.setLayoutData(buttonLayoutData);
        ok.addActionListener(okButtonListener);

        buttonRow.add(cancel = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized()));
        cancel.setLayoutData(buttonLayoutData);
        cancel.addActionListener(cancelButtonListener);
        col.add(buttonRow);

        add(col);

        this.owner = owner;

    }

    /**
     * Because the text is trimmed, a subject made only of spaces counts as missing.
     */
    private boolean checkMandatoryFields() {
        if (subjectField.getText().trim().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the localized subject label when the subject is blank, and an empty string
     * otherwise. It tests the same trimmed condition as checkMandatoryFields, so the two methods
     * must stay in step.
     */
    public String getMissingManditoryFields() {
        if(subjectField.getText().trim().length() == 0) {
            return KeywordConstants.SUBJECT_UCASE.getLocalized();
        }
        return "";
    }

    /**
     * Called only from the OK listener, and only after the subject passes validation. This class
     * does not close the window after the call.
     */
    protected abstract void saveData();

}
