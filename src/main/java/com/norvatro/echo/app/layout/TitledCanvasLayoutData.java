package com.norvatro.echo.app.layout;

import nextapp.echo.app.LayoutData;

/**
 * Layout data of a TitledCanvas child: its position, 1 for the title, 2 for a header, 3 for the
 * content.
 */
public class TitledCanvasLayoutData implements LayoutData {

    private int position;

    public TitledCanvasLayoutData(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
