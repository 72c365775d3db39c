package com.norvatro.echo.app;

import nextapp.echo.app.Component;

/**
 * HtmlContainer is a component designed to permit the rendering of arbitrary HTML content.
 * Clients should be aware that browser-specific HTML is inherently non-portable.
 *
 *  Use of HtmlContainer is potentially harmful to an application by exposing it 
 *  to cross-site scripting attacks. Developers should code defensively against
 *  passing potentially malicious HTML content to this component.
 *  
 */
public class HtmlContainer
extends Component {
    
    /**
     * <code>xhtmlText</code> property.
     */
    public static final String PROPERTY_XHTML_TEXT = "xhtmlText";
    
    /**
     * Constructs an empty container
     */
    public HtmlContainer() {
        super();
    }

    /**
     * Constructs a container with the initial text
     *
     * @param xhtml the text
     */
    public HtmlContainer(String xhtml) {
        // The implicit super() runs first. The text is stored as a property exactly as given and
        // is not checked here.
        setXhtmlText(xhtml);
    }
    
    /**
     * Gets the text
     *
     * @return the text
     */
    public String getXhtmlText() {
        // Returns the stored text unchanged, or null when none has been set.
        return (String) get(PROPERTY_XHTML_TEXT);
    }
    
    /**
     * Sets the text
     *
     * @param newValue the text
     */
    public void setXhtmlText(String newValue) {
        set(PROPERTY_XHTML_TEXT, newValue);
    }

    
    /*
     * (non-Javadoc)
     * @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component)
     */
    @Override
	public boolean isValidChild(Component child) {
        // Always false. The content is only the XHTML text property, so no child component can
        // ever be added.
        return false;
    }


}
