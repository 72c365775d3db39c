/*
 * Shows the header data of one mail message as a grid of caption and value labels, or a single
 * placeholder label when no message is given. The constructor builds every row once through
 * addInfo and then calls setMessage(null), so a fresh instance shows only the placeholder. Later
 * calls to setMessage change only texts and visibility, never the set of children. Each value
 * label hides and shows its own caption, so setMessage toggles a whole row by touching one label.
 */
package com.norvatro.workplace.mail.echo.overview.messagebar;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.echo.util.I18nUtil;
import com.norvatro.workplace.mail.echo.util.MailAddressFormatter;
import com.norvatro.workplace.mail.echo.util.MessageUtil;

import java.util.Collection;
import java.util.Date;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.GridLayoutData;

/**
 * Collapsible GUI section that holds the information of the currently selected message (if any). Implements the
 * {@link MessageComponentSection} interface.
 */
public class MessageInformation extends Grid
implements MessageComponentSection {
    /**
     * Fixed width of grid column 0. Captions and values are added in pairs, so with Grid's default
     * two columns every caption lands in this column.
     */
    private static final Extent HEADER_WIDTH = new Extent(75);

    /**
     * One layout instance is shared by every caption label of every instance. Its trailing
     * horizontal alignment puts each caption flush against its value.
     */
    private static final GridLayoutData HEADER_LAYOUT = new GridLayoutData();
    static {
        HEADER_LAYOUT.setAlignment( new Alignment(Alignment.TRAILING, Alignment.DEFAULT) );
    }

    /**
     * Supplies the caption pattern and the placeholder text. infoMessages is obtained with the
     * messagebar.info. argument and supplies the row names and the section title and tooltips.
     */
    private IMessages messages;
    private IMessages infoMessages;

    private Label subjectLabel;
    private Label dateLabel;
    private Label fromLabel;
    private Label toLabel;
    private Label ccLabel;
    private Label bccLabel;
    private Label noMessageSelectedLabel;

    public MessageInformation() {
        setInsets( new Insets(0,0,5,0) );
        setColumnWidth( 0, HEADER_WIDTH );

        this.messages = I18nUtil.getMessages();
        this.infoMessages = I18nUtil.getMessages("messagebar.info.");

        this.subjectLabel = addInfo("subject");
        this.dateLabel = addInfo("sent_date");
        this.fromLabel = addInfo("from");
        this.toLabel = addInfo("to");
        this.ccLabel = addInfo("cc");
        this.bccLabel = addInfo("bcc");

        // Added after the six caption and value pairs, so it starts a new grid row. The
        // setMessage(null) call below hides every row and leaves only this label visible.
        this.add( this.noMessageSelectedLabel = new Label( this.messages.getString("messagebar.no_message_selected") ) );
        this.noMessageSelectedLabel.setLineWrap(false);
        this.setMessage( null );
    }

    public String getTitle() { return this.infoMessages.getString("title"); }
    public String getExpandToolTip() { return this.infoMessages.getString("separator.expand.tooltip"); }
    public String getCollapseToolTip() { return this.infoMessages.getString("separator.collapse.tooltip"); }

    /**
     * Adds a new <em>Information</em> section to the content grid. Returns the new created component.
     * 
     * @param keyInterfix the key that identifies the new information in the translations
     * @return information component
     */
    private Label addInfo(String keyInterfix) {
        // The caption text comes from the header_separator pattern, with the translated row name
        // passed as its argument.
        final Label headerLabel = new Label( this.messages.getString("header_separator", this.infoMessages.getString(keyInterfix)) );
        headerLabel.setLayoutData( HEADER_LAYOUT );
        this.add( headerLabel );

        // Overriding setVisible ties the caption to its value label, so callers can hide a row
        // without keeping a reference to the caption.
        Label contentLabel = new Label() {
            @Override
            public void setVisible(boolean newValue) {
                super.setVisible(newValue);
                headerLabel.setVisible(newValue);
            }
        };
        this.add( contentLabel );

        return contentLabel;
    }

    /**
     * Updates the contents of this components based on the information of the supplied message.
     * If <code>null</code> is passed then the no-message-selected label is shown.
     * 
     * @param message message (may be <code>null</code>)
     */
    public void setMessage(Message message) {
        // All rows first follow the null check. The branches below then hide the date, CC and BCC
        // rows again when the message has no data for them.
        subjectLabel.setVisible( message != null );
        dateLabel.setVisible( message != null );
        fromLabel.setVisible( message != null );
        toLabel.setVisible( message != null );
        ccLabel.setVisible( message != null );
        bccLabel.setVisible( message != null );
        noMessageSelectedLabel.setVisible( message == null );

        if (message != null) {
            this.subjectLabel.setText( MessageUtil.getSubject(message) );

            Date sentDate = message.getSentDate();
            // A message without a sent date keeps the date row hidden instead of showing an empty
            // value.
            if (sentDate == null) {
                this.dateLabel.setVisible(false);
            } else {
                this.dateLabel.setVisible(true);
                // Formatted by the DateFormatter service in MEDIUM style each time a message is
                // shown.
                this.dateLabel.setText( OsgiServiceLocator.getService(DateFormatter.class).formatDateTime(sentDate, DateFormatter.Style.MEDIUM) );
            }

            this.fromLabel.setText( MailAddressFormatter.format(message.getFrom()) );
            this.toLabel.setText( MailAddressFormatter.format(message.getRecipients( RecipientType.TO )) );

            Collection<MailAddress> ccAddr = message.getRecipients( RecipientType.CC );
            // Example: a message with two TO addresses and no CC addresses shows the To row but
            // hides the CC row and its caption. The earlier CC text stays in the hidden label
            // until it is replaced.
            if (ccAddr.isEmpty()) {
                this.ccLabel.setVisible(false);
            } else {
                this.ccLabel.setVisible(true);
                this.ccLabel.setText( MailAddressFormatter.format(ccAddr) );
            }

            Collection<MailAddress> bccAddr = message.getRecipients( RecipientType.BCC );
            if (bccAddr.isEmpty()) {
                this.bccLabel.setVisible(false);
            } else {
                this.bccLabel.setVisible(true);
                this.bccLabel.setText( MailAddressFormatter.format(bccAddr) );
            }
        }
    }
}
