/*
 * Holds pane children that each carry CardPaneLayoutData with a non-null identifier, and keeps an
 * activeCard property naming the child to show. Its parent must be a PaneContainer.
 */
package com.norvatro.echo.app;

import com.norvatro.echo.app.layout.CardPaneLayoutData;

import nextapp.echo.app.Component;
import nextapp.echo.app.Pane;
import nextapp.echo.app.PaneContainer;

/**
 * Similar to <code>Panel</code>, but only displays one child at a time.
 */
public class CardPane extends Component
implements Pane, PaneContainer {
    
    /**
     * The <code>activeCard</code> property.
     */
    public static final String PROPERTY_ACTIVE_CARD = "activeCard";

    public String getActiveCard() {
        return (String) get(PROPERTY_ACTIVE_CARD);
    }

    /**
     * The identifier is stored as given; no check is made that any child carries it.
     */
    public void setActiveCard(String identifier) {
        set(PROPERTY_ACTIVE_CARD, identifier);
    }
    
    /*
     * (non-Javadoc)
     * @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component)
     */
    @Override
    public boolean isValidChild(Component child) {
        // The instanceof test comes first, so the cast never fails; a child without layout data or
        // identifier is rejected.
        return child.getLayoutData() instanceof CardPaneLayoutData &&
        	((CardPaneLayoutData)child.getLayoutData()).getIdentifier() != null;
    }

	/* (non-Javadoc)
	 * @see nextapp.echo.app.Component#isValidParent(nextapp.echo.app.Component)
	 */
	@Override
	public boolean isValidParent(Component parent) {
		return parent instanceof PaneContainer;
	}
}
