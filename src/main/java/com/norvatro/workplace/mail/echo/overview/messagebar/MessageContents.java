/*
 * Shows a message body as the contents section of the message accordion. It has three children: a
 * scrolling HTML view, a plain text label and a "no message selected" label. setMessage decides
 * which child is visible. A null message shows only the label, a message with HTML shows the
 * processed and cleaned HTML, and any other message shows its plain text. The title and tooltips
 * are read from localized strings under the "messagebar.contents." prefix.
 */
package com.norvatro.workplace.mail.echo.overview.messagebar;

import com.norvatro.echo.app.HtmlContainer;
import com.norvatro.echo.app.ScrollPanel;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.util.HtmlCleaner;
import com.norvatro.workplace.mail.echo.util.I18nUtil;
import com.norvatro.workplace.mail.echo.util.InlineAttachmentHtmlProcessor;

import nextapp.echo.app.Column;
import nextapp.echo.app.Label;

public class MessageContents extends Column implements MessageComponentSection {

    /**
     * Scoped to the prefix that the three getters below read their keys from.
     */
    private IMessages contentsMessages = I18nUtil.getMessages( "messagebar.contents." );

    private ScrollingHtmlContainer htmlContents;
    private Label plainContents;
    private Label noMessageSelectedLabel;

    public MessageContents() {
        super();

        add( htmlContents = new ScrollingHtmlContainer() );
        
        add( plainContents = new Label() );
        // Keeps the line breaks and spacing of plain text bodies, which carry no markup of their
        // own.
        plainContents.setFormatWhitespace( true );
        plainContents.setVisible( false );
        
        add( noMessageSelectedLabel = new Label( I18nUtil
                .getMessages().getString( "messagebar.no_message_selected" )) );
        noMessageSelectedLabel.setLineWrap( false );
        
        // Starts in the no-message state, so only the "no message selected" label is visible.
        setMessage( null );
    }

    @Override
    public String getTitle() {
        return contentsMessages.getString( "title" );
    }

    @Override
    public String getExpandToolTip() {
        return contentsMessages.getString( "separator.expand.tooltip" );
    }

    @Override
    public String getCollapseToolTip() {
        return contentsMessages.getString( "separator.collapse.tooltip" );
    }

    @Override
    public void setMessage( Message message ) {
        // These two lines set the visibility of the HTML view and the label on every call. The
        // branches below then decide between the HTML and plain views for a non-null message.
        htmlContents.setVisible( message != null );
        noMessageSelectedLabel.setVisible( message == null );

        if ( message != null ) {
            String contents = message.getHtmlContents();
            // HTML is preferred, and the plain text is shown only when no HTML body exists.
            if( contents == null ) {
                // For example, a message whose HTML body is null ends with only plainContents
                // visible.
                htmlContents.setVisible( false );
                plainContents.setVisible( true );
                plainContents.setText( message.getPlainContents() );
            }
            else {
                // The processor works from the message itself, so the HTML fetched above only
                // decides which branch runs. Its output is cleaned before display.
                contents = InlineAttachmentHtmlProcessor.process( message );
                contents = OsgiServiceLocator.getService(HtmlCleaner.class).clean( contents );
                plainContents.setVisible( false );
                htmlContents.setVisible( true );
                htmlContents.setXhtmlText( contents );
            }
        }
        else {
            // Hides the plain label so the previous message's text is not shown. The text stays
            // set but is hidden.
            htmlContents.setVisible( false );
            plainContents.setVisible( false );
        }
    }
    
    /**
     * Automatic overflow lets a long HTML body scroll inside the section.
     */
    private static class ScrollingHtmlContainer extends ScrollPanel {
        private HtmlContainer container = new HtmlContainer();
        
        public ScrollingHtmlContainer()  {
            super();
            add( container );
            setOverflow( ScrollPanel.OVERFLOW_AUTO );
        }
        
        public void setXhtmlText( String xhtmlText ) {
            container.setXhtmlText( xhtmlText );
        }
    }
}
