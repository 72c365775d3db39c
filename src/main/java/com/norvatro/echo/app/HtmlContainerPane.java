package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.Pane;
import nextapp.echo.app.PaneContainer;

/**
 * HtmlContainerPane embeds arbitrary HTML content into a pane.
 * Clients should be aware that browser-specific HTML is inherently non-portable.
 *
 *  Use of HtmlContainerPane is potentially harmful to an application by exposing it 
 *  to cross-site scripting attacks. Developers should code defensively against
 *  passing potentially malicious HTML content to this component.
 */
public class HtmlContainerPane
extends HtmlContainer
implements Pane {
    
    /**
     * Constructs an empty HtmlContainerPane
     */
    public HtmlContainerPane() {
        super();
    }

    /**
     * Constructs a pane with the initial html
     *
     * @param xhtml the text
     */
    public HtmlContainerPane(String xhtml) {
    	// The implicit super() runs the HtmlContainer no-argument constructor before the text is
    	// set.
    	setXhtmlText(xhtml);
    }

    /* (non-Javadoc)
     * @see nextapp.echo.app.Component#isValidParent(nextapp.echo.app.Component)
     */
    @Override
	public boolean isValidParent(Component parent) {
		// As a Pane it may only sit inside a PaneContainer. Children stay refused by
		// HtmlContainer.isValidChild.
		return parent instanceof PaneContainer;
	}
}
