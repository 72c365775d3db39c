/*
 * A startlet version of the calendar portlet overview, with a whitesmoke selection colour and its
 * own style names. Its title bar shows the properties' name with the medium calendar icon, and it
 * drops the first of the inherited menu bars. Popups it creates are built as the same startlet
 * type.
 */
package com.norvatro.ricli.wisportlets.calendar.ui;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;
import com.norvatro.ricli.wisportlets.calendar.AbstractCalendar;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

public class CalendarStartletOverview extends CalendarPortletOverview {
	private static final RicliImages TITLEBAR_ICON = RicliImages.ICON_TOTALVIEW_CALENDAR_MEDIUM;

	public CalendarStartletOverview(AbstractCalendar portlet, CalendarPortletObject properties, CalendarItemModel model, ObjectView view) {
		super(portlet, properties, model, view);
		setSelectedColor(ColorHelper.WHITESMOKE);
	    setStyleName("Overview.Portlet.Main");
	    // Installs the startlet title bar built by updateTitleBar below, after the style name is
	    // set.
	    updateTitleBar();
	}
	
	/**
	 * Same menu bars as the portlet overview, without the first one.
	 */
	@Override
	protected List<Component> getMenuBars() {
		// Copies the inherited list so removing an entry leaves the superclass's list untouched;
		// remove(0) throws IndexOutOfBoundsException if that list is empty.
		List<Component> menuBars = new ArrayList<Component>(super.getMenuBars());
		menuBars.remove(0);
		return menuBars;
	}

	@Override
	protected void updateTitleBar() {
		String title = getProperties().getName();
		ImageReference icon = TITLEBAR_ICON.getImage(false);
		TitleBar titleBar = PortletTitleBarUtil.createTitleBar(getView(), title, icon, getModel());
		titleBar.setStyleName("Overview.Portlet.TitleBar");
		setTitleBar(titleBar);
	}

	
	
	@Override
	protected CalendarPortletOverview createOverview(
			CalendarItemModel popupModel) {
		// The popup keeps this overview's portlet and properties, takes the given model and is
		// always shown in the OVERVIEW view.
		return new CalendarStartletOverview(portlet, properties, popupModel, ObjectView.OVERVIEW);
	}
}
