/*
 * A popup button whose popup content is a white panel with a light-gray border and a drop shadow,
 * laid out by a grid. Selection changes can switch the button label between an inactive and an
 * active text. The textHandler listener does this, and setActiveText adds it for a non-null text
 * or removes it for null. setContent replaces whatever the panel shows.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.button.PopupButton;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Border;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Grid;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Panel;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.GridLayoutData;

public class FlipButton extends PopupButton {

	/**
	 * Shadow thickness, used for the grid's second column width, the shadow struts and the corner
	 * icon.
	 */
	private static final Extent SHADOW_WIDTH = new Extent(3);

	public final static String PROPERTY_INACTIVE_TEXT = "inActiveText";
	public final static String PROPERTY_ACTIVE_TEXT = "activeText";

	private Panel contents;

	/**
	 * On every change event, shows the active text when selected and the inactive text otherwise.
	 */
	private ChangeListener textHandler = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			if (isSelected()) {
				setText(getActiveText());
			} else {
				setText(getInActiveText());
			}
		}
	};

	public FlipButton(ImageReference icon) {
		super(icon);
		initComponents();
	}
	
	public FlipButton(String text) {
		super(text);
		// The initial text doubles as the inactive text, so deselecting shows it again.
		setInActiveText(text);
		initComponents();
	}
	
	public FlipButton(String text, ImageReference icon) {
		super(text, icon);
		setInActiveText(text);
		initComponents();
	}

	public String getActiveText() {
		return (String) get(PROPERTY_ACTIVE_TEXT);
	}

	public void setActiveText(String newValue) {
		// With no active text there is nothing to switch to, so the handler is removed and the
		// label stays as last set.
		if (newValue == null) {
			removeChangeListener(textHandler);
		} else {
			addChangeListener(textHandler);
		}
		set(PROPERTY_ACTIVE_TEXT, newValue);
	}

	public String getInActiveText() {
		return (String) get(PROPERTY_INACTIVE_TEXT);
	}

	public void setInActiveText(String newValue) {
		set(PROPERTY_INACTIVE_TEXT, newValue);
	}

	private void initComponents() {
		setStyleName("OverviewButton");

		// Echo's default two-column grid fills row by row. The panel and the right shadow share
		// the first row, and the bottom shadow and the corner share the second.
		Grid shadowGrid = new Grid();
		shadowGrid.setColumnWidth(1, SHADOW_WIDTH);

		contents = new Panel();
		contents.setBorder(new Border(1, ColorHelper.LIGHTGRAY, Border.STYLE_SOLID));
		contents.setBackground(ColorHelper.WHITE);

		shadowGrid.add(contents);

		// Right Shadow
		GridLayoutData placeRight = new GridLayoutData();
		placeRight.setBackgroundImage(new FillImage(RicliImages.LISTBOX_SHADOW_RIGHT.getImage()));
		// A strut only one pixel tall: the cell's background image paints the shadow along the
		// panel's height.
		Strut rightSpacer = new Strut(SHADOW_WIDTH, new Extent(1));
		rightSpacer.setLayoutData(placeRight);
		shadowGrid.add(rightSpacer);

		// Bottom Shadow
		GridLayoutData placeBottom = new GridLayoutData();
		placeBottom.setBackgroundImage(new FillImage(RicliImages.LISTBOX_SHADOW_BOTTOM.getImage()));
		Strut bottomSpacer = new Strut(new Extent(1), SHADOW_WIDTH);
		bottomSpacer.setLayoutData(placeBottom);
		shadowGrid.add(bottomSpacer);

		// Corner Shadow
		ImageIcon icon = new ImageIcon(RicliImages.LISTBOX_SHADOW_CORNER.getImage(), SHADOW_WIDTH, SHADOW_WIDTH);
		shadowGrid.add(icon);

		add(shadowGrid);
	}
	
	public void setContent(Component component) {
		// Clears the panel first, so it shows only the new component.
		contents.removeAll();
		contents.add(component);
	}
}
