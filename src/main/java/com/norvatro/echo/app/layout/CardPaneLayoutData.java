package com.norvatro.echo.app.layout;

import nextapp.echo.app.LayoutData;

/**
 * Layout data of a CardPane child: the identifier by which the card is shown
 * (CardPane.setActiveCard).
 */
public class CardPaneLayoutData implements LayoutData {

    private String identifier;

    public CardPaneLayoutData(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
