/*
 * Accordion canvas that shows a message: a title bar with the subject above two collapsible
 * sections, message information and message contents. setMessage passes the message to both
 * sections. It hides the information section while no message is set.
 */
package com.norvatro.workplace.mail.echo.overview.messagebar;

import com.norvatro.ricli.components.titledcanvas.AccordionTitledCanvas;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.MessageUtil;

import nextapp.echo.app.Component;

public class MessageComponent extends AccordionTitledCanvas {

    private TitleBar titleBar = new TitleBar( null,
        new BundleResourceImageReference( "icon_message_header.png" ));
    private MessageInformation info;
    private MessageContents contents;
    
    public MessageComponent() {
        super();
        setTitleComponent( titleBar.getComponent() );
        
        info = new MessageInformation();
        // The information section starts hidden; setMessage shows it once a message is set.
        info.setVisible( false );
        // Each section is both the source of its title and tooltips and the displayed component.
        // Those texts are read once, here.
        createSection( info, info );
        contents = new MessageContents();
        createSection( contents, contents );
    }

    private void createSection( MessageComponentSection section, Component contents ) {
        createSection( section.getTitle(), contents, section.getExpandToolTip(), section.getCollapseToolTip() );
    }
    
    public void setMessage( Message message ) {
        info.setMessage( message );
        info.setVisible( message != null );
        contents.setMessage( message );
        // A null message clears the title.
        titleBar.setTitle( message == null ? null : MessageUtil.getSubject( message ) );
    }
}
