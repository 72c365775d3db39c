package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.FillImage;

/**
 * The <code>CenterPane</code> component is a <code>Component</code> capable of displaying a single <code>Component</code>.
 * There is no padding or border capability.
 * The component should be centered within the pane.
 * No scrolling is necessary.
 */
public class CenterPane extends Component {

	public static final String PROPERTY_BACKGROUND_IMAGE = "backgroundImage";

    /**
     * Creates a new <code>CenterPane</code>.
     */
    public CenterPane() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component)
     */
    @Override
    public boolean isValidChild(Component child) {
		// Holds at most one child. Any child is accepted while the pane is empty. After that only
		// the child already held passes, so checking it again still succeeds.
		return (getComponentCount() < 1 || indexOf(child) != -1);
	}

	/**
     * Gets the <code>FillImage</code> displayed as the background of the pane.
    *
    * @return the background image
    */
		public FillImage getBackgroundImage() {
		// Reads only the locally set property. Returns null when no background image has been set.
		return (FillImage) get(PROPERTY_BACKGROUND_IMAGE);
	}

	/**
     * Sets the <code>FillImage</code> to display as the background.
	 *
     * @param newValue the new background image
	 */
	public void setBackgroundImage(FillImage newValue) {
		set(PROPERTY_BACKGROUND_IMAGE, newValue);
	}

}
