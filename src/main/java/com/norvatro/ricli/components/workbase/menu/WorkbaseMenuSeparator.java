package com.norvatro.ricli.components.workbase.menu;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Insets;
import nextapp.echo.app.layout.RowLayoutData;

/**
 * This is the little item that divides the top / bottom sections of the work
 * base menu.
 */
public class WorkbaseMenuSeparator extends ImageIcon
{
	public WorkbaseMenuSeparator()
	{
		super(RicliImages.SEPERATOR.getImage());
		RowLayoutData	lay = new RowLayoutData();
		// Leaves 10px on the left and right of the separator and none above or below.
		lay.setInsets(new Insets(10, 0));
		this.setLayoutData(lay);
	}

}
