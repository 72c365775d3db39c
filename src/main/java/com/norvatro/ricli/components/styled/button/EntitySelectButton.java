/*
 * Builds a fixed-size button with pictures for moving entries between two tables, choosing its
 * background images from an integer type code. The constructor first applies the same look to
 * every button, then the switch sets the icon margin and the three state images, and for unknown
 * codes also changes the alignment and icon.
 */
package com.norvatro.ricli.components.styled.button;

import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Insets;

/**
 *	Button with images for multi-select doubled-table dialogs
 */
public class EntitySelectButton extends Button {

	/**
	 * Type codes for the constructor; any other int goes to the default branch.
	 */
	public static final int ADD = 1;
	public static final int ADDALL = 2;
	public static final int DEL = 3;
	public static final int DELALL = 4;


	public EntitySelectButton(String buttonLabel, int type) {
		super(buttonLabel);

		setFont(FontHelper.DEFAULT_FONT);
		// Fixed 15 by 70 pixel size; the background images below are drawn once from the top-left
		// corner with no repeat, so they are not stretched to fit it.
		setHeight(new Extent(15));
		setWidth(new Extent(70));
		setForeground(ColorHelper.DIMGRAY);
		setRolloverEnabled(true);
		setAlignment(new Alignment(Alignment.LEFT, Alignment.DEFAULT));
		setDisabledForeground(ColorHelper.SILVER);
		setInsets(new Insets(0, 2, 0, 0));
		// The four named types keep this small spacer before the text, and their icon-text margin
		// sets how far past it the label starts.
		setIcon(RicliImages.SPACER_SMALL.getImage());
		
		// Each case builds three FillImages at zero offset, one each for the normal, disabled and
		// rollover states.
		switch (type) {
			//Button for adding things
			case ADD:
				// The add types use a 6 pixel gap after the spacer, and the delete types use a 20
				// pixel gap.
				setIconTextMargin(new Extent(6));
				setBackgroundImage(new FillImage(RicliImages.BUTTON_NORMAL_ADD.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setDisabledBackgroundImage(new FillImage(RicliImages.BUTTON_DISABLED_ADD.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setRolloverBackgroundImage(new FillImage(RicliImages.BUTTON_HOVER_ADD.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				break;
			case ADDALL:
				setIconTextMargin(new Extent(6));
				setBackgroundImage(new FillImage(RicliImages.BUTTON_NORMAL_ADDALL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setDisabledBackgroundImage(new FillImage(RicliImages.BUTTON_DISABLED_ADDALL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setRolloverBackgroundImage(new FillImage(RicliImages.BUTTON_HOVER_ADDALL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));				
				break;			
				
			case DEL:
				setIconTextMargin(new Extent(20));
				setBackgroundImage(new FillImage(RicliImages.BUTTON_NORMAL_DEL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setDisabledBackgroundImage(new FillImage(RicliImages.BUTTON_DISABLED_DEL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setRolloverBackgroundImage(new FillImage(RicliImages.BUTTON_HOVER_DEL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));				
				break;	
				
			case DELALL:
				setIconTextMargin(new Extent(20));
				setBackgroundImage(new FillImage(RicliImages.BUTTON_NORMAL_DELALL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setDisabledBackgroundImage(new FillImage(RicliImages.BUTTON_DISABLED_DELALL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setRolloverBackgroundImage(new FillImage(RicliImages.BUTTON_HOVER_DELALL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));				
				break;							
				
			// Any other code, for example 0, gives a plain text button: text centred both ways,
			// the spacer removed and the generic button images.
			default:
				setAlignment(new Alignment(Alignment.CENTER, Alignment.CENTER));
				setIcon(null);
				setBackgroundImage(new FillImage(RicliImages.BUTTON_NORMAL.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setDisabledBackgroundImage(new FillImage(RicliImages.BUTTON_DISABLED.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
				setRolloverBackgroundImage(new FillImage(RicliImages.BUTTON_HOVER.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));	
				break;
		}
		
		
	}

}
