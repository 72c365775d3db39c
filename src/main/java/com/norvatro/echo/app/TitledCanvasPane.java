package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.Pane;
import nextapp.echo.app.PaneContainer;
import nextapp.echo.app.Window;

/**
 * A Pane which shows a title {@link Component} at the top and a canvas
 * as a content area.
 * 
 * This component is synchronized with the peer.
 * Updates from the JavaScript functionality component are not processed.
 * 
 */
public class TitledCanvasPane extends AbstractTitledCanvas implements Pane, PaneContainer {

	/** Creates a <code>TitledCanvasPane</code> without a title component */
    public TitledCanvasPane() {
        super();
    }

	/** Creates a <code>TitledCanvasPane</code> with a title component */
    public TitledCanvasPane(Component titleComponent) {
        super(titleComponent);
    }

	/** @see nextapp.echo.app.Component#isValidParent(nextapp.echo.app.Component) */
    @Override
    public boolean isValidParent(Component parent) {
        // Accepted only inside a PaneContainer or a Window. Any other parent is refused.
        return parent instanceof PaneContainer || parent instanceof Window;
    }
    
}
