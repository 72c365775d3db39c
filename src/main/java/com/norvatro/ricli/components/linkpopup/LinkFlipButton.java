package com.norvatro.ricli.components.linkpopup;

import com.norvatro.ricli.components.FlipButton;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * A link {@code FlipButton} that pops up a {@link LinkPopup}.
 * 
 * @see FlipButton
 * @see LinkPopup
 */
public class LinkFlipButton
	extends FlipButton
{

	/**
	 * Fired by the popup's close button. Deselecting flips the button back, which collapses the
	 * popup.
	 */
	private ActionListener closeHandler = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setSelected(false);
		}
	};
	
	
	/**
	 * Creates a new {@code LinkFlipButton}.
	 * @param linkText The text to display on the {@code FlipButton}.
	 * @param popup The {@link LinkPopup} to use as its popup.
	 */
	public LinkFlipButton(String linkText, LinkPopup popup)
	{
		super(linkText, RicliImages.ICON_LINK_TOGGLE_SMALL.getImage());
		setContent(popup);
		
		// The field initializer has already run here, so closeHandler is not null when it is
		// registered.
		popup.addCloseActionListener(closeHandler);
		// Fixed popup width of 480 pixels.
		setPopupWidth(new Extent(480));
	}
}
