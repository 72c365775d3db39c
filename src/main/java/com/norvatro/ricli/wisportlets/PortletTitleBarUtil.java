/*
 * Builds the title bar for an item overview and picks its navigator flags from the view it will
 * appear in.
 */
package com.norvatro.ricli.wisportlets;

import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

import nextapp.echo.app.ImageReference;

public class PortletTitleBarUtil {
	public static <ItemType> TitleBar createTitleBar(ObjectView view, String title, ImageReference icon, ItemModel<ItemType> model) {
		int navigatorFlags = 0;
		
		// Only the one column view gets navigator buttons
		if (view == ObjectView.DEFAULT_ONE_COLUMN) {
			// Flags stay 0 for every view except DEFAULT_ONE_COLUMN, which is compared with == and
			// gets the value 3; the result goes straight to OverviewTitleBar.
			navigatorFlags = 3;
		}
			
		return new OverviewTitleBar<ItemType>(title, icon, model, navigatorFlags);
	}
}
