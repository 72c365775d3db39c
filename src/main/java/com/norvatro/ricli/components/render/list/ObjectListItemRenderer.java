/*
 * Renders any object by its toString text, in both the collapsed and the expanded forms that
 * AbstractListItemRenderer requests, with the other arguments passed as null.
 */
package com.norvatro.ricli.components.render.list;

import com.norvatro.ricli.components.overview.impl.DefaultCollapsed;
import com.norvatro.ricli.components.overview.impl.DefaultExpanded;

import nextapp.echo.app.Component;

public class ObjectListItemRenderer extends AbstractListItemRenderer<Object> {

	/**
	 * @see com.norvatro.ricli.components.render.list.AbstractListItemRenderer#getCollapsed(java.lang.Object)
	 */
	protected Component getCollapsed(Object item) {
		// The item's toString is called directly, so a null item throws a NullPointerException
		// here.
		return new DefaultCollapsed(item.toString(), null);
	}

	/**
	 * @see com.norvatro.ricli.components.render.list.AbstractListItemRenderer#getExpanded(java.lang.Object)
	 */
	protected Component getExpanded(Object item) {
		return new DefaultExpanded(item.toString(), null, null);
	}
}
