/*
 * Draws a separator as one side of a one-pixel, solid, dim-gray border built by BorderHelper.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.Separator;
import com.norvatro.ricli.components.border.BorderHelper;

import nextapp.echo.app.Border;

public class DefaultSeparator extends Separator {
	public DefaultSeparator() {
		super();
		setBorder(BorderHelper.createSingleSidedBorder(new Border.Side(1, ColorHelper.DIMGRAY, Border.STYLE_SOLID), 0));
	}
}
