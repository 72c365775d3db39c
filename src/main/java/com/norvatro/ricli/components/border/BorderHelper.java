/*
 * Builds an Echo Border with one given side; the other three are zero-width white sides.
 */
package com.norvatro.ricli.components.border;

import nextapp.echo.app.Border;
import nextapp.echo.app.Border.Side;
import nextapp.echo.app.Color;

public class BorderHelper {

    public static final Side EMPTY_SIDE = new Side(0, Color.WHITE, 0);

    private BorderHelper() {
    }



    public static Border createSingleSidedBorder(Side side, int position) {
        Side[] sides = new Side[] { EMPTY_SIDE, EMPTY_SIDE, EMPTY_SIDE, EMPTY_SIDE };
        // position indexes the four-element Side array that Border takes, so values outside 0 to 3
        // throw ArrayIndexOutOfBoundsException.
        sides[position] = side;
        return new Border(sides);
    }
}
