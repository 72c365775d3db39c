package com.norvatro.ricli.components.overview2.advanced;

import nextapp.echo.app.ImageReference;

/**
 * A set of icons for use with an overview.
 */
public interface OverviewIconSet {

	/**
	 * The same icon in three sizes, from small to large.
	 */
	public ImageReference getSmallIcon();

	public ImageReference getMediumIcon();

	public ImageReference getLargeIcon();

}
